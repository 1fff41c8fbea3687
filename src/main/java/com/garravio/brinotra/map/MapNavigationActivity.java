/*
 * Lets the user pick a route's start and destination and a preference among elevator, escalator
 * and stairs, then passes both points on as save strings. Points come from an extra at startup,
 * from MapChooseActivity through onActivityResult, from the search history list, or from a single
 * indoor location fix. The two MapPoint objects are the shared state that exchangeMapPoint, the
 * clean buttons and onSearchClick read and change, and mWhichFocused decides which of them a
 * history pick replaces. onSearchClick either returns the points to the caller with RESULT_CODE
 * or, for start type 3, opens MapActivity with them itself.
 */
package com.garravio.brinotra.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.SearchHistoryData;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.widget.CleanEditText;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.Header;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class MapNavigationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request codes for MapChooseActivity; onActivityResult uses them to tell whether the returned
	 * point fills the start or the destination.
	 */
	public static final int REQUEST_START_CODE = 1002;
	public static final int REQUEST_END_CODE = 1004;
	/**
	 * Result code sent back with start_point, stop_point and first_choose whenever the start type
	 * is not 3.
	 */
	public static final int RESULT_CODE = 1003;
	
	public static final String MAP_CHOOSE_POINT = "map_choosed_point";// 地图页面传入的选中点的Key

	public static final String MY_POS_NAME = "mypos_name";// 我的位置名称
	private CleanEditText mMyPosEdit;
	private CleanEditText mDestPosEdit;
	private View mExchangeView;
	private TextView mElevatorText;
	private TextView mEscalatorText;
	private TextView mStairesText;
	private View mStartClean;
	private View mStopClean;
	private TabWidget mTabWidget;
	/** 搜索历史列表 **/
	private ListView mSearchHistoryListView;
	private HistoryAdapter mHistoryAdapter = null;
	public JSONArray mArrayData = null;
	/**
	 * Route preference, one of ELEVATOR_FIRST, ESCALATOR_FIRST or STAIRS_FIRST, returned to the
	 * caller as first_choose; onCreate replaces this initial 2 with ESCALATOR_FIRST.
	 */
	private int mFirstChoose = 2;
	private String mMyPosName = "";
	/**
	 * true: the destination field is highlighted and history picks fill the destination; false:
	 * the same for the start field.
	 */
	private boolean mWhichFocused = false;
	private ArrayList<String> mHistoryList;
	/**
	 * Value of the request_type extra: 1 locates the device for the start, 2 prefills the
	 * destination and locates for the start, 3 prefills the destination and makes onSearchClick
	 * open MapActivity; -1 when the extra is absent.
	 */
	private int mStartUpType = -1;
	private Header mHeader;

	private MapPoint mDestPoint = null;
	private MapPoint mStartPoint = null;
	private StringUtil mStringUtil;
	
	 public static final int RESULT_CODE_OF_CHOOSE_POS = 101;
	 
	 public static final int RESULT_CODE_WITH_POINT = 1006;
	 public static final int RESULT_CODE_START_CURRENT_POS = 1007;
	 public static final int RESULT_CODE_END_CURRENT_POS = 1008;
	/**
	 * Read from the intent only to be forwarded to MapActivity on the start type 3 path.
	 */
	private boolean isOldMap = false;
	/** true when the next location fix should fill the destination instead of the start. */
	private boolean mLocateForDest = false;
	private static final int ELEVATOR_FIRST = 2;
	private static final int ESCALATOR_FIRST = 3;
	private static final int  STAIRS_FIRST= 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_navigation_activity);
		isOldMap = getIntent().getBooleanExtra("isOldMap", false);
		mStringUtil = StringUtil.getInstance(this);
		mStartPoint = new MapPoint();
		mDestPoint = new MapPoint();
		setupViews();
		Intent intent = getIntent();
		mStartUpType = intent.getIntExtra("request_type", -1);
		mMyPosName = getResources().getString(R.string.my_position_str);
		// The start field shows the my-position label before any fix arrives; mStartPoint itself
		// is filled later, by the location listener or a chooser result.
		mMyPosEdit.setText(mMyPosName);
		if (mStartUpType == 1) {
			mWhichFocused = true;
		} else if (mStartUpType == 2 || mStartUpType == 3) {
			String deststr = intent.getStringExtra(MAP_CHOOSE_POINT);
			Common.println("deststr: "+deststr);
			if (!TextUtils.isEmpty(deststr)) {
				// setParams reads the same string form that asSaveString writes, which
				// exchangeMapPoint also relies on to copy points.
				mDestPoint.setParams(deststr);
				mDestPosEdit.setText(mDestPoint.getName());
			}
			Common.println("mDestPoint: " + mDestPoint.toString());
			mWhichFocused = false;
		}
		if (mStartUpType == 3) {
			mDestPosEdit.setText(mDestPoint.getName());
		}
		setEditViewFocus();
		Common.println("mStartUpType:" + mStartUpType);
		// mLocateForDest is still false here, so the fix requested for types 1 and 2 fills the
		// start point.
		if (mStartUpType == 1 || mStartUpType == 2) {
			registerLocationListener();
		}
		if (mStartUpType == 1) {
			mMyPosEdit.setText(mMyPosName);
		} else if (mStartUpType == 2) {
			mDestPosEdit.setText(mDestPoint.getName());
		}
		// Escalator is the highlighted default each time the screen is created.
		mFirstChoose = ESCALATOR_FIRST;
		selectFrist(mFirstChoose);
	}

	/**
	 * Only the background drawables change; both edits are non-focusable, so this highlight is the
	 * only marker of which field is active.
	 */
	private void setEditViewFocus() {
		if (mWhichFocused) {
			mMyPosEdit.setBackgroundResource(R.drawable.edit_bg);
			mDestPosEdit.setBackgroundResource(R.drawable.edit_bg_focus);
		} else {
			mMyPosEdit.setBackgroundResource(R.drawable.edit_bg_focus);
			mDestPosEdit.setBackgroundResource(R.drawable.edit_bg);
		}
	}

	/**
	 * Requests one location fix. mLocateForDest is copied and reset before the asynchronous
	 * request, so each time the flag is set it applies to exactly one request, and later calls
	 * default back to the start point.
	 */
	private void registerLocationListener() {
		final boolean forDest = mLocateForDest;
		mLocateForDest = false;
		SingleLocation.getInstance(this).requestSingleLocation(new SingleLocation.SingleLocationListener() {
			@Override
			public void onSingleLocationLocation(boolean isIndoor, LocInfo pBDLocation) {
				// A fix is used only when it is indoor and non-null. Otherwise a toast is shown,
				// the my-position name and start field are blanked and the highlight moves to the
				// start field, whichever field the fix was requested for.
				if (isIndoor) {
					if (pBDLocation != null) {
						MapPoint target = forDest ? mDestPoint : mStartPoint;
						(forDest ? mDestPosEdit : mMyPosEdit).setText(mMyPosName);
						// Location is stopped after the first usable fix, so later fixes cannot
						// overwrite the chosen point.
						SingleLocation.getInstance(MapNavigationActivity.this).stopLocation();
						target.setName(getResources().getString(R.string.my_position_str));
						// Coordinates are narrowed to float for MapPoint; only x, y and fid are
						// taken from the fix, so address, floor name and industry get the unknown
						// string.
						target.setX((float)pBDLocation.getX());
						target.setY((float)pBDLocation.getY());
						target.setFid(""+pBDLocation.getFid());
						target.setMyLocation(true);
						target.setAddr(mStringUtil.getString(R.string.map_navigation_activity_unknown));
						target.setFloorName(mStringUtil.getString(R.string.map_navigation_activity_unknown));
						target.setIndustry(mStringUtil.getString(R.string.map_navigation_activity_unknown));
					} else {
						Toast.makeText(MapNavigationActivity.this.getApplicationContext(),
								R.string.map_navigation_activity_get_pos_data_failed,
								Toast.LENGTH_SHORT)
								.show();
						mMyPosName = "";
						mMyPosEdit.setText(mMyPosName);
						mWhichFocused = false;
						setEditViewFocus();
					}
				} else {
					Toast.makeText(MapNavigationActivity.this.getApplicationContext(), R.string.map_navigation_activity_get_pos_data_failed, Toast.LENGTH_SHORT).show();
					mMyPosName = "";
					mMyPosEdit.setText(mMyPosName);
					mWhichFocused = false;
					setEditViewFocus();
				}

			}
		});

	}

	private void setupViews() {
		mHeader = (Header) findViewById(R.id.go_there_header);
		mHeader.setHeaderText(R.string.map_navigation_activity_map_path);
		mHeader.setRightText(R.string.map_navigation_activity_comfrim);
		mHeader.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemInfoUtil.closeBoard(MapNavigationActivity.this);
				finish();
			}
		});
		mHeader.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearchClick();
			}
		});

		mExchangeView = findViewById(R.id.go_there_exchange);
		mExchangeView.setOnClickListener(this);
		mElevatorText = (TextView) findViewById(R.id.elevator_first);
		mEscalatorText = (TextView) findViewById(R.id.escalator_first);
		mStairesText = (TextView) findViewById(R.id.stairs_first);
		mMyPosEdit = (CleanEditText) findViewById(R.id.go_there_start_location_edit);
		mDestPosEdit = (CleanEditText) findViewById(R.id.go_there_stop_location_edit);
		// The user cannot type into either edit; their text is set by this class.
		mMyPosEdit.setFocusable(false);
		mDestPosEdit.setFocusable(false);
		addCleanListener();
		// The listener passed to setCleanOnClickListener highlights the field and opens
		// MapChooseActivity; REQUEST_START_CODE routes the chosen point to the start in
		// onActivityResult.
		mMyPosEdit.setCleanOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWhichFocused = false;
				setEditViewFocus();
				Intent i = new Intent(MapNavigationActivity.this, MapChooseActivity.class);
				startActivityForResult(i, REQUEST_START_CODE);

			}
		});
		mDestPosEdit.setCleanOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWhichFocused = true;
				setEditViewFocus();
				Intent i = new Intent(MapNavigationActivity.this, MapChooseActivity.class);
				startActivityForResult(i, REQUEST_END_CODE);
			}
		});
		mSearchHistoryListView = (ListView) findViewById(R.id.search_history_list);
		mSearchHistoryListView.setOnItemClickListener(this);
	}

	/**
	 * Each CleanEditText's clean child clears both the shown text and its MapPoint, so the field
	 * and the point stay in step.
	 */
	private void addCleanListener() {
		mStartClean = mMyPosEdit.findViewById(R.id.clean);
		mStopClean = mDestPosEdit.findViewById(R.id.clean);
		mStartClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mMyPosEdit.setText("");
				mStartPoint.clean();

			}
		});
		mStopClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDestPosEdit.setText("");
				mDestPoint.clean();

			}
		});

		// The three preference tabs share onClick with the swap button.
		mElevatorText.setOnClickListener(this);
		mEscalatorText.setOnClickListener(this);
		mStairesText.setOnClickListener(this);

	}

	/**
	 * 导航按钮单击处理
	 */
	private void onSearchClick() {
		Common.println("ParkGetCarMapActivityV2" + mStartUpType);
		Common.println("onSearchClick-start: " + mStartPoint.toString());
		Common.println("onSearchClick-stop: " + mDestPoint.toString());

		// Each coordinate must be strictly positive: start (12.5, 3.0) with destination (0, 8.0)
		// fails because the destination x is 0, and only a toast is shown.
		if (!(mStartPoint.getX() > 0 && mStartPoint.getY() > 0
				&& mDestPoint.getX() > 0 && mDestPoint.getY() > 0)) {
			Common.println("ShopGoThereAct-MapGotoActivity-Path data invalid.");
			Toast.makeText(MapNavigationActivity.this.getApplicationContext(), R.string.map_navigation_activity_please_choose_point_on_map, Toast.LENGTH_SHORT).show();
		} else {
			Intent it = new Intent();

			String sStr = mStartPoint.asSaveString();
			String eStr = mDestPoint.asSaveString();
			it.putExtra("start_point", sStr);
			it.putExtra("stop_point", eStr);
			// Type 3 opens MapActivity directly with service_path set and then finishes; every
			// other type hands the points and preference back to the caller.
			if (mStartUpType == 3) {
				Intent intent2 = new Intent(this, MapActivity.class);
				intent2.putExtra("isOldMap", isOldMap);
				intent2.putExtra("service_path", true);
				intent2.putExtra("start_point", sStr);
				intent2.putExtra("stop_point", eStr);
				intent2.putExtra("stop_point", eStr);
				startActivity(intent2);

				finish();
			} else {
				it.putExtra("first_choose", mFirstChoose);
				setResult(RESULT_CODE, it);
				finish();
			}

		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.go_there_exchange) {
			exchangeMapPoint();
		} else if (viewId == R.id.go_there_start_location_edit || viewId == R.id.go_there_stop_location_edit) {
		} else if (viewId == R.id.elevator_first) {
			// Each preference tab logs a user action, stores its constant and refreshes the icons.
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MapElevatorFirst,
					this.getLocalClassName());
			mFirstChoose = ELEVATOR_FIRST;
			selectFrist(mFirstChoose);
		} else if (viewId == R.id.escalator_first) {
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MapEscalatorFirst,
					this.getLocalClassName());
			mFirstChoose = ESCALATOR_FIRST;
			selectFrist(mFirstChoose);
		} else if (viewId == R.id.stairs_first) {
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MapStairsFirst,
					this.getLocalClassName());
			mFirstChoose = STAIRS_FIRST;
			selectFrist(mFirstChoose);
		} 
	}

	/**
	 * Highlights exactly one of the three icons; a value other than 2, 3 or 4 leaves the icons as
	 * they were.
	 */
	private void selectFrist(int first) {
		if (first == ELEVATOR_FIRST) {
			mElevatorText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_elevator_hl, 0, 0);
			mEscalatorText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_escalator, 0, 0);
			mStairesText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_step, 0, 0);
		} else if (first == ESCALATOR_FIRST) {
			mElevatorText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_elevator, 0, 0);
			mEscalatorText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_escalator_hl, 0, 0);
			mStairesText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_step, 0, 0);
		} else if (first == STAIRS_FIRST) {
			mElevatorText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_elevator, 0, 0);
			mEscalatorText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_escalator, 0, 0);
			mStairesText.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_step_hl, 0, 0);
		}
	}

	/**
	 * Swaps by copying through save strings. With one side empty, the filled point moves across
	 * and its old side is cleared; with both filled, startStr holds the old start before it is
	 * overwritten; with both empty, nothing changes.
	 */
	private void exchangeMapPoint() {
		String startStr;
		if (mStartPoint.isNull() && !mDestPoint.isNull()) {
			mStartPoint.setParams(mDestPoint.asSaveString());
			mDestPoint.clean();
			mMyPosEdit.setText(mStartPoint.getName());
			mDestPosEdit.setText("");
		} else if (!mStartPoint.isNull() && mDestPoint.isNull()) {
			mDestPoint.setParams(mStartPoint.asSaveString());
			mStartPoint.clean();
			mDestPosEdit.setText(mDestPoint.getName());
			mMyPosEdit.setText("");
		} else if (!mStartPoint.isNull() && !mDestPoint.isNull()) {
			startStr = mStartPoint.asSaveString();
			mStartPoint.setParams(mDestPoint.asSaveString());
			mDestPoint.setParams(startStr);
			mMyPosEdit.setText(mStartPoint.getName());
			mDestPosEdit.setText(mDestPoint.getName());

		}

	}

	@Override
	protected void onResume() {
		// History is reloaded on every resume; the adapter and its binding to the list view are
		// created only on the first resume.
		mHistoryList = SearchHistoryData.getInstance(getApplicationContext())
				.getHistory();
		if (mHistoryAdapter == null) {
			mHistoryAdapter = new HistoryAdapter(getApplicationContext(),
					mHistoryList, R.layout.search_history);
			mSearchHistoryListView.setAdapter(mHistoryAdapter);
		} else {
			mHistoryList = SearchHistoryData.getInstance(getApplicationContext())
					.getHistory();
			mHistoryAdapter.notifyDataSetChanged();
		}
		super.onResume();

	}

	/**
	 * 搜索历史项点击处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// A history entry is a save string. A new MapPoint replaces the field's point object
		// instead of updating it, and mWhichFocused picks the field.
		String str = mHistoryAdapter.getItem(pos);
		MapPoint mp = new MapPoint(str);
		if (mWhichFocused) {
			mDestPosEdit.setText(mp.getName());
			mDestPoint = mp;
		} else {
			mMyPosEdit.setText(mp.getName());
			mStartPoint = mp;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Common.println("requestCode:" + requestCode + ":resultCode:"
				+ resultCode + ":data:" + data);
		// Without result data, neither point changes.
		if (data == null) {
			return;
		}

		if (requestCode == REQUEST_START_CODE) {
			Common.println("开始位置");
			String str;
			// Result code 1005 carries the point under choosed_shop, any other code under
			// map_choosed_point; an empty or missing string leaves the current point unchanged.
			if (resultCode == 1005) {
				str = data.getStringExtra("choosed_shop");
			} else {
				str = data.getStringExtra("map_choosed_point");
			}
			if (!TextUtils.isEmpty(str)) {
					mStartPoint.setParams(str);
					mMyPosEdit
							.setText(mStartPoint.getName() == null ? "" : mStartPoint.getName());
			}
			// The chooser can ask for the device position instead of a fixed point. Here that fix
			// fills the start point.
			if(data.getBooleanExtra("my_position", false)){
				registerLocationListener();
			}
		} else if (requestCode == REQUEST_END_CODE) {
			Common.println("结束位置");
			String str;
			if (resultCode == 1005) {
				str = data.getStringExtra("choosed_shop");
			} else {
				str = data.getStringExtra("map_choosed_point");
			}

			if (!TextUtils.isEmpty(str)) {
				mDestPoint.setParams(str);
				mDestPosEdit
						.setText(mDestPoint.getName() == null ? "" : mDestPoint.getName());
			}
			// The flag is set just before the request so that the one-shot copy in
			// registerLocationListener sends this fix to the destination.
			if(data.getBooleanExtra("my_position", false)){
				mLocateForDest = true;
				registerLocationListener();
			}
		}
	}

}
