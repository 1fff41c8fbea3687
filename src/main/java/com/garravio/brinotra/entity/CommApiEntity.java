/*
 * Carries two int values, m and r, each with a plain getter and setter; both are 0 on a new
 * instance.
 */
package com.garravio.brinotra.entity;

public class CommApiEntity {

    private int m;
    private int r;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getR() {
        return r;
    }
}
