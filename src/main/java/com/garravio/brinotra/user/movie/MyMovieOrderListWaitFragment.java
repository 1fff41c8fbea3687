/*
 * Loads one page of up to 50 movie orders, of the status given by status(), from MOVIE_GETMYORDER
 * and shows them in a list backed by mData. onCreateView builds the views and the adapter, then
 * starts getData; the answer replaces mData's contents and refreshes both the adapter and the
 * empty text. Row taps and pay-button taps both go through open(). Subclasses override open()
 * together with status() to make other tabs. The activity comes either from the constructor or
 * from onAttach.
 */
package com.garravio.brinotra.user.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.movie.MovieOrderDetailsActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The movie orders still waiting for payment (status 1). Tapping a row or its pay button opens the
 * order for payment; the paid tab is MyMovieOrderListAlreadyFragment.
 */
public class MyMovieOrderListWaitFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set by the one-argument constructor and again in onAttach; onCreateView and the request both
     * need it.
     */
    protected Activity mActivity;
    /**
     * Shared with the adapter and refilled in place, so positions from the list and from button
     * tags index straight into it.
     */
    protected final List<JSONObject> mData = new ArrayList<>();
    private MyMovieOrderListAdapterV2 mAdapter;
    private TextView empty;

    /**
     * The empty constructor lets the system recreate the fragment; mActivity is then set by
     * onAttach.
     */
    public MyMovieOrderListWaitFragment() {
    }

    public MyMovieOrderListWaitFragment(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /** The order status this tab lists. */
    protected int status() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.movie_myorderlist, container, false);
        ListView list = (ListView) v.findViewById(R.id.list);
        empty = (TextView) v.findViewById(R.id.text);
        // The layout's own back button is hidden in this tab.
        v.findViewById(R.id.new_back).setVisibility(View.GONE);
        mAdapter = new MyMovieOrderListAdapterV2(mActivity, mData, this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        getData();
        return v;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pi", "1");
        map.put("ps", "50");
        // status() is read on each request, so a subclass's value, for example 2, is sent as "s".
        map.put("s", String.valueOf(status()));
        WebAPI.getInstance(mActivity).requestPost(Constant.MOVIE_GETMYORDER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(mActivity, json) == 1) {
                        mData.clear();
                        JSONArray arr = json.optJSONArray("d");
                        for (int i = 0; arr != null && i < arr.length(); i++) {
                            mData.add(arr.getJSONObject(i));
                        }
                        mAdapter.notifyDataSetChanged();
                        // The empty text is cleared whenever there are rows, so a later non-empty
                        // answer hides an earlier message.
                        empty.setText(mData.isEmpty() ? getString(R.string.my_movie_order_list_activity_not_movie_order) : "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        open(mData.get(position));
    }

    /** The pay button carries its row's position as tag. */
    @Override
    public void onClick(View v) {
        open(mData.get((Integer) v.getTag()));
    }

    protected void open(JSONObject order) {
        Intent intent = new Intent(mActivity, MovieOrderDetailsActivityV2.class);
        intent.putExtra("oid", order.optString("oid"));
        intent.putExtra("type", 2);
        intent.putExtra("sid", order.optInt("sid"));
        intent.putExtra("time", order.optString("st"));
        // fid comes from the fragment arguments when they are given, otherwise it is -1; with no
        // arguments getArguments() is null, hence the check.
        intent.putExtra("fid", getArguments() == null ? -1 : getArguments().getInt("fid", -1));
        startActivity(intent);
    }
}
