/*
 * Holds a floor's ID, Name and IsHaveShop. ID and Name can be changed through setters, while
 * IsHaveShop is read-only and stays false unless filled.
 */
package com.garravio.brinotra.entity;

/**
 * One mall floor as the floor list answers it. The field names are the keys of the answer.
 */
public class FloorEntity {

    private int ID;
    private String Name;
    private boolean IsHaveShop;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean getIsHaveShop() {
        return IsHaveShop;
    }
}
