/*
 * Lets the user type in someone else's invitation code and redeem it, and also offers a share
 * action and a link to an introduction page. On creation it binds the views and registers this
 * activity as the click listener for the share row, the confirm button and the help text. It then
 * fetches url and desc for sharing while a progress dialog is shown. onClick dispatches on the
 * clicked view's id. Redeeming posts the typed text under the parameter code and shows a toast
 * only when the server reports success.
 */
package com.garravio.brinotra.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationCodeActivity extends SNSActivity implements View.OnClickListener {

    private LinearLayout shareFruit;
    private String url;
    private String desc;
    private TextView btnSure;
    private EditText editText;
    protected static final int ONE = 100;
    protected static final int TWO = 101;
    protected static final int YI = 102;
    private Header header;
    @SuppressLint("HandlerLeak")
    private String code1;
    private LoadingDialog dialog;
    private TextView whatInvitationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_invitation_code);
        initUi();
        setOnClickListener();
        // This fetch only fills url and desc for the share action; nothing in this class puts the
        // fetched code on screen.
        getInvitationCode();
    }

    private void setOnClickListener() {
        shareFruit.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        whatInvitationCode.setOnClickListener(this);
    }

    private void initUi() {
        shareFruit = (LinearLayout) findViewById(R.id.share_fruit);
        btnSure = (TextView) findViewById(R.id.btn_sure);
        editText = (EditText) findViewById(R.id.et_invitation_code);
        header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.invitation_code);

        // Header left clicks come to onClick, which finishes the activity only when the clicked
        // view's id is new_back.
        header.setLeftClickListener(this);
        whatInvitationCode = (TextView) findViewById(R.id.text1);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_fruit) {
            String content = desc + " " + url;
            // url and desc stay null until the fetch in getInvitationCode succeeds, so a tap
            // before then shares null values.
            shareSNS(desc, desc, url, url, "", "", "", "");
        } else if (v.getId() == R.id.btn_sure) {
            useInvitationCode();
        } else if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.text1) {
            toWeb();
        }
    }

    private void toWeb() {
        Intent intent = new Intent(InvitationCodeActivity.this,
                NewWebViewActivity.class);

        // Unlike the intro link in GetInvitationCodeActivity, this one uses a different path and
        // sends no preActivity extra.
        String urlStr = Constant.APP_LAPP_URL + "Custom/HR/introduce";

        intent.putExtra("url", urlStr);
        InvitationCodeActivity.this.startActivity(intent);

    }

    private void useInvitationCode() {
        Map<String, String> map = new HashMap<String, String>();
        // The typed text is kept in code1 and sent exactly as typed, without trimming, so a code
        // made only of spaces passes the isEmpty check below.
        code1 = editText.getText().toString();

        if (TextUtils.isEmpty(code1)) {
            // An empty field shows a long toast and sends no request.
            Toast.makeText(this, "请输入邀请码", Toast.LENGTH_LONG).show();
        } else {
            map.put("code", code1);
            WebAPI.getInstance(this).requestPost(Constant.USER_X_INVITATION_CODE, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {

                            try {
                                JSONObject jo = new JSONObject(json);
                                try {
                                    int m = CheckCallback.checkHttpResult(
                                            InvitationCodeActivity.this, jo);
                                    // Only a result of 1 produces feedback here; for any other
                                    // value, this callback itself shows nothing more.
                                    if (m == 1) {

                                        Common.println("code1");
                                        Toast.makeText(
                                                getApplicationContext(), "邀请码使用成功",
                                                Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network and server errors are only logged, so the user sees no
                            // message.
                            Common.println("error:" + volleyError.getMessage());
                        }

                    });
        }

    }

    private void getInvitationCode() {
        // A new LoadingDialog is created on each call and is closed by whichever callback runs,
        // success or error.
        dialog = new LoadingDialog();
        dialog.progressDialogShow(this);
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(this).requestPost(Constant.GET_X_INVITATION_CODE, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {

                        // The dialog is closed before parsing, so it goes away even when the JSON
                        // cannot be parsed or the result is not a success.
                        dialog.progressDialogClose();
                        try {
                            JSONObject jo = new JSONObject(json);
                            try {
                                if (CheckCallback.checkHttpResult(
                                        InvitationCodeActivity.this, jo) == 1) {
                                    // A reply without a d object throws a NullPointerException
                                    // here; the inner catch logs it, and url and desc keep their
                                    // previous values.
                                    url = jo.optJSONObject("d")
                                            .optString("url");
                                    desc = jo.optJSONObject("d").optString("desc");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dialog.progressDialogClose();
                    }
                });

    }
}
