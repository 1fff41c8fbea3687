/*
 * name and tag are fixed at construction. Only checked changes, and it starts false. Nothing here
 * unchecks the other options, so a caller keeping a single choice must clear them itself.
 */
package com.garravio.brinotra.entity;

/**
 * One sort option: the name shown and the code sent as the order.
 */
public class SequenceEntity {

    private String name;
    private String tag;
    private boolean checked;

    public SequenceEntity(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
