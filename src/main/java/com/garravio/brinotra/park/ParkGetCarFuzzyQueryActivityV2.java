/*
 * Looks up parking spots that match a plate number passed in the launching intent, shows them in a
 * grid, and opens a map for the spot the user taps. onCreate reads the "pid" and "parkNumber"
 * extras. getViews then starts the POST request, and setAdapter binds the shared jsonArray to the
 * grid adapter. The response handler adds each returned item to that same jsonArray with "sel" set
 * to -1, then notifies the adapter. A grid tap copies the item's position fields into a MapPoint,
 * starts the map screen and marks the item selected through "sel".
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模糊查询车位
 *
 */
public class ParkGetCarFuzzyQueryActivityV2 extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    private Header mHeader;
    private LoadingView mLoadingView;
    private GridView grid;
    private ParkGetCarFuzzyQueryAdapterV2 mAdapter;
    /**
     * The adapter receives this list by reference in setAdapter, so the grid shows its contents
     * once the adapter is notified.
     */
    private JSONArray jsonArray;


    /**
     * These are sent as the "pi" and "ps" request parameters, and nothing in this class changes
     * them, so every request sends 1 and 10000.
     */
    private int pi = 1;
    private int ps = 10000;

    /**
     * Read from the "pid" extra and left at -1 when the extra is absent, then sent as the "pid"
     * request parameter.
     */
    private int pid = -1;
    /**
     * Replaced in onCreate by the "parkNumber" extra and sent as the "cph" request parameter.
     */
    private String parkNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_get_car_fuzzy_query_activity_v2);

        pid = getIntent().getIntExtra("pid", -1);
        upload();
        parkNumber = getIntent().getStringExtra("parkNumber");

        jsonArray = new JSONArray();
        getViews();
        setOnClickListener();
        setAdapter();
    }

    private void getViews()
    {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.park_get_car_fuzzy_query_activity_v2_park_pic);

        grid = (GridView) findViewById(R.id.grid);

        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        // Tapping the failure state sends the same request again with the loading indicator shown,
        // and the returned items are added after those already in jsonArray.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getData(true);
            }
        });
        // getData only queues the request; its response handler uses mAdapter, which depends on
        // setAdapter, run later in onCreate, having assigned it before the response arrives.
        getData(true);
    }

    private void setOnClickListener()
    {
        mHeader.setLeftClickListener(this);
    }

    private void setAdapter()
    {
        mAdapter = new ParkGetCarFuzzyQueryAdapterV2(this, jsonArray);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.new_back)
        {
            finish();
        }
    }


    /**
     * isShow only decides whether the loading indicator appears first; the request is the same
     * either way.
     */
    private void getData(boolean isShow)
    {
        if (isShow)
        {
            mLoadingView.setShowLoading(true);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("pi", "" + pi);
        map.put("ps", "" + ps);
        map.put("pid", "" + pid);
        map.put("cph", parkNumber);

        WebAPI.getInstance(this).requestPost(Constant.PARK_GET_CAR_FUZZY_QUERY, map, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The loading view is hidden as soon as any response body arrives, before
                        // its status is checked.
                        mLoadingView.setVisibility(View.GONE);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (CheckCallback.checkHttpResult(ParkGetCarFuzzyQueryActivityV2.this, jsonObject) == 1)
                            {
                                JSONArray arr = jsonObject.optJSONArray("d");
                                // A missing or empty "d" array leaves the grid contents unchanged.
                                if (arr != null && arr.length() > 0)
                                {
                                    reconstructionData(arr);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            else
                            // 有返回值，但是状态码不是成功
                            {
                                mLoadingView
                                        .setMessage(CheckCallback.getMessage(ParkGetCarFuzzyQueryActivityV2.this, jsonObject));
                            }
                        }
                        catch (JSONException e)
                        {
                            // A body that cannot be parsed is only logged, so the loading view
                            // stays hidden and the grid stays unchanged.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On a request error the spinner stops but the loading view stays visible,
                        // unlike the success path, which hides it.
                        mLoadingView.setShowLoading(false);
                    }
                }
        );
    }



    /**
     * Copies each returned item into jsonArray after setting "sel" to -1, so every new item starts
     * unselected; items already in the array are kept, so repeated loads accumulate.
     */
    private void reconstructionData(JSONArray arr)
    {
        for (int i = 0; i < arr.length(); i++)
        {
            JSONObject jsonObject = arr.optJSONObject(i);

            try
            {
                jsonObject.put("sel", -1);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

    }

    /**
     * At most one item ends up selected: the item at index toggles between 1 and -1 and every
     * other item is set to -1. For example, with sel values [-1, 1, -1], index 1 gives [-1, -1,
     * -1] and index 2 gives [-1, -1, 1].
     */
    private void select(int index)
    {
        Common.println("index:" + index);
        try
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (index == i)
                {
                    if (jsonObject.optInt("sel") == 1)
                    {
                        jsonObject.put("sel", -1);
                    }
                    else
                    {
                        jsonObject.put("sel", 1);
                    }
                }
                else
                {
                    jsonObject.put("sel", -1);
                }

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the item at index by a linear scan, or null when index falls outside 0 to length-1.
     */
    private JSONObject getItemData(int index)
    {
        JSONObject object;
        for (int i = 0; i < jsonArray.length(); i++)
        {
            object = jsonArray.optJSONObject(i);

            if (index == i)
            {
                return object;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // The grid position is used directly as the index into jsonArray.
        JSONObject jsonObject = getItemData(position);
        jsonObject.optString("pid");
        String parkName = jsonObject.optString("cwh");
        String floorId = jsonObject.optString("fid");
        String floorName = jsonObject.optString("f");
        String x = jsonObject.optString("x");
        String y = jsonObject.optString("y");

        MapPoint mp = new MapPoint();
        mp.setName(parkName);
        mp.setFid(floorId);
        mp.setFloorName(floorName);
        // x and y arrive as strings and are parsed to floats for the map point.
        mp.setX(Float.parseFloat(x));
        mp.setY(Float.parseFloat(y));
        mp.setIndustry(StringUtil.getInstance(ParkGetCarFuzzyQueryActivityV2.this).getString(R.string.park_get_car_fuzzy_query_activity_v2_parking_lot));
        mp.setAddr(StringUtil.getInstance(ParkGetCarFuzzyQueryActivityV2.this).getString(R.string.park_get_car_fuzzy_query_activity_v2_unknown));

        Intent intent = new Intent(this, ParkGetCarMapActivityV3.class);
        // The same serialized point goes in as both start and stop; 200 is the request code for
        // the result.
        intent.putExtra("start_point", mp.asSaveString());
        intent.putExtra("stop_point", mp.asSaveString());
        startActivityForResult(intent, 200);

        select(position);
    }

}
