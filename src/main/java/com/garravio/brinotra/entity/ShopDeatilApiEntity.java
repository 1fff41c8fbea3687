/*
 * Wraps one ShopDeatilEntity in d together with ints m, l, lc and f and a String _e, each behind a
 * plain getter and setter.
 */
package com.garravio.brinotra.entity;

public class ShopDeatilApiEntity {

    private int m;

    private ShopDeatilEntity d;

    private int l;

    /**
     * The field is named _e but its accessors are getE and setE. Accessor-based mapping therefore
     * sees a property named e, while field-based mapping such as Gson's default uses the key _e.
     */
    private String _e;

    private int lc;

    private int f;


    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setD(ShopDeatilEntity d) {
        this.d = d;
    }

    public ShopDeatilEntity getD() {
        return d;
    }

    public void setL(int l) {
        this.l = l;
    }

    public int getL() {
        return l;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public int getLc() {
        return lc;
    }

    public void setF(int f) {
        this.f = f;
    }

    public int getF() {
        return f;
    }

    public String getE() {
        return _e;
    }

    public void setE(String e) {
        this._e = e;
    }
}
