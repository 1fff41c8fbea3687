/*
 * Lists one page of the user's coupons from MY_COUPONS and opens a coupon's details on tap. The
 * coupon state comes from type() and the kind from the "ct" argument. onCreateView builds the
 * list, then getData posts the request, and the response refills the shared list before the
 * adapter and the empty label are updated. Subclasses change only type().
 */
package com.garravio.brinotra.user.preferential;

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
 * My promotions that can still be used (MY_COUPONS, t=1), of the kind the "ct" argument names;
 * tapping one opens its details. The used and expired ones are MyPreferentialUsedFragmentV3.
 */
public class MyPreferentialUnusedFragmentV3 extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter is given this same list object, so change it only together with
     * notifyDataSetChanged; onItemClick reads it by row position.
     */
    private final List<JSONObject> list = new ArrayList<>();
    private MyPreferentialAdapterV3 adapter;
    private TextView empty;

    /** 1: still usable, 2: used or expired. */
    protected int type() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_preferential_fragment_v3, container, false);
        ListView listView = (ListView) v.findViewById(R.id.list);
        empty = (TextView) v.findViewById(R.id.text);
        adapter = new MyPreferentialAdapterV3(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // This runs each time the view is created, so coming back to this fragment reloads the
        // list.
        getData();
        return v;
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("t", String.valueOf(type()));
        // With no arguments, or no "ct" among them, kind 0 is sent.
        map.put("ct", String.valueOf(getArguments() == null ? 0 : getArguments().getInt("ct", 0)));
        // Only the first page of at most 50 coupons is requested; later pages are never loaded.
        map.put("pi", "1");
        map.put("ps", "50");
        WebAPI.getInstance(getActivity()).requestPost(Constant.MY_COUPONS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The answer can arrive after the fragment is detached; getActivity() is then null
                // and nothing is touched.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(getActivity(), json) == 1) {
                        // The list is cleared only on a good answer, so a failed reload keeps the
                        // old rows, and a good reload does not double them.
                        list.clear();
                        JSONArray arr = json.optJSONArray("d");
                        // A missing "d" counts as an empty list and shows the empty label.
                        for (int i = 0; arr != null && i < arr.length(); i++) {
                            list.add(arr.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                        empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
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
        Intent intent = new Intent(getActivity(), MyPreferentialDetailsActivityV2.class);
        // Both this class and its subclass open the same details screen; a row without "tid" sends
        // 0.
        intent.putExtra("tid", list.get(position).optInt("tid"));
        startActivity(intent);
    }
}
