/*
 * Reports whether the running app is the variant with mid "47", read from a given Context or from
 * the application instance, or the variant for which Common.checkMall returns 35.
 */
package com.garravio.brinotra.util.app;

import android.content.Context;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.util.Common;

public class GgsjcUtil {

    public static boolean isGgsjcByMid(Context context) {
        if(Common.getMid(context).equals("47")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads the mid through the application instance, for callers that have no Context.
     */
    public static boolean isGgsjcByMid() {
        if(Common.getMid(BrinotraApplication.getInstance()).equals("47")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isGgsjcByAppType(Context context) {
        if(Common.checkMall(context)==35){
            return true;
        }else{
            return false;
        }
    }
}
