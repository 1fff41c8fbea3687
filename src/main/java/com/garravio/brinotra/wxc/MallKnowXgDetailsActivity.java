/*
 * Shows the "k2" explanatory text, and FruitExchangeActivity opens it from its header's right
 * button. onCreate binds the header and a container and posts the config request. A reply with "m"
 * equal to 1 and usable text fills the container with a rich view; the header's back button
 * finishes.
 */
package com.garravio.brinotra.wxc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 了解象果
 */
public class MallKnowXgDetailsActivity extends BaseActivity implements View.OnClickListener {
    //标题
    private Header header;
    /**
     * Container for the rich view; hidden when the "k2" text is empty or the literal "null".
     */
    private LinearLayout knowXgLin;
    private String knowXgDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.know_xg_details_activity);
        // getViews must run first because both the request callback and the listener setup use
        // header and knowXgLin.
        getViews();
        getExchangeDetails();
        setOnClickListener();
    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
    }

    private void getExchangeDetails() {
        Map<String, String> map = new HashMap<>();
        // Posted with an empty map, unlike FruitExchangeActivity's call to the same endpoint,
        // which sends "uuid"; errors are ignored.
        WebAPI.getInstance(this).requestPost(Constant.GET_WXC_CONFIG, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("m") ==1){
                        knowXgDetails = jsonObject.optJSONObject("d").optString("k2");
                        if (!TextUtils.isEmpty(knowXgDetails) && !knowXgDetails.equals("null")){
                            knowXgLin.setVisibility(View.VISIBLE);
                            // Clearing first keeps a repeated call from adding a second rich view.
                            knowXgLin.removeAllViews();
                            knowXgLin.addView(RichWebViewUtil.init(MallKnowXgDetailsActivity.this, knowXgDetails));
                        }else {
                            knowXgLin.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    private void getViews() {
        header = (Header) findViewById(R.id.header);
        header.setHeaderText("了解象果");
        knowXgLin = (LinearLayout)findViewById(R.id.know_xg_details);
    }

    @Override
    public void onClick(View view) {
        // Only the back id is handled, since the header's left click is the only listener set.
        if (view.getId() == R.id.new_back) {
            finish();
        }
    }
}
