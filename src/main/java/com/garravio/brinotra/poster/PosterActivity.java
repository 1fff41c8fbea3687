/*
 * Identifies a poster from a photo: the button opens the system camera, onActivityResult takes the
 * thumbnail Bitmap from the "data" extra, and a background thread uploads it. The returned image
 * URL is then sent to WFJ_POSTER from the UI thread through findPoster, and a successful answer
 * opens its "u" page in NewWebViewActivity. Upload and lookup always run in that order, one photo
 * per round.
 */
package com.garravio.brinotra.poster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan a poster: the user photographs one of the mall's posters; the photo is uploaded and the
 * poster it shows is looked up (WFJ_POSTER), whose page then opens.
 */
public class PosterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the camera result to this screen in onActivityResult.
     */
    private static final int TAKE_PHOTO = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poster_activity);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.poster_activity_title);
        header.setLeftClickListener(this);
        findViewById(R.id.photograph_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.photograph_btn) {
            // No output file is given, so the camera returns only a small thumbnail Bitmap in the
            // "data" extra.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot or a result without extras ends here without any message.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            final Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                // The upload returns its URL directly, so it runs off the UI thread and the result
                // is handed back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String url = WebAPI.getInstance(PosterActivity.this).uploadBitmap(Constant.BRINOTRA_UPLOAD_ROOT_URL, "poster", photo, 80);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findPoster(url);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    private void findPoster(String imageUrl) {
        Map<String, String> map = new HashMap<String, String>();
        // A failed upload that yields null is sent as an empty string, so the lookup still runs
        // and the answer decides.
        map.put("img", imageUrl == null ? "" : imageUrl);
        WebAPI.getInstance(this).requestPost(Constant.WFJ_POSTER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only result 1 opens the poster page; other answers add nothing here.
                    if (CheckCallback.checkHttpResult(PosterActivity.this, jsonObject) == 1) {
                        Intent intent = new Intent(PosterActivity.this, NewWebViewActivity.class);
                        intent.putExtra("url", jsonObject.optJSONObject("d").optString("u"));
                        intent.putExtra("preActivity", getLocalClassName());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // Only an unparseable response shows the not-found toast.
                    Toast.makeText(PosterActivity.this, R.string.poster_activity_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the user sees no message.
                Common.println("error:" + error.getMessage());
            }
        });
    }
}
