/*
 * Drives the Wi-Fi sign-in page under Robolectric. The shadow WifiManager is told which network
 * the phone is on, and the page is opened for the mall's SSID. The page is then cycled through
 * pause, stop, restart, start and resume, as it would be on return from settings. While the phone
 * is on another network, the page must stay open and name the mall's network. Once connectTo
 * switches the reported SSID to the mall's, the same cycle must finish the page with result code
 * 1048.
 */
package com.garravio.brinotra.internet;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in to the mall's Wi-Fi: on the mall's network the portal lets the phone on. */
@RunWith(RobolectricTestRunner.class)
public class WifiAuthActivityV3Test {
    /**
     * This SSID is passed to the page as the "ssid" extra and later reported as the connected
     * network. The page only finishes when the two match.
     */
    private static final String MALL_WIFI = "Sample-Mall-WiFi";

    @Before
    public void backend() {
        Backend.start();
    }

    @Test
    public void signsInOnTheMallsNetworkOnly() {
        connectTo("Home-WiFi");
        ActivityController<WifiAuthActivityV3> page = open();
        // back from the system's Wi-Fi settings, still elsewhere: the page keeps telling which network
        page.pause().stop().restart().start().resume();
        assertFalse(page.get().isFinishing());
        assertTrue(((TextView) page.get().findViewById(R.id.wifi_list)).getText().toString().contains("【" + MALL_WIFI + "】"));

        connectTo(MALL_WIFI);
        page.pause().stop().restart().start().resume();
        // The page finishes only after the resume returns, so the check is handed to Idle.until
        // instead of being asserted at once.
        Idle.until(() -> page.get().isFinishing());
        assertEquals(1048, shadowOf(page.get()).getResultCode());
    }

    private static ActivityController<WifiAuthActivityV3> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiAuthActivityV3.class).putExtra("ssid", MALL_WIFI);
        return Robolectric.buildActivity(WifiAuthActivityV3.class, intent).setup();
    }

    private static void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Android reports SSIDs wrapped in double quotes, so the shadow is given the quoted form,
        // as a real connection shows it.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        // An address is set along with the SSID so that the connection info carries one. The
        // loopback address needs no real network.
        shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }
}
