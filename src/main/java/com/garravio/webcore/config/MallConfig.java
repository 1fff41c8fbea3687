/*
 * Holds the feature switches and texts of one mall, filled once from a config JSON object when
 * constructed and read through getters afterwards. Most switches are booleans that are true only
 * when the matching key holds the integer 1; the check-in type and the parking mode are kept as
 * raw ints and the rest as strings. Nothing changes the fields after the constructor, so each
 * instance is a snapshot of the JSON it was given.
 */
package com.garravio.webcore.config;

import android.util.Log;

import com.garravio.webcore.util.Common;

import org.json.JSONObject;

/** 封装获取的商场配置 */
public class MallConfig {
    /**
     * Unlike the other fields it has no initializer, but setConfig always assigns it, so it is
     * never null after construction.
     */
    private String feedbackphone; //反馈电话
    private boolean isPointCheck = false; // 集点
    private boolean isPointQuery = false; // 积分查询
    private boolean isEcard = false; // 消费卡
    private boolean isGroupon = false; // 团购
    private boolean isSale = false; // 促销
    private boolean isFood = false; // 美食
    private boolean isMovie = false; // 电影
    private boolean isPointExchange = false; // 积分兑换
    private String checkinUrl = ""; // 签到
    /**
     * Raw integer from the "gct" key, 0 when absent; no range is checked.
     */
    private int charmode = 0; // 停车记忆
    private boolean isParkPayment = false; // 停车缴费
    private boolean isIndoorMap = false; // 室内地图
    private boolean isIndoorLocation = false; // 室内导航
    private boolean isPointGift = false; // 积分兑礼
    private boolean isGrouponOpen = false; // 团购公开
    private boolean isProductOpen = false; // 商品公开
    private boolean isHaveMapRoute = false; // 是否有室内路线
    private boolean isModifyCard = false; //  修改VIP卡
    private boolean isAppRegisterAndOpenCard = false; // app端是否可注册会员和办卡
    private boolean isHaveBlock = false; // 是否有热力图参数配置
    private boolean isShopWait = false; // 商店开屏图
    private boolean isFoodWait = false; //美食开屏图
    private boolean isGrouponWait = false; //团购开屏图
    private boolean isParkingWait = false; //停车开屏图
    private boolean isVipWait = false; // 会员开屏图
    private boolean isActivitiesWait = false; //活动开屏图
    private boolean isPromotionWait = false; //优惠开屏图
    private boolean isSaleWait = false; // 特价开屏图
    private boolean isMovieWait = false; // 电影开屏图
    private boolean isMapWait = false; // 地图开屏图
    private boolean isAttentionShop = false;  //是否有我的关注
    private boolean isUserMessage = false; //我的消息
    private boolean isMemberPoint = false; //会员积分（新版积分查询）
    private boolean isGameTickits = false; //我的赠票
    private boolean isModifyPhone = false;  //根据config信息控制 顾客是否可以修改绑定手机号码
    private int checkInType = 0;  //根据config信息控制 手机签到类型
    private String scanCodeBonusExplain = ""; //根据config信息控制 扫码得积分说明
    private boolean isShowShopComment = false; //根据config信息 是否显示门店点评信息
    private boolean isShowShopScore = false; //根据config信息 是否显示门店评分信息
    private boolean isBonusPayParkFee = false; //根据配置文件判断显示的是扫码得积分还是积分支付停车费
    private boolean isBonusJoinPayParkFee = false; //根据配置文件判断积分是否参与停车费支付
    private boolean canModifyPwd = false; //app端是否能够修改密码
    private boolean isRefer = false;  //是否开启同场景模块
    private String referUrl = "";  //同场景模块入口
    private boolean isSop = false; //是否开启集点
    private String sopnTxt = "";     //集点文字
    private boolean isUseBeacons = false;  // 是否使用蓝牙
    private boolean isBluetoothModule = false;  // 是否显示蓝牙信号，区别于 isUseBeacons
    private String serviceTel = ""; //电话搜索服务热线
    private String defaultKeyword = "";
    private String defaultKeywordDesc = "";
    private boolean isShowBerserkActivities = false;// 是否显示疯抢活动
    /// 构造函数
    public MallConfig(JSONObject json) {
        // The JSON object must not be null; setConfig calls its methods directly.
        setConfig(json);
    }
    ///动态加载商场配置
    private void setConfig(JSONObject json) {
        // optInt yields 0 for a missing key or a value it cannot read as a number, and it converts
        // numeric strings, so "pointCheck": 1 or "1" turns the switch on while 0, 2 or a missing
        // key leave it off.
        isPointCheck = json.optInt("pointCheck") == 1;
        isPointQuery = json.optInt("pointQuery") == 1;
        isEcard = json.optInt("ecard") == 1;
        isAttentionShop = json.optInt("attentionShop") == 1;
        isUserMessage = json.optInt("userMessage") == 1;
        isMemberPoint = json.optInt("memberPoint") == 1;
        isMovie = json.optInt("movie") == 1;
        isFood = json.optInt("food") == 1;
        isGroupon = json.optInt("groupon") == 1;
        // The sale switch comes from the "product" key.
        isSale = json.optInt("product") == 1;
        isPointExchange = json.optInt("pointExchange") == 1;
        // optString gives an empty string for a missing key, so the string fields are never null.
        checkinUrl = json.optString("checkinViewUrl");
        charmode = json.optInt("gct");
        isParkPayment = json.optInt("parkpay") == 1;
        // Short keys map as follows: "idm" to the indoor map switch and "nv" to indoor location.
        isIndoorMap = json.optInt("idm") == 1;
        isIndoorLocation = json.optInt("nv") == 1;
        isPointGift = json.optInt("pointGift") == 1;
        isGrouponOpen = json.optInt("isGrouponOpen") == 1;
        isProductOpen = json.optInt("isProductOpen") == 1;
        isHaveMapRoute = json.optInt("isHaveMapRoute") == 1; // 是否有室内路线
        isModifyCard = json.optInt("modifyCard") == 1; // 是否能修改VIP卡
        isAppRegisterAndOpenCard = json.optInt("registAndOpenCard") == 1;
        isHaveBlock = json.optInt("isHaveBlock") == 1;
        // The "gameCoupon" key drives the isGameTickits switch.
        isGameTickits = json.optInt("gameCoupon") == 1;//游戏优惠券
        // Each wt* key switches the splash image of one section; e.g. "wtMember" controls
        // isVipWait and "wtCheap" controls isSaleWait.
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
        // "uam" controls whether the customer can change the bound phone number.
        isModifyPhone = json.optInt("uam") == 1;
        // Raw integer from "checkinType", 0 when absent.
        checkInType = json.optInt("checkinType");
        scanCodeBonusExplain = json.optString("scanCodeBonusExplain");
        isShowShopComment = json.optInt("showShopComment") == 1;
        isShowShopScore= json.optInt("showShopScore") == 1;
        isBonusPayParkFee= json.optInt("bonusPayParkFee") == 1;
        isBonusJoinPayParkFee= json.optInt("bonusJoinPayParkFee") == 1;
        canModifyPwd = json.optInt("appModifyPwd") == 1;
        isRefer = json.optInt("refer") == 1;
        referUrl = json.optString("referUrl");
        isSop = json.optInt("sop") == 1;
        sopnTxt = json.optString("sopn");
        // isUseBeacons and isBluetoothModule come from separate keys and are set independently, so
        // either may be on without the other.
        isUseBeacons = json.optInt("isUseBeacons") == 1;
        isBluetoothModule = json.optInt("isBluetoothModule") == 1;
        defaultKeyword = json.optString("defaultKeyword");
        defaultKeywordDesc = json.optString("defaultKeywordDesc");
        serviceTel = json.optString("serviceTel");
        feedbackphone = json.optString("feedbackphone");
        // Logs the phone number at debug level on every construction.
        Log.d("MallConfig","feedbackphone:" + feedbackphone);
        //是否显示疯抢活动
        isShowBerserkActivities = json.optInt("fqj") == 1;
    }

    public String getFeedbackphone(){
        return feedbackphone;
    }
    /**
     * Returns the switch read from "refer"; getReferUrl gives the matching entry URL, empty when
     * absent.
     */
    public boolean getRefer(){
        return isRefer;
    }

    public String getReferUrl(){
        return referUrl;
    }

    /**
     * Read from "sop"; getSopn returns the text from the "sopn" key.
     */
    public boolean getSop() {
        return isSop;
    }

    public String getSopn() {
        return sopnTxt;
    }

    /// 是否配置集点
    public boolean getPointCheck() {
        return isPointCheck;
    }
    /// 是否配置积分查询
    public boolean getPointQuery() {
        return isPointQuery;
    }
    public boolean getEcard() {
        return isEcard;
    }
    public boolean getAttentionShop(){return isAttentionShop;}
    public boolean getUserMessage(){return isUserMessage;}
    public boolean getMemberPoint(){return isMemberPoint;}
    public boolean getGroupon() {
        return isGroupon;
    }
    public boolean getSale() {
        return isSale;
    }
    public boolean getFood() {
        return isFood;
    }
    public boolean getMovie(){
        return isMovie;
    }
    public boolean getPointExchange() {
        return isPointExchange;
    }
    public String getCheckinUrl() {
        return checkinUrl;
    }
    /**
     * Returns the raw "gct" value kept in charmode.
     */
    public int getCarMode() {
        return charmode;
    }
    public boolean getParkPayment() {
        return isParkPayment;
    }
    public boolean getIndoorMap() {
        return isIndoorMap;
    }
    public boolean getIndoorLocation() {
        return isIndoorLocation;
    }
    public boolean getPointGift() {
        return isPointGift;
    }
    public boolean isGrouponOpen() {
        return isGrouponOpen;
    }
    public boolean isProductOpen(){
        return isProductOpen;
    }
    public boolean isHaveMapRoute() {
        return isHaveMapRoute;
    }
    /**
     * Reads the switch stored from the "modifyCard" key.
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
    public boolean isGameTickits(){
        return isGameTickits;
    }
    /**
     * Splash-image switches, one per section, each set from its wt* key in setConfig.
     */
    public boolean isShopWait(){return isShopWait;}
    public boolean isFoodWait(){return isFoodWait;}
    public boolean isGrouponWait(){return isGrouponWait;}
    public boolean isParkingWait(){return isParkingWait;}
    public boolean isVipWait(){return isVipWait;}
    public boolean isActivitiesWait(){return isActivitiesWait;}
    public boolean isPromotionWait(){return isPromotionWait;}
    public boolean isSaleWait(){return  isSaleWait;}
    public boolean isMovieWait() {return isMovieWait;}
    public boolean isMapWait(){return isMapWait;}
    public boolean isModifyPhone(){return isModifyPhone;}
    /**
     * Any integer the JSON carried is returned unchanged, 0 when missing.
     */
    public int getCheckInType() {return checkInType;}
    public String getScanCodeBonusExplain() {return scanCodeBonusExplain;}
    public boolean isShowShopComment() {
        return isShowShopComment;
    }
    public boolean isShowShopScore(){
        return isShowShopScore;
    }
    /**
     * Read from "bonusPayParkFee"; the next getter reads the separate "bonusJoinPayParkFee" key,
     * so the two can differ.
     */
    public boolean isBonusPayParkFee(){
        return isBonusPayParkFee;
    }
    public boolean isBonusJoinPayParkFee(){
       return isBonusJoinPayParkFee;
    }

    /**
     * Reads the switch stored from the "appModifyPwd" key.
     */
    public boolean canModifyPwd() {
        return canModifyPwd;
    }
    public boolean isUseBeacons(){return isUseBeacons;}
    /**
     * Returns the "isBluetoothModule" switch, which is separate from isUseBeacons.
     */
    public boolean isBluetooth(){return isBluetoothModule;}
    public String getDefaultKeyword() {
        return defaultKeyword;
    }
    public String getDefaultKeywordDesc() {
        return defaultKeywordDesc;
    }
    /**
     * Empty string when the config has no "serviceTel" key.
     */
    public String getServiceTel() {
        return serviceTel;
    }

    /**
     * 是否显示疯抢活动
     */
    public boolean getIsShowBerserkActivities(){
        // Logs the value on each call before returning it.
        Common.println("是否显示示例商场-疯抢活动：" + isShowBerserkActivities);
        return isShowBerserkActivities;
    }
}
