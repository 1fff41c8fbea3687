/*
 * Pays from a web order page through three pay SDK doubles whose answers are set in static fields.
 * The backend creates the order and the page must reach DONE only after a paid answer. Alipay runs
 * through the client's pay call: a 6001 answer gives the 支付失败 toast, and a 9000 answer reaches
 * DONE with an orderid. The order asked again by id then pays without the SDK, while the earlier
 * order does not. WeChat answers through WXPayEntryActivity, and UnionPay goes through the
 * JavaScript bridge and PayActivity's result; @After restores the unpaid answers.
 */
package com.garravio.brinotra.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's payment: the backend makes the order, the pay SDK answers, and only a paid order (paid by its SDK) sends the page on. */
@RunWith(RobolectricTestRunner.class)
public class WebPaymentTest {
    /**
     * Reaching this address, the redirecturl of every pay call here, is what counts as the page
     * being sent on.
     */
    private static final String DONE = "http://m.platform.example/pay/done";

    /**
     * The SDK answers are static fields, so they are put back to the unpaid ones and the next test
     * starts from non-paying answers.
     */
    @After
    public void unpaid() {
        PayTask.resultStatus = "6001";
        PayActivity.payResult = "cancel";
        WXAPIFactory.installed = false;
        WXAPIFactory.payResult = -2;
    }

    private NewWebViewActivity page() {
        Backend.start();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewWebViewActivity.class)
                .putExtra("url", "http://m.platform.example/order/1");
        return Robolectric.buildActivity(NewWebViewActivity.class, open).setup().get();
    }

    @Test
    public void alipayFromThePage() throws Exception {
        NewWebViewActivity page = page();
        WebView web = NewWebViewActivityTest.find(page.getWindow().getDecorView());
        // Both addresses are URL-encoded so their own ?, & and = stay inside the redirecturl and
        // payurl parameters.
        String call = "mallcooapp://pay?host=pay&path=%2Falipay&redirecturl=" + URLEncoder.encode(DONE, "UTF-8")
                + "&payurl=" + URLEncoder.encode("http://m.platform.example/web/pay/AliPayOrder?subject=%E7%A5%A8&fee=0.01", "UTF-8");
        // The same call is sent twice, first with a non-paying answer, then a paying one, so two
        // orders are made in turn.
        for (String status : new String[]{"6001", "9000"}) {
            PayTask.resultStatus = status;
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call);
            if (status.equals("6001")) {
                Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
                // Only the 6001 round is checked here; the paying round is awaited after the loop.
                assertFalse(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(DONE));
            }
        }
        Idle.until(() -> shadowOf(web).getLastLoadedUrl().startsWith(DONE));
        // The done address carries the order as &orderid=W followed by digits.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches(".*&orderid=W[0-9]+"));

        // asked again by its id, the paid order is paid without the SDK; the cancelled one (made before it) is not
        int paid = Integer.parseInt(shadowOf(web).getLastLoadedUrl().replaceAll(".*&orderid=W", ""));
        // The SDK now refuses, so only the backend's own record of a paid order can send the page
        // to DONE.
        PayTask.resultStatus = "6001";
        for (int oid : new int[]{paid, paid - 1}) {
            // Blanking the page first keeps the earlier DONE load from satisfying the wait.
            web.loadUrl("about:blank");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mallcooapp://pay?host=pay&path=%2Falipay&redirecturl="
                    + URLEncoder.encode(DONE, "UTF-8") + "&payurl=" + URLEncoder.encode("http://m.platform.example/web/pay/AliPayOrder?oid=W" + oid, "UTF-8"));
            // Either outcome ends the wait; the assertion then decides which one was right.
            Idle.until(() -> shadowOf(web).getLastLoadedUrl().startsWith(DONE) || "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(oid == paid, shadowOf(web).getLastLoadedUrl().startsWith(DONE));
        }
    }

    @Test
    public void weChatPayFromThePage() throws Exception {
        NewWebViewActivity page = page();
        WebView web = NewWebViewActivityTest.find(page.getWindow().getDecorView());
        String call = "mallcooapp://pay?host=pay&path=%2Fweixinpay&redirecturl=" + URLEncoder.encode(DONE, "UTF-8")
                + "&payurl=" + URLEncoder.encode("http://m.platform.example/web/pay/WeiXinPayOrder?fee=0.01", "UTF-8");
        // WeChat is reported installed for this test only; @After turns it off again.
        WXAPIFactory.installed = true;
        for (int answer : new int[]{-2, 0}) {
            WXAPIFactory.payResult = answer;
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call);
            Idle.until(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent entry = shadowOf(page).getNextStartedActivity();
            assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
            // The pay answer reaches the app only through WXPayEntryActivity, so the test builds
            // it from the started intent as the system would.
            Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup();
            Idle.until(() -> true);
            assertEquals(answer == 0, shadowOf(web).getLastLoadedUrl().startsWith(DONE));
        }
    }

    @Test
    public void unionPayFromThePage() throws Exception {
        NewWebViewActivity page = page();
        WebView web = NewWebViewActivityTest.find(page.getWindow().getDecorView());
        // The page's bridge object is read by its registered JavaScript name, and onUnionPay is
        // called by reflection as page script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("BrinotraJavaScriptInterface");
        Method onUnionPay = bridge.getClass().getMethod("onUnionPay", String.class, String.class);
        onUnionPay.setAccessible(true);
        for (String answer : new String[]{"cancel", "success"}) {
            PayActivity.payResult = answer;
            onUnionPay.invoke(bridge, "http://m.platform.example/web/pay/UnionPayOrder?fee=0.01", DONE);
            Idle.until(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent pay = shadowOf(page).getNextStartedActivity();
            assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
            Activity plugin = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
            // The plugin's result is delivered back to the page as its activity result, the path
            // that decides whether DONE loads.
            shadowOf(page).receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
            assertEquals(answer.equals("success"), shadowOf(web).getLastLoadedUrl().startsWith(DONE));
        }
    }
}
