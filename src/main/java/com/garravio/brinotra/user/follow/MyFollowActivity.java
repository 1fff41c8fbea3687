package com.garravio.brinotra.user.follow;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.MyRecordListActivity;
import com.garravio.brinotra.util.Constant;

/**
 * The shops I follow (SEARCH_SHOPLIST_FAV).
 */
public class MyFollowActivity extends MyRecordListActivity {

    @Override
    protected int title() {
        return R.string.my_follow;
    }

    @Override
    protected String url() {
        return Constant.SEARCH_SHOPLIST_FAV;
    }
}
