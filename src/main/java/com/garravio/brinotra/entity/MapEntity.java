/*
 * A mutable pair of name and value strings, filled through setters one row at a time; both are
 * null until set.
 */
package com.garravio.brinotra.entity;

/**
 * One row of a name and its value, as the ice rink pages list a record.
 */
public class MapEntity {

    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
