/*
 * Holds a mall's feature switches and texts, parsed once from a server JSON object and then read
 * through getters. The constructor hands the object to setConfig, which assigns every field.
 * Integer flags become true only when their key holds exactly 1, so a missing key, 0 or 2 all give
 * false. Text fields take the key's string, or an empty string when the key is absent, and two
 * fields keep the raw integer instead. Nothing changes a field after construction, so each
 * instance is a fixed snapshot of the JSON it was built from.
 */
package com.garravio.brinotra.config;

import android.util.Log;

import com.garravio.brinotra.util.Common;

import org.json.JSONObject;

/**
 * 用户所在购物按钮配置信息配置
 */
public class MallConfig {
    /**
     * setConfig overwrites each initial value in this block, so none of them reaches a getter.
     * They match the fallback that a missing key also produces.
     */
    private boolean isPointCheck = false;       //为true时需启用签到功能
    private boolean isPointQuery = false;       //为true时需显示积分查询功能
    private boolean isEcard = false;            //为false时底部栏财富需要隐藏
    private boolean isGroupon = false;          //为false时底部栏团购需要隐藏
    private boolean isSale = false;             //为false时底部栏特价商品需要隐藏
    private boolean isFood = false;             //为false时美食查询功能需要隐藏
    private boolean isMovie = false;            //为false时电影查询功能需要隐藏
    private boolean isPointExchange = false;    //为true时会员卡底部栏积分兑换需要显示
    private String checkinUrl = "";             //广场用户签到查看积分url
    /**
     * Read from key feedbackphone, logged when set, and returned unchanged by getFeedbackphone.
     */
    private String feedbackphone = "";
    /**
     * Holds the raw value of key gct with no ==1 test, so any integer the server sends, including
     * a negative one, reaches getCarMode. It is 0 when the key is absent.
     */
    private int charmode = 0;                   //停车模式
    private boolean isParkPayment = false;      //是否开启车场缴费功能

    private boolean isIndoorMap = false;        //是否用楼层切换显示
    private boolean isIndoorLocation = false;   //是否开启室内定位

    private boolean isPointGift = false;         //是不显示积分礼品兑换
    private boolean isGrouponOpen = false;

    private boolean isProductOpen = false;  // 特价功能是否开启

    private boolean isHaveMapRoute = false; // 地图导航是否开启

    private boolean isModifyCard = false;   // 是否添加了会员资料修改功能

    private boolean isAppRegisterAndOpenCard = false;   //是否在app注册时获取百分网卡面信息

    private boolean isHaveBlock = false;

    private boolean isShopWait = false;
    private boolean isFoodWait = false;
    private boolean isGrouponWait = false;
    private boolean isParkingWait = false;
    private boolean isVipWait = false;
    private boolean isActivitiesWait = false;
    private boolean isPromotionWait = false;
    private boolean isSaleWait = false;
    private boolean isMovieWait = false;
    private boolean isMapWait = false;

    private boolean isAttentionShop = false;
    private boolean isUserMessage = false;
    private boolean isMemberPoint = false;
    private boolean isGameTickits = false;   // 是否显示购票模块
    private boolean isModifyPhone = false;

    /**
     * Copied as is from key checkinType, so a value other than 0 or 1 is kept, not clamped.
     */
    private int checkInType = 0;                //0是定位点餐模式：1是扫用户码

    private String scanCodeBonusExplain = ""; // 扫码支付赠送积分说明

    private boolean isShowShopComment = false;  // 商家是否显示评论

    private boolean isShowShopScore = false;    // 商家是否显示评分

    private boolean isBonusPayParkFee = false;  // 积分是否支持停缴费

    private boolean isBonusJoinPayParkFee = false;  // 积分是否支持停缴费

    private boolean canModifyPwd = false;

    private boolean isRefer = false;

    private String referUrl = "";

    private boolean isSop = false;          //是否购物流程
    private String sopnTxt = "";        //购物流程说明

    private boolean isUseBeacons = false;

    private boolean isBluetoothModule = false;

    private String serviceTel = "";

    private String defaultKeyword = "";              //商城搜索框默认显示的热搜关键字
    private String defaultKeywordDesc = "";      //商城搜索框默认显示的热搜关键字描述（badge：false说明无角标）

    private boolean isShowBerserkActivities = false; //是否显示疯抢活动

    /**
     * The JSON must be non-null: setConfig calls optInt on it at once, so null throws
     * NullPointerException and no instance is made.
     */
    public MallConfig(JSONObject json){
        setConfig(json);
    }

    /**
     * Example: {"pointCheck":1,"ecard":2} leaves isPointCheck true and isEcard false, while every
     * absent key leaves its flag false and its string empty.
     */
    private void setConfig(JSONObject json){
        isPointCheck = json.optInt("pointCheck") == 1;
        isPointQuery = json.optInt("pointQuery") == 1;
        isEcard = json.optInt("ecard") == 1;
        isAttentionShop = json.optInt("attentionShop") == 1;
        isUserMessage = json.optInt("userMessage") == 1;
        isMemberPoint = json.optInt("memberPoint") == 1;

        isMovie = json.optInt("movie") == 1;
        isFood = json.optInt("food") == 1;
        isGroupon = json.optInt("groupon") == 1;
        // isSale comes from key product and is separate from isProductOpen, which is read from key
        // isProductOpen.
        isSale = json.optInt("product") == 1;
        isPointExchange = json.optInt("pointExchange") == 1;
        checkinUrl = json.optString("checkinViewUrl");

        // gct and checkinType are the only integer keys stored without a comparison.
        charmode = json.optInt("gct");
        isParkPayment = json.optInt("parkpay") == 1;

        // The two indoor switches come from keys idm and nv.
        isIndoorMap = json.optInt("idm") == 1;
        isIndoorLocation = json.optInt("nv") == 1;

        isPointGift = json.optInt("pointGift") == 1;
        isGrouponOpen = json.optInt("isGrouponOpen") == 1;
        isProductOpen = json.optInt("isProductOpen") == 1;

        isHaveMapRoute = json.optInt("isHaveMapRoute") == 1;

        isModifyCard = json.optInt("modifyCard") == 1;

        // Read from key registAndOpenCard and returned by isAppRegisterAndOpenCard.
        isAppRegisterAndOpenCard = json.optInt("registAndOpenCard") == 1;

        isHaveBlock = json.optInt("isHaveBlock") == 1;

        // isGameTickits is read from key gameCoupon.
        isGameTickits = json.optInt("gameCoupon") == 1;

        // The ten wait flags come from wt-prefixed keys. The least obvious pairs are wtMember
        // feeding isVipWait, wtCheap feeding isSaleWait and wtMapNavigation feeding isMapWait.
        isShopWait = json.optInt("wtShop") == 1;
        isFoodWait = json.optInt("wtFood") == 1;
        isGrouponWait = json.optInt("wtGroupon") == 1;
        isParkingWait = json.optInt("wtParking") == 1;
        isVipWait = json.optInt("wtMember") == 1;
        isActivitiesWait = json.optInt("wtActivity") == 1;
        isPromotionWait = json.optInt("wtPromotion") == 1;
        isSaleWait = json.optInt("wtCheap") == 1;
        isMovieWait = json.optInt("wtMovie") == 1;
        isMapWait = json.optInt("wtMapNavigation") == 1;

        // isModifyPhone is read from key uam.
        isModifyPhone = json.optInt("uam") == 1;

        checkInType = json.optInt("checkinType");

        scanCodeBonusExplain = json.optString("scanCodeBonusExplain");

        isShowShopComment = json.optInt("showShopComment") == 1; // 是否显示商家评论
        isShowShopScore = json.optInt("showShopScore") == 1; // 是否显示商家评分

        isBonusPayParkFee = json.optInt("bonusPayParkFee") == 1;
        isBonusJoinPayParkFee = json.optInt("bonusJoinPayParkFee") == 1;

        // Read from key appModifyPwd and returned by canModifyPwd().
        canModifyPwd = json.optInt("appModifyPwd") == 1;

        isRefer = json.optInt("refer") == 1;
        referUrl = json.optString("referUrl");

        isSop = json.optInt("sop") == 1;
        // Stored in sopnTxt and returned by getSopn.
        sopnTxt = json.optString("sopn");

        isUseBeacons = json.optInt("isUseBeacons") == 1;
        isBluetoothModule = json.optInt("isBluetoothModule") == 1;

        defaultKeyword = json.optString("defaultKeyword");
        defaultKeywordDesc = json.optString("defaultKeywordDesc");

        serviceTel = json.optString("serviceTel");

        feedbackphone = json.optString("feedbackphone");

        // Logs the parsed phone at debug level under tag MallConfig each time an instance is
        // built.
        Log.d("MallConfig","feedbackphone:"+feedbackphone);

        // Read last, from key fqj. A value of 1 turns it on, as with the other flags.
        isShowBerserkActivities = json.optInt("fqj") == 1; // 是否显示疯抢活动
    }

    public String getFeedbackphone() {
        return feedbackphone;
    }

    /**
     * The getters only return stored values, so calling them in any order or repeatedly gives the
     * same result. The one exception is getIsShowBerserkActivities, which also prints.
     */
    public boolean getRefer(){
        return isRefer;
    }

    public String getReferUrl(){
        return referUrl;
    }

    public boolean getSop(){
        return isSop;
    }

    public String getSopn(){
        return sopnTxt;
    }

    public boolean getPointCheck(){
        return isPointCheck;
    }

    public boolean getPointQuery(){
        return isPointQuery;
    }

    public boolean getEcard(){
        return isEcard;
    }

    public boolean getAttentionShop() {
        return isAttentionShop;
    }

    public boolean getUserMessage() {
        return isUserMessage;
    }

    public boolean getMemberPoint() {
        return isMemberPoint;
    }

    public boolean getGroupon(){
        return isGroupon;
    }

    public boolean getSale(){
        return isSale;
    }

    public boolean getFood(){
        return isFood;
    }

    public boolean getMovie(){
        return isMovie;
    }

    public boolean getPointExchange(){
        return isPointExchange;
    }

    public String getCheckinUrl(){
        return checkinUrl;
    }

    /**
     * Returns charmode, the raw gct value, not a boolean.
     */
    public int getCarMode(){
        return charmode;
    }

    public boolean getParkPayment(){
        return isParkPayment;
    }

    public boolean getIndoorMap(){
        return isIndoorMap;
    }

    public boolean getIndoorLocation(){
        return isIndoorLocation;
    }

    public boolean getPointGift(){
        return isPointGift;
    }

    public boolean isGrouponOpen() {
        return isGrouponOpen;
    }

    public boolean isProductOpen() {
        return isProductOpen;
    }

    public boolean isHaveMapRoute() {
        return isHaveMapRoute;
    }

    /**
     * Exposes the flag read from key modifyCard.
     */
    public boolean isModifyVipCard() {
        return isModifyCard;
    }

    public boolean isAppRegisterAndOpenCard() {
        return isAppRegisterAndOpenCard;
    }


    public boolean isHaveBlock() {
        return isHaveBlock;
    }

    public boolean isGameTickits() {
        return isGameTickits;
    }

    public boolean isShopWait() {
        return isShopWait;
    }
    public boolean isFoodWait() {
        return isFoodWait;
    }
    public boolean isGrouponWait() {
        return isGrouponWait;
    }
    public boolean isParkingWait() {
        return isParkingWait;
    }
    public boolean isVipWait() {
        return isVipWait;
    }
    public boolean isActivitiesWait() {
        return isActivitiesWait;
    }
    public boolean isPromotionWait() {
        return isPromotionWait;
    }
    public boolean isSaleWait() {
        return isSaleWait;
    }
    public boolean isMovieWait() {
        return isMovieWait;
    }
    public boolean isMapWait() {
        return isMapWait;
    }



    public boolean isModifyPhone() {
        return isModifyPhone;
    }

    public int getCheckInType() {
        return checkInType;
    }

    public String getScanCodeBonusExplain() {
        return scanCodeBonusExplain;
    }

    public boolean isShowShopComment() {
        return isShowShopComment;
    }

    public boolean isShowShopScore() {
        return isShowShopScore;
    }

    public boolean isBonusPayParkFee() {
        return isBonusPayParkFee;
    }

    public boolean isBonusJoinPayParkFee() {
        return isBonusJoinPayParkFee;
    }

    public boolean canModifyPwd() {
        return canModifyPwd;
    }

    public boolean isUseBeacons(){
        return isUseBeacons;
    }

    /**
     * Returns isBluetoothModule, which is set from key isBluetoothModule.
     */
    public boolean isBluetooth(){
        return isBluetoothModule;
    }

    public String getDefaultKeyword(){
        return defaultKeyword;
    }

    public String getDefaultKeywordDesc(){
        return defaultKeywordDesc;
    }

    public String getServiceTel(){
        return serviceTel;
    }

    /**
     * Unlike the other getters, this one has a side effect: each call passes the flag, with a
     * label, to Common.println before returning it.
     */
    public boolean getIsShowBerserkActivities(){
        Common.println("是否显示示例商场-疯抢活动：" + isShowBerserkActivities);
        return isShowBerserkActivities;
    }
}
