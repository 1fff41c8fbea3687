/*
 * Indexes a floor's points of interest two ways, by poi id and by map-area id, and keeps a back
 * reference to its building.
 */
package com.brinotra.map.bean;

import java.util.HashMap;

public class Floor {
	
	private HashMap<String, Poi> mPoiMapById;
	private HashMap<String, Poi> mPoiMapByAreaId;
	
	private Building mBuilding;
	
	private String mId;
	String TAG = Floor.class.getSimpleName();
	public Building getBuilding() {
		return mBuilding;
	}


	public void setBuilding(Building building) {
		mBuilding = building;
	}


	public String getId() {
		return mId;
	}


	public void setId(String id) {
		mId = id;
	}

	public Floor(){
		mPoiMapById = new HashMap<String, Poi>();
		mPoiMapByAreaId = new HashMap<String, Poi>();
	}
	
	/**
	 * The area index is filled first, and each index keeps the first poi seen for a key, so a
	 * later poi with the same id or area id is ignored there.
	 */
	public void addPoi(Poi poi){
		addPoi(poi, poi.getMapAreaId());
		String id = poi.getId();
		if(mPoiMapById.containsKey(id)){
			return;
		}
		
		mPoiMapById.put(id, poi);
	}
	
	public boolean hasPoi(String id){
		return mPoiMapById.containsKey(id);
	}
	
	public Poi getPoi(String id){
		return mPoiMapById.get(id);
	}

	private void addPoi(Poi poi, String areaId){
		if(mPoiMapByAreaId.containsKey(areaId)){
			return;
		}
		
		mPoiMapByAreaId.put(areaId, poi);
	}
	
	/**
	 * Returns the live map, so changes made by a caller alter this floor's area index.
	 */
	public HashMap<String, Poi> getPoisByAreaId() {
		return mPoiMapByAreaId;
	}

}
