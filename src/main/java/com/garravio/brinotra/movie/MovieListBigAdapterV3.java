/*
 * Feeds a Gallery with one NetworkImageView for each movie JSON in the list. Each image is sized
 * from the screen width and loaded through DownImage.
 */
package com.garravio.brinotra.movie;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.MovieGallery;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The poster gallery of a cinema's movies: one poster ("p") a movie, half the screen wide.
 */
public class MovieListBigAdapterV3 extends BaseAdapter {
    private final ArrayList<JSONObject> list;
    private final Activity activity;

    public MovieListBigAdapterV3(ArrayList<JSONObject> list, Activity activity, MovieGallery gallery) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a NetworkImageView; otherwise a new one is made.
        NetworkImageView img = convertView instanceof NetworkImageView ? (NetworkImageView) convertView
                : new NetworkImageView(activity);
        int w = Common.getWidth(activity) / 2;
        // The height keeps a 118 to 156 width-to-height ratio. For example, on a 720-pixel-wide
        // screen w is 360 and h is 360*156/118 = 475 after integer division.
        int h = w * 156 / 118;
        img.setLayoutParams(new Gallery.LayoutParams(w, h));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Shown while the poster has not loaded.
        img.setDefaultImageResId(R.drawable.ic_brinotra_head);
        String url = getItem(position).optString("p");
        // The URL goes through getURLpng2jpg before the download, and the target size w by h is
        // passed along with it.
        DownImage.getInstance(activity).batchDownloadImg(DownImage.getInstance(activity).getImageLoader(), img,
                DownImage.getInstance(activity).getURLpng2jpg(url), w, h);
        return img;
    }
}
