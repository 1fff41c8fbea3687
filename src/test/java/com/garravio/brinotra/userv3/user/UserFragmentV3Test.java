/*
 * Exercises the user page, whose strip of four count cells under my_horizontal_content_lin is read
 * by cell index and the my_number text inside each cell. One test turns the location providers off
 * through the LocationManager shadow and clicks the check-in cell, expecting MySignActivity to
 * start with data showing the check-in. Another logs out from the page and expects every cell to
 * read -. A card holder is registered through MallVipRegisterOrBindActivity before the page opens,
 * and a logged-out user reaching the page from MainActivity's tab bar is sent to LoginActivityV3.
 */
package com.garravio.brinotra.userv3.user;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.backend.Backend;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.UserActivity;
import com.garravio.brinotra.user.checkin.MySignActivity;
import com.garravio.brinotra.user.wxc.LoginActivityV3;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "my" page: reached from the main screen's tab, its strip of counts, and the daily check-in from it. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentV3Test {

    @Test
    public void showsTheCountsAndChecksIn() throws Exception {
        session("13900000063", "pass01");
        settings();
        UserActivity page = open(UserActivity.class);
        LinearLayout strip = (LinearLayout) page.findViewById(R.id.my_horizontal_content_lin);
        // The wait needs all four cells built, cell 2 showing +1天 and cell 0 filled in, so the
        // counts have loaded before cell 0 is compared with 0.
        Idle.until(() -> strip.getChildCount() == 4 && "+1天".equals(text(strip, 2, R.id.my_number)) && !text(strip, 0, R.id.my_number).isEmpty());
        assertEquals("0", text(strip, 0, R.id.my_number));

        // with the device's location off the check-in goes out at once (no indoor fix first)
        LocationManager location = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Cell 2 is the check-in cell; its click must lead to MySignActivity.
        strip.getChildAt(2).performClick();
        Idle.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent sign = shadowOf(page).getNextStartedActivity();
        assertEquals(MySignActivity.class.getName(), sign.getComponent().getClassName());
        // data is a JSON string extra, and ischeckin must be 1 after the click.
        assertEquals(1, new JSONObject(sign.getStringExtra("data")).getInt("ischeckin"));
    }

    @Test
    public void loggingOutClearsEveryCountOfTheStrip() throws Exception {
        session("13900000067", "pass01");
        settings();
        UserActivity page = open(UserActivity.class);
        LinearLayout strip = (LinearLayout) page.findViewById(R.id.my_horizontal_content_lin);
        // Cell 0 reading 0 shows the counts have loaded, so the - values checked below come from
        // the logout and not from an unloaded strip.
        Idle.until(() -> strip.getChildCount() == 4 && "0".equals(text(strip, 0, R.id.my_number)));
        page.findViewById(R.id.exit_login).performClick();
        for (int cell = 0; cell < 4; cell++) {
            // Every one of the four cells must show -, not only the ones that had loaded.
            assertEquals("-", text(strip, cell, R.id.my_number));
        }
    }

    @Test
    public void aCardHolderSeesTheCardsLevelAndPoints() throws Exception {
        session("13900000073", "pass01");
        settings();
        // the settings ask only for the phone: the card opens at once
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MallVipRegisterOrBindActivity.class).putExtra("isRegister", true);
        MallVipRegisterOrBindActivity register = Robolectric.buildActivity(MallVipRegisterOrBindActivity.class, open).setup().get();
        // The activity finishes on its own for the isRegister extra; waiting for that makes sure
        // the card exists before the page is opened.
        Idle.until(register::isFinishing);
        UserActivity page = open(UserActivity.class);
        TextView level = page.findViewById(R.id.my_card_text1);
        Idle.until(() -> level.getText().length() > 0);
        // The four texts are joined with spaces into one string, so a single assertion covers the
        // level and points of both cards.
        assertEquals("普卡 0积分 银卡 1000积分", level.getText() + " " + text(page, R.id.my_total_score_text1) + " "
                + text(page, R.id.my_card_text2) + " " + text(page, R.id.my_total_score_text2));
    }

    @Test
    public void theMainScreensMyTabSendsALoggedOutUserToTheLoginScreen() throws Exception {
        // The backend is started directly because this test creates no session.
        Backend.start();
        UserData.exitLogin(RuntimeEnvironment.getApplication());
        settings();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.home_tab_lin);
        // Seven children are expected in the tab bar before index 4 is clicked.
        Idle.until(() -> tabs.getChildCount() == 7);
        tabs.getChildAt(4).performClick(); // 我的
        // The avatar exists only once the tab's content has been added, hence the wait before it
        // is clicked.
        Idle.until(() -> main.findViewById(R.id.my_avatar_v2) != null);
        main.findViewById(R.id.my_avatar_v2).performClick();
        // Clicking the avatar while logged out must start LoginActivityV3 at once, with no wait.
        assertEquals(LoginActivityV3.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the page's view with the given id as plain text; the cast fails if that view is not a
     * TextView.
     */
    private static String text(UserActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of the view with the given id inside the strip's child at position cell.
     */
    private static String text(ViewGroup strip, int cell, int id) {
        return ((TextView) strip.getChildAt(cell).findViewById(id)).getText().toString();
    }
}
