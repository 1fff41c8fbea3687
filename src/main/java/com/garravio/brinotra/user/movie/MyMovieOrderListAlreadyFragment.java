/*
 * Reuses the waiting-orders tab whole and changes only the status it asks the server for and where
 * a tapped order leads. Loading, the empty text and click handling are inherited.
 */
package com.garravio.brinotra.user.movie;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * The paid movie orders (status 2); tapping one opens its tickets (MyMovieTicketsActivityV2).
 */
public class MyMovieOrderListAlreadyFragment extends MyMovieOrderListWaitFragment {

    public MyMovieOrderListAlreadyFragment() {
    }

    public MyMovieOrderListAlreadyFragment(Activity activity) {
        super(activity);
    }

    @Override
    protected int status() {
        return 2;
    }

    @Override
    protected void open(JSONObject order) {
        // Unlike the parent, it sends only oid and sid.
        Intent intent = new Intent(mActivity, MyMovieTicketsActivityV2.class);
        intent.putExtra("oid", order.optString("oid"));
        intent.putExtra("sid", order.optInt("sid"));
        startActivity(intent);
    }
}
