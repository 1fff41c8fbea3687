/*
 * Stores a position on one floor of one building as string building and floor ids plus x and y
 * coordinates, with a MAC address carried alongside. Ids start as "0", which the existing comment
 * marks as invalid, and coordinates start at zero. Two locations are equal when building, floor
 * and exact coordinates match; the MAC address takes no part in equality, copying or toString.
 */
package com.brinotra.map.bean.location;

import android.graphics.PointF;

public class MapLocation {
	/**
	 * 0表示无效地址
	 */
	private String mBuildingId;
	private String mFloorId;

	private float x = 0f;
	private float y = 0f;
	private String macAddress = "";
	
	/**
	 * Starts from the defaults, so a null loc gives an invalid location at the origin instead of
	 * throwing; otherwise it copies ids and coordinates but not the MAC address.
	 */
	public MapLocation(MapLocation loc){
		setX(0f);
		setY(0f);
		mBuildingId = "0";
		mFloorId = "0";
		if(loc == null)
			return;
		mBuildingId = loc.mBuildingId;
		mFloorId = loc.mFloorId;
		setX(loc.getX());
		setY(loc.getY());
	}
	
	public MapLocation(){
		setX(0f);
		setY(0f);
		mBuildingId = "0";
		mFloorId = "0";
	}
	/**
	 * 是否是相同大楼
	 */
	public boolean isSameBuilding(MapLocation loc){
		if(loc == null)
			return false;
		
		// Null-safe comparison, under which two null building ids count as the same building.
		if(mBuildingId == null ? loc.mBuildingId == null : mBuildingId.equals(loc.mBuildingId))
			return true;
		else
			return false;
	}
	/**
	 * 是否是相同楼层
	 */
	public boolean isSameFloor(MapLocation loc){
		if(loc == null)
			return false;
		
		// Floor ids are compared only inside one building, so equal floor ids in different
		// buildings do not match.
		if(!isSameBuilding(loc))
			return false;
		
		if(mFloorId == null ? loc.mFloorId == null : mFloorId.equals(loc.mFloorId))
			return true;
		else
			return false;
	}


	public String getBuildingId() {
		return mBuildingId;
	}

	public void setBuildingId(String buildingId) {
		mBuildingId = buildingId;
	}

	public String getFloorId() {
		return mFloorId;
	}

	public void setFloorId(String floorId) {
		mFloorId = floorId;
	}

	public PointF getPoint(){
		return new PointF(x,y);
	}

	public float getX() {
		return x;
	}
	
	public void setX(float x){
		this.x = x; 
	}
	
	public float getY() {
		return y;
	}
	
	public void setY(float y){
		this.y = y;
	}
	
	@Override
	public boolean equals(Object o) {
		// The instanceof test also rejects null; subclasses such as Poi are compared only by the
		// inherited building, floor and coordinates.
		if(!(o instanceof MapLocation))
			return false;
		
		if(o == this)
			return true;
		
		MapLocation loc = (MapLocation)o;
		
		if(!isSameFloor(loc))
			return false;
		
		// Coordinates must match exactly as floats: with !=, 0.0f and -0.0f count as equal, while
		// NaN never equals itself.
		if(x != loc.x)
			return false;
		
		if(y != loc.y)
			return false;
		
		return true;
	}

	/**
	 * Builds a plain MapLocation even when called on a Poi, so subclass fields and the MAC address
	 * are not carried over.
	 */
	public MapLocation clone() {

		MapLocation loc = new MapLocation();
		loc.mBuildingId = mBuildingId;
		loc.mFloorId = mFloorId;
		loc.x = x;
		loc.y = y;
		return loc;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("building id = "+mBuildingId+"\n");
		buffer.append("floor id = "+mFloorId+"\n");
		buffer.append("mX = "+x+"\n");
		buffer.append("mY = "+y);
		return buffer.toString();
	}

	
}
