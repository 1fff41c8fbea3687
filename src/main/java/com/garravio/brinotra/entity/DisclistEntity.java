/*
 * Holds cn and d as text; the discount is not parsed into a number.
 */
package com.garravio.brinotra.entity;

/**
 * A card discount of a shop: the card name and the discount.
 */
public class DisclistEntity {

    private String cn;
    private String d;

    public String getCn() {
        return cn;
    }

    public String getD() {
        return d;
    }
}
