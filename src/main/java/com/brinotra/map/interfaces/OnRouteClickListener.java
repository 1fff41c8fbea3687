/*
 * Callback with no arguments, invoked when a route is clicked.
 */
package com.brinotra.map.interfaces;

public interface OnRouteClickListener {
	void onRouteClick();
}
