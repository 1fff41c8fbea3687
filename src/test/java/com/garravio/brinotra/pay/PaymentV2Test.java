/*
 * Drives PaymentV2 against stub pay SDK classes whose static fields decide what the SDK answers.
 * The listener joins the pay type, the paid flag and the order id into one string in an
 * AtomicReference, so the test can wait for a callback made off its own thread and check all three
 * in one assertion. The Alipay test reports the answer straight back. The WeChat test needs an
 * extra step: the payment starts WXPayEntryActivity, and the answer reaches the listener only once
 * that page is built.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Payments report what the pay SDK answers: unpaid or cancelled unless the SDK says paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentV2Test {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * A paid Alipay order "o1" yields ALI_PAY_TYPE + " true o1"; an unpaid one yields an empty
     * order id, as the first assertion shows.
     */
    private final PaymentV2.IPaymentResultListener listener = (type, paid, oid) -> result.set(type + " " + paid + " " + oid);

    /**
     * The stub fields are static and outlive a test, so they are put back to the unpaid,
     * not-installed state after each test to keep answers from leaking into the next one.
     */
    @After
    public void unpaid() {
        PayTask.resultStatus = "6001";
        WXAPIFactory.installed = false;
        WXAPIFactory.payResult = -2;
    }

    @Test
    public void alipayIsPaidOnlyWhenAlipaySaysSo() throws Exception {
        JSONObject order = new JSONObject().put("oid", "o1").put("sn", "out_trade_no=\"o1\"");
        new PaymentV2(activity).aliPay(listener, order);
        Idle.until(() -> result.get() != null);
        // getAndSet(null) empties the slot so that the next Idle.until waits for a new callback
        // and does not pass at once on this one.
        assertEquals(PaymentV2.ALI_PAY_TYPE + " false ", result.getAndSet(null));

        PayTask.resultStatus = "9000";
        new PaymentV2(activity).aliPay(listener, order);
        Idle.until(() -> result.get() != null);
        assertEquals(PaymentV2.ALI_PAY_TYPE + " true o1", result.get());
    }

    @Test
    public void weChatAnswerComesBackThroughThePayEntryPage() throws Exception {
        JSONObject order = new JSONObject().put("appId", "wx1").put("partnerId", "p").put("prepayId", "pp")
                .put("nonceStr", "n").put("timeStamp", "1").put("sign", "s");
        WXAPIFactory.installed = true;
        // Tries answer -2 first and then 0; the expected paid flag is (answer == 0), so only 0
        // counts as paid.
        for (int answer : new int[]{-2, 0}) {
            WXAPIFactory.payResult = answer;
            new PaymentV2(activity).weixinPay("o2", listener, order);
            Intent entry = shadowOf(activity).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
            // Building the entry page from the captured intent is what delivers the SDK's answer;
            // without this step the listener would never be called and the wait below would not
            // end.
            Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup();
            Idle.until(() -> result.get() != null);
            assertEquals(PaymentV2.WEIXIN_PAY_TYPE + " " + (answer == 0) + " o2", result.getAndSet(null));
        }
    }
}
