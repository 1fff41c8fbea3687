/*
 * Covers TimeFragment in two settings. In the first it is hosted alone in a bare FragmentActivity
 * with no Wi-Fi connection set. In the second it sits in MainActivity's tab 5, with the shadow
 * WifiManager reporting the mall's SSID. The connected case then walks the backend's portal
 * record: the first exchange grants the 5 connection points (150 becomes 155). Moving the record's
 * since back 30 minutes and idling a minute at a time then lets the page offer the 10-point
 * exchange.
 */
package com.garravio.brinotra.wxc;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.backend.MallApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.SystemInfoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The time page: away from the mall's Wi-Fi the rules and the call to connect; on it (from the main screen's tab) the time exchanged for points. */
@RunWith(RobolectricTestRunner.class)
public class TimeFragmentTest {

    @Test
    public void asksToConnectToTheMallsWifi() throws Exception {
        // The points are set before the page opens, so the header text must come from the backend
        // record.
        Members.signedIn("13900000052").put("pc", "150");
        View page = open();
        TextView points = (TextView) page.findViewById(R.id.current_count);
        Idle.until(() -> "当前有150积分，".equals(points.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_wifi).getVisibility());
        String rules = ((TextView) page.findViewById(R.id.no_connect_wifi_text)).getText().toString();
        assertTrue(rules, rules.startsWith("连接即送5积分，且每满30分钟即可兑换10积分"));
        // Only the end of the text is checked, so any label may come before the mall's SSID.
        assertTrue(((TextView) page.findViewById(R.id.mall_wifi_text)).getText().toString().endsWith("Sample-Mall-WiFi"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void exchangesTheTimeOnTheMallsWifi() throws Exception {
        JSONObject member = Members.signedIn("13900000054").put("pc", "150");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is set in double quotes, as Android's WifiInfo reports a named network.
        shadowOf(wifi).setSSID("\"Sample-Mall-WiFi\"");
        // This is set before MainActivity is built, so the fragment sees the connection from its
        // first check.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.home_tab_lin);
        Idle.until(() -> tabs.getChildCount() == 7);
        tabs.getChildAt(5).performClick(); // 时间
        View page = main.findViewById(R.id.main_time);
        Idle.until(() -> page.findViewById(R.id.immediate_exchage) != null);
        TextView exchange = (TextView) page.findViewById(R.id.immediate_exchage);
        TextView state = (TextView) page.findViewById(R.id.has_connect_wifi_text);

        // the portal lets the phone on; the day's first exchange is the points for connecting
        Idle.until(() -> page.findViewById(R.id.new_has_wifi).getVisibility() == View.VISIBLE && exchange.isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.no_wifi).getVisibility());
        exchange.performClick();
        // 155 is 150 plus the 5 connection points; the state text then counts down to the next
        // 10-point exchange and shows 2 left today.
        Idle.until(() -> "155".equals(member.optString("pc")) && state.getText().toString().startsWith("还差30分钟即可兑换10积分，今日还可兑换2次"));
        // After the first exchange the button stays off until 30 minutes have been counted.
        assertFalse(exchange.isEnabled());

        // half an hour on the mall's Wi-Fi later, the minute's refresh offers the time's points
        JSONObject time = ((Map<String, JSONObject>) Backend.start().state.get(MallApi.PORTAL)).get(SystemInfoUtil.getUniqueID(page.getContext()));
        // Moving since 30 minutes earlier makes the backend count half an hour connected without
        // real waiting.
        time.put("since", time.getLong("since") - TimeUnit.MINUTES.toMillis(30));
        Idle.until(() -> {
            // Each poll advances the main looper by 60 s so the page's minute refresh runs and
            // fetches the new state.
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            return exchange.isEnabled() && state.getText().toString().startsWith("当前可兑换10积分，今日还可兑换2次");
        });
    }

    /**
     * commitNow attaches the fragment before returning, so getView is ready without idling.
     */
    private static View open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TimeFragment time = new TimeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, time).commitNow();
        return time.getView();
    }
}
