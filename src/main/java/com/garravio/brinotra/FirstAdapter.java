/*
 * Turns a list of drawable resource ids into intro pages, one view per id, each showing that
 * image. Only the last page shows the button and its caption; when Common.checkMall returns 53,
 * only the first page shows the jump image. Both buttons start the next activity and then finish
 * the host, so the context passed in must be an Activity. FristLoginActivity calls getView
 * directly and adds the views to a ViewFlipper.
 */
package com.garravio.brinotra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garravio.brinotra.mall.MallListActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.webview.NewWebViewActivity;

import java.util.List;

class FirstAdapter extends BaseAdapter {
	private List<Integer> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Checked first when the last-page button is clicked; when true, it overrides the mall-based
	 * choice of where to go.
	 */
	private boolean isWebHome;

	public FirstAdapter(Context context, List<Integer> list, boolean isWebHome) {
		super();
		this.context = context;
		this.list = list;
		this.isWebHome = isWebHome;

		mInflater = LayoutInflater.from(context);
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		// A view is inflated only when there is none to reuse, and its holder goes in the tag so
		// reuse skips findViewById. With a null root, the XML root's layout_* attributes are
		// ignored.
		if (null == convertView) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.first_item, null);
			mHolder.img = (ImageView) convertView.findViewById(R.id.img);
			mHolder.button = (ImageView) convertView.findViewById(R.id.button);
			mHolder.jump = (ImageView) convertView.findViewById(R.id.jump);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Each entry is used as-is as a drawable resource id.
		int id = list.get(position);
		mHolder.img.setImageResource(id);
		// When checkMall returns anything but 53, the jump image's visibility and listener are
		// left as inflated. When it returns 53, that image leads to MainActivity with "first" set
		// to true.
		if (Common.checkMall(context) == 53) {
			if (position == 0) {
				mHolder.jump.setVisibility(View.VISIBLE);
			} else {
				mHolder.jump.setVisibility(View.GONE);
			}
			mHolder.jump.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("first", true);
					((Activity) context).startActivity(intent);
					((Activity) context).finish();
				}
			});
		}
		// Example: with 4 ids the button shows only at position 3 and is GONE at 0 to 2.
		if (position == list.size() - 1) {
			mHolder.button.setVisibility(View.VISIBLE);
		} else {
			mHolder.button.setVisibility(View.GONE);
		}
		// button_text is not in the holder, so it is looked up on each call and given the button's
		// visibility.
		convertView.findViewById(R.id.button_text).setVisibility(mHolder.button.getVisibility());
		mHolder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = null;
				if (isWebHome) {
					intent = new Intent(context, NewWebViewActivity.class);
					intent.putExtra("isWebHome", isWebHome);
					intent.putExtra("preActivity", ((Activity) context).getLocalClassName());
					intent.putExtra("url", "http://app.shop-portal.example/home/before?_mid=260");
				} else if (Common.checkMall(context) == 185) {
					// goM ends up equal to isFirstIn, which defaults to true when the key is
					// missing. So MallListActivity (isWS true, empty city) opens until something
					// stores false, and MainActivity opens after that, without the "first" extra.
					boolean goM = false;
					SharedPreferences mSharedPreferences = context.getSharedPreferences("myActivityName", Context.MODE_PRIVATE);
					boolean isFirstIn = mSharedPreferences.getBoolean("isFirstIn", true);
					if (!isFirstIn)
						goM = false;
					else
						goM = true;
					if (!goM) {
						intent = new Intent(context, MainActivity.class);
					} else {
						intent = new Intent(context, MallListActivity.class);
						intent.putExtra("isWS", true);
						intent.putExtra("city", "");
					}
				} else {
					intent = new Intent(context, MainActivity.class);
					intent.putExtra("first", true);
				}
				((Activity) context).startActivity(intent);
				((Activity) context).finish();
			}
		});
		return convertView;
	}

	/**
	 * Caches the three image views of one page so reused views skip the lookups.
	 */
	class ViewHolder {
		ImageView img, button, jump;
	}

	public interface OnLastDisplayListener {
		void onLastDisplay(boolean isDisplay);
	};

}
