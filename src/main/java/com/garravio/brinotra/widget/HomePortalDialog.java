/*
 * Fetches a promotion from the server and, when one is returned, shows it as a full-screen image
 * popup. getWfjEcouponEvent posts an empty parameter map. On a response whose "m" is 1, it passes
 * the "aid" number and the "p" image URL to showDialog. showDialog builds the dialog, starts the
 * image download and wires two exits: the close icon, and a tap on the whole content that opens a
 * detail screen for a logged-in user.
 */
package com.garravio.brinotra.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePortalDialog {

    private Context context;

    public HomePortalDialog(Context context) {
        this.context = context;
    }

    public void getWfjEcouponEvent() {
        WebAPI.getInstance(context).requestPost(Constant.WFJ_ECOUPON_EVENT, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Common.println("arg0:::::::::::::::::::::" + arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // Any other "m" value shows nothing. A malformed body is only printed and
                    // network errors are ignored, so failures never reach the user.
                    if (jsonObject.optInt("m") == 1) {
                        int aid = jsonObject.optInt("aid");
                        String pic = jsonObject.optString("p");
                        showDialog(aid, pic);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
    }

    private void showDialog(final int aid, final String pic) {
        final Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.home_portal_dialog, null);
        dialog.setContentView(view);
        // Outside taps do not cancel the dialog, and the key listener returns true for every key,
        // which consumes Back as well. The dialog therefore closes only through the close icon or
        // the logged-in tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });
        ImageView portalClose = (ImageView) dialog.findViewById(R.id.portal_close);
        final ImageView img = (ImageView) dialog.findViewById(R.id.img);
        // The image loads asynchronously while the dialog is already showing, and download errors
        // are ignored.
        DownImage.getInstance(context).singleDownloadImgFull(pic, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            }
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                img.setImageBitmap(response.getBitmap());
            }
        });
        portalClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, the tap does nothing and the dialog stays open.
                if (UserUtil.isLogin(context)) {
                    Intent intent;
                    // ReleaseConfig chooses between the V3 and V4 detail screens, and both receive
                    // aid under the "pid" extra.
                    if (ReleaseConfig.isOldActivity(context)) {
                        intent = new Intent(context, ActivitiesDetailsActivityV3.class);
                    } else {
                        intent = new Intent(context, ActivitiesDetailsActivityV4.class);
                    }
                    intent.putExtra("pid", aid);
                    context.startActivity(intent);
                    dialog.dismiss();
                }

            }
        });
        dialog.show();
    }
}
