/*
 * True when the current mall id from Common.getMid is the string "155"; the other mall checks
 * follow the same pattern.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 朝阳大悦城: whether this build is that mall's app (as GgsjcUtil for its mall).
 */
public class CydycUtil {
    public static boolean isCydycByMid(Context context) {
        return Common.getMid(context).equals("155");
    }
}
