/*
 * Checks that StartActivityUtil sends a widget of type HomeWidgetUtil.YOU_ZAN to YouzanWebView for
 * a signed-in user, using a bare Activity as the caller. The web screen is then built from that
 * intent. The test waits until its WebView has loaded something and expects exactly
 * Common.getYouzanShopUrl.
 */
package com.garravio.brinotra.youzan;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Youzan shop entry opens, for a signed-in user, the shop page once the user is registered with Youzan. */
@RunWith(RobolectricTestRunner.class)
public class YouzanWebViewTest {

    @Test
    public void shopEntryOpensTheShopPage() throws Exception {
        Backend.start();
        // Settings are loaded before the seeded phone signs in, and both calls run before the
        // caller is built.
        UserJobs.settings();
        UserJobs.session("13800000000", "123456");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.YOU_ZAN), null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(YouzanWebView.class.getName(), open.getComponent().getClassName());

        YouzanWebView shop = Robolectric.buildActivity(YouzanWebView.class, open).setup().get();
        WebView web = (WebView) shop.findViewById(R.id.webview);
        // The page loads later, so the shadow WebView's last loaded URL is polled until it is set.
        Idle.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(Common.getYouzanShopUrl(shop), shadowOf(web).getLastLoadedUrl());
    }
}
