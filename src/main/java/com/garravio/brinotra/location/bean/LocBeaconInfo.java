/*
 * Holds one Bluetooth beacon's configuration as BeaconsData fills it from the beacon JSON. It
 * keeps the beacon's x and y on a floor, the floor id, uuid, major and minor, and a per-beacon
 * RSSI threshold. It also keeps the parameters and limits that are read once from the top level of
 * the JSON and copied onto every beacon. Plain mutable getters and setters, with no checks and no
 * defaults beyond Java's zero and null.
 */
package com.garravio.brinotra.location.bean;

public class LocBeaconInfo {

    /**
     * Beacon position from the "x" and "y" keys; BeaconsData stores 0 when a key is missing.
     */
    private double beanconX;
    private double beanconY;
    private String uuid;
    private int fid;
    private int major;
    private int minor;
    /**
     * BeaconsData stores the beacon's configured "rssiThreshold" value here, not a measured
     * signal.
     */
    private int rssi;
    /**
     * Both propagation values are the same for every beacon from one parse, taken from the JSON's
     * top level.
     */
    private float attenuationFactorN;
    private float oneMeterRssiA;

    /**
     * Also shared by all beacons of one parse; 0 when the JSON lacks the key.
     */
    private int rssiFloorLimit;
    private int rssiLowerLimit;
    private int scanRssi;
    /**
     * Set from the JSON's "mallID", 0 when that key is absent.
     */
    private int mid;

    public int getScanRssi() {
        return scanRssi;
    }

    public void setScanRssi(int scanRssi) {
        this.scanRssi = scanRssi;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public float getOneMeterRssiA() {
        return oneMeterRssiA;
    }

    public void setOneMeterRssiA(float oneMeterRssiA) {
        this.oneMeterRssiA = oneMeterRssiA;
    }

    public float getAttenuationFactorN() {
        return attenuationFactorN;
    }

    public void setAttenuationFactorN(float attenuationFactorN) {
        this.attenuationFactorN = attenuationFactorN;
    }

    public int getRssiLowerLimit() {
        return rssiLowerLimit;
    }

    public void setRssiLowerLimit(int rssiLowerLimit) {
        this.rssiLowerLimit = rssiLowerLimit;
    }

    public int getRssiFloorLimit() {
        return rssiFloorLimit;
    }

    public void setRssiFloorLimit(int rssiFloorLimit) {
        this.rssiFloorLimit = rssiFloorLimit;
    }

    public double getBeanconX() {
        return beanconX;
    }

    public void setBeanconX(double beanconX) {
        this.beanconX = beanconX;
    }

    public double getBeanconY() {
        return beanconY;
    }

    public void setBeanconY(double beanconY) {
        this.beanconY = beanconY;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }


    public int getRssi() {
        return rssi;
    }
}
