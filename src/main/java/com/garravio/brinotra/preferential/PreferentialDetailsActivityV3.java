/*
 * Loads one promotion by the pid passed in the intent, shows its details and coupon tickets, and
 * lets a logged-in user claim one ticket or all of them. getActivitiesInfo posts the pid, and
 * setActivitiesInfo fills the views and stores the state later handlers read: userPoints,
 * isneedpwd, slArray, ctids and the share texts. A ticket click sets exchangePoints, may ask for a
 * payment password into pwd, and then goes through joinPromotion to checkPoint or straight to
 * join. The result of join is handled by setJoinPromotion, which opens the claimed coupon. The
 * details are reloaded on onRestart, on result code 1000, on a tap after a failed load, and after
 * claiming all tickets.
 */
package com.garravio.brinotra.preferential;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.garravio.brinotra.user.tickets.MyCashTicketsListActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.TicketList;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks from the header, image, shop link, address and receive-all button all come to onClick
 * here. detailTitle, upload() and shareSNS are used below but not declared in this class, so they
 * come through SNSActivity.
 */
public class PreferentialDetailsActivityV3 extends SNSActivity implements View.OnClickListener {

    public TextView name, time, address, info;
    public ImageView img;
    public TextView receiveAll, gotoShop;
    private LinearLayout gotoShopLayout, ticketLayout, webviewLayout;
    /**
     * Defaults to 0 when the intent has no "pid" extra. It is sent with both the detail request
     * and every single-ticket claim.
     */
    public int pid = 0;
    public LoadingView mLoadingView;
    private ImageView mImageviewAddressIco, expiredIcon;
    private Header header;
    private LoadingDialog mDialog;
    /**
     * exchangePoints is overwritten by the last ticket click from its "b" field, and userPoints
     * comes from the detail response's "xgs". checkPoint compares the two.
     */
    private double exchangePoints, userPoints;
    /**
     * Holds the last password typed in the edit dialog. join sends it, DES-encrypted through
     * Common.encryptDES, only while isneedpwd is true and exchangePoints is above 0.
     */
    private String pwd;
    /**
     * Stays null until the first successful detail load, which is why onClick checks it before
     * handling the shop and address taps.
     */
    private JSONArray slArray;
    private Boolean isneedpwd = false;
    /**
     * Set to true in the ticket click handler when Common.checkMall returns 89, and nothing in
     * this class sets it back. It is passed to the password dialog.
     */
    private boolean isIputType = false;
    /**
     * Shared instance used only for the insufficient-points alert in checkPoint.
     */
    LoadingDialog dialog = new LoadingDialog();
    /**
     * Filled from the "rd" object of each detail response.
     */
    private String sina, weixin, weixinUrl, QQUrl;
    String url;
    /**
     * Comma-joined ctid list rebuilt by setTicketView and sent by getMultiPromotionCoupon. For
     * example, tickets with ctid 4, 7 and 9 give "4,7,9".
     */
    String ctids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_details_v4);
        pid = getIntent().getIntExtra("pid", 0);

        // Views must be bound and listeners set before getActivitiesInfo runs, because its
        // callbacks write into those views.
        getViews();
        setOnClickListener();
        getActivitiesInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when the user comes back from another screen, so ticket states and claim counts
        // shown here are refreshed.
        getActivitiesInfo();
    }


    protected void getViews() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        address = (TextView) findViewById(R.id.address);
        info = (TextView) findViewById(R.id.info);
        ticketLayout = (LinearLayout) findViewById(R.id.ticket_layout);
        receiveAll = (TextView) findViewById(R.id.receive_all);
        gotoShop = (TextView) findViewById(R.id.goto_shop);
        gotoShopLayout = (LinearLayout) findViewById(R.id.goto_shop_layout);
        webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        expiredIcon = (ImageView) findViewById(R.id.icon_expired);
        mImageviewAddressIco = (ImageView) findViewById(R.id.imageview_address_ico);
        header = (Header) findViewById(R.id.header);
        img = (ImageView) findViewById(R.id.img);

        header.setHeaderText(getResources().getString(R.string.preferential_details_header_text));
        header.setRightText(R.string.preferential_details_activity_v3_share);

        // After a failed load, tapping the loading view simply repeats the detail request.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivitiesInfo();
            }
        });
    }


    private void setOnClickListener() {
        header.setLeftClickListener(this);
        header.setRightClickListener(this);
        img.setOnClickListener(this);
        gotoShop.setOnClickListener(this);
        address.setOnClickListener(this);
        receiveAll.setOnClickListener(this);

    }


    /**
     * 检查积分
     */
    private void checkPoint(final int ctid) {
        // The short-points alert is shown only when Common.checkMall returns 53 or 185. In that
        // branch join is never called. For example, with userPoints 80 and exchangePoints 100,
        // only the alert appears.
        if (userPoints < exchangePoints) {
            // The color resource int is written straight into the font tag, and both amounts go
            // through Common.decimalPlace before display.
            Spanned s = Html
                    .fromHtml("积分不足!<br>" + "您拥有" + "<font color=" + getResources().getColor(R.color.text_df380f) + ">" + Common.decimalPlace("" + userPoints) + "</font>积分" + "<br>此次兑换消耗" + "<font color="
                            + getResources().getColor(R.color.text_df380f) + ">" + Common.decimalPlace("" + exchangePoints) + "</font>积分");
            if (Common.checkMall(this) == 53 || Common.checkMall(this) == 185) {
                dialog.alertDialogCallback(this, "", s, "确定", "", new LoadingDialog.CallbackListener() {

                    @Override
                    public void callback(int type) {

                    }
                });
            }
        } else {
            // This local dialog hides the field of the same name, so each confirmation uses a new
            // LoadingDialog.
            LoadingDialog dialog = new LoadingDialog();
            Spanned s = Html
                    .fromHtml("您拥有" + "<font color=" + getResources().getColor(R.color.text_df380f) + ">" + Common.decimalPlace("" + userPoints) + "</font>积分" + "<br>此次兑换消耗" + "<font color="
                            + getResources().getColor(R.color.text_df380f) + ">" + Common.decimalPlace("" + exchangePoints) + "</font>积分");
            dialog.alertDialogCallback(this, "", s, "确认兑换", "取消兑换", new LoadingDialog.CallbackListener() {

                @Override
                public void callback(int type) {
                    // Only callback type 1 leads to the claim. Any other type closes the dialog
                    // without doing anything.
                    if (type == 1) {
                        join(ctid);
                    }
                }
            });
        }
    }

    /**
     * 活动券
     */
    private void joinPromotion(final int ctid) {
        // The points confirmation is used only when Common.checkMall returns 185 or 53. Every
        // other value claims the ticket directly.
        if (Common.checkMall(this) == 185) {
            checkPoint(ctid);
        } else if (Common.checkMall(this) == 53) {
            checkPoint(ctid);
        } else {
            join(ctid);
        }
    }

    /**
     * 领取活动券
     */
    private void join(final int ctid) {
        // When the user is not logged in, nothing happens and no message is shown.
        if (UserUtil.isLogin(this)) {
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.PromotionCouponAdd, getLocalClassName());

            mDialog = new LoadingDialog();
            mDialog.progressDialogShow(PreferentialDetailsActivityV3.this, getResources().getString(R.string.preferential_details_activity_v3_processing));

            Map<String, String> map = new HashMap<String, String>();
            map.put("pid", "" + pid);
            map.put("ctid", "" + ctid);
            // All three conditions must hold for the password to be sent. For example, with
            // isneedpwd true but exchangePoints 0, the request carries only pid and ctid.
            if (isneedpwd && exchangePoints > 0 && !TextUtils.isEmpty(pwd)) {
                map.put("pwd", Common.encryptDES(pwd));
            }

            // The progress dialog opened above is closed either in setJoinPromotion or in the
            // error listener.
            WebAPI.getInstance(this).requestPost(Constant.GET_PROMOTION_COUPON, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        setJoinPromotion(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mDialog.progressDialogClose();
                    Common.println("error:" + error.getMessage());
                }
            });

        }
    }

    /**
     * 活动券
     */
    private void setJoinPromotion(JSONObject joinResult) {
        // Closes the progress dialog first, so it goes away whether or not the server reports
        // success.
        mDialog.progressDialogClose();
        if (CheckCallback.checkHttpResult(this, joinResult) == 1) {
            Intent intent;
            Common.println("joinResult == " + joinResult);
            Toast.makeText(PreferentialDetailsActivityV3.this, R.string.preferential_details_activity_v3_congratulations, Toast.LENGTH_SHORT).show();

            // iss defaults to 1 when the key is absent. With 0 the cash ticket list opens, with 1
            // the coupon details open with the returned cid, and any other value opens nothing
            // after the toast.
            int cid = joinResult.optInt("cid");
            int iss = 1;
            if (joinResult.has("iss")) {
                iss = joinResult.optInt("iss");
            }
            if (iss == 0) { // 现金券
                intent = new Intent(this, MyCashTicketsListActivity.class);
                startActivity(intent);
            } else if (iss == 1) {// 活动券
                intent = new Intent(this, MyPreferentialDetailsActivityV3.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
            }
        }
    }

    protected void getActivitiesInfo() {
        mLoadingView.setShowLoading(true);

        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", "" + pid);

        WebAPI.getInstance(this).requestPost(Constant.PROMOTION_DETAIL_V3, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    setActivitiesInfo(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the spinner is only hidden. No message is set, unlike a
                // server-side failure, which gets one in setActivitiesInfo.
                mLoadingView.setShowLoading(false);
                Common.println("error:" + error.getMessage());
            }
        });

    }

    protected void setActivitiesInfo(JSONObject jObj) {
        Common.println("jObj:" + jObj);
        try {
            // Hidden before the result code is checked. Any exception later in this method is only
            // printed, so the views keep whatever was set before it.
            mLoadingView.setVisibility(View.GONE);

            int m = CheckCallback.checkHttpResult(PreferentialDetailsActivityV3.this, jObj);
            if (m == 1) {

                JSONObject json = jObj.getJSONObject("d");
                // If "xgs" is absent, the previous userPoints is kept. An empty value gives 0, and
                // a non-numeric value throws, which stops the rest of this fill at the outer
                // catch.
                if (json.has("xgs")) {
                    if (TextUtils.isEmpty(json.optString("xgs"))) {
                        userPoints = 0;
                    } else {
                        userPoints = Double.parseDouble(json.optString("xgs"));
                    }
                }
                JSONObject activityJSON = json.getJSONObject("pd");
                if (activityJSON != null) {
                    name.setText(activityJSON.getString("n"));


                    // detailTitle is filled and upload() is called only on the first load that
                    // finds it empty. Later reloads skip this step.
                    if (TextUtils.isEmpty(detailTitle)) {
                        detailTitle = activityJSON.optString("n");
                        upload();
                    }
                    if (activityJSON.has("isneedpwd")) {
                        isneedpwd = activityJSON.getBoolean("isneedpwd");
                    }

                    String st = activityJSON.getString("st");
                    String et = activityJSON.getString("et");
                    String addr = activityJSON.getString("addr");

                    // The literal string "null" is treated as empty, which is how a JSON null can
                    // come back from getString.
                    if (addr == null || "".equals(addr) || ("null").equals(addr)) {
                        address.setVisibility(View.GONE);
                    } else {
                        address.setVisibility(View.VISIBLE);
                        address.setText(getResources().getString(R.string.preferential_details_activity_v3_activity_address) + activityJSON.getString("addr"));
                    }

                    // pre == 1 hides the shop link and shows the expired icon. Nothing here undoes
                    // this if a later reload returns 0.
                    if (activityJSON.optInt("pre", 0) == 1) { // 过期
                        gotoShop.setVisibility(View.GONE);
                        expiredIcon.setVisibility(View.VISIBLE);
                    }

                    // Both start and end times are formatted as yyyy.MM.dd and joined with "~".
                    time.setText(getResources().getString(R.string.preferential_details_activity_v3_activity_time) + Common.formatDateTime(st, "yyyy.MM.dd") + "~" + Common.formatDateTime(et, "yyyy.MM.dd"));

                    // The chtml check below runs after this and decides in the end. A non-empty
                    // chtml shows the web view even when "c" has text, and if both are empty, info
                    // is shown with empty text.
                    if (TextUtils.isEmpty(activityJSON.optString("c"))) {
                        info.setVisibility(View.GONE);
                        webviewLayout.setVisibility(View.VISIBLE);
                    } else {
                        info.setVisibility(View.VISIBLE);
                        webviewLayout.setVisibility(View.GONE);
                        info.setText(activityJSON.optString("c"));
                    }

                    String html = activityJSON.getString("chtml");

                    if (TextUtils.isEmpty(activityJSON.optString("chtml"))) {
                        webviewLayout.setVisibility(View.GONE);
                        info.setVisibility(View.VISIBLE);
                    } else {
                        // Old views are removed before adding the new web view, so repeated
                        // reloads do not stack several copies.
                        webviewLayout.removeAllViews();
                        webviewLayout.setVisibility(View.VISIBLE);
                        info.setVisibility(View.GONE);

                        webviewLayout.removeAllViews();
                        webviewLayout.addView(RichWebViewUtil.init(this, html));
                    }

                    // The image URL is stored in the tag because the image click hands the tag to
                    // the photo viewer. Without an image the tag stays unset.
                    String strImg = activityJSON.getString("p");

                    if (strImg == null || "".equals(strImg) || ("null").equals(strImg)) {
                    } else {
                        img.setTag(activityJSON.getString("p"));
                        downLoadImg(activityJSON.getString("p"));
                    }

                }

                // The receive-all button is only ever made visible here, never hidden again on a
                // later reload.
                if (json.optInt("cgac", 0) == 1) {
                    receiveAll.setVisibility(View.VISIBLE);
                }
                String clogo = json.optString("clogo");
                String csn = json.optString("csn");

                // A non-empty ticket list rebuilds the ticket views and ctids. An empty one only
                // hides the layout and leaves ctids as it was.
                JSONArray array = json.optJSONArray("cl");
                if (array.length() > 0) {
                    ticketLayout.setVisibility(View.VISIBLE);
                    setTicketView(array, csn, clogo);
                } else {
                    ticketLayout.setVisibility(View.GONE);
                }

                slArray = json.optJSONArray("sl");

                // More than one shop shows the count, for example "3" plus the suffix string, with
                // a black icon. Exactly one shop uses the blue icon and colored address text,
                // matching onClick, where the address opens the map only for a single shop. No
                // shops hides the shop link.
                if (slArray.length() > 1) // 多个店铺 / 一个店铺 / 没有店铺时隐藏
                {
                    mImageviewAddressIco.setImageResource(R.drawable.ic_activity_details_loc_black);
                    address.setTextColor(getResources().getColor(R.color.text_333333));
                    gotoShop.setText(slArray.length() + getResources().getString(R.string.preferential_details_activity_v3_applicable_shop_number));
                } else if (slArray.length() == 1) {
                    mImageviewAddressIco.setImageResource(R.drawable.ic_activity_details_loc_blue);
                    address.setTextColor(getResources().getColor(R.color.text_1195c6));
                    gotoShop.setText(R.string.preferential_details_activity_v3_get_shop_datail);
                } else {
                    gotoShop.setVisibility(View.GONE);
                }

                // "rd" is required. If it is missing, getJSONObject throws, and the share fields
                // keep their old values.
                JSONObject rdJSON = json.getJSONObject("rd");
                sina = rdJSON.optString("sr");
                weixin = rdJSON.optString("wr");
                weixinUrl = rdJSON.optString("wu");
                QQUrl = rdJSON.optString("au");
            } else {
                mLoadingView.setMessage(CheckCallback.getMessage(PreferentialDetailsActivityV3.this, jObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置优惠券view
     */
    private void setTicketView(JSONArray array, String shopName, String logo) {

        // Clearing the layout and ctids first lets a reload rebuild the list without keeping
        // tickets from the previous response.
        ticketLayout.removeAllViews();

        ctids = "";
        try {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject aObject = array.getJSONObject(i);
                aObject.optInt("cid");
                final int ctid = aObject.optInt("ctid");
                final int tt = aObject.optInt("tt");
                final int gc = aObject.optInt("gc");
                final int bts = aObject.optInt("bts");

                // No comma is added after the last entry. For example, two tickets with ctid 12
                // and 15 build "12," and then "12,15".
                if (i == array.length() - 1) {
                    ctids += aObject.optString("ctid");
                } else {
                    ctids += aObject.optString("ctid") + ",";
                }

                String n = aObject.optString("n");
                String et = aObject.optString("et");
                String btn = aObject.optString("btn");

                final TicketList ticket = new TicketList(this, null);
                ticket.setShopName(shopName);
                ticket.setTicketType(tt, bts);
                ticket.setTicketName(n);
                ticket.setTicketTypeName(aObject.optString("ttn"));
                ticket.setTicketTime(Common.formatDateTime(et, "yyyy.MM.dd"));
                // bts decides whether a ticket can be used. With 0 the ticket is shown as not
                // clickable and its logo is turned grey, and the click handler below acts only
                // when bts is 1.
                if (bts == 0) {
                    ticket.setTicketClickOFF();
                } else {
                    ticket.setTicketClickON();
                }
                ticket.setTicketSate(btn);
                // When Common.getMid is "113", the claim count is hidden. Otherwise gc is shown
                // with the members-count suffix.
                if (Common.getMid(PreferentialDetailsActivityV3.this).equals("113")) {
                    ticket.setTicketNumberVisibility(false);
                } else {
                    ticket.setTicketNumberVisibility(true);
                    ticket.setTicketNumber(gc + getResources().getString(R.string.preferential_details_activity_v3_members_count));
                }
                if (logo == null || "".equals(logo) || ("null").equals(logo)) {
                    ticket.getShopLogo().setImageResource(R.drawable.ic_brinotra_head);
                } else {
                    ticket.getShopLogo().setTag(logo);
                    // The logo is fetched at 70 by 70 and arrives later through the listener.
                    // Download errors leave the current logo in place.
                    DownImage.getInstance(this).singleDownloadImg(logo, 70, 70, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                Bitmap bitmap;
                                if (bts == 0) {
                                    bitmap = Common.bitmap2Gray(response.getBitmap());
                                } else {
                                    bitmap = response.getBitmap();
                                }
                                ticket.setShopLogo(bitmap);
                            }
                        }
                    });
                }
                ticket.setTicketClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bts == 1) {
                            // exchangePoints is set from "b" before the login check, so the shared
                            // field changes even when the user is not logged in and no claim
                            // follows.
                            exchangePoints = Double.parseDouble(aObject.optString("b"));
                            if (UserUtil.isLogin(PreferentialDetailsActivityV3.this)) {
                                // A password is asked for only when the promotion needs one and
                                // this ticket costs points. Otherwise the claim goes straight to
                                // joinPromotion.
                                if (isneedpwd && exchangePoints > 0) {
                                    final LoadingDialog dialog = new LoadingDialog();
                                    SystemInfoUtil.closeBoard(PreferentialDetailsActivityV3.this);
                                    if (Common.checkMall(PreferentialDetailsActivityV3.this) == 89) {
                                        isIputType = true;
                                    }
                                    dialog.alertEditDialogCallback(
                                            PreferentialDetailsActivityV3.this,
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_membership_card_payment_password),
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_pay_password),
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_membership_card_payment_password),
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_not_set_pay_password),
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_exchange),
                                            getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_cancel), false,
                                            true, isIputType, new LoadingDialog.EditCallbackListener() {
                                                @Override
                                                public void EditCallback(int type, MyEditText editText) {
                                                    // The behavior event is uploaded for every button in
                                                    // the dialog, including cancel.
                                                    Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ActivityCouponAdd, getLocalClassName());

                                                    if (type == 1) {
                                                        Common.println("b====" + exchangePoints);
                                                        String password = editText.getText().toString();
                                                        // An empty password keeps the dialog open, shows an
                                                        // error on the field and moves focus back to it.
                                                        if (TextUtils.isEmpty(password)) {
                                                            editText.setError(getResources().getString(R.string.mall_vip_gift_exchange_details_activity_v2_password_not_null));
                                                            editText.requestFocus();
                                                        } else {
                                                            dialog.editDialogDismiss();
                                                            // pwd must be stored before joinPromotion, because
                                                            // join reads it from the field when it builds the
                                                            // request.
                                                            pwd = editText.getText().toString();
                                                            SystemInfoUtil.closeBoard(PreferentialDetailsActivityV3.this);
                                                            joinPromotion(ctid);
                                                        }
                                                    } else {
                                                        dialog.editDialogDismiss();
                                                    }
                                                }
                                            });
                                } else {
                                    Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ActivityCouponAdd, getLocalClassName());
                                    joinPromotion(ctid);
                                }
                            }
                        }
                    }
                });
                ticketLayout.addView(ticket);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 加载图片
     */
    protected void downLoadImg(String imgURL) {
        // The URL is passed through getURLpng2jpg before download, and the request is sized to the
        // screen width from Common.getWidth.
        imgURL = DownImage.getInstance(this).getURLpng2jpg(imgURL);
        DownImage.getInstance(this).singleDownloadImgFullByWidth(imgURL, Common.getWidth(this), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    Bitmap bitmap = response.getBitmap();

                    int displayWidth = Common.getWidth(PreferentialDetailsActivityV3.this);

                    int imgWidth = response.getBitmap().getWidth();
                    int imgHight = response.getBitmap().getHeight();

                    Common.println("imgWidth:" + response.getBitmap().getWidth());
                    Common.println("imgHight:" + response.getBitmap().getHeight());

                    // Images narrower than the screen are scaled by getDiaplayImg using the
                    // display width and the image size. For example, a 540-pixel image on a
                    // 1080-pixel screen is passed as (bitmap, 1080, 540, height). Wider images are
                    // shown as they are.
                    if (imgWidth < displayWidth) {
                        bitmap = DownImage.getInstance(PreferentialDetailsActivityV3.this).getDiaplayImg(response.getBitmap(), displayWidth, imgWidth, imgHight);

                        Common.println("width:" + bitmap.getWidth());
                        Common.println("Hight:" + bitmap.getHeight());

                        img.setImageBitmap(bitmap);

                    } else {
                        img.setImageBitmap(response.getBitmap());
                    }
                }
            }
        });
    }

    /**
     * 优惠券/活动列表刷新处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode rather than requestCode, so any screen that returns 1000
        // triggers a reload.
        switch (resultCode) {
            case 1000:
                getActivitiesInfo();
                break;

            default:
                break;
        }
    }

    private MallConfig getMallConfig() {
        // A new MallConfigDB is created on every call, so the config is read fresh each time.
        MallConfigDB mMallConfigDB = new MallConfigDB(this);
        return mMallConfigDB.getMallConfig();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.new_share) {
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.PromotionShared, getLocalClassName());

            // Shares with the pid and whatever name text is currently shown.
            shareSNS(SNSUtil.FunctionEnum.preferential, "" + pid, name.getText().toString());
        } else if (v.getId() == R.id.img) {
            // Passes the image URL stored in the tag by setActivitiesInfo. The tag is null if no
            // image was loaded.
            DownImage.getInstance(this).viewPhotos(img.getTag());
        } else if (v.getId() == R.id.goto_shop && slArray != null) {
            // 多个店铺时打开店铺列表,一个店铺时打开店铺详情
            if (slArray.length() > 1) {
                Intent intent = new Intent(this, PreferentialShopListActivity.class);
                // The shop list is passed as the JSON string form of slArray, not as an object.
                intent.putExtra("slArray", "" + slArray);
                startActivity(intent);
            } else if (slArray.length() == 1) {
                ConfigUtils.luachShopDatailActivity(PreferentialDetailsActivityV3.this, slArray.optJSONObject(0).optInt("sid"));
            }

        } else if (v.getId() == R.id.address && slArray != null) {
            if (slArray.length() == 1) {
                // The address tap acts only with exactly one shop. isMapWait sends the user to
                // LookingForwardActivity, otherwise the map opens with that shop's sid, fid as
                // floor, sn and fn.
                if (getMallConfig().isMapWait()) {
                    Intent intent = new Intent(this, LookingForwardActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, MapActivity.class);
                    JSONObject jsonObject = slArray.optJSONObject(0);
                    intent.putExtra("sid", jsonObject.optInt("sid"));
                    intent.putExtra("floor", jsonObject.optString("fid"));
                    intent.putExtra("strShopName", jsonObject.optString("sn"));
                    intent.putExtra("floorname", jsonObject.optString("fn"));
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.receive_all) {
            // When the user is not logged in, the tap does nothing.
            if (UserUtil.isLogin(this)) {
                getMultiPromotionCoupon();
            }
        }
    }

    /**
     * 领取全部活动券
     */
    private void getMultiPromotionCoupon() {
        mDialog = new LoadingDialog();
        mDialog.progressDialogShow(PreferentialDetailsActivityV3.this,
                getResources().getString(R.string.activities_details_v4_processing));

        Map<String, String> map = new HashMap<String, String>();
        Common.println("ctids == " + ctids);
        // ctids comes from the last setTicketView. It is an empty string when no ticket list has
        // been built.
        map.put("ctids", ctids);
        WebAPI.getInstance(PreferentialDetailsActivityV3.this).requestPost(Constant.GET_MULTI_PROMOTION_COUPON, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is closed on both success and error. A successful claim shows a toast
                // and reloads the details, which refreshes the ticket states.
                mDialog.progressDialogClose();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(PreferentialDetailsActivityV3.this, jsonObject) == 1) {
                        Toast.makeText(PreferentialDetailsActivityV3.this, R.string.preferential_details_activity_v2_all_receive_success,
                                Toast.LENGTH_SHORT).show();
                        getActivitiesInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                Common.println("error:=====" + err.getMessage());
                mDialog.progressDialogClose();
            }
        });
    }
}
