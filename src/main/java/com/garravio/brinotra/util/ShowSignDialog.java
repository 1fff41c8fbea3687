/*
 * Runs a check-in. indoorAndSign may take one location fix to set the indoor flag; sign posts it
 * to the USER_CHECKIN endpoint. When the reply has m == 1 and a non-empty title, showDialog
 * presents a full-screen dialog with message, notice, an optional image and two caller-supplied
 * click handlers. The dialog is kept in a field so dialogDismiss can close it; the cancel button
 * only gets the caller's listener, so closing on click is up to the caller.
 */
package com.garravio.brinotra.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowSignDialog {
    /**
     * Static, so it applies to every instance. It is reset at the start of each check-in and set
     * to true only on an indoor location fix.
     */
    public static boolean isIndoor = false;
    /**
     * Most recent dialog shown; replaced on each successful check-in, so dialogDismiss closes only
     * the newest.
     */
    private Dialog dialog;

    public void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Sends im '1' when indoor and '0' otherwise, reading the static flag at the moment of the
     * request.
     */
    private void sign(final Context context, final View.OnClickListener close, final View.OnClickListener showLog) {
        Map<String, String> map = new HashMap<String, String>();
        if (isIndoor) {
            map.put("im", "1");
        } else {
            map.put("im", "0");
        }

        WebAPI.getInstance(BrinotraApplication.getInstance()
                .getApplicationContext()).requestPost(Constant.USER_CHECKIN,
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String rsp) {

                        Common.println("签到:" + rsp);
                        try {
                            JSONObject jObj = new JSONObject(rsp);
                            int m = jObj.optInt("m");
                            String title = jObj.optString("title");
                            // A reply such as {"m":1,"title":"..."} shows the dialog; any other m
                            // or an empty title leaves the UI unchanged, and parse errors are only
                            // printed.
                            if (m == 1 && !TextUtils.isEmpty(title)) {
                                if (context != null)
                                    showDialog(context, jObj, close, showLog);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures only log the HTTP status when there is one; no dialog and no
                        // retry.
                        if (error.networkResponse != null) {
                            Common.println("::sign::" + error.networkResponse.statusCode);
                        }
                    }
                });


    }

    private void showDialog(Context context, JSONObject jObj, View.OnClickListener close, View.OnClickListener showLog) {
        dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.setContentView(R.layout.sign_checkin_dialog);
        final ImageView checkImg = (ImageView) dialog.findViewById(R.id.checkin_img);
        TextView checkTitle = (TextView) dialog.findViewById(R.id.checkin_title);
        TextView checkInfo = (TextView) dialog.findViewById(R.id.checkin_info);
        TextView checkNotice = (TextView) dialog.findViewById(R.id.checkin_notice);
        TextView checkCancel = (TextView) dialog.findViewById(R.id.checkin_cancel_btn);
        TextView checkShowLog = (TextView) dialog.findViewById(R.id.checkin_show_log);

        String photo = jObj.optString("photo");
        String msg = jObj.optString("msg");
        String notice = jObj.optString("notice");
        String title = jObj.optString("title");
        checkInfo.setText(msg);
        checkNotice.setText(notice);
        checkTitle.setText(title);
        // The image loads asynchronously and may arrive after the dialog is shown; on error the
        // view keeps what the layout gives it.
        if (!TextUtils.isEmpty(photo)) {
            DownImage.getInstance(context).singleDownloadImgFull(photo, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    Bitmap bitmap = imageContainer.getBitmap();
                    if (bitmap != null) {
                        checkImg.setImageBitmap(bitmap);
                    }

                }
            });

        }
        checkCancel.setOnClickListener(close);
        // The record link text is underlined by wrapping the string in HTML <u> tags.
        checkShowLog.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.show_sign_dialog_check_attendance_record) + "</u>"));
        checkShowLog.setOnClickListener(showLog);
        dialog.show();

    }

    /**
     * When Common.isLocation returns false, the check-in is sent at once as not indoor.
     */
    public void indoorAndSign(final Context context, final View.OnClickListener close, final View.OnClickListener showLog) {
        isIndoor = false;
        if (Common.isLocation(context)) {
            SingleLocation.getInstance(context).requestSingleLocation(new SingleLocation.SingleLocationListener() {
                @Override
                public void onSingleLocationLocation(boolean isIndoorLocation, LocInfo coordinate) {

                    // Location is stopped on the first callback, so each check-in uses one fix.
                    SingleLocation.getInstance(context).stopLocation();
                    if (isIndoorLocation) {
                        // An indoor result with a null coordinate sends no check-in at all.
                        if (coordinate != null) {
                            isIndoor = true;

                            sign(context, close, showLog);
                        }
                    } else {
                        sign(context, close, showLog);
                    }

                }
            });
        } else {
            sign(context, close, showLog);
        }


    }

}
