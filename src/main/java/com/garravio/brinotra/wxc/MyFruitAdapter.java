/*
 * Renders point history rows. It parses each item's "p" amount to choose the sign, color and
 * label. The row layout depends on the mall group id from MallInfoDB. Group 1 puts the date and
 * "n" in the time line and hides the score tag; other groups show only the date. In both, positive
 * amounts get a "+" prefix and red text, zero shows red without a prefix, and negative shows
 * green.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.util.Common;

import java.util.List;

import org.json.JSONObject;

public class MyFruitAdapter extends BaseAdapter {
    private List<JSONObject> list;
    private LayoutInflater mInflater;
    private Context context;

    public MyFruitAdapter(Context context, List<JSONObject> list) {
        this.context = context;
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
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.mall_day_query_item_v2,
                    null);

            mViewHolder.score_tag = (TextView) convertView
                    .findViewById(R.id.score_tag);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.score = (TextView) convertView.findViewById(R.id.score);
            // 店铺名
            mViewHolder.shop = (TextView) convertView.findViewById(R.id.shop);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.get(position);
        String pointStr = jsonObject.optString("p");
        // The parsed number only picks the branch below; the text shown comes from the separate
        // single-argument format.
        double points = Double.parseDouble(Common.decimalPlace(pointStr, 2));
        String point = Common.decimalPlace(pointStr);

        // 店铺名
        String shop = jsonObject.optString("n");
        // Rows without an "n" value hide the shop line, so recycled rows do not keep an old name.
        if (!TextUtils.isEmpty(shop) && !shop.equals("")) {
            mViewHolder.shop.setVisibility(View.VISIBLE);
            mViewHolder.shop.setText(shop);
        } else {
            mViewHolder.shop.setVisibility(View.GONE);
        }
        // A MallInfoDB is created and read on every bind, so each row uses the group id stored at
        // that moment.
        if (new MallInfoDB(context).getMallInfo().getGroupId() == 1) {
            mViewHolder.time.setText(jsonObject.optString("d") + " "
                    + jsonObject.optString("n"));
            mViewHolder.score_tag.setVisibility(View.GONE);
            // A non-empty "t" replaces the built label; otherwise g "Cafe" and m "20" yield
            // "Cafe消费20元".
            String t=jsonObject.optString("t");//营销动态
            if (points > 0) {
                if(!TextUtils.isEmpty(t)){
                    mViewHolder.name.setText(t);
                }else{
                    mViewHolder.name.setText(jsonObject.optString("g")
                            + "消费"
                            + jsonObject.optString("m")
                            + "元");
                }

                mViewHolder.score.setText("+" + point
                        + "象果");
                mViewHolder.score.setTextColor(context
                        .getResources().getColor(R.color.red_text));
            } else if (points == 0) {
                mViewHolder.name.setText(jsonObject.optString("g"));
                mViewHolder.score.setText(point + "象果");
                mViewHolder.score.setTextColor(context
                        .getResources().getColor(R.color.red_text));
            } else {
                mViewHolder.name.setText(jsonObject.optString("g"));
                mViewHolder.score.setText(point
                        + "象果");
                mViewHolder.score.setTextColor(context
                        .getResources().getColor(R.color.green_text));
            }

        } else {

            // Outside group 1 the time line holds only "d", and the score tag keeps its layout
            // visibility.
            mViewHolder.time.setText(jsonObject.optString("d"));

            if (points > 0) {
                mViewHolder.score.setText("+" + point + "象果");
                mViewHolder.score.setTextColor(context
                        .getResources().getColor(R.color.red_text));
                String t=jsonObject.optString("t");//营销动态
                if(!TextUtils.isEmpty(t)){
                    mViewHolder.name.setText(t);
                }else{
                    mViewHolder.name.setText(jsonObject.optString("g")
                            + "消费"
                            + jsonObject.optString("m")
                            + "元");
                }

            } else if (points == 0) {
                // Outside group 1, zero and negative rows take their label from "t" rather than
                // "g".
                mViewHolder.name.setText(jsonObject.optString("t"));
                mViewHolder.score.setText(point + "象果");
                mViewHolder.score.setTextColor(context
                        .getResources().getColor(R.color.red_text));
            } else {
                mViewHolder.name.setText(jsonObject.optString("t"));
                mViewHolder.score.setText(point + "象果");
                mViewHolder.score.setTextColor(context
                        .getResources().getColor(R.color.green_text));
            }

        }

        return convertView;
    }


    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView time;
        private TextView score;
        private TextView name;
        private TextView score_tag;
        private TextView shop;
    }
}
