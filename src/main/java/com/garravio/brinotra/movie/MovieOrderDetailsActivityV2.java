/*
 * Loads one movie order and lets the user pay for it or cancel it. onCreate asks for the payment
 * types and the order at once. post() sends "oid", plus "pt" when paying, to one of four URLs, and
 * a single response handler serves them all. The pay URL's data goes to the PaymentV2 call that
 * matches the chosen type; every other URL's data redraws the order. A successful payment posts
 * the status update, whose answer also redraws the order.
 */
package com.garravio.brinotra.movie;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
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
 * A movie order (the "oid" extra): its show, seats, total and state; an unpaid order ("s" 0) can be
 * paid with the chosen payment or cancelled.
 */
public class MovieOrderDetailsActivityV2 extends BaseActivity implements View.OnClickListener {
    private String oid;
    /**
     * -1 means no payment way has been chosen; pay does not post until PayWayListView reports a
     * type.
     */
    private int paymentType = -1;
    private LoadingView mLoadingView;
    private TextView name, cinema, time, seats, price, status;
    private View payLin;
    private PayWayListView payWayListView;
    private PaymentV2 payment;
    /**
     * Handed to aliPay and weixinPay but not to the union plugin call. Only a success posts the
     * status update; a failed payment leaves the screen as it was.
     */
    private final PaymentV2.IPaymentResultListener payListener = new PaymentV2.IPaymentResultListener() {
        @Override
        public void paymentResult(int payType, boolean isPaySuccess, String orderId) {
            if (isPaySuccess) {
                post(Constant.MOVIE_UPDATE_ORDERSTATUS, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_order_details_v2);
        oid = getIntent().getStringExtra("oid");
        detailId = oid;
        payment = new PaymentV2(this);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.movie_order_details_v2_header_text);
        header.setLeftClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        name = (TextView) findViewById(R.id.movie_name);
        cinema = (TextView) findViewById(R.id.movie_address);
        time = (TextView) findViewById(R.id.movie_time);
        seats = (TextView) findViewById(R.id.movie_seats);
        price = (TextView) findViewById(R.id.movie_total_price);
        status = (TextView) findViewById(R.id.order_status);
        payLin = findViewById(R.id.pay_lin);
        payWayListView = (PayWayListView) findViewById(R.id.pay_way_list_view);
        findViewById(R.id.pay).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // A tap on the load-fail view reaches onClick's last branch, which loads the order again.
        mLoadingView.setOnLoadFailClickListener(this);
        getPayTypes();
        getOrder();
    }

    private void getOrder() {
        mLoadingView.setShowLoading(true);
        post(Constant.GET_ORDER_INFO, null);
    }

    private void getPayTypes() {
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(this).requestPost(Constant.GET_MOVIE_PAY_TYPE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONObject(response).optJSONArray("d");
                    // Without a "d" array, or when the request fails, the pay way list is never
                    // filled and paymentType stays -1, so pay only shows the choose-a-way toast.
                    if (array != null) {
                        payWayListView.initView(array, new PayWayListView.PaymentTypeListener() {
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
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Posts the order id (and the pay type) to url; every answer but the pay data is the order.
     */
    private void post(final String url, String payType) {
        Map<String, String> map = new HashMap<String, String>();
        // "oid" goes with every call, and the server identifies the order by it alone.
        map.put("oid", oid);
        if (payType != null) {
            map.put("pt", payType);
        }
        WebAPI.getInstance(this).requestPost(url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any result other than 1 puts the server's message in the loading view and
                    // stops. This is the same for every URL, pay and cancel included.
                    if (CheckCallback.checkHttpResult(MovieOrderDetailsActivityV2.this, jsonObject) != 1) {
                        mLoadingView.setMessage(CheckCallback.getMessage(MovieOrderDetailsActivityV2.this, jsonObject));
                        return;
                    }
                    JSONObject d = jsonObject.optJSONObject("d");
                    // The branch is picked from the URL this request was made with, which the
                    // handler keeps.
                    if (url.equals(Constant.MOVIE_PAY)) {
                        // The payment call is chosen from paymentType when the answer arrives, not
                        // when pay was tapped. A type outside these four leaves the pay data
                        // unused.
                        if (paymentType == PaymentV2.ALI_PAY_TYPE) {
                            payment.aliPay(payListener, d);
                        } else if (paymentType == PaymentV2.WEIXIN_PAY_TYPE) {
                            // weixinPay is the only one of the three that also takes the order id.
                            payment.weixinPay(oid, payListener, d);
                        } else if (paymentType == PaymentV2.UNION_WIDGET_PAY_TYPE
                                || paymentType == PaymentV2.FULL_CHANNEL_UNION_PAY_TYPE) {
                            payment.unionPluginPay(d);
                        }
                    } else {
                        // GET_ORDER_INFO, CENCEL_MOVIE_ORDER and MOVIE_UPDATE_ORDERSTATUS all land
                        // here, so each one's "d" is drawn as the full order.
                        setOrder(d);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only calls setShowLoading(false); nothing else on screen
                // changes.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    private void setOrder(JSONObject d) {
        // Hiding the loading view reveals the order behind it.
        mLoadingView.setVisibility(View.GONE);
        name.setText(d.optString("n"));
        cinema.setText(d.optString("c"));
        time.setText(d.optString("st"));
        seats.setText(d.optString("sn"));
        price.setText("\uffe5" + d.optString("p"));
        int s = d.optInt("s");
        // s indexes the movie_order_status array, so every state the server sends needs an entry
        // there. For example, s 0 picks the first entry and also shows the pay and cancel buttons.
        status.setText(getResources().getStringArray(R.array.movie_order_status)[s]);
        payLin.setVisibility(s == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.pay) {
            if (paymentType == -1) {
                Toast.makeText(this, R.string.groupon_buy_choose_pay_way, Toast.LENGTH_SHORT).show();
            } else {
                // The chosen type goes as a string under "pt".
                post(Constant.MOVIE_PAY, "" + paymentType);
            }
        } else if (v.getId() == R.id.cancel) {
            post(Constant.CENCEL_MOVIE_ORDER, null);
        } else {
            // Any other id here is the load-fail view's click, which reloads the order.
            getOrder();
        }
    }
}
