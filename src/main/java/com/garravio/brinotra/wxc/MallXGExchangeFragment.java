/*
 * Shows one gift category inside a fragment. The "gcid" argument becomes a request parameter, and
 * a PullToRefreshPinnedSection returns a list view that is appended to a container. onCreateView
 * must run first, because onActivityCreated relies on the inflated view and the stored gcid.
 * Tapping a row opens a detail screen for type 0 items or a fixed web page for type 1.
 * onDataLoaded and onItemClick share the arrayList field: the first sets it and the second indexes
 * it.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallXGExchangeFragment extends Fragment {

    private View view;
    private Activity mActivity;
    private LinearLayout lin;
    private ArrayList<JSONObject> arrayList;
    private Header mHeader;
    /**
     * Stays 0 until onCreateView reads the argument.
     */
    private int gcid = 0;
    private MallXGExchangeAdapter mAdapter;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mall_xg_exchange_fra, null);
        // The fragment must be created with an arguments bundle; a bundle without "gcid" yields 0.
        gcid = getArguments().getInt("gcid");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here because getViews and the click handlers use it both as the Context and as
        // the launcher.
        mActivity = getActivity();
        getViews();

    }


    private void getViews() {

        lin = (LinearLayout) view.findViewById(R.id.lin_xg);

        // The adapter and PullToRefreshPinnedSection receive this same list instance; onDataLoaded may replace
        // the field later.
        arrayList = new ArrayList<JSONObject>();
        mAdapter = new MallXGExchangeAdapter(mActivity, arrayList);
        mHeader = (Header) view.findViewById(R.id.header);

        Map<String, String> map = new HashMap<String, String>();

        // Sent as a string, so gcid 12 becomes "12".
        map.put("gcid", gcid + "");

        PullToRefreshPinnedSection pull = new PullToRefreshPinnedSection(mActivity);

        View v = pull.getView(
                Constant.GET_MALL_GIFT_LIST,
                map,
                arrayList,
                mAdapter,
                new PullToRefreshPinnedSection.IPullToRefreshListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // This anonymous class reads the field, not a captured local, so the
                        // position indexes whichever list was last assigned.
                        JSONObject jsonObject = arrayList.get(position);
                        Common.println("jsonObject:" + jsonObject);
                        int t = jsonObject.optInt("t");
                        if (t == 0) {
                            Intent intent = new Intent(mActivity, MallXGExchangeDetailsActivityV2.class);
                            int gid = jsonObject.optInt("id");
                            intent.putExtra("gid", gid);
                            // Launched through the activity with request code 10, so the result
                            // arrives in the activity's onActivityResult, not this fragment's.
                            mActivity.startActivityForResult(intent, 10);
                        } else if (t == 1) {
                            JSONObject jo = new JSONObject();
                            String url = "";
                            // For type 1 the target is the same lottery page whatever the row
                            // holds; only the type decides.
                            url = Constant.APP_LAPP_URL
                                    + "lottery/index";
                            try {
                                jo.put("url", url);
                                jo.put("activityName", "大乐透");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                            intent.putExtra("preActivity", mActivity.getLocalClassName());
                            intent.putExtra("url", url);
                            intent.putExtra("title","大乐透");
                            // Unlike the type 0 branch, this uses the fragment's startActivity and
                            // expects no result.
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onDataLoaded(JSONObject jsonObject,
                                             ArrayList<JSONObject> mArrayList) {
                        arrayList = mArrayList;
                    }
                });

        lin.addView(v);
    }


}
