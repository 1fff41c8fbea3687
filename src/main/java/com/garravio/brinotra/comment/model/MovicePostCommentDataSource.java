/*
 * Posts a comment the same way as its parent but to the movie comment endpoint. Requests are
 * tagged with the instance instead of the parent's class-name tag, and both excute and cancel are
 * overridden so they use the same tag.
 */
package com.garravio.brinotra.comment.model;

import com.garravio.brinotra.entity.ImageEntity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.android.volley.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 特殊处理电影
 */

public class MovicePostCommentDataSource extends PostCommentDataSource {

    /**
     * Same request as the parent's postComment but aimed at POST_MOVIE_COMMENT_V2.
     */
    @Override
    public GsonRequest postComment(int shopId, String content, List<ImageEntity> lists, ResponseHandler<JSONObject> handler) {

        HashMap<String, String> params = new HashMap<>();
        params.put("sid", "" + shopId);
        params.put("c", content);

        // Gson writes the whole image list, including each entity's uploaded url, into the "p"
        // parameter; a null list becomes the string "null".
        String jsonString = new Gson().toJson(lists);
        params.put("p", jsonString);

        GsonRequest request = new GsonRequest.Builder()
                .needSystemParams()
                .params(params)
                .url(Constant.POST_MOVIE_COMMENT_V2)
                .build();
        request.setResponseHandler(handler);
        excute(request);

        return request;
    }

    @Override
    public void excute(Request<?> request) {
        // Tagging by instance here, paired with the overridden cancel below, means cancel only
        // removes requests from this object.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {
        RestUtil.getInstance().cancelByTag(this);
    }
}
