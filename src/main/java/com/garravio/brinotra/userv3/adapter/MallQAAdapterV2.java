/*
 * Turns a list of JSON rows into a chat-like question and answer list, choosing per row between a
 * mall bubble and a user bubble from the mt key. getView reuses cached child views through a
 * ViewHolder, fills text, times and the first picture of plist, then loads both avatars through
 * setImg. State shared across calls is the isDefaultQA flag, which the first mt 2 row clears for
 * all later binds, and the mHolder field, replaced on every call. The avatar URLs are null until
 * setInfo is called.
 */
package com.garravio.brinotra.userv3.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.date.DateUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈QA问题反馈适配器
 */
public class MallQAAdapterV2 extends BaseAdapter {

	public Context mContext;
	public List<JSONObject> mData;
	public int mResId;
	public ImageLoader mImageLoader;
	public LayoutInflater inflater;
	/**
	 * Starts true; getView clears it on any mt 2 row and isDefaultQA(boolean) can set it either
	 * way, so once a reply row is drawn later binds skip the default mall header.
	 */
	private boolean isDefaultQA = true;
	public ListView mListView ;
	/**
	 * Avatar URLs for the mall side and the user side, set by setInfo and requested for every
	 * row's mall_img and my_img.
	 */
	public String mall_url;
	public String my_url;

	/**
	 * 自定义构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param resourceID
	 *            条目layout资源ID
	 * @param arr
	 *            数据来源
	 * @param listView
	 *            更新的listview
	 * 
	 */
	public MallQAAdapterV2(Context context, int resourceID,
			List<JSONObject> arr, ListView listView) {
		super();
		this.mContext = context;
		this.mResId = resourceID;
		this.mData = arr;
		this.mListView = listView;
		inflater = LayoutInflater.from(mContext);
		// Shared loader passed to batchDownloadImgByWidth for the question and answer pictures.
		mImageLoader = DownImage.getInstance(context).getImageLoader();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Returns 0 for every position, so ids cannot tell rows apart.
		return 0;
	}
	
	public void setInfo(String mall,String me){
		this.mall_url=mall;
		this.my_url=me;
		
	}

	/**
	 * 设置是否是Qa默认值
	 * 
	 * @param isQa
	 */
	public void isDefaultQA(boolean isQa) {
		this.isDefaultQA = isQa;
	}

	public final class ViewHolder {
		private RelativeLayout mallImgRel;
		private RelativeLayout myImgRel;
		private TextView mall_time;
		private TextView mall_info;
		private TextView my_time;
		private TextView my_info;
		private ImageView mall_img;
		private ImageView my_img;
		private NetworkImageView myQaImg;
		private NetworkImageView mallAsImg;
		private LinearLayout mall_lin;
		private LinearLayout my_lin;
		private TextView my_nick;
		private TextView mall_name;
	}

	/**
	 * Holder of the row being bound; as a field it is overwritten on each getView call and only
	 * means that row during the call.
	 */
	ViewHolder mHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views without a tag were not built by this adapter, so a new one is inflated from mResId
		// and its child views are looked up once and cached in the tag.
		if (convertView == null || convertView.getTag() == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(mResId, null);

			mHolder.mallImgRel = (RelativeLayout) convertView
					.findViewById(R.id.mall_img_rel);
			mHolder.myImgRel = (RelativeLayout) convertView
					.findViewById(R.id.my_img_rel);
			mHolder.mall_time = (TextView) convertView
					.findViewById(R.id.mall_time);
			mHolder.mall_info = (TextView) convertView
					.findViewById(R.id.mall_info);
			mHolder.my_time = (TextView) convertView.findViewById(R.id.my_time);
			mHolder.my_info = (TextView) convertView.findViewById(R.id.my_info);
			mHolder.mall_img = (ImageView) convertView
					.findViewById(R.id.mall_img);
			mHolder.my_img = (ImageView) convertView.findViewById(R.id.my_img);
			mHolder.myQaImg = (NetworkImageView) convertView
					.findViewById(R.id.my_qa_img);
			mHolder.mallAsImg = (NetworkImageView) convertView
					.findViewById(R.id.mall_as_img);
			mHolder.mall_lin = (LinearLayout) convertView
					.findViewById(R.id.mall_lin);
			mHolder.my_lin = (LinearLayout) convertView
					.findViewById(R.id.my_lin);
			mHolder.my_nick = (TextView) convertView.findViewById(R.id.my_nick);
			
			mHolder.mall_name = (TextView) convertView.findViewById(R.id.mall_name);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		
		final JSONObject jsonObject = mData.get(position);
		Common.println("user1.....:"+UserData.getUserName(mContext));
		Common.println("jsonObject:"+jsonObject);
		
		// While isDefaultQA holds and Common.getMid is not "112", the row is first set up as a
		// mall message dated today with the MallInfoDB mall name; the mt branches below may then
		// override it.
		if (isDefaultQA && !Common.getMid(mContext).equals("112")) {
			Common.println("33333333333333333333333333333");
			mHolder.mall_time.setText(Common.getToday());
			mHolder.mall_name.setText(new MallInfoDB(mContext).getMallInfo().getName());
			mHolder.mall_lin.setVisibility(View.VISIBLE);
			mHolder.my_lin.setVisibility(View.GONE);
			Common.println("mall1...........:"+new MallInfoDB(mContext).getMallInfo().getName());
		}
		
		// optInt gives 0 when mt is missing; any value other than 1 or 2 leaves the views as
		// recycled or as set by the default block.
		final int mt = jsonObject.optInt("mt");

		if (mt == 1) { // 我发的
			mHolder.mall_lin.setVisibility(View.GONE);
			mHolder.my_lin.setVisibility(View.VISIBLE);
			mHolder.my_time.setText(DateUtils.getDifferences(jsonObject
					.optString("at")));

			final String answer = jsonObject.optString("a");

			if (!TextUtils.isEmpty(answer)) {
				mHolder.my_info.setText(answer);
				mHolder.my_info.setVisibility(View.VISIBLE);
			
				mHolder.my_nick.setText(UserData.getUserName(mContext));
				 Common.println("user.....:"+UserData.getUserName(mContext));
				mHolder.my_nick.setVisibility(View.GONE);
				
			} else {
				mHolder.my_info.setVisibility(View.GONE);
				mHolder.my_nick.setVisibility(View.GONE);
			}

			// Only the first picture of plist is shown; further entries are ignored.
			final JSONArray plist = jsonObject.optJSONArray("plist");
			if (plist.length() == 0) {
				mHolder.myQaImg.setVisibility(View.GONE);
			} else {

				// Target width is a quarter of the screen width by integer division, e.g. if
				// Common.getWidth returns 1081 this gives 270.
				int mWidth = Common.getWidth(mContext) / 4;
				String imgUrl;

				imgUrl = plist.optJSONObject(0).optString("p");
				// The loaded URL goes through getURLpng2jpg, but the click handler opens the
				// unconverted URL read again from plist.
				imgUrl = DownImage.getInstance(mContext).getURLpng2jpg(imgUrl);
				DownImage.getInstance(mContext).batchDownloadImgByWidth(
						mImageLoader, mHolder.myQaImg, imgUrl, mWidth);

				// A new listener is set on each bind that has a picture; a row without one hides
				// the view instead, so an older listener on a recycled view cannot be tapped.
				mHolder.myQaImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							DownImage.getInstance(mContext).viewPhotos(
									plist.getJSONObject(0).optString("p"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				mHolder.my_nick.setVisibility(View.GONE);
				mHolder.my_nick.setText(UserData.getUserName(mContext));
				mHolder.myQaImg.setVisibility(View.VISIBLE);
			}

			// The bubble shows only if text or a picture is visible, e.g. an empty "a" together
			// with an empty plist hides my_lin entirely.
			if (mHolder.my_info.getVisibility() == View.GONE
					&& mHolder.myQaImg.getVisibility() == View.GONE) {
				mHolder.my_lin.setVisibility(View.GONE);
			} else {
				mHolder.my_lin.setVisibility(View.VISIBLE);
			}

		} else if (mt == 2) {// 对方回复的
			// Clearing the flag here affects every later bind, including rows above this one
			// redrawn while scrolling.
			isDefaultQA = false;
			// The mall side shows the question time qt, while the user side shows the answer time
			// at.
			mHolder.mall_time.setText(Common.formatDateTime(
					jsonObject.optString("qt"), "yyyy年MM月dd日 HH:mm"));

			mHolder.mall_lin.setVisibility(View.VISIBLE);
			mHolder.my_lin.setVisibility(View.GONE);

			final String question = jsonObject.optString("q");

			// Unlike the mt 1 branch, mall_lin stays visible even when neither text nor a picture
			// is present; mall_name is filled but always hidden here.
			if (!TextUtils.isEmpty(question)) {
				mHolder.mall_name.setText(new MallInfoDB(mContext).getMallInfo().getName());
				mHolder.mall_info.setText(question);
				mHolder.mall_info.setVisibility(View.VISIBLE);
			    mHolder.mall_name.setVisibility(View.GONE);
			} else {
				mHolder.mall_info.setVisibility(View.GONE);
				mHolder.mall_name.setVisibility(View.GONE);
			}

			// Same first-picture-only loading as the mt 1 branch, but into mallAsImg.
			final JSONArray plist = jsonObject.optJSONArray("plist");
			if (plist.length() == 0) {
				mHolder.mallAsImg.setVisibility(View.GONE);
			} else {

				int mWidth = Common.getWidth(mContext) / 4;
				String imgUrl;

				imgUrl = plist.optJSONObject(0).optString("p");
				imgUrl = DownImage.getInstance(mContext).getURLpng2jpg(imgUrl);
				DownImage.getInstance(mContext).batchDownloadImgByWidth(
						mImageLoader, mHolder.mallAsImg, imgUrl, mWidth);

				mHolder.mallAsImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							DownImage.getInstance(mContext).viewPhotos(
									plist.getJSONObject(0).optString("p"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				mHolder.mallAsImg.setVisibility(View.VISIBLE);
			}
		}
		// Both avatars are requested on every bind, whatever the row's side; any exception is
		// printed and the row is still returned.
		try {
			setImg(mall_url,mHolder.mall_img);
			setImg(my_url,mHolder.my_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;

	}

	/**
	 * Requests the URL at 100 by 100 through DownImage; a non-null bitmap is rounded with
	 * ImageUtil and set on mImg. A null bitmap, which Volley's ImageLoader passes on the immediate
	 * callback for an uncached image, is skipped, and errors leave the previous image in place.
	 */
	private void setImg(String url,final ImageView mImg){
		 DownImage.getInstance(mContext).singleDownloadImg(url, 100, 100,
				 new ImageLoader.ImageListener() { 
					 @Override
					 public void onErrorResponse(VolleyError arg0) { 
					}
					 @Override
					 public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean arg1) { 
						 if (response.getBitmap() != null) {
							 Bitmap bitmap = response.getBitmap();
							 bitmap = ImageUtil.getRoundedCornerBitmap(bitmap);
							 mImg.setImageBitmap(bitmap); 
						 } } }); }

}
