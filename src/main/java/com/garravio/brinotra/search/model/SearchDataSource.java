/*
 * Keeps the recent search history as one JSON list in private shared preferences, and fetches shop
 * suggestions from the server. add reads the whole list, reorders and trims it, then writes it
 * back, so the history is replaced as a single string each time. getTip builds a GsonRequest and
 * runs it through excute. excute tags the request with this instance, so cancel can target the
 * requests it started.
 */
package com.garravio.brinotra.search.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.SearchTipShopApiEntity;
import com.garravio.brinotra.shop.v3.model.TasksDataSource;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.Map;

public class SearchDataSource implements TasksDataSource {
    private static final String PREFERENCE_CONTENT_NAME = "history";
    private static final String PREFERENCE_NAME = "search_history";
    private SharedPreferences sharedPreferences;
    private Gson mGson = new Gson();


    public SearchDataSource(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes an older entry with the same name and trims from the tail while the list has more
     * than five entries, then puts the item first and commits. For example, with six stored
     * entries and a new name, the first step drops the last entry, leaving five, and the new item
     * makes six.
     */
    public void add(SearchTipShopApiEntity.SearchTipShopEntity item) {
        LinkedList<SearchTipShopApiEntity.SearchTipShopEntity> dataList = getHistory();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getN().equals(item.getN())) {
                dataList.remove(i);
            } else if (dataList.size() > 5) {
                dataList.removeLast();
            }
        }
        dataList.addFirst(item);
        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
        sharedPreferencesEdit.putString(PREFERENCE_CONTENT_NAME, mGson.toJson(dataList));
        sharedPreferencesEdit.commit();
    }


    private String getOld() {
        return sharedPreferences.getString(PREFERENCE_CONTENT_NAME, "");
    }

    public LinkedList<SearchTipShopApiEntity.SearchTipShopEntity> getHistory(){
        LinkedList<SearchTipShopApiEntity.SearchTipShopEntity> list=mGson.fromJson(getOld(),
                new TypeToken<LinkedList<SearchTipShopApiEntity.SearchTipShopEntity>>(){}.getType());
        // A null parse result, as when nothing is stored yet, becomes an empty list so callers can
        // iterate without a null check.
        if(list==null){
            list=new LinkedList<>();
        }
        return list;
    }


    public void cleanHistory() {
        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
        // clear() drops every key in the search_history file, not only the history entry, and
        // commit writes synchronously.
        sharedPreferencesEdit.clear();
        sharedPreferencesEdit.commit();
    }


    public void getTip(String keywords, int tag, ResponseHandler<SearchTipShopApiEntity> handler) {
        Map<String, String> params = new ArrayMap<>();
        params.put("ps", "10");
        params.put("n", keywords);
        GsonRequest request = new GsonRequest.Builder()
                .needSystemParams()
                .params(params)
                .url(Constant.SHOPSUGGEST)
                .build();
        request.setResponseHandler(handler);
        excute(request);
    }

    @Override
    public void excute(Request<?> request) {
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        RestUtil.getInstance().cancelByTag(this);
    }
}
