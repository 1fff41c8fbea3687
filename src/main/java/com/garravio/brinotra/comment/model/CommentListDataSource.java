/*
 * Sends paged comment-list requests for one fixed id, returning each built request to the caller.
 * Every request is tagged with this instance, so cancel drops only the requests this instance
 * started.
 */
package com.garravio.brinotra.comment.model;

import android.support.v4.util.ArrayMap;

import com.garravio.brinotra.entity.CommentApiEntity;
import com.garravio.brinotra.shop.v3.model.TasksDataSource;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;

import java.util.Map;

/**
 * 评论列表
 */
public class CommentListDataSource implements TasksDataSource {

    private int id;

    public CommentListDataSource(int id) {
        this.id = id;
    }

    /**
     * Sends rid as the id, t as the tag, pi as the page and ps as the page size, all as strings;
     * the handler is attached before execution so the response reaches it.
     */
    public GsonRequest getCommentList(int currentPage, int pagerSize, int tag, ResponseHandler<CommentApiEntity> handler) {

        Map<String, String> map = new ArrayMap<>();
        map.put("rid", "" + id);
        map.put("t", "" + tag);
        map.put("pi", "" + currentPage);
        map.put("ps", "" + pagerSize);

        GsonRequest request = new GsonRequest.Builder()
                .needSystemParams()
                .params(map)
                .url(Constant.GET_MALL_COMMENTLIST_V2)
                .build();
        request.setResponseHandler(handler);
        excute(request);

        return request;
    }

    @Override
    public void excute(Request<?> request) {
        // The tag is this object, and cancel matches on the same object, so other instances'
        // requests are unaffected.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        RestUtil.getInstance().cancelByTag(this);
    }
}
