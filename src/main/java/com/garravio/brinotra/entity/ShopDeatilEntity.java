/*
 * Holds one detailed record of 42 fields: ints, strings, four doubles (x, y, dx, dy), a List of
 * String in tags and a List of DisclistEntity in disclist. It is the type that ShopDeatilApiEntity
 * holds in d. It shares many field names and types with MerchantEntity, except s, which is an int
 * here and a String there. Setters store what they are given and getters return it; both lists are
 * kept by reference, so changes to a list passed to setTags or setDisclist show through the
 * getters.
 */
package com.garravio.brinotra.entity;

import java.util.List;

public class ShopDeatilEntity {

    private String tns;
    /**
     * sgid and id are separate ints that both default to 0, and nothing here relates one to the
     * other.
     */
    private int sgid;
    private String n;
    private String tnsc;


    private int t;
    private int st;
    private String cn;
    /**
     * pct is an int, while score next to it is a String, so the two need different handling by any
     * caller that compares or sorts them.
     */
    private int pct;
    /**
     * Because score is text, ordering by it sorts character by character unless the caller parses
     * it first; for example, "10" sorts before "9".
     */
    private String score;
    private String logo;
    private String photo;
    private String desc;
    /**
     * tel is a String, so leading zeros, spaces and separators are kept exactly as stored.
     */
    private String tel;
    private int vip;
    /**
     * tr, wr, wu, sr and au are strings stored and returned unchanged, with no format checks.
     */
    private String tr;
    private String wr;
    private String wu;
    private String sr;
    private String au;
    private int bid;
    private String bn;
    private String f;
    private int fid;
    private String dn;
    /**
     * x and y are one pair of doubles and dx and dy another, and nothing here derives one pair
     * from the other.
     */
    private double x;
    private double y;
    /**
     * idm, lu, bk and hm are ints that default to 0, and none of their setters checks a range.
     */
    private int idm;
    private int lu;
    private int bk;
    private int hm;
    /**
     * s is an int here, while MerchantEntity keeps s as a String.
     */
    private int s;
    private int hp;
    private int hg;
    /**
     * ytsid is a String id kept apart from the int ids id, sgid, fid and bid.
     */
    private String ytsid;
    private int id;
    /**
     * tags and disclist are null on a new instance until set, so callers have to tell null apart
     * from an empty list.
     */
    private List<String> tags;
    private List<DisclistEntity> disclist;
    private double dx;
    private double dy;

    /**
     * sts, stsd and stsd2 mirror the same three fields, with the same types, on MerchantEntity.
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

    public void setSgid(int sgid) {
        this.sgid = sgid;
    }

    public int getSgid() {
        return sgid;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getN() {
        return n;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getT() {
        return t;
    }

    public String getTnsc() {
        return tnsc;
    }

    public void setTnsc(String tnsc) {
        this.tnsc = tnsc;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getSt() {
        return st;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCn() {
        return cn;
    }

    public void setPct(int pct) {
        this.pct = pct;
    }

    public int getPct() {
        return pct;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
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

    public void setX(int x) {
        this.x = x;
    }

    public double getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public double getY() {
        return y;
    }

    public void setIdm(int idm) {
        this.idm = idm;
    }

    public int getIdm() {
        return idm;
    }

    public void setLu(int lu) {
        this.lu = lu;
    }

    public int getLu() {
        return lu;
    }

    public void setBk(int bk) {
        this.bk = bk;
    }

    public int getBk() {
        return bk;
    }

    public void setHm(int hm) {
        this.hm = hm;
    }

    public int getHm() {
        return hm;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getS() {
        return s;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public String getSr() {
        return sr;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public String getTr() {
        return tr;
    }

    public void setWr(String wr) {
        this.wr = wr;
    }

    public String getWr() {
        return wr;
    }

    public void setWu(String wu) {
        this.wu = wu;
    }

    public String getWu() {
        return wu;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public String getAu() {
        return au;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getHp() {
        return hp;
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

    public void setYtsid(String ytsid) {
        this.ytsid = ytsid;
    }

    public String getYtsid() {
        return ytsid;
    }

    public void setDisclist(List<DisclistEntity> disclist) {
        this.disclist = disclist;
    }

    public List<DisclistEntity> getDisclist() {
        return disclist;
    }

    /**
     * setDx and setDy take doubles directly, so any fractional part passed in is kept.
     */
    public void setDx(double dx) {
        this.dx = dx;
    }

    public double getDx() {
        return dx;
    }

    public void setDy(double dy) {
        this.dy = dy;
    }

    public double getDy() {
        return dy;
    }

}
