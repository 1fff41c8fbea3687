/*
 * Follows one push message from registration to the page it opens. The application's push setup
 * runs, and the test waits for a registration id. UmengPushUtil.addConfig then sends the id to the
 * backend, whose PUSH_DEVICES list is polled until it holds it. WebApi.push delivers a
 * notification message that must show as exactly one notification. Firing its content intent
 * starts MainActivity with isPush, and MainUtil.resume on a plain activity turns that intent into
 * the web page start.
 */
package com.garravio.brinotra.umengpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garravio.backend.Backend;
import com.garravio.backend.WebApi;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;

import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push: the device hands in its token, the mall's message shows as a notification, and a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    @SuppressWarnings("unchecked")
    public void messageIsShownAndOpensItsTarget() throws Exception {
        Backend b = Backend.start();
        // Stores the mall's setting, config and info in the local DBs before the push setup runs.
        UserJobs.settings();
        BrinotraApplication app = (BrinotraApplication) RuntimeEnvironment.getApplication();
        app.initUmengPushConfig();
        PushAgent agent = PushAgent.getInstance(app);
        // The id is assigned later; an empty string means registration has not finished.
        Idle.until(() -> !agent.getRegistrationId().isEmpty());
        new UmengPushUtil(app).addConfig();
        // The backend's shared state is read from the instance b that Backend.start returned.
        Idle.until(() -> ((List<String>) b.state.get(WebApi.PUSH_DEVICES)).contains(agent.getRegistrationId()));

        String page = "http://m.platform.example/activity/1";
        // The message is a notification with a title, a text and builder_id 1; its extra carries
        // the ActivityID and the url that the tap must finally open.
        assertEquals(1, WebApi.push(b, new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "春季特卖").put("text", "全场五折").put("builder_id", 1))
                .put("extra", new JSONObject().put("ActivityID", "39").put("url", page))));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected; a duplicate post would keep the count from
        // settling at 1.
        Idle.until(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shown.getSmallIcon() != null); // a notification without one is refused when posted

        // Firing the PendingIntent is recorded as an activity start on the application's shadow,
        // which the next wait polls.
        shown.contentIntent.send();
        Idle.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isPush", false));

        // the main screen hands the push's page on when it resumes (MainActivity.onResume)
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // resume receives the push intent and a callback taking a JSON; the callback routes that
        // JSON through StartActivityUtil just as a home entry would.
        new MainUtil(screen).resume(main, json -> new StartActivityUtil(screen).startActivity(json, null));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The opened page's url extra must equal the url sent in the push's extra.
        assertEquals(page, opened.getStringExtra("url"));
    }
}
