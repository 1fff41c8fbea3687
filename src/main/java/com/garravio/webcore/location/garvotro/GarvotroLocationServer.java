/*
 * Binds the Android LocationService and keeps the resulting service and connection in static
 * fields, which GarvotroLocMgr reads through the static getters. getInstance keeps the context
 * from its first call and ignores later ones. Binding completes asynchronously, so
 * getLocationService returns null until onServiceConnected has run.
 */
package com.garravio.webcore.location.garvotro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.webcore.util.Common;
import com.garvotro.loc.location.LocationService;

/**
 * wifipix定位服务的绑定
 **/
public class GarvotroLocationServer {
    private Context context;
    private String TAG = GarvotroLocationServer.class.getSimpleName();
    /**
     * These fields are static so the getters work without an instance; each initService call
     * overwrites locConn, and mService is set only by the connection callback.
     */
    private static GarvotroLocationServer server;
    private static ServiceConnection locConn;
    private static LocationService mService;

    public GarvotroLocationServer() {
    }

    public GarvotroLocationServer(Context context) {
        this.context = context;
    }

    public static GarvotroLocationServer getInstance(Context context) {
        if (server == null) {
            synchronized (GarvotroLocationServer.class) {
                if (server == null) {
                    server = new GarvotroLocationServer(context);
                }
            }
        }
        return server;
    }

    /**
     * Sets the static LocationConfig to fixed values unless it is set already, then binds; every
     * call creates a new connection and replaces locConn, so only the last one can be unbound later.
     */
    public ServiceConnection initService() {
        if (LocationConfig.AppId == 0) {
            LocationConfig.init(10001, "demo-mall");
        }
        locConn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Casting to LocationService.LocationBinder holds only when the bound service
                // returns that binder type. onServiceDisconnected leaves mService set, so the last
                // reference remains after a disconnect.
                mService = ((LocationService.LocationBinder) binder).getService();
                Common.println(TAG, "initService:" + String.valueOf(mService) + ":ComponentName:" + name + ":binder:" + binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent();
        intent.setClass(context, LocationService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        context.bindService(intent, locConn, Context.BIND_AUTO_CREATE);
        Common.println(TAG, "locConn:" + locConn);
        return locConn;
    }

    public static ServiceConnection getServiceConnection() {
        return locConn;
    }

    public static LocationService getLocationService() {
        return mService;
    }

}
