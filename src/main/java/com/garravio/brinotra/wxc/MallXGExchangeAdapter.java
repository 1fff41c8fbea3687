/*
 * Binds a list of gift JSON objects to list rows and fills each row's text and image views from
 * the object's keys. getView reuses a row whose tag holds a holder, or else inflates a new one. It
 * then shows or hides the status, "tno" and name lines and formats the score by the item's "t"
 * type. It also loads the picture from "p" through one shared image loader. The adapter keeps the
 * list it was given, not a copy, so changes to that list appear once the adapter is notified.
 */
package com.garravio.brinotra.wxc;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MallXGExchangeAdapter extends BaseAdapter {

    private ArrayList<JSONObject> list;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Obtained from DownImage.getInstance once in the constructor and passed to every download
     * call, so all rows share this loader.
     */
    private ImageLoader mImageLoader;

    public MallXGExchangeAdapter(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.mImageLoader = DownImage.getInstance(context).getImageLoader();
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
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A recycled view without a holder tag is treated as new and rebuilt, not cast, so a
        // foreign view never reaches the cast below.
        if (convertView == null || convertView.getTag() == null) {
            mViewHolder = new ViewHolder();
            // With a null root, the layout's own root layout params are ignored and the ListView
            // supplies defaults.
            convertView = mInflater.inflate(R.layout.mall_xg_exchange_item,
                    null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.surplus = (TextView) convertView
                    .findViewById(R.id.surplus);
            mViewHolder.statusName = (TextView) convertView
                    .findViewById(R.id.status_name);
            mViewHolder.tno = (TextView) convertView.findViewById(R.id.tno);
            mViewHolder.score = (TextView) convertView.findViewById(R.id.score);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.img = (NetworkImageView) convertView
                    .findViewById(R.id.img);
            mViewHolder.right = (TextView) convertView.findViewById(R.id.right);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // optString returns "" for a missing key, so each empty check below also hides the line
        // when the field is absent.
        JSONObject jsonObject = list.get(position);

        if (!TextUtils.isEmpty(jsonObject.optString("status"))) {
            mViewHolder.statusName.setVisibility(View.VISIBLE);
            mViewHolder.statusName.setText(jsonObject.optString("status"));
        } else {
            mViewHolder.statusName.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(jsonObject.optString("tno"))) {
            mViewHolder.tno.setVisibility(View.VISIBLE);
            mViewHolder.tno.setText("凭证号：" + jsonObject.optString("tno"));
        } else {
            mViewHolder.tno.setVisibility(View.GONE);
        }

        // n 名称
        if (!TextUtils.isEmpty(jsonObject.optString("n"))) {
            mViewHolder.name.setVisibility(View.VISIBLE);
            mViewHolder.name.setText(jsonObject.optString("n"));
        } else {
            mViewHolder.name.setVisibility(View.GONE);
        }

        String bs = jsonObject.optString("b");// 积分

        // An empty formatted score clears the text instead of leaving a recycled row's value
        // behind.
        String b = Common.decimalPlace(bs);
        int t = jsonObject.optInt("t"); // 积分，雲币
        if (!TextUtils.isEmpty(b)) {
            // Type 0 appends the "象果" unit and type 1 shows the bare number. Any other type sets
            // no text, so the row keeps whatever the recycled view showed before.
            if (t == 0) {
                mViewHolder.score.setText(b + "象果");

            } else if (t == 1) {
                mViewHolder.score.setText(b);
            }
        } else {
            mViewHolder.score.setText("");
        }

        // 领取时间
        String s = jsonObject.optString("c");
        // Visibility is set on every bind so a recycled row never keeps an earlier item's state.
        mViewHolder.time.setVisibility(View.GONE);
        mViewHolder.score.setVisibility(View.VISIBLE);

        String imgURL = jsonObject.optString("p");
        mViewHolder.img.setTag(imgURL); // 图片地址通过Tag传到点击图片的监听事件里
        // The literal "null", which org.json returns for a JSON null value, falls back to the
        // placeholder just as an empty string does.
        if (imgURL != (null) && !"".equals(imgURL) && !"null".equals(imgURL)) {
            // When Common.getMid returns "61", the URL goes to batchDownloadImgNoProcessUrl as is.
            // Otherwise the request asks for 60dp converted to pixels as both width and height.
            if (Common.getMid(context).equals("61")) {
                DownImage.getInstance(context).batchDownloadImgNoProcessUrl(
                        mImageLoader, mViewHolder.img, imgURL);

            } else {
                DownImage.getInstance(context).batchDownloadImg(mImageLoader,
                        mViewHolder.img, imgURL, Common.dip2px(context, 60),
                        Common.dip2px(context, 60), 0);
            }

        } else {

            mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
        }
        // A fresh listener is attached on each bind and replaces the one left from the recycled
        // row's previous item.
        mViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.uploadBehavior(context,
                        UserActions.UserActionEnum.ShowBigPicAdd, ((Activity) context)
                                .getLocalClassName());
                DownImage.getInstance(context).viewPhotos(v.getTag());
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView name; // 獎品名稱
        NetworkImageView img;
        TextView img_url; // 圖片地址
        TextView surplus; // 剩余数量
        TextView statusName;
        TextView tno;
        TextView score;
        TextView time;
        TextView right;
    }

}
