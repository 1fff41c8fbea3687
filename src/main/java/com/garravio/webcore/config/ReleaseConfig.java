/*
 * Reads app-level feature switches from integer string resources; each method parses its resource
 * again on every call and returns true only when the value is 1.
 */
package com.garravio.webcore.config;

import android.content.Context;

import com.garravio.webcore.R;

/**
 * 代码配置文件
 */
public class ReleaseConfig {

    /**
     * 代表应用是否是需要先选择商场，选完商场后才进入首页
     */
    public static boolean isNeedChooseMallFirst(Context context) {
        // The resource must be an integer string, or parseInt throws NumberFormatException; 0 or
        // any other number gives false. The same holds for every method below.
        int is = Integer.parseInt(context.getResources().getString(R.string.isneed_choose_mall_first));
        return is == 1;
    }

    public static boolean isAppQrScan(Context context) {
        int is = Integer.parseInt(context.getResources().getString(R.string.is_app_qr_scan));
        return is == 1;
    }

    public static boolean isAnalysisJDQRcode(Context context){
        int is = Integer.parseInt(context.getResources().getString(R.string.is_analysis_jd_qrcode));
        return is == 1;
    }

    public static boolean isHaveLSJ(Context context){
        int is = Integer.parseInt(context.getResources().getString(R.string.is_have_lsj));
        return is == 1;
    }

    public static boolean isPromptUndisplay(Context context){
        int is = Integer.parseInt(context.getResources().getString(R.string.is_prompt_undisplay));
        return is == 1;
    }

    public static boolean isHaveYouzan(Context context){
        int is = Integer.parseInt(context.getResources().getString(R.string.is_have_youzan));
        return is == 1;
    }

    public static boolean isHxgcWifi(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_xhgc_wifi)) == 1;
    }

    /**
     * The same check written as one expression: only a value parsing to 1, such as "1" or "01",
     * gives true.
     */
    public static boolean isHideTab(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_hide_tab)) == 1;
    }

    /**
     * Reads is_home_location_header and returns true only for a value parsing to 1.
     */
    public static boolean isHomeLoacationHeader(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_home_location_header)) == 1;

    }

}
