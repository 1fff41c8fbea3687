/*
 * Wraps m and one ShopListConfigDataEntity d, which holds two lists: tl of Tl entries, each with a
 * name and an icon, and kl of Kl tags, each with a name only. Everything is read through getters.
 * Lists that are never filled stay null, so check both tl and kl before iterating.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * The shop list header: the type entries (tl, with icons) and the keyword tags (kl).
 */
public class ShopListConfigDataApiEntity {

    private int m;
    private ShopListConfigDataEntity d;

    public int getM() {
        return m;
    }

    public ShopListConfigDataEntity getD() {
        return d;
    }

    public static class ShopListConfigDataEntity {
        private List<Tl> tl;
        private List<Kl> kl;

        public List<Tl> getTl() {
            return tl;
        }

        public List<Kl> getKl() {
            return kl;
        }
    }

    /** A type entry: its name and icon. */
    public static class Tl {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /** A keyword tag. */
    public static class Kl {
        private String name;

        public String getName() {
            return name;
        }
    }
}
