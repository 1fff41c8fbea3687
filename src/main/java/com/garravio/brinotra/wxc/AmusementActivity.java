/*
 * Shows a single screen whose container holds an AmusementMainFragment, created with this
 * activity.
 */
package com.garravio.brinotra.wxc;

import android.os.Bundle;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * The amusement pages as a screen of their own: hosts AmusementMainFragment (fruit, exchange,
 * ice rink, time).
 */
public class AmusementActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amusement_activity);
        // Replace keeps one fragment in the container under the tag amusement; allowing state loss
        // lets the commit go through even after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new AmusementMainFragment(this), "amusement").commitAllowingStateLoss();
    }
}
