/*
 * Places a marker on a Baidu map for each coordinate entry, shows a titled pop-up when a titled
 * marker is tapped, and plans a driving route from the device's position to the first entry.
 * setupMap must run before the other methods, because it fetches the BaiduMap, adds the markers,
 * centres on the first point, starts a location request and creates the route search. Fetched
 * coordinates are kept in dLocalLat/dLocalLng and reused by getNav and moveToMyLocation. The
 * driving search answers through onGetDrivingRouteResult, which draws the route and closes the
 * loading dialog opened by getMyLocationAndNav(true). onPause, onResume and onDestroy pass
 * lifecycle calls on to the MapView.
 */
package com.garravio.brinotra.map;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StringUtil;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;

/**
 * 实现效果：可以设置 多个坐标点 并且可以导航
 */

public class BaiduMapView implements OnGetRoutePlanResultListener  {

	private MapView mMapView;
	private Context		context;
	private BaiduLocationAPI bdUtil = null;
	/**
	 * The constructor replaces this initial list with the caller's; setup writes each entry's
	 * position into it via setIndex, and both marker clicks and getNav read from it.
	 */
	private ArrayList<CoorInfo> coorInfoList = new ArrayList<CoorInfo>();//坐标对象集合
	private BaiduMap mBaiduMap;//地图实例
	private RoutePlanSearch mSearch = null;
	/**
	 * These stay 0 until a location callback stores a fix; getNav uses whatever values are present
	 * as the route start.
	 */
	private double dLocalLat, dLocalLng;// 本地经纬度
	private InfoWindow mInfoWindow;//标注的窗口
	OnItemClickListerner itemClickListener;//标注的点击事件 事件回调
	/**
	 * This is the background drawable for the pop-up button; only the two-argument setupMap
	 * changes it.
	 */
	private int popImg = R.drawable.ic_map_popup;
	/**
	 * This is created only when getMyLocationAndNav runs with true; the route-result handler
	 * closes it if it is set.
	 */
	private LoadingDialog mDialog;

	public BaiduMapView(Context context, MapView mMapView,ArrayList< CoorInfo> coorInfoList) {
		this.context = context;
		this.mMapView = mMapView;
		this.coorInfoList = coorInfoList;
		bdUtil = BaiduLocationAPI.getInstance(context);
	}

	public void setupMap() {
		// 初始化组件
		setup();
	}

	public void setupMap(OnItemClickListerner itemClickListener,int popImg) {
		this.popImg = popImg;
		this.itemClickListener = itemClickListener;
		// 初始化组件
		setup();
	}

	/**
	 * This must run before getNav, moveToMyLocation or onDestroy, since it assigns mBaiduMap and
	 * mSearch.
	 */
	private void setup() {
		mMapView.showZoomControls(true);
		mMapView.showScaleControl(true);
		mBaiduMap = mMapView.getMap();

		// Zoom level 18 is applied before the markers are added; the centre is moved separately
		// after the loop.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
		mBaiduMap.setMapStatus(msu);
		for (int i = 0; i < coorInfoList.size(); i++) {
			final CoorInfo coorInfo = coorInfoList.get(i);
			coorInfo.setIndex(i);
			final double dLat = coorInfo.getdLat();
			final double dLng = coorInfo.getdLng();
			final String strTitle = coorInfo.getStrTitle();
			BitmapDescriptor mMarkerImg = coorInfo.getmMarkerImg();

			// 加覆盖物
			OverlayOptions mOverlayOptions = new MarkerOptions()
					.position(new LatLng(dLat, dLng)).icon(mMarkerImg)
					.zIndex(9);
			final Marker mMarker = (Marker) mBaiduMap.addOverlay(mOverlayOptions);
			// The list position is stored in the marker's extra bundle so the click handler can
			// find the matching entry, e.g. the third marker carries index 2.
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			mMarker.setExtraInfo(bundle);

			Common.println("dLat:" + dLat + ":dLng:" + dLng + ":strTitle:"
					+ strTitle);
			// The click listener is registered only for an entry with a non-empty title; the
			// handler finds the title through the tapped marker's stored index, not through this
			// loop's variables.
			if (!TextUtils.isEmpty(strTitle)) {
				// --指定标注的监听器
				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// --获取标注对应的各position , 只有被点中的那个标注我才能取到他对应的信息
						Button button = new Button(context);
						button.setBackgroundResource(popImg);
						InfoWindow.OnInfoWindowClickListener listener = null;

						// 具体点中的是哪个标注
						Bundle extra = marker.getExtraInfo();
						// A marker with no "index" extra gives a null title, so no window is shown
						// and no item callback fires.
						String clickedTitle = (null != extra && extra.containsKey("index"))
								? coorInfoList.get(extra.getInt("index")).getStrTitle() : null;
						if (!TextUtils.isEmpty(clickedTitle)) {
							button.setText(clickedTitle);
							button.setTextColor(context.getResources().getColor(R.color.dark_grey_text));
							button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							listener = new InfoWindow.OnInfoWindowClickListener() {
								public void onInfoWindowClick() {
									mBaiduMap.hideInfoWindow();
								}
							};
							LatLng ll = marker.getPosition();
							// The pop-up is the styled button rendered to a bitmap; -47 is its y
							// offset from the marker's position, and tapping it hides it again.
							mInfoWindow = new InfoWindow(
									BitmapDescriptorFactory.fromView(button),
									ll, -47, listener);
							mBaiduMap.showInfoWindow(mInfoWindow);
						}

						// listener is non-null only when the clicked marker has a title, so the
						// callback fires just for that marker. It is handed the clicked marker.
						if (null != listener && null != BaiduMapView.this.itemClickListener) {
							BaiduMapView.this.itemClickListener.itemClick(marker);
						}

						// Returning true marks the tap as consumed.
						return true;
					}
				});
			}
		}

		// ----将视角移动到第一个点上，并获取我的位置
		if (coorInfoList.size() > 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					coorInfoList.get(0).getdLat(), coorInfoList.get(0).getdLng())));
			// This fetches and stores the device position without routing, so a later getNav has a
			// start point.
			getMyLocationAndNav(false);
		}
		// This is created here so getNav and onDestroy have a search object; driving results are
		// delivered to this class's onGetDrivingRouteResult.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
	}

	/**
	 * 接口： OnItemClickListerner itemClick
	 *  -- OnItemClickListerner ---Marker 事件接口回掉
	 */
	public interface OnItemClickListerner {
		void itemClick(Marker marker);
	}

	/**
	 * 根据坐标点进行 导航
	 */
	public void getNav() {
		// The route starts at the stored device position and ends at the first list entry; with an
		// empty list, get(0) throws IndexOutOfBoundsException.
		PlanNode stNode = PlanNode.withLocation(new LatLng(dLocalLat,
				dLocalLng));
		PlanNode enNode = PlanNode.withLocation(new LatLng(coorInfoList.get(0).getdLat(),
				coorInfoList.get(0).getdLng()));
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(
				enNode));
	}

	/**
	 * 获取本地位置 并且进行路径搜索
	 */
	public void getMyLocationAndNav(final boolean toNav) {

		// Only a routing request shows the progress dialog; cancelling it stops the location
		// helper.
		if(toNav){
			mDialog = new LoadingDialog();
			mDialog.progressDialogShow(context, StringUtil.getInstance(context)
					.getString(R.string.baidu_map_view_path_searching),
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							bdUtil.stop();
						}
					});
		}

		bdUtil.requestLocationInfo(new BaiduLocationAPI.SuccessLocationListenner() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				bdUtil.stop();
				// A null location leaves the stored coordinates unchanged, and when routing no
				// search starts, so the dialog stays open until it is cancelled.
				if (null != location) {
					dLocalLat = location.getLatitude();
					dLocalLng = location.getLongitude();
					if(toNav){
						getNav();
					}
				}
			}
		});
	}

	/**
	 * 获取本地位置 并且进行移动
	 */
	public void moveToMyLocation(){
		// While the stored latitude is 0, a fresh location is requested and the map recentres when
		// it arrives; otherwise the stored position is used at once.
		if(dLocalLat==0 && dLocalLat==0 && dLocalLat==0){
		bdUtil.requestLocationInfo(new BaiduLocationAPI.SuccessLocationListenner() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				bdUtil.stop();
				if (null != location) {
					dLocalLat = location.getLatitude();
					dLocalLng = location.getLongitude();

					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
							dLocalLat, dLocalLng)));
				}
			}
		});
		}else{
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					dLocalLat, dLocalLng)));
		}
	}

	/**
	 * Walking and transit searches are never started here, so these callbacks do nothing.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A missing result, or any error code other than NO_ERROR, shows the apology toast and
		// closes the dialog.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, R.string.baidu_map_view_sorry, Toast.LENGTH_SHORT)
					.show();
			if(null!=mDialog){
				mDialog.progressDialogClose();
			}
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			if (null != mDialog) {
				mDialog.progressDialogClose();
			}
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The first returned route line is drawn with custom start and end icons, and the map
			// zooms to fit it; the overlay also becomes the map's marker click listener.
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
					mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			if (null != mDialog) {
				mDialog.progressDialogClose();
			}
		}
	}
	/**
	 * 自定义路径搜索覆盖物
	 *
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_map_start);
		}
		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.ic_map_end);
		}
	}

	/**
	 * Exceptions thrown by the MapView lifecycle calls are ignored here and in onPause and
	 * onResume.
	 */
	public void onDestroy() {
		if (null != mMapView) {
			try {
				mMapView.onDestroy();
			} catch (Exception e) {
			}
		}
		mSearch.destroy();
	}

	public void onPause() {
		if (null != mMapView) {
			try {
				mMapView.onPause();
			} catch (Exception e) {
			}
		}
	}

	public void onResume() {
		if (null != mMapView) {
			try {
				mMapView.onResume();
			} catch (Exception e) {
			}
		}
	}

}
