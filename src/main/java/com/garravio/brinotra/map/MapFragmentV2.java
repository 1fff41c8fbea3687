/*
 * Shows one mall building on an indoor MapView and lets the user tap shops and facilities, search,
 * switch floors, view promotions, plan a route and follow their indoor position. Fragment
 * arguments set the building, floor, shop and mode. onActivityCreated wires the views, requests
 * the floor list and loads the building, and the load listener then fetches the preset shop once
 * the map is ready. Taps, search results and promotion responses all replace shopJsonArray and
 * call setGalleryInfo, which rebuilds the bottom card gallery. A "go there" card opens
 * StartPathPlanningActivity, and its result flows through requestPath and setPathInfo into a drawn
 * route, a route-only floor switcher and location tracking. The fields fid, floorname,
 * mChoosedPoint and mStartPoint are shared state that nearly every callback reads or rewrites.
 */
package com.garravio.brinotra.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.location.NavLocation;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.FloorUtil;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.FloorSwitchView;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MapGallery;
import com.garravio.brinotra.widget.header.MapHeader;
import com.garravio.brinotra.widget.header.MapHeaderForChoose;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinotra.map.DefaultAreaDrawer;
import com.brinotra.map.MapView;
import com.brinotra.map.bean.IconData;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.Config;
import com.brinotra.map.interfaces.OnMapChangedListener;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.interfaces.OnPoiChangedListener;
import com.brinotra.map.interfaces.OnRouteClickListener;
import com.brinotra.map.svg.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity drives the map's lifecycle through destroy, pause, restart and onBackDown, and
 * it receives the fragment's result in point-choosing mode.
 */
public class MapFragmentV2 extends Fragment implements View.OnClickListener
{
	private View view;
	/**
	 * Current floor id as a string, "0" by default. Floor changes, search results, location fixes
	 * and the picker all rewrite it, and it is the floor key for requests, drawPeer and new
	 * points.
	 */
	private String fid = "0";
	
	/**
	 * Destination of the next route. It is filled from a tapped POI, a card's "go there" action or
	 * a planning result, and cleaned when the route panel closes.
	 */
	private MapPoint mChoosedPoint = null;
	/**
	 * Start of the next route. It stays empty until a planning result or location fix fills it,
	 * and isNull() decides whether it is forwarded to the planner.
	 */
	private MapPoint mStartPoint=null ;
	private MapView mMapView = null;
	private MapGallery mGallery;
	/**
	 * Data behind the card gallery. It is always replaced, never appended to, before
	 * setGalleryInfo rebuilds the adapter from it.
	 */
	private JSONArray shopJsonArray = new JSONArray();
	/**
	 * Last promotion list shown. While isShowPromotion is true, a tap on empty map swaps this list
	 * back into the gallery.
	 */
	private JSONArray promotionJsonArray = new JSONArray();
	private boolean isShowPromotion = false;
	private LoadingView mLoadingView = null;
	private MapShopInfoPageAdapter adapter;
	/**
	 * Building id passed to loadBuilding and to the promotion request.
	 */
	private String mid;
	/**
	 * Shop id to show. "0" means none, and onMapReady only requests shop info when it differs from
	 * "0".
	 */
	private String sid;
	private MapHeader mapHeader;
	private MapHeaderForChoose mapHeaderChoose;
	private String floorname = "";
	private String floorTag ="";
    /**
     * Every floor from the floor-list response. Each entry has ID, Name and Tag, and it is used to
     * turn a floor id into header text.
     */
    public JSONArray mfloorData = new JSONArray();
    /**
     * Subset of mfloorData for floors the current route passes through, in route order. Its
     * indices are the positions in the floor switcher.
     */
    public JSONArray mGSfloorData = new JSONArray();
	private TranslateAnimation mShowAction;
	private TranslateAnimation mCloseAction ;
	/**
	 * Route-mode codes sent as "rm" in requestPath. requestPath picks one from the floor distance
	 * between start and end.
	 */
	private String DEFAULT_FIRST = "1";
	private String ELEVATOR_FIRST = "2";
	private String ESCALATOR_FIRST = "3";
	private String STAIRS_FIRST = "4" ;
	/**
	 * When true, the fragment only picks a start or end point and returns it to the calling
	 * activity instead of planning a route itself.
	 */
	private boolean choosePoint = false ;
	private boolean isIndoorLocationSupported = false;
	private MallConfig mMallConfig = null ;
	/**
	 * True from the moment a route is drawn until the floor switcher is closed. While it is set,
	 * POI taps are ignored.
	 */
	private boolean isNavgationOn = false ;
	private TextView mapChooseTitle;
	private String areaType = "-1";
	private String areaVal;
	private LoadingDialog dialog = null ;
	private ImageView mapMyLocation;
	private FloorSwitchView floorSwitch ;
	private FloorUtil floorUtil  ;
	private JSONObject floorJson ;
	/**
	 * Used only to post the floor-change header update from onFloorChanged. Its handleMessage adds
	 * nothing to the default.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The activity is kept in a field because the click, network and location callbacks below
		// all use it after this method returns.
		mActivity = getActivity();
		view = inflater.inflate(R.layout.map_fragment_v2, container, false);

		if(getArguments() != null){
			// The int argument becomes a string, so a missing "sid" gives "0", which means no
			// shop.
			sid = getArguments().getInt("sid",0)+"";
			mType = getArguments().getInt("mType",0);
			mid = getArguments().getString("mid");
			fid = getArguments().getString("fid") ;
			areaType = getArguments().getString("areaType");
			areaVal = getArguments().getString("areaVal");
			// Only areaType "2" with a non-null areaVal passes this test. In that case areaVal
			// becomes the shop id shown once the map is ready.
			if(areaVal!=null && areaType!=null && !areaType.equals("0") && !areaType.equals("1") && areaType.equals("2")){
				sid = areaVal;
			}
			isShowBack = getArguments().getBoolean("isShowBack");
			choosePoint = getArguments().getBoolean("choosePoint") ;
		}
		Common.println("222222222222222:"+mid);
		return view;
	}
	private int RED ;
	private boolean isShowBack ;
	private StringUtil mStringUtil ;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters. Views and config come first, then the listeners, the floor list
		// request and setupMapView, which needs fid from the arguments, then the gallery. The two
		// points are created after setupMapView.
		super.onActivityCreated(savedInstanceState);
		mStringUtil = StringUtil.getInstance(mActivity);
		RED = getResources().getColor(R.color.bg_df3805) ;
		mapHeader = (MapHeader) view.findViewById(R.id.map_header) ;
		mapHeaderChoose = (MapHeaderForChoose) view.findViewById(R.id.map_header_choose);
		mGallery = (MapGallery) view.findViewById(R.id.gallery);
		mLoadingView = (LoadingView)view.findViewById(R.id.map_loadingpage);
		mapMyLocation = (ImageView) view.findViewById(R.id.map_my_location);
		floorSwitch = (FloorSwitchView) view.findViewById(R.id.floor_switch);
		mapChooseTitle = (TextView) view.findViewById(R.id.map_choose_title);
		mapHeader.setFloorVisibility(View.VISIBLE);
		setAnimation();
		// Indoor positioning support comes from the stored mall config. It controls both the
		// my-location button and whether tracking starts automatically.
		mMallConfig = new MallConfigDB(getActivity()).getMallConfig();
		isIndoorLocationSupported = mMallConfig.getIndoorLocation();
		if(!isShowBack){
			mapHeader.setBackVisibility(View.GONE);
		}

		mapHeader.setSearchHintText(mStringUtil.getString(R.string.map_fragment_v2_search_hint));
		// Making the search field unfocusable turns a tap into a plain click, and onClick answers
		// that click by opening MapSearchActivity.
		mapHeader.getEditText().setFocusable(false);
		mapHeader.getEditText().setFocusableInTouchMode(false);
		if(choosePoint){
			mapHeaderChoose.setVisibility(View.VISIBLE);
			mapHeader.setVisibility(View.GONE);
			// The title text depends on the isStart and isEnd flags. If both are set, the end
			// title wins because it is applied last.
			boolean isStart = getArguments().getBoolean("isStart",false);
			boolean isEnd = getArguments().getBoolean("isEnd",false);
			if(isStart)
				mapChooseTitle.setText(R.string.map_fragment_v2_choose_start);
			if(isEnd)
				mapChooseTitle.setText(R.string.map_fragment_v2_choose_end);
		}
		if(isIndoorLocationSupported){
			mapMyLocation.setVisibility(View.VISIBLE);
		}else{
			mapMyLocation.setVisibility(View.GONE);
		}
		setClickListener();
		// The floor list arrives asynchronously. Until it does, the header floor text and the
		// picker have no data.
		requestMallFloorList() ;
		setupMapView();
		// This first call builds an empty adapter from the initial empty shopJsonArray.
		setGalleryInfo();
		// An mType of 3 turns the map margin off. Every other value turns it on.
		if(mType == 3){
			mMapView.setMargin(false);
		}else {
			mMapView.setMargin(true);
		}
		mChoosedPoint = new MapPoint();
		mStartPoint = new MapPoint() ;
		// Tracking starts on its own only in normal mode and only when the mall supports indoor
		// location.
		if(!choosePoint && isIndoorLocationSupported)
			requestNavLocation() ;
	}
	
	
	/**
	 * Called by the host. It stops tracking, clears the promotion flag and releases the map.
	 * Nulling mMapView turns later pause, restart and destroy calls into no-ops.
	 */
	public void destroy(){
		Common.println("调用Fragment的销毁方法");
		if (mMapView != null) {
			stopNavLocation() ;
			if(mMapView.getPromotion()){
				mMapView.setPromotion(false);
			}
			mMapView.destroyed();
			mMapView = null;
		}
	}
	
	public void pause(){
		Common.println("调用Fragment的pause方法");
		if(mMapView != null){
			mMapView.pause();
		}
	}

	public void restart(){
		Common.println("调用Fragment的restart方法");
		if(mMapView != null){
			mMapView.restart();
		}
	}
	/**
	 * Builds the slide-in animation, which moves up from 250 px below, and the matching slide-out,
	 * both lasting 500 ms.
	 */
	private void setAnimation() {
		mShowAction = new TranslateAnimation(0, 0, 250, 0);
		mShowAction.setDuration(500);
		mCloseAction = new TranslateAnimation(0, 0, 0, 250);
		mCloseAction.setDuration(500);
	}
	/**
	 * Prefers "dx"/"dy" when both are positive, otherwise falls back to "x"/"y" under the same
	 * test. If neither pair qualifies, the previous coordinates stay. For example, dx 0, x 12.5
	 * and y 30 give the point (12.5, 30). optDouble also parses the string values that
	 * setPublicFacilities stores.
	 */
	private void setPointXY(JSONObject json) {
		double dx = json.optDouble("dx",0);
		double dy = json.optDouble("dy",0);
		if(dx  > 0 && dy>0){
			mChoosedPoint.setX((float)dx);
			mChoosedPoint.setY((float)dy);
		}else {
			double x = json.optDouble("x",0);
			double y = json.optDouble("y",0);
			if(x>0 && y>0){
				mChoosedPoint.setX((float)x);
				mChoosedPoint.setY((float)y);
			}
		}
	}
	/**
	 * Rebuilds the adapter from the current shopJsonArray on every call, so callers must replace
	 * shopJsonArray first. It also shows the gallery with the slide-in animation if it was GONE.
	 */
	private void setGalleryInfo() {
		adapter = new MapShopInfoPageAdapter(mActivity,choosePoint, shopJsonArray,
				mMallConfig, new MapShopInfoPageAdapter.OnGalleryClickListener() {

					@Override
					public void onGoThereClick(final JSONObject json) {
						Common.println("json == " + json);
						if (mChoosedPoint == null) {
							mChoosedPoint = new MapPoint();
						}
						// "n" is the card's name and "f" its floor name. The floor id is the
						// currently shown floor, not a value from the card.
						mChoosedPoint.setName(json.optString("n"));
						setPointXY(json);
						mChoosedPoint.setFid(fid);
						mChoosedPoint.setFloorName(json.optString("f"));
						mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_unknown));
						mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));
						// In choosing mode the serialized point goes back to the caller with
						// PLANNING_CODE as the result code, and the host activity finishes.
						if(choosePoint){
							Intent intent = new Intent();
							intent.putExtra("choosedPointStr", mChoosedPoint.asSaveString());
							mActivity.setResult(StartPathPlanningActivity.PLANNING_CODE, intent);
							mActivity.finish();
							return ;
						}
						// Without indoor location, a start point chosen earlier is forwarded when
						// one exists. With indoor location, only the destination is passed.
						if(!isIndoorLocationSupported){
							Intent i = new Intent(mActivity,StartPathPlanningActivity.class);
							i.putExtra("map_choosed_point", mChoosedPoint.asSaveString());
							if(!mStartPoint.isNull())
								i.putExtra("map_start_point", mStartPoint.asSaveString());
							startActivityForResult(i, StartPathPlanningActivity.PLANNING_CODE);
							return ;
						}else {
							Intent i = new Intent(mActivity,StartPathPlanningActivity.class);
							i.putExtra("map_choosed_point", mChoosedPoint.asSaveString());
							startActivityForResult(i, StartPathPlanningActivity.PLANNING_CODE);
							return ;
						}
					}

					@Override
					public void onDetailClick(int sid) {
						Common.println("sid == == " + sid);
						ConfigUtils.luachShopDatailActivity(mActivity,sid);
					}
				});
		mGallery.setAdapter(adapter);
		setAnimation() ;
		// The gallery is only shown and animated when it is GONE, so an INVISIBLE gallery stays
		// hidden.
		if (mGallery.getVisibility() == View.GONE) {
			mGallery.setVisibility(View.VISIBLE);
			mGallery.startAnimation(mShowAction);
		}
		// Only acts in promotion mode, while iconIds is set. It recolors the markers so the
		// selected card's marker is blue and the rest are red, then redraws them. For example,
		// selecting index 1 of 3 gives red, blue, red.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				Common.println("arg2 == "+arg2) ;
				if(iconIds != null && iconIds.length>0){
					for (int i = 0; i < iconIds.length; i++) {
						if(i == arg2)
							iconIds[i] = R.drawable.ic_map_pop_blue ;
						else
							iconIds[i] = R.drawable.ic_map_pop_red ;
					}
					mMapView.drawPeer(truePoints, iconIds, fid, true) ;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}
	/**
	 * Both headers send their floor and back clicks to the same onClick, so the choosing header
	 * behaves like the normal one.
	 */
	private void setClickListener() {
		mapHeader.setFloorClickListener(this);
		mapHeaderChoose.setFloorClickListener(this);
		mapHeader.setBackClickListener(this);
		mapHeaderChoose.setBackClickListener(this);
		mapHeader.setEditTextClickListener(this);
		mapHeader.setSearchDeleteClickListener(this);
		mapMyLocation.setOnClickListener(this);
	}
	private int mType ;
	@Override  
	public void onClick(View v) {
		 
		if(v.getId() == R.id.map_floor_layout || v.getId() == R.id.map_choose_floor ){
			try {
				showPickerDialog() ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(v.getId() == R.id.map_back || v.getId() == R.id.map_choose_back){
			mActivity.finish();
		}else if(v.getId() == R.id.map_search_edit ){
			Intent intent = new Intent(mActivity,MapSearchActivity.class);
			startActivityForResult(intent, MapSearchActivity.MAP_SEARCH);
		}else if(v.getId() == R.id.map_search_delete){
			mapClear();
		}else if(v.getId() == R.id.map_my_location){
			if(isNav){
				stopNavLocation();
			}else {
				requestNavLocation();
			}
		}
	}
	/**
	 * 重新定位
	 *
	 */
	private void requestSingleLocation(){
		if (Common.checkWifiisOpenShowAlert(mActivity)) {
			dialog = new LoadingDialog();
			if(!mActivity.isFinishing())
				dialog.progressDialogShowIsCancelable(mActivity, mStringUtil.getString(R.string.map_fragment_v2_positioning),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					dialog.progressDialogClose();
					}
				});
			SingleLocation.getInstance(mActivity).requestSingleLocation(new SingleLocation.SingleLocationListener() {
				@Override
				public void onSingleLocationLocation(boolean isIndoor,LocInfo location) {
					Common.println("isIndoor:"+isIndoor+":location:"+location);

					if(!mActivity.isFinishing())
						dialog.progressDialogDismiss();
                    if(location != null && isIndoor){
                        mStartPoint.setName(getResources().getString(R.string.my_position_str));
                        mStartPoint.setX((float)location.getX());
                        mStartPoint.setY((float)location.getY());
                        mStartPoint.setFid(location.getFid()+"");
                        mStartPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_unknown));
                        mStartPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));
                        mStartPoint.setMyLocation(true);
                        IconData d  = new IconData();
                        d.setFid(location.getFid());
                        d.setPoint(new PointF((float)location.getX(), (float)location.getY()));
                        mMapView.drawIcon(R.drawable.ic_map_loc_point, d);
                        mMapView.loadMap(location.getFid()+"");
                        requestPath(mStartPoint,mChoosedPoint);
                    }
				}
			});
		}
	}

	/**
	 * Resets everything a search or promotion put on the map: POI focus, search text, promotion
	 * map, gallery, markers, pop images and highlights. Nulling iconIds also stops the gallery
	 * selection listener from redrawing markers.
	 */
	private void mapClear(){
		mMapView.setPoiFocus(Poi.TPoiType.none, false);
		mapHeader.deleteSearchText();
		mPromotionMap.clear() ;
		mMapView.setPormotionMapShops(mPromotionMap); 
		if(mGallery.getVisibility() == View.VISIBLE){
			mGallery.setVisibility(View.GONE);
		}
		iconIds = null ;
		truePoints = null;
		mMapView.drawPeer(truePoints, iconIds,  fid, false) ;
		mMapView.drawPopImage(false, null) ;
		mMapView.clearAllHighlight() ;
		isShowPromotion = false ;
		promotionJsonArray = new JSONArray() ;
	}
	/**
	 * An empty fid or "-99" is turned into "0" before the building loads.
	 */
	protected void setupMapView() {
		mMapView = (MapView)view.findViewById(R.id.mapView);
		if(TextUtils.isEmpty(fid))
			fid = "0";
			if(fid.equals("-99")){
				fid = "0";
			}
		mMapView.loadBuilding(mid,fid);
		
		mMapView.setLocationIconResId(R.drawable.ic_map_arrow_2x);

		// These are static fields of the map library's Config, so the colors apply to every
		// MapView, not just this one.
		Config.MapViewBackgroundColor = Color.WHITE;
		// The highlight border color depends on whether Common.getMid returns "109". drawFocus
		// makes the same test.
		if(Common.getMid(mActivity).equals("109")){ 
			Config.KMapViewHighlightBorderColor = Color.rgb(118, 98, 153);
		}else{
			Config.KMapViewHighlightBorderColor = Color.RED;
		}
		
		Config.KMapViewPoiNameColor = Color.BLACK;
		mMapView.setAreaDrawer(new MyAreaDrawer());
		mMapView.setOnPoiChangedListener(mMapViewPoiChangedListener);
		mMapView.setOnMapChangedListener(mMapViewMapChangedListener);
		mMapView.setOnGestureListener(new InnerGestureListener());
		mMapView.setOnMapLoadListener(new mapLoadListener());
 
	}

	/**
	 * Handles the result of a map tap. A null POI means empty space. A POI is copied into
	 * mChoosedPoint and then handled by type: merchants load shop info, facilities build a local
	 * card, and "none" behaves like empty space.
	 */
	final OnPoiChangedListener mMapViewPoiChangedListener = new OnPoiChangedListener() {
		@Override
		public void onPoiChanged(Poi poi, Point pos, boolean byUser  ) {

			if(poi == null){
				Common.println("poi == null") ;
				preClickedShopId = "";
				// While promotions are shown, an empty tap restores the promotion list into the
				// gallery, but only when the gallery holds something else. This avoids rebuilding
				// an unchanged list.
				if(isShowPromotion){
					if(!shopJsonArray.toString().equals(promotionJsonArray.toString())){
						mGallery.setVisibility(View.GONE);
						shopJsonArray = promotionJsonArray ;
						setGalleryInfo() ;
					}
				}else{ 
					if(mGallery.getVisibility() == View.VISIBLE){
						mGallery.setVisibility(View.GONE); 
					}
					mMapView.drawPopImages(false, null);
					mMapView.setPoiFocus(Poi.TPoiType.none, false);
				}
				return ;
			}else {  
				// While a route is shown, POI taps leave mChoosedPoint and the gallery untouched.
				if(isNavgationOn){
					return ;
				}
				if (mChoosedPoint == null) {
					mChoosedPoint = new MapPoint() ;
				}
				mChoosedPoint.setName(poi.getName());
				mChoosedPoint.setX(poi.getX());
				mChoosedPoint.setY(poi.getY());
				mChoosedPoint.setFid(fid);
				mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_unknown));
				mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));
				// floorname is the header's current floor name, so the point takes the name of the
				// floor being viewed.
				mChoosedPoint.setFloorName(floorname);
				if(poi.getId() != null ){
					sid = poi.getId();
					Common.println("ssid == " + sid) ;
					mMapView.drawPopImage(true, sid + "", R.drawable.ic_map_location_v2);
				}

				// A merchant found in the promotion list selects its card by index instead of
				// fetching data. For example, a match at index 2 calls setSelection(2), which also
				// recolors the markers.
				if(poi.getType() == Poi.TPoiType.merchant){
					String strsid = poi.getId() ;
					if(isShowPromotion){
						for (int i = 0; i < promotionJsonArray.length(); i++) {
							String promotionSids = promotionJsonArray.optJSONObject(i).optString("sid");
							if(promotionSids.equals(strsid)){
								mMapView.drawPopImage(false, sid + "", R.drawable.ic_map_location_v2);
								shopJsonArray = promotionJsonArray ;
								setGalleryInfo() ;
								mGallery.setSelection(i);
								preClickedShopId = "";
								return ;
							}
						}
					}
					if(TextUtils.isEmpty(strsid)){
						preClickedShopId = "";
						if(mGallery.getVisibility() == View.VISIBLE){
							mGallery.setVisibility(View.GONE); 
						}
										
					}else if(preClickedShopId.equals(strsid)){
						Common.println("isReturn") ;
						return ;
					}else{ 
						// The gallery stays hidden until the shop-info response arrives, and
						// setShopBaseInfo then shows it again.
						if(mGallery.getVisibility() == View.VISIBLE){
							mGallery.setVisibility(View.GONE); 
						}
						preClickedShopId = poi.getId();
						requestShopInfo(strsid);
					}


				}  else if( poi.getType() == Poi.TPoiType.elevator 
						|| poi.getType() == Poi.TPoiType.escalator 
						|| poi.getType() == Poi.TPoiType.stair 
						|| poi.getType() == Poi.TPoiType.toilet 
						|| poi.getType() == Poi.TPoiType.service
						|| poi.getType() == Poi.TPoiType.parking){
					// Facilities need no request. setPublicFacilities builds their single card
					// locally from the type and the tap position.
					preClickedShopId = "";
					if(mGallery.getVisibility() == View.VISIBLE){
						mGallery.setVisibility(View.GONE); 
					}
					setPublicFacilities(poi.getType(),poi.getX(),poi.getY());
				}
				else if(poi.getType() == Poi.TPoiType.none){
					// A "none" POI is treated like an empty tap, except that it clears the single
					// pop image instead of all pop images and focus.
					preClickedShopId = "";
					if(isShowPromotion){
						if(!shopJsonArray.toString().equals(promotionJsonArray.toString())){
							mGallery.setVisibility(View.GONE);
							shopJsonArray = promotionJsonArray ;
							setGalleryInfo() ;
						}
					}else{
						if(mGallery.getVisibility() == View.VISIBLE){
							mGallery.setVisibility(View.GONE); 
						}
						mMapView.drawPopImage(false, "");
					}
				}else{
					Common.println("poi.getType() == else") ;
				}
			}
		}
	};  
	
	
	/**
	 * Promotion flags keyed by shop id. mapClear empties it and passes it to the map, so stale
	 * promotion markings are cleared.
	 */
	HashMap<Integer, Integer>   mPromotionMap = new HashMap<Integer, Integer>();

	/**
	 * Id of the last merchant whose info was requested. An empty string means none.
	 */
	private String preClickedShopId = "";
	private LoadingDialog mLoadingDlg = null;
	
	final OnMapChangedListener mMapViewMapChangedListener = new OnMapChangedListener() {
		@Override
		public void onFloorChanged(String buildingId, final String floorId) {
			// The header update is posted through mHandler, not done in the listener. floorId must
			// parse as an integer. If no floor matches, the name becomes "" and floorTag keeps its
			// old value.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String strFloorName = "";
					fid = floorId ;
					for (int i = 0; i <mfloorData.length(); i++) {
						JSONObject obj = mfloorData.optJSONObject(i);
						if(obj != null){
							if(obj.optInt("ID") == Integer.valueOf(floorId)){
								strFloorName = obj.optString("Name");
								floorTag = obj.optString("Tag");
								break;
							}
						}
					}
		            	floorname = strFloorName;
		            	mapHeader.setFloorText(floorname);
		            	if(choosePoint)
		            		mapHeaderChoose.setFloorText(floorname);
				}
			});
 		}
		
		@Override
		public void onZoomChanged(float zoomLevel) {
			Log.v("MapActivity", "onZoomChanged: level=" + zoomLevel);
		}
		@Override
		public void onVisibleAreaChanged(RectF mapVisibleArea,
				Rect screenUsedArea) {
			PointF ptMap = new PointF();
			ptMap.x = 10;
			ptMap.y = 10;
		}
	};

	/**
	 * isNav mirrors whether tracking is running. locCount counts fixes since tracking last
	 * started, so only the first fix zooms in.
	 */
	private boolean isNav = false ;
	private int locCount = 0 ;
	class mapLoadListener implements OnMapLoadListener {
		@Override
		public void onMapError(OnMapLoadListener.TMapError error) {
			Common.println("onMapError:"+error);
			mLoadingView.setVisibility(View.GONE);
		}

		@Override
		public void onMapPrepare() {
			mLoadingView.setShowLoading(true);
		}

		/**
		 * Once the floor is drawn, it shows the shop passed in at start and syncs fid with the
		 * floor the map actually loaded.
		 */
		@Override
		public void onMapReady() {
			mLoadingView.setVisibility(View.GONE);
			Common.println("onMapReady");
			if(!sid.equals("0")){
				requestShopInfo(sid+"");
				mMapView.drawPopImage(true, sid + "", R.drawable.ic_map_location_v2);
			}
			if(mMapView != null){
				fid = mMapView.getCurFloor().getId() ;
			}
		}
		
	}
	class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Screen coordinates are rounded to whole pixels for hit testing. A tap on the drawn
			// route jumps to the destination's floor.
			int x = Math.round(e.getX());
			int y = Math.round(e.getY()); 
			mMapView.setClickPoiOnScreen(new Point(x,y));
			mMapView.setRouteClickListener(new Point(x,y), new OnRouteClickListener() {

				@Override
				public void onRouteClick() {


					fid = mChoosedPoint.getFid() ;
					floorname = mChoosedPoint.getFloorName();
					selectFloor(fid , floorname);
				}
			});
			return true;
		}
	}
	
	/**
	 * Fills highlighted areas with the RED resource color read in onActivityCreated. The area's
	 * matrix is applied between save and restore, so its transform does not carry over to later
	 * drawing.
	 */
	class MyAreaDrawer extends DefaultAreaDrawer {
		@Override
		public void drawHighlight(Canvas c, Area area) {
			if (area.isHighlight()) {

				Paint paint = new Paint();
				paint.setColor(RED);
				paint.setStyle(Paint.Style.FILL);
				Matrix m = area.getMatrix();
				if (area.getMatrix() != null) {
					c.save();
					c.concat(m);
					c.drawPath(area.getPath(), paint);
					c.restore();
				} else {
					c.drawPath(area.getPath(), paint);
				}
				
			}
		}

		/**
		 * Merchant and parking areas are filled in the mid-specific color whenever they are
		 * focused. Other types are filled grey, and only when they are also highlighted.
		 */
		@Override
		public void drawFocus(Canvas c, Area area) {
			
			if(area.getType() == Poi.TPoiType.merchant || area.getType() == Poi.TPoiType.parking ){				
				Paint paint = new Paint();
				if(Common.getMid(mActivity).equals("109")){ 
					paint.setColor(Color.rgb(118, 98, 153)); 
				}else{
					paint.setColor(Color.RED);
				}
				paint.setStyle(Paint.Style.FILL);
				Matrix m = area.getMatrix();
				if (area.getMatrix() != null) {
					c.save();
					c.concat(m);
					c.drawPath(area.getPath(), paint);
					c.restore();
				} else {
					c.drawPath(area.getPath(), paint);
				}
			}else{
				if (area.isHighlight()) {
					Paint paint = new Paint();
					paint.setColor(Color.GRAY);
					paint.setStyle(Paint.Style.FILL);
					Matrix m = area.getMatrix();
					if (area.getMatrix() != null) {
						c.save();
						c.concat(m);
						c.drawPath(area.getPath(), paint);
						c.restore();
					} else {
						c.drawPath(area.getPath(), paint);
					}
					
				}
			}
		}

	}

	/**
	 * Called only from onPoiChanged, which passes one of these six facility types, so exactly one
	 * branch sets the name and icon. The result is a single card with no logo, marked as not a
	 * shop. Its coordinates are stored as strings, and its floor name is taken from the header.
	 */
	private void setPublicFacilities(Poi.TPoiType type, float dx, float dy) {
		int id = 0;
		String name = "";
		if (type == Poi.TPoiType.elevator) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_v2_elevator));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));
			id = R.drawable.elevator ;
			name = mStringUtil.getString(R.string.map_fragment_v2_elevator);
		} else if (type == Poi.TPoiType.escalator) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_v2_escalator));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));
			id = R.drawable.ic_staircase ;
			name = mStringUtil.getString(R.string.map_fragment_v2_escalator);
		} else if (type == Poi.TPoiType.stair) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_v2_stairs));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));
			id = R.drawable.ic_stepladder ;
			name = mStringUtil.getString(R.string.map_fragment_v2_stairs);
		} else if (type == Poi.TPoiType.toilet) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_v2_toilet));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));
			id = R.drawable.ic_toilet ;
			name = mStringUtil.getString(R.string.map_fragment_v2_toilet);
		} else if (type == Poi.TPoiType.service) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_v2_infom_desk));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));
			id = R.drawable.ic_service ;
			name = mStringUtil.getString(R.string.map_fragment_v2_infom_desk);
		}else if (type == Poi.TPoiType.parking) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_v2_park_lot));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_v2_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_v2_unknown));
			id = R.drawable.ic_port ;
			name = mStringUtil.getString(R.string.map_fragment_v2_park_lot);
		}
		shopJsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("isShopInfoForMap", false);
			json.put("id",id);
			json.put("hp", false);
			json.put("hg", false);
			json.put("n", name);
			json.put("bn","");
			json.put("dx",dx+"");
			json.put("dy",dy+"");
			json.put("f",floorname);
			json.put("dn","");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		shopJsonArray.put(json);
		setGalleryInfo();

	}

	/**
	 * Lets the host ask whether a card is showing.
	 */
	public boolean checkPopLayer() {
		return mGallery.getVisibility() == View.VISIBLE;
	}

	public void closePopLayer() {
		if(mGallery.getVisibility() == View.VISIBLE){
			mGallery.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false when the back press only closed a visible gallery that had cards. Otherwise it
	 * releases the map, finishes the activity and returns true.
	 */
	public boolean onBackDown() {
		if(mGallery.getVisibility() == View.VISIBLE){
			if(mGallery.getChildCount() > 0){
				mGallery.setVisibility(View.GONE);
				return false ;
			}
		}
		if (mMapView != null) {
			destroy();
		}
		mActivity.finish();
		return true;
	}

	private Activity mActivity;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tracking stops before either result is handled. The branches test resultCode, not
		// requestCode, and both read data without a null check.
		stopNavLocation() ;
		if(resultCode == MapSearchActivity.MAP_SEARCH){
			mapClear();
			Poi.TPoiType type = (Poi.TPoiType) data.getSerializableExtra("type");
			String name = data.getStringExtra("name");
			boolean isPromotion = data.getBooleanExtra("isPromotion", false);
			boolean isShop = data.getBooleanExtra("isShop", false);
			// A shop result switches floors when needed and centers the map on the shop's x/y
			// strings, which must parse as floats. It then requests the shop's card. Setting
			// preClickedShopId stops a tap on that shop from requesting it again.
			if(isShop){
				sid  = data.getStringExtra("sid");
				// This local fid shadows the field, and this.fid is the shown floor.
				String fid = data.getStringExtra("fid");
				String x  = data.getStringExtra("x");
				String y = data.getStringExtra("y");
				if(!this.fid.equals(fid)){
					this.fid = fid ;
					setChoosedFloor(fid);
					mMapView.loadBuilding(mid,fid);
				}
				preClickedShopId = sid;
				mMapView.drawPopImage(true, sid + "", R.drawable.ic_map_location_v2);
				mMapView.moveToScreen(Float.parseFloat(x), Float.parseFloat(y));
				mapHeader.setSearchText(name);
				requestShopInfo(sid);
			}else if(isPromotion){
				requestFloorPromotion() ;
				mapHeader.setSearchText(name);
			}else {
				SearchFocusAndText(type,name);
			}
		}else if(resultCode == StartPathPlanningActivity.PLANNING_CODE){
			// A planning result clears the preset shop. Both point strings must be non-empty
			// before they are parsed into the shared points and a route is requested.
			sid = "0";
			String startStr = data.getStringExtra("start_point");
			String endStr = data.getStringExtra("end_point");
			Common.println("startStr == "+startStr) ; 
			Common.println("endStr == "+endStr) ; 
			if(com.brinotra.map.util.StringUtil.isEmpty(startStr) || com.brinotra.map.util.StringUtil.isEmpty(endStr)){
				return ;
			}
			mStartPoint.setParams(startStr);
			mChoosedPoint.setParams(endStr);
			requestPath(mStartPoint,mChoosedPoint) ;
		}
	}

	private void SearchFocusAndText(Poi.TPoiType type, String name) {
		mapHeader.setSearchText(name);
		mMapView.setPoiFocus(type, true);
	}
	
	/**
	 * Asks for the promotions on the current floor of building mid. Errors are ignored, so nothing
	 * changes on failure.
	 */
	private void requestFloorPromotion() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		params.put("fid", fid);
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_FLOOR_PROMOTIONS,params,new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Common.println("result == "+result) ;
				setPromotionIcons(result) ;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}
	/** 展示商铺促销数据*/
	private void setPromotionIcons(String str) {

		// Only runs when CheckCallback reports 1. Each "sp" entry is renamed in place: sid to id,
		// sn to n, sl to logo and fn to f, with hp and hg as 1 or 0. Positions come from dx/dy,
		// and the first marker is blue. For example, 2 entries give blue then red.
		// promotionJsonArray becomes the same array as shopJsonArray. A missing "sp" throws and
		// shows the failure toast.
		try {
			JSONObject jsonObj = new JSONObject(str);
			int m = CheckCallback.checkHttpResult(mActivity,jsonObj);
			if (m == 1) {
				JSONArray jsonArray = jsonObj.getJSONArray("sp");
				shopJsonArray = new JSONArray() ;
				if(jsonArray != null && jsonArray.length() > 0){
					iconIds = new int[jsonArray.length()];
					this.truePoints = new PointF[jsonArray.length()]; 
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject j = jsonArray.optJSONObject(i);
						j.put("isShopInfoForMap", true);
						j.put("id", j.optString("sid"));
						j.put("n", j.optString("sn"));
						j.put("logo", j.optString("sl"));
						j.put("f", j.optString("fn"));
						j.put("hp", j.optBoolean("hp") ? 1 : 0);
						j.put("hg", j.optBoolean("hg") ? 1 : 0);
						shopJsonArray.put(jsonArray.optJSONObject(i).put("isShopInfoForMap", true));
						PointF pt=new PointF();
						pt.x = (float) j.optDouble("dx");
						pt.y = (float) j.optDouble("dy");
						truePoints[i] = pt ;
						if(i == 0){
							iconIds[i] = R.drawable.ic_map_pop_blue;
						}else {
							iconIds[i] = R.drawable.ic_map_pop_red;
						}
					}
					mMapView.drawPeer(truePoints, iconIds, fid, true) ;
					Common.println("重构的shopJsonArray == "+shopJsonArray) ;
					promotionJsonArray = shopJsonArray ;
					setGalleryInfo() ;
					isShowPromotion = true ;
				}else{
					Toast.makeText(mActivity, R.string.map_fragment_v2_no_promotion, Toast.LENGTH_SHORT).show();
				}

			}
		} catch (JSONException e) {
			Toast.makeText(mActivity, R.string.map_fragment_v2_get_promotion_shop_failed, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private void parsePromotions(JSONArray jarray) {
		if(jarray != null){
			for (int i = 0; i <jarray.length() ; i++) {
				try {
					JSONObject obj = jarray.getJSONObject(i);
					int id = obj.getInt("sid");
					int tt = obj.getInt("tt");
					mPromotionMap.put(id, tt);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Parallel arrays: marker i is at truePoints[i] and matches gallery card i.
	 */
	private int[] iconIds ;
	private PointF[] truePoints ;
	
	/**
	 * Shows a cancelable loading dialog, hides the gallery and posts both endpoints. When both
	 * floor ids are present they must be integers. A gap of at least 4 floors asks for
	 * elevator-first, anything less for escalator-first, and a missing id for the default. For
	 * example, floors "1" and "6" give a gap of 5, so the mode is "2". A failed request only
	 * closes the dialog.
	 */
	public void requestPath(MapPoint startPoint, MapPoint stopPoint) {
		mLoadingDlg  = new LoadingDialog();
        if(!mActivity.isFinishing())
        	mLoadingDlg.progressDialogShowIsCancelable(mActivity, mStringUtil.getString(R.string.map_fragment_v2_getting_path_data), new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		mLoadingDlg.progressDialogDismiss();
	        	}
	        });
        if(mGallery.getVisibility() == View.VISIBLE){
			mGallery.setVisibility(View.GONE);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fpfid", startPoint.getFid()+"");		
		params.put("fpx", startPoint.getX()+"");		
		params.put("fpy", startPoint.getY()+"");		
		params.put("tpfid", stopPoint.getFid()+"");		
		params.put("tpx", stopPoint.getX()+"");		
		params.put("tpy", stopPoint.getY()+"");		
		String choose = DEFAULT_FIRST ;
		if(!TextUtils.isEmpty(startPoint.getFid()) && !TextUtils.isEmpty(stopPoint.getFid())){
			if(Math.abs(Integer.parseInt(startPoint.getFid()) - Integer.parseInt(stopPoint.getFid())) >= 4){
				choose = ELEVATOR_FIRST;
			}else{
				choose = ESCALATOR_FIRST ;
			}
		}else {
			choose = DEFAULT_FIRST ;
		}
		params.put("rm", choose+"");		
		Common.println("choose: " + choose); 
		String str = "电梯" ;
		if(choose.equals(ELEVATOR_FIRST)){
			str = "电梯" ;
		}else if(choose.equals(ESCALATOR_FIRST)){
			str = "扶梯" ;
		}
		String s = "乘坐"+str+"至"+stopPoint.getFloorName() ;
		WebAPI.getInstance(mActivity).requestPost(Constant.ROUTE_DATA,params,new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Common.println("result=====: "+result);
				if(mLoadingDlg != null && !mActivity.isFinishing()){
					mLoadingDlg.progressDialogClose();
				}
				setPathInfo(result) ;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(mLoadingDlg != null && !mActivity.isFinishing()){
					mLoadingDlg.progressDialogClose();
				}
			}
		});

	}
	/**
	 * Needs CheckCallback to report 1 and a "gs" array. It builds the floor switcher, moves to the
	 * start floor if a ready map shows another floor, enters navigation mode, draws the path and
	 * starts tracking. A missing "gs" shows the floor failure toast.
	 */
	public void setPathInfo(String str) {

		try {
			JSONObject jsonObj = new JSONObject(str);
			int m = CheckCallback.checkHttpResult(mActivity,jsonObj);
			if (m == 1) {
				JSONArray lineArray = jsonObj.getJSONArray("gs");
				if(lineArray != null && mMapView != null&& mStartPoint != null){
					getGSlist(lineArray);
					if(mMapView.isMapReady()){ 
						if(!fid.equals(mStartPoint.getFid()+"")){ 
							mMapView.loadMap(mStartPoint.getFid());
							fid = mStartPoint.getFid() ;
							setChoosedFloor(fid);
						}
					} 
					isNavgationOn = true ;
					mMapView.setPath(lineArray, new PointF(mStartPoint.getX(),mStartPoint.getY()),new PointF(mChoosedPoint.getX(),mChoosedPoint.getY()) );
					requestNavLocation();
				}else{
					return ;
				}
			}
		} catch (JSONException e) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.map_fragment_v2_get_floor_failed), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Collects each segment's FloorID, removes duplicates while keeping order and maps the ids
	 * onto mfloorData. For example, segments on floors 3, 3 and 1 give switcher entries 3 and 1.
	 * If the floor list has not arrived, the switcher is empty. INVISIBLE keeps the header's
	 * layout space while the switcher covers it.
	 */
	private void getGSlist(JSONArray lineArray) {
		mGSfloorData = new JSONArray();
		floorSwitch.setVisibility(View.VISIBLE);
		mapHeader.setVisibility(View.INVISIBLE);
		floorSwitch.removeFloorView();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < lineArray.length(); i++) {
			list.add(lineArray.optJSONObject(i).optString("FloorID"));
		}
		list = Common.removeDuplicateWithOrder(list);
		if(mfloorData != null  && mfloorData.length() > 0){
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < mfloorData.length() ; j++) {
					if(list.get(i).equals(mfloorData.optJSONObject(j).optString("ID"))){
						mGSfloorData.put(mfloorData.optJSONObject(j));
					}
				}
			}
		}
		floorSwitch.init(mGSfloorData, new FloorSwitchView.OnFloorClickListener() {
			@Override
			public void onFloorClick(String mfid, String fName) {
				// Picking a floor in the switcher loads it and sets the location icon to its find
				// state.
				fid = mfid ;
				setChoosedFloor(fid);
				mMapView.loadMap(fid) ;
				mapMyLocation.setImageResource(R.drawable.ic_map_location_find);
			}

			@Override
			public void onCloseClick() {
				// Closing the switcher ends navigation. It stops tracking, removes the path,
				// restores the header and clears the destination. Resetting isNavgationOn lets POI
				// taps work again.
				stopNavLocation();
				mMapView.clearPath();
				floorSwitch.setVisibility(View.GONE);
				mapHeader.setVisibility(View.VISIBLE);
				mChoosedPoint.clean();
				isNavgationOn = false ;
			}
		});
		floorSwitch.startAnimation(mShowAction);
	}
	/**
	 * Sends no parameters. Only a response whose "m" is 1 is used. floorJson keeps the whole
	 * response for the picker, and the "d" entries are appended to mfloorData. On any failure
	 * floorJson stays null, and the picker then shows a toast.
	 */
	private void requestMallFloorList() {
		HashMap<String, String> params = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLFLOORLIST,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						boolean success = true ;
						Common.println("floor: " + result);
						JSONObject jObj;
						try {
							jObj = new JSONObject(result);
							if(jObj.getInt("m") != 1){
								success = false ;
							}
							if(success){
								floorJson = new JSONObject(result);
								JSONArray listData = jObj.getJSONArray("d");
								// The server's default floor is passed on, but setChoosedFloor
								// only uses it when fid is empty.
								String mDefaultFloor = jObj.getString("fid");
								if (listData.length() > 0) {
									for (int i = 0; i < listData.length(); i++) {
										mfloorData.put(listData.get(i));
									}
									setChoosedFloor(mDefaultFloor);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}
	/**
	 * Sets the header name and tag for the current floor. defF, and then "0", fill in only when
	 * fid is empty. If no floor matches, the previous name stays.
	 */
	private void setChoosedFloor(String defF) {
		JSONObject obj ;
		String choosedF = fid ;
		if(com.brinotra.map.util.StringUtil.isEmpty(fid)){
			choosedF = defF ;
			fid = defF ;
			if(com.brinotra.map.util.StringUtil.isEmpty(defF)){
				choosedF = "0";
				fid = "0";
			}
		}
		for(int i = 0;i<mfloorData.length();++i){
			obj = mfloorData.optJSONObject(i);
			String f = obj.optString("ID");
			if(choosedF.equals(f)){
				floorname = obj.optString("Name");
				floorTag = obj.optString("Tag");
				mapHeader.setFloorText(floorname);
				if(choosePoint)
					mapHeaderChoose.setFloorText(floorname);
				break ;
			}
		}
	}

	/** 请求商铺基本信息*/
	private void requestShopInfo(String sid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_SHOPBASEINFO_V2,params,new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				setShopBaseInfo(result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}
	/** 展示商铺基本信息*/
	public void setShopBaseInfo(String str) {

		try {
			JSONObject jsonObj = new JSONObject(str);
			int m = CheckCallback.checkHttpResult(mActivity,jsonObj);
			if (m == 1) {
				shopJsonArray = new JSONArray();
				JSONObject jsonDObj = jsonObj.getJSONObject("d").put("isShopInfoForMap", true);
				shopJsonArray.put(jsonDObj);
				setGalleryInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Needs the floor list to have loaded. Picking a different floor clears search and promotion
	 * state, resets the preset shop and the double-tap guard, and loads that floor. Picking the
	 * same floor only stops tracking.
	 */
	private void showPickerDialog() throws JSONException {
		if(floorJson == null || floorJson.toString().equals("{}")){
			Toast.makeText(mActivity, R.string.map_fragment_v2_floor_info_failed, Toast.LENGTH_LONG).show();
			return;
		}
		floorUtil = new FloorUtil(mActivity);
		floorUtil.pickerDialog(floorJson, fid, floorname + " " + floorTag, new FloorUtil.OnItemChangeListener() {
			
			@Override
			public void onClick(JSONObject jsonObject) {
				stopNavLocation();
				Common.println("jsonObject:"+jsonObject) ;
				if(!fid.equals(jsonObject.optString("ID"))){
					fid = jsonObject.optString("ID");
					mapClear() ;
					sid = "0";
					preClickedShopId = "";
					floorname = jsonObject.optString("Name");
					selectFloor(fid , floorname) ;
					if(mGallery.getVisibility() == View.VISIBLE){
						mGallery.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onChange(String floorName) {
			}
		});

	}

	/**
	 * The fid parameter shadows the field. An empty id only updates the header text. While the
	 * route switcher is showing, its highlighted entry follows the floor by matching the id's
	 * index in mGSfloorData.
	 */
	private void selectFloor(String fid, String floorname) {
		mapHeader.setFloorText(floorname);
		if (!TextUtils.isEmpty(fid)) {
			mMapView.loadMap(fid);
		}
			if(choosePoint)
				mapHeaderChoose.setFloorText(floorname);
			if(floorSwitch.getVisibility() == View.VISIBLE){
				for (int i = 0; i < mGSfloorData.length(); i++) {
					if(fid.equals(mGSfloorData.optJSONObject(i).optString("ID"))){
						floorSwitch.setFloorSwitch(i,mGSfloorData.optJSONObject(i).optString("Name"));;
					}
				}
			}
	}
	/**
	 * Every indoor fix sets fid to the fix's floor and draws the position. The floor name is
	 * looked up only among route floors, so outside a route the header keeps its old name. The
	 * first fix after each start zooms in once. Non-indoor fixes are ignored.
	 */
	private void requestNavLocation(){
		isNav = true;
		mapMyLocation.setImageResource(R.drawable.ic_map_location_my); 
		NavLocation.getInstance(mActivity).requestNavLocation(new NavLocation.NavLocationListener() {
			@Override
			public void onNavLocation(boolean isIndoor, LocInfo mLocationInfo) {
				if(isIndoor){
					fid =  mLocationInfo.getFid()+"" ;
                    for (int i = 0; i < mGSfloorData.length(); i++) {
                        if(fid.equals(mGSfloorData.optJSONObject(i).optString("ID"))){
                            floorname = mGSfloorData.optJSONObject(i).optString("Name");
                        }
                    }
					mapHeader.setFloorText(floorname);
					if(choosePoint)
						mapHeaderChoose.setFloorText(floorname);
					NavLocation.getInstance(mActivity).drawImage(mMapView,mLocationInfo);
					if(locCount == 0){
						mMapView.zoomIn();
					}
					locCount ++ ;
				}
			}
		});
	}
	/**
	 * Resetting locCount makes the next tracking start zoom in again.
	 */
	private void stopNavLocation() {
		locCount = 0 ;
		isNav = false;
		mapMyLocation.setImageResource(R.drawable.ic_map_location_find);
		NavLocation.getInstance(mActivity).stopLocation();
	}
}
