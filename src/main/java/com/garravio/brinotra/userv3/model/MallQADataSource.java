/*
 * Sends mall Q&A requests. Two methods post one caller string to the same POST_MALL_QA endpoint
 * under different keys, and one pages the comment list from GET_MALL_QA. Each request carries
 * system params and the caller's handler. Each passes through excute, which tags it with this
 * instance so a single cancel addresses all of them.
 */
package com.garravio.brinotra.userv3.model;

import com.garravio.brinotra.shop.v3.model.TasksDataSource;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.userv3.entity.MallCommentListEntity;
import com.garravio.brinotra.userv3.entity.MallQAddComment;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class MallQADataSource implements TasksDataSource {

    public void getMallQAddCommentSubmit(String string, ResponseHandler<MallQAddComment> callback){
        Map<String, String> map = new ArrayMap<String, String>();
        // Key "c" is what distinguishes this call from getMallQAddCommentSuccess, which hits the
        // same URL with key "p".
        map.put("c", string);
        GsonRequest request = new GsonRequest.Builder().needSystemParams().params(map).url(Constant.POST_MALL_QA).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    public void getMallQAddCommentSuccess(String string, ResponseHandler<MallQAddComment> callback){
        Map<String, String> map = new ArrayMap<String, String>();
        // Same endpoint and response type as getMallQAddCommentSubmit; only the parameter key
        // differs.
        map.put("p", string);
        GsonRequest request = new GsonRequest.Builder().needSystemParams().params(map).url(Constant.POST_MALL_QA).build();
        request.setResponseHandler(callback);
        excute(request);
    }

    public void getMallCommentList(int number, int size, ResponseHandler<MallCommentListEntity> callback){
        Map<String, String> map = new HashMap<String, String>();
        // Page index and size are sent as decimal strings, so number 2 and size 20 become "2" and
        // "20". Neither value is range-checked here.
        map.put("pi", "" + number);
        map.put("ps", "" + size);
        GsonRequest request = new GsonRequest.Builder().needSystemParams().params(map).url(Constant.GET_MALL_QA).build();
        request.setResponseHandler(callback);
        excute(request);
    }


    @Override
    public void excute(Request<?> request) {
        // The tag ties the request to this instance for cancel.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        RestUtil.getInstance().cancelByTag(this);
    }

}
