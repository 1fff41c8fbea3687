/*
 * Binds a list of order JSONObjects to rows of movie_my_order_list_item_v2. getView reuses rows
 * through a ViewHolder stored as the view tag and loads the poster via DownImage with its Volley
 * ImageLoader. It then fills in the name, version and language, cinema and show time, and uses the
 * "s" value to choose which widgets appear. The pay button carries its row position as a tag along
 * with the listener passed to the constructor, so one click handler can find the clicked order in
 * the same list.
 */
package com.garravio.brinotra.user.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMovieOrderListAdapterV2 extends BaseAdapter{
    private static final String TAG = "======== MyMovieOrderListAdapterV2 ========\n";
    private LayoutInflater inflater;
    private Context context;
    private List<JSONObject> list;
    private ImageLoader imageLoader;
    private View.OnClickListener listener;
    /**
     * The list is kept by reference, so getCount and getView read its current contents; the
     * listener is attached only to pay buttons.
     */
    public MyMovieOrderListAdapterV2(Context ctx, List<JSONObject> list, View.OnClickListener onClickListener){
        Common.println(TAG);
        this.context = ctx;
        this.list = list;
        this.listener = onClickListener;
        inflater = LayoutInflater.from(context);
        this.imageLoader = DownImage.getInstance(context).getImageLoader();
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
        // Ids equal positions, and getItem returns the JSONObject itself.
        return position;
    }

    /**
     * Called for each visible row. The pay button's tag is reset to position on every bind,
     * because a recycled row may have shown another position before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //复用
        ViewHolder viewHolder;
        // A recycled view is reused only if it carries a holder tag. Otherwise a fresh row is
        // inflated with a null parent, its child views are looked up once, and the holder is
        // stored as its tag.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();

        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.movie_my_order_list_item_v2, null);

            viewHolder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.movie_my_order_list_item_network_imageview);
            viewHolder.movieNameText = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_movie_name_text);
            viewHolder.movieLanguageText = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_language_text);

            viewHolder.usedIcon = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_used_icon);

            viewHolder.cinemaNameText = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_cinema_name_text);
            viewHolder.showTimeText = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_show_time_text);

            viewHolder.remainingTimeText = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_remaining_time_of_payment_text);
            viewHolder.payButton = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_pay_button);
            viewHolder.isPayOKText = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_is_payment_ok);

            viewHolder.alreadlyChoose = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_seats);
            viewHolder.seatsText = (TextView) convertView.findViewById(R.id.movie_my_order_list_item_seats_text);

            viewHolder.remainingTimeLin = (LinearLayout) convertView.findViewById(R.id.movie_my_order_list_item_remaining_time_layout);
            viewHolder.line = convertView.findViewById(R.id.horizontal_line);
            convertView.setTag(viewHolder);
        }
        //赋值
        viewHolder.payButton.setTag(position);
        JSONObject itemData = list.get(position);
        Common.println("list = " + list);
        Common.println("itemData = " + itemData);
        String imgURL = itemData.optString("p");
        Common.println("url = " + imgURL);
        // The image URL is stored on the view before batchDownloadImg is called with a 100 by 140
        // dp target, converted to pixels by dip2px.
        viewHolder.networkImageView.setTag(imgURL);
        //电影图片 "p"
        DownImage.getInstance(context).batchDownloadImg(imageLoader, viewHolder.networkImageView, imgURL, Common.dip2px(context, 100), Common.dip2px(context, 140));
        //电影名字 "n" = "白蛇 传说"
        viewHolder.movieNameText.setText(itemData.optString("n"));
        //电影版本 "l" = "IMAX3D"
        //电影语言 "e" = "国语"
        String le = itemData.optString("l") + "/" + itemData.optString("e");
        // Version and language are joined with a slash, so "l" 2D and "e" EN give "2D/EN"; a
        // missing key leaves that side empty.
        viewHolder.movieLanguageText.setText(le);
        //"sn" = "电影院名"
        viewHolder.cinemaNameText.setText(itemData.optString("sn"));
        //"st" = "2013/12/24 10:00:00"  日期处理
        String startTime = itemData.optString("st");
        // The show time line is the date in yyyy.MM.dd form, then the weekday text from
        // Common.getWeek, then the time in HH:mm, separated by single spaces.
        viewHolder.showTimeText.setText(Common.formatDateTime(startTime, "yyyy.MM.dd")
                + " "
                + Common.getWeek(startTime, context)
                + " "
                + Common.formatDateTime(startTime, "HH:mm"));
        // Each branch sets the visibility of the widgets it uses; because rows are recycled, a
        // branch must also hide what another branch shows.
        if (itemData.optInt("s") == 1) { // 待支付
            viewHolder.payButton.setVisibility(View.VISIBLE);
            viewHolder.payButton.setOnClickListener(listener);

            viewHolder.remainingTimeLin.setVisibility(View.VISIBLE);
            // The remaining time is the "wt" text followed by the minutes string resource, for
            // example "15" followed by that suffix.
            viewHolder.remainingTimeText.setText(itemData.optString("wt")
                    + context.getResources().getString(R.string.my_movie_order_list_adapter_v2_minutes));
            viewHolder.seatsText.setVisibility(View.GONE);
            viewHolder.usedIcon.setVisibility(View.GONE);
            viewHolder.isPayOKText.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.alreadlyChoose.setVisibility(View.GONE);
        } else if (itemData.optInt("s") == 2){ // 已支付
            viewHolder.payButton.setVisibility(View.GONE);
            viewHolder.remainingTimeLin.setVisibility(View.GONE);
            viewHolder.seatsText.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.alreadlyChoose.setVisibility(View.VISIBLE);
            /*座位数组*/
            JSONArray sitArray = itemData.optJSONArray("sit");
            // Seats are joined with commas and no trailing comma, so ["A1","A2","A3"] gives
            // "A1,A2,A3"; a missing array gives an empty string.
            String sits = "";
            for (int i = 0; sitArray != null && i < sitArray.length(); i++) {
                if (i == sitArray.length() - 1) {
                    sits = sits  + sitArray.optString(i);
                } else {
                    sits = sits + sitArray.optString(i) + ",";
                }
            }
            viewHolder.seatsText.setText(sits);
            viewHolder.isPayOKText.setVisibility(View.GONE);
            // Within this branch, "t" picks the stamp: 3 and -1 show two different stamp
            // backgrounds, while 1, 2, -2 or any other value hide it.
            if (itemData.optInt("t") == 1 || itemData.optInt("t") == 2) { // 待使用
                viewHolder.usedIcon.setVisibility(View.GONE);
            } else if(itemData.optInt("t") == 3){ // 已使用
                viewHolder.usedIcon.setVisibility(View.VISIBLE);
                viewHolder.usedIcon.setBackgroundResource(R.drawable.ic_stamp_used);
            } else if (itemData.optInt("t") == -1) { // 已过期
                viewHolder.usedIcon.setVisibility(View.VISIBLE);
                viewHolder.usedIcon.setBackgroundResource(R.drawable.ic_stamp_overtime);
            } else if (itemData.optInt("t") == -2) {
                viewHolder.usedIcon.setVisibility(View.GONE);
            } else {
                viewHolder.usedIcon.setVisibility(View.GONE);
            }

        } else if (itemData.optInt("s") == -2) { // 已过期
            // An "s" of -2 shows the overtime stamp and the isPayOKText view, and hides the
            // payment and seat widgets.
            viewHolder.usedIcon.setVisibility(View.VISIBLE);
            viewHolder.usedIcon.setBackgroundResource(R.drawable.ic_stamp_overtime);
            viewHolder.isPayOKText.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.payButton.setVisibility(View.GONE);
            viewHolder.remainingTimeLin.setVisibility(View.GONE);
            viewHolder.seatsText.setVisibility(View.GONE);
            viewHolder.alreadlyChoose.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Caches a row's child views so that findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        NetworkImageView networkImageView;
        TextView payButton;
        TextView movieNameText;
        TextView movieLanguageText;
        TextView usedIcon;
        TextView remainingTimeText;
        TextView cinemaNameText;
        TextView showTimeText;
        TextView isPayOKText;
        TextView alreadlyChoose;
        TextView seatsText;

        LinearLayout remainingTimeLin;
        View line;
    }
}
