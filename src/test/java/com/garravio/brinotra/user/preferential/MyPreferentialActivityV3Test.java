/*
 * Opens the promotions screen for a seeded member and checks that the unused fragment's list holds
 * exactly one promotion. Its validity text must match a yyyy.MM.dd date pattern, and clicking it
 * must start MyPreferentialDetailsActivityV2 with that promotion's tid.
 */
package com.garravio.brinotra.user.preferential;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My promotions: the usable ones first, each opening its details. */
@RunWith(RobolectricTestRunner.class)
public class MyPreferentialActivityV3Test {

    @Test
    public void listsTheUsablePromotionsAndOpensOne() throws Exception {
        session("13900000060", "pass01");
        MyPreferentialActivityV3 mine = open(MyPreferentialActivityV3.class);
        ListView list = (ListView) mine.findViewById(R.id.unused_fra).findViewById(R.id.list);
        Idle.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("拿铁立减5元", ((JSONObject) list.getAdapter().getItem(0)).getString("cn"));
        // getChildAt(0) reads the laid-out row, so the regex checks the text as drawn; any date of
        // that shape passes.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.ticket_time)).getText().toString().matches("有效期：至\\d{4}\\.\\d\\d\\.\\d\\d"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyPreferentialDetailsActivityV2.class.getName(), details.getComponent().getClassName());
        // The -1 default makes a missing tid fail rather than pass as 0.
        assertEquals(801, details.getIntExtra("tid", -1));
    }
}
