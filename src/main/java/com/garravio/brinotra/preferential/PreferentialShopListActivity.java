/*
 * Lists the shops a promotion applies to, taken from a JSON array passed as the "slArray" string
 * extra. onCreate binds the header, count label and row container, and then setView inflates one
 * row per shop with its name, category, location line and image. Tapping a row opens the shop
 * details by sid. When the mall config has an indoor map, a map link replaces the arrow and opens
 * the map at the shop's floor, or opens a placeholder screen while the map is marked as waiting.
 */
package com.garravio.brinotra.preferential;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialShopListActivity extends BaseActivity implements
		OnClickListener {

	private ImageLoader mImageLoader;
	private TextView shoplistNumber;
	private Header header;
	private JSONArray slArray;
	private LinearLayout lin;
	private int arrayLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_shop_list_activity);
		getView();
		mImageLoader = new DownImage(this).getImageLoader();
		// A JSONException from parsing the extra or from any shop entry stops setView; rows added
		// before the failing entry stay on screen.
		try {
			slArray = new JSONArray(getIntent().getStringExtra("slArray"));
			Common.println("查看商户列表：" + slArray);
			setView();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getView() {
		shoplistNumber = (TextView) findViewById(R.id.shoplist_number);
		header = (Header) findViewById(R.id.header);
		lin = (LinearLayout) findViewById(R.id.lin);
		header.setLeftClickListener(this);
	}

	private void setView() throws JSONException {
		header.setHeaderText(R.string.preferential_shop_list_activity_applicable_shops);
		// The count label puts the array length between two string resources, so 3 shops give the
		// "all" text, then "3", then the "shops" text.
		arrayLength = slArray.length();
		shoplistNumber
				.setText(getResources()
						.getString(R.string.preferential_shop_list_activity_all)
						+ arrayLength
						+ getResources()
								.getString(
										R.string.preferential_shop_list_activity_shops));
		// Clearing the container first keeps a repeated setView from duplicating rows.
		lin.removeAllViews();
		for (int i = 0; i < arrayLength; i++) {
			
			final JSONObject aObject = slArray.getJSONObject(i);
			
			View v = LayoutInflater.from(PreferentialShopListActivity.this).inflate(
					R.layout.preferential_shoplist_item, null);
			final RelativeLayout rel = (RelativeLayout) v
					.findViewById(R.id.rel);
			final TextView shopName = (TextView) v
					.findViewById(R.id.shop_name);
			final TextView shopType = (TextView) v
					.findViewById(R.id.shop_type);
			final TextView shopFloor = (TextView) v
					.findViewById(R.id.shop_floor);
			final TextView shopMap = (TextView) v
					.findViewById(R.id.shop_map);
			final NetworkImageView shopImg = (NetworkImageView) v
					.findViewById(R.id.shop_img);
			final ImageView shopArrow = (ImageView) v.findViewById(R.id.shop_arrow);
			
			final ImageView shopVipImg = (ImageView) v.findViewById(R.id.shop_vip_img);
			// getString and getInt throw when "st" is missing or not numeric, which ends the loop.
			// An st of 2 shows the VIP badge, and any other number hides it.
			if(aObject.getString("st")!=null){
				shopVipImg.setVisibility(aObject.getInt("st")==2?View.VISIBLE:View.GONE);
			}
			final String sn = aObject.optString("sn");
			shopName.setText(sn);
			
			final String category = aObject.optString("sc");
			// optString gives an empty string for a missing key, so a shop without "sc" hides the
			// category label.
			if (category == null || category.equalsIgnoreCase("")) {
				shopType.setVisibility(View.GONE);
			} else {
				shopType.setText(aObject.optString("sc"));
			}
			
			String bn = "";
			String dno = "";
			if (aObject.optString("bn") != null) {
				 bn = aObject.optString("bn");
			}
			if (aObject.optString("dno") != null) {
				 dno = aObject.optString("dno");
			}
			final String fn = aObject.optString("fn");
			// The location line joins building, floor and door with spaces, and a missing part
			// leaves only its spaces; for example, bn "A", fn "3F" and no dno give "A 3F ".
			shopFloor.setText(bn + " " + fn + " " + dno);
		
			
			final String url = aObject.optString("p");
			final int sid = aObject.optInt("sid");
			final String fid = aObject.optString("fid");
			// The image is requested at 120 by 120 through the activity's own image loader.
			DownImage.getInstance(this).batchDownloadImg(mImageLoader,
					shopImg, url, 120, 120);
			rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ConfigUtils.luachShopDatailActivity(PreferentialShopListActivity.this,sid);
				}
			});
			// The mall config is read again from MallConfigDB for each row and on each map tap,
			// because getMallConfig builds a new MallConfigDB on every call.
			if (getMallConfig().getIndoorMap()) {
				shopMap.setVisibility(View.VISIBLE);
				shopArrow.setVisibility(View.GONE);

			} else {
				shopMap.setVisibility(View.GONE);
				shopArrow.setVisibility(View.VISIBLE);
			}
			shopMap.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// While the map is marked as waiting, a placeholder screen opens instead of
					// the map.
					if (PreferentialShopListActivity.this.getMallConfig().isMapWait()) {
						Intent intent = new Intent(PreferentialShopListActivity.this, LookingForwardActivity.class);
						startActivity(intent);
					} else {
						// MapActivity receives the shop id, floor id, shop name and floor name.
						Intent intent = new Intent(PreferentialShopListActivity.this,MapActivity.class);
						intent.putExtra("sid", sid);
						intent.putExtra("floor", fid);
						intent.putExtra("strShopName", sn);
						intent.putExtra("floorname", fn);
						startActivity(intent);
					}

				}
			});
					
					
			lin.addView(v);
		
		}
		
	}

	private MallConfig getMallConfig() {
		return new MallConfigDB(this).getMallConfig();
	}

	/**
	 * The header's left click lands here; only a view with id new_back closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back:
			PreferentialShopListActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
