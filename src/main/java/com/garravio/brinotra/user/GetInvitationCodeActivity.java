/*
 * Shows the user's own invitation code, fetched from the server when the screen opens, and lets
 * them share it, view its usage details or open an introduction page. onCreate binds the views,
 * attaches the listeners and then posts the request. The success callback stores url, desc and
 * code in fields, and the share button later passes url and desc to shareSNS. A LoadingView covers
 * the screen while loading, and its fail-click listener sends the same request again. The header's
 * right slot depends on Common.checkMall, and its clicks go to this activity's onClick.
 */
package com.garravio.brinotra.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInvitationCodeActivity extends SNSActivity implements View.OnClickListener {
    private TextView mTextViewShareInvitationCode;
    private TextView mTextViewInvitationCode;
    private Header header;
    private String url;
    private String desc;
    private String code;
    private LoadingView loadingpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews finds every view through findViewById
        // and the request callbacks use loadingpage.
        setContentView(R.layout.activities_get_invitation_code);
        initViews();
        initListeners();
        getInvitationCode();
    }

    private void getInvitationCode() {
        loadingpage.setShowLoading(true);
        // The request carries no parameters of its own, so the map is sent empty.
        Map<String, String> map = new HashMap<>();
        WebAPI.getInstance(this).requestPost(Constant.GET_X_INVITATION_CODE, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        // The loading view is hidden for any server reply, success or not; on a
                        // non-success result, setMessage still writes its text into that hidden
                        // view.
                        loadingpage.setVisibility(View.GONE);
                        try {
                            JSONObject jo = new JSONObject(json);
                            try {
                                // A checkHttpResult value of 1 counts as success, and any other
                                // value takes the else branch. If the reply has no d object,
                                // optJSONObject returns null and the next line throws a
                                // NullPointerException, which the inner catch logs.
                                if (CheckCallback.checkHttpResult(GetInvitationCodeActivity.this, jo) == 1) {
                                    url = jo.optJSONObject("d").optString("url");
                                    desc = jo.optJSONObject("d").optString("desc");
                                    code = jo.optJSONObject("d").optString("code");
                                    Common.println("url====" + url + "code" + code + "desc" + desc);

                                    mTextViewInvitationCode.setText(code);
                                    mTextViewInvitationCode.setText(code);

                                } else {
                                    loadingpage.setMessage(CheckCallback.getMessage(GetInvitationCodeActivity.this,jo));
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
                        // Only the spinner is turned off here; the view stays visible, so its
                        // fail-click listener from initViews can send the request again.
                        loadingpage.setShowLoading(false);

                    }
                });

    }

    private void initListeners() {
        mTextViewShareInvitationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = desc + " " + url;
                // desc and url are set only by a successful getInvitationCode reply; before that,
                // both are still null when they are passed to shareSNS.
                shareSNS(desc, desc, url, url, "", "", "", "");
            }
        });
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.textView_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationUsageDeatilActivity.luach(GetInvitationCodeActivity.this);
            }
        });
        header.setRightClickListener(this);
    }

    private void initViews() {
        mTextViewShareInvitationCode = (TextView) findViewById(R.id.button_share_invitation_code);
        mTextViewInvitationCode = (TextView) findViewById(R.id.textView_invitation_code);

        header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.invitation_code);
        // A checkMall result of 185 puts an image in the right slot, 119 leaves the slot empty,
        // and any other value shows text; checkMall is called a second time for the else-if test.
        if (Common.checkMall(this) == 185) {
            header.setRightImg(R.drawable.ic_notes);
        } else if (Common.checkMall(this) != 119) {
            header.setRightText(R.string.put_invitation_code);
        }
        loadingpage = (LoadingView) findViewById(R.id.loadingpage);
        loadingpage.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInvitationCode();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_share) {
            String linLaURL = Constant.APP_LAPP_URL + "Custom/HR/Introduction";
            Intent intenturl = new Intent(GetInvitationCodeActivity.this, NewWebViewActivity.class);
            intenturl.putExtra("url", linLaURL);
            intenturl.putExtra("preActivity", getLocalClassName());
            startActivity(intenturl);
        }
    }
}
