package com.garravio.brinotra;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.backend.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in, launches the manifest's launcher activity
 * through the real Application and follows each activity that one starts until MainActivity shows
 * its first tab; each screen's class and visible texts are printed and its picture saved under
 * target/screens/. The first run passes the guide (swiped to its last page, then its enter button);
 * the second run shows the mall's ad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    private static final String MAIN = "com.garravio.brinotra.MainActivity";
    private int shots;

    /** Before the Application is created: its onCreate already asks the backend. */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        bindableServices();
        // as on a phone, a screen that the manifest lacks can't be started: the start stops there
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(Arrays.asList("SplashActivity", "FristLoginActivity", "MainActivity"), run());
        assertEquals(Arrays.asList("SplashActivity", "AdvertisementActivity", "MainActivity"), run());
    }

    /**
     * Binding to one of the app's own services hands over that service's binder, as Android does;
     * Robolectric would hand over none.
     */
    private static void bindableServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent().setClassName(app, info.name);
            Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent)
                    .create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, info.name), service.onBind(intent));
        }
    }

    /** Launches the app once and answers the simple names of the screens it passed. */
    private List<String> run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> screens = new ArrayList<>();
        while (true) {
            final Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            screens.add(activity.getClass().getSimpleName());
            if (activity.getClass().getName().equals(MAIN)) {
                View home = view(activity, "main_home");
                ViewGroup tabs = (ViewGroup) view(activity, "home_tab");
                step(() -> home.isShown() && tabs.getChildCount() > 0, 15000);
                step(() -> false, 2000); // the first tab's own content
                show(activity);
                return screens;
            }
            if (activity instanceof GestureDetector.OnGestureListener) {
                passGuide(activity);
            }
            step(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000);
            show(activity);
            launch = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The guide: swipes left to its last page, then taps the enter button shown there. */
    private void passGuide(Activity guide) throws InterruptedException {
        GestureDetector.OnGestureListener pages = (GestureDetector.OnGestureListener) guide;
        for (int i = 0; i < 10 && !view(guide, "button").isShown(); i++) {
            long t = SystemClock.uptimeMillis();
            pages.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0),
                    MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0), -2000, 0);
            step(() -> false, 500);
        }
        for (View button : views(guide.getWindow().getDecorView(), new ArrayList<>())) {
            if (button.getId() == id(guide, "button") && button.isShown()) {
                button.performClick();
            }
        }
    }

    /** Lets time pass for the main looper and the background threads alike until the condition holds. */
    private static void step(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        for (View v : views(root, new ArrayList<>())) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                texts.append(" | ").append(((TextView) v).getText());
            }
        }
        System.out.println("== " + activity.getClass().getName() + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap picture = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir,
                String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName())))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<View> views(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static View view(Activity a, String name) {
        return a.findViewById(id(a, name));
    }
}
