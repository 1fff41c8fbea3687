/*
 * Shows one outdoor parking record. onCreate sets up the header and the LoadingView and at once
 * posts the "plid" extra to PARKLOG_MYPARKLOGDETAILS. The answer's "d" fills the name, the floor
 * with the space number, and the parking time, laid out like a row of MyParkListActivityV3. A
 * failed result shows the no-data view.
 */
package com.garravio.brinotra.user.park;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 室外停车记录详情：按停车记录 id（"plid"）显示停车场、车位与停车时间。
 */
public class MyParkOutdoorDetailsActivityV2 extends BaseActivity implements View.OnClickListener {

    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_park_outdoor_details_v2);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.my_park_outdoor_details_title);
        header.setLeftClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        // A missing extra sends "-1" as the id.
        map.put("plid", "" + getIntent().getIntExtra("plid", -1));
        WebAPI.getInstance(this).requestPost(Constant.PARKLOG_MYPARKLOGDETAILS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(MyParkOutdoorDetailsActivityV2.this, jsonObject) == 1) {
                        // The loading view is hidden only for a successful result; any other
                        // result switches it to no-data.
                        mLoadingView.setVisibility(View.GONE);
                        // Floor name and space number are joined by one space, so "B1" and "023"
                        // give "B1 023".
                        JSONObject d = jsonObject.optJSONObject("d");
                        ((TextView) findViewById(R.id.name)).setText(d.optString("n"));
                        ((TextView) findViewById(R.id.place)).setText(d.optString("fn") + " " + d.optString("pno"));
                        ((TextView) findViewById(R.id.time)).setText(d.optString("pt"));
                    } else {
                        mLoadingView.setNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only ends the loading state; the fields keep their layout text.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header's back view finishes; it is the only view given this listener.
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
