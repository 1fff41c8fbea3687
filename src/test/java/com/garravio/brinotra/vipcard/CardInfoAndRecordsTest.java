/*
 * Exercises the VIP card screens against the Backend's card 880001 for a signed-in member. It
 * covers editing the card's stored info, being sent to the supply screen when an upgrade finds the
 * id number missing, and listing the card's points records and consumption. Each test changes the
 * card's JSONObject in the backend state to set up its case, then reads it back to see what the
 * screens sent. The package-level list helper finds the ListView that the screens nest inside
 * their containers, and the other card tests use it too.
 */
package com.garravio.brinotra.vipcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.backend.VipApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.widget.v2.UserEditView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bound card's information is edited or, for the upgrade, supplied; its points records (titled by shop and amount) and consumption are listed. */
@RunWith(RobolectricTestRunner.class)
public class CardInfoAndRecordsTest {
    /**
     * Read back after each screen's request, so the tests depend on this being the very object the
     * backend keeps and updates.
     */
    private JSONObject card;

    @Before
    @SuppressWarnings("unchecked")
    public void member() throws Exception {
        UserJobs.session("13800000000", "123456");
        UserJobs.settings();
        card = ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).get("880001");
        // Each test starts with the card marked as bound to the signed-in member.
        card.put("bound", true);
    }

    @Test
    public void modifiesTheCardsInformation() throws Exception {
        card.getJSONObject("info").put("Name", "王小明");
        ModifyVipCardInfoActivityV3 modify = Robolectric.buildActivity(ModifyVipCardInfoActivityV3.class).setup().get();
        // The first child of setting_lin holds the form's fields, with the name field first.
        ViewGroup form = (ViewGroup) ((ViewGroup) modify.findViewById(R.id.setting_lin)).getChildAt(0);
        UserEditView name = (UserEditView) form.getChildAt(0);
        // The form is filled asynchronously from the server's card info, so the edit waits until
        // the seeded name is shown before typing over it.
        Idle.until(() -> "王小明".equals(name.getEditString()));
        name.setEditString("王大明");
        modify.findViewById(R.id.next).performClick();
        Idle.until(modify::isFinishing);
        // The activity finishes once the server has taken the form, and the backend's stored info
        // then carries the edited name.
        assertEquals("王大明", card.getJSONObject("info").getString("Name"));
    }

    @Test
    public void theUpgradeAsksForTheMissingInformation() throws Exception {
        // With IdNo removed, the card lacks information that the upgrade asks for, which sends the
        // upgrade button to the supply screen.
        card.getJSONObject("info").remove("IdNo");
        MallVipCardMainActivity page = Robolectric.buildActivity(MallVipCardMainActivity.class).setup().get();
        Idle.untilQuiet(); // the card and whether it can be upgraded
        page.findViewById(R.id.vip_update).performClick();
        Intent upgrade = shadowOf(page).getNextStartedActivity();
        assertEquals(SupplyVipCardInfoActivity.class.getName(), upgrade.getComponent().getClassName());

        // The supply screen is built from the captured intent, so it gets whatever extras the card
        // page passed.
        SupplyVipCardInfoActivity supply = Robolectric.buildActivity(SupplyVipCardInfoActivity.class, upgrade).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) supply.findViewById(R.id.setting_lin)).getChildAt(0);
        ((UserEditView) form.getChildAt(0)).setEditString("110101199001011234");
        supply.findViewById(R.id.update).performClick();
        Idle.until(supply::isFinishing);
        assertEquals("110101199001011234", card.getJSONObject("info").getString("IdNo"));
    }

    @Test
    public void listsPointsRecordsAndConsumption() throws Exception {
        ListView points = list(Robolectric.buildActivity(MallVipPointsQureyListActivityV2.class).setup().get(), R.id.list_lin);
        int records = card.getJSONArray("records").length();
        // The list may start with header rows, so the test waits for at least as many items as the
        // card has records and then reads the first row after the headers.
        Idle.until(() -> points.getAdapter() != null && points.getAdapter().getCount() >= records);
        View record = points.getAdapter().getView(points.getHeaderViewsCount(), null, points);
        assertEquals("潮流服饰消费800元", ((TextView) record.findViewById(R.id.name)).getText().toString());
        ListView consumed = list(Robolectric.buildActivity(MallVipConsumeQueryActivityV2.class).setup().get(), R.id.lin);
        // At least two consumption rows must load; the shop shown on the first one must equal the
        // n field of the backend's first consumption entry.
        Idle.until(() -> consumed.getAdapter() != null && consumed.getAdapter().getCount() >= 2);
        View row = consumed.getAdapter().getView(consumed.getHeaderViewsCount(), null, consumed);
        assertEquals(card.getJSONArray("consumptions").getJSONObject(0).getString("n"), ((TextView) row.findViewById(R.id.shop)).getText().toString());
    }

    private static ListView list(Activity a, int container) {
        return list((ViewGroup) a.findViewById(container));
    }

    /** The first ListView inside the group (the other card tests use it too). */
    static ListView list(ViewGroup group) {
        // Depth-first search in child order: a ListView nested in an earlier child wins over one
        // in a later sibling. The method returns null when the tree holds none, and the callers'
        // waits treat that as not loaded yet.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView found = child instanceof ListView ? (ListView) child : child instanceof ViewGroup ? list((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
