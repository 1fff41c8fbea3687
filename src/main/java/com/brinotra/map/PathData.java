/*
 * Parses a JSON array of line segments into per-floor LinePoints. Each element carries FloorID,
 * LPntCount and a Points array of X and Y. Consecutive elements on one floor merge into one entry,
 * while a floor change starts a new one, so floors 1, 1, 2, 1 give three entries.
 */
package com.brinotra.map;

import android.graphics.PointF;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathData {
	private static final String TAG =PathData.class.getSimpleName();
	private JSONArray mJsonArray=null;
	private ArrayList<LinePoints> mLinesPoint;

	/**
	 * Leaves the list null, so getLinePoints returns null.
	 */
	public PathData() {
		
	}
	public PathData(JSONArray json) {
		mJsonArray=json;
		parseJson();
	}
	public ArrayList<LinePoints> getLinePoints(){
		return mLinesPoint;
	}
	private void parseJson() {
		if(mJsonArray ==null){
			return;
		}
		int length=0;
		int floorId;
		// Sentinel that makes the first element start a new LinePoints.
		int lastFloorId=-99;
		mLinesPoint = new ArrayList<LinePoints>();
		int jsonLength= mJsonArray.length();
		JSONArray jsonArray =null;
		JSONObject lineJson;
		JSONObject pointJson;
		for(int i=0; i < jsonLength;i++){
			try {
				lineJson=mJsonArray.getJSONObject(i);
				// Only the first LPntCount entries of Points are read; with fewer entries,
				// getJSONObject throws.
				length=lineJson.getInt("LPntCount");
				floorId=lineJson.getInt("FloorID");
				if(lastFloorId!=floorId){
					//实例化一个新的数据，并保存新楼层FloorId
					LinePoints lpts =new LinePoints(length);
					lpts.setFloorId(floorId);
					 
					//将点数据放进去
					jsonArray = lineJson.getJSONArray("Points");
					for(int j=0;j<length;j++){
					   pointJson = jsonArray.getJSONObject(j);
					   PointF p = new PointF();
					   p.x= (float) pointJson.getDouble("X");
					   p.y = (float) pointJson.getDouble("Y");
					   lpts.addPoint(p);
					}
					//List加入集合
					mLinesPoint.add(lpts);
					lastFloorId=floorId;
				}
				else{
					//获取最新的数据，把新数据放入到原楼层数据当中去
					LinePoints lpts =mLinesPoint.get(mLinesPoint.size()-1);
					jsonArray = lineJson.getJSONArray("Points");
					for(int j=0;j<length;j++){
					   pointJson = jsonArray.getJSONObject(j);
					   PointF p = new PointF();
					   p.x= (float) pointJson.getDouble("X");
					   p.y = (float) pointJson.getDouble("Y");
					   lpts.addPoint(p);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
 	}

}
