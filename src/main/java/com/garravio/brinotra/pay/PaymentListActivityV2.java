/*
 * Lets the user pick one of the payment ways that the caller passes as a JSON array in "data": the
 * "pn" names fill a plain list, and a tap stores that entry's "pt" through
 * PaymentUtil.setSelectPayment, sets RESULT_SELECTED and closes. The result carries no intent
 * data, so the caller reads the choice back with PaymentUtil.getSelectPayment.
 */
package com.garravio.brinotra.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择支付方式：列出调用方传来的支付方式（"data"，每项 "pn" 名称、"pt" 类型），选中后记下并以结果码 2222 返回。
 */
public class PaymentListActivityV2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set only when an entry was tapped; leaving by back gives no such result code.
     */
    public static final int RESULT_SELECTED = 2222;
    private JSONArray payments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_list_activity_v2);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.payment_list_activity_v2_title);
        header.setLeftClickListener(this);
        List<String> names = new ArrayList<String>();
        try {
            payments = new JSONArray(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            // Missing or unparseable data shows an empty list that can only be left by back.
            payments = new JSONArray();
        }
        for (int i = 0; i < payments.length(); i++) {
            names.add(payments.optJSONObject(i).optString("pn"));
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position matches the array index because names were added in array order.
        PaymentUtil.setSelectPayment(this, payments.optJSONObject(position).optInt("pt"));
        setResult(RESULT_SELECTED);
        finish();
    }
}
