// Stands in for the hot-fix SDK (a plain stand-in: no patches exist, none is loaded).
package com.taobao.hotfix;

import android.content.Context;

public class HotFixManager {
    private static final HotFixManager INSTANCE = new HotFixManager();

    public static HotFixManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appVersion, String appId, boolean debug,
                           PatchLoadStatusListener listener) {
    }

    public void queryNewHotPatch() {
    }
}
