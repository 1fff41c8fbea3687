/*
 * Checks check-in both through the API and on screen. With the session token, the first Checkin
 * answers ischeckin 1, a second one on the same day answers 0, and the points count reads 10. The
 * first answer's JSON then becomes MySignActivity's data extra, and the screen must show the
 * success title and one record dated today.
 */
package com.garravio.brinotra.user.checkin;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.UserJobs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A check-in counts once a day and adds its points once; its result screen shows the answer and the days checked in. */
@RunWith(RobolectricTestRunner.class)
public class MySignActivityTest {

    @Test
    public void checksInOnceADayAndListsTheDay() throws Exception {
        UserJobs.session("13900000010", "pass01");
        // The token is sent as the form field t2 in each of the three posts.
        String t2 = "t2=" + UserData.getUserToken(RuntimeEnvironment.getApplication());
        JSONObject first = new JSONObject(UserJobs.post("V2/User/Checkin", t2));
        assertEquals(1, first.getInt("ischeckin"));
        // The second check-in on the same day must be refused with 0.
        assertEquals(0, new JSONObject(UserJobs.post("V2/User/Checkin", t2)).getInt("ischeckin"));
        // the day's points go to the user's one balance, once
        assertEquals("10", new JSONObject(UserJobs.post("v2/user/GetNoticeFavoriteAndCheckinCount", t2)).getString("p"));

        // The first answer, not the refused second one, is passed, so the screen shows a
        // successful result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySignActivity.class).putExtra("data", first.toString());
        MySignActivity sign = Robolectric.buildActivity(MySignActivity.class, intent).setup().get();
        assertEquals("签到成功", ((TextView) sign.findViewById(R.id.sign_title)).getText().toString());
        LinearLayout records = (LinearLayout) sign.findViewById(R.id.sign_records);
        // Records load after the screen is built; exactly one day is expected for a fresh user.
        Idle.until(() -> records.getChildCount() == 1);
        // Today's date in yyyy-MM-dd with Locale.ROOT, so the digits are not localised.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()),
                ((TextView) records.getChildAt(0)).getText().toString());
    }
}
