package com.garravio.brinotra.preferential;

/**
 * The promotions tab of the older main screen: the promotion list of all categories.
 */
public class PreferentialFragment extends PreferentialFragmentV5 {
}
