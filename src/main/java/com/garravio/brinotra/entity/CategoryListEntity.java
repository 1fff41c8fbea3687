/*
 * Wraps m and the CategoryEntity list c. Nothing here sets them, so an unfilled c is null.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * The category list answer; its categories are under c.
 */
public class CategoryListEntity {

    private int m;
    private List<CategoryEntity> c;

    public int getM() {
        return m;
    }

    public List<CategoryEntity> getC() {
        return c;
    }
}
