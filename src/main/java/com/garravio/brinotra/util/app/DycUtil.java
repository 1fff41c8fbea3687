/*
 * True when Common.checkMall returns 203 for this context; it compares the app type, not the mall
 * id.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 大悦城: whether this build is that mall's app (as GgsjcUtil for its mall).
 */
public class DycUtil {
    public static boolean isDycByAppType(Context context) {
        return Common.checkMall(context) == 203;
    }
}
