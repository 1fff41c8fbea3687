/*
 * Drives the auctions screen against the local Backend: its record list, its polling of that list,
 * and its behaviour when stopped, destroyed or recreated. Requests are counted or held by adding
 * an OkHttp interceptor to the shared client, which each test puts back afterwards; recordsShown
 * brings the screen to the first auction's records with its first answer in.
 */
package com.garravio.brinotra.auction;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.HeldAnswer;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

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
        // Two auctions from the backend's data, added as children of lin.
        Idle.until(() -> auctions.getChildCount() == 2);
        auctions.getChildAt(0).performClick();
        TextView count = a.findViewById(R.id.auction_count);
        Idle.until(() -> count.getText().length() > 0);
        assertEquals("共3次出价，当前价￥600", count.getText().toString());
        ViewGroup records = (ViewGroup) a.getSupportFragmentManager().findFragmentByTag("recoder").getView();
        // Four children: the heading row and three bids; row 1 is the newest bid and leads, row 3
        // the oldest and is out.
        assertEquals(4, records.getChildCount());
        assertEquals("领先", ((TextView) records.getChildAt(1).findViewById(R.id.recoder_status)).getText().toString());
        assertEquals("出局", ((TextView) records.getChildAt(3).findViewById(R.id.recoder_status)).getText().toString());
    }

    @Test
    public void recordsAreNotAskedForWhileTheScreenIsStopped() {
        ActivityController<AuctionMainActivity> screen = recordsShown();
        AtomicInteger asked = new AtomicInteger();
        OkHttpClient plain = OkHttpUtils.getInstance().getOkHttpClient();
        // Counts only record-list requests made after recordsShown's first answer, so the count
        // starts at 0.
        OkHttpUtils.initClient(plain.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("GetAutionRecordList")) {
                asked.incrementAndGet();
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            // the app goes to the background for longer than a poll's 3 seconds, then comes back
            screen.pause().stop();
            // Four seconds passes a 3-second poll period while stopped, yet no request may go out.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            Idle.untilQuiet();
            assertEquals(0, asked.get());
            screen.start().resume();
            Idle.untilQuiet();
            // Resuming asks once straight away.
            assertEquals(1, asked.get());
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Idle.untilQuiet();
            // One poll period later the screen asks again, making 2.
            assertEquals(2, asked.get());
        } finally {
            // Puts the shared client back even when an assertion fails, so later tests are not
            // counted.
            OkHttpUtils.initClient(plain);
        }
    }

    @Test
    public void aBidListAnsweredAfterTheScreenIsLeftIsDropped() {
        ActivityController<AuctionMainActivity> screen = recordsShown();
        try (HeldAnswer bids = new HeldAnswer("GetAutionRecordList", body -> body)) {
            // the next poll is on its way when the user goes back
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            bids.asked();
            screen.pause().stop().destroy();
            bids.release();
        }
    }

    @Test
    public void recordsOutliveARotation() {
        // turning the phone rebuilds the screen and restores the records' fragment
        AuctionMainActivity a = recordsShown().recreate().get();
        Idle.untilQuiet();
        ViewGroup records = (ViewGroup) a.getSupportFragmentManager().findFragmentByTag("recoder").getView();
        assertEquals(4, records.getChildCount());
    }

    /** The auctions' screen showing the first auction's records, its first answer in. */
    private static ActivityController<AuctionMainActivity> recordsShown() {
        // Idle.untilQuiet after the count shows lets remaining work of the first answer finish
        // before a caller starts counting or holding requests.
        ActivityController<AuctionMainActivity> screen = Robolectric.buildActivity(AuctionMainActivity.class).setup();
        ViewGroup auctions = screen.get().findViewById(R.id.lin);
        Idle.until(() -> auctions.getChildCount() == 2);
        auctions.getChildAt(0).performClick();
        TextView count = screen.get().findViewById(R.id.auction_count);
        Idle.until(() -> count.getText().length() > 0);
        Idle.untilQuiet();
        return screen;
    }
}
