package com.garravio.brinotra.sale;

/**
 * The older product list; shows the same list screen.
 */
public class SaleListActivity extends SaleListActivityV2 {
}
