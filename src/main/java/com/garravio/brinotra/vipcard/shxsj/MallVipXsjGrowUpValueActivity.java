/*
 * Shows the member card's growth value and level. onCreate sets up the header and the two text
 * views, then posts one request for the member card with no parameters. On a successful result it
 * fills both views from the "mc" object inside "d". If the request fails or the response is not
 * valid JSON, the failure is only logged and the views keep their layout text. The header's back
 * button closes the page.
 */
package com.garravio.brinotra.vipcard.shxsj;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card's growth value ("gv") and the level it has reached ("g"), from the member's card.
 */
public class MallVipXsjGrowUpValueActivity extends BaseActivity implements View.OnClickListener {

    private TextView growUp;
    private TextView cardRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_vip_grow_up_value);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.mall_vip_grow_up_value_activity_title);
        header.setLeftClickListener(this);
        growUp = (TextView) findViewById(R.id.grow_up);
        cardRating = (TextView) findViewById(R.id.card_rating);
        // Sent once per onCreate, so a recreated activity, after a rotation for example, asks
        // again.
        WebAPI.getInstance(this).requestPost(Constant.GET_MALLVIPCARD, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only result code 1 counts; other results leave the text views untouched.
                    if (CheckCallback.checkHttpResult(MallVipXsjGrowUpValueActivity.this, jsonObject) == 1) {
                        JSONObject card = jsonObject.optJSONObject("d").optJSONObject("mc");
                        // optString gives an empty string when a field is missing, which clears
                        // the view instead of failing.
                        growUp.setText(card.optString("gv"));
                        cardRating.setText(card.optString("g"));
                    }
                } catch (JSONException e) {
                    // Invalid JSON is printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.println("error:" + error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header's back button is handled; other clicks do nothing.
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
