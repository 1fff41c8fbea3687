/*
 * Lets the user filter the mall list by name as they type. The full mall array comes from the
 * MallListDB cache, or from the GET_MALL_LIST request when nothing is cached; that reply is also
 * stored in the cache. Each text change runs search, which collects the matching JSON objects and
 * passes them to getSearchData. getSearchData rebuilds SourceDateList in place and attaches the
 * shared adapter to the RecyclerView. Tapping a result stores its mall id through MallData, hides
 * the keyboard and starts the main activity with a bundle. Clearing the text, pressing delete or
 * finding no match empties the shared list and pushes it to the adapter with updateList.
 */
package com.garravio.brinotra.mall;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.MallListDB;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class MallSearchActivity extends BaseActivity {

    /**
     * No adapter is attached until the first search that finds a match, which reaches
     * getSearchData.
     */
    private RecyclerView mRecyclerView;
    /**
     * A new layout manager is created and set on every search that finds a match.
     */
    private LinearLayoutManager manager;

    private SortAdapter adapter;
    private List<SortModel> SourceDateList;

    private EditText search;
    private ImageView delete;

    /**
     * The full list from the cache or from the network. It stays null until loaded, and any search
     * before that does nothing.
     */
    private JSONArray mallListJsonArray = null;
    /**
     * A new array is made on each search. It holds the matching objects taken from
     * mallListJsonArray.
     */
    private JSONArray serachJsonArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.malllist_search);
        initViews();
    }

    private void initViews() {

        // The list and the adapter are created once and shared. Filtering clears and refills this
        // same list instance.
        SourceDateList = new ArrayList<>();
        adapter = new SortAdapter(this, SourceDateList);
        // The results stay in source order rather than being grouped by letter, so the adapter is
        // set not to show letters.
        adapter.showLetter(false);

        search = findViewById(R.id.malllist_search);
        delete = findViewById(R.id.malllist_search_delete);

        // Setting empty text also fires onTextChanged, which hides delete and clears the list too,
        // so clearing here repeats that work.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
                delete.setVisibility(View.GONE);
                SourceDateList.clear();
                adapter.updateList(SourceDateList);
            }
        });

        // The cancel and back buttons act the same way: they hide the keyboard, then close the
        // screen.
        findViewById(R.id.malllist_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.hideInput(MallSearchActivity.this);
                finish();
            }
        });

        findViewById(R.id.malllist_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.hideInput(MallSearchActivity.this);
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);

        // When the list comes from the network, the reply is asynchronous. Until it arrives,
        // mallListJsonArray is null and search returns without doing anything.
        getMallList();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The keyword is not trimmed, so a single space is a valid query and matches every
                // name that contains a space.
                String keyword = charSequence.toString();

                // Each key press reruns the filter over the whole list; empty text clears the
                // results.
                if(keyword.length() > 0){
                    delete.setVisibility(View.VISIBLE);
                    search(keyword);
                }else{
                    delete.setVisibility(View.GONE);
                    SourceDateList.clear();
                    adapter.updateList(SourceDateList);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 搜索
     */
    private void search(String keyword){
        // The match is case-sensitive and compares only the "Name" field, with no pinyin matching.
        if(mallListJsonArray != null){
            // A fresh array per call means matches from an earlier keyword are never carried over
            // into the new result.
            serachJsonArray = new JSONArray();
            boolean hasMatch = false;
            for(int i=0;i<mallListJsonArray.length();i++){
                // optString gives "" for an item with no "Name", and "" never contains a non-empty
                // keyword. For example, "城" matches "万达城" but not "万达".
                String name = mallListJsonArray.optJSONObject(i).optString("Name");
                if(name.contains(keyword)){
                    hasMatch = true;
                    serachJsonArray.put(mallListJsonArray.optJSONObject(i));
                }
            }
            // With no match the list is cleared, so results from an earlier query are not left on
            // screen.
            if(hasMatch){
                getSearchData(serachJsonArray);
            }else{
                SourceDateList.clear();
                adapter.updateList(SourceDateList);
            }
        }
    }

    /**
     * 获取商场列表
     */
    private void getMallList() {

        // A cached list is used as it is, and no network request is made in that case.
        JSONObject mallListJson = new MallListDB(this).getMallListInfo();
        if (mallListJson != null) {
            // optJSONArray returns null when "MallList" is absent, and search then stays inert.
            mallListJsonArray = mallListJson.optJSONArray("MallList");
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                // The request body carries the current mall id under "mallid".
                jsonObj.put("mallid", Common.getMid(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebAPI webAPI = new WebAPI(this);
            webAPI.requestPostJson(Constant.GET_MALL_LIST, jsonObj, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Common.println("GET_WHITE_LIST error:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    Common.println("readMessage:" + response);
                    try {
                        JSONObject resObj = new JSONObject(response);
                        if (resObj.has("m") && resObj.optInt("m") == 1) {
                            JSONObject dObj = resObj.optJSONObject("d");
                            // The reply is cached as a string, so the next open of this screen or
                            // the mall list reads it from the database.
                            new MallListDB(MallSearchActivity.this).insertMallListInfo(dObj.toString());
                            // Text typed before this assignment is not filtered again; only the
                            // next text change runs search against the loaded array.
                            mallListJsonArray = dObj.optJSONArray("MallList");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 组装数据
     * @param resultJsonArray 搜索结果
     */
    private void getSearchData(JSONArray resultJsonArray) {
        try {
            // search only calls this after at least one match, so the array is non-empty on that
            // path.
            if (resultJsonArray != null && resultJsonArray.length() > 0) {

                // The results keep the order of the source array; they are not sorted here.
                SourceDateList.clear();
                // Only ID and Name are copied. Pinyin, letters and distance stay at the SortModel
                // defaults.
                for (int i = 0; i < resultJsonArray.length(); i++) {
                    SortModel sortModel = new SortModel();
                    sortModel.setMid(resultJsonArray.getJSONObject(i).optString("ID"));
                    sortModel.setName(resultJsonArray.getJSONObject(i).optString("Name"));
                    SourceDateList.add(sortModel);
                }
                // The adapter is the same instance each time. What it shows comes from
                // SourceDateList, refilled just above.
                manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(manager);

                mRecyclerView.setAdapter(adapter);

                // The click position is used directly as an index into SourceDateList.
                adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if(SourceDateList.size() > 0){
                            SortModel sortModel =  SourceDateList.get(position);
                            String mid = sortModel.getMid();
                            String name = sortModel.getName();

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("startMainActivity",true);
                            if(!TextUtils.isEmpty(mid)){
                                bundle.putString("mid",mid);
                                bundle.putString("cityName",name);
                                MallData.setMid(MallSearchActivity.this,mid);
                            }
                            // The keyboard is hidden before the main activity starts.
                            Common.hideInput(MallSearchActivity.this);
                            Common.startMainActivity(MallSearchActivity.this,bundle);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // getJSONObject throws when an element is not an object. The list is then left cleared
            // and partly filled, and the adapter is not reattached.
            e.printStackTrace();
        }
    }
}
