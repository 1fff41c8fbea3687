/*
 * Collects the order for one group-buy deal and hands it to payment. onCreate reads the deal from
 * the intent extras, shows quantity 1 with its total, fills in the user's phone and asks the
 * server for the payment types that fill the pay-way list. Submit needs a phone and a chosen
 * payment type. It posts the order once, keeps the returned oid, and then pay() passes oid, price,
 * quantity, phone and gid to GrouponPay. A successful payment opens the success page for that oid,
 * and that page's result is passed back to this screen's caller before this screen closes.
 */
package com.garravio.brinotra.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.pay.GrouponPay;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buying a group-buy: the quantity (up to the "storeCount" stock), the phone, the choice of
 * payment; submitting makes the order, which is then paid. A paid order opens the success page.
 */
public class GrouponBuyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set as soon as an order is made. The result carries the quantity as "store", the
     * gid, and "isStore" set to true.
     */
    public static int STORE_NUMBER = 9092;

    /**
     * quantity stays within 1..storeCount, with no upper limit when storeCount is 0. oid is 0
     * until the server has made an order, and a non-zero oid makes submit pay instead of ordering
     * again.
     */
    private int gid, sid, storeCount, quantity = 1, oid = 0;
    private double price;
    /**
     * Stays -1 until the pay-way list's listener reports a choice, and submit refuses to go on
     * while it is -1.
     */
    private int paymentType = -1;
    private TextView quantityText, totalText;
    private EditText phoneInput;
    private PayWayListView payWayListView;
    private GrouponPay grouponPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_buy);
        Intent intent = getIntent();
        gid = intent.getIntExtra("gid", 0);
        sid = intent.getIntExtra("sid", 0);
        storeCount = intent.getIntExtra("storeCount", 0);
        // A missing or non-numeric "price" extra makes parseDouble throw NullPointerException or
        // NumberFormatException, both RuntimeExceptions, so the price and every total become 0.
        try {
            price = Double.parseDouble(intent.getStringExtra("price"));
        } catch (RuntimeException e) {
            price = 0;
        }
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.groupon_buy_header_text);
        header.setLeftClickListener(this);
        ((TextView) findViewById(R.id.groupon_buy_name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.groupon_buy_price)).setText("\uffe5" + intent.getStringExtra("price"));
        quantityText = (TextView) findViewById(R.id.groupon_buy_quantity);
        totalText = (TextView) findViewById(R.id.groupon_buy_total);
        phoneInput = (EditText) findViewById(R.id.groupon_buy_phone);
        phoneInput.setText(UserData.getUserPhone(this));
        payWayListView = (PayWayListView) findViewById(R.id.groupon_buy_pay_way_list_view);
        findViewById(R.id.groupon_buy_minus).setOnClickListener(this);
        findViewById(R.id.groupon_buy_plus).setOnClickListener(this);
        findViewById(R.id.groupon_buy_submit).setOnClickListener(this);
        // Must run after quantityText and totalText are found, since setQuantity writes to both.
        setQuantity(1);
        // Failed payments are ignored here, so the user stays on this screen and can tap submit
        // again to pay the same oid.
        grouponPay = new GrouponPay(this, new PaymentV2.IPaymentResultListener() {
            @Override
            public void paymentResult(int payType, boolean isPaySuccess, String orderId) {
                if (isPaySuccess) {
                    Intent success = new Intent(GrouponBuyActivity.this, GrouponPaySuccessActivity.class);
                    // oid is read when the payment ends, so it is the order that submit stored.
                    success.putExtra("oid", oid);
                    startActivityForResult(success, GrouponPaySuccessActivity.GROUPON_PAY_SUCCESS);
                }
            }
        });
        // Until this request succeeds, the list is empty and paymentType stays -1.
        getPayList();
    }

    private void setQuantity(int q) {
        // Out-of-range values are dropped, leaving quantity and its text unchanged. Minus at 1
        // asks for 0 and does nothing. With storeCount 5, plus at 5 asks for 6 and does nothing.
        if (q < 1 || (storeCount > 0 && q > storeCount)) {
            return;
        }
        quantity = q;
        quantityText.setText("" + quantity);
        // Rounds to cents. For price 19.9 and quantity 3, the product is 59.6999..., times 100 is
        // 5969.999..., Math.round gives 5970, and dividing by 100.0 shows 59.7.
        totalText.setText("\uffe5" + Math.round(price * quantity * 100) / 100.0);
    }

    private void getPayList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pt", "3");
        WebAPI.getInstance(this).requestPost(Constant.GET_PAYTYPE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray payJsonArray = jsonObject.optJSONArray("d");
                    // The list is built only when checkHttpResult returns 1 and the reply has a
                    // "d" array. Otherwise nothing can be picked.
                    if (CheckCallback.checkHttpResult(GrouponBuyActivity.this, jsonObject) == 1 && payJsonArray != null) {
                        payWayListView.initView(payJsonArray, new PayWayListView.PaymentTypeListener() {
                            @Override
                            public void onPaymentTypeListener(int type) {
                                paymentType = type;
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are dropped silently, so the pay-way list stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Makes the order once; a later tap pays the same order again.
     */
    private void submit() {
        final String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.groupon_buy_phone_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (paymentType == -1) {
            Toast.makeText(this, R.string.groupon_buy_choose_pay_way, Toast.LENGTH_SHORT).show();
            return;
        }
        // The order keeps the quantity and phone sent when it was made. pay() sends the current
        // values again along with the same oid.
        if (oid != 0) {
            pay(phone);
            return;
        }
        // The dialog is closed first in both the reply and the error listener, so it goes away
        // whatever the reply holds.
        final LoadingDialog dialog = new LoadingDialog();
        dialog.progressDialogShow(this, getResources().getString(R.string.groupon_buy_submitting));
        Map<String, String> map = new HashMap<String, String>();
        map.put("gid", "" + gid);
        map.put("sid", "" + sid);
        map.put("q", "" + quantity);
        map.put("mb", phone);
        WebAPI.getInstance(this).requestPost(Constant.GROUPON_ORDER_SUBMIT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                dialog.progressDialogClose();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (CheckCallback.checkHttpResult(GrouponBuyActivity.this, jsonObject) == 1) {
                        // optInt gives 0 when "oid" is missing, so the next tap would make a new
                        // order.
                        oid = jsonObject.optInt("oid");
                        Intent data = new Intent();
                        data.putExtra("store", quantity);
                        data.putExtra("gid", gid);
                        data.putExtra("isStore", true);
                        // Set before payment, so the caller gets this result even if payment fails
                        // or the user backs out. A paid order replaces it in onActivityResult.
                        setResult(STORE_NUMBER, data);
                        pay(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.progressDialogClose();
            }
        });
    }

    private void pay(String phone) {
        // Sends the unit price as its double text, for example "19.9", not the rounded total.
        // Quantity goes separately.
        grouponPay.payment(oid, "" + price, "" + quantity, phone, "" + gid, paymentType);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen with whatever result is already set.
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.groupon_buy_minus) {
            setQuantity(quantity - 1);
        } else if (v.getId() == R.id.groupon_buy_plus) {
            setQuantity(quantity + 1);
        } else if (v.getId() == R.id.groupon_buy_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success page answers with GROUPON_PAY_SUCCESS, which is passed on with its data
        // before this screen closes. Any other result that has data goes to
        // grouponPay.unionPayResult.
        if (resultCode == GrouponPaySuccessActivity.GROUPON_PAY_SUCCESS) {
            setResult(GrouponPaySuccessActivity.GROUPON_PAY_SUCCESS, data);
            finish();
        } else if (data != null) {
            grouponPay.unionPayResult(data);
        }
    }
}
