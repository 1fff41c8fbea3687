/*
 * Posts a comment with optional images: post stores the shop id, text and image list, shows
 * loading, then starts upload. upload sends one image at a time, indexed by currentPosition, and
 * on each success stores the URL and moves to the next; after the last image, or with no images,
 * comment sends the post. Success dismisses the view and any failure shows an error. The
 * constructor flag chooses the regular or movie data source, and chooseImage and takePhotos start
 * picker and camera activities with request codes 0 and 1.
 */
package com.garravio.brinotra.comment.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.model.MovicePostCommentDataSource;
import com.garravio.brinotra.comment.model.PostCommentDataSource;
import com.garravio.brinotra.comment.view.PostCommentView;
import com.garravio.brinotra.entity.ImageEntity;
import com.garravio.brinotra.shop.v3.presenter.Presenter;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.http.ResponseHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 发表评论逻辑
 */

public class PostCommentPresenter implements Presenter {

    private PostCommentDataSource dataSource;

    private PostCommentView postCommentView;

    /**
     * content, shopId and lists hold the post's data across the asynchronous upload chain until
     * comment sends it.
     */
    private String content;

    private int shopId;

    private List<ImageEntity> lists;

    private Activity mActivity;

    //当前处理的图片
    private int currentPosition = 0;

    /**
     * True selects the regular comment endpoint; false selects the movie data source.
     */
    public PostCommentPresenter(Activity activity, boolean isCommon) {
        mActivity = activity;
        if (isCommon) {
            dataSource = new PostCommentDataSource();
        } else {
            dataSource = new MovicePostCommentDataSource();
        }
    }

    /**
     * 上传图片
     */
    public void upload() {

        // With no images there is nothing to upload, so the comment is posted directly.
        if (lists == null || lists.isEmpty()) {
            comment();
            return;
        }

        // currentPosition is the image now being uploaded; each successful upload advances it by
        // one.
        ImageEntity currentEntity = lists.get(currentPosition);

        dataSource.upLoadImage(currentEntity.getPath(), new ResponseHandler<String>() {

            @Override
            public void onResult(String result) {

            }

            @Override
            public void onResponse(String response) {
                Common.println("tester", "上传回调");
                // Each returned URL is stored on its entity before the next upload, so postComment
                // sends every URL. A failed upload stops the chain in onError.
                lists.get(currentPosition).setUrl(response);
                // With three images the chain uploads indexes 0, 1 and 2; after index 2 equals
                // size - 1 it posts the comment.
                if (currentPosition < lists.size() - 1) {
                    currentPosition++;
                    upload();
                } else {
                    //已经处理完所有图片
                    comment();
                }
            }

            @Override
            public void onError(Request request, VolleyError error) {
                // Called on the upload's thread: the comment is not posted, and the view shows why.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postCommentView.showError();
                    }
                });
            }
        });
    }

    private void comment() {

        // When reached from upload, this runs on the upload thread, so the request is built and
        // sent from there.
        dataSource.postComment(shopId, content, lists, new ResponseHandler<JSONObject>() {

            @Override
            public void onResult(String result) {

            }

            @Override
            public void onResponse(JSONObject response) {

                // The view is dismissed on success; onResult is empty, and a failed request shows
                // the error through onError.
                postCommentView.disMiss();
            }

            @Override
            public void onError(Request request, VolleyError error) {
                postCommentView.showError();
            }
        });
    }

    /**
     * 发送评论
     *
     * @param content 内容
     * @param lists   图片
     */
    public void post(int shopId, String content, List<ImageEntity> lists) {

        // Resetting to 0 makes a repeated post start uploading from the first image again.
        currentPosition = 0;

        this.content = content;
        this.shopId = shopId;
        this.lists = lists;

        // attachView must have been called before post, since the stored view is used here and in
        // every callback.
        postCommentView.showLoading();

        upload();
    }

    /**
     * 选择图片
     */
    public void chooseImage() {
        Intent innerIntent = new Intent("android.intent.action.PICK", null);

        // The picker result comes back to the activity with request code 0.
        innerIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(Intent.createChooser(innerIntent, mActivity.getResources().getString(
                R.string.comment_activity_v2_choose_picture)), 0);
    }

    /**
     * 拍照
     */
    public void takePhotos(int currentSletctedPhoto) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera result comes back with request code 1, so the activity's result handling
            // must tell the two codes apart.
            mActivity.startActivityForResult(intent, 1);
        } else {
            // Without mounted external storage no camera intent is started; only a short toast is
            // shown.
            Toast.makeText(mActivity, "sdcard不可用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Cancels pending comment requests by the data source's tag; an upload already running on
        // its thread is not a tagged request.
        dataSource.cancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(View v) {
        postCommentView = (PostCommentView) v;
    }
}
