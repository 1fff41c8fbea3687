/*
 * Shows the member's online and offline points for each mall. onCreate binds the header and views,
 * then posts an empty map to Constant.GET_BRANCH_POINT. On a result of 1, the "d" array goes to
 * setPointQuery, which adds one PointQueryList row per entry and fills the name and gender from
 * the first entry. An absent or empty array hides the section, while other result codes and
 * network errors leave the layout as inflated.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.PointQueryList;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallVipCardPointQueryActivityV2 extends BaseActivity implements View.OnClickListener {

    private Header header;
    private TextView memberName;
    private TextView memberSex;
    private LinearLayout pointLin;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_vip_point_query_activity);
        getViews();
        // The request is only queued here; its response arrives later, after setOnClickListener
        // has run.
        getPointInfo();
        setOnClickListener();
    }

    private void getViews() {
        header = (Header) findViewById(R.id.header);
        header.setHeaderText(getResources().getString(R.string.mall_vip_point_query_activity_point_query));
        memberName = (TextView) findViewById(R.id.member_name);
        memberSex = (TextView) findViewById(R.id.member_sex);
        pointLin = (LinearLayout) findViewById(R.id.point_lin);
    }

    private void getPointInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(this).requestPost(Constant.GET_BRANCH_POINT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                JSONObject obj;
                try {
                    obj = new JSONObject(res);
                    // checkHttpResult returns the server's code; only 1 updates the section, and
                    // other codes leave it unchanged.
                    int m = CheckCallback.checkHttpResult(MallVipCardPointQueryActivityV2.this, obj);
                    if (m == 1) {
                        JSONArray jArray = obj.optJSONArray("d");
                        // optJSONArray returns null when "d" is missing;
                        // a missing or empty array hides the section.
                        if (jArray != null && jArray.length() > 0) {
                            pointLin.setVisibility(View.VISIBLE);
                            setPointQuery(jArray);
                        } else {
                            pointLin.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the section keeps its inflated state and nothing
                // retries.
                if (error != null)
                    Common.println("error: " + error.getMessage());
            }
        });
    }

    // /////////////////////////显示会员信息/////////////////////////////////
    protected void setPointQuery(JSONArray jsonArray) {
        // Clearing first keeps a repeated call from stacking a second set of rows.
        pointLin.removeAllViews();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object entry throws here; rows added before it remain, and the name and
                // gender are not set.
                JSONObject aObject = jsonArray.getJSONObject(i);
                Common.println("aObject===" + aObject);
                PointQueryList pointList = new PointQueryList(this, null);
                pointList.setCard(aObject.optString("mallName"));
                // optString gives "" for a missing key, so a row shows "分" alone; a value of 120
                // is shown as "120分".
                pointList.setonlinePoint(aObject.optString("onLinePoint") + "分");
                pointList.setlinePoint(aObject.optString("offLinePoint") + "分");
                pointLin.addView(pointList);
            }
            // The caller passes only non-empty arrays; an empty one would make getJSONObject(0)
            // throw, which the catch absorbs, leaving name and gender blank.
            memberName.setText(jsonArray.getJSONObject(0).optString("name"));
            memberSex.setText(jsonArray.getJSONObject(0).optString("gender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // /////////////////////////显示会员信息////////////////////////////////

    private void setOnClickListener() {
        // The header's back view has id new_back, which onClick handles by finishing.
        header.setLeftClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_back:
                finish();
                break;
        }
    }
}
