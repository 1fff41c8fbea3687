/*
 * Builds a pull-to-refresh list of gift tickets filtered by state: the request parameter "s" comes
 * from state(), which subclasses override to show another state. The list view itself comes from
 * PullToRefreshPinnedSection, which is given the coupon list endpoint, the parameters, a list and
 * an adapter over that list. Its listener reports each loaded list and each tap.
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
 * The gift tickets taken and not used yet ("s" 0); a ticket opens its details.
 */
public class MallVipGiftTicketUnusedFragment extends Fragment {

    /**
     * Replaced by each list that onDataLoaded reports, so taps read the rows last reported rather
     * than this initial empty list.
     */
    private ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();

    /** The ticket state this list shows: 0 not used, 1 used or expired. */
    protected int state() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout lin = new LinearLayout(getActivity());
        Map<String, String> map = new HashMap<String, String>();
        // For example, this class sends "s" = "0" and the used-ticket subclass sends "1".
        map.put("s", "" + state());
        MallVipGiftTicketAdapter mAdapter = new MallVipGiftTicketAdapter(getActivity(), arrayList);
        lin.addView(new PullToRefreshPinnedSection(getActivity()).getView(Constant.COUPON_LIST, map, arrayList, mAdapter,
                new PullToRefreshPinnedSection.IPullToRefreshListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        Intent intent = new Intent(getActivity(), MallVipGiftTicketDetailActivityV2.class);
                        // arg2 is used directly as the index into the last reported list, and that
                        // ticket's "cid" is passed to the detail page.
                        intent.putExtra("cid", arrayList.get(arg2).optString("cid"));
                        startActivity(intent);
                    }

                    @Override
                    public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
                        arrayList = mArrayList;
                    }
                }), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return lin;
    }
}
