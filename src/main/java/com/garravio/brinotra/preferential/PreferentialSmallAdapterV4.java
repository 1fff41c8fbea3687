/*
 * Binds a list of activity JSON records to rows of the small-image layout, reusing row views
 * through a ViewHolder kept in each row's tag. getView gives each record one of two looks: a
 * record whose "id" is absent or -1 becomes an expired-section title row, and any other record
 * becomes a full row with shop name, text, date range, time badge and a square thumbnail.
 * Thumbnails load asynchronously through setImg, which checks the image view's tag so that a late
 * response cannot land on a row that has since been rebound. A promotional entrance is shown only
 * on the first row, for one specific mid value, and only when the flag is set.
 */
package com.garravio.brinotra.preferential;

import android.content.Context;
import android.content.Intent;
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
import com.garravio.brinotra.groupon.GrouponListActivityV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.NetworkImageViewWithBitmap;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 小图布局活动，已过期活动
 */
public class PreferentialSmallAdapterV4 extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so changes made to the caller's list show up here after
     * notifyDataSetChanged.
     */
    private ArrayList<JSONObject> mArrayList;
    private Context context;
    private ImageLoader mImageLoader;
    /**
     * Only the three-argument constructor can set this; while it is false, the entrance image on
     * row 0 stays hidden.
     */
    private boolean isShowBerserkActivities = false;

    public PreferentialSmallAdapterV4(Context context, ArrayList<JSONObject> arrayList) {
        this.mArrayList = arrayList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Shared image loader taken from the DownImage singleton and passed to every thumbnail
        // request.
        mImageLoader = DownImage.getInstance(context).getImageLoader();
    }

    public PreferentialSmallAdapterV4(Context context, ArrayList<JSONObject> arrayList,boolean isShowBerserkActivities) {
        this.mArrayList = arrayList;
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
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they do not stay attached to a record when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;

        // A view is reused only if it carries a holder in its tag; otherwise a fresh row is
        // inflated and its holder is attached below.
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.preferential_small_item, null);

            mViewHolder.img = (NetworkImageViewWithBitmap) convertView.findViewById(R.id.img);
            mViewHolder.imgRel = (RelativeLayout) convertView.findViewById(R.id.img_rel);
            mViewHolder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            mViewHolder.info = (TextView) convertView.findViewById(R.id.info);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.imgTime = (TextView) convertView.findViewById(R.id.img_time);

            mViewHolder.mExpiredTitle = (TextView) convertView.findViewById(R.id.expired_title_text);
            mViewHolder.mView = convertView.findViewById(R.id.expired_item_layout);
            mViewHolder.expiredIcon = (ImageView) convertView.findViewById(R.id.expired_icon);

            mViewHolder.tjdycBerserkActivitiesEntrance = (ImageView) convertView.findViewById(R.id.tjdyc_berserk_activities_entrance);
            convertView.setTag(mViewHolder);
        }

        // All three conditions must hold. The else branch hides the entrance explicitly because a
        // recycled row that was once position 0 would otherwise still show it.
        if (Common.getMid(context).equals("46") && position == 0 && isShowBerserkActivities) {
            mViewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.VISIBLE);
            mViewHolder.tjdycBerserkActivitiesEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,GrouponListActivityV2.class);
                    intent.putExtra("iba",true);
                    context.startActivity(intent);
                }
            });
        } else {
            mViewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.GONE);
        }


        JSONObject jsonObject = mArrayList.get(position);
        // optInt returns -1 when "id" is missing or not numeric, so such a record turns the row
        // into the expired-section title and hides the normal content.
        if (jsonObject.optInt("id", -1) == -1) {//已过期活动
            mViewHolder.mView.setVisibility(View.GONE);//隐藏正常内容部分
            mViewHolder.mExpiredTitle.setVisibility(View.VISIBLE);//显示“已过期活动”文本
        } else {//不是已过期活动
            // The thumbnail frame is a square 30% of the screen width; for a 1080 px width this
            // gives (int) 324.0 = 324 px per side, and the same value is the requested image size.
            int width = (int) (Common.getWidth(context) * 0.3);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            mViewHolder.imgRel.setLayoutParams(params);

            mViewHolder.mView.setVisibility(View.VISIBLE);//显示正常内容部分
            mViewHolder.mExpiredTitle.setVisibility(View.GONE);//隐藏“已过期活动”文本

            mViewHolder.shopName.setText(jsonObject.optString("sn"));
            String nStr = jsonObject.optString("n");

            mViewHolder.info.setText(nStr);
            String et = jsonObject.optString("et");
            String st = jsonObject.optString("st");
            int tt = jsonObject.optInt("tt");

            // pre == 1 swaps the remaining-time badge for the expired icon; any other value,
            // including a missing key, shows the badge computed from start and end.
            if (jsonObject.optInt("pre", 0) == 1) {
                mViewHolder.imgTime.setVisibility(View.GONE);
                mViewHolder.expiredIcon.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.imgTime.setVisibility(View.VISIBLE);
                mViewHolder.imgTime.setText(Common.getTimeInfo(st, et, context));
                mViewHolder.expiredIcon.setVisibility(View.GONE);

            }

            // The date line reads start~end, with each part formatted as yyyy.MM.dd.
            String strADate = Common.formatDateTime(st, "yyyy.MM.dd");
            String strZDate = Common.formatDateTime(et, "yyyy.MM.dd");
            mViewHolder.time.setText(strADate + "~" + strZDate);

            String url = jsonObject.optString("p");

            if (!TextUtils.isEmpty(url)) {
                // The tag is set to the raw URL before the png-to-jpg rewrite; setImg captures
                // this tag and compares it later, so both reads must see this same value.
                mViewHolder.img.setTag(url);
                url = DownImage.getInstance(context).getURLpng2jpg(url);
                setImg(mViewHolder.img, url, width);
            } else {
                // With no picture, the row shows the placeholder and the tag is reset to "", so
                // any pending response for the row's previous URL fails the tag check.
                mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
                mViewHolder.img.setTag("");
            }
        }

        return convertView;
    }


    private void setImg(final NetworkImageViewWithBitmap img, String url, final int width) {
        // Snapshot of the tag at request time; the callback compares it with the view's current
        // tag.
        final Object requestTag = img.getTag();
        DownImage.getInstance(context).batchDownloadImg(mImageLoader, url, width, width, 1,
                new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        // The bitmap is applied only if one arrived and the view's tag still
                        // matches the request, meaning the row was not rebound to another URL
                        // meanwhile. Corners are rounded with radius argument 4.
                        if (response.getBitmap() != null && requestTag != null && requestTag.equals(img.getTag())) {
                            Bitmap rounded = Common.GetRoundedCornerBitmap(context, response.getBitmap(), 4);
                            img.setNetworkImageBitmap(rounded);
                        }
                    }
                });
    }

    /**
     * Cached child views of one row, stored in the row's tag so that findViewById runs only when a
     * row is inflated.
     */
    public final class ViewHolder {
        private NetworkImageViewWithBitmap img;
        private RelativeLayout imgRel;
        private TextView shopName;
        private TextView info;
        private TextView time;
        private TextView imgTime;


        private TextView mExpiredTitle;
        private View mView;
        private ImageView expiredIcon;

        private ImageView tjdycBerserkActivitiesEntrance;
    }

}
