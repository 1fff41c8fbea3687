/*
 * Two tests for one mall: by the mall id string "110" from Common.getMid, or by the app type 65
 * from Common.checkMall.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 天津大悦城: whether this build is that mall's app (as GgsjcUtil for its mall).
 */
public class TjdycUtil {
    public static boolean isTjdycByMid(Context context) {
        return Common.getMid(context).equals("110");
    }

    public static boolean isTjdycByAppType(Context context) {
        return Common.checkMall(context) == 65;
    }
}
