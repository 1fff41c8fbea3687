package com.garravio.brinotra.qr;

import android.app.Activity;
import android.content.Intent;

import com.garravio.backend.Backend;
import com.garravio.brinotra.webview.NewWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Acting on a scanned code: a mall shop code opens the shop, a web address its page, anything else is told unknown. */
@RunWith(RobolectricTestRunner.class)
public class MultiQRUtilTest {

    @Test
    public void actsOnEachKindOfCode() {
        Backend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiQRUtil codes = new MultiQRUtil(activity);

        codes.checkQR("http://qr.shopping.example/qr?m=2002&sid=103&mid=1");
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertTrue(shop.getComponent().getClassName(), shop.getComponent().getClassName().contains("ShopDetails"));

        codes.checkQR("https://www.platform.example/spring");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.platform.example/spring", web.getStringExtra("url"));

        codes.checkQR("WIFI:T:WPA;S:guest;;");
        Intent unknown = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeErrorActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals("WIFI:T:WPA;S:guest;;", unknown.getStringExtra("str"));
    }
}
