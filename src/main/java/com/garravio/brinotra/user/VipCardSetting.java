package com.garravio.brinotra.user;

import android.app.Activity;

import com.garravio.brinotra.user.wxc.VipCardSettingV3;

/**
 * The mall card's settings form (the fields a mall asks for when a card is opened, bound or
 * changed) under the name the registration and card screens use: VipCardSettingV3.
 */
public class VipCardSetting extends VipCardSettingV3 {

    public VipCardSetting(Activity activity) {
        super(activity);
    }
}
