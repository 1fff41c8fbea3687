/*
 * Hosts the points-exchange list fragment in one container and rebuilds it when a child screen
 * returns the REFRESH result code, by clearing the fragment field and calling setFragment again.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * 积分兑换 V2
 */
public class MallVipPointsExchangeListActivityV2 extends BaseFragmentActivity {
    /**
     * Result code a launched screen returns to make this activity rebuild its list fragment.
     */
    public static final int REFRESH = 10;
    private MallVipPointsMainExchangeFragment mallVipPointsMainExchangeFragment;
    private FragmentTransaction ft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_vip_score_exchange_list_v2);

        setFragment();
    }

    public void setFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // The fragment is created when the field is empty; a REFRESH result clears the field first,
        // so the list fragment is rebuilt.
        if (mallVipPointsMainExchangeFragment == null) {

            mallVipPointsMainExchangeFragment = new MallVipPointsMainExchangeFragment(this);
            ft.replace(R.id.mall_vip_points_main_exchange_fra, mallVipPointsMainExchangeFragment, "list");
        }
        // The transaction is committed even when no fragment was added, and
        // commitAllowingStateLoss lets the commit go through after the activity state has been
        // saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is ignored; only a result code of 10 triggers the rebuild.
        if (resultCode == REFRESH) {
            mallVipPointsMainExchangeFragment = null;
            setFragment();
        }
    }
}
