/*
 * Sends a check-in request to the user check-in endpoint, tagged with whether the current location
 * fix was indoor, and shows the result either as a full-screen dialog or by opening
 * MySignActivity. indoorSign is the entry point: it resets the shared isIndoor flag, may wait for
 * one location fix, then routes to clickSignIn for an explicit tap or to sign for a silent
 * check-in. clickSignIn shows a loading dialog and hands the response to MySignActivity, while
 * sign shows a dialog only for a fresh successful check-in. Each path has its own in-flight flag,
 * cleared in both the success and error callbacks, so repeated calls on one instance don't
 * overlap.
 */
package com.garravio.brinotra.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.user.checkin.MySignActivity;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowSignDialogV2 {

    /**
     * Holds the most recent result dialog so dialogDismiss can close it; it stays null until
     * showDialog runs.
     */
    private Dialog dialog;

    /**
     * True while a click check-in request is in flight; any clickSignIn call made during that time
     * returns without doing anything.
     */
    private boolean isClickSigning = false;

    /**
     * The same kind of guard for the silent path, kept separate so a silent request never blocks a
     * tapped one or the other way round.
     */
    private boolean isSigning = false;

    /**
     * Static, so it is shared by every instance; it is reset at the start of each check-in and set
     * to true only on an indoor location fix.
     */
    public static boolean isIndoor = false;

    /**
     * Does nothing if no result dialog has been shown yet.
     */
    public void dialogDismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Fills the dialog from the server JSON: optString yields an empty string for an absent key,
     * so missing title, msg or notice just show blank. The photo is fetched only when present, and
     * the dialog is stored in the field that dialogDismiss closes.
     */
    private void showDialog(final Context context, final JSONObject jObj,
                            final View.OnClickListener close, final View.OnClickListener showLog) {
        dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.setContentView(R.layout.sign_checkin_dialog);
        ImageView checkImg = (ImageView) dialog.findViewById(R.id.checkin_img);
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
        // The image is requested as a square one third of the value Common.getWidth returns; for
        // example 1080 gives a 360 by 360 request.
        int width = Common.getWidth(context) / 3;
        if (!TextUtils.isEmpty(photo)) {
            DownImage.getInstance(context).singleDownloadImg(checkImg, photo, width, width, 0);
        }
        checkCancel.setOnClickListener(close);

        // The record link text is wrapped in u tags and parsed by Html.fromHtml so it displays
        // underlined.
        checkShowLog.setText(Html.fromHtml("<u>" +
                context.getResources().getString(R.string.show_sign_dialog_v2_check_attendance_record) + "</u>"));
        checkShowLog.setOnClickListener(showLog);
        dialog.show();
    }

    /**
     * isClickSign selects the path: true goes through clickSignIn and can report success to
     * signSuccessListener, false goes through sign and can show the result dialog wired to close
     * and showLog.
     */
    public void indoorSign(final Context context, final boolean isClickSign,
                           final View.OnClickListener close, final View.OnClickListener showLog,
                           final StartActivityUtil.SignSuccessLinstener signSuccessListener) {
        // Reset before every attempt so an indoor fix from an earlier call cannot leak into this
        // request's im parameter.
        isIndoor = false;
        // Without location, no fix is requested and the request goes out at once with im set to
        // "0".
        if (Common.isLocation(context)) {
            SingleLocation.getInstance(context).requestSingleLocation(new SingleLocation.SingleLocationListener() {
                @Override
                public void onSingleLocationLocation(boolean isIndoor, LocInfo coordinate) {
                    // Location is stopped on the first callback, so exactly one fix decides the im
                    // value.
                    SingleLocation.getInstance(context).stopLocation();
                    // This parameter shadows the static field, which is why the assignment below
                    // has to qualify it with the class name.
                    if (isIndoor) {
                        // An indoor fix that carries no coordinate sends neither request.
                        if (coordinate != null) {
                            ShowSignDialogV2.isIndoor = true;
                            if (isClickSign)
                                clickSignIn(context, close, showLog, signSuccessListener);
                            else
                                sign(context, close, showLog);
                        }
                    } else if (isClickSign)
                        clickSignIn(context, close, showLog, signSuccessListener);
                    else
                        sign(context, close, showLog);
                }
            });
        } else if (isClickSign)
            clickSignIn(context, close, showLog, signSuccessListener);
        else
            sign(context, close, showLog);


    }

    /**
     * Kept as a field so both response callbacks can close the loading dialog opened for the click
     * path.
     */
    private LoadingDialog clickSignInDialog;

    private void clickSignIn(final Context context,
                             final View.OnClickListener close,
                             final View.OnClickListener showLog,
                             final StartActivityUtil.SignSuccessLinstener signSuccessListener) {
        if (!isClickSigning) {
            isClickSigning = true;
            clickSignInDialog = new LoadingDialog();
            clickSignInDialog.progressDialogShow(context, context.getResources().getString(R.string.show_sign_dialog_v2_loading),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling only hides the loading dialog; the request keeps running
                            // and isClickSigning stays true until a callback fires.
                            dialog.dismiss();
                        }
                    });
            Map<String, String> map = new HashMap<>();
            // im is "1" only when the fix just taken was indoor, otherwise "0".
            if (isIndoor)
                map.put("im", "1");
            else
                map.put("im", "0");
            WebAPI.getInstance(context).requestPost(Constant.USER_CHECKIN, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Cleared before parsing so that any outcome, including a JSON failure below,
                    // lets the user tap again.
                    isClickSigning = false;
                    clickSignInDialog.progressDialogClose();
                    Common.println("签到:" + response);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // Unlike sign, the result code comes from CheckCallback.checkHttpResult
                        // rather than straight from the JSON "m" key, and only a value of 1 goes
                        // on.
                        int m = CheckCallback.checkHttpResult(context, jObj);
                        String title = jObj.optString("title");
                        String msg = jObj.optString("msg");
                        int ischeckin = jObj.optInt("ischeckin");
                        if (m == 1) {
                            // The listener fires only for ischeckin 1, but MySignActivity opens
                            // for every m equal to 1, receiving the whole response JSON as the
                            // "data" extra.
                            if (ischeckin == 1)
                                signSuccessListener.onSignSuccess();
                            Intent intent = new Intent(context, MySignActivity.class);
                            intent.putExtra("data", jObj.toString());
                            // FLAG_ACTIVITY_SINGLE_TOP reuses a MySignActivity already on top of
                            // the stack instead of stacking a second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the flag is cleared and the loading dialog closed as well; the
                    // status code is logged only when the server actually answered.
                    isClickSigning = false;
                    clickSignInDialog.progressDialogClose();
                    if (error.networkResponse != null)
                        Common.println("::sign::" + error.networkResponse.statusCode);
                }
            });
        }
    }

    /**
     * WebAPI is obtained with the application context, while the caller's context is still needed
     * later to build the dialog.
     */
    private void sign(final Context context, final View.OnClickListener close, final View.OnClickListener showLog) {
        if (!isSigning) {
            isSigning = true;
            Map<String, String> map = new HashMap<>();
            if (isIndoor)
                map.put("im", "1");
            else
                map.put("im", "0");
            WebAPI.getInstance(BrinotraApplication.getInstance().getApplicationContext()).requestPost(Constant.USER_CHECKIN, map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    isSigning = false;
                    Common.println("签到:" + response);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        int m = jObj.optInt("m");
                        String title = jObj.optString("title");
                        int ischeckin = jObj.optInt("ischeckin");
                        // All four conditions must hold; for example a response with m 1 and
                        // ischeckin 0, an already checked-in user, shows nothing.
                        if (m == 1 && !TextUtils.isEmpty(title) && ischeckin == 1 && context != null) {
                            showDialog(context, jObj, close, showLog);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the flag here is what allows a later silent check-in after a
                    // network failure.
                    isSigning = false;
                    if (error.networkResponse != null)
                        Common.println("::sign::" + error.networkResponse.statusCode);
                }
            });
        }
    }

}
