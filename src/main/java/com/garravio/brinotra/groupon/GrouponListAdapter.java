/*
 * Binds deal entries, each a JSONObject, into list rows showing an image, name, sale and market
 * prices, discount, stock bar and a sale countdown. getView chooses the row layout from the values
 * Common.getMid returns and from per-entry flags, then derives the discount and stock ratio from
 * the prices and counts. start posts a runnable that calls notifyDataSetChanged every second, so
 * each visible row's countdown is recomputed; stop removes it. The countdown advances each entry's
 * server time ct by the device time elapsed since the first timer was drawn, which is kept in cur.
 */
package com.garravio.brinotra.groupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class GrouponListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<JSONObject> arrayList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Outer stock bar size in pixels, computed once from the screen width by getUISize.
     */
    private float progressW;
    private float progressH;
    /**
     * When true the first-row entrance image is never shown.
     */
    private boolean isBerserkActivities = false;

    /**
     * Leaves the list and context unset, so getCount and getView need the other constructor.
     */
    public GrouponListAdapter() {
    }

    /**
     * context must be an Activity, because getUISize casts it to read the display metrics.
     */
    public GrouponListAdapter(Context context, ArrayList<JSONObject> arrayList, boolean isBerserkActivities) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
        imageLoader = DownImage.getInstance(context).getImageLoader();
        this.isBerserkActivities = isBerserkActivities;
        getUISize();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {

        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are reused through the tag; a recycled view keeps whatever visibility the previous
        // entry left, which is why each branch below sets visibility explicitly.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.groupon_list_item_v2, null);
            viewHolder.leftImage = (NetworkImageView) convertView.findViewById(R.id.groupon_list_item_v2_left_img);
            viewHolder.leftIcon = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_left_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_groupon_name_text);
            viewHolder.curPriceText = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_cur_price_text);
            viewHolder.discountText = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_discount_text);
            viewHolder.commonMarketPriceText = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_commmon_market_price_text);
            viewHolder.stockText = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_stock_text);
            viewHolder.stock = (TextView) convertView.findViewById(R.id.stock);
            viewHolder.commonTimer = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_timer);
            viewHolder.commonBoughtCount = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_commmon_bought_count_text);
            viewHolder.guangGuMarketPriceText = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_guanggu_market_price_text);
            viewHolder.guangGuHot = (TextView) convertView.findViewById(R.id.groupon_list_item_v2_guanggu_right_hot);
            viewHolder.progressBarImg = (ImageView) convertView.findViewById(R.id.progress_bar_img);
            viewHolder.barLayout = (RelativeLayout) convertView.findViewById(R.id.bar_layout);
            viewHolder.tjdycBerserkActivitiesEntrance = (ImageView) convertView.findViewById(R.id.tjdyc_berserk_activities_entrance);
            convertView.setTag(viewHolder);
        }
        JSONObject data = arrayList.get(position);
        // The entrance image appears only on the first row when the mid is "46" and this is not
        // the berserk listing; tapping it opens GrouponListActivityV2 with the iba extra set to
        // true.
        if (Common.getMid(context).equals("46") && !isBerserkActivities && position == 0) {
            viewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.VISIBLE);
            viewHolder.tjdycBerserkActivitiesEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GrouponListActivityV2.class);
                    intent.putExtra("iba", true);
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.tjdycBerserkActivitiesEntrance.setVisibility(View.GONE);
        }
        String imgUrl = data.optString("p");
        // optString yields an empty string for a missing key, so a missing image falls back to the
        // default head drawable; images are requested at 130dp square.
        if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
            DownImage.getInstance(context).batchDownloadImg(imageLoader, viewHolder.leftImage, imgUrl, Common.dip2px(context, 130), Common.dip2px(context, 130), 1);
        } else {
            viewHolder.leftImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_brinotra_head));
        }
        String curTime = data.optString("ct");
        String startTime = data.optString("st");
        String endTime = data.optString("et");
        int rc = data.optInt("rc");
        int bc = data.optInt("bc");
        // Each flag is true only when its value is exactly 1; a missing key reads as 0 and so as
        // false.
        boolean isMS = data.optInt("ms") == 1 ? true : false;
        boolean isR = data.optInt("r") == 1 ? true : false;
        boolean isSp = data.optInt("sp") == 1 ? true : false;
        // A mall value of 185 forces bc to -1, which hides the bought count below through the bc >
        // 0 test.
        if (Common.checkMall(context) == 185) {
            bc = -1;
        }
        // Mid "47" uses its own market price and hot label and hides the common price, timer and
        // bought count, so the ms and r flags have no effect there.
        if (Common.getMid(context).equals("47")) {
            viewHolder.commonMarketPriceText.setVisibility(View.GONE);
            viewHolder.commonTimer.setVisibility(View.GONE);
            viewHolder.commonBoughtCount.setVisibility(View.GONE);
            viewHolder.guangGuMarketPriceText.setVisibility(View.VISIBLE);
            viewHolder.guangGuHot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.guangGuMarketPriceText.setVisibility(View.GONE);
            viewHolder.guangGuHot.setVisibility(View.GONE);
            viewHolder.commonMarketPriceText.setVisibility(View.VISIBLE);
            if (bc > 0) {
                viewHolder.commonBoughtCount.setVisibility(View.VISIBLE);
                viewHolder.commonBoughtCount.setText(bc + context.getResources().getString(R.string.groupon_listadapter_groupon_person));
            } else {
                viewHolder.commonBoughtCount.setVisibility(View.GONE);
            }
            // A flash-sale entry shows the countdown with its background at alpha 175 of 255 plus
            // the seckill icon; otherwise the icon is hidden when r is 1 and shows the nobespeak
            // drawable when it is not.
            if (isMS) {
                viewHolder.commonTimer.setVisibility(View.VISIBLE);
                viewHolder.commonTimer.getBackground().setAlpha(175);
                setTimerShowContent(viewHolder.commonTimer, rc, curTime, startTime, endTime);
                viewHolder.leftIcon.setVisibility(View.VISIBLE);
                viewHolder.leftIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_seckill));
            } else {
                viewHolder.commonTimer.setVisibility(View.GONE);
                if (isR) {
                    viewHolder.leftIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.leftIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_nobespeak));
                    viewHolder.leftIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        viewHolder.nameText.setText(data.optString("n"));
        // Visibility is restored here because a recycled row may have hidden these views in the
        // non-sp branch.
        viewHolder.barLayout.setVisibility(View.VISIBLE);
        viewHolder.progressBarImg.setVisibility(View.VISIBLE);
        viewHolder.stockText.setVisibility(View.VISIBLE);
        viewHolder.stockText.setText(context.getResources().getString(R.string.details_list_activity_v2_stock) + " " + rc);

        // cur price
        double op = data.optDouble("op");
        double gp = data.optDouble("gp");
        double discount = 0;
        // discount is the sale price over the market price: op 100 and gp 75 give 0.75. When both
        // are 0 it is forced to 0 instead of the NaN from 0/0.
        discount = gp / op;
        if (op == 0 && gp == 0) {
            discount = 0;
        }
        float X = (int) (discount * 100) / 10F;
        viewHolder.curPriceText.setText("￥" + Common.decimalPlace(data.optString("gp"), 2));
        // Scaled to a ten-point figure: 0.75 becomes 7.5 and is shown with the discount suffix; a
        // figure of 10 or more, as when gp equals op, hides the label while INVISIBLE keeps its
        // space.
        String dis = Common.decimalPlace((100 * discount / 10) + "", 1);
        if (Double.parseDouble(dis) < 10) {
            viewHolder.discountText.setVisibility(View.VISIBLE);
            viewHolder.discountText.setText(dis + context.getResources().getString(R.string.groupon_listadapter_discount));
        } else {
            viewHolder.discountText.setVisibility(View.INVISIBLE);
        }
        viewHolder.commonMarketPriceText.setText("￥" + Common.decimalPlace(data.optString("op"), 2));
        // setFlags replaces the paint's flags with strike-through alone.
        viewHolder.commonMarketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.guangGuMarketPriceText.setText("￥" + Common.decimalPlace(data.optString("op"), 2));
        viewHolder.guangGuMarketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (isSp) {
            // The bar uses the raw rc and bc from the entry, not the bc changed by the mall check.
            double dRc = data.optDouble("rc");
            double dBc = data.optDouble("bc");
            double dTc = dRc + dBc;
            // Example: rc 30 and bc 70 give a ratio of 0.3, so on a 1080-pixel-wide screen the
            // 308-pixel bar gets a 92-pixel fill.
            double remainRatio = dRc / dTc;
            LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams((int) progressW, (int) progressH);
            viewHolder.barLayout.setLayoutParams(barLayoutParams);
            viewHolder.barLayout.setBackgroundResource(R.drawable.groupon_progress_bg);
            viewHolder.progressBarImg.setImageResource(R.drawable.groupon_progress);
            // When rc and bc are both 0 the ratio is NaN, which the int cast turns into a
            // zero-width fill.
            RelativeLayout.LayoutParams barLinParams = new RelativeLayout.LayoutParams((int) (progressW * remainRatio), (int) progressH);
            viewHolder.progressBarImg.setLayoutParams(barLinParams);
            viewHolder.stockText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.barLayout.setVisibility(View.GONE);
            viewHolder.progressBarImg.setVisibility(View.GONE);
            viewHolder.stockText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views on its tag so findViewById runs only when a row is inflated.
     */
    private class ViewHolder {
        NetworkImageView leftImage;
        TextView leftIcon;
        TextView nameText;
        TextView curPriceText;
        TextView discountText;
        TextView commonMarketPriceText;
        TextView stockText;
        TextView stock;
        TextView commonTimer;
        TextView guangGuHot;
        TextView commonBoughtCount;
        ImageView progressBarImg;
        TextView guangGuMarketPriceText;
        RelativeLayout barLayout;
        ImageView tjdycBerserkActivitiesEntrance;
    }

    private void setTimerShowContent(TextView timer, int remainCount, String curTime, String startTime, String endTime) {
        // cur is fixed on the first call only, so ct is the entry's server time plus the device
        // time elapsed since then; each per-second refresh therefore moves the countdown forward
        // without reloading data.
        setCur(System.currentTimeMillis());
        long ct = transferToMillis(curTime) + System.currentTimeMillis() - cur;
        long st = transferToMillis(startTime);
        long et = transferToMillis(endTime);
        // Before the start time: less than an hour away shows an mm:ss countdown, for example 754
        // seconds becoming 12:34; farther away shows today or tomorrow with the HH:mm start, or
        // else the start date.
        if (compare(ct, st) < 0) {
            long timeDifference = (st - ct) / 1000;
            if (timeDifference / 60 < 60) {
                long minute = timeDifference % 3600 / 60;
                long second = timeDifference % 60;
                String m = "";
                if (minute < 10 && minute >= 0) {
                    m = "0" + minute;
                } else {
                    m = "" + minute;
                }
                String s = "";
                if (second < 10 && second >= 0) {
                    s = "0" + second;
                } else {
                    s = "" + second;
                }
                timer.setText(context.getResources().getString(R.string.groupon_listadapter_distance_start) + m + ":" + s);
            } else {
                if (Common.checkDataIsToday(startTime)) {
                    timer.setText(context.getResources().getString(R.string.groupon_listadapter_today) + Common.formatDateTime(startTime, "HH:mm") + context.getResources().getString(R.string.groupon_listadapter_start_buy));
                } else if (Common.checkDataIsTomorrow(startTime)) {
                    timer.setText(context.getResources().getString(R.string.groupon_listadapter_tomorrow) + Common.formatDateTime(startTime, "HH:mm") + context.getResources().getString(R.string.groupon_listadapter_start_buy));
                } else {
                    timer.setText(Common.formatDateTime(startTime, "yyyy-MM-dd") + context.getResources().getString(R.string.groupon_listadapter_start_buy));
                }
            }
        } else if (compare(ct, st) >= 0 && compare(ct, et) < 0) {
            if (remainCount <= 0) {
                timer.setText(context.getResources().getString(R.string.groupon_listadapter_has_gone));
            } else {
                long timeDifference = (et - ct) / 1000;
                long hour = timeDifference / 3600;
                long minute = timeDifference % 3600 / 60;
                long second = timeDifference % 60;
                // Hours are wrapped to 0 to 23 only when there is at least one day: 90061 seconds
                // gives day 1, hour 25 and then 1, minute 1, second 1.
                long day = hour / 24;
                if (day > 0) {
                    hour = hour % 24;
                }
                String d = "";
                String h = "";
                String m = "";
                String s = "";
                if (day < 10 && day > 0) {
                    d = "0" + day;
                } else {
                    d = "" + day;
                }
                if (hour < 10 && hour >= 0) {
                    h = "0" + hour;
                } else {
                    h = "" + hour;
                }
                if (minute < 10 && minute >= 0) {
                    m = "0" + minute;
                } else {
                    m = "" + minute;
                }
                if (second < 10 && second >= 0) {
                    s = "0" + second;
                } else {
                    s = "" + second;
                }
                // With days, the text is the day count, a tab, then hours, minutes and seconds,
                // the last pair separated by a full-width colon; 90061 seconds prints 01, a tab
                // and 01:01：01.
                if (day > 0) {
                    timer.setText(context.getResources().getString(R.string.groupon_listadapter_distance_end) + d + "\t" + h + ":" + m + "：" + s);
                } else {
                    timer.setText(context.getResources().getString(R.string.groupon_listadapter_distance_end) + h + ":" + m + ":" + s);
                }
            }
        } else {
            // Reached when the current time is at or past the end time.
            timer.setText(context.getResources().getString(R.string.groupon_listadapter_ended));
        }
    }

    //设置最初时间
    private void setCur(long c) {
        // Only the first value is kept, so the reference point survives the repeated refreshes.
        if (cur == 0) {
            cur = c;
        }
    }

    private long cur = 0;
    //转成毫秒
    private long transferToMillis(String time) {
        long result = 0;
        // Parsed in the device's default time zone; a string whose start does not match the
        // pattern yields 0, the epoch, after the stack trace is printed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            result = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;

    }

    // 毫秒之间的比较
    private long compare(long xTime, long yTime) {
        // Callers use only the sign of the difference.
        return xTime - yTime;
    }

    //开始每秒刷新
    public void start() {
        // Runs the refresh once immediately; run then reposts itself every 1000 ms until stop is
        // called.
        runnable.run();
    }

    //结束每秒刷新
    public void stop() {
        // removeCallbacks drops every pending post of the runnable, which ends the repeating
        // refresh.
        handler.removeCallbacks(runnable);
    }

    /**
     * Bound to the Looper of the thread that builds the adapter, so the adapter must be built on a
     * thread with a Looper, such as the main thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next run is scheduled before the redraw, so the loop keeps a one-second cadence
            // while rows are redrawn.
            handler.postDelayed(this, 1000);
            notifyDataSetChanged();
        }
    };

    private void getUISize() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The bar is one 3.5th of the screen width and 7.6 times wider than it is tall: 1080
        // pixels give about 308.6 by 40.6.
        int screenWidth = dm.widthPixels;
        progressW = (float) (screenWidth / 3.5);
        progressH = (float) (progressW / 7.6);
    }
}
