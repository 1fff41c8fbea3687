package com.garravio.brinotra.groupon;

/**
 * The older group-buy details; shows the same details screen for the "gid" extra.
 */
public class DetailsActivity_v2 extends GrouponDetailsActivity {
}
