/*
 * Lists one day's shows of a movie at a cinema as rows in a LinearLayout. The constructor sets
 * fid, sid, the names and the booking flag. onActivityCreated finds the views and calls getData,
 * which posts fid, sid and the day from getDay to MOVIE_SUBPRIME; setShows then builds one
 * movie_show_item row per show. Subclasses change only getDay to list another day. With booking
 * on, each row's buy button opens ChoiceMovieActivityV2 with the show's JSON plus the cinema and
 * movie details.
 */
package com.garravio.brinotra.movie;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.movie.seat.ChoiceMovieActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day's show times of a movie at a cinema (today here; a presale date when "pr" is given).
 * Where the cinema takes bookings, a show opens its seat choice.
 */
@SuppressLint("ValidFragment")
public class MovieTodayFragment extends Fragment {
    /**
     * Set only through the constructors and not saved in arguments, so a fragment recreated
     * through the empty constructor has 0 and null here.
     */
    protected int fid, sid;
    protected String movieName, cinemaName, pr;
    protected boolean isBooking;
    private View view;
    private LoadingView mLoadingView;
    private LinearLayout lin;

    public MovieTodayFragment() {
    }

    public MovieTodayFragment(int fid, int sid, String movieName, String cinemaName, boolean isBooking) {
        this.fid = fid;
        this.sid = sid;
        this.movieName = movieName;
        this.cinemaName = cinemaName;
        this.isBooking = isBooking;
    }

    public MovieTodayFragment(int fid, int sid, String movieName, String cinemaName, boolean isBooking, String pr) {
        this(fid, sid, movieName, cinemaName, isBooking);
        this.pr = pr;
    }

    /** The day whose shows are listed. */
    protected String getDay() {
        // pr is used as given when present, otherwise today's date; getData formats either one to
        // yyyy-MM-dd.
        return pr != null ? pr : Common.getToday();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.movie_show_list, container, false);
        // The view is kept because the lookups happen later, in onActivityCreated.
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lin = (LinearLayout) view.findViewById(R.id.lin);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
        // A tap on the load-fail view repeats the whole request.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        getData();
    }

    private void getData() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("fid", "" + fid);
        map.put("sid", "" + sid);
        map.put("dt", Common.formatDateTime(getDay(), "yyyy-MM-dd"));
        WebAPI.getInstance(getActivity()).requestPost(Constant.MOVIE_SUBPRIME, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The fragment may be detached before the answer arrives; getActivity() is then
                // null and the answer is dropped.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A result of 1 means success; anything else shows the server's message in the
                    // loading view.
                    if (CheckCallback.checkHttpResult(getActivity(), jsonObject) == 1) {
                        setShows(jsonObject.optJSONArray("d"));
                    } else {
                        mLoadingView.setMessage(CheckCallback.getMessage(getActivity(), jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only calls setShowLoading(false); the rows stay as they were.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    private void setShows(JSONArray array) {
        // Old rows are removed first, so a retry does not stack a second set of rows.
        lin.removeAllViews();
        // A missing "d" and an empty array both count as no shows.
        if (array == null || array.length() == 0) {
            mLoadingView.setNoData();
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        for (int i = 0; i < array.length(); i++) {
            final JSONObject show = array.optJSONObject(i);
            // "st" and "et" are cut to HH:mm, "l" and "v" are joined with a slash, "h" is the
            // hall, and "p" gets the ￥ sign.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.movie_show_item, null);
            ((TextView) item.findViewById(R.id.start_time)).setText(Common.formatDateTime(show.optString("st"), "HH:mm"));
            ((TextView) item.findViewById(R.id.end_time)).setText(Common.formatDateTime(show.optString("et"), "HH:mm")
                    + getResources().getString(R.string.movie_show_item_end));
            ((TextView) item.findViewById(R.id.type)).setText(show.optString("l") + "/" + show.optString("v"));
            ((TextView) item.findViewById(R.id.hall)).setText(show.optString("h"));
            ((TextView) item.findViewById(R.id.price)).setText("\uffe5" + show.optString("p"));
            TextView buy = (TextView) item.findViewById(R.id.buy);
            // Without booking the button is hidden, so its listener below can never fire.
            buy.setVisibility(isBooking ? View.VISIBLE : View.GONE);
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A copy made through toString, so adding sid, fid, n and c leaves this
                        // row's show untouched; every tap builds a fresh copy.
                        JSONObject info = new JSONObject(show.toString());
                        info.put("sid", sid);
                        info.put("fid", fid);
                        info.put("n", movieName);
                        info.put("c", cinemaName);
                        Intent intent = new Intent(getActivity(), ChoiceMovieActivityV2.class);
                        intent.putExtra("info", info.toString());
                        // The button is visible only when isBooking is true, so this extra is
                        // always true when the seat screen opens from here.
                        intent.putExtra("isBooking", isBooking);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            lin.addView(item);
        }
    }
}
