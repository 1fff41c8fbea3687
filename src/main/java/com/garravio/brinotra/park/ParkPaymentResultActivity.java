/*
 * Shows the outcome of one parking payment: the recipient, the total, each deduction line, the
 * amount actually paid, the pay time and a success or failure status. onCreate takes the plate
 * number and order id from the Intent, and getView binds the views and calls getData. getData
 * posts those values to GET_PARK_FEE_PAY_RESULT and fills the screen from the reply's "d" object.
 * Deduction lines whose value is empty or zero are hidden rather than shown as zero. Leaving by
 * the header back button or the back key sets the CLOST_ALL result, and the same result coming
 * back from ParkPaymentDetailsActivity is passed on, so callers up the chain close as well.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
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
 * @Description: 支付结果界面
 */
public class ParkPaymentResultActivity extends BaseActivity implements View.OnClickListener {

    private Header mHeader;
    private TextView nameText;
    private TextView priceText;
    private TextView paymentDetailsText;

    //车牌号
    private String parkNumber = "";
    /**
     * Order id; it is sent as "oid" when non-empty and passed to the details screen.
     */
    private String oid = "";
    private TextView messageText;
    private TextView actualPriceText;
    private TextView timeText;
    private TextView rightsText;
    private TextView ticketsText;
    private TextView scorText;
    private StringUtil mStringUtil;
    private TextView freeParkRights;
    private TextView usedRights;
    private TextView payStatus;
    private TextView parkMessageLeft;
    private TextView parkMessage;
    private TextView scoreConsumeText;
    /**
     * Covers the content until the first reply; its fail-click handler reruns getData.
     */
    public LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before getView, because getView immediately calls getData, which
        // reads both fields.
        parkNumber = getIntent().getStringExtra("parkNumber");
        oid = getIntent().getStringExtra("oid");
        mStringUtil = StringUtil.getInstance(this);
        upload();
        setContentView(R.layout.park_payment_result_activity);
        getView();
    }

    private void getView() {
        mHeader = (Header) findViewById(R.id.header);
        // The success title is the default until a reply with fail equal to 1 replaces it.
        mHeader.setHeaderText(R.string.park_payment_result_activity_payment_succeed);
        nameText = (TextView) findViewById(R.id.name);
        priceText = (TextView) findViewById(R.id.price);
        rightsText = (TextView) findViewById(R.id.rights);
        payStatus = (TextView) findViewById(R.id.pay_status);
        parkMessageLeft = (TextView) findViewById(R.id.park_message_left);
        parkMessage = (TextView) findViewById(R.id.park_message);
        ticketsText = (TextView) findViewById(R.id.tickets);
        scorText = (TextView) findViewById(R.id.score);
        scoreConsumeText = (TextView) findViewById(R.id.score_consume);
        actualPriceText = (TextView) findViewById(R.id.actual_price);
        timeText = (TextView) findViewById(R.id.time);
        messageText = (TextView) findViewById(R.id.message);
        freeParkRights = (TextView) findViewById(R.id.free_park_rights);
        usedRights = (TextView) findViewById(R.id.used_rights);
        paymentDetailsText = (TextView) findViewById(R.id.payment_details);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });
        getData();
        setOnClickListener();
    }

    private void setOnClickListener() {
        mHeader.setLeftClickListener(this);
        paymentDetailsText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            // CLOST_ALL tells ParkPaymentProcessingActivity, and any caller that handles it the
            // same way, to close too.
            setResult(ParkingLotListActivity.CLOST_ALL);
            finish();
        } else if (v.getId() == R.id.payment_details) {
            Intent intent = new Intent(ParkPaymentResultActivity.this, ParkPaymentDetailsActivity.class);
            intent.putExtra("oid", oid);
            intent.putExtra("parkNumber", parkNumber);
            // onActivityResult checks only the result code from the details screen; request code
            // 200 is not used.
            startActivityForResult(intent, 200);
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<>();
        // Both keys are optional here: "cph" is sent only for a non-null, non-empty plate, and
        // "oid" only for a non-empty order id.
        if (!"".equals(parkNumber) && !TextUtils.isEmpty(parkNumber)) {
            map.put("cph", parkNumber);
        }
        if (!TextUtils.isEmpty(oid)) {
            map.put("oid", oid);
        }
        WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_PAY_RESULT, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The loading view is hidden on every reply before parsing; only a failed check
                // writes a message back into it.
                mLoadingView.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    // A flag of 1 means the reply can be used; any other value goes to the message
                    // branch.
                    int mFlag = CheckCallback.checkHttpResult(ParkPaymentResultActivity.this, object);
                    if (mFlag == 1) {
                        object = object.optJSONObject("d");
                        nameText.setText(mStringUtil.getString(R.string.park_payment_result_activity_recipient) + object.optString("pn"));
                        priceText.setText(mStringUtil.getString(R.string.park_payment_result_activity_total_price) + object.optString("tfee") + mStringUtil.getString(R.string.park_payment_result_activity_currency_unit));
                        // For mid "195" the ticket line shows the deposit deduction czdk; any
                        // other mid shows the coupon deduction instead.
                        if (Common.getMid(ParkPaymentResultActivity.this).equals("195")) {
                            // czdk is shown only when it is non-empty and not numerically 0, so
                            // "0.00" hides the line. A non-numeric value gives NaN from optDouble,
                            // which is not equal to 0, so the raw text is shown.
                            if (!TextUtils.isEmpty(object.optString("czdk")) && object.optDouble("czdk") != 0) {
                                ticketsText.setText(mStringUtil.getString(R.string.park_payment_details_activity_park_deposit_deductions) + object.optString("czdk") + mStringUtil.getString(R.string.park_payment_details_activity_currency_unit));
                            } else {
                                ticketsText.setVisibility(View.GONE);
                            }
                        } else {
                            // Coupon line: a positive cfee is shown as money; otherwise a
                            // non-empty ctime is shown with the time unit. For example, cfee "0"
                            // and ctime "30" give 30 plus the time unit, and with neither value
                            // the line is hidden.
                            if (!TextUtils.isEmpty(object.optString("cfee")) || !TextUtils.isEmpty(object.optString("ctime"))) {
                                // optDouble returns NaN for a missing or non-numeric cfee, and NaN
                                // > 0 is false, so such a reply falls through to the ctime check.
                                double cfee = object.optDouble("cfee");
                                if (cfee > 0) {
                                    ticketsText.setText(mStringUtil.getString(R.string.park_payment_result_activity_park_counpon_deductions) + object.optString("cfee") + mStringUtil.getString(R.string.park_payment_result_activity_currency_unit));
                                } else {
                                    if (!TextUtils.isEmpty(object.optString("ctime"))) {
                                        ticketsText.setText(mStringUtil.getString(R.string.park_payment_result_activity_park_counpon_deductions) + object.optString("ctime") + mStringUtil.getString(R.string.park_payment_result_activity_time_unit));
                                    } else {
                                        ticketsText.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ticketsText.setVisibility(View.GONE);
                            }
                        }

                        // The same hide rule applies to the following lines: an absent field gives
                        // "" from optString and is hidden, "0" or "0.0" is hidden by the numeric
                        // test, and any other text is shown as received.
                        if (TextUtils.isEmpty(object.optString("bfee")) || object.optDouble("bfee") == 0) {
                            scorText.setVisibility(View.GONE);
                        } else {
                            scorText.setText(mStringUtil.getString(R.string.park_payment_result_activity_score_deductions) + object.optString("bfee") + mStringUtil.getString(R.string.park_payment_result_activity_currency_unit));
                        }
                        // The actual paid amount fee is always shown, even when it is empty.
                        actualPriceText.setText(mStringUtil.getString(R.string.park_payment_result_activity_actual_pay) + object.optString("fee") + mStringUtil.getString(R.string.park_payment_result_activity_currency_unit));

                        // ato fills the free-parking rights line.
                        if (TextUtils.isEmpty(object.optString("ato")) || object.optDouble("ato") == 0) {
                            freeParkRights.setVisibility(View.GONE);
                        } else {
                            freeParkRights.setText(mStringUtil.getString(R.string.park_payment_result_activity_free_3_hour) + object.optString("ato") + mStringUtil.getString(R.string.park_payment_result_activity_currency_unit));
                        }

                        // dkbonus is shown with the score unit rather than the currency unit.
                        if (TextUtils.isEmpty(object.optString("dkbonus")) || object.optDouble("dkbonus") == 0) {
                            scoreConsumeText.setVisibility(View.GONE);
                        } else {
                            scoreConsumeText.setText(mStringUtil.getString(R.string.park_payment_details_activity_score_consume) + object.optString("dkbonus") + mStringUtil.getString(R.string.park_payment_details_activity_score_unit));
                        }

                        // mto fills the used VIP rights line.
                        if (TextUtils.isEmpty(object.optString("mto")) || object.optDouble("mto") == 0) {
                            usedRights.setVisibility(View.GONE);
                        } else {
                            usedRights.setText(mStringUtil.getString(R.string.park_payment_result_activity_user_use_vip_rights) + object.optString("mto") + mStringUtil.getString(R.string.park_payment_result_activity_currency_unit));
                        }
                        if (!TextUtils.isEmpty(object.optString("payt"))) {
                            // Common.formatDateTime reformats payt with the pattern yyyy-MM-dd
                            // HH:mm:ss; an empty payt hides the time line.
                            timeText.setText(mStringUtil.getString(R.string.park_payment_result_activity_pay_time) + Common.formatDateTime(object.optString("payt"), "yyyy-MM-dd HH:mm:ss"));
                        } else {
                            timeText.setVisibility(View.GONE);
                        }
                        // The rights line is hidden when copm itself is empty or 0, a test made
                        // before cfee is subtracted.
                        if (TextUtils.isEmpty(object.optString("copm")) || object.optDouble("copm") == 0) {
                            rightsText.setVisibility(View.GONE);
                        } else {
                            // The rights discount is copm minus cfee, rounded to cents. For
                            // example, copm 10.5 and cfee 3 give 7.5.
                            String rights = Common.decimalPlace("" + (object.optDouble("copm", 0) - object.optDouble("cfee", 0)));
                            rightsText.setText(mStringUtil.getString(R.string.park_payment_result_activity_right_discount) + rights + mStringUtil.getString(R.string.park_payment_result_activity_currency_unit));
                        }
                        // optInt gives 0 for a missing fail, so only an explicit 1 produces the
                        // failed state. The failure text uses the reason rn, and the success text
                        // uses msg.
                        if (object.optInt("fail") == 1) {
                            messageText.setText(mStringUtil.getString(R.string.park_payment_result_activity_failed_reason) + object.optString("rn") + mStringUtil.getString(R.string.park_payment_result_activity_consult_desk));
                            parkMessageLeft.setBackgroundResource(R.drawable.red_radius_20);
                            payStatus.setText(getResources().getString(R.string.park_payment_result_activity_payment_status) + getResources().getString(R.string.park_payment_result_activity_payment_failed));
                            mHeader.setHeaderText(R.string.park_payment_result_activity_payment_failed);
                            parkMessage.setText(R.string.park_payment_result_activity_payment_failed);
                        } else {
                            messageText.setText(mStringUtil.getString(R.string.park_payment_result_activity_tip) + object.optString("msg"));
                            parkMessageLeft.setBackgroundResource(R.drawable.green_radius_20);
                            payStatus.setText(getResources().getString(R.string.park_payment_result_activity_payment_status) + getResources().getString(R.string.park_payment_result_activity_payment_succeed));
                            mHeader.setHeaderText(R.string.park_payment_result_activity_payment_succeed);
                            parkMessage.setText(R.string.park_payment_result_activity_payment_succeed);
                        }
                    } else {
                        // A failed check puts the message that CheckCallback.getMessage extracts
                        // into the loading view.
                        mLoadingView.setMessage(CheckCallback.getMessage(ParkPaymentResultActivity.this, object));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // On a network error the loading state is turned off, and the retry click
                        // set in getView reruns getData.
                        mLoadingView.setShowLoading(false);
                    }
                }
        );

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.println("resultCode:" + resultCode);
        // A CLOST_ALL result from the details screen is passed up and this screen closes.
        if (resultCode == ParkingLotListActivity.CLOST_ALL) {
            setResult(ParkingLotListActivity.CLOST_ALL);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also reports CLOST_ALL before finishing, matching the header back
            // button; other keys go straight to the default handling.
            setResult(ParkingLotListActivity.CLOST_ALL);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
