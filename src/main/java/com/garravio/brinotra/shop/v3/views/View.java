/*
 * Marker interface with no methods, extended by the view callback interfaces.
 */
package com.garravio.brinotra.shop.v3.views;

public interface View {
}
