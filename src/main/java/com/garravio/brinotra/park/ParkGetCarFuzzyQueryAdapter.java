/*
 * Pages a fuzzy car lookup: each entry of jsonArray is itself an array of cars, and getView builds
 * one whole page per position. Every car becomes a cell filled by
 * ParkGetCarFuzzyQueryAdapterV2.bind, so both adapters draw cells alike, including the "sel"
 * background. A tap on a cell hands that car's object to the listener; the caller then passes the
 * changed pages to update, which swaps the data and redraws.
 */
package com.garravio.brinotra.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆模糊查询的分页视图：jsonArray 的每一项是一页（一组车辆），getView 给出整页，点中一辆车交给监听。
 */
public class ParkGetCarFuzzyQueryAdapter extends BaseAdapter {

    /**
     * Called with the tapped car's own JSON object from the current page data.
     */
    public interface OnItemClickLinstener {
        void itemClick(JSONObject jsonObject);
    }

    private Context context;
    private JSONArray jsonArray;
    private OnItemClickLinstener linstener;

    public ParkGetCarFuzzyQueryAdapter(Context context, JSONArray jsonArray, OnItemClickLinstener linstener) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.linstener = linstener;
    }

    /** 换上新的分页数据（选中状态改变后），position 为当前页。 */
    public void update(int position, JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the page's car array, or null when that entry is not an array.
        return jsonArray.optJSONArray(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new page is inflated on every call, ignoring convertView, so each cell's click handler
        // always holds a car from the current jsonArray.
        LinearLayout page = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.park_get_car_fuzzy_query_page, parent, false);
        JSONArray items = jsonArray.optJSONArray(position);
        // A missing or non-array page entry gives an empty page instead of an exception.
        for (int i = 0; items != null && i < items.length(); i++) {
            final JSONObject item = items.optJSONObject(i);
            View view = LayoutInflater.from(context).inflate(R.layout.park_get_car_fuzzy_query_item, page, false);
            ParkGetCarFuzzyQueryAdapterV2.bind(context, view, item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linstener.itemClick(item);
                }
            });
            page.addView(view);
        }
        return page;
    }
}
