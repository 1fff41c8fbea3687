/*
 * Shows a mall parking floor on a map and lets the user record which parking space their car is
 * in. In QR mode, onCreate first fetches the park settings from the server and caches them in
 * ParkData. Otherwise it reads the values cached earlier. Either path then builds the map and the
 * floor fragment, whose callbacks pick a floor and call loadMap. Each onMapReady on a parking
 * floor starts polling a space-id list every 15 seconds, which MyAreaDrawer paints red or green.
 * Taps on parking POIs fill parkPlace, parkId and dIndoorX/Y, which saveMyParkLoc posts. Those
 * fields, floorId, floorName, IsHavePark and cpt are the shared state that every callback reads
 * and writes.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.fragment.FloorFragmentV2;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.park.MyParkListActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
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
import com.brinotra.map.svg.Area;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkSaveCarMapActivityV2 extends BaseFragmentActivity implements View.OnClickListener {

    private FloorFragmentV2 mFloorFragment;
    private View vFloorCon;
    private TextView txtMyLoc;
    private Button btnSaveLoc;
    private Header mHeader;
    /**
     * Resolved from resources in onCreate; FOCUS_COLOR is the fill that MyAreaDrawer.drawFocus
     * uses for the focused merchant or parking area.
     */
    public int FOCUS_COLOR;
    public int RED;
    public int GREEN;
    public LoadingView mLoadingView;
    private MapView mMapView;
    /**
     * Comes from the intent; when true, the save button asks for confirmation before saveMyParkLoc
     * runs.
     */
    private boolean isParked = false;
    /**
     * Whether the current floor is a parking floor. It is set by the floor fragment callbacks or
     * by a successful indoor fix, and onMapReady branches on it to decide between parking UI and
     * plain floor UI.
     */
    private boolean IsHavePark = false;
    private LoadingDialog getParkInfodialog;
    private LoadingDialog saveParkInfodialog;
    private StringUtil mStringUtil;
    private View vMyLocTips;
    private View vMyLocCon;
    private TextView saveParkMessage;
    /**
     * Intent extra "pid" with a default of -1; it is sent as "pid" to both PARK_DETAILS and
     * PARKLOG_ADD.
     */
    private int pid = -1;
    private LinearLayout btnBack;
    /**
     * In QR mode both come from the intent. parkPlace is later overwritten by the name of any
     * tapped parking POI, while parkPlaceId is used for the pop image and for the extra highlight
     * entry when cpt is 4.
     */
    private String parkPlace = "";
    private String parkPlaceId = "";
    /**
     * pt, mcq and cpt hold the server's park settings and stay at -1 or false when nothing is
     * cached. cpt selects the UI: 4 shows the saved place, and 2 hides the location panels. A POI
     * tap also hides the panels when cpt is 0, 2 or 5.
     */
    private int pt = -1;
    private boolean mcq = false;
    private int cpt = -1;
    /**
     * Kept as a string but passed to Integer.parseInt in several callbacks, so a non-numeric value
     * there throws NumberFormatException.
     */
    private String floorId;
    private String floorName;
    private boolean isQRPark = false;
    /**
     * Id of the last tapped parking POI; it is sent as "ppid" when saving.
     */
    private String parkId = "";
    private boolean isParkDetrails = false;
    /**
     * Both stay at -1 until an indoor fix or a parking POI tap sets them, and they are posted as
     * "x" and "y".
     */
    private float dIndoorX = -1;
    private float dIndoorY = -1;
    /**
     * Read only in onMapReady. The callback parameter with the same name in indoorLocation shadows
     * this field.
     */
    private boolean isIndoorLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_save_car_map_activity_v2);
        mStringUtil = StringUtil.getInstance(this);
        FOCUS_COLOR = getResources().getColor(R.color.map_park_focus);
        RED = getResources().getColor(R.color.red_bg);
        GREEN = getResources().getColor(R.color.green_bg);
        Intent intent = getIntent();
        // All four flags are read before any view or map setup, because the branch below and later
        // callbacks depend on them.
        pid = intent.getIntExtra("pid", -1);
        isQRPark = intent.getBooleanExtra("isQRPark", false);
        isParked = intent.getBooleanExtra("isParked", false);
        isParkDetrails = intent.getBooleanExtra("isParkDetrails", false);
        upload();
        // The loading view is bound before setupViews because the QR branch uses it immediately
        // for the spinner and the retry listener.
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        setupViews();
        // QR mode takes the floor and space from the intent and delays building the map until the
        // park details arrive. Tapping the failed loading view reruns the same request.
        if (isQRPark) {
            floorId = intent.getStringExtra("floorId");
            parkPlace = intent.getStringExtra("parkPlace");
            parkPlaceId = intent.getStringExtra("parkPlaceId");
            mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getMallParkSwitch();
                }
            });
            getMallParkSwitch();
        } else {
            // Reads the strings that getMallParkSwitch cached earlier. For example, a cached pt of
            // "-1" parses back to -1, while a non-numeric cached value would make parseInt throw.
            if (!TextUtils.isEmpty(ParkData.getParkingMcq(this))) {
                mcq = ParkData.getParkingMcq(this).equals("true");
            }
            if (!TextUtils.isEmpty(ParkData.getParkingPt(this))) {
                pt = Integer.parseInt(ParkData.getParkingPt(this));
            }
            if (!TextUtils.isEmpty(ParkData.getParkingCpt(this))) {
                cpt = Integer.parseInt(ParkData.getParkingCpt(this));
            }
            // setupMapView must come first, because the floor fragment's callbacks call
            // mMapView.loadMap.
            setupMapView();
            initMallFloor();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Common.println("调用Fragment的pause方法");
        // mMapView is null until setupMapView runs, which in QR mode happens only after the
        // details response.
        if (mMapView != null) {
            mMapView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending poll stops getUsedParkInfo from running against a destroyed map.
        isStop = true;
        handler.removeCallbacks(runnable);
        Common.println("调用Fragment的销毁方法");
        if (mMapView != null) {
            // Promotion mode is turned off before the map is torn down.
            if (mMapView.getPromotion())
                mMapView.setPromotion(false);
            mMapView.destroyed();
            // Nulling the map also stops the error listener in getUsedParkInfo from rescheduling
            // the poll.
            mMapView = null;
        }
    }

    /**
     * Binds the views and routes the clicks from header right text, header title, back and save
     * through onClick by view id. The floor list container starts hidden.
     */
    private void setupViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.park_save_car_map_activity_v2_parking_lot);
        mHeader.setRightText(R.string.park_save_car_map_activity_v2_refresh);
        mHeader.setHeaderTextCompoundDrawables(this, R.drawable.bottom_style, 2);
        vFloorCon = findViewById(R.id.floorcon);
        vFloorCon.setVisibility(View.GONE);
        txtMyLoc = (TextView) findViewById(R.id.txtmyindoorloc);
        saveParkMessage = (TextView) findViewById(R.id.save_park_message);
        btnBack = (LinearLayout) findViewById(R.id.new_back);
        vMyLocTips = findViewById(R.id.myloccontips);
        vMyLocCon = findViewById(R.id.myloccon);
        btnSaveLoc = (Button) findViewById(R.id.btnsaveloc);
        mHeader.setRightClickListener(this);
        btnBack.setOnClickListener(this);
        btnSaveLoc.setOnClickListener(this);
        mHeader.setHeaderTextClickListener(this);
    }

    private void setupMapView() {
        mMapView = (MapView) findViewById(R.id.mapView);
        // In non-QR mode floorId has not been set yet, so the building loads with "-1" until the
        // fragment supplies a default floor.
        if (TextUtils.isEmpty(floorId)) {
            floorId = "-1";
        }
        mMapView.loadBuilding(Common.getMid(this), floorId);
        mMapView.setLocationIconResId(R.drawable.icon_loc_poi);
        // These are static Config fields, so they apply to every map view in the process, not only
        // this one.
        Config.MapViewBackgroundColor = Color.WHITE;
        Config.KMapViewHighlightBorderColor = getResources().getColor(R.color.map_high_light);
        Config.KMapViewPoiNameColor = Color.BLACK;
        mMapView.setAreaDrawer(new MyAreaDrawer());
        mMapView.setOnPoiChangedListener(mMapViewPoiChangedListener);
        mMapView.setOnGestureListener(new InnerGestureListener());
        // The load listener's onMapReady fires after each loadMap, and that is where per-floor UI
        // and polling start.
        mMapView.setOnMapLoadListener(new mapLoadListener());
        mMapView.setOnMapChangedListener(mMapViewMapChangedListener);

    }

    /**
     * Posts pid to PARK_DETAILS. On checkHttpResult 1 it reads object "d", where mcq 1 maps to
     * true and pt and cpt default to -1. It caches every field in ParkData as a string and then
     * builds the map. For example, d {mcq:1, pt:2, cpt:4} caches "true", "2" and "4".
     */
    private void getMallParkSwitch() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", pid + "");
        WebAPI.getInstance(this).requestPost(Constant.PARK_DETAILS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading view is hidden on any response, even one whose result code fails the
                // check.
                mLoadingView.setVisibility(View.GONE);
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int checkResult = CheckCallback.checkHttpResult(ParkSaveCarMapActivityV2.this, jsonObject);
                    if (checkResult == 1) {
                        jsonObject = jsonObject.optJSONObject("d");
                        mcq = jsonObject.optInt("mcq") == 1 ? true : false;
                        pt = jsonObject.optInt("pt", -1);
                        cpt = jsonObject.optInt("cpt", -1);
                        ParkData.setParkingMcq(ParkSaveCarMapActivityV2.this, mcq + "");
                        ParkData.setParkingPt(ParkSaveCarMapActivityV2.this, pt + "");
                        ParkData.setParkingCpt(ParkSaveCarMapActivityV2.this, cpt + "");
                        ParkData.setParkingPpd(ParkSaveCarMapActivityV2.this, jsonObject.optString("ppd"));
                        ParkData.setParkingPtd(ParkSaveCarMapActivityV2.this, jsonObject.optString("ptd"));
                        ParkData.setParkingTt(ParkSaveCarMapActivityV2.this, jsonObject.optString("tt"));
                        ParkData.setParkingSp(ParkSaveCarMapActivityV2.this, jsonObject.optString("sp"));
                        ParkData.setParkingPltm(ParkSaveCarMapActivityV2.this, jsonObject.optString("pltm"));
                        ParkData.setParkingPfn(ParkSaveCarMapActivityV2.this, jsonObject.optString("pfn"));
                        ParkData.setParkingIv(ParkSaveCarMapActivityV2.this, jsonObject.optString("iv"));
                        ParkData.setParkingFmc(ParkSaveCarMapActivityV2.this, jsonObject.optString("fmc"));
                        setupMapView();
                        initMallFloor();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the spinner stops, so the retry click listener set in onCreate can rerun
                // the request.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    /**
     * Requests one location fix. The my-location icon is drawn, the fragment synced and the floor
     * loaded only when the fix is indoor, the coordinate is non-null and its floor is a parking
     * floor; every other outcome shows the tips view instead.
     */
    private void indoorLocation() {
        SingleLocation.getInstance(this).requestSingleLocation(new SingleLocation.SingleLocationListener() {

            @Override
            public void onSingleLocationLocation(boolean isIndoorLocation, LocInfo coordinate) {//判断是否室内定位
                if (isIndoorLocation) {//根据室内坐标判断是否定位成功
                    if (coordinate != null) {//根据室内坐标判断是否失败
                        dIndoorX = (float) coordinate.getX();
                        dIndoorY = (float) coordinate.getY();
                        floorId = coordinate.getFid() + "";
                        // mFloorFragment is non-null here because this method is only started from
                        // the fragment's default-floor callback.
                        IsHavePark = mFloorFragment.isParkFloor(Integer.parseInt(floorId));
                        Common.println("floorId===" + floorId);
                        Common.println("indoorX ===" + dIndoorX);
                        Common.println("indoorY ===" + dIndoorY);
                        Common.println("IsHavePark ===" + IsHavePark);
                        if (IsHavePark) {
                            // 1. 创建IconData；
                            IconData iconData = new IconData();
                            iconData.setFid(Integer.parseInt(floorId));
                            iconData.setPoint(new PointF(dIndoorX, dIndoorY));
                            // 2. 在mapview中绘制；
                            mMapView.drawIcon(R.drawable.ic_park_my_location, iconData);
                            // 3. 同步mFloorFragment状态：选中楼层/关闭树状结构
                            mFloorFragment.closeArea();
                            mFloorFragment.setSelectFloor(Integer.parseInt(floorId));
                            // 4. 切换到正确的楼层
                            floorName = mFloorFragment.getFloorNameByFloorId(Integer.parseInt(floorId));
                            // loadMap leads to onMapReady again, which reads the IsHavePark and
                            // floorName values set just above.
                            mMapView.loadMap(floorId);
                            txtMyLoc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            if (ShdycUtil.isShdycByAppType(ParkSaveCarMapActivityV2.this)) {
                                txtMyLoc.setText(mStringUtil.getString(R.string.park_save_car_map_activity_v2_parking_lot_my_pos));
                            } else {
                                txtMyLoc.setText(floorName + mStringUtil.getString(R.string.park_save_car_map_activity_v2_parking_lot_my_pos));
                            }
                            vMyLocTips.setVisibility(View.GONE);
                            vMyLocCon.setVisibility(View.VISIBLE);
                        } else {
                            vMyLocTips.setVisibility(View.VISIBLE);
                            vMyLocCon.setVisibility(View.GONE);
                        }
                    } else {
                        vMyLocTips.setVisibility(View.VISIBLE);
                        vMyLocCon.setVisibility(View.GONE);
                    }
                } else {
                    vMyLocTips.setVisibility(View.VISIBLE);
                    vMyLocCon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates the floor fragment once and reuses it on later calls, placing it in the floorcon
     * container. Its callbacks drive which floor the map shows.
     */
    private void initMallFloor() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mFloorFragment == null) {
            mFloorFragment = new FloorFragmentV2(true, new FloorFragmentV2.IFloorListCallBackListener() {

                @Override
                public void floorListItemClickCallBack(String areaName, int areaID, JSONObject jsonObject) {
                    if (jsonObject != null) {
                        vFloorCon.setVisibility(View.GONE);
                        vMyLocCon.setVisibility(View.GONE);
                        floorId = jsonObject.optString("ID");
                        floorName = jsonObject.optString("Name");
                        IsHavePark = jsonObject.optBoolean("IsHavePark");
                        mMapView.loadMap(floorId);
                    }
                }

                @Override
                public void floorListLoadingComplete() {

                }

                @Override
                public void dataReadyAndGetDefaultParkFloor(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        if (!isQRPark) {
                            floorId = jsonObject.optString("ID");
                            floorName = jsonObject.optString("Name");
                            IsHavePark = jsonObject.optBoolean("IsHavePark");
                            mMapView.loadMap(floorId);
                            if (!isParkDetrails) {
                                indoorLocation();
                            }
                        } else {
                            IsHavePark = true;
                            // parseInt needs the intent's floorId to be numeric.
                            floorName = mFloorFragment.getFloorNameByFloorId(Integer.parseInt(floorId));
                            mHeader.setHeaderText(floorName + mStringUtil.getString(R.string.park_save_car_map_activity_v2_parking_lot));
                        }
                    }
                }
            });
        }
        ft.replace(R.id.floorcon, mFloorFragment, "floor");
        ft.commit();
    }

    /**
     * Does nothing unless the user is logged in. pt is fixed at "1", iv is "1" when the mall
     * config enables indoor location and "2" otherwise, and gct carries cpt. desc joins floor and
     * space, so floor "B2" and place "A-015" give "B2-A-015".
     */
    private void saveMyParkLoc() {
        if (UserUtil.isLogin(this)) {
            saveParkInfodialog = new LoadingDialog();
            saveParkInfodialog.progressDialogShow(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("pid", pid + "");
            map.put("pt", "1");
            map.put("iv", new MallConfigDB(this).getMallConfig().getIndoorLocation() ? "1" : "2");
            map.put("gct", cpt + "");

            map.put("fid", floorId);
            // 所在停车场楼层ID
            map.put("x", dIndoorX + "");
            // 室内定位中心X
            map.put("y", dIndoorY + "");
            // 室内定位中心Y
            map.put("ppid", parkId);// 车位本身的ID
            map.put("pno", parkPlace);
            map.put("desc", floorName + "-" + parkPlace);// 停车场描述 停车场楼层-停车场编号
            //埋点
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkRememberCarByMapBtn, getLocalClassName());

            WebAPI.getInstance(this).requestPost(Constant.PARKLOG_ADD, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    saveParkInfodialog.progressDialogClose();
                    try {
                        JSONObject jObj = new JSONObject(response);
                        if (jObj != null) {
                            int checkResult = CheckCallback.checkHttpResult(ParkSaveCarMapActivityV2.this, jObj);
                            // On success it opens the parking record list, sets CLOST_ALL so the
                            // calling screen closes too, and finishes this one.
                            if (checkResult == 1) {
                                Intent intent = new Intent(ParkSaveCarMapActivityV2.this, MyParkListActivityV3.class);
                                startActivityForResult(intent, 200);
                                setResult(ParkingLotListActivity.CLOST_ALL);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is closed on failure as well; nothing is retried.
                    saveParkInfodialog.progressDialogClose();
                }
            });
        }

    }

    /**
     * Reacts to each map load. onMapReady sets the header, starts polling and picks the location
     * panel from cpt when the floor is a parking floor, and otherwise shows only the floor name.
     */
    class mapLoadListener implements OnMapLoadListener {

        @Override
        public void onMapError(OnMapLoadListener.TMapError error) {
            // A load error only shows a toast; the map listeners stay attached.
            Toast.makeText(ParkSaveCarMapActivityV2.this, R.string.park_save_car_map_activity_v2_load_map_failed, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onMapPrepare() {

        }

        @Override
        public void onMapReady() {
            if (IsHavePark) {
                // The floor name fills the %s in front of the parking-lot title.
                mHeader.setHeaderText(String.format("%s" + mStringUtil.getString(R.string.park_save_car_map_activity_v2_parking_lot), floorName));
                // Starts the first poll without a dialog; each successful non-empty response
                // schedules the next one.
                getUsedParkInfo(false);
                // cpt 4 shows the space passed in the intent and pins an image on parkPlaceId. If
                // parkPlace is empty, the panel is shown with its current text.
                if (cpt == 4) {
                    if (!TextUtils.isEmpty(parkPlace)) {
                        if (ShdycUtil.isShdycByAppType(ParkSaveCarMapActivityV2.this)) {
                            txtMyLoc.setText(parkPlace);
                        } else {
                            txtMyLoc.setText(floorName + " " + parkPlace);
                        }
                        mMapView.drawPopImage(true, parkPlaceId, R.drawable.ic_my_park_log);
                    }
                    vMyLocTips.setVisibility(View.GONE);
                    vMyLocCon.setVisibility(View.VISIBLE);
                } else if (cpt == 2) {
                    vMyLocTips.setVisibility(View.GONE);
                    vMyLocCon.setVisibility(View.GONE);
                } else {
                    // Reads the field, which the indoor location callback's same-named parameter
                    // shadows.
                    if (isIndoorLocation) {

                        txtMyLoc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        if (ShdycUtil.isShdycByAppType(ParkSaveCarMapActivityV2.this)) {
                            txtMyLoc.setText(mStringUtil.getString(R.string.park_save_car_map_activity_v2_parking_lot_my_pos));
                        } else {
                            txtMyLoc.setText(floorName + mStringUtil.getString(R.string.park_save_car_map_activity_v2_parking_lot_my_pos));
                        }
                        vMyLocTips.setVisibility(View.GONE);
                        vMyLocCon.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mHeader.setHeaderText(floorName);
                vMyLocTips.setVisibility(View.GONE);
                vMyLocCon.setVisibility(View.GONE);
            }

        }

    }

    /**
     * A single tap is rounded to integer screen coordinates and handed to the map, which reports
     * the hit POI through onPoiChanged. Returning true consumes the tap.
     */
    class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int x = Math.round(e.getX());
            int y = Math.round(e.getY());
            mMapView.setClickPoiOnScreen(new Point(x, y));
            return true;
        }

    }


    /**
     * Only logs: the zoom level, and the screen position of the fixed map point (10,10) whenever
     * the visible area changes.
     */
    final OnMapChangedListener mMapViewMapChangedListener = new OnMapChangedListener() {
        @Override
        public void onFloorChanged(String buildingId, String floorId) {

        }

        @Override
        public void onZoomChanged(float level) {
            Log.v("MallooSdkTest", "onZoomChanged: level=" + level);
        }

        @Override
        public void onVisibleAreaChanged(RectF rect, Rect screenUsedArea) {
            PointF ptMap = new PointF();
            ptMap.x = 10;
            ptMap.y = 10;
            Point ptScreen = mMapView.mapPointToScreen(ptMap);
            Log.v("MallooSdkTest", "onVisibleAreaChanged: (" + ptScreen.x + "," + ptScreen.y + ")");
        }
    };


    /**
     * Handles the POI that a tap selected. For a parking POI it stores the name, id and map
     * coordinates that saveMyParkLoc posts; any other POI hides both panels.
     */
    final OnPoiChangedListener mMapViewPoiChangedListener = new OnPoiChangedListener() {
        @Override
        public void onPoiChanged(Poi poi, Point ptScreen, boolean touchMerchantOrArea) {

            // A tap that hits nothing, or has no screen point, leaves the current selection and UI
            // unchanged.
            if (poi == null || ptScreen == null) {
                return;
            }
            Common.println("poi.getType():" + poi.getType());
            if (poi.getType() == Poi.TPoiType.parking) {
                parkPlace = poi.getName();
                parkId = poi.getId();
                // With cpt 0, 2 or 5 the panels stay hidden, but the space is still stored and can
                // be saved.
                if (cpt == 0 || cpt == 2 || cpt==5) {
                    vMyLocTips.setVisibility(View.GONE);
                    vMyLocCon.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(parkPlace)) {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_park_locpark);
                        txtMyLoc.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        if (ShdycUtil.isShdycByAppType(ParkSaveCarMapActivityV2.this)) {
                            txtMyLoc.setText(parkPlace);
                        } else {
                            txtMyLoc.setText(floorName + "-" + parkPlace);
                        }
                    }
                    vMyLocTips.setVisibility(View.GONE);
                    vMyLocCon.setVisibility(View.VISIBLE);
                }
                // The coordinates are stored whatever cpt is, replacing any earlier indoor fix.
                dIndoorX = poi.getX();
                dIndoorY = poi.getY();
            } else {
                vMyLocTips.setVisibility(View.GONE);
                vMyLocCon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Created during activity construction, so it posts to the main thread, where the poll's UI
     * work must run.
     */
    Handler handler = new Handler();
    /**
     * Holds the ids last passed to setPoisHighlightByIds.
     */
    private String[] arr;
    /**
     * Turns true only after a non-empty id list arrives; until then drawHighlight paints nothing.
     */
    private boolean isRrafficLights = false;
    private boolean isStop = false;
    /**
     * One poll step; getUsedParkInfo reschedules it after each success.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            getUsedParkInfo(false);
        }
    };


    /**
     * 获取停车场地库数据
     */
    private void getUsedParkInfo(final boolean isRefresh) {
        // The pending poll is cancelled first, so a manual refresh and the timer never run two
        // chains at once.
        isStop = true;
        isRrafficLights = false;
        handler.removeCallbacks(runnable);
        // Only a manual refresh shows a dialog; timed polls run silently.
        if (isRefresh) {
            getParkInfodialog = new LoadingDialog();
            getParkInfodialog.progressDialogShow(this);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("fid", floorId);
        WebAPI api = WebAPI.getInstance(this);
        api.requestPost(Constant.Park_HaveParkNumList, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println("response:" + response);
                if (isRefresh) {
                    getParkInfodialog.progressDialogClose();
                }
                try {
                    JSONObject resultObj = new JSONObject(response);
                    if (resultObj != null) {
                        // getInt throws if "m" is missing, which the catch below swallows, and no
                        // further poll is scheduled.
                        int success = resultObj.getInt("m");
                        if (success == 1) {
                            JSONArray arrParkIds = resultObj.optJSONArray("d");
                            // With cpt 4 and a saved place, one extra slot holds parkPlaceId so
                            // that space is highlighted too. For example, 3 ids give an array of
                            // length 4 with parkPlaceId at index 3.
                            if (arrParkIds != null && arrParkIds.length() > 0) {
                                isRrafficLights = true;
                                if (cpt == 4 && !TextUtils.isEmpty(parkPlaceId)) {
                                    arr = new String[arrParkIds.length() + 1];
                                } else {
                                    arr = new String[arrParkIds.length()];
                                }
                                for (int i = 0; i < arrParkIds.length(); i++) {
                                    JSONObject jsonObject = arrParkIds.optJSONObject(i);
                                    arr[i] = jsonObject.optString("id");
                                }
                                if (cpt == 4 && !TextUtils.isEmpty(parkPlaceId)) {
                                    arr[arrParkIds.length()] = parkPlaceId;
                                }
                                mMapView.setPoisHighlightByIds(arr, floorId);
                                // The next poll is scheduled only here and in the error path. An
                                // empty list ends polling and leaves isRrafficLights false.
                                handler.postDelayed(runnable, 15 * 1000);
                            }
                        } else {
                            // A result code other than 1 stops polling.
                            handler.removeCallbacks(runnable);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isRefresh) {
                    getParkInfodialog.progressDialogClose();
                }
                // A network error retries in 15 seconds while the map exists; onDestroy nulls it
                // to end the loop.
                if (mMapView != null) {
                    handler.postDelayed(runnable, 15 * 1000);
                }
            }
        });

    }

    /**
     * Back closes the floor list when it is open and finishes otherwise. Save asks for
     * confirmation first when the car is already parked, and button position 1 saves. Title text
     * toggles the floor list, and new_share refreshes the poll with a dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_back:
                if (vFloorCon.isShown()) {
                    vFloorCon.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.btnsaveloc:
                if (isParked) {
                    new LoadingDialog().alertDialogCallback(ParkSaveCarMapActivityV2.this, mStringUtil.getString(R.string.park_save_car_map_activity_title),
                            mStringUtil.getString(R.string.park_save_car_map_activity_msg),
                            mStringUtil.getString(R.string.park_save_car_map_activity_ok),
                            mStringUtil.getString(R.string.park_save_car_map_activity_cancel),
                            new LoadingDialog.CallbackListener() {

                                @Override
                                public void callback(int position) {
                                    switch (position) {
                                        case 1: // 确定
                                        {
                                            saveMyParkLoc();
                                        }
                                        break;
                                    }
                                }
                            });
                } else {
                    saveMyParkLoc();
                }

                break;
            case R.id.text:
                if (vFloorCon.isShown()) {
                    vFloorCon.setVisibility(View.GONE);
                } else {
                    vFloorCon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.new_share:
                getUsedParkInfo(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open floor list and consumes the key. Otherwise it finishes and
        // still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (vFloorCon.isShown()) {
                vFloorCon.setVisibility(View.GONE);
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.println("resultCoderesultCoderesultCode:" + resultCode);
        // A CLOST_ALL result from a started screen closes this one too, passing the close down the
        // stack.
        if (resultCode == ParkingLotListActivity.CLOST_ALL) {
            finish();
        }
    }

    /**
     * Paints focused merchant or parking areas in FOCUS_COLOR. When a space list has arrived, it
     * fills parking areas red if the map marks them highlighted and green if not. Each area's
     * matrix is applied inside save/restore so the transform does not leak into later drawing.
     */
    class MyAreaDrawer extends DefaultAreaDrawer {
        public MyAreaDrawer() {
        }

        @Override
        public void drawFocus(Canvas canvas, Area area) {
            if (area.getType() == Poi.TPoiType.merchant || area.getType() == Poi.TPoiType.parking) {
                Paint paint = new Paint();
                paint.setColor(FOCUS_COLOR);
                paint.setStyle(Paint.Style.FILL);
                Matrix m = area.getMatrix();
                if (area.getMatrix() != null) {
                    canvas.save();
                    canvas.concat(m);
                    canvas.drawPath(area.getPath(), paint);
                    canvas.restore();
                } else {
                    canvas.drawPath(area.getPath(), paint);
                }
            }
        }

        @Override
        public void drawHighlight(Canvas canvas, Area area) {
            // Before the first non-empty poll result nothing is drawn here, so parking areas keep
            // their default look.
            if (isRrafficLights && area.getType() == Poi.TPoiType.parking) {
                Matrix m = area.getMatrix();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                if (area.isHighlight()) {
                    paint.setColor(Color.RED);
                } else {
                    paint.setColor(Color.GREEN);
                }
                if (area.getMatrix() != null) {
                    canvas.save();
                    canvas.concat(m);
                    canvas.drawPath(area.getPath(), paint);
                    canvas.restore();
                } else {
                    canvas.drawPath(area.getPath(), paint);
                }
            }
        }

    }

}
