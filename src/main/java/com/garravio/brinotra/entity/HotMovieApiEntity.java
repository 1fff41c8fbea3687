/*
 * Wraps m and a list d of HotMovieEntity. Each movie has an int id, which reads 0 when unset, plus
 * string name, score and poster. The score s is text, so sorting by it needs parsing. Nothing here
 * fills the fields.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * The movies a cinema shows: id, name, score and poster.
 */
public class HotMovieApiEntity {

    private int m;
    private List<HotMovieEntity> d;

    public int getM() {
        return m;
    }

    public List<HotMovieEntity> getD() {
        return d;
    }

    public static class HotMovieEntity {
        private int id;
        private String n;
        private String s;
        private String p;

        public int getId() {
            return id;
        }

        public String getN() {
            return n;
        }

        public String getS() {
            return s;
        }

        public String getP() {
            return p;
        }
    }
}
