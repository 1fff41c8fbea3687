/*
 * Outdoor variant of the save-car screen: it hides the space-number field after setup, so save
 * sends an empty number with park type "2" and shows the outdoor message.
 */
package com.garravio.brinotra.park;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;

/**
 * 室外停车场记车：没有车位号，直接记下停在该停车场。
 */
public class ParkSaveCarOutdoorActivityV2 extends ParkSaveCarNoNavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edit.setVisibility(View.GONE);
    }

    @Override
    protected int getMessageId() {
        return R.string.park_save_car_outdoor_msg;
    }

    @Override
    protected String getParkType() {
        return "2";
    }
}
