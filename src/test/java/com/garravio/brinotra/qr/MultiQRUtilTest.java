/*
 * Feeds MultiQRUtil four scanned strings in turn and checks what each one triggers. For most
 * strings the result is an activity started from the host, read back through Robolectric's shadow
 * with getNextStartedActivity right after each checkQR, so intents are taken in scan order. For
 * the points-event code it is the listener given to the three-argument checkQR. That result
 * arrives later, so the test waits for the array slot to be filled.
 */
package com.garravio.brinotra.qr;

import android.app.Activity;
import android.content.Intent;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.webview.NewWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Acting on a scanned code: a mall shop code opens the shop, a points-event code tells its event, a web address opens its page, anything else is told unknown. */
@RunWith(RobolectricTestRunner.class)
public class MultiQRUtilTest {

    @Test
    public void actsOnEachKindOfCode() {
        Backend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiQRUtil codes = new MultiQRUtil(activity);

        codes.checkQR("http://qr.shopping.example/qr?m=2002&sid=103&mid=1");
        Intent shop = shadowOf(activity).getNextStartedActivity();
        // Only a part of the class name is checked, so any activity whose name contains
        // ShopDetails passes; the message argument prints the real name on failure.
        assertTrue(shop.getComponent().getClassName(), shop.getComponent().getClassName().contains("ShopDetails"));

        codes.checkQR("https://www.platform.example/spring");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.platform.example/spring", web.getStringExtra("url"));

        // a points-event code: the mall's activity at that shop, with the coupons its points buy
        String[] event = new String[1];
        // The listener gets five values and the test joins the third and the second with a bar, so
        // the expected text is the event name, a bar, then the message with its newline and coupon
        // line.
        codes.checkQR("http://qr.shopping.example/qr?m=2004&sid=103&peid=13&st=&et=", (url, msg, n, id, sid) -> event[0] = n + "|" + msg, null);
        Idle.until(() -> event[0] != null);
        assertEquals("会员积分翻倍日|当日消费积分翻倍，100积分可换电影票。\n电影票兑换券：100积分", event[0]);

        // A string that is neither a shop code, an event code nor a web address goes to
        // QRCodeErrorActivity, which receives the raw text under the str extra.
        codes.checkQR("WIFI:T:WPA;S:guest;;");
        Intent unknown = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeErrorActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals("WIFI:T:WPA;S:guest;;", unknown.getStringExtra("str"));
    }
}
