/*
 * Runs the phone-number step of account registration. It collects a phone number, an optional SMS
 * or voice verification code and an optional invite code, then runs a chain of server checks
 * before opening the next registration screen. onCreate binds SMSService, whose callback fills the
 * code field, and reads the stored mall settings to decide which inputs and title tabs appear. It
 * also asks the server whether a verification code is needed at all. Pressing next runs
 * checkInvitationCode, checkCode and checkPhone in that order; each step starts the next one only
 * on a success result (m == 1) and skips steps whose field is hidden or empty. Screens started
 * with request code 1000 report result 1000 when they finish, and this activity passes that result
 * to its own caller and closes.
 */
package com.garravio.brinotra.user.wxc;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.service.OnServiceResultListener;
import com.garravio.brinotra.service.SMSService;
import com.garravio.brinotra.umengpush.UmengPushUtil;

import com.garravio.brinotra.user.VipCardUtil;
import com.garravio.brinotra.user.util.CountdownRegisterUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.HideSoftInputUtil;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.DlhlgcUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipBindCardInfoConfrimActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.garravio.brinotra.widget.v2.UserEditView;
import com.garravio.brinotra.widget.v2.UserToLowerEditView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header, next button and agreement controls. It also acts
 * as the CountdownRegisterUtil listener, so the countdown drives the resend button label.
 */
public class RegisterPhoneActivityV3 extends BaseActivity implements View.OnClickListener, CountdownRegisterUtil.CountdownRegisterListener {

    public final static int CHECK_KEY = 5;
    private Header mHeader;

    private McTextView pactText;
    private McTextView next;
    private UserEditView registerPhoneView;
    private UserEditView registerCodeView;
    private UserToLowerEditView registerInviteView;
    private McTextView registerTitlePrompt;
    private McTextView userPrompt;
    private WebView webview;
    private LinearLayout lin;
    private RegisterTitleV3 registerTitle;
    /**
     * Holds the server's "ic" flag from getIsCode. The initial 1 keeps the code field shown until
     * a response arrives. Any other value hides registerCodeView, and onClick and
     * checkInvitationCode then skip checkCode and go straight to checkPhone.
     */
    private int ic = 1;
    private LoadingView mLoadingView;
    private StringUtil mStringUtil;
    private CountdownRegisterUtil mCountdownUtil;
    private LoadingDialog checkInvitationCodeDialog;
    private LoadingDialog getCodeDialog;
    private LoadingDialog checkCodeDialog;
    private LoadingDialog checkPhoneDialog;
    private LinearLayout pactLin;
    private ImageView dlhlPactBt;
    private LinearLayout dlhlPactLin;
    /**
     * Read only for malls where DlhlgcUtil.isDlhlgcByMid is true. For those malls the next button
     * stays grey and unclickable, and onClick returns early, until this becomes true through the
     * agreement checkbox.
     */
    private boolean dlhlPactChecked = false;

    /**
     * Becomes true after a successful SMS request for a mall where CydycUtil.isCydycByMid is true.
     * From then on, get-code clicks call getVoiceCode and countdownStop shows the voice label.
     * Nothing in this class sets it back to false.
     */
    private boolean sendVoiceKey = false;

    /**
     * Seeds the phone field from the "name" extra. A non-empty "phone" extra, applied later in
     * getViews, replaces it.
     */
    private String name = "";
    private View phoneLine;

    private ScrollView scrollview;
    private boolean scrollRun = true;
    private boolean isBottom = false;
    private WebViewScrollThread thread;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phone_activity_v3);
        name = getIntent().getStringExtra("name");
        mStringUtil = StringUtil.getInstance(this);
        mCountdownUtil = CountdownRegisterUtil.getInstance(this);
        Intent intent = new Intent(this, SMSService.class);
        // Binding with BIND_AUTO_CREATE starts SMSService if needed. When conn connects, codes the
        // service reports are written into the code field. onDestroy unbinds to balance this call.
        bindService(intent, conn, BIND_AUTO_CREATE);
        // Must exist before getViews, which adds its title view to the layout, and before
        // getSettingData, which may hide its VIP tab.
        registerTitle = new RegisterTitleV3(this);
        // Registers this activity for countdownStart/countdownStop. CountdownRegisterUtil is
        // obtained through getInstance, so the same utility object may be reused across screens.
        mCountdownUtil.setCountdownRegisterListener(this);
        getViews();
        // Runs after getViews so that every view in the tree already exists when the
        // keyboard-hiding touch listeners are attached.
        setupUI(this.findViewById(R.id.register_rel));

        setOnClickLinstener();
        // Depends on views bound in getViews (invite field, user prompt, title). If no mall
        // settings are stored, it shows a toast and leaves the layout defaults.
        getSettingData();
        // Asynchronous. Until the response arrives the code field stays visible, because ic starts
        // at 1.
        getIsCode();

    }

    /**
     * Walks the view tree depth-first. Every view that is not a UserEditView gets a touch listener
     * that hides the soft keyboard. The listener returns false, so the touch still reaches the
     * view's own handling. Any ViewGroup has its children visited, including a UserEditView if it
     * is one, so only the UserEditView object itself is left without the listener. Setting the
     * listener replaces any touch listener the view already had.
     */
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof UserEditView)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    HideSoftInputUtil.hideSoftKeyboard(RegisterPhoneActivityV3.this);
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }


    /**
     * Binds every view field, fills hints and icons, and applies mall-specific variations. It must
     * run before setOnClickLinstener and getSettingData, which use these fields.
     */
    private void getViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.register_phone_activity_v3_sign_up);
        next = (McTextView) findViewById(R.id.next);
        registerPhoneView = (UserEditView) findViewById(R.id.register_phone_view);
        registerCodeView = (UserEditView) findViewById(R.id.register_code_view);
        registerInviteView = (UserToLowerEditView) findViewById(R.id.register_invite_view);
        registerTitlePrompt = (McTextView) findViewById(R.id.register_title_prompt);
        userPrompt = (McTextView) findViewById(R.id.user_prompt);
        webview = (WebView) findViewById(R.id.webview);
        dlhlPactBt = (ImageView) findViewById(R.id.dlhl_pact_bt);

        scrollview = (ScrollView) findViewById(R.id.scroll_view);
        lin = (LinearLayout) findViewById(R.id.lin);

        // Inserts the tab strip built by RegisterTitleV3 and marks the phone tab as selected.
        // next() later checks the VIP tab's visibility to choose the following screen.
        lin.addView(registerTitle.getTitle());
        registerTitle.setPhoneSelect();

        registerPhoneView.setUserEditImg(R.drawable.ic_login_phone_v3);
        registerPhoneView.setEditHint(getString(R.string.login_activity_v3_name_hint_default));
        registerPhoneView.setEditString(name);
        registerCodeView.setEditHint(mStringUtil.getString(R.string.login_activity_v3_code_hint_default));
        registerCodeView.setUserEditImg(R.drawable.ic_login_code_v3);
        // Shows the get-code button inside the code field. Its click handler is set further down
        // in this method.
        registerCodeView.setGetCodeShow();
        registerInviteView.setUserEditImg(R.drawable.ic_register_invite_v3);
        registerInviteView.setEditHint(getString(R.string.register_title_v3_invite));
        // A non-empty "phone" extra wins over the "name" extra already placed in the field. An
        // empty or missing extra keeps the name text.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            registerPhoneView.setEditString(phone);
        }

        pactLin = (LinearLayout) findViewById(R.id.pact_lin);
        dlhlPactLin = (LinearLayout) findViewById(R.id.dlhl_pact_lin);
        pactText = (McTextView) findViewById(R.id.pact);
        // Underlines the agreement link by setting the paint flags directly; setFlags replaces all
        // existing paint flags with the underline flag alone.
        pactText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // When Common.checkMall returns 65, the link shows the passport-agreement wording instead
        // of the layout's default text.
        if (Common.checkMall(this) == 65) {
            pactText.setText(R.string.register_phone_activity_v2_passport_agreement);
        }

        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        // Tapping the loading view after a failure sends the getIsCode request again.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIsCode();
            }
        });

        //仅适用于特定商场：需先勾选协议才能继续
        if (DlhlgcUtil.isDlhlgcByMid(this)) {
            pactLin.setVisibility(View.GONE);
            dlhlPactLin.setVisibility(View.VISIBLE);
            // Starts the button disabled. The dlhl_pact_bt branch of onClick switches it between
            // this grey state and a red clickable state.
            next.setBackgroundResource(R.color.grey_cc_bg);
            next.setClickable(false);
            // The agreement text is loaded into the embedded WebView instead of opening a separate
            // screen, as the pact_lin link does for other malls.
            String url = Constant.APP_LAPP_URL + "member/user/registerxy?_mid=99";
            loadUrl(url);
        }

        // Handles the get-code button inside the code field. The same SMS-or-voice choice also
        // appears in onClick for R.id.get_code.
        registerCodeView.setGetCodeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendVoiceKey) {
                    getVoiceCode();
                } else {
                    getCode();
                }
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrl(String url) {
        // Fixes the WebView height at 180dp; Common.dip2px converts that to pixels for the current
        // screen density. The long agreement page therefore scrolls inside this box.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Common.dip2px(this, 180));
        webview.setLayoutParams(linearParams);
        // Loads every link the user taps inside this WebView and returns true, so navigation never
        // leaves for an external browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setDomStorageEnabled(true);
        webview.loadUrl(url);

        // While a finger is down or moving, the outer ScrollView is told not to intercept, so the
        // drag scrolls the WebView's content. On ACTION_UP the ScrollView gets interception back.
        // Returning false lets the WebView process the touch itself.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollview.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    Handler webViewScrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            webview.scrollBy(0, 1);
            checkBottom();
        }

    };

    private void checkBottom() {
        float webViewContentHeight = webview.getContentHeight() * webview.getScale();
        float webViewCurrentHeight = (webview.getHeight() + webview.getScrollY());

        if (webViewCurrentHeight > 0 && webViewContentHeight > 0 && webViewCurrentHeight >= webViewContentHeight) {
            Common.println("webViewContentHeight=" + webViewContentHeight);
            Common.println("webViewCurrentHeight=" + webViewCurrentHeight);
            webview.scrollTo(0, 0);
            isBottom = true;
        } else {
            isBottom = false;
        }
    }

    class WebViewScrollThread extends Thread {
        public void run() {
            threadSleep(1000);
            while (scrollRun) {
                threadSleep(10);
                webViewScrollHandler.sendEmptyMessage(0);
                if (isBottom) {
                    threadSleep(1000);
                }
            }
        }
    }

    private void threadSleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the SMSService binding made in onCreate. After this, the service no longer
        // writes codes into this activity's field.
        unbindService(conn);
        super.onDestroy();
        scrollRun = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        scrollRun = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        scrollRun = true;
    }

    /**
     * The get-code button is not registered here; its handler is attached in getViews through
     * setGetCodeClickListener.
     */
    private void setOnClickLinstener() {
        next.setOnClickListener(this);
        mHeader.setLeftClickListener(this);
        pactLin.setOnClickListener(this);
        dlhlPactBt.setOnClickListener(this);
    }

    /**
     * Sends each click to its action by view id. The back arrow only finishes, with no result set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.next) {
            if (DlhlgcUtil.isDlhlgcByMid(this)) {
                // Even though the button is also made unclickable, this early return keeps the
                // flow from starting while the agreement box is unticked.
                if (!dlhlPactChecked) return;
            }
            // Re-reads the mall settings on every press, so changes stored since onCreate apply. A
            // null result stops the flow with a toast.
            JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
            Common.println("jsonObject:" + jsonObject);
            if (jsonObject == null) {
                Toast.makeText(this, R.string.register_phone_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
            } else {
                // Kept in fields. A missing or empty rfl list stops the flow below with the same
                // toast as missing settings.
                rfl = jsonObject.optJSONArray("rfl");
                ofl = jsonObject.optJSONArray("ofl");

                Common.println("rfl:" + rfl + ":::" + (rfl == null ? 0 : rfl.length()));
                Common.println("ofl:" + ofl + ":::" + (ofl == null ? 0 : ofl.length()));
                // When Common.checkMall returns 37, the member lookup in checkWsPhone runs first
                // and the rfl check below is skipped.
                if (Common.checkMall(this) == 37) {
                    checkWsPhone();
                } else {
                    if (rfl == null || rfl.length() == 0) {
                        Toast.makeText(this, R.string.register_phone_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
                    } else {
                        // Chooses the first check in the chain. Example: invite visible but left
                        // blank and code visible, so checkCode runs and the invite is not checked.
                        // If the code field is hidden, checkPhone runs directly.
                        if (registerInviteView.getVisibility() == View.VISIBLE
                                && !TextUtils.isEmpty(registerInviteView.getEditString())) {
                            checkInvitationCode();
                        } else if (registerCodeView.getVisibility() == View.VISIBLE) {
                            checkCode();
                        } else {
                            checkPhone();
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.get_code) {
            if (sendVoiceKey) {
                getVoiceCode();
            } else {
                getCode();
            }
        } else if (v.getId() == R.id.pact_lin) {
            Intent intent = new Intent(this, NewWebViewActivity.class);
            // Builds the agreement page address from the WebView base URL and the current mall id,
            // so each mall sees its own agreement.
            String url = Constant.WEBVIEW_URL + "help/AppAgreement?id=" + Common.getMid(this);
            intent.putExtra("url", url);
            // Passes this screen's class name as "preActivity" for NewWebViewActivity.
            intent.putExtra("preActivity", getLocalClassName());
            startActivity(intent);
        } else if (v.getId() == R.id.dlhl_pact_bt) {
            // Each tap flips the state. The checked state shows the success icon and a red
            // clickable button; the unchecked state goes back to grey and unclickable.
            if (dlhlPactChecked) {
                dlhlPactChecked = false;
                dlhlPactBt.setImageResource(R.drawable.btn_unselected);
                next.setBackgroundResource(R.color.grey_cc_bg);
                next.setClickable(false);
            } else {
                dlhlPactChecked = true;
                dlhlPactBt.setImageResource(R.drawable.ic_groupon_pay_success);
                next.setBackgroundResource(R.color.red_bg);
                next.setClickable(true);
            }
        }
    }

    /**
     * Looks up existing members by mobile number with queryType "1" before any registration
     * checks. It shows no progress dialog, and a network error is only logged, which ends the flow
     * silently.
     */
    private void checkWsPhone() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", registerPhoneView.getEditString());
        map.put("queryType", "1");
        WebAPI.getInstance(this).requestPost(Constant.GET_MEMBER_LIST, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String res) {
                try {

                    JSONObject jsonObject = new JSONObject(res);
                    int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject);
                    // m == 1 with a non-empty "d" list means cards already exist for this number,
                    // so the user is sent to confirm and bind one. An empty list, like m == 0,
                    // continues with the normal check chain. Any other m value stops here.
                    if (m == 1) {
                        array = jsonObject.optJSONArray("d");
                        if (array.length() > 0) {
                            Intent intent = new Intent(RegisterPhoneActivityV3.this, MallVipBindCardInfoConfrimActivity.class);
                            intent.putExtra("isRegister", true);
                            intent.putExtra("phone", registerPhoneView.getEditString());
                            intent.putExtra("code", registerCodeView.getEditString());
                            // Passes the card list as its JSON text, which is built by
                            // concatenating the array with an empty string.
                            intent.putExtra("jsonArrayInfo", "" + array);
                            if (registerInviteView.getVisibility() == View.VISIBLE) {
                                intent.putExtra("invite", registerInviteView.getEditString());
                            }
                            // Uses request code 1000, so a result of 1000 from the bind screen
                            // closes this screen through onActivityResult.
                            startActivityForResult(intent, 1000);
                        } else {
                            if (registerInviteView.getVisibility() == View.VISIBLE
                                    && !TextUtils.isEmpty(registerInviteView.getEditString())) {
                                checkInvitationCode();
                            } else if (registerCodeView.getVisibility() == View.VISIBLE) {
                                checkCode();
                            } else {
                                checkPhone();
                            }
                        }
                    } else if (m == 0) { // 没找到对应卡信息，直接走注册
                        if (registerInviteView.getVisibility() == View.VISIBLE
                                && !TextUtils.isEmpty(registerInviteView.getEditString())) {
                            checkInvitationCode();
                        } else if (registerCodeView.getVisibility() == View.VISIBLE) {
                            checkCode();
                        } else {
                            checkPhone();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Common.println("error: " + error.getMessage());
                }
            }
        });
    }

    /**
     * Applies the stored mall settings to the layout once, at creation. The settings are read
     * twice; the second read supplies the object that is parsed.
     */
    private void getSettingData() {
        if (new MallSettingDB(this).getMallSetting() == null) {
            Toast.makeText(this, R.string.register_phone_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
            String ioic = jsonObject.optString("ioic");
            // Only the exact string "1" shows the invite field. optString returns an empty string
            // for a missing key, which keeps the field at its layout default.
            if (!TextUtils.isEmpty(ioic) && ioic.equals("1")) {
                registerInviteView.setVisibility(View.VISIBLE);
            }
            String mbt = jsonObject.optString("mbt");
            // A missing or empty "mbt" hides the prompt. Otherwise its text is shown above the
            // form.
            if (TextUtils.isEmpty(mbt)) {
                userPrompt.setVisibility(View.GONE);
            } else {
                userPrompt.setVisibility(View.VISIBLE);
                userPrompt.setText(mbt);
            }
            JSONArray rfl = jsonObject.optJSONArray("rfl");
            JSONArray ofl = jsonObject.optJSONArray("ofl");
            // Hides the VIP tab of the title when roc is 0. It is also hidden when rfl has
            // entries, ofl is empty and VipCardSettingV3 says to show the mobile view. It is hidden
            // too when both lists are missing or empty. In all other cases it stays visible, and
            // next() then opens RegisterSettingActivityV3.
            int roc = jsonObject.optInt("roc");
            // optInt returns 0 for a missing "roc" key, so settings without it also hide the VIP
            // tab. Example: roc 1, rfl with two entries, ofl empty, and isShowMobileView false
            // means no branch hides the tab.
            if (roc == 0) {
                registerTitle.setTitleVipGone();
            } else if (rfl != null && rfl.length() > 0 && ofl != null && ofl.length() == 0) {
                if (new VipCardSettingV3(this).isShowMobileView()) {
                    registerTitle.setTitleVipGone();
                }
            } else if (rfl == null || rfl.length() <= 0) {
                if (ofl == null || ofl.length() <= 0) {
                    registerTitle.setTitleVipGone();
                }
            }

        }
    }

    /**
     * Asks the server whether a verification code is required for registration. It sends an empty
     * parameter map and shows the loading view until a response or an error arrives.
     */
    private void getIsCode() {

        mLoadingView.setShowLoading(true);

        WebAPI.getInstance(this).requestPost(Constant.IS_MOBILE_CODE_V3, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hides the loading view as soon as any response arrives, before the body is
                // parsed.
                mLoadingView.setVisibility(View.GONE);
                Common.println("getIsCode:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject);
                    if (m == 1) {
                        jsonObject = jsonObject.optJSONObject("d");
                        // getInt throws JSONException when "ic" is missing. The catch below then
                        // leaves ic at its previous value and the code field visible.
                        ic = jsonObject.getInt("ic");
                        // Hiding the field changes the chain: onClick and checkInvitationCode test
                        // its visibility and go to checkPhone instead of checkCode.
                        if (ic != 1) {
                            registerCodeView.setVisibility(View.GONE);
                        }
                    } else {
                        mLoadingView.setMessage(CheckCallback.getMessage(RegisterPhoneActivityV3.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner state changes; the loading view's fail click
                // listener can send the request again.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    /**
     * Requests an SMS code when registerPhoneView.isPhoneV2() accepts the number; otherwise
     * nothing is sent from here. The phone is posted as "b". Cancelling the dialog cancels pending
     * requests tagged with the endpoint constant, which doubles as the request tag.
     */
    public void getCode() {
        final String phone = registerPhoneView.getEditString();
        if (registerPhoneView.isPhoneV2()) {
            getCodeDialog = new LoadingDialog();
            getCodeDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCodeDialog.progressDialogDismiss();
                    WebAPI.getInstance(RegisterPhoneActivityV3.this).cancelAllByTag(Constant.REGISTER_KEY_V3);
                }
            });
            Map<String, String> map = new HashMap<>();
            map.put("b", phone);
            WebAPI.getInstance(this).requestPost(Constant.REGISTER_KEY_V3, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    getCodeDialog.progressDialogDismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject);
                        if (m == 1) {
                            // The countdown starts only on success. Its ticks call countdownStart
                            // and its end calls countdownStop, which turns the button back on.
                            mCountdownUtil.countdown();
                            // For these malls every later request becomes a voice call, and
                            // countdownStop shows the voice label.
                            if (CydycUtil.isCydycByMid(RegisterPhoneActivityV3.this)) {
                                sendVoiceKey = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getCodeDialog.progressDialogDismiss();
                }
            });
        }
    }

    /**
     * Same flow as getCode, but against the voice endpoint and its tag. It shares the
     * getCodeDialog field and does not change sendVoiceKey.
     */
    public void getVoiceCode() {
        if (registerPhoneView.isPhoneV2()) {
            final String phone = registerPhoneView.getEditString();
            getCodeDialog = new LoadingDialog();
            getCodeDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCodeDialog.progressDialogDismiss();
                    WebAPI.getInstance(RegisterPhoneActivityV3.this).cancelAllByTag(Constant.REGISTER_VOICE_KEY);
                }
            });
            Map<String, String> map = new HashMap<>();
            map.put("b", phone);
            WebAPI.getInstance(this).requestPost(Constant.REGISTER_VOICE_KEY, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    getCodeDialog.progressDialogDismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject);
                        if (m == 1) {
                            mCountdownUtil.countdown();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getCodeDialog.progressDialogDismiss();
                }
            });
        }
    }

    /**
     * Checks the invite code, posted as "code", before any other step. On success it moves to
     * checkCode when the code field is visible, or to checkPhone when it is not. On failure or a
     * network error the chain stops after the dialog closes.
     */
    private void checkInvitationCode() {
        checkInvitationCodeDialog = new LoadingDialog();
        checkInvitationCodeDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInvitationCodeDialog.progressDialogDismiss();
                WebAPI.getInstance(RegisterPhoneActivityV3.this).cancelAllByTag(Constant.CHECK_INVITATION_CODE);
            }
        });

        Map<String, String> map = new HashMap<>();
        map.put("code", registerInviteView.getEditString());
        WebAPI.getInstance(this).requestPost(Constant.CHECK_INVITATION_CODE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                checkInvitationCodeDialog.progressDialogClose();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject);
                    if (m == 1) {
                        if (registerCodeView.getVisibility() == View.VISIBLE) {
                            checkCode();
                        } else {
                            checkPhone();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkInvitationCodeDialog.progressDialogClose();
            }
        });
    }

    /**
     * Runs only when both the phone and the code pass their field checks. Otherwise the method
     * does nothing and the chain stops. The server checks the code "co" against the phone "b", and
     * on success checkPhone follows.
     */
    private void checkCode() {
        if (registerPhoneView.isPhoneV2() && registerCodeView.isCodeV2()) {
            checkCodeDialog = new LoadingDialog();
            checkCodeDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkCodeDialog.progressDialogDismiss();
                    WebAPI.getInstance(RegisterPhoneActivityV3.this).cancelAllByTag(Constant.CHECK_KEY_V3);
                }
            });
            Map<String, String> map = new HashMap<>();
            map.put("ct", "1"); //1：注册2：忘记密码
            map.put("co", registerCodeView.getEditString());
            map.put("b", registerPhoneView.getEditString());
            WebAPI.getInstance(this).requestPost(Constant.CHECK_KEY_V3, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    checkCodeDialog.progressDialogClose();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject);
                        if (m == 1) {
                            checkPhone();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    checkCodeDialog.progressDialogClose();
                }
            });
        }
    }

    /**
     * Asks whether the phone is already registered. A "d" object with both "u" and "t2" non-empty
     * means an account exists. A missing "d" or a missing field means the number is free, and
     * registration continues in getOnlyCode.
     */
    private void checkPhone() {
        if (registerPhoneView.isPhoneV2()) {
            checkPhoneDialog = new LoadingDialog();
            checkPhoneDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.register_phone_activity_v2_processing), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkPhoneDialog.progressDialogDismiss();
                    WebAPI.getInstance(RegisterPhoneActivityV3.this).cancelAllByTag(Constant.CHECK_PHONE_V3);
                }
            });
            Map<String, String> map = new HashMap<>();
            map.put("b", registerPhoneView.getEditString());
            WebAPI.getInstance(this).requestPost(Constant.CHECK_PHONE_V3, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        checkPhoneDialog.progressDialogClose();
                        JSONObject jsonObject = new JSONObject(response);
                        int m = CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject);
                        if (m == 1) {
                            jsonObject = jsonObject.optJSONObject("d");
                            if (jsonObject != null) {
                                if (!TextUtils.isEmpty(jsonObject.optString("u")) && !TextUtils.isEmpty(jsonObject.optString("t2"))) {
                                    // With the new login enabled, an existing user can log in from
                                    // here. Otherwise only an "already registered" toast is shown
                                    // and the flow stops.
                                    if (ReleaseConfig.isNewWxcLogin(RegisterPhoneActivityV3.this)) {
                                        final String u = jsonObject.optString("u");
                                        final String t2 = jsonObject.optString("t2");
                                        final LoadingDialog dialog = new LoadingDialog();
                                        dialog.alertDialog(RegisterPhoneActivityV3.this, mStringUtil.getString(R.string.register_phone_activity_v3_already_user), mStringUtil.getString(R.string.register_activity_v3_submit), mStringUtil.getString(R.string.code_login_activity_v3_cancel), new LoadingDialog.CallbackListener() {

                                            @Override
                                            public void callback(int type) {
                                                // type 1 is the confirm button. Any other callback
                                                // type just dismisses the dialog and leaves the user
                                                // on this screen.
                                                if (type == 1) {
                                                    new UmengPushUtil(RegisterPhoneActivityV3.this).addConfig();
                                                    // The uid and token are stored before getUserInfo is
                                                    // called and the broadcast is sent.
                                                    UserData.setUserUID(RegisterPhoneActivityV3.this, u);
                                                    UserData.setUserToken(RegisterPhoneActivityV3.this, t2);
                                                    WebAPI.getInstance(RegisterPhoneActivityV3.this).getUserInfo();
                                                    new Receiver().sendBroadcastReceiver(RegisterPhoneActivityV3.this);
                                                    Intent intent = new Intent();
                                                    intent.putExtra("preActivity", getLocalClassName());
                                                    // Result 1000 matches what onActivityResult
                                                    // forwards, so the caller handles a login from here
                                                    // the same way as a finished registration.
                                                    setResult(1000);
                                                    if (registerInviteView.getVisibility() == View.VISIBLE) {
                                                        // The invite reward request is started just before
                                                        // finish and nothing waits for its result.
                                                        sendAcron(registerInviteView.getEditString());
                                                    }
                                                    finish();
                                                } else {
                                                    dialog.dialogDismiss();
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(RegisterPhoneActivityV3.this, R.string.register_phone_activity_v2_already_user, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    getOnlyCode();
                                }
                            } else {
                                getOnlyCode();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    checkPhoneDialog.progressDialogClose();
                }
            });
        }
    }

    /**
     * Reports the invite code as "invcode" after a login through an existing account. The response
     * is only logged and passed to CheckCallback, and network errors are ignored.
     */
    private void sendAcron(String invcode) {
        Map<String, String> map = new HashMap<>();
        map.put("invcode", invcode);
        WebAPI.getInstance(this).requestPost(Constant.USER_INVITATION_CODE_SEND_ACRON, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println("sendAcron = " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    CheckCallback.checkHttpResult(RegisterPhoneActivityV3.this, jsonObject);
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

    /**
     * Final branch before leaving this screen. With settings roc 1 and mt 1 it first looks up VIP
     * cards for the phone. Example: roc 1, mt 0 goes straight to next(), and so does a missing
     * "mt", because optInt returns 0 and overwrites the field's default 1.
     */
    private void getOnlyCode() {
        JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
        if (jsonObject == null) {
            Toast.makeText(this, R.string.register_phone_activity_v2_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            mt = jsonObject.optInt("mt");
            Common.println("mt:" + mt);
            int roc = jsonObject.optInt("roc");
            if (roc == 1 && mt == 1) {
                new VipCardUtil(this).getUserVipCardInfoByPhone(registerPhoneView.getEditString(), new VipCardUtil.SelectVipCardListener() {
                    @Override
                    public void onSelectVipCardListener(JSONArray jsonArray) {
                        // A null or empty card list means nothing to bind, so the normal next
                        // screen opens. Otherwise UserVipCardBindActivityV3 gets the cards, phone,
                        // code and invite.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            next();
                        } else {
                            Intent intent = new Intent(RegisterPhoneActivityV3.this, UserVipCardBindActivityV3.class);
                            intent.putExtra("data", jsonArray.toString());
                            intent.putExtra("phone", registerPhoneView.getEditString());
                            intent.putExtra("code", registerCodeView.getEditString());
                            if (registerInviteView.getVisibility() == View.VISIBLE) {
                                intent.putExtra("invite", registerInviteView.getEditString());
                            }
                            startActivityForResult(intent, 1000);
                        }
                    }
                });
            } else {
                next();
            }
        }
    }

    /**
     * Picks the next screen from the VIP tab visibility decided in getSettingData. A visible tab
     * leads to RegisterSettingActivityV3; a hidden tab leads to RegisterActivityV3. Both get the
     * phone and whatever the code field holds, even when it is hidden. The invite is sent only
     * when its field is visible.
     */
    private void next() {
        if (registerTitle.getTitleVipVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this, RegisterSettingActivityV3.class);
            if (registerInviteView.getVisibility() == View.VISIBLE) {
                intent.putExtra("invite", registerInviteView.getEditString());
            }
            intent.putExtra("phone", registerPhoneView.getEditString());
            intent.putExtra("code", registerCodeView.getEditString());
            // Request code 1000 ties this launch to onActivityResult, which closes this screen
            // when registration completes.
            startActivityForResult(intent, 1000);
        } else {
            Intent intent = new Intent(this, RegisterActivityV3.class);
            if (registerInviteView.getVisibility() == View.VISIBLE) {
                intent.putExtra("invite", registerInviteView.getEditString());
            }
            intent.putExtra("phone", registerPhoneView.getEditString());
            intent.putExtra("code", registerCodeView.getEditString());
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumes close the soft keyboard before normal handling continues.
        SystemInfoUtil.closeBoard(this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so result 1000 from any of the three screens started with
        // request code 1000 closes this screen. Setting the same result passes completion up to
        // the screen that opened this one.
        if (resultCode == 1000) {
            setResult(1000);
            finish();
        }
    }

    @Override
    public void countdownStart(final int number) {
        // Posts to the UI thread so the view updates are safe whichever thread the countdown calls
        // from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label is the remaining count followed by the seconds string; for example, a
                // count of 42 gives 42 plus that suffix. The button is passed false, together with
                // the grey background.
                String strStart = number + mStringUtil.getString(R.string.code_login_activity_v3_second);
                registerCodeView.setGetCodeInfo(false, strStart, R.drawable.gray_radius_half_10);
                registerTitlePrompt.setText(mStringUtil.getString(R.string.register_title_v3_send_msg));
            }
        });
    }

    @Override
    public void countdownStop(final int number) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label depends on sendVoiceKey, so after a voice switch the re-enabled button
                // offers a voice code.
                String strStop;
                if (sendVoiceKey) {
                    strStop = mStringUtil.getString(R.string.register_phone_activity_v2_get_auth_code_voice);
                } else {
                    strStop = mStringUtil.getString(R.string.code_login_activity_get_authentication_code);
                }
                registerTitlePrompt.setText(mStringUtil.getString(R.string.register_title_v3_prompt));
                // Passes true with the red background, returning the button to the state it had
                // before the countdown.
                registerCodeView.setGetCodeInfo(true, strStop, R.drawable.red_radius_half_10);
            }
        });
    }

    /////////////////////短信服务广播 开始 ///////////////////////
    SMSService msgService;
    /**
     * On connection it gets the service through SMSService.MsgBinder and registers a listener.
     * Each result the service reports replaces the code field's text, saving the user from typing
     * the code. Disconnection is ignored, so msgService keeps its last reference.
     */
    ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {

            msgService = ((SMSService.MsgBinder) service).getService();
            msgService.setOnServiceResultListener(new OnServiceResultListener() {

                @Override
                public void onResult(String result) {
                    registerCodeView.setEditString(result);
                }
            });
        }

        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /////////////////////短信服务广播 结束 ///////////////////////

    private JSONArray array;
    /**
     * Filled on each next press from the settings "rfl" and "ofl" arrays. getSettingData uses
     * local variables with the same names and does not touch these fields.
     */
    private JSONArray rfl;
    private JSONArray ofl;
    /**
     * Starts at 1 but is overwritten by getOnlyCode on every call, using optInt, which gives 0
     * when the key is missing.
     */
    private int mt = 1;

}
