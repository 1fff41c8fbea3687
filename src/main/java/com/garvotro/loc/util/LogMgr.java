package com.garvotro.loc.util;

import android.util.Log;

/**
 * The Class LogMgr. It's used to encapsulate the log manager. you can set the
 * develop mode to control if you print the log or not.
 * 
 */
public final class LogMgr
{
    /** The Constant separator. */
    private static final String SEPERATE = "=========";

    /** The basic log mode. */
    private static boolean basicLogMode = true;

    private LogMgr()
    {
    }

    /**
     * Get basic log mode.
     * 
     * @return basiclogmode
     */
    public static boolean getBasicLogMode()
    {
        return basicLogMode;
    }

    /**
     * set basic log mode.
     * 
     * @param logmode
     */
    public static void setBasicLogMode(boolean logmode)
    {
        // The flag only gates i and w. Verbose, debug and error output depend on mDevelopMode
        // instead.
        if (logmode)
        {
            basicLogMode = true;
        }
        else
        {
            basicLogMode = false;
        }
    }

    /** The develop mode. */
    public static boolean mDevelopMode;

    /**
     * Whether the app is in develop mode or not.
     * 
     * @return true, if is develop mode
     */
    public static boolean isDevelopMode()
    {
        return mDevelopMode;
    }

    /**
     * Verbose.
     * 
     * @param tag
     *            the tag
     * @param msg
     *            the msg
     */
    public static void v(String tag, String msg)
    {
        if (mDevelopMode)
        {
            Log.v(tag, msg);
        }
    }

    /**
     * Verbose.
     * 
     * @param tag
     *            the tag
     * @param msg
     *            the msg
     * @param tr
     *            the tr
     */
    public static void v(String tag, String msg, Throwable tr)
    {
        if (mDevelopMode)
        {
            Log.v(tag, msg, tr);
        }
    }

    /**
     * Debug.
     * 
     * @param tag
     *            the tag
     * @param msg
     *            the msg
     */
    public static void d(String tag, String msg)
    {
        if (mDevelopMode)
        {
            Log.d(tag, msg);
        }
    }

    /**
     * Debug.
     * 
     * @param tag
     *            the tag
     * @param msg
     *            the msg
     * @param tr
     *            the tr
     */
    public static void d(String tag, String msg, Throwable tr)
    {
        if (mDevelopMode)
        {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * Info.
     * 
     * @param tag
     *            the tag
     * @param msg
     *            the msg
     */
    public static void i(String tag, String msg)
    {
        if (basicLogMode)
        {
        	Log.i(tag, msg);
        }

    }

    /**
     * Warn.
     * 
     * @param tag
     *            the tag
     * @param msg
     *            the msg
     */
    public static void w(String tag, String msg)
    {
        if(basicLogMode)
        {
            Log.w(tag, msg);
        }
    }

    /**
     * Error.
     * 
     * @param tag
     *            the tag
     * @param msg
     *            the msg
     * @param tr
     *            the tr
     */
    public static void e(String tag, String msg, Throwable tr)
    {
        if (mDevelopMode)
        {
            Log.e(tag, msg, tr);
            // tr must be non-null while develop mode is on, or toString throws.
            printErrorlog(tag + "\t" + msg + "\t" + tr.toString() + "\n");
        }

    }

    /**
     * Debug.
     * 
     * @param tag
     *            the tag
     * @param e
     *            the e
     */
    public static void d(String tag, Throwable e)
    {
        if (mDevelopMode)
        {
            Log.d(tag, SEPERATE + e.getClass().getSimpleName() + SEPERATE, e);
        }

    }

    /**
     * Error.
     * 
     * @param tag
     *            the tag
     * @param e
     *            the e
     */
    public static void e(String tag, Throwable e)
    {
        if (mDevelopMode)
        {
            Log.e(tag, SEPERATE + e.getClass().getSimpleName() + SEPERATE, e);
            // e must be non-null while develop mode is on, since both lines dereference it.
            printErrorlog(tag + "\t" + e.toString() + "\n");
        }
    }

    /**
     * Error.
     * 
     * @param tag
     *            the tag
     * @param msg
     *            the msg
     */
    public static void e(String tag, String msg)
    {
        if (mDevelopMode)
        {
            Log.e(tag, msg);
            printErrorlog(tag + "\t" + msg + "\n");
        }
    }
    
    /**
     * This is called with every error message, but its body is empty, so nothing is persisted.
     */
    private static void printErrorlog(String msg)
    {
    }
}
