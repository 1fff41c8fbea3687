/*
 * Follows a shop through its details page, then checks the two places where that follow shows.
 * After session and settings, ShopDetailsActivity loads shop 101, and its follow view is clicked
 * and awaited. MyFollowActivity's list must then hold one item. The strip on UserActivity, opened
 * with UserJobs.open, must show 1 in its second entry.
 */
package com.garravio.brinotra.user.follow;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.user.UserActivity;
import com.garravio.brinotra.user.UserJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的关注: the shops that the user follows on their pages, and their count on the "my" page. */
@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest {

    @Test
    public void listsTheShopsTheUserFollows() throws Exception {
        UserJobs.session("13900000011", "pass01");
        // Stores the mall's setting, config and info before any screen is built.
        UserJobs.settings();
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class)
                .putExtra(ShopDetailsActivity.INTENT_SHOP_ID_KEY, 101);
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, shop).setup().get();
        TextView followed = details.findViewById(R.id.textView_collecte);
        // The follow click waits for the name, so the page has loaded the shop before it is
        // followed.
        Idle.until(() -> "川味小馆".equals(((TextView) details.findViewById(R.id.shopdetails_name_v2)).getText().toString()));
        details.findViewById(R.id.relativeLayout_collecte).performClick();
        Idle.until(() -> "已收藏".equals(followed.getText().toString()));

        MyFollowActivity follow = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        ListView list = (ListView) follow.findViewById(R.id.list);
        // The adapter is read inside the wait, after the list has been filled from the backend's
        // answer.
        Idle.until(() -> list.getAdapter().getCount() == 1);
        // The item is a plain string: the name, a newline, then the place, where the details
        // page's "A座1F/301" appears as "A座1F 301".
        assertEquals("川味小馆\nA座1F 301", list.getAdapter().getItem(0));

        // the "my" page's strip: 积分, 关注, 签到, 消息
        UserActivity page = UserJobs.open(UserActivity.class);
        LinearLayout strip = (LinearLayout) page.findViewById(R.id.my_horizontal_content_lin);
        // The wait needs all four strip entries and then the second one, index 1, showing 1 for
        // the single followed shop.
        Idle.until(() -> strip.getChildCount() == 4 && "1".equals(((TextView) strip.getChildAt(1).findViewById(R.id.my_number)).getText().toString()));
    }
}
