/*
 * Binds a JSONArray of map entries to shop-info cards, one card per entry. getView inflates a card
 * or reuses one through its ViewHolder tag, reads short keys from the entry's JSON object to fill
 * the name and address, and wires two callbacks on the supplied listener. Detail clicks fire only
 * for entries flagged as shop info; every card's go-there click passes the whole JSON object. The
 * choosePoint flag relabels the go-there text, and the mall config can hide the route controls.
 * Shop logos are downloaded asynchronously and rounded before display.
 */
package com.garravio.brinotra.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapShopInfoPageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private JSONArray jsonArray = null;
	private Context context = null;
	private OnGalleryClickListener clickListener = null;
	/**
	 * Fixed for the adapter's lifetime, so every card gets the same go-there label treatment.
	 */
	private boolean choosePoint = false;
	private ImageLoader loader = null;
	private MallConfig mMallConfig = null;

	public MapShopInfoPageAdapter(Context context, boolean choosePoint,
			JSONArray jsonArray, MallConfig mMallConfig,
			OnGalleryClickListener clickListener) {
		super();
		this.jsonArray = jsonArray;
		this.context = context;
		this.choosePoint = choosePoint;
		this.clickListener = clickListener;
		this.mMallConfig = mMallConfig;
		this.mInflater = LayoutInflater.from(context);
		this.loader = DownImage.getInstance(context).getImageLoader();
	}

	@Override
	public int getCount() {
		// Each array index becomes one card; the array must be non-null.
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null rather than throwing for an index outside the array.
		return jsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if the array contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a tag has no ViewHolder to reuse, so it is inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(
					R.layout.map_shop_info_page_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.shopInfoLogo = (ImageView) convertView
					.findViewById(R.id.shop_info_logo);
			viewHolder.shopInfoName = (TextView) convertView
					.findViewById(R.id.shop_info_name);
			viewHolder.shopInfoAddr = (TextView) convertView
					.findViewById(R.id.shop_info_addr);
			viewHolder.shopInfoGoThereText = (TextView) convertView
					.findViewById(R.id.shop_info_go_there_text);
			viewHolder.goThereLayout = (LinearLayout) convertView
					.findViewById(R.id.shop_info_go_there_layout);
			viewHolder.shopInfoBaseLayout = (LinearLayout) convertView
					.findViewById(R.id.shop_info_base_layout);
			viewHolder.imgLayout = (LinearLayout) convertView
					.findViewById(R.id.img_layout);
			viewHolder.shopInfoLayout = (RelativeLayout) convertView
					.findViewById(R.id.shop_info_layout);
			viewHolder.rightImg = (ImageView) convertView
					.findViewById(R.id.right_img);
			viewHolder.promotionImg = (ImageView) convertView
					.findViewById(R.id.promotion_img);
			viewHolder.grouponImg = (ImageView) convertView
					.findViewById(R.id.groupon_img);
			viewHolder.shopInfoLine = (View) convertView
					.findViewById(R.id.shop_info_line);
			// The card is 85% of the screen width, with 13dp side margins; for example, a 1080 px
			// wide screen gives 918 px. These params are applied only on inflation, and reused
			// views keep them.
			float d = (float) ((double) Common.getWidth(context) * 0.85);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) d, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(Common.dip2px(context, 13),0,Common.dip2px(context, 13),0);
			viewHolder.shopInfoBaseLayout.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Entries are read as JSON objects; missing keys fall back to the opt defaults of false,
		// an empty string or 0.
		final JSONObject json = jsonArray.optJSONObject(position);
		boolean isShopInfo = json.optBoolean("isShopInfoForMap");
		String name = "";
		String addr = "";
		String logo = "";
		String floor = "";
		String businessTime = "";
		String businessArea = "";
		logo = json.optString("logo");
		name = json.optString("n");
		businessTime = json.optString("bn");
		floor = json.optString("f");
		businessArea = json.optString("dn");
		// optString yields the text "null" for a JSON null value, so that case is blanked along
		// with a missing key.
		if (TextUtils.isEmpty(businessTime) || businessTime.equals("null")) {
			businessTime = "";
		} else {
			businessTime = json.optString("bn");
		}
		// With bn empty, f "2F" and dn "East", the address line is "2F East"; bn is joined to the
		// floor with no separator.
		addr = businessTime + floor + " " + businessArea;
		boolean isSupportPromotion = false;
		boolean isSupportGroupon = false;
		// A badge shows only when its flag is exactly 1; a missing key reads as 0 and hides it.
		if (json.optInt("hp") == 1) {
			isSupportPromotion = true;
		}
		if (json.optInt("hg") == 1) {
			isSupportGroupon = true;
		}
		viewHolder.shopInfoName.setText(name);
		viewHolder.shopInfoAddr.setText(addr);
		// Listeners and visibility are set in both branches, so a recycled view keeps no older
		// row's detail click.
		if (isShopInfo) {
			// For shop entries the id is the shop id handed to onDetailClick.
			final int id1 = json.optInt("id");
			setImg(logo, viewHolder.shopInfoLogo);

			viewHolder.rightImg.setVisibility(View.VISIBLE);
			viewHolder.shopInfoBaseLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickListener.onDetailClick(id1);
						}
					});
		} else {
			// for non-shop entries "id" holds a drawable resource id
			final int id1 = json.optInt("id");
			viewHolder.shopInfoLogo.setImageDrawable(context.getResources()
					.getDrawable(id1));
			viewHolder.rightImg.setVisibility(View.GONE);
			viewHolder.shopInfoBaseLayout.setOnClickListener(null);
		}
		if(isSupportGroupon){
		    viewHolder.grouponImg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.grouponImg.setVisibility(View.GONE);
		}
		if (isSupportPromotion) {
			viewHolder.promotionImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.promotionImg.setVisibility(View.GONE);
		}

		// The label is only ever set and never reset, which holds because choosePoint is the same
		// for every card.
		if (choosePoint) {
			viewHolder.shopInfoGoThereText.setText(R.string.map_shop_info_page_adapter_confirm);
			viewHolder.shopInfoGoThereText.setCompoundDrawables(null, null,
					null, null);
		}
		// These views are only ever hidden here, so when route support is on they keep the
		// visibility they have in the layout.
		if (!mMallConfig.isHaveMapRoute()) {
			viewHolder.goThereLayout.setVisibility(View.GONE);
			viewHolder.shopInfoLine.setVisibility(View.GONE);
		}
		// The final json is captured so the click reports the entry bound at this position;
		// rebinding replaces the listener.
		viewHolder.goThereLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clickListener.onGoThereClick(json);
			}
		});
		return convertView;
	}
	
	/**
	 * An empty url shows the default head drawable. Otherwise a 50dp-square image is requested,
	 * and a failed load leaves the view's current image unchanged.
	 */
	private void setImg(String url, final ImageView imageView) {
		if (!TextUtils.isEmpty(url)) {
			int width = Common.dip2px(context, 50);
			int height = Common.dip2px(context, 50);
			DownImage.getInstance().singleDownloadImg(url, width, height,
					new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
							// Volley's ImageLoader can call onResponse first with a null bitmap
							// while the request is pending, so only a delivered bitmap is rounded
							// and shown.
							if (arg0.getBitmap() != null) {
								Bitmap b = arg0.getBitmap();
								b = ImageUtil.getRoundedCornerBitmap(b);
								imageView.setImageBitmap(b);
							}
						}
					});
		} else {
			imageView.setImageResource(R.drawable.ic_brinotra_head);
		}
	}

	/**
	 * Caches the card's child views once per inflation and is stored as the view's tag for reuse.
	 */
	public class ViewHolder {
		public ImageView shopInfoLogo = null;
		public TextView shopInfoName = null;
		public TextView shopInfoAddr = null;
		public TextView shopInfoGoThereText = null;
		public LinearLayout goThereLayout = null;
		public LinearLayout shopInfoBaseLayout = null;
		public LinearLayout imgLayout = null;
		public RelativeLayout shopInfoLayout = null;
		public ImageView rightImg = null;
		public ImageView promotionImg = null;
		public ImageView grouponImg = null;
		public View shopInfoLine = null;
	}

	/**
	 * Receives card actions: onDetailClick gets a shop entry's id, and onGoThereClick gets the
	 * full entry object.
	 */
	public interface OnGalleryClickListener {
		public void onDetailClick(int id);

		public void onGoThereClick(JSONObject json);
	}

}
