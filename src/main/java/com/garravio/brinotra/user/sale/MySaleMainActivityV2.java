/*
 * Shows the user's sale orders by giving the shared record list its title and the
 * SALE_GET_MY_ORDER address; MyRecordListActivity does the loading and builds the rows.
 */
package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.MyRecordListActivity;
import com.garravio.brinotra.util.Constant;

/**
 * My online (sale) orders (SALE_GET_MY_ORDER).
 */
public class MySaleMainActivityV2 extends MyRecordListActivity {

    @Override
    protected int title() {
        return R.string.my_sale_orders;
    }

    @Override
    protected String url() {
        return Constant.SALE_GET_MY_ORDER;
    }
}
