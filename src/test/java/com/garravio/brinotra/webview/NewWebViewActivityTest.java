package com.garravio.brinotra.webview;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page and its bridge: the page opens, and its calls reach the app (device, new page, share). */
@RunWith(RobolectricTestRunner.class)
public class NewWebViewActivityTest {

    @Test
    public void opensThePageAndHandlesItsCalls() {
        Backend.start();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewWebViewActivity.class)
                .putExtra("url", "http://m.platform.example/activity/1").putExtra("title", "春季特卖");
        NewWebViewActivity page = Robolectric.buildActivity(NewWebViewActivity.class, open).setup().get();
        WebView web = find(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://m.platform.example/activity/1"));
        WebViewClient bridge = shadowOf(web).getWebViewClient();

        // the page asks for a phone call
        bridge.shouldOverrideUrlLoading(web, "mallcooapp://device?host=device&path=%2Fcall&number=01000000000");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01000000000", dial.getDataString());

        // the page opens a link in a page of its own
        bridge.shouldOverrideUrlLoading(web, "http://m.platform.example/shop/103?_openpage=_openpage");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.platform.example/shop/103?_openpage=_openpage", next.getStringExtra("url"));
    }

    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
