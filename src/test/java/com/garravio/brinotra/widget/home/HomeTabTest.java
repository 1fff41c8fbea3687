/*
 * Opens the main screen with the backend running and checks the tab strip built from the mall's
 * tab config. Tapping a tab shows its container and moves the selection. Back from another tab
 * returns home and is consumed, while back on home is not consumed and the activity stays open.
 */
package com.garravio.brinotra.widget.home;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs come from the mall's tab config and switch the tab containers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void tabsSwitchFragmentsAndBackLeavesOnlyFromHome() {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout tabs = (LinearLayout) main.findViewById(R.id.home_tab_lin);
        // The strip is filled asynchronously; seven children are expected from the config.
        Idle.until(() -> tabs.getChildCount() == 7);
        // The first child, the home tab, is selected on launch.
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(3).performClick(); // 更多
        Idle.until(() -> main.findViewById(R.id.main_more).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.main_home).getVisibility());
        assertTrue(tabs.getChildAt(3).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // true means back was handled by switching to home, not by leaving.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back)); // back from another tab: home
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_home).getVisibility());
        assertTrue(tabs.getChildAt(0).isSelected());
        // On home the key is not consumed and the activity is not finishing, so a single press
        // does not close the app.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back)); // on home: asks to press again
        assertFalse(main.isFinishing());
        Idle.untilQuiet(); // the main screen reloads the mall info once more: its answers stay here
    }
}
