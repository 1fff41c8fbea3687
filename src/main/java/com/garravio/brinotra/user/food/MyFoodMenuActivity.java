/*
 * Supplies the two hooks of MyRecordListActivity, the screen title and the endpoint, so the
 * inherited list screen shows the user's ordered-ahead menus.
 */
package com.garravio.brinotra.user.food;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.MyRecordListActivity;
import com.garravio.brinotra.util.Constant;

/**
 * My dishes ordered ahead (my menus) (GET_USER_MENU).
 */
public class MyFoodMenuActivity extends MyRecordListActivity {

    @Override
    protected int title() {
        return R.string.my_food_menu;
    }

    @Override
    protected String url() {
        return Constant.GET_USER_MENU;
    }
}
