/*
 * Shows a "payment processing" screen for one parking order, identified by the plate number and
 * order id passed in the launching Intent. onCreate reads those extras and binds the views, then
 * getData posts them to the GET_PARK_FEE_PAY_RESULT endpoint. A first load uses the in-page
 * LoadingView, while a manual refresh uses a cancelable LoadingDialog kept in the dialog field.
 * When the reply reports ispay as 0, the screen opens ParkPaymentResultActivity. onActivityResult
 * passes a CLOST_ALL result back up to this screen's own caller and closes it.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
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
 * @Description: 支付处理中界面
 */
public class ParkPaymentProcessingActivity extends BaseActivity implements View.OnClickListener {

    private Header mHeader;
    private TextView refreshText;

    //车牌号
    private String parkNumber = "";
    /**
     * Order id from the Intent; it is sent with every status request and forwarded to the result
     * screen.
     */
    private String oid = "";
    private TextView nameText;
    private TextView priceText;
    private StringUtil mStringUtil;
    public LoadingView mLoadingView;
    /**
     * Refresh dialog, created anew by each getData(true) and dismissed by that call's response,
     * its error or its cancel click.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_payment_processing_activity);
        mStringUtil = StringUtil.getInstance(this);
        // Must run before setOnClickListener, which uses refreshText and mHeader assigned here;
        // getView also starts the first load.
        getView();
        setOnClickListener();
    }

    private void getView() {
        parkNumber = getIntent().getStringExtra("parkNumber");
        oid = getIntent().getStringExtra("oid");
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.park_payment_processing_activity_payment_processing);
        refreshText = (TextView) findViewById(R.id.refresh);
        nameText = (TextView) findViewById(R.id.name);
        priceText = (TextView) findViewById(R.id.price);
        upload();
        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        // Retry on the loading view repeats the first-load style request, not a refresh.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getData(false);
            }
        });
        // Runs only after mLoadingView is assigned above, because getData(false) shows it at once.
        getData(false);
    }

    private void setOnClickListener() {
        refreshText.setOnClickListener(this);
        mHeader.setLeftClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh) {
            getData(true);
        } else if (v.getId() == R.id.new_back) {
            // Leaves without setting a result, so the caller gets no CLOST_ALL from this path.
            finish();
        }
    }

    /**
     * 获取数据
     * isRefresh:是否为刷新
     */
    private void getData(final boolean isRefresh) {
        if (!isRefresh) {
            mLoadingView.setShowLoading(true);
        } else {
            dialog = new LoadingDialog();
            // The cancel click asks WebAPI to drop everything under the GET_PARK_FEE_PAY_RESULT
            // tag, the same constant passed as the request's first argument, and then closes the
            // dialog.
            dialog.progressDialogShowIsCancelable(this, mStringUtil.getString(R.string.park_payment_processing_activity_refreshing), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebAPI.getInstance(ParkPaymentProcessingActivity.this).cancelAllByTag(Constant.GET_PARK_FEE_PAY_RESULT);
                    dialog.progressDialogDismiss();
                }
            });
        }
        Map<String, String> map = new HashMap<>();
        // The plate goes in as "cph" only when it is neither null nor empty; "oid" is always put,
        // even if the extra was missing.
        if (!"".equals(parkNumber) && !TextUtils.isEmpty(parkNumber)) {
            map.put("cph", parkNumber);
        }
        map.put("oid", oid);
        WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_PAY_RESULT, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hides whichever indicator this call opened: the loading view for a first load,
                // the dialog for a refresh.
                if (!isRefresh) {
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    dialog.progressDialogDismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(ParkPaymentProcessingActivity.this, object) == 1) {
                        // On success the payload is the "d" object, and its pn and tfee fill the
                        // recipient and total lines.
                        object = object.optJSONObject("d");
                        nameText.setText(mStringUtil.getString(R.string.park_payment_processing_activity_recipient) + object.optString("pn"));
                        priceText.setText(mStringUtil.getString(R.string.park_payment_processing_activity_total_price) + object.optString("tfee"));
                        // optInt gives 0 for a missing ispay, so a reply without that field also
                        // leads to the result screen.
                        if (object.optInt("ispay") == 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(ParkPaymentProcessingActivity.this, ParkPaymentResultActivity.class);
                            intent.putExtra("parkNumber", parkNumber);
                            intent.putExtra("oid", oid);
                            // Request code 200 is not checked in onActivityResult; only the result
                            // code matters.
                            startActivityForResult(intent, 200);
                        }
                    } else {
                        // A failed check is reported only on a first load; during a refresh the
                        // dialog just closes and the earlier text stays.
                        if (!isRefresh) {
                            mLoadingView.setMessage(CheckCallback.getMessage(ParkPaymentProcessingActivity.this, object));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (!isRefresh) {
                            mLoadingView.setShowLoading(false);
                        } else {
                            dialog.progressDialogDismiss();
                        }
                    }
                }
        );

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.println("resultCode:" + resultCode);
        // A CLOST_ALL result from the result screen is forwarded to this screen's caller and this
        // screen closes, so the whole payment chain unwinds.
        if (resultCode == ParkingLotListActivity.CLOST_ALL) {
            setResult(ParkingLotListActivity.CLOST_ALL);
            finish();
        }
    }
}
