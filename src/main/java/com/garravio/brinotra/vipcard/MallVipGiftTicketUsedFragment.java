/*
 * Shows the same ticket list as its parent, but requests state 1 by overriding state().
 */
package com.garravio.brinotra.vipcard;

/**
 * The gift tickets already used or expired ("s" 1).
 */
public class MallVipGiftTicketUsedFragment extends MallVipGiftTicketUnusedFragment {

    @Override
    protected int state() {
        return 1;
    }
}
