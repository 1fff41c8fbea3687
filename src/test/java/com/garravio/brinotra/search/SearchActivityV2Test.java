/*
 * Types into SearchActivityV2, taps the first suggestion, then empties the box to bring back the
 * history. The tap must start ShopDetailsActivity with shop id 105 under the screen's id key. The
 * emptied box must show the history heading, with that shop in the first row. The row is read by
 * building the adapter's view for position 0 and reading its name label.
 */
package com.garravio.brinotra.search;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The search screen: typing shows shop suggestions; a tap opens the shop and keeps it in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityV2Test {

    @Test
    public void suggestOpenAndRemember() {
        Backend.start();
        SearchActivityV2 activity = Robolectric.buildActivity(SearchActivityV2.class).setup().get();
        final ListView list = activity.findViewById(R.id.search_list);
        ((EditText) activity.findViewById(R.id.new_edit)).setText("超市");
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // A click with a null view at position 0 is enough for the list's item listener to open
        // the first suggestion.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(105, started.getIntExtra(ShopDetailsActivity.INTENT_SHOP_ID_KEY, 0));

        ((EditText) activity.findViewById(R.id.new_edit)).setText("");
        assertEquals("历史搜索记录", ((TextView) activity.findViewById(R.id.textView_msg)).getText().toString());
        assertEquals("百鲜超市", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView_name)).getText().toString());
    }
}
