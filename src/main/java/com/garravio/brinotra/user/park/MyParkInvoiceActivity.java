/*
 * Shows one parking invoice. onCreate reads the record id and starts getData, which posts it to
 * PARK_INVOCICE_DETILS. The answer's lot name, invoice code, amount paid, payment time and state
 * go into fixed text views, each behind a label string. A failed result shows the server's message
 * in the LoadingView instead. setText is a small helper for the five fields.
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
 * 停车发票：按开票记录 id（"plid"）显示发票详情。
 */
public class MyParkInvoiceActivity extends BaseActivity implements View.OnClickListener {

    private LoadingView mLoadingView;
    /**
     * Record id from the "plid" extra, or 0 when the extra is absent.
     */
    private int plid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_park_invoice_activity);
        plid = getIntent().getIntExtra("plid", 0);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.my_park_invoice_activity_title);
        header.setLeftClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }

    private void getData() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        // The id is sent as text, so 42 becomes "42".
        map.put("plid", "" + plid);
        WebAPI.getInstance(this).requestPost(Constant.PARK_INVOCICE_DETILS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading view is hidden as soon as any answer arrives, before the result code
                // is checked.
                mLoadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(MyParkInvoiceActivity.this, jsonObject) == 1) {
                        JSONObject d = jsonObject.optJSONObject("d");
                        setText(R.id.name, d.optString("pn"));
                        setText(R.id.code, getString(R.string.my_park_invoice_activity_code) + d.optString("code"));
                        // The fee is shown as the server sends it, between the paid label and the
                        // currency unit, without formatting.
                        setText(R.id.price, getString(R.string.my_park_payment_details_activity_v2_reality_pay) + d.optString("fee")
                                + getString(R.string.my_park_payment_details_activity_v2_yuan));
                        setText(R.id.time, getString(R.string.my_park_payment_details_activity_v2_price_time) + d.optString("payt"));
                        setText(R.id.state, getString(R.string.my_park_invoice_activity_state) + d.optString("state"));
                    } else {
                        // CheckCallback supplies the text for a result other than 1.
                        mLoadingView.setMessage(CheckCallback.getMessage(MyParkInvoiceActivity.this, jsonObject));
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

    /**
     * Looks the view up on every call; each id must be a TextView in my_park_invoice_activity, or
     * the cast fails.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
