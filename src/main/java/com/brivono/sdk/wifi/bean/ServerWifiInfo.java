/*
 * Holds one Wi-Fi access point record: mall id, floor id, MAC, the X and Y position on the map, a
 * time value and a list of ServerApInfo entries.
 */
package com.brivono.sdk.wifi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description://Wifi位置信息
 */
public class ServerWifiInfo {
    private int mMallID;    //商场ID
    private int fid;        //楼层ID
    private String mac;     //设置MAC
    private float wifiX;    //MAC位置X
    private float wifiY;    //MAC位置Y
    private long time;

    /**
     * Starts empty and is never reassigned. addApInfo appends to it, and getApInfoList returns
     * this same list, so changes made through it affect this object.
     */
    private List<ServerApInfo> mApInfoList = new ArrayList<>();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMallID() {
        return mMallID;
    }

    public void setMallID(int mallID) {
        this.mMallID = mallID;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public float getWifiX() {
        return wifiX;
    }

    public void setWifiX(float wifiX) {
        this.wifiX = wifiX;
    }

    public float getWifiY() {
        return wifiY;
    }

    public void setWifiY(float wifiY) {
        this.wifiY = wifiY;
    }

    public void addApInfo(ServerApInfo mApInfo) {
        mApInfoList.add(mApInfo);
    }

    public List<ServerApInfo> getApInfoList() {
        return mApInfoList;
    }
}
