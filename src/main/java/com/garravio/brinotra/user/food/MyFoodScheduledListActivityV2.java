/*
 * Supplies the two hooks of MyRecordListActivity, the screen title and the endpoint, so the
 * inherited list screen shows the user's restaurant bookings.
 */
package com.garravio.brinotra.user.food;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.MyRecordListActivity;
import com.garravio.brinotra.util.Constant;

/**
 * My restaurant bookings (SCHEDULED_LIST_V2).
 */
public class MyFoodScheduledListActivityV2 extends MyRecordListActivity {

    @Override
    protected int title() {
        return R.string.my_food_booking;
    }

    @Override
    protected String url() {
        return Constant.SCHEDULED_LIST_V2;
    }
}
