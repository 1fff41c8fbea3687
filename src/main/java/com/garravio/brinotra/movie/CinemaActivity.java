/*
 * Lists the mall's cinemas through a CinemaList view added to cinema_lin. Each time one is picked,
 * a MovieListFragment for that cinema is swapped into the R.id.fra container. The fragment gets
 * its cinema from the "sid" of the picked item's JSON and is told to hide its own header, since
 * this screen already has one. The header's back arrow finishes the activity.
 */
package com.garravio.brinotra.movie;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONObject;

/**
 * The mall's cinemas: picking one shows its movie list below.
 */
public class CinemaActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cinema_activity);
        upload();
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.cinema_activity_header_text);
        header.setLeftClickListener(this);
        LinearLayout cinemaLin = (LinearLayout) findViewById(R.id.cinema_lin);
        // The LoadingView of this layout is handed to CinemaList.init, which returns the view
        // added to cinema_lin.
        cinemaLin.addView(new CinemaList(this).init((LoadingView) findViewById(R.id.loadingpage),
                new CinemaList.ISelectCinemalItemListener() {
                    @Override
                    public void onSelectCinemalItem(int index, boolean isRemove, JSONObject jsonObject) {
                        // A new fragment is built for every pick; index and isRemove are not used.
                        MovieListFragment fragment = new MovieListFragment();
                        Bundle bundle = new Bundle();
                        // optInt gives 0 when the picked item has no "sid".
                        bundle.putInt("sid", jsonObject.optInt("sid"));
                        bundle.putBoolean("isCloseHeader", true);
                        fragment.setArguments(bundle);
                        // replace with the same tag leaves only the latest cinema's fragment in
                        // the container. commitAllowingStateLoss lets a pick go through even after
                        // the state has been saved, in which case the change can be lost on
                        // restore.
                        getSupportFragmentManager().beginTransaction().replace(R.id.fra, fragment, "main")
                                .commitAllowingStateLoss();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
