/*
 * Adds only setKeyGone to RegisterTitleV2, and that method is empty, so calling it leaves the
 * indicator unchanged.
 */
package com.garravio.brinotra.user;

import android.content.Context;

/**
 * The registration step indicator of the first registration screen.
 */
public class RegisterTitle extends RegisterTitleV2 {

    public RegisterTitle(Context context) {
        super(context);
    }

    /**
     * Called when the mall asks for no SMS code. The indicator checks the phone and its code in
     * one step, so no step disappears.
     */
    public void setKeyGone() {
    }
}
