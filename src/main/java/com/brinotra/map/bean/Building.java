/*
 * Groups the floors of one building in a map keyed by each floor's own id, next to a rotation
 * angle, an id and an integer floor-id array that setFloor leaves unchanged.
 */
package com.brinotra.map.bean;

import java.util.HashMap;

public class Building {

	private HashMap<String,Floor> mFloorMap = null;
	private double mAngle;
	private String mId;
	private int[] floorIds;

	public Building() {
		mFloorMap = new HashMap<String,Floor>();
	}
	
	public int[] getFloorIds() {
		return floorIds;
	}
	
	public void setFloorIds(int[] floorIds) {
		this.floorIds = floorIds;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setAngle(double angle){
		mAngle = angle;
	}
	
	public double getAngle(){
		return mAngle;
	}
	
	public HashMap<String,Floor> getFloorMap() {
		return mFloorMap;
	}

	public Floor getFloor(String floorId) {
		return mFloorMap.get(floorId);
	}

	/**
	 * The key is read from floor.getId() at insert time, so a floor with a repeated id replaces
	 * the earlier one.
	 */
	public void setFloor(Floor floor) {
		mFloorMap.put(floor.getId(), floor);
	}

}
