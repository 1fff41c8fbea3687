package com.garravio.brinotra.groupon;

/**
 * The older group-buy list; shows the same list screen.
 */
public class DetailsListActivity_v2 extends GrouponListActivityV2 {
}
