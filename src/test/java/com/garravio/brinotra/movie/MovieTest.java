package com.garravio.brinotra.movie;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Movies: the cinemas and the first one's movies, a movie's details opening its show dates. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "promo-test");
    }

    @Test
    public void cinemasShowTheFirstCinemasMovies() {
        CinemaActivity a = Robolectric.buildActivity(CinemaActivity.class).setup().get();
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("main") != null);
        Fragment list = a.getSupportFragmentManager().findFragmentByTag("main");
        assertEquals(301, list.getArguments().getInt("sid"));
        Idle.until(() -> shows(list.getView(), "熊猫家族"));
    }

    /** Whether a list under v holds a row with the text. */
    static boolean shows(View v, String text) {
        if (v instanceof ListView) {
            for (int i = 0; i < ((ListView) v).getCount(); i++) {
                if (String.valueOf(((ListView) v).getItemAtPosition(i)).contains(text)) {
                    return true;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void detailsOpenTheShowDates() {
        Intent details = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivityV3.class)
                .putExtra("sid", 301).putExtra("fid", 401).putExtra("day", "today");
        MovieDetailsActivityV3 d = Robolectric.buildActivity(MovieDetailsActivityV3.class, details).setup().get();
        TextView floor = d.findViewById(R.id.movie_floor);
        Idle.until(() -> floor.getText().length() > 0);
        assertEquals("星光影城F5楼", floor.getText().toString());
        d.findViewById(R.id.movie_booking).performClick();
        assertEquals(MovieSubprimeListMainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
