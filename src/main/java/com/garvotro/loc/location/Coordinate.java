/*
 * Holds one position: planar x and y with floor and building ids, raw origin values, a source
 * level, a state code, an integer status and debug text. BluetoothLocation and InertialNav fill
 * these in, publish them, and use clone to hand out independent snapshots.
 */
package com.garvotro.loc.location;

import com.garvotro.loc.util.BuildingUtil;

public class Coordinate implements Comparable<Coordinate> {

    /**
     * Marks which source produced the position; BluetoothLocation sets BLE on its results.
     */
    public enum Level {
        NONE, WIFI, INERTIAL, BLE // 一共四个级别，默认None
    }

    protected float x = 0; // 对应横坐标
    protected float y = 0; // 纵坐标
    protected float originX = 0; // 原始横坐标
    protected float originY = 0; // 原始纵坐标
    protected String floorId = "0"; // 楼层
    protected String buildingId = ""; // 建筑
    private String debugInfo = "";//debugInfo
    private StateCode stateCode = StateCode.LOCATION_OK; // 状态码
    private Level level = Level.NONE; // 当前位置信息的状态
    /**
     * Assigned only by the five-argument constructor; copy and clone leave it at 0.
     */
    protected int status;

    // 默认构造函数，创建一个Coordinate对象
	public Coordinate() {

	}

	// 使用x，y，楼层，建筑等构造函数
	public Coordinate(float x, float y, String floorId, String buildingId) {
		this.x = x;
		this.y = y;
		this.floorId = floorId;
		this.buildingId = buildingId;
	}

	// 使用x，y，楼层，建筑和status构造函数
	public Coordinate(float x, float y, String floorId, String buildingId, int status) {
		this.x = x;
		this.y = y;
		this.floorId = floorId;
		this.buildingId = buildingId;
		this.status = status;
	}

	public Coordinate(StateCode stateCode) {
		this.stateCode = stateCode;
	}

	// 获取当前的level
	public Level getLevel() {
		return level;
	}

	// 使用value设置level
	public void setLevel(Level level) {
		this.level = level;
	}

	// 获取当前的状态码
	public StateCode getStateCode() {
		return stateCode;
	}

	// 设置stateCode
	public void setStateCode(StateCode stateCode) {
		this.stateCode = stateCode;
	}

	// 获取status
	public int getStatus() {
		return status;
	}

	// 使用x,y和默认楼层、建筑构造
	public Coordinate(float x, float y) {
		// Uses "0" for both the floor id and the building id.
		this(x, y, "0", "0");
	}

	// 获取x
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	// 获取Y
	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	// 获取楼层
	public String getFloorId() {
		return floorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	// 获取建筑ID
	public String getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}
	
	/**
	 * Overwrites position, ids, level, state code and debug text from src. originX, originY and
	 * status are not copied, so clone, which is built on copy, leaves them at their defaults.
	 */
	public void copy(Coordinate src) {
		this.x = src.getX();
		this.y = src.getY();
		this.buildingId = src.getBuildingId();
		this.floorId = src.getFloorId();
		this.level = src.getLevel();
		this.stateCode = src.getStateCode();
		this.debugInfo = src.getDebugInfo();
	}

	@Override
	public Coordinate clone() {
		Coordinate coord = new Coordinate();
		coord.copy(this);
		return coord;
	}

	/**
	 * Derived from buildingId through BuildingUtil each time it is called; nothing is stored.
	 */
	public String getMallId() {
		return BuildingUtil.getMallId(buildingId);
	}

	@Override
	public String toString() {
		return "Coordinate [x=" + x + ", y=" + y + ", floorId=" + floorId
				+ ", buildingId=" + buildingId + ", status=" + status
				+ ", stateCode=" + stateCode + ", level=" + level +"]";
	}
	
	/**
	 * Orders by x, then by y.
	 */
	@Override
	public int compareTo(Coordinate another) {
		// Float.compare gives a total order, placing NaN after every other value and -0.0 before
		// 0.0.
		int result = Float.compare(this.x, another.x);
		if (result != 0) {
			return result;
		}
		return Float.compare(this.y, another.y);
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	public float getOriginX() {
		return originX;
	}

	public void setOriginX(float originX) {
		this.originX = originX;
	}

	public float getOriginY() {
		return originY;
	}

	public void setOriginY(float originY) {
		this.originY = originY;
	}
}
