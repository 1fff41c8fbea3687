/*
 * Read-only holder; cid is an int, so an unset id reads as 0, while val and url read as null.
 */
package com.garravio.brinotra.entity;

/**
 * One shop category: its id, its name and its icon.
 */
public class CategoryEntity {

    private int cid;
    private String val;
    private String url;

    public int getCid() {
        return cid;
    }

    public String getVal() {
        return val;
    }

    public String getUrl() {
        return url;
    }
}
