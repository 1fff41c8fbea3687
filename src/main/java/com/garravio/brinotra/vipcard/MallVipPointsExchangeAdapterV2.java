/*
 * Binds a list of JSON records to rows of a points-exchange list, one row per record. getView
 * reuses the ViewHolder stored in a recycled row's tag, or inflates a new row when there is none,
 * then fills the row's fields from the record's keys. Most fields have their visibility set in
 * both branches, so a row recycled from one record does not keep text that the next record lacks.
 * The row image loads through the ImageLoader taken once from DownImage, and tapping the image
 * opens the URL kept in the image view's tag.
 */
package com.garravio.brinotra.vipcard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import org.json.JSONObject;

public class MallVipPointsExchangeAdapterV2 extends BaseAdapter {

    private Context context;

    private LayoutInflater mInflater;

    private List<JSONObject> list;

    private ImageLoader mImageLoader;

    public MallVipPointsExchangeAdapterV2(Context context, List<JSONObject> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so a caller that changes it must call
        // notifyDataSetChanged before the new contents appear.
        this.list = list;
        // This single loader is passed to every image download that getView starts.
        mImageLoader = DownImage.getInstance(context).getImageLoader();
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
        // The row id is just the position, so ids follow the list order and are not tied to a
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;
        // A recycled view without a tag cannot supply a holder, so it is treated like a missing
        // view and a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {

            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.mall_vip_score_exchange_item_v2, null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.surplus = (TextView) convertView.findViewById(R.id.surplus);
            mViewHolder.statusName = (TextView) convertView.findViewById(R.id.status_name);
            mViewHolder.tno = (TextView) convertView.findViewById(R.id.tno);
            mViewHolder.score = (TextView) convertView.findViewById(R.id.score);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.img = (NetworkImageView) convertView.findViewById(R.id.img);
            mViewHolder.right = (ImageView) convertView.findViewById(R.id.right);
            // Storing the holder as the tag lets later calls skip the findViewById lookups.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.get(position);
        // optString gives an empty string for a missing key, so a record without status hides the
        // label rather than showing blank text.
        if (!TextUtils.isEmpty(jsonObject.optString("status"))) {
            mViewHolder.statusName.setVisibility(View.VISIBLE);
            mViewHolder.statusName.setText(jsonObject.optString("status"));
        } else {
            mViewHolder.statusName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(jsonObject.optString("tno"))) {
            mViewHolder.tno.setVisibility(View.VISIBLE);
            // The voucher label and the tno value are joined directly; for tno "A12" the text is
            // the label followed by A12.
            mViewHolder.tno.setText(context.getResources().getString(R.string.mall_vip_points_exchange_adapter_v2_voucher_number) + jsonObject.optString("tno"));
        } else {
            mViewHolder.tno.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(jsonObject.optString("n"))) {
            mViewHolder.name.setVisibility(View.VISIBLE);
            mViewHolder.name.setText(jsonObject.optString("n"));
        } else {
            mViewHolder.name.setVisibility(View.GONE);
        }

        String b = jsonObject.optString("b");
        // A missing t reads as 0, so records without t get the points suffix.
        int t  = jsonObject.optInt("t");
        if (!TextUtils.isEmpty(b)) {
            // For b "200", a t of 0 shows 200 followed by the points label, and a t of 1 shows
            // only 200.
            if(t == 0) {
                mViewHolder.score.setText(b + context.getResources().getString(R.string.mall_vip_points_exchange_adapter_v2_points));
            }else if(t == 1){
                mViewHolder.score.setText(b);
            }
        } else {
            // Clearing the text keeps a recycled row from showing the previous record's score.
            mViewHolder.score.setText("");
        }

        String c = jsonObject.optString("c");

        // Surplus is hidden when "c" is empty or the mall check fails, so a recycled row does not
        // keep the previous item's surplus.
        if (!TextUtils.isEmpty(c) && Common.checkMall(context) == 97) {
            mViewHolder.surplus.setVisibility(View.VISIBLE);
            mViewHolder.surplus.setText(context.getResources().getString(R.string.mall_vip_points_exchange_adapter_v2_surplus) + c);
        } else {
            mViewHolder.surplus.setVisibility(View.GONE);
        }

        // 日期
        mViewHolder.time.setVisibility(View.GONE);
        // Whatever the record holds, the time view is always hidden and the score view always
        // shown.
        mViewHolder.score.setVisibility(View.VISIBLE);

        // 加载图片
        String imgURL = jsonObject.optString("p");
        // The URL is stored on the view before loading because the click listener reads it back
        // from the tag.
        mViewHolder.img.setTag(imgURL);
        // Besides an empty value, the literal text null also falls back to the placeholder
        // drawable.
        if (null == imgURL || "".equals(imgURL) || "null".equals(imgURL)) {
                mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
        } else {
            // When getMid returns "61" the URL is downloaded without the size arguments; otherwise
            // a 60 dp square is requested, converted to pixels by dip2px.
            if (Common.getMid(context).equals("61")) {
                DownImage.getInstance(context).batchDownloadImgNoProcessUrl(mImageLoader, mViewHolder.img, imgURL);
            } else {
                DownImage.getInstance(context).batchDownloadImg(mImageLoader, mViewHolder.img, imgURL, Common.dip2px(context, 60), Common.dip2px(context, 60), 0);
            }
        }
        mViewHolder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The behavior event is reported before the viewer opens, using the hosting
                // activity's local class name.
                Common.uploadBehavior(context, UserActions.UserActionEnum.ShowBigPicAdd,
                        ((Activity) context).getLocalClassName());
                // The tag holds this row's URL, and "1/1" is passed along with it because a single
                // image is shown.
                DownImage.getInstance(context).viewPhotos(v.getTag(), "1/1");
            }
        });

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row; getView fills only some of these fields.
     */
    class ViewHolder {
        TextView name, statusName, tno, time, score, img_url, surplus;
        NetworkImageView img;
        // 标识
        ImageView right;
    }
}
