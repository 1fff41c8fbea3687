/*
 * Keeps the list and tap behaviour of the unused coupons but asks MY_COUPONS with t=2.
 */
package com.garravio.brinotra.user.preferential;

/**
 * My promotions that are used or expired (MY_COUPONS, t=2).
 */
public class MyPreferentialUsedFragmentV3 extends MyPreferentialUnusedFragmentV3 {

    @Override
    protected int type() {
        return 2;
    }
}
