/*
 * Exchanges the user's bonus points for fruit on one screen. onCreate binds the views and then
 * sends two independent POST requests. One request loads the "k3" rule text into exchangeRule. The
 * other loads the balance and the exchangeable maximum into count, which the text watcher compares
 * with the typed amount to enable or grey out the exchange button. Tapping that button first
 * fetches a quote (getExchangeInfo) and shows it. Only after the user confirms does doExchange
 * post the same amount and then reload the balance through getData; two intent extras decide what
 * happens after a successful exchange.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.PlusMinusBox;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换象果
 */
public class FruitExchangeActivity extends SNSActivity implements View.OnClickListener {

    //标题
    private Header header;
    //加减控件
    private PlusMinusBox mPlusMinusBox;
    //会员信息、我的象果数
    private TextView myMember, myXg;
    //象果输入框
    private EditText inputXgCount;
    //象果输入框输入的值
    private String numberText = "";
    //可兑换象果数
    private TextView xFruitText;
    //我的象果数
    private String myXgCount;
    //积分
    private String bigText;
    private String mallName = "";
    /**
     * Fruit total after an exchange, taken from the "count" field of the doExchange reply through
     * Common.decimalPlace and shown in the success dialog.
     */
    private String totalNumber;
    /**
     * consumeCount and exchangeCount hold the quote from getExchangeInfo, the "bonus" and "count"
     * fields of its "d" object, shown to the user before confirmation.
     */
    private String consumeCount;
    private String exchangeCount;
    private TextView doExchangeText;
    private LinearLayout exchangeRule;
    /**
     * Holds the "k3" string of the config reply; an empty value or the literal text "null" hides
     * exchangeRule instead of rendering it.
     */
    private String exchangeDetails;

    /**
     * Loading dialog of the current doExchange call, kept in a field so both the cancel click and
     * the response listener can close it.
     */
    private LoadingDialog dialog;
    /**
     * Last typed amount after Common.decimalPlace with 2, or 0 when the input field is empty.
     */
    private double editNumber;
    /**
     * Exchangeable maximum from getData's "count" field; it stays 0 until that request succeeds,
     * and while it is 0 the text watcher keeps the exchange button disabled.
     */
    private double count;


    /**
     * Read from the intent in onCreate and, in the code here, only logged.
     */
    private boolean isLappExchange = false;
    /**
     * When true, the success dialog's first button gets a different label and opens the main
     * activity with "startMainActivity" and "gotoXFruit" set, instead of finishing this screen.
     */
    private boolean isGoWxcFruit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_x_fruit);
        // Each extra falls back to the field's initial false when the intent does not carry it.
        isLappExchange = getIntent().getBooleanExtra("isLappExchange", isLappExchange);
        isGoWxcFruit = getIntent().getBooleanExtra("isGoWxcFruit", isGoWxcFruit);
        Common.println("isLappExchange===" + isLappExchange);
        //初始化UI
        initUi();
        //获取配置信息
        getExchangeDetails();
        //调取接口
        getData();
        // Listeners are attached after initUi because they reference views that initUi binds;
        // getData fills count, which the text watcher needs before it will ever enable the button.
        setOnCilckListener();
    }

    /**
     * 获取控件
     */
    private void initUi() {
        header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.exchange_fruit);
        header.setRightText(getResources().getString(R.string.know_detail));
        mPlusMinusBox = (PlusMinusBox) findViewById(R.id.plus_minus_box);
        inputXgCount = (EditText) findViewById(R.id.input_xg_count);
        myMember = (TextView) findViewById(R.id.my_member);
        myXg = (TextView) findViewById(R.id.my_xg);
        xFruitText = (TextView) findViewById(R.id.x_fruit);
        doExchangeText = (TextView) findViewById(R.id.do_exchange);
        exchangeRule = (LinearLayout) findViewById(R.id.exchange_rule);
        // Starts the stepper at 0; the add and remove branches of onClick read this value back and
        // change it.
        mPlusMinusBox.setEditTextValue(0);
    }

    /**
     * 获取兑换象果说明
     */
    private void getExchangeDetails() {
        Map<String, String> map = new HashMap<>();
        // This config request sends the device's unique ID as "uuid", while the two explanation
        // screens send an empty map to the same endpoint.
        map.put("uuid", SystemInfoUtil.getUniqueID(this));
        WebAPI.getInstance(this).requestPost(Constant.GET_WXC_CONFIG, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only an "m" of 1 is handled; any other value, a JSON error or a failed
                    // request leaves the rule area as the layout defines it.
                    if (jsonObject.optInt("m") == 1) {
                        exchangeDetails = jsonObject.optJSONObject("d").optString("k3");
                        if (!TextUtils.isEmpty(exchangeDetails) && !exchangeDetails.equals("null")) {
                            exchangeRule.setVisibility(View.VISIBLE);
                            // Clearing first keeps a repeated call from stacking a second rich
                            // view under the first.
                            exchangeRule.removeAllViews();
                            exchangeRule.addView(RichWebViewUtil.init(FruitExchangeActivity.this, exchangeDetails));
                        } else {
                            exchangeRule.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    /**
     * 设置点击事件
     */
    private void setOnCilckListener() {
        header.setLeftClickListener(this);
        header.setRightClickListener(this);
        doExchangeText.setOnClickListener(this);
        mPlusMinusBox.setPlusClickListener(this);
        mPlusMinusBox.setMinusClickListener(this);
        //加减控件回调时禁用兑换按钮
        mPlusMinusBox.setIPlusMinusBoxEnabledListener(new PlusMinusBox.IPlusMinusBoxEnabledListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void PlusMinusBoxEnabled() {
                doExchangeText.setEnabled(false);
                doExchangeText.setBackgroundResource(R.drawable.gray_radius_2);
            }

        });
        inputXgCount.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            // Recomputes the button state after every edit, using count from getData. The button
            // is enabled only when count is nonzero and 0 < editNumber ≤ count. With count 50, a
            // parsed 30 turns it red with white text, while 60, 0, or any amount entered before
            // getData has set count turns it grey.
            public void afterTextChanged(Editable s) {
                numberText = inputXgCount.getText().toString().trim();
                if (!TextUtils.isEmpty(numberText)) {
                    editNumber = Double.parseDouble(Common.decimalPlace(numberText,2));
                    if (editNumber > count || count==0 || editNumber<=0) {
                        doExchangeText.setEnabled(false);
                        doExchangeText.setBackgroundResource(R.drawable.gray_radius_2);
                        doExchangeText.setTextColor(getResources().getColor(R.color.TextColorGray));
                    } else {
                        doExchangeText.setEnabled(true);
                        doExchangeText.setBackgroundResource(R.drawable.radius_red);
                        doExchangeText.setTextColor(getResources().getColor(R.color.text_ffffff));
                    }

                } else {
                    // Empty input resets editNumber to 0 so a previous amount does not linger.
                    editNumber = 0;
                    doExchangeText.setEnabled(false);
                    doExchangeText.setBackgroundResource(R.drawable.gray_radius_2);
                    doExchangeText.setTextColor(getResources().getColor(R.color.TextColorGray));
                }
            }
        });
    }

    /**
     * 调取接口
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The reply is used only when CheckCallback.checkHttpResult returns 1; its "d" object
        // supplies bonus, count, acornCount and cardTypeName.
        WebAPI.getInstance(this).requestPost(Constant.ACORN_DETAILS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(FruitExchangeActivity.this, jsonObject) == 1) {
                        Common.println("jsonObject====" + jsonObject);
                        jsonObject = jsonObject.optJSONObject("d");
                        bigText = Common.decimalPlace(jsonObject.optString("bonus"));
                        String counts = jsonObject.optString("count");
                        // count is parsed from the same "count" string that is displayed below, so
                        // the shown maximum and the limit in the text watcher come from one field.
                        count = Double.parseDouble(Common.decimalPlace(counts, 2));
                        String myXgCounts = jsonObject.optString("acornCount");
                        myXgCount = Common.decimalPlace(myXgCounts);
                        String cardTypeName = jsonObject.optString("cardTypeName");
                        myXg.setText("" + myXgCount);
                        // The member line joins the mall name stored in MallInfoDB, the card type
                        // name and the formatted bonus balance, separated by two spaces.
                        myMember.setText(new MallInfoDB(FruitExchangeActivity.this).getMallInfo().getName() + "  " + cardTypeName + "  "
                                + bigText + "积分");
                        numberText = inputXgCount.getText().toString().trim();
                        xFruitText.setText("" + Common.decimalPlace(jsonObject.optString("count")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.println("error:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 兑换
     */
    private void doExchange() {
        // A new LoadingDialog is created per call. Its cancel click only closes the spinner and
        // does not withdraw the request, so a later reply can still show the result dialog.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.progressDialogClose();
            }
        });
        //输入的象果数
        numberText = inputXgCount.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        // Same "type" 4 and "c" amount as the quote request, so the server is asked to exchange
        // what it just quoted.
        map.put("type", "4");
        map.put("c", numberText);
        Common.println("numberText======" + numberText);
        WebAPI.getInstance(this).requestPost(Constant.DO_EXCHANGE_ACORN, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                // Closes the spinner on any reply before parsing, so a non-success code or bad
                // JSON also removes it.
                dialog.progressDialogClose();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(FruitExchangeActivity.this, jsonObject) == 1) {
                        String totalNumbers = jsonObject.optJSONObject("d").optString("count");
                        totalNumber = Common.decimalPlace(totalNumbers);
                        //兑换之后重新刷新数据
                        getData();
                        String myText = "兑换成功！<br>我的象果数:<font color=" +
                                getResources().getColor(R.color.red_text) + ">"
                                + totalNumber + "</font>";
                        Spanned s1 = Html.fromHtml(myText);
                        String exchangeText;
                        // isGoWxcFruit only changes the first button's label here and its action
                        // in the callback below.
                        if (isGoWxcFruit) {
                            exchangeText = "前往万象集市";
                        } else {
                            exchangeText = "确定";
                        }
                        new LoadingDialog().alertDialogCallback(FruitExchangeActivity.this, "", s1, exchangeText,
                                "继续兑换", new LoadingDialog.CallbackListener() {
                                    @Override
                                    public void callback(int isConfirm) {
                                        // Callback value 1 finishes the screen, or opens the main
                                        // activity when isGoWxcFruit is set. Value 2 clears the
                                        // input for another exchange. Any other value does
                                        // nothing.
                                        if (isConfirm == 1) {
                                            if (isGoWxcFruit){
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean("startMainActivity", true);
                                                bundle.putBoolean("gotoXFruit", true);
                                                Common.startMainActivity(FruitExchangeActivity.this,bundle);
                                            }else {
                                                finish();
                                            }
                                        } else if (isConfirm==2) {
                                            // Setting "" also fires afterTextChanged, which resets
                                            // editNumber to 0 and greys the button; the following
                                            // lines set the same state.
                                            inputXgCount.setText("");
                                            doExchangeText.setEnabled(false);
                                            doExchangeText.setBackgroundResource(R.drawable.gray_radius_2);
                                            doExchangeText.setTextColor(getResources().getColor(R.color.TextColorGray));

                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    /**
     * 兑换前确认
     */
    private void getExchangeInfo() {
        //输入的象果数
        numberText = inputXgCount.getText().toString().trim();
        // Asks the server for a quote on the typed amount without exchanging anything; doExchange
        // runs only when the dialog callback reports 1.
        Map<String, String> map = new HashMap<>();
        map.put("type", "4");
        map.put("c", numberText);
        WebAPI.getInstance(this).requestPost(Constant.PRE_DO_EXCHANGE_ACORN, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(FruitExchangeActivity.this, jsonObject) == 1) {
                        jsonObject = jsonObject.optJSONObject("d");
                        String consumeCounts = jsonObject.optString("bonus");
                        consumeCount = Common.decimalPlace(consumeCounts);
                        String exchangeCounts = jsonObject.optString("count");
                        exchangeCount = Common.decimalPlace(exchangeCounts);
                        // Wraps the points to be consumed and the fruit to be received in font
                        // tags coloured with red_text, and Html.fromHtml turns the two lines into
                        // one styled message.
                        String consumeHtml = "即将消耗<font color=" +
                                getResources().getColor(R.color.red_text) + ">"
                                + consumeCount + "</font>积分<br>";
                        String exchangeHtml = "兑换<font color=" +
                                getResources().getColor(R.color.red_text) + ">"
                                + exchangeCount + "</font>象果";
                        Spanned message = Html.fromHtml(consumeHtml + exchangeHtml);
                        new LoadingDialog().alertDialogCallback(FruitExchangeActivity.this, "", message,
                                "确认", "取消", new LoadingDialog.CallbackListener() {
                                    @Override
                                    public void callback(int isConfirm) {
                                        if (isConfirm == 1) {
                                            doExchange();
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.println("error:" + volleyError.getMessage());
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.new_share) {
            Intent intent = new Intent(this, MallKnowXgDetailsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.do_exchange) {
            getExchangeInfo();
        } else if (v.getId() == R.id.remove) {
            //获取到输入框里面的值
            int iCount = Integer.parseInt(mPlusMinusBox.getEditTextValue());
            // The remove branch never goes below 0. At 0 it only disables the button; above 0 it
            // decrements, so for example 1 becomes 0 and the minus button is switched off.
            if (iCount > 0) {
                if (--iCount == 0) {
                    mPlusMinusBox.setMinusButtonOFF();
                }
                doExchangeText.setBackgroundResource(R.drawable.radius_red);
                doExchangeText.setEnabled(true);
                mPlusMinusBox.setMinusButtonOFF();
                mPlusMinusBox.setEditTextValue(iCount);
            } else {
                doExchangeText.setEnabled(false);
                doExchangeText.setBackgroundResource(R.drawable.gray_radius_2);
                mPlusMinusBox.setMinusButtonOFF();
            }
        } else if (v.getId() == R.id.add) {
            // The add branch always enables the exchange button and increments the stepper, so for
            // example 0 becomes 1, and then switches the minus button on.
            doExchangeText.setBackgroundResource(R.drawable.radius_red);
            doExchangeText.setEnabled(true);
            mPlusMinusBox.setMinusButtonOFF();
            //获取到输入框里面的值
            int iCount = Integer.parseInt(mPlusMinusBox.getEditTextValue());
            if (iCount == 0) {
                mPlusMinusBox.setMinusButtonOFF();
            }

            mPlusMinusBox.setEditTextValue(++iCount);
            mPlusMinusBox.setMinusButtonON();//设置"-"的背景色为ON的
        }
    }
}
