/*
 * Plain mutable record for one beacon from the site's beacon configuration: its map position,
 * floor, identity and signal settings. BeaconsData.parseJSON fills one record per beacon entry and
 * keys it by major and minor. The signal-model values and both limits are copied from the top
 * level of the same JSON, so every beacon from one parse carries identical copies of them.
 */
package com.brivono.sdk.bluetooth.bean;

public class BrinotraLocServerBeaconInfo {

	private double beanconX;// 蓝牙坐标X
	private double beanconY;// 蓝牙坐标Y
	private String uuid;
	/**
	 * Taken from the floorID of the floor entry the beacon is listed under, not from the beacon
	 * entry itself.
	 */
	private int fid;// 楼层ID
	private int major;
	private int minor;
	/**
	 * Filled from the beacon's "rssiThreshold" field, and 0 when that field is absent.
	 */
	private int rssi;// 阈值
	private int scanRssi;
	/**
	 * Filled from the top-level "mallID" value of the configuration.
	 */
	private int mid;
	private float oneMeterRssiA;// 1米处接收信号强度
	private float attenuationFactorN;// 接收信号衰减因子
	private int rssiLowerLimit;// 蓝牙的接收强度下限
	private int rssiFloorLimit; // 蓝牙的接收强度下限，只在楼层选择时使用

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
