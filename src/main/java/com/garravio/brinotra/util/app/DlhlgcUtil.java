/*
 * True when the current mall id from Common.getMid is the string "189"; the other mall checks
 * follow the same pattern.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 大连恒隆广场: whether this build is that mall's app (as GgsjcUtil for its mall).
 */
public class DlhlgcUtil {
    public static boolean isDlhlgcByMid(Context context) {
        return Common.getMid(context).equals("189");
    }
}
