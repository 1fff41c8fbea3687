/*
 * Collects a start point, an end point and a stairs/elevator/escalator preference for a route,
 * then returns them as saved strings. onCreate fills the end point from the launching intent. The
 * start comes from the intent or, without one, from a one-off location request. Tapping either
 * text opens MapActivity in point-picking mode, and onActivityResult writes the picked point into
 * the matching MapPoint. The go button returns only once both points report valid.
 */
package com.garravio.brinotra.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.widget.header.Header;

/**
 * Plans a route on the map: the destination comes in as "map_choosed_point", the start as
 * "map_start_point" or else the user's own position; either can be picked again on the map. The
 * route preference and both points go back to the caller, with PLANNING_CODE as the result.
 */
public class StartPathPlanningActivity extends BaseActivity implements View.OnClickListener {
	public static final int PLANNING_CODE = 2001;
	/**
	 * Request codes for the two point pickers; onActivityResult uses them to tell which point to
	 * overwrite.
	 */
	private static final int CHOOSE_START = 2002;
	private static final int CHOOSE_END = 2003;

	/**
	 * Both points are final and are changed in place by setParams or the setters, never replaced.
	 */
	private final MapPoint mStartPoint = new MapPoint();
	private final MapPoint mEndPoint = new MapPoint();
	/**
	 * Route preference returned as "first_choose": 2 elevator, 3 escalator, 4 stairs, as set in
	 * onClick. It starts at 3, so escalator first is sent back when no choice is tapped.
	 */
	private int mFirstChoose = 3;
	private TextView mStartText;
	private TextView mEndText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_path_planning_activity);
		Header header = (Header) findViewById(R.id.path_planning_header);
		header.setHeaderText(R.string.map_navigation_activity_map_path);
		mStartText = (TextView) findViewById(R.id.path_planning_start);
		mEndText = (TextView) findViewById(R.id.path_planning_end);
		mStartText.setOnClickListener(this);
		mEndText.setOnClickListener(this);
		findViewById(R.id.elevator_first).setOnClickListener(this);
		findViewById(R.id.escalator_first).setOnClickListener(this);
		findViewById(R.id.stairs_first).setOnClickListener(this);
		findViewById(R.id.path_planning_go).setOnClickListener(this);
		// The destination always comes from the launching intent; only the start has a fallback.
		mEndPoint.setParams(getIntent().getStringExtra("map_choosed_point"));
		mEndText.setText(mEndPoint.getName());
		String start = getIntent().getStringExtra("map_start_point");
		// A start handed in by the caller wins; without one, the user's current position is
		// requested instead.
		if (start != null) {
			mStartPoint.setParams(start);
			mStartText.setText(mStartPoint.getName());
		} else {
			locate();
		}
	}

	/** The user's own position as the start. */
	private void locate() {
		// Placeholder text until the location callback answers.
		mStartText.setText(R.string.map_fragment_v2_positioning);
		SingleLocation.getInstance(this).requestSingleLocation(new SingleLocation.SingleLocationListener() {
			@Override
			public void onSingleLocationLocation(boolean isIndoor, LocInfo location) {
				// Location is stopped at the first answer, so only one fix is ever used.
				SingleLocation.getInstance(StartPathPlanningActivity.this).stopLocation();
				// Only an indoor fix becomes the start. An outdoor fix or a null location leaves
				// mStartPoint as it was and asks the user to pick a point on the map.
				if (isIndoor && location != null) {
					mStartPoint.setName(getString(R.string.my_position_str));
					mStartPoint.setFid(location.getFid() + "");
					mStartPoint.setX((float) location.getX());
					mStartPoint.setY((float) location.getY());
					// Marks the start as the user's own position rather than a point picked on the
					// map.
					mStartPoint.setMyLocation(true);
					mStartText.setText(mStartPoint.getName());
				} else {
					mStartText.setText(R.string.map_navigation_activity_please_choose_point_on_map);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.path_planning_start || id == R.id.path_planning_end) {
			Intent intent = new Intent(this, MapActivity.class);
			intent.putExtra("choosePoint", true);
			// The same MapActivity serves both pickers. The "isStart" or "isEnd" extra tells it
			// which one, and the request code routes its answer back to the right point.
			intent.putExtra(id == R.id.path_planning_start ? "isStart" : "isEnd", true);
			startActivityForResult(intent, id == R.id.path_planning_start ? CHOOSE_START : CHOOSE_END);
		} else if (id == R.id.elevator_first) {
			mFirstChoose = 2;
		} else if (id == R.id.escalator_first) {
			mFirstChoose = 3;
		} else if (id == R.id.stairs_first) {
			mFirstChoose = 4;
		} else if (id == R.id.path_planning_go) {
			// If either point is not valid, for example while still locating or after an outdoor
			// fix, nothing is returned and the user is asked to pick a point.
			if (!mStartPoint.isValid() || !mEndPoint.isValid()) {
				Toast.makeText(this, R.string.map_navigation_activity_please_choose_point_on_map, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent result = new Intent();
			result.putExtra("start_point", mStartPoint.asSaveString());
			result.putExtra("end_point", mEndPoint.asSaveString());
			result.putExtra("first_choose", mFirstChoose);
			setResult(PLANNING_CODE, result);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker must answer with PLANNING_CODE as its result code. Anything else, such as
		// backing out, leaves both points unchanged.
		if (resultCode != PLANNING_CODE || data == null) {
			return;
		}
		// Any request code other than CHOOSE_START is treated as the end point.
		MapPoint point = requestCode == CHOOSE_START ? mStartPoint : mEndPoint;
		point.setParams(data.getStringExtra("choosedPointStr"));
		(requestCode == CHOOSE_START ? mStartText : mEndText).setText(point.getName());
	}
}
