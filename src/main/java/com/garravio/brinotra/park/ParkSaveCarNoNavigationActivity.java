/*
 * Records where the user parked: the user types a space number and save posts it with the park id
 * and park type to PARKLOG_ADD. On result 1 the new record's "plid" goes back to the caller with
 * result code 200 and the screen closes; any other answer or a network error leaves it open.
 * Subclasses change only the message through getMessageId and the type through getParkType, and
 * may hide the input, in which case an empty number is accepted.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * 无地图导航的停车场记车：输入车位号保存停车记录，结果码 200 带回记录 id（"plid"）。
 */
public class ParkSaveCarNoNavigationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "pid" extra in onCreate; stays -1 when the caller passed none, and is then
     * sent as "-1".
     */
    protected int pid = -1;
    /**
     * Protected so subclasses can hide it after super.onCreate has looked it up.
     */
    protected EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_save_car_no_navigation);
        pid = getIntent().getIntExtra("pid", -1);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.park_save_car_no_navigation_title);
        header.setLeftClickListener(this);
        ((LoadingView) findViewById(R.id.loadingview)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.message)).setText(getMessageId());
        edit = (EditText) findViewById(R.id.edit);
        findViewById(R.id.save).setOnClickListener(this);
    }

    protected int getMessageId() {
        return R.string.park_save_car_no_navigation_msg;
    }

    /** 停车场类型：1 室内，2 室外。 */
    protected String getParkType() {
        return "1";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.save) {
            String pno = edit.getText().toString();
            // The empty check applies only while the field is visible; with it hidden, an empty
            // number goes straight to save.
            if (edit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(pno)) {
                Toast.makeText(this, R.string.park_save_car_no_navigation_msg, Toast.LENGTH_SHORT).show();
            } else {
                save(pno);
            }
        }
    }

    private void save(String pno) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", "" + pid);
        map.put("pt", getParkType());
        map.put("pno", pno);
        // The description is the number after a dash: "B12" gives "-B12", and an empty number
        // gives just "-".
        map.put("desc", "-" + pno);
        WebAPI.getInstance(this).requestPost(Constant.PARKLOG_ADD, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkSaveCarNoNavigationActivity.this, jsonObject) == 1) {
                        Intent data = new Intent();
                        data.putExtra("plid", jsonObject.optJSONObject("d").optInt("plid"));
                        // The caller tells a saved record by result code 200 and reads the new id
                        // from "plid".
                        setResult(200, data);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
