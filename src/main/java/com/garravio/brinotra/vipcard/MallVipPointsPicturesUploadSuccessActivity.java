/*
 * Shows the "upload succeeded" screen for points pictures and fills its body from the server
 * config. onCreate finds the views and then calls getExchangeDetails. That asynchronous post reads
 * the "k5" string from the response. If "k5" has content, it is rendered as rich web content
 * inside pointUploadLin and the plain text block is hidden; if it is empty, the text block is
 * shown instead. Both the back arrow and the OK button finish with the same result code, so the
 * caller cannot tell which one was pressed.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

// 会员卡 - 积分 - 上传成功
public class MallVipPointsPicturesUploadSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result code passed to setResult on every exit through onClick, so the calling activity can
     * match its resultCode against this value.
     */
    public static final int UPLOAD_SUCCESS = 256;
    private Header header;

    private TextView mOk;

    private LinearLayout pointUploadLin, pointUploadLinText;
    /**
     * Holds the last "k5" value from the config response; it is kept only for the visibility check
     * and rendering in the callback.
     */
    private String pointUploadDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_pictures_upload_success);
        header = (Header) findViewById(R.id.header);
        mOk = (TextView) findViewById(R.id.point_upload_success_ok);
        header.setHeaderText(R.string.mall_vip_points_pictures_upload_success_activity_upload_success);

        pointUploadLin = (LinearLayout) findViewById(R.id.point_upload_details);
        pointUploadLinText = (LinearLayout) findViewById(R.id.point_upload_text_lin);

        // The request is asynchronous, and its callback touches pointUploadLin and
        // pointUploadLinText, so both must be looked up before this call.
        getExchangeDetails();

        header.setLeftClickListener(this);
        mOk.setOnClickListener(this);

    }

    private void getExchangeDetails() {
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(this).requestPost(Constant.GET_WXC_CONFIG, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    int m = jsonObject.optInt("m");
                    // When m is not 1, or the request fails, neither block's visibility is
                    // changed, so the layout keeps its inflated state.
                    if (m == 1) {
                        pointUploadDetails = jsonObject.optJSONObject("d").optString("k5");
                        // The literal text "null" is treated the same as an empty string, so a
                        // JSON null value falls back to the text block.
                        if (!TextUtils.isEmpty(pointUploadDetails) && !pointUploadDetails.equals("null")) {
                            pointUploadLin.setVisibility(View.VISIBLE);
                            pointUploadLinText.setVisibility(View.GONE);

                            // Clearing first keeps a repeated response from stacking a second
                            // rendered view under the first.
                            pointUploadLin.removeAllViews();
                            pointUploadLin.addView(RichWebViewUtil.init(MallVipPointsPicturesUploadSuccessActivity.this, pointUploadDetails));
                        }else{
                            pointUploadLin.setVisibility(View.GONE);
                            pointUploadLinText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }

        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            setResult(UPLOAD_SUCCESS);
            finish();
        } else if (v.getId() == R.id.point_upload_success_ok) {
            setResult(UPLOAD_SUCCESS);
            finish();
        }
    }

}
