/*
 * Shows a photo, read from the path in the "url" extra, as a still preview on the scan layout. The
 * camera surface, crop frame and masks are hidden, and the buttons are relabelled as retake and
 * use. Choosing use calls startThread, which shows a cancelable loading dialog and uploads the
 * saved photo; a response that CheckCallback judges successful opens the upload-success screen for
 * a result. When that screen returns UPLOAD_SUCCESS this preview also finishes, while back and
 * retake simply finish it.
 */
package com.garravio.brinotra.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.vipcard.MallVipPointsPicturesUploadSuccessActivity;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureMergePreviewActivity extends BaseActivity implements View.OnClickListener {

    private TextView pointsSelect;
    private TextView posterSelect;

    private TextView tjdycMessage;
    private Button helpClose;
    private Button helpTry;

    private ImageView imgPreview;
    private Bitmap imgBitmap;

    private ImageUtil util;

    private Header mHeader;
    private LoadingDialog dialog;
    private String url;

    private TextView qrSelect;

    private ImageView topMask;
    private ImageView bottomMask;
    private ImageView leftMask;
    private ImageView rightMask;

    private RelativeLayout mCropLayout = null;

    private View imgPreviewLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_merge_scan);

        // The "url" extra is the local image path given to ImageUtil.readBitmap; the decoded
        // bitmap is kept in imgBitmap and shown at the end of initViews.
        url = getIntent().getStringExtra("url");
        // The instance is kept for uploadImg in startThread; readBitmap itself is called
        // statically.
        util = new ImageUtil();
        imgBitmap = ImageUtil.readBitmap(this, url);
        initViews();
        setOnClickListener();
    }

    private void initViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.capture_activity_qr_self_point);
        // The second setHeaderText call replaces the first, so the photograph-points title is the
        // one shown.
        mHeader.setHeaderText(R.string.mall_vip_points_pictures_activity_photograph_points);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);

        imgPreview = (ImageView) findViewById(R.id.img_preview);

        posterSelect = (TextView) findViewById(R.id.poster_select);
        pointsSelect = (TextView) findViewById(R.id.points_select);

        tjdycMessage = (TextView) findViewById(R.id.tjdyc_message);
        helpClose = (Button) findViewById(R.id.help_close);
        helpTry = (Button) findViewById(R.id.help_try);
        qrSelect = (TextView) findViewById(R.id.qr_select);

        topMask = (ImageView) findViewById(R.id.top_mask);
        bottomMask = (ImageView) findViewById(R.id.bottom_mask);
        leftMask = (ImageView) findViewById(R.id.left_mask);
        rightMask = (ImageView) findViewById(R.id.right_mask);

        imgPreviewLine = (View) findViewById(R.id.img_preview_line);

        // Switches the shared scan layout to preview mode: the image, hint text and divider line
        // are shown, and the live surface, crop frame and four masks are hidden.
        imgPreview.setVisibility(View.VISIBLE);
        tjdycMessage.setVisibility(View.VISIBLE);
        imgPreviewLine.setVisibility(View.VISIBLE);

        surfaceView.setVisibility(View.GONE);
        mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        mCropLayout.setVisibility(View.GONE);
        topMask.setVisibility(View.GONE);
        bottomMask.setVisibility(View.GONE);
        leftMask.setVisibility(View.GONE);
        rightMask.setVisibility(View.GONE);

        tjdycMessage.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_photograph_need_clear));
        qrSelect.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_re_photograph));
        qrSelect.setTextColor(getResources().getColor(R.color.white_text));
        // Removing the compound drawables leaves the retake and use buttons as plain text labels.
        qrSelect.setCompoundDrawables(null, null, null, null);

        pointsSelect.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_use_picture));
        pointsSelect.setCompoundDrawables(null, null, null, null);

        imgPreview.setImageBitmap(imgBitmap);
    }

    private void setOnClickListener() {
        mHeader.setLeftClickListener(this);
        mHeader.setRightClickListener(this);

        posterSelect.setOnClickListener(this);
        pointsSelect.setOnClickListener(this);
        helpClose.setOnClickListener(this);
        helpTry.setOnClickListener(this);
        qrSelect.setOnClickListener(this);

    }

    /**
     * 点击确定后，上传照片，上传成功后跳转到上传成功页面
     */
    protected void startThread() {
        // A new dialog is created for each upload. Its cancel callback only dismisses it and does
        // not stop the request, whose listeners still call progressDialogClose when the request
        // completes.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, getResources().getString(R.string.mall_vip_points_pictures_activity_picture_uploading),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.progressDialogDismiss();
                    }
                });

        // Uploads takePhoto.jpg from /Brinotra/qr as form field "p".
        util.uploadImg(this, "/Brinotra/qr", "takePhoto.jpg", "p", Constant.UPLOAD_POINT_IMG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.progressDialogClose();

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    Common.println("jsonObject:" + jsonObject);
                    // Only a checkHttpResult value of 1 leads on; any other value, and a body that
                    // is not JSON, leaves the user on the preview.
                    int m = CheckCallback.checkHttpResult(CaptureMergePreviewActivity.this, jsonObject);
                    if (m == 1) {
                        Intent intent = new Intent(CaptureMergePreviewActivity.this, MallVipPointsPicturesUploadSuccessActivity.class);
                        // Request code 256 is not examined in onActivityResult; only the result
                        // code matters there.
                        startActivityForResult(intent, 256);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.progressDialogClose();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Of the views given this listener, only back, retake and points_select have branches
        // here.
        if (v.getId() == R.id.new_back || v.getId() == R.id.qr_select) {
            finish();

        } else if (v.getId() == R.id.points_select) {//点击确定
            startThread();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success screen reports UPLOAD_SUCCESS so this preview closes as well; any other
        // result keeps it open.
        if (resultCode == MallVipPointsPicturesUploadSuccessActivity.UPLOAD_SUCCESS) {
            finish();
        }
    }


}
