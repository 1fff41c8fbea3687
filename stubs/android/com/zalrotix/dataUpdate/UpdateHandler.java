// Stands in for the positioning vendor's data updater: its server cannot be had here, so a check
// finds no newer map or fingerprint data; it keeps the versions it was asked about.
package com.zalrotix.dataUpdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateHandler extends Handler {

    /** The newest version asked about, per building, of its map and of its fingerprint data. */
    public static final Map<String, Integer> mapVersions = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, Integer> fingerVersions = new ConcurrentHashMap<String, Integer>();

    public UpdateHandler(Looper looper, Context context) {
        super(looper);
    }

    public void updateMapVersion(final String buildingId, final int version) {
        post(new Runnable() {
            @Override
            public void run() {
                mapVersions.put(buildingId, version);
            }
        });
    }

    public void updateFingerVersion(final String buildingId, final int version) {
        post(new Runnable() {
            @Override
            public void run() {
                fingerVersions.put(buildingId, version);
            }
        });
    }
}
