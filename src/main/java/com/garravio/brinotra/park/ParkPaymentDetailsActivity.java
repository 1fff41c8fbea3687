/*
 * Shows the outcome of one parking-fee payment order and lets the user refresh a pending result or
 * request an invoice. onCreate reads the plate number and order id from the launching Intent, then
 * getView binds every view and calls getData, which posts them to the pay-result endpoint and
 * fills the rows from the reply's "d" object. getData also leaves the button's mode in its tag
 * ("0" refresh, "1" invoice, "-1" failed) and the invoice id in plid. onClick reads both to call
 * getData again, open MyParkInvoiceActivity with plid, or call getInvoice, which sets plid in
 * turn.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.park.MyParkInvoiceActivity;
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
 * 停车支付详情
 */
public class ParkPaymentDetailsActivity extends BaseActivity implements OnClickListener {

    private Header mHeader;
    private TextView messageText;
    private TextView parkNameText;
    private TextView parkNumberText;
    private TextView rightDeductionText;
    private TextView scoreConsumeText;
    private TextView titlePaymentStatusText;
    private TextView enteredTimeText;
    private TextView paymentTimeText;
    private TextView parkTimeText;
    private TextView totalPriceText;
    private TextView paymentStatusText;
    private TextView ticketsText;
    private TextView scoreText;
    private TextView actualPriceText;
    private TextView btnStatusText;
    private ImageView paymentStatusImg;

    /**
     * Progress dialog used only by refresh loads; the first load uses mLoadingView instead.
     */
    private LoadingDialog refreshDialog;

    /**
     * Filled from the Intent extras "parkNumber" and "oid", so either may be null when the extra
     * is absent; getData sends each one only when it is non-empty.
     */
    private String parkNumber = "";
    private String oid = "";
    /**
     * Invoice id from the server, 0 until a paid reply or an invoice request gives one. A positive
     * value means an invoice exists, so the button opens it instead of requesting another.
     */
    private int plid = 0;
    /**
     * Cancelable dialog shown only while getInvoice waits for its reply.
     */
    private LoadingDialog dialog;
    private StringUtil mStringUtil;

    /**
     * In-layout loader for the first load; its load-fail click retries with getData(false).
     */
    public LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_payment_details_activity);
        mStringUtil = StringUtil.getInstance(this);
        parkNumber = getIntent().getStringExtra("parkNumber");
        oid = getIntent().getStringExtra("oid");
        upload();
        getView();
    }

    private void getView() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.park_payment_details_activity_payment_detail);
        messageText = (TextView) findViewById(R.id.message);
        parkNameText = (TextView) findViewById(R.id.park_name);
        parkNumberText = (TextView) findViewById(R.id.park_number);
        rightDeductionText = (TextView) findViewById(R.id.right_deduction);
        scoreConsumeText = (TextView) findViewById(R.id.score_consume);
        titlePaymentStatusText = (TextView) findViewById(R.id.title_payment_status);
        enteredTimeText = (TextView) findViewById(R.id.entered_time);
        paymentTimeText = (TextView) findViewById(R.id.payment_time);
        parkTimeText = (TextView) findViewById(R.id.park_time);
        totalPriceText = (TextView) findViewById(R.id.total_price);
        paymentStatusText = (TextView) findViewById(R.id.payment_status);
        ticketsText = (TextView) findViewById(R.id.tickets);
        scoreText = (TextView) findViewById(R.id.score);
        actualPriceText = (TextView) findViewById(R.id.actual_price);
        btnStatusText = (TextView) findViewById(R.id.btn_status);
        paymentStatusImg = (ImageView) findViewById(R.id.title_payment_status_img);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        mLoadingView.setOnLoadFailClickListener(new OnClickListener() {
            @Override
            public void onClick(View pV) {
                getData(false);
            }
        });

        // First load, so progress shows in mLoadingView rather than a dialog; the views above must
        // already be bound because the reply writes to them.
        getData(false);
        setOnClickListener();
    }

    private void setOnClickListener() {
        mHeader.setLeftClickListener(this);
        btnStatusText.setOnClickListener(this);
    }

    /**
     * Routes taps by view id: new_back is the header's left button, btn_status is the action
     * button whose meaning comes from the tag getData set.
     */
    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.new_back) {
            finish();
        } else if (arg0.getId() == R.id.btn_status) {
            // Tag "1" marks a successful payment and "0" a pending one; a failed payment gets
            // "-1", which matches neither branch, so a tap does nothing.
            if (arg0.getTag().toString().equals("1")) {
                if (plid > 0) {
                    Intent m = new Intent(ParkPaymentDetailsActivity.this, MyParkInvoiceActivity.class);
                    m.putExtra("plid", plid);
                    startActivity(m);
                } else {
                    getInvoice();
                }

            } else if (arg0.getTag().toString().equals("0")) {
                getData(true);
            }
        }
    }

    /**
     * isRefresh picks the progress UI: true shows a cancelable dialog whose cancel only closes the
     * dialog while the request goes on, false shows mLoadingView. Both reply listeners close
     * whichever one was opened.
     */
    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            refreshDialog = new LoadingDialog();
            refreshDialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.park_payment_details_activity_refreshing),
                    new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            refreshDialog.progressDialogClose();
                        }
                    });
        } else {
            mLoadingView.setShowLoading(true);
        }

        Map<String, String> map = new HashMap<String, String>();
        // Only non-empty identifiers are sent; with both empty the posted map is empty.
        if (!TextUtils.isEmpty(parkNumber)) {
            map.put("cph", parkNumber);
        }
        if (!TextUtils.isEmpty(oid)) {
            map.put("oid", oid);
        }
        WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_PAY_RESULT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if (isRefresh) {
                    refreshDialog.progressDialogClose();
                } else {
                    // Any reply, success or not, ends the progress UI before the body is parsed.
                    mLoadingView.setVisibility(View.GONE);
                }
                try {
                    JSONObject j = new JSONObject(arg0);
                    if (CheckCallback.checkHttpResult(ParkPaymentDetailsActivity.this, j) == 1) {
                        // From here every field is read from the "d" object, not from the outer
                        // reply.
                        j = j.optJSONObject("d");
                        parkNameText.setText(j.optString("pn"));
                        // The identifier row prefers the plate "cph" and falls back to the ticket
                        // "tn"; when Common.getMid is "112" and "tn" is present, the block below
                        // overwrites it with the parking-number label.
                        if (!TextUtils.isEmpty(j.optString("cph")))
                            parkNumberText.setText(mStringUtil.getString(R.string.park_payment_details_activity_plate_num) + j.optString("cph"));
                        else if (!TextUtils.isEmpty(j.optString("tn"))) {
                            parkNumberText.setText(mStringUtil.getString(R.string.park_payment_details_activity_receipt_num) + j.optString("tn"));
                        }

                        if (Common.getMid(ParkPaymentDetailsActivity.this).equals("112")) {
                            if (!TextUtils.isEmpty(j.optString("tn"))) {
                                parkNumberText.setText(mStringUtil.getString(R.string.park_payment_details_activity_parking_num) + j.optString("tn"));
                            }
                        }

                        // Optional rows follow one pattern: a present value is labelled and shown,
                        // a missing one hides the row. Times go through Common.formatDateTime with
                        // the pattern "yyyy-MM-dd HH:mm".
                        if (!TextUtils.isEmpty(j.optString("it")))
                            enteredTimeText.setText(mStringUtil.getString(R.string.park_payment_details_activity_start_time)
                                    + Common.formatDateTime(j.optString("it"), "yyyy-MM-dd HH:mm"));
                        else
                            enteredTimeText.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(j.optString("payt")))
                            paymentTimeText.setText(mStringUtil.getString(R.string.park_payment_details_activity_pay_time)
                                    + Common.formatDateTime(j.optString("payt"), "yyyy-MM-dd HH:mm"));
                        else
                            paymentTimeText.setVisibility(View.GONE);
                        // "pt" is tested as a string but read as an int for Common.minuteToHour.
                        if (!TextUtils.isEmpty(j.optString("pt")))
                            parkTimeText.setText(mStringUtil.getString(R.string.park_payment_details_activity_parking_time)
                                    + Common.minuteToHour(j.optInt("pt"), ParkPaymentDetailsActivity.this));
                        else
                            parkTimeText.setVisibility(View.GONE);
                        // Money rows hide when the value is missing or numerically zero, so "0.00"
                        // passes the empty check but optDouble gives 0 and the row hides. Shown
                        // amounts are the raw string, so "12.50" stays "12.50".
                        if (!TextUtils.isEmpty(j.optString("tfee")) && j.optDouble("tfee") != 0)
                            totalPriceText.setText(mStringUtil.getString(R.string.park_payment_details_activity_total_price)
                                    + j.optString("tfee") + mStringUtil.getString(R.string.park_payment_details_activity_currency_unit));
                        else
                            totalPriceText.setVisibility(View.GONE);
                        // Three states: ispay 1 is pending and the button refreshes; otherwise
                        // fail 1 is a failure; anything else is success.
                        if (j.optInt("ispay") == 1) {
                            btnStatusText.setTag("0");
                            btnStatusText.setText(R.string.park_payment_details_activity_refresh_payment_result);
                            paymentStatusText.setText(R.string.park_payment_details_activity_payment_status_paying);
                            messageText.setText(mStringUtil.getString(R.string.park_payment_details_activity_tip) + j.optString("msg"));
                        } else {
                            if (j.optInt("fail") == 1) {
                                // On failure the button is hidden and tagged "-1"; the message
                                // joins the reason "rn" with the desk text.
                                btnStatusText.setVisibility(View.GONE);
                                btnStatusText.setTag("-1");
                                messageText
                                        .setText(mStringUtil.getString(R.string.park_payment_details_activity_fail_reason)
                                                + j.optString("rn")
                                                + mStringUtil.getString(R.string.park_payment_details_activity_consult_desk));
                                paymentStatusText.setText(R.string.park_payment_details_activity_payment_status_failed);
                                titlePaymentStatusText.setText(R.string.park_payment_details_activity_payment_failed);
                                paymentStatusImg.setImageResource(R.drawable.ic_park_payment_fail);
                            } else {
                                paymentStatusImg.setImageResource(R.drawable.ic_park_payment_ok);
                                // Tag "1" is set even when the button ends up hidden below.
                                btnStatusText.setTag("1");
                                messageText.setText(mStringUtil.getString(R.string.park_payment_details_activity_tip) + j.optString("msg"));
                                paymentStatusText.setText(mStringUtil.getString(R.string.park_payment_details_activity_payment_status_succeed));
                                titlePaymentStatusText.setText(R.string.park_payment_details_activity_payment_succeed);
                                // A missing "plid" gives 0, which selects the apply-invoice label
                                // and makes onClick call getInvoice.
                                plid = j.optInt("plid");
                                // The invoice button shows only when ParkData.getParkingIv returns
                                // "1".
                                if (ParkData.getParkingIv(ParkPaymentDetailsActivity.this).equals("1")) {
                                    btnStatusText.setVisibility(View.VISIBLE);
                                } else {
                                    btnStatusText.setVisibility(View.GONE);
                                }
                                if (plid > 0) {
                                    btnStatusText.setText(R.string.park_payment_details_activity_applied_invoice);
                                    btnStatusText.setBackgroundResource(R.drawable.gray_radius_2);
                                } else {
                                    btnStatusText.setText(R.string.park_payment_details_activity_apply_invoice);
                                }
                            }
                        }

                        // Which deduction fills ticketsText depends on Common.getMid: "195" shows
                        // "czdk" with the deposit label, any other value shows "cfee" with the
                        // coupon label.
                        if (Common.getMid(ParkPaymentDetailsActivity.this).equals("195")) {
                            if (!TextUtils.isEmpty(j.optString("czdk")) && j.optDouble("czdk") != 0)
                                ticketsText.setText(mStringUtil.getString(R.string.park_payment_details_activity_park_deposit_deductions)
                                        + j.optString("czdk")
                                        + mStringUtil.getString(R.string.park_payment_details_activity_currency_unit));
                            else
                                ticketsText.setVisibility(View.GONE);
                        } else {
                            if (!TextUtils.isEmpty(j.optString("cfee")) && j.optDouble("cfee") != 0)
                                ticketsText.setText(mStringUtil.getString(R.string.park_payment_details_activity_park_counpon_deductions)
                                        + j.optString("cfee")
                                        + mStringUtil.getString(R.string.park_payment_details_activity_currency_unit));
                            else
                                ticketsText.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(j.optString("bfee")) && j.optDouble("bfee") != 0)
                            scoreText.setText(mStringUtil.getString(R.string.park_payment_details_activity_score_deductions)
                                    + j.optString("bfee") + mStringUtil.getString(R.string.park_payment_details_activity_currency_unit));
                        else
                            scoreText.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(j.optString("fee")) && j.optDouble("fee") != 0)
                            actualPriceText.setText(mStringUtil.getString(R.string.park_payment_details_activity_actual_pay)
                                    + j.optString("fee") + mStringUtil.getString(R.string.park_payment_details_activity_currency_unit));
                        else
                            actualPriceText.setVisibility(View.GONE);
                        // Points used are shown with the score unit, not the currency unit.
                        if (!TextUtils.isEmpty(j.optString("dkbonus")) && j.optDouble("dkbonus") != 0)
                            scoreConsumeText.setText(mStringUtil.getString(R.string.park_payment_details_activity_score_consume)
                                    + j.optString("dkbonus") + mStringUtil.getString(R.string.park_payment_details_activity_score_unit));
                        else
                            scoreConsumeText.setVisibility(View.GONE);

                        // A missing value counts as 0. For example, tfee "12.5" and cfee "3" give
                        // 12.5 - 3 = 9.5, and the row shows 9.5 plus the currency unit; the
                        // difference is rounded to cents, so 8.8 - 3 shows 5.8.
                        double tfee = j.optDouble("tfee", 0);
                        double cfee = j.optDouble("cfee", 0);
                        double rightDeductions = Math.round((tfee - cfee) * 100) / 100.0;

                        // Shown only when positive and Common.getMid is not "195". Example: tfee 3
                        // and cfee 3 give 0, so the row hides; cfee 2 with no tfee gives -2,
                        // hidden too. The double is concatenated as is, so 12 - 3 prints "9.0".
                        if (rightDeductions > 0 && !Common.getMid(ParkPaymentDetailsActivity.this).equals("195")) {
                            rightDeductionText.setText(mStringUtil.getString(R.string.park_payment_details_activity_right_deduction)
                                    + rightDeductions + mStringUtil.getString(R.string.park_payment_details_activity_currency_unit));
                        } else {
                            rightDeductionText.setVisibility(View.GONE);
                        }

                    } else {
                        // On a non-success reply only the first load passes the server message to
                        // mLoadingView; a refresh drops it.
                        if (!isRefresh) {
                            mLoadingView.setMessage(CheckCallback.getMessage(ParkPaymentDetailsActivity.this, j));
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the progress UI was already closed above.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network error a refresh just closes its dialog; a first load switches
                // mLoadingView out of loading mode, and getView attached a retry to its load-fail
                // click.
                if (isRefresh) {
                    refreshDialog.progressDialogClose();
                } else {
                    mLoadingView.setShowLoading(false);
                }
            }
        });
    }

    /**
     * 申请发票
     */
    private void getInvoice() {
        // Requests an invoice for oid behind a cancelable dialog. Cancelling cancels all WebAPI
        // requests under Constant.PARK_PAYMENT_DETAILS and dismisses the dialog.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(ParkPaymentDetailsActivity.this, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WebAPI.getInstance(ParkPaymentDetailsActivity.this).cancelAllByTag(Constant.PARK_PAYMENT_DETAILS);
                dialog.progressDialogDismiss();
            }
        });

        Map<String, String> map = new HashMap<String, String>();
        map.put("oid", "" + oid);
        // Records a ParkOrderBill user action with this activity's class name before the request
        // goes out.
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkOrderBill, this.getLocalClassName());
        WebAPI.getInstance(ParkPaymentDetailsActivity.this).requestPost(Constant.PARK_GET_INVOCICE, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        dialog.progressDialogDismiss();
                        Common.println(arg0);
                        try {
                            JSONObject j = new JSONObject(arg0);
                            if (CheckCallback.checkHttpResult(ParkPaymentDetailsActivity.this, j) == 1) {
                                // A positive plid opens the invoice screen and marks the button as
                                // applied, so the next tap on tag "1" opens the invoice directly;
                                // a plid of 0 or less leaves the screen unchanged.
                                plid = j.optInt("plid");
                                if (plid > 0) {
                                    Intent m = new Intent(ParkPaymentDetailsActivity.this, MyParkInvoiceActivity.class);
                                    m.putExtra("plid", plid);
                                    startActivity(m);
                                    btnStatusText.setText(R.string.park_payment_details_activity_applied_invoice);
                                    btnStatusText.setBackgroundResource(R.drawable.gray_radius_2);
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
}
