/*
 * True when Common.checkMall returns 97 for this context; it compares the app type, not the mall
 * id.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 上海大悦城: whether this build is that mall's app (as GgsjcUtil for its mall).
 */
public class ShdycUtil {
    public static boolean isShdycByAppType(Context context) {
        return Common.checkMall(context) == 97;
    }
}
