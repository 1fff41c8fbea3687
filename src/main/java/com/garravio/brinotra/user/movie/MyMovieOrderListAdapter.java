/*
 * Reuses MyMovieOrderListAdapterV2 with no click listener, so all row drawing and all row data
 * come from the parent and from the caller's list.
 */
package com.garravio.brinotra.user.movie;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/**
 * The rows of the first movie order list. They are drawn like the second list's rows
 * (movie_my_order_list_item_v2); the first list opens an order by tapping its row, so the rows'
 * pay button has no listener.
 */
public class MyMovieOrderListAdapter extends MyMovieOrderListAdapterV2 {

    public MyMovieOrderListAdapter(Context context, List<JSONObject> list, int layout) {
        super(context, list, null);
    }
}
