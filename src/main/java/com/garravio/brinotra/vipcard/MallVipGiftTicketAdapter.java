/*
 * Adapter that shows exchanged gift vouchers, one JSON object per row. getView reuses a row
 * through its ViewHolder tag, then fills voucher number "tno", name "n", status, a time line from
 * "et" or "ct", and an image from "p" loaded through the shared Volley ImageLoader. Mid "61" shows
 * the server's "status" text, hides the arrow and loads the image without size processing; other
 * mids map couponStatus to fixed strings. Tapping the image records a behaviour event and opens
 * the image stored in the view's tag.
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

import java.util.ArrayList;

import org.json.JSONObject;

//兑换礼券列表
public class MallVipGiftTicketAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<JSONObject> list;
    /**
     * Taken once from the DownImage singleton and shared by every row.
     */
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;

    public MallVipGiftTicketAdapter(Context context, ArrayList<JSONObject> list) {
        this.context =  context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A recycled view without a holder tag gets a freshly inflated row.
        if (convertView == null || convertView.getTag() == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.mall_vip_score_exchange_item_v2, null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.statusName = (TextView) convertView.findViewById(R.id.status_name);//兑换状态提示
            mViewHolder.tno = (TextView) convertView.findViewById(R.id.tno);
            mViewHolder.score = (TextView) convertView.findViewById(R.id.score);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.img = (NetworkImageView) convertView.findViewById(R.id.img);
            mViewHolder.right = (ImageView) convertView.findViewById(R.id.right);//往右的箭头
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject= list.get(position);

        // Each optional line is set to VISIBLE or GONE on every bind, because a reused row still
        // carries the previous row's state.
        if (!TextUtils.isEmpty(jsonObject.optString("tno"))) {
            mViewHolder.tno.setVisibility(View.VISIBLE);
            mViewHolder.tno.setText(context.getResources().getString(R.string.mall_vip_gift_ticket_adapter_voucher_number) +
                    jsonObject.optString("tno"));
        }else {
            mViewHolder.tno.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(jsonObject.optString("n"))) {
            mViewHolder.name.setVisibility(View.VISIBLE);
            mViewHolder.name.setText(jsonObject.optString("n"));
        } else {
            mViewHolder.name.setVisibility(View.GONE);
        }
        // Mid "61" shows the server's status text as is and hides the arrow.
        if(Common.getMid(context).equals("61")){
            mViewHolder.right.setVisibility(View.GONE);
            mViewHolder.statusName.setVisibility(View.VISIBLE);
            mViewHolder.statusName.setText(jsonObject.optString("status"));
        }else{
            // Statuses other than 2, -1 and -2 hide statusName.
            int couponStatus = jsonObject.optInt("couponStatus");
            // org.json optInt gives 0 for a missing or unparsable couponStatus, so such rows hide
            // the status.
            if (couponStatus == 2) { // 已使用
                mViewHolder.statusName.setVisibility(View.VISIBLE);
                mViewHolder.statusName.setText(context.getResources().getString(R.string.mall_vip_gift_ticket_adapter_used));
            } else if (couponStatus == -1) { // 无效
                mViewHolder.statusName.setVisibility(View.VISIBLE);
                mViewHolder.statusName.setText(context.getResources().getString(R.string.mall_vip_gift_ticket_adapter_invalid));
            } else if(couponStatus == -2){//已退货
                mViewHolder.statusName.setVisibility(View.VISIBLE);
                mViewHolder.statusName.setText(context.getResources().getString(R.string.mall_vip_gift_ticket_adapter_return_goods));
            } else {
                mViewHolder.statusName.setVisibility(View.GONE);
            }
        }
        String et = jsonObject.optString("et");
        String ct = jsonObject.optString("ct");
        // In this adapter the time line is always shown and the score line always hidden.
        mViewHolder.time.setVisibility(View.VISIBLE);
        mViewHolder.score.setVisibility(View.GONE);
        // A non-empty "et" is shown as is; otherwise the time line is a label plus "ct" formatted
        // as yyyy-MM-dd.
        if (!et.equalsIgnoreCase("")) {
            mViewHolder.time.setText("" +et);
        } else {
            mViewHolder.time.setText(context.getResources().getString(R.string.mall_vip_gift_ticket_adapter_get_tickets_date) +
                    Common.formatDate(ct,"yyyy-MM-dd"));
        }

        String imgURL = jsonObject.optString("p");
        // The URL is stored in the tag before the branch so the click handler opens this row's
        // image even after reuse.
        mViewHolder.img.setTag(imgURL);
        // An empty value or the text "null" counts as no image and shows the placeholder drawable.
        if (imgURL == null || "".equals(imgURL) || "null".equals(imgURL)) {
            mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
        } else {
            if(Common.getMid(context).equals("61")){
                DownImage.getInstance(context).batchDownloadImgNoProcessUrl(mImageLoader,mViewHolder.img, imgURL);
            }else{
                // Other mids ask for an image sized to 60 dp on each side, converted to pixels by
                // Common.dip2px.
                DownImage.getInstance(context).batchDownloadImg(mImageLoader,mViewHolder.img, imgURL, Common.dip2px(context, 60), Common.dip2px(context, 60),0);
            }
        }

        // The handler casts context to Activity, so the adapter must be built with an Activity or
        // a click throws ClassCastException.
        mViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击大图统计
                Common.uploadBehavior(context, UserActions.UserActionEnum.ShowBigPicAdd,
                        ((Activity)context).getLocalClassName());
                DownImage.getInstance(context).viewPhotos(v.getTag(),"1/1");
            }
        });

        return convertView;
    }

    /**
     * Cached views of one row, stored in the row's tag.
     */
    class ViewHolder {
        TextView name;
        TextView statusName;
        TextView tno;
        TextView score;
        TextView time;
        TextView img_url;
        NetworkImageView img;
        ImageView right;
    }
}
