/*
 * Shows one cinema's movies (the sid from the fragment arguments) in two switchable forms: a
 * pull-to-refresh pinned-section list backed by movieList, and a poster gallery backed by
 * bigMovieList with a row of dot indicators under it. The pull-to-refresh widget fetches the
 * cinema's list and calls back onDataLoaded, which rebuilds the gallery data and the dots from the
 * loaded entries. Tapping a movie in either view opens MovieDetailsActivityV3 for a result. The
 * like state it returns is applied to the matching entry's "l" count. Setup in onActivityCreated
 * relies on the view inflated earlier in onCreateView.
 */
package com.garravio.brinotra.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.MovieGallery;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment extends Fragment implements View.OnClickListener {
    private Header header;
    private FrameLayout bigList;
    private LinearLayout smallList;
    private Activity mActivity;
    /**
     * Cinema id from the arguments. It is sent as the list request parameter and passed on to the
     * details screen.
     */
    private int sid = 0;
    private boolean isCloseHeader = false;
    private MovieListSmallAdapterV3 smallAdapter;
    private MovieListBigAdapterV3 bigAdapter;
    private View view;
    /**
     * List rows, including section header entries. onDataLoaded replaces this with the list the
     * loader reports.
     */
    private ArrayList<JSONObject> movieList;

    /**
     * Gallery subset of movieList. It is cleared and refilled in place and never reassigned, so
     * the object handed to MovieListBigAdapterV3 stays the one this fragment updates.
     */
    private ArrayList<JSONObject> bigMovieList;

    private MovieGallery mGallery;

    /**
     * Holds one dot ImageView per gallery entry, so dot i matches gallery position i.
     */
    private LinearLayout promptLin;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments(); // 从activity传过来的Bundle
        sid = bundle.getInt("sid");
        isCloseHeader = bundle.getBoolean("isCloseHeader");
        movieList = new ArrayList<JSONObject>();
        bigMovieList = new ArrayList<JSONObject>();
        mActivity = getActivity();
        // getViews must run first: initMovieList adds into smallList, and setOnClickListener wires
        // the header and gallery it finds. The view itself comes from onCreateView, which the
        // fragment lifecycle calls before onActivityCreated.
        getViews();
        initMovieList(sid);
        setBigAdapter();
        setOnClickListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.movie_list_v3, container, false);
        return view;
    }

    private void getViews() {
        mGallery = (MovieGallery) view.findViewById(R.id.gallery);
        promptLin = (LinearLayout) view.findViewById(R.id.movie_prompt);
        bigList = (FrameLayout) view.findViewById(R.id.big_fra);
        smallList = (LinearLayout) view.findViewById(R.id.small_lin);
        header = (Header) view.findViewById(R.id.header);
        header.setHeaderText(R.string.movie_list_activity_v3_hot_movie);
        header.setRightText(R.string.movie_list_activity_v3_poster);
        // When the host asks for no header, it is hidden. Its listeners are still set but cannot
        // be reached by a tap.
        if (isCloseHeader) {
            header.setVisibility(View.GONE);
        }
    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
        header.setRightClickListener(this);
        // 设置Gallery滑动事件
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Marks the dot at the selected position and clears all others. For example, with
                // 4 dots and position 2, dot 2 gets the selected drawable and dots 0, 1 and 3 get
                // the unselected one.
                for (int i = 0; i < promptLin.getChildCount(); i++) {
                    if (arg2 == i) {
                        ((ImageView) promptLin.getChildAt(i)).setImageResource(R.drawable.scroll_select_movie_color_radius);
                    } else {
                        ((ImageView) promptLin.getChildAt(i)).setImageResource(R.drawable.scroll_unselect_movie_color_radius);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        
        //设置Gallery点击事件
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Gallery positions index bigMovieList directly, since the gallery adapter is
                // built on that list.
                JSONObject jsonObject = bigMovieList.get(arg2);
                Common.println("jsonObject:" + jsonObject);
                int fid = jsonObject.optInt("id");
                // optInt gives 0 when "id" is missing or not a number, so such entries open
                // nothing.
                if (fid == 0) {
                    return;
                }
                String day = jsonObject.optString("day");
                Intent intent = new Intent(mActivity, MovieDetailsActivityV3.class);
                intent.putExtra("sid", sid);
                intent.putExtra("fid", fid);
                intent.putExtra("day", day);
                // "pr" is only added when present and non-empty, so the extra is absent rather
                // than blank.
                if (jsonObject.has("pr")) {
                    String pr = jsonObject.optString("pr");
                    if (!TextUtils.isEmpty(pr)) {
                        intent.putExtra("pr", pr);
                    }
                }
                // The request code lets onActivityResult recognise the return from the details
                // screen.
                startActivityForResult(intent, MovieDetailsActivityV3.MOVIE_DETAILS);
            }
        });

    }

    private void setBigAdapter() {
        bigAdapter = new MovieListBigAdapterV3(bigMovieList, mActivity, mGallery);
        mGallery.setAdapter(bigAdapter);
    }

    /**
     * The pull-to-refresh widget is given the request key, the sid parameter, movieList and the
     * small adapter. It reports clicks and loaded data through the listener below, and the view it
     * returns is placed inside smallList.
     */
    private void initMovieList(final int sid) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("sid", sid + "");
        smallAdapter = new MovieListSmallAdapterV3(mActivity, movieList);
        PullToRefreshPinnedSection pullToRefresh = new PullToRefreshPinnedSection(mActivity);
        smallList.addView(pullToRefresh.getView(Constant.GET_CINEMA_MOVIE_LIST, map, movieList, smallAdapter, new PullToRefreshPinnedSection.IPullToRefreshListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Ignores positions outside movieList, including any tap while it is still empty.
                if (movieList.size() == 0 || arg2 >= movieList.size()) {
                    return;
                }
                JSONObject jsonObject = movieList.get(arg2);
                Common.println("jsonObject:" + jsonObject);
                int fid = jsonObject.optInt("id");
                if (fid == 0) {
                    return;
                }
                String day = jsonObject.optString("day");
                Intent intent = new Intent(mActivity, MovieDetailsActivityV3.class);
                intent.putExtra("sid", sid);
                intent.putExtra("fid", fid);
                intent.putExtra("day", day);
                if (jsonObject.has("pr")) {
                    String pr = jsonObject.optString("pr");
                    if (!TextUtils.isEmpty(pr)) {
                        intent.putExtra("pr", pr);
                    }
                }
                startActivityForResult(intent, MovieDetailsActivityV3.MOVIE_DETAILS);

            }

            @Override
            public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
                // The field now points at the loaded list, so later clicks and like updates read
                // the same entries the widget reports.
                movieList = mArrayList;
                bigMovieList.clear();
                for (int i = 0; i < mArrayList.size(); i++) {
                    // The gallery keeps only entries with neither "today" nor "tomorrow" set. For
                    // example, a load of [today header, A, B, tomorrow header, C] gives [A, B, C].
                    if (!mArrayList.get(i).optBoolean("today") && !mArrayList.get(i).optBoolean("tomorrow")) {
                        bigMovieList.add(mArrayList.get(i));
                    }
                }
                Common.println("bigMovieList == " + bigMovieList);
                bigAdapter.notifyDataSetChanged();
                // Dots are rebuilt from scratch to match the new gallery size, with the first one
                // selected to match the gallery's starting position. Each is 30 by 30 pixels with
                // 5 pixels of padding.
                promptLin.removeAllViews();
                for (int i = 0; i < bigMovieList.size(); i++) {
                    ImageView v = new ImageView(mActivity);
                    FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(30, 30);
                    v.setLayoutParams(lpp);
                    v.setPadding(5, 5, 5, 5);
                    if (i == 0) {
                        v.setImageResource(R.drawable.scroll_select_movie_color_radius);
                    } else {
                        v.setImageResource(R.drawable.scroll_unselect_movie_color_radius);
                    }
                    promptLin.addView(v);
                }
            }
            
        }));
    }

    /**
     * Switches only once data has loaded. The right header text names the other mode: "poster"
     * while the list shows and "list" while the gallery shows, matching the "poster" text set in
     * getViews for the initial list state.
     */
    public void setVisibility() {

        if (movieList.size() > 0) {
            if (bigList.getVisibility() == View.VISIBLE) {
                bigList.setVisibility(View.GONE);
                smallList.setVisibility(View.VISIBLE);
                header.setRightText(R.string.movie_list_activity_v3_poster);
            } else {
                bigList.setVisibility(View.VISIBLE);
                smallList.setVisibility(View.GONE);
                header.setRightText(R.string.movie_list_activity_v3_list);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back id closes the host activity; the share id switches between gallery and list.
        if (v.getId() == R.id.new_back) {
            mActivity.finish();
        } else if (v.getId() == R.id.new_share) {
            setVisibility();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MovieDetailsActivityV3.MOVIE_DETAILS) {
            if(data != null){
                try {
                // A missing "fid" extra reads as 0, which means there is nothing to update.
                int fid = data.getIntExtra("fid", 0);
                boolean liked = data.getBooleanExtra("like", false);
                if (fid != 0) {
                    // Every entry with the matching id is updated, not only the first.
                    for (int i = 0; i < movieList.size(); i++) {
                        JSONObject jsonObject = movieList.get(i);
                        if (fid == jsonObject.optInt("id")) {
                            // The like count moves one step in the returned direction. For
                            // example, l=3 with liked gives 4, while l=0 with not liked gives -1.
                            // That case is skipped, so the count stays 0 and no refresh happens.
                            int l = jsonObject.optInt("l");
                            if (liked) {
                                l++;
                            } else {
                                l--;
                            }
                            if (l < 0) {
                                continue;
                            } else {
                                jsonObject.put("l", l);
                            }
                            // Both adapters are refreshed because bigMovieList holds the same
                            // JSONObject instances taken from the loaded list.
                            smallAdapter.notifyDataSetChanged();
                            bigAdapter.notifyDataSetChanged();
                        }
                    }
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // For any other request code, a CLOSE_ALL result closes the host activity as well.
            if(resultCode == MovieListActivityV3.CLOSE_ALL){
                mActivity.finish();
            }
        }
    }

}
