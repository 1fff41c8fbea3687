/*
 * Wraps m and a list d of TicketDateEntity screenings. Unlike the other wrappers here, d has a
 * setter, so a caller can swap in a different list. In each screening only type is settable; the
 * other six fields are read-only strings.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * The screenings of one movie on one day: start, end, language, version, hall and price. type
 * marks the first morning, noon and evening screening (set by the app, not the server).
 */
public class TicketDateApiEntity {

    private int m;
    private List<TicketDateEntity> d;

    public int getM() {
        return m;
    }

    public List<TicketDateEntity> getD() {
        return d;
    }

    public void setD(List<TicketDateEntity> d) {
        this.d = d;
    }

    public static class TicketDateEntity {
        /**
         * st and et are strings, so ordering screenings by time means parsing them first.
         */
        private String st;
        private String et;
        private String l;
        private String v;
        private String h;
        private String p;
        /**
         * Starts at 0 until setType is called; the meaning of each number is decided by the code
         * that calls setType.
         */
        private int type;

        public String getSt() {
            return st;
        }

        public String getEt() {
            return et;
        }

        public String getL() {
            return l;
        }

        public String getV() {
            return v;
        }

        public String getH() {
            return h;
        }

        public String getP() {
            return p;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
