/*
 * Supplies the two hooks of MyRecordListActivity, the screen title and the endpoint, so the
 * inherited list screen shows the user's restaurant queue numbers.
 */
package com.garravio.brinotra.user.food;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.MyRecordListActivity;
import com.garravio.brinotra.util.Constant;

/**
 * My queue numbers at the restaurants (GET_MY_QUEUE_LIST_V2).
 */
public class MyFoodQueueListActivityV3 extends MyRecordListActivity {

    @Override
    protected int title() {
        return R.string.my_food_queue;
    }

    @Override
    protected String url() {
        return Constant.GET_MY_QUEUE_LIST_V2;
    }
}
