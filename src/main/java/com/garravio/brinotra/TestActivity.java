/*
 * A manual test screen that calls two auth endpoints and shows each request URL, raw response and
 * pass or fail result in its fields. Tapping text5 runs authMixcs, which fills text1, text2 and
 * text8; tapping text6 runs getUserOnlines, which fills text3, text4 and text7. Both send through
 * request(), which uses OkHttpUtils with the listeners wrapped in CallBackWrapper.
 */
package com.garravio.brinotra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.TimeUtil;
import com.garravio.brinotra.util.http.CallBackWrapper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity implements View.OnClickListener {

    private EditText text1;
    private EditText text2;
    private EditText text3;
    private EditText text4;
    private TextView text5;
    private TextView text6;
    private EditText text7;
    private EditText text8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_activity);

        text1 = (EditText) findViewById(R.id.text1);
        text2 = (EditText) findViewById(R.id.text2);

        text3 = (EditText) findViewById(R.id.text3);
        text4 = (EditText) findViewById(R.id.text4);

        text7 = (EditText) findViewById(R.id.text7);
        text8 = (EditText) findViewById(R.id.text8);

        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);


        text5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authMixcs();
            }
        });

        text6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserOnlines();
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The URL is written to text1 before sending, so it shows even when the request is skipped.
     * Success is read from the boolean "success" field: a missing field counts as fail, and a
     * non-JSON body leaves text8 unchanged after text2 shows the raw response.
     */
    private void authMixcs() {
        text1.setText("认证请求接口:http://auth.portal.example/wx.html?href=" + TimeUtil.getUrl(this));
        request(Request.Method.GET, "http://auth.portal.example/wx.html?href=" + TimeUtil.getUrl(this), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                text2.setText("认证接口返回值：" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.optBoolean("success")) {
                        text8.setText("success");
                    } else {
                        text8.setText("fail");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                text2.setText("认证接口出错：" + error);
            }
        });
    }

    /**
     * Sends nothing and calls neither listener when there is no connection, or for any method
     * other than GET or POST, so the caller's result fields keep their old text.
     */
    public void request(int method, final String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (Common.isConnect(this)) {
            switch (method) {
                // Volley's Request.Method values only pick the branch; the HTTP call itself goes
                // through OkHttpUtils.
                case Request.Method.GET:
                    OkHttpUtils.get()
                            .url(url)
                            .build()
                            .execute(new CallBackWrapper(listener, errorListener));
                    break;
                case Request.Method.POST:
                    OkHttpUtils.post()
                            .url(url)
                            .build()
                            .execute(new CallBackWrapper(listener, errorListener));
                    break;
            }
        }
    }

    /**
     * Passes only when the "code" field equals exactly "auth success"; a missing field or any
     * other value shows auth fail, and a body that is not JSON leaves text7 unchanged.
     */
    private void getUserOnlines() {
        text3.setText("在线接口" + "http://auth.portal.example/getauthresult.html?href=" + TimeUtil.getUrl(this));
        request(Request.Method.GET, "http://auth.portal.example/getauthresult.html?href=" + TimeUtil.getUrl(this), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                text4.setText("在线接口返回值：" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.optString("code").equals("auth success")) {
                        text7.setText("auth success");
                    } else {
                        text7.setText("auth fail");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                text4.setText("在线接口出错：" + error);
            }
        });
    }
}
