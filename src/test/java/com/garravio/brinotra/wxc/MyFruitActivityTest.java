/*
 * Checks MyFruitActivity against seeded data. The first seeded card is bound, and the mall info is
 * stored in MallInfoDB under the app's mid. The test then waits until the screen's number matches
 * the card's xg and its list holds two records. It runs at 360x640 dp, so the check that both rows
 * are visible is about the list's layout. The file also holds find, the depth-first ListView
 * search that MallXGExchangeTest uses.
 */
package com.garravio.brinotra.wxc;

import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.backend.VipApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My fruit: the card's fruit (its own count, not the points) and the list of what earned and spent them, each row titled by its text. */
@RunWith(RobolectricTestRunner.class)
public class MyFruitActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @SuppressWarnings("unchecked")
    public void showsTheCardsFruitAndItsRecords() throws Exception {
        Backend.start();
        UserJobs.session("13800000000", "123456");
        // Card "880001" is taken from seeded backend state and set to bound, so the screen treats
        // it as this user's card.
        JSONObject card = ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).get("880001");
        card.put("bound", true);
        // the mall's information, as the start keeps it
        new MallInfoDB(RuntimeEnvironment.getApplication()).insertMallInfo(Common.getMid(RuntimeEnvironment.getApplication()),
                new JSONObject(Backend.seed("mall.json")).getJSONObject("info").toString());

        MyFruitActivity fruit = Robolectric.buildActivity(MyFruitActivity.class).setup().get();
        TextView number = (TextView) fruit.findViewById(R.id.x_fruit_number);
        // optInt gives 0 when xg is absent, so the wait would then expect the text "0".
        Idle.until(() -> String.valueOf(card.optInt("xg")).equals(number.getText().toString()));
        ListView records = find(fruit.findViewById(R.id.ll_list));
        Idle.until(() -> records.getAdapter() != null && records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() == 2);
        // both records are laid out on the screen, not one row of a list squeezed into a scroll view
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // With h header views the second record is at position h + 1, so reaching it means both
        // rows are on screen.
        assertTrue(records.getLastVisiblePosition() >= records.getHeaderViewsCount() + 1);
        android.view.View row = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
        assertEquals("积分兑换象果 +20象果", ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.score)).getText());
        // the row's empty tag takes no room
        assertEquals(android.view.View.GONE, row.findViewById(R.id.score_tag).getVisibility());
    }

    /**
     * Returns the first ListView at or under view, searching children in order, or null when there
     * is none; a null view fails both instanceof tests and gives null.
     */
    static ListView find(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
