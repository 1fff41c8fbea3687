/*
 * Feeds a pinned-section list from a list of JSON objects, where a row whose "id" is missing or -1
 * is a section header and any other row is a promotion card with a name, a date range, an expired
 * icon and an image. getView builds a ViewHolder once per inflated view, keeps it as the view's
 * tag and then fills it from the row's JSON. getItemViewType and isItemViewTypePinned apply the
 * same "id" test, so header rows are the ones the list pins. An extra entrance image on the first
 * row opens the group-buying list, but only when the flag given to the constructor is set and
 * Common.getMid returns "46".
 */
package com.garravio.brinotra.preferential;

import android.content.Context;
import android.content.Intent;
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
import com.garravio.brinotra.groupon.GrouponListActivityV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.v2.PinnedSectionListView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PreferentialBigAdapterV4 extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<JSONObject> mArrayList;
	private ImageLoader mImageLoader;

	/**
	 * Stays false unless the three-argument constructor is used, which keeps the first-row
	 * entrance hidden.
	 */
	private boolean isShowBerserkActivities = false;

	public PreferentialBigAdapterV4(Context context,
			ArrayList<JSONObject> mArrayList) {
		this.mArrayList = mArrayList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The loader is fetched once from the DownImage singleton, and each row's image download
		// reuses it.
		mImageLoader = DownImage.getInstance(context).getImageLoader();
	}

	public PreferentialBigAdapterV4(Context context,
			ArrayList<JSONObject> mArrayList, boolean isShowBerserkActivities) {
		this.mArrayList = mArrayList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = DownImage.getInstance(context).getImageLoader();
		this.isShowBerserkActivities = isShowBerserkActivities;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A recycled view without a holder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.preferential_big_item,
					null);
			mViewHolder.img = (NetworkImageView) convertView
					.findViewById(R.id.img);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder.timeLin = (LinearLayout) convertView
					.findViewById(R.id.time_lin);
			mViewHolder.expiredIcon = (ImageView) convertView
					.findViewById(R.id.expired_icon);
			mViewHolder.itemView = convertView
					.findViewById(R.id.expired_item_layout);
			mViewHolder.titleText = (TextView) convertView
					.findViewById(R.id.expired_title_text);
			mViewHolder.tjdycBerserkActivitiesEntrance = (ImageView) convertView
					.findViewById(R.id.tjdyc_berserk_activities_entrance);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// 商场 46 的第一项显示活动入口
		if (Common.getMid(context).equals("46") && position == 0
				&& isShowBerserkActivities) {
			mViewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.VISIBLE);
			mViewHolder.tjdycBerserkActivitiesEntrance
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									GrouponListActivityV2.class);
							intent.putExtra("iba", true);
							context.startActivity(intent);
						}
					});
		} else {
			// Hiding the entrance here matters because a view recycled from position 0 would
			// otherwise keep it visible.
			mViewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.GONE);
		}
		JSONObject jsonObject = mArrayList.get(position);
		// optInt returns -1 both for a missing "id" and for one that can't be read as a number, so
		// both become header rows. This matches isPromotion.
		if (jsonObject.optInt("id", -1) == -1) {
			mViewHolder.itemView.setVisibility(View.GONE);
			mViewHolder.titleText.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.itemView.setVisibility(View.VISIBLE);
			mViewHolder.titleText.setVisibility(View.GONE);
			mViewHolder.name.setText(jsonObject.optString("n"));
			// Only "pre" equal to 1 swaps the time line for the expired icon; a missing or
			// different value shows the time line.
			if (jsonObject.optInt("pre", 0) == 1) {
				mViewHolder.timeLin.setVisibility(View.GONE);
				mViewHolder.expiredIcon.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.expiredIcon.setVisibility(View.GONE);
				mViewHolder.timeLin.setVisibility(View.VISIBLE);
			}
			String url = jsonObject.optString("p");

			String et = jsonObject.optString("et");
			String st = jsonObject.optString("st");

			String strADate = Common.formatDateTime(st, "yyyy.MM.dd");
			String strZDate = Common.formatDateTime(et, "yyyy.MM.dd");

			// Both dates are formatted as yyyy.MM.dd and joined by "~", followed by a full-width
			// comma and the text from Common.getTimeInfo.
			mViewHolder.time.setText(strADate + "~" + strZDate + "，"
					+ Common.getTimeInfo(st, et, context));
			if (!TextUtils.isEmpty(url)) {
				// The tag holds the URL as received, before the png-to-jpg rewrite below.
				mViewHolder.img.setTag(url);
				int width = Common.getWidth(context);
				// The image box is half as tall as it is wide, so a width of 1080 gives a height
				// of 540. The same size is passed to the download.
				int height = width / 2;
				url = DownImage.getInstance(context).getURLpng2jpg(url);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						width, height);
				mViewHolder.img.setLayoutParams(rlp);
				mViewHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				DownImage.getInstance(context).batchDownloadImg(mImageLoader,
						mViewHolder.img, url, width, height);
			} else {
				// With no URL the placeholder is shown, and the tag is cleared so it doesn't keep
				// a URL from a recycled row.
				mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
				mViewHolder.img.setTag("");
			}
		}
		return convertView;
	}

	public final class ViewHolder {
		private NetworkImageView img;
		private TextView name;
		private TextView time;
		private LinearLayout timeLin;
		private ImageView expiredIcon;

		private View itemView;
		private TextView titleText;
		
		private ImageView tjdycBerserkActivitiesEntrance;
	}

	@Override
	public JSONObject getItem(int position) {
		return mArrayList.get(position);
	}

	private static final int TYPE_SECTION = 1;
	private static final int TYPE_ITEM = 0;

	@Override
	public int getViewTypeCount() {
		// The view types are TYPE_ITEM 0 and TYPE_SECTION 1, and getItemViewType must stay within
		// 0 to count - 1.
		return 2;
	}

	/**
	 * Returns true for header rows, meaning "id" is absent or -1.
	 */
	private boolean isPromotion(int position) {
		JSONObject jsonObject = getItem(position);
		return jsonObject.optInt("id", -1) == -1;
	}

	@Override
	public int getItemViewType(int position) {
		return isPromotion(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_SECTION;
	}
}
