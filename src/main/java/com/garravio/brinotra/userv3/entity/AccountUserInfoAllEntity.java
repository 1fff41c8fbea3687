/*
 * Plain holder for an account profile, with a status, nickname, gender, name, mobile and avatar.
 * Each is read and written through a matching getter and setter with no checks.
 */
package com.garravio.brinotra.userv3.entity;

public class AccountUserInfoAllEntity {
    private int m; // status

    private String nn; // nickname
    /**
     * Gender is a String here, whereas UserInfoEntity stores it as an int.
     */
    private String g; // gender

    private String n; // name
    private String mb; // mobile
    private String a; // avatar

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public String getNn() {
        return nn;
    }

    public void setNn(String nn) {
        this.nn = nn;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getMb() {
        return mb;
    }

    public void setMb(String mb) {
        this.mb = mb;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }
}
