package com.garravio.brinotra.entity;

import org.json.JSONObject;

/**
 * 商场信息 (the "d" of Mall info, as MallInfoDB keeps it): name, icon, group.
 */
public class MallInfo {
	private final String name;
	private final String icon;
	private final int groupId;

	public MallInfo(JSONObject json) {
		name = json.optString("n");
		icon = json.optString("logo");
		groupId = json.optInt("gid");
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
}
