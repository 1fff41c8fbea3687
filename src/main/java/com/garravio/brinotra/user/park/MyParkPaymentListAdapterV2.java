/*
 * Draws one row per paid parking order from a list it shares with the caller, reading the lot
 * name, plate, amount paid and payment time from each JSON object. The caller changes the list and
 * then calls notifyDataSetChanged, since the adapter keeps no copy. Item ids are simply positions.
 */
package com.garravio.brinotra.user.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 缴费记录列表：每行一笔已缴费订单（停车场、车牌、实付金额、缴费时间），列表与调用方共用。
 */
public class MyParkPaymentListAdapterV2 extends BaseAdapter {

    private Context context;
    private List<JSONObject> list;

    public MyParkPaymentListAdapterV2(Context context, List<JSONObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; all four texts are set on every call, so no old
        // values remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_park_payment_list_item_v2, parent, false);
        }
        // Each value is read with optString, so a missing key shows as an empty string after its
        // label; the fee sits between the paid label and the currency unit without formatting.
        JSONObject item = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.optString("pn"));
        ((TextView) convertView.findViewById(R.id.cph)).setText(context.getString(R.string.park_payment_details_activity_plate_num) + item.optString("cph"));
        ((TextView) convertView.findViewById(R.id.fee)).setText(context.getString(R.string.my_park_payment_details_activity_v2_reality_pay)
                + item.optString("fee") + context.getString(R.string.my_park_payment_details_activity_v2_yuan));
        ((TextView) convertView.findViewById(R.id.time)).setText(context.getString(R.string.my_park_payment_details_activity_v2_price_time) + item.optString("payt"));
        return convertView;
    }
}
