/*
 * Wraps m and a page d of FruitDateEntity records, whose four fields are all strings. Nothing here
 * sets the fields, so an unfilled d is null. The points p are text, so sums or comparisons need
 * parsing first.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * Wrapper whose d payload is one page of the fruit (points) records.
 */
public class FruitDateApiEntity {

    private int m;
    private List<FruitDateEntity> d;

    public int getM() {
        return m;
    }

    public List<FruitDateEntity> getD() {
        return d;
    }

    /**
     * One record: where (n), when (d), the fruit it gave (m) and the points (p).
     */
    public static class FruitDateEntity {

        private String n;
        private String d;
        /**
         * This inner m and d are separate from the outer wrapper's m and d, despite the same
         * names.
         */
        private String m;
        private String p;

        public String getN() {
            return n;
        }

        public String getD() {
            return d;
        }

        public String getM() {
            return m;
        }

        public String getP() {
            return p;
        }
    }
}
