/*
 * Shows one product and buys it. onCreate sends two requests through post, one for details and one
 * for payment types, and each answer is routed by its URL. Buying first posts the lock URL with
 * the phone; that answer stores the order id and number and calls pay, which hands them to SalePay
 * with the phone and the chosen payment type. The stored oid makes a later tap pay the same order
 * rather than lock another. The screen closes only when SalePay reports success.
 */
package com.garravio.brinotra.sale;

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
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.pay.SalePay;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product (the "pid" extra): its name, price, stock and text; buying locks one and pays the order
 * with the chosen payment.
 */
public class SaleDetailsActivityV3 extends BaseActivity implements View.OnClickListener {
    /**
     * paymentType stays -1 until a payment way is chosen, and while it does, buying is blocked.
     */
    private int pid, paymentType = -1;
    /**
     * Set by the lock answer; a non-null oid means an order already exists on this screen.
     */
    private String oid, orderNo;
    private LoadingView mLoadingView;
    private EditText phoneInput;
    private PayWayListView payWayListView;
    private SalePay salePay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_details_v3);
        pid = getIntent().getIntExtra("pid", 0);
        detailId = "" + pid;
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.sale_details_header_text);
        header.setLeftClickListener(this);
        phoneInput = (EditText) findViewById(R.id.phone_input);
        // Filled with the stored phone, which the user may change before buying.
        phoneInput.setText(UserData.getUserPhone(this));
        payWayListView = (PayWayListView) findViewById(R.id.pay_way_list_view);
        findViewById(R.id.buy).setOnClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        // The activity itself is the retry listener; onClick treats any id other than back and buy
        // as a retry of the details.
        mLoadingView.setOnLoadFailClickListener(this);
        salePay = new SalePay(this, new PaymentV2.IPaymentResultListener() {
            @Override
            public void paymentResult(int payType, boolean isPaySuccess, String orderId) {
                if (isPaySuccess) {
                    Toast.makeText(SaleDetailsActivityV3.this, R.string.sale_details_paid, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        // Both requests run together and may answer in either order.
        post(Constant.GET_SALE_DETAILS, null);
        post(Constant.GET_PAYTYPE, null);
    }

    /**
     * Posts the product id (and the phone) to url and shows what it answers.
     */
    private void post(final String url, String phone) {
        // Only the details request drives the loading view; the other requests run without it.
        if (url.equals(Constant.GET_SALE_DETAILS)) {
            mLoadingView.setShowLoading(true);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", "" + pid);
        map.put("pt", "4");
        // A phone is given only for the lock request, which also adds "q" 1 and the number as
        // "mb".
        if (phone != null) {
            map.put("q", "1");
            map.put("mb", phone);
        }
        WebAPI.getInstance(this).requestPost(url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a failed details load puts a message in the loading view; for the other
                    // URLs nothing more happens here.
                    if (CheckCallback.checkHttpResult(SaleDetailsActivityV3.this, jsonObject) != 1) {
                        if (url.equals(Constant.GET_SALE_DETAILS)) {
                            mLoadingView.setMessage(CheckCallback.getMessage(SaleDetailsActivityV3.this, jsonObject));
                        }
                    } else if (url.equals(Constant.GET_SALE_DETAILS)) {
                        setDetails(jsonObject.optJSONObject("d"));
                    } else if (url.equals(Constant.GET_PAYTYPE)) {
                        setPayTypes(jsonObject.optJSONArray("d"));
                    } else {
                        oid = jsonObject.optString("oid");
                        orderNo = jsonObject.optString("n");
                        pay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure on any of the three URLs only turns off the spinner.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    private void setDetails(JSONObject d) {
        mLoadingView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.name)).setText(d.optString("n"));
        ((TextView) findViewById(R.id.price)).setText("\uffe5" + d.optString("p"));
        ((TextView) findViewById(R.id.stock)).setText(getResources().getString(R.string.sale_details_stock) + d.optInt("rc"));
        ((TextView) findViewById(R.id.info)).setText(d.optString("c"));
        // Buying is disabled when the remaining count "rc" is 0 or missing.
        findViewById(R.id.buy).setEnabled(d.optInt("rc") > 0);
    }

    private void setPayTypes(JSONArray array) {
        if (array != null) {
            // A null array leaves the payment list empty, so paymentType stays -1 and a tap on buy
            // shows the choose-payment message.
            payWayListView.initView(array, new PayWayListView.PaymentTypeListener() {
                @Override
                public void onPaymentTypeListener(int type) {
                    paymentType = type;
                }
            }, null);
        }
    }

    private void pay() {
        // Reads the current phone text and payment type, which may differ from the ones sent with
        // the lock.
        salePay.payment(oid, orderNo, phoneInput.getText().toString(), paymentType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.buy) {
            // Stops here when UserUtil.isLogin reports no login.
            if (!UserUtil.isLogin(this)) {
                return;
            }
            // Checks run in order: phone, then payment way, then either paying the stored order or
            // locking a new one.
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                Toast.makeText(this, R.string.groupon_buy_phone_not_null, Toast.LENGTH_SHORT).show();
            } else if (paymentType == -1) {
                Toast.makeText(this, R.string.groupon_buy_choose_pay_way, Toast.LENGTH_SHORT).show();
            } else if (oid != null) {
                pay();
            } else {
                post(Constant.GET_SALE_DETAILS_LOCK, phoneInput.getText().toString());
            }
        } else {
            post(Constant.GET_SALE_DETAILS, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to SalePay's UnionPay handling, whatever the request code.
        salePay.unionPayResult(data);
    }
}
