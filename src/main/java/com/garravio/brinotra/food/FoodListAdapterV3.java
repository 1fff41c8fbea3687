/*
 * Binds one restaurant JSON object per row and opens that restaurant on tap. The list is kept by
 * reference, so whoever changes it must call notifyDataSetChanged. Rows are recycled, so getView
 * sets every field of a reused view again.
 */
package com.garravio.brinotra.food;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.List;

/**
 * Rows of the food list: a restaurant's logo, name, cuisine and place, and its average price; a
 * tap opens the restaurant's details.
 */
public class FoodListAdapterV3 extends BaseAdapter {

	private final Activity activity;
	private final List<JSONObject> list;

	public FoodListAdapterV3(Activity activity, List<JSONObject> list) {
		this.activity = activity;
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
		// Reuses a recycled row when the ListView offers one; inflating with attachToRoot false
		// lets the parent's layout params apply.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_view_food_list, parent, false);
		}
		// Final so the click listener below captures this row's object; the listener is replaced
		// on every bind, so a recycled row never opens an earlier restaurant. An "ap" of 0 or a
		// missing "ap" leaves the price empty; for example, ap 58 shows 人均￥58.
		final JSONObject shop = list.get(position);
		((TextView) convertView.findViewById(R.id.food_name)).setText(shop.optString("n"));
		((TextView) convertView.findViewById(R.id.food_describe)).setText(
				shop.optString("cn") + "   " + shop.optString("f") + " " + shop.optString("dn"));
		((TextView) convertView.findViewById(R.id.food_price)).setText(
				shop.optInt("ap") > 0 ? "人均￥" + shop.optInt("ap") : "");
		// An empty or missing "p" takes the else branch. There, the pending load for this recycled
		// ImageView is cancelled first, so an earlier row's image cannot arrive late over the
		// placeholder.
		if (!TextUtils.isEmpty(shop.optString("p"))) {
			ImageLoader.getInstance().displayImage(shop.optString("p"),
					(android.widget.ImageView) convertView.findViewById(R.id.food_logo));
		} else {
			android.widget.ImageView logo = (android.widget.ImageView) convertView.findViewById(R.id.food_logo);
			ImageLoader.getInstance().cancelDisplayTask(logo);
			logo.setImageResource(R.drawable.shops_placeholder);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing "id" or "t" is passed as 0.
				ShopDetailsActivity.luachShopActivity(activity, shop.optInt("id"), shop.optInt("t"));
			}
		});
		return convertView;
	}
}
