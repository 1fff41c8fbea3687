package com.garravio.brinotra.user.preferential;

/**
 * My promotions as the older "my" pages name it: the same screen as MyPreferentialActivityV3.
 */
public class MyPreferentialActivityV2 extends MyPreferentialActivityV3 {
}
