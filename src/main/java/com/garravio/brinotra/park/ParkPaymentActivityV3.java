/*
 * Shows the parking fee for one car, identified by the plate number or barcode passed in the
 * intent, and takes payment for it. On start it asks the server for pay types and parking coupons,
 * and it polls for a freshly computed price every minute while the screen is in the foreground.
 * The coupon, right, score switch and pay-type choices are kept in fields and sent with each price
 * request. The oid and amount from the latest price response are passed to ParkPay on submit.
 * After a successful payment the order status is refreshed, the pay result is queried, and the
 * matching result or processing screen is opened.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.pay.ParkPay;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentListActivityV2;
import com.garravio.brinotra.pay.PaymentUtil;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.user.VipCardUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipBindActivityV3;
import com.garravio.brinotra.vipcard.MallVipRegisterFragmentV5;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.webview.BaiduPaymentWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.RichTextView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.switchbutton.SwitchButton;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the score switch and for every clickable view, so onClick
 * and onCheckedChanged hold all of its user-driven branches.
 */
public class ParkPaymentActivityV3 extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Header mHeader;
    private LinearLayout parkScoreLin;
    // 停车场收费界面
    private SwitchButton mSwitchButton;
    private TextView parkMyParkName, approachTime, parkingTime, parkScore, thcSupport;
    private RichTextView richPrice;
    private TextView msgText;
    private TextView paymentTypeText;
    private PayWayListView payWayListView;
    private RichTextView richReequiredToPay;
    private TextView submit;
    private Drawable submitBackground;
    // 停车券
    private LinearLayout park_preferential_lin;
    private LinearLayout park_preferential_view;
    // 权益使用
    private LinearLayout parkRightLin;
    private LinearLayout parkRightView, parkRightCheckLin;
    private LinearLayout parkRightCheckView;
    public LoadingView mLoadingView;
    // 停车优惠
    private LinearLayout parkDiscountLin;
    private TextView parkDiscountText;
    // 没有会员卡提示
    private RelativeLayout noVipCardRel;
    private LinearLayout noVipCardClose;
    private TextView noVipCardMessage;
    private TextView parkCarNumber, parkVipCardNumber;
    private TextView xcsIntegral, xcsDeposit, xcsThird;
    /**
     * Read from the intent "parkNumber" extra, so it is null when the extra is missing; every use
     * checks it with TextUtils.isEmpty before sending it as "cph".
     */
    private String parkNumber = "";
    /**
     * Holds the "rfee" value from the latest price response, not "tfee", and it is the amount
     * handed to ParkPay on submit.
     */
    private Double price = Double.valueOf(0.0);
    private ParkPay mParkPayment;
    /**
     * Stays -1 until the pay-way list reports a type or the payment list screen returns a
     * selection; submit passes whatever value it holds at that moment.
     */
    private int paymentTypeNumber = -1;
    private String barcode = "";
    /**
     * Null until the pay-type request succeeds; the payment-type click, the score-payment option
     * and onActivityResult all depend on it having arrived.
     */
    private JSONArray paymentJsonArray;
    /**
     * Taken from "iv" on each price response; 1 enables the score rows, 0 together with score pay
     * shows the no-card prompt.
     */
    private int hasVipCard;
    private boolean isScorePay;
    /**
     * Taken from "jp"; when true the score is offered through the switch row, otherwise as an
     * extra pay type in the pay-way list.
     */
    private boolean isScoreComplementary;
    private boolean checkState = false;// 积分抵扣checkbox是否选中
    /**
     * Starts as "-1" and is replaced by the server order id on every successful price response, so
     * a submit made before the first response sends "-1".
     */
    private String oid = "-1";// 支付
    private String pcid = "-1";// 停车券id
    private String rids = "-1";// 停车权益id
    /**
     * Filled from the first non-empty "rcusd" list and then kept, so later responses do not
     * rebuild the right choices from new server data.
     */
    private JSONArray ridArray = new JSONArray();// 停车权益id数组

    private Double scoreBalance;// 积分余额
    private Double scoreDeductible;// 抵扣积分
    /**
     * Sent as "pid" with every price request; onCreate replaces it with the intent extra or the
     * stored parking id.
     */
    private String parkId = "0";

    private StringUtil mStringUtil;
    // 优先支付方式（由所选支付方式决定，随计价请求上传）
    private String preferPayType;

    private boolean isRefreshParkPayinfo = true;// 是否刷新停车缴费详情，当进入其他页面后isRefreshParkPayinfo为false，返回页面后isRefreshParkPayinfo为true

    /**
     * ParkPay and parkId must be set up before init, because init starts the first price request,
     * which reads parkId, and submit depends on mParkPayment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_payment_activity_v3);
        mStringUtil = StringUtil.getInstance(this);
        parkNumber = getIntent().getStringExtra("parkNumber");
        barcode = getIntent().getStringExtra("barcode");

        // Only successful payments are handled; a failed payment leaves the screen as it is, with
        // no refresh.
        mParkPayment = new ParkPay(this, new PaymentV2.IPaymentResultListener() {
            @Override
            public void paymentResult(int payType, boolean isPayOk, String oid) {
                if (isPayOk) {
                    refreshStatus(oid);
                }
            }
        });
        // When the intent carries no "parkId", the id saved by ParkData is used instead.
        parkId = getIntent().getStringExtra("parkId");
        if (TextUtils.isEmpty(parkId)) {
            parkId = ParkData.getParkingId(this);
        }
        init();
    }

    /**
     * Views are found before listeners are set, and both happen before any request, because the
     * callbacks write into these views. The pay-type and coupon requests run alongside the first
     * price request, so their answers can arrive in any order. Posting the runnable with a zero
     * delay runs the first price request on the next message loop turn. init runs again when a
     * card registration or bind screen returns.
     */
    private void init() {
        getViews();
        setOnCilckListener();
        getPayList();
        getParkFeeCouponList();
        handler.postDelayed(runnable, 0);
    }

    /**
     * Removing both callbacks stops the minute poll and the payment countdown from posting again
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Restores polling when the activity comes back from another screen, which pairs with onPause
     * clearing the flag.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isRefreshParkPayinfo = true;
    }

    /**
     * While paused the poll keeps rescheduling itself but skips the request, so the price is not
     * fetched while another screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isRefreshParkPayinfo = false;
    }

    /**
     * Drives the minute poll on the main thread, so the price requests and view updates start on
     * the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * On the first refreshing run, refreshCount is 0 and the full-screen loading view is used;
     * every later run shows the cancellable dialog instead. The delay 1000 * 5 * 12 is 60000 ms.
     * refreshCount only grows on runs that actually request, so a run skipped while paused does
     * not count.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Common.println("isRefreshParkPayinfo:" + isRefreshParkPayinfo);
            if (isRefreshParkPayinfo) {
                if (refreshCount == 0) {
                    calculationOfPriceByScore(true);
                } else {
                    calculationOfPriceByScore(false);
                }
                handler.postDelayed(this, 1000 * 5 * 12);// 间隔1分钟
                refreshCount++;
            } else {
                handler.postDelayed(this, 1000 * 5 * 12);// 间隔1分钟
            }
        }
    };
    int refreshCount = 0;

    /**
     * Posts the paid oid to the order-status endpoint and, on a success code, queries the pay
     * result. getPayResultData sends the oid field, not this parameter. Network errors are only
     * printed.
     */
    private void refreshStatus(String oid) {
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid);
        WebAPI.getInstance(this).requestPost(Constant.REFRESH_PARKORDER_STATUS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkPaymentActivityV3.this, jsonObject) == 1) {
                        getPayResultData();
                        // 支付成功后获取支付状态的接口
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

    /*
     * @Description:查询支付结果
     */
    private void getPayResultData() {
        // The cancel button of this dialog cancels requests tagged with the pay-result endpoint
        // and closes the dialog, so the user can leave a slow query.
        final LoadingDialog dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.park_payment_processing_activity_refreshing), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebAPI.getInstance(ParkPaymentActivityV3.this).cancelAllByTag(Constant.GET_PARK_FEE_PAY_RESULT);
                dialog.progressDialogDismiss();
            }
        });
        // The plate is sent as "cph" only when present, together with the oid field from the
        // latest price response.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(parkNumber))
            map.put("cph", parkNumber);
        map.put("oid", oid);
        WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_PAY_RESULT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.progressDialogDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkPaymentActivityV3.this, jsonObject) == 1) {
                        JSONObject jo = jsonObject.optJSONObject("d");
                        // An "ispay" of 0 opens the result screen. Any other value opens the
                        // processing screen and also sets the CLOST_ALL result so the caller
                        // closes too. Both branches finish this activity.
                        int ispay = jo.optInt("ispay");
                        Intent intent;
                        if (ispay == 0) {
                            intent = new Intent(ParkPaymentActivityV3.this, ParkPaymentResultActivity.class);
                            intent.putExtra("parkNumber", parkNumber);
                            intent.putExtra("oid", oid);
                            startActivityForResult(intent, 200);
                            finish();
                        } else {
                            intent = new Intent(ParkPaymentActivityV3.this, ParkPaymentProcessingActivity.class);
                            intent.putExtra("oid", oid);
                            intent.putExtra("parkNumber", parkNumber);
                            startActivityForResult(intent, 200);
                            setResult(ParkingLotListActivity.CLOST_ALL);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialog.progressDialogDismiss();
            }
        });

    }

    /**
     * Finds every view, sets the header title and the static no-card prompt text, and wires the
     * loading view's retry.
     */
    private void getViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.park_payment_activity_v3_parking_payment);
        mHeader.setLeftClickListener(this);

        parkScoreLin = (LinearLayout) findViewById(R.id.park_score_lin);
        mSwitchButton = (SwitchButton) findViewById(R.id.switch_button);
        // Resetting the switch here happens before setOnCilckListener registers the change
        // listener, so it does not trigger a price request.
        mSwitchButton.setChecked(false);
        parkMyParkName = (TextView) findViewById(R.id.park_my_park_name);
        approachTime = (TextView) findViewById(R.id.approach_time);
        parkingTime = (TextView) findViewById(R.id.parking_time);
        richPrice = (RichTextView) findViewById(R.id.rich_price);
        msgText = (TextView) findViewById(R.id.msg);
        parkScore = (TextView) findViewById(R.id.park_score);
        thcSupport = (TextView) findViewById(R.id.thc_support);
        paymentTypeText = (TextView) findViewById(R.id.payment_type);
        payWayListView = (PayWayListView) findViewById(R.id.my_sale_details_v2_pay_way_list_view);
        richReequiredToPay = (RichTextView) findViewById(R.id.rich_reequired_to_pay);
        submit = (TextView) findViewById(R.id.submit);
        // Kept so that a submit button greyed out for a zero fee can get its original background
        // back on a later response.
        submitBackground = submit.getBackground();

        park_preferential_lin = (LinearLayout) findViewById(R.id.park_preferential_lin);
        park_preferential_view = (LinearLayout) findViewById(R.id.park_preferential_view);

        // 权益使用
        parkRightLin = (LinearLayout) findViewById(R.id.park_right_lin);
        parkRightView = (LinearLayout) findViewById(R.id.park_right_view);

        parkRightCheckLin = (LinearLayout) findViewById(R.id.park_right_check_lin);
        parkRightCheckView = (LinearLayout) findViewById(R.id.park_right_check_view);
        // 会员卡停车优惠
        parkDiscountLin = (LinearLayout) findViewById(R.id.park_discount_lin);
        // 没有会员卡提示框
        noVipCardRel = (RelativeLayout) findViewById(R.id.no_vip_card_rel);
        noVipCardClose = (LinearLayout) findViewById(R.id.park_close_lin);
        noVipCardMessage = (TextView) findViewById(R.id.no_vip_card_message);
        parkCarNumber = (TextView) findViewById(R.id.park_car_number);
        parkVipCardNumber = (TextView) findViewById(R.id.park_car_vip_card_number);
        parkDiscountText = (TextView) findViewById(R.id.park_discount_text);
        // 积分等信息
        xcsIntegral = (TextView) findViewById(R.id.xcs_integral);
        xcsThird = (TextView) findViewById(R.id.xcs_third);
        xcsDeposit = (TextView) findViewById(R.id.xcs_deposit);
        // 没有vip卡点击登记会员卡
        noVipCardMessage
                .setText(Html.fromHtml("<font color=\"#333333\">" + mStringUtil.getString(R.string.park_payment_activity_v3_click_here) + "</font>" + "<font color=\"#ffffff\"><u>"
                        + mStringUtil.getString(R.string.park_payment_activity_v3_get_vip_card) + "</u></font>"));
        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        // Retry on load failure repeats the price request with the full-screen loading view, like
        // the first load.
        mLoadingView.setOnLoadFailClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculationOfPriceByScore(true);
            }
        });

        // The thc_support view is visible only when Common.getMid returns "112".
        if (Common.getMid(this).equals("112")) {
            thcSupport.setVisibility(View.VISIBLE);
        } else {
            thcSupport.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this activity for the switch, score row, payment type, submit, header right button
     * and the no-card prompt and its close button; the score row is registered twice with the same
     * listener.
     */
    private void setOnCilckListener() {
        mSwitchButton.setOnCheckedChangeListener(this);
        parkScoreLin.setOnClickListener(this);
        paymentTypeText.setOnClickListener(this);
        submit.setOnClickListener(this);
        mHeader.setRightClickListener(this);
        noVipCardClose.setOnClickListener(this);
        noVipCardMessage.setOnClickListener(this);
        parkScoreLin.setOnClickListener(this);
    }

    /**
     * Dispatches clicks by view id. Ids not listed here, including the header's right button if it
     * has another id, do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.payment_type) {
            // The payment list is opened only after the pay types have arrived; it returns through
            // onActivityResult with RESULT_SELECTED.
            if (paymentJsonArray != null) {
                Intent intent = new Intent(this, PaymentListActivityV2.class);
                intent.putExtra("data", paymentJsonArray.toString());
                startActivityForResult(intent, PaymentListActivityV2.RESULT_SELECTED);
            }
        } else if (v.getId() == R.id.submit) {
            // Payment starts only for a logged-in user; otherwise the click does nothing here.
            if (UserUtil.isLogin(this))
                submit();
        } else if (v.getId() == R.id.park_score_lin) {
            // A score-row click reprices only when the balance is non-zero and covers the
            // deductible. For example, a balance of 50 against 80 deductible shows the "score is
            // not full" toast instead. Both values come from the last price response with a card
            // and score pay.
            if (scoreBalance != 0 && !(scoreDeductible > scoreBalance)) {
                calculationOfPriceByScore(false);
            } else {
                Toast.makeText(this, R.string.park_payment_activity_v3_score_is_not_full, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.park_close_lin) {
            noVipCardRel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.no_vip_card_message) {
            // The old login config opens card registration directly. The new login config first
            // looks up cards by the stored phone: with none found it opens registration, otherwise
            // it opens binding with the found cards. Any other config registers. Either screen's
            // result code makes onActivityResult run init again.
            if (ReleaseConfig.isOldLogin(this)) {
                Intent intent = new Intent(ParkPaymentActivityV3.this, MallVipRegisterOrBindActivity.class);
                intent.putExtra("isRegister", true); // true注册卡 false 绑卡
                startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
            } else if (ReleaseConfig.isNewWxcLogin(this)) {
                String phoneNumber = UserData.getUserPhone(this);
                new VipCardUtil(this).getUserVipCardInfoByPhone(phoneNumber, new VipCardUtil.SelectVipCardListener() {
                    @Override
                    public void onSelectVipCardListener(JSONArray jsonArray) {
                        if (jsonArray == null || jsonArray.length() == 0) {
                            Intent intent = new Intent(ParkPaymentActivityV3.this, MallVipRegisterOrBindActivity.class);
                            intent.putExtra("isRegister", true);
                            startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                        } else {
                            Intent intent = new Intent(ParkPaymentActivityV3.this, MallVipBindActivityV3.class);
                            intent.putExtra("data", jsonArray.toString());
                            startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND);
                        }
                    }
                });
            } else {
                Intent intent = new Intent(ParkPaymentActivityV3.this, MallVipRegisterOrBindActivity.class);
                intent.putExtra("isRegister", true); // true注册卡 false 绑卡
                startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
            }
        }
    }

    // 获取停车券
    private void getParkFeeCouponList() {
        // Sent with no parameters, so the coupon list depends only on the session state that
        // WebAPI sends.
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_COUPON_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "m" code is checked directly rather than through CheckCallback, so a
                    // failure shows no message and leaves the coupon section hidden.
                    int m = jsonObject.optInt("m");
                    if (m == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("d");
                        // The coupon section is shown only when "d" has at least one coupon; the
                        // ticket view builder supplies the single view that replaces the container
                        // content.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            park_preferential_lin.setVisibility(View.VISIBLE);
                            new ParkPreferentialTicketsViewV2(ParkPaymentActivityV3.this).getView(jsonArray, new ParkPreferentialTicketsViewV2.IViewInitListener() {

                                @Override
                                public void initView(View view) {
                                    park_preferential_view.removeAllViews();
                                    park_preferential_view.addView(view);
                                }

                                @Override
                                public void selectItem(String coups) {
                                    // The chosen coupon id replaces pcid and is sent as "coups" in
                                    // the immediate reprice, and also in every later request.
                                    pcid = coups;
                                    Common.println("pcid == " + pcid);
                                    calculationOfPriceByScore(false);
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
                if (error != null) {
                    Common.println("error: " + error.getMessage());
                }
            }
        });
    }

    private void getPayList() {
        Map<String, String> map = new HashMap<String, String>();
        // The pay-type query always sends the fixed values "0" for "sid" and "5" for "pt".
        map.put("sid", "0");
        map.put("pt", "5");
        WebAPI.getInstance(this).requestPost(Constant.GET_PAYTYPE, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkPaymentActivityV3.this, jsonObject) == 1) {
                        paymentJsonArray = jsonObject.optJSONArray("d");
                        Common.println("paymentJsonArray = " + paymentJsonArray);
                        // initView receives the list and a listener. Each reported pay type is
                        // stored, and it may also change what the next price request sends.
                        payWayListView.initView(paymentJsonArray, new PayWayListView.PaymentTypeListener() {
                            @Override
                            public void onPaymentTypeListener(int paymentType) {
                                Common.println("paymentType = " + paymentType);
                                paymentTypeNumber = paymentType;
                                // When Common.getMid returns "195", the chosen type is mapped to
                                // preferPayType "1", "2" or "3" and the price is fetched again.
                                // The next price response can overwrite this value with its
                                // "pretype".
                                if (Common.getMid(ParkPaymentActivityV3.this).equals("195")) {// 选中余额抵扣刷新价格
                                    if (paymentType == PaymentV2.INTEGRAL_PAY_TYPE) {// 先充后扣
                                        preferPayType = "1";
                                    } else if (paymentType == PaymentV2.DEPOSIT_PAY_TYPE) {// 直接扣费
                                        preferPayType = "2";
                                    } else {// 由第三方支付（微信或支付宝）支付
                                        preferPayType = "3";
                                    }
                                    calculationOfPriceByScore(false);
                                } else if (isScorePay && !isScoreComplementary) {
                                    Common.println("1111111111111111111");
                                    if (paymentType == PaymentV2.SCORE_PAY_TYPE) {
                                        checkState = true;
                                    } else {
                                        checkState = false;
                                    }
                                    calculationOfPriceByScore(false);
                                }
                            }
                        }, null);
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

    /*
     * @Description:获取停车缴费详情信息,废弃已使用calculationOfPriceByScore(boolean)接口
     */
    private void getDataByParkNumber() {
        // Sends only the plate and barcode to the parking-payment endpoint. On success it stores
        // the plate, shows the "ftn"/"ftv" pair and shows "msg" or hides the message row when it
        // is empty.
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(parkNumber))
            map.put("cph", parkNumber);
        if (!TextUtils.isEmpty(barcode))
            map.put("barcode", barcode);
        WebAPI.getInstance(this).requestPost(Constant.OARKING_PAYMENT, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkPaymentActivityV3.this, jsonObject) == 1) {
                        if (!TextUtils.isEmpty(parkNumber))
                            ParkData.setCarNumber(ParkPaymentActivityV3.this, parkNumber);
                        JSONObject jo = jsonObject.optJSONObject("d");
                        parkCarNumber.setText(jo.optString("ftn") + "：" + jo.optString("ftv"));
                        String msg = jo.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            msgText.setVisibility(View.GONE);
                        } else {
                            msgText.setVisibility(View.VISIBLE);
                            msgText.setText(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored here, leaving the views unchanged.
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }

    /**
     * Shared by every non-isShow price request; each such request replaces it, and both callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    private LoadingDialog dialog;

    /**
     * 功能描述：计算停车价格（同时返回用户积分余额，抵扣积分等）
     * 补充说明：该接口为辅助接口,根据用户选择积分选择开关,计算出用户实际支付价格
     */
    private void calculationOfPriceByScore(boolean isShow) {
        // isShow selects the full-screen loading view, used for the first load, retries and the
        // countdown refresh. Otherwise a cancellable dialog is shown whose cancel aborts requests
        // tagged with the price endpoint.
        if (isShow) {
            mLoadingView.setShowLoading(true);
        } else {
            dialog = new LoadingDialog();
            dialog.progressDialogShowIsCancelable(this, new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.progressDialogDismiss();
                    WebAPI.getInstance(ParkPaymentActivityV3.this).cancelAllByTag(Constant.PARK_GET_PAY_INFO);
                }
            });
        }
        // Every request carries the current plate, barcode, coupon id ("coups"), right ids ("dhm")
        // and preferred pay type when they are non-empty, plus "up" from checkState and "pid".
        // Because pcid and rids start as "-1", those two are always sent.
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(parkNumber))
            map.put("cph", parkNumber);
        if (!TextUtils.isEmpty(barcode))
            map.put("barcode", barcode);
        if (!TextUtils.isEmpty(pcid))
            map.put("coups", "" + pcid);
        if (!TextUtils.isEmpty(rids))
            map.put("dhm", "" + rids);
        if (!TextUtils.isEmpty(preferPayType))
            map.put("preferPayType", preferPayType);
        map.put("up", checkState ? "1" : "0");
        map.put("pid", parkId);
        WebAPI.getInstance(this).requestPost(Constant.PARK_GET_PAY_INFO, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println("calculationOfPriceByScore" + response);
                // The loading indicator is cleared before parsing, so a JSON error still leaves
                // the screen without a spinner.
                if (isShow) {
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    dialog.progressDialogDismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int m = jsonObject.optInt("m");
                    // An "m" of 1 is success; any other value goes to the branch that shows the
                    // server message through CheckCallback.
                    if (m == 1) {
                        if (!TextUtils.isEmpty(parkNumber))
                            ParkData.setCarNumber(ParkPaymentActivityV3.this, parkNumber);
                        // From here on jsonObject is the "d" payload; a response with no "d" makes
                        // it null.
                        jsonObject = jsonObject.optJSONObject("d");
                        // A zero total disables submit unless the release config allows zero-fee
                        // payment. Otherwise the button is enabled again with its original background.
                        if (jsonObject.optDouble("tfee") == 0 && !ReleaseConfig.isSupportZeroParkPay(ParkPaymentActivityV3.this)) {
                            submit.setEnabled(false);
                            submit.setBackgroundResource(R.drawable.gray_radius_2);
                        } else {
                            submit.setEnabled(true);
                            submit.setBackgroundDrawable(submitBackground);
                        }
                        // Both values are read with optInt, so a missing key counts as 0 and hides
                        // the discount row. For example, attme 30 and atamt 5 show "30" plus the
                        // minutes text, then "5" plus the currency text.
                        int attme = jsonObject.optInt("attme");
                        int atamt = jsonObject.optInt("atamt");

                        if (atamt > 0 && attme > 0) {
                            parkDiscountLin.setVisibility(View.VISIBLE);
                            parkDiscountText.setText(attme + mStringUtil.getString(R.string.park_payment_activity_v3_mins_deductions) + atamt + mStringUtil.getString(R.string.park_payment_activity_v3_currency_unit));
                        } else {
                            parkDiscountLin.setVisibility(View.GONE);
                        }
                        parkMyParkName.setText(parkMyParkName.getText().toString() + " " + jsonObject.optString("cwh"));
                        approachTime.setText(mStringUtil.getString(R.string.park_payment_activity_v3_start_time) + Common.formatDateTime(jsonObject.optString("it"), "yyyy-MM-dd  HH:mm"));
                        // pt 即parking time，停车的分钟数
                        parkingTime.setText(mStringUtil.getString(R.string.park_payment_activity_v3_parking_time) + Common.minuteToHour(jsonObject.optInt("pt"),ParkPaymentActivityV3.this));
                        // An empty "cn" hides the card number row; its text is still set from the
                        // same value.
                        if(TextUtils.isEmpty(jsonObject.optString("cn"))){
                            parkVipCardNumber.setVisibility(View.GONE);
                        }
                        parkVipCardNumber.setText(mStringUtil.getString(R.string.park_payment_activity_v3_vip_card_num) + jsonObject.optString("cn"));


                        parkMyParkName.setText(jsonObject.optString("n") + mStringUtil.getString(R.string.park_payment_activity_v3_parking_lot) + jsonObject.optString("f"));

                        parkCarNumber.setText(jsonObject.optString("ftn") + "：" + jsonObject.optString("ftv"));
                        // oid and price are replaced on every successful response, so submit
                        // always uses the latest computed order and payable amount.
                        oid = jsonObject.optString("oid");
                        price = jsonObject.optDouble("rfee");
                        // When Common.getMid returns "112", an "rfee" of 0 disables submit even
                        // where zero-fee payment is allowed. For example, tfee 10 with rfee 0
                        // first enables the button above, then disables it here. The earlier tfee
                        // check runs on every response, so a later non-zero total enables it
                        // again.
                        if (Common.getMid(ParkPaymentActivityV3.this).equals("112")) {
                            if (price == 0) {
                                submit.setEnabled(false);
                                submit.setBackgroundResource(R.drawable.gray_radius_2);
                            }
                        }
                        // pt 即parking time，停车的分钟数
                        parkingTime.setText(mStringUtil.getString(R.string.park_payment_activity_v3_parking_time) + Common.minuteToHour(jsonObject.optInt("pt"),ParkPaymentActivityV3.this));

                        // 金额
                        richPrice.setText(R.dimen.size_14, new String[]{mStringUtil.getString(R.string.park_payment_activity_v3_total_price), "" + jsonObject.optDouble("tfee"), mStringUtil.getString(R.string.park_payment_activity_v3_currency_unit)},
                                new int[]{R.color.text_333333, R.color.red_text, R.color.text_333333});

                        // 实付金额
                        richReequiredToPay.setText(R.dimen.size_14, new String[]{mStringUtil.getString(R.string.park_payment_activity_v3_need_to_pay), jsonObject.optString("rfee"), mStringUtil.getString(R.string.park_payment_activity_v3_currency_unit)},
                                new int[]{R.color.text_333333, R.color.red_text, R.color.text_333333});
                        // The three flags are refreshed on each response and decide which score UI
                        // appears below; "bp" and "jp" count as true only when they equal 1.
                        hasVipCard = jsonObject.optInt("iv"); // 是否有会员卡 （0 ：无 ，1：有）
                        isScorePay = jsonObject.optInt("bp") == 1;
                        isScoreComplementary = jsonObject.optInt("jp") == 1;
                        // "rusd" is listed as read-only names. "rcusd" supplies the selectable
                        // rights only while ridArray is still empty.
                        JSONArray rusd = jsonObject.optJSONArray("rusd");// 停车场权益
                        JSONArray rcusd = jsonObject.optJSONArray("rcusd");// 停车场权益

                        // Because ridArray is only replaced when null or empty, a null "rcusd"
                        // leaves it null, and the next response tries again.
                        if (ridArray == null || ridArray.length() == 0)
                            ridArray = rcusd;
                        // Each entry of "rusd" becomes one inflated item showing its "name"; the
                        // container is cleared first so repeated responses do not duplicate rows.
                        if (rusd != null && rusd.length() > 0) {
                            parkRightLin.setVisibility(View.VISIBLE);
                            parkRightView.removeAllViews();
                            for (int i = 0; i < rusd.length(); i++) {
                                final View item = LayoutInflater.from(ParkPaymentActivityV3.this).inflate(R.layout.park_pay_right_item, null);
                                TextView parkPayRightInfo = (TextView) item.findViewById(R.id.park_pay_right_info);
                                parkPayRightInfo.setText(rusd.optJSONObject(i).optString("name"));
                                parkRightView.addView(item);
                            }
                        }

                        // Each loop pass builds a check view from the whole array, and initView
                        // clears the container before adding, so the container ends up holding
                        // only the view from the last pass.
                        if (ridArray != null && ridArray.length() > 0) {
                            parkRightCheckLin.setVisibility(View.VISIBLE);
                            parkRightCheckView.removeAllViews();
                            for (int i = 0; i < ridArray.length(); i++) {
                                new ParkRightCheckView(ParkPaymentActivityV3.this).getView(ridArray, new ParkRightCheckView.IRightViewInitListener() {
                                    @Override
                                    public void initView(View view) {
                                        parkRightCheckView.removeAllViews();
                                        parkRightCheckView.addView(view);
                                    }

                                    @Override
                                    public void selectItem(String rid) {
                                        // The selected right ids replace rids and are sent as
                                        // "dhm" in the immediate reprice and in every later one.
                                        rids = rid;
                                        Common.println("rids == " + rids);
                                        calculationOfPriceByScore(false);
                                    }
                                });
                            }
                        }
                        // Score values are read only for a card holder with score pay. "tb" and
                        // "fb" are read with optDouble, so a missing key gives NaN rather than 0.
                        if (hasVipCard == 1 && isScorePay) {
                            scoreBalance = jsonObject.optDouble("tb");// 积分余额
                            scoreDeductible = jsonObject.optDouble("fb");// 抵扣积分
                            if (isScorePay && !isScoreComplementary) {
                                // The score payment option is offered only when the balance is
                                // strictly greater than the deductible. For example, a balance of
                                // 100 against 100 deductible adds nothing. It is added once the pay
                                // types have answered: when they answer after this price, initView
                                // reports the first type to their listener, whose new price adds it.
                                if (scoreBalance > scoreDeductible && paymentJsonArray != null)
                                    payWayListView.addScorePayment("" + String.valueOf(scoreBalance), "" + String.valueOf(scoreDeductible));
                            } else if (isScorePay && isScoreComplementary) {
                                // In the switch mode the switch is disabled when the balance is 0
                                // or below the deductible. For example, a balance of 200 against
                                // 100 deductible enables it and shows the "fb" and "fba" text.
                                parkScoreLin.setVisibility(View.VISIBLE);
                                // The disabled branch leaves any label from an earlier response in
                                // place.
                                if (scoreBalance == 0 || scoreDeductible > scoreBalance) {
                                    mSwitchButton.setEnabled(false);
                                } else {
                                    parkScore.setText(mStringUtil.getString(R.string.park_payment_activity_v3_vip_card) + jsonObject.optString("fb") + mStringUtil.getString(R.string.park_payment_activity_v3_score_deductions) + jsonObject.optString("fba") + mStringUtil.getString(R.string.park_payment_activity_v3_currency_unit));
                                    mSwitchButton.setEnabled(true);
                                }
                            }
                            // Runs after the visibility set above, so a deductible of exactly 0
                            // hides the score row in either mode. A missing "fb" gives NaN, which
                            // is not equal to 0.0, so the row stays visible.
                            if (scoreDeductible == 0.0)
                                parkScoreLin.setVisibility(View.GONE);
                        } else if (hasVipCard == 0 && isScorePay) {
                            // The no-card prompt is only shown here; it is hidden again only by
                            // its close button.
                            noVipCardRel.setVisibility(View.VISIBLE);
                        }
                        // When Common.getMid returns "195", the breakdown rows and the combined
                        // pay options come from this response, and the total-price line is hidden.
                        if (Common.getMid(ParkPaymentActivityV3.this).equals("195")) {
                            // Overwriting preferPayType with "pretype" makes the next price
                            // request send the server's choice unless the user picks another pay
                            // type first.
                            preferPayType = jsonObject.optString("pretype");
                            String fb = jsonObject.optString("fb");// 折扣积分
                            String czdk = jsonObject.optString("czdk");// 充值抵扣
                            String rfee = jsonObject.optString("rfee");// 第三方支付金额
                            // Each breakdown row is made visible only when its field is non-empty;
                            // rows shown by an earlier response are not hidden again.
                            if (!TextUtils.isEmpty(jsonObject.optString("fb"))) {
                                xcsIntegral.setVisibility(View.VISIBLE);
                                xcsIntegral.setText(mStringUtil.getString(R.string.park_payment_activity_v3_parking_xcs_integral) + fb + mStringUtil.getString(R.string.park_payment_details_activity_score_units));
                            }
                            if (!TextUtils.isEmpty(jsonObject.optString("czdk"))) {
                                xcsDeposit.setVisibility(View.VISIBLE);
                                xcsDeposit.setText(mStringUtil.getString(R.string.park_payment_activity_v3_parking_xcs_deposit) + czdk + mStringUtil.getString(R.string.park_payment_activity_v3_currency_unit));
                            }
                            if (!TextUtils.isEmpty(jsonObject.optString("rfee"))) {
                                xcsThird.setVisibility(View.VISIBLE);
                                xcsThird.setText(mStringUtil.getString(R.string.park_payment_activity_v3_parking_xcs_third) + rfee + mStringUtil.getString(R.string.park_payment_activity_v3_currency_unit));
                            }
                            // "fb" defaults to 0 when missing. "tfee" is read as a string and
                            // parsed with Double.parseDouble before being passed to the pay-way
                            // list.
                            payWayListView.addXcsPayment(jsonObject.optDouble("fb", 0), jsonObject.optDouble("czdk"), preferPayType, Double.parseDouble(jsonObject.optString("tfee")));
                            richPrice.setVisibility(View.GONE);
                        }
                        // Only requests that use the full-screen loading view restart the payment
                        // countdown from 60 seconds; dialog reprices leave it running.
                        if (isShow) {
                            run = true;
                            time = 60;
                            countdown(Common.getMid(ParkPaymentActivityV3.this));
                        }
                    } else {
                        // With isShow the server message is shown in the loading view, whose fail
                        // click can retry; otherwise it is shown as a short toast.
                        if (isShow) {
                            mLoadingView.setMessage(CheckCallback.getMessage(ParkPaymentActivityV3.this, jsonObject));
                        } else {
                            Toast.makeText(ParkPaymentActivityV3.this, CheckCallback.getMessage(ParkPaymentActivityV3.this, jsonObject), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network failure with isShow turns off the loading state of the loading view;
                // otherwise the current dialog is dismissed.
                if (isShow) {
                    mLoadingView.setShowLoading(false);
                } else {
                    dialog.progressDialogDismiss();
                }
            }
        });
    }

    /**
     * Runs the payment countdown on the main thread; onDestroy removes mRunnable from it.
     */
    Handler mHandler = new Handler();
    /**
     * Seconds left on the submit label; calculationOfPriceByScore(true) resets it to 60.
     */
    int time = 60;
    /**
     * Set to false once the countdown ends, which stops the runnable from posting itself again
     * after one more tick.
     */
    boolean run = true;
    /**
     * Each tick while run is true posts the next tick one second later. Starting at 60, the label
     * shows 60 down to 0 over 61 ticks and time becomes -1. The next tick opens the refresh alert
     * and sets run to false but still posts once. The tick after that only prints and stops.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (run) {

                if (time >= 0) {
                    submit.setText(mStringUtil.getString(R.string.park_payment_activity_v3_pay) + "(" + time + mStringUtil.getString(R.string.park_payment_activity_v3_second) + ")");

                    time--;
                } else {
                    alertDialog();
                    run = false;
                }
                mHandler.postDelayed(this, 1000);
            }
            System.out.println(">>> run: " + run + "time: " + time);

        }
    };

    /**
     * Only when Common.getMid returns "48" is the countdown started; its first tick runs at once
     * on the calling thread.
     */
    private void countdown(String mid) {
        if (mid.equals("48")) {
            mRunnable.run();
        }
    }

    /**
     * Offers a refresh once the countdown ends. Choosing it reloads the price with the full-screen
     * loading view, which restarts the countdown, and then closes the alert. Other callback types
     * do nothing here.
     */
    private void alertDialog() {
        final LoadingDialog mDialog = new LoadingDialog();
        mDialog.alertDialogCallback(this, mStringUtil.getString(R.string.park_payment_activity_v3_tip), mStringUtil.getString(R.string.park_payment_activity_v3_refresh), mStringUtil.getString(R.string.park_payment_activity_v3_ok), new LoadingDialog.CallbackListener() {

            @Override
            public void callback(int type) {
                if (type == 1) {
                    calculationOfPriceByScore(true);
                    mDialog.dialogDismiss();
                }
            }
        });
    }

    private void submit() {
        // A ParkPay behaviour record is uploaded before payment starts, on every submit.
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkPay, this.getLocalClassName());
        // Uses the oid and "rfee" from the latest price response and the last chosen pay type,
        // which is still -1 if none was reported.
        mParkPayment.newPayment(price, oid, paymentTypeNumber);
    }

    /**
     * Branches on resultCode, not requestCode, so any returning screen that uses one of these
     * codes takes the same path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.println("resultCode:" + resultCode);
        // CLOST_ALL is passed back to the caller and this screen closes, so the whole payment flow
        // ends together.
        if (resultCode == ParkingLotListActivity.CLOST_ALL) {
            setResult(ParkingLotListActivity.CLOST_ALL);
            finish();
        } else if (resultCode == PaymentListActivityV2.RESULT_SELECTED) {
            Common.println("onActivityResult:" + resultCode + ":data:" + data);

            // The selected entry is looked up from paymentJsonArray through PaymentUtil, and its
            // "pn" and "pt" update the label and the pay type; no reprice follows.
            JSONObject payJsonObject = PaymentUtil.getSelectPayment(this, paymentJsonArray);
            paymentTypeText.setText(payJsonObject.optString("pn"));
            paymentTypeNumber = payJsonObject.optInt("pt");

        } else if (resultCode == BaiduPaymentWebViewActivity.BAI_DU_PAYMENT) {
            // Payments made through the web view return their data to ParkPay for result handling.
            if (data != null) {
                mParkPayment.baiduPayResult(data);
            }
        } else if (resultCode == MallVipRegisterFragmentV5.REGISTER_CARD || resultCode == MallVipBindActivityV3.CARD_BIND) {
            // After registering or binding a card, init repeats every initial request and restarts
            // the poll so the card-dependent score options appear.
            init();
        } else {
            // Any other result code that carries data is treated as a union payment result and
            // handed to ParkPay.
            if (data != null) {
                mParkPayment.unionPayResult(data);
            }
        }
    }

    /**
     * The parameter shadows the field, so the assignment below copies the switch state into the
     * field. The next price request then sends "up" as 1 or 0 from it, using the dialog rather
     * than the loading view.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean checkState) {
        Common.println("checkState:" + checkState);
        this.checkState = checkState;
        calculationOfPriceByScore(false);
    }

}
