/*
 * Adapter that turns JSON point records into rows with name, time, points and shop. getView reuses
 * a row through its ViewHolder tag, reads the points field "p" and chooses text and colour by its
 * sign. Malls whose stored group id is 1 get one layout of fields; other malls get another, where
 * mid "189" takes the name from "pn". The list is kept by reference, so changes the caller makes
 * show up after the adapter is told the data changed.
 */
package com.garravio.brinotra.vipcard;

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

public class MallVipDayAdapterV2 extends BaseAdapter {
	private Context context;
	private List<JSONObject> list;
	private LayoutInflater mInflater;

	public MallVipDayAdapterV2(Context context, List<JSONObject> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled view without a holder tag is treated like no view and a new row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mall_day_query_item_v2, null);
			mViewHolder.score_tag = (TextView) convertView.findViewById(R.id.score_tag);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder.score = (TextView) convertView.findViewById(R.id.score);
			mViewHolder.shop = (TextView) convertView.findViewById(R.id.shop);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		JSONObject jsonObject = list.get(position);
		String pointStr = jsonObject.optString("p");
		// The sign test uses the two-decimal form of "p", while points below is the text that gets
		// shown.
		double point = Double.parseDouble(Common.decimalPlace(pointStr,2));
		String points = Common.decimalPlace(pointStr);
		// Reset on every row because one branch below makes the name INVISIBLE and row views are
		// reused.
		mViewHolder.name.setVisibility(View.VISIBLE);

			String shop = jsonObject.optString("n");
			// The shop line is hidden when "n" is missing or empty.
			if(TextUtils.isEmpty(shop) || shop.equals("")){
				mViewHolder.shop.setVisibility(View.GONE);
			}else {
				mViewHolder.shop.setVisibility(View.VISIBLE);
				mViewHolder.shop.setText(shop);
			}

			// MallInfoDB is opened and read again for every row drawn.
			if(new MallInfoDB(context).getMallInfo()
					.getGroupId() == 1){
				// In this layout the time line shows date "d" and name "n" joined by a space.
				mViewHolder.time.setText(jsonObject.optString("d") +
						" " + jsonObject.optString("n"));
				// score_tag is hidden only here; the other layout leaves it as the inflated or
				// reused row has it.
				mViewHolder.score_tag.setVisibility(View.GONE);
				String t = jsonObject.optString("t");

				// For a positive value the name is "t" if present, otherwise "g" + consume label +
				// amount "m" + currency label.
				if(point > 0){
					if(!TextUtils.isEmpty(t)){
						mViewHolder.name.setText(t);
					}else {
						mViewHolder.name.setVisibility(View.VISIBLE);
						mViewHolder.name.setText(jsonObject.optString("g") +
								context.getResources().getString(R.string.mall_vip_day_adapter_v2_consume)
								+ jsonObject.optString("m") +
								context.getResources().getString(R.string.mall_vip_day_adapter_v2_yuan));
					}


					mViewHolder.score.setText("+" + points + context.getResources().getString(R.string.mall_vip_day_adapter_v2_points));
					mViewHolder.score.setTextColor(context.getResources().getColor(R.color.green_text));
				}else if(point == 0){
					mViewHolder.name.setText(jsonObject.optString("g"));

					mViewHolder.score.setText(points + context.getResources().getString(R.string.mall_vip_day_adapter_v2_points));
					mViewHolder.score.setTextColor(context.getResources().getColor(R.color.red_text));
				}else {
					mViewHolder.name.setText(jsonObject.optString("g"));

					mViewHolder.score.setText(points + context.getResources().getString(R.string.mall_vip_day_adapter_v2_points));
					mViewHolder.score.setTextColor(context.getResources().getColor(R.color.green_text));
				}

			}else {
				// In this layout the time line shows only "d".
				mViewHolder.time.setText(jsonObject.optString("d"));
				Common.println("json====" + jsonObject);
				if (point > 0) {
					mViewHolder.score.setText("+" + points + context.getResources().getString(R.string.mall_vip_day_adapter_v2_points));
					mViewHolder.score.setTextColor(context.getResources().getColor(R.color.green_text));

					String t = jsonObject.optString("t");

					// Mid "189" always takes the name from "pn", whatever the sign.
					if(Common.getMid(context).equals("189")){
						mViewHolder.name.setText(jsonObject.optString("pn"));
					}else {
						if (!TextUtils.isEmpty(t)) {
							mViewHolder.name.setVisibility(View.VISIBLE);
							mViewHolder.name.setText(t);
						} else {
							// INVISIBLE keeps the row height while hiding the name when "m" is
							// empty or rounds to "0".
							if (TextUtils.isEmpty(jsonObject.optString("m")) || Common.decimalPlace("" + jsonObject.optString("m")).equals("0")) {
								//积分已到账，如果没有消费金额，就不显示说消费了0元。
								mViewHolder.name.setVisibility(View.INVISIBLE);
							} else {
								mViewHolder.name.setVisibility(View.VISIBLE);
								mViewHolder.name.setText(jsonObject.optString("g") +
										context.getResources().getString(R.string.mall_vip_day_adapter_v2_consume)
										+ jsonObject.optString("m") +
										context.getResources().getString(R.string.mall_vip_day_adapter_v2_yuan));
							}
						}
					}
				} else if (point == 0) {
					// Here zero points are shown green, unlike the red used for zero in the
					// group-1 layout.
					if(Common.getMid(context).equals("189")){
						mViewHolder.name.setText(jsonObject.optString("pn"));
					}else {
						mViewHolder.name.setText(jsonObject.optString("t"));
					}

					mViewHolder.score.setText(points + context.getResources().getString(R.string.mall_vip_day_adapter_v2_points));
					mViewHolder.score.setTextColor(context.getResources().getColor(R.color.green_text));
				} else {
					// Negative points are shown red in this layout.
					if(Common.getMid(context).equals("189")){
						mViewHolder.name.setText(
								jsonObject.optString("pn"));
					}else {
						mViewHolder.name.setText(jsonObject.optString("t"));
					}

					mViewHolder.score.setText(points + context.getResources().getString(R.string.mall_vip_day_adapter_v2_points));
					mViewHolder.score.setTextColor(context.getResources().getColor(R.color.red_text));
				}
			}

		return convertView;
	}

	/**
	 * Holds the row's views so reused rows skip findViewById.
	 */
	class ViewHolder {
		TextView score_tag;
		TextView name;
		TextView time;
		TextView score;

		TextView shop;
	}
}
