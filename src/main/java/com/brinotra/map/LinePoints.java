/*
 * Holds one floor's polyline: a floor id, a stored point count and a list of PointF that grows
 * through addPoint. The count from the constructor or setPointLength is kept apart from the list
 * and is not checked against its size.
 */
package com.brinotra.map;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinePoints {
	private static final String TAG=LinePoints.class.getSimpleName();
	private JSONObject  mJsonObj=null;
	private ArrayList<PointF> mPointList=null;
	/**
	 * -1 until setFloorId or parsePoints sets it.
	 */
	int mFloorId=-1;
	private int mLength;
	private Point[] mPoints;
	public LinePoints(int length){
		mPointList= new ArrayList<PointF>();
		mLength= length;
	}
	public void setFloorId(int floorId){
		mFloorId=floorId;
	}
	public void setPointLength(int length){
		mLength=length;
	}
	public void addPoint(PointF pt){
		mPointList.add(pt);
	}
	public int getFloorId(){
		return mFloorId;
	}
	public int getLength(){
		return  mLength;
	}
	public ArrayList<PointF> getPoints(){
		return mPointList;
	}
	/**
	 * Reads FloorID, LPntCount and the first LPntCount entries of Points into integer Points, each
	 * coordinate being 98.523 minus the JSON value, truncated. Returns false when mJsonObj is null
	 * or a key is missing or has the wrong type; fields already read stay changed.
	 */
	private boolean parsePoints(){
		if(mJsonObj!=null){
			try {
				mFloorId  = mJsonObj.getInt("FloorID");
				mLength  = mJsonObj.getInt("LPntCount");
				
				JSONArray jsonArray = mJsonObj.getJSONArray("Points");
				// With a count of zero or less no array is allocated and the loop below does not
				// run.
				if(mLength>0){
					mPoints= new Point[mLength];
				}
				for(int i=0;i<mLength;i++){
		 		   JSONObject pointJson = jsonArray.getJSONObject(i);
		 		  mPoints[i] = new Point();
		 		  mPoints[i].x= (int) (98.523-pointJson.getDouble("X"));
		 		  mPoints[i].y = (int) (98.523-pointJson.getDouble("Y"));
		 		}
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
