package com.garravio.brinotra.sale;

/**
 * The older product details; shows the same details screen for the "pid" extra.
 */
public class SaleDetailsActivityV2 extends SaleDetailsActivityV3 {
}
