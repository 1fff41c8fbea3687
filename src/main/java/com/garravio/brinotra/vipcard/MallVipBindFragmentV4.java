/*
 * Lets the signed-in user bind an existing membership card. When the activity is created it reads
 * "cid" from the arguments and fetches the cached user profile. It stores the name, phone and
 * gender through UserData, and only then builds the card form from VipCardSettingV3 and shows the
 * mall's "memt" text. Tapping the bind view sends the form values to one of two endpoints chosen
 * by Common.checkMall. On a result of 1 it may open a page for editing card details, then hands
 * sr, wr, wu and au back to the host with result code CARD_BIND and finishes the host.
 */
package com.garravio.brinotra.vipcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.data.WxcModifyVipInfoData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.wxc.VipCardSettingV3;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallVipBindFragmentV4 extends Fragment implements View.OnClickListener {

    private TextView register;
    private TextView message;
    private View view;
    private Activity mActivity;
    private LoadingDialog dialog;
    private VipCardSettingV3 setting;
    private LoadingView mLoadingView;

    /**
     * Endpoint of the current bind request, kept as a field so the cancel handler of the progress
     * dialog can cancel requests tagged with the same string.
     */
    String url = "";

    private LinearLayout settingLin;
    private String cid = "";

    /**
     * Result code passed to setResult after a successful bind; the result intent carries the sr,
     * wr, wu and au extras.
     */
    public static final int CARD_BIND = 1911;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept for setupViews, and the host activity is cached because every
        // later request, toast and intent uses it as the Context.
        view = inflater.inflate(R.layout.mall_vip_bind_v4, container, false);
        this.mActivity = this.getActivity();
        return view;
    }

    int m = 0;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with an arguments Bundle; a missing "cid" key makes cid
        // null rather than the empty default.
        cid = getArguments().getString("cid");
        // setupViews must run before getUserInfo, because the request shows mLoadingView and its
        // response adds the form to settingLin.
        setupViews();
        setOnClickListener();
        getUserInfo();
    }

    private void setupViews() {
        settingLin = (LinearLayout) view.findViewById(R.id.setting_lin);
        register = (TextView) view.findViewById(R.id.bind);
        message = (TextView) view.findViewById(R.id.message);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
        // Retrying after a failed load reruns the whole profile request, which rebuilds the form
        // on success.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserInfo();
            }
        });
    }

    private void setOnClickListener() {
        register.setOnClickListener(this);
    }

    private void getUserInfo() {
        mLoadingView.setShowLoading(true);

        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_CACHE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading view is hidden as soon as any response arrives, before the result
                // code is checked.
                mLoadingView.setVisibility(View.GONE);
                JSONObject jsonObject = null;
                boolean success = false;
                try {
                    jsonObject = new JSONObject(response);
                    // getInt throws if "m" is missing or not numeric; the catch below then leaves
                    // the form unbuilt, so bind() returns early.
                    success = jsonObject.getInt("m") == 1;
                    if (success) {
                        UserData.setUserName(mActivity, jsonObject.optString("n"));
                        UserData.setUserPhone(mActivity, jsonObject.optString("mb"));
                        UserData.setUserSex(mActivity, jsonObject.optString("g"));
                        // The form is built only after the phone is stored, because getSettingView
                        // reads it back from UserData to prefill the card form.
                        getSettingView();
                    } else {
                        mLoadingView.setMessage(CheckCallback.getMessage(mActivity, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.println("error:" + error.getMessage());
                // On a network error only the spinner is stopped; setting stays null, so taps on
                // the bind view do nothing until a retry succeeds.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    private void getSettingView() {
        // Assigning setting here is what enables bind(); before this point bind() returns
        // immediately.
        setting = new VipCardSettingV3(mActivity);
        Common.println("UserData.getUserPhone(mActivity):" + UserData.getUserPhone(mActivity));
        settingLin.addView(setting.getViewByBindCard(UserData.getUserPhone(mActivity)));
        // The mall setting comes from the local MallSettingDB; when none is stored a toast is
        // shown and the message text stays as inflated.
        JSONObject jsonObject = new MallSettingDB(mActivity).getMallSetting();
        if (jsonObject == null) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            message.setText(jsonObject.optString("memt"));
        }
    }

    private void bind() {
        // Guards taps made before the profile response has built the form.
        if (setting == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        String value = setting.getValues();
        Common.println("value == " + value);
        // An empty string from getValues sends no request and gives no feedback.
        if (!TextUtils.isEmpty(value)) {
            map.put("mcSetting", value);
            // When checkMall returns 15 the other endpoint is used and cid is sent as well; any
            // other value sends only mcSetting.
            if (Common.checkMall(mActivity) == 15) {
                url = Constant.WFJ_BIND_VIP_CARD_V3;
                map.put("cid", cid);
            } else {
                url = Constant.BIND_VIP_CARD_V3;
            }

            // getClass().toString() yields "class " plus the qualified name, so the replace leaves
            // just the qualified class name as the behaviour source.
            Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardBindCardAdd, MallVipBindFragmentV4.this.getClass().toString().replace("class " , ""));

            dialog = new LoadingDialog();
            // Tapping the cancelable dialog closes it and cancels requests tagged with the url
            // field, so the response listener below never runs for that request.
            dialog.progressDialogShowIsCancelable(mActivity, getResources().getString(R.string.mall_vip_bind_fragment_v4_binding), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.progressDialogClose();
                    WebAPI.getInstance(mActivity).cancelAllByTag(url);
                }
            });
            WebAPI.getInstance(mActivity).requestPost(url, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.progressDialogClose();
                    Common.println(response);
                    try {
                        final JSONObject jObj = new JSONObject(response);
                        // checkHttpResult reports the server code through the listener; only m
                        // equal to 1 continues, and any other value leaves the screen open.
                        CheckCallback.checkHttpResult(mActivity, jObj, new CheckCallback.IHttpResultListener() {

                            @Override
                            public void onHttpResultListener(int m) {
                                if (m == 1) {
                                    // The mall setting is read again here; if it is missing, a
                                    // toast is shown and the screen stays open without setting a
                                    // result.
                                    JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
                                    if (jo == null) {
                                        Toast.makeText(mActivity, getResources().getString(R.string.mall_vip_bind_fragment_v4_member_card_configure_info), Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        //获取到setting之后查看后台的配置
                                        int iuc = jo.optInt("iuc");
                                        /**
                                         *  iuc 是否需要修改VIP卡信息
                                         * 1需要修改VIP卡信息(会弹出一个修改VIP卡信息的界面)
                                         */
                                        if (iuc == 1) {
                                            Intent intent;
                                            // The edit page depends on the login flow: in the new
                                            // flow, mid 110 or 155 opens a web page after setting
                                            // the WxcModifyVipInfoData flag, and other mids open
                                            // ModifyVipCardInfoActivityV4; the old flow opens
                                            // ModifyVipCardInfoActivityV3.
                                            if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                                                if (Common.getMid(mActivity).equals("110") ||
                                                        Common.getMid(mActivity).equals("155")) {
                                                    WxcModifyVipInfoData.setFlag(mActivity, "true");
                                                    intent = new Intent(mActivity, NewWebViewActivity.class);
                                                    intent.putExtra("preActivity",mActivity.getClass().getName());


                                                            // This local url shadows the field, so the field
                                                            // that the cancel handler uses still holds the bind
                                                            // endpoint.
                                                            String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
                                                            intent.putExtra("canRefresh",false);
                                                            intent.putExtra("url", url);

                                                    mActivity.startActivity(intent);

                                                } else {
                                                    intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
                                                    mActivity.startActivity(intent);
                                                }
                                            } else {
                                                intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                                                mActivity.startActivity(intent);
                                            }
                                        }
                                        // Whether or not an edit page was started, the success
                                        // toast, result and finish always follow; the started page
                                        // opens over the host as the host closes.
                                        Toast.makeText(mActivity, getResources().getString(R.string.mall_vip_bind_fragment_v4_bind_success), Toast.LENGTH_SHORT).show();
                                        String sr = jObj.optString("sr");
                                        String wr = jObj.optString("wr");
                                        String wu = jObj.optString("wu");
                                        String au = jObj.optString("au");
                                        // optString returns "" for absent keys, so all four extras
                                        // are always present as strings.
                                        Intent intent = new Intent();
                                        intent.putExtra("sr", sr);
                                        intent.putExtra("wr", wr);
                                        intent.putExtra("wu", wu);
                                        intent.putExtra("au", au);
                                        mActivity.setResult(CARD_BIND, intent);
                                        mActivity.finish();
                                    }
                                }
                            }
                        });
                        //检验请求是否有效用
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.progressDialogClose();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only closes the dialog; the form stays filled so the user
                    // can tap again.
                    dialog.progressDialogClose();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bind view is registered with this listener.
        switch (v.getId()) {
            case R.id.bind:
                bind();
                break;
        }
    }

}
