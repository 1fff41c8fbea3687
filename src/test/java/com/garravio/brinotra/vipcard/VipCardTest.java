/*
 * Walks a signed-in member through the card features under the zh-rCN locale, sharing one backend.
 * The member picks the first real row in the card change list and confirms it, and that page
 * finishes with VIP_CARD_CHANGE. The points page then fills two rows, and the QR page shows a
 * bitmap and a code ending in 0001. Finally the card page, opened through the home 会员卡 module,
 * edits the holder's name, and a second edit screen opened from the same page shows the saved
 * name.
 */
package com.garravio.brinotra.vipcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.home.HomeFragmentTest;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.widget.v2.UserEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member binds the card issued to the phone; its points and dynamic code then show; the card page (home 会员卡) edits its information. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VipCardTest {

    @Before
    @SuppressWarnings("unchecked")
    public void member() throws Exception {
        // Started before the session so the sign-in has a backend to reach; later start() calls
        // return the same state, as the reset below relies on.
        Backend.start();
        UserJobs.session("13800000000", "123456");
        // Stored on the application context, so every activity built in the test sees the same
        // phone.
        UserData.setUserPhone(RuntimeEnvironment.getApplication(), "13800000000");
        // the phone's card, not bound yet (other tests of the run may have bound it)
        ((java.util.Map<String, org.json.JSONObject>) Backend.start().state.get(com.garravio.backend.VipApi.CARDS)).get("880001").put("bound", false);
    }

    @Test
    public void bindsThePhonesCardThenShowsItsPointsCodeAndEditsItsInformation() throws Exception {
        MallVipCardChangeActivity change = Robolectric.buildActivity(MallVipCardChangeActivity.class).setup().get();
        // The ListView is nested somewhere under lin, so it is found by a recursive search rather
        // than by id.
        ListView cards = find((ViewGroup) change.findViewById(R.id.lin), ListView.class);
        // Waits for at least one real row beyond headers and footers: with 1 header and no footer
        // the count must reach 2.
        Idle.until(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > cards.getHeaderViewsCount() + cards.getFooterViewsCount());
        // Headers come first, so the first real row's position equals the header count.
        int row = cards.getHeaderViewsCount();
        // performItemClick needs a row view, so the adapter builds one for that position.
        cards.performItemClick(cards.getAdapter().getView(row, null, cards), row, row);
        // The row click shows a confirmation; the latest dialog is that one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        Idle.until(change::isFinishing);
        assertEquals(MallVipCardChangeActivity.VIP_CARD_CHANGE, shadowOf(change).getResultCode());

        MallVipCardPointQueryActivityV2 points = Robolectric.buildActivity(MallVipCardPointQueryActivityV2.class).setup().get();
        LinearLayout branches = (LinearLayout) points.findViewById(R.id.point_lin);
        // The points rows arrive asynchronously; exactly two are expected for this member.
        Idle.until(() -> branches.getChildCount() == 2);

        MallVipCardQRActivity qr = Robolectric.buildActivity(MallVipCardQRActivity.class).setup().get();
        ImageView code = (ImageView) qr.findViewById(R.id.qr);
        // The code bitmap is produced asynchronously, so the drawable is polled until it is a
        // BitmapDrawable.
        Idle.until(() -> code.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        String shown = ((TextView) qr.findViewById(R.id.code)).getText().toString();
        // Only the last four characters of the shown code are checked; the full text is the
        // failure message.
        assertTrue(shown, shown.endsWith("0001"));

        // 修改资料 on the card page (home 会员卡): the holder's name saved, seen on reopening
        UserJobs.settings();
        // tapModule taps the home grid's 会员卡 entry and returns the intent it starts, so the card
        // page opens as a member would open it.
        Intent open = HomeFragmentTest.tapModule("会员卡");
        MallVipCardMainActivity page = Robolectric.buildActivity(MallVipCardMainActivity.class, open).setup().get();
        TextView number = page.findViewById(R.id.mall_vipcard_id);
        // The edit entry is used only after the card number has loaded.
        Idle.until(() -> number.getText().toString().contains("880001"));
        ModifyVipCardInfoActivityV4 modify = modify(page);
        ((UserEditView) modify.findViewById(200)).setEditString("李小明");
        modify.findViewById(R.id.next).performClick();
        Idle.until(modify::isFinishing);
        // A second modify() call starts a fresh edit screen that loads from the backend, so seeing
        // the name there proves it was saved, not just typed.
        assertEquals("李小明", ((UserEditView) modify(page).findViewById(200)).getEditString());
    }

    /** 修改资料 on the card page: the edit screen, loaded. */
    private static ModifyVipCardInfoActivityV4 modify(MallVipCardMainActivity page) {
        // Each call consumes the started intent with getNextStartedActivity, so the second call in
        // the test reads the intent from its own click, not a leftover.
        page.findViewById(R.id.update_vip_info_rel).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ModifyVipCardInfoActivityV4.class.getName(), next.getComponent().getClassName());
        ModifyVipCardInfoActivityV4 modify = Robolectric.buildActivity(ModifyVipCardInfoActivityV4.class, next).setup().get();
        // loadingpage turning GONE marks the loaded state; fields read before that could still be
        // empty.
        Idle.until(() -> modify.findViewById(R.id.loadingpage).getVisibility() == View.GONE);
        return modify;
    }

    /**
     * Depth-first, pre-order search: a child is tested before its own children, and the first
     * match in layout order wins.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            // A ViewGroup that is not itself the wanted type is searched in turn; a null from it
            // moves on to the next sibling.
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        // No match anywhere under the group gives null, so callers that dereference at once fail
        // with a NullPointerException.
        return null;
    }
}
