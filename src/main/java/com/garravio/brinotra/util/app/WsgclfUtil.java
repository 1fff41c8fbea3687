/*
 * True when the current mall id from Common.getMid is the string "188"; the other mall checks
 * follow the same pattern.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 五四广场: whether this build is that mall's app (as GgsjcUtil for its mall).
 */
public class WsgclfUtil {
    public static boolean isWsgclfByMid(Context context) {
        return Common.getMid(context).equals("188");
    }
}
