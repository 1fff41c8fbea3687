/*
 * Holds one flat record of 28 private fields, 17 ints and 11 strings, each reached through a plain
 * getter and setter with no checks, defaults or derived values. Many of the same names also appear
 * on ShopDeatilEntity with the same Java types, among them tns, tnsc, fid, f, dn, bid, bn, vip,
 * hp, hg, st, t, cn, sts, stsd and stsd2. No code here converts between the two classes.
 */
package com.garravio.brinotra.entity;

public class MerchantEntity {

    /**
     * Every int field starts at 0 and every String at null, so a value of 0 cannot be told apart
     * from a field that was never set.
     */
    private int id;
    private String p;
    /**
     * s is a String here but an int on ShopDeatilEntity, so copying it between the two classes
     * needs an explicit conversion.
     */
    private String s;
    private String n;
    private String f;
    private int fid;
    private String dn;
    private int t;
    private String cn;
    private int lc;
    private int hp;
    private int np;
    private int lt;
    private int vip;
    private int hg;
    private int dis;
    private int bid;
    private int st;
    /**
     * tns and tnsc are plain strings with the same names and types as on ShopDeatilEntity.
     */
    private String tns;
    private String tnsc;
    private int sst;


    /**
     * bn, cc, wc and ilu are stored as given, and bn is unrelated to bid beyond sitting next to
     * it; nothing here keeps the two in step.
     */
    private String bn;
    private int cc;
    private int wc;
    private int ilu;

    /**
     * sts with stsd and stsd2 form the same int-and-two-strings group that ShopDeatilEntity
     * declares.
     */
    private int sts;
    private String stsd;
    private String stsd2;

    public int getSts() {
        return sts;
    }

    public void setSts(int sts) {
        this.sts = sts;
    }

    public String getStsd() {
        return stsd;
    }

    public void setStsd(String stsd) {
        this.stsd = stsd;
    }

    public String getStsd2() {
        return stsd2;
    }

    public void setStsd2(String stsd2) {
        this.stsd2 = stsd2;
    }

    public int getIlu() {
        return ilu;
    }

    public void setIlu(int ilu) {
        this.ilu = ilu;
    }

    public int getWc() {
        return wc;
    }

    public void setWc(int wc) {
        this.wc = wc;
    }

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    public int getSst() {
        return sst;
    }

    public void setSst(int sst) {
        this.sst = sst;
    }

    public String getTnsc() {
        return tnsc;
    }

    public void setTnsc(String tnsc) {
        this.tnsc = tnsc;
    }

    public String getTns() {
        return tns;
    }

    public void setTns(String tns) {
        this.tns = tns;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getP() {
        return p;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getS() {
        return s;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getN() {
        return n;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getF() {
        return f;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getFid() {
        return fid;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getDn() {
        return dn;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getT() {
        return t;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCn() {
        return cn;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public int getLc() {
        return lc;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getHp() {
        return hp;
    }

    public void setNp(int np) {
        this.np = np;
    }

    public int getNp() {
        return np;
    }

    public void setLt(int lt) {
        this.lt = lt;
    }

    public int getLt() {
        return lt;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip() {
        return vip;
    }

    public void setHg(int hg) {
        this.hg = hg;
    }

    public int getHg() {
        return hg;
    }

    public void setDis(int dis) {
        this.dis = dis;
    }

    public int getDis() {
        return dis;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getBid() {
        return bid;
    }

    public void setBn(String bn) {
        this.bn = bn;
    }

    public String getBn() {
        return bn;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getSt() {
        return st;
    }

}
