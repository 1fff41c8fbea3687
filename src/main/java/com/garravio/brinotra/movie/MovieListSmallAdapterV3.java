/*
 * Adapts a list of movie JSON objects for a pinned-section list view. Entries flagged "today",
 * "tomorrow" or "presell" are header rows that the list pins, and all other entries are movie
 * rows. getView caches child views in a ViewHolder per row. A header row shows only its title. A
 * movie row gets its name, like count, score, format badges, a showtime strip and a poster sized
 * to the screen.
 */
package com.garravio.brinotra.movie;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.AutoNewlineView;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.v2.PinnedSectionListView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MovieListSmallAdapterV3 extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    private ArrayList<JSONObject> mArrayList;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;

    /**
     * 构造方法
     */
    public MovieListSmallAdapterV3(Context context, ArrayList<JSONObject> mArrayList) {
        this.context = context;
        // Kept by reference, so notifyDataSetChanged shows whatever this list holds at that
        // moment.
        this.mArrayList = mArrayList;
        mInflater = LayoutInflater.from(context);
        // Image loader from DownImage, used to load the posters in getView.
        mImageLoader = new DownImage(context).getImageLoader();
    }
    
    /**
     * Two view types: 0 for movie rows and 1 for header rows. getViewTypeCount reports 2 so the
     * list recycles each kind separately.
     */
    private static final int TYPE_ITEM = 0;

    private static final int TYPE_SECTION = TYPE_ITEM + 1;

    @Override
    public int getViewTypeCount() {
        return TYPE_SECTION + 1;
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject jsonObject = getItem(position);
        boolean today = jsonObject.optBoolean("today");
        boolean tomorrow = jsonObject.optBoolean("tomorrow");
        boolean presell = jsonObject.optBoolean("presell");
        // Any of the three flags makes a header row, the same test getView uses to decide what to
        // show.
        if(today || tomorrow || presell){
            return TYPE_SECTION;
        }else{
            return TYPE_ITEM;
        }
    }

    @Override
    public JSONObject getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows are pinned.
        return viewType == TYPE_SECTION;
    }


    @Override
    public int getCount() {
        return mArrayList.size();
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row inflates the layout once and stores its child views in a ViewHolder on the
        // tag. A recycled row reads the holder back instead of searching again.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.movie_list_item_v3, null);
            mHolder.img = (NetworkImageView) convertView.findViewById(R.id.img);
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            mHolder.threeD = (TextView) convertView.findViewById(R.id.three_d);
            mHolder.imax = (TextView) convertView.findViewById(R.id.imax);
            mHolder.fourD = (TextView) convertView.findViewById(R.id.four_d);
            mHolder.score = (TextView) convertView.findViewById(R.id.score);
            mHolder.like = (TextView) convertView.findViewById(R.id.like);
            mHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            mHolder.clock = (ImageView) convertView.findViewById(R.id.clock);
            mHolder.line = convertView.findViewById(R.id.line);
            mHolder.movieInfoRel = convertView.findViewById(R.id.movie_info_rel);
            mHolder.timeView = (AutoNewlineView) convertView.findViewById(R.id.time_view);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (position == mArrayList.size() - 1) {
            mHolder.line.setVisibility(View.GONE);
        } else {
            mHolder.line.setVisibility(View.VISIBLE);
        }
        JSONObject jsonObject = mArrayList.get(position);
        boolean today = jsonObject.optBoolean("today");
        boolean tomorrow = jsonObject.optBoolean("tomorrow");
        boolean presell = jsonObject.optBoolean("presell");
        // Each branch sets the visibility of titleText, movieInfoRel and line itself, so a reused
        // row never keeps the previous row's layout. When several flags are set, "today" wins over
        // "tomorrow", which wins over "presell".
        if (today) {
            mHolder.titleText.setVisibility(View.VISIBLE);
            mHolder.movieInfoRel.setVisibility(View.GONE);
            mHolder.line.setVisibility(View.GONE);
            mHolder.titleText.setText(context.getResources().getString(R.string.movie_list_activity_v3_today_movie));
        } else if (tomorrow) {
            mHolder.titleText.setVisibility(View.VISIBLE);
            mHolder.movieInfoRel.setVisibility(View.GONE);
            mHolder.line.setVisibility(View.GONE);
            mHolder.titleText.setText(context.getResources().getString(R.string.movie_list_activity_v3_tomorrow_movie));
        } else if (presell) {
            mHolder.titleText.setVisibility(View.VISIBLE);
            mHolder.movieInfoRel.setVisibility(View.GONE);
            mHolder.line.setVisibility(View.GONE);
            mHolder.titleText.setText(context.getResources().getString(R.string.movie_list_activity_v3_presell_movie));
        } else if (!today && !tomorrow && !presell) {
            mHolder.titleText.setVisibility(View.GONE);
            mHolder.movieInfoRel.setVisibility(View.VISIBLE);
            mHolder.line.setVisibility(View.VISIBLE);
            mHolder.name.setText(jsonObject.optString("n"));
            mHolder.like.setText(jsonObject.optString("l"));
            mHolder.score.setText(Common.getScore(jsonObject.optString("s"), context.getResources().getColor(R.color.red_text),15, 11));
            // A badge shows only when its value is exactly 1. A missing key gives 0 and hides it.
            mHolder.threeD.setVisibility(jsonObject.optInt("i3D") == 1 ? View.VISIBLE : View.GONE);
            mHolder.imax.setVisibility(jsonObject.optInt("im") == 1 ? View.VISIBLE : View.GONE);
            mHolder.fourD.setVisibility(jsonObject.optInt("i4D") == 1 ? View.VISIBLE : View.GONE);
            String day = jsonObject.optString("day");
            // timeView is cleared in both branches because a reused row still holds the previous
            // movie's time views.
            if (jsonObject.optJSONArray("t").length() > 0) {
                mHolder.timeView.removeAllViews();
                View dayView = LayoutInflater.from(context).inflate(R.layout.movie_time_item, null);
                TextView dayTv = (TextView) dayView.findViewById(R.id.time_text);
                // The day label comes first: fixed strings for "today" and "tomorrow", and the
                // "dt" text for "presell". Any other day value leaves the label's layout text.
                if (day.equals("today")) {
                    dayTv.setText(context.getResources().getString(R.string.movie_list_activity_v3_today));
                } else if (day.equals("tomorrow")) {
                    dayTv.setText(context.getResources().getString(R.string.movie_list_activity_v3_tomorrow));
                } else if (day.equals("presell")) {
                    String dt = jsonObject.optString("dt");
                    dayTv.setText(dt);
                }
                dayTv.setTextColor(context.getResources().getColor(R.color.red_text));
                mHolder.timeView.addView(dayView);
                for (int i = 0; i < jsonObject.optJSONArray("t").length(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.movie_time_item, null);
                    TextView tv = (TextView) view.findViewById(R.id.time_text);
                    tv.setText(jsonObject.optJSONArray("t").optString(i));
                    // The first showtime is red like the day label; later ones are grey.
                    if(i == 0){
                        tv.setTextColor(context.getResources().getColor(R.color.red_text));
                    } else {
                        tv.setTextColor(context.getResources().getColor(R.color.light_grey_text));
                    }
                    mHolder.timeView.addView(view);
                }
            }else{
                mHolder.timeView.removeAllViews();
            }

            float wdith = 118;
            float height = 156;
            // The poster keeps a 118:156 ratio, with the width scaled from 118 on a 640-wide base.
            // For example, Common.getWidth of 1080 gives w=(int)(1080/640*118)=199 and
            // h=(int)(199*156/118)=263.
            int w = (int) (Common.getWidth(context) / 640.0F * 118);
            int h = (int) (w * (height / wdith));
            String url = jsonObject.optString("p");
            // A missing or empty "p" falls back to a fixed image URL, so the row still requests an
            // image.
            if(TextUtils.isEmpty(url)){
                url = "http://images.example//mc/39/db/11/75-ff27-4c22-bd61-66dafea0f868.png";
            }
            // The URL goes through DownImage's conversion before it is requested at the computed
            // size.
            url = DownImage.getInstance(context).getURLpng2jpg(url);
            HomeWidgetUtil.getInstance().setImage(context, mImageLoader, mHolder.img, url, w, h);
        }

        return convertView;
    }

    class ViewHolder {
        NetworkImageView img;
        TextView name;
        TextView threeD;
        TextView imax;
        TextView fourD;
        TextView score;
        TextView like;
        TextView titleText;
        ImageView clock;
        View line;
        View movieInfoRel;
        AutoNewlineView timeView;
    }

}
