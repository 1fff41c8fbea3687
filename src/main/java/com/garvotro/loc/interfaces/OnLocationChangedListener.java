/*
 * Called with a Coordinate for each new location.
 */
package com.garvotro.loc.interfaces;

import com.garvotro.loc.location.Coordinate;

public interface OnLocationChangedListener {
	void onLocationChanged(Coordinate coordinate);
}
