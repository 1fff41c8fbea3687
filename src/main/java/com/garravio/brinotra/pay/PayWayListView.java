/*
 * A LinearLayout that draws payment methods from a JSONArray as rows, each with an icon, a name,
 * an optional points line and a radio image, and reports the chosen "pt" value through
 * PaymentTypeListener. initView stores the listener and the array, then rebuilds every row.
 * addScorePayment and payment, and also addXcsPayment, put their own entries in front of the
 * stored array and call initView again with the saved listener. Each build may preselect one row
 * and report it at once; which row depends on the merchant id, preferPayType, tfee and the stored
 * balances. Tapping a row runs balance checks before the selection moves.
 */
package com.garravio.brinotra.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWayListView extends LinearLayout {
    private Context context;
    private View view;
    private LinearLayout lin;
    private PaymentTypeListener listener;
    private JSONArray payJSONArray;
    /**
     * -1 until a row is tapped. It is assigned before the balance checks, so it can hold a type
     * whose selection was refused.
     */
    private int paymentType = -1 ;
    private double deposit;
    private double integral;
    private String preferPayType;
    private double tfee ;
    /**
     * Counts addXcsPayment calls. Only the first call stores integral and deposit, and later calls
     * keep those first values.
     */
    int m =0;

    public PayWayListView(Context context) {
        super(context);
    }

    /**
     * Rows are added to lin inside the inflated layout, not directly to this view.
     */
    public PayWayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view  = LayoutInflater.from(context).inflate(R.layout.pay_way_list_view_lin, null);
        lin = (LinearLayout)view.findViewById(R.id.pay_way_list_lin);
        addView(view);
    }
    public void addScorePayment(String score,String paymentScore){
        payment(score, paymentScore, null);

    }
    /**
     * storeCard changes only the labels: its "upn" name replaces the fixed points wording in the
     * entry name, the points line and the shortage toast.
     */
    public void addScorePayment(String score,String paymentScore,final JSONObject storeCard){
        payment(score, paymentScore, storeCard);

    }
    /**
     * Builds a new array with the points entry first, then copies every stored entry that is not a
     * points entry. For example, [Alipay, WeChat] becomes [Points, Alipay, WeChat]. If a points
     * entry was already stored, the new array is discarded, so repeated calls never add a second
     * one.
     */
    public void payment(String score,String paymentScore,final JSONObject storeCard){
        boolean isScore = false;
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject= new JSONObject();
            jsonObject.put("pt",PaymentV2.SCORE_PAY_TYPE);
            if(storeCard==null){
                jsonObject.put("pn","积分支付");
            }else{
                jsonObject.put("pn",storeCard.optString("upn")+"支付");
            }
            jsonObject.put("paymentScore",paymentScore);
            jsonObject.put("totalScore",score);
            jsonArray.put(jsonObject);
            if(payJSONArray!=null) {
                for (int i=0;i<payJSONArray.length();i++) {
                    if(payJSONArray.optJSONObject(i).optInt("pt")!= PaymentV2.SCORE_PAY_TYPE){
                        jsonArray.put(payJSONArray.get(i));
                    }else{
                        isScore = true;
                    }
                }
            }
            // The list is rebuilt with the listener from the last initView, so callers add the
            // points entry only after initView has run.
            if(!isScore){
                payJSONArray = new JSONArray();
                payJSONArray = jsonArray;
                initView(payJSONArray,listener,storeCard);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Puts the integral entry and then the deposit entry in front of the stored methods. For
     * example, [Alipay, WeChat] becomes [Integral, Deposit, Alipay, WeChat], so indexes 0, 1 and 2
     * match the preselection rules in initView. The duplicate check looks only for the integral
     * type. preferPayType and tfee are updated even when no rebuild happens.
     */
    public void addXcsPayment(double integral,double deposit,String preferPayType,double tfee){
        boolean isAdd = false;
        if(m==0){
            this.deposit = deposit;
            this.integral = integral;
        }
        this.preferPayType = preferPayType;
        this.tfee = tfee;
        JSONArray jsonArray = new JSONArray();
        m++;
        try {
            JSONObject jsonIntegral = new JSONObject();
            jsonIntegral.put("pt",PaymentV2.INTEGRAL_PAY_TYPE);
            jsonIntegral.put("pn","积分优先");
            jsonArray.put(jsonIntegral);
            JSONObject jsonDeposit= new JSONObject();
            jsonDeposit.put("pt",PaymentV2.DEPOSIT_PAY_TYPE);
            jsonDeposit.put("pn","储值优先");
            jsonArray.put(jsonDeposit);
            if(payJSONArray!=null) {
                for (int i=0;i<payJSONArray.length();i++) {
                    if(payJSONArray.optJSONObject(i).optInt("pt")!= PaymentV2.INTEGRAL_PAY_TYPE){
                        jsonArray.put(payJSONArray.get(i));
                    }else{
                        isAdd = true;
                    }
                }
            }
            if(!isAdd){
                payJSONArray = new JSONArray();
                payJSONArray = jsonArray;
                initView(payJSONArray,listener,null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears and redraws every row. The listener may be called during the build itself, so each
     * rebuild can report a preselected type again.
     */
    public void initView(JSONArray jArr,PaymentTypeListener listener,final JSONObject storeCard) {
        this.listener = listener;
        this.payJSONArray = jArr;
        lin.removeAllViews();
        for (int i=0;i<payJSONArray.length();i++) {
            final View view = LayoutInflater.from(context).inflate(R.layout.pay_way_list_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.pay_way_list_img);
            TextView name = (TextView) view.findViewById(R.id.pay_way_list_name);
            TextView score = (TextView) view.findViewById(R.id.pay_score);
            final ImageView radio = (ImageView) view.findViewById(R.id.pay_way_list_radio);
            JSONObject jsonObject = payJSONArray.optJSONObject(i);
            radio.setImageResource(R.drawable.btn_unselected);
            name.setText(jsonObject.optString("pn"));
            // Rows with no "paymentScore", such as plain channel entries, hide the points line.
            if(jsonObject.isNull("paymentScore") || TextUtils.isEmpty(jsonObject.optString("paymentScore"))){
                score.setVisibility(View.GONE);
            }else{
                if(storeCard==null){
                    score.setText("需支付"+jsonObject.optString("paymentScore")+"积分  (当前积分:"+jsonObject.optString("totalScore")+")");
                }else{
                    score.setText("需支付" + jsonObject.optString("paymentScore") + storeCard.optString("upn") + "  (当前" + storeCard.optString("upn") + ":" + jsonObject.optString("totalScore") + ")");
                }
                score.setVisibility(View.VISIBLE);
            }

            setPayTypeImage(img, jsonObject.optInt("pt"));

            // For merchant "195", preferPayType "1" selects row 0, "2" selects row 1, and any
            // other value selects row 2. An empty preferPayType selects nothing.
            if (Common.getMid(context).equals("195")) {

                if (!TextUtils.isEmpty(preferPayType)) {

                    // With a non-zero fee, "1" and "2" apply only when integral plus deposit is
                    // above zero. For example, preferPayType "1", tfee 5 and both balances 0 fall
                    // through to row 2.
                    if (tfee != 0) {

                        if(preferPayType.equals("1")&&(integral+deposit)>0){

                            if(i==0){
                                radio.setImageResource(R.drawable.btn_selected);
                                this.listener.onPaymentTypeListener(jsonObject.optInt("pt"));
                            }

                        }else if(preferPayType.equals("2")&&(integral+deposit)>0){

                            if(i==1){
                                radio.setImageResource(R.drawable.btn_selected);
                                this.listener.onPaymentTypeListener(jsonObject.optInt("pt"));
                            }


                        }else{
                            if(i==2){
                                radio.setImageResource(R.drawable.btn_selected);
                                this.listener.onPaymentTypeListener(jsonObject.optInt("pt"));
                            }
                        }


                    } else {

                        if (preferPayType.equals("1")) {

                            if (i == 0) {
                                radio.setImageResource(R.drawable.btn_selected);
                                this.listener.onPaymentTypeListener(jsonObject.optInt("pt"));
                            }

                        } else if (preferPayType.equals("2")) {

                            if (i == 1) {
                                radio.setImageResource(R.drawable.btn_selected);
                                this.listener.onPaymentTypeListener(jsonObject.optInt("pt"));
                            }


                        } else {

                            if (i == 2) {
                                radio.setImageResource(R.drawable.btn_selected);
                                this.listener.onPaymentTypeListener(jsonObject.optInt("pt"));
                            }

                        }
                    }
                }

            }else{

                // For every other merchant, the first row is always preselected and reported.
                if(i==0){
                    radio.setImageResource(R.drawable.btn_selected);
                    this.listener.onPaymentTypeListener(jsonObject.optInt("pt"));
                }
            }

            // Copies the index into a final local so the click listener can find its own row among
            // lin's children.
            final int x = i;

            view.setTag("0");
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each child of lin must be a LinearLayout, because of the cast. The selected
                    // radio moves to the tapped row only if the checks below pass.
                    for (int i=0;i<lin.getChildCount();i++) {
                        LinearLayout view = (LinearLayout) lin.getChildAt(i);
                        ImageView radio = (ImageView) view.findViewById(R.id.pay_way_list_radio);
                        if(i==x){
                            paymentType = jsonObject.optInt("pt");
                            // A points row is refused when totalScore is 0 or below paymentScore.
                            // For example, 50 against 80 shows a shortage toast and stops. A
                            // missing value reads as NaN through optDouble, which fails both
                            // comparisons, so the row is allowed.
                            if(paymentType == PaymentV2.SCORE_PAY_TYPE&&(jsonObject.optDouble("totalScore")==0||jsonObject.optDouble("totalScore")<jsonObject.optDouble("paymentScore"))){
                                if(storeCard==null){
                                    Toast.makeText(context,"积分不足",Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(context,storeCard.optString("upn")+"不足",Toast.LENGTH_LONG).show();
                                }
                                return;
                            }else if((paymentType==PaymentV2.INTEGRAL_PAY_TYPE||paymentType == PaymentV2.DEPOSIT_PAY_TYPE)&&((integral+deposit)<=0)&&tfee!=0){

                                Toast.makeText(context,"积分和储值卡余额不足以抵扣停车费,请选择其它支付方式",Toast.LENGTH_SHORT).show();
                                return;

                            }
                            radio.setImageResource(R.drawable.btn_selected);
                            // Calls the listener passed to the initView call that built this row.
                            listener.onPaymentTypeListener(paymentType);
                        }else{
                            radio.setImageResource(R.drawable.btn_unselected);
                        }
                    }
                }
            });
            lin.addView(view);
        }
    }
    /**
     * Both union types share one icon. A type with no branch here keeps whatever image the row
     * layout sets.
     */
    private void setPayTypeImage(ImageView img, int pt) {
        if(pt == PaymentV2.ALI_PAY_TYPE){
            img.setImageResource(R.drawable.ic_alipay);
        }else if(pt == PaymentV2.WEIXIN_PAY_TYPE){
            img.setImageResource(R.drawable.wechat_logo);
        }else if(pt == PaymentV2.UNION_PAY_TYPE){
            img.setImageResource(R.drawable.ic_yinlian_pay);
        }else if(pt == PaymentV2.UNION_WIDGET_PAY_TYPE||pt == PaymentV2.FULL_CHANNEL_UNION_PAY_TYPE){
            img.setImageResource(R.drawable.ic_yinlian_pay);
        }else if(pt == PaymentV2.BAIDU_PAY_TYPE){
            img.setImageResource(R.drawable.baidupay_logo);
        }else if(pt == PaymentV2.SCORE_PAY_TYPE){
            img.setImageResource(R.drawable.scorepay_logo);
        }else if(pt == PaymentV2.INTEGRAL_PAY_TYPE){
            img.setImageResource(R.drawable.ic_xcs_integral);
        }else if(pt == PaymentV2.DEPOSIT_PAY_TYPE){
            img.setImageResource(R.drawable.ic_xcs_deposit);
        }
    }
    /**
     * Called once for the row preselected during a build, if any, and again on each accepted tap.
     */
    public interface PaymentTypeListener{
        void onPaymentTypeListener(int type);
    }
}
