/*
 * Renders an indoor building map on a SurfaceView and drives its loading, touch input and overlay
 * drawing. Loading is a small state machine: loadMap records the mall and floor, mapPrepare gets
 * the building JSON from the network or a disk cache, buildingReqady parses it, mapSvgLoading
 * picks the floor's SVG file name, getMapSvg fetches or reads that SVG, and mapSvgReady hands it
 * to MapData and raises the ready flag. Background tasks and network callbacks report back by
 * posting message codes to mMapLoadHandler, which turns each code into the next state. A
 * MapDrawThread is started when the surface is created and stopped when it goes away. draw paints
 * the SVG and then each overlay whose flags and values the public setters have stored. Gestures
 * pan, fling and pinch-zoom by shifting or rescaling MapData's visible area.
 */
package com.brinotra.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.brinotra.map.base.SurfaceViewEx;
import com.brinotra.map.bean.Building;
import com.brinotra.map.bean.Floor;
import com.brinotra.map.bean.IconData;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.bean.Poi.TPoiType;
import com.brinotra.map.bean.location.MapLocation;
import com.brinotra.map.bean.map.RoutePoint;
import com.brinotra.map.bean.map.gesture.MultiTouchDetector;
import com.brinotra.map.config.AppContext;
import com.brinotra.map.config.Config;
import com.brinotra.map.helper.JsonHelper;
import com.brinotra.map.interfaces.IAreaDrawer;
import com.brinotra.map.interfaces.OnMapChangedListener;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.interfaces.OnMapLoadListener.TMapError;
import com.brinotra.map.interfaces.OnPoiChangedListener;
import com.brinotra.map.interfaces.OnRouteClickListener;
import com.brinotra.map.interfaces.OnZoomChangedListener;
import com.brinotra.map.svg.Area;
import com.brinotra.map.svg.SVG;
import com.brinotra.map.svg.SVGParser;
import com.brinotra.map.svg.SpSVG;
import com.brinotra.map.util.CacheUtil;
import com.brinotra.map.util.Common;
import com.brinotra.map.util.FileUtil;
import com.brinotra.map.util.MilliUtil;
import com.brinotra.map.util.StringUtil;
import com.brinotra.map.util.Utils;
import com.brinotra.map.util.WebAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是我们自定义的类
 */
public class MapView extends SurfaceViewEx implements SurfaceHolder.Callback {

	/** Log Tag */
	private static final String TAG = MapView.class.getSimpleName();

	/** 默认off线地图的margin-Bot 度量是dp */
	private static final int DEFAULT_MARGIN_BOTTOM = 45;

	// ---------------------------------------------------------------
	private static final int KMapWhatMapSvgReady = 0;
	/**
	 * Together with KMapWhatMapSvgReady above, these are the what codes that mMapLoadHandler's
	 * switch turns into map states. Any other code is ignored by that switch.
	 */
	private static final int KMapWhatError = 1;
	private static final int KMapWhatLoadingMapSvg = 2;
	private static final int KBuildingReqady = 3;
	/**
	 * Floor id used when loadBuilding is given no floor, when verifyFloorId finds no matching
	 * floor, and when mapSvgReady has no current floor id.
	 */
	private static final String KFloorIdDefault = "0";

	/**
	 * Age after which cached building JSON or SVG data counts as stale. needUpdate compares it
	 * with the last save time stored in SpSVG under the matching key.
	 */
	private static final long KMapUpdateInterval = MilliUtil.minutes(3);
	// ---------------------------------------------------------------

	private enum TMapState {
		/** 未知 */
		EUnKnow,
		/** 各项初始化 */
		EPrepare,
		/** 正在读svg数据 */
		ELoadingMapSvg,
		/** 已读完svg数据 */
		EMapSvgReady,
		/** 已经读完建筑物信息 */
		EBuildingReqady,
		/** 出现错误 */
		EError,
		/** 终了 */
		EEnd
	}

	private SurfaceHolder mHolder;
	private MapDrawThread mMapDrawThread;
	/**
	 * Set false at the start of mapSvgLoading and true only at the end of mapSvgReady. Many public
	 * operations return early while it is false, so a floor switch briefly disables panning,
	 * zooming and clicks.
	 */
	private boolean mIsMapReady;

	// 地图显示的建筑物id
	private String mMallId;
	// 地图特定显示的楼层
	private String mCurrFloorId;
	/**
	 * Poi to focus once the next load finishes. loadMap stores it after the preparation step has
	 * started, and mapSvgReady clears it.
	 */
	private String mFocusPoiId = null;

	/**
	 * Cache key and URL suffix for the current floor's SVG, built by getSvgFileName as mall id,
	 * underscore, floor id. For example, mall 12 and floor 3 give 12_3.
	 */
	private String mSvgFileName = "";
	// ---------------------------------------------------------------
	// 建筑物信息
	private Building mBuilding;
	private OnMapChangedListener mOnMapChangedListener = null;
	private OnPoiChangedListener mOnPoiChangedListener = null;
	private OnRouteClickListener mOnRouteClickListener = null;
	private OnMapLoadListener mOnMapLoadListener = null;
	/**
	 * True once the building JSON has been parsed. loadMap and loadBuildingByUrl clear it when the
	 * mall changes, so mapPrepare refetches the building; on the same mall, floor switches go
	 * straight to SVG loading.
	 */
	private boolean mIsBuildingReady = false;
	// svg文件的信息
	private SVG mSvgMap = null;
	/**
	 * Reason handed to onMapError by mapError. It is set just before each KMapWhatError message is
	 * posted.
	 */
	private OnMapLoadListener.TMapError mMapError = OnMapLoadListener.TMapError.ENone;

	/**
	 * Highlight requests keyed by floor id. A request is applied at once only on the current floor
	 * while the map is ready. setClickPoiOnScreen reads these maps to tell the listener whether a
	 * clicked poi is highlighted.
	 */
	private HashMap<String, String[]> mMapAreaHighlightByNames = new HashMap<String, String[]>();
	private HashMap<String, String[]> mMapAreaHighlightByIds = new HashMap<String, String[]>();

	private boolean mIsLoadCommenIconSucceed = false;

	// 显示数据
	private MapData mMapData;

	/**
	 * When set, mapSvgReady opens the map on this location's floor instead of mCurrFloorId.
	 */
	private MapLocation mLocIndoor;

	// 导航的位置在地图上的显示数据
	private MapLocation mNavLocationOnMap = null;

	// 定位的位置在地图上的显示数据
	private MapLocation mSingleLocationOnMap = null;

	private boolean isChanged = false;
	// 定位的地点的Icon
	private Bitmap mBmpLocation;

	/**
	 * Only while this is true does draw call drawPoiFocusArea, which pins every area of
	 * mFocusPoiType.
	 */
	private boolean markPublic = false;
	public Poi.TPoiType mFocusPoiType = TPoiType.none;

	// 画小红点
	private PointF mPointMark;
	/**
	 * Pin bitmap and map-space position used by mark. draw shows the pin only while mShowMark is
	 * set and a bitmap has been given through setMarkBmpById.
	 */
	private Bitmap mBmpMark;
	private boolean mShowMark;

	/**
	 * Icons to draw, keyed by drawable resource id, so each resource appears at most once. The
	 * drawIcon setters create the map on first use, and drawing skips entries whose fid is not the
	 * current floor.
	 */
	private Map<Integer, IconData> ptMap = null;

	// 画点旁边的文字信息
	private Bitmap mTextPointBmp;

	// 画同行者的位置
	private boolean mDrawPeer = false;
	/**
	 * Peer positions and their icon resource ids, matched by index. They are drawn only while
	 * mDrawPeer is set, the array is not empty, and mPeerFid equals the current floor id.
	 */
	private PointF[] mPeerPts;
	private int[] mPeerResIds;
	private String mPeerFid;

	// 画同行者的当前位置
	private PointF mPeerCurLoc;
	/**
	 * Icon for the single peer location. drawPeerCurLocation draws that point on whatever floor is
	 * shown, and a null point or (0,0) hides it.
	 */
	private int mPeerCurResId;
	private String mPeerFid2;

	/**
	 * draw rotates the compass by 90 minus this value truncated to an int. For example, a heading
	 * of 30.7 gives 90 - 30 = 60 degrees.
	 */
	private double mBuildMos;//馆指南针旋转的角度
	
	// 与thread有关的参数
	private AnimateThread mAnimatedDraggingThread;
	/**
	 * Optional URL overrides, where an empty string means the AppContext default is used.
	 * getMapSvg clears svgMapUrl after reading it, so an SVG override applies to one load only.
	 * budingUrl stays in effect for later building fetches.
	 */
	private String budingUrl = "";
	private String svgMapUrl = "";
	/**
	 * Raw SVG text from the network. getSvg's callback stores it here, and SaveSvgAsyncTask reads
	 * it.
	 */
	private String svgString = "";

	// 是否在搜索地点后进行画金黄色泡泡操作
	private boolean mDrawPop = false;
	private String[] mDrawPopSids;
	/**
	 * Drawable for the search pins. -1 selects the default location icon.
	 */
	private int popImage = -1;

	/**
	 * Drawable drawn centred while no SVG is loaded. 0 means only the background colour is filled.
	 */
	private int mPicLoadingMap;
	private IAreaDrawer mAreaDrawer = null;

	// ---------------------------------------------------------------

	// ---------------------------------------------------------------
	// 画路径
	private boolean mDrawPath = false;
	/**
	 * Parsed per-floor route legs for drawPathPoints. The JSONArray-plus-endpoints overload of
	 * setPath sets it, and the other two overloads null it.
	 */
	private PathData mPathData = null;

	private PointF mStartPointF;
	private PointF mStopPointF;

	private int mBmpOnSale;
	
	/**
	 * Set by the two setPath overloads that build no PathData. It makes drawPathOnMap draw plain
	 * segments through drawPathPointsTest.
	 */
	private boolean isMagneticTest = false;
	
	//是否添加蓝牙点
	private boolean isScanBeaconInfo = false;
	//蓝牙点坐标值
	private JSONArray scanBeaconArray = null;
	//显示的消息提示
	private String message = "";
	//是否添加AP点
	private boolean isScanAPInfo = false;
	//AP点坐标值
	private JSONArray scanApArray = null;
	//是否惯导提示点
	private boolean isInertial = false;
	//惯导点的坐标值
	private float inertialX = 0;
	/**
	 * Map-space position of the inertial marker. It is drawn while isInertial is set, with message
	 * printed beside it.
	 */
	private float inertialY = 0;
	//是否显示角度
	private boolean isAngle = false;
	//角度值
	private float angle = 0;
	//是否显示定位点
	private boolean isLoc = false;
	//定位点
	private float locX = 0;
	/**
	 * Map-space position of the location marker drawn while isLoc is set. locFid is only printed
	 * as text; the point is not filtered by floor.
	 */
	private float locY = 0;
	//定位楼层
	private String locFid = "";
	
	//是否显示导航点
	private boolean isNav = false;
	//导航点
	private float navX = 0;
	/**
	 * Map-space position of the navigation marker drawn while isNav is set, on whatever floor is
	 * shown.
	 */
	private float navY = 0;

	// ---------------------------------------------------------------

	public static boolean isOperated = false;
	/**
	 * Display density shared by all instances, used to scale dp margins and text sizes. For
	 * example, the 45 dp bottom margin becomes 90 px at density 2.0.
	 */
	static float mDensity = 1.0f;

	private final String KSvgFileNameSplit = "_";
	/**
	 * Created in init without an explicit Looper, so it binds to the creating thread's Looper.
	 * Every load state change runs on that thread, even when the message comes from AsyncTask
	 * background work.
	 */
	private Handler mMapLoadHandler;
	/**
	 * Text drawn in a rounded box above each floor-change point. When it is empty, the change icon
	 * also switches to the generic one.
	 */
	private String routeAlertText = "";
	/**
	 * drawPathPoints compares routeFirst with these codes to choose the floor-change icon: 2 gives
	 * elevator, 3 escalator, 4 stairs. The default 1 matches none of them and keeps the elevator
	 * icon.
	 */
	private String ELEVATOR_FIRST = "2";
	private String ESCALATOR_FIRST = "3";
	private String STAIRS_FIRST = "4";

	private String routeFirst = "1";

	private boolean mDrawPromotion = false;
	/**
	 * Promotion icons keyed by poi id. Each value is passed to choosePromotionBmp, which returns
	 * one icon for every type.
	 */
	private HashMap<Integer, Integer> mPromotionMap = null;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reads the default display's metrics and keeps only their density in the shared mDensity,
	 * which later dp and text sizes are multiplied by.
	 */
	public void getPhoneScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mDensity = outMetrics.density;

	}

	/**
	 * Replaces the layout params with match-parent params made for a RelativeLayout parent. The
	 * bottom margin is DEFAULT_MARGIN_BOTTOM dp converted with mDensity when the offline map
	 * shows, and zero otherwise.
	 */
	public void setMargin(boolean showOfflineMap) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		int marginBot = showOfflineMap ? (int) (DEFAULT_MARGIN_BOTTOM * mDensity)
				: 0;
		layoutParams.setMargins(0, 0, 0, marginBot);
		setLayoutParams(layoutParams);
	}

	/**
	 * Wires up the surface callback, touch handling, default area drawer and load handler.
	 * getPhoneScreenWidth runs first so mDensity is set before anything is sized with it.
	 */
	@Override
	protected void init() {
		
		getPhoneScreenWidth();
		mHolder = getHolder();
		mHolder.addCallback(this);

		setFocusable(true);
		setFocusableInTouchMode(true);
		setLongClickable(true);
		super.setOnTouchListener(new InnerTouchListener());
		mAnimatedDraggingThread = new AnimateThread(this);
		mTextPointBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_textpoint_blue_2x);
		mAreaDrawer = new DefaultAreaDrawer();
		
		mMapLoadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Maps each posted code to its state. mapPrepare is also reached directly from
				// handleBuildingJsonReady, without going through this handler.
				switch (msg.what) {
				case KMapWhatMapSvgReady:
					setMapState(TMapState.EMapSvgReady);
					break;

				case KMapWhatError:
					setMapState(TMapState.EError);
					break;

				case KMapWhatLoadingMapSvg:
					setMapState(TMapState.ELoadingMapSvg);
					break;
				case KBuildingReqady:
					setMapState(TMapState.EBuildingReqady);
					break;
				}
			}
		};
	}

	/**
	 * Recomputes MapData's screen area for the new surface size. Before the first map load
	 * mMapData is null, and mapSvgReady later passes getWidth and getHeight to changeMap.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (mMapData != null)
			mMapData.calcScreenAreaAndRate(width, height);
	}

	// 开始画地图
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface gets a fresh draw thread. surfaceDestroyed, destroyed and pause all
		// stop it with setRunState(false) and drop the reference.
		mMapDrawThread = new MapDrawThread(mHolder, this);
		mMapDrawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mMapDrawThread != null) {
			mMapDrawThread.setRunState(false);
			mMapDrawThread = null;
		}
	}

	
	public void destroyed() {
		if (mMapDrawThread != null) {
			mMapDrawThread.setRunState(false);
			mMapDrawThread = null;
		}
	}

	
	public void pause() {
		if (mMapDrawThread != null) {
			mMapDrawThread.setRunState(false);
			mMapDrawThread = null;
		}
	}

	/**
	 * Pairs with pause: pause stops and drops the draw thread, and this creates and starts a new
	 * one on the saved holder.
	 */
	public void restart() {
		mMapDrawThread = new MapDrawThread(mHolder, this);
		mMapDrawThread.start();
		Common.println(TAG, "调用MapView的restart方法");
	}

	/**
	 * Runs the step for each state. EUnKnow and EEnd have no branch, so passing them does nothing.
	 */
	private void setMapState(TMapState state) {
		switch (state) {
		case EPrepare:
			mapPrepare();
			break;
		case ELoadingMapSvg:
			mapSvgLoading();
			break;
		case EMapSvgReady:
			mapSvgReady();
			break;
		case EError:
			mapError();
			break;
		case EBuildingReqady:
			buildingReqady();
			break;
		}
	}

	/***
	 * 根据建筑物ID加载相应的地图信息
	 * 
	 * @param mallId
	 *            建筑物ID
	 */
	public void loadBuilding(String mallId) {
		loadBuilding(mallId, KFloorIdDefault);
	}

	/**
	 * When set, the inner gesture listener hands down, show-press, single-tap, double-tap and
	 * long-press events to it instead of handling them itself. Fling and scroll are always handled
	 * by this view.
	 */
	private GestureDetector.SimpleOnGestureListener mListenerOnGesture;

	public void setOnGestureListener(
			GestureDetector.SimpleOnGestureListener onGesture) {
		mListenerOnGesture = onGesture;
	}

	/**
	 * 设置用户当前的位置icon
	 * 
	 * @param resId
	 */
	public void setLocationIconResId(int resId) {
		mBmpLocation = BitmapFactory.decodeResource(getResources(), resId);
	}

	/**
	 * 地图是否已经准备好
	 * 
	 * @return
	 */
	public boolean isMapReady() {
		return mIsMapReady;
	}

	/**
	 * 获取当前楼层的信息
	 * 
	 * @return
	 */

	public Floor getCurFloor() {
		// mMapData stays null until the first SVG is ready, so this needs a completed load.
		return mMapData.getCurrFloor();
	}

	// 开始导航
	void setMapPoint(PointF point) {
		if (!isMapReady()){
			return;
		}

		// Acts only when bit 0x01 of MapData's mode is set. The animator then either steps along
		// the route on a thread or recentres once, depending on Config.RoutingMode.
		if ((mMapData.getMode() & 0x01) != 0) {
			mAnimatedDraggingThread.startRouting(point);
		}
	}

	/**
	 * 根据建筑物ID加载相应的地图信息
	 * 
	 * @param mallId
	 *            建筑物ID
	 * @param floorId
	 *            楼层ID：如果设置为null，则取默认楼层ID: 0
	 */
	public void loadBuilding(String mallId, String floorId) {
		loadMap(mallId, floorId);
	}

	/***
	 * 加载制高面层的地图
	 * 
	 * @param floorId
	 *            楼层id
	 */

	public void loadMap(String floorId) {
		loadMap(mMallId, floorId);
	}

	/***
	 * 加载制高面层的地图
	 * 
	 * @param mallid
	 *            建筑物ID
	 * @param floorId
	 *            楼层ID
	 */
	public void loadMap(String mallid, String floorId) {
		loadMap(mallid, floorId, null);
	}

	/***
	 * 加载制高面层地图上相应的生活服务点
	 * 
	 * @param mallId
	 *            建筑物ID
	 * @param floorId
	 *            楼层ID
	 * @param pointId
	 *            生活服务点id
	 */
	public void loadMap(String mallId, String floorId, String pointId) {
		// Loading the same mall and floor again once that map is ready is ignored, so no fresh
		// load starts and the pointId passed in is not applied.
		if (isMall(mallId) && isFloor(floorId) && isMapReady()) {
			return;
		}
		// 清除小红点
		clearMark();
		// Changing mall forces mapPrepare to fetch the building JSON again. Staying in the same
		// mall reuses mBuilding.
		if (!isMall(mallId)) {
			mIsBuildingReady = false;
		}
		this.mCurrFloorId = floorId;
		mMallId = mallId;
		// An empty mall id is not passed on to AppContext.
		if (!TextUtils.isEmpty(mMallId)) {
			AppContext.getInstance().setMid(mMallId);
		}
		// EPrepare runs synchronously, possibly into SVG loading when the building is already
		// parsed. mFocusPoiId is still set before mapSvgReady, because the SVG only becomes ready
		// through a posted message.
		setMapState(TMapState.EPrepare);
		mFocusPoiId = pointId;
	}

	/**
	 * Both checks treat an empty stored id as no match, so the very first load never returns
	 * early.
	 */
	private boolean isFloor(String floorId) {
		return !TextUtils.isEmpty(mCurrFloorId)
				&& mCurrFloorId.equals(floorId);
	}

	private boolean isMall(String mallId) {
		return !TextUtils.isEmpty(mMallId) && mMallId.equals(mallId);
	}

	/***
	 * 标出地图上包含某一个类型的poi
	 * 
	 * @param type
	 *            提单数据类型 KPoiTypeWC---KPoiTypeAll
	 */

	public void setPoiFocus(TPoiType type, boolean isPublic) {
		mFocusPoiType = type;
		markPublic = isPublic;
	}

	/**
	 * Pins every SVG area whose type equals mFocusPoiType. Each pin sits at the area's cxy point,
	 * or at its bounds centre when cxy is (0,0), and is drawn centred half its height above that
	 * point.
	 */
	private void drawPoiFocusArea(Canvas canvas) {
		if (!markPublic || mFocusPoiType == TPoiType.none)
			return;

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_location);
		for (Area area : mMapData.getSvg().getAreas()) {
			if (mFocusPoiType == area.getType()) {
				PointF centerPt = new PointF();
				if (!area.getCxy().equals(0f, 0f)) {
					centerPt.x = area.getCxy().x;
					centerPt.y = area.getCxy().y;
				} else {
					centerPt.x = area.getBounds().centerX();
					centerPt.y = area.getBounds().centerY();
				}
				Point p = MapUtil.mapPointToScreen(getMapVisibleArea(),
						getViewUsedArea(), centerPt);
				MapUtil.drawImageCenter(bmp, canvas, p.x,
						p.y - bmp.getHeight() / 2, 0);
			}
		}
	}

	/**
	 * 标出地图上包含某一个类型的poi
	 * 
	 * @param types
	 *            :各个数据类型 KPoiTypeWC---KPoiTypeAll
	 */
	private void setPoisFocusByType(TPoiType[] types) {
		// Quietly does nothing before the map is ready; an error from the SVG is printed and
		// otherwise ignored.
		if (!isMapReady())
			return;
		try {
			this.mMapData.getSvg().setAreaFocusByType(types);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 清除地图上标出的poi点
	 */
	public void clearPoiFocus() {
		// mMapData must exist, so this is only valid after a map has loaded.
		mMapData.getSvg().clearAllFocus();
	}

	/***
	 * 标出地图上指定的的poi点
	 * 
	 * @param poiId
	 *            poi id
	 */
	public void setPoiFocusById(String poiId) {
		// Resolves the poi through the current floor of the building to its SVG area id. A poi not
		// on that floor is ignored, and mFocusPoiId keeps its previous value.
		if (StringUtil.isEmpty(poiId)||!isMapReady()){
			return;
		}

		Floor curFloor = mBuilding.getFloor(mCurrFloorId);
		if (curFloor.hasPoi(poiId)) {
			Poi poi = curFloor.getPoi(poiId);
			this.mMapData.getSvg().setAreaFocusById(
					new String[] { poi.getMapAreaId() });
			mFocusPoiId = poiId;
		}
	}

	/**
	 * Scans every area of the loaded SVG. When several ids match, the last one wins, and no match
	 * or no SVG yields (0,0). The point is cxy unless that is (0,0), in which case the bounds
	 * centre is used.
	 */
	public PointF getPointById(String id) {
		PointF newPtF = new PointF(0, 0);
		if (mSvgMap != null) {
			for (Area rec : mSvgMap.getAreas()) {
				if (id.equals(rec.getId())) {
					if (!rec.getCxy().equals(0, 0)) {
						newPtF.x = rec.getCxy().x;
						newPtF.y = rec.getCxy().y;
					} else {
						newPtF.x = rec.getBounds().centerX();
						newPtF.y = rec.getBounds().centerY();
					}
				}
			}

		}
		return newPtF;

	}

	/**
	 * Matches areas by name, and only when fid equals the current floor id; otherwise the result
	 * is (0,0). It follows the same last-match and cxy rules as getPointById.
	 */
	public PointF getPointByNameAndFid(String id, String fid) {
		PointF newPtF = new PointF(0, 0);
		if (mSvgMap != null) {
			for (Area rec : mSvgMap.getAreas()) {
				if (fid.equals(mCurrFloorId) && id.equals(rec.getName())) {
					if (!rec.getCxy().equals(0, 0)) {
						newPtF.x = rec.getCxy().x;
						newPtF.y = rec.getCxy().y;
					} else {
						newPtF.x = rec.getBounds().centerX();
						newPtF.y = rec.getBounds().centerY();
					}
				}
			}

		}
		return newPtF;

	}

	/**
	 * Inset in screen pixels from each edge of the used area. A route point outside the inset
	 * rectangle triggers recentring.
	 */
	private static final int KClickedOffset = 150;

	// 导航点（这是有效点）是否应该在区域的偏移量内
	// 每个点是否测量要改变正确的区域 （需要能被用户控制的方法）
	void innerAdjustMapForRoutePoint() {
		if(!isMapReady()){
			return;
		}
		try {
			// Bit 0x10 of the mode is set while the user scrolls and for 5 s after the last
			// scroll, so recentring waits until it clears.
			if ((mMapData.getMode() & 0x10) == 0) {
				// 不在拖动中
				RoutePoint curPt = mMapData.getDisplayPoint();
				if (curPt == null)
					return;

				PointF mapPt = curPt.getPoint();
				Rect r = getViewUsedArea();
				Point pt = MapUtil.mapPointToScreen(getMapVisibleArea(), r,
						mapPt);
				Rect r2 = new Rect(r);
				r2.inset(KClickedOffset, KClickedOffset);
				if (!r2.contains(pt.x, pt.y)) {
					// 不在范围内
					int dx = r2.centerX() - pt.x;
					int dy = r2.centerY() - pt.y;
					PointF mapOffset = MapUtil.screenOffset2Map(
							getMapVisibleArea(), r, new Point(-dx, -dy));
					if (moveToMap(mapOffset.x, mapOffset.y, false)) {
						MapUtil.mapPointToScreen(getMapVisibleArea(), r, mapPt);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 移动地图
	 * 
	 * @param dx
	 *            横向移动的位置量（用户点）
	 * @param dy
	 *            竖向移动的位置量（用户点）
	 * @return
	 */
	public boolean moveToScreen(float dx, float dy) {
		// Converts a screen pixel offset into map units using the current visible area and used
		// screen area, then moves by it. It returns false when the map is not ready, on any
		// exception, or when clamping leaves the area where it was.
		if(!isMapReady()){
			return false;
		}
		try {
			Rect r = getViewUsedArea();
			Point pt = new Point((int) dx, (int) dy);
			PointF ptf = MapUtil.screenOffset2Map(getMapVisibleArea(), r, pt);
			return moveToMap(ptf.x, ptf.y, true);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Offsets the RectF that MapData returns and clamps it into the map bounds. Comparing its left
	 * and top with the copy tells whether anything moved. At the right edge, for example, a
	 * further pan right is clamped back and returns false, which also ends a fling.
	 */
	private boolean moveToMap(float dx, float dy, boolean checkedOutOfScreen) {
		if (dx == 0 && dy == 0) {
			return false;
		}
		if(!isMapReady()){
			return false;
		}
		RectF area = mMapData.getMapVisibleArea();
		RectF oldValue = new RectF(area);
		area.offset(dx, dy); // 移动后的位置area 坐在svg map 上的位置
		MapUtil.makesureAreaInsideBounds(getMapBounds(), area);
		if (oldValue.left == area.left && oldValue.top == area.top) {
			// 没有移动
			return false;
		} else {
			mapVisibleAreaChanged();
			return true;
		}
	}

	/***
	 * 获取当前地图的比例尺
	 * 
	 * @return
	 */
	public float getZoomLevel() {
		return mMapData.getZoom();
	}

	/**
	 * Map units per screen pixel: the visible-area width over the used-area width. For example,
	 * 2000 map units across 1000 px gives 2.0; before the map is ready the result is 0.
	 */
	public float getScale() {
		if (!isMapReady()) {
			return 0;
		} else {
			return getMapVisibleArea().width() / getViewUsedArea().width();
		}
	}

	/**
	 * 获取当前地图的比率
	 * 
	 * @return
	 */
	public float getRate() {
		return mMapData.getMapRate();
	}

	/***
	 * svg地图在屏幕上显示的区域，屏幕坐标系
	 * 
	 * @return
	 */
	public Rect getViewBounds() {
		return new Rect(0, 0, getWidth(), getHeight());
	}

	/***
	 * 传入的Area重新排布之后的area 屏幕坐标系
	 * 
	 * @return
	 */
	public Rect getViewUsedArea() {
		return mMapData.getScreenUseArea();
	}

	/***
	 * 当前在屏幕上显示的实际区域，地图坐标系
	 * 
	 * @return
	 */
	public RectF getViewVisibleArea() {
		return mMapData.getMapVisibleArea();
	}

	/***
	 * 获取当前显示的地图的缩放比例
	 * 
	 * @return
	 */

	public float getZoom() {
		return mMapData.getZoom();
	}

	/***
	 * 获取实际的Area 地图坐标系
	 * 
	 * @return
	 */
	public RectF getMapBounds() {
		// Returns a copy, or an empty rect when MapData has no bounds, so changing the result
		// never touches MapData.
		return mMapData.getMapBounds() == null ? new RectF(0, 0, 0, 0)
				: new RectF(mMapData.getMapBounds());
	}

	/***
	 * 获取当前显示的区域 地图坐标系
	 * 
	 * @return
	 */
	public RectF getMapVisibleArea() {
		return mMapData.getMapVisibleArea();
	}

	/***
	 * @param mapPt
	 *            用户位置
	 * @return 地图上位置的屏幕位置
	 */
	public Point mapPointToScreen(PointF mapPt) {
		return MapUtil.mapPointToScreen(getMapVisibleArea(), getViewUsedArea(),
				mapPt);
	}

	/***
	 * 将屏幕坐标变换成地图坐标
	 * 
	 * @param curPt
	 * @return
	 */

	public PointF screenPointToMap(Point curPt) {
		return MapUtil.screenPointToMap(mMapData.getMapVisibleArea(),
				getViewUsedArea(), curPt);
	}

	
	public int getImageBeforeLoadMap() {
		return mPicLoadingMap;
	}

	/***
	 * 在加载地图前设置背景图以免出现莫名其妙的纯黑背景
	 * 
	 * @param pic
	 */
	
	public void setImageBeforeLoadMap(int pic) {
		this.mPicLoadingMap = pic;
		return;
	}

	/***
	 * 返回地图的Drawer
	 * 
	 * @return
	 */
	public IAreaDrawer getAreaDrawer() {
		return mAreaDrawer;
	}

	/***
	 * 设置地图的drawer
	 * 
	 * @param drawer
	 */

	public void setAreaDrawer(IAreaDrawer drawer) {
		mAreaDrawer = drawer;
	}

	/***
	 * 传入瞳孔为中心的放大
	 * 
	 * @param zoom
	 * @param pivotScreen
	 * @param pivotMap
	 */
	public void zoom(float zoom, Point pivotScreen, PointF pivotMap) {
		// Levels below 1 are raised to 1, so zooming out stops at level 1, and an unchanged level
		// returns without notifying anyone. MapData rescales around the pivots, and then the
		// listener gets the new visible area and level.
		if(!isMapReady()){
			return;
		}
		if (zoom < 1) {
			zoom = 1;
		}
		try {
			if (zoom == getZoomLevel()) {
				return;
			}
			isChanged = true;
			mMapData.zoom(zoom, pivotScreen, pivotMap);
			// 这里需要回调通知zoom改变
			this.zoom(zoom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the new visible area before the new level, so a listener sees the area first.
	 */
	private void zoom(float zoom) {
		if (mOnMapChangedListener == null) {
			return;
		}
		// 当缩放比例发生变化的时候
		RectF visibleArea = getMapVisibleArea();
		Rect usedArea = getViewUsedArea();
		mOnMapChangedListener.onVisibleAreaChanged(visibleArea, usedArea);
		mOnMapChangedListener.onZoomChanged(zoom);
	}

	
	public void zoomIn() {

	}

	
	public void zoomIn(Point pivotScreen) {

	}

	/**
	 * Reports only the area, because panning does not change the zoom level.
	 */
	private void mapVisibleAreaChanged() {
		if (mOnMapChangedListener == null) {
			return;
		}
		// 当屏幕中显示的区域发生变化的时候
		RectF visibleArea = getMapVisibleArea();
		Rect usedArea = getViewUsedArea();
		mOnMapChangedListener.onVisibleAreaChanged(visibleArea, usedArea);
	}

	/***
	 * 根据屏幕上的中一个点进行缩放
	 * 
	 * @param pivot
	 *            地图坐标系
	 */

	private void zoomOut(Point pivot) {
		// Halves the level around a screen pivot with no map pivot. For example, level 3 becomes
		// 1.5, and 1.5 becomes 0.75, which is clamped to 1.
		zoom(getZoomLevel() / 2, pivot, null);
	}

	/***
	 * 直接绘图画面
	 */
	public void draw(Canvas canvas) {
		// Paints in layers, each later one on top: background, SVG, mark pin, type pins, peers,
		// icons, own location, search pins, promotions, compass, route, then debug markers and
		// text. Any exception is printed and ends the frame, leaving the layers drawn so far.
		try {
			MapUtil.fillBG(canvas, getViewBounds(),
					Config.MapViewBackgroundColor);
			// Before the first SVG is ready, only the background and, if one is set, the loading
			// picture are drawn.
			if (mMapData == null)
				return;

			SVG svg = mMapData.getSvg();
			if (svg == null) {
				if (mPicLoadingMap != 0) {
					Bitmap defaultBmp = BitmapFactory.decodeResource(
							getResources(), mPicLoadingMap);
					MapUtil.drawImageCenter(defaultBmp, canvas,
							canvas.getWidth() / 2, canvas.getHeight() / 2, 0);
				}
				return;
			}

			// When MapData reports a floor change, MapUtil.clearDrawText runs before the SVG is
			// drawn.
			if (mMapData.needChangeMap(mCurrFloorId)) {
				MapUtil.clearDrawText();
			}
			MapUtil.drawSVG(mFocusPoiType, getZoomLevel(), getResources(), svg,
					canvas, getMapBounds(),
					/* 坐在地图上的可视区域 */
					getMapVisibleArea(),
					/* 可视区域使用的屏幕区域 */
					getViewBounds(),
					/* 可视区域实际使用的屏幕区域 */
					getViewUsedArea(), mAreaDrawer,
					/* 绘图画笔 */
					mTextPointBmp);

			// 画小红点
			if (mShowMark && mBmpMark != null) {
				Point ptMap = mapPointToScreen(mPointMark);
				MapUtil.drawImageCenter(mBmpMark, canvas, ptMap.x, ptMap.y, 0);
			}

			if (markPublic)
				drawPoiFocusArea(canvas);

			// Peers are drawn only on their own floor.
			if (mDrawPeer && mPeerFid != null
					&& mMapData.getCurrFloor().getId().equals(mPeerFid)) {
				if (mPeerPts.length > 0)
					drawPeer(mPeerPts, mPeerResIds, canvas);
			}
			drawPeerCurLocation(canvas);
			drawIcon(canvas);
			drawSingleLoacion(canvas);
			drawPopOnSearchPlace(canvas);
			drawPromotionIcon(canvas);

		        Bitmap bmp =BitmapFactory.decodeResource(
			getResources(), R.drawable.ic_map_compass);
		        //设置指南针旋转
			Bitmap rotateBitMap =MapUtil.rotateBitMap(bmp,90-(int) mBuildMos);
			
			// The compass is drawn so its left and top edges sit 10 dp in from the view's top-left
			// corner.
			MapUtil.drawImageCenter(rotateBitMap, canvas, (int) (bmp.getWidth()/2+10*mDensity),
					(int) (bmp.getHeight()/2+10*mDensity), 0);
			
			drawPathOnMap(canvas);
			
			if(isLoc){
				//画定位点
				Bitmap bmp2 =BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_loc);
				Point point2 = mapPointToScreen(new PointF(
							locX,
									locY));
				MapUtil.drawImageCenter(bmp2, canvas, point2.x,
							point2.y, 0);
				
				TextPaint textPaint = new TextPaint();
		        textPaint.setTextAlign(Align.LEFT);
		        textPaint.setAntiAlias(true);
		        float scaledDensity = mDensity;
		        //从sp单位转换为px 
			    float px = scaledDensity * 20;
				textPaint.setTextSize(px);
				textPaint.setColor(Color.GREEN);
				// The floor label and, below, the angle label use fixed pixel positions, (200,300)
				// and (200,200), not map coordinates.
				canvas.drawText("定位楼层:"+locFid, 200, 300, textPaint);
			}
			
			if(isNav){
				//画导航点
				Bitmap bmp3 =BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_map_loc_point);
				Point point3 = mapPointToScreen(new PointF(
							navX,
									navY));
				MapUtil.drawImageCenter(bmp3, canvas, point3.x,
							point3.y, 0);
			}
		        
			if(isAngle){
				TextPaint textPaint = new TextPaint();
		        textPaint.setTextAlign(Align.LEFT);
		        textPaint.setAntiAlias(true);
		        float scaledDensity = mDensity;
		        //从sp单位转换为px 
			    float px = scaledDensity * 20;
				textPaint.setTextSize(px);
				textPaint.setColor(Color.GREEN);
				canvas.drawText("角度:"+angle, 200, 200, textPaint);
			}
			
			if(isInertial){
				 //画惯导点
				Bitmap bmp1 =BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_map_inertial_loc_point);
				Point point1 = mapPointToScreen(new PointF(
							inertialX,
									inertialY));
				MapUtil.drawImageCenter(bmp1, canvas, point1.x,
							point1.y, 0);
				if(!TextUtils.isEmpty(message)){
					TextPaint textPaint = new TextPaint();
			        textPaint.setTextAlign(Align.LEFT);      //跟随文本方向的左边   
			        textPaint.setAntiAlias(true); // 平滑
			        float scaledDensity = mDensity;
			    	//从sp单位转换为px
				    float px = scaledDensity * 15;
				    textPaint.setTextSize(px); // 字体大小
					textPaint.setColor(Color.BLUE);
					// message is drawn 40 px right of and below the inertial marker. The beacon
					// and AP setters write the same field, so whichever setter ran last decides
					// the text.
					canvas.drawText(message, point1.x+40, point1.y+40, textPaint); 
				}
			}
			
			if(isScanBeaconInfo){
				drawScanBluetoothInfo(canvas);
			}
			
			if(isScanAPInfo){
				drawApInfo(canvas);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs a stored location, an icon from setLocationIconResId, and a floor id that matches the
	 * current floor.
	 */
	private void drawSingleLoacion(Canvas canvas) {
		if (mSingleLocationOnMap != null
				&& mBmpLocation != null
				&& mSingleLocationOnMap.getFloorId()
						.equals(mCurrFloorId)) {

			PointF pt = new PointF(mSingleLocationOnMap.getX(),
					mSingleLocationOnMap.getY());
			Point ptMap = mapPointToScreen(pt);
			MapUtil.drawImageCenter(mBmpLocation, canvas, ptMap.x, ptMap.y, 0);
		}
	}


	
	public void setHeading(double theta) {
		this.mBuildMos = theta;
	}

	private void drawApInfo(Canvas canvas){
		if(scanApArray == null || scanApArray.length() <= 0)return;
	    Bitmap bmp1 =BitmapFactory.decodeResource(
				getResources(), R.drawable.ic_device);
	    for(int i=0;i<scanApArray.length();i++){
	    	JSONObject jo = scanApArray.optJSONObject(i);
	    	String rssi = jo.optString("rssi");
	    	String name = jo.optString("name");
	    	Point point1 = mapPointToScreen(new PointF(
					(float)jo.optDouble("x"),
							(float)jo.optDouble("y")));
		   MapUtil.drawImageCenter(bmp1, canvas, point1.x,
					point1.y, 0);
		TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Align.LEFT);      //跟随文本方向的左边
        textPaint.setAntiAlias(true); // 平滑
        float scaledDensity = mDensity;
    	//从sp单位转换为px
	    float px = scaledDensity * Config.KMapViewTextSize;
	    textPaint.setTextSize(px); // 字体大小
		canvas.drawText("Rssi:"+rssi+":name:"+name+":fid:"+jo.optString("fid"), point1.x+40, point1.y, textPaint); 
		canvas.drawText("X:"+jo.optDouble("x")+":Y:"+jo.optDouble("y"), point1.x+40, point1.y+40, textPaint); 
	    }
	}
	
	/**
	 * Uses the same layout as drawApInfo but prints the minor field in place of name.
	 */
	private void drawScanBluetoothInfo(Canvas canvas) {
		if( scanBeaconArray == null || scanBeaconArray.length() <= 0)return;
	    Bitmap bmp1 =BitmapFactory.decodeResource(
				getResources(), R.drawable.ic_device);
	    for(int i=0;i<scanBeaconArray.length();i++){
	    	JSONObject jo = scanBeaconArray.optJSONObject(i);
	    	String rssi = jo.optString("rssi");
	    	String name = jo.optString("minor");
	    	Point point1 = mapPointToScreen(new PointF(
					(float)jo.optDouble("x"),
							(float)jo.optDouble("y")));
		   MapUtil.drawImageCenter(bmp1, canvas, point1.x,
					point1.y, 0);
		TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Align.LEFT);      //跟随文本方向的左边
        textPaint.setAntiAlias(true); // 平滑
        float scaledDensity = mDensity;
    	//从sp单位转换为px
	    float px = scaledDensity * Config.KMapViewTextSize;
	    textPaint.setTextSize(px); // 字体大小
		canvas.drawText("Rssi:"+rssi+":minor:"+name+":fid:"+jo.optString("fid"), point1.x+40, point1.y, textPaint); 
		canvas.drawText("X:"+jo.optDouble("x")+":Y:"+jo.optDouble("y"), point1.x+40, point1.y+40, textPaint); 
	    }
		
	}
	
	/**
	 * For each promotion id, scans every poi on the current floor and pins those whose id string
	 * equals it. For example, key 15 matches a poi id of "15". Each pin sits at the poi's bounds
	 * centre.
	 */
	private void drawPromotionIcon(Canvas canvas) {
		if (mDrawPromotion) {
			HashMap<String, Poi> poiMap = mMapData.getCurrFloor()
					.getPoisByAreaId();

			for (Integer id : mPromotionMap.keySet()) {
				int promotionType = mPromotionMap.get(id);
				for (String key : poiMap.keySet()) {
					Poi poiMark = poiMap.get(key);
					if (poiMark.getId().equals("" + id)) {
						RectF area;
						area = poiMark.getBounds();
						float x = area.centerX();
						float y = area.centerY();
						PointF pt = new PointF(x, y);
						Point ptScreen = mapPointToScreen(pt);
						Bitmap bmp = choosePromotionBmp(promotionType);
						MapUtil.drawImageCenter(bmp, canvas, ptScreen.x,
								ptScreen.y - bmp.getWidth() / 2, 0);
					}

				}

			}
		}
	}

	/***
	 * 在有同行者的状态下画定位点信息
	 * 
	 * @param hashMap
	 *            需要画Icon的点和图片哈希表（一次只画一组数据，在画新数据之前，须对hashMap进行清空）
	 */

	public void drawIcon(HashMap<Integer, IconData> hashMap) {
		// putAll merges with the icons already stored; an icon id that is already present keeps
		// its slot but takes the new data.
		if (ptMap == null) {
			ptMap = new HashMap();
		}
		ptMap.putAll(hashMap);
	}

	
	public void drawIcon(int iconId, IconData data) {
		if (ptMap == null) {
			ptMap = new HashMap();
		}
		ptMap.put(iconId, data);
	}

	
	/**
	 * Treats the data's point as screen pixels, converts it to map coordinates on the same object,
	 * and stores it under the location drawable id. This replaces any earlier icon stored under
	 * that id.
	 */
	public void drawIcon(IconData data) {
		if (ptMap == null) {
			ptMap = new HashMap();
		}
		PointF p = screenPointToMap(new Point((int) data.getPoint().x,
				(int) data.getPoint().y));
		data.setPoint(p);
		ptMap.put(R.drawable.ic_map_location, data);
	}

	
	public void clearSingleIcon(int iconId) {
		if (ptMap != null) {
			ptMap.remove(iconId);
		}
	}

	
	public void clearAllIcon() {
		if (ptMap != null) {
			ptMap.clear();
		}
	}

	/**
	 * Draws each stored icon whose fid matches the current floor id as a string. For example, fid
	 * 3 matches floor id "3" but not "03".
	 */
	private void drawIcon(Canvas canvas) {
		if (ptMap == null) {
			return;
		} else {

			for (Map.Entry<Integer, IconData> entry : ptMap.entrySet()) {
				Integer iconId = entry.getKey();
				IconData data = entry.getValue();
				int fid = data.getFid();
				if (!mMapData.getCurrFloor().getId().equals(fid + ""))
					continue;
				Point ptMap = mapPointToScreen(data.getPoint());

				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						iconId);
				MapUtil.drawImageCenter(bmp, canvas, ptMap.x,
						ptMap.y - bmp.getHeight() / 2, 0);
			}
		}
	}

	/***
	 * 在有同行者的状态下画定位点信息
	 * 
	 * @param pts
	 *            同行者的位置在地图上的位置
	 */

	public void drawPeer(PointF[] pts, int[] resIds, String fid, boolean isDraw) {

		mDrawPeer = isDraw;
		mPeerPts = pts;
		mPeerResIds = resIds;
		mPeerFid = fid;
	}

	/**
	 * Stops at the first (0,0) point, so the peers after it are not drawn. resIds must be at least
	 * as long as values. Each decoded bitmap is recycled right after it is drawn.
	 */
	private void drawPeer(PointF[] values, int[] resIds, Canvas canvas) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].x == 0 && values[i].y == 0)
				return;
			Point ptMap = mapPointToScreen(values[i]);

			Bitmap bmp = BitmapFactory.decodeResource(getResources(), resIds[i]);
			MapUtil.drawImageCenter(bmp, canvas, ptMap.x, ptMap.y
					- bmp.getHeight() / 2, 0);
			bmp.recycle();
		}

	}

	public void drawPeerCurLocation(PointF pt, int resId, String fid2) {
		mPeerCurLoc = pt;
		mPeerCurResId = resId;
		mPeerFid2 = fid2;
	}

	private void drawPeerCurLocation(Canvas canvas) {
		if (mPeerCurLoc == null || mPeerCurLoc.x == 0 && mPeerCurLoc.y == 0)
			return;
		Point ptMap = mapPointToScreen(mPeerCurLoc);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), mPeerCurResId);
		MapUtil.drawImageCenter(bmp, canvas, ptMap.x, ptMap.y - bmp.getHeight()
				/ 2, 0);
		bmp.recycle();
	}

	
	/**
	 * The type argument does not change the result; every promotion gets the same drawable.
	 */
	private Bitmap choosePromotionBmp(int type) {
		return BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_youhui);
	}

	// 下面是异步任务
	public class LoadBuildingAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Reads the cached building JSON off the UI thread into catchBuildingStr. An empty read
		 * counts as failure.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			String buildJson = FileUtil
					.readFile(CacheUtil.getBuildingCachePath(mMallId));
			if (!TextUtils.isEmpty(buildJson)) {
				catchBuildingStr = buildJson;
				return true;
			}
			return false;

		}

		/**
		 * Both outcomes go back through mMapLoadHandler, so buildingReqady or mapError runs on the
		 * handler's thread.
		 */
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				mMapLoadHandler.sendEmptyMessage(KBuildingReqady);
			} else {
				mMapError = TMapError.ELoadBuildingJsonErr;
				mMapLoadHandler.sendEmptyMessage(KMapWhatError);
			}
		}
	}

	/**
	 * Goes to the network only when online and the cache is stale or missing; otherwise it reads
	 * the cache file. The freshness key is shared by all malls, while the cache path depends on
	 * the mall.
	 */
	private void getBuildingJson() {
		if (shouldGetDataFromNet(KEY_INTERVAL_BUILDING_JSON,
				CacheUtil.getBuildingCachePath(mMallId))) {
			getJson();
		} else {
			new LoadBuildingAsyncTask().execute();
		}

	}

	/**
	 * 直接进行传参url访问建筑物信息
	 * 
	 * @param mallId
	 * @param floorId
	 * @param url
	 * @param svgMapUrl
	 */
	public void loadBuildingByUrl(final String mallId, final String floorId,
			String url, String svgMapUrl) {

		// Stores the URLs before loadBuilding so the next fetch uses them. loadMap can still
		// return early if this mall and floor are already shown.
		if (!mallId.equals(mMallId)) {
			mIsBuildingReady = false;
		}
		budingUrl = url;
		this.svgMapUrl = svgMapUrl;

		loadBuilding(mallId, floorId);
	}

	private String catchBuildingStr = "";

	/**
	 * POSTs mallid and keeps only the response's data object, as text. SaveBuildingAsyncTask then
	 * writes it to disk and signals readiness. A body that is not JSON or has no data object
	 * reports ELoadBuildingJsonErr.
	 */
	private void getJson() {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("mallid", mMallId);
		String defaultUrl = AppContext.getBuildingJsonUrl();
		String buildingJsonUrl = TextUtils.isEmpty(budingUrl) ? defaultUrl
				: budingUrl;
		WebAPI.getInstance(getContext()).requestPost(buildingJsonUrl,
				mapParams, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject mJson = new JSONObject(response);
							JSONObject dataJson = mJson.getJSONObject("data");
							catchBuildingStr = dataJson.toString();
							new SaveBuildingAsyncTask().execute();
						} catch (JSONException e) {
							e.printStackTrace();
							mMapError = TMapError.ELoadBuildingJsonErr;
							mMapLoadHandler.sendEmptyMessage(KMapWhatError);
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mMapError = TMapError.ELoadBuildingJsonErr;
						mMapLoadHandler.sendEmptyMessage(KMapWhatError);
						NetworkResponse response = error.networkResponse;
					}
				});
	}

	/**
	 * 直接根据传入的url访问svg数据更新地图
	 * 
	 * @param floorId
	 * @param svgMapUrl
	 */
	public void lodMapByUrl(String floorId, String svgMapUrl) {
		this.svgMapUrl = svgMapUrl;
		loadMap(mMallId, floorId);

	}

	/**
	 * The SVG URL override is consumed here: it is cleared before the request, so a later retry
	 * uses the AppContext default plus mSvgFileName. The freshness key includes the file name, so
	 * each floor keeps its own timestamp.
	 */
	private void getMapSvg() {
		String defaultUrl = AppContext.getMapSvgUrl() + mSvgFileName;
		String mapSvgUrl = TextUtils.isEmpty(svgMapUrl) ? defaultUrl
				: svgMapUrl;
		svgMapUrl = "";

		if (shouldGetDataFromNet(KEY_INTERVAL_MAP_SVG + mSvgFileName,
				CacheUtil.getMapSvgCachePath(mSvgFileName))) {
			// 使用在线的web数据
			getSvg(mapSvgUrl);
		} 
		else {
			loadMapSvgCacheInBackground();
		}
	}

	/**
	 * POSTs with no parameters. SaveSvgAsyncTask parses and caches the response text.
	 */
	private void getSvg(String url) {
		Map<String, String> params = new HashMap<String, String>();
		WebAPI.getInstance(getContext()).requestPost(url, params,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						svgString = response.toString();
						new SaveSvgAsyncTask().execute();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mMapError = TMapError.ELoadMapSvgErr;
						mMapLoadHandler.sendEmptyMessage(KMapWhatError);
						NetworkResponse response = error.networkResponse;
					}
				});
	}

	private void loadMapSvgCacheInBackground() {
		new LoadSvgAsyncTask().execute();
	}

	public class SaveBuildingAsyncTask
			extends
				AsyncTask<String, Integer, Boolean> {
		/**
		 * Saves the JSON and its timestamp, then posts KBuildingReqady from the background thread,
		 * whatever the save returned.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			CacheUtil.saveBuildingFile(mMallId, catchBuildingStr.toString());
			boolean result = SpSVG.getInstance().save(
					KEY_INTERVAL_BUILDING_JSON,
					System.currentTimeMillis());

			mMapLoadHandler.sendEmptyMessage(KBuildingReqady);

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}

	public class LoadSvgAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Parses the cached SVG in the background and stores it in mSvgMap only when parsing
		 * succeeds. A failed parse leaves the previous SVG in place and reports ELoadMapSvgErr.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			String svgString = FileUtil.readFile(CacheUtil
					.getMapSvgCachePath(mSvgFileName));
			SVG svg = getSvgFromString(svgString);
			if (svg != null) {
				mSvgMap = svg;
			} else {
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				mMapLoadHandler.sendEmptyMessage(KMapWhatMapSvgReady);
			} else {
				mMapError = TMapError.ELoadMapSvgErr;
				mMapLoadHandler.sendEmptyMessage(KMapWhatError);
			}

		}

	}

	public class SaveSvgAsyncTask
			extends
				AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Overwrites mSvgMap even when parsing fails, so after an error the field is null.
			// Only a parsed SVG is written to the cache with a fresh timestamp. The task always
			// returns true; the posted message carries the real outcome.
			SVG oldSvg = mSvgMap;
			mSvgMap = getSvgFromString(svgString);
			if (mSvgMap == null) {
				mMapError = TMapError.ELoadMapSvgErr;
				mMapLoadHandler.sendEmptyMessage(KMapWhatError);
			} else {
				CacheUtil.saveMapSvg(mSvgFileName, svgString);
				SpSVG.getInstance().save(
						KEY_INTERVAL_MAP_SVG + mSvgFileName,
						System.currentTimeMillis());
				mMapLoadHandler.sendEmptyMessage(KMapWhatMapSvgReady);
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}

	/***
	 * 在搜索功能完成后并定位后画金黄色泡泡
	 * 
	 * @param isDraw
	 *            是否画泡泡
	 */

	public void drawPopImage(boolean isDraw, String popId) {
		// Replaces the pinned ids with popId alone, or clears them when isDraw is false. popImage
		// keeps whatever the three-argument overload last set.
		mDrawPop = isDraw;
		mDrawPopSids = new String[]{popId};
		if (!isDraw) {
			mDrawPopSids = null;
		}
	}

	/***
	 * 在搜索功能完成后并定位后画金黄色泡泡
	 * 
	 * @param isDraw
	 *            是否画泡泡
	 */

	
	public void drawPopImage(boolean isDraw, String popId, int resId) {
		popImage = resId;
		mDrawPop = isDraw;
		mDrawPopSids = new String[]{popId};
		if (!isDraw) {
			mDrawPopSids = null;
		}
	}

	/***
	 * 同时画多个金黄色泡泡
	 */
	
	public void drawPopImages(boolean isDraw, String[] popIds) {
		// Keeps the caller's array itself, so later edits to it show on the next frame.
		mDrawPop = isDraw;
		if (isDraw) {
			mDrawPopSids = popIds;
		} else {
			mDrawPopSids = null;
		}

	}

	/**
	 * Pins every area whose biz id equals a requested id, so an id shared by several areas pins
	 * all of them. The pin uses cxy, or the bounds centre when cxy is (0,0).
	 */
	private void drawPopOnSearchPlace(Canvas canvas) {
		if (!mDrawPop) {
			return;
		}

		PointF pt = new PointF();
		Bitmap bmp = null;
		if (popImage != -1) {
			bmp = BitmapFactory.decodeResource(getResources(), popImage);

		} else {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_map_location);
		}
		if (!mDrawPop || mSvgMap == null
				|| (mDrawPopSids == null || mDrawPopSids.length == 0))
			return;

		for (int i = 0, len = mDrawPopSids.length; i < len; i++) {
			for (Area rec : mSvgMap.getAreas()) {
				if (mDrawPopSids[i].equals(rec.getBizId())) {

					if (!rec.getCxy().equals(0, 0)) {
						pt.x = rec.getCxy().x;
						pt.y = rec.getCxy().y;
					} else {
						pt.x = rec.getBounds().centerX();
						pt.y = rec.getBounds().centerY();
					}
					Point p = MapUtil.mapPointToScreen(getMapVisibleArea(),
							getViewUsedArea(), pt);
					MapUtil.drawImageCenter(bmp, canvas, p.x,
							p.y - bmp.getHeight() / 2, 0);
				}

			}
		}

	}

	private static final String KEY_INTERVAL_MAP_SVG = "interval_map_svg";
	private static final String KEY_INTERVAL_BUILDING_JSON = "interval_building_json";

	/**
	 * A missing timestamp reads as 0, so a key that was never saved is always due for an update.
	 */
	private boolean needUpdate(String key) {
		long lastUpdate = SpSVG.getInstance().getLong(key, 0);
		return System.currentTimeMillis() - lastUpdate >= KMapUpdateInterval;
	}

	/**
	 * Requires a network connection. When online, either a stale timestamp or a missing cache file
	 * leads to a fetch.
	 */
	private boolean shouldGetDataFromNet(String key, String path) {
		return Utils.isNetworkConnected(getContext())
				&& (needUpdate(key) || !FileUtil.fileExists(path));
	}

	/***
	 * 从资源文件获得spg数据
	 * 
	 * @param path
	 * @return
	 */
	
	public SVG getSvgFromResouce(String path) {
		// Parses an SVG from an asset path. Parse errors are printed and yield null.
		SVG svgMap = null;
		try {
			svgMap = SVGParser.getSVGFromResource(AppContext.getInstance()
					.getContext().getAssets(), path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return svgMap;
	}

	/***
	 * 从制定的String获得spg数据
	 * 
	 * @param svgStr
	 * @return
	 */
	
	public SVG getSvgFromString(String svgStr) {
		// Null is the failure signal that both SVG tasks check.
		SVG svgMap = null;
		try {
			svgMap = SVGParser.getSVGFromString(svgStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return svgMap;
	}

	/***
	 * 从制定的InputStream获得spg数据
	 * 
	 * @param svgStr
	 * @return
	 */
	
	public SVG getSvgFromStream(InputStream svgStr) {
		SVG svgMap = null;
		try {
			svgMap = SVGParser.getSVGFromInputStream(svgStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return svgMap;
	}

	/***
	 * 设置地图加载事件响应函数
	 * 
	 * @param listener
	 */

	public void setOnMapLoadListener(OnMapLoadListener listener) {
		mOnMapLoadListener = listener;
	}

	/**
	 * Runs twice for a building that is not yet parsed: once before the JSON is fetched and again
	 * from handleBuildingJsonReady. In that case onMapPrepare fires twice.
	 */
	private void mapPrepare() {
		// 各项初始化、建筑物信息是否已被准备

		if (mOnMapLoadListener != null) {
			mOnMapLoadListener.onMapPrepare();
		}
		if (mIsBuildingReady) {
			setMapState(TMapState.ELoadingMapSvg);
		} else {
			// 去获取各个建筑物的信息
			getBuildingJson();
		}
	}

	/**
	 * Takes the id of the floor object looked up by mCurrFloorId, so verifyFloorId must have
	 * passed first.
	 */
	private String getSvgFileName() {
		return mMallId + KSvgFileNameSplit
				+ mBuilding.getFloor(mCurrFloorId).getId();
	}

	/**
	 * The ready flag drops before validation, so the previous floor stays drawn but does not
	 * respond to input until the new SVG is ready or an error is reported.
	 */
	private void mapSvgLoading() {
		mIsMapReady = false;

		// 判断地图的信息数据是否正确
		if (!verifyFloorId()) {
			mMapError = TMapError.EFloorIdNotValid;
			mMapLoadHandler.sendEmptyMessage(KMapWhatError);
			return;
		}
		// 判断SVG文件名
		mSvgFileName = getSvgFileName();
		// 加载SVG文件
		getMapSvg();
	}

	/**
	 * On failure, resets mCurrFloorId to the default id; mapError then restores the shown floor if
	 * a map exists.
	 */
	private boolean verifyFloorId() {
		Floor floor = mBuilding.getFloor(mCurrFloorId);
		if (floor == null) {
			mCurrFloorId = KFloorIdDefault;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Chooses the floor to open: the indoor location's floor when mLocIndoor is set, otherwise
	 * mCurrFloorId or the default. MapData may settle on a different floor, so mCurrFloorId is
	 * read back from it afterwards.
	 */
	private void mapSvgReady() {
		// 地图svg已经被准备
		if (mMapData == null) {
			mMapData = new MapData();
		} else {
			mMapData.needChangeMap(mCurrFloorId);
		}

		MapLocation loc = new MapLocation();
		if (mLocIndoor == null) {
			loc.setBuildingId(mMallId);
			if (null == mCurrFloorId) {
				loc.setFloorId(KFloorIdDefault);
			} else {
				loc.setFloorId(mCurrFloorId);
			}
		} else {
			loc.setBuildingId(mMallId);
			loc.setFloorId(mLocIndoor.getFloorId());
		}

		// Passes the view's current pixel width and height, which are zero if the view has not
		// been laid out yet.
		mMapData.changeMap(mSvgMap, loc,
				0, mBuilding, getWidth(), getHeight());
		mCurrFloorId = mMapData.getCurrFloor().getId();

		// 高亮显示特点的poi点
		setPoiFocusById(mFocusPoiId);
		mFocusPoiId = null;

		mIsMapReady = true;

		if (mOnMapLoadListener != null) {
			mOnMapLoadListener.onMapReady();
		}
	}

	/**
	 * Restores mCurrFloorId to the floor MapData still shows, so a failed floor switch stays
	 * consistent with the drawn map. Before any map exists, the requested id is kept.
	 */
	private void mapError() {
		if (mOnMapLoadListener != null) {
			mOnMapLoadListener.onMapError(mMapError);
		}
		if (mMapData != null) {
			mCurrFloorId = mMapData.getCurrFloor().getId();
		}
	}

	/**
	 * Parses the JSON text left in catchBuildingStr by the loading task or by the network
	 * callback.
	 */
	private void buildingReqady() {
		try {
			JSONObject json = new JSONObject(catchBuildingStr);
			handleBuildingJsonReady(json);
		} catch (JSONException e) {
			e.printStackTrace();
			mMapError = TMapError.ELoadBuildingJsonErr;
			mMapLoadHandler.sendEmptyMessage(KMapWhatError);
		}

	}

	/**
	 * Any parse failure clears the building-ready flag, so the next load fetches the building
	 * again.
	 */
	private void handleBuildingJsonReady(JSONObject result) {

		try {
			mBuilding = JsonHelper.parseBuilding(result);
			mIsBuildingReady = true;
			mapPrepare();
		} catch (Exception e) {
			e.printStackTrace();
			mIsBuildingReady = false;
			mMapError = TMapError.ELoadBuildingJsonErr;
			mMapLoadHandler.sendEmptyMessage(KMapWhatError);
		}

	}

	// 调用下面方法的参数必须正确
	private void highlightPoisByName(String[] poiNames) {
		mMapData.getSvg().highlightAreaByName(poiNames);
	}

	// 调用下面方法的参数必须正确
	private void highlightPoisByIds(String[] poiIds, String floorId) {
		// Builds an array parallel to poiIds. Ids not found on the floor leave null slots, which
		// are still passed to highlightAreaById.
		Floor floor = mBuilding.getFloor(floorId);
		if (floor == null) {
			return;
		}
		int numberOfId = poiIds.length;
		String[] svgAreaIds = new String[numberOfId];
		for (int i = 0; i < numberOfId; i++) {
			String bizId = poiIds[i];
			if (floor.hasPoi(bizId)) {
				Poi poi = floor.getPoi(bizId);
				if (poi != null) {
					svgAreaIds[i] = poi.getMapAreaId();
				}
			}
		}

		mMapData.getSvg().highlightAreaById(svgAreaIds);
	}

	/**
	 * Turns business ids into SVG area ids by scanning the loaded SVG. On another floor the array
	 * stays all null and is still passed on.
	 */
	public void highlightPoisByBizIds(String[] poiIds, String floorId) {
		int numberOfId = poiIds.length;
		String[] svgAreaIds = new String[numberOfId];
		if (mCurrFloorId.equals(floorId)) {

			for (int i = 0, len = poiIds.length; i < len; i++) {
				for (Area rec : mSvgMap.getAreas()) {
					if (poiIds[i].equals(rec.getBizId())) {
						svgAreaIds[i] = rec.getId();
					}

				}
			}
		}
		mMapData.getSvg().highlightAreaById(svgAreaIds);
	}

	/***
	 * 使用相应的名字对地图上的某个楼层上进行highlight
	 * 
	 * @param poiNames
	 * @param floorId
	 */

	public void setPoisHighlightByNames(String[] poiNames, String floorId) {

		// Stores the names per floor, replacing any earlier names for that floor. They are applied
		// now only on the current floor while the map is ready.
		if (floorId != null && poiNames != null) {
			mMapAreaHighlightByNames.put(floorId, poiNames);
			if (mCurrFloorId.equals(floorId) && isMapReady()) {
				highlightPoisByName(poiNames);
			}
		}

	}

	/***
	 * 使用相应的Id对地图上的某个楼层上进行highlight
	 * 
	 * @param poiIds
	 * @param floorId
	 */
	
	public void setPoisHighlightByIds(String[] poiIds, String floorId) {
		if (floorId != null && poiIds != null) {
			mMapAreaHighlightByIds.put(floorId, poiIds);
			if (mCurrFloorId.equals(floorId) && isMapReady()) {
				highlightPoisByIds(poiIds, floorId);
			}
		}
	}

	/***
	 * 清楚地图上所有的Highlight
	 */

	public void clearAllHighlight() {
		// Clears the SVG highlight only if the current floor had a stored request, but always
		// forgets the requests for all floors.
		if (isMapReady()
				&& (mMapAreaHighlightByNames.get(mCurrFloorId) != null || mMapAreaHighlightByIds
						.get(mCurrFloorId) != null)) {
			mMapData.getSvg().clearAllHighlight();
		}
		mMapAreaHighlightByNames.clear();
		mMapAreaHighlightByIds.clear();
	}

	/***
	 * 设置地图和poi的信息并设置请求的ClickPOi
	 * 
	 * @param curPt
	 *            在屏幕上的位置
	 */

	public void setPoiOnScreen(Point curPt) {
		if (!isMapReady()){
			return;
		}

		try {
			mMapData.setPoiPoint(MapUtil.screenPointToMap(getMapVisibleArea(),
					getViewUsedArea(), curPt), curPt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 需要在主程序中定义一个dialog ，在drawroutealert\onroutclick方法中会使用到
	 * 
	 * @param curPt
	 */
	
	public void setRouteClickListener(Point curPt, OnRouteClickListener listener) {
		// Hit-tests the point against the rectangle MapUtil recorded for the route alert. The
		// comparison is strict, so a tap exactly on the border does not fire.
		RectF alertRect = MapUtil.getRouteClickRect();

		if (listener == null || alertRect == null)
			return;
		int x = curPt.x;
		int y = curPt.y;

		if (x > alertRect.left && x < alertRect.right && y > alertRect.top
				&& y < alertRect.bottom) {
			listener.onRouteClick();
		}
	}

	/***
	 * @param alertText
	 *            提示语句
	 * @param routeFirst
	 *            最终路径描述中出现的第一个字符的状态 2 ：直梯 3 ：扶梯 4 ：楼梯
	 */

	
	public void setRouteText(String alertText, String routeFirst) {
		routeAlertText = alertText;
		this.routeFirst = routeFirst;
	}

	/***
	 * 设地图和poi的信息并设置请求的ClickPOi
	 * 
	 * @param curPt
	 *            在屏幕上的位置
	 */

	public void setClickPoiOnScreen(Point curPt) {
		// Passes the tap to MapData, then reports the chosen poi and whether it is highlighted on
		// the current floor. The check looks first at highlighted names, then at highlighted poi
		// ids. The listener is called even when nothing was hit, with a null poi and false.
		if (!isMapReady())
			return;
		PointF curMapPt = MapUtil.screenPointToMap(getMapVisibleArea(),
				getViewUsedArea(), curPt);
		try {
			mMapData.setClickPoiPoint(curMapPt, curPt);
			if (mOnPoiChangedListener != null) {
				boolean isHighlight = false;
				Poi poi = mMapData.getPoiClicked();
				if (poi != null) {
					String[] highlightNames = mMapAreaHighlightByNames
							.get(mCurrFloorId);
					if (highlightNames != null) {
						for (int i = 0; i < highlightNames.length; i++) {
							if (highlightNames[i].equals(mMapData
									.getPoiClicked().getName())) {
								isHighlight = true;
								break;
							}
						}
					}
					if (!isHighlight) {
						String[] highlightIds = mMapAreaHighlightByIds
								.get(mCurrFloorId);
						if (highlightIds != null) {
							for (int i = 0; i < highlightIds.length; i++) {
								if (highlightIds[i].equals(mMapData
										.getPoiClicked().getId())) {
									isHighlight = true;
									break;
								}
							}
						}
					}

				}

				mOnPoiChangedListener.onPoiChanged(mMapData.getPoiClicked(),
						curPt, isHighlight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取点击屏幕时的poi
	 * 
	 * @param pt
	 * @return
	 */

	public Poi getPoiByScreen(Point pt, String fid) {
		// Converts the tap to map coordinates and gives both forms to MapData for the lookup.
		if (!isMapReady())
			return null;		
		PointF curMapPt = MapUtil.screenPointToMap(getMapVisibleArea(),
				getViewUsedArea(), pt);
		return mMapData.getPoi(curMapPt, pt);
	}

	
	public Poi getPoi(PointF curMapPt) {
		if (!isMapReady())
			return null;
		return mMapData.getPoi(
				curMapPt,
				MapUtil.mapPointToScreen(getMapVisibleArea(), getViewUsedArea(),
						curMapPt));
	}

	/**
	 * Static, so every MapView in the process shares it.
	 */
	private static HashMap<String, Picture> mCommenIconMap = new HashMap<String, Picture>();// 保存下公共icon

	/***
	 * 获取公共的icon表格
	 * 
	 * @return
	 */
	
	public static HashMap<String, Picture> getCommenIconMap() {
		return mCommenIconMap;
	}

	// 下面是点击地图以后的功能： 标红、画路径等

	/***
	 * 标出场所信息，用于显示大头针
	 * 
	 * @param fid
	 * @param jx
	 * @param jy
	 */
	 
	public void mark(String fid, float jx, float jy) {
		// Ignored unless fid equals the current floor. The coordinates are truncated to whole map
		// units, so 12.8 becomes 12.
		if (!mCurrFloorId.equals(fid))
			return;
		mShowMark = true;
		mPointMark = new PointF((int) jx, (int) jy);
	}

	/***
	 * 消除标出的信息
	 */
	
	public void clearMark() {
		mShowMark = false;
	}

	
	public void setMarkBmpById(int markId) {
		mBmpMark = BitmapFactory.decodeResource(getResources(), markId);
	}

	
	public void setOnMapChangedListener(OnMapChangedListener listener) {
		mOnMapChangedListener = listener;
	}

	
	public void setOnPoiChangedListener(OnPoiChangedListener listener) {
		mOnPoiChangedListener = listener;
	}

	
	/**
	 * Turns promotion drawing on and keeps the caller's map itself.
	 */
	public void setPormotionMapShops(HashMap<Integer, Integer> pormotionMap) {
		this.setPromotion(true);
		mPromotionMap = pormotionMap;
	}

	/***
	 * 设置增加的小红点（折扣点等）是否能显示
	 * 
	 * @param isAble
	 */
	
	public void setPromotion(boolean isAble) {
		mDrawPromotion = isAble;
	}

	/***
	 * 获取折扣点的状态是否正在显示
	 * 
	 */
	
	public boolean getPromotion() {
		return mDrawPromotion;
	}

	public void setOnSaleIcon(int resId) {
		mBmpOnSale = resId;
	}

	/***
	 * 在地图中画路径的方法
	 * 
	 * @param jArray
	 *            路径的json数据
	 * @param pt1Map
	 *            起点在地图上的位置
	 * @param pt2Map
	 *            结束点在地图上的位置
	 */
	
	public void setPath(JSONArray jArray, PointF pt1Map, PointF pt2Map) {
		// Parses the route into per-floor PathData. The endpoints are map coordinates that
		// drawPathPoints links to the first and last route points.
		mDrawPath = true;
		mPathData = new PathData(jArray);
		mStartPointF = pt1Map;
		mStopPointF = pt2Map;
	}
	
	/***
	 * 在地图中画路径的方法
	 * 
	 * @param pt1Map
	 *            起点在地图上的位置
	 * @param pt2Map
	 *            结束点在地图上的位置
	 */
	
	public void setPath(PointF pt1Map, PointF pt2Map) {
		// Requests a single straight segment from start to stop through drawPathPointsTest, and
		// drops any earlier route data.
		mDrawPath = true;
		isMagneticTest = true;
		mStartPointF = pt1Map;
		mStopPointF = pt2Map;
		mPathData = null;
		pathArray = null;
	}
	
	private JSONArray pathArray;
	/***
	 * 在地图中画路径的方法
	 * 
	 * @param jArray
	 *            路径的json数据
	 */
	
	public void setPath(JSONArray jArray) {
		// Each array element is one segment. While drawing, the stored start and stop points are
		// overwritten with the segment ends.
		pathArray = jArray;
		mDrawPath = true;
		isMagneticTest = true;
		mPathData = null;
	}

	/**
	 * Only hides the route; the stored route data is kept.
	 */
	public void clearPath() {
		mDrawPath = false;
	}

	/**
	 * The PathData branch and the segment branch are independent checks, and each needs mDrawPath.
	 */
	private void drawPathOnMap(Canvas canvas) {
		if (mDrawPath&&mPathData!=null) {
			Paint bmpPaint = new Paint();
			bmpPaint.setColor(Color.parseColor("#288FEE"));
			bmpPaint.setStyle(Paint.Style.STROKE);

			bmpPaint.setAntiAlias(true);
			bmpPaint.setStrokeWidth(25);

			bmpPaint.setStrokeJoin(Paint.Join.ROUND);// 设置图画结合处的样子
			bmpPaint.setStrokeCap(Paint.Cap.ROUND);// 到达顶点后，各段Path端点的过渡风格

			drawPathPoints(canvas, bmpPaint, getMapVisibleArea(),
					getViewUsedArea());
		}
		if(isMagneticTest && mDrawPath){
			Paint bmpPaint = new Paint();

			bmpPaint.setColor(Color.parseColor("#288FEE"));
			bmpPaint.setStyle(Paint.Style.STROKE);

			bmpPaint.setAntiAlias(true);
			bmpPaint.setStrokeWidth(25);

			bmpPaint.setStrokeJoin(Paint.Join.ROUND);// 设置图画结合处的样子
			bmpPaint.setStrokeCap(Paint.Cap.ROUND);// 到达顶点后，各段Path端点的过渡风格

			drawPathPointsTest(canvas, bmpPaint, pathArray,getMapVisibleArea(),
					getViewUsedArea());
		}

	}

	/**
	 * Each element is a segment from (sx, sy) to (ex, ey), read as ints. With no array or an empty
	 * one, a single line joins mStartPointF and mStopPointF.
	 */
	private void drawPathPointsTest(Canvas canvas, Paint bmpPaint,
			JSONArray paths, RectF areaMap, Rect useScreenRect) {
		Bitmap startPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_path_start);
		Bitmap endPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_path_end);
		Bitmap arrowPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_loc_arrow);
		if (paths != null && paths.length() > 0) {
			for(int i=0;i<paths.length();i++){
				JSONObject jObject = paths.optJSONObject(i);
				mStartPointF = new PointF(jObject.optInt("sx"), jObject.optInt("sy"));
				mStopPointF = new PointF(jObject.optInt("ex"), jObject.optInt("ey"));
				
				Point pt1 = MapUtil.mapPointToScreen(areaMap, useScreenRect,
						mStartPointF);

				Point pt2 = MapUtil.mapPointToScreen(areaMap, useScreenRect,
						mStopPointF);

				MapUtil.drawLine(canvas, pt1, pt2, bmpPaint);
			}
		} else {
			// 没有路径数据时直接连接起点和终点
			Point pt1 = MapUtil.mapPointToScreen(areaMap, useScreenRect,
					mStartPointF);

			Point pt2 = MapUtil.mapPointToScreen(areaMap, useScreenRect,
					mStopPointF);

			MapUtil.drawLine(canvas, pt1, pt2, bmpPaint);
		}
	}

	/**
	 * floorLinePts holds one leg per floor in route order. The start marker is linked to the first
	 * point of the first leg, and the end marker to the last point of the final leg, each only
	 * when that leg is on the shown floor. Floor ids are parsed from mCurrFloorId, so a
	 * non-numeric id or an empty leg list throws and ends the frame in draw.
	 */
	private void drawPathPoints(Canvas canvas, Paint bmpPaint, RectF areaMap,
			Rect useScreenRect) {

		List<LinePoints> floorLinePts = mPathData.getLinePoints();
		int floors = floorLinePts.size();
		//起点终点所在楼层信息
		LinePoints startLinePoints = floorLinePts.get(0);
		LinePoints stopLinePoints = floorLinePts.get(floorLinePts.size() - 1);

		Bitmap startPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_path_start);
		Bitmap endPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_path_end);
		//画路径点的时候不同的提示语
		Bitmap elevatorPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_route_elevator);
		// Empty alert text selects the generic change icon, whatever routeFirst holds.
		if (TextUtils.isEmpty(routeAlertText)) {
			elevatorPic = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_map_path_change);
		} else {
			if (routeFirst.equals(ELEVATOR_FIRST)) {
				elevatorPic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_map_route_elevator);
			} else if (routeFirst.equals(ESCALATOR_FIRST)) {
				elevatorPic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_map_route_escalator);
			} else if (routeFirst.equals(STAIRS_FIRST)) {
				elevatorPic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_map_route_stairs);
			}
		}
		//画路径箭头点的图片
		Bitmap arrowPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_loc_arrow);
		//画起点的图片
		Bitmap startRoundPic = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_map_round_start);

		//这里处理起点、终点跨楼层问题
		if (startLinePoints.getFloorId() == Integer.valueOf(mCurrFloorId)
				.intValue()) {
			// pt1 is the first route point and pt2 the start marker position on screen.
			Point pt1 = MapUtil.mapPointToScreen(areaMap, useScreenRect,
					startLinePoints.getPoints().get(0));

			Point pt2 = MapUtil.mapPointToScreen(areaMap, useScreenRect,
					mStartPointF);

			// 画起点的位置的小图标
			MapUtil.drawImageCenter(startPic, canvas, pt2.x, pt2.y
					- startPic.getHeight() / 2 + 5, 0);

			MapUtil.drawLine(canvas, pt1, pt2, bmpPaint);
		}

		if (stopLinePoints.getFloorId() == Integer.valueOf(mCurrFloorId)
				.intValue()) {
			ArrayList<PointF> stopPoints = stopLinePoints.getPoints();
			Point pt1 = MapUtil.mapPointToScreen(areaMap, useScreenRect,
					stopPoints.get(stopPoints.size()-1));

			Point pt2 = MapUtil.mapPointToScreen(areaMap, useScreenRect,
					mStopPointF);
			// 画终点的位置的小图标
			MapUtil.drawImageCenter(endPic, canvas, pt2.x, pt2.y
					- endPic.getHeight() / 2 + 5, 0);

			MapUtil.drawLine(canvas, pt2, pt1, bmpPaint);
		}
		// 画所有的路径
		if(floors==1){
			// A one-leg route draws only its line and arrows, with no floor-change icons.
			LinePoints temLinePoints = floorLinePts.get(0);
			//判断当前楼层与路径所在楼层是否一致，如果一致才进行路径画点操作
			if(Integer.valueOf(mCurrFloorId) == temLinePoints.getFloorId()){
				
				ArrayList<PointF> templinePts = temLinePoints.getPoints();
				ArrayList<Point> ptsList = MapUtil.mapPointListToScreen(areaMap, useScreenRect, templinePts);
				MapUtil.drawPolyLine(canvas, ptsList,
						bmpPaint);
				
				int size = ptsList.size();
				// 箭头
				int dx = 0;
				int dy = 0;
				int arrowNext = 0;
				// Adds segment lengths in screen pixels and puts an arrow at a segment's start
				// once the running total passes 60, then resets the total. For example, segments
				// of 25, 25 and 15 px put an arrow at the start of the third. The angle turns the
				// arrow toward the next point.
				for (int i = 0; i < size - 1; i++) {
					dx = ptsList.get(i + 1).x;
					dy = ptsList.get(i + 1).y;
	
					Point point = ptsList.get(i);
	
					double[] angleAndDis = getAngle(point.x, point.y, dx, dy);
					double angle = angleAndDis[0];
					arrowNext += angleAndDis[1];
					// 画箭头
					if (arrowNext > 60) {
						arrowNext = 0;
						MapUtil.drawImageCenter(arrowPic, canvas,
								point.x, point.y - arrowPic.getHeight() / 2
										+ 6, (float) angle);
					}
	
				}
			}
		}else{
			for (int i = 0; i < floors; i++) {
				LinePoints temLinePoints = floorLinePts.get(i);
				//判断当前楼层与路径所在楼层是否一致，如果一致才进行路径画点操作
				if(Integer.valueOf(mCurrFloorId) != temLinePoints.getFloorId()){
					continue;
				}
				
				ArrayList<PointF> templinePts = temLinePoints.getPoints();
				ArrayList<Point> ptsList = MapUtil.mapPointListToScreen(areaMap, useScreenRect, templinePts);
				MapUtil.drawPolyLine(canvas, ptsList,
						bmpPaint);
	
				int size = ptsList.size();
				// 箭头
				int dx = 0;
				int dy = 0;
				int arrowNext = 0;
				for (int j = 0; j < size - 1; j++) {
					dx = ptsList.get(j + 1).x;
					dy = ptsList.get(j + 1).y;
	
					Point point = ptsList.get(j);
	
					double[] angleAndDis = getAngle(point.x, point.y, dx, dy);
					double angle = angleAndDis[0];
					arrowNext += angleAndDis[1];
					// 画箭头
					if (arrowNext > 60) {
						arrowNext = 0;
						MapUtil.drawImageCenter(arrowPic, canvas,
								point.x, point.y - arrowPic.getHeight() / 2
										+ 6, (float) angle);
					}
	
				}
	
				// 画路径连接点，即跨楼层点和直线点的状态
				Paint paint = null;
	
				paint = new Paint();
				paint.setColor(Color.BLACK);
	
				paint.setStyle(Paint.Style.STROKE);
	
				paint.setAntiAlias(true);
				// 路径宽度
				paint.setStrokeWidth(50);
	
				// 画当前路径的终点
				if (i == 0) {
	
					// The first leg ends at a floor change, so its last point gets the change icon
					// and, when there is text, the alert box. The last leg starts after a change
					// and gets the round start icon. Middle legs get both.
					MapUtil.drawImageCenter(elevatorPic, canvas,
							ptsList.get(ptsList.size() - 1).x,
							ptsList.get(ptsList.size() - 1).y - elevatorPic.getHeight() / 2,
							0);
					Point tmpPoint;
	
					// The box is lifted 1.5 icon heights plus 10 px above the change point. For
					// example, a 40 px icon gives 40 + 20 + 10 = 70 px.
					tmpPoint = ptsList.get(ptsList.size() - 1);
					tmpPoint.y -= elevatorPic.getHeight() + elevatorPic.getHeight() / 2
							+ 10;
					if (!TextUtils.isEmpty(routeAlertText)) {
						MapUtil.drawRoundRect(canvas,routeAlertText, tmpPoint);
					}
				} else if (i == floors-1) {
					// 画路径的起点
					MapUtil.drawImageCenter(startRoundPic, canvas, ptsList.get(0).x,
							ptsList.get(0).y - startRoundPic.getHeight() / 2, 0);
				} else {
					// 起点和终点之间
					MapUtil.drawImageCenter(elevatorPic, canvas,
							ptsList.get(ptsList.size() - 1).x,
							ptsList.get(ptsList.size() - 1).y - elevatorPic.getHeight() / 2,
							0);
					// 同时画路径的起点
					MapUtil.drawImageCenter(startRoundPic, canvas, ptsList.get(0).x,
							ptsList.get(0).y - startRoundPic.getHeight() / 2, 0);
	
					Point tmpPoint;
	
					tmpPoint = ptsList.get(ptsList.size() - 1);
					tmpPoint.y -= elevatorPic.getHeight() + elevatorPic.getHeight() / 2
							+ 10;
					if (!TextUtils.isEmpty(routeAlertText)) {
						MapUtil.drawRoundRect(canvas, routeAlertText, tmpPoint);
					}
				}
			}
		}
	}

	/**
	 * Returns {degrees, distance} for the step from the first point to the second in screen
	 * pixels, with y pointing down. darcy is the step's angle from the vertical, and the branches
	 * turn it into a direction: right 0, down 90, left 180, up 270. For example, (0,0) to (10,10):
	 * dis ≈ 14.14, darcy = 45, and the angle is 90 - 45 = 45. Coincident points give dis 0 and an
	 * angle of NaN.
	 */
	private double[] getAngle(int rotx, int roty, int rotx1, int roty1) {
		double[] angleAndDis = new double[2];

		int dx = Math.abs(rotx - rotx1);
		int dy = Math.abs(roty - roty1);
		double dis = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

		// 计算高边为dy的角的度数。
		double cosy = dy / dis;
		// 用cosA＝dy/dis ⇒ arccosA＝y˚ ⇒ y°＝y˚×180°/π
		double darcy = Math.acos(cosy) * 180 / Math.PI;
		// 第一种情况，origin point在center point的右边：
		double angel = 180;
		if (rotx > rotx1) {
			// origin point在center point的右下：
			if (roty > roty1) {
				angel = 180 + (90 - darcy);
			}
			// origin point在center point的右上：
			else if (roty < roty1) {
				angel = 180 - (90 - darcy);
			}
		}
		// 第二种情况，origin point在center point的左边：
		else if (rotx < rotx1) {
			// origin point在center point的左下：
			if (roty > roty1) {
				angel = -(90 - darcy);

			}
			// origin point在center point的左上：
			else if (roty < roty1) {
				angel = 90 - darcy;
			}
			else {
				angel = 0;
			}
		}
		// 第三种情况，当origin point与center point的x坐标相同
		else {
			// origin point在center point的正下边：
			if (roty > roty1) {
				angel = 270;

			}
			// origin point在center point的正上边：
			else if (roty < roty1) {
				angel = 90;
			}
			// 当origin point与center point重合
			else {
				angel = darcy;

			}
		}
		angleAndDis[0] = angel;
		angleAndDis[1] = dis;
		return angleAndDis;
	}
	
	/*
	 * 画蓝牙图标相关
	 */
	/***
	 * 画蓝牙扫描的icon
	 */
	public void drawScanBeaconIcon(JSONArray valueArray,String showStr) {
		// message is replaced even when the array is empty, and an empty or null array hides the
		// beacon overlay.
		isScanBeaconInfo = true;
		message = showStr;
		if(valueArray == null || valueArray.length() <= 0 ){
			isScanBeaconInfo = false;
			return;
		}
		scanBeaconArray = valueArray;
		isScanBeaconInfo = true;
	}
	/**
	 * 清除蓝牙icon
	 */
	public void clearScanBeaconIcon(){
		isScanBeaconInfo = false;
	}
	
	/***
	 * 画显示Wi-Fi的icon
	 */
	public void drawScanAPIcon(JSONArray apArray,String message2){
		// Follows the same rules as the beacon setter: message is always replaced, and an empty
		// array hides the AP overlay.
		isScanAPInfo = true;
		message = message2;
			if(apArray == null || apArray.length() <= 0){
					isScanAPInfo = false;
					return;
				}
			scanApArray = apArray;
			isScanAPInfo = true;
		
	}
	
	/**
	 * 清除Wi-Fi icon
	 */
	public void clearScanApIcon(){
		isScanAPInfo = false;
	}
	
	/**
	 * 画惯导点
	 * @param inertialX
	 * @param inertialY
	 */
	 
	public void drawInertialIcon(float inertialX,float inertialY){
		isInertial = true;
		this.inertialX = inertialX;
		this.inertialY = inertialY;
	}
	
	/**
	 * 清除惯导icon
	 */
	
	public void clearInertialIcon(){
		isInertial = false;
	}
	/**
	 * 显示角度绘制
	 * @param angle
	 */
	
	public void drawAngleIcon(float angle){
		isAngle = true;
		this.angle  = angle;
	}
	/**
	 * 清除角度icon
	 */
	
	public void clearAngleIcon(){
		isAngle= false;
	}

		/**
		 * 绘制定位点
		 * @param locX
		 * @param locY
		 * @param locFid
		 */
		
		public void drawLocIcon(float locX,float locY,String locFid){
			isLoc = true;
			this.locX = locX;
			this.locY = locY;
			this.locFid = locFid;
		}
		
		/**
		 * 清除定位icon
		 */
		
		public void clearLocIcon(){
			isLoc = false;
		}

		/**
		 * 绘制导航点
		 * @param x
		 * @param y
		 */
		
		public void drawNavIcon(float x,float y){
			isNav = true;
			this.navX = x;
			this.navY = y;
		}
		
		/**
		 * 清除导航icon
		 */
		
		public void clearNavIcon(){
			isNav = false;
		}
		
	/**
	 * Pinch zoom keeps the map point under the fingers' midpoint fixed. At the start it records
	 * the finger distance, the midpoint on screen and in map units, and the level. Each move
	 * scales the start level by the distance ratio; for example, fingers 200 px apart at level 2
	 * spread to 300 px give level 3.
	 */
	private class MyZoomListener implements OnZoomChangedListener {

		private Point mPinnedPointOfScreen;
		private PointF mPinnedPointOfMap;
		private float mStartZoom = 1;
		private float mStartDistance = 0;

		public void onZoomStarted(float x1, float y1, float x2, float y2) {

			float dx = x2 - x1;
			float dy = y2 - y1;
			mStartDistance = (float) Math.sqrt(dx * dx + dy * dy);
			mPinnedPointOfScreen = new Point((int) (x1 + x2) / 2,
					(int) (y1 + y2) / 2);
			mPinnedPointOfMap = MapUtil.screenPointToMap(getMapVisibleArea(),
					getViewUsedArea(), mPinnedPointOfScreen);
			mStartZoom = getZoomLevel();
		}

		public void onZoomEnded() {
			;
		}

		public void onZooming(float x1, float y1, float x2, float y2) {
			float dx = x2 - x1;
			float dy = y2 - y1;
			float dis = (float) Math.sqrt(dx * dx + dy * dy);

			float zoom = (dis / mStartDistance) * mStartZoom;
			zoom(zoom, mPinnedPointOfScreen, mPinnedPointOfMap);
		}

		/**
		 * The final finger positions apply one last zoom step.
		 */
		public void onZoomEnded(float x1, float y1, float x2, float y2) {
			onZooming(x1, y1, x2, y2);

		}

	}

	private class InnerTouchListener implements View.OnTouchListener {
		private GestureDetector mGestureDetctor = new GestureDetector(
				MapView.this.getContext(), new InnerGestureListener(this));
		private MultiTouchDetector mMultiTouchDetector = new MultiTouchDetector(
				new MyZoomListener());

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!isMapReady()){
				return false;
			}
			// 触摸只停止低8位的动画（拖动），不停止寻路动画
			mAnimatedDraggingThread.stopAnimating(0xFF);
			// While the multi-touch detector takes the event or stays in multi-touch mode, the
			// gesture detector never sees it, so no scroll or fling starts mid-pinch.
			if (mMultiTouchDetector.onTouchEvent(event)
					|| mMultiTouchDetector.isInMultiTouchMode()) {
				return true;
			}

			return mGestureDetctor.onTouchEvent(event);

		}

		public boolean ignoreGestureEvent() {
			return mMultiTouchDetector.isInMultiTouchMode();
		}

	}

	class InnerGestureListener extends SimpleOnGestureListener {
		InnerTouchListener mTouchListener;

		public InnerGestureListener(InnerTouchListener mapTouchListener) {
			this.mTouchListener = mapTouchListener;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			if (mListenerOnGesture != null) {
				return mListenerOnGesture.onDown(e);
			} else {
				return false;
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Flings are always animated by this view and never forwarded. isOperated is set only
			// when the ending event is ACTION_UP.
			mAnimatedDraggingThread.startDragging(velocityX, velocityY,
					e1.getX(), e1.getY(), e2.getX(), e2.getY());
			if(e2.getAction()==MotionEvent.ACTION_UP) isOperated = true;
			isChanged = true;
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (mTouchListener.ignoreGestureEvent()) {
				return;
			}
			if (mListenerOnGesture != null) {
				mListenerOnGesture.onLongPress(e);
				return;
			}
			// Without an external listener, a long press rounds the touch point and hands it to
			// MapData as the poi point.
			int x = Math.round(e.getX());
			int y = Math.round(e.getY());
			MapView.this.setPoiOnScreen(new Point(x, y));

		}

		/**
		 * Clears mode bit 0x10. onScroll reposts this 5 s ahead on every scroll, so the bit stays
		 * set until scrolling has paused that long.
		 */
		private Runnable mStopScroll = new Runnable() {

			@Override
			public void run() {
				mMapData.setMode(mMapData.getMode()& ~ 0x10);
			}
		};

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			removeCallbacks(mStopScroll);
			postDelayed(mStopScroll, 5000);
			mMapData.setMode(mMapData.getMode() | 0x10);

			// distanceX and distanceY are the previous minus the current finger position, so the
			// visible area moves opposite to the finger and the content follows it.
			MapView.this.moveToScreen(distanceX, distanceY);
			isOperated = true;
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			if (mListenerOnGesture != null) {
				mListenerOnGesture.onShowPress(e);
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mListenerOnGesture != null) {
				return mListenerOnGesture.onSingleTapUp(e);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mListenerOnGesture != null) {
				return mListenerOnGesture.onDoubleTap(e);
			}
			MapView.this.zoomIn(new Point((int) e.getX(), (int) e.getY()));

			return true;
		}
	}

	/**
	 * Runs at most one animation thread at a time, identified by type bits: 0x01 for fling and
	 * 0x100 for routing. A running routing animation refuses new flings, and any accepted start
	 * first stops and joins the old thread.
	 */
	private class AnimateThread {
		/*
		 * Animation
		 */
		public static final int KAnimateFling = 0x01;
		public static final int KAnimateRouting = 0x100;
		public static final int KAnimateAnyToMask = 0xFFFF;

		private int mCurrentAnimateType = 0;

		private volatile boolean mStopped;
		private volatile Thread mCurrentThread = null;
		private MapView mMapView;

		public AnimateThread(MapView mapView) {
			super();
			this.mMapView = mapView;
		}

		public void startDragging(final float velocityX, final float velocityY,
				final float x1, final float y1, final float x2, final float y2) {
			Runnable task = new Runnable() {

				@Override
				public void run() {
					// Every 200 ms, moves by the velocity's 50 ms displacement times a
					// decelerating factor, for up to 59 moves, stopping early when flagged or at
					// the map bounds. The factor is negated because moveToScreen offsets the
					// visible area against the finger. For example, a velocityX of 2000 px/s gives
					// dx 100.
					float kStep = 50;
					float kDelayTime = 200;//单位毫秒
					float kHalfSecond = 3000;
					float dx = velocityX * kStep / 1000;
					float dy = velocityY * kStep / 1000;
					DecelerateInterpolator di = new DecelerateInterpolator();
					float times = kHalfSecond;
					try {
						while (!mStopped) {
							times -= kStep;
							if (times <= 0) {
								break;
							} else {
								float f = di.getInterpolation(times
										/ kHalfSecond);
								f = -1 * f;
								if (!moveToScreen(f * dx, f * dy)) {
									break;
								}
								Thread.sleep((long) kDelayTime);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mStopped = true;
					}
					return;
				}
			};
			startThreadAnimating(KAnimateFling, task);
		}

		/**
		 * The low four bits of Config.RoutingMode are the sleep in ms between route steps. Zero
		 * means no thread, just one recentre. The do-while always takes at least one step.
		 */
		public void startRouting(final PointF mapPt1) {
			mMapView.mMapData.setPoint(mapPt1);
			int delayTimes = Config.RoutingMode & 0x0F;
			if (delayTimes > 0) {
				final int kDelayTime = delayTimes;
				Runnable task = new Runnable() {

					@Override
					public void run() {
						do {
							try {
								mMapData.stepRoutePoint();
								innerAdjustMapForRoutePoint();
								Thread.sleep(kDelayTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} while (!mStopped && !mMapData.isLastStep());

					}
				};
				startThreadAnimating(KAnimateRouting, task);
			} else {
				mMapView.innerAdjustMapForRoutePoint();
			}
		}

		public void startThreadAnimating(final int animatedType,
				final Runnable task) {
			// A non-routing request is dropped while routing runs; a new routing request replaces
			// the current one.
			if (mCurrentAnimateType == KAnimateRouting
					&& animatedType != KAnimateRouting) {
				return;
			}
			stopAnimatingSync(KAnimateAnyToMask);
			mStopped = false;
			mCurrentAnimateType = animatedType;
			// The finally block resets the thread, the type and the stop flag when the task ends,
			// including after an exception.
			mCurrentThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						mCurrentThread = null;
						mCurrentAnimateType = 0;
						mStopped = true;
					}
				}
			}, "Animating Thread");
			mCurrentThread.start();
		}

		/**
		 * Only raises the stop flag; the task sees it at its next loop check. The result says
		 * whether the mask matched the running type; for example, mask 0xFF matches fling 0x01 but
		 * not routing 0x100.
		 */
		public Boolean stopAnimating(int mask) {
			Boolean rc = (mask & mCurrentAnimateType) != 0;
			if (rc) {
				mStopped = true;
			}
			return rc;
		}

		public Boolean stopAnimatingSync(int mask) {
			if (stopAnimating(mask)) {
				// The reference is copied first because the animation thread nulls the field as it
				// exits.
				Thread currentThread = mCurrentThread;
				if (currentThread != null) {
					try {
						currentThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}

}
