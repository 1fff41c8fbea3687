/*
 * Exercises IceRinkActivity's menu by tapping rows found by their visible label. For a signed-in
 * student, each query must start the expected page, which is then built from that intent and
 * checked for data. After another member signs in, the course query must show a dialog and start
 * nothing.
 */
package com.garravio.brinotra.wxc.icerink;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.wxc.Members;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ice rink: a student's identity, courses and rink membership open their pages; a stranger is told there are none. */
@RunWith(RobolectricTestRunner.class)
public class IceRinkActivityTest {

    @Test
    public void opensTheStudentsPages() throws Exception {
        Members.signedIn("13900000050");
        IceRinkActivity rink = Robolectric.buildActivity(IceRinkActivity.class).setup().get();

        IdentityInfoActivity identity = open(rink, "身份查询", IdentityInfoActivity.class);
        assertEquals(true, ((ListView) identity.findViewById(R.id.listview_identity)).getAdapter().getCount() > 0);
        CourseActivity course = open(rink, "课程查询", CourseActivity.class);
        // The seeded student has exactly two courses, so any change to the seed changes this
        // count.
        assertEquals(2, ((ListView) course.findViewById(R.id.listView_course)).getAdapter().getCount());
        open(rink, "会员查询", VipInfoActivity.class);

        // The rink screen stays open while the session changes, so the next tap queries as this
        // member.
        Members.signedIn("13900000051");
        tap(rink, "课程查询");
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        // getNextStartedActivity also takes the intent off the queue; null means no page was
        // started after the tap.
        assertEquals(null, shadowOf(rink).getNextStartedActivity());
    }

    /** Taps the row that holds the label the user sees. */
    private static void tap(Activity a, String label) {
        // findViewsWithText collects the views whose text matches the label; the first match's
        // parent is clicked because the row, not the label, takes the click. An absent label
        // throws IndexOutOfBoundsException at found.get(0).
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    private static <T extends Activity> T open(IceRinkActivity rink, String label, Class<T> page) {
        tap(rink, label);
        // peek leaves the intent queued so the get below can take it and check it.
        Idle.until(() -> shadowOf(rink).peekNextStartedActivity() != null);
        Intent started = shadowOf(rink).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(page, started).setup().get();
    }
}
