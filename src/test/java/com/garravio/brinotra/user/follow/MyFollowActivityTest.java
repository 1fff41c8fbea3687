package com.garravio.brinotra.user.follow;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A "my" page record list (here the followed shops) shows the user's records from its URL. */
@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest {

    @Test
    public void listsTheShopsTheUserFollows() throws Exception {
        UserJobs.session("13900000011", "pass01");
        MyFollowActivity follow = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        ListView list = (ListView) follow.findViewById(R.id.list);
        Idle.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("示例咖啡\n1层 A101", list.getAdapter().getItem(0));
    }
}
