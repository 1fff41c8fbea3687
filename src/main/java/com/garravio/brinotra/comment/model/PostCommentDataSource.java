/*
 * Posts a comment with its shop id, text and image list, and uploads single image files on a
 * background thread. postComment builds a request with system parameters and sends it through
 * excute, which tags it with the class name. upLoadImage calls the blocking uploadFile on a new
 * thread and reports the returned URL or a failure to the handler. cancel drops every request
 * carrying the class-name tag.
 */
package com.garravio.brinotra.comment.model;

import android.text.TextUtils;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.entity.ImageEntity;
import com.garravio.brinotra.shop.v3.model.TasksDataSource;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 提交评论
 */
public class PostCommentDataSource implements TasksDataSource {

    /**
     * 评论
     *
     * @param shopId  店铺ID
     * @param content 内容
     * @param lists   上传的图片
     */
    public GsonRequest postComment(int shopId, String content, List<ImageEntity> lists, ResponseHandler<JSONObject> handler) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", "" + shopId);
        params.put("c", content);

        // The list is serialized as-is, so any url fields set on the entities after upload are
        // sent with the comment.
        String jsonString = new Gson().toJson(lists);
        params.put("p", jsonString);

        GsonRequest request = new GsonRequest.Builder()
                .needSystemParams()
                .params(params)
                .url(Constant.POST_COMMENT_V2)
                .build();
        request.setResponseHandler(handler);
        excute(request);

        return request;
    }

    /**
     * 上传图片
     *
     * @param imgFilePath 图片路径
     */
    public void upLoadImage(final String imgFilePath, final ResponseHandler<String> handler) {

        // 开启一条线程来上传图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the new thread, so both handler callbacks are invoked off the main
                // thread and UI work in them must be posted back to it.
                String urlString = WebAPI.getInstance(BrinotraApplication.getInstance()).uploadFile(imgFilePath, "mc");
                // An empty URL from uploadFile is its failure, reported with onError(null, null).
                if (!TextUtils.isEmpty(urlString)) {
                    handler.onResponse(urlString);
                } else {
                    // 上传失败，处理失败情况
                    handler.onError(null, null);
                }
            }
        }).start();
    }

    @Override
    public void excute(Request<?> request) {
        // The tag is the class name rather than the instance, so cancel on any
        // PostCommentDataSource removes requests from all instances that use this tag.
        request.setTag(PostCommentDataSource.class.getName());
        RestUtil.getInstance().excute(request);
    }

    @Override
    public void cancel() {

        RestUtil.getInstance().cancelByTag(PostCommentDataSource.class.getName());
    }
}
