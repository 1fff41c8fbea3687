/*
 * Wraps m and a list d of NewProductEntity, each holding four strings. Here the id is text, while
 * several other entities use int ids. Nothing in this class fills the fields, so an unfilled d is
 * null.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * A shop's new products: id, name, photo and description.
 */
public class NewProductApiEntity {

    private int m;
    private List<NewProductEntity> d;

    public int getM() {
        return m;
    }

    public List<NewProductEntity> getD() {
        return d;
    }

    public static class NewProductEntity {
        private String id;
        private String n;
        private String p;
        private String d;

        public String getId() {
            return id;
        }

        public String getN() {
            return n;
        }

        public String getP() {
            return p;
        }

        public String getD() {
            return d;
        }
    }
}
