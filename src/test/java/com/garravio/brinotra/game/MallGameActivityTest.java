/*
 * Signs in, opens the game list through the home entry's start call and waits for the seed's two
 * games. The adapter holds each game as its plain title string.
 */
package com.garravio.brinotra.game;

import android.app.Activity;
import android.widget.ListView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mall's games, opened by the home entry "游戏" for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MallGameActivityTest {

    @Test
    public void listsTheMallsGames() throws Exception {
        UserJobs.session("13900000062", "123456");
        UserJobs.settings();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.GAME_LIST), null);
        // Built from the intent the start call produced, so the screen receives exactly what the
        // home entry sends.
        MallGameActivity games = Robolectric.buildActivity(MallGameActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = games.findViewById(R.id.list);
        // The list fills after the backend answers, so the count is polled, not read once.
        Idle.until(() -> list.getAdapter().getCount() == 2);
        // The adapter's items are the titles themselves, compared as strings.
        assertEquals("幸运大转盘", list.getAdapter().getItem(0));
    }
}
