// Stands in for Umeng push's Huawei channel (a plain stand-in: pushes come through the Umeng stand-in).
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    /**
     * The body is empty, so nothing registers, unlike Umeng's version.
     */
    public static void register(Application application) {
    }
}
