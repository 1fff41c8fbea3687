/*
 * Builds a strip of floor buttons from a JSON array of floor objects and reports taps to a
 * listener. init stores the array and listener, then addFloor inflates one item per entry through
 * getFloorView. Tapping an item goes through setFloorSwitch, which restyles every item and passes
 * the chosen floor's ID and Name to onFloorClick, while the close area calls onCloseClick. Items
 * are looked up by index, so mGSfloorData and the child order of floorSwitchLin must stay in step.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;

public class FloorSwitchView extends LinearLayout {
	private final static String TAG = "======== FloorSwitchView ========";
	private View view;
	private Context mContext;
	private LinearLayout floorSwitchLin;
	private FrameLayout leftDeleteRel;
	private OnFloorClickListener mOnFloorClickListener;

	private JSONArray mGSfloorData;

	public FloorSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Common.println(TAG);
		// Inflated without a parent and then added as this layout's child; floorSwitchLin and
		// leftDeleteRel are looked up in that inflated tree.
		view = LayoutInflater.from(mContext).inflate(R.layout.floor_switch_view, null);
		leftDeleteRel = (FrameLayout) view.findViewById(R.id.floor_switch_view_left_rel);
		floorSwitchLin = (LinearLayout) view.findViewById(R.id.floor_switch_view_floor_lin);
		addView(view);
	}

	/**
	 * Rows are appended without clearing old ones, so call removeFloorView before calling this
	 * again. The listener must be non-null, because the click handlers call it without a check.
	 */
	public void init(JSONArray mGSfloorData, OnFloorClickListener onFloorClickListener) {
		this.mGSfloorData = mGSfloorData;
		this.mOnFloorClickListener = onFloorClickListener;
		addFloor();
	}

	public void removeFloorView() {
		floorSwitchLin.removeAllViews();
	}

	private void addFloor() {
		int len = this.mGSfloorData.length();
		Common.println("mGSfloorData == " + mGSfloorData);
		for (int index = 0; index < len; index++) {
			floorSwitchLin.addView(getFloorView(index));
		}
		leftDeleteRel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnFloorClickListener.onCloseClick();
			}
		});
	}

	private LinearLayout getFloorView(int index) {
		Common.println("index == " + index);
		LinearLayout lin = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.floor_switch_item_view, null);
		TextView mFloorView = (TextView) lin.findViewById(R.id.floor_switch_view_floor);
		ImageView mArrowView = (ImageView) lin.findViewById(R.id.floor_switch_view_arrow);
		String name = mGSfloorData.optJSONObject(index).optString("Name");
		// The first row starts as the selected one, with a red arrow and white text. A name that
		// is empty or not exactly two characters long (e.g. "B10", length 3) gets the red box
		// background.
		if (index == 0) {
			if (TextUtils.isEmpty(name) || name.length() != 2) {
				mFloorView.setBackgroundResource(R.drawable.red_radius_2);
			} else {
				mFloorView.setTextColor(mContext.getResources().getColor(R.color.white_text));
			}
			mFloorView.setTextColor(mContext.getResources().getColor(R.color.white_text));
			mArrowView.setImageResource(R.drawable.ic_map_floor_arrow_red);
		} else {
			// Other rows use grey styling: a two-character name such as "B1" gets the circular
			// grey frame, and any other length gets the black box.
			if (TextUtils.isEmpty(name) || name.length() != 2) {
				mFloorView.setBackgroundResource(R.drawable.black_box_radius_2);
			} else {
				mFloorView.setBackgroundResource(R.drawable.btn_gray_frame_circle_bg);
			}
			mFloorView.setTextColor(mContext.getResources().getColor(R.color.text_333333));
			mArrowView.setImageResource(R.drawable.ic_map_floor_arrow_grey);
		}
		// The last row hides its arrow, and setFloorSwitch never makes it visible again.
		if (index == mGSfloorData.length() - 1) {
			mArrowView.setVisibility(View.GONE);
		}
		mFloorView.setText(name);
		// The tag packs index and name, e.g. "2@@F3", and the click handler splits on "@@" to get
		// both back.
		lin.setTag(index + "@@" + name);
		lin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = v.getTag().toString();
				int floor = Integer.parseInt(str.split("@@")[0]);
				setFloorSwitch(floor, str.split("@@")[1]);
			}
		});
		return lin;
	}

	/**
	 * Walks the first mGSfloorData.length() children of floorSwitchLin. The circle-or-box choice
	 * uses the passed name for every row. The listener fires only for the row at position; an
	 * out-of-range position marks all rows unselected and fires nothing.
	 */
	public void setFloorSwitch(int position, String name) {
		for (int i = 0; i < mGSfloorData.length(); i++) {
			LinearLayout view = (LinearLayout) floorSwitchLin.getChildAt(i);
			TextView tv = (TextView) view.findViewById(R.id.floor_switch_view_floor);
			ImageView iv = (ImageView) view.findViewById(R.id.floor_switch_view_arrow);
			if (i == position) {
				if (TextUtils.isEmpty(name) || name.length() != 2) {
					tv.setBackgroundResource(R.drawable.red_radius_2);
				} else {
					tv.setBackgroundResource(R.drawable.btn_red_circle_bg);
				}
				tv.setTextColor(mContext.getResources().getColor(R.color.white_text));
				iv.setImageResource(R.drawable.ic_map_floor_arrow_red);
				mOnFloorClickListener.onFloorClick(mGSfloorData.optJSONObject(position).optString("ID"),
						mGSfloorData.optJSONObject(position).optString("Name"));
			} else {
				if (TextUtils.isEmpty(name) || name.length() != 2) {
					tv.setBackgroundResource(R.drawable.black_box_radius_2);
				} else {
					tv.setBackgroundResource(R.drawable.btn_gray_frame_circle_bg);
				}
				tv.setTextColor(mContext.getResources().getColor(R.color.text_333333));
				iv.setImageResource(R.drawable.ic_map_floor_arrow_grey);
			}
		}
	}

	public interface OnFloorClickListener {
		void onFloorClick(String floorId, String name);
		void onCloseClick();
	}
}
