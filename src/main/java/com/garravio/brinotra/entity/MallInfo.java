/*
 * Reads every field once from the given JSON in the constructor and keeps them final. optString
 * gives "" and optInt gives 0 for a missing key, so an absent name, icon, group id or movie URL
 * never yields null. mos falls back to 0 when the key is absent or not a number.
 */
package com.garravio.brinotra.entity;

import org.json.JSONObject;

/**
 * 商场信息 (the "d" of Mall info, as MallInfoDB keeps it): name, icon, group, the building's angle to north.
 */
public class MallInfo {
	private final String name;
	private final String icon;
	private final int groupId;
	private final String movieWebViewUrl;
	private final double mos;

	public MallInfo(JSONObject json) {
		name = json.optString("n");
		icon = json.optString("logo");
		groupId = json.optInt("gid");
		movieWebViewUrl = json.optString("murl");
		mos = json.optDouble("mos", 0);
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getGroupId() {
		return groupId;
	}

	public double geMos() {
		return mos;
	}

	/** The mall's movie web page, or "". */
	public String getMovieWebViewUrl() {
		return movieWebViewUrl;
	}
}
