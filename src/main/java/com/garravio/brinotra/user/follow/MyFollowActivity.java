/*
 * Supplies MyRecordListActivity with a title and the followed-shop list URL, and publishes a
 * result code that other classes can refer to.
 */
package com.garravio.brinotra.user.follow;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.MyRecordListActivity;
import com.garravio.brinotra.util.Constant;

/**
 * The shops I follow (SEARCH_SHOPLIST_FAV).
 */
public class MyFollowActivity extends MyRecordListActivity {

    /** The result that tells a "my" page the number of followed shops changed. */
    public static final int RESET_FOLLOW_NUMBER = 2001;

    @Override
    protected int title() {
        return R.string.my_follow;
    }

    @Override
    protected String url() {
        return Constant.SEARCH_SHOPLIST_FAV;
    }
}
