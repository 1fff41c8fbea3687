package com.garravio.brinotra.userv3.views;

/**
 * Marker type shared by all view callback interfaces.
 */
public interface View {
}
