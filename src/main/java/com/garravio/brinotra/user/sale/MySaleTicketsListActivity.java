/*
 * Shows the user's sale tickets through the shared record list, with its own title and
 * GET_SALE_TICKETS_LIST as the address it loads from.
 */
package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.MyRecordListActivity;
import com.garravio.brinotra.util.Constant;

/**
 * My sale, presale and voucher tickets (GET_SALE_TICKETS_LIST).
 */
public class MySaleTicketsListActivity extends MyRecordListActivity {

    @Override
    protected int title() {
        return R.string.my_sale_tickets;
    }

    @Override
    protected String url() {
        return Constant.GET_SALE_TICKETS_LIST;
    }
}
