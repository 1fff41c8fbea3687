/*
 * Feeds a list view from a list of card JSON objects, one row per object, showing each card's
 * name, its number and a selected or unselected mark. The list is held by reference, so changes
 * the caller makes to it show once the adapter is told the data changed.
 */
package com.garravio.brinotra.vipcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The cards registered to the user's phone: name ("n") and number ("cn"); the card bound now
 * ("isbind" 1) is marked selected.
 */
public class MallVipCardChangeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<JSONObject> list;

    public MallVipCardChangeAdapter(Context context, ArrayList<JSONObject> list) {
        this.mInflater = LayoutInflater.from(context);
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
        // Ids are just positions, so they do not stay with a card when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, and its views are looked up again by id on every
            // call. Inflating with a null parent means the layout parameters on the row's root in
            // the XML are not applied.
            convertView = mInflater.inflate(R.layout.user_vip_card_bind_item_v3, null);
        }
        JSONObject jsonObject = list.get(position);
        ((TextView) convertView.findViewById(R.id.card_rating)).setText(jsonObject.optString("n"));
        ((TextView) convertView.findViewById(R.id.card_number)).setText(jsonObject.optString("cn"));
        ((ImageView) convertView.findViewById(R.id.bind_img)).setImageResource(jsonObject.optInt("isbind") == 1
                ? R.drawable.ic_vip_card_change_select_v3 : R.drawable.ic_vip_card_change_unselect_v3);
        return convertView;
    }
}
