/*
 * Each method forwards to the matching RegisterTitleV3 call: info maps to the vip step and pass to
 * the psw step. Both sets of names therefore drive the same views and state.
 */
package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.RegisterTitleV3;

import android.content.Context;

/**
 * The registration step indicator under the names the second registration screens call: phone,
 * member information, password.
 */
public class RegisterTitleV2 extends RegisterTitleV3 {

    public RegisterTitleV2(Context context) {
        super(context);
    }

    public void setInfoSelect() {
        setVipSelect();
    }

    public void setPassSelect() {
        setPswSelect();
    }

    public void setTitleInfoGone() {
        setTitleVipGone();
    }

    public int getTitleInfoVisibility() {
        return getTitleVipVisibility();
    }
}
