/*
 * Segmented tab bar whose tabs come either from a string array or from the "tabArray" entries of a
 * JSON object. Each init overload stores the click callback, rebuilds the children (the first tab
 * as a left-rounded widget, the last as right-rounded, the rest as center rectangles) and then
 * selects a starting tab. Each child's view id is its position, and its click handler passes that
 * id to setTabSelect, which clears the fill on every tab by tag, fills the chosen one and reports
 * the index to the callback.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.tab.CenterRectangleWidget;
import com.garravio.brinotra.widget.tab.LeftRoundedRectangleWidget;
import com.garravio.brinotra.widget.tab.RightRoundedRectangleWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabWidget extends LinearLayout {

	private int								margin			= 1;
	private LinearLayout					tab				= null;
	private String[]						textStr			= null;
	private Context							context			= null;
	private AttributeSet					attrs			= null;
	/**
	 * Holds the JSON tabs after initTab(JSONObject); it is null while the tabs come from textStr.
	 */
	private JSONArray						tabArray		= null;
	public IOnItemClickListener				onItemClickListenerCallBack	= null;

	public interface IOnItemClickListener {

		public void itemCilck(int index);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.tab_widget_v3, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tab = (LinearLayout) view.findViewById(R.id.tab_lin);
		addView(view);
	}

	/**
	 * Stores left + right in margin, so 8 and 8 give 16; after that it builds from the strings and
	 * selects the first tab, like the two-argument overload.
	 */
	public void init(int left, int right, String[] textStr, IOnItemClickListener onItemClickListener) {
		onItemClickListenerCallBack = onItemClickListener;
		this.margin = left + right;
		this.textStr = textStr;
		initTab();
		
		setTabSelect(0);
	}

	public void init(String[] textStr, IOnItemClickListener onItemClickListener) {
		onItemClickListenerCallBack = onItemClickListener;
		this.textStr = textStr;
		initTab();
		setTabSelect(0);
	}

	/**
	 * position must be a valid tab index, from 0 to textStr.length - 1; that tab is filled and
	 * reported to the callback straight away.
	 */
	public void init(int position, String[] textStr, IOnItemClickListener onItemClickListener) {
		onItemClickListenerCallBack = onItemClickListener;
		this.textStr = textStr;
		initTab();
		setTabSelect(position);
	}

	/**
	 * setTabSelect(0) runs even when building throws, and it then selects among whatever children
	 * were added.
	 */
	public void init(JSONObject jsonObject, IOnItemClickListener onItemClickListener) {
		onItemClickListenerCallBack = onItemClickListener;
		try {
			this.initTab(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setTabSelect(0);
	}

	private void initTab(JSONObject jsonObject) throws JSONException {
		tab.removeAllViews();
		// Assigned before the loop because getCenterView reads tabArray to find the second-to-last
		// position.
		tabArray = jsonObject.optJSONArray("tabArray");
		for (int i = 0; i < tabArray.length(); i++) {
			if (i == 0) {
				LeftRoundedRectangleWidget l= (LeftRoundedRectangleWidget) getLeftView(i);
				l.setText(tabArray.optJSONObject(i).optString("title"));
				l.setTabJsonColor(jsonObject);
				tab.addView(l);
			} else if (i == tabArray.length() - 1) {
				RightRoundedRectangleWidget r =(RightRoundedRectangleWidget) getRightView(i);
				r.setTabJsonColor(jsonObject);
				r.setText(tabArray.optJSONObject(i).optString("title"));
				
				tab.addView(r);
			} else {
				CenterRectangleWidget c =(CenterRectangleWidget) getCenterView(i);
				c.setTabJsonColor(jsonObject);
				c.setText(tabArray.optJSONObject(i).optString("title"));
				c.setViewFill(false);
				tab.addView(c);
			}
		}
	}

	private void initTab() {
		// Cleared first so that getCenterView and setTabSelect count textStr rather than a tab
		// list left over from an earlier JSON init.
		tabArray = null;
		tab.removeAllViews();
		// With one string only the left widget is built; with two there is a left and a right
		// widget and no center.
		for (int i = 0; i < textStr.length; i++) {
			if (i == 0) {
				LeftRoundedRectangleWidget l = (LeftRoundedRectangleWidget) getLeftView(i);
				l.setTag("left");
				l.setText(textStr[i]);
				tab.addView(l);
			} else if (i == textStr.length - 1) {
				RightRoundedRectangleWidget r = (RightRoundedRectangleWidget) getRightView(i);
				r.setTag("right");
				r.setText(textStr[i]);
				tab.addView(r);
			} else {
				CenterRectangleWidget c = (CenterRectangleWidget) getCenterView(i);
				c.setTag("center");
				c.setText(textStr[i]);
				c.setViewFill(false);
				tab.addView(c);
			}
		}
	}

	/**
	 * onItemClickListenerCallBack must be set first, which every init does before it calls here.
	 * Index 0 maps to the first child and size - 1 to the last child; with 4 tabs, index 2 is the
	 * center widget at child 2.
	 */
	public void setTabSelect(int index) {
		setTabUnSelect();
		int tabArraySize = 0;
		// tabArray takes precedence once set, until a later string-array init clears it.
		if (tabArray != null) {
			tabArraySize = tabArray.length();
		} else {
			tabArraySize = textStr.length;
		}
		Common.println("setTabSelect:" + index);
		if (index == 0 ) {
			LeftRoundedRectangleWidget l = (LeftRoundedRectangleWidget)tab.getChildAt(0);
			l.setViewFill(true);
		} else if (index == tabArraySize - 1) {
			RightRoundedRectangleWidget r = (RightRoundedRectangleWidget)tab.getChildAt(tab.getChildCount() - 1);
			r.setViewFill(true);
		} else {
			CenterRectangleWidget c = (CenterRectangleWidget)tab.getChildAt(index);
			c.setViewFill(true);
		}

		// The callback fires on every call, including the first selection made by init and
		// repeated taps on a tab that is already filled.
		onItemClickListenerCallBack.itemCilck(index);
	}
	
	/**
	 * Relies on the "left", "right" and "center" tags set when each child is built; the tag
	 * decides which widget type the child is cast to.
	 */
	public void setTabUnSelect() {
		Common.println("setTabUnSelect:");
		for (int i = 0; i < tab.getChildCount(); i++) {
			String tag = tab.getChildAt(i).getTag().toString();
			if (tag.equals("left")) {
				LeftRoundedRectangleWidget l = (LeftRoundedRectangleWidget)tab.getChildAt(i);
				l.setViewFill(false);
			} else if (tag.equals("right")) {
				RightRoundedRectangleWidget r = (RightRoundedRectangleWidget)tab.getChildAt(i);
				r.setViewFill(false);
			} else if (tag.equals("center")) {
				CenterRectangleWidget c = (CenterRectangleWidget)tab.getChildAt(i);
				c.setViewFill(false);
			}
		}
	}

	private View getLeftView(int index) {
		LeftRoundedRectangleWidget leftRoundedRectangleWidget = new LeftRoundedRectangleWidget(context, attrs);
		leftRoundedRectangleWidget.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		// The id equals the tab's position and is what the click handler passes back to
		// setTabSelect.
		leftRoundedRectangleWidget.setId(index);
		leftRoundedRectangleWidget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.println("index" + v.getId());
				setTabSelect(v.getId());
			}
		});
		leftRoundedRectangleWidget.setTag("left");
		return leftRoundedRectangleWidget;
	}

	private View getRightView(int index) {
		RightRoundedRectangleWidget rightRoundedRectangleWidget = new RightRoundedRectangleWidget(context, attrs);
		rightRoundedRectangleWidget.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		rightRoundedRectangleWidget.setId(index);
		rightRoundedRectangleWidget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.println("index" + v.getId());
				setTabSelect(v.getId());
			}
		});
		rightRoundedRectangleWidget.setTag("right");
		return rightRoundedRectangleWidget;
	}

	private View getCenterView(int index) {
		CenterRectangleWidget centerRectangleWidget = new CenterRectangleWidget(context, attrs);
		centerRectangleWidget.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		centerRectangleWidget.setId(index);
		centerRectangleWidget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.println("index" + v.getId());
				setTabSelect(v.getId());
			}
		});
		// Counts from tabArray or textStr, so the matching source must be set before the children
		// are built; with 4 tabs, the center widget at index 2 is the one next to the right tab.
		int tabArraySize = 0;
		if (tabArray != null) {
			tabArraySize = tabArray.length();
		} else {
			tabArraySize = textStr.length;
		}
		// the center tab next to the right one draws no divider line
		if (index == tabArraySize - 2) {
			centerRectangleWidget.setIsRightLine(false);
		} else {
			centerRectangleWidget.setIsRightLine(true);
		}
		centerRectangleWidget.setTag("center");
		return centerRectangleWidget;
	}
}
