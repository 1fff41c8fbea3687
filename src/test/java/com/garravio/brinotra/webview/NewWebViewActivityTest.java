/*
 * Drives the web-page screen under Robolectric against the stub backend that Backend.start brings
 * up. A page is opened by an Intent carrying url and title, and the links it would follow are
 * handed straight to the view's WebViewClient. Each outcome is read from the shadow's queue of
 * started activities (dial, new page, login, share chooser, scanner) or from the view's last
 * loaded address. openSale is the shared way in and find digs the WebView out of a view tree.
 * Further tests cover the JavaScript interface, the two web tab fragments and the draggable
 * service button.
 */
package com.garravio.brinotra.webview;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.qr.QrPointsActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.header.TabHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page and its bridge: the page opens, and its calls reach the app (device, new page, share). */
@RunWith(RobolectricTestRunner.class)
public class NewWebViewActivityTest {

    @Test
    public void opensThePageAndHandlesItsCalls() {
        NewWebViewActivity page = openSale();
        // The WebView is not looked up by id; find walks the window's whole view tree and takes
        // the first one.
        WebView web = find(page.getWindow().getDecorView());
        // startsWith, not equals, because the screen appends its own query parameters to the
        // page's address (the _type=1 check further down shows one).
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://m.platform.example/activity/1"));
        // Calling shouldOverrideUrlLoading directly stands in for the page following a link; no
        // script runs in the test.
        WebViewClient bridge = shadowOf(web).getWebViewClient();

        // the page asks for a phone call
        bridge.shouldOverrideUrlLoading(web, "mallcooapp://device?host=device&path=%2Fcall&number=01000000000");
        // getNextStartedActivity pops the queue, so each check consumes its intent and the later
        // null check sees only what came after it.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01000000000", dial.getDataString());

        // the page opens a link in a page of its own
        bridge.shouldOverrideUrlLoading(web, "http://m.platform.example/shop/103?_openpage=_openpage");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.platform.example/shop/103?_openpage=_openpage", next.getStringExtra("url"));

        // a link whose target and action types are no numbers is left to the app, which opens
        // nothing for it, as for one whose types are empty
        bridge.shouldOverrideUrlLoading(web, "http://m.platform.example/shop/103?_targetType=shop&_actType=list");
        // Null here means nothing was started, and the next line shows the view did not navigate
        // either, so a link with non-numeric types does nothing at all.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://m.platform.example/activity/1"));
    }

    @Test
    public void onlyTheMallsPagesReachTheBridge() throws Exception {
        NewWebViewActivity page = openSale();
        WebView web = find(page.getWindow().getDecorView());
        // The bridge object is fetched under the name the page uses for it and called by
        // reflection, as the page's script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("BrinotraJavaScriptInterface");
        java.lang.reflect.Method callPhone = bridge.getClass().getMethod("callPhone", String.class);
        // setAccessible lets the reflective call go through even when the interface's class is not
        // public.
        callPhone.setAccessible(true);

        // the mall's page asks for a phone call through the JS interface
        callPhone.invoke(bridge, "01000000000");
        // Idling the main looper runs whatever the call posted there before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:01000000000", shadowOf(page).getNextStartedActivity().getDataString());

        // a link takes the view to another site, whose page asks the same
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://other.example/a"));
        // The same call from the other site's page must now start nothing, so the view's current
        // address decides whether the bridge acts.
        callPhone.invoke(bridge, "01000000000");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void pageLogsInSharesSetsItsHeaderAndScans() throws Exception {
        Backend.start();
        UserJobs.settings();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewWebViewActivity.class)
                .putExtra("url", "http://m.platform.example/activity/1").putExtra("title", "春季特卖");
        NewWebViewActivity page = Robolectric.buildActivity(NewWebViewActivity.class, open).setup().get();
        WebView web = find(page.getWindow().getDecorView());
        WebViewClient bridge = shadowOf(web).getWebViewClient();
        // the white list: a mall page gets the app's parameters, another site none
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("_type=1"));
        assertEquals("http://other.example/a?", WebViewUtil.getUrl(page, "http://other.example/a"));

        // log in: the login screen opens, and once signed in the page goes on to its address
        bridge.shouldOverrideUrlLoading(web, "mallcooapp://user?host=user&path=%2Flogin&redirecturl=http%3A%2F%2Fm.platform.example%2Fmy");
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().contains("Login"));
        // The broadcast stands in for a finished sign-in; Idle.until then waits for the page to
        // load the redirect.
        new Receiver().sendLoginBroadcastReceiver(page);
        Idle.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("http://m.platform.example/my?"));

        // initHeader carries a percent-encoded title, which must come out decoded as the header's
        // centre text.
        bridge.shouldOverrideUrlLoading(web, "mallcooapp://webview?host=webview&path=%2FinitHeader&title=%E6%8A%BD%E5%A5%96");
        assertEquals("抽奖", ((TabHeader) page.findViewById(R.id.tab_header)).getCenterText().getText().toString());

        // wr is the text for the WeChat share, and the assertion below looks for it in the text
        // that is sent.
        bridge.shouldOverrideUrlLoading(web, "mallcooapp://webview?host=webview&path=%2Fshare&wr=%E5%BE%AE%E4%BF%A1%E8%AF%9D"
                + "&wu=http%3A%2F%2Fm.platform.example%2Fs%2F1&title=%E6%8A%BD%E5%A5%96&callbackFunctionName=done");
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        // The started intent carries the actual send intent under EXTRA_INTENT, as a chooser
        // intent does.
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("微信话"));

        // a signed-in user's scan opens the points scanner
        UserJobs.session("13800000000", "123456");
        bridge.shouldOverrideUrlLoading(web, "mallcooapp://qrcode?host=qrcode&path=%2Fqr");
        assertEquals(QrPointsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShareWithACompletionListenerTellsItsCaller() {
        NewWebViewActivity page = openSale();
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        final boolean[] done = {false};
        page.shareSNS(SNSUtil.FunctionEnum.shop_details, "101", "川味小馆", () -> done[0] = true);
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        // peekNextStartedActivity waits for the chooser without consuming it, so
        // getNextStartedActivity can still read it below.
        Idle.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Idling again lets anything posted after the chooser started, such as the completion
        // callback, run before done is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("川味小馆"));
        assertTrue(done[0]);
    }

    @Test
    public void webTabOpensItsUrl() {
        Backend.start();
        // A bare FragmentActivity hosts the tab, so only the fragment's own loading is exercised.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        NewWebViewFragment tab = new NewWebViewFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("url", "http://m.platform.example/tab/web");
        args.putBoolean("isHeader", true);
        tab.setArguments(args);
        // commitNow attaches the fragment at once, so its view and WebView exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        String loaded = shadowOf(find(tab.getView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://m.platform.example/tab/web"));

        // the service tab's address is the mall's in assets/Tab.json
        ServiceWebViewFragment service = new ServiceWebViewFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, service).commitNow();
        loaded = shadowOf(find(service.getView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(Common.getTabUrl(host, HomeWidgetUtil.TAB_SERVICE)));
    }

    @Test
    public void serviceButtonKeepsItsSizeWhenDraggedAndSnapsToTheRightEdge() {
        NewWebViewActivity page = openSale();
        WebView web = find(page.getWindow().getDecorView());
        // An easemob service link with haveHXService=0 is what makes the floating service button
        // bt appear.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mallcooapp://easemob?host=easemob&path=%2Fservice&haveHXService=0&im=kf1");
        final View bt = page.findViewById(R.id.bt);
        ViewGroup base = (ViewGroup) page.findViewById(R.id.base);
        // Sizes and positions are only valid after layout, so the test waits for a nonzero width.
        Idle.until(() -> bt.getWidth() > 0);
        // x at three quarters of the layout's width lies in its right half, and y sits halfway
        // down.
        int size = bt.getWidth(), x = base.getWidth() * 3 / 4, y = base.getHeight() / 2;

        // press the button (in the layout's lower right corner), drag it to the right half, let go
        base.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bt.getLeft() + size / 2, bt.getTop() + size / 2, 0));
        base.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        assertEquals(x, (bt.getLeft() + bt.getRight()) / 2); // under the finger, at its own size
        assertEquals(size, bt.getWidth());
        base.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // runToEndOfTasks runs the posted slide to the edge, so the final position can be read.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(base.getWidth(), bt.getRight()); // slid flush to the right edge
        assertEquals(size, bt.getWidth());

        // a later layout pass leaves it where it was slid to
        int top = bt.getTop();
        base.requestLayout();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(base.getWidth(), bt.getRight());
        assertEquals(top, bt.getTop());
    }

    /**
     * setup runs the screen through create, start and resume, so the page has already been loaded
     * when it is returned.
     */
    static NewWebViewActivity openSale() {
        Backend.start();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewWebViewActivity.class)
                .putExtra("url", "http://m.platform.example/activity/1").putExtra("title", "春季特卖");
        return Robolectric.buildActivity(NewWebViewActivity.class, open).setup().get();
    }

    /**
     * Depth-first in child order: the view itself counts, the first WebView found wins, and null
     * means the tree has none.
     */
    static WebView find(android.view.View view) {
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
