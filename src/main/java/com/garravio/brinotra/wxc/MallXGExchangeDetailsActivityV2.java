/*
 * Shows one gift that can be bought with 象果 points and runs its exchange. onCreate reads the gid
 * extra, binds the views and calls getData, whose response fills the screen and stores the unit
 * price in bonus, the ID-card flag and the share strings. A tap on exchange_now goes to check,
 * first through checkDocumentNumber and modifyDocumentNumber when the ID card is empty. check
 * compares the total cost (iCount times bonus, kept in numbers) with the balance and opens a
 * confirm, shortfall or password dialog, whose confirm calls doExchanges to post the order. iCount
 * is kept in step with the plus-minus box by a text watcher.
 */
package com.garravio.brinotra.wxc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipGiftTicketDetailActivityV2;
import com.garravio.brinotra.vipcard.MallVipGiftTicketListActivityV2;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.PlusMinusBox;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header, the image, the exchange button and the plus and minus
 * buttons. shareSNS, detailTitle and upload are used here but not declared in this class, so they
 * come from the SNSActivity side of the hierarchy.
 */
public class MallXGExchangeDetailsActivityV2 extends SNSActivity implements View.OnClickListener {

    /**
     * Gift id from the "gid" extra. It is 0 when the extra is missing, and it is sent as text to
     * both the details request and the exchange request.
     */
    private int gid;
    private ImageLoader mImageLoader;
    private ImageView img;
    private TextView name, score, store, exchanged_number;
    private LinearLayout gift_note_lin, exchange_note_lin;
    private TextView gift_info, exchange_info;
    private TextView exchange_now;
    private LoadingView mLoadingView;
    private LoadingDialog dialog, checkDialog;
    private Header mHeader;

    /**
     * Set from the details field IdCardIsEmpty (1 means true). It stays false until the details
     * arrive, but the exchange tap is ignored until then anyway because bonus is still empty.
     */
    private boolean IdCardIsEmpty = false;
    /**
     * Unit price as the raw "b" string. The exchange tap does nothing while it is empty, which
     * also keeps check from calling Double.parseDouble on an empty string.
     */
    private String bonus = "";
    /**
     * Member-card payment password from the cphp dialog. Nothing here clears it, so later
     * doExchanges calls in the same screen send it again.
     */
    private String pwd = "";
    /**
     * Share texts and links, filled from the details keys sr, wr, au and wu.
     */
    private String shareStr;
    private String url;
    private String weixinStr;
    private String QQUrl;
    private LinearLayout new_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_xg_gift_exchange_details_v2);
        // getIntExtra returns 0 when the caller put no "gid", and that 0 is then posted as "0".
        gid = getIntent().getIntExtra("gid", 0);
        mImageLoader = DownImage.getInstance(this).getImageLoader();
        // Order matters: setOnCallbackListener attaches to fields that getViews assigns, and
        // getData's response writes into those views.
        getViews();
        setOnCallbackListener();
        getData();
    }

    private void getViews() {
        new_share = (LinearLayout) findViewById(R.id.new_share);
        // The share row is forced visible here, whatever the layout default.
        new_share.setVisibility(View.VISIBLE);
        img = (ImageView) findViewById(R.id.img);
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText("兑换详情");
        mHeader.setShareVisibity();
        mHeader.setRightText("分享");
        // mPlusMinusBox is declared near the end of the class but must be assigned here, before
        // the watcher below and the plus and minus listeners use it.
        mPlusMinusBox = (PlusMinusBox) findViewById(R.id.plus_minus_box);
        name = (TextView) findViewById(R.id.name);
        score = (TextView) findViewById(R.id.score);
        store = (TextView) findViewById(R.id.store);
        exchange_note_lin = (LinearLayout) findViewById(R.id.exchange_note);
        gift_note_lin = (LinearLayout) findViewById(R.id.gift_note);
        exchange_info = (TextView) findViewById(R.id.exchange_info);
        gift_info = (TextView) findViewById(R.id.gift_info);
        exchange_now = (TextView) findViewById(R.id.exchange_now);
        exchanged_number = (TextView) findViewById(R.id.exchanged_number);
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        // Tapping the failed-load view re-runs the whole details request.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });

        // Keeps iCount equal to the box text. This covers typing and also the setEditTextValue
        // calls from the plus and minus taps, because both go through this watcher.
        mPlusMinusBox.count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With empty text, iCount keeps its previous value, so clearing the field does not
                // reset the quantity used by check. For example, typing "3" sets iCount to 3 and
                // enables minus, and "1" or "0" disables it.
                if (!(mPlusMinusBox.getEditTextValue().equalsIgnoreCase(""))) {
                    iCount = Integer.parseInt(mPlusMinusBox.getEditTextValue());
                    if (iCount > 1) {// 当数量大于1时，设置减号可用
                        mPlusMinusBox.setMinusButtonON();
                    } else {// 否则设置减号不可用
                        mPlusMinusBox.setMinusButtonOFF();
                    }
                }
            }
        });

    }

    private void setOnCallbackListener() {
        mHeader.setLeftClickListener(this);
        mHeader.setRightClickListener(this);
        img.setOnClickListener(this);
        exchange_now.setOnClickListener(this);
        mPlusMinusBox.setPlusClickListener(this);
        mPlusMinusBox.setMinusClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id. Ids not listed here fall through with no
        // effect.
        if (v.getId() == R.id.new_back) {
            finish();
        }
        else if (v.getId() == R.id.new_share) {
            // Shares with the gift function, passing the gift id as text and the name currently
            // shown.
            shareSNS(SNSUtil.FunctionEnum.gift, gid + "", name.getText().toString());
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.GiftCouponShared, getLocalClassName());
        }
        else if (v.getId() == R.id.remove) {
            // Minus only lowers the count while it is above 1. For example, 3 becomes 2 and minus
            // stays on, while 2 becomes 1 and minus turns off. At 1 or below the count is
            // unchanged and minus is just disabled.
            int iCount = Integer.parseInt(mPlusMinusBox.getEditTextValue());
            if (iCount > 1) {
                iCount = iCount - 1;
                if (iCount == 1) {
                    mPlusMinusBox.setMinusButtonOFF();
                }
                // This write fires the text watcher, which is what actually updates the iCount
                // field. The local iCount here shadows that field.
                mPlusMinusBox.setEditTextValue(iCount);
            }
            else {
                // 当数量小于等于1时，设置减号不可用
                mPlusMinusBox.setMinusButtonOFF();
            }
        }
        else if (v.getId() == R.id.add) {
            // Plus has no upper limit. Whatever the branch at 1 sets, minus ends enabled because
            // the count is at least 2 after the increment, e.g. 1 becomes 2.
            int iCount = Integer.parseInt(mPlusMinusBox.getEditTextValue());
            if (iCount == 1) {
                mPlusMinusBox.setMinusButtonOFF();
            }
            iCount++;
            mPlusMinusBox.setEditTextValue(iCount);
            mPlusMinusBox.setMinusButtonON();
        }
        else if (v.getId() == R.id.img) {
            // The tag holds the image URL set in getData. When the details had no usable URL the
            // tag was never set, so the tag passed here is null.
            DownImage.getInstance(this).viewPhotos(v.getTag());
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ShowBigPicAdd, getLocalClassName());
        }
        else if (v.getId() == R.id.exchange_now) {
            // Exchange does nothing unless the user is logged in and the details have given the
            // price. A logged-in user with an empty ID card must supply one before the balance check.
            if (UserUtil.isLogin(this) && !TextUtils.isEmpty(bonus)) {// 登录逻辑
                if (IdCardIsEmpty) {// true 身份证为空待完善
                    checkDocumentNumber();
                }
                else {
                    check();
                }
            }
        }
    }

    private void getData() {

        // The loading view is shown for each call, including retries from the fail listener.
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("gid", gid + "");
        // Posts only the gift id. One listener handles a parsed reply and the other a network
        // failure.
        WebAPI.getInstance(this).requestPost(Constant.GET_MALL_GIFT_DETAILS, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println(response);
                // The loading view is hidden before parsing, so it is already gone on both the
                // success and the error-result paths.
                mLoadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Only a result of 1 is treated as success. Any other value shows the server
                    // message through the loading view.
                    int result = CheckCallback.checkHttpResult(MallXGExchangeDetailsActivityV2.this, jsonObject);
                    if (result == 1) {
                        // The reply is parsed again and narrowed to its "d" object. Every field
                        // below is read from that object.
                        jsonObject = new JSONObject(response).optJSONObject("d");
                        IdCardIsEmpty = jsonObject.optInt("IdCardIsEmpty") == 1 ? true : false;// 1表示为空
                        name.setText(jsonObject.optString("n"));
                        // The title and upload are set only on the first successful load, so a
                        // retry does not upload a second time.
                        if (TextUtils.isEmpty(detailTitle)) {
                            detailTitle = jsonObject.optString("n");
                            upload();
                        }
                        // bonus keeps the raw string for the price maths in check. The label uses
                        // the decimalPlace form plus the unit.
                        bonus = jsonObject.optString("b");
                        score.setText(Common.decimalPlace(jsonObject.optString("b")) + "象果");
                        store.setText("库存：" + jsonObject.optString("sc"));
                        String imgURL = jsonObject.optString("p");

                        // et picks the button state. 1 enables it, 3 hides it, and -1, 2, 4 and 5
                        // disable it with a gray background and a status text. Any other value,
                        // including the 0 that optInt gives for a missing key, leaves the button
                        // as the layout has it.
                        int et = jsonObject.optInt("et");
                        if (et == 1) {// 可兑换
                            exchange_now.setEnabled(true);
                            exchange_now.setText("立即兑换");
                        }
                        else if (et == -1) {// 已兑完
                            exchange_now.setEnabled(false);
                            exchange_now.setText("已兑完");
                            exchange_now.setBackgroundResource(R.drawable.gray_radius);
                        }
                        else if (et == 2) {// 已兑换
                            exchange_now.setEnabled(false);
                            exchange_now.setText("已兑换");
                            exchange_now.setBackgroundResource(R.drawable.gray_radius);
                        }
                        else if (et == 3) {
                            exchange_now.setVisibility(View.GONE);
                        }
                        else if (et == 4) {// 敬请期待
                            exchange_now.setEnabled(false);
                            exchange_now.setText("敬请期待");
                            exchange_now.setBackgroundResource(R.drawable.gray_radius);
                        }
                        else if (et == 5) {// 已结束
                            exchange_now.setEnabled(false);
                            exchange_now.setText("已结束");
                            exchange_now.setBackgroundResource(R.drawable.gray_radius);
                        }

                        //有N个人兑换,ec
                        int ec = jsonObject.optInt("ec");
                        // A count of 0 hides the line. A nonzero count is also hidden when
                        // TjdycUtil matches or checkMall returns 185, after the text has already
                        // been set.
                        if (ec == 0) {//为0时不显示
                            exchanged_number.setVisibility(View.GONE);
                        }
                        else {
                            exchanged_number.setVisibility(View.VISIBLE);
                            exchanged_number.setText("已有" + jsonObject.optString("ec") + "人兑换");
                            if (TjdycUtil.isTjdycByMid(MallXGExchangeDetailsActivityV2.this) || Common.checkMall(MallXGExchangeDetailsActivityV2.this) == 185) {
                                exchanged_number.setVisibility(View.GONE);
                            }

                        }

                        // Four checks run in order, and for each pair the html check runs second
                        // and overrides the text check. For example, with d="text" and dhtml="",
                        // the plain text shows. With dhtml non-empty, a rich web view replaces it
                        // even if d has text. The gift_note_lin visibility set in the first block
                        // is always overwritten by the two gift blocks.
                        String giftInfo = jsonObject.optString("c");
                        String exchangeInfo = jsonObject.optString("d");
                        String dhtml = jsonObject.optString("dhtml");
                        String chtml = jsonObject.optString("chtml");
                        if (TextUtils.isEmpty(exchangeInfo)) {//没有兑换说明
                            exchange_info.setVisibility(View.GONE);
                            gift_note_lin.setVisibility(View.VISIBLE);
                        }
                        else {
                            exchange_info.setVisibility(View.VISIBLE);
                            exchange_note_lin.setVisibility(View.GONE);
                            exchange_info.setText(exchangeInfo);
                        }

                        if (TextUtils.isEmpty(dhtml)) {
                            exchange_note_lin.setVisibility(View.GONE);
                            exchange_info.setVisibility(View.VISIBLE);
                        }
                        else {
                            exchange_note_lin.setVisibility(View.VISIBLE);
                            exchange_info.setVisibility(View.GONE);
                            // The container is cleared first so a retry of getData does not stack
                            // a second web view.
                            exchange_note_lin.removeAllViews();
                            exchange_note_lin.addView(RichWebViewUtil.init(MallXGExchangeDetailsActivityV2.this, dhtml));
                        }

                        if (TextUtils.isEmpty(giftInfo)) {//没有礼品详情
                            gift_info.setVisibility(View.GONE);
                            gift_note_lin.setVisibility(View.VISIBLE);
                        }
                        else {
                            gift_info.setVisibility(View.VISIBLE);
                            gift_note_lin.setVisibility(View.GONE);
                            gift_info.setText(giftInfo);
                        }

                        if (TextUtils.isEmpty(chtml)) {
                            gift_note_lin.setVisibility(View.GONE);
                            gift_info.setVisibility(View.VISIBLE);
                        }
                        else {
                            gift_note_lin.setVisibility(View.VISIBLE);
                            gift_info.setVisibility(View.GONE);
                            gift_note_lin.removeAllViews();
                            gift_note_lin.addView(RichWebViewUtil.init(MallXGExchangeDetailsActivityV2.this, chtml));
                        }

                        // 网络请求到的分享信息
                        shareStr = jsonObject.optString("sr");
                        weixinStr = jsonObject.optString("wr");
                        QQUrl = jsonObject.optString("au");
                        url = jsonObject.optString("wu");
                        // Also rejects the literal "null", which Android's optString returns for a
                        // JSON null value.
                        if (imgURL != null && !"".equals(imgURL) && !"null".equals(imgURL)) {
                            // The tag is what the image click hands to viewPhotos.
                            img.setTag(imgURL);

                            // When getMid returns "61" the image loads at its own size. Otherwise
                            // it loads with a height of 160 dp converted to pixels.
                            if (Common.getMid(MallXGExchangeDetailsActivityV2.this).equals("61")) {
                                DownImage.getInstance(MallXGExchangeDetailsActivityV2.this).singleDownloadImg(img, imgURL);
                            }
                            else {
                                //设置图片高度
                                DownImage.getInstance(MallXGExchangeDetailsActivityV2.this).singleDownloadImgFullHeight(imgURL, Common.dip2px(MallXGExchangeDetailsActivityV2.this, 160.0F), new ImageLoader.ImageListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {

                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                                        Common.println("arg0:" + arg0 + ":arg0.getBitmap():" + arg0.getBitmap());
                                        if (arg0 != null && arg0.getBitmap() != null) {
                                            img.setImageBitmap(arg0.getBitmap());
                                        }
                                    }
                                });
                            }
                        }
                        else {
                            // No usable URL: a placeholder is shown and no tag is set.
                            img.setImageResource(R.drawable.ic_brinotra_head);
                        }

                        //jsonObject.optInt("isReserve") 是否预约
                        if (et == 1 && jsonObject.optInt("isReserve") == 1) {
                            exchange_now.setVisibility(View.GONE);
                            exchanged_number.setText("此礼品需要预约，请至服务台联系工作人员。");
                            exchanged_number.setTextColor(getResources().getColor(R.color.green_text));
                        }


                    }
                    else {
                        mLoadingView.setMessage(CheckCallback.getMessage(MallXGExchangeDetailsActivityV2.this, jsonObject));
                    }
                } catch (JSONException e) {
                    // On a JSON error the loading view is already hidden and nothing else is
                    // shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Common.println("error:" + error.getMessage());
                // On a network error only the spinner state changes. The view stays visible,
                // unlike the success path, so its fail click can call getData again.
                mLoadingView.setShowLoading(false);
            }
        });

    }

    /**
     * 检查身份证号码是否为空，如果为空弹出框待输入
     */
    private void checkDocumentNumber() {
        // Only the confirm button (index 1) with non-empty text moves on. Any other button or an
        // empty entry ends the exchange flow with no further request.
        LoadingDialog dialog = new LoadingDialog();
        dialog.alertEditDialogNoMessageCallback(this, "为了保证你象果的安全，请补充你的个人资料，填写身份证号", "请输入身份证号", "确定", new LoadingDialog.EditCallbackListener() {

            @Override
            public void EditCallback(int index, MyEditText editText) {
                if (index == 1) {
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        modifyDocumentNumber(editText.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * 提交身份证号，成功后继续兑换检查
     *
     * @param text 身份证号
     */
    private void modifyDocumentNumber(String text) {
        Map<String, String> map = new HashMap<String, String>();
        // The ID number is sent raw under "c". The behavior event is logged before the request, so
        // it counts failed attempts too.
        map.put("c", text);
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MallCardInfoModify, getLocalClassName());
        WebAPI.getInstance(this).requestPost(Constant.UPDATE_CARDINFO, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String respones) {
                try {
                    JSONObject jsonObject = new JSONObject(respones);
                    // On success the keyboard is closed and the flow continues into check, using
                    // the quantity and price as they are at that moment.
                    if (CheckCallback.checkHttpResult(MallXGExchangeDetailsActivityV2.this, jsonObject) == 1) {
                        SystemInfoUtil.closeBoard(MallXGExchangeDetailsActivityV2.this);
                        // After the ID number is saved, the exchange check runs. The check's
                        // dialogs are created with this activity as their context.
                        check();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network errors are silent here, and the exchange flow simply stops.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 检查象果数量，并弹出确认对话框
     */
    private void check() {
        // Kept in a field because both the cancel button and the response listeners close this
        // dialog.
        checkDialog = new LoadingDialog();
        checkDialog.progressDialogShowIsCancelable(this, "正在兑换...", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDialog.progressDialogClose();
                // Cancelling closes the progress dialog and drops requests under the
                // CHECK_VIP_BONUS tag, so a late reply does not open a dialog.
                WebAPI.getInstance(MallXGExchangeDetailsActivityV2.this).cancelAllByTag(Constant.CHECK_VIP_BONUS);
            }
        });
        // Total cost equals quantity times unit price. For example, iCount 3 and bonus "12.5" give
        // 37.5, sent as "37.5". iCount 2 and bonus "10" give 20.0, sent as "20.0" because a double
        // is converted to text.
        numbers = iCount * Double.parseDouble(bonus);// 需要象果数量
        Map<String, String> map = new HashMap<String, String>();
        map.put("p", numbers + "");
        // Only when checkMall returns 97 is the extra type parameter "21" added.
        if (Common.checkMall(this) == 97) {
            map.put("type", "21");
        }
        WebAPI.getInstance(this).requestPost(Constant.CHECK_VIP_BONUS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                try {
                    // The progress dialog is closed before parsing, so whichever dialog follows
                    // appears on its own.
                    checkDialog.progressDialogClose();
                    JSONObject jsonObject = new JSONObject(response);
                    int m = CheckCallback.checkHttpResult(MallXGExchangeDetailsActivityV2.this, jsonObject);
                    if (m == 1) {
                        jsonObject = jsonObject.optJSONObject("d");
                        String pointStr = jsonObject.optString("p");
                        // The balance is rounded to two places by decimalPlace before it is
                        // compared with numbers.
                        double point = Double.parseDouble(Common.decimalPlace(pointStr, 2));

                        // Three outcomes are tested in order: shortfall, then password (cphp 1),
                        // then plain confirm. The password is asked for only when the balance
                        // covers the cost. For example, a balance of 30 against 37.5 shows the
                        // shortfall dialog.
                        if (numbers > point) {// 象果不足

                            // The message joins two html parts that show the balance and the cost
                            // in the red_text colour, rendered through Html.fromHtml.
                            String balanceHtml = "象果不足!<br> 您拥有<font color=" + getResources().getColor(R.color.red_text) + "" + ">" + Common.decimalPlace(pointStr) + "</font>";
                            String costHtml = "个象果<br> 此次兑换消耗<font color=" + getResources().getColor(R.color.red_text) + "" + ">" + Common.decimalPlace(numbers + "") + "</font>个象果";

                            Spanned s = Html.fromHtml(balanceHtml + costHtml);
                            new LoadingDialog().alertDialogCallback(MallXGExchangeDetailsActivityV2.this, "", s, "去补充一下象果", "取消兑换", new LoadingDialog.CallbackListener() {
                                @Override
                                public void callback(int index) {
                                    // The first button opens FruitExchangeActivity. The other
                                    // button only closes the dialog.
                                    if (index == 1) {
                                        Intent intent = new Intent(MallXGExchangeDetailsActivityV2.this, FruitExchangeActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                        else if (jsonObject.optInt("cphp") == 1) {// 弹出会员卡支付密码弹框

                            // final so the callback can dismiss this same dialog.
                            final LoadingDialog dialog = new LoadingDialog();
                            dialog.alertEditDialogCallback(MallXGExchangeDetailsActivityV2.this, "会员卡支付密码", "支付密码", "会员卡支付密码", "如果未设置支付密码请至会员页面设置密码", "确认兑换", "取消兑换", false, true, false, new LoadingDialog.EditCallbackListener() {
                                @Override
                                public void EditCallback(int index, MyEditText editText) {
                                    if (index == 1) {
                                        // An empty password keeps the dialog open with an error on
                                        // the field. Only a non-empty one is stored in pwd before
                                        // the order is sent.
                                        if (TextUtils.isEmpty(editText.getText().toString())) {
                                            editText.setError("密码不能为空");
                                            editText.requestFocus();
                                        }
                                        else {
                                            dialog.editDialogDismiss();
                                            pwd = editText.getText().toString();
                                            doExchanges();
                                        }
                                    }
                                    else {
                                        dialog.editDialogDismiss();
                                    }
                                }
                            });
                        }
                        else {
                            // Plain confirmation: the same balance and cost text without the
                            // shortfall line. The first button sends the order.
                            String balanceHtml = "您拥有<font color=" + getResources().getColor(R.color.red_text) + "" + ">" + Common.decimalPlace(pointStr) + "</font>";
                            String costHtml = "个象果<br>此次兑换消耗<font color=" + getResources().getColor(R.color.red_text) + "" + ">" + Common.decimalPlace(numbers + "") + "</font>个象果";

                            Spanned s = Html.fromHtml(balanceHtml + costHtml);
                            new LoadingDialog().alertDialogCallback(MallXGExchangeDetailsActivityV2.this, "", s, "确认兑换", "取消兑换", new LoadingDialog.CallbackListener() {
                                @Override
                                public void callback(int index) {
                                    if (index == 1) {
                                        doExchanges();
                                    }
                                }
                            });

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the tagged requests are cancelled and the progress dialog
                // closed. No message is shown to the user.
                WebAPI.getInstance(MallXGExchangeDetailsActivityV2.this).cancelAllByTag(Constant.CHECK_VIP_BONUS);
                Common.println("error:" + error.getMessage());
                checkDialog.progressDialogClose();
            }
        });
    }

    private PlusMinusBox mPlusMinusBox;
    /**
     * Total cost set in check and posted by doExchanges as "bonus". doExchanges is called only
     * from check's dialogs, so it sends the value worked out there.
     */
    private double numbers = 0;
    /**
     * Quantity used for the cost and for "gc". It starts at 1 and changes only through the text
     * watcher.
     */
    private int iCount = 1;

    /**
     * Guard that lets only one exchange request be pending at a time. It is released when the
     * success listener runs or the user taps cancel on the progress dialog.
     */
    private boolean isChanges = false;

    private void doExchanges() {
        if (!isChanges) {
            isChanges = true;
            dialog = new LoadingDialog();
            dialog.progressDialogShowIsCancelable(this, "正在兑换...", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebAPI.getInstance(MallXGExchangeDetailsActivityV2.this).cancelAllByTag(Constant.DO_EXCHANGE);
                    dialog.progressDialogClose();
                    isChanges = false;
                }
            });
            Map<String, String> map = new HashMap<String, String>();
            map.put("gid", gid + "");// 礼品id
            // "bonus" carries the total cost (numbers), not the unit price. "gc" carries the
            // quantity.
            map.put("bonus", numbers + "");// 需要象果数量
            // The password is sent only after the cphp dialog has set it.
            if (!TextUtils.isEmpty(pwd)) {
                map.put("pwd", pwd);
            }
            map.put("gc", iCount + "");// 礼品数量
            // The behavior event is logged on each submit that passes the guard.
            Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MallCardGiftCouponAddBtn, getLocalClassName());
            WebAPI.getInstance(this).requestPost(Constant.DO_EXCHANGE, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String respone) {
                    // The dialog is closed and the guard released before parsing, so a JSON error
                    // still lets the user try again.
                    dialog.progressDialogClose();
                    isChanges = false;
                    Common.println("response:" + respone);
                    try {
                        JSONObject jsonObject = new JSONObject(respone);
                        if (CheckCallback.checkHttpResult(MallXGExchangeDetailsActivityV2.this, jsonObject) == 1) {
                            Toast.makeText(MallXGExchangeDetailsActivityV2.this, "兑换成功！", Toast.LENGTH_SHORT).show();
                            // On success, when getMid is not "61" the ticket detail opens with the
                            // returned gcid and this screen stays. For "61" the ticket list opens
                            // and this screen finishes.
                            if (!Common.getMid(MallXGExchangeDetailsActivityV2.this).equals("61")) {
                                Intent intent = new Intent(MallXGExchangeDetailsActivityV2.this, MallVipGiftTicketDetailActivityV2.class);
                                intent.putExtra("cid", jsonObject.optString("gcid"));
                                startActivity(intent);
                            }
                            else {
                                Intent intent = new Intent(MallXGExchangeDetailsActivityV2.this, MallVipGiftTicketListActivityV2.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the progress dialog is closed.
                    dialog.progressDialogClose();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        // Only calls the superclass. Nothing is reloaded on resume.
        super.onResume();
    }
}
