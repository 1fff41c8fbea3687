/*
 * Holds m and a list d of blocks, each pairing a name with its FloorEntity floors. No code here
 * sets the fields; a list that is never filled stays null, not empty, so check before iterating.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * Floors grouped by block, for malls that have blocks.
 */
public class BlockFloorListApiEntity {

    private int m;
    private List<DateList> d;

    public int getM() {
        return m;
    }

    public List<DateList> getD() {
        return d;
    }

    /** One block with its name and its floors. */
    public static class DateList {
        private String name;
        private List<FloorEntity> floorlist;

        public String getName() {
            return name;
        }

        public List<FloorEntity> getFloorlist() {
            return floorlist;
        }
    }
}
