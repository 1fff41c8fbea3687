/*
 * Collects a refund reason for an item and submits it, using the groupon endpoints and detail
 * screen when the intent "type" is 0 and the sale ones when it is 1. onCreate requests a
 * configurable confirmation tip, binds the views and loads the item summary with a list of
 * reasons. The reason rows are inflated at runtime and each is tagged with its reason key "k".
 * Tapping a row stores that key in refundId and swaps the check images. The header's right button
 * checks the choice, asks for confirmation in a dialog, posts the refund and on success finishes
 * with REFUND_REASON as the result code; tapping the item name opens its detail screen with the
 * gid from the response.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.sale.SaleDetailsActivityV3;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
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
 * 我的团购退款理由提交
 *
 */
public class MyRefundReasonActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * cid comes from the intent extra (default -1) and is sent with every request; type (default
     * 0) picks the endpoints, the uploaded behaviour event and the detail screen.
     */
    private int cid,
            type;
    private Header        mHeader;
    private LoadingView   mLoadingView;
    private LinearLayout  refundListLin;
    private TextView      warn,
            name,
            price,
            refundText;
    /**
     * Passed to setResult as the result code after a successful submission, so the caller can
     * compare it in onActivityResult.
     */
    public static final int REFUND_REASON = 1000;
    /**
     * -1 means no reason chosen yet, and submission is refused while it stays -1; otherwise it
     * holds the "k" key of the tapped row.
     */
    private int refundId = -1;
    /**
     * Filled from the "gid" field of the details response and 0 until then; it is passed on as
     * "gid" or "pid" when the name is tapped.
     */
    private int gid;
    /**
     * Empty until the config request succeeds; if it is still empty when submitting, a string
     * resource is used instead.
     */
    private String grouponRefundConfirmTip = "";

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_group_refund_reason);
        cid = getIntent().getIntExtra("cid", -1);
        type = getIntent().getIntExtra("type", 0);

        // Runs before the views are bound, which works because its callback only writes
        // grouponRefundConfirmTip; its response may arrive before or after that of getData.
        getGrouponRefundConfirmTip();

        getView();
        setOnClickListener();
        getData();
    }

    /**
     * 方法说明：获取团购退款确认提示
     */
    private void getGrouponRefundConfirmTip (){
        Map<String, String> map = new HashMap<String, String>();
        // The "key" parameter selects which config entry the endpoint returns.
        map.put("key", "GrouponRefundConfirmTip");
        WebAPI.getInstance(this)
              .requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>(){
                  @Override
                  public void onResponse (String response){
                      try{
                          JSONObject jsonObject = new JSONObject(response);
                          int m = jsonObject.optInt("m");
                          // Only "m" equal to 1 stores the "d" text; any other value, a parse
                          // error or a network error leaves the tip empty for the fallback in
                          // onClick.
                          if(jsonObject.optInt("m") == 1){
                              grouponRefundConfirmTip = jsonObject.optString("d");
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
              }, new Response.ErrorListener(){
                  @Override
                  public void onErrorResponse (VolleyError error){
                  }
              });
    }

    private void getView (){
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setRightText(R.string.my_refund_reason_activity_apply_refund);
        mHeader.setHeaderText(R.string.my_refund_reason_activity_submit_apply);
        refundListLin = (LinearLayout) findViewById(R.id.refund_list);
        warn = (TextView) findViewById(R.id.warn);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        refundText = (TextView) findViewById(R.id.refund_text);
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        // Retry from the loading view's failure state reloads the details and the reason list.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                getData();
            }
        });

    }

    private void setOnClickListener (){
        mHeader.setLeftClickListener(this);
        mHeader.setRightClickListener(this);
        // The item name is clickable and opens the item's detail screen through onClick.
        name.setOnClickListener(this);
    }

    /**
     * 方法说明：设置退款理由
     *
     * @param jsonArray
     */
    private void setRefundList (JSONArray jsonArray){
        // Clearing first keeps a reload from adding a second copy of every reason row.
        refundListLin.removeAllViews();
        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            View view = LayoutInflater.from(this)
                                      .inflate(R.layout.my_group_refund_reason_item,
                                               null);
            TextView refundText = (TextView) view.findViewById(R.id.refund_text);
            ImageView refundImg = (ImageView) view.findViewById(R.id.refund_img);
            refundText.setText(jsonObject.optString("v"));
            // Both the image and the row carry the key as an Integer: the row's tag is read on
            // click, and the image's tag is matched in selectRefund.
            refundImg.setTag(jsonObject.optInt("k"));
            view.setTag(jsonObject.optInt("k"));
            View line = view.findViewById(R.id.line);
            // Only the last row hides its divider, e.g. with 3 reasons the row at index 2 has no
            // line below it.
            if(i == jsonArray.length() - 1){
                line.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick (View v){
                    // The tag is converted to a string and parsed back to int, which returns the
                    // same "k" key stored above.
                    selectRefund(Integer.parseInt(v.getTag().toString()));
                }
            });
            refundListLin.addView(view);
        }
    }

    /**
     * 方法说明：点击了选择项目
     */
    private void selectRefund (int tag){

        // Every row is visited: an image whose tag matches becomes selected and sets refundId, and
        // all others become unselected, so with unique keys exactly one row shows as chosen.
        for(int i = 0; i < refundListLin.getChildCount(); i++){
            ImageView refundImg = (ImageView) refundListLin.getChildAt(i)
                                                           .findViewById(R.id.refund_img);
            if(Integer.parseInt(refundImg.getTag().toString()) == tag){
                refundId = tag;
                refundImg.setImageResource(R.drawable.btn_selected);
            }
            else{
                refundImg.setImageResource(R.drawable.btn_unselected);
            }
        }
    }

    private void setData (String response){
        try{
            // The loading view is hidden before parsing, so it disappears even when the body is
            // not valid JSON.
            mLoadingView.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject(response);
            Common.println(response);
            // A result of 1 fills the summary and the reason list; any other result passes
            // CheckCallback's message to the loading view.
            if(CheckCallback.checkHttpResult(this, jsonObject) == 1){
                gid = jsonObject.optInt("gid");
                warn.setText(jsonObject.optString("t"));
                name.setText(jsonObject.optString("n"));
                // detailTitle is inherited, and only the first successful load that finds it empty
                // sets it from the item name and calls upload().
                if (TextUtils.isEmpty(detailTitle)) {
                    detailTitle = jsonObject.optString("n");
                    upload();
                }
                // The "gp" value is shown after a "￥" prefix, e.g. "25" becomes "￥25".
                price.setText("￥" + jsonObject.optString("gp"));
                setRefundList(jsonObject.optJSONArray("rl"));
            }
            else{
                mLoadingView.setMessage(CheckCallback.getMessage(this, jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 方法说明：获取数据
     */
    private void getData (){
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", "" + cid);
        String url = "";
        // type 0 loads the groupon reason details and type 1 the sale reason details; the same
        // mapping is used again in refund.
        if(type == 0){
            url = Constant.GET_REFUND_REASON_DETAILS;
        }
        else if(type == 1){
            url = Constant.GET_SALE_REFUND_REASON_DETAILS;
        }

        WebAPI.getInstance(this)
              .requestPost(url, map, new Response.Listener<String>(){
                  @Override
                  public void onResponse (String response){
                      setData(response);
                      Common.println(response);
                  }
              }, new Response.ErrorListener(){
                  @Override
                  public void onErrorResponse (VolleyError error){
                      // Leaves the loading view shown with its loading state off, so tapping it
                      // runs getData again.
                      mLoadingView.setShowLoading(false);
                      Common.println("error:" + error.getMessage());
                  }
              });
    }

    /**
     * 方法说明：申请退款
     */
    private void refund (){
        // "r" carries the free text from refundText and "rid" the chosen reason key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", "" + cid);
        map.put("r", refundText.getText().toString());
        map.put("rid", "" + refundId);
        String url = "";
        if(type == 0){
            url = Constant.GET_REFUND_REASON;
            // The behaviour event is uploaded when the request is sent, before its outcome is
            // known, so failed submissions are counted too.
            Common.uploadBehavior(getApplicationContext(),
                                  UserActions.UserActionEnum.GrouponRefundAdd,
                                  getLocalClassName());
        }
        else if(type == 1){
            url = Constant.GET_SALE_REFUND_REASON;
            Common.uploadBehavior(getApplicationContext(),
                                  UserActions.UserActionEnum.ProductOrderRefundBtn,
                                  getLocalClassName());
        }

        WebAPI.getInstance(this)
              .requestPost(url, map, new Response.Listener<String>(){
                  @Override
                  public void onResponse (String response){
                      JSONObject jsonObject = null;
                      try{
                          jsonObject = new JSONObject(response);
                          if(CheckCallback.checkHttpResult(MyRefundReasonActivity.this,
                                                           jsonObject) == 1){
                              // The custom code REFUND_REASON is returned instead of RESULT_OK,
                              // and the screen then closes.
                              setResult(REFUND_REASON);
                              finish();
                          }
                      } catch (JSONException e) {
                          // A parse failure is only printed and the screen stays open, so the user
                          // can submit again.
                          e.printStackTrace();
                      }
                  }
              }, new Response.ErrorListener(){
                  @Override
                  public void onErrorResponse (VolleyError error){
                      mLoadingView.setShowLoading(false);
                      Common.println("error:" + error.getMessage());
                  }
              });
    }

    @Override
    public void onClick (View v){
        if(v.getId() == R.id.new_back){
            finish();
        }
        else if(v.getId() == R.id.new_share){
            // R.id.new_share is the id onClick expects for the header's right "apply refund"
            // button. With no reason chosen a toast is shown, key 9999 also needs non-empty free
            // text, and any other key submits with whatever text is present.
            if(refundId == -1){
                Toast.makeText(this,
                               getResources().getString(R.string.my_refund_reason_activity_choose_one_kind),
                               Toast.LENGTH_SHORT).show();
            }
            else if(refundId == 9999 && TextUtils.isEmpty(refundText.getText()
                                                                    .toString())){
                Toast.makeText(this,
                               getResources().getString(R.string.my_refund_reason_activity_input_refund_reson),
                               Toast.LENGTH_SHORT).show();
            }
            else{

                // Falls back to a string resource when the config tip has not arrived or was not
                // returned.
                if(TextUtils.isEmpty(grouponRefundConfirmTip)){
                    grouponRefundConfirmTip = getResources().getString(R.string.my_refund_reason_activity_v2_not_use);
                }

                new LoadingDialog().alertDialogCallback(MyRefundReasonActivity.this,
                                                        getResources().getString(R.string.my_refund_reason_activity_prompt),
                                                        grouponRefundConfirmTip,
                                                        getResources().getString(R.string.my_refund_reason_activity_continue),
                                                        getResources().getString(R.string.my_refund_reason_activity_not_back),
                                                        new LoadingDialog.CallbackListener(){
                                                            @Override
                                                            public void callback (
                                                                    int type){
                                                                // Inside this callback, type is the dialog's
                                                                // parameter and hides the activity field; refund()
                                                                // runs only when the dialog reports 1.
                                                                if(type == 1){
                                                                    refund();
                                                                }
                                                            }
                                                        });
            }
        }
        else if(v.getId() == R.id.name){
            // type 0 opens GrouponDetailsActivity with gid under "gid", and type 1 opens
            // SaleDetailsActivityV3 with the same value under "pid"; before the details load, gid
            // is still 0.
            if(type == 0){
                Intent intent;
                if(ReleaseConfig.isOldGroupon(this)){
                    intent = new Intent(this, GrouponDetailsActivity.class);
                }
                else{
                    intent = new Intent(this, GrouponDetailsActivity.class);
                }

                intent.putExtra("gid", gid);
                startActivity(intent);
            }
            else if(type == 1){
                Intent intent = new Intent(this, SaleDetailsActivityV3.class);
                intent.putExtra("pid", gid);
                startActivity(intent);
            }
        }
    }
}
