/*
 * Turns a list of shop JSON objects into item_view_shop_list rows. Every field is read with opt
 * getters, so a missing key shows as empty text or zero instead of failing. The description joins
 * cn, f and dn: "Food", "2F" and "A12" give "Food   2F A12". Each getView call resets every view
 * in the row, so a recycled row carries nothing over.
 */
package com.garravio.brinotra.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Rows of the shop list as the list endpoint answers them: logo, name, category and place, and
 * likes; the shop's activity label shows when the mall shows activities in the list.
 */
public class ShopListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<JSONObject> list;
	/**
	 * Fixed at construction; the two-argument constructor sets it false.
	 */
	private final boolean isShowBerserkActivities;

	public ShopListAdapter(Context context, ArrayList<JSONObject> list) {
		this(context, list, false);
	}

	public ShopListAdapter(Context context, ArrayList<JSONObject> list, boolean isShowBerserkActivities) {
		this.context = context;
		this.list = list;
		this.isShowBerserkActivities = isShowBerserkActivities;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_shop_list, parent, false);
		}
		JSONObject shop = list.get(position);
		String name = shop.optString("n");
		if (isShowBerserkActivities && !TextUtils.isEmpty(shop.optString("tns"))) {
			// Example: n "Cafe" with tns "Sale" gives "Cafe  [Sale]"; an empty tns leaves the name
			// unchanged.
			name = name + "  [" + shop.optString("tns") + "]";
		}
		((TextView) convertView.findViewById(R.id.shop_name)).setText(name);
		((TextView) convertView.findViewById(R.id.shop_describe)).setText(
				shop.optString("cn") + "   " + shop.optString("f") + " " + shop.optString("dn"));
		// optInt gives 0 for a missing or non-numeric lc, and zero or fewer likes leave the label
		// empty instead of showing a count.
		int likes = shop.optInt("lc");
		((TextView) convertView.findViewById(R.id.shop_like_count)).setText(likes > 0 ? "赞 " + likes : "");
		ImageView logo = (ImageView) convertView.findViewById(R.id.shop_logo);
		// The placeholder is set explicitly because a recycled row would otherwise keep the
		// previous shop's logo when p is empty or missing.
		if (TextUtils.isEmpty(shop.optString("p"))) {
			logo.setImageResource(R.drawable.shops_placeholder);
		} else {
			ImageLoader.getInstance().displayImage(shop.optString("p"), logo);
		}
		return convertView;
	}
}
