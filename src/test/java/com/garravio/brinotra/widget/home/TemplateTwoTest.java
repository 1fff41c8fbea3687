/*
 * Builds the module grid twice against the backend. The first build reads the grid and saves it
 * for the current mall. The second build shows its four top items from that saved copy as soon as
 * initTemplateTwo returns. Switching the mall id finds no saved grid, and the mall id is restored
 * afterwards.
 */
package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.view.ViewGroup;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.MallData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The module grid is saved for its mall once read, and shows from that copy before the server answers. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTwoTest {

    @Test
    public void gridIsSavedPerMallAndShownFromTheSavedCopy() {
        Backend.start();
        final Activity activity = Robolectric.setupActivity(Activity.class);
        // A no-op completion listener; the test watches the saved data instead.
        TemplateTwo.IDataLoadCompletedLinstener done = () -> { };
        new TemplateTwo(activity).initTemplateTwo(null, done);
        // Saving happens after the asynchronous read, so the test waits until the stored copy
        // exists.
        Idle.until(() -> TemplateTwoUtil.getLocalData(activity) != null); // a new version: read and saved

        ViewGroup again = (ViewGroup) new TemplateTwo(activity).initTemplateTwo(null, done);
        ViewGroup top = (ViewGroup) again.findViewById(R.id.top);
        // Counted right after initTemplateTwo returns, with no wait, so the four items can only
        // come from the saved copy.
        assertEquals(4, top.getChildCount()); // from the saved copy, before any answer

        MallData.setMid(activity, "135");
        try {
            assertNull(TemplateTwoUtil.getLocalData(activity)); // another mall has no saved grid
        } finally {
            // Restored in finally so a failed assertion does not leave the mall id changed for
            // later tests.
            MallData.setMid(activity, ""); // back to the build's mall (the stores outlive a test)
        }
    }
}
