package com.garravio.brinotra.wxc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The fruit market: the gifts listed, one opened, and exchanged for the card's fruit. */
@RunWith(RobolectricTestRunner.class)
public class MallXGExchangeTest {

    @Test
    public void listsTheGiftsAndExchangesOne() throws Exception {
        Members.signedIn("13900000040");
        JSONObject card = Members.card("13900000040", 1200);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MallXGExchangeFragment market = new MallXGExchangeFragment();
        Bundle all = new Bundle();
        all.putInt("gcid", 0);
        market.setArguments(all);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
        ListView list = MyFruitActivityTest.find(market.getView().findViewById(R.id.lin_xg));
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        int row = list.getHeaderViewsCount();
        list.performItemClick(null, row, 0);
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MallXGExchangeDetailsActivityV2.class.getName(), open.getComponent().getClassName());

        MallXGExchangeDetailsActivityV2 gift = Robolectric.buildActivity(MallXGExchangeDetailsActivityV2.class, open).setup().get();
        int gid = open.getIntExtra("gid", 0);
        Idle.until(() -> gift.findViewById(R.id.exchange_now).isShown());
        gift.findViewById(R.id.exchange_now).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        Idle.until(() -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
        String price = new JSONObject(Backend.seed("vip.json")).getJSONArray("gifts").getJSONObject(gid - 1).getString("b");
        assertEquals(1200 - Integer.parseInt(price), card.getInt("p"));
    }
}
