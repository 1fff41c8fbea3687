package com.garravio.brinotra.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garravio.backend.Backend;
import com.garravio.backend.StartApi;
import com.garravio.brinotra.AdvertisementActivity;
import com.garravio.brinotra.FristLoginActivity;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.AdvertisementDB;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** StartUtils' choice of the screen after the splash: the guide once, then the ad or the main screen; the ad moves on once. */
@RunWith(RobolectricTestRunner.class)
public class StartUtilsTest {
    private static Backend backend;

    /** Before the Application is created: its onCreate already asks the backend. */
    @BeforeClass
    public static void start() {
        backend = Backend.start();
    }

    /** Runs StartUtils from a splash screen; answers the screen it opened once it closed the splash. */
    private static Intent next() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        new StartUtils().start(splash);
        for (long end = System.currentTimeMillis() + 10000; !splash.isFinishing(); ) {
            assertTrue("the splash did not move on", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideOnlyOnce() throws Exception {
        assertEquals(FristLoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(AdvertisementActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void laterRunShowsTheListedAdAndKeepsIt() throws Exception {
        MallData.setFrist(RuntimeEnvironment.getApplication(), "false");
        Intent ad = next();
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("/mc/ad.png", ad.getStringExtra("imgUrl"));
        assertEquals("http://m.platform.example/ad/1", ad.getStringExtra("url"));
        assertEquals("/mc/ad.png", new AdvertisementDB(RuntimeEnvironment.getApplication())
                .getAdvertisement().optString("adp"));
    }

    @Test
    public void laterRunWithoutAdGoesToTheMainScreenAndDropsTheCachedAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MallData.setFrist(app, "false");
        next(); // the ad is listed and cached
        Object ads = backend.state.put(StartApi.ADS, new JSONArray());
        try {
            assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
            assertNull(new AdvertisementDB(app).getAdvertisement());
        } finally {
            backend.state.put(StartApi.ADS, ads);
        }
    }

    /** The ad's picture fails only after the five-second fallback has moved on: the main screen opens once. */
    @Test
    public void anAdPictureFailingLateOpensTheMainScreenOnce() throws Exception {
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class)
                .putExtra("imgUrl", "/mc/missing.png");
        Activity screen = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
        Thread.sleep(5500); // the picture's failure waits on the main looper meanwhile
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Back during the ad: neither the shown picture's wait nor the five-second fallback opens the main screen later. */
    @Test
    public void backDuringTheAdOpensNothingLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = Robolectric.buildActivity(AdvertisementActivity.class,
                new Intent(app, AdvertisementActivity.class).putExtra("imgUrl", "/mc/ad.png")).setup().get();
        Activity waiting = Robolectric.buildActivity(AdvertisementActivity.class, new Intent(app, AdvertisementActivity.class)).setup().get();
        Idle.until(() -> shown.findViewById(R.id.advertisement_image).getVisibility() == View.VISIBLE);
        shown.onBackPressed();
        waiting.onBackPressed();
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(shown).getNextStartedActivity());
        assertNull(shadowOf(waiting).getNextStartedActivity());
    }
}
