/*
 * Loads one category's promotions and shows them in a list whose adapter, endpoint and details
 * screen subclasses may change. onActivityCreated reads the arguments, wires the views, then calls
 * getData, which posts cid and scid to getListUrl(). A successful answer goes to setList, which
 * refills arrayList in place and notifies the adapter. The adapter holds that same list object, so
 * the list is cleared and refilled, never replaced. A tap reads the row's "id" from arrayList and
 * opens the screen returned by getDetailsClass.
 */
package com.garravio.brinotra.preferential;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category's promotion list, in the big (type 1) or small (type 2) style, from the "type",
 * "cid" and "scid" arguments. Expired entries ("pre" 1) follow a heading row, an entry without "id".
 */
public class PreferentialFragmentV5 extends Fragment {
    /**
     * Defaults used when no arguments are set; type 2 picks the small adapter, and any other value
     * picks the big one.
     */
    protected int type = 1, cid = 0, scid = 0;
    private View view;
    private ListView listView;
    private LoadingView mLoadingView;
    /**
     * Shared with the adapter from createAdapter, so it is final and only changed in place; list
     * positions index it directly.
     */
    protected final ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onActivityCreated can find the list and loading views after inflation.
        view = inflater.inflate(R.layout.preferential_fragment_v5, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing bundle leaves the field defaults: type 1, cid 0, scid 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 1);
            cid = bundle.getInt("cid", 0);
            scid = bundle.getInt("scid", 0);
        }
        listView = (ListView) view.findViewById(R.id.list);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
        // A retry after a failed load sends the same request again.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        // The adapter is set before getData so that setList can always call notifyDataSetChanged
        // on it.
        listView.setAdapter(createAdapter(type == 2));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The heading row from setList is an empty JSONObject, so optInt yields -1 and the
                // tap is ignored.
                int pid = arrayList.get(position).optInt("id", -1);
                if (pid != -1) {
                    Intent intent = new Intent(getActivity(), getDetailsClass());
                    intent.putExtra("pid", pid);
                    startActivity(intent);
                }
            }
        });
        getData();
    }

    /**
     * Overridable endpoint; getData posts to whatever this returns.
     */
    protected String getListUrl() {
        return Constant.MALL_PROMOTION_LIST;
    }

    /**
     * Any adapter returned here must read from arrayList, since setList refreshes only through
     * notifyDataSetChanged.
     */
    protected BaseAdapter createAdapter(boolean small) {
        return small ? new PreferentialSmallAdapterV4(getActivity(), arrayList)
                : new PreferentialBigAdapterV4(getActivity(), arrayList);
    }

    /**
     * ReleaseConfig chooses between the older and newer details screen for the current activity.
     */
    protected Class<?> getDetailsClass() {
        return ReleaseConfig.isOldPreferential(getActivity()) ? PreferentialDetailsActivityV2.class
                : PreferentialDetailsActivityV3.class;
    }

    private void getData() {
        // The spinner is turned off later, either by setList or by the error listener.
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", "" + cid);
        map.put("scid", "" + scid);
        WebAPI.getInstance(getActivity()).requestPost(getListUrl(), map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The fragment may have been detached while the request ran; without this check
                // the getActivity() calls below would get null.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any result other than 1 puts the server's message in the loading view and
                    // leaves the list as it was.
                    if (CheckCallback.checkHttpResult(getActivity(), jsonObject) != 1) {
                        mLoadingView.setMessage(CheckCallback.getMessage(getActivity(), jsonObject));
                        return;
                    }
                    // A missing "d" gives null, which setList treats as empty, showing the no-data
                    // state.
                    setList(jsonObject.optJSONArray("d"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only turns off the spinner; the list keeps its previous rows.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    private void setList(JSONArray array) {
        arrayList.clear();
        // Ensures that only one heading row is inserted, just before the first expired entry.
        boolean expiredTitle = false;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Example: "pre" values 0,1,0,1 give the rows item, heading, item, item, item, so
            // every entry after the first expired one follows the single heading.
            if (item.optInt("pre", 0) == 1 && !expiredTitle) {
                arrayList.add(new JSONObject());
                expiredTitle = true;
            }
            arrayList.add(item);
        }
        // Checked after the loop, so a null or empty array shows no-data and any entry hides the
        // loading view.
        if (arrayList.isEmpty()) {
            mLoadingView.setNoData();
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
}
