/*
 * Runs the older shop search from typed word to result list. The mall config from the backend's
 * mall.json seed is first stored in MallConfigDB under the current mall id, before either screen
 * is built. SearchActivity opens with type 2, and typing shows one suggestion. The right-hand text
 * then starts ShopListSearchActivity with the keywords. That same intent is replayed into a real
 * ShopListSearchActivity, whose list must hold the one matching shop.
 */
package com.garravio.brinotra.search;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.shop.ShopListAdapter;
import com.garravio.brinotra.util.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older search screen for shops: suggestions while typing, then the list of shops for the words. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void suggestThenList() throws Exception {
        Backend.start();
        new MallConfigDB(RuntimeEnvironment.getApplication()).insertMallInfo(Common.getMid(RuntimeEnvironment.getApplication()),
                new JSONObject(Backend.seed("mall.json")).getJSONObject("config").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        final ListView tips = search.findViewById(R.id.search_list);
        ((EditText) search.findViewById(R.id.new_edit)).setText("男装");
        // The suggestion adapter can still be null until results come back, so the wait checks it
        // before counting.
        Idle.until(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
        search.findViewById(R.id.search_right_text).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(ShopListSearchActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("男装", list.getStringExtra("keywords"));

        ShopListSearchActivity result = Robolectric.buildActivity(ShopListSearchActivity.class, list).setup().get();
        final ListView rows = result.findViewById(R.id.lin).findViewById(android.R.id.list);
        // Header and footer views are subtracted so that only shop rows are counted; a count of 1
        // means one shop.
        Idle.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        // Because of those headers the list's adapter is a HeaderViewListAdapter; the
        // ShopListAdapter under it holds each shop as a JSONObject with its name under n.
        ShopListAdapter adapter = (ShopListAdapter) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        assertEquals("远山男装", ((JSONObject) adapter.getItem(0)).getString("n"));
    }
}
