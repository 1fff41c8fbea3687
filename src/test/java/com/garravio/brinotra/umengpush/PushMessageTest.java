package com.garravio.brinotra.umengpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garravio.backend.Backend;
import com.garravio.backend.WebApi;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.data.UmengData;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.webview.NewWebViewActivity;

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
        UserJobs.settings();
        BrinotraApplication app = (BrinotraApplication) RuntimeEnvironment.getApplication();
        app.initUmengPushConfig();
        Idle.until(() -> !UmengData.getDeviceToken(app).isEmpty());
        new UmengPushUtil(app).addConfig();
        Idle.until(() -> ((List<String>) b.state.get(WebApi.PUSH_DEVICES)).contains(UmengData.getDeviceToken(app)));

        String page = "http://m.platform.example/activity/1";
        assertEquals(1, WebApi.push(b, new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "春季特卖").put("text", "全场五折").put("builder_id", 1))
                .put("extra", new JSONObject().put("ActivityID", "39").put("url", page))));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Idle.until(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);

        shown.contentIntent.send();
        Idle.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isPush", false));

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent opened;
        while ((opened = shadowOf(screen).getNextStartedActivity()) != null
                && !NewWebViewActivity.class.getName().equals(opened.getComponent().getClassName())) {
        }
        assertEquals(page, opened.getStringExtra("url"));
    }
}
