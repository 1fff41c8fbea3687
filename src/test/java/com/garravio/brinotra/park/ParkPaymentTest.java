/*
 * Tests paying a parking fee from the plate search opened by the parking list. It covers paying by
 * points, online payment whose outcome follows the static PayTask.resultStatus, an unknown plate,
 * a scanned ticket, and the route taken when the user does or does not have a bound car. The fee
 * screen makes two requests, one for the price and one for the pay types. feeOf can hold one back
 * until the other is shown, so both arrival orders are covered. Each test restarts the backend
 * under the same user, and the status is reset after each test.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.home.HomeFragmentTest;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying the parking fee of a plate (from the home module 停车): the fee by the lot's rules, points, online (unpaid until the SDK paid), a wrong plate, result and details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ParkPaymentTest {

    @Before
    public void login() {
        Backend.start();
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "token");
        UserData.setUserUID(RuntimeEnvironment.getApplication(), "pay");
    }

    @After
    public void unpaid() {
        // Puts the status back to "6001" so that the "9000" set for a successful online payment
        // does not carry into the next test.
        PayTask.resultStatus = "6001";
    }

    /** The plate search of the home module 停车: the parking list's 缴费. */
    private static SearchCarByPaymentActivityV2 search() {
        ParkingLotListActivity lots = Robolectric.buildActivity(ParkingLotListActivity.class, HomeFragmentTest.tapModule("停车")).setup().get();
        // right_text1 opens the plate search for payment, and the intent it starts builds the
        // search screen.
        lots.findViewById(R.id.right_text1).performClick();
        return Robolectric.buildActivity(SearchCarByPaymentActivityV2.class, shadowOf(lots).getNextStartedActivity()).setup().get();
    }

    private static ParkPaymentActivityV3 open(SearchCarByPaymentActivityV2 search, String plate) {
        ((EditText) search.findViewById(R.id.edit)).setText(plate);
        // The search must pass the typed plate on as parkNumber. The intent is consumed here, so
        // every open call takes the search screen's newest start.
        search.findViewById(R.id.search).performClick();
        Intent pay = shadowOf(search).getNextStartedActivity();
        assertEquals(plate, pay.getStringExtra("parkNumber"));
        return Robolectric.buildActivity(ParkPaymentActivityV3.class, pay).setup().get();
    }

    private ParkPaymentActivityV3 feeOf(SearchCarByPaymentActivityV2 search, String plate) {
        return feeOf(search, plate, null);
    }

    /** The fee screen, the answer to the path that ends in held kept back until the other answer shows. */
    private ParkPaymentActivityV3 feeOf(SearchCarByPaymentActivityV2 search, String plate, String held) {
        // The latch holds the held path's request back until the first answer is on screen, and
        // one countDown releases it.
        CountDownLatch shown = new CountDownLatch(1);
        OkHttpClient plain = OkHttpUtils.getInstance().getOkHttpClient();
        // The interceptor wraps the shared OkHttpUtils client, so every request the fee screen
        // makes passes through it until the plain client is restored.
        OkHttpUtils.initClient(plain.newBuilder().addInterceptor(chain -> {
            try {
                if (held != null && chain.request().url().encodedPath().endsWith(held)) {
                    // A held request waits at most ten seconds and then proceeds even if the latch
                    // never opened. All other requests pass straight through.
                    shown.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // An interceptor may only throw IOException, so an interrupt is turned into an
                // InterruptedIOException.
                throw new InterruptedIOException();
            }
            return chain.proceed(chain.request());
        }).build());
        ParkPaymentActivityV3 fee = open(search, plate);
        TextView time = fee.findViewById(R.id.parking_time);
        android.view.ViewGroup ways = fee.findViewById(R.id.pay_way_list_lin);
        // Whichever of the two answers comes first shows either the parking time or the pay ways.
        Idle.until(() -> time.getText().length() > 0 || ways.getChildCount() > 0);
        // Releases the held request only now, so unless its ten seconds ran out, it arrives
        // second.
        shown.countDown();
        // Restores the client without the interceptor so later screens and tests are not delayed.
        // Requests already inside the intercepted client finish there.
        OkHttpUtils.initClient(plain);
        // the pay types' answer may price the stay again: the fee is paid once that price is in
        Idle.until(() -> time.getText().length() > 0 && ways.getChildCount() > 0
                && !waiting(fee));
        return fee;
    }

    private static String firstWay(ParkPaymentActivityV3 fee) {
        return ((TextView) ((android.view.ViewGroup) fee.findViewById(R.id.pay_way_list_lin)).getChildAt(0).findViewById(R.id.pay_way_list_name)).getText().toString();
    }

    /** Whether a dialog of the screen shows: an answer that it asked for is still awaited. */
    private static boolean waiting(android.app.Activity screen) {
        // A dialog's context may wrap the activity, so the chain of base contexts is followed to
        // find which screen owns the dialog.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            // The loop stops at the screen itself. An Activity is also a ContextWrapper, and
            // unwrapping it would step past it to its base context and never match.
            while (c instanceof android.content.ContextWrapper && c != screen) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == screen) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pointsPayTheFeeAndTheResultShowsIt() {
        SearchCarByPaymentActivityV2 search = search();
        // whichever of the price and the pay types answers first, points are the first pay type
        assertEquals("积分支付", firstWay(feeOf(search, "京A12345", "GetPayInfo")));
        // The first screen held back GetPayInfo, so the pay types answered first. This one holds
        // back GetPayType_v2, so the price answers first, and the checks below use this second
        // screen.
        ParkPaymentActivityV3 fee = feeOf(search, "京A12345", "GetPayType_v2");
        assertEquals("积分支付", firstWay(fee));
        // The stay of 京A12345 reads as 2小时30分钟, two hours and thirty minutes, after the
        // parking-time label.
        assertEquals(fee.getString(R.string.park_payment_activity_v3_parking_time) + "2小时30分钟", ((TextView) fee.findViewById(R.id.parking_time)).getText().toString());
        // the lot's first 30 minutes are free: 2 hours at 5
        assertTrue(((TextView) fee.findViewById(R.id.rich_price)).getText().toString().contains("10"));
        // Submitting with points as the first pay way starts the result screen, whose intent is
        // read through ParkFindCarTest.next.
        fee.findViewById(R.id.submit).performClick();
        Intent result = ParkFindCarTest.next(fee);
        assertEquals(ParkPaymentResultActivity.class.getName(), result.getComponent().getClassName());

        ParkPaymentResultActivity shown = Robolectric.buildActivity(ParkPaymentResultActivity.class, result).setup().get();
        TextView status = shown.findViewById(R.id.pay_status);
        Idle.until(() -> status.getText().length() > 0);
        assertEquals(shown.getString(R.string.park_payment_result_activity_payment_status) + shown.getString(R.string.park_payment_result_activity_payment_succeed), status.getText().toString());
        // The result shows 10 deducted in points, the same amount as the fee above.
        assertEquals(shown.getString(R.string.park_payment_result_activity_score_deductions) + "10" + shown.getString(R.string.park_payment_result_activity_currency_unit),
                ((TextView) shown.findViewById(R.id.score)).getText().toString());
    }

    @Test
    public void onlinePaymentIsPaidOnlyWhenTheSdkPaidAndAWrongPlateIsNotFound() {
        SearchCarByPaymentActivityV2 search = search();
        // The plate 京A12388 gets a fee screen with no held request. With the unpaid status, its
        // submit gives the failure toast and starts no screen.
        ParkPaymentActivityV3 fee = feeOf(search, "京A12388");
        fee.findViewById(R.id.submit).performClick();
        Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(fee).getNextStartedActivity());
        // The details for the plate then show the order as still being paid.
        ParkPaymentDetailsActivity details = Robolectric.buildActivity(ParkPaymentDetailsActivity.class,
                new Intent().putExtra("parkNumber", "京A12388")).setup().get();
        TextView status = details.findViewById(R.id.payment_status);
        Idle.until(() -> status.getText().length() > 0);
        assertEquals(details.getString(R.string.park_payment_details_activity_payment_status_paying), status.getText().toString());

        // With "9000", the same plate is paid through a new fee screen from the same search
        // screen, and the result screen reports success.
        PayTask.resultStatus = "9000";
        ParkPaymentActivityV3 again = feeOf(search, "京A12388");
        again.findViewById(R.id.submit).performClick();
        Intent result = ParkFindCarTest.next(again);
        assertEquals(ParkPaymentResultActivity.class.getName(), result.getComponent().getClassName());
        ParkPaymentResultActivity shown = Robolectric.buildActivity(ParkPaymentResultActivity.class, result).setup().get();
        TextView paid = shown.findViewById(R.id.pay_status);
        Idle.until(() -> paid.getText().length() > 0);
        assertEquals(shown.getString(R.string.park_payment_result_activity_payment_status) + shown.getString(R.string.park_payment_result_activity_payment_succeed), paid.getText().toString());

        // An unknown plate still opens the fee screen, which shows its no-data text instead of a
        // fee.
        TextView none = open(search, "京Z00000").findViewById(R.id.common_nodata_text);
        Idle.until(() -> none.isShown());
        assertEquals("未查询到该车辆的停车信息", none.getText().toString());
    }

    @Test
    public void scannedTicketWithinTheFreeTimeCannotBePaid() {
        ParkPaymentInstructionsActivity scan = Robolectric.buildActivity(ParkPaymentInstructionsActivity.class).setup().get();
        scan.findViewById(R.id.park_qr).performClick();
        // The scanner's answer is fed back with a str extra, and the scan screen passes that text
        // on as the barcode extra of the fee screen it starts.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), 1234, new Intent().putExtra("str", "T20000002"));
        Intent pay = shadowOf(scan).getNextStartedActivity();
        assertEquals("T20000002", pay.getStringExtra("barcode"));
        ParkPaymentActivityV3 fee = Robolectric.buildActivity(ParkPaymentActivityV3.class, pay).setup().get();
        TextView car = fee.findViewById(R.id.park_car_number);
        Idle.until(() -> car.getText().length() > 0);
        // The fee screen shows the ticket's plate, 京B67890, and its submit button stays disabled,
        // so this ticket cannot be paid.
        assertEquals("车牌号：京B67890", car.getText().toString());
        assertFalse(fee.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void feeOfTheUsersCarOpensTheBoundParkedCarsPaymentElseThePlateSearch() {
        // A new UID per run means no car is bound yet, so the first call must open the plate
        // search.
        UserData.setUserUID(RuntimeEnvironment.getApplication(), "fee-" + System.nanoTime());
        ParkPaymentInstructionsActivity host = Robolectric.buildActivity(ParkPaymentInstructionsActivity.class).setup().get();
        new ParkFeeUtil(host).parkFeeV3(0);
        assertEquals(SearchCarByPaymentActivityV2.class.getName(), ParkFindCarTest.next(host).getComponent().getClassName());

        com.garravio.brinotra.user.park.MyParkBindActivity bind =
                Robolectric.buildActivity(com.garravio.brinotra.user.park.MyParkBindActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.car_plate_one)).setText("京B67890");
        bind.findViewById(R.id.save_one).performClick();
        // The save button stops being clickable once saving has happened, which is what the wait
        // watches for.
        Idle.until(() -> !bind.findViewById(R.id.save_one).isClickable());
        // With 京B67890 bound, the same call now opens the fee screen directly.
        new ParkFeeUtil(host).parkFeeV3(0);
        assertEquals(ParkPaymentActivityV3.class.getName(), ParkFindCarTest.next(host).getComponent().getClassName());
    }
}
