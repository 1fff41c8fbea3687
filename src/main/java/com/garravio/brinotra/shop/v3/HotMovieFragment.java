/*
 * Shows a shop's current movies in a gallery, with three date tabs (today, tomorrow, the day
 * after) that swap a MovieTicketDateListFragment into R.id.container. onCreate reads shopId and
 * attaches the presenter; onViewCreated builds the tab labels, asks the presenter for data and
 * installs today's list. The presenter calls back showHotMovies to fill the gallery. Picking a
 * movie updates the title and score and passes its id to the current child list. Picking a tab
 * replaces the child with a new instance for shopId and the last selected mMovieId.
 */
package com.garravio.brinotra.shop.v3;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragment;
import com.garravio.brinotra.entity.HotMovieApiEntity;
import com.garravio.brinotra.shop.v3.adapter.HotMovieAdapter;
import com.garravio.brinotra.shop.v3.presenter.HotMoviePresenter;
import com.garravio.brinotra.shop.v3.views.HotMovieView;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ListUtils;
import com.garravio.brinotra.widget.MovieGallery;
import com.garravio.brinotra.widget.TabLayout;
import com.garravio.brinotra.widget.v2.McTextView;

/**
 * 热映电影
 */
public class HotMovieFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, HotMovieView, TabLayout.OnTabSelectListener {

    /**
     * Bundle key for the shop id, written by newInstance and read in onCreate.
     */
    private static String INTENT_KEY_SHOP_ID = "shopId";

    private MovieGallery mGallery;

    private HotMovieAdapter mAdapter;

    private McTextView mTextViewName;

    private McTextView mTextViewScoreLeft;

    private McTextView mTextViewScoreRight;

    private TabLayout mTabLayout;

    private McTextView mTextViewToday;

    private McTextView mTextViewTomorrow;

    private McTextView mTextViewAcquired;

    private HotMoviePresenter presenter;

    private int shopId = 0;

    /**
     * Starts at 0 and changes on every gallery selection. Date lists created before any selection
     * receive 0.
     */
    private int mMovieId = 0;

    private View mMovieView;

    public static HotMovieFragment newInstance(int shopId) {
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_KEY_SHOP_ID, shopId);
        HotMovieFragment fragment = new HotMovieFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getArguments().getInt(INTENT_KEY_SHOP_ID);
        presenter = new HotMoviePresenter();
        presenter.attachView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_hot_movie;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each tab label joins a day-word resource, the month formatted with "MM", a month suffix,
        // the day formatted with "dd" and a day suffix. The three entries differ only in the
        // Common date getter and the day word.
        String[] array = new String[3];
        array[0] = Common.formatToDateTime(Common.getToday(),
                getResources().getString(R.string.movie_subprime_list_main_activity_today), "MM")
                + getResources().getString(R.string.movie_subprime_list_main_activity_month)
                + Common.formatDateTime(Common.getToday() + "\n", "dd")
                + getResources().getString(R.string.movie_subprime_list_main_activity_day);
        array[1] = Common.formatToDateTime(Common.getTomorrow(),
                getResources().getString(R.string.movie_subprime_list_main_activity_tomorrow), "MM")
                + getResources().getString(R.string.movie_subprime_list_main_activity_month)
                + Common.formatDateTime(Common.getTomorrow() + "\n", "dd")
                + getResources().getString(R.string.movie_subprime_list_main_activity_day);
        array[2] = Common.formatToDateTime(Common.getAcquired(),
                getResources().getString(R.string.movie_subprime_list_main_activity_after_tomorrow), "MM")
                + getResources().getString(R.string.movie_subprime_list_main_activity_month)
                + Common.formatDateTime(Common.getAcquired() + "\n", "dd")
                + getResources().getString(R.string.movie_subprime_list_main_activity_day);
        mAdapter = new HotMovieAdapter(getActivity());
        mGallery = (MovieGallery) findViewById(R.id.gallery);
        mGallery.setAdapter(mAdapter);
        mGallery.setOnItemSelectedListener(this);

        // 标题
        mTextViewName = (McTextView) findViewById(R.id.textView_name);

        // 分数左侧数
        mTextViewScoreLeft = (McTextView) findViewById(R.id.textView_score_left);
        // 分数右侧数
        mTextViewScoreRight = (McTextView) findViewById(R.id.textView_score_right);

        // tablayout
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setOnTabSelectListener(this);
        // 今天
        mTextViewToday = (McTextView) findViewById(R.id.textView_today);
        // Today starts selected to match the onSeleted(0) call at the end of this method.
        mTextViewToday.setSelected(true);
        mTextViewToday.setText(array[0]);
        // 明天
        mTextViewTomorrow = (McTextView) findViewById(R.id.textView_tomorrow);
        mTextViewTomorrow.setText(array[1]);
        // 后天
        mTextViewAcquired = (McTextView) findViewById(R.id.textView_acquired);
        mTextViewAcquired.setText(array[2]);
        
        mMovieView = findViewById(R.id.movie_view);
        // The movie block stays hidden until showHotMovies receives a non-empty list.
        mMovieView.setVisibility(View.GONE);
        // The data request is sent before today's list is installed, so that list starts with
        // whatever mMovieId holds at this point.
        presenter.getData(shopId);
        onSeleted(0);

    }

    @Override
    public void showHotMovies(HotMovieApiEntity api) {
        // Only m == 1 is handled; any other value leaves the view as it was. An empty list hides
        // the movie block.
        if (api.getM() == 1) {
            if (ListUtils.isEmpty(api.getD())) {
                mMovieView.setVisibility(View.GONE);
            } else {
                mMovieView.setVisibility(View.VISIBLE);
                mAdapter.addAll(api.getD());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.setSeletedPosition(position);
        HotMovieApiEntity.HotMovieEntity entity = mAdapter.getItem(position);
        mMovieId = entity.getId();
        mTextViewName.setText(entity.getN());
        String score = entity.getS();
        // The score is split after its first character, so "8.5" shows as "8" and ".5". The string
        // needs at least one character, or subSequence throws.
        mTextViewScoreLeft.setText(score.subSequence(0, 1));
        mTextViewScoreRight.setText(score.substring(1));

        FragmentManager manager = getChildFragmentManager();
        // An existing child list gets the new movie id directly instead of being replaced. It is
        // null when no date list has been installed in the container yet.
        MovieTicketDateListFragment fragment = (MovieTicketDateListFragment) manager.findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.setMovieId(entity.getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onSeleted(int position) {
        // 切换到其他日期时取消「今天」的选中状态
        if (position != 0) {
            mTextViewToday.setSelected(false);
        }
        // Positions 0 to 2 map to today, tomorrow and the day after, each passing shopId and the
        // current mMovieId to replace. Any other position leaves the container unchanged.
        switch (position) {
            case 0:
                replace(R.id.container, MovieTicketDateListFragment.newTodayInstance(shopId, mMovieId));
                break;
            case 1:
                replace(R.id.container, MovieTicketDateListFragment.newTomorrowInstance(shopId, mMovieId));
                break;
            case 2:
                replace(R.id.container, MovieTicketDateListFragment.newAcquiredInstance(shopId, mMovieId));
                break;
            default:
                break;
        }
    }
}
