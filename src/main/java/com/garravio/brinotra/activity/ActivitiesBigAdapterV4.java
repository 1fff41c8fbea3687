/*
 * Binds a list of JSON activity records to rows for a pinned-section list. Records whose "id" is
 * missing or -1 act as section headers: they get the section view type, which the list pins.
 * getView reuses one row layout for both types and switches between the header title and the full
 * activity card. A record is shown as a card with name, date range, a "pre" badge and a
 * half-height banner image. The first row can also show an entrance that opens the group-buy list.
 */
package com.garravio.brinotra.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.groupon.GrouponListActivityV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.v2.PinnedSectionListView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他活动-v4
 */
public class ActivitiesBigAdapterV4 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public Context                      mContext    = null;
    /**
     * Read directly by getCount, getItem and getView; a record needs "n", "st", "et" and "p" to be
     * drawn as a card.
     */
    public                              List<JSONObject>     list;
    public LayoutInflater               inflater;
    private ImageLoader mImageLoader;
    /**
     * 分类标识ViewType 正常的item
     * */
    private static final int TYPE_ITEM = 0;

    /**
     *  分类标识ViewType 分类
     * */
    private static final int TYPE_SECTION = 1;
    
    //是否显示狂欢活动入口
    private boolean isShowBerserkActivities = false;

    public ActivitiesBigAdapterV4(Context c, List<JSONObject> list) {
        this.mContext = c;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        mImageLoader = DownImage.getInstance(c).getImageLoader();
    }
    
    /**
     * Same as the two-argument constructor, but also sets whether row 0 may show the entrance
     * image.
     */
    public ActivitiesBigAdapterV4(Context c, List<JSONObject> list, boolean isShowBerserkActivities){
    	this.mContext = c;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        mImageLoader = DownImage.getInstance(c).getImageLoader();
        this.isShowBerserkActivities = isShowBerserkActivities;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both view types inflate the same layout, so a recycled view of either type can be rebound
     * here. Every visibility is set on each call, so a reused view never keeps an older row's
     * state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A view that has no tag has no holder yet, so it is treated like a new row and inflated
        // again.
        if (convertView == null || convertView.getTag() == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activities_big_item, parent, false);
            mViewHolder.img = (NetworkImageView) convertView.findViewById(R.id.img);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.mItemView = convertView.findViewById(R.id.expired_item_view);
            mViewHolder.mExpiredTitle = (TextView)convertView.findViewById(R.id.expired_title_text);
            mViewHolder.expiredIcon = (ImageView)convertView.findViewById(R.id.expired_icon);
            mViewHolder.tjdycBerserkActivitiesEntrance = (ImageView)convertView.findViewById(R.id.tjdyc_berserk_activities_entrance);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        // All three conditions must hold: the value from Common.getMid, the first position and the
        // constructor flag. Otherwise the entrance is hidden, because a recycled row could still
        // be showing it.
        if(Common.getMid(mContext).equals("46") && position == 0 && isShowBerserkActivities){
        	mViewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.VISIBLE);
            mViewHolder.tjdycBerserkActivitiesEntrance.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(mContext, GrouponListActivityV2.class);
					 // The "iba" extra is set to true for the group-buy list screen opened from
					 // this entrance.
					 intent.putExtra("iba", true);
			         mContext.startActivity(intent);
				}
			});
        }else{
        	mViewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.GONE);
        }
        
        try {
            final JSONObject model = list.get(position);
            // Same test as isPromotion: with no id this row is a section header, so only the title
            // view is shown and none of the fields below are read.
            if(model.optInt("id", -1) == -1){
            	 mViewHolder.mItemView.setVisibility(View.GONE);
            	 mViewHolder.mExpiredTitle.setVisibility(View.VISIBLE);
            }else{
            	 mViewHolder.mItemView.setVisibility(View.VISIBLE);
            	 mViewHolder.mExpiredTitle.setVisibility(View.GONE);
            	 mViewHolder.name.setText(model.getString("n"));
            	 // Only a "pre" value of exactly 1 shows the badge; a missing key counts as 0.
            	 if(model.optInt("pre", 0) == 1){  //是否在活动预热期  0:否  1：是
            	 	mViewHolder.expiredIcon.setVisibility(View.VISIBLE);
            	 }else{
            	 	mViewHolder.expiredIcon.setVisibility(View.GONE);
            	 }
            	// Both ends use the format "yyyy.MM.dd" and are joined with "~".
            	String strADate = Common.formatDateTime(model.getString("st"), "yyyy.MM.dd");
    			String strZDate = Common.formatDateTime(model.getString("et"), "yyyy.MM.dd");
            	mViewHolder.time.setText(strADate + "~" + strZDate);
            	
                // 图片
                String imgURL = model.getString("p");

                // Tagging the image view with the raw URL ties it to this row, since the view can
                // be recycled for another row.
                mViewHolder.img.setTag(imgURL);
                
                // The banner is as wide as the value from Common.getWidth and half as tall, e.g.
                // 1080 gives 1080x540, and it is center-cropped to fill that box.
                int width = Common.getWidth(mContext);
                int height = width / 2;
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width,height);
                mViewHolder.img.setLayoutParams(rlp);
                mViewHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgURL = DownImage.getInstance(mContext).getURLpng2jpg(imgURL);
                DownImage.getInstance(mContext).batchDownloadImg(mImageLoader, mViewHolder.img, imgURL,width,height);
            }
            
        } catch (JSONException e) {
            // A missing required key stops the binding partway, and the row keeps whatever the
            // earlier steps already set.
            e.printStackTrace();
        }

        return convertView;
    }
    
    /**
     * Cached views of one inflated row, stored as the view's tag so findViewById runs only when
     * the row is created.
     */
    public class ViewHolder {
        public NetworkImageView img;
        public TextView name;
        public TextView time;
        private View mItemView; // for expired
        private TextView mExpiredTitle;
        private ImageView expiredIcon;
        private ImageView tjdycBerserkActivitiesEntrance;
    }

	@Override
	public JSONObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Two types, TYPE_ITEM and TYPE_SECTION; getItemViewType must only return values below
		// this count.
		return 2;
	}

	/**
     * whether the item is a section header (an item without id)
     *
     * @param position
     * @return
     */
    private boolean isPromotion(int position) {
        // optInt gives -1 both for a missing "id" and for an explicit -1, so both count as
        // headers.
        return getItem(position).optInt("id", -1) == -1;
    }

	/**
     *  section header items get the section type,
     *  all other items get the normal item type.
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        return isPromotion(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers are pinned at the top while the list scrolls.
        return viewType == TYPE_SECTION;
    }


}
