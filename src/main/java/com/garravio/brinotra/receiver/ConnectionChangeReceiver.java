/*
 * Forwards each received broadcast to the single registered listener as a connected-or-not flag
 * from Common.isConnect; with no listener set, it does nothing.
 */
package com.garravio.brinotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garravio.brinotra.util.Common;

/**
 * Tells the listener whether the phone is online each time the connection changes.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	public interface GetConnectState {
		void GetState(boolean isConnected);
	}

	/**
	 * Only one listener is held; setting another replaces it, and null turns forwarding off.
	 */
	private GetConnectState getConnectState;

	public void setOnGetConnectState(GetConnectState getConnectState) {
		this.getConnectState = getConnectState;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (getConnectState != null) {
			getConnectState.GetState(Common.isConnect(context));
		}
	}
}
