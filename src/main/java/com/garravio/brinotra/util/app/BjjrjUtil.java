/*
 * True when the current mall id from Common.getMid is the string "175"; the other mall checks
 * follow the same pattern.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 北京金融街: whether this build is that mall's app (as GgsjcUtil for its mall).
 */
public class BjjrjUtil {
    public static boolean isDlhlgcByMid(Context context) {
        return Common.getMid(context).equals("175");
    }
}
