/*
 * Shows the refund progress of one groupon ticket. onCreate reads the "oid" and "cid" ids from the
 * launching intent, binds the views and posts both ids to the refund-details endpoint. A
 * successful response fills the ticket name, code, price and piece text. Its "rst" status then
 * decides how many of the three progress steps are coloured red and which step times and tip
 * appear. A failed request turns the loading view's loading state off, tapping the loading view's
 * failure state sends the same request again, and the header's left button closes the screen.
 */
package com.garravio.brinotra.user.groupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购退款详情
 *
 */
public class MyRefundDetailsActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Header bar: its title is set in getView and its left button routes to onClick.
     */
    private Header header;
    private TextView nameText,
            codeText,
            numText,
            priceText,
            helpBtn;

    // 步骤一
    private TextView oneIcon,
            oneStep,
            oneTime,
            oneContent;
    private View    oneDivider;
    // 步骤二
    private TextView twoIcon,
            twoStep,
            twoTime,
            twoContent;
    private View    twoDivider;
    // 步骤三
    private TextView threeIcon,
            threeTime,
            threeStep,
            threeContent,
            refundTip;

    /**
     * Covers the content while the request is pending; it is hidden once a response body parses as
     * JSON.
     */
    private LoadingView loadingView;
    /**
     * Taken from the intent extra "oid" (0 when absent) and sent unchanged as the "oid" request
     * parameter.
     */
    private int         oid;
    /**
     * Taken from the intent extra "cid" (0 when absent) and sent as the "cid" request parameter.
     */
    private int         cid;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_refund_details);

        // getIntExtra returns the given default 0 when the extra is missing, so a launch without
        // ids still sends "0" for both.
        oid = getIntent().getIntExtra("oid", 0);
        cid = getIntent().getIntExtra("cid", 0);

        // Views must be bound before the listeners are attached and before getData runs, because
        // both touch the fields that getView fills.
        getView();
        setOnClickListener();
        getData();
        // The retry listener repeats the same request with the same oid and cid, so a failed load
        // can be retried without reopening the screen.
        loadingView.setOnLoadFailClickListener(new View.OnClickListener(){

            @Override
            public void onClick (View v){
                getData();
            }
        });
    }

    private void getView (){
        header = (Header) findViewById(R.id.my_refund_details_header);

        nameText = (TextView) findViewById(R.id.my_refund_details_ticket_name_text);
        codeText = (TextView) findViewById(R.id.my_refund_details_ticket_code_text);
        numText = (TextView) findViewById(R.id.my_refund_details_ticket_num_text);
        priceText = (TextView) findViewById(R.id.my_refund_details_ticket_price_text);
        helpBtn = (TextView) findViewById(R.id.my_refund_details_refund_help_button);

        // 步骤1
        oneIcon = (TextView) findViewById(R.id.my_refund_details_refund_one_icon);
        oneDivider = findViewById(R.id.my_refund_details_refund_one_divider);
        oneStep = (TextView) findViewById(R.id.my_refund_details_refund_one_step);
        oneTime = (TextView) findViewById(R.id.my_refund_details_refund_one_time);
        oneContent = (TextView) findViewById(R.id.my_refund_details_refund_one_content);
        // 步骤2
        twoIcon = (TextView) findViewById(R.id.my_refund_details_refund_two_icon);
        twoDivider = findViewById(R.id.my_refund_details_refund_two_divider);
        twoStep = (TextView) findViewById(R.id.my_refund_details_refund_two_step);
        twoTime = (TextView) findViewById(R.id.my_refund_details_refund_two_time);
        twoContent = (TextView) findViewById(R.id.my_refund_details_refund_two_content);
        // 步骤3
        threeIcon = (TextView) findViewById(R.id.my_refund_details_refund_three_icon);
        threeStep = (TextView) findViewById(R.id.my_refund_details_refund_three_step);
        threeTime = (TextView) findViewById(R.id.my_refund_details_refund_three_time);
        threeContent = (TextView) findViewById(R.id.my_refund_details_refund_three_content);
        refundTip = (TextView) findViewById(R.id.my_refund_details_refund_three_tip);

        loadingView = (LoadingView) findViewById(R.id.loadingpage);

        header.setHeaderText(R.string.my_refund_details_activity_refund_detail);
    }

    /**
     * Both the header's left button and the help button report to this activity's onClick, which
     * tells them apart by view id.
     */
    private void setOnClickListener (){
        header.setLeftClickListener(this);
        helpBtn.setOnClickListener(this);
    }

    /**
     * 方法说明：获取数据
     */
    private void getData (){
        // Shows the loading state before the request; the response callback hides the view and the
        // error callback turns loading off.
        loadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        // Concatenating with "" turns the int into its decimal string, e.g. oid 42 becomes "42".
        map.put("oid", "" + oid);
        map.put("cid", "" + cid);
        WebAPI.getInstance(this)
              .requestPost(Constant.REFUND_DETAILS, map, new Response.Listener<String>(){
                  @Override
                  public void onResponse (String response){
                      JSONObject jsonObj = null;
                      try{
                          // If the body is not valid JSON, the constructor throws here, before the
                          // loading view is hidden, so the loading view stays on screen.
                          jsonObj = new JSONObject(response);
                          loadingView.setVisibility(View.GONE);
                          // Only a result of 1 fills the views; any other result leaves the layout
                          // as inflated, apart from the hidden loading view.
                          int result = CheckCallback.checkHttpResult(
                                  MyRefundDetailsActivity.this, jsonObj);
                          if(result == 1){
                              // The ticket details sit in the "d" object of the response.
                              JSONObject json = jsonObj.optJSONObject("d");
                              nameText.setText(json.optString("cn"));
                              // detailTitle is inherited rather than declared here, and it is set
                              // and upload() called only on the first load that finds it empty.
                              if (TextUtils.isEmpty(detailTitle)) {
                                  detailTitle = json.optString("cn");
                                  upload();
                              }
                              codeText.setText(json.optString("v"));
                              // The "rp" value is followed by the currency string, e.g. "25"
                              // becomes "25" plus the yuan text.
                              priceText.setText(json.optString("rp") + getResources().getString(R.string.my_refund_details_activity_refund_yuan));
                              numText.setText(getResources().getString(R.string.my_refund_details_activity_piece));
                              // optInt gives 0 when "rst" is missing, so a response without a
                              // status takes the single-step branch below.
                              int rst = json.optInt("rst");
                              // Status 0 highlights step one only, shows its "ct" time and hides
                              // the times of steps two and three and the tip.
                              if(rst == 0){
                                  oneIcon.setBackgroundResource(R.drawable.circle_red_15);
                                  oneIcon.setTextColor(getResources().getColor(
                                          R.color.white_text));
                                  oneDivider.setBackgroundColor(getResources().getColor(
                                          R.color.red_line));
                                  oneStep.setTextColor(getResources().getColor(
                                          R.color.text_333333));
                                  oneTime.setText(json.optString("ct"));
                                  twoTime.setVisibility(View.GONE);
                                  threeTime.setVisibility(View.GONE);
                                  refundTip.setVisibility(View.GONE);
                                  oneContent.setTextColor(getResources().getColor(
                                          R.color.text_333333));
                              }
                              else if(rst == 1){
                                  // Status 1 highlights all three steps and shows the "ct", "ut"
                                  // and "rt" times; any other status leaves the steps as the
                                  // layout defines them.
                                  oneIcon.setBackgroundResource(R.drawable.circle_red_15);
                                  oneIcon.setTextColor(getResources().getColor(
                                          R.color.white_text));
                                  oneDivider.setBackgroundColor(getResources().getColor(
                                          R.color.red_line));
                                  oneStep.setTextColor(getResources().getColor(
                                          R.color.text_333333));
                                  oneContent.setTextColor(getResources().getColor(
                                          R.color.text_333333));

                                  twoIcon.setBackgroundResource(R.drawable.circle_red_15);
                                  twoIcon.setTextColor(getResources().getColor(
                                          R.color.white_text));
                                  twoDivider.setBackgroundColor(getResources().getColor(
                                          R.color.red_line));
                                  twoStep.setTextColor(getResources().getColor(
                                          R.color.text_333333));
                                  twoContent.setTextColor(getResources().getColor(
                                          R.color.text_333333));

                                  // Step three has no divider, and unlike steps one and two its
                                  // icon text colour is not changed.
                                  threeIcon.setBackgroundResource(R.drawable.circle_red_15);
                                  threeStep.setTextColor(getResources().getColor(
                                          R.color.text_333333));
                                  threeContent.setTextColor(getResources().getColor(
                                          R.color.text_333333));

                                  oneTime.setText(json.optString("ct"));
                                  twoTime.setText(json.optString("ut"));
                                  threeTime.setText(json.optString("rt"));
                                  refundTip.setVisibility(View.VISIBLE);
                                  // The tip is composed as prefix string, then the "tel" value,
                                  // then suffix string.
                                  refundTip.setText(getResources().getString(R.string.my_refund_details_activity_not_get_refund)
                                          + json.optString("tel") + getResources().getString(R.string.my_refund_details_activity_website_query));
                              }
                          }
                      } catch (JSONException e) {
                          // Parse failures are only printed; no message is shown and the views
                          // keep their current state.
                          e.printStackTrace();
                      }
                  }
              }, new Response.ErrorListener(){
                  @Override
                  public void onErrorResponse (VolleyError error){
                      Common.println("error:" + error.getMessage());
                      // Leaves the loading view shown but turns its loading state off, which lets
                      // the user tap it to run getData again.
                      loadingView.setShowLoading(false);
                  }
              });
    }

    public void onClick (View v){
        // R.id.new_back is the id onClick expects for the header's left view, so this closes the
        // screen.
        if(v.getId() == R.id.new_back){
            finish();
        }
        else if(v.getId() == R.id.my_refund_details_refund_help_button){
        }

    }
}
