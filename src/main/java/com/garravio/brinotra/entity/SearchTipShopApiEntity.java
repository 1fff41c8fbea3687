/*
 * Wraps m and a list d of SearchTipShopEntity suggestions. Each suggestion inherits its int id
 * from SearchShopInfo, so code that needs only the id can accept the base type. id and n can be
 * set; cn, f and dn are read-only and null until filled.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * Shop suggestions for the text typed in the search box.
 */
public class SearchTipShopApiEntity {

    private int m;
    private List<SearchTipShopEntity> d;

    public int getM() {
        return m;
    }

    public List<SearchTipShopEntity> getD() {
        return d;
    }

    /** The shop a suggestion stands for. */
    public static class SearchShopInfo {
        /**
         * An int, so a suggestion without an id reads as 0 rather than null.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /** A suggested shop: id, name, category name, floor and location. */
    public static class SearchTipShopEntity extends SearchShopInfo {
        private String n;
        private String cn;
        /**
         * f is kept as text, not as a FloorEntity id, so matching it against a floor list means
         * comparing strings.
         */
        private String f;
        private String dn;

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getCn() {
            return cn;
        }

        public String getF() {
            return f;
        }

        public String getDn() {
            return dn;
        }
    }
}
