/*
 * Holds m and the phone text d; with no setters, d stays null until filled.
 */
package com.garravio.brinotra.entity;

/**
 * The ice rink's phone number (d) in the m/d answer.
 */
public class IcePatternTelEntity {

    private int m;
    private String d;

    public int getM() {
        return m;
    }

    public String getD() {
        return d;
    }
}
