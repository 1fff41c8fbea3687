/*
 * Gives the absolute path of the device's shared external storage directory, as reported by
 * Environment.
 */
package com.garravio.brinotra.util.io;

import android.os.Environment;

/**
 * SD卡: where the app's files go.
 */
public class SdcardUtils {
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
