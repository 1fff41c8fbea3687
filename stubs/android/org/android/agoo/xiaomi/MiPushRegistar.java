// Stands in for Umeng push's Xiaomi channel (a plain stand-in: pushes come through the Umeng stand-in).
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    /**
     * The body is empty: the id and key are ignored and nothing registers.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
