/*
 * Answers release switches by reading app resources on every call, with no caching. Most methods
 * parse a string resource as an integer and return true only when it equals 1, so 0, 2 or -1 all
 * give false. Text that is not an integer throws NumberFormatException to the caller. isNewShop
 * and isCaptureMerge read boolean resources instead. getParkType and getMovieType map one integer
 * resource onto a three-value enum.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;

/**
 * 发版主要配置类
 */
public class ReleaseConfig {
    /**
     * 是否开启WiFi认证
     */
    public static boolean isOpenWifiAuth(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_open_wifi_auth)) == 1;
    }

    /**
     * 是否商场WiFi先直接认证（不先查用户在线）
     */
    public static boolean isHxgcWifi(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_xhgc_wifi)) == 1;
    }

    /**
     * 是否老版登录
     */
    public static boolean isOldLogin(Context context){
        // Parses a fresh copy of the resource string on every call, so a caller that checks often
        // pays for the lookup each time.
        return Integer.parseInt(context.getResources().getString(R.string.is_old_login)) == 1;
    }

    /**
     * 是否老版团购
     */
    public static boolean isOldGroupon(Context context){
        return  Integer.parseInt(context.getResources().getString(R.string.is_old_groupon)) == 1;
    }

    /**
     * 是否老版特价
     */
    public static boolean isOldSale(Context context){
        return  Integer.parseInt(context.getResources().getString(R.string.is_old_sale)) == 1;
    }

    /**
     * 是否老版活动
     */
    public static boolean isOldActivity(Context context){
        return  Integer.parseInt(context.getResources().getString(R.string.is_old_activity)) == 1;
    }

    /**
     * 是否老版促销
     */
    public static boolean isOldPreferential(Context context){
        return  Integer.parseInt(context.getResources().getString(R.string.is_old_preferential)) == 1;
    }

    /**
     * 是否NEWMY
     */
    public static boolean isNewMy(Context context){
        // isNewMy and isThreeVersionMy read separate resources, so both can return true at once.
        return  Integer.parseInt(context.getResources().getString(R.string.is_open_new_my)) == 1;
    }

    /**
     * 是否NEWMY 3.0
     */
    public static boolean isThreeVersionMy(Context context){
        return  Integer.parseInt(context.getResources().getString(R.string.is_open_three_version_my)) == 1;
    }

    /**
     * 是否显示3.0商铺详情
     */
    public static boolean isNewShop(Context context){
        // Reads a bool resource, so no integer parsing happens here.
        return  context.getResources().getBoolean(R.bool.is_new_shop);
    }

    //是否开启环信
    public static boolean isOpenHXChat(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_open_hxchat)) == 1;
    }

    /**
     * The declaration order is verson2, verson3, verson4, but getParkType does not map resource
     * values in that order.
     */
    public enum ParkEnum{verson2,//停缴费2.0
    verson3, //停缴费3.0
    verson4 //停缴费4.0
    }

    public static ParkEnum getParkType(Context context){

        // 0 maps to verson3 and 1 to verson2. The resource is parsed again for the second test, so
        // a value such as 2 or -5 is read twice before falling to verson4.
        if(Integer.parseInt(context.getResources().getString(R.string.is_old_park))==0){
            return ParkEnum.verson3;
        } else if  (Integer.parseInt(context.getResources().getString(R.string.is_old_park))==1){
            return ParkEnum.verson2;
        }else{
            return ParkEnum.verson4;
        }
    }

    /**
     * Has the same three-value shape as ParkEnum and is filled by getMovieType from a different
     * resource.
     */
    public enum MovieEnum{verson2,//电影2.0
        verson3, //电影3.0
        verson4 //电影4.0
    }

    public static MovieEnum getMovieType(Context context){

        // Uses the same mapping as getParkType: 0 gives verson3, 1 gives verson2, and any other
        // integer, such as 3, gives verson4.
        if(Integer.parseInt(context.getResources().getString(R.string.is_old_movie))==0){
            return MovieEnum.verson3;
        } else if  (Integer.parseInt(context.getResources().getString(R.string.is_old_movie))==1){
            return MovieEnum.verson2;
        }else{
            return MovieEnum.verson4;
        }
    }

    /**
     * 是否老版地图
     */
    public static boolean isOldMap(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_old_map)) == 1;
    }

    /**
     * Each remaining integer switch follows the same rule: it is true only for the value 1.
     */
    public static boolean isOpenGrouponSoftLogin(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_open_groupon_soft_login)) == 1;
    }

    public static boolean isOldQrPoints(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_old_qr_points)) == 1;
    }

    /**
     * Like isNewShop, this reads a bool resource rather than a parsed string.
     */
    public static boolean isCaptureMerge(Context context){
        return context.getResources().getBoolean(R.bool.is_capture_merge);
    }

    public static boolean isOpenPhotographPoints(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_open_photograph_points)) == 1;
    }

    public static boolean isOldMallIntroduce(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_old_introduce_market)) == 1;
    }


    public static boolean isSupportZeroParkPay(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_zero_park_pay)) == 1;
    }

    public static boolean isUpdateInService(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_update_in_service)) == 1;
    }

    public static boolean isOpenLanguageSetting(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_open_language_setting)) == 1;
    }

    public static boolean isOpenCatagoryGroupon(Context context){
        return Integer.parseInt(context.getResources().getString(R.string.is_open_category_groupon)) == 1;
    }

    public static boolean isOpenHomeTitleTransparent(Context context) {
        return Integer.parseInt(context.getResources().getString(R.string.is_open_home_title_transparent)) == 1;
    }

    public static boolean isHaveYouzan(Context context) {
        return Integer.parseInt(context.getResources().getString(R.string.is_have_youzan)) == 1;
    }

    public static boolean isNewAccountSetting(Context context) {
        return Integer.parseInt(context.getResources().getString(R.string.is_new_account_setting)) == 1;
    }

    public static boolean isNewWxcLogin(Context context) {
        return Integer.parseInt(context.getResources().getString(R.string.is_new_wxc_login)) == 1;
    }

    public static boolean isNeedUpdateProcess(Context context) {
        return Integer.parseInt(context.getResources().getString(R.string.is_need_update_process)) == 1;
    }
}
