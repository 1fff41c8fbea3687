/*
 * Shows or records the referee number for the member's card. onCreate wires the header's back
 * button and the ok button, then getReferee asks the server for an existing number. If one comes
 * back, the field is locked and ok is hidden. Otherwise the member types a number and ok runs
 * addReferee, which posts it and closes the page on success. Network failures in both requests are
 * only logged, and the screen stays as it is.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card's referee: shows the referee's card number the member gave ("rn") and lets a member
 * without one enter it.
 */
public class MallVipStAndStalRefereeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds either the number read back from the server or the number the member typed.
     */
    private EditText refereeNumber;
    /**
     * Hidden once a referee number already exists, so no second submission can start from this
     * screen.
     */
    private View ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_vip_referee);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.mall_vip_referee_activity_title);
        header.setLeftClickListener(this);
        refereeNumber = (EditText) findViewById(R.id.card_number);
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(this);
        getReferee();
    }

    private void getReferee() {
        // The request carries no parameters of its own.
        WebAPI.getInstance(this).requestPost(Constant.GET_REFEREE_NUM, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a result code of 1 from checkHttpResult counts as success; any other
                    // result leaves the field editable.
                    if (CheckCallback.checkHttpResult(MallVipStAndStalRefereeActivity.this, jsonObject) == 1) {
                        String rn = jsonObject.optJSONObject("d").optString("rn");
                        // A referee once given cannot be changed.
                        if (!TextUtils.isEmpty(rn)) {
                            refereeNumber.setText(rn);
                            refereeNumber.setEnabled(false);
                            ok.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is printed, and the field stays editable.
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

    private void addReferee() {
        // Surrounding spaces are trimmed, so "  123 " is sent as "123", and input of only spaces
        // counts as empty.
        String rn = refereeNumber.getText().toString().trim();
        if (TextUtils.isEmpty(rn)) {
            // An empty number sends no request.
            Toast.makeText(this, R.string.mall_vip_referee_activity_input, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("rn", rn);
        WebAPI.getInstance(this).requestPost(Constant.ADD_REFEREE_NUM, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(MallVipStAndStalRefereeActivity.this, jsonObject) == 1) {
                        Toast.makeText(MallVipStAndStalRefereeActivity.this, R.string.mall_vip_referee_activity_success, Toast.LENGTH_SHORT).show();
                        // The page closes only after the server confirms. A failed result leaves
                        // the entered number in place for another try.
                        finish();
                    }
                } catch (JSONException e) {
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
        // Clicks from a view with id new_back close the page, and clicks from ok submit; any other
        // id is ignored.
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.ok) {
            addReferee();
        }
    }
}
