/*
 * Adapts a list of drawable resource ids into full-page images, showing an enter button only on
 * the last position. Clicking the button opens either the mall list in NewWebViewActivity or
 * MainActivity with "first" set, depending on ReleaseConfig.isNeedChooseMallFirst, and then
 * finishes the host. The context is cast to Activity for both paths, so it must be an Activity.
 */
package com.garravio.webcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garravio.webcore.config.ReleaseConfig;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.garravio.webcore.webview.NewWebViewActivity;

import java.util.List;

class FirstAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Integer> list;
	private Context context;

	public FirstAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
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
		ViewHolder holder = null;
		// A new row inflates the layout and caches its views in a ViewHolder tag; a recycled row
		// reuses that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.first_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.button = ((ImageView) convertView.findViewById(R.id.button));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int resource = list.get(position);

		holder.img.setImageResource(resource);
		Common.println("position:" + position + ":list.size():" + list.size());
		// 仅最后一页显示进入按钮
		if (position == list.size() - 1) {
			holder.button.setVisibility(View.VISIBLE);
		} else {
			// The explicit GONE is needed because a recycled row may still show the button from
			// the last position.
			holder.button.setVisibility(View.GONE);
		}

		// Returning false does not consume the touch, so the click listener below still fires.
		holder.button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});
		// Set again on every bind, and it acts the same wherever the button is shown.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (ReleaseConfig.isNeedChooseMallFirst(context)) {
					Intent intent = new Intent(context,
							NewWebViewActivity.class);
					intent.putExtra("isChooseMallFirst", true);
					intent.putExtra("preActivity", ((Activity) context)
							.getLocalClassName());
					// String.replace swaps every occurrence of the text "mid" in the URL constant
					// for the value from Common.getMid.
					intent.putExtra("url", Constant.MALL_LIST_URL.replace(
							"mid", Common.getMid(context)));
					((Activity) context).startActivity(intent);
					((Activity) context).finish();
				} else {
					Intent intent = new Intent(context, MainActivity.class);
					// The "first" extra is passed to MainActivity.
					intent.putExtra("first", true);
					((Activity) context).startActivity(intent);
					((Activity) context).finish();
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's two image views so rebinding skips findViewById.
	 */
	class ViewHolder {
		ImageView img;
		ImageView button;
	}

	public interface OnLastDisplayListener {
		public void onLastDisplay(boolean isLast);
	}

}
