/*
 * Prints or toasts debug messages, each as "className:content", only while the shared location
 * config reports debug mode; otherwise both methods do nothing.
 */
package com.brivono.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.brivono.sdk.config.BrinotraLocationConfig;

/**
 * Tools for printing
 */
public class Common {

    public static void println(String className, String content) {

        if (BrinotraLocationConfig.getInstance().isDebug())
        {
            java.io.PrintStream out = System.out;
            out.println(className + ":" + content);
        }
    }

    public static void Toast(Context context, String className, String content)
    {
        if (BrinotraLocationConfig.getInstance().isDebug())
        {
            // Toast.makeText needs a thread with a Looper, so callers normally invoke this from
            // the UI thread.
            Toast.makeText(context, className + ":" + content, Toast.LENGTH_LONG).show();
        }
    }
}
