/*
 * Runs a mall indoor map screen inside a support-library Fragment. It hosts a MapView together
 * with a floor dropdown, a nearby-facility filter, a shop or facility info card, promotion
 * markers, route drawing and live location tracing. onActivityCreated finds the views, attaches
 * the listeners, prepares the map and requests the floor list. That response picks the starting
 * floor and, unless mType is 3, may start tracing. Map taps pass through InnerGestureListener into
 * MapView, which reports the hit POI back; the POI listener fills mChoosedPoint and requests shop
 * details for the card. Routes come back from MapNavigationActivity through onActivityResult into
 * requestPath, and many callbacks read and rewrite the shared fields mFloorId, floorname, sid,
 * mChoosedPoint and mfloorData.
 */
package com.garravio.brinotra.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.location.NavLocation;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.search.SearchActivity;
import com.garravio.brinotra.shop.ShopFloorAdapter;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinotra.map.DefaultAreaDrawer;
import com.brinotra.map.MapView;
import com.brinotra.map.bean.IconData;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.Config;
import com.brinotra.map.interfaces.OnMapChangedListener;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.interfaces.OnPoiChangedListener;
import com.brinotra.map.svg.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the buttons and its own item listener for the floor
 * list. onClick tells the views apart by resource id, so ids from both header layouts must be
 * listed there.
 */
@SuppressLint("ValidFragment")
public class MapFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * REQUEST_CODE is sent with every MapNavigationActivity launch. onActivityResult uses it to
	 * route the result to parsePathData. RESULT_CODE is the result mapChooseFinish hands back to
	 * the host activity.
	 */
	public static final int REQUEST_CODE = 1000;
	public static final int RESULT_CODE = 1001;
	private View view;
	/**
	 * When false, the back button is made invisible. That only happens in the common header branch
	 * of setupViews.
	 */
	private boolean isShowBack = false;
	private LinearLayout btnBack = null;
	private StringUtil mStringUtil;
	private LinearLayout mSearchLin = null;
	private MapView mMapView = null;
	private LinearLayout floor_item = null;
	private LoadingView mLoadingView = null;
	private LinearLayout mMapBottonMenu = null;
	private TextView mCancelNavigation = null;
	private View mNavLayout = null;
	private TextView mNavLoc = null;
	private TextView mPathText = null, mPromotionText1 = null;
	private TextView mFollowText = null;
	private TextView mPromotionText = null;
	private View mTrangleView = null;
	private View mShopBasicInfoView = null;
	private TextView mMerchantDetailText = null;
	private TextView mMerchantGotoText = null;
	private View mShopBottomMenu = null;
	private View mShopInfoOk = null;
	public LinearLayout btnQueryfloor = null;
	public TextView txt_floor = null;
	public View shopfloorCon = null;
	public ListView mListViewFloor = null;
	/**
	 * Floor list from the server, shared by reference with floorAdapter. Each entry carries "ID",
	 * "Name" and a "selected" flag that the code rewrites in place; notifyDataSetChanged must
	 * follow so the list shows the change.
	 */
	public JSONArray mfloorData = null;
	public ShopFloorAdapter floorAdapter = null;
	public LinearLayout btnQueryPublic = null;
	private ImageView mFloorImg = null, mNearImg = null;
	public TextView txt_public = null;
	public View shopPublicCon = null;
	/**
	 * -1 by default. A value of 3 switches to a point-choosing layout: menus are hidden,
	 * shop_info_ok is shown and map taps end in mapChooseFinish. getMallFloorResult also skips
	 * auto-tracing when the value is 3.
	 */
	private int mType = -1;
	/**
	 * Result code set on the host activity when the screen is left by back. The result carries the
	 * current floor id and name.
	 */
	public static final int SHOP_LIST = 10002;
	private Activity mActivity;
	/**
	 * Id of the shop currently shown; 0 means none. Any value above 0 is highlighted once the map
	 * reports ready, and a search result or a tapped merchant overwrites it.
	 */
	private int sid = 0;
	public String strSearchText = "";
	/**
	 * "0" means no floor was asked for. In that case setChoosedFloor falls back to the server's
	 * default floor.
	 */
	private String floorname = "", mFloorId = "0";
	/**
	 * Route mode sent to the server as "rm". It starts at 3 and is overwritten by the
	 * "first_choose" extra of every navigation result.
	 */
	private int choose = 3;
	private String strShopName = "";
	/**
	 * Counts indoor fixes since tracing started, so only the first fix zooms the map in.
	 * stopNavLocation resets it to 0.
	 */
	private int locCount = 0;
	private View mPublicFacility;
	private TextView mPublicSelectPoint;
	private LinearLayout mMapPathLayout;
	
	public LinearLayout mDirectElevatorLayout,mEscalatorLayout,mStairsLayout,mToiletLayout,
		mParkLotLayout,mInfomDeskLayout;
	/* 获取两点之间的路径时标识点的类型 */
	private int mLocationFlag = 0;
	private boolean isTraced = false;
	/**
	 * Set once a route response arrives and cleared by cancel_navigation. While it is true, POI
	 * taps are ignored by the POI listener, so the drawn route is not disturbed.
	 */
	private boolean isNavgationOn = false;
	private MapPoint mStartPoint = null, mStopPoint = null;
	private MallConfig mMallConfig = null;
	/**
	 * Id of the shop whose info last arrived. setShopBaseInfo compares the new id with it so that
	 * a shop already on screen is not animated in again.
	 */
	private int preClickedShopId = -1;
	/**
	 * Point handed to MapNavigationActivity or returned to the host activity. The tap position
	 * fills it first, and the shop info response or setPublicFacilities then refines it.
	 */
	private MapPoint mChoosedPoint = null;
	private boolean mPromotionChoosed = false;
	private LinearLayout mShopCardPromotionLayout;	
	private TextView mShopAddrText;
	private NetworkImageView mShopLogoImg;
	private TextView mShopNameText;
	private TextView mShopTypeText;
	private LinearLayout basicInfoLin;
	/**
	 * Fill colour for highlighted areas in MyAreaDrawer. It is assigned in onActivityCreated, so
	 * it is 0 until then.
	 */
	private int RED;
	/**
	 * A Handler built with no Looper argument binds to the thread that first initialises the
	 * class. handleMessage only defers to the base class; the handler is used to post Runnables,
	 * as onFloorChanged does.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Facility type the map is currently focusing. none means no nearby filter is active, and both
	 * the POI listener and nearFilterListener compare against this value.
	 */
	private Poi.TPoiType mChoosedPoiType = Poi.TPoiType.none;
	private boolean isNearbyChoosed = false;//附近设施是否被选择了
	private View mCommonHeader;

	private View mCydycHeader;

	private Header mHeader;
	/**
	 * Leaves mid null and every other field at its declared default. The framework calls a public
	 * no-argument constructor when it re-creates a fragment.
	 */
	public MapFragment(){
		
	}
    /**
     * The mid must be a non-negative integer string. Integer.valueOf throws on non-numeric text.
     * mActivity is still null here, so the toast is built on the application.
     */
    @SuppressLint("ValidFragment")
    public MapFragment(String mid,int sid,String fid,int type,boolean isShowBack) {
		super();
		this.mid = mid;
		this.sid = sid;
		this.mFloorId = fid;
		this.mType = type;
		this.isShowBack = isShowBack;
		// Null and empty are tested first, so Integer.valueOf is only reached for non-empty text.
		// All fields are already assigned, so a failed check only shows the toast and the fragment
		// is still built. For example, "-1" gives the toast and "12" does not.
		if (mid == null || "".equals(mid) || Integer.valueOf(mid) < 0) {
			Toast.makeText(BrinotraApplication.getInstance(), R.string.map_fragment_no_map,
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Leaves sid at 0, mFloorId at "0" and mType at -1. As a result no shop card is requested and
	 * the starting floor comes from the server default.
	 */
	public MapFragment(String mid,boolean isShowBack) {
        super();
        this.isShowBack = isShowBack;
        this.mid = mid;
    }
	/**
	 * Mall id. setupMapView passes it to loadBuilding, and the promotion request sends it as
	 * "mid".
	 */
	private String mid;

    public void setFirstChoose(int i) {
		choose = i;
	}

	public void setFloorName(String n) {
		floorname = n;
	}

    /**
     * Only stores both ends; no request is made. The String overload further down parses the
     * points and calls requestPath at once.
     */
    public void setNavigationPoint(MapPoint sPt, MapPoint ePt){
    	mStartPoint = sPt;
    	mStopPoint = ePt;
    }
	
    public void setStartType(int type) {
        mType = type;
    }

	/**
	 * Always answers false. Back handling that changes state lives in onBackDown.
	 */
	public boolean onBackKeyPressed() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cached here because the constructors run before the fragment is attached. Every later
		// helper reads mActivity instead of calling getActivity.
		mActivity = getActivity();
			
		view = inflater.inflate(R.layout.map_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The call order matters. setupViews must fill the view fields before setOnClickListener
		// attaches to them. isMapFunctionSupported runs after that, because it detaches the
		// go-there listener, and running it first would let that listener be re-added.
		super.onActivityCreated(savedInstanceState);

		mStringUtil = StringUtil.getInstance(mActivity);
		
		// Read once from the local database. isMapFunctionSupported, startNavigationOnStart and
		// setTraceStatus all depend on this copy.
		mMallConfig = new MallConfigDB(getActivity()).getMallConfig();
		
		// Must exist before any shop card response, because setShopCardAndPromotions iterates and
		// clears this list of badge views.
		mImageViews = new ArrayList<ImageView>();
		RED = Color.RED;
		GREY = getResources().getColor(R.color.map_grey_bg);
		setupViews();
		setOnClickListener();
		isMapFunctionSupported();
		setupMapView();
		requestMallFloorList();
		// A name from setFloorName is shown at once. The floor list response replaces it when a
		// matching floor is found.
		if ((floorname != null) && (!floorname.isEmpty()))
			txt_floor.setText(floorname);
		// Created before requestShopInfo is sent on the next line, because the response writes
		// into mChoosedPoint.
		mChoosedPoint = new MapPoint();
		if (sid != 0)
			requestShopInfo("" + sid);
		// Mode 3 turns the map margin off; every other mode keeps it on.
		if (mType == 3)
			mMapView.setMargin(false);
		else
			mMapView.setMargin(true);
		
		// Slides a card up from 250 pixels below its place to its place over 1000 ms. The same
		// instance is reused for the shop card and the facility panel.
		mShowAction = new TranslateAnimation(0, 0, 250, 0);
		mShowAction.setDuration(1000);
		
		Common.println("MapFragment:type:" + mType);
	}

	/**
	 * Called from getMallFloorResult once floors exist. Without Wi-Fi it forces tracing off and
	 * stops. When indoor location is supported it starts location directly instead of going
	 * through setTraceStatus, so no start event is uploaded and mNavLoc keeps its label.
	 */
	private void startNavigationOnStart() {
		if (!Common.checkWifiisOpenShowAlert(mActivity)) {
            setTraceStatus(false);
            return;
        }
        if (!mMallConfig.getIndoorLocation()) {
            mFollowText.setClickable(false);
            mFollowText.setTextColor(getResources().getColor(R.color.grey_b3));
            mFollowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_grey, 0, 0, 0);
        } else {
            requestNavLocation();
            isTraced = true;
            mFollowText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_stop, 0, 0, 0);
            // The stop label depends on the mall id from Common.getMid; "53" uses a different
            // string resource.
            if(Common.getMid(mActivity).equals("53")){
            	mFollowText.setText(R.string.map_fragment_stop_nav);
            }else{
        	mFollowText.setText(R.string.map_fragment_stop);
            }
        }
	}

	/**
	 * Both strings are parsed as MapPoint save strings, and the route is requested immediately.
	 */
	public void setNavigationPoint(String sStart, String sEnd) {
		mStartPoint = new MapPoint(sStart);
		mStopPoint = new MapPoint(sEnd);
		requestPath(mStartPoint, mStopPoint);
	}
	private TranslateAnimation mShowAction;

	/**
	 * Common.checkMall decides the header. For 27 the alternate header supplies txt_floor,
	 * btnQueryfloor, mFloorImg, mNearImg, btnQueryPublic and txt_public from its own ids, and
	 * btnBack stays null. Otherwise the common header supplies them, so later code can use the
	 * fields the same way.
	 */
	protected void setupViews() {
		mCydycHeader = view.findViewById(R.id.map_header_cydyc);
		mCommonHeader = view.findViewById(R.id.map_header);
		if (Common.checkMall(mActivity) ==27)
		{
			mSearchLin = (LinearLayout)view.findViewById(R.id.search_lin);
			initCydycHeader();
		}else{
			mSearchLin = (LinearLayout)view.findViewById(R.id.search_lin);
			btnBack = (LinearLayout) view.findViewById(R.id.new_back);
			if (!isShowBack) {
				btnBack.setVisibility(View.INVISIBLE);
			}
			// Tracing is stopped before searching. The result is matched in onActivityResult by
			// SearchActivity.SEARCH_RESULT_CODE, not by the request code 1.
			mSearchLin.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					setTraceStatus(false);
					Intent intent = new Intent(mActivity, SearchActivity.class);
					intent.putExtra("str", "");
					intent.putExtra("hint", mStringUtil.getString(R.string.map_fragment_search_hint));
					intent.putExtra("type", 3);
					startActivityForResult(intent, 1);
				}
	
			});
			// The map is destroyed before finishing. The host receives the floor that was on
			// screen under SHOP_LIST.
			btnBack.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					destroy();
	
					Intent intent = new Intent();
					intent.putExtra("floorId", mFloorId);
					intent.putExtra("floorName", floorname);
					mActivity.setResult(SHOP_LIST, intent);
	
					mActivity.finish();
	
				}
			});
			txt_floor = (TextView) view.findViewById(R.id.txt_floor);
			mFloorImg = (ImageView) view.findViewById(R.id.floor_img);
			btnQueryfloor = (LinearLayout) view
					.findViewById(R.id.shoplist_searchfloorcon);
	
			mNearImg = (ImageView) view.findViewById(R.id.near_img);
			btnQueryPublic = (LinearLayout) view
					.findViewById(R.id.shoplist_nearpubliccon);
			txt_public = (TextView) view.findViewById(R.id.txt_nearpublic);
		}
		mTrangleView = view.findViewById(R.id.map_floor_choose_hide);
		mMapPathLayout = (LinearLayout) view.findViewById(R.id.map_path_layout);
		
		mShopCardPromotionLayout = (LinearLayout) view.findViewById(R.id.shop_info_card_promotion_layout);		
		mShopAddrText = (TextView) view.findViewById(R.id.shop_info_addr);	
		mShopLogoImg = (NetworkImageView) view.findViewById(R.id.shop_info_logo);		
		mShopNameText = (TextView) view.findViewById(R.id.shop_info_name);	
		mShopTypeText = (TextView) view.findViewById(R.id.shop_info_shop_type);	
		// The route button row is hidden for mall ids "83" and "68".
		if(Common.getMid(mActivity).equals("83") || Common.getMid(mActivity).equals("68")){
		mMapPathLayout.setVisibility(View.INVISIBLE);
		}
		mPathText = (TextView) view.findViewById(R.id.map_path_text);
		mFollowText = (TextView) view.findViewById(R.id.map_follow_text);
		mPromotionText = (TextView) view.findViewById(R.id.map_promotion_text);
		mPromotionText1 = (TextView) view.findViewById(R.id.map_promotion_text_1);
		mCancelNavigation = (TextView) view
				.findViewById(R.id.cancel_navigation);
		mMapBottonMenu = (LinearLayout) view
				.findViewById(R.id.shoplist_bottom_menu);
		mNavLayout = view.findViewById(R.id.map_nav_layout);
		mNavLoc = (TextView) view.findViewById(R.id.map_nav_loc);
		mPublicFacility = view.findViewById(R.id.map_public_facility);
		// The select-point button lives inside the facility panel, so the panel must be found
		// first.
		mPublicSelectPoint = (TextView)mPublicFacility.findViewById(R.id.public_facility_select_point);
		mLoadingView = (LoadingView) view.findViewById(R.id.map_loadingpage);
		mShopBasicInfoView = (View) view.findViewById(R.id.shoplist_shop_info);
		basicInfoLin = (LinearLayout) mShopBasicInfoView.findViewById(R.id.basic_info_lin);
		mMerchantDetailText = (TextView) mShopBasicInfoView
				.findViewById(R.id.shop_info_detail_text);
		mMerchantGotoText = (TextView) mShopBasicInfoView
				.findViewById(R.id.shop_info_go_there_text);
		mShopBottomMenu = mShopBasicInfoView
				.findViewById(R.id.shop_info_bottom_menu);
		mShopInfoOk = mShopBasicInfoView.findViewById(R.id.shop_info_ok);
		mShopLocationIconView = mShopBasicInfoView.findViewById(R.id.shop_info_location_icon);

		floor_item = (LinearLayout) view.findViewById(R.id.floor_items);
		mListViewFloor = (ListView) view.findViewById(R.id.shopfloor);
		shopfloorCon = (View) view.findViewById(R.id.shoplist_shopfloorcon);
		// Starts empty. The adapter holds this same array, so floors appended later show once the
		// adapter is notified.
		mfloorData = new JSONArray();
		floorAdapter = new ShopFloorAdapter(mActivity, mfloorData,
				R.layout.floor_list_right_item);
		mListViewFloor.setAdapter(floorAdapter);
		shopPublicCon = (View) view.findViewById(R.id.shoplist_nearpublicalert);
		// In mode 3 the search bar, facility filter, bottom menus and floor triangle are hidden,
		// and only shop_info_ok can finish the choice. In other modes that button is hidden and
		// never gets a listener.
		if (mType == 3) {
			basicInfoLin.setVisibility(View.GONE);
			btnQueryPublic.setVisibility(View.GONE);
			mSearchLin.setVisibility(View.GONE);
			mMapBottonMenu.setVisibility(View.GONE);
			mShopBottomMenu.setVisibility(View.GONE);
			mShopInfoOk.setOnClickListener(this);
			mTrangleView.setVisibility(View.GONE);
		} else {
			mShopInfoOk.setVisibility(View.GONE);
		}
		// Called last so the six facility layouts exist before setOnClickListener hides
		// mStairsLayout for mall "119".
		setNearFilterClickListener();
	}

	private void initCydycHeader() {
		mCydycHeader.setVisibility(View.VISIBLE);
		mCommonHeader.setVisibility(View.GONE);
		mHeader = (Header)view.findViewById(R.id.cydyc_map_header);
		mHeader.setHeaderText(R.string.map_fragment_map);
		mHeader.setLineGone();
		mHeader.setRightImg(R.drawable.ic_search);
		// Stops location and finishes with the SHOP_LIST result, as the common back button does,
		// but it does not call destroy first.
		mHeader.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NavLocation.getInstance(mActivity).stopLocation();
				Intent intent = new Intent();
				intent.putExtra("floorId", mFloorId);
				intent.putExtra("floorName", floorname);
				mActivity.setResult(SHOP_LIST, intent);
				mActivity.finish();
			}
		});
		mHeader.setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, SearchActivity.class);
				intent.putExtra("str", "");
				intent.putExtra("hint", mStringUtil.getString(R.string.map_fragment_search_hint));
				intent.putExtra("type", 3);
				startActivityForResult(intent, 1);
			}
		});
		txt_floor = (TextView) view.findViewById(R.id.cydyc_map_txt_floor);
		btnQueryfloor = (LinearLayout) view.findViewById(R.id.cydyc_map_searchfloorcon);
		mFloorImg = (ImageView) view.findViewById(R.id.cydyc_map_floor_img);
		
		mNearImg = (ImageView) view.findViewById(R.id.cydyc_map_near_img);
		btnQueryPublic = (LinearLayout) view
		.findViewById(R.id.cydyc_map__nearpubliccon);
		txt_public = (TextView) view.findViewById(R.id.cydyc_map_txt_nearpublic);

		
	}

	/**
	 * Registers this fragment for every button found in setupViews. setupViews and
	 * setNearFilterClickListener must already have run, or the fields are still null.
	 */
	private void setOnClickListener() {

		mListViewFloor.setOnItemClickListener(this);
		mPathText.setOnClickListener(this);
		mFollowText.setOnClickListener(this);
		mPromotionText.setOnClickListener(this);
		mPromotionText1.setOnClickListener(this);
		mCancelNavigation.setOnClickListener(this);
		mNavLoc.setOnClickListener(this);
		mMerchantDetailText.setOnClickListener(this);
		mMerchantGotoText.setOnClickListener(this);
		btnQueryPublic.setOnClickListener(this);
		btnQueryfloor.setOnClickListener(this);
		// Setting a null listener still makes these panels clickable. Touches on a panel are
		// therefore consumed instead of reaching the map beneath it.
		shopPublicCon.setOnClickListener(null);
		shopfloorCon.setOnClickListener(null);
		mPublicSelectPoint.setOnClickListener(this);
		if(Common.getMid(mActivity).equals("53")){
        	mFollowText.setText(R.string.map_fragment_nav);
        }else{
        	mFollowText.setText(R.string.map_fragment_follow);
        }
		if(Common.getMid(mActivity).equals("119")){
			mStairsLayout.setVisibility(View.GONE);
		}
	}
	
	public void setNearFilterClickListener(){
		mDirectElevatorLayout = (LinearLayout) view.findViewById(R.id.direct_elevator_layout);
		mEscalatorLayout = (LinearLayout) view.findViewById(R.id.escalator_layout);
		mStairsLayout = (LinearLayout) view.findViewById(R.id.stairs_layout);
		mToiletLayout = (LinearLayout) view.findViewById(R.id.toilet_layout);
		mParkLotLayout = (LinearLayout) view.findViewById(R.id.park_lot_layout);
		mInfomDeskLayout = (LinearLayout) view.findViewById(R.id.infom_desk_layout);
		
		mDirectElevatorLayout.setOnClickListener(this);
		mEscalatorLayout.setOnClickListener(this);
		mStairsLayout.setOnClickListener(this);
		mToiletLayout.setOnClickListener(this);
		mParkLotLayout.setOnClickListener(this);
		mInfomDeskLayout.setOnClickListener(this);
	}

	/**
	 * Greys out the features the mall configuration lacks. Without map routes, the go-there
	 * listener is removed and the route buttons become unclickable. Without indoor location, the
	 * follow button is greyed.
	 */
	private void isMapFunctionSupported(){
		Common.println("xionghy-isMapRouteSupported: " + mMallConfig.isHaveMapRoute());
		if(!mMallConfig.isHaveMapRoute()){
			mPathText.setClickable(false);
			mPathText.setTextColor(getResources().getColor(R.color.grey_b3));
			mPathText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_path_grey, 0, 0, 0);
			mMerchantGotoText.setClickable(false);
			mMerchantGotoText.setOnClickListener(null);
			mMerchantGotoText.setTextColor(getResources().getColor(R.color.grey_b3));
			mMerchantGotoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_path_grey, 0, 0, 0);
			mPublicSelectPoint.setClickable(false);
		}
		if(!mMallConfig.getIndoorLocation()){
			mFollowText.setClickable(false);
			mFollowText.setTextColor(getResources().getColor(R.color.grey_b3));
			mFollowText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_grey, 0, 0, 0);
		}
	}
	
	/**
	 * True when any of four overlays is visible: shop card, facility panel, floor dropdown or
	 * facility dropdown. closePopLayer hides those same four.
	 */
	public boolean checkPopLayer() {
		boolean mShopBasicInfoBool = false, mPublicFacilityBool = false,
				shopfloorConBool = false;
		if (mShopBasicInfoView.getVisibility() == View.VISIBLE) {
			mShopBasicInfoBool = true;
		}
		if (mPublicFacility.getVisibility() == View.VISIBLE) {
			mPublicFacilityBool = true;
		}
		if (shopfloorCon.getVisibility() == View.VISIBLE) {
			shopfloorConBool = true;
		}
		boolean shopPublicConBool = false;
		if (shopPublicCon.getVisibility() == View.VISIBLE)
			shopPublicConBool = true;

		if (mShopBasicInfoBool || mPublicFacilityBool || shopfloorConBool
				|| shopPublicConBool) {
			return true;
		}
		return false;
	}

	/**
	 * Also resets both dropdown arrows to the closed drawable, so the icons match the hidden
	 * panels.
	 */
	public void closePopLayer() {
		mShopBasicInfoView.setVisibility(View.GONE);
		mPublicFacility.setVisibility(View.GONE);
		shopfloorCon.setVisibility(View.GONE);
		mFloorImg.setImageResource(R.drawable.bottom_style);
		shopPublicCon.setVisibility(View.GONE);
		mNearImg.setImageResource(R.drawable.bottom_style);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Subscribes to continuous fixes. Only indoor fixes are drawn. The first indoor fix after a
	 * reset also zooms in on its position, truncated to whole units; for example x 120.7 becomes
	 * 120. Outdoor fixes neither draw nor count.
	 */
	private void requestNavLocation() {
		NavLocation.getInstance(mActivity).requestNavLocation(
				new NavLocation.NavLocationListener() {

					@Override
					public void onNavLocation(boolean isIndoor, LocInfo mLocationInfo) {
						if (isIndoor) {
							NavLocation.getInstance(mActivity).drawImage(mMapView, mLocationInfo);
							if (locCount == 0) {
								mMapView.zoomIn(new Point(
										(int) mLocationInfo.getX(),
										(int) mLocationInfo.getY()));
							}
							locCount++;
						}
					}
				});
	}

	/**
	 * Resetting the counter means the next trace zooms in again on its first fix.
	 */
	private void stopNavLocation() {
		locCount = 0;
		NavLocation.getInstance(mActivity).stopLocation();
	}

	/**
	 * Does nothing, not even updating isTraced, when the mall has no indoor location. Otherwise
	 * location starts or stops only while the map exists, but the button icons, labels and the
	 * uploaded start or end event change regardless. Calling it with false while already stopped
	 * still uploads an end event.
	 */
	private void setTraceStatus(boolean b) {
		if(mMallConfig.getIndoorLocation()){
			if(mMapView != null){
				if(b){
					requestNavLocation();
				}else{
					stopNavLocation();
				}
			}
			if (b) {
				mFollowText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_stop, 0, 0, 0);
				mNavLoc.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_stop, 0, 0, 0);
				Common.uploadBehavior(
						mActivity,
						UserActions.UserActionEnum.MapStartNavigation,
						getClass().toString().replace("class ",
								""));
				if(Common.getMid(mActivity).equals("53")){
					mFollowText.setText(R.string.map_fragment_end);
					mNavLoc.setText(R.string.map_fragment_end);
				}else{
					mFollowText.setText(R.string.map_fragment_stop);
					mNavLoc.setText(R.string.map_fragment_stop);
				}
				
			} else {
				Common.uploadBehavior(
						mActivity,
						UserActions.UserActionEnum.MapEndNavigation,
						getClass().toString().replace("class ",
								""));
				mFollowText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_follow, 0, 0, 0);
				mNavLoc.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_follow, 0, 0, 0);
				if(Common.getMid(mActivity).equals("53")){
		        	mFollowText.setText(R.string.map_fragment_nav);
		        	mNavLoc.setText(R.string.map_fragment_nav);
		        }else{
		        	mFollowText.setText(R.string.map_fragment_follow);
		        	mNavLoc.setText(R.string.map_fragment_follow);
		        }
				
			}
			isTraced = b;
		}
	}
	
	/**
	 * Marks the entry whose "ID" string equals mFloorId as selected and clears every other entry.
	 * floorname is taken from the match. If nothing matches, floorname and the label keep their
	 * old values.
	 */
	private void setChooseFloor() {
		for (int i = 0; i < mfloorData.length(); i++) {
			try {
				if (!mfloorData.getJSONObject(i).getString("ID")
						.equals(mFloorId)) {
					mfloorData.getJSONObject(i).put("selected", false);
				} else {
					floorname = mfloorData.getJSONObject(i).optString("Name");
					mfloorData.getJSONObject(i).put("selected", true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if ((floorname != null) && (!floorname.isEmpty()))
			txt_floor.setText(floorname);
		floorAdapter.notifyDataSetChanged();
	}
	
	/**
	 * MapView reports floor switches here. The UI work is posted to mHandler, so it runs on that
	 * handler's thread rather than on the caller's.
	 */
	final OnMapChangedListener mMapViewMapChangedListener = new OnMapChangedListener() {

		@Override
		public void onFloorChanged(String buildingId, final String floorId ) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					String strFloorName = "";
					// floorId must be numeric, because Integer.valueOf throws on other text. If no
					// entry has that ID, floorname and the label both become empty strings.
					mFloorId = floorId;
					for (int i = 0; i < mfloorData.length(); i++) {
						JSONObject obj = mfloorData.optJSONObject(i);
						if (obj != null) {
							if (obj.optInt("ID") == Integer.valueOf(floorId)) {
								strFloorName = obj.optString("Name");
								setChooseFloor();
								break;
							}
							
						}
					}
					floorname = strFloorName;
					txt_floor.setText(strFloorName);
					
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
	 * Receives the result of a map hit test. A null POI means empty space: the card, pop images
	 * and facility focus are cleared and the bottom menu returns. A non-null POI is ignored while
	 * a route is shown; otherwise it becomes the chosen point and is handled by its type.
	 */
	final OnPoiChangedListener mMapViewPoiChangedListener = new OnPoiChangedListener() {
		
		@Override
		public void onPoiChanged(Poi poi, Point point, boolean b) {
			if (poi == null) {
				//没有点击到兴趣点
				if(mShopBasicInfoView.getVisibility() == View.VISIBLE){
					mShopBasicInfoView.setVisibility(View.GONE);
				}
				mMapView.drawPopImages(false, null);
				mChoosedPoiType = Poi.TPoiType.none;
				mMapView.setPoiFocus(mChoosedPoiType, false);
				mMapBottonMenu.setVisibility(View.VISIBLE);
			}
			else {
				if (!isNavgationOn) {
					if(mChoosedPoint == null)mChoosedPoint = new MapPoint();
					String name = poi.getName();
					if(TextUtils.isEmpty(name)){
						// Placeholder name for a POI without one, so mChoosedPoint never carries
						// an empty name. strShopName below still takes the raw name.
						name = "地图上的点";
					}
					mChoosedPoint.setName(name);
					mChoosedPoint.setX(poi.getX());
					mChoosedPoint.setY(poi.getY());
					mChoosedPoint.setFid(mFloorId);
					mChoosedPoint.setFloorName(floorname);
					mChoosedPoint.setAddr("未知");
					Common.println("sssssssssssssssssss:"+mChoosedPoint.asSaveString());
					strShopName = poi.getName();
					// The POI id must be numeric, because Integer.valueOf throws on other text. A
					// null id leaves sid unchanged.
					if (poi.getId() != null)
						sid = Integer.valueOf(poi.getId());
					
					if (mType == 3) {
						mShopInfoOk.setVisibility(View.VISIBLE);
					}
					// For a merchant, old icons and highlights are cleared so only one marker is
					// shown, at the tapped screen point on the current floor. The shop info
					// response then fills the card.
					if (poi.getType() == Poi.TPoiType.merchant) {
						mMapView.drawPopImage(false, "");
						mMapView.clearAllIcon();
						mMapView.clearAllHighlight();
						IconData mIconData = new IconData();
						mFloorId = mMapView.getCurFloor().getId();
						mIconData.setFid(Integer.parseInt(mFloorId));
						mIconData.setPoint(new PointF(point.x,
								point.y));
						mMapView.drawIcon(mIconData);
						if (mType == 3) {
							mMapBottonMenu.setVisibility(View.GONE);
							mPublicFacility.setVisibility(View.GONE);
							// In mode 3 the facility panel is hidden and shown again, which makes
							// it visible so the point can be confirmed.
							mPublicFacility.setVisibility(View.VISIBLE);
						}
						String strsid = poi.getId();
						
						requestShopInfo(strsid);
					}
					else if (poi.getType() == Poi.TPoiType.elevator || poi.getType() == Poi.TPoiType.escalator || poi.getType() == Poi.TPoiType.stair || poi.getType() == Poi.TPoiType.toilet || poi.getType() == Poi.TPoiType.service || poi.getType() == Poi.TPoiType.parking) {
						strShopName = mStringUtil.getString(R.string.map_fragment_public_facilities);
						mFloorId = mMapView.getCurFloor().getId();
						Common.println("MapActivity"
								+ poi.getName() + "; fid: "
								+ mFloorId + " <X,Y>: "
								+ poi.getX() + "-" + poi.getY());
						if (mType == 3) {
							mMapBottonMenu.setVisibility(View.GONE);
							mPublicFacility.setVisibility(View.GONE);
							mPublicFacility.startAnimation(mShowAction);
							mPublicFacility.setVisibility(View.VISIBLE);
						}
						else
						{
							setPublicFacilities(poi.getType());
							mMapBottonMenu.setVisibility(View.GONE);
							mShopLocationIconView.setVisibility(View.VISIBLE);
							mShopBasicInfoView.startAnimation(mShowAction);
							mShopBasicInfoView.setVisibility(View.VISIBLE);
							mPublicFacility.setVisibility(View.GONE);
						}
						IconData mIconData = new IconData();
						mFloorId = mMapView.getCurFloor().getId();
						mIconData.setFid(Integer.parseInt(mFloorId));
						mIconData.setPoint(new PointF(point.x,
								point.y));
						mMapView.drawIcon(mIconData);
					}else if (poi.getType() == Poi.TPoiType.none) {
						// In mode 3 nothing is cleared for an untyped POI, so the point filled
						// above stays chosen and its panel stays open.
						if (mType != 3) {
							mMapView.setPoiFocus(Poi.TPoiType.none,false);
							mMapView.drawPopImage(false, "");
							mMapView.clearAllIcon();
							mMapView.clearAllHighlight();
							mMapBottonMenu.setVisibility(View.VISIBLE);
							if (mShopBasicInfoView != null
									&& mShopBasicInfoView.isShown()) {
								mShopBasicInfoView.setVisibility(View.GONE);
							}
							if (mPublicFacility.isShown()) {
								mPublicFacility.setVisibility(View.GONE);
							}
						}
					}else{
						mMapView.setPoiFocus(Poi.TPoiType.none,false);
						mMapView.drawPopImage(false, "");
						mMapView.clearAllIcon();
						mMapView.clearAllHighlight();
					}
					
					
					
				}

			}
		}
	};

	private LoadingDialog mLoadingDlg = null;

	/**
	 * Must run after setupViews. The building is loaded only for a real floor id; "0" is passed
	 * through here, while empty and "-99" skip loading. The Config colours are static fields, so
	 * they apply to every MapView in the process.
	 */
	protected void setupMapView() {
		mMapView = (MapView) view.findViewById(R.id.mapView);
		mMapView.setHeading(new MallInfoDB(mActivity).getMallInfo()
				.geMos());
		Common.println("sid:"+sid+":floorname:"+floorname+":strShopName:"+strShopName+":floorId:"+mFloorId);
		if (!com.brinotra.map.util.StringUtil.isEmpty(mFloorId) && !mFloorId.equals("-99"))
			mMapView.loadBuilding(mid, mFloorId);
		mMapView.setLocationIconResId(R.drawable.ic_map_arrow_2x);
		Config.MapViewBackgroundColor = Color.WHITE;
		Config.KMapViewHighlightBorderColor = getResources().getColor(R.color.map_high_light);
		Config.KMapViewPoiNameColor = Color.BLACK;
		mMapView.setAreaDrawer(new MyAreaDrawer());
		mMapView.setOnPoiChangedListener(mMapViewPoiChangedListener);
		mMapView.setOnMapChangedListener(mMapViewMapChangedListener);
		mMapView.setOnGestureListener(new InnerGestureListener());
		mMapView.setOnMapLoadListener(new mapLoadListener());
		
		// If the map is already ready, the shop pop is drawn now. Otherwise
		// mapLoadListener.onMapReady draws it.
		if(mMapView.isMapReady()){
			if(sid>0){
				Common.println("MapShowActivity-"+new String[]{""+sid}.toString()+mFloorId);
				mMapView.drawPopImages(true, new String[]{""+sid});
			}
		}
	}

	/**
	 * The soft keyboard is closed first for every click. The click is then dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		SystemInfoUtil.closeBoard(mActivity);
		if (v.getId() == R.id.map_follow_text || v.getId() == R.id.map_nav_loc) {
			trace_click();
		} else if (v.getId() == R.id.map_path_text) {
			Intent i = new Intent(mActivity,
					MapNavigationActivity.class);
			i.putExtra("request_type", 1);
			i.putExtra(
					"mypos_name",
					getResources().getString(
							R.string.map_fragment_my_position));
			startActivityForResult(i, REQUEST_CODE);
		}
		else if (v.getId() == R.id.shoplist_searchfloorcon || v.getId() == R.id.cydyc_map_searchfloorcon) {
			mPublicFacility.setVisibility(View.INVISIBLE);
			mShopBasicInfoView.setVisibility(View.INVISIBLE);
			if (shopfloorCon.isShown()) {
				mFloorImg.setImageResource(R.drawable.bottom_style);
				shopfloorCon.setVisibility(View.GONE);
			} else {
				mFloorImg.setImageResource(R.drawable.top_style);
				hideAllAlertCon();
				shopfloorCon.setVisibility(View.VISIBLE);
			}
			floor_item.getBackground().setAlpha(80);
		} else if (v.getId() == R.id.shoplist_nearpubliccon || v.getId() == R.id.cydyc_map__nearpubliccon) {
			mPublicFacility.setVisibility(View.INVISIBLE);
			mShopBasicInfoView.setVisibility(View.INVISIBLE);

			if (shopPublicCon.isShown()) {
				shopPublicCon.setVisibility(View.GONE);
				mNearImg.setImageResource(R.drawable.bottom_style);
			} else {
				mNearImg.setImageResource(R.drawable.top_style);
				hideAllAlertCon();
				shopPublicCon.setVisibility(View.VISIBLE);
			}
		}else if(v.getId() == R.id.direct_elevator_layout || v.getId() == R.id.escalator_layout || v.getId() == R.id.stairs_layout
				 || v.getId() == R.id.toilet_layout || v.getId() == R.id.park_lot_layout || v.getId() == R.id.infom_desk_layout){
			nearFilterListener(v.getId());
		}else if (v.getId() == R.id.shop_info_go_there_text) {
			startGotoActivity();
		}else if (v.getId() == R.id.public_facility_select_point) {
			mapChooseFinish();
		}
		else if (v.getId() == R.id.shop_info_ok) {
			mapChooseFinish();
		
		}else if (v.getId() == R.id.map_promotion_text || v.getId() == R.id.map_promotion_text_1) {
			mPromotionChoosed = !mPromotionChoosed;
			if (mPromotionChoosed) {
				mPromotionText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_hui_choosed, 0, 0, 0);
				mPromotionText1.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_hui_choosed, 0, 0, 0);
				if (mMapView != null && mMapView.getPromotion()) {
					mMapView.setPromotion(false);
					return;
				}
				requestFloorPromotion(mid, mFloorId);
			}else {
				mPromotionText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_hui, 0, 0, 0);
				mPromotionText1.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_hui, 0, 0, 0);
				if (mMapView != null) {
					mMapView.setPromotion(false);
				}
			}
		}else if (v.getId() == R.id.cancel_navigation) {
			Common.uploadBehavior(mActivity,
					UserActions.UserActionEnum.MapEndNavigation,
					getClass().toString().replace("class ", ""));

			isNavgationOn = false;
			mNavLayout.setVisibility(View.GONE);
			mMapBottonMenu.setVisibility(View.VISIBLE);
			mShopBottomMenu.setVisibility(View.VISIBLE);
			mMapView.clearPath();
			stopNavLocation();
		} else if (v.getId() == R.id.shop_info_detail_text) {//店铺详情
			ConfigUtils.luachShopDatailActivity(mActivity, sid);
		}
	}
	/**
	 * The same save string is put under two extra keys, and the host activity may read either.
	 * mChoosedPoint is created in onActivityCreated, so it exists by the time a button can call
	 * this.
	 */
	private void mapChooseFinish() {
		Common.println("xxxxxxxxxxxxxxxxxxxx:"+mChoosedPoint.asSaveString());
		Intent i = new Intent();
		i.putExtra("map_choosed_point", mChoosedPoint.asSaveString());
		i.putExtra("choosed_point", mChoosedPoint.asSaveString());
		mActivity.setResult(RESULT_CODE, i);
		mActivity.finish();
	}

	/**
	 * request_type 2 asks for a route to the given shop. The tapped or fetched point is added when
	 * present.
	 */
	private void startGotoActivity() {
		Intent i = new Intent(mActivity,
				MapNavigationActivity.class);
		i.putExtra("sid", sid);
		i.putExtra("name", strShopName);
		i.putExtra("request_type", 2);
		if (mChoosedPoint != null) {
			i.putExtra("map_choosed_point", mChoosedPoint
					.asSaveString());
		}
		startActivityForResult(i, REQUEST_CODE);
	}
	
	/**
	 * Tapping the active facility again clears the focus, every highlight and the label arrow.
	 * Tapping another facility first removes focus from the old type and then focuses the new one.
	 * For example, with toilet active, tapping escalator calls setPoiFocus(toilet, false) and then
	 * setPoiFocus(escalator, true). An unrecognised id yields none, which takes the first branch
	 * whenever none is already active.
	 */
	private void nearFilterListener(int id){
		String nearTitle = "";
		Poi.TPoiType type = Poi.TPoiType.none;
		if(id == R.id.direct_elevator_layout){
			nearTitle = mStringUtil.getString(R.string.map_fragment_direct_elevator);
			type = Poi.TPoiType.elevator;
		}else if(id == R.id.escalator_layout){
			nearTitle = mStringUtil.getString(R.string.map_fragment_escalator);
			type = Poi.TPoiType.escalator;
		}else if(id == R.id.stairs_layout){
			nearTitle = mStringUtil.getString(R.string.map_fragment_stairs);
			type = Poi.TPoiType.stair;
		}else if(id == R.id.toilet_layout){
			nearTitle = mStringUtil.getString(R.string.map_fragment_toilet);
			type = Poi.TPoiType.toilet;
		}else if(id == R.id.infom_desk_layout){
			nearTitle = mStringUtil.getString(R.string.map_fragment_infom_desk);
			type = Poi.TPoiType.service;
		}else if(id == R.id.park_lot_layout){
			nearTitle = mStringUtil.getString(R.string.map_fragment_park_lot);
			type = Poi.TPoiType.parking;
		}
		if(type == mChoosedPoiType){//已选择
			isNearbyChoosed = !isNearbyChoosed;
			mMapView.setPoiFocus(Poi.TPoiType.none, isNearbyChoosed);
			mDirectElevatorLayout.setBackground(null);
			mEscalatorLayout.setBackground(null);
			mStairsLayout.setBackground(null);
			mToiletLayout.setBackground(null);
			mInfomDeskLayout.setBackground(null);
			mParkLotLayout.setBackground(null);
			mChoosedPoiType = Poi.TPoiType.none;
			mNearImg.setImageResource(R.drawable.bottom_style);
			hideAllAlertCon();
		}else{
			mMapView.setPoiFocus(mChoosedPoiType,false);
			isNearbyChoosed = true;
			setNearbyStatus(type);
			mChoosedPoiType = type;
			mMapView.setPoiFocus(mChoosedPoiType, isNearbyChoosed);
			
			if (nearTitle != null) {
				txt_public.setText(nearTitle);
				mNearImg.setImageResource(R.drawable.bottom_style);
			}
			hideAllAlertCon();
			
		}
	}
	/**设置附近设施被选择时的样式
	 * @param type
	 */
	private void setNearbyStatus(Poi.TPoiType type) {
		if (type == Poi.TPoiType.elevator) {
			mDirectElevatorLayout.setBackgroundResource(R.drawable.ic_nearby_choose);
			mEscalatorLayout.setBackground(null);
			mStairsLayout.setBackground(null);
			mToiletLayout.setBackground(null);
			mInfomDeskLayout.setBackground(null);
			mParkLotLayout.setBackground(null);
		}else if (type == Poi.TPoiType.escalator) {
			mEscalatorLayout.setBackgroundResource(R.drawable.ic_nearby_choose);
			mDirectElevatorLayout.setBackground(null);
			mStairsLayout.setBackground(null);
			mToiletLayout.setBackground(null);
			mInfomDeskLayout.setBackground(null);
			mParkLotLayout.setBackground(null);
		}else if (type == Poi.TPoiType.stair) {
			mStairsLayout.setBackgroundResource(R.drawable.ic_nearby_choose);
			mDirectElevatorLayout.setBackground(null);
			mEscalatorLayout.setBackground(null);
			mToiletLayout.setBackground(null);
			mInfomDeskLayout.setBackground(null);
			mParkLotLayout.setBackground(null);
		}else if (type == Poi.TPoiType.toilet) {
			mToiletLayout.setBackgroundResource(R.drawable.ic_nearby_choose);
			mDirectElevatorLayout.setBackground(null);
			mEscalatorLayout.setBackground(null);
			mStairsLayout.setBackground(null);
			mInfomDeskLayout.setBackground(null);
			mParkLotLayout.setBackground(null);
		}else if (type == Poi.TPoiType.service) {
			mInfomDeskLayout.setBackgroundResource(R.drawable.ic_nearby_choose);
			mDirectElevatorLayout.setBackground(null);
			mEscalatorLayout.setBackground(null);
			mStairsLayout.setBackground(null);
			mToiletLayout.setBackground(null);
			mParkLotLayout.setBackground(null);
		}else if (type == Poi.TPoiType.parking) {
			mParkLotLayout.setBackgroundResource(R.drawable.ic_nearby_choose);
			mDirectElevatorLayout.setBackground(null);
			mEscalatorLayout.setBackground(null);
			mStairsLayout.setBackground(null);
			mToiletLayout.setBackground(null);
			mInfomDeskLayout.setBackground(null);
		}
	}

	/**
	 * Returns true if either dropdown was on screen before the call; isShown also checks the
	 * ancestors. Both cards are hidden regardless of the result.
	 */
	protected boolean hideAllAlertCon() {
		boolean hasShown = false;

		if (shopfloorCon.isShown() || shopPublicCon.isShown()) {
			hasShown = true;
		}
		mPublicFacility.setVisibility(View.GONE);
		mShopBasicInfoView.setVisibility(View.GONE);

		shopfloorCon.setVisibility(View.GONE);
		shopPublicCon.setVisibility(View.GONE);
		return hasShown;
	}
	
	/**
	 * Fills the chosen point's name, industry and address with fixed strings for the facility
	 * type. The tap coordinates set earlier are kept. Types outside the six leave the point as it
	 * was.
	 */
	private void setPublicFacilities(Poi.TPoiType type) {
		if (type == Poi.TPoiType.elevator) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_elevator));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_unknown));
			int mPicId = R.drawable.elevator;
		}
		else if (type == Poi.TPoiType.escalator) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_escalator));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_unknown));

			int mPicId = R.drawable.ic_staircase;
		}else if (type == Poi.TPoiType.stair) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_stairs));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_unknown));

			int mPicId = R.drawable.ic_stepladder;
		}else if (type == Poi.TPoiType.toilet) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_toilet));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_unknown));

			int mPicId = R.drawable.ic_toilet;
		}else if (type == Poi.TPoiType.service) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_infom_desk));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_unknown));

			int mPicId = R.drawable.ic_service;
		}else if (type == Poi.TPoiType.parking) {
			mChoosedPoint.setName(mStringUtil.getString(R.string.map_fragment_park_lot));
			mChoosedPoint.setIndustry(mStringUtil.getString(R.string.map_fragment_public_facilities));
			mChoosedPoint.setAddr(mStringUtil.getString(R.string.map_fragment_unknown));

			int mPicId = R.drawable.ic_port;
		}
		
	}
	
	/**
	 * Without Wi-Fi, tracing is forced off. Otherwise the state toggles only once the map is
	 * ready, so a tap during loading does nothing.
	 */
	public void trace_click() {
		if (!Common.checkWifiisOpenShowAlert(mActivity)) {
			setTraceStatus(false);
		} else if (mMapView != null && mMapView.isMapReady()) {
			isTraced = !isTraced;
			setTraceStatus(isTraced);
		}
	}
	private View mShopLocationIconView;
	
	/**
	 * The first press only closes an open shop card and returns false. A press with no card open
	 * destroys the map, returns the current floor under SHOP_LIST, finishes the activity and
	 * returns true.
	 */
	public boolean onBackDown() {
		if (mShopBasicInfoView.getVisibility() == View.VISIBLE) {
			mShopBasicInfoView.setVisibility(View.GONE);
			mMapBottonMenu.setVisibility(View.VISIBLE);
		}
		else 
		{
			mFloorImg.setImageResource(R.drawable.bottom_style);
			destroy();
			Intent intent = new Intent();
			intent.putExtra("floorId", mFloorId);
			intent.putExtra("floorName", floorname);
			mActivity.setResult(SHOP_LIST, intent);
			mActivity.finish();
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Rounds the tap to whole pixels and asks MapView to hit-test it. The answer arrives through
	 * the POI listener. Returning true marks the tap as consumed.
	 */
	class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = Math.round(e.getX());
			int y = Math.round(e.getY());

			if (mMapView != null) {
				mMapView.setClickPoiOnScreen(new Point(x, y));
			}
			return true;
		}
	}

	/**
	 * Prepare shows the loading view, and both error and ready hide it. On ready, the shop in sid
	 * is popped and highlighted, and mFloorId is copied from the floor actually loaded. That copy
	 * keeps the field in step after setChoosedFloor loads a default floor.
	 */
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

		@Override
		public void onMapReady() {
    		mLoadingView.setVisibility(View.GONE);
    		if(sid>0 && mMapView!=null){
    			mMapView.drawPopImages(true, new String[]{""+sid});
    			mMapView.setPoisHighlightByIds(new String[]{""+sid}, ""+mFloorId);
    		}
    		if(mMapView != null){
    			mFloorId = mMapView.getCurFloor().getId();
    		}
		}
	}

	/**
	 * Builds a new dialog on every call and replaces the previous reference. Its cancel button
	 * only dismisses it; any request in flight carries on.
	 */
	private void createLoadingDialog() {
		mLoadingDlg = new LoadingDialog();
		mLoadingDlg.progressDialogShowIsCancelable(mActivity,
				mStringUtil.getString(R.string.map_fragment_getting_path_data),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mLoadingDlg.progressDialogDismiss();
					}
				});
	}

	/**
	 * A search result is recognised by its result code whatever the request code, and anything
	 * else with REQUEST_CODE goes to parsePathData. The search result's sid defaults to -1 and its
	 * floor may be missing. The map loads only with a floor and a positive sid, after which an
	 * empty floor becomes "0".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == SearchActivity.SEARCH_RESULT_CODE) {

			if (data != null) {
				sid = data.getIntExtra("sid", -1);
				floorname = data.getStringExtra("floorname");
				mFloorId = data.getStringExtra("floor");

				strShopName = data.getStringExtra("strShopName");
				Common.println("sid:"+sid+":floorname:"+floorname+":floorId:"+mFloorId+":strShopName:"+strShopName);
				requestShopInfo(""+sid);
				if (mFloorId != null && !"".equals(mFloorId)&&sid>0) {
					mMapView.loadMap(mFloorId);
				}
				
				if(mFloorId == null|| "".equals(mFloorId)){
					mFloorId = "0";
				}
				// mFloorId must be numeric here, because parseInt throws on other text. Entries
				// before the match are cleared, the match is selected, and the loop stops there.
				for (int i = 0; i < mfloorData.length(); i++) {
					JSONObject obj = mfloorData.optJSONObject(i);
					if (obj != null) {
						if (obj.optInt("ID") == Integer.parseInt(mFloorId)) {
							floorname = obj.optString("Name");
							try {
								obj.put("selected", true);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							floorAdapter.notifyDataSetChanged();
							break;
						}else{
								try {
									obj.put("selected", false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					}

				}
				mMapView.clearAllHighlight();
				if(sid>0)mMapView.setPoisHighlightByIds(new String[]{""+sid},""+mFloorId);
				txt_floor.setText(floorname);
			
			}
		}else if (requestCode == REQUEST_CODE) {
			parsePathData(requestCode, resultCode, data);
		}
	}

	/**
	 * RESULT_CODE supplies both ends and requests the route at once. The two CURRENT_POS codes
	 * supply one end, record which end is missing in mLocationFlag, and wait for one indoor fix.
	 * For example, with START_CURRENT_POS and a fix at (40, 75) on floor 3, the start becomes "my
	 * position" at (40, 75), fid "3".
	 */
	private void parsePathData(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			choose = data.getIntExtra("first_choose", 3);

			if (requestCode == REQUEST_CODE && resultCode == MapNavigationActivity.RESULT_CODE) {
				createLoadingDialog();
				String sStr = data.getStringExtra("start_point");
				String eStr = data.getStringExtra("stop_point");

				mStartPoint = new MapPoint(sStr);
				mStopPoint = new MapPoint(eStr);
				requestPath(mStartPoint, mStopPoint);
			} else {
				if (requestCode == REQUEST_CODE && resultCode == MapNavigationActivity.RESULT_CODE_START_CURRENT_POS) {
					createLoadingDialog();
					String eStr = data.getStringExtra("stop_point");
					mLocationFlag = 1;
					if (mStopPoint == null) mStopPoint = new MapPoint();
					mStopPoint.setParams(eStr);
				} else if (requestCode == REQUEST_CODE && resultCode == MapNavigationActivity.RESULT_CODE_END_CURRENT_POS) {
					createLoadingDialog();
					String sStr = data.getStringExtra("start_point");
					mLocationFlag = 2;
					if (mStartPoint == null) mStartPoint = new MapPoint();
					mStartPoint.setParams(sStr);
			
				}
				SingleLocation.getInstance(mActivity)
						.requestSingleLocation(new SingleLocation.SingleLocationListener() {

							@Override
							public void onSingleLocationLocation(boolean isIndoor, LocInfo location) {
								// A fix is used only when it is indoor with both coordinates above
								// 0. A fix with a coordinate at 0 or below closes the dialog,
								// stops location and shows a toast.
								if (location != null&&isIndoor) {
									if (location != null && location.getX() > 0
											&& location.getY() > 0) {
										if (mLocationFlag == 1) {
											if (mStartPoint == null) mStartPoint = new MapPoint();
											
											mStartPoint.setName(mStringUtil.getString(R.string.map_fragment_my_position));
											mStartPoint.setX((float) location.getX());
											mStartPoint.setY((float) location.getY());
											mStartPoint.setFid(""+location.getFid());
										} else if (mLocationFlag == 2) {
											if (mStopPoint == null) mStopPoint = new MapPoint();
											
											mStopPoint.setName(mStringUtil.getString(R.string.map_fragment_my_position));
											mStopPoint.setX((float) location.getX());
											mStopPoint.setY((float) location.getY());
											mStopPoint.setFid(""+location.getFid());
										}
										// The flag is cleared before requesting, so a later fix is
										// not applied to a route end again.
										mLocationFlag = 0;
										requestPath(mStartPoint, mStopPoint);
									} else {
										if (mLoadingDlg != null)
											mLoadingDlg.progressDialogClose();
										stopNavLocation();
										Toast.makeText(
														mActivity,
														R.string.map_fragment_get_path_data_failed,
														Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
			}
		}
	}

	/**
	 * No parameters are sent. Errors are ignored, so mfloorData stays empty and
	 * startNavigationOnStart is never reached.
	 */
	private void requestMallFloorList() {
		HashMap<String, String> params = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(
				Constant.GET_MALLFLOORLIST, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						getMallFloorResult(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}
	
	/**
	 * Fetches the promotion markers for one floor of one mall. Errors are ignored, and the button
	 * icon stays in its toggled state.
	 */
	private void requestFloorPromotion(String mid, String fid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mid", mid);
		params.put("fid", fid);
		WebAPI.getInstance(mActivity).requestPost(
				Constant.GET_FLOOR_PROMOTIONS, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						setPromotionIcons(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Fetches the card, group, promotion and parking flags for one shop. setShopCardAndPromotions
	 * turns them into badges.
	 */
	private void requestShopPromotions(String shopID) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", shopID);
		WebAPI.getInstance(mActivity).requestPost(
				Constant.GET_SHOPCARDANDPROMOTIONS_V2,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						setShopCardAndPromotions(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}
	/**
	 * The response drives setShopBaseInfo, which fills the card and mChoosedPoint. Errors are
	 * ignored, so the previous card content stays.
	 */
	private void requestShopInfo(String sid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		WebAPI.getInstance(mActivity).requestPost(
				Constant.GET_SHOPBASEINFO_V2, params,
				new Response.Listener<String>() {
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

	/**
	 * Both points must be non-null. Coordinates are sent as Java float text, so 12.5f becomes
	 * "12.5", and the route mode goes as "rm".
	 */
	public void requestPath(MapPoint startPoint, MapPoint stopPoint) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fpfid", "" + startPoint.getFid());
		params.put("fpx", "" + startPoint.getX());
		params.put("fpy", "" + startPoint.getY());
		params.put("tpfid", "" + stopPoint.getFid());
		params.put("tpx", "" + stopPoint.getX());
		params.put("tpy", "" + stopPoint.getY());
		params.put("rm", "" + choose);
		WebAPI.getInstance(mActivity).requestPost(
				Constant.ROUTE_DATA, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Common.println("requestPath====: " + result);
					
						// The UI switches to navigation mode before the reply is checked. A reply
						// that fails the check still leaves the navigation bar shown and
						// isNavgationOn set.
						mMapBottonMenu.setVisibility(View.GONE);
						mShopBottomMenu.setVisibility(View.GONE);
						mShopBasicInfoView.setVisibility(View.GONE);
						isNavgationOn = true;
						mNavLayout.setVisibility(View.VISIBLE);
						try {
							JSONObject jsonObj = new JSONObject(result);
							int m = CheckCallback.checkHttpResult(mActivity,jsonObj);
							if (m == 1) {
								if (mLoadingDlg != null)
									mLoadingDlg.progressDialogClose();
								JSONArray lineArray = jsonObj.getJSONArray("gs");
								if (lineArray != null) {
									setTraceStatus(true);
									// With a usable reply, tracing starts. If the route starts on
									// another floor, that floor is loaded and selected first. The
									// path is then drawn between the two points.
									if (mMapView != null && mStartPoint != null) {
										if (mMapView.isMapReady()
												&& !mFloorId.equals(""
														+ mStartPoint.getFid())) {
											mMapView.loadMap(mStartPoint.getFid());
											mFloorId = mStartPoint.getFid();
											setChooseFloor();
										}
										mMapView.setPath(
												lineArray,
												new PointF(mStartPoint.getX(),
														mStartPoint.getY()),
												new PointF(mStopPoint.getX(),
														mStopPoint.getY()));
									}
								}
							} else {
								if (mLoadingDlg != null) mLoadingDlg.progressDialogClose();
							}
						} catch (JSONException e) {
							Toast.makeText(
									mActivity,
									R.string.map_fragment_get_path_data_failed,
									Toast.LENGTH_SHORT).show();
							mMapBottonMenu.setVisibility(View.VISIBLE);
							mShopBottomMenu.setVisibility(View.VISIBLE);
							mNavLayout.setVisibility(View.INVISIBLE);
							isNavgationOn = false;
							setTraceStatus(false);
							e.printStackTrace();
						}finally{
							// This finally block runs after the success branch as well, and only
							// closes the loading dialog.
							if (mLoadingDlg != null) mLoadingDlg.progressDialogClose();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mLoadingDlg != null)
							mLoadingDlg.progressDialogClose();
					}
				});
	}
	private int GREY;
	/**
	 * Needs "m", "d" and "fid". The new floors are appended to mfloorData rather than replacing
	 * it, and every entry is then unselected. The requested floor, or the server default "fid", is
	 * selected, and tracing may start. An empty "d" changes nothing.
	 */
	public void getMallFloorResult(String strResult) {
		Common.println("getMallFloorResult:" + strResult);
		try {
			JSONObject jObj = new JSONObject(strResult);
			boolean success = jObj.getInt("m") == 1;
			if (success) {
				JSONArray listData = jObj.getJSONArray("d");
				String mDefaultFloor = jObj.getString("fid");
				if (listData.length() > 0) {
					for (int i = 0; i < listData.length(); i++) {
						mfloorData.put(listData.get(i));
					}
					for (int i = 0; i < mfloorData.length(); i++) {
						mfloorData.getJSONObject(i).put("selected", false);
					}
					setChoosedFloor(mDefaultFloor);
					if(mType != 3)startNavigationOnStart();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * mFloorId "0" means use the default; an empty default stays "0". For example, mFloorId "0"
	 * with defF "12" selects the entry with ID "12" and loads floor 12. mFloorId itself is not
	 * changed here; onMapReady copies the loaded id back. No match leaves the list and map
	 * untouched.
	 */
	private void setChoosedFloor(String defF) {
		String choosedF = mFloorId;
		if(mFloorId.equals("0")){
			choosedF = defF;
			if(com.brinotra.map.util.StringUtil.isEmpty(defF))choosedF = "0";
		}
		for (int i = 0; i < mfloorData.length(); i++) {
			JSONObject obj = mfloorData.optJSONObject(i);
			String f = obj.optString("ID");
			if (choosedF.equals(f)) {
				try {
					floorname = obj.optString("Name");
					txt_floor.setText(floorname);
					obj.put("selected", true);

					mShopBasicInfoView.setVisibility(View.INVISIBLE);
					mPublicFacility.setVisibility(View.INVISIBLE);
					if(!com.brinotra.map.util.StringUtil.isEmpty(mFloorId)&&!com.brinotra.map.util.StringUtil.isEmpty(floorname)){
						BrinotraApplication.getInstance().setCurFloorId(mFloorId);
						BrinotraApplication.getInstance().setCurFloorName(floorname);
					}
					if ((mFloorId != null) || (!mFloorId.isEmpty()))
						if (mMapView != null)
							mMapView.loadMap(choosedF);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				floorAdapter.notifyDataSetChanged();
				break;
			}

		}
	}

	private ArrayList<ImageView> mImageViews ;
	/**
	 * Reads all four keys before touching the layout. A missing key throws, and the previous
	 * badges stay. Otherwise old badges are removed and up to four are added in order: card, group
	 * buy, discount, parking. The text "null" counts as absent.
	 */
	private void setShopCardAndPromotions(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			int m = CheckCallback.checkHttpResult(mActivity, jsonObj);
			if (m == 1) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Badges are spaced 3 pixels from the left and 5 from the top.
				params.setMargins(3, 5, 0, 0);
				String strCard = jsonObj.getString("v");
				JSONArray arrGroup = jsonObj.getJSONArray("g");
				JSONArray arrPromotions = jsonObj.getJSONArray("p");
				String strPark = jsonObj.getString("pt");
				for(ImageView img:mImageViews){
					mShopCardPromotionLayout.removeView(img);
				}
				mImageViews.clear();
				if((null != strCard) && (!strCard.isEmpty()) && (!"null".equals(strCard))){
					ImageView imgView = new ImageView(mActivity);
					imgView.setImageResource(R.drawable.ic_limitedtime);
					imgView.setLayoutParams(params);
					mShopCardPromotionLayout.addView(imgView);
					mImageViews.add(imgView);
				}
				if (null != arrGroup && arrGroup.length()>0) {
					ImageView imgView = new ImageView(mActivity);
					imgView.setImageResource(R.drawable.ic_grouppurchase);
					imgView.setLayoutParams(params);
					mShopCardPromotionLayout.addView(imgView);
					mImageViews.add(imgView);
				}
				if (null != arrPromotions && arrPromotions.length()>0) {
					ImageView imgView = new ImageView(mActivity);
					imgView.setImageResource(R.drawable.ic_discount);
					imgView.setLayoutParams(params);
					mShopCardPromotionLayout.addView(imgView);
					mImageViews.add(imgView);
				}
				if((null != strPark) && (!strPark.isEmpty()) && (!"null".equals(strPark))){
					ImageView imgView = new ImageView(mActivity);
					imgView.setImageResource(R.drawable.ic_parklist_park);
					imgView.setLayoutParams(params);
					mShopCardPromotionLayout.addView(imgView);
					mImageViews.add(imgView);
				}
			} else {
				Common.println("Get json data failed. card and promotions. m=" + m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("NewApi")
	public void setShopBaseInfo(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			int m = CheckCallback.checkHttpResult(mActivity, jsonObj);
			if (m == 1) {
				JSONObject jsonDObj = jsonObj.getJSONObject("d");
				String shopLogoUrl = jsonDObj.getString("logo");
				Common.println("MapShowActivity-setShopBaseInfo-str: "+result);
				int curShopId = jsonDObj.getInt("id");
				mShopNameText.setText(jsonDObj.getString("n"));
				// The address line is the "f" value and the "dn" value joined by a slash.
				mShopAddrText.setText(jsonDObj.get("f").toString()+"/"+jsonDObj.get("dn").toString());
				mFloorId = jsonDObj.getString("fid");
				String cn = jsonDObj.getString("cn");
				mShopTypeText.setText(cn.isEmpty()?mStringUtil.getString(R.string.map_fragment_not_classified):cn);
				
				mShopLogoImg.setTag(shopLogoUrl);
				
				String addr = jsonDObj.getString("bn");
				mChoosedPoint.setName(jsonDObj.getString("n"));
				mChoosedPoint.setIndustry(cn.isEmpty()?mStringUtil.getString(R.string.map_fragment_unknown):cn);
				mChoosedPoint.setAddr(com.brinotra.map.util.StringUtil.isEmpty(addr)?mStringUtil.getString(R.string.map_fragment_unknown):addr);
				mChoosedPoint.setFid(mFloorId);
				setPointXY(jsonDObj);
				ImageLoader mImageLoader = new DownImage(mActivity).getImageLoader();
				DownImage.getInstance(mActivity).batchDownloadImgSmall(mImageLoader, mShopLogoImg, shopLogoUrl, 60, 60);
				
				// The same shop already on screen only hides the facility panel. Mode 3 shows the
				// confirm panel instead of the card. Any other case slides the card in.
				if ((mShopBasicInfoView.isShown()) && (preClickedShopId == curShopId) ) {
					mPublicFacility.setVisibility(View.INVISIBLE);
				} else if (mType == 3) {
					mPublicFacility.setVisibility(View.GONE);
					mPublicFacility.setVisibility(View.VISIBLE);
					mPublicFacility
							.startAnimation(mShowAction);
				} else {
					mShopLocationIconView.setVisibility(View.VISIBLE);
					mShopBasicInfoView.startAnimation(mShowAction);
					mShopBasicInfoView.setVisibility(View.VISIBLE);
					mPublicFacility.setVisibility(View.GONE);
				}
				preClickedShopId = curShopId;
			} else {
				mShopBasicInfoView.setVisibility(View.GONE);
				mPublicFacility.setVisibility(View.GONE);
				mMapBottonMenu.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**取商户坐标 x、y，无效时改用 dx、dy
	 * @param json
	 */
	private void setPointXY(JSONObject json) {
		double x = json.optDouble("x", 0);
		double y = json.optDouble("y", 0);
		if (x > 0 && y > 0) {
			mChoosedPoint.setX((float) x);
			mChoosedPoint.setY((float) y);
		} else {
			double dx = json.optDouble("dx", 0);
			double dy = json.optDouble("dy", 0);
			if (dx > 0 && dy > 0) {
				mChoosedPoint.setX((float) dx);
				mChoosedPoint.setY((float) dy);
			}
		}
	}

	/**
	 * Maps shop id to the "tt" value of its promotion. Entries are added by parsePromotions and
	 * not removed in this class, so shops from earlier requests stay in the map.
	 */
	HashMap<Integer, Integer> mPromotionMap = new HashMap<Integer, Integer>();
	/**
	 * Needs both "d" and "sp". The markers are handed to the map only when at least one promotion
	 * was parsed. A JSON failure shows a toast.
	 */
	private void setPromotionIcons(String result) {
		List<String> mPromotionSidList = new ArrayList<String>();
		try {
			JSONObject jsonObj = new JSONObject(result);
			int m = CheckCallback.checkHttpResult(mActivity, jsonObj);
			if (m == 1) {
				JSONArray jsonArray = jsonObj.getJSONArray("d");
				if(jsonArray != null){
					for(int i = 0 ; i < jsonArray.length();i++){
						int id = jsonArray.getInt(i);
						mPromotionSidList.add(""+id);
					}
				}
				JSONArray jArray = jsonObj.getJSONArray("sp");
				parsePromotions(jArray);
				if (mPromotionMap.size() > 0 && mMapView != null) {
					mMapView.setOnSaleIcon(R.drawable.ic_hui_2x);
					mMapView.setPormotionMapShops(mPromotionMap);
				}
			} 
		} catch (JSONException e) {
			Toast.makeText(mActivity, R.string.map_fragment_get_promotion_shop_failed, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * A bad entry is skipped on its own, and the entries after it are still read. A repeated sid
	 * keeps the last "tt" value.
	 */
	private void parsePromotions(JSONArray jarray){
		if(jarray != null){
			for(int i = 0 ; i < jarray.length();i++){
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
	 * Fills areas in solid red. The area's matrix is applied between save and restore, so its
	 * transform does not carry over to later areas. drawFocus always fills focused merchant and
	 * parking areas, and fills other types only when they are highlighted.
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
				} else
					c.drawPath(area.getPath(), paint);
			}
		}
		@Override
		public void drawFocus(Canvas c, Area area) {
			if (area.getType() == Poi.TPoiType.merchant ||area.getType() == Poi.TPoiType.parking) {
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.FILL);

				Matrix m = area.getMatrix();
				if (area.getMatrix() != null) {
					c.save();
					c.concat(m);
					c.drawPath(area.getPath(), paint);
					c.restore();
				} else
					c.drawPath(area.getPath(), paint);
			}else{
				if (area.isHighlight()) {
					Paint paint = new Paint();
					paint.setColor(Color.RED);
					paint.setStyle(Paint.Style.FILL);

					Matrix m = area.getMatrix();
					if (area.getMatrix() != null) {
						c.save();
						c.concat(m);
						c.drawPath(area.getPath(), paint);
						c.restore();
					} else
						c.drawPath(area.getPath(), paint);
				}
			}
		}

	}

	/**
	 * Stops location, turns off promotions and releases the map, then nulls the field. Calls
	 * guarded by a null check skip the map afterwards. A second call does nothing.
	 */
	public void destroy() {
		Common.println("调用Fragment的销毁方法");
		if (mMapView != null) {
			stopNavLocation();
			if (mMapView.getPromotion()) {
				mMapView.setPromotion(false);
			}
			mMapView.destroyed();
			mMapView = null;
		}
	}

	/**
	 * Forwards to the map only while it exists.
	 */
	public void pause() {
		Common.println("调用Fragment的pause方法");
		if (mMapView != null) {
			mMapView.pause();
		}
	}

	public void restart() {
		Common.println("调用Fragment的restart方法");
		if (mMapView != null) {
			mMapView.restart();
		}
	}

	/**
	 * Needs "Name", "IsHavePark" and "IsHaveShop" on the tapped entry. Tracing stops, the
	 * selection moves and the floor is stored app-wide. The promotion button is disabled on a
	 * floor with parking but no shops. The map reloads only when the name differs from the label,
	 * so tapping the current floor just closes the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			setTraceStatus(false);
			for (int i = 0; i < mfloorData.length(); i++) {
				mfloorData.getJSONObject(i).put("selected", false);
			}

			mfloorData.getJSONObject(position).put("selected", true);
			floorAdapter.notifyDataSetChanged();

			JSONObject floormodel = mfloorData.getJSONObject(position);

			floorname = floormodel.getString("Name");
			mFloorId = floormodel.optString("ID");
			if(!com.brinotra.map.util.StringUtil.isEmpty(mFloorId)&&!com.brinotra.map.util.StringUtil.isEmpty(floorname)){
				BrinotraApplication.getInstance().setCurFloorId(mFloorId);
				BrinotraApplication.getInstance().setCurFloorName(floorname);
			}
			Common.println("floorname:"+floorname+":floorId:"+mFloorId);
			boolean isHavePark = mfloorData.getJSONObject(position).getBoolean("IsHavePark");
			boolean isHaveShop = mfloorData.getJSONObject(position).getBoolean("IsHaveShop");
			if (isHavePark && !isHaveShop) {
				mPromotionText.setClickable(false);
				mPromotionText.setTextColor(getResources().getColor(R.color.grey_b3));
				mPromotionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hui_disable, 0, 0, 0);
			} else {
				mPromotionText.setClickable(true);
				mPromotionText.setVisibility(View.VISIBLE);
				mPromotionText.setTextColor(getResources().getColor(
						R.color.text_666666));
				mPromotionText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_hui, 0, 0, 0);
			}

			shopfloorCon.setVisibility(View.GONE);
			mShopBasicInfoView.setVisibility(View.INVISIBLE);
			mPublicFacility.setVisibility(View.INVISIBLE);

			if (!txt_floor.getText().toString().equals(floorname)) {
				txt_floor.setText(floorname);

				mFloorImg.setImageResource(R.drawable.bottom_style);
				if ((mFloorId != null) || (!mFloorId.isEmpty())) {
					mMapView.drawPopImage(false, "");
					mMapView.clearAllIcon();
					mMapView.clearAllHighlight();
					setTraceStatus(false);
					mMapView.loadMap(mFloorId);
				}
				txt_public.setText(R.string.map_fragment_near_by);
			} else {
				mFloorImg.setImageResource(R.drawable.bottom_style);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
