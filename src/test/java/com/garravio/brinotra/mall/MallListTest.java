/*
 * Tests the mall list, its search, and the home header's way into it, with one backend started
 * once for the class. The helper names reads row texts after laying the RecyclerView out by hand,
 * and row finds a row by its mall_name text. Both helpers only see rows that the layout has bound.
 * Choosing a mall stores its id through MallData, which later screens read, so the header test
 * sets the id to 1 before it starts.
 */
package com.garravio.brinotra.mall;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mall list that the multi-mall start and the home header open (joined from webcore), and its search. */
@RunWith(RobolectricTestRunner.class)
public class MallListTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The malls of the group sorted by pinyin; the one tapped becomes the current mall, which the introduction then shows. */
    @Test
    public void listsMallsByPinyinAndChoosesOne() throws Exception {
        MallListActivity activity = Robolectric.buildActivity(MallListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // The list fills after the backend answers, so the row count is waited on before the order
        // is compared.
        Idle.until(() -> names(list).size() == 4);
        assertEquals("[安华商厦, 北城广场, 东湖天地, 示例购物中心]", names(list).toString());

        row(list, "北城广场").performClick();
        // The click stores the chosen id before MainActivity is started with the same id as the
        // "mid" extra.
        assertEquals("2", MallData.getMid(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garravio.brinotra.MainActivity", started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("mid"));

        // the home module "商场简介" (type 36) now introduces the chosen mall, with its address, phone and hours
        new StartActivityUtil(activity).startActivity(new JSONObject().put("type", HomeWidgetUtil.MALL_BRIEF), null);
        MallIntroductionActivity intro = Robolectric.buildActivity(MallIntroductionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView address = (TextView) intro.findViewById(R.id.address);
        // Only the address is waited on. The four fields are then joined into one string and
        // compared in a single assertion.
        Idle.until(() -> address.getText().length() > 0);
        assertEquals("北城广场 | 示例市北城路8号 | 010-00000002 | 10:00-21:30", ((TextView) intro.findViewById(R.id.name)).getText() + " | "
                + address.getText() + " | " + ((TextView) intro.findViewById(R.id.tel)).getText() + " | " + ((TextView) intro.findViewById(R.id.time)).getText());
    }

    /** The sample mall's home header opens the list; the mall chosen there is the one that the main screen then shows. */
    @Test
    public void homeHeaderOpensTheListAndShowsTheChosenMall() {
        MallData.setMid(RuntimeEnvironment.getApplication(), "1"); // the sample mall, whichever test chose another before
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = main.findViewById(R.id.header_home);
        // The header title fills after the mall's data loads. The back button is only clicked once
        // the title shows the sample mall.
        Idle.until(() -> "示例购物中心".contentEquals(((TextView) header.findViewById(R.id.left_text_2)).getText()));
        header.findViewById(R.id.new_back).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MallListActivity.class.getName(), opened.getComponent().getClassName());
        Idle.untilQuiet();

        MallListActivity activity = Robolectric.buildActivity(MallListActivity.class, opened).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        Idle.until(() -> names(list).size() == 4);
        row(list, "北城广场").performClick();
        // A fresh MainActivity is built from the intent the row click started. Its header must
        // show the chosen mall, not the one set to 1 at the start.
        View other = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get()
                .findViewById(R.id.header_home);
        Idle.until(() -> "北城广场".contentEquals(((TextView) other.findViewById(R.id.left_text_2)).getText()));
        Idle.untilQuiet();
    }

    /** Typing keeps the malls whose name holds the text; clearing it empties the list. */
    @Test
    public void searchFiltersByName() {
        MallSearchActivity activity = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        EditText search = (EditText) activity.findViewById(R.id.malllist_search);
        // setText sits inside the polled condition, so the filter is applied again on each check
        // until the malls have loaded and one row matches.
        Idle.until(() -> {
            search.setText("广场");
            return names(list).size() == 1;
        });
        assertEquals("[北城广场]", names(list).toString());
        // An empty query must leave no rows at all, not the full list.
        search.setText("");
        Idle.until(() -> names(list).isEmpty());
    }

    /**
     * RecyclerView only creates children during layout, so each call measures and lays out the
     * list at 480 by 4000 px. That height fits all four rows. Rows without a mall_name view are
     * skipped.
     */
    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.mall_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View row(RecyclerView list, String mall) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.mall_name);
            if (name != null && mall.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A mall that is not found fails the test with its name, rather than with a null pointer
        // on the click.
        throw new AssertionError(mall + " not listed");
    }
}
