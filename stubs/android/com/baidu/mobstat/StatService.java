// Stands in for Baidu's page statistics service (a plain stand-in: nothing is reported).
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
