/*
 * Lists the member's points records in a pull-to-refresh list with pinned sections, and shows the
 * current point balance in listNote above it. onCreate reads the "mc" and "et" extras, builds the
 * views and the adapter in getViews, and then starts two independent requests: getData for the
 * list and getSumPoints for the balance. Malls whose group id is 1 query a detail endpoint by "et"
 * and "mc". Other malls query a range from bd to ed. Mid "189" takes that range from a month
 * picker, and each pick rebuilds the list; every other mid uses a start twelve months back and an
 * end of today.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DatePickerUtil;
import com.garravio.brinotra.util.app.DycUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.RichTextView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;
import com.garravio.brinotra.wxc.FruitExchangeActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 商城会员 - 积分查询列表
public class MallVipPointsQureyListActivityV2 extends BaseActivity implements View.OnClickListener {
	private Header mHeader;
	private LinearLayout lin;
	private ArrayList<JSONObject> arrayList;
	private MallVipDayAdapterV2 mAdapter;

	private String mc, et;

	private RichTextView listNote;

	// 日历控件
	private RelativeLayout calendarRel;
	private TextView yearTxt, monthTxt, calendarImgBtn;
	private DatePickerUtil dateUtil;
	/**
	 * These are placeholders only: for mid "189" getViews overwrites them with the current year
	 * and month before the picker can open, and other mids never open the picker.
	 */
	private int cYear = 2015, cMonth = 3;

	// 时间选择器选中的起止月份
	private String bdPicker = "", edPicker = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_score_qurey);

		Intent intent = getIntent();
		mc = intent.getStringExtra("mc");
		et = intent.getStringExtra("et");

		getViews();
		getData();
		getSumPoints();
	}

	private void getViews() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setLeftClickListener(this);
		listNote = (RichTextView) findViewById(R.id.list_note);

		// 日历控件
		calendarRel = (RelativeLayout) findViewById(R.id.calendar_widget_rel);
		yearTxt = (TextView) findViewById(R.id.year_txt);
		monthTxt = (TextView) findViewById(R.id.month_txt);
		calendarImgBtn = (TextView) findViewById(R.id.calender_img);

		// Only mid "189" shows the calendar row and wires its click; for other mids the row is
		// hidden and openDateDialog is never reached.
		if (Common.getMid(this).equals("189")) {
			calendarRel.setVisibility(View.VISIBLE);

			Time t = new Time();
			t.setToNow(); // 取得系统时间

			cYear = t.year;
			// Time.month is zero-based, so adding 1 makes the month 1 to 12 for display and for
			// the picker.
			cMonth = t.month + 1;

			yearTxt.setText(cYear + getResources().getString(R.string.mall_vip_consume_query_activity_v2_year));
			monthTxt.setText(cMonth + getResources().getString(R.string.mall_vip_consume_query_activity_v2_month));

			calendarImgBtn.setOnClickListener(this);

		} else {
			calendarRel.setVisibility(View.GONE);
		}

		// Group id 1 selects the detail title and hides the balance note; the same check in
		// getData picks the matching endpoint.
		if ((new MallInfoDB(this).getMallInfo().getGroupId() == 1)) {
			mHeader.setHeaderText(R.string.mall_vip_points_qurey_list_activity_v2_query_detail_points);
			listNote.setVisibility(View.GONE);
		} else {
			if (DycUtil.isDycByAppType(MallVipPointsQureyListActivityV2.this)) {
				mHeader.setHeaderText(R.string.mall_vip_points_qurey_list_activity_v2_query_points);
			} else {
				mHeader.setHeaderText(R.string.mall_vip_points_qurey_list_activity_v2_query_points);
			}
		}
		lin = (LinearLayout) findViewById(R.id.list_lin);
		arrayList = new ArrayList<JSONObject>();
		// The adapter is built around this list instance, which PullToRefreshPinnedSection fills.
		mAdapter = new MallVipDayAdapterV2(this, arrayList);

	}

	/**
	 * Builds the request for the current filter and appends a new PullToRefreshPinnedSection view. Callers that
	 * re-query must clear lin first, or the lists stack.
	 */
	private void getData() {
		String url;
		Map<String, String> map = new HashMap<String, String>();

		// 设置时间选择器以及当前页面url
		if ((new MallInfoDB(this).getMallInfo().getGroupId() == 1)) {
			url = Constant.WFJ_POINT_QueryPointDetail;
			map.put("date", et);
			map.put("mc", mc);
		} else {
			url = Constant.QUERY_POINT_V2;
			// Mid "100" adds bt=31 to the list request, matching the type=31 that getSumPoints
			// adds for the same mid.
			if (Common.getMid(this).equals("100")) {
				map.put("bt", "31");
			}
			
			if (Common.getMid(this).equals("189")) {
				// Both values are empty only before the first pick, so the first load asks for the
				// current month as the start and the end, using the pattern "yyyy-MM".
				if (bdPicker.equals("") && edPicker.equals("")) {
					String today = Common.getToday();
					bdPicker = Common.formatDate(today, "yyyy-MM");
					edPicker = Common.formatDate(today, "yyyy-MM");
				}
				map.put("bd", bdPicker);
				map.put("ed", edPicker);
				
			}else {
				// bd is set by its field initializer when the activity instance is created, so its
				// twelve-month start stays fixed while the end is recomputed as today on every
				// call.
				map.put("bd", bd);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				String d = sdf.format(date);
				map.put("ed", d);
			}

		}

		View view = new PullToRefreshPinnedSection(this).getView(url, map, arrayList, mAdapter, new PullToRefreshPinnedSection.IPullToRefreshListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}

			@Override
			public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
				// This swaps the field to the list PullToRefreshPinnedSection hands back. A later clear() in
				// the date picker acts on that list.
				arrayList = mArrayList;
				Common.println(":::::::::::::" + jsonObject);
			}
		});

		lin.addView(view);
	}

	private void getSumPoints() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (Common.getMid(this).equals("100")) {
			map.put("type", "31");
		}

		WebAPI.getInstance(this).requestPost(Constant.GET_VIP_CARD_BONUS, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				Common.println(res);
				try {
					JSONObject jsonObject = new JSONObject(res);
					// checkHttpResult returns the m code of the response; only 1 fills the note,
					// and any other value hides it.
					int m = CheckCallback.checkHttpResult(MallVipPointsQureyListActivityV2.this, jsonObject);
					if (m == 1) {// 成功
						if (!TextUtils.isEmpty(jsonObject.optJSONObject("d").optString("p"))) {
							String pointStr = jsonObject.optJSONObject("d").optString("p");
							// The balance goes into a three-part rich text: a label, the number
							// plus a space, and a unit. The sizes and colors arrays line up with
							// it by index, so the middle part is larger and highlighted.
							String point = Common.decimalPlace(pointStr);
							int[] textSizes = { R.dimen.size_14, R.dimen.size_20, R.dimen.size_14 };
							String[] textStrs = { getResources().getString(R.string.mall_vip_points_qurey_list_activity_v2_current_points), point + " ", getResources().getString(R.string.mall_vip_points_qurey_list_activity_v2_points) };
							int[] textColors = { R.color.text_333333, R.color.text_df380f, R.color.text_333333 };
							listNote.setText(textStrs, textSizes, textColors);
							listNote.setVisibility(View.VISIBLE);
						} else {
							listNote.setVisibility(View.GONE);
						}
					} else {// 失败
						listNote.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					Common.println("error: " + error.getMessage());
				}
			}
		});
	}

	// 十二个月前的日期，作为查询起始日期
	String bd = getTime(12);

	/**
	 * 
	 * 功能：获取当前日期回退若干个月后的日期（年月日）
	 * 
	 * @param i 回退的月数
	 * @return 格式为 yyyy-MM-d 的日期
	 * 
	 */
	private String getTime(int i) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String d = sdf.format(date), time = "";
		String[] item = d.split("-");
		int year = Integer.parseInt(item[0]);
		int month = Integer.parseInt(item[1]);
		int day = Integer.parseInt(item[2]);

		// With i = 12 the month stays the same and only the year drops by one. Month 3 gives 3 -
		// 12 = -9, which is <= 0, so month becomes 15 - 12 = 3 and year becomes year - 1. Month 12
		// gives 0, so it becomes 24 - 12 = 12 and year - 1.
		if ((month - i) <= 0) { // 08月份，回退12个月，由于无法减为0月，只能再减1年
			month = (month + 12) - i;
			year = year - 1;
		} else {
			month = month - i;
		}

		// Only the month is zero-padded; the day keeps its plain number, so month 3 and day 5 give
		// year-03-5.
		if (month < 10) {
			time = year + "-0" + month + "-" + day;
		} else {
			time = year + "-" + month + "-" + day;
		}
		return time;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.calender_img) {
			openDateDialog();
		} else if (v.getId() == R.id.new_share) {
			// 跳转金币兑实物页面
			Intent intent = new Intent(this, FruitExchangeActivity.class);
			intent.putExtra("isGoWxcFruit", true);
			startActivity(intent);
		}
	}

	// 选择时间
	private void openDateDialog() {
		dateUtil = new DatePickerUtil(this);
		dateUtil.shareDialog(cYear, cMonth);
		dateUtil.setOnDateChangedListener(new DatePickerUtil.OnDateChangedListener() {
			@Override
			public void onDateTimeChanged(int year, int month, int day) {
				cYear = year;
				cMonth = month;
				// A pick sets the start and the end to the same month, written as year-month
				// without zero padding (month 3 gives year-3), unlike the "yyyy-MM" default used
				// before the first pick.
				bdPicker = cYear + "-" + cMonth;
				edPicker = cYear + "-" + cMonth;
				yearTxt.setText(cYear + getResources().getString(R.string.mall_vip_consume_query_activity_v2_year));
				monthTxt.setText(cMonth + getResources().getString(R.string.mall_vip_consume_query_activity_v2_month));
				lin.removeAllViews();
				// The views are removed and the list is emptied before getData runs, so the
				// rebuilt list starts with no records from the previous month.
				arrayList.clear();
				getData();
			}
		});

	}
}
