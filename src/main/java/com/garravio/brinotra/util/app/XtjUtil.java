/*
 * True when Common.checkMall returns 89 for this context; it compares the app type, not the mall
 * id.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.util.Common;

/**
 * 西单太平洋: whether this build is that mall's app (as GgsjcUtil for its mall).
 */
public class XtjUtil {
    public static boolean isXtjByAppType(Context context) {
        return Common.checkMall(context) == 89;
    }
}
