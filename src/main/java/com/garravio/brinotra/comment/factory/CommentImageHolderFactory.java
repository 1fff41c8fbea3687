/*
 * Shows a comment's image URLs as rows of up to three thumbnails inside a given LinearLayout.
 * create clears the layout, groups the URL list into rows, and adds one inflated row view per
 * group. getItemView fills up to three slots per row, hiding unused ones, and starts an
 * asynchronous image load for each filled slot. Each filled slot gets an ImageClick listener that
 * holds the full URL list and the image's index in it, so tapping opens the viewer activity at
 * that image.
 */
package com.garravio.brinotra.comment.factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garravio.brinotra.LookImgActivityV2;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ListUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论图片列表
 */
public class CommentImageHolderFactory {

    public static void create(LinearLayout linearLayout, List<String> imageStrings) {

        // Clearing first means calling create again replaces the rows instead of adding more below
        // them.
        linearLayout.removeAllViews();

        // Each sublist is treated as one row of at most three URLs in order; the index math in
        // getItemView (row * 3 + slot) relies on that row width of 3.
        List<List<String>> datList = ListUtils.createList(imageStrings, 3);

        for (int i = 0; i < datList.size(); i++) {
            // The full list is passed along with the row so a click can show every image, not just
            // the row's.
            View itemView = getItemView(i, linearLayout, datList.get(i),imageStrings);
            Common.println("itemView getParent:" + itemView.getParent());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(itemView, params);
        }
    }

    @SuppressLint("InflateParams")
    private static View getItemView(int i, LinearLayout linearLayout, List<String> itemData, final List<String> imageStrings) {

        // attachToRoot is false, so the row gets layout params from the parent type but is
        // attached only by addView in create.
        View view = LayoutInflater.from(linearLayout.getContext()).inflate(R.layout.item_view_comment_image, linearLayout, false);

        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        // Slot index is row * 3, e.g. the first image of row 1 is index 3 of the full list; a row
        // must hold at least one URL or get(0) throws.
        imageView1.setOnClickListener(new ImageClick(imageStrings, linearLayout.getContext(), i * 3));
        loadImgae(itemData.get(0), imageView1);

        ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        // A one-image row hides the second slot; the third slot is only configured when the row
        // has two or more images.
        if (itemData.size() == 1) {
            imageView2.setVisibility(View.GONE);
        } else {
            imageView2.setVisibility(View.VISIBLE);
            loadImgae(itemData.get(1), imageView2);
            // For example, row 2's second slot opens the viewer at index 7.
            imageView2.setOnClickListener(new ImageClick(imageStrings, linearLayout.getContext(), i * 3 + 1));
            ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
            if (itemData.size() == 2) {
                imageView3.setVisibility(View.GONE);
            } else {
                imageView3.setVisibility(View.VISIBLE);
                loadImgae(itemData.get(2), imageView3);
                imageView3.setOnClickListener(new ImageClick(imageStrings, linearLayout.getContext(), i * 3 + 2));
            }
        }

        return view;
    }

    /**
     * The bitmap is set only when a non-null response arrives; onErrorResponse does nothing, so a
     * failed load leaves the view's current content.
     */
    private static void loadImgae(String imageUrl, final ImageView imageView) {
        DownImage.getInstance().singleDownloadImgFull(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
            }
        });
    }


    /**
     * Each listener captures the whole URL list, the context used to start the viewer, and one
     * absolute index into that list.
     */
    private static class ImageClick implements View.OnClickListener {

        private List<String> dataLists;

        private Context context;

        private int currentPosition;

        public ImageClick(List<String> dataLists, Context context, int currentPosition) {
            this.dataLists = dataLists;
            this.context = context;
            this.currentPosition = currentPosition;
        }

        @Override
        public void onClick(View v) {

            // One JSON object per URL, in list order, so the array index matches currentPosition;
            // name and details are sent as strings of spaces.
            JSONArray imgJsonArray = new JSONArray();

            for (int i = 0; i < dataLists.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", "  ");
                    jsonObject.put("url", dataLists.get(i));
                    jsonObject.put("details", "   ");
                    imgJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The viewer receives the list as a JSON string under "json" and the starting index
            // under "position".
            Intent intent = new Intent(context, LookImgActivityV2.class);
            intent.putExtra("json", imgJsonArray.toString());
            intent.putExtra("position", currentPosition);
            context.startActivity(intent);
        }
    }
}
