/*
 * Holds an int m and a List of FloorEntity in d. It also keeps its own int fid and String f, so
 * one object carries both a list and a single pair of values.
 */
package com.garravio.brinotra.entity;

import java.util.List;

public class FloorListNoBlockEntity {

    private int m;

    private List<FloorEntity> d;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setD(List<FloorEntity> d) {
        this.d = d;
    }

    public List<FloorEntity> getD() {
        return d;
    }

    /**
     * fid and f belong to the outer object, not to the list items; they are 0 and null until set.
     */
    private int fid;
    private String f;

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getFid() {
        return fid;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getF() {
        return f;
    }

}
