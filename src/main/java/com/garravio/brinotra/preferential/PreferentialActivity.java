package com.garravio.brinotra.preferential;

/**
 * The older promotions screen; shows the same category tabs and list.
 */
public class PreferentialActivity extends PreferentialListActivityV5 {
}
