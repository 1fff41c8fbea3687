/*
 * The service cannot be bound, since onBind returns null. Every start command begins a new
 * UpdateAPP download, and START_NOT_STICKY keeps the system from restarting the service if its
 * process is killed.
 */
package com.garravio.brinotra.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads the new version that the update check stored (VersionData's apk name and URL) in the
 * background, with its progress in a notification, and opens the installer when done; UpdateAPP
 * stops the service then.
 */
public class UpdateAppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new UpdateAPP(this).update();
        return START_NOT_STICKY;
    }
}
