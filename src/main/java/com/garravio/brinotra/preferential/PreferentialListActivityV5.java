/*
 * Hosts the promotions main fragment, passing the intent's cid, scid and index extras (each 0 when
 * absent) as its arguments and placing it in R.id.fra under the tag "main".
 */
package com.garravio.brinotra.preferential;

import android.os.Bundle;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * The promotions screen opened from a menu entry: hosts the category tabs and list, preselecting
 * the "cid", "scid" and "index" extras.
 */
public class PreferentialListActivityV5 extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_list_v2);
        upload();
        PreferentialMainFragmentV5 fragment = new PreferentialMainFragmentV5(this);
        Bundle bundle = new Bundle();
        bundle.putInt("cid", getIntent().getIntExtra("cid", 0));
        bundle.putInt("scid", getIntent().getIntExtra("scid", 0));
        bundle.putInt("index", getIntent().getIntExtra("index", 0));
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of this transaction not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fra, fragment, "main")
                .commitAllowingStateLoss();
    }
}
