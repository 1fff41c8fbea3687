/*
 * Shows fuzzy-query cars as a grid with one cell per JSON object, and holds the static bind that
 * this adapter and the paged ParkGetCarFuzzyQueryAdapter both use to fill a cell with plate, floor
 * plus space, entry time and a background marking the selected car.
 */
package com.garravio.brinotra.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模糊查询车位的网格：每格一辆车（车牌、楼层车位、入场时间），选中的一格（"sel" 为 1）换底色。
 */
public class ParkGetCarFuzzyQueryAdapterV2 extends BaseAdapter {

    private Context context;
    private JSONArray jsonArray;

    public ParkGetCarFuzzyQueryAdapterV2(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; bind rewrites every text and the background, so
        // nothing from the previous car stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.park_get_car_fuzzy_query_item, parent, false);
        }
        bind(context, convertView, jsonArray.optJSONObject(position));
        return convertView;
    }

    /** 把一辆车的数据填进一格。 */
    static void bind(Context context, View view, JSONObject item) {
        ((TextView) view.findViewById(R.id.cph)).setText(item.optString("cph"));
        ((TextView) view.findViewById(R.id.cwh)).setText(item.optString("f") + " " + item.optString("cwh"));
        ((TextView) view.findViewById(R.id.it)).setText(context.getString(R.string.park_get_car_fuzzy_query_entry_time) + item.optString("it"));
        // Only "sel" exactly 1 gets the highlighted background; a missing or other value gets the
        // plain one.
        view.setBackgroundResource(item.optInt("sel") == 1 ? R.drawable.park_fuzzy_item_sel_bg : R.drawable.park_fuzzy_item_bg);
    }
}
