package com.garravio.brinotra.auction;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Auction records: the newest bid leads, the others are out, under a heading row. */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void recordsOfAnAuction() {
        AuctionMainActivity a = Robolectric.buildActivity(AuctionMainActivity.class).setup().get();
        ViewGroup auctions = a.findViewById(R.id.lin);
        Idle.until(() -> auctions.getChildCount() == 2);
        auctions.getChildAt(0).performClick();
        TextView count = a.findViewById(R.id.auction_count);
        Idle.until(() -> count.getText().length() > 0);
        assertEquals("共3次出价，当前价￥600", count.getText().toString());
        ViewGroup records = (ViewGroup) a.getSupportFragmentManager().findFragmentByTag("recoder").getView();
        assertEquals(4, records.getChildCount());
        assertEquals("领先", ((TextView) records.getChildAt(1).findViewById(R.id.recoder_status)).getText().toString());
        assertEquals("出局", ((TextView) records.getChildAt(3).findViewById(R.id.recoder_status)).getText().toString());
    }
}
