/*
 * Looks up member records to bind a card in one of three modes, chosen by the intent booleans
 * isLine, isDiscount and isIntenet. The line and discount modes show a spinner to pick an ID
 * number, phone number or card number, plus one input field. The internet mode shows account and
 * password inputs instead. On next, the visible fields are checked and a member query is posted,
 * with a queryType derived from the mode and the spinner position. If the reply's "d" array is
 * non-empty, every input plus the array is forwarded to MallVipBindCardInfoConfrimActivity.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 划线/折扣/Internet卡绑卡
 */
public class MallVipLineOrDiscountOrIntenerActivity extends BaseActivity
        implements View.OnClickListener {

    private Header header;
    private MyEditText contentText;
    private Spinner dropDownListView;
    private MyEditText nameText;
    private MyEditText pwdText;
    /**
     * Built over list in every mode, even when the dropdown row is hidden in internet mode.
     */
    private ArrayAdapter<String> adapter;
    /**
     * The order of the entries defines spinner positions 0, 1 and 2, which next() maps to request
     * fields.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * getViews lays out the screen for the first true flag only, while next() tests each flag
     * separately.
     */
    private boolean isLine;
    private boolean isDiscount;
    private boolean isIntenet;
    private TextView next;
    // 需要提交的一些参数
    // 请求类型（7、身份证查询，6、手机号查询,8-卡号查询）
    private int type = 0;
    /**
     * Holds the spinner position. It starts at 0, matching the first entry, and is also forwarded
     * to the confirm screen.
     */
    private int item = 0;
    /**
     * Holds the "d" array from the last successful reply.
     */
    private JSONArray array;
    private LinearLayout dropLin;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_vip_line_discount_activity);
        Intent intent = getIntent();
        isLine = intent.getBooleanExtra("isLine", false);
        isDiscount = intent.getBooleanExtra("isDiscount", false);
        isIntenet = intent.getBooleanExtra("isIntenet", false);
        // The list must be filled before getViews, because the adapter is built from it there.
        getData();
        getViews();
        // Must run after getViews, since it attaches listeners to the views found there.
        setOnClickListener();
    }

    /**
     * Adds the entries in the order ID number, phone number, card number; the item values 0, 1 and
     * 2 in next() follow this order.
     */
    private void getData() {
        list.add(getResources().getString(
                R.string.mall_vip_line_discount_activity_id_number));
        list.add(getResources().getString(
                R.string.mall_vip_line_discount_activity_phone_number));
        list.add(getResources()
                .getString(
                        R.string.mall_vip_line_discount_activity_member_card_number));

    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
        next.setOnClickListener(this);
    }

    private void getViews() {
        header = (Header) findViewById(R.id.header);
        contentText = (MyEditText) findViewById(R.id.content_text);
        nameText = (MyEditText) findViewById(R.id.ws_name);
        pwdText = (MyEditText) findViewById(R.id.ws_pwd);
        next = (TextView) findViewById(R.id.next);
        dropDownListView = (Spinner) findViewById(R.id.drop_down_content);
        dropLin = (LinearLayout) findViewById(R.id.drop_lin);
        if (isLine) {
            header.setHeaderText(R.string.mall_vip_line_discount_activity_line_entity_card_bind_card);
            nameText.setVisibility(View.GONE);
            pwdText.setVisibility(View.GONE);
            dropLin.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
        } else if (isDiscount) {
            header.setHeaderText(R.string.mall_vip_line_discount_activity_discount_card_bind_card);
            nameText.setVisibility(View.GONE);
            pwdText.setVisibility(View.GONE);
            dropLin.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
        } else if (isIntenet) {
            header.setHeaderText(R.string.mall_vip_internet_card_activity_ws_internet_card_bind);
            dropLin.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            pwdText.setVisibility(View.VISIBLE);
        }
        // The spinner row and dropdown rows use two different item layouts.
        adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner, list);
        adapter.setDropDownViewResource(R.layout.dropdown_list_item);
        dropDownListView.setAdapter(adapter);
        // 设置选择监听
        dropDownListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The hint is the "please input" text followed by the chosen label, for example
                // the prompt plus the phone-number label for position 1. A Spinner also reports
                // its initial selection, so the hint is filled on first display.
                contentText.setHint(getResources().getString(
                        R.string.mall_vip_internet_card_activity_please_input)
                        + adapter.getItem(position));
                // This equals position here, and is stored for use by next().
                item = dropDownListView.getSelectedItemPosition();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back click is matched by this view id.
        if (id == R.id.new_back) {
            finish();
        } else if (id == R.id.next) {
            next();
        }
    }

    private void next() {
        // Line and discount modes check only the single input. Internet mode checks the name and
        // then the password, stopping at the first empty field with an error shown on it and focus
        // moved to it.
        if (isLine || isDiscount) {
            if (TextUtils.isEmpty(contentText.getText().toString())) {
                contentText
                        .setError(getResources()
                                .getString(
                                        R.string.mall_vip_internet_card_activity_input_worry));
                contentText.requestFocus();
                return;
            }
        } else if (isIntenet) {
            if (TextUtils.isEmpty(nameText.getText().toString())) {
                nameText.setError(getResources().getString(
                        R.string.mall_vip_internet_card_activity_input_worry));
                nameText.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(pwdText.getText().toString())) {
                pwdText.setError(getResources().getString(
                        R.string.mall_vip_internet_card_activity_input_worry));
                pwdText.requestFocus();
                return;
            }
        }
        // The loading dialog appears only after validation passes; its cancel click dismisses it
        // and closes this screen.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(
                this,
                getResources().getString(
                        R.string.mall_vip_internet_card_activity_loading),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.progressDialogDismiss();
                        finish();
                    }
                });

        HashMap<String, String> map = new HashMap<String, String>();

        // Line mode mapping: item 0 gives type 3 with idno, 1 gives type 2 with mobile, and 2
        // gives type 4 with cardno. For example, line mode with the phone entry selected sends
        // mobile set to the text and queryType "2".
        if (isLine) {
            if (item == 0) {
                type = 3;
                map.put("idno", contentText.getText().toString());
            } else if (item == 1) {
                type = 2;
                map.put("mobile", contentText.getText().toString());
            } else if (item == 2) {
                type = 4;
                map.put("cardno", contentText.getText().toString());
            }
        }
        // Internet mode always uses type 5 and sends the account and password instead of the
        // single input.
        if (isIntenet) {
            type = 5;
            map.put("account", nameText.getText().toString());
            map.put("password", pwdText.getText().toString());
        }
        // Discount mode uses the same three fields as line mode, with types 7, 6 and 8.
        if (isDiscount) {
            if (item == 0) {
                type = 7;
                map.put("idno", contentText.getText().toString());
            } else if (item == 1) {
                type = 6;
                map.put("mobile", contentText.getText().toString());
            } else if (item == 2) {
                type = 8;
                map.put("cardno", contentText.getText().toString());
            }
        }
        // type is a field, so it keeps its value between calls, and it is always reassigned when
        // one of the mode flags is true.
        map.put("queryType", "" + type);
        WebAPI.getInstance(this).requestPost(Constant.GET_MEMBER_LIST, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        // The dialog is dismissed before parsing, so it is also gone if parsing
                        // fails.
                        dialog.progressDialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // Only a result of 1 is acted on here; any other value produces no
                            // further action in this method.
                            int m = CheckCallback.checkHttpResult(
                                    MallVipLineOrDiscountOrIntenerActivity.this,
                                    jsonObject);
                            if (m == 1) {
                                array = jsonObject.optJSONArray("d");
                                // An empty array means no member matched, and the user gets a long
                                // toast.
                                if (array.length() > 0) {
                                    // 跳转到选择卡信息页面
                                    Intent intent = new Intent(
                                            MallVipLineOrDiscountOrIntenerActivity.this,
                                            MallVipBindCardInfoConfrimActivity.class);
                                    // All three flags and all three inputs are forwarded whatever
                                    // the mode, so fields that were hidden go along with whatever
                                    // text they hold.
                                    intent.putExtra("item", item);
                                    intent.putExtra("isLine", isLine);
                                    intent.putExtra("isDiscount", isDiscount);
                                    intent.putExtra("isIntenet", isIntenet);
                                    intent.putExtra("idNumber",
                                            contentText.getText().toString());
                                    intent.putExtra("wsMemberName", nameText
                                            .getText().toString());
                                    intent.putExtra("wsMemberPwd", pwdText
                                            .getText().toString());
                                    // Intent extras cannot carry a JSONArray, so it is passed as
                                    // its JSON text.
                                    intent.putExtra("jsonArrayInfo", ""
                                            + String.valueOf(array));
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(
                                            MallVipLineOrDiscountOrIntenerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.mall_vip_internet_card_activity_not_find_member_info),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged, and the user sees nothing.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the dialog is closed and the message is logged; the
                        // screen stays open so the user can retry.
                        dialog.progressDialogDismiss();
                        if (error != null)
                            Common.println("error: " + error.getMessage());
                    }
                });
    }
}
