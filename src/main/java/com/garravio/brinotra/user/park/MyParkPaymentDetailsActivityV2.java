/*
 * Shows the result of one parking-fee payment and lets the user request an invoice for it.
 * onCreate reads parkNumber, oid and iv from the launching Intent, and getView binds the views and
 * calls getData. getData posts cph and/or oid to the pay-result endpoint and fills the three
 * display blocks from the "d" object of the reply. It also stores the invoice id in plid and tags
 * the bottom button with the payment state. onClick reads that tag: "0" reloads through
 * getData(true), while "1" either opens MyParkInvoiceActivity with plid or calls getInvoice to
 * obtain one first. plid is shared by getData, onClick and getInvoice, so a tap acts on whatever
 * the latest reply set.
 */
package com.garravio.brinotra.user.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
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

public class MyParkPaymentDetailsActivityV2 extends BaseActivity implements View.OnClickListener{

    private Header mHeader;
    /**
     * Covers the content during a non-refresh load; the fail-click listener set in getView retries
     * through getData(false).
     */
    public LoadingView mLoadingView;
    
    //缴费信息模块
    private TextView messageText; //提示信息
    private TextView parkNameText; //停车场名称
    private TextView parkNumberText; //车牌 或者 流水号
    private TextView rightDeductionText; //权益抵扣
    private TextView scoreConsumeText; //积分抵扣
    
    //停车信息模块
    private TextView titlePaymentStatusText; //支付状态标题
    private TextView enteredTimeText;
    private TextView paymentTimeText;  //缴费时间
    private TextView parkTimeText;  //停车时长
    private TextView totalPriceText;   //停车总金额
    
    //停车缴费结果模块
    private TextView paymentStatusText; //缴费状态
    private TextView ticketsText;       //停车券抵扣 或者 押金抵扣
    private TextView scoreText;         //积分消耗费用
    private TextView actualPriceText;   //实付金额 
    
    //button
    private TextView btnStatusText; 
    
    
    private StringUtil mStringUtil;
    private String parkNumber="";//车牌号
    private String oid="";//订单id
    /**
     * Only the value "1" makes the invoice button visible after a successful payment; any other
     * value, including null, hides it.
     */
    private String iv="";//是否开票
    /**
     * dialog belongs to getInvoice and refreshDialog to getData(true); each call replaces the
     * previous instance.
     */
    private LoadingDialog dialog;
    private LoadingDialog refreshDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_payment_details_activity);
        
        // Any of these extras may be absent and come back null; getData leaves empty values out of
        // its request rather than sending them blank.
        parkNumber = getIntent().getStringExtra("parkNumber");
        oid = getIntent().getStringExtra("oid");
        iv = getIntent().getStringExtra("iv");
        
        mStringUtil = StringUtil.getInstance(this);
        getView();
    }

    /**
     * Binds every view, then starts the first load before wiring click listeners; the button has
     * no tag until a reply arrives, so onClick ignores taps on it until then.
     */
    private void getView() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.my_park_payment_details_activity_v2_price_detail);
        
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
        
        btnStatusText = (TextView)findViewById(R.id.btn_status);
        
        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        // Tapping the failure state retries the same full-screen load rather than a dialog
        // refresh.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                getData(false);
            }
        });
        
        getData(false);
        setOnClickListener();
    }

    private void setOnClickListener() {
        mHeader.setLeftClickListener(this);
        btnStatusText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The header's back view is matched by R.id.new_back. For the bottom button, the tag
        // written by getData decides the action, and a tag of "-1" or no tag does nothing.
        if (v.getId() == R.id.new_back) {
            finish();
        }else if(v.getId() == R.id.btn_status){
            if("1".equals(v.getTag())){   //已经支付，开票
                // plid above 0 means an invoice was already applied for, so the invoice screen
                // opens directly; otherwise getInvoice asks the server for one and opens the
                // screen itself on success.
                if(plid>0){
                    Intent intent = new Intent(this,MyParkInvoiceActivity.class);
                    intent.putExtra("plid", plid);
                    startActivity(intent);
                }else{
                    getInvoice();//加载开票
                }
            }else if("0".equals(v.getTag())){  //刷新支付结果
                getData(true);
            }
        }
    }

    /**
     * false显示菊花,true显示progressDialog
     */
    private void getData(final boolean isRefresh) {
        // A refresh shows a cancellable progress dialog over the filled screen, while the first
        // load and retries use the full-screen LoadingView. Cancelling only closes the dialog; the
        // request still runs and its reply still updates the views.
        if(isRefresh){
            refreshDialog = new LoadingDialog();
            refreshDialog.progressDialogShowIsCancelable(this,getResources().getString(R.string.my_park_payment_details_activity_v2_refreshing),new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshDialog.progressDialogClose();
                }
            });
        }else{
            mLoadingView.setShowLoading(true);
        }
        Map<String,String> map = new HashMap<String, String>();
        if(!TextUtils.isEmpty(parkNumber)){
            map.put("cph", parkNumber);
        }
        if(!TextUtils.isEmpty(oid)){
            map.put("oid", oid);
        }
        WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_PAY_RESULT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hides the same indicator that was shown, chosen by the captured isRefresh flag.
                if(isRefresh){
                    refreshDialog.progressDialogClose();
                }else{
                    mLoadingView.setVisibility(View.GONE);
                }
                
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a result of 1 from CheckCallback counts as success; the fields are then
                    // read from the nested "d" object.
                    if (CheckCallback.checkHttpResult(MyParkPaymentDetailsActivityV2.this, jsonObject) == 1) {
                        jsonObject = jsonObject.optJSONObject("d");
                        
                        parkNameText.setText(jsonObject.optString("pn")); //停车场名称
                        // detailTitle is filled from the park name only while it is empty, so
                        // upload() runs on the first reply that brings a name and not again on
                        // later refreshes.
                        if(TextUtils.isEmpty(detailTitle)){
                            detailTitle = jsonObject.optString("pn");
                            upload(); 
                        }
                        // The plate number takes precedence over the serial number tn; when both
                        // are empty, the text keeps its previous value.
                        if(!TextUtils.isEmpty(jsonObject.optString("cph"))){ //车牌：
                        	parkNumberText.setText(mStringUtil
                                    .getString(R.string.park_payment_details_activity_plate_num)
                                    + jsonObject.optString("cph"));
                        }else if(!TextUtils.isEmpty(jsonObject.optString("tn"))){ //流水号
                        	parkNumberText.setText(mStringUtil
                                    .getString(R.string.park_payment_details_activity_receipt_num)
                                    + jsonObject.optString("tn"));
                        }
                        // When Common.getMid returns "112", a non-empty tn overwrites whatever was
                        // just written, this time with the parking-number label.
                        if (Common.getMid(MyParkPaymentDetailsActivityV2.this)
                                .equals("112") && !TextUtils.isEmpty(jsonObject.optString("tn"))) {
                            parkNumberText.setText(mStringUtil.getString(R.string.park_payment_details_activity_parking_num)
                                    + jsonObject.optString("tn"));  //停车号
                        }
                        
                        // Rows with no value are hidden rather than left blank. All rows are shown
                        // again first, so a later refresh brings back a row that now has a value.
                        for (View row : new View[]{enteredTimeText, paymentTimeText, parkTimeText, totalPriceText,
                                ticketsText, scoreText, actualPriceText, scoreConsumeText, rightDeductionText}) {
                            row.setVisibility(View.VISIBLE);
                        }
                        // Each optional row follows the same rule: it is shown with its label when
                        // the field is non-empty and hidden otherwise. Times go through
                        // Common.formatDateTime with the pattern yyyy-MM-dd HH:mm.
                        if(!TextUtils.isEmpty(jsonObject.optString("it"))){
                        	enteredTimeText.setText(getResources().getString(R.string.park_payment_details_activity_start_time) + Common.formatDateTime(jsonObject.optString("it"),"yyyy-MM-dd HH:mm")); //入场时间
                        }else {
                        	enteredTimeText.setVisibility(View.GONE);
						}
                        
                        if(!TextUtils.isEmpty(jsonObject.optString("payt"))){
                        	paymentTimeText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_price_time)+ Common.formatDateTime(jsonObject.optString("payt"),"yyyy-MM-dd HH:mm")); //缴费时间

                        }else {
                        	paymentTimeText.setVisibility(View.GONE);
						}
                        
                        // The emptiness test reads pt as a string, but Common.minuteToHour
                        // receives optInt, so a non-numeric pt is passed as 0.
                        if(!TextUtils.isEmpty(jsonObject.optString("pt"))){
                        	parkTimeText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_stop_car_time)
                        			+Common.minuteToHour(jsonObject.optInt("pt"),MyParkPaymentDetailsActivityV2.this)); //停车时长
                        }else {
                        	parkTimeText.setVisibility(View.GONE);
						}
                        
                        // Money rows also hide on a numeric zero: a tfee of "0.00" is non-empty
                        // but optDouble gives 0, so the row is hidden. The amount is printed as
                        // the server's string, not reformatted.
                        if(!TextUtils.isEmpty(jsonObject.optString("tfee")) && jsonObject.optDouble("tfee")!=0){
                        	totalPriceText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_total_price)+jsonObject.optString("tfee")+getResources().getString(R.string.my_park_payment_details_activity_v2_yuan)); //价格总金额
                        }else {
                        	totalPriceText.setVisibility(View.GONE);
						}
                        
                        // ispay is checked before fail, so a reply with both set to 1 is treated
                        // as in progress. Here the title row and the button's visibility are not
                        // touched, so they keep what the layout or an earlier reply set.
                        if(jsonObject.optInt("ispay")==1){ // 1支付中
                            btnStatusText.setTag("0");
                            btnStatusText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_refresh_pay_result));
                            paymentStatusText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_paying)); //支付中
                            messageText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_prompt)+jsonObject.optString("msg")); //prompt 提示
                        } else if(jsonObject.optInt("fail")==1){
                            // A failed payment hides the button and tags it "-1", which onClick
                            // ignores.
                            btnStatusText.setVisibility(View.GONE);
                            btnStatusText.setTag("-1");
                            messageText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_failed_reason)+jsonObject.optString("rn")+getResources().getString(R.string.my_park_payment_details_activity_v2_seek_service_desk)); //支付失败的原因, 请到服务台处理
                            paymentStatusText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_status_pay_failed)); //支付失败
                            titlePaymentStatusText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_pay_failed)); //支付失败
                        }else{
                            // Any other state counts as paid. Tag "1" routes taps to the invoice
                            // flow, and the plid from the reply decides which invoice action the
                            // button offers.
                            btnStatusText.setTag("1");
                            messageText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_tip)+jsonObject.optString("msg"));
                            paymentStatusText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_status_pay_success)); //支付成功
                            titlePaymentStatusText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_pay_success)); //支付成功
                            plid = jsonObject.optInt("plid");
                            if("1".equals(iv)){
                                btnStatusText.setVisibility(View.VISIBLE);
                            }else{
                            	btnStatusText.setVisibility(View.GONE);
							}
                            
                            // plid above 0 greys the button and labels it as already applied. The
                            // tag stays "1", so a tap opens the existing invoice instead of
                            // requesting a new one.
                            if(plid>0){
                                btnStatusText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_applied_invoice)); //已申请开票
                                btnStatusText.setBackgroundResource(R.drawable.gray_radius_2);
                            }else{
                                btnStatusText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_apply_invoice)); //去开票
                            }
                            
                        }
                        
                        //根据不同的mid展示不同信息
                        if (Common.getMid(MyParkPaymentDetailsActivityV2.this).equals(
                                "195")) {
                            // When Common.getMid returns "195", the ticket row shows czdk with the
                            // deposit label and the StringUtil currency unit. For any other mid it
                            // shows cfee with a fixed 元 suffix.
                            if(!TextUtils.isEmpty(jsonObject.optString("czdk")) && jsonObject.optDouble("czdk")!=0){
                            	ticketsText.setText(mStringUtil
	                                    .getString(R.string.park_payment_details_activity_park_deposit_deductions)
	                                    + jsonObject.optString("czdk")
	                                    + mStringUtil
	                                            .getString(R.string.park_payment_details_activity_currency_unit)); // 停车押金抵扣
                            }else {
                            	ticketsText.setVisibility(View.GONE);
							}
                            
                        }else {
                        	if(!TextUtils.isEmpty(jsonObject.optString("cfee")) && jsonObject.optDouble("cfee")!=0){
                        		ticketsText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_parking_ticket_deduction)+jsonObject.optString("cfee")+"元"); //停车券抵扣
                        	}else {
                        		ticketsText.setVisibility(View.GONE);
							}
                        }
                        
                        
                        if(!TextUtils.isEmpty(jsonObject.optString("bfee")) && jsonObject.optDouble("bfee")!=0){
                        	scoreText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_points_deduction)+jsonObject.optString("bfee")+"元"); //积分抵扣
                        }else {
                        	scoreText.setVisibility(View.GONE);
						}
                        
                        if(!TextUtils.isEmpty(jsonObject.optString("fee")) && jsonObject.optDouble("fee")!=0){
                        	actualPriceText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_reality_pay)+ jsonObject.optString("fee")+"元"); //实付金额
                        }else {
                        	actualPriceText.setVisibility(View.GONE);
						}
                        
                        //根据dkbonus判断是否显示
                        if(!TextUtils.isEmpty(jsonObject.optString("dkbonus")) && jsonObject.optDouble("dkbonus")!=0){
                            scoreConsumeText.setText(mStringUtil.getString(R.string.park_payment_details_activity_score_consume)
                                    + jsonObject.optString("dkbonus")
                                    + mStringUtil.getString(R.string.park_payment_details_activity_score_unit));
                        }else {
                            scoreConsumeText.setVisibility(View.GONE);
                        }
                        
                        //权益抵扣 = 总金额 - 停车券抵扣
                        double tfee = jsonObject.optDouble("tfee", 0);
                        double cfee = jsonObject.optDouble("cfee", 0);
                        double rightDeductions = tfee - cfee;
                        if (rightDeductions > 0&& !Common.getMid(MyParkPaymentDetailsActivityV2.this).equals("195")) {
                            rightDeductionText.setText(mStringUtil.getString(R.string.park_payment_details_activity_right_deduction)
                                    + rightDeductions
                                    + mStringUtil.getString(R.string.park_payment_details_activity_currency_unit));
                        }else {
                            rightDeductionText.setVisibility(View.GONE);
                        }
                        
                    } else if(!isRefresh){
                        mLoadingView.setMessage(CheckCallback.getMessage(MyParkPaymentDetailsActivityV2.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error calls setShowLoading(false) on the LoadingView, whose fail-click
                // listener retries; a refresh just closes its dialog.
                if(isRefresh){
                    refreshDialog.progressDialogClose();
                }else{
                    mLoadingView.setShowLoading(false);
                }
            }
        });
    }

    /**
     * Stays 0 until a reply supplies a positive invoice id; onClick reads it to choose between
     * opening the invoice and calling getInvoice.
     */
    int plid = 0;
    /**
     * Shows a cancellable progress dialog, records the ParkOrderBill user action through
     * Common.uploadBehavior, and posts the order id to the invoice endpoint. On success with a
     * positive plid, it stores the id, opens MyParkInvoiceActivity and greys the button, so the
     * next tap goes straight to that screen.
     */
    private void getInvoice() {
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling drops every queued request tagged Constant.PARK_PAYMENT_DETAILS and
                // dismisses the dialog.
                WebAPI.getInstance(MyParkPaymentDetailsActivityV2.this).cancelAllByTag(Constant.PARK_PAYMENT_DETAILS);
                dialog.progressDialogDismiss();
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        // Concatenating with "" turns a null oid into the text "null", rather than leaving the key
        // out as getData does.
        map.put("oid", oid + "");
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkOrderBill, getLocalClassName());
        WebAPI.getInstance(MyParkPaymentDetailsActivityV2.this).requestPost(
                Constant.PARK_GET_INVOCICE, map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.progressDialogDismiss();
                        Common.println(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (CheckCallback.checkHttpResult( MyParkPaymentDetailsActivityV2.this, jsonObject) == 1) {
                                plid = jsonObject.optInt("plid");
                                // A reply with plid 0 or no plid leaves the button unchanged, so
                                // the user can tap it again.
                                if(plid >0 ){
                                    Intent intent = new Intent(MyParkPaymentDetailsActivityV2.this,MyParkInvoiceActivity.class);
                                    intent.putExtra("plid", plid);
                                    startActivity(intent);
                                    btnStatusText.setText(getResources().getString(R.string.my_park_payment_details_activity_v2_applied_invoice)); //已申请开票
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
                        // A network error only dismisses the dialog; no message is shown and plid
                        // keeps its previous value.
                        dialog.progressDialogDismiss();
                    }
                });
    }


}
