/*
 * onCreate fills the three text views from the data extra, then requests the record list; its
 * answer adds one TextView per entry to the records layout. The two steps are independent: a
 * missing or malformed extra only leaves the texts unset, and the records still load. Request
 * failures and non-success results add nothing, so the record area stays empty.
 */
package com.garravio.brinotra.user.checkin;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The check-in result opened after a tapped check-in: the answer's title, message and notice (the
 * "data" extra), and below them the user's check-in record (CHECKIN_RECORD_LIST).
 */
public class MySignActivity extends BaseActivity {

    /**
     * Rows are only ever appended to this layout; the request runs once per onCreate.
     */
    private LinearLayout records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sign_activity);
        com.garravio.brinotra.widget.header.Header header = (com.garravio.brinotra.widget.header.Header) findViewById(R.id.header);
        header.setHeaderText(R.string.user_fragment_v6_sign);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        records = (LinearLayout) findViewById(R.id.sign_records);
        try {
            // A missing extra or malformed JSON ends in the catch below, leaving the three texts
            // as the layout set them.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            ((TextView) findViewById(R.id.sign_title)).setText(data.optString("title"));
            ((TextView) findViewById(R.id.sign_msg)).setText(data.optString("msg"));
            ((TextView) findViewById(R.id.sign_notice)).setText(data.optString("notice"));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        getRecords();
    }

    private void getRecords() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pi", "1");
        map.put("ps", "31");
        WebAPI.getInstance(this).requestPost(Constant.CHECKIN_RECORD_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(MySignActivity.this, json) == 1) {
                        JSONArray days = json.optJSONArray("d");
                        // The null check in the loop condition means a missing d adds no rows.
                        for (int i = 0; days != null && i < days.length(); i++) {
                            TextView day = new TextView(MySignActivity.this);
                            // Each row shows only the entry's ct text, in the order the answer
                            // lists the entries.
                            day.setText(days.getJSONObject(i).optString("ct"));
                            records.addView(day);
                        }
                    }
                } catch (JSONException e) {
                    // getJSONObject throws for an entry that is not an object, which ends the
                    // loop; rows already added stay.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so a failed request leaves the record area empty with no
            // message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
