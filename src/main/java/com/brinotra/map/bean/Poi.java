/*
 * Extends a map location with point-of-interest data: an id, a map-area id, a display name, a
 * category, the owning floor, an outline path and a rectangular touch area. The category starts as
 * none and the name as the empty string.
 */
package com.brinotra.map.bean;

import android.graphics.Path;
import android.graphics.RectF;

import com.brinotra.map.bean.location.MapLocation;
import com.garvotro.loc.util.LogMgr;

public class Poi extends MapLocation {
	/**
	 * The tag comes from MapLocation, so log lines from this class carry that name.
	 */
	private static final String TAG = MapLocation.class.getSimpleName();
	
	public enum TPoiType {
		none,
		stair, // 楼梯
		elevator, // 电梯
		escalator, // 电扶梯
		toilet, // 洗手间 
		merchant, // 商户
		parking,
		service,//服务台
		cashier,//收银
		EEnd
	}
	
	public Poi(){
		super();
	}
	
	/**
	 * Copies building, floor and coordinates from loc, while the poi fields keep their defaults.
	 */
	public Poi(MapLocation loc) {
		super(loc);
	}

	private Floor mFloor;
	private String mId;
	private String mMapAreaId;
	private String mName = "";
	private TPoiType mPoiType = TPoiType.none;
	
	private Path mPath;//店定边框
	
	private RectF mBounds; // 点击热区
	
	public Floor getFloor() {
		return mFloor;
	}

	public void setFloor(Floor floor) {
		this.mFloor = floor;
	}


	public void setId(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public String getMapAreaId() {
		return mMapAreaId;
	}

	public void setMapAreaId(String mapAreaId) {
		mMapAreaId = mapAreaId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}
	
	public TPoiType getType() {
		return mPoiType;
	}

	public void setType(TPoiType type) {
		mPoiType = type;
	}
	
	/**
	 * valueOf needs an exact, case-sensitive constant name; for a null or unknown name the
	 * exception is logged and the previous type is kept.
	 */
	public void setType(String type) {
		try{
			mPoiType = TPoiType.valueOf(type);
		}catch(Exception e){
			LogMgr.e(TAG, e);
		}
	}

	public Path getPath() {
		return mPath;
	}

	public void setPath(Path path) {
		mPath = path;
	}
	
	public RectF getBounds() {
		return mBounds;
	}

	public void setBounds(RectF bounds) {
		mBounds = bounds;
	}
}
