/*
 * Hosts one film's showtime lists at one cinema as fragments, shown either under three date tabs
 * or as a single presale view. onCreate builds the tab labels, reads the film and cinema fields
 * from the intent's data JSON, and then binds the views. In presale mode a single today fragment
 * is placed with the presale date shown; otherwise tab clicks go through setFragment. Each
 * fragment is created only on its first selection and is shown by making its frame the only
 * visible one.
 */
package com.garravio.brinotra.movie;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieSubprimeListMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Header mHeader;
    private TabWidget tab;
    private MovieTodayFragment todayFragment;// 今天
    private MovieTomorrowFragment tomorrowFragment;// 明天
    private MovieAcquiredFragment acquiredFragment;// 后天
    private FrameLayout todayFra, tomorrowFra, acquiredFra;

    private int fid, sid;
    private String movieName, cinemaName, day, pr;
    private LinearLayout presellDate;
    private TextView presellDateText;
    private LinearLayout tipsLin;
    private boolean isBooking;
    /**
     * These day keys also serve as fragment tags, and setFragment and setViewVisibility compare
     * them ignoring case.
     */
    private String today = "today", tomorrow = "tomorrow", acquired = "acquired";

    /**
     * Reused for each fragment transaction; every call that uses it starts a new transaction
     * first.
     */
    private FragmentTransaction ft;
    private String[] txtArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_subprime_list_main);
        // Labels for the three tabs, in the order today, tomorrow and the day after. Each label
        // joins the Common.formatToDateTime result with month and day resource strings and the
        // two-digit day. They must exist before getViews, because tab.init reads them.
        txtArr = new String[] {
                Common.formatToDateTime(
                        Common.getToday(),
                        getResources().getString(R.string.movie_subprime_list_main_activity_today),
                        "MM")
                        + getResources().getString(R.string.movie_subprime_list_main_activity_month)
                        + Common.formatDateTime(Common.getToday() + "\n", "dd")
                        + getResources().getString(R.string.movie_subprime_list_main_activity_day),
                Common.formatToDateTime(Common.getTomorrow(), getResources().getString(
                        R.string.movie_subprime_list_main_activity_tomorrow), "MM")
                        + getResources().getString(R.string.movie_subprime_list_main_activity_month)
                        + Common.formatDateTime(Common.getTomorrow() + "\n", "dd")
                        + getResources().getString(R.string.movie_subprime_list_main_activity_day),
                Common.formatToDateTime(Common.getAcquired(), getResources().getString(
                        R.string.movie_subprime_list_main_activity_after_tomorrow), "MM")
                        + getResources().getString(R.string.movie_subprime_list_main_activity_month)
                        + Common.formatDateTime(Common.getAcquired() + "\n", "dd")
                        + getResources().getString(R.string.movie_subprime_list_main_activity_day), };
        String jStr = getIntent().getStringExtra("data");
        try {
            JSONObject json = new JSONObject(jStr);
            movieName = json.optString("name");
            cinemaName = json.optString("cinemaName");
            fid = json.optInt("fid");
            // detailId is not declared in this class; it is inherited from BaseFragmentActivity.
            detailId = fid + "";
            sid = json.optInt("sid");
            day = json.optString("day");
            pr = json.optString("pr");
            isBooking = json.optBoolean("isBooking");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Views are bound only after parsing, because getViews reads movieName and day.
        getViews();
        setOnClickListener();
        // The tips bar is shown only when isBooking is false.
        if (!isBooking) {
            tipsLin.setVisibility(View.VISIBLE);
        } else {
            tipsLin.setVisibility(View.GONE);
        }
        // optString gives an empty string for a missing day, and that empty day defaults to the
        // today tab.
        if (TextUtils.isEmpty(day)) {
            day = "today";
        }
        // Only today and tomorrow select a tab here. A presell day keeps the fragment placed in
        // getViews, and acquired or any other value selects nothing.
        if (day.equals("today")) {
            setFragment(today);
            tab.setTabSelect(0);
        } else if (day.equals("tomorrow")) {
            setFragment(tomorrow);
            tab.setTabSelect(1);
        }
    }

    /**
     * Chooses between presale mode and tab mode from day. Presale hides the tabs, shows the
     * presale date and places one fragment; otherwise the tab click listener is installed.
     */
    public void getViews() {
        tipsLin = (LinearLayout) findViewById(R.id.tips_lin);
        presellDate = (LinearLayout) findViewById(R.id.presell_date);
        presellDateText = (TextView) findViewById(R.id.presell_date_text);
        todayFra = (FrameLayout) findViewById(R.id.fra_today);
        tomorrowFra = (FrameLayout) findViewById(R.id.fra_tomorrow);
        acquiredFra = (FrameLayout) findViewById(R.id.fra_acquired);
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(movieName);
        tab = (TabWidget) findViewById(R.id.tab);
        if (day.equals("presell")) {
            tab.setVisibility(View.GONE);
            presellDate.setVisibility(View.VISIBLE);
            presellDateText.setText(getResources().getString(R.string.movie_subprime_list_main_activity_preticket) + pr);
            // Presale uses the constructor that also takes pr and places the fragment in the today
            // frame. Because todayFragment is assigned here, a later setFragment(today) would not
            // replace it.
            todayFragment = new MovieTodayFragment(fid, sid, movieName, cinemaName, isBooking, pr);
            FragmentManager fm = getSupportFragmentManager();
            ft = fm.beginTransaction();
            ft.replace(R.id.fra_today, todayFragment, today);
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state; the change may then be lost on restore.
            ft.commitAllowingStateLoss();
            todayFra.setVisibility(View.VISIBLE);
        } else {
            tab.init(txtArr, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int index) {
                    // Tab indices 0, 1 and 2 map to today, tomorrow and acquired, matching the
                    // order of txtArr.
                    if (index == 0) {
                        setFragment(today);
                    } else if (index == 1) {
                        setFragment(tomorrow);
                    } else if (index == 2) {
                        setFragment(acquired);
                    }
                }
            });
        }
    }

    private void setOnClickListener() {
        mHeader.setLeftClickListener(this);
    }

    /**
     * Adds the fragment for the given key only the first time that key is selected. Later calls
     * commit an empty transaction and only switch which frame is visible, so each fragment stays
     * alive while hidden.
     */
    public void setFragment(String select) {
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        if (select.equalsIgnoreCase(today)) {
            if (null == todayFragment) {
                todayFragment = new MovieTodayFragment(fid, sid, movieName, cinemaName, isBooking);
                ft.replace(R.id.fra_today, todayFragment, today);
            }
        } else if (select.equalsIgnoreCase(tomorrow)) {
            if (null == tomorrowFragment) {
                tomorrowFragment = new MovieTomorrowFragment(fid, sid, movieName, cinemaName, isBooking);
                ft.replace(R.id.fra_tomorrow, tomorrowFragment, tomorrow);
            }
        } else if (select.equalsIgnoreCase(acquired)) {
            if (null == acquiredFragment) {
                acquiredFragment = new MovieAcquiredFragment(fid, sid, movieName, cinemaName, isBooking);
                ft.replace(R.id.fra_acquired, acquiredFragment, acquired);
            }
        }
        ft.commitAllowingStateLoss();
        setViewVisibility(select);
    }

    /**
     * Hides all three frames first, so exactly one stays visible, or none for an unknown key.
     */
    private void setViewVisibility(String select) {
        Common.println("setViewVisibility:" + select);
        todayFra.setVisibility(View.GONE);
        tomorrowFra.setVisibility(View.GONE);
        acquiredFra.setVisibility(View.GONE);
        if (select.equalsIgnoreCase(today)) {
            todayFra.setVisibility(View.VISIBLE);
        } else if (select.equalsIgnoreCase(tomorrow)) {
            tomorrowFra.setVisibility(View.VISIBLE);
        } else if (select.equalsIgnoreCase(acquired)) {
            acquiredFra.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is handled, and it closes the screen.
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
