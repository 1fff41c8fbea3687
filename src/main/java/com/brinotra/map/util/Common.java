/*
 * Debug output helpers: println and Toast act only while the static isDebug flag, set through
 * setDebug, is true, and both prefix the message with TAG and a colon.
 */
package com.brinotra.map.util;

import android.content.Context;
import android.widget.Toast;

public class Common {
	public static boolean isDebug = false;
	public static void println(String TAG, String message)
	{
		if(isDebug)
		{
			System.out.println(TAG+":"+message);  
		}
	}
	public static void Toast(Context context,String TAG ,String message)
	{
		if(isDebug)
		{
			Toast.makeText(context, TAG+":"+message, Toast.LENGTH_LONG).show();
		}
	}
	
	public static void setDebug(boolean isTest)
	{
		isDebug = isTest;
	}
}
