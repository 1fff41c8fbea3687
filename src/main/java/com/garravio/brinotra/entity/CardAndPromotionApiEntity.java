/*
 * Holds a shop's two offer lists, g and p. Their entry classes, GrouponEntity and PromotionEntity,
 * have the same four string fields but are separate types. Only getters exist, so lists that are
 * never filled stay null rather than empty.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * A shop's group-buys (g) and promotions (p), each with id, name and validity.
 */
public class CardAndPromotionApiEntity {

    private int m;
    private List<GrouponEntity> g;
    private List<PromotionEntity> p;

    public int getM() {
        return m;
    }

    public List<GrouponEntity> getG() {
        return g;
    }

    public List<PromotionEntity> getP() {
        return p;
    }

    /**
     * Same shape as PromotionEntity but not related to it, so code written for one list cannot
     * take entries of the other.
     */
    public static class GrouponEntity {
        private String id;
        private String n;
        /**
         * st and et are kept as text; any date comparison needs parsing them first.
         */
        private String st;
        private String et;

        public String getId() {
            return id;
        }

        public String getN() {
            return n;
        }

        public String getSt() {
            return st;
        }

        public String getEt() {
            return et;
        }
    }

    public static class PromotionEntity {
        private String id;
        private String n;
        private String st;
        private String et;

        public String getId() {
            return id;
        }

        public String getN() {
            return n;
        }

        public String getSt() {
            return st;
        }

        public String getEt() {
            return et;
        }
    }
}
