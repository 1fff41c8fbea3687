package com.garravio.brinotra.movie;

/**
 * A movie order opened from the user's order list; shows the same order screen for the "oid" extra.
 */
public class OrderDetailsActivity extends MovieOrderDetailsActivityV2 {
}
