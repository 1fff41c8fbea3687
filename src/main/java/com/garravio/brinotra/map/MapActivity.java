/*
 * Hosts the map screen and chooses between the older MapFragment and MapFragmentV2 from a release
 * setting and the intent extras. onCreate reads the extras into fields, parses start and stop
 * points for a service-page navigation if asked, then builds the chosen fragment and commits it
 * into R.id.map_frame. The back key goes to whichever fragment was chosen, while restart, pause
 * and destroy go to both fragment fields. Bluetooth switched on by this screen is switched off
 * again in onDestroy.
 */
package com.garravio.brinotra.map;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.util.Common;

/**
 * 显示地图的Activity
 */
public class MapActivity extends BaseFragmentActivity {
	private MapFragment mMapFragment;
	private MapFragmentV2 mMapFragmentV2;
	private int sid;
	/**
	 * The "floor" extra overwrites this default in onCreate; an empty value is reset to "0" only
	 * when the screen is not a service path.
	 */
	private String fid = "0";
	private String mid;
	private String areaType = "-1";
	private String areaVal;
	private int mType = -1;
	// 添加的商户名称和楼层名称
	private String floorname = "";
	private String strShopName = "";
	private boolean mServicePath = false;
	/**
	 * Both points are set only by startForNavigation, and they are used only by the older
	 * fragment.
	 */
	private MapPoint mStartPoint = null;
	private MapPoint mStopPoint = null;
	// 0:不显示搜索框 1:主动搜索 2: 被动搜索（适用于跳出键盘则隐藏的匹配搜索）3：适用于导航 4：起点 5：终点 6：筛选功能
	private int firstChoose = 0;
	private FragmentTransaction ft;
	// 控制是否可以选择点
	private boolean choosePoint = false;
	private boolean isStart = false;
	private boolean isEnd = false;
	private boolean isOldMap = false;// 是否使用旧地图
	private MallConfig mMallConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		Intent intent = getIntent();
		// The mall config is loaded first so that isIndoorLocationSupported can read it.
		mMallConfig = new MallConfigDB(this).getMallConfig();
		sid = intent.getIntExtra("sid", 0);
		fid = intent.getStringExtra("floor");
		upload();
		mType = intent.getIntExtra("choose_type", -1);
		mServicePath = intent.getBooleanExtra("service_path", false);
		choosePoint = intent.getBooleanExtra("choosePoint", false);
		isStart = intent.getBooleanExtra("isStart", false);
		isEnd = intent.getBooleanExtra("isEnd", false);
		isOldMap = intent.getBooleanExtra("isOldMap", false);
		mid = Common.getMid(this);
		// 初始化要不要显示搜索框和搜索出来的样式
		firstChoose = intent.getIntExtra("first_choose", 3);

		areaType = intent.getStringExtra("areaType");
		areaVal = intent.getStringExtra("areaVal");

		Common.println("MapActivity--firstChoose: " + firstChoose);
		// 如果是服务页面某个子功能的导航
		if (mServicePath) {
			String startS = intent.getStringExtra("start_point");
			String endS = intent.getStringExtra("stop_point");
			startForNavigation(startS, endS);
		} else {
			if (TextUtils.isEmpty(fid)) {
				fid = "0";
			}
		}
		// 添加的楼层信息
		floorname = intent.getStringExtra("floorname");
		strShopName = intent.getStringExtra("strShopName");

		// Both fragments are created so the lifecycle calls below always find non-null fields; the
		// old-map branches then replace mMapFragment with a configured one.
		mMapFragment = new MapFragment();
		mMapFragmentV2 = new MapFragmentV2();
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// The release setting takes precedence over the isOldMap extra; both old-map branches
		// configure the fragment the same way.
		if (ReleaseConfig.isOldMap(this)) {
			mMapFragment = new MapFragment(mid, sid, fid, mType, true);
			mMapFragment.setFloorName(floorname);
			mMapFragment.setStartType(mType);
			mMapFragment.setFirstChoose(firstChoose);
			if (mServicePath) {
				// The navigation points are set before the path is requested, and only on a
				// service path.
				mMapFragment.setNavigationPoint(mStartPoint, mStopPoint);
				mMapFragment.requestPath(mStartPoint, mStopPoint);
			}
			ft.replace(R.id.map_frame, mMapFragment, "map_fragment");
		} else if (isOldMap) {
			mMapFragment = new MapFragment(mid, sid, fid, mType, true);
			mMapFragment.setFloorName(floorname);
			mMapFragment.setStartType(mType);
			mMapFragment.setFirstChoose(firstChoose);
			if (mServicePath) {
				mMapFragment.setNavigationPoint(mStartPoint, mStopPoint);
				mMapFragment.requestPath(mStartPoint, mStopPoint);
			}
			ft.replace(R.id.map_frame, mMapFragment, "map_fragment");
		} else {
			// The new map receives its settings as an arguments bundle instead of setters;
			// floorname, strShopName and firstChoose are not passed to it.
			Bundle bundle = new Bundle();
			bundle.putString("mid", mid);
			bundle.putString("fid", fid);
			bundle.putInt("sid", sid);
			bundle.putInt("mType", mType);
			bundle.putBoolean("isShowBack", true);
			bundle.putBoolean("choosePoint", choosePoint);
			bundle.putBoolean("isEnd", isEnd);
			bundle.putBoolean("isStart", isStart);
			bundle.putString("areaType", areaType);
			bundle.putString("areaVal", areaVal);
			mMapFragmentV2.setArguments(bundle);

			ft.replace(R.id.map_frame, mMapFragmentV2, "map_fragment");
		}
		// commitAllowingStateLoss lets the transaction go through even if the activity state has
		// already been saved.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 根据起点和终点的字符串设置导航的起点、终点和楼层
	 * 
	 * @param startS
	 *            起点
	 * @param endS
	 *            终点
	 */
	private void startForNavigation(String startS, String endS) {
		// Each MapPoint is built from its string, and the start point's floor becomes the floor
		// that is shown.
		mStartPoint = new MapPoint(startS);
		mStopPoint = new MapPoint(endS);
		fid = mStartPoint.getFid();
		mType = 4;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press goes to the active fragment, with the same precedence as onCreate, and
		// that fragment's return value decides whether the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ReleaseConfig.isOldMap(this)) {
				return mMapFragment.onBackDown();
			} else if (isOldMap) {
				return mMapFragment.onBackDown();
			} else {
				return mMapFragmentV2.onBackDown();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Common.println("onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Common.println("onRestart");
		// Both fields are non-null after onCreate, so both fragments receive restart, pause and
		// destroy even though only one was attached.
		if (mMapFragment != null) {
			mMapFragment.restart();
		}
		if (mMapFragmentV2 != null) {
			mMapFragmentV2.restart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Common.println("调用Activity的pause方法");
		if (mMapFragment != null) {
			mMapFragment.pause();
		}
		if (mMapFragmentV2 != null) {
			mMapFragmentV2.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeBluetooth();
		Common.println("调用Activity的销毁方法");
		if (mMapFragment != null) {
			mMapFragment.destroy();
		}
		if (mMapFragmentV2 != null) {
			mMapFragmentV2.destroy();
		}
	}

	BluetoothAdapter mBlueAdapter;
	private boolean isOpenedBT = false;

	/**
	 * Bluetooth is switched on only when indoor location is configured, the platform is API 18 or
	 * newer, and the adapter is off; isOpenedBT records that this screen switched it on.
	 */
	private void isSupportBeacons() {
		// BLE requires API level 18 or higher
		boolean isBleSupported = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
		if (isIndoorLocationSupported() && isBleSupported) {
			// 获取到该手机蓝牙的实例 ，检测蓝牙是否打开
			mBlueAdapter = BluetoothAdapter.getDefaultAdapter();
			// 如果该手机蓝牙关闭，那么打开手机的蓝牙
			if (!mBlueAdapter.isEnabled()) {
				isOpenedBT = true;
				mBlueAdapter.enable();

			}
		}
	}

	/**
	 * This reads the indoor-location flag from the mall config loaded in onCreate.
	 */
	private boolean isIndoorLocationSupported() {
		return mMallConfig.getIndoorLocation();
	}

	private void closeBluetooth() {
		// 如果蓝牙是由本页面打开的，就在此关闭
		if (isOpenedBT) {
			mBlueAdapter.disable();
		}
	}
}
