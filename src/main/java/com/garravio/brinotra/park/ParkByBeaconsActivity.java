/*
 * Same save-by-space-number screen as the no-navigation park, only showing the beacon message.
 */
package com.garravio.brinotra.park;

import com.garravio.brinotra.R;

/**
 * 蓝牙信标停车场记车：收不到信标时按车位号记车（与无导航停车场相同）。
 */
public class ParkByBeaconsActivity extends ParkSaveCarNoNavigationActivity {

    @Override
    protected int getMessageId() {
        return R.string.park_by_beacons_msg;
    }
}
