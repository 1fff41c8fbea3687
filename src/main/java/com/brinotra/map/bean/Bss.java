/*
 * Holds one wireless access-point reading (identifier, name, signal strength, channel and physical
 * type) and serializes it to a JSON object with fixed key names, which toString reuses.
 */
package com.brinotra.map.bean;

import org.json.JSONObject;

public class Bss {
	private String mBssId;
	private String mName;
	private int mRss;

	private int	 mChannel;
	private int mPhysicalType;

	public String getBssid() {
		return this.mBssId;
	}

	public void setBssid(String bssid) {
		this.mBssId = bssid;
	}

	/**
	 * The SSID is kept in mName, and setSsid and getSsid are its only accessors.
	 */
	public String getSsid() {
		return this.mName;
	}

	public void setSsid(String ssid) {
		this.mName = ssid;
	}

	public int getRss() {
		return this.mRss;
	}

	public void setRss(int rss) {
		this.mRss = rss;
	}

	public int getChannel() {
		return this.mChannel;
	}

	public void setChannel(int channel) {
		this.mChannel = channel;
	}

	public int getPhysicalType() {
		return this.mPhysicalType;
	}

	public void setPhysicalType(int physicalType) {
		this.mPhysicalType = physicalType;
	}

	/**
	 * Builds a new JSONObject on every call; if a put throws, the exception is swallowed and the
	 * keys after it are left out of the result.
	 */
	public JSONObject toJsonObject(){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("Bssid", mBssId);
			jsonObj.put("Ssid", mName);
			jsonObj.put("Rss", mRss);
			jsonObj.put("Channel", mChannel);
			jsonObj.put("PhysicalType", mPhysicalType);
		} catch (Exception e) {
		}
		
		return jsonObj;
	}
	
	@Override
	public String toString() {
		return toJsonObject().toString();
	}
}
