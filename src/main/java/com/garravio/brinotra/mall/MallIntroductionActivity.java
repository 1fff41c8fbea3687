/*
 * Fills the mall introduction screen from one server request. onCreate posts an empty parameter
 * map to GET_MALL_INTRODUCTION. When CheckCallback accepts the reply, the fields of the "d" object
 * are written into five text views, the description as HTML. A network error only writes a log
 * line, so the views keep the texts from the layout. The header's back button is the screen's only
 * action.
 */
package com.garravio.brinotra.mall;

import android.os.Bundle;
import android.text.Html;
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
 * The mall's introduction: its name, address, phone, opening hours and its description (rich
 * text) from GET_MALL_INTRODUCTION.
 */
public class MallIntroductionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_introduction);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.mall_introduction_title);
        header.setLeftClickListener(this);
        WebAPI.getInstance(this).requestPost(Constant.GET_MALL_INTRODUCTION, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any value other than 1 from checkHttpResult leaves every view untouched.
                    if (CheckCallback.checkHttpResult(MallIntroductionActivity.this, jsonObject) == 1) {
                        // optString gives "" for a missing field, so that field's view is blanked.
                        JSONObject d = jsonObject.optJSONObject("d");
                        ((TextView) findViewById(R.id.name)).setText(d.optString("n"));
                        ((TextView) findViewById(R.id.address)).setText(d.optString("addr"));
                        ((TextView) findViewById(R.id.tel)).setText(d.optString("tel"));
                        ((TextView) findViewById(R.id.time)).setText(d.optString("ot"));
                        ((TextView) findViewById(R.id.content_text)).setText(Html.fromHtml(d.optString("desc")));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed, and the screen stays as inflated.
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
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
