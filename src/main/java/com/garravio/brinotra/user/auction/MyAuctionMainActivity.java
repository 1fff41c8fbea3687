/*
 * Supplies only a title string and the auction list URL, and leaves everything else to
 * MyRecordListActivity.
 */
package com.garravio.brinotra.user.auction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.util.MyRecordListActivity;
import com.garravio.brinotra.util.Constant;

/**
 * My auctions (GET_MY_AUCTION_LIST).
 */
public class MyAuctionMainActivity extends MyRecordListActivity {

    @Override
    protected int title() {
        return R.string.my_auction;
    }

    @Override
    protected String url() {
        return Constant.GET_MY_AUCTION_LIST;
    }
}
