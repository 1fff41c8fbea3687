/*
 * Binds the app to LocationService and keeps both the connection and the bound service in static
 * fields, so callers reach them through the static getters without holding an instance.
 * getInstance creates one instance from the first Context it is given, and initService then starts
 * the bind. getLocationService returns null until the system calls onServiceConnected.
 */
package com.garravio.brinotra.location.garvotro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.util.Common;
import com.garvotro.loc.location.LocationService;

public class GarvotroLocationServer {

	private static GarvotroLocationServer server;
	private Context context;
	private static  ServiceConnection locConn;
	private static LocationService mService;
	private String TAG = GarvotroLocationServer.class.getSimpleName();

	/**
	 * Leaves context null, so initService on such an instance builds the connection but binds
	 * nothing.
	 */
	public GarvotroLocationServer() {

	}

	public GarvotroLocationServer(Context context) {

		this.context = context;
	}

	public static GarvotroLocationServer getInstance(Context context) {

		// Later calls return the first instance and ignore their Context argument.
		if (server == null)
			synchronized (GarvotroLocationServer.class) {

				if (server == null) {

					server = new GarvotroLocationServer(context);
				}
			}

		return server;
	}

	/**
	 * Builds a fresh connection on each call and replaces the static one. mService is only set
	 * asynchronously, in onServiceConnected. The fixed LocationConfig values are only a default
	 * for a config that nothing has set yet.
	 */
	public ServiceConnection initService() {
		
		if (LocationConfig.AppId == 0) {
			LocationConfig.init(10001, "aegean");
		}
		locConn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				
				// The cast holds only when the bound service returns a
				// LocationService.LocationBinder.
				LocationService.LocationBinder lBind = (LocationService.LocationBinder) binder;
				mService = lBind.getService();
				Common.println(TAG, "initService:" + mService + ":ComponentName:" + name + ":binder:" + binder);
			}
		};

		if (context != null) {

			final Intent intent = new Intent();
			intent.setClass(context, LocationService.class);
			context.bindService(intent, locConn, Context.BIND_AUTO_CREATE);
		}

		Common.println(TAG, "locConn:" + locConn);
		return locConn;
	}

	public static ServiceConnection getServiceConnection() {

		return locConn;
	}

	/**
	 * Null before the first onServiceConnected, and onServiceDisconnected does not clear it.
	 */
	public static LocationService getLocationService() {

		return mService;
	}
}
