/*
 * Builds the screen from the groupon_list_v2 layout and places one ActivitiesMainFragmentV5 into
 * the fra container. It copies the four launch extras into the fragment's arguments, so the
 * fragment reads them from there and not from the intent.
 */
package com.garravio.brinotra.activity;

import android.os.Bundle;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * The activities screen opened from a menu entry: hosts the category tabs and list, preselecting
 * the "cid", "scid", "index" and "hrefName" extras.
 */
public class ActivitiesListActivityV5 extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_list_v2);
        upload();
        ActivitiesMainFragmentV5 fragment = new ActivitiesMainFragmentV5(this);
        Bundle bundle = new Bundle();
        // A missing int extra becomes 0 and a missing hrefName becomes null, so the fragment has
        // to accept those defaults.
        bundle.putInt("cid", getIntent().getIntExtra("cid", 0));
        bundle.putInt("scid", getIntent().getIntExtra("scid", 0));
        bundle.putInt("index", getIntent().getIntExtra("index", 0));
        bundle.putString("hrefName", getIntent().getStringExtra("hrefName"));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fra, fragment, "main")
                .commitAllowingStateLoss();
    }
}
