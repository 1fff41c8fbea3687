package com.garravio.brinotra.wxc.icerink;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.wxc.Members;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ice rink: a student's identity, courses and rink membership open their pages; a stranger is told there are none. */
@RunWith(RobolectricTestRunner.class)
public class IceRinkActivityTest {

    @Test
    public void opensTheStudentsPages() throws Exception {
        Members.signedIn("13900000050");
        IceRinkActivity rink = Robolectric.buildActivity(IceRinkActivity.class).setup().get();

        IdentityInfoActivity identity = open(rink, R.id.linearLayout_identity_query, IdentityInfoActivity.class);
        assertEquals(true, ((ListView) identity.findViewById(R.id.listview_identity)).getAdapter().getCount() > 0);
        CourseActivity course = open(rink, R.id.linearLayout_course_query, CourseActivity.class);
        assertEquals(2, ((ListView) course.findViewById(R.id.listView_course)).getAdapter().getCount());
        open(rink, R.id.linearLayout_vip_query, VipInfoActivity.class);

        Members.signedIn("13900000051");
        rink.findViewById(R.id.linearLayout_course_query).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        assertEquals(null, shadowOf(rink).getNextStartedActivity());
    }

    private static <T extends Activity> T open(IceRinkActivity rink, int entry, Class<T> page) {
        rink.findViewById(entry).performClick();
        Idle.until(() -> shadowOf(rink).peekNextStartedActivity() != null);
        Intent started = shadowOf(rink).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(page, started).setup().get();
    }
}
