/*
 * Holds a list response made of ints m and c and a List of CommentEntity rows in d. Each row is a
 * flat set of ints and strings with plain accessors. The list is stored and returned as the same
 * reference, so a change made through the result of getD is seen by everyone holding this object.
 * CommentEntity is a non-static inner class, so building one in code needs a CommentApiEntity
 * instance, as in outer.new CommentEntity().
 */
package com.garravio.brinotra.entity;

import java.util.List;

public class CommentApiEntity {

    private int m;
    private int c;

    /**
     * d is null on a new instance, so code that walks getD has to handle null as well as an empty
     * list.
     */
    private List<CommentEntity> d;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setC(int c) {
        this.c = c;
    }

    public int getC() {
        return c;
    }

    public void setD(List<CommentEntity> d) {
        this.d = d;
    }

    public List<CommentEntity> getD() {
        return d;
    }

    public class CommentEntity {
        private int cid;
        private String s;
        private String p;
        private String sn;
        private int sid;
        private String n;
        private String avatar;
        private String r;
        private int ir;
        private String c;
        private String t;

        public int getIr() {
            return ir;
        }

        public void setIr(int ir) {
            this.ir = ir;
        }

        public String getR() {
            return r;
        }

        public void setR(String r) {
            this.r = r;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public int getCid() {
            return cid;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getS() {
            return s;
        }

        public void setP(String p) {
            this.p = p;
        }

        public String getP() {
            return p;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getSn() {
            return sn;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getSid() {
            return sid;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getN() {
            return n;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setC(String c) {
            this.c = c;
        }

        public String getC() {
            return c;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getT() {
            return t;
        }
    }
}
