/*
 * Shows the user's point balance, a dated history list, three shortcut tiles and a help icon in
 * the header. onCreate builds the views, starts the history load through
 * PullToRefreshPinnedSection, wires the clicks, then posts a request for the balance. onRestart
 * repeats both loads, so the screen refreshes when the user comes back to it. A single onClick
 * dispatches every tap by view id.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFruitActivity extends BaseActivity implements View.OnClickListener {

    private Header header;
    public LinearLayout listok;
    private ArrayList<JSONObject> arrayList;
    private MyFruitAdapter mAdapter;
    private TextView fruitNumber;
    private View mLlFrist, mLlSecond, mLlThrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_my_fruit);
        // initUi must run first: getPointInfo and setOnClick dereference the header, list,
        // adapter, container and tile views it creates.
        initUi();
        getPointInfo();
        setOnClick();
        getSumXG();
    }

    private void getSumXG() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The parameter is sent as the string "0".
        map.put("isbonus", 0 + "");
        WebAPI.getInstance(MyFruitActivity.this).requestPost(
                Constant.GET_VIP_CARD_BONUS, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String res) {
                        Common.println("res" + res);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(res);
                            System.out.println("jsonObject===" + jsonObject.toString());
                            // Status 1 counts as success. Only then, and only when "d" holds a
                            // non-empty "p", is the balance text replaced, so a failed call keeps
                            // the number already shown.
                            int status = CheckCallback.checkHttpResult(MyFruitActivity.this, jsonObject);
                            if (status == 1 && !TextUtils.isEmpty(jsonObject.optJSONObject("d").optString("p"))) {
                                String pointStr = jsonObject.optJSONObject("d")
                                        .optString("p");
                                // Uses the same Common.decimalPlace helper as the history rows, so
                                // the total and row amounts are formatted alike.
                                String point = Common.decimalPlace(pointStr);
                                fruitNumber.setText(point);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logs the message; the screen shows nothing on a network error.
                        if (error != null) {
                            Common.println("error: " + error.getMessage());
                        }
                    }
                });
    }

    private void setOnClick() {
        // The header's right icon and the three tiles all route to this activity's onClick, as the
        // header's left button already does from initUi.
        header.setRightClickListener(this);
        mLlFrist.setOnClickListener(this);
        mLlSecond.setOnClickListener(this);
        mLlThrid.setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    private void initUi() {
        header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.my_xfruit);
        header.setRightImg(R.drawable.ico_doubt);
        header.setLeftClickListener(this);
        fruitNumber = (TextView) findViewById(R.id.x_fruit_number);

        mLlFrist = (View) findViewById(R.id.ll_frist);
        mLlSecond = (View) findViewById(R.id.ll_second);
        mLlThrid = (View) findViewById(R.id.ll_thrid);
        arrayList = new ArrayList<JSONObject>();
        mAdapter = new MyFruitAdapter(MyFruitActivity.this, arrayList);
        listok = (LinearLayout) findViewById(R.id.ll_list);
    }


    private void getPointInfo() {
        // Clearing the list and removing views first stops a repeat call from onRestart from
        // stacking a second list view under the first.
        arrayList.clear();
        listok.removeAllViews();
        Map<String, String> map = new HashMap<String, String>();
        map.put("bt", 1 + "");
        map.put("isbonus", 0 + "");
        // The "ed" end date is today's date in year-month-day form in the device's default time
        // zone, so the history runs up to the current day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateNow = formatter.format(new Date());
        map.put("ed", dateNow);
        PullToRefreshPinnedSection pull = new PullToRefreshPinnedSection(MyFruitActivity.this);
        // This call passes a placeholder text as its first argument, before the endpoint.
        View v = pull.getView("暂无数据", Constant.QUERY_POINT_V2, map, arrayList,
                mAdapter, new PullToRefreshPinnedSection.IPullToRefreshListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        JSONObject jsonObject = arrayList.get(position);
                    }

                    @Override
                    public void onDataLoaded(JSONObject jsonObject,
                                             ArrayList<JSONObject> mArrayList) {
                        // Keeps the field pointing at the list the loader hands back.
                        arrayList = mArrayList;
                    }
                });
        listok.addView(v);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_frist) {
            Intent intent = new Intent(MyFruitActivity.this, FruitExchangeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.ll_second) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("startMainActivity", true);
            bundle.putBoolean("gotoWXTime", true);
            Common.startMainActivity(MyFruitActivity.this, bundle);
        } else if (v.getId() == R.id.ll_thrid) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("startMainActivity", true);
            bundle.putBoolean("gotoXFruit", true);
            Common.startMainActivity(MyFruitActivity.this, bundle);
        } else if (v.getId() == R.id.new_share) {
            Intent intent = new Intent(MyFruitActivity.this, MallKnowXgDetailsActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // onRestart runs only after the activity was stopped, for example on returning from
        // FruitExchangeActivity, so both loads repeat; the first launch is covered by onCreate.
        super.onRestart();
        getPointInfo();
        getSumXG();
    }
}
