/*
 * Sends parking payment requests to the server and passes the returned order data to a PaymentV2
 * instance, which starts the chosen payment channel. newPayment posts an existing order id to the
 * PARK_PAY_ORDER endpoint. payment, barcodePayment and scorePayment post to PARK_PAYMENT. Each
 * request first shows a cancellable loading dialog whose click listener dismisses it and cancels
 * requests tagged with the same endpoint constant. Outcomes reach the caller through the
 * IPaymentResultListener given to the constructor, either directly or through PaymentV2.
 * unionPayResult and baiduPayResult pass activity-result intents back to PaymentV2 after an
 * external payment returns.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkPay {

    private PaymentV2.IPaymentResultListener listener;
    /**
     * Shared by pay and scorePayment. Their callbacks read this field when they run, so they
     * dismiss whichever dialog was created most recently.
     */
    private LoadingDialog dialog;
    /**
     * Used only by newPayment, so its dialog is tracked apart from the one shared by pay and
     * scorePayment.
     */
    private LoadingDialog newDialog;
    private Activity mActivity;
    private PaymentV2 pay ;

    /**
     * The PaymentV2 created here is bound to the same activity and is reused for every channel
     * call and every result callback.
     */
    public ParkPay(Activity mActivity, PaymentV2.IPaymentResultListener listener) {
        this.mActivity = mActivity;
        this.pay = new PaymentV2(mActivity);
        this.listener = listener;
    }

    /**
     * price must not be null, because the comparison unboxes it. A negative price sends only
     * "oid", with no "pt", and skips the check for an unselected type.
     */
    public void newPayment(Double price,final String oid, final int payType){
        Map<String, String> map = new HashMap<>();
        map.put("oid",""+oid);
        if(price>=0){
            // -1 is the "nothing chosen" value, the same default PayWayListView uses. The method
            // returns here before any dialog or request is created.
            if(payType == -1 ){
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.park_pay_choose_way),Toast.LENGTH_LONG).show();
                return;
            }
            // The integral and deposit types are sent as fixed text codes. Every other type is
            // sent as the decimal text of its int value.
            if(payType == PaymentV2.INTEGRAL_PAY_TYPE){
                map.put("pt", "MemberPointFst");
            }else if(payType == PaymentV2.DEPOSIT_PAY_TYPE){
                map.put("pt", "PreCardFst");
            }else{
                map.put("pt", ""+payType);
            }

        }

        newDialog = new LoadingDialog();
        newDialog.progressDialogShowIsCancelable(mActivity, mActivity.getResources().getString(R.string.park_pay_paying),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newDialog.progressDialogDismiss();
                WebAPI.getInstance(mActivity).cancelAllByTag(Constant.PARK_PAY_ORDER);
            }
        });
        // Only a checkHttpResult value of 1 goes on to read the "d" object. Any other value ends
        // the handling without a listener callback.
        WebAPI.getInstance(mActivity).requestPost(Constant.PARK_PAY_ORDER,map, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResult) {
                newDialog.progressDialogDismiss();
                Common.println("calculationOfPriceByScore"+strResult);
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    int m = CheckCallback.checkHttpResult(mActivity,jsonObject);
                    if(m == 1){
                        jsonObject = jsonObject.optJSONObject("d");
                        // When d.pf is 1, the listener gets success and the order id at once, and
                        // no channel is started.
                        if(jsonObject.optInt("pf")==1){
                            listener.paymentResult(payType,true,""+oid);
                        }
                        else{
                            // Types with no branch here, including the integral and deposit types,
                            // get no channel call and no listener callback from this method. The
                            // Baidu branch receives only "d".
                            if(payType==PaymentV2.ALI_PAY_TYPE){
                                pay.aliPay(listener,jsonObject);
                            } else if(payType==PaymentV2.UNION_PAY_TYPE){

                            } else if(payType==PaymentV2.WEIXIN_PAY_TYPE){
                                pay.weixinPay(""+oid,listener,jsonObject);
                            } else if(payType==PaymentV2.UNION_WIDGET_PAY_TYPE||payType==PaymentV2.FULL_CHANNEL_UNION_PAY_TYPE){
                                pay.unionPluginPay(jsonObject);
                            } else if(payType==PaymentV2.BAIDU_PAY_TYPE){
                                pay.baiduPayment(jsonObject);

                            }
                        }
                    }

                } catch (JSONException e) {
                    // A response that cannot be parsed is only logged, and the listener is not
                    // called.
                    e.printStackTrace();
                }
            }



        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only dismisses the dialog. The listener is not told.
                newDialog.progressDialogDismiss();
            }
        });

    }
    public void payment(String p,String cph , final int payType){
        // An empty barcode string leaves "barcode" out of the request, because pay skips empty
        // values.
        pay(p, cph, "" ,payType);

    }

    public void barcodePayment(String p,String barcode , final int pt){
        // An empty plate string leaves "cph" out, so the request carries only the amount, the
        // barcode and the type.
        pay(p, "",barcode,pt);
    }



    /**
     * Shared by payment and barcodePayment. Empty or null cph and barcode values are left out of
     * the request, and "p" and "pt" are always sent.
     */
    private void pay(String p,String cph,String barcode,final int payType){
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(mActivity, mActivity.getResources().getString(R.string.park_pay_paying),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.progressDialogDismiss();
                WebAPI.getInstance(mActivity).cancelAllByTag(Constant.PARK_PAYMENT);
            }
        });

        Map<String, String> map = new HashMap<>();
        map.put("p", p);
        if(!TextUtils.isEmpty(cph)){
            map.put("cph", cph);
        }
        if(!TextUtils.isEmpty(barcode)){
            map.put("barcode", barcode);
        }
        map.put("pt", ""+payType);
        WebAPI.getInstance(mActivity).requestPost(Constant.PARK_PAYMENT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResult) {
                dialog.progressDialogDismiss();
                Common.println(":::::::::::::::"+strResult);
                String oid = "";
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    if(payType==PaymentV2.WEIXIN_PAY_TYPE){
                        // For WeChat, the order id is read from the top level of the response
                        // before the success check, not from "d".
                        oid = jsonObject.optString("oid");
                    }
                    int m = CheckCallback.checkHttpResult(mActivity,jsonObject);
                    if(m == 1){
                        JSONObject jo = jsonObject.optJSONObject("d");
                        if(payType==PaymentV2.ALI_PAY_TYPE){
                            pay.aliPay(listener,jo);
                        } else if(payType==PaymentV2.UNION_PAY_TYPE){

                        } else if(payType==PaymentV2.WEIXIN_PAY_TYPE){
                            pay.weixinPay(oid,listener,jo);
                        } else if(payType==PaymentV2.UNION_WIDGET_PAY_TYPE||payType==PaymentV2.FULL_CHANNEL_UNION_PAY_TYPE){
                            pay.unionPluginPay(jo);
                        } else if(payType==PaymentV2.BAIDU_PAY_TYPE){
                            // Unlike the other branches and unlike newPayment, Baidu is given the
                            // whole response rather than the "d" object.
                            pay.baiduPayment(jsonObject);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.progressDialogDismiss();
            }
        });
    }

    /**
     * Always sends the score type, so no type argument is taken. This is the only request method
     * that reports failure to the listener: on a result other than 1, or on a network error, it
     * passes false and an empty id. A response that cannot be parsed still produces no callback.
     */
    public void scorePayment(String p,String b,String barcode){

        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(mActivity, mActivity.getResources().getString(R.string.park_pay_paying),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.progressDialogDismiss();
                WebAPI.getInstance(mActivity).cancelAllByTag(Constant.PARK_PAYMENT);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("b", b);
        map.put("pt", "" + PaymentV2.SCORE_PAY_TYPE);
        map.put("p", p);
        if(!TextUtils.isEmpty(barcode)) {
            map.put("barcode", barcode);
        }
        WebAPI.getInstance(mActivity).requestPost(Constant.PARK_PAYMENT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResult) {
                dialog.progressDialogDismiss();
                Common.println(strResult);
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
                    if(m == 1){
                        jsonObject = jsonObject.optJSONObject("d");
                        listener.paymentResult(PaymentV2.SCORE_PAY_TYPE,true,jsonObject.optString("oid"));
                    }else{
                        listener.paymentResult(PaymentV2.SCORE_PAY_TYPE,false,"");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.paymentResult(PaymentV2.SCORE_PAY_TYPE,false,"");
                dialog.progressDialogDismiss();
            }
        });

    }

    /**
     * 银联支付的结果
     */
    public void unionPayResult(Intent data) {
        // The result is passed on only when the "pay_result" extra is non-empty. Otherwise nothing
        // is reported.
        String str = data.getExtras().getString("pay_result");
        if (!TextUtils.isEmpty(str)) {
            pay.unionPluginPayResult(listener,data);
        }
    }

    /**
     * 百度支付的结果
     */
    public void baiduPayResult(Intent data) {
        // Passed on without any check, leaving interpretation of the intent to PaymentV2.
        pay.baiduPayResult(listener,data);
    }


}
