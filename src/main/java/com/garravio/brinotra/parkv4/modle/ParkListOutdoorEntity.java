/*
 * Gson target for the outdoor parking list response. The top level holds a list read from the "d"
 * key plus two int fields. Each Data entry has short field names that Gson matches exactly to the
 * response keys, with coordinates held as doubles and the rest as strings and ints. Missing keys
 * leave numbers at 0 and strings and the list at null, since no field has an initializer.
 */
package com.garravio.brinotra.parkv4.modle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 室外车位列表api返回的数据类
 */
public class ParkListOutdoorEntity {

    /**
     * Renamed from "d" only for the Java field; the accessors keep the key's name as setD and
     * getD.
     */
    @SerializedName("d")
    private List<Data> data;
    private int m;
    private int c;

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

    /**
     * Named after the JSON key rather than the field, unlike the accessors in the indoor entity.
     */
    public void setD(List<Data> data) {
        this.data = data;
    }

    public List<Data> getD() {
        return data;
    }

    // 字段名即接口返回的json键名
    public class Data {
        private String c;
        private String d;
        /**
         * Coordinates are doubles, so any decimal precision in the response is kept.
         */
        private double lng;
        private String t;
        private double lat;
        private String tip;
        private String a;
        private String lt;
        /**
         * dis is an int here while mdis is a string, so the two fields are filled from separate
         * keys with different types.
         */
        private int dis;
        private int upc;
        private int udc;
        private int tc;
        private int fc;
        private int nc;
        private int r;
        /**
         * Lowercase id, read by getId; the indoor entity uses ID and getID.
         */
        private int id;
        private String n;
        private String ft;
        /**
         * Kept as a string; no conversion to a number happens in this class.
         */
        private String mdis;

        public void setC(String c) {
            this.c = c;
        }

        public String getC() {
            return c;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getD() {
            return d;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLng() {
            return lng;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getT() {
            return t;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLat() {
            return lat;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getTip() {
            return tip;
        }

        public void setA(String a) {
            this.a = a;
        }

        public String getA() {
            return a;
        }

        public void setLt(String lt) {
            this.lt = lt;
        }

        public String getLt() {
            return lt;
        }

        public void setDis(int dis) {
            this.dis = dis;
        }

        public int getDis() {
            return dis;
        }

        public void setUpc(int upc) {
            this.upc = upc;
        }

        public int getUpc() {
            return upc;
        }

        public void setUdc(int udc) {
            this.udc = udc;
        }

        public int getUdc() {
            return udc;
        }

        public void setTc(int tc) {
            this.tc = tc;
        }

        public int getTc() {
            return tc;
        }

        public void setFc(int fc) {
            this.fc = fc;
        }

        public int getFc() {
            return fc;
        }

        public void setNc(int nc) {
            this.nc = nc;
        }

        public int getNc() {
            return nc;
        }

        public void setR(int r) {
            this.r = r;
        }

        public int getR() {
            return r;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getN() {
            return n;
        }

        public void setFt(String ft) {
            this.ft = ft;
        }

        public String getFt() {
            return ft;
        }

        public void setMdis(String mdis) {
            this.mdis = mdis;
        }

        public String getMdis() {
            return mdis;
        }

    }
}
