/*
 * Shows a pull-to-refresh list of group-buy deals filtered by the cid and scid arguments. getViews
 * builds the request parameters and hands the shared deal list and a GrouponListAdapter to
 * PullToRefreshPinnedSection, which loads the data and reports back through its listener; each
 * loaded result starts the adapter's per-second refresh. Tapping a row opens
 * GrouponDetailsActivity for that deal's id, and getStoreNumber moves a purchased count from an
 * entry's remaining stock to its bought count. onCreateView must run before onActivityCreated,
 * since getViews looks up its container inside the inflated view.
 */
package com.garravio.brinotra.groupon;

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
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrouponFragmentV2 extends Fragment {

    private int cid = 0;
    private int scid = 0;

    private Activity mActivity;
    private View view;
    private LinearLayout lin;
    private ArrayList<JSONObject> arrayList;
    private GrouponListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.groupon_fragment_v2, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // getArguments must return a bundle here; a missing cid or scid reads as 0, and that 0 is
        // still sent with the request.
        cid = getArguments().getInt("cid", 0);
        scid = getArguments().getInt("scid", 0);
        Common.println("cid:" + cid + ":scid:" + scid);
        getViews();
    }

    /**
     * isStore is not read; the call only forwards gid and storeCount to getStoreId together with
     * the current list.
     */
    public void getStoreNumber(boolean isStore, int gid, int storeCount) {
        getStoreId(gid, arrayList, storeCount);
    }

    //把传进来的store数量从相应团购的rc中扣除，并加到bc中
    private void getStoreId(int gid, ArrayList<JSONObject> arrayList, int storeCount) {

        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject jsonObject = arrayList.get(i);
                // Every entry whose id equals gid is updated, because the loop does not stop at
                // the first match. Example: rc 10, bc 5 and storeCount 2 become rc 8 and bc 7.
                if (jsonObject.optInt("id") == gid) {
                    int rc = jsonObject.optInt("rc");
                    int bc = jsonObject.optInt("bc");
                    JSONObject rcJson = null;
                    JSONObject bcJson = null;
                    try {
                        // org.json's put returns the same object it modifies, so both set calls
                        // store the already-updated entry back at index i before the adapter
                        // redraws.
                        rcJson = jsonObject.put("rc", rc - storeCount);
                        bcJson = jsonObject.put("bc", bc + storeCount);
                        arrayList.set(i, rcJson);
                        arrayList.set(i, bcJson);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    private void getViews() {
        lin = (LinearLayout) view.findViewById(R.id.lin);
        arrayList = new ArrayList<>();
        mAdapter = new GrouponListAdapter(mActivity, arrayList, false);
        Map<String, String> map = new HashMap<>();
        map.put("cid", cid + "");
        map.put("scid", scid + "");
        map.put("sh", "0");
        View view = new PullToRefreshPinnedSection(mActivity).getView(Constant.GET_GROUPONDETAILSLIST_V2, map, arrayList, mAdapter, new PullToRefreshPinnedSection.IPullToRefreshListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int groupID = arrayList.get(position).optInt("id");
                Intent intent = new Intent(mActivity, GrouponDetailsActivity.class);
                intent.putExtra("gid", groupID);
                startActivityForResult(intent, GrouponDetailsActivity.STORE_NUMBER);
            }

            @Override
            public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
                // Item clicks read from this field, so after a load they index into the list
                // reported here.
                arrayList = mArrayList;
                mAdapter.start();
            }
        });
        lin.addView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == GrouponDetailsActivity.STORE_NUMBER) {

        }
    }

}
