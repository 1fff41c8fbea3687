/*
 * A three-tab entertainment screen. Each tab click fills one of three frame containers and shows
 * only that one. A tab's fragment is built on its first click, kept in a field, and reused on
 * later clicks, which then only swap visibility. The movie tab loads a web page when mall info
 * supplies a URL. Otherwise it uses the cached cinema list: with no entries it shows a toast, with
 * several it opens a cinema picker, and with one it shows the movie list for that cinema. The
 * views and tab listener are set up in onActivityCreated, so tab clicks are only possible after
 * that step.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.db.CinemaListDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.food.FoodListBottomFragmentV2;
import com.garravio.brinotra.movie.CinemaActivity;
import com.garravio.brinotra.movie.MovieListFragment;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.webview.NewWebViewFragment;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.TabHeader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment has a constructor with arguments.
 */
@SuppressLint("ValidFragment")
public class AmusementMainFragment extends Fragment implements
        View.OnClickListener {

    private Activity mActivity;
    private View view;

    private TabHeader tabHeader;
    private FrameLayout foodFra, pubFra, movieFra;
    private FragmentTransaction ft;

    private String[] tabStr = new String[]{"小酒馆", "电影购票", "餐饮排队"};
    private NewWebViewFragment pubFragment, movieFragment;
    private MovieListFragment movieListFragment;
    private FoodListBottomFragmentV2 foodBottomFragmentV2;
    private FragmentActivity mFragmentActivity;

    public AmusementMainFragment() {
        super();
    }

    /**
     * The passed activity is kept only for this instance; when the system recreates the fragment
     * it uses the no-arg constructor, and onActivityCreated falls back to the host activity.
     */
    public AmusementMainFragment(FragmentActivity mFragmentActivity){
    	super();
    	this.mFragmentActivity = mFragmentActivity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is stored in a field so getViews can look up children after onActivityCreated.
        view = inflater.inflate(R.layout.amusement_main_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        if (mFragmentActivity == null) {
            mFragmentActivity = (FragmentActivity) mActivity;
        }
        getViews();
    }

    /**
     * 获取
     * 控件
     */
    private void getViews() {
        tabHeader = (TabHeader) view.findViewById(R.id.tab_header);
        foodFra = (FrameLayout) view.findViewById(R.id.food_fra);
        pubFra = (FrameLayout) view.findViewById(R.id.pub_fra);
        movieFra = (FrameLayout) view.findViewById(R.id.movie_fra);
        // The header is made visible before initTabHeader, which only registers the tabs when the
        // header is visible.
        tabHeader.setVisibility(View.VISIBLE);
        tabHeader.setLeftImageClickListener(this);
        initTabHeader(tabStr);
    }

    private void initTabHeader(String[] tabStr) {
        if (tabHeader.getVisibility() == View.VISIBLE) {
            tabHeader.initTab(tabStr, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int choice) {
                    creatFragment(choice);
                }
            });
        }
    }

    private void creatFragment(int choice) {
        tabHeader.setLineVisible(View.GONE);
        // mFragmentActivity comes from the constructor, or from the host activity after the
        // no-arg constructor.
        FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
        // Each click opens a new transaction, and it is committed at the end even when no fragment
        // was added.
        ft = fm.beginTransaction();
        if (choice == 0) {
            // Only the first selection adds the fragment, so later clicks keep the loaded page.
            if (pubFragment == null) {
                pubFragment = new NewWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://pub.example/host.html?id=30206");
                pubFragment.setArguments(bundle);
                ft.replace(R.id.pub_fra, pubFragment, "pub");
            }
            foodFra.setVisibility(View.GONE);
            pubFra.setVisibility(View.VISIBLE);
            movieFra.setVisibility(View.GONE);
        } else if (choice == 1) {
            if (movieFragment == null) {
                String url = new MallInfoDB(getActivity()).getMallInfo().getMovieWebViewUrl();
                Common.println("url == "+url);
                // With no movie URL in the mall info, the tab falls back to the cached cinema
                // list.
                if (!TextUtils.isEmpty(url)) {
                    movieFragment = new NewWebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    movieFragment.setArguments(bundle);
                    ft.replace(R.id.movie_fra, movieFragment, "movie");
                } else {
                    JSONObject json = new CinemaListDB(mFragmentActivity)
                            .getCinemaListInfo();
                    JSONArray array = new JSONArray();
                    array = json.optJSONArray("d");
                    // With no cinemas, the return skips the commit and the visibility change.
                    // movieFragment stays null, so the next click runs this lookup again.
                    if (array.length() == 0) {
                        Toast.makeText(mFragmentActivity,
                                this.getResources().getString(R.string.start_activity_util_no_data),
                                Toast.LENGTH_LONG).show();
                        return;
                    } else if (array.length() > 1) {
                        Intent intent = new Intent(mFragmentActivity, CinemaActivity.class);
                        intent.putExtra("json", json + "");
                        startActivity(intent);
                        return;
                    } else {
                        try {
                            // optInt yields 0 when the entry has no sid.
                            int sid = array.getJSONObject(0).optInt("sid");
                            movieListFragment = new MovieListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("sid", sid);
                            // This flag is passed so the embedded movie list can hide its own
                            // header inside this screen.
                            bundle.putBoolean("isCloseHeader", true);
                            movieListFragment.setArguments(bundle);
                            // movieFragment stays null on this path, so each later click on the
                            // movie tab rebuilds the movie list.
                            ft.replace(R.id.movie_fra, movieListFragment,
                                    "movie");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            foodFra.setVisibility(View.GONE);
            pubFra.setVisibility(View.GONE);
            movieFra.setVisibility(View.VISIBLE);

        } else if (choice == 2) {
            if (foodBottomFragmentV2 == null) {
                // The food fragment is built with an empty first argument and with scroll
                // callbacks that do nothing.
                foodBottomFragmentV2 = new FoodListBottomFragmentV2("", false,
                        false, true,
                        new FoodListBottomFragmentV2.IListViewScrollV2() {
                            @Override
                            public void onListViewScroll(int direction) {
                            }

                            @Override
                            public void onTopListener() {
                            }
                        });
                ft.replace(R.id.food_fra, foodBottomFragmentV2, "food");
            }
            foodFra.setVisibility(View.VISIBLE);
            pubFra.setVisibility(View.GONE);
            movieFra.setVisibility(View.GONE);
        }
        // commitAllowingStateLoss lets a click commit after the state has been saved, at the cost
        // of possibly losing this change on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Both the header's left image and the back view close the host activity.
        if (v.getId() == R.id.tab_header_left_img || v.getId() == R.id.new_back) {
            mActivity.finish();
        }
    }
}
