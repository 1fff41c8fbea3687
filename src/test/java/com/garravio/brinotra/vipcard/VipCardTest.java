package com.garravio.brinotra.vipcard;

import android.app.Activity;
import android.app.Dialog;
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
import com.garravio.brinotra.user.UserJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member binds the card issued to the phone; its points and dynamic code then show. */
@RunWith(RobolectricTestRunner.class)
public class VipCardTest {

    @Before
    @SuppressWarnings("unchecked")
    public void member() throws Exception {
        Backend.start();
        UserJobs.session("13800000000", "123456");
        UserData.setUserPhone(RuntimeEnvironment.getApplication(), "13800000000");
        // the phone's card, not bound yet (other tests of the run may have bound it)
        ((java.util.Map<String, org.json.JSONObject>) Backend.start().state.get(com.garravio.backend.VipApi.CARDS)).get("880001").put("bound", false);
    }

    @Test
    public void bindsThePhonesCardThenShowsItsPointsAndCode() {
        MallVipCardChangeActivity change = Robolectric.buildActivity(MallVipCardChangeActivity.class).setup().get();
        ListView cards = find((ViewGroup) change.findViewById(R.id.lin), ListView.class);
        Idle.until(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > cards.getHeaderViewsCount() + cards.getFooterViewsCount());
        int row = cards.getHeaderViewsCount();
        cards.performItemClick(cards.getAdapter().getView(row, null, cards), row, row);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        Idle.until(change::isFinishing);
        assertEquals(MallVipCardChangeActivity.VIP_CARD_CHANGE, shadowOf(change).getResultCode());

        MallVipCardPointQueryActivityV2 points = Robolectric.buildActivity(MallVipCardPointQueryActivityV2.class).setup().get();
        LinearLayout branches = (LinearLayout) points.findViewById(R.id.point_lin);
        Idle.until(() -> branches.getChildCount() == 2);

        MallVipCardQRActivity qr = Robolectric.buildActivity(MallVipCardQRActivity.class).setup().get();
        ImageView code = (ImageView) qr.findViewById(R.id.qr);
        Idle.until(() -> code.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        String shown = ((TextView) qr.findViewById(R.id.code)).getText().toString();
        assertTrue(shown, shown.endsWith("0001"));
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
