/*
 * Reuses MyRecordListActivity with its own title and the coupon list URL, and overrides nothing
 * else.
 */
package com.garravio.brinotra.user.checkin;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.MyRecordListActivity;
import com.garravio.brinotra.util.Constant;

/**
 * The gifts I received, check-in gifts among them (COUPON_LIST).
 */
public class MySignGiftListActivity extends MyRecordListActivity {

    @Override
    protected int title() {
        return R.string.my_sign_gift;
    }

    @Override
    protected String url() {
        return Constant.COUPON_LIST;
    }
}
