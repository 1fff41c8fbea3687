package com.garravio.brinotra.groupon;

import com.garravio.brinotra.preferential.PreferentialShopListActivity;

/**
 * The shops where a group-buy can be used: the shop list of the "slArray" extra.
 */
public class GrouponAppropriateShopListActivity extends PreferentialShopListActivity {
}
