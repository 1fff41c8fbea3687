/*
 * Shows a pull-to-refresh list of consume records and, for some malls, lets the user pick the
 * month to show. onCreate binds views in getView, which also sets cYear and cMonth to the current
 * month, then registers clicks and loads the list with getData. The picker and the bd/ed range are
 * used only when checkMall returns 97 or the mid is "189". Choosing a date stores the new year and
 * month in bd and ed, updates the labels, clears lin and calls getData again.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DatePickerUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//积分-消费记录
public class MallVipConsumeQueryActivityV2 extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "======== MallVipConsumeQueryActivityV2 ========\n";
	private LinearLayout lin;
	private Header header;
	private TextView calendarImgBtn;
	
	private TextView yearTxt;//年
	private TextView monthTxt;//月

	private RelativeLayout calendarRel;//年月选择

	/**
	 * Replaced on each getData call, and again with the loaded list in onDataLoaded.
	 */
	private ArrayList<JSONObject> arrayList;
	private MallVipConsumeQueryAdapter mAdapter;
	private DatePickerUtil dateUtil;

	/**
	 * Placeholders; getView overwrites both with the current date.
	 */
	private int cYear = 2015;
	private int cMonth = 3;
	/**
	 * bd and ed always hold the same year-month; both empty means no month chosen yet, and getData
	 * then fills in the current month.
	 */
	private String bd = "";//日期
	private String ed = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_query_activity_v2);

		Common.println(TAG);
		getView();
		setOnClickListener();
		getData();
	}

	private void getView() {
		header = (Header) findViewById(R.id.header);
		calendarRel = (RelativeLayout) findViewById(R.id.calendar_widget_rel);
		yearTxt = (TextView) findViewById(R.id.year_txt);
		monthTxt = (TextView) findViewById(R.id.month_txt);
		calendarImgBtn = (TextView) findViewById(R.id.calender_img);
		lin = (LinearLayout) findViewById(R.id.lin);
		
		header.setHeaderText(R.string.mall_vip_consume_query_activity_v2_consume_log);
		
		// Same test as in getData, so the picker is visible exactly when the month range is sent.
		if(Common.checkMall(this) == 97 || Common.getMid(this).equals("189")){
			calendarRel.setVisibility(View.VISIBLE);
		} else {
			calendarRel.setVisibility(View.GONE);
		}
		
		Time mTime = new Time();
		mTime.setToNow();
		cYear = mTime.year;
		// Time.month counts from 0, so April gives 3 + 1 = 4.
		cMonth = mTime.month+1;
		
		yearTxt.setText(cYear+getResources().getString(R.string.mall_vip_consume_query_activity_v2_year));
		monthTxt.setText(cMonth + getResources().getString(R.string.mall_vip_consume_query_activity_v2_month));
	}

	private void setOnClickListener() {
		header.setLeftClickListener(this);
		calendarImgBtn.setOnClickListener(this);
	}
	
	/**
	 * Each call builds a new list, adapter and PullToRefreshPinnedSection view and appends that view to lin.
	 * Callers must clear lin first, as the date picker does, or the lists stack up.
	 */
	private void getData() {
		arrayList = new ArrayList<JSONObject>();
		mAdapter = new MallVipConsumeQueryAdapter(
				MallVipConsumeQueryActivityV2.this, arrayList);

		Map<String, String> map = new HashMap<String, String>();
		// Other malls send an empty map and get records without a month range.
		if(Common.checkMall(this) == 97 || Common.getMid(MallVipConsumeQueryActivityV2.this).equals("189")){
			if(bd.equals("") && ed.equals("")){
				String today = Common.getToday();
				// Both ends use the current month, e.g. a day in March 2015 gives "2015-03".
				bd = Common.formatDate(today, "yyyy-MM");
				ed = Common.formatDate(today, "yyyy-MM");
			}
			Common.println(TAG + "选择日期: " + bd);
			map.put("bd",bd);
			map.put("ed",ed);
		}
		
		PullToRefreshPinnedSection p = new PullToRefreshPinnedSection(MallVipConsumeQueryActivityV2.this);
		View v = p.getView(Constant.QUERY_CONSUME, map, arrayList, mAdapter, new PullToRefreshPinnedSection.IPullToRefreshListener(){

			// Rows do nothing when clicked.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}

			@Override
			public void onDataLoaded(JSONObject jsonObject,ArrayList<JSONObject> mArrayList) {
				// Keeps the field pointing at the list that the loader filled.
				arrayList = mArrayList;
			}
			
		});
		lin.addView(v);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.calender_img) {
			openDateDialog();
		}
	}
	
	/**
	 * 日期对话框
	 */
	private void openDateDialog(){
		// A new picker is built on each open, starting at the month shown in the labels.
		dateUtil = new DatePickerUtil(MallVipConsumeQueryActivityV2.this);
		dateUtil.shareDialog(cYear,cMonth);
		dateUtil.setOnDateChangedListener(new DatePickerUtil.OnDateChangedListener() {
			
			@Override
			public void onDateTimeChanged(int year, int month, int dayOfMonth) {
				cYear = year;
				cMonth = month;

				// Built without zero padding, so year 2015 and month 3 give "2015-3", while the
				// default from formatDate gives "2015-03"; dayOfMonth is not used.
				bd = cYear+"-"+cMonth;
				ed = cYear+"-"+cMonth;

				yearTxt.setText(cYear+getResources().getString(R.string.mall_vip_consume_query_activity_v2_year));
				monthTxt.setText(cMonth + getResources().getString(R.string.mall_vip_consume_query_activity_v2_month));
				// getData appends a new list view to lin, so the old one must be removed first.
				lin.removeAllViews();
				getData();
			}
		});
	}
}
