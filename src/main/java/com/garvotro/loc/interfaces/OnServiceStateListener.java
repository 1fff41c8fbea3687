/*
 * Called with a StateCode whenever the location service publishes its state.
 */
package com.garvotro.loc.interfaces;

import com.garvotro.loc.location.StateCode;

public interface OnServiceStateListener {
	void publish(StateCode stateCode);
}
