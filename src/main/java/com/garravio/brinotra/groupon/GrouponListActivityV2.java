/*
 * Hosts the group-buy main fragment in the fra container and relays purchase counts back to it.
 * onCreate reads cid, scid and index from the launch intent and passes them as fragment arguments
 * the first time setFragment runs. When GrouponDetailsActivity returns a store result, the gid,
 * count and flag are kept in fields; the next onRestart calls setFragment, which finds the
 * fragment already present and forwards them through getStoreNumber. A pay-success result closes
 * this activity instead.
 */
package com.garravio.brinotra.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.Common;

public class GrouponListActivityV2 extends BaseFragmentActivity {

    //////////////////////////////view//////////////////////////////////////////
    private GrouponMainFragmentV2 grouponMainFragment;
    //////////////////////////////commubication//////////////////////////////////////////

    private FragmentTransaction ft;

    private int cid = 0;
    private int scid = 0;
    private int index = 0;
    private int storeCount = 0;
    private int gid = 0;
    private boolean isStore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_list_v2);
        cid = getIntent().getIntExtra("cid", 0);
        scid = getIntent().getIntExtra("scid", 0);
        index = getIntent().getIntExtra("index", 0);
        upload();
        setFragment();
    }

    public void setFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // The fragment is created only once; on later calls nothing is added to the transaction
        // and only the stored store update is forwarded, and only when isStore is set.
        if (grouponMainFragment == null) {
            grouponMainFragment = new GrouponMainFragmentV2(this);
            Bundle bundle = new Bundle();
            bundle.putInt("cid", cid);
            bundle.putInt("scid", scid);
            bundle.putInt("index", index);
            grouponMainFragment.setArguments(bundle);
            ft.replace(R.id.fra, grouponMainFragment, "main");
        } else if (isStore) {
            grouponMainFragment.getStoreNumber(isStore, gid, storeCount);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == GrouponPaySuccessActivity.GROUPON_PAY_SUCCESS) {//支付成功
            Common.println("GrouponDetailsActivity");
            finish();
        } else if (resultCode == GrouponDetailsActivity.STORE_NUMBER) {//详情页传过来的团购数量
            // data must be non-null for this result code; each missing extra keeps the field's
            // previous value.
            storeCount = data.getIntExtra("store", storeCount);
            gid = data.getIntExtra("gid", gid);
            isStore = data.getBooleanExtra("isStore", isStore);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setFragment();
    }
}
