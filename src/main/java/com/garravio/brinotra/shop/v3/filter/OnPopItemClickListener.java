/*
 * Generic callback that a filter pop-up calls with the entry the user picked.
 */
package com.garravio.brinotra.shop.v3.filter;

/**
 * Receives the entry chosen in a filter pop-up window.
 */
public interface OnPopItemClickListener<T> {
    void onItemClick(T item);
}
