/*
 * Holds the state of one displayed floor map: the SVG, its bounds in map units, the visible map
 * window, the screen rectangle, the scale between them, the selected POIs and a stepped route of
 * RoutePoints. changeMap picks the floor and calls reset, which rebuilds the geometry; onBindFloor
 * then copies POI names, ids and types onto matching SVG areas. zoom narrows the visible window
 * and recomputes the scale. getPoi finds the area under a tap by sampling a pixel of a small
 * render of the area picture. setPoint builds the route steps, which callers advance with
 * stepRoutePoint.
 */
package com.brinotra.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brinotra.map.bean.Building;
import com.brinotra.map.bean.Floor;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.bean.location.MapLocation;
import com.brinotra.map.bean.map.RoutePoint;
import com.brinotra.map.config.Config;
import com.brinotra.map.svg.Area;
import com.brinotra.map.svg.SVG;
import com.brinotra.map.util.UiUtil;

import java.util.HashMap;
import java.util.Iterator;

public class MapData {
	private final static String TAG = MapData.class.getSimpleName();
	private SVG mSvg;
	private Floor mCurrFloor;
	private MapLocation mLocation;//记录地图之前的坐标显示

	private RectF mMapVisibleArea;//地图可视区域
	private RectF mMapRectF; 
	private float mMapRate;//地图默认缩放率
	private Rect mScreenUsedArea; //可用区域 地图可能位于中间，需要一个容器来放
	private Rect mScreenRect; //可用区域

	private int mMode=0;
	private Poi mPoiClicked;
	private Poi mPoi;
	private RoutePoint[] mRoutePoints;
	
	/**
	 * Index into mRoutePoints of the point shown now; getDisplayPoint clamps it to the last index.
	 */
	private int mStep;
	/**
	 * 1000 after reset. In length-based routing it is Config.LocIntervalPerRequest split over the
	 * route's steps, with Config.RoutingMinInterval as the lower bound.
	 */
	private int mIntervalPerStep;
	public MapData() {
		reset(null,0,0);
		
	}
	
	
	/**
	 * With an SVG, the full bounds and the visible window both start as the SVG bounds, and the
	 * screen rect spans 0,0 to width,height. With null, every geometry field is cleared. In both
	 * cases the POI and route are dropped, while mPoiClicked, mCurrFloor and mMode are kept.
	 */
	public void reset(SVG svg,int width,int height){
		mSvg=svg;
		if(mSvg!=null){
			RectF rect=mSvg.getBounds();
			mMapRectF=new RectF(rect);
			mMapVisibleArea = new RectF(rect);
			mScreenRect = new Rect(0, 0, width, height);
 			// The rate is cleared first, so the rate check in calcScreenAreaAndRate always
 			// recomputes mScreenUsedArea for the new map.
 			mMapRate=0;
 			calcScreenAreaAndRate(mScreenRect.width(),mScreenRect.height());
		}else{
			mMapRectF = null;
			mMapVisibleArea = null;
			mScreenUsedArea = null;
			mScreenRect=null;
	 		mMapRate=0;
		}
		
		mPoi=null;
		mRoutePoints=null;
		mStep=0;
		mIntervalPerStep=1000;
	}
	public boolean needChangeMap(String id ){
		// mCurrFloor must be set; changeMap sets it to null when loc is null.
		return !mCurrFloor.getId().equals(id);
	}
	public void changeMap(SVG svg,MapLocation loc,int mode,Building building,int screenWidth,int screenHeight){
		mLocation=new MapLocation(loc); 
		if(loc!=null){
			mCurrFloor=building.getFloor(loc.getFloorId());
		}else{
			mCurrFloor=null;
		}
		// The floor is chosen before reset and onBindFloor, since onBindFloor reads mCurrFloor
		// together with the new SVG's areas.
		reset(svg,screenWidth,screenHeight);
		onBindFloor();
		mMode=mode;
	}
	/**
	 * Returns true only when the fitted rate differs from the stored one, and only then rebuilds
	 * mScreenUsedArea for an sx by sy screen.
	 */
	public boolean calcScreenAreaAndRate(int sx,int sy)
	{
		if(mSvg==null)return false;
		float rate = MapUtil.calcMapRate(mMapVisibleArea.width(),mMapVisibleArea.height(),sx,sy);
		if(mMapRate==rate){
			return false;
		}
		mMapRate=rate;
		mScreenUsedArea=MapUtil.calcUsedScreenArea(mMapVisibleArea,mMapRate,sx,sy);	
		return true;//返回是否有缩放
	}
	
	/**
	 * Ratio of full map width to visible width: 1 when the whole map is shown, 2 when half its
	 * width is visible.
	 */
	public float getZoom(){
		if(mSvg==null)return 0;
		return mMapRectF.width()/ mMapVisibleArea.width();
	}
	/**
	 * 以屏幕点p（对应地图点pf）为中心按比例f缩放地图
	 * @return 可视区域是否已更新
	 */
	public boolean zoom(float f,Point p, PointF pf){
		if(mSvg==null)return false;
		// Factors below 1 are raised to 1. A null screen point defaults to the center of the used
		// screen area, and a null map point to the map point under it.
		if(f<1)f=1;
		if(p==null){
			p=new Point(mScreenUsedArea.centerX(),mScreenUsedArea.centerY());
		}
		if(pf==null){
			pf=MapUtil.screenPointToMap( mMapVisibleArea,mScreenUsedArea,p);
		} 
		MapUtil.test(mMapVisibleArea,mScreenUsedArea,p);
		RectF nr=MapUtil.calcVisibleArea( mMapRectF,mScreenRect,f,pf,p);

		// A null or empty window is rejected and the previous visible area stays.
		if(nr!=null&&nr.width()>0&&nr.height()>0){
			mMapVisibleArea=nr; 
			calcScreenAreaAndRate(mScreenRect.width(),mScreenRect.height());
			return true;
		}
		return false;
	}
	
	/**
	 * True when there is no route, or when mStep is at or past the last index; a one-point route
	 * is always at its last step.
	 */
	public boolean isLastStep(){
		return mRoutePoints==null||mStep>=mRoutePoints.length-1;
	} 
	public RoutePoint getDisplayPoint(){
		if(mRoutePoints==null||mRoutePoints.length<=0){
			return null;
		} 
		// Clamping writes back to mStep, so stepping past the end keeps showing the final point.
		if(mStep>=mRoutePoints.length){
			mStep=mRoutePoints.length-1;
		}
		return mRoutePoints[mStep];
	}
	public void stepRoutePoint(){
		mStep++;
	}
	
	/**
	 * For each SVG area whose id is a key in the floor's POI map, the area gets the POI's name and
	 * id, and the POI gets the area's bounds and path. A POI of type none takes the area's type;
	 * otherwise the area takes the POI's. Exceptions are caught per area, so one bad area does not
	 * stop the rest.
	 */
	public void onBindFloor(){
		if( mCurrFloor==null||this.mSvg==null){
			return;
		}
		HashMap<String,Poi> dicPoints = mCurrFloor.getPoisByAreaId();		
		Area area;
		for(Iterator iter = mSvg.getAreas().iterator(); iter.hasNext();) {
			try{
			area= (Area) iter.next();
			if(!dicPoints.containsKey(area.getId())){
				continue;
			}
			Poi p= dicPoints.get(area.getId());
			area.setName(p.getName());
			area.setBizId(p.getId());
			p.setBounds(area.bounds());
			p.setPath(area.getPath());
			if(p.getType()==Poi.TPoiType.none ){
				p.setType(area.getType());
			}else{
				area.setType(p.getType());
			}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} 
        
	} 
	public Poi getPoi(PointF pf,Point p){
		int x,y;
		Bitmap bm;
		// Fallback result holding only the tapped map coordinates. It is returned when there is no
		// floor, no image or no matching area.
		Poi res=new Poi(mLocation);
		res.setX(pf.x);
		res.setY(pf.y);
		if(this.mCurrFloor==null){
			return res;
		}
		
		// 按缩小后的地图图片取点击处像素颜色，用于匹配区域
		if(mScreenUsedArea.contains(p.x,p.y)){
			 bm = getMapImage(
					 Math.round(this.mScreenUsedArea.width()*0.1f),
					 Math.round(this.mScreenUsedArea.height()*0.1f));
			 x =Math.round((p.x-this.mScreenUsedArea.left)*0.1f);
			 y =Math.round((p.y-this.mScreenUsedArea.top)*0.1f);
		}else{
			 // Outside it, the whole map is rendered with its longer side at 120 px, and the map
			 // point is scaled by the same ratio.
			 bm = this.getWholeMapImage(120);
			 if(bm!=null){
				 float r =bm.getWidth()/this.mMapRectF.width();
				 x=Math.round(pf.x*r);
				 y=Math.round(pf.y*r);
			 }else{
				 x=0;
				 y=0;
			 }
		}
		if(bm==null){
			return res;
		}
		// A sample point outside the image returns null, not the fallback; on both exits below the
		// bitmap is recycled once it has been read.
		if(x>=bm.getWidth()|| y>= bm.getHeight()){
			bm.recycle();
			return null;
		}
		int cl= bm.getPixel(x, y);
		bm.recycle();
		
	  	Area area; 
	  	for (int i = 0; i < mSvg.getAreas().size(); i++) {
	  		area = mSvg.getAreas().get(i);
	  		// An area matches if it exactly contains pf, or if its color equals the sampled pixel
	  		// and its bounds contain pf. The first area in list order that matches and also has pf
	  		// inside bounds() wins.
	  		if(!area.exactContains(pf)&&!(area.matchColor(cl)&&area.boundsContains(pf)) ){
	  			continue;
	  		}
	  		if(area.bounds().contains(pf.x, pf.y) ){
  				HashMap<String,Poi> dicPoints = mCurrFloor.getPoisByAreaId();
	 			Poi poi;
	  			// An area with no floor POI gets a new POI built from the area's own data.
	  			if(dicPoints.containsKey(area.getId())){
	  	 			poi = dicPoints.get(area.getId());
 	  			}else{
	  				poi =new Poi();
	  				poi.setFloor(mCurrFloor); 
	  				poi.setBounds(area.bounds());
	  				poi.setMapAreaId(area.getId());
	  				poi.setPath(area.getPath());
	  				poi.setType(area.getType());
	  				poi.setName(area.getName());
	  			} 
	  			poi.setX(pf.x);
	  			poi.setY(pf.y);
	  			return poi;
	  		}
	  	}
 
		return res;
	}
	
	/**
	 * A missing point or a tap outside the used screen area clears the selection and all area
	 * focus; otherwise focus goes to the hit POI's area.
	 */
	public void setPoiPoint(PointF pf, Point p ){
		if(pf==null||p==null||!mScreenUsedArea.contains(p.x,p.y)){
			mPoi=null;
		}else{
			mPoi=getPoi(pf,p);
		} 
		if(mPoi==null){
			mSvg.clearAllFocus();
		}else{
			String[] areaId = {mPoi.getMapAreaId()};
			mSvg.setAreaFocusById(areaId);
	
		}
	}
	/**
	 * Same flow as setPoiPoint but stores the result as the clicked POI; both write the SVG's
	 * focus state.
	 */
	public void setClickPoiPoint(PointF pf, Point p){
		if(pf==null||p==null||!mScreenUsedArea.contains(p.x,p.y)){
			mPoiClicked=null;
		}else{
			mPoiClicked=getPoi(pf,p);
		}
		if(mPoiClicked==null){
			mSvg.clearAllFocus();
		}else{
			String[] areaId = {mPoiClicked.getMapAreaId()};
			mSvg.setAreaFocusById(areaId);
		} 
	}
	/**
	 * With no current route point, pf is projected onto the map and becomes a one-point route.
	 * Otherwise a route runs from the shown point to pf. When the low four bits of
	 * Config.RoutingMode are zero it is built by steps and mStep jumps to its end; else it is
	 * built by distance per step and starts at index 0.
	 */
	public void setPoint(PointF pf ){
		if(this.mSvg==null){
			return;
		}
		RoutePoint p= this.getDisplayPoint();
		if(p==null){
			p=new  RoutePoint(); 
			p.setPointF(mSvg.getMapInfo().calcProjectedPoint(pf.x, pf.y));
			p.setDirection(0);
			mRoutePoints=new RoutePoint[1];
			mRoutePoints[0]=p;
			mStep=0;
		}else{
			PointF loc=p.getPoint();
			if((Config.RoutingMode&0x0f)==0){
				mRoutePoints =mSvg.getMapInfo().calcRoutePointBySteps(loc.x, loc.y, pf.x, pf.y,1);
				mStep=mRoutePoints.length-1;
			}else{
				mRoutePoints =mSvg.getMapInfo().calcRoutePointByLength(loc.x, loc.y, pf.x, pf.y,Config.RoutingDistancePerStep);
				mStep=0; 
				// A null or single-point route counts as 1 step; for example, a request interval
				// of 3000 over 6 points (5 steps) gives 600 per step.
				int tmp =mRoutePoints==null?1:mRoutePoints.length-1;
				tmp = tmp<1?1:tmp;
				mIntervalPerStep = (int)Math.ceil(Config.LocIntervalPerRequest/tmp);
				if(mIntervalPerStep<Config.RoutingMinInterval){
					mIntervalPerStep=Config.RoutingMinInterval;
				}
			}
			
		}
	}
	
	/**
	 * The map bounds are mapped into the bitmap relative to the visible window, so only the
	 * visible part falls inside the clip. Returns null without an SVG or if creation throws; the
	 * caller owns the bitmap and recycles it.
	 */
	private Bitmap getMapImage(int w,int h){
		if(this.mSvg==null){
			return null;
		}
		try{
		 
		Rect srect=new Rect(0,0,w,h);
		Bitmap b = Bitmap.createBitmap(srect.width(),srect.height(), Bitmap.Config.ARGB_8888);
		Canvas c = UiUtil.createCanvas(b);
    	Rect rect=     MapUtil.mapRect2Screen(this.mMapVisibleArea,srect,getMapBounds());
      	c.clipRect(srect);
      	c.drawPicture(this.mSvg.getAreaPicture(),rect);   
      	return b;
		}catch(Exception e){
			e.printStackTrace();
		}
      	return null;
	}
	
	/**
	 * Fits the whole map into max pixels on its longer side, keeping the aspect ratio: 600 by 400
	 * bounds with max 120 give r = 0.2 and a 120 by 80 bitmap.
	 */
	private Bitmap getWholeMapImage(int max) {
		if(this.mSvg==null){
			return null;
		}
		try {
			RectF bos=getMapBounds();
			float rw=max/bos.width();
			float rh=max/bos.height();
			float r=rw>rh?rh:rw;
			
			Rect srect=new Rect(0,0,Math.round(bos.width()*r),Math.round(bos.height()*r));
			Bitmap b = Bitmap.createBitmap(srect.width(),srect.height(), Bitmap.Config.ARGB_8888);
			Canvas c = UiUtil.createCanvas(b);   	
	    	c.drawPicture(this.mSvg.getAreaPicture(),srect);	
	    	return b;
		}catch(Exception e){
			e.printStackTrace();
		}
      	return null;
	}

	public SVG getSvg() {
		return mSvg;
	}

	public Floor getCurrFloor() {
		return mCurrFloor;
	}
	public void setMode(int mode){
		this.mMode=mode;
	}
	public int getMode(){
		return mMode;
	}
	public RectF getMapVisibleArea(){
		return this.mMapVisibleArea;
	}
	/**
	 * Returns an empty rect rather than null when no map is loaded.
	 */
	public RectF getMapBounds(){
		return this.mMapRectF==null?new RectF():this.mMapRectF;
	}
	public float getMapRate(){
		return mMapRate;
	}
	public Poi getPoiClicked(){
		return this.mPoiClicked;
	}
	public Poi getPoi(){
		return this.mPoi;
	}
	public Rect getScreenUseArea(){
		return this.mScreenUsedArea;
	}
}
