/*
 * True when the current mall id from Common.getMid is the string "195"; the other mall checks
 * follow the same pattern.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 上海新世界: whether this build is that mall's app (as GgsjcUtil for its mall).
 */
public class ShxsjUtil {
    public static boolean isShxsjByMid(Context context) {
        return Common.getMid(context).equals("195");
    }
}
