/*
 * Builds a pull-to-refresh list of the gifts that points can buy, requested with the category id
 * taken from the fragment's arguments. The list comes from PullToRefreshPinnedSection, which is
 * given the gift list endpoint, that parameter, a list and its adapter. It reports loaded lists
 * and taps back through its listener.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The gifts that points buy, of the category "gcid" (0 for all); a gift opens its exchange page.
 */
public class MallVipPointsExchangeFragment extends Fragment {

    /**
     * Swapped for each list that onDataLoaded reports, so a tap indexes the rows last reported.
     */
    private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout lin = new LinearLayout(getActivity());
        Map<String, String> map = new HashMap<String, String>();
        // No arguments, or arguments without "gcid", give 0, since Bundle.getInt defaults to 0.
        // Arguments holding gcid 3 send "3".
        map.put("gcid", "" + (getArguments() == null ? 0 : getArguments().getInt("gcid")));
        MallVipPointsExchangeAdapterV2 mAdapter = new MallVipPointsExchangeAdapterV2(getActivity(), arrayList);
        lin.addView(new PullToRefreshPinnedSection(getActivity()).getView(Constant.VIP_GIFT_LIST, map, arrayList, mAdapter,
                new PullToRefreshPinnedSection.IPullToRefreshListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        Intent intent = new Intent(getActivity(), MallVipGiftExchangeDetailsActivityV2.class);
                        intent.putExtra("gid", arrayList.get(arg2).optString("id"));
                        // Started from the host activity, so the REFRESH result goes to that
                        // activity's onActivityResult rather than to this fragment.
                        getActivity().startActivityForResult(intent, MallVipPointsExchangeListActivityV2.REFRESH);
                    }

                    @Override
                    public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
                        arrayList = mArrayList;
                    }
                }), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return lin;
    }
}
