/*
 * Lists the user's parking records and opens the car-finding map for a tapped one. onCreate sets
 * up the header and list and calls getData, which posts an empty form to PARKLOG_MYPARKLIST. Each
 * record of "d" is appended to list, and then an inline ArrayAdapter is set that draws the name,
 * the floor with the space number, and the parking time. onItemClick stores the chosen record's
 * plid through ParkData and builds a MapPoint from the record's floor and coordinates. That point
 * is passed as both start and stop point to ParkGetCarMapActivityV3.
 */
package com.garravio.brinotra.user.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.park.ParkGetCarMapActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车记录：列出记下的车位，点一条在地图上找车。
 */
public class MyParkListActivityV3 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LoadingView mLoadingView;
    private ListView listView;
    /**
     * Holds the records in server order; the adapter and onItemClick index into it by position.
     */
    private List<JSONObject> list = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_park_list_activity_v3);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.my_park_list_activity_v3_title);
        header.setLeftClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }

    private void getData() {
        mLoadingView.setShowLoading(true);
        // No form fields are sent.
        WebAPI.getInstance(this).requestPost(Constant.PARKLOG_MYPARKLIST, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray d = jsonObject.optJSONArray("d");
                    // Rows are shown only if the result is 1 and "d" holds at least one record; an
                    // empty or missing array shows the no-data view, just like a failed result.
                    if (CheckCallback.checkHttpResult(MyParkListActivityV3.this, jsonObject) == 1 && d != null && d.length() > 0) {
                        mLoadingView.setVisibility(View.GONE);
                        for (int i = 0; i < d.length(); i++) {
                            list.add(d.optJSONObject(i));
                        }
                        // The adapter is created only after the list is filled, so the ListView
                        // has no adapter until the first good answer.
                        listView.setAdapter(new ArrayAdapter<JSONObject>(MyParkListActivityV3.this, R.layout.my_park_list_item_v3, list) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // Every row is inflated fresh, without using convertView, and
                                // reads its record from the list by position.
                                View view = getLayoutInflater().inflate(R.layout.my_park_list_item_v3, parent, false);
                                JSONObject item = list.get(position);
                                ((TextView) view.findViewById(R.id.name)).setText(item.optString("n"));
                                ((TextView) view.findViewById(R.id.place)).setText(item.optString("fn") + " " + item.optString("pno"));
                                ((TextView) view.findViewById(R.id.time)).setText(item.optString("pt"));
                                return view;
                            }
                        });
                    } else {
                        mLoadingView.setNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only ends the loading state; the ListView stays without an
                // adapter.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject item = list.get(position);
        // 地图页按记下的停车记录取车
        ParkData.setParkingRecord(this, item.optString("plid"));
        // The MapPoint takes the space number as its name, the floor id and floor name, and x and
        // y from the record; missing coordinates become 0.
        MapPoint mp = new MapPoint();
        mp.setName(item.optString("pno"));
        mp.setFid(item.optString("f"));
        mp.setFloorName(item.optString("fn"));
        mp.setX((float) item.optDouble("x", 0));
        mp.setY((float) item.optDouble("y", 0));
        // Industry and address are fixed label strings, not values from the record.
        mp.setIndustry(getString(R.string.park_car_park_details_v3_parking_lot));
        mp.setAddr(getString(R.string.park_car_park_details_v3_unknwon));
        Intent intent = new Intent(this, ParkGetCarMapActivityV3.class);
        // The same point, serialized by asSaveString, is sent as both start and stop.
        intent.putExtra("start_point", mp.asSaveString());
        intent.putExtra("stop_point", mp.asSaveString());
        startActivity(intent);
    }
}
