package com.garravio.brinotra.groupon;

/**
 * The group-buy list without categories; shows the same list screen.
 */
public class GrouponListActivity extends GrouponListActivityV2 {
}
