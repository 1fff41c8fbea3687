package com.garravio.brinotra.wxc;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The time page away from the mall's Wi-Fi: the rules of the time, the member's points and the call to connect. */
@RunWith(RobolectricTestRunner.class)
public class TimeFragmentTest {

    @Test
    public void asksToConnectToTheMallsWifi() throws Exception {
        Members.signedIn("13900000052").put("pc", "150");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TimeFragment time = new TimeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, time).commitNow();
        View page = time.getView();
        TextView points = (TextView) page.findViewById(R.id.current_count);
        Idle.until(() -> "当前有150积分，".equals(points.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_wifi).getVisibility());
        String rules = ((TextView) page.findViewById(R.id.no_connect_wifi_text)).getText().toString();
        assertTrue(rules, rules.startsWith("连接即送5积分，且每满30分钟即可兑换10积分"));
        assertTrue(((TextView) page.findViewById(R.id.mall_wifi_text)).getText().toString().endsWith("Sample-Mall-WiFi"));
    }
}
