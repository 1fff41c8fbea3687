/*
 * Shows the "k1" explanatory text on its own screen. onCreate binds the header and a container and
 * posts the config request. When the reply's "m" is 1 and the text is usable, the text is rendered
 * into the container as a rich view; the header's back button finishes.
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
 * 了解万象时间
 */
public class MallKnowWxTimeActivity extends BaseActivity implements View.OnClickListener {
    //标题
    private Header header;

    /**
     * Container for the rich view; hidden when the "k1" text is empty or the literal "null".
     */
    private LinearLayout knowWxTime;
    private String knowWxTimeDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.know_xg_time_activity);
        // getViews must run first because both the request callback and the listener setup use
        // header and knowWxTime.
        getViews();
        getExchangeDetails();
        setOnClickListener();
    }

    private void getExchangeDetails() {
        Map<String, String> map = new HashMap<>();
        // Posted with an empty map; errors are ignored and a reply whose "m" is not 1 leaves the
        // container as the layout defines it.
        WebAPI.getInstance(this).requestPost(Constant.GET_WXC_CONFIG, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("m") ==1){
                        knowWxTimeDetails = jsonObject.optJSONObject("d").optString("k1");
                        if (!TextUtils.isEmpty(knowWxTimeDetails) && !knowWxTimeDetails.equals("null")){
                            knowWxTime.setVisibility(View.VISIBLE);
                            // Clearing first keeps a repeated call from adding a second rich view.
                            knowWxTime.removeAllViews();
                            knowWxTime.addView(RichWebViewUtil.init(MallKnowWxTimeActivity.this, knowWxTimeDetails));
                        }else {
                            knowWxTime.setVisibility(View.GONE);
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

    private void setOnClickListener() {
        header.setLeftClickListener(this);
    }

    private void getViews() {
        header = (Header) findViewById(R.id.header);
        // The title comes from a literal string here, while FruitExchangeActivity sets its title
        // from a string resource.
        header.setHeaderText("了解万象时间");
        knowWxTime = (LinearLayout)findViewById(R.id.know_wx_time);
    }

    @Override
    public void onClick(View view) {
        // Only the back id is handled, since the header's left click is the only listener set.
        if (view.getId() == R.id.new_back) {
            finish();
        }

    }
}
