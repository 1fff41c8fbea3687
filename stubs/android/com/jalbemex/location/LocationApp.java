// Stand-in for the entry class of the indoor positioning SDK com.jalbemex.location (the "rtmap" engine),
// which no registry serves: a plain stand-in that keeps its state and listeners and computes no position.
package com.jalbemex.location;

import android.content.Context;

import com.jalbemex.location.utils.RMLocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationApp {
	private static LocationApp instance;

	private final List<RMLocationListener> listeners = new ArrayList<RMLocationListener>();
	private Context context;
	private boolean wifiOpen;
	private boolean started;

	public static synchronized LocationApp getInstance() {
		if (instance == null) {
			instance = new LocationApp();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public synchronized void registerLocationListener(RMLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(RMLocationListener listener) {
		listeners.remove(listener);
	}

	public void setWifiopen(boolean wifiOpen) {
		this.wifiOpen = wifiOpen;
	}
}
