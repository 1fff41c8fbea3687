/*
 * Lists the user's parking-fee payments and opens the detail screen for a tapped entry. initList
 * gives a PullToRefreshPinnedSection the list endpoint, an empty parameter map, the list and
 * MyParkPaymentListAdapterV2, then adds the view it builds to the lin container. A tap first
 * fetches the park details for the entry's pid, then starts MyParkPaymentDetailsActivityV2 with
 * the entry's oid and the iv flag from that reply.
 */
package com.garravio.brinotra.user.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车缴费列表
 */
public class MyParkPaymentListActivityV2 extends BaseActivity implements View.OnClickListener{

    private Header mHeader;
    private LinearLayout lin;
    /**
     * PullToRefreshPinnedSection fills and replaces this list. onItemClick must read the list it last handed
     * back, not the first one.
     */
    private ArrayList<JSONObject> arrayList;
    private MyParkPaymentListAdapterV2 mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_parking_payment_list_v2);
        getViews();
        setOnClickLinstener();
        // initList needs lin, arrayList and mAdapter from getViews, so this order is required.
        initList();
    }

    private void getViews(){
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.my_park_payment_listactivity_v2_payment_list);//缴费列表
        lin = (LinearLayout) findViewById(R.id.lin);
        arrayList = new ArrayList<JSONObject>();
        // The adapter starts out sharing this list object; the pull-to-refresh widget may later
        // hand back a different one through onDataLoaded.
        mAdapter = new MyParkPaymentListAdapterV2(this,arrayList);
    }
    
    private void setOnClickLinstener(){
        mHeader.setLeftClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
    
    private void initList(){
        PullToRefreshPinnedSection pullToRefresh = new PullToRefreshPinnedSection(this);
        // The empty map means the list request carries no extra parameters from this screen.
        View view = pullToRefresh.getView(Constant.PARK_PAYMENT_LIST, new HashMap<String,String>(), arrayList, mAdapter, new PullToRefreshPinnedSection.IPullToRefreshListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                 
                // position is used directly as an index into the most recently delivered list.
                JSONObject jsonObject = arrayList.get(position);
                Common.println(""+jsonObject);
                getParkData(jsonObject.optString("pid"),jsonObject.optString("oid"));
            }
            
            @Override
            public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
                arrayList = mArrayList;
            }
        });
        lin.addView(view);
    }
    
    /**
     * Posts pid with pt set to "1" to the park-details endpoint, and only the iv field of the
     * reply's "d" object is used. No plate number is passed, so the detail screen queries by oid
     * alone.
     */
    private void getParkData(String pid, final String oid){
        Map<String,String>map = new HashMap<String, String>();
        map.put("pid", pid);
        map.put("pt", "1");
        WebAPI.getInstance(MyParkPaymentListActivityV2.this).requestPost(Constant.PARK_DETAILS, map, new Response.Listener<String>(){
            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (CheckCallback.checkHttpResult(MyParkPaymentListActivityV2.this, jsonObject) == 1) {
                        Intent intent = new Intent(MyParkPaymentListActivityV2.this, MyParkPaymentDetailsActivityV2.class);
                        intent.putExtra("oid", oid);
                        intent.putExtra("iv", jsonObject.optJSONObject("d").optString("iv"));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                
            }
        });
    }
   


}
