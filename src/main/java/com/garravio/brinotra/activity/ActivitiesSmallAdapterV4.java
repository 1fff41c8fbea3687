/*
 * Binds a list of JSON objects to the rows of a pinned-section list. An object whose "id" is -1
 * becomes a section title row; any other object becomes an activity row with name, address, date
 * range, expired marker and an image loaded through DownImage. getItemViewType and
 * isItemViewTypePinned tell PinnedSectionListView which rows are sections to pin. Row views are
 * reused through a ViewHolder stored as the view's tag, so every bind sets again each visibility
 * it may change. The first row can also show an entrance to GrouponListActivityV2, when the
 * constructor flag allows it and Common.getMid returns "46".
 */
package com.garravio.brinotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.groupon.GrouponListActivityV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.NetworkImageViewWithBitmap;
import com.garravio.brinotra.widget.v2.PinnedSectionListView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesSmallAdapterV4 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
    public LayoutInflater inflater;
    /**
     * Held by reference and read on every call. It must be non-null, because getCount calls size()
     * on it.
     */
    public List<JSONObject> list;
    private ImageLoader mImageLoader;
    public Context mContext;
    /**
     * Only the three-argument constructor sets this; it controls the entrance image on the first
     * row.
     */
    private boolean isShowBerserkActivities = false;

    public ActivitiesSmallAdapterV4(Context context, List<JSONObject> list) {
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        mImageLoader = DownImage.getInstance(context).getImageLoader();
    }

    public ActivitiesSmallAdapterV4(Context context, List<JSONObject> list, boolean isShowBerserkActivities){
        mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        mImageLoader = DownImage.getInstance(context).getImageLoader();
        this.isShowBerserkActivities = isShowBerserkActivities;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The views of one row, looked up once per inflation and kept while that row view is recycled.
     */
    public class ViewHolder {
        public NetworkImageViewWithBitmap img;
        public TextView address;
        public TextView time;
        public TextView name;
        public View itemView;
        public TextView title;
        public ImageView expiredIcon;
        private ImageView tjdycBerserkActivitiesEntrance;//疯抢活动入口
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A recycled view is reused only if it carries a holder; otherwise a new row is inflated
        // without a parent and tagged.
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activities_small_item, null);
            mViewHolder.img = (NetworkImageViewWithBitmap) convertView.findViewById(R.id.img);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.address = (TextView) convertView.findViewById(R.id.address);
            mViewHolder.itemView = convertView.findViewById(R.id.item_layout);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.title_text);
            mViewHolder.expiredIcon = (ImageView) convertView.findViewById(R.id.expired_icon);
            mViewHolder.tjdycBerserkActivitiesEntrance= (ImageView) convertView.findViewById(R.id.tjdyc_berserk_activities_entrance);
            convertView.setTag(mViewHolder);
        }
        // Both branches set visibility, so a recycled first-row view shown at another position
        // hides the entrance again.
        if (Common.getMid(mContext).equals("46") && position == 0 && isShowBerserkActivities) {
            mViewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.VISIBLE);
            mViewHolder.tjdycBerserkActivitiesEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GrouponListActivityV2.class);
                    // Opens GrouponListActivityV2 with the boolean extra "iba" set to true.
                    intent.putExtra("iba", true);
                    mContext.startActivity(intent);
                }
            });
        } else {
            mViewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.GONE);
        }
        try {
            JSONObject model = list.get(position);
            // Section rows hide the activity layout and show only the title view; the title's text
            // is not set here.
            if(model.optInt("id") == -1){
                mViewHolder.itemView.setVisibility(View.GONE);
                mViewHolder.title.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.itemView.setVisibility(View.VISIBLE);
                mViewHolder.title.setVisibility(View.GONE);
                // getString throws when a key is missing, and the catch below then leaves the rest
                // of the row as the recycled view had it.
                mViewHolder.name.setText(model.getString("n"));
                mViewHolder.address.setText(model.getString("a"));
                String strADate = Common.formatDateTime(model.getString("st"), "yyyy.MM.dd");
                String strZDate = Common.formatDateTime(model.getString("et"), "yyyy.MM.dd");
                // Only a "pre" of 1 shows the expired icon; a missing key counts as 0.
                if (model.optInt("pre", 0) == 1) {
                    mViewHolder.expiredIcon.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.expiredIcon.setVisibility(View.GONE);
                }
                // Start and end are each formatted as yyyy.MM.dd and joined with "~".
                mViewHolder.time.setText(strADate + "~" + strZDate);
                String imgURL = model.getString("p");
                // The tag is set before loading. The callback checks it, so a late image does not
                // land on a recycled row.
                mViewHolder.img.setTag(imgURL);
                // An empty string or the literal text "null" counts as no image and gets the
                // default drawable directly.
                if (imgURL != null && !"".equals(imgURL) && !"null".equals(imgURL)) {
                    imgURL = DownImage.getInstance(mContext).getURLpng2jpg(imgURL);
                    setImg(mViewHolder.img, imgURL);
                } else {
                    mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SECTION;
    }

    @Override
    public int getViewTypeCount() {
        // Matches TYPE_ITEM and TYPE_SECTION; getItemViewType must return 0 or 1 for ListView
        // recycling to work.
        return 2;
    }

    /**
     * Uses -1 as the default, so an object with no "id" counts as a section here, while getView's
     * optInt("id") reads 0 for it.
     */
    private boolean isPromotion(int position) {
        return (getItem(position).optInt("id", -1) == -1);
    }

    @Override
    public int getItemViewType(int position) {
        return this.isPromotion(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    private void setImg(final NetworkImageViewWithBitmap img, String url) {
        // Requests a square image 30% of Common.getWidth; for example, a width of 1080 gives 324
        // by 324.
        int width = (int) (Common.getWidth(mContext) * 0.3);
        // Read after getView set the tag to the URL, and compared in both callbacks with the
        // view's tag at that moment.
        final Object tag = img.getTag();
        DownImage.getInstance(mContext).batchDownloadImg(mImageLoader, url, width, width, 1, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (tag != null && tag.equals(img.getTag())) {
                    // As a bitmap, so the next layout does not bring back the one shown before.
                    img.setNetworkImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_brinotra_head));
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Empty loads leave whatever the view already shows; failed ones show the default
                // drawable; successful ones get corners rounded by 4.
                if (tag == null || !tag.equals(img.getTag())) {
                    return;
                }
                if (response.getBitmap() != null) {
                    Bitmap rounded = Common.GetRoundedCornerBitmap(mContext, response.getBitmap(), 4);
                    img.setNetworkImageBitmap(rounded);
                }
            }
        });
    }
}
