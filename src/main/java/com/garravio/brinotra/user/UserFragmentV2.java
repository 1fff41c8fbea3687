/*
 * Builds a configurable personal-center screen: initViews binds every row, reads the
 * UserConfig.json asset entry for the current mall and lets controlUserItem rename, show or hide
 * each item, then collapses groups left empty. onCreateView calls initData, whose success chains
 * getMyVipCard. onResume refreshes the sign state and the counters whenever a token is stored.
 * onClick routes taps by view id to native screens or web pages, mostly after UserUtil.isLogin
 * succeeds, and logout resets counters and card views without reloading. initViews must run first
 * because it sets mActivity, which every request and click uses.
 */
package com.garravio.brinotra.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesListActivityV5;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.config.UserConfig;
import com.garravio.brinotra.data.IsHiddenSliderData;
import com.garravio.brinotra.data.ServiceUrlData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.data.WxcModifyVipInfoData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.more.MoreActivity;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.qr.QrPointsActivity;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.user.vipcard.MyVipCardsActivityV3;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.auction.MyAuctionMainActivity;
import com.garravio.brinotra.user.checkin.MySignGiftListActivity;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.user.food.MyFoodMenuActivity;
import com.garravio.brinotra.user.food.MyFoodQueueListActivityV3;
import com.garravio.brinotra.user.food.MyFoodScheduledListActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivity;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivity;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivityV2;
import com.garravio.brinotra.user.park.MyParkListActivityV3;
import com.garravio.brinotra.user.park.MyParkPaymentListActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.sale.MySaleMainActivityV2;
import com.garravio.brinotra.user.sale.MySaleTicketsListActivity;
import com.garravio.brinotra.user.tickets.MyCashTicketsListActivity;
import com.garravio.brinotra.vipcard.MallVipCardPointQueryActivityV2;
import com.garravio.brinotra.vipcard.MallVipConsumeQueryActivityV2;
import com.garravio.brinotra.user.tickets.MyRaffleTicketsListActivity;
import com.garravio.brinotra.userv3.user.AccountActivityV2;
import com.garravio.brinotra.userv3.user.MallQAActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.DlhlgcUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.ShxsjUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipBindActivityV3;
import com.garravio.brinotra.vipcard.MallVipBindFragmentV4;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipCardQRActivity;
import com.garravio.brinotra.vipcard.MallVipGiftTicketListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointPasswordActivity;
import com.garravio.brinotra.vipcard.MallVipPointsExchangeListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.MallVipRegisterFragmentV5;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV4;
import com.garravio.brinotra.webview.CydycFoodWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.wxc.icerink.IceRinkActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
@SuppressLint({"ResourceAsColor"})
public class UserFragmentV2 extends Fragment implements View.OnClickListener {


    // Appended by Common.getToday in getTodaySignStatus to form the st and et bounds, so the
    // check-in query covers today from its first to its last second.
    public static final String TODAYSTART = " 00:00:00";
    public static final String TODAYEND = " 23:59:59";
    // Sentinel compared as a string with the "ng" field in createProcessBar. Only an exact text
    // match forces the progress to 0 and hides the next-grade texts, so a numerically equal value
    // written differently, such as "-9999.990", does not trigger it.
    public static final String VALUE = "-9999.99";

    // Host activity captured in initViews. isHiddenSlider, initData, onResume and every click
    // branch use it, so initViews must run before any of them, as onCreateView arranges.
    private Activity mActivity;
    // Shared by the onClick branches and the getUrl callback. Each branch assigns a fresh Intent
    // right before starting it, so the value left between taps carries no meaning.
    private Intent intent;
    // Last parsed response body, written by both the initData and getTodaySignStatus callbacks.
    // Each callback reads it only right after assigning it, so whichever response lands later
    // simply overwrites the other.
    private JSONObject jsonObj;
    // Rounded card background built in downCardBGImage from the downloaded "bgi" image and set on
    // vipcardCon.
    private BitmapDrawable cardBitmap;
    private ImageView mUnsignImgView;
    // Progress dialog shared by unBind and getUrl. Each call replaces it with a new LoadingDialog,
    // and the callbacks close whichever instance the field holds when they run.
    private LoadingDialog dialog;

    // unloginLin and loginLin are swapped by initData and getMyVipCard on success and by logout.
    // The four top boxes follow config items 1 to 4, and when all four are gone myHorizontalLin is
    // hidden as well.
    private LinearLayout unloginLin, loginLin, myScoreLayout, myFollowLayout, mySignLayout, myMsgLayout;
    // Count badges. getBottomCount writes each one only when its count is above 0 and an empty
    // string otherwise, and logout blanks them, so an empty badge means zero or not yet loaded.
    private TextView myMenuCountV2,//可预订菜品数量
            mySaleCountV2,//待处理订单数量
            myGrouponCountV2,//团购券数量
            mySalonRegistrationCountV2,//沙龙数量
            myBookCountV2,//预订数量
            myActivityCountV2,//个人中心活动的数量
            myScoreNumber, myFollowNumber, mySignNumber,
            myMsgNumber,//个人中心数字
            myTicketCountV2,//排队取号数量
    myPromotionCountV2,//个人中心优惠的数量
    myCoolCountV2,//个人中心i酷的数量
    myCardV2,//个人中心VIP卡名称
    exitLogin,//退出登录
    myCardNumber,//我的 - vip卡号显示
    mySaleTicketsCountV2,//我的票包- 商城售
    myGiftTicketCountV2,//我的票包 - 赠送票中心
    myCardText1, myCardText2, myTotalScoreText1, myTotalScoreText2, updateContentText,//我的I酷标签栏
            mSignTextView, unloginText,//签到文案
            myMovieCountV2,//我的票包电影票数量
    myGroupPurchaseCountV2,//我的票包团购券数量
    myGameTicketCountV2,//我的票包 - 游戏票区域总数量
            myCydycTakeoutCountV2,//商城外卖点餐数量
    myCydycMenuCountV2,//商城自助点餐数量
    myCydycBookCountV2,//商城即时预定数量
    myCydycQueueCountV2,//商城排队取号数量
    myCydycGroupCountV2,//商城团购券订单数量
    myCydycEvaluationCountV2,//商城待评价数量
    myCydycPaymentCountV2//商城买单数量
            ;

    // Shows the card's "p" points after Common.decimalPlace formatting; filled in getMyVipCard.
    TextView myPointQueryCountV3;//我的商城积分 —— 积分查询显示的积分

    // Rows toggled by controlUserItem from the config asset. initViews then tests groups of them,
    // so that vipRel, myTicketpackage, myOrderLayout and the other wrappers disappear when none of
    // their tested rows is visible.
    private RelativeLayout echelonKeep_v3, //阶梯保级
    monthInfoLayout,
    childrenPassportLayout,
    unionUnitLayout,
    activate_huaruntong_layout_v3,
    memberRegistrationLayout,
    customerServiceManagerLayout,
    invitationCodeLayout,
    my_sale_tickets_layout_v2,//个人中心 —— 商城售
    mySalonRegistrationLayoutV2,//我的票包-沙龙
    my_groupon_layout_v2,//我的票包 —— 团购级别布局
    myGiftTicketLayout,//我的票包 - 赠票中心
    my_book_layout_v2,//我的票包预定单
    my_ticket_layout_v2,//我的票包排队取号
    my_menu_layout_v2,//我的票包自助点餐布局
    vipRel,//我的会员卡区域
    my_promotion_layout_v2,//我的票包 - 优惠券区域
    myActivityLayoutV2,//我的票包 - 活动
    myRightLayout,//我的——会员权益
    myTicketpackage,//我的——我的票包
    myOrderLayout,//我的——我的订单
    mySignGiftLayout,//个人中心 —— 我的签到有礼票
    myGameTicketLayout,//我的票包 —— 我的游戏票
    myLotteryTicketLayout,//我的票包 —— 我的彩票
    my_sale_layout_v2,//个人中心 —— 商城消费区域
    my_grouppurchase_layout_v2,//个人中心 —— 商城消费区域
    myPointQueryLayout,//我的 - 积分查询
    myPointRegisterLayout,//我的 - 积分登记
    myPasswordLayout,//我的 - 密码设置
    selfPointLayout,//我的 - 自主登记积分
    myDreamLayout,//我的——梦想兑
    my_card_layout_v2,//点击商城vip卡的布局
    improve_info_layout_v3,//修改资料
    feedback_layout_v3,//反馈
    my_movie_layout_v2,//个人中心 —— 电影消费区域
    my_vipcard_layout_v2,//个人中心 —— vip卡的消费区域
    giftExchangeLayout,//积分兑换布局
    myCashLayout;//我的票包现金劵布局

    // Members of the vipRel group, driven by config items 6, 5 and 7 in declaration order.
    private RelativeLayout myParkPointLayout,//停车积分
    myConsumePointLayout,//消费积分
    myConsumeLogLayout;//消费积分记录

    // Rows for config items 43 to 49. All of them except the queue row open
    // CydycFoodWebViewActivity with their own boolean extra. The queue row opens the native queue
    // list. All except the payment row are tested when deciding whether to hide myFood.
    private RelativeLayout myCydycTakeoutLayoutV2,//商城外卖点餐
            myCydycMenuLayoutV2,//商城自助点餐
            myCydycBookLayoutV2,//商城即时预定
            myCydycQueueLayoutV2,//商城排队取号
            myCydycGroupLayoutV2,//商城团购券订单
            myCydycEvaluationLayoutV2,//商城我的评价
            myCydycPaymentLayoutV2;//商城当面买单

    // Park rows for items 36 to 39. my_park is hidden when the park, payment and bind rows are
    // gone; the find-car row is not part of that test.
    private RelativeLayout myParkFindCarLayout,// 停车 - 查询车位
            my_park_payment_layout_v2,// 停车 - 停车缴费
            myParkBindLayout,// 停车 - 我的车牌
            my_park_layout_v2,// 停车 - 停车
            my_park,// 停车(总布局)
            myFood;

    // Order row for item 35. It opens the order list web page and is one of the rows that keeps
    // myOrderLayout visible.
    private RelativeLayout myLsjLayout; //购物订单

    // Open-card and bind-card actions. onResume disables both for mall 185 after the info page
    // flag was set, and getMyVipCard re-enables them on its next successful response.
    private TextView free_open_card;
    private TextView bind_card;

    // myAppointment wraps myBookingOrder (item 50) and is hidden when that row is gone.
    private RelativeLayout myAppointment; //我的预约
    private RelativeLayout myBookingOrder; //预约订单

    private RelativeLayout myLuckDrawLayout;//我的抽奖单
    private TextView myOrderText;

    private RelativeLayout myCoolTicketLayout;//i优惠酷劵
    private RelativeLayout myAuctionLayoutV2;

    private RelativeLayout myMore;


    // Shown when CydycUtil.isCydycByMid is true; nothing here hides it, so otherwise its layout
    // default stays.
    private LinearLayout cydycFeedbackService;
    // Each pair is a wrapper and its single row (items 65 and 69). initViews hides the wrapper
    // when the row is gone.
    private RelativeLayout myWushang;
    private RelativeLayout myWushangRel;
    private RelativeLayout myRink;
    private RelativeLayout myRinkRel;


    // Item 75 row. It opens the URL stored by ServiceUrlData.getpalmService and is not among the
    // rows tested for vipRel.
    private RelativeLayout myServiceLayoutV3;

    private LinearLayout myHorizontalLin;

    // Read from the fragment argument noHeader; when true the whole header is hidden.
    private boolean noHeader = false;

    // 设置页面滚动
    private ScrollView personalScrollView;

    //imageview会员卡二维码
    private ImageView qrImgShow, qrImg;

    private Header header;

    // Overwritten by every config entry in initViews, so it ends with the last entry's value, or 0
    // when that entry lacks the field. onClick only logs it.
    private int defaultSelectIndex = 0; //自助餐厅二级页面的默认选中状态

    // Set from the user info "n" field, then replaced by the card's "n" when getMyVipCard finds a
    // card.
    private String name = "";

    private LinearLayout vipcardConLin;
    private FrameLayout vipcardCon;

    // User info "nn". It becomes the display name for mall 185 users who have no card.
    private String nick = "";

    private String phone = "";

    // The card response's "mn". Used for the card title and the styled card panel.
    private String mallName = "";

    private LinearLayout mallVipcardNocardLin;

    // unBind adds a mid pair to its list only when this differs from -1.
    private int mid = -1;

    private TextView useMemberCard;
    private TextView unbindMemberCard;
    private LinearLayout openMemberCardLin;


    // Card number from the card's "cn", passed to MallVipCardQRActivity. It stays empty until
    // getMyVipCard has succeeded with a card.
    private String cardNumber = "";

    // Card "cid" from getMyVipCard, passed to the register and bind screens. Empty until a card
    // response arrives.
    private String cid = "";

    private ImageView my_avatar_v2;
    private TextView my_name_v2;


    private LinearLayout exitLoginLin;//个人中心 —— 退出登录布局

    private TextView mall_vipcard_nocard;

    // Debounces the sign box. The first tap clears it, and only onResume with a stored token sets
    // it back, so further taps do nothing until the screen resumes.
    private boolean isClickable = true;

    // From the isFromMallMy argument. When true, the header's left control is shown and sends its
    // clicks to onClick.
    private boolean isFromMallMy = false;

    // Avatar URL from user info "a". It is also stored as the avatar view's tag, even when empty.
    private String strAvatar;

    private LinearLayout my_card_v2_layout;


    //会员卡

    private TextView myCardScore;

    private LinearLayout myCardLinearLayout;

    private RelativeLayout myCardBarLayout;

    private ImageView myCardProgressBarImg;

    // Filled by getUISize: the display width in pixels and a bar height of width / 30.
    // createProcessBar uses both to size the progress bar.
    private int screenWidth, screenHeight;

    // Parsed from "ap" and "ng" in createProcessBar. Each keeps its previous value when its string
    // is empty, so a later response without it reuses the old figure.
    private double myScore = 0;
    private double totalScore = 0;
    private double needComsumer = 0;

    private LinearLayout card_style_lin;
    private TextView card_mall_name_text;
    private TextView card_mall_vip;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because isHiddenSlider and initData depend on mActivity and the
        // fields that initViews sets.
        View v = inflater.inflate(R.layout.user_fragment_v6, container, false);
        initViews(v);
        // The slider flag request runs in parallel with initData. getMyVipCard reads whatever flag
        // is stored when its own response lands, which may still be the value saved on an earlier
        // run.
        isHiddenSlider();
        String userToken = UserData.getUserToken(getActivity());
        Common.buryPrintln("onCreateView");
        // TextUtils.isEmpty covers null and empty tokens. A stored "null" string keeps the logout
        // row visible, yet initData still skips its request for that value.
        if (TextUtils.isEmpty(userToken)) {
            Common.buryPrintln("userToken == null");
            exitLoginLin.setVisibility(View.GONE);
        }
        initData();
        return v;
    }

    /**
     * 构建界面的布局
     */
    private void buildBox() {
        // Called only for malls other than 185. With both follow and sign enabled, the sign box
        // gets the bordered background; otherwise the score box gets the middle-box background.
        if (UserConfig.isShowFollow(mActivity) && UserConfig.isShowSign(mActivity))
            mySignLayout.setBackgroundResource(R.drawable.border_user);
        else
            myScoreLayout.setBackgroundResource(R.drawable.ic_my_box_middle);
    }

    // Stores the HiddenSlider config. On m == 1 the "d" string is saved, and any other m saves
    // "0". A parse error or network failure keeps the previously stored value. getMyVipCard hides
    // the card progress panel only when the stored value is exactly "1".
    public void isHiddenSlider() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", "HiddenSlider");
        WebAPI.getInstance(mActivity).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("m") == 1) {
                        String d = jsonObject.optString("d");
                        IsHiddenSliderData.setIsHiddenSliderData(mActivity, d);
                    } else {
                        IsHiddenSliderData.setIsHiddenSliderData(mActivity, "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
    }

    public void initViews(View v) {
        // Arguments are read first because noHeader and isFromMallMy configure the header near the
        // end of this method.
        Bundle args = getArguments();
        if (args != null) {
            noHeader = args.getBoolean("noHeader", false);
            isFromMallMy = args.getBoolean("isFromMallMy", false);
        }

        mActivity = getActivity();
        unloginLin = (LinearLayout) v.findViewById(R.id.unlogin_lin);
        unloginText = (TextView) v.findViewById(R.id.unlogin_text);
        loginLin = (LinearLayout) v.findViewById(R.id.login_lin);

        vipRel = (RelativeLayout) v.findViewById(R.id.vip_rel);
        // Passing null still marks the view clickable in the platform View, so taps on the
        // container are consumed without any action. The same holds for myTicketpackage below.
        vipRel.setOnClickListener(null);

        //会员卡风格
        card_style_lin = (LinearLayout) v.findViewById(R.id.card_style_lin);
        card_mall_name_text = (TextView) v.findViewById(R.id.card_mall_name_text);
        card_mall_vip = (TextView) v.findViewById(R.id.card_mall_vip);

        mall_vipcard_nocard = (TextView) v.findViewById(R.id.mall_vipcard_nocard);
        mallVipcardNocardLin = (LinearLayout) v.findViewById(R.id.mall_vipcard_nocard_lin);
        free_open_card = (TextView) v.findViewById(R.id.free_open_card);
        bind_card = (TextView) v.findViewById(R.id.bind_card);

        myTicketpackage = (RelativeLayout) v.findViewById(R.id.myticketpackage);
        myTicketpackage.setOnClickListener(null);

        myCoolTicketLayout = (RelativeLayout) v.findViewById(R.id.my_cool_ticket_layout_v3);//i优惠
        myCoolCountV2 = (TextView) v.findViewById(R.id.my_cool_ticket_count_v2);
        myHorizontalLin = (LinearLayout) v.findViewById(R.id.my_horizontal_lin);

        myScoreLayout = (LinearLayout) v.findViewById(R.id.my_score_layout);
        myScoreNumber = (TextView) v.findViewById(R.id.my_score_number);

        myFollowLayout = (LinearLayout) v.findViewById(R.id.my_follow_layout);
        myFollowNumber = (TextView) v.findViewById(R.id.my_follow_number);

        mySignLayout = (LinearLayout) v.findViewById(R.id.my_sign_layout);
        mySignNumber = (TextView) v.findViewById(R.id.my_sign_number);
        mSignTextView = (TextView) v.findViewById(R.id.sign_text);
        mUnsignImgView = (ImageView) v.findViewById(R.id.unsigned_point_img);

        myMsgLayout = (LinearLayout) v.findViewById(R.id.my_msg_layout);
        myMsgNumber = (TextView) v.findViewById(R.id.my_msg_number);

        myConsumePointLayout = (RelativeLayout) v.findViewById(R.id.my_consume_point_layout_v3);//我的消费积分
        myParkPointLayout = (RelativeLayout) v.findViewById(R.id.my_park_point_layout_v2); //我的停车积分
        myConsumeLogLayout = (RelativeLayout) v.findViewById(R.id.my_consume_log_layout_v2); //我的消费记录
        giftExchangeLayout = (RelativeLayout) v.findViewById(R.id.giftexchange_layout_v3);  //积分兑换
        myRightLayout = (RelativeLayout) v.findViewById(R.id.my_right_layout_v3);//我的-我的会员权益
        memberRegistrationLayout = (RelativeLayout) v.findViewById(R.id.my_member_registration_layout_v3);//我的-会员登记
        customerServiceManagerLayout = (RelativeLayout) v.findViewById(R.id.my_customer_service_manager_layout_v3);//我的-客户服务经理
        myServiceLayoutV3 = (RelativeLayout) v.findViewById(R.id.my_service_layout_layout_v3);//我的-服务


        invitationCodeLayout = (RelativeLayout) v.findViewById(R.id.my_invitation_code_layout_v3); //我的-邀请码
        myPasswordLayout = (RelativeLayout) v.findViewById(R.id.my_password_layout_v3);//我的-设置密码
        myPointRegisterLayout = (RelativeLayout) v.findViewById(R.id.my_point_register_layout_v3);//我的-积分登记
        myPointQueryLayout = (RelativeLayout) v.findViewById(R.id.my_point_query_layout_v3);//我的-积分记录
        myPointQueryCountV3 = (TextView) v.findViewById(R.id.my_point_query_count_v3);//我的-积分数量
        selfPointLayout = (RelativeLayout) v.findViewById(R.id.my_self_point_layout_v3);//自主登记积分
        my_vipcard_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_vipcard_layout_v2); //我的-商城VIP卡
        my_card_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_card_layout_v2);  //我的会员卡
        feedback_layout_v3 = (RelativeLayout) v.findViewById(R.id.feedback_layout_v3);
        activate_huaruntong_layout_v3 = (RelativeLayout) v.findViewById(R.id.activate_huaruntong_layout_v3);

        myAppointment = (RelativeLayout) v.findViewById(R.id.my_appointment); //我的预约
        myBookingOrder = (RelativeLayout) v.findViewById(R.id.my_booking_order); //预约订单
        echelonKeep_v3 = (RelativeLayout) v.findViewById(R.id.echelon_keep_v3);
        monthInfoLayout = (RelativeLayout) v.findViewById(R.id.month_info_layout_v3);
        unionUnitLayout = (RelativeLayout) v.findViewById(R.id.union_unit_layout_v3);
        childrenPassportLayout = (RelativeLayout) v.findViewById(R.id.children_passport_layout_v3);
        improve_info_layout_v3 = (RelativeLayout) v.findViewById(R.id.improve_info_layout_v3);
        my_groupon_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_groupon_layout_v2);
        myGrouponCountV2 = (TextView) v.findViewById(R.id.my_groupon_count_v2);

        my_promotion_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_promotion_layout_v2);
        myPromotionCountV2 = (TextView) v.findViewById(R.id.my_promotion_count_v2);

        myActivityLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_activity_layout_v2);
        myActivityCountV2 = (TextView) v.findViewById(R.id.my_activity_count_v2);

        myDreamLayout = (RelativeLayout) v.findViewById(R.id.my_dream_layout_v2);  //我的--梦想兑
        mySalonRegistrationLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_salon_registration_layout_v2);
        mySalonRegistrationCountV2 = (TextView) v.findViewById(R.id.my_salon_registration_count_v2);

        myCashLayout = (RelativeLayout) v.findViewById(R.id.my_cash_layout_v2); //现金券布局
        mySignGiftLayout = (RelativeLayout) v.findViewById(R.id.my_sign_gift_ticket_layout_v3);
        my_sale_tickets_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_tickets_layout_v2);
        mySaleTicketsCountV2 = (TextView) v.findViewById(R.id.my_sale_tickets_count_v2);

        myGiftTicketLayout = (RelativeLayout) v.findViewById(R.id.my_gift_ticket_layout_v3); //赠票中心
        myGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_gift_ticket_count_v2);

        myGameTicketLayout = (RelativeLayout) v.findViewById(R.id.my_game_ticket_layout_v3); // 游戏票布局
        myGameTicketCountV2 = (TextView) v.findViewById(R.id.my_game_ticket_count_v2);

        myLotteryTicketLayout = (RelativeLayout) v.findViewById(R.id.my_lottery_ticket_layout_v3); //彩票

        myLuckDrawLayout = (RelativeLayout) v.findViewById(R.id.my_luck_draw_layout_v3); //抽奖

        myOrderLayout = (RelativeLayout) v.findViewById(R.id.my_order_layout);
        myOrderText = (TextView)v.findViewById(R.id.my_order_text);
        my_movie_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_movie_layout_v2);
        myMovieCountV2 = (TextView) v.findViewById(R.id.my_movie_count_v2);

        my_sale_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_layout_v2);
        mySaleCountV2 = (TextView) v.findViewById(R.id.my_sale_count_v2);

        my_grouppurchase_layout_v2 = (RelativeLayout) v
                .findViewById(R.id.my_grouppurchase_layout_v2);
        myGroupPurchaseCountV2 = (TextView) v.findViewById(R.id.my_grouppurchase_count_v2);
        
        myAuctionLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_auction_layout_v2);

        myLsjLayout = (RelativeLayout) v.findViewById(R.id.my_lsj_layout_v2);//我的订单

        my_park = (RelativeLayout) v.findViewById(R.id.my_park);

        my_park_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_layout_v2); //我的停车

        my_park_payment_layout_v2 = (RelativeLayout) v
                .findViewById(R.id.my_park_payment_layout_v2); //我的停车缴费

        myParkFindCarLayout = (RelativeLayout) v.findViewById(R.id.my_park_find_car_layout_v2);
        myParkBindLayout = (RelativeLayout) v.findViewById(R.id.my_park_bind_layout_v2);

        myFood = (RelativeLayout) v.findViewById(R.id.my_food); //自助点餐(布局)
        my_ticket_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_ticket_layout_v2);
        myTicketCountV2 = (TextView) v.findViewById(R.id.my_ticket_count_v2);
        my_book_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_book_layout_v2);
        myBookCountV2 = (TextView) v.findViewById(R.id.my_book_count_v2);
        my_menu_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_menu_layout_v2);
        myMenuCountV2 = (TextView) v.findViewById(R.id.my_menu_count_v2);
        myCydycTakeoutLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_takeout_layout_v2);
        myCydycTakeoutCountV2 = (TextView) v.findViewById(R.id.my_cydyc_takeout_count_v2);
        myCydycMenuLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_menu_layout_v2);
        myCydycMenuCountV2 = (TextView) v.findViewById(R.id.my_cydyc_menu_count_v2);
        myCydycBookLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_book_layout_v2);
        myCydycBookCountV2 = (TextView) v.findViewById(R.id.my_cydyc_book_count_v2);
        myCydycQueueLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_queue_layout_v2);
        myCydycQueueCountV2 = (TextView) v.findViewById(R.id.my_cydyc_queue_count_v2);
        myCydycGroupLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_group_layout_v2);
        myCydycGroupCountV2 = (TextView) v.findViewById(R.id.my_cydyc_group_count_v2);
        myCydycEvaluationLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_evaluation_layout_v2);
        myCydycEvaluationCountV2 = (TextView) v.findViewById(R.id.my_cydyc_evaluation_count_v2);
        myCydycPaymentLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_payment_layout_v2);
        myCydycPaymentCountV2 = (TextView) v.findViewById(R.id.my_cydyc_payment_count_v2);
        monthInfoLayout = (RelativeLayout) v.findViewById(R.id.month_info_layout_v3);
        myMore = (RelativeLayout) v.findViewById(R.id.my_more_v2);

        cydycFeedbackService = (LinearLayout) v.findViewById(R.id.cydyc_feedback_service);

        myWushang = (RelativeLayout) v.findViewById(R.id.my_wushang);
        myWushangRel = (RelativeLayout) v.findViewById(R.id.my_wushang_rel);
        myRink = (RelativeLayout) v.findViewById(R.id.my_rink);
        myRinkRel = (RelativeLayout) v.findViewById(R.id.my_rink_rel);


        if (CydycUtil.isCydycByMid(mActivity)) {
            cydycFeedbackService.setVisibility(View.VISIBLE);
        }

        // The asset holds an array of entries, each with a "mid" string and a "d" array of item
        // objects. A malformed file throws JSONException, is logged, and leaves userConfig null,
        // so every row keeps its layout default.
        String userConfigString = FileUtil.readAssets(mActivity, "UserConfig.json");

        JSONArray userConfig = null;
        try {
            // The first pass matches Common.getMid. If no entry matches, or the match has an empty
            // "d", a second pass matches the mid string resource. For example, a mall id missing
            // from the file gets the resource mall's item list, and if neither is found no row is
            // changed.
            JSONArray userConfigJsonArray = new JSONArray(userConfigString);
            if (userConfigJsonArray.length() > 0) {
                for (int i = 0; i < userConfigJsonArray.length(); i++) {
                    // Mall ids are compared as strings, so "07" would not match an entry written
                    // as "7".
                    if (userConfigJsonArray.optJSONObject(i).optString("mid").equals(Common.getMid(mActivity))) {
                        userConfig = userConfigJsonArray.optJSONObject(i).optJSONArray("d");
                        break;
                    }
                }
                if (userConfig == null || userConfig.length() == 0) {
                    for (int j = 0; j < userConfigJsonArray.length(); j++) {
                        if (userConfigJsonArray.optJSONObject(j).optString("mid").equals(mActivity.getResources().getString(R.string.mid))) {
                            userConfig = userConfigJsonArray.optJSONObject(j).optJSONArray("d");
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (userConfig != null) {
            // Each item supplies item_num, a localized name and the "is" flag. optInt turns
            // missing fields into 0, so an item without "is" is hidden and one without item_num
            // matches no case.
            for (int t = 0; t < userConfig.length(); t++) {
                int item = userConfig.optJSONObject(t).optInt("item_num");
                // A new LanguageControl is built for each entry; it picks item_name or
                // item_name_en from that entry according to the current language.
                LanguageControl lControl = new LanguageControl(mActivity);
                String itemNameString = lControl.getStringInJSON(userConfig.optJSONObject(t), "item_name", "item_name_en");
                int is = userConfig.optJSONObject(t).optInt("is");
                defaultSelectIndex = userConfig.optJSONObject(t).optInt("defaultSelectIndex");
                Common.println("UserFragmentV5 =========== " + t + ", item: " + item + ", itemNameString: " + itemNameString + ", is: " + is + ",defaultSelectIndex " + defaultSelectIndex);
                controlUserItem(item, itemNameString, is, v, defaultSelectIndex);
            }
        }
        //顶部各栏目都隐藏时，隐藏整行
        if (myScoreLayout.getVisibility() == View.GONE
                && myFollowLayout.getVisibility() == View.GONE
                && mySignLayout.getVisibility() == View.GONE
                && myMsgLayout.getVisibility() == View.GONE) {
            myHorizontalLin.setVisibility(View.GONE);
        } else {
            myHorizontalLin.setVisibility(View.VISIBLE);
        }
        // Hides the park wrapper when its three tested rows are gone; nothing in this file sets it
        // visible again.
        if (my_park_layout_v2.getVisibility() == View.GONE && my_park_payment_layout_v2.getVisibility() == View.GONE && myParkBindLayout.getVisibility() == View.GONE) {
            my_park.setVisibility(View.GONE);
        }

        // vipRel stays visible if any one of the listed member rows is visible. myServiceLayoutV3
        // and the dream row are not among the tested rows.
        if (myConsumePointLayout.getVisibility() == View.GONE && myParkPointLayout.getVisibility() == View.GONE
                && myConsumeLogLayout.getVisibility() == View.GONE && giftExchangeLayout.getVisibility() == View.GONE
                && myRightLayout.getVisibility() == View.GONE && memberRegistrationLayout.getVisibility() == View.GONE
                && customerServiceManagerLayout.getVisibility() == View.GONE && invitationCodeLayout.getVisibility() == View.GONE
                && myPasswordLayout.getVisibility() == View.GONE && myPointRegisterLayout.getVisibility() == View.GONE
                && myPointQueryLayout.getVisibility() == View.GONE && selfPointLayout.getVisibility() == View.GONE
                && my_vipcard_layout_v2.getVisibility() == View.GONE && my_card_layout_v2.getVisibility() == View.GONE
                && feedback_layout_v3.getVisibility() == View.GONE && activate_huaruntong_layout_v3.getVisibility() == View.GONE
                && myBookingOrder.getVisibility() == View.GONE && echelonKeep_v3.getVisibility() == View.GONE
                && monthInfoLayout.getVisibility() == View.GONE && unionUnitLayout.getVisibility() == View.GONE
                && childrenPassportLayout.getVisibility() == View.GONE) {
            vipRel.setVisibility(View.GONE);
        } else {
            vipRel.setVisibility(View.VISIBLE);
        }

        // Ticket-package group. The game, lottery, luck-draw and cool-ticket rows are not tested
        // here, so they alone do not keep myTicketpackage visible.
        if (my_groupon_layout_v2.getVisibility() == View.GONE && my_promotion_layout_v2.getVisibility() == View.GONE
                && myActivityLayoutV2.getVisibility() == View.GONE && mySalonRegistrationLayoutV2.getVisibility() == View.GONE
                && myCashLayout.getVisibility() == View.GONE && mySignGiftLayout.getVisibility() == View.GONE
                && my_sale_tickets_layout_v2.getVisibility() == View.GONE && myGiftTicketLayout.getVisibility() == View.GONE) {
            myTicketpackage.setVisibility(View.GONE);
        } else {
            myTicketpackage.setVisibility(View.VISIBLE);
        }

        // When any order row is visible the group shows.
        if (my_movie_layout_v2.getVisibility() == View.GONE && my_sale_layout_v2.getVisibility() == View.GONE
                && my_grouppurchase_layout_v2.getVisibility() == View.GONE && myLsjLayout.getVisibility() == View.GONE) {
            myOrderLayout.setVisibility(View.GONE);
        } else {
            myOrderLayout.setVisibility(View.VISIBLE);
            // Mall ids 110, 155 and 275 from Common.getMid hide the group caption text; all others
            // show it.
            if(Common.getMid(mActivity).equals("110")||Common.getMid(mActivity).equals("155")||Common.getMid(mActivity).equals("275")){
                myOrderText.setVisibility(View.GONE);
            }else {
                myOrderText.setVisibility(View.VISIBLE);
            }
        }

        if (my_park_layout_v2.getVisibility() == View.GONE && my_park_payment_layout_v2.getVisibility() == View.GONE && myParkBindLayout.getVisibility() == View.GONE) {
            my_park.setVisibility(View.GONE);
        }

        // myFood is only ever hidden here, never shown; the payment row is not among the tested
        // rows.
        if (my_ticket_layout_v2.getVisibility() == View.GONE && my_book_layout_v2.getVisibility() == View.GONE
                && my_menu_layout_v2.getVisibility() == View.GONE && myCydycTakeoutLayoutV2.getVisibility() == View.GONE
                && myCydycMenuLayoutV2.getVisibility() == View.GONE && myCydycBookLayoutV2.getVisibility() == View.GONE
                && myCydycQueueLayoutV2.getVisibility() == View.GONE && myCydycGroupLayoutV2.getVisibility() == View.GONE
                && myCydycEvaluationLayoutV2.getVisibility() == View.GONE) {
            myFood.setVisibility(View.GONE);
        }

        // Wrappers with one tested child each are hidden when that child is gone.
        if (myBookingOrder.getVisibility() == View.GONE) {
            myAppointment.setVisibility(View.GONE);
        }

        if(myWushangRel.getVisibility() == View.GONE) {
            myWushang.setVisibility(View.GONE);
        }

        if(myRinkRel.getVisibility() == View.GONE) {
            myRink.setVisibility(View.GONE);
        }

        // These views are bound after the config loop because controlUserItem never touches them.
        myCardV2 = (TextView) v.findViewById(R.id.my_card_v2);
        my_avatar_v2 = (ImageView) v.findViewById(R.id.my_avatar_v2);
        my_name_v2 = (TextView) v.findViewById(R.id.my_name_v2);
        my_card_v2_layout = (LinearLayout) v.findViewById(R.id.my_card_v2_layout);
        myCardScore = (TextView) v.findViewById(R.id.my_card_score);
        openMemberCardLin = (LinearLayout) v.findViewById(R.id.open_member_card_lin);
        myCardNumber = (TextView) v.findViewById(R.id.my_card_number);
        useMemberCard = (TextView) v.findViewById(R.id.use_member_card);
        unbindMemberCard = (TextView) v.findViewById(R.id.unbind_member_card);

        exitLoginLin = (LinearLayout) v.findViewById(R.id.exit_login_lin);
        exitLogin = (TextView) v.findViewById(R.id.exit_login);
        personalScrollView = (ScrollView)v.findViewById(R.id.personalScrollView);

        vipcardConLin = (LinearLayout) v.findViewById(R.id.vipcard_con_lin);
        vipcardCon = (FrameLayout) v.findViewById(R.id.vipcard_con);
        qrImgShow = (ImageView) v.findViewById(R.id.qr_img_show);
        qrImg = (ImageView) v.findViewById(R.id.qr_img);

        // The left control is hidden by default and shown only when isFromMallMy is set, while
        // noHeader hides the header entirely.
        header = (Header) v.findViewById(R.id.header);
        header.setLeftVisibility(View.GONE);
        header.setHeaderText(R.string.user_fragment_v6_header_text);
        if (noHeader) header.setVisibility(View.GONE);
        if (isFromMallMy) {
            header.setLeftVisibility(View.VISIBLE);
            header.setLeftClickListener(this);
        }

        // Must run before createProcessBar, which sizes the bar from screenWidth and screenHeight.
        getUISize();
        myCardLinearLayout = (LinearLayout) v.findViewById(R.id.my_card_lin);
        myCardText1 = (TextView) v.findViewById(R.id.my_card_text1);
        myCardText2 = (TextView) v.findViewById(R.id.my_card_text2);
        myTotalScoreText1 = (TextView) v.findViewById(R.id.my_total_score_text1);
        myTotalScoreText2 = (TextView) v.findViewById(R.id.my_total_score_text2);
        updateContentText = (TextView) v.findViewById(R.id.update_content_text);

        myCardBarLayout = (RelativeLayout) v.findViewById(R.id.my_card_bar_layout);
        myCardProgressBarImg = (ImageView) v.findViewById(R.id.my_card_progress_bar_img);

        // openClick dereferences every bound field, so it has to come after all findViewById calls
        // above.
        openClick();

        //185以外的商城设置顶部栏目背景
        if (Common.checkMall(mActivity) != 185) {
            buildBox();
        }

        // The no-argument Common.getMid is compared as an int here, unlike the string form used
        // elsewhere. Mall 275 hides the card points text.
        if (Common.getMid() == 275) {
            myCardScore.setVisibility(View.GONE);
        }
    }

    // Registers this fragment for every actionable row. Rows not listed, such as the find-car,
    // month-info, echelon, children-passport and booking-order rows, get no click listener from
    // this fragment.
    public void openClick() {
        free_open_card.setOnClickListener(this);
        bind_card.setOnClickListener(this);
        my_groupon_layout_v2.setOnClickListener(this);
        my_promotion_layout_v2.setOnClickListener(this);
        myActivityLayoutV2.setOnClickListener(this);
        mySalonRegistrationLayoutV2.setOnClickListener(this);
        my_card_layout_v2.setOnClickListener(this);
        my_grouppurchase_layout_v2.setOnClickListener(this);
        my_sale_tickets_layout_v2.setOnClickListener(this);
        my_sale_layout_v2.setOnClickListener(this);
        my_movie_layout_v2.setOnClickListener(this);
        my_ticket_layout_v2.setOnClickListener(this);
        my_book_layout_v2.setOnClickListener(this);
        my_menu_layout_v2.setOnClickListener(this);
        unloginText.setOnClickListener(this);
        my_avatar_v2.setOnClickListener(this);
        my_name_v2.setOnClickListener(this);
        myMsgLayout.setOnClickListener(this);
        myFollowLayout.setOnClickListener(this);
        mySignLayout.setOnClickListener(this);
        myScoreLayout.setOnClickListener(this);
        myDreamLayout.setOnClickListener(this);
        exitLogin.setOnClickListener(this);
        myPointRegisterLayout.setOnClickListener(this);
        myPointQueryLayout.setOnClickListener(this);
        selfPointLayout.setOnClickListener(this);
        myGiftTicketLayout.setOnClickListener(this); //商城赠票中心
        mySignGiftLayout.setOnClickListener(this);
        my_park_layout_v2.setOnClickListener(this);
        my_park_payment_layout_v2.setOnClickListener(this);
        feedback_layout_v3.setOnClickListener(this);
        activate_huaruntong_layout_v3.setOnClickListener(this);
        improve_info_layout_v3.setOnClickListener(this);
        my_vipcard_layout_v2.setOnClickListener(this);
        myGameTicketLayout.setOnClickListener(this); //游戏票
        myCydycTakeoutLayoutV2.setOnClickListener(this);//商城外卖点餐
        myCydycMenuLayoutV2.setOnClickListener(this);//商城自助点餐
        myCydycBookLayoutV2.setOnClickListener(this);//商城即时预定
        myCydycQueueLayoutV2.setOnClickListener(this);//商城排队取号
        myCydycGroupLayoutV2.setOnClickListener(this);//商城团购券
        myCydycEvaluationLayoutV2.setOnClickListener(this);//商城我的评价
        myCydycPaymentLayoutV2.setOnClickListener(this);//商城当面买单
        myLotteryTicketLayout.setOnClickListener(this); //彩票
        myLsjLayout.setOnClickListener(this);//我的订单
        myParkBindLayout.setOnClickListener(this);//绑定车牌
        myCashLayout.setOnClickListener(this);//现金券
        myLuckDrawLayout.setOnClickListener(this);//抽奖单
        myConsumePointLayout.setOnClickListener(this);//我的消费积分
        myParkPointLayout.setOnClickListener(this); //我的停车积分
        myConsumeLogLayout.setOnClickListener(this);//我的消费记录
        giftExchangeLayout.setOnClickListener(this);//积分兑换
        myRightLayout.setOnClickListener(this);//我的 - 我的会员权益
        memberRegistrationLayout.setOnClickListener(this);//我的 - 会员登记
        customerServiceManagerLayout.setOnClickListener(this);//我的 - 客服经理
        invitationCodeLayout.setOnClickListener(this);  //我的-邀请码
        myPasswordLayout.setOnClickListener(this); //我的-设置密码
        qrImgShow.setOnClickListener(this);
        myCoolTicketLayout.setOnClickListener(this);
        myMore.setOnClickListener(this);
        myAuctionLayoutV2.setOnClickListener(this);
        myWushangRel.setOnClickListener(this);
        myRinkRel.setOnClickListener(this);
        useMemberCard.setOnClickListener(this);
        unbindMemberCard.setOnClickListener(this);
        unionUnitLayout.setOnClickListener(this);
        myServiceLayoutV3.setOnClickListener(this);
    }

    // Dispatches by view id in one if-else chain, so the first matching id wins. Nearly every
    // branch first calls UserUtil.isLogin and starts nothing when it returns false. Some ids, such
    // as my_more_setting, new_share and new_back, are not registered in openClick. They can only
    // come from views wired to this listener elsewhere, such as the header's left and right
    // controls.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_more_setting || v.getId() == R.id.my_more_v2) {
            intent = new Intent(mActivity, MoreActivity.class);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.my_avatar_v2 || v.getId() == R.id.my_name_v2 || v.getId() == R.id.unlogin_text) {
            // Started through the host activity, so the 1000 result goes to the activity's
            // onActivityResult rather than this fragment's. The new account setting only adds the
            // isNeedAccoutUserInfo extra.
            if (UserUtil.isLogin(mActivity)) {
                if (ReleaseConfig.isNewAccountSetting(mActivity)) {
                    intent = new Intent(mActivity, AccountActivityV2.class);
                    intent.putExtra("isNeedAccoutUserInfo", true);
                    mActivity.startActivityForResult(intent, 1000);
                } else {
                    intent = new Intent(mActivity, AccountActivityV2.class);
                    mActivity.startActivityForResult(intent, 1000);
                }
            }
        } else if (v.getId() == R.id.feedback_layout_v3) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MallQAActivityV2.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.activate_huaruntong_layout_v3) {
            // Opens the activation web page with the current mall id as _mid and the host
            // activity's class name as preActivity.
            if (UserUtil.isLogin(mActivity)) {
                Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("preActivity", mActivity.getClass().getName());
                String url = Constant.APP_LAPP_URL + "custom/hr/activate?_mid=" + Common.getMid(mActivity);
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.improve_info_layout_v3) {
            // Logs the modify action first. With the new login type, malls 110 and 155 get the
            // info web page and set WxcModifyVipInfoData to "true", which onResume checks for mall
            // 185; other malls get ModifyVipCardInfoActivityV4. The old login type opens V3 with
            // no extra, and any other type opens V3 with isFromMallVip.
            if (UserUtil.isLogin(mActivity)) {
                Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardInfoModify, getClass().toString().replace("class ", ""));
                if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                    if (Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155")) {
                        Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                        intent.putExtra("preActivity", mActivity.getClass().getName());
                        String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
                        intent.putExtra("canRefresh", false);
                        intent.putExtra("url", url);
                        WxcModifyVipInfoData.setFlag(mActivity, "true");
                        mActivity.startActivity(intent);

                    } else {
                        intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
                        intent.putExtra("isFromMallVip", true);
                        mActivity.startActivity(intent);
                    }
                } else if (ReleaseConfig.isOldLogin(mActivity)) {
                    intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                    mActivity.startActivity(intent);
                } else {
                    intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                    intent.putExtra("isFromMallVip", true);
                    mActivity.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.my_groupon_layout_v2) {
            // A wait flag in the cached mall config replaces the real screen with
            // LookingForwardActivity. The same pattern guards most ticket, order and food rows
            // below.
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isGrouponWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyGrouponTicketsMainActivity.class);
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_promotion_layout_v2) {
            // Mall 177 gets the gift ticket list instead. Otherwise, the old preferential mode
            // opens MyPreferentialActivityV3 plainly and the new mode passes ct = 2. The activity
            // row below passes ct = 1 to the same screen.
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isPromotionWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (Common.checkMall(mActivity) == 177) {
                        intent = new Intent(mActivity, MallVipGiftTicketListActivityV2.class);
                    } else if (ReleaseConfig.isOldPreferential(mActivity)) {
                        intent = new Intent(mActivity, MyPreferentialActivityV3.class);
                    } else {
                        intent = new Intent(mActivity, MyPreferentialActivityV3.class);
                        intent.putExtra("ct", 2);
                    }
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_activity_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isActivitiesWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (ReleaseConfig.isOldActivity(mActivity)) {
                        intent = new Intent(mActivity, MyPreferentialActivityV3.class);
                    } else {
                        intent = new Intent(mActivity, MyPreferentialActivityV3.class);
                        intent.putExtra("ct", 1);
                    }
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_salon_registration_layout_v2) {
            // Salon orders open in a web view at the URL from Constant.getHXbookingOrderUrl.
            if (UserUtil.isLogin(mActivity)) {
                String url = Constant.getHXbookingOrderUrl(mActivity);
                intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_card_layout_v2) {
            // When ShdycUtil.isShdycByAppType is true, the card list gets type = 1; otherwise it
            // opens with no type extra.
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    boolean isSHDYCAPP = ShdycUtil.isShdycByAppType(mActivity);

                    if (isSHDYCAPP) {
                        intent = new Intent(mActivity, MyVipCardsActivityV3.class);
                        intent.putExtra("type", 1);
                    } else {
                        intent = new Intent(mActivity, MyVipCardsActivityV3.class);
                    }
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_grouppurchase_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isGrouponWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (ReleaseConfig.isOldGroupon(mActivity)) {
                        intent = new Intent(mActivity, MyGrouponTicketsMainActivity.class);
                    } else {
                        intent = new Intent(mActivity, MyGrouponTicketsMainActivity.class);
                    }
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_sale_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isSaleWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (ReleaseConfig.isOldSale(mActivity)) {
                        intent = new Intent(mActivity, MySaleMainActivityV2.class);
                    } else {
                        intent = new Intent(mActivity, MySaleMainActivityV2.class);
                    }
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_sale_tickets_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isSaleWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (ReleaseConfig.isOldSale(mActivity)) {
                        intent = new Intent(mActivity, MySaleTicketsListActivity.class);
                    } else {
                        intent = new Intent(mActivity, MySaleTicketsListActivity.class);
                    }
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_movie_layout_v2) {
            // Chooses the order screen by ReleaseConfig.getMovieType. verson2 and verson3 open
            // native lists, and verson4 opens MOVIE_ORDER_LIST_URL_V4 in a web view.
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isMovieWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (ReleaseConfig.getMovieType(mActivity) == ReleaseConfig.MovieEnum.verson2) {
                        intent = new Intent(mActivity, MyMovieOrderListActivity.class);
                    } else if (ReleaseConfig.getMovieType(mActivity) == ReleaseConfig.MovieEnum.verson3) {
                        intent = new Intent(mActivity, MyMovieOrderListActivityV2.class);
                    } else if (ReleaseConfig.getMovieType(mActivity) == ReleaseConfig.MovieEnum.verson4) {
                        intent = new Intent(mActivity, NewWebViewActivity.class);
                        intent.putExtra("url", Constant.MOVIE_ORDER_LIST_URL_V4);
                    }
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_ticket_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyFoodQueueListActivityV3.class);
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_book_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyFoodScheduledListActivityV2.class);
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_menu_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyFoodMenuActivity.class);
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_park_layout_v2) {
            // Mall 103 always gets the placeholder screen, before the parking wait flag is read.
            // All three listed park types open MyParkListActivityV3.
            if (UserUtil.isLogin(mActivity)) {
                if(Common.getMid(mActivity).equals("103")){
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                    mActivity.startActivity(intent);
                }
                else {
                    if (new MallConfigDB(mActivity).getMallConfig().isParkingWait()) {
                        intent = new Intent(mActivity, LookingForwardActivity.class);
                    } else {
                        if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson2) {
                            intent = new Intent(mActivity, MyParkListActivityV3.class);
                        } else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson3) {
                            intent = new Intent(mActivity, MyParkListActivityV3.class);
                        } else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson4) {
                            intent = new Intent(mActivity, MyParkListActivityV3.class);
                        }
                    }
                    mActivity.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.my_park_payment_layout_v2) {
            // Mall 188 returns before the login check, so the row does nothing there;
            // controlUserItem greys its label for the same mall. For park type verson4, mall 155
            // uses the native payment list and other malls get the park order page built by
            // Common.getUrl.
            if(Common.getMid(mActivity).equals("188")){
                return;
            }
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isParkingWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson2) {
                        intent = new Intent(mActivity, MyParkPaymentListActivityV2.class);
                    } else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson3) {
                        intent = new Intent(mActivity, MyParkPaymentListActivityV2.class);
                    } else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson4) {
                        if (!UserUtil.isLogin(mActivity)) {
                            return;
                        }
                        if (Common.getMid(mActivity).equals("188") || Common.getMid(mActivity).equals("155")) {
                            intent = new Intent(mActivity, MyParkPaymentListActivityV2.class);
                        } else {
                            intent = new Intent(mActivity, NewWebViewActivity.class);
                            intent.putExtra("preActivity", mActivity.getLocalClassName());
                            intent.putExtra("url", Common.getUrl(mActivity, "http://m-##.shop.example/a/park/mid/Order/list"));
                        }
                    }
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_point_register_layout_v3) {
            // The old QR mode starts CaptureMergeActivity through this fragment, so its result
            // reaches this fragment's onActivityResult. The new mode opens QrPointsActivity
            // without asking for a result.
            if (UserUtil.isLogin(mActivity)) {
                if (ReleaseConfig.isOldQrPoints(mActivity)) {
                    intent = new Intent(mActivity, CaptureMergeActivity.class);
                    startActivityForResult(intent, CaptureMergeActivity.QR);
                } else {
                    intent = new Intent(mActivity, QrPointsActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.my_gift_ticket_layout_v3) {
            // Guarded by the vip wait flag. Mall 185 gets the coupon list web page, and other
            // malls get the native gift ticket list.
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (Common.checkMall(mActivity) == 185) {
                        intent = new Intent(mActivity, NewWebViewActivity.class);
                        String url = Constant.APP_LAPP_URL + "v2/point/couponlist";
                        intent.putExtra("url", url);
                        intent.putExtra("preActivity", mActivity.getLocalClassName());
                    } else {
                        intent = new Intent(mActivity, MallVipGiftTicketListActivityV2.class);
                    }
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_game_ticket_layout_v3) { //游戏票
            // Opens the game awards page in a web view; unlike most web rows it passes no
            // preActivity extra.
            if (UserUtil.isLogin(mActivity)) {
                Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", Constant.APP_LAPP_URL + "Game/AwardsList");
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_sign_gift_ticket_layout_v3) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MySignGiftListActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_msg_layout) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MessageActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_follow_layout) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MyFollowActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_sign_layout) {
            // isClickable is cleared on the first tap. Check-in type 1 opens a web list built with
            // String.format: for mall id "12", user id "u9" and checkMall 185, the query becomes
            // ?mid=12&m=u9&type=185. Type 2 signs in place. Any other type opens nothing, yet the
            // box still stays disabled until onResume.
            if (UserUtil.isLogin(mActivity)) {
                if (isClickable) {
                    isClickable = false;
                    if (new MallConfigDB(mActivity).getMallConfig().getCheckInType() == 1) {
                        String url = Constant.APP_LAPP_URL + "user/checkinlist";
                        url = String.format(url + "?mid=%s&m=%s&type=%s", Common.getMid(mActivity), UserData.getUserUID(mActivity), Common.checkMall(mActivity));
                        intent = new Intent(mActivity, NewWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("preActivity", mActivity.getLocalClassName());
                        mActivity.startActivity(intent);
                    } else if (new MallConfigDB(mActivity).getMallConfig().getCheckInType() == 2) {
                        // SignUtil.clickSign performs the sign-in. Its success callback refreshes
                        // the top counts, so the sign number updates without waiting for onResume.
                        SignUtil.clickSign(mActivity, new StartActivityUtil.SignSuccessLinstener() {
                            @Override
                            public void onSignSuccess() {
                                getTopCount();
                            }
                        });
                    }
                }
            }
        } else if (v.getId() == R.id.my_score_layout) {
            // Malls with group id 1 and SHXSJ malls (per ShxsjUtil.isShxsjByMid) open the points
            // list directly; other malls first check the vip wait flag. The point-query row below
            // repeats this routing.
            if (UserUtil.isLogin(mActivity)) {
                // The group id comes from the cached MallInfoDB record, not from a network call.
                boolean isWFJ = new MallInfoDB(mActivity).getMallInfo().getGroupId() == 1;
                if (isWFJ) {
                    intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    mActivity.startActivity(intent);
                } else if (ShxsjUtil.isShxsjByMid(mActivity)) {
                    intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    mActivity.startActivity(intent);
                } else {
                    if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
                        intent = new Intent(mActivity, LookingForwardActivity.class);
                    } else {
                        intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    }
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.my_point_query_layout_v3) {
            if (UserUtil.isLogin(mActivity)) {
                boolean isWFJ = new MallInfoDB(mActivity).getMallInfo().getGroupId() == 1;
                if (isWFJ) {
                    intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    mActivity.startActivity(intent);
                } else if (ShxsjUtil.isShxsjByMid(mActivity)) {
                    intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    mActivity.startActivity(intent);
                } else {
                    if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
                        intent = new Intent(mActivity, LookingForwardActivity.class);
                    } else {
                        intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    }
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.my_self_point_layout_v3) {
            // Unlike the register row, this row starts the scanner through the host activity, so
            // the QR result goes to the activity's onActivityResult. isPoints follows the
            // photograph-points setting, and mall 188 also adds isCapturePoint.
            if (UserUtil.isLogin(mActivity)) {
                if (ReleaseConfig.isOldQrPoints(mActivity)) {
                    intent = new Intent(mActivity, CaptureMergeActivity.class);
                    if (ReleaseConfig.isOpenPhotographPoints(mActivity)) {
                        intent.putExtra("isPoints", true);
                    }
                    if (Common.getMid(mActivity).equals("188")) {
                        intent.putExtra("isCapturePoint", true);
                    }
                    mActivity.startActivityForResult(intent, CaptureMergeActivity.QR);
                } else {
                    intent = new Intent(mActivity, QrPointsActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.my_vipcard_layout_v2) {
            // Mall 15 opens the card list, and every other mall opens the card main screen; both
            // sit behind the vip wait check.
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    if (Common.checkMall(mActivity) == 15) {
                        intent = new Intent(mActivity, MyVipCardsActivityV3.class);
                    } else {
                        intent = new Intent(mActivity, MallVipCardMainActivity.class);
                    }
                }
                startActivity(intent);
            }
        } else if (v.getId() == R.id.exit_login) {
            // Logs out, then resets the screen without reloading the fragment. Counters become "-"
            // or empty, card views are hidden, the sign label returns to its default text, the
            // avatar returns to its placeholder, and the logged-out row is shown. initData is
            // called afterwards and only sends a request if a token is still stored.
            if (UserUtil.isLogin(mActivity)) {
                Common.uploadBehavior(mActivity.getApplicationContext(), UserActions.UserActionEnum.UserLoginOut, mActivity.getLocalClassName());
                UserData.exitLogin(mActivity);
                /*
                 * 退出后重置消息等的计数
                 */
                myMsgNumber.setText("-");
                myFollowNumber.setText("-");
                my_card_v2_layout.setVisibility(View.GONE);

                mUnsignImgView.setVisibility(View.GONE);
                // Mall 189 uses the sign-gift label; getTodaySignStatus applies the same rule.
                if (Common.getMid(mActivity).equals("189")) {
                    mSignTextView.setText(R.string.user_fragment_v6_sign_gift);
                } else {
                    mSignTextView.setText(R.string.user_fragment_v6_sign);
                }
                mySignNumber.setText("-");

                myGrouponCountV2.setText("");
                mySaleTicketsCountV2.setText("");
                mySalonRegistrationCountV2.setText("");
                myGiftTicketCountV2.setText("");//赠送票
                myGroupPurchaseCountV2.setText("");
                mySaleCountV2.setText("");
                myMovieCountV2.setText("");
                myTicketCountV2.setText("");
                myBookCountV2.setText("");
                myMenuCountV2.setText("");

                myPromotionCountV2.setText("");//优惠
                myCoolCountV2.setText("");//i优惠
                myActivityCountV2.setText("");//活动

                myCardV2.setText("");//商城vip卡
                myCardNumber.setText("");//会员卡号
                myScoreNumber.setText("-");

                myCydycTakeoutCountV2.setText("");
                myCydycMenuCountV2.setText("");
                myCydycBookCountV2.setText("");
                myCydycQueueCountV2.setText("");
                myCydycGroupCountV2.setText("");
                myCydycEvaluationCountV2.setText("");
                myCydycPaymentCountV2.setText("");

                myCardV2.setVisibility(View.GONE);
                vipcardCon.setVisibility(View.GONE);
                vipcardConLin.setVisibility(View.GONE);
                myCardLinearLayout.setVisibility(View.GONE);
                openMemberCardLin.setVisibility(View.GONE);
                myCardNumber.setVisibility(View.GONE);

                loginLin.setVisibility(View.GONE);

                // The host is recognised by joining the package name and the local class name. For
                // example, package com.garravio.brinotra with local name MainActivity gives
                // com.garravio.brinotra.MainActivity, which matches. Mall 66 and the apps matched
                // by ShdycUtil and DlhlgcUtil skip the getMyState call.
                if ((mActivity.getPackageName()+"."+mActivity.getLocalClassName()).contains("com.garravio.brinotra.MainActivity") && !Common.getMid(mActivity).equals("66") && !ShdycUtil.isShdycByAppType(mActivity) && !DlhlgcUtil.isDlhlgcByMid(mActivity)) {
                    MainActivity ma = (MainActivity) mActivity;
                    ma.getMyState();
                }
                if (XtjUtil.isXtjByAppType(mActivity)) {
                    MainActivity ma = (MainActivity) mActivity;
                    ma.refreshHome();
                }

                // Restores the default card background and QR icon, so a later login starts from
                // the plain card look.
                vipcardCon.setBackgroundResource(R.drawable.corners_bg_v2);
                qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_show);
                Common.uploadBehavior(mActivity, UserActions.UserActionEnum.UserLoginOut, getClass().toString().replace("class ", ""));
                my_avatar_v2.setImageResource(R.drawable.bg_my_icon_v3);
                unloginLin.setVisibility(View.VISIBLE);
                exitLoginLin.setVisibility(View.GONE);

                //加载用户信息
                initData();

                //每次退出登录滚动到顶部
                personalScrollView.scrollTo(0, 0);

                // Sends the sign-out broadcast last, after this screen has already been reset.
                new Receiver().sendSignOutBroadcastReceiver(mActivity);
            }
        } else if (v.getId() == R.id.my_cydyc_takeout_layout_v2) {
            // The canteen rows reuse CydycFoodWebViewActivity and differ only in the boolean
            // extra, such as isTakeout, that selects the page.
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isTakeout", true);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_cydyc_menu_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isMenu", true);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_cydyc_book_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isBook", true);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_cydyc_queue_layout_v2) {
            // The queue row is the exception: it opens the native queue list behind the food wait
            // flag.
            if (UserUtil.isLogin(mActivity)) {
                if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
                    intent = new Intent(mActivity, LookingForwardActivity.class);
                } else {
                    intent = new Intent(mActivity, MyFoodQueueListActivityV3.class);
                }
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_cydyc_group_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isGroup", true);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_cydyc_evaluation_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isEvaluation", true);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_cydyc_payment_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
                intent.putExtra("isPayment", true);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_lottery_ticket_layout_v3) {
            // The lottery list URL is not fixed; getUrl fetches it from the server before opening
            // the web view.
            if (UserUtil.isLogin(mActivity)) {
                getUrl();
            }
        } else if (v.getId() == R.id.my_lsj_layout_v2) {
            // Opens the order list web page with a localized title taken from resources.
            if (UserUtil.isLogin(mActivity)) {
                String url = Constant.APP_LAPP_URL + "mmall/order/list";
                intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", mActivity.getResources().getString(R.string.user_fragment_v6_lsj_order));
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_park_bind_layout_v2) {
            //绑定车牌
            if (UserUtil.isLogin(mActivity)) {
                // Plate binding is a web page keyed by the current mall id.
                String url = Constant.APP_LAPP_URL + "Park/BindPlateNo?_mid=" + Common.getMid(mActivity);
                intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_cash_layout_v2) {
            //现金券
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MyCashTicketsListActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_luck_draw_layout_v3) {
            //抽奖单
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MyRaffleTicketsListActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.my_consume_point_layout_v3) {
            //我的消费积分
            if (UserUtil.isLogin(mActivity)) {
                // The consume-point row and the consume-log row both open
                // MallVipConsumeQueryActivityV2.
                intent = new Intent(mActivity, MallVipConsumeQueryActivityV2.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_park_point_layout_v2) {
            //停车积分
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MallVipCardPointQueryActivityV2.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_consume_log_layout_v2) {
            //消费记录
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MallVipConsumeQueryActivityV2.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.giftexchange_layout_v3) {
            // Mall 65 opens a third-party points mall web page; other malls open the native
            // exchange list.
            if (UserUtil.isLogin(mActivity)) {
                if (Common.checkMall(mActivity) == 65) {
                    String url = Constant.APP_LAPP_URL + "ThirdParty/WuYue/IntegralMall";
                    intent = new Intent(mActivity, NewWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("preActivity", mActivity.getLocalClassName());
                    mActivity.startActivity(intent);
                } else {
                    intent = new Intent(mActivity, MallVipPointsExchangeListActivityV2.class);
                    mActivity.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.my_right_layout_v3) {//我的-会员权益
            // Opens the member rights page with _mid set to the current mall id; the URL is logged
            // first.
            if (UserUtil.isLogin(mActivity)) {
                String url = Constant.APP_LAPP_URL + "mallcard/memberright?_mid=" + Common.getMid(mActivity);
                Common.println("url:" + url);
                intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_member_registration_layout_v3) {//我的-会员登记
            // Opens the activities list with index = 1. defaultSelectIndex is only logged, not
            // passed.
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, ActivitiesListActivityV5.class);
                intent.putExtra("index", 1);
                Common.println("defaultSelectIndex===" + defaultSelectIndex);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_customer_service_manager_layout_v3) {


            // The service manager URL comes from ServiceUrlData, so the page is whatever that
            // store holds at tap time.
            if (UserUtil.isLogin(mActivity)) {
                String url = ServiceUrlData.getserviceManage(mActivity);
                intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("preActivity", mActivity.getClass().getName());
                intent.putExtra("url", url);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_invitation_code_layout_v3) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, GetInvitationCodeActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_password_layout_v3) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MallVipPointPasswordActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.qr_img_show || v.getId() == R.id.use_member_card) {
            // Passes cardNumber, which stays empty until a card has been loaded. The QR icon and
            // the use-card text share this branch.
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MallVipCardQRActivity.class);
                intent.putExtra("cardNumber", cardNumber);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.unbind_member_card) {
            // Asks for confirmation first. The dialog callback calls unBind only when it reports
            // type 1.
            if (UserUtil.isLogin(mActivity)) {
                new LoadingDialog().alertDialogCallback(mActivity, "",
                        getResources().getString(R.string.mall_vipcard_fragment_v2_unbinding),
                        getResources().getString(R.string.mall_vipcard_fragment_v2_confirm_remove),
                        getResources().getString(R.string.mall_vipcard_fragment_v2_cancel),
                        new LoadingDialog.CallbackListener() {

                            @Override
                            public void callback(int type) {
                                if (type == 1) {
                                    unBind();
                                }

                            }
                        });
            }
        } else if (v.getId() == R.id.my_cool_ticket_layout_v3) {//i优惠
            if (UserUtil.isLogin(mActivity)) {
                // The cool-ticket row opens the same cash ticket list as the cash row.
                intent = new Intent(mActivity, MyCashTicketsListActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_auction_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MyAuctionMainActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_wushang_rel) {
            if (UserUtil.isLogin(mActivity)) {
                Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                // The _mid is fixed at 158 regardless of the current mall.
                intent.putExtra("url", Constant.APP_LAPP_URL + "?_mid=158");
                mActivity.startActivity(intent);
            }
        } else if(v.getId() == R.id.my_rink_rel) {
            if (UserUtil.isLogin(mActivity)) {
                Intent intent = new Intent(mActivity, IceRinkActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.new_share) {
            // Repeats the improve-info routing, but some branches start through the fragment
            // instead of the host activity.
            if (UserUtil.isLogin(mActivity)) {
                if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                    if (Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155")) {
                        Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                        intent.putExtra("preActivity", mActivity.getClass().getName());
                        String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
                        intent.putExtra("canRefresh", false);
                        intent.putExtra("url", url);
                        WxcModifyVipInfoData.setFlag(mActivity, "true");
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
                        intent.putExtra("isFromMallVip", true);
                        mActivity.startActivity(intent);
                    }
                } else if (ReleaseConfig.isOldLogin(mActivity)) {
                    Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                    intent.putExtra("isFromMallVip", true);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.new_back) {
            // Closes the host activity.
            mActivity.finish();
        } else if (v.getId() == R.id.free_open_card) {
            // Logs the open-card action. The old login goes straight to registration. The new
            // login first looks up cards by the stored phone: none found leads to registration
            // with cid, and one or more opens the bind screen with the JSON list. Registrations
            // start through this fragment, so a REGISTER_CARD result reloads the user data in
            // onActivityResult.
            if (UserUtil.isLogin(mActivity)) {
                Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardActivateCardAdd, getClass().toString().replace("class ", ""));
                if (ReleaseConfig.isOldLogin(mActivity)) {
                    Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                    intent.putExtra("isRegister", true);
                    startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                } else if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                    String phoneNumber = UserData.getUserPhone(mActivity);
                    // The lookup is asynchronous; cid is read when its callback runs, not when the
                    // tap happened.
                    new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber, new VipCardUtil.SelectVipCardListener() {
                        @Override
                        public void onSelectVipCardListener(JSONArray jsonArray) {
                            // A null list and an empty list both mean no card exists for the
                            // phone.
                            if (jsonArray == null || jsonArray.length() == 0) {
                                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                intent.putExtra("isRegister", true);
                                intent.putExtra("cid", cid);
                                startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                            } else {
                                Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
                                intent.putExtra("data", jsonArray.toString());
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                    intent.putExtra("isRegister", true);
                    intent.putExtra("cid", cid);
                    startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                }
            }
        } else if (v.getId() == R.id.bind_card) {
            // Mirrors the open-card flow with CARD_BIND. With the new login, finding no cards
            // leads to registration rather than binding.
            if (UserUtil.isLogin(mActivity)) {
                Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardBindCard, getClass().toString().replace("class ", ""));
                if (ReleaseConfig.isOldLogin(mActivity)) {
                    Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                    intent.putExtra("isBind", true);
                    startActivityForResult(intent, MallVipBindFragmentV4.CARD_BIND);
                } else if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                    String phoneNumber = UserData.getUserPhone(mActivity);
                    new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber, new VipCardUtil.SelectVipCardListener() {
                        @Override
                        public void onSelectVipCardListener(JSONArray jsonArray) {
                            if (jsonArray == null || jsonArray.length() == 0) {
                                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                intent.putExtra("isRegister", true);
                                intent.putExtra("cid", cid);
                                startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                            } else {
                                Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
                                intent.putExtra("data", jsonArray.toString());
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                    intent.putExtra("isBind", true);
                    intent.putExtra("cid", cid);
                    startActivityForResult(intent, MallVipBindFragmentV4.CARD_BIND);
                }
            }
        } else if (v.getId() == R.id.union_unit_layout_v3) {//联盟单位
            // Mall 185 opens the alliance article page; other malls open article list category 63
            // for the current mall id.
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, NewWebViewActivity.class);
                String url;
                if (Common.checkMall(mActivity) == 185) {
                    url = Constant.APP_LAPP_URL + "article/Alliance?_mid=" + Common.getMid(mActivity);
                } else {
                    url = Constant.APP_LAPP_URL + "article/list?_mid=" + Common.getMid(mActivity) + "&cid=63";
                }
                Common.println("url===" + url);
                intent.putExtra("url", url);
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_dream_layout_v2) {//梦想兑
            // Opens the prepaid card balance page for the current mall id.
            if (UserUtil.isLogin(mActivity)) {
                Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", Constant.APP_LAPP_URL + "PrepaidCard/BalanceInquiry?_mid=" + Common.getMid(mActivity));
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.my_service_layout_layout_v3) {
            if (UserUtil.isLogin(mActivity)) {
                String url =ServiceUrlData.getpalmService(mActivity);
                intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(intent);
            }
        }
    }

    protected void unBind() {
        // Shows a progress dialog and posts to UN_BIND_MALL_CARD. On m == 1, the card reverts to
        // the stroke background, the header edit control is hidden, getMyVipCard reloads the card
        // state, and a toast confirms. The dialog closes on any response and on network errors.
        dialog = new LoadingDialog();
        dialog.progressDialogShow(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_unbinding));
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        if (mid != -1) {
            list.add(new BasicNameValuePair("mid", mid + ""));
        }
        // The unbind action is logged before the request, whatever its outcome.
        Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardUnBindCardAdd, getClass().toString().replace("class ", ""));
        WebAPI.getInstance(mActivity).requestPost(Constant.UN_BIND_MALL_CARD, new HashMap<String, String>(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Closed before parsing, so a malformed body cannot leave the dialog on
                    // screen.
                    dialog.progressDialogClose();
                    JSONObject jsonObject = new JSONObject(response);
                    int m = CheckCallback.checkHttpResult(mActivity,
                            jsonObject);
                    if (m == 1) {
                        vipcardCon.setBackgroundResource(R.drawable.ic_stroke);
                        header.setRightVisibility(View.GONE);
                        getMyVipCard();
                        Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_unbind_success), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                dialog.progressDialogClose();
            }
        });

    }

    /**
     * 彩票中奖订单列表
     */
    private void getUrl() {

        // Cancelable progress dialog. Cancelling only dismisses it; the pending request still
        // completes and can open the page afterwards.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.progressDialogDismiss();
            }
        });
        Map<String, String> map = new HashMap<>();

        // Posts with an empty body. On m == 1 the URL comes from d.olUrl. getJSONObject throws
        // when "d" is missing; the exception is caught and nothing opens.
        WebAPI.getInstance(mActivity).requestPost(Constant.LOTTERY_ORDER_LIST, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.progressDialogDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
                            switch (m) {
                                case 1:
                                    String url = jsonObject.getJSONObject("d").optString("olUrl");
                                    intent = new Intent(mActivity, NewWebViewActivity.class);
                                    intent.putExtra("preActivity", mActivity.getLocalClassName());
                                    intent.putExtra("title", mActivity.getResources().getString(R.string.user_fragment_v6_my_lottery));
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.progressDialogDismiss();
                    }
                });
    }


    /**
     * 获取用户信息数据
     */
    private void initData() {
        // Loads user info only when a token is stored; the text "null" counts as no token.
        String strToken = UserData.getUserToken(mActivity);

        if (strToken != null && !"".equals(strToken) && !"null".equals(strToken)) {
            WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_ALL, new HashMap<String, String>(), new Response.Listener<String>() {
                @Override
                public void onResponse(String res) {
                    Common.println("UserFragmentV6 ================ User info: " + res);
                    try {
                        jsonObj = new JSONObject(res);
                        int m = CheckCallback.checkHttpResult(mActivity, jsonObj);
                        Common.println("jsonObj===="+jsonObj);
                        // Success swaps to the logged-in layout. getString throws on a missing "n"
                        // or "nn", which aborts the rest, including getMyVipCard, so the card only
                        // loads after a complete user record.
                        if (m == 1) {
                            unloginLin.setVisibility(View.GONE);
                            loginLin.setVisibility(View.VISIBLE);
                            name = jsonObj.getString("n");
                            nick = jsonObj.getString("nn");
                            getMyVipCard();
                            // Mall 185 takes its display name from the card data in getMyVipCard
                            // instead.
                            if (Common.checkMall(mActivity) != 185) {
                                UserData.setUserName(mActivity, jsonObj.getString("nn"));
                                my_name_v2.setText(jsonObj.getString("nn"));
                            }
                            strAvatar = jsonObj.getString("a");
                            my_avatar_v2.setTag(strAvatar);
                            // The avatar is downloaded at 75 by 75 and rounded by ImageUtil.
                            // Failures leave the placeholder image.
                            if (strAvatar != null
                                    && !"".equals(strAvatar)
                                    && !"null".equals(strAvatar)) {
                                DownImage.getInstance(mActivity).singleDownloadImg(strAvatar, 75, 75, new ImageLoader.ImageListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {
                                    }

                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response,
                                                           boolean arg1) {
                                        // A response without a bitmap, which the image loader can
                                        // deliver before the download finishes, is skipped.
                                        if (response.getBitmap() != null) {
                                            Bitmap bitmap = response.getBitmap();
                                            bitmap = ImageUtil.getRoundedCornerBitmap(bitmap);
                                            my_avatar_v2.setImageBitmap(bitmap);
                                        }

                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });
        }
    }

    /**
     * 获取用户签到信息数据
     */
    private void getTodaySignStatus() {
        String strToken = UserData.getUserToken(mActivity);
        if (strToken != null && !"".equals(strToken) && !"null".equals(strToken)) {
            HashMap<String, String> params = new HashMap<>();
            // Requests page 1 with up to 10 check-in records between today's start and end; only
            // the total "c" is used.
            params.put("pi", "1");
            params.put("ps", "10");
            params.put("st", Common.getToday(TODAYSTART));
            params.put("et", Common.getToday(TODAYEND));
            WebAPI.getInstance(mActivity).requestPost(Constant.CHECKIN_RECORD_LIST, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                jsonObj = new JSONObject(response);
                                System.out.println("signList: " + response);
                                int m = CheckCallback.checkHttpResult(mActivity,
                                        jsonObj);
                                // A "c" of 1 or more means already signed today: default label and
                                // no dot. A "c" of 0 shows the not-signed label and the dot. m ==
                                // -1 is treated like signed, and other results leave the views
                                // unchanged. This overwrites the label that config item 3 set.
                                if (m == 1) {
                                    int c = jsonObj.optInt("c");
                                    if (c >= 1) {

                                        if (Common.getMid(mActivity).equals("189")) {
                                            mSignTextView.setText(R.string.user_fragment_v6_sign_gift);
                                        } else {
                                            mSignTextView.setText(R.string.user_fragment_v6_sign);
                                        }
                                        mUnsignImgView.setVisibility(View.GONE);
                                    } else {
                                        mSignTextView.setText(R.string.user_fragment_v6_no_sign_in_today);
                                        mUnsignImgView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (m == -1) {
                                        if (Common.getMid(mActivity).equals("189")) {
                                            mSignTextView.setText(R.string.user_fragment_v6_sign_gift);
                                        } else {
                                            mSignTextView.setText(R.string.user_fragment_v6_sign);
                                        }
                                        mUnsignImgView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });
        }
    }

    //获取顶部信息
    public void getTopCount() {


        // Refreshes the top-row counters. Unlike initData, a stored "null" token text still sends
        // the request.
        String userToken =  UserData.getUserToken(mActivity);
        if (userToken != null && !"".equals(userToken)) {
            Map<String, String> map = new HashMap<String, String>();
            // isbonus = 1 is sent with every top-count request.
            map.put("isbonus", "1");
            WebAPI.getInstance(mActivity).requestPost(Constant.GET_V3_COUNT, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Common.println(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int unc = jsonObject.optInt("unc"); //未读消息
                        int fc = jsonObject.optInt("fc"); //关注
                        int cc = jsonObject.optInt("cc");//签到
                        String pStr = jsonObject.optString("p"); //显示积分
                        Common.decimalPlace(pStr);
                        // getString throws when "g" is absent, so nothing below is updated unless
                        // the response carries it; its value is not otherwise used.
                        jsonObject.getString("g");

                        myMsgNumber.setText(unc + "");
                        myFollowNumber.setText(fc + "");
                        mySignNumber.setText(cc + "");
                        // The "p" points are formatted by Common.decimalPlace for both the score
                        // box and the card score text.
                        myScoreNumber.setText(Common.decimalPlace(jsonObject.optString("p")) + "");
                        myCardScore.setText(Html.fromHtml("<font color=\"#DF380F\"> <u>" + Common.decimalPlace(jsonObject.optString("p")) + "</u> </font>") + "积分");
                        // Shows the card title again, which logout hides.
                        myCardV2.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                    }
                }
            });
        }
    }

    /**
     * 游戏票
     */
    public void getGameTicketCount() {
        String userToken =  UserData.getUserToken(mActivity);
        if (userToken != null && !"".equals(userToken)) {
            Map<String, String> map = new HashMap<String, String>();
            // Token and mall id go in the query string, while the body map stays empty. The count
            // "d" is shown only when above 0; a missing field reads as 0 and blanks the badge.
            WebAPI.getInstance(mActivity).requestPost(Constant.GET_GAME_TICKET_DATA + "?token=" + userToken + "&mallID="+Common.getMid(mActivity), map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Common.println(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int count = jsonObject.optInt("d");
                        myGameTicketCountV2.setText(count > 0 ? count + "" : "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        Common.println("error.networkResponse:" + error.networkResponse.statusCode);
                    }
                }
            },false);
        }
    }


    /**
     * 获取沙龙票数量
     */
    public void getSalonTicketCount() {
        String userToken = UserData.getUserToken(mActivity);
        if (userToken != null && !"".equals(userToken)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "1");
            // type = 1 is sent with the request. "c" above 0 is shown; otherwise the badge is
            // blanked.
            WebAPI.getInstance(mActivity).requestPost(Constant.GET_VOUCHER_COUPON_COUNT, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Common.println(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Common.println("jsonObject==========="+jsonObject);
                        int c = jsonObject.optInt("c");
                        mySalonRegistrationCountV2.setText(c > 0 ? c + "" : "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        Common.println("error.networkResponse:" + error.networkResponse.statusCode);
                    }
                }
            });
        }
    }

    //获取底部信息
    private void getBottomCount() {
        String userToken = UserData.getUserToken(mActivity);
        if (userToken != null && !"".equals(userToken)) {
            // The salon and game counts come from separate requests, so those badges update
            // independently, in whatever order the responses return.
            getSalonTicketCount();
            getGameTicketCount();//获取游戏票的数量
            Map<String, String> map = new HashMap<String, String>();
            // Each optInt defaults to 0, so a field missing from the response blanks its badge.
            WebAPI.getInstance(mActivity).requestPost(Constant.GET_MY_PAGE_ALL_COUNTS, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Common.println("response========"+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int gcc = jsonObject.optInt("gcc");//我的 - 团购级别通用券
                        int pcc = jsonObject.optInt("pcc");//我的 - 待核销优惠券
                        int goc = jsonObject.optInt("goc");//我的 - 待处理团购
                        int poc = jsonObject.optInt("poc");//我的 - 待处理订单
                        int moc = jsonObject.optInt("moc");//我的 - 电影订单
                        int loc = jsonObject.optInt("loc");//我的 - 排队取号
                        int bc = jsonObject.optInt("bc");//我的 - 预订
                        int odc = jsonObject.optInt("odc");//我的 - 点餐
                        int pc = jsonObject.optInt("pc");//我的 - 优惠
                        int ac = jsonObject.optInt("ac");//我的 - 活动
                        int ytswm = jsonObject.optInt("ytswm");//商城 - 外卖点餐
                        int ytsdc = jsonObject.optInt("ytsdc");//商城 - 自主点餐
                        int ytswz = jsonObject.optInt("ytswz");//商城 - 即时预定
                        int ytspd = jsonObject.optInt("ytspd");//商城 - 排队取号
                        int ytstg = jsonObject.optInt("ytstg");//商城 - 团购订单
                        int ytspj = jsonObject.optInt("ytspj");//商城 - 我的评价.
                        int ytszf = jsonObject.optInt("ytszf");//商城 - 当面买单
                        int ugcc = jsonObject.optInt("ugcc");//赠票中心
                        jsonObject.optInt("adc");//拍卖

                        // Each badge shows its count only when above 0, so an old number is
                        // cleared once the count drops to zero.
                        myGrouponCountV2.setText(gcc > 0 ? gcc + "" : "");
                        mySaleTicketsCountV2.setText(pcc > 0 ? pcc + "" : "");
                        myGiftTicketCountV2.setText(ugcc > 0 ? ugcc + "" : "");//赠票中心，有待领取的，则显示处理数量
                        myGroupPurchaseCountV2.setText(goc > 0 ? goc + "" : "");
                        mySaleCountV2.setText(poc > 0 ? poc + "" : "");//待处理订单
                        myMovieCountV2.setText(moc > 0 ? moc + "" : "");
                        myTicketCountV2.setText(loc > 0 ? loc + "" : "");
                        myBookCountV2.setText(bc > 0 ? bc + "" : "");
                        myMenuCountV2.setText(odc > 0 ? odc + "" : "");
                        myPromotionCountV2.setText(pc > 0 ? pc + "" : "");
                        // Mall 195 shows the cool count as pc + ac. For example, pc 2 and ac 3
                        // give "5", while 0 and 0 give an empty badge.
                        if(Common.getMid(mActivity).equals("195")){//i酷：优惠与活动数量之和
                            myCoolCountV2.setText((pc + ac) > 0 ? (pc + ac) + "" : "");
                        }
                        myActivityCountV2.setText(ac > 0 ? ac + "" : "");
                        myCydycTakeoutCountV2.setText(ytswm > 0 ? ytswm + "" : "");
                        myCydycMenuCountV2.setText(ytsdc > 0 ? ytsdc + "" : "");
                        myCydycBookCountV2.setText(ytswz > 0 ? ytswz + "" : "");
                        myCydycQueueCountV2.setText(ytspd > 0 ? ytspd + "" : "");
                        myCydycGroupCountV2.setText(ytstg > 0 ? ytstg + "" : "");
                        myCydycEvaluationCountV2.setText(ytspj > 0 ? ytspj + "" : "");
                        myCydycPaymentCountV2.setText(ytszf > 0 ? ytszf + "" : "");
                        // Mall 177 hides the promotion badge, matching the promotion row that
                        // opens the gift ticket list for that mall.
                        if (Common.checkMall(mActivity) == 177) {
                            myPromotionCountV2.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        Common.println("error.networkResponse:" + error.networkResponse.statusCode);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String userToken = UserData.getUserToken(getActivity());
        // Counters and sign state refresh on every resume while a token is stored, and the sign
        // box becomes tappable again.
        if (!TextUtils.isEmpty(userToken)) {
            isClickable = true;
            getTodaySignStatus();
            getTopCount();
            getBottomCount();
        }
        // For mall 185, consumes the flag set when the info web page was opened. It disables open
        // card and bind card until getMyVipCard succeeds again, then resets the flag to "false".
        if (Common.checkMall(mActivity) == 185
                && WxcModifyVipInfoData.getFlag(mActivity).equals("true")) {
            free_open_card.setClickable(false);
            bind_card.setClickable(false);
            WxcModifyVipInfoData.setFlag(mActivity, "false");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.println("onActivityResult" + resultCode);
        // Branches on resultCode, not requestCode, so any started screen returning one of these
        // codes triggers the action. Results arrive here only for requests started through this
        // fragment.
        if (resultCode != MyFollowActivity.RESET_FOLLOW_NUMBER) {
            if (resultCode == CaptureMergeActivity.QR) {
                // A QR result hands its "str" extra to MultiQRUtil.checkQR. REGISTER_CARD and
                // CARD_BIND results reload the user data through initData.
                String str = data.getStringExtra("str");
                MultiQRUtil mqu = new MultiQRUtil(mActivity);
                mqu.checkQR(str, null, null);
            } else if (resultCode == MallVipRegisterFragmentV5.REGISTER_CARD) {
                Common.println("MallVipRegisterFragmentV4====" + resultCode);
                initData();
            } else if (resultCode == MallVipBindFragmentV4.CARD_BIND) {
                Common.println("MallVipBindFragmentV4====" + resultCode);
                initData();
            }
        }
    }

    public void getMyVipCard() {
        // Runs after a successful user-info load or an unbind, and only when a token is stored.
        String strToken = UserData.getUserToken(mActivity);
        if (strToken != null && !"".equals(strToken) && !"null".equals(strToken)) {
            WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLVIPCARD, new HashMap<String, String>(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Common.println("UserFragmentV2 ============ Vipcard data: " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        Common.println("jsonObject====" + jsonObject);
                        int m = CheckCallback.checkHttpResult(mActivity,
                                jsonObject);
                        if (m == 1) {
                            header.setRightVisibility(View.GONE);
                            unloginLin.setVisibility(View.GONE);
                            loginLin.setVisibility(View.VISIBLE);
                            // mallName is read from "d" before jsonObject is reassigned to the
                            // inner "mc" object, which every later lookup in this callback uses.
                            mallName = jsonObject.optJSONObject("d").optString("mn");
                            jsonObject = jsonObject.optJSONObject("d").optJSONObject("mc");
                            // Card size is the screen width minus 32 dp, with height at 60 % of
                            // that. If Common.dip2px gives 96 px for 32 dp, a 1080 px screen
                            // yields w = 984 and h = (int) 590.4 = 590.
                            int w = Common.getWidth(mActivity) - Common.dip2px(mActivity, 32);
                            //调整会员卡大小
                            int h = (int) (w * 0.6);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vipcardCon.getLayoutParams();
                            lp.width = w;
                            lp.height = h;
                            vipcardCon.setLayoutParams(lp);
                            // An empty "mc" object, serialized as "{}", means no card and selects
                            // the no-card layout below.
                            if (!jsonObject.toString().equals("{}")) {
                                // A stored slider flag of "1" hides the progress panel. Otherwise
                                // only mall 185 shows the panel and builds the bar.
                                if (IsHiddenSliderData.getIsHiddenSliderData(mActivity).equals("1")) {
                                    myCardLinearLayout.setVisibility(View.GONE);
                                } else {
                                    if (Common.checkMall(mActivity) == 185) {
                                        myCardLinearLayout.setVisibility(View.VISIBLE);
                                        createProcessBar(jsonObject);
                                    }
                                }

                                // When the cached mall settings have iuc == 1, the header's right
                                // control becomes an edit button that routes to onClick.
                                JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
                                Common.println("编辑开关数据：" + jo);
                                if (jo != null) {
                                    int iuc = jo.optInt("iuc");
                                    Common.println("编辑开关数据：" + iuc);
                                    if (iuc == 1) {
                                        header.setRightVisibility(View.VISIBLE);
                                        header.setRightText(R.string.user_activity_edit);
                                        header.setRightClickListener(UserFragmentV2.this);
                                    }
                                }
                                mallVipcardNocardLin.setVisibility(View.GONE);
                                vipcardConLin.setVisibility(View.VISIBLE);
                                vipcardCon.setVisibility(View.VISIBLE);
                                myCardNumber.setVisibility(View.VISIBLE);
                                my_card_v2_layout.setVisibility(View.VISIBLE);
                                // Title rule: mall 185 shows the mall name and the grade. Other
                                // malls append the vip suffix unless the grade already ends with
                                // it, so with suffix V, "Gold" becomes "GoldV" and "GoldV" stays
                                // unchanged. Without a grade, the title is the mall name.
                                String vip = mActivity.getResources().getString(R.string.user_fragment_v6_vip);
                                int sex = jsonObject.optInt("gd");
                                if (jsonObject.optString("g") != null && !TextUtils.isEmpty(jsonObject.optString("g"))) {
                                    String g = jsonObject.optString("g");
                                    if (Common.checkMall(mActivity) == 185) {
                                        myCardV2.setText(mallName+" "+jsonObject.optString("g"));
                                    } else {
                                        if (g.endsWith(vip)) {
                                            myCardV2.setText(g);
                                        } else {
                                            myCardV2.setText(g + vip);
                                        }
                                    }
                                } else {
                                    myCardV2.setText(mallName);
                                }
                                // cid and name feed later taps and the display name. Mall 185 adds
                                // an honorific by "gd": 1 appends the sir text, 2 the lady text,
                                // and any other value none. The result is saved as the user name.
                                cid = jsonObject.optString("cid");
                                name = jsonObject.optString("n");
                                if (Common.checkMall(mActivity) == 185) {
                                    openMemberCardLin.setVisibility(View.VISIBLE);
                                    qrImgShow.setVisibility(View.GONE);
                                    if (sex == 1) {
                                        my_name_v2.setText(name + mActivity.getResources().getString(R.string.user_fragment_v6_sir));
                                    } else if (sex == 2) {
                                        my_name_v2.setText(name + mActivity.getResources().getString(R.string.user_fragment_v6_lady));
                                    } else {
                                        my_name_v2.setText(name);
                                    }
                                    UserData.setUserName(mActivity, name);
                                } else {
                                    qrImgShow.setVisibility(View.VISIBLE);
                                    qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_show);
                                }
                                if (Common.checkMall(mActivity) != 185) {
                                    myCardScore.setText(Html.fromHtml("<font color=\"#DF380F\"> <u>" + Common.decimalPlace(jsonObject.optString("p")) + "</u> </font>") + "积分");
                                }

                                // The QR image itself stays hidden; qrImgShow is the visible entry
                                // to the QR screen.
                                myPointQueryCountV3.setText(Common.decimalPlace(jsonObject.optString("p")) + "");
                                qrImg.setVisibility(View.GONE);

                                // The card number text is the grade, then "NO: ", then "cn". Malls
                                // 189, 7, 48, 150 and 145 use a labeled form instead. Mall 185
                                // uses a narrow font and passes the number through
                                // Common.resolveString(4, ...). getString throws on a missing
                                // "cn", which skips every later step.
                                if (jsonObject.optString("g") != null && !TextUtils.isEmpty(jsonObject.optString("g"))) {
                                    myCardNumber.setText(jsonObject.optString("g") + "NO: " + jsonObject.getString("cn"));
                                } else {
                                    myCardNumber.setText(jsonObject.getString("cn"));
                                }

                                if (Common.getMid(mActivity).equals("189")
                                        || Common.getMid(mActivity).equals("7")
                                        || Common.getMid(mActivity).equals("48")
                                        || Common.getMid(mActivity).equals("150")
                                        || Common.getMid(mActivity).equals("145")) {
                                    myCardNumber.setText(mActivity.getResources().getString(R.string.user_fragment_v6_vip_card_num) + jsonObject.getString("cn"));
                                }
                                if (Common.checkMall(mActivity) == 185) {
                                    // The typeface is loaded from assets again on each card
                                    // response.
                                    Typeface fontFace = Typeface.createFromAsset(mActivity.getAssets(),"fonts/PT_Sans_Narrow.ttf");
                                    myCardNumber.setTypeface(fontFace);
                                    myCardNumber.setText("No. " + Common.resolveString(4, jsonObject.getString("cn")));
                                }
                                cardNumber = jsonObject.optString("cn");
                                // A "bgc" color styles the card and shows the mall-name panel. A
                                // "bgi" image, when present, is downloaded and hides that panel,
                                // so the image wins when both are set. Both fields are read with
                                // getString, so a missing key aborts here.
                                if (!TextUtils.isEmpty(jsonObject.getString("bgc"))) {
                                    Common.setSelectedVipCardBgV2(mActivity, jsonObject.getString("bgc"), vipcardCon);
                                    //商城VIP卡样式
                                    card_style_lin.setVisibility(View.VISIBLE);
                                    card_mall_name_text.setText(mallName);
                                    card_mall_vip.setText(Html.fromHtml("<i>VIP</i>"));
                                }
                                if (!TextUtils.isEmpty(jsonObject.getString("bgi"))) {
                                    downCardBGImage(jsonObject.getString("bgi"));
                                    card_style_lin.setVisibility(View.GONE);
                                }
                                // When "qrc" holds a value other than empty or "null", the code is
                                // drawn square at the card height minus 5 dp.
                                String qrc = jsonObject.optString("qrc");
                                if (!TextUtils.isEmpty(qrc) && !"null".equals(qrc)) {
                                    qrImg.setImageBitmap(new QRCode().create2DCode(qrc, h - Common.dip2px(mActivity, 5), h - Common.dip2px(mActivity, 5)));
                                }
                            } else {
                                // No-card layout: the mall name as title and the open-card prompt.
                                // Mall 185 shows its register/bind panel instead, with the
                                // nickname as display name.
                                myCardV2.setText(mallName);
                                vipcardCon.setVisibility(View.VISIBLE);
                                myCardLinearLayout.setVisibility(View.GONE);
                                vipcardConLin.setVisibility(View.VISIBLE);
                                openMemberCardLin.setVisibility(View.GONE);
                                myCardNumber.setVisibility(View.GONE);
                                qrImgShow.setVisibility(View.GONE);
                                mall_vipcard_nocard.setVisibility(View.VISIBLE);
                                mall_vipcard_nocard.setText(mActivity.getResources().getString(R.string.user_fragment_v6_no_open_member_card));
                                //无卡时的个性化处理
                                if (Common.checkMall(mActivity) == 185) {
                                    mall_vipcard_nocard.setVisibility(View.GONE);
                                    mallVipcardNocardLin.setVisibility(View.VISIBLE);
                                    my_name_v2.setText(nick);
                                    UserData.setUserName(mActivity, nick);
                                }
                            }
                            // Re-enables open card and bind card after any successful response,
                            // undoing onResume's disable.
                            free_open_card.setClickable(true);
                            bind_card.setClickable(true);
                        } else {
                            // A non-success result hides every card view but leaves the login
                            // layout as it was.
                            vipcardCon.setVisibility(View.GONE);
                            vipcardConLin.setVisibility(View.GONE);
                            myCardLinearLayout.setVisibility(View.GONE);
                            openMemberCardLin.setVisibility(View.GONE);
                            myCardNumber.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });
        }

    }

    private void createProcessBar(JSONObject jsonObject) {
        // The caller already checks mall 185. "ap" fills myScore and text1, and "ng" fills
        // totalScore and text2, each with the 元 suffix.
        if (Common.checkMall(mActivity) == 185) {
            myCardText1.setText(jsonObject.optString("g"));
            myCardText2.setText(jsonObject.optString("ncn"));
            String ng = jsonObject.optString("ng");
            String ap = jsonObject.optString("ap");
            String msg = jsonObject.optString("msg");

            // Empty strings skip parsing, leaving the earlier myScore or totalScore in place.
            if (!TextUtils.isEmpty(ap)) {
                myScore = Double.parseDouble( "" + ap);
                myTotalScoreText1.setText(ap + "元");

            }
            if (!TextUtils.isEmpty(ng)) {
                totalScore = Double.parseDouble( "" + ng);
                myTotalScoreText2.setText(ng + "元");
            }


            // Progress is capped at 1 once myScore reaches totalScore, and otherwise is their
            // ratio; for example, ap 1500 and ng 1000 give a full bar. A zero target then forces
            // 0, so myScore 0 and totalScore 0 first give 1 and end at 0.
            double progress;
            if (myScore >= totalScore) {
                progress = 1;
            } else {
                progress = myScore / totalScore;
            }

            if (totalScore == 0) {
                progress = 0;
            }
            // The sentinel target also forces 0 and hides the next-grade texts; the comparison is
            // on the raw string.
            if (ng.equals(VALUE)) {
                progress = 0;
                myTotalScoreText2.setVisibility(View.GONE);
                myCardText2.setVisibility(View.GONE);
            }

            // msg is shown as given, even when empty.
            updateContentText.setText(msg);


            // The bar background spans screenWidth by screenHeight with weight 1, and the filled
            // image is sized inside it.
            LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
            barLayoutParams.weight = 1;
            myCardBarLayout.setLayoutParams(barLayoutParams);
            myCardBarLayout.setBackgroundResource(R.drawable.my_progress_bg);
            myCardProgressBarImg.setImageResource(R.drawable.my_progress);

            // The filled image width is screenWidth * progress, truncated to int. For example, 1080 *
            // 0.25 gives 270 px.
            RelativeLayout.LayoutParams barLinParams = new RelativeLayout.LayoutParams(
                    (int) (screenWidth * progress), screenHeight);
            myCardProgressBarImg.setLayoutParams(barLinParams);
        }
    }

    private void displayCardOrQR() {
    }

    // Downloads the card background at the card's own size (width minus 32 dp, height 60 %) and
    // rounds its corners by 30 dp. The annotation covers setBackgroundDrawable.
    @SuppressWarnings("deprecation")
    public void downCardBGImage(String uri) {
        int widthpx = Common.getWidth(mActivity) - Common.dip2px(mActivity, 32);
        int heightpx = (int) (widthpx * 0.6);
        DownImage.getInstance(mActivity).singleDownloadImg(uri, widthpx, heightpx, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Download errors are only logged; the card keeps whatever background it already
                // had.
                Common.println("error === " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                // The null check skips the loader's early callback that arrives without a bitmap.
                if (response.getBitmap() != null) {
                    cardBitmap = new BitmapDrawable(
                            ImageUtil.getCornerBitmap(response.getBitmap(), Common.dip2px(mActivity, 30)));
                    vipcardCon.setBackgroundDrawable(cardBitmap);
                }
            }
        });
    }

    // Applies one config entry. For a known item number, is == 1 sets the row's label to the
    // localized name and shows the row, and any other value hides it. Numbers with no case, such
    // as 0, 53 to 63, 72 or 73, change nothing, so that row keeps its layout default.
    private void controlUserItem(int item, String itemNameString, int is, View v, int defaultSelectIndex) {

        switch (item) {
            // Items 1 to 4 control the top boxes; initViews hides their shared row when all four
            // are gone.
            case 1: //积分
                if (is == 1) {
                    TextView my_score_text = (TextView) v.findViewById(R.id.my_score_text);
                    my_score_text.setText(itemNameString);
                    myScoreLayout.setVisibility(View.VISIBLE);
                } else {
                    myScoreLayout.setVisibility(View.GONE);
                }
                break;
            case 2://关注
                if (is == 1) {
                    TextView my_follow_text = (TextView) v.findViewById(R.id.my_follow_text);
                    my_follow_text.setText(itemNameString);
                    myFollowLayout.setVisibility(View.VISIBLE);
                } else {
                    myFollowLayout.setVisibility(View.GONE);
                }
                break;
            case 3://签到 | 领奖
                if (is == 1) {
                    // The label goes into mSignTextView, which getTodaySignStatus and logout later
                    // overwrite with resource text.
                    mSignTextView.setText(itemNameString);
                    mySignLayout.setVisibility(View.VISIBLE);
                } else {
                    mySignLayout.setVisibility(View.GONE);
                }
                break;
            case 4://消息
                if (is == 1) {
                    TextView my_msg_text = (TextView) v.findViewById(R.id.my_msg_text);
                    my_msg_text.setText(itemNameString);
                    myMsgLayout.setVisibility(View.VISIBLE);
                } else {
                    myMsgLayout.setVisibility(View.GONE);
                }
                break;
            case 5://我的-消费积分
                if (is == 1) {

                    TextView my_consume_point_text = (TextView) v.findViewById(R.id.my_consume_point_text);
                    my_consume_point_text.setText(itemNameString);
                    myConsumePointLayout.setVisibility(View.VISIBLE);
                } else {
                    myConsumePointLayout.setVisibility(View.GONE);
                }
                break;

            case 6://我的-停车积分
                if (is == 1) {
                    TextView my_park_point_text = (TextView) v.findViewById(R.id.my_park_point_text);
                    my_park_point_text.setText(itemNameString);
                    myParkPointLayout.setVisibility(View.VISIBLE);
                } else {
                    myParkPointLayout.setVisibility(View.GONE);
                }
                break;

            case 7://我的-消费记录
                if (is == 1) {
                    TextView my_consume_point_query_text = (TextView) v.findViewById(R.id.my_consume_point_query_text);
                    my_consume_point_query_text.setText(itemNameString);
                    myConsumeLogLayout.setVisibility(View.VISIBLE);
                } else {
                    myConsumeLogLayout.setVisibility(View.GONE);
                }
                break;

            case 8://我的-积分兑换
                if (is == 1) {
                    TextView my_gift_exchange_text = (TextView) v.findViewById(R.id.my_gift_exchange_text);
                    my_gift_exchange_text.setText(itemNameString);
                    giftExchangeLayout.setVisibility(View.VISIBLE);
                } else {
                    giftExchangeLayout.setVisibility(View.GONE);
                }
                break;

            case 9://我的-会员权益
                if (is == 1) {
                    TextView my_vip_rights_text = (TextView) v.findViewById(R.id.my_vip_rights_text);
                    my_vip_rights_text.setText(itemNameString);
                    myRightLayout.setVisibility(View.VISIBLE);
                } else {
                    myRightLayout.setVisibility(View.GONE);
                }
                break;

            case 10://我的-设置密码
                if (is == 1) {
                    TextView my_payment_password_text = (TextView) v.findViewById(R.id.my_payment_password_text);
                    my_payment_password_text.setText(itemNameString);
                    myPasswordLayout.setVisibility(View.VISIBLE);
                } else {
                    myPasswordLayout.setVisibility(View.GONE);
                }
                break;

            case 11://我的-积分登记
                if (is == 1) {
                    TextView my_point_register_text = (TextView) v.findViewById(R.id.my_point_register_text);
                    my_point_register_text.setText(itemNameString);
                    myPointRegisterLayout.setVisibility(View.VISIBLE);
                } else {
                    myPointRegisterLayout.setVisibility(View.GONE);
                }
                break;

            case 12://我的-积分查询
                if (is == 1) {
                    TextView my_point_query_text = (TextView) v.findViewById(R.id.my_point_query_text);
                    my_point_query_text.setText(itemNameString);
                    myPointQueryLayout.setVisibility(View.VISIBLE);
                } else {
                    myPointQueryLayout.setVisibility(View.GONE);

                }
                break;

            case 13://我的-商城VIP卡
                if (is == 1) {
                    TextView my_mall_vipcard_text = (TextView) v.findViewById(R.id.my_mall_vipcard_text);
                    my_mall_vipcard_text.setText(itemNameString);
                    my_vipcard_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_vipcard_layout_v2.setVisibility(View.GONE);
                }
                break;

            case 14://我的会员卡
                if (is == 1) {
                    TextView my_shop_vipcard_text = (TextView) v.findViewById(R.id.my_shop_vipcard_text);
                    my_shop_vipcard_text.setText(itemNameString);
                    my_card_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_card_layout_v2.setVisibility(View.GONE);
                }

                break;


            case 15://反馈
                if (is == 1) {
                    TextView my_feedback_text = (TextView) v.findViewById(R.id.my_feedback_text);
                    my_feedback_text.setText(itemNameString);
                    feedback_layout_v3.setVisibility(View.VISIBLE);
                } else {
                    feedback_layout_v3.setVisibility(View.GONE);
                }
                break;
            case 16://月度信息
                if (is == 1) {
                    TextView my_month_info_text = (TextView) v.findViewById(R.id.my_month_info_text);
                    my_month_info_text.setText(itemNameString);
                    monthInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    monthInfoLayout.setVisibility(View.GONE);
                }
                break;
            case 17://联盟单位
                if (is == 1) {
                    TextView my_union_unit_text = (TextView) v.findViewById(R.id.my_union_unit_text);
                    my_union_unit_text.setText(itemNameString);
                    unionUnitLayout.setVisibility(View.VISIBLE);
                } else {
                    unionUnitLayout.setVisibility(View.GONE);
                }
                break;
            case 18://我的阶梯保级
                if (is == 1) {
                    TextView my_echelon_keep_text = (TextView) v.findViewById(R.id.my_echelon_keep_text);
                    my_echelon_keep_text.setText(itemNameString);
                    echelonKeep_v3.setVisibility(View.VISIBLE);
                } else {
                    echelonKeep_v3.setVisibility(View.GONE);
                }
                break;

            // Item 19 toggles the children-passport row, which gets no click listener in
            // openClick.
            case 19:
                if (is == 1) {
                    TextView my_children_passport_text = (TextView) v.findViewById(R.id.my_children_passport_text);
                    my_children_passport_text.setText(itemNameString);
                    childrenPassportLayout.setVisibility(View.VISIBLE);
                } else {
                    childrenPassportLayout.setVisibility(View.GONE);
                }
                break;

            case 20:
                if (is == 1) {
                    // Rebinds the same view already found in initViews.
                    improve_info_layout_v3 = (RelativeLayout) v.findViewById(R.id.improve_info_layout_v3);
                    TextView improve_info_v3 = (TextView) v.findViewById(R.id.improve_info_v3);
                    improve_info_v3.setText(itemNameString);
                    improve_info_layout_v3.setVisibility(View.VISIBLE);
                } else {
                    improve_info_layout_v3.setVisibility(View.GONE);
                }
                break;
            case 21:
                if (is == 1) {
                    TextView my_groupon_ticket_text = (TextView) v.findViewById(R.id.my_groupon_ticket_text);
                    my_groupon_ticket_text.setText(itemNameString);
                    my_groupon_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_groupon_layout_v2.setVisibility(View.GONE);
                }
                break;

            case 22:
                if (is == 1) {
                    TextView my_promotion_text = (TextView) v.findViewById(R.id.my_promotion_text);
                    my_promotion_text.setText(itemNameString);
                    my_promotion_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_promotion_layout_v2.setVisibility(View.GONE);
                }
                break;

            case 23:
                if (is == 1) {
                    TextView my_activity_text = (TextView) v.findViewById(R.id.my_activity_text);
                    my_activity_text.setText(itemNameString);
                    myActivityLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    myActivityLayoutV2.setVisibility(View.GONE);
                }
                break;

            case 24:
                if (is == 1) {
                    TextView my_cash_ticket_text = (TextView) v.findViewById(R.id.my_cash_ticket_text);
                    my_cash_ticket_text.setText(itemNameString);
                    myCashLayout.setVisibility(View.VISIBLE);
                } else {
                    myCashLayout.setVisibility(View.GONE);
                }
                break;

            case 25:
                if (is == 1) {
                    TextView my_sign_gift_ticket_text = (TextView) v.findViewById(R.id.my_sign_gift_ticket_text);
                    my_sign_gift_ticket_text.setText(itemNameString);
                    mySignGiftLayout.setVisibility(View.VISIBLE);
                } else {
                    mySignGiftLayout.setVisibility(View.GONE);
                }
                break;
            case 26:
                if (is == 1) {
                    TextView my_sale_ticket_text = (TextView) v.findViewById(R.id.my_sale_ticket_text);
                    my_sale_ticket_text.setText(itemNameString);
                    my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_sale_tickets_layout_v2.setVisibility(View.GONE);
                }
                break;

            case 27:
                if (is == 1) {
                    TextView my_gift_ticket_text = (TextView) v.findViewById(R.id.my_gift_ticket_text);
                    my_gift_ticket_text.setText(itemNameString);
                    myGiftTicketLayout.setVisibility(View.VISIBLE);
                } else {
                    myGiftTicketLayout.setVisibility(View.GONE);
                }
                break;
            case 28:
                if (is == 1) {
                    TextView my_game_ticket_text = (TextView) v.findViewById(R.id.my_game_ticket_text);
                    my_game_ticket_text.setText(itemNameString);
                    myGameTicketLayout.setVisibility(View.VISIBLE);
                } else {
                    myGameTicketLayout.setVisibility(View.GONE);
                }
                break;
            case 29:
                if (is == 1) {
                    TextView my_lottery_ticket_text = (TextView) v.findViewById(R.id.my_lottery_ticket_text);
                    my_lottery_ticket_text.setText(itemNameString);
                    myLotteryTicketLayout.setVisibility(View.VISIBLE);
                } else {
                    myLotteryTicketLayout.setVisibility(View.GONE);
                }
                break;
            case 30:
                if (is == 1) {
                    TextView my_luck_draw_ticket_text = (TextView) v.findViewById(R.id.my_luck_draw_ticket_text);
                    my_luck_draw_ticket_text.setText(itemNameString);
                    myLuckDrawLayout.setVisibility(View.VISIBLE);
                } else {
                    myLuckDrawLayout.setVisibility(View.GONE);
                }
                break;
            case 31:
                if (is == 1) {
                    TextView my_cool_ticket_text = (TextView) v.findViewById(R.id.my_cool_ticket_text);
                    my_cool_ticket_text.setText(itemNameString);
                    myCoolTicketLayout.setVisibility(View.VISIBLE);
                } else {
                    myCoolTicketLayout.setVisibility(View.GONE);
                }
                break;
            case 32:
                if (is == 1) {
                    TextView my_movie_order_text = (TextView) v.findViewById(R.id.my_movie_order_text);
                    my_movie_order_text.setText(itemNameString);
                    my_movie_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_movie_layout_v2.setVisibility(View.GONE);
                }
                break;
            case 33:
                if (is == 1) {
                    TextView my_sale_order_text = (TextView) v.findViewById(R.id.my_sale_order_text);
                    my_sale_order_text.setText(itemNameString);
                    my_sale_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_sale_layout_v2.setVisibility(View.GONE);
                }
                break;

            case 34:
                if (is == 1) {
                    TextView my_groupon_order_text = (TextView) v.findViewById(R.id.my_groupon_order_text);
                    my_groupon_order_text.setText(itemNameString);
                    my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_grouppurchase_layout_v2.setVisibility(View.GONE);
                }
                break;
            case 35:
                if (is == 1) {
                    TextView my_lsj_order_text = (TextView) v.findViewById(R.id.my_lsj_order_text);
                    my_lsj_order_text.setText(itemNameString);
                    myLsjLayout.setVisibility(View.VISIBLE);
                } else {
                    myLsjLayout.setVisibility(View.GONE);
                }
                break;
            case 36:
                if (is == 1) {
                    TextView my_park_text = (TextView) v.findViewById(R.id.my_park_text);
                    my_park_text.setText(itemNameString);
                    my_park_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_park_layout_v2.setVisibility(View.GONE);
                }
                break;

            case 37:
                if (is == 1) {
                    TextView my_park_payment_text = (TextView) v.findViewById(R.id.my_park_payment_text);
                    my_park_payment_text.setText(itemNameString);
                    // Mall 188 gets a grey label, matching onClick, where that row returns without
                    // action.
                    if (Common.getMid(mActivity).equals("188")) {
                        my_park_payment_text.setTextColor(mActivity.getResources().getColor(R.color.ultra_light_grey_text));
                    } else {
                        my_park_payment_text.setTextColor(mActivity.getResources().getColor(R.color.text_333333));
                    }

                    my_park_payment_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_park_payment_layout_v2.setVisibility(View.GONE);
                }
                break;
            case 38:
                if (is == 1) {
                    TextView my_park_find_car_text = (TextView) v.findViewById(R.id.my_park_find_car_text);
                    my_park_find_car_text.setText(itemNameString);
                    myParkFindCarLayout.setVisibility(View.VISIBLE);
                } else {
                    myParkFindCarLayout.setVisibility(View.GONE);
                }
                break;
            case 39:
                if (is == 1) {
                    TextView my_park_bind_text = (TextView) v.findViewById(R.id.my_park_bind_text);
                    my_park_bind_text.setText(itemNameString);
                    myParkBindLayout.setVisibility(View.VISIBLE);
                } else {
                    myParkBindLayout.setVisibility(View.GONE);
                }
                break;

            case 40:
                if (is == 1) {
                    TextView my_queue_text = (TextView) v.findViewById(R.id.my_queue_text);
                    my_queue_text.setText(itemNameString);
                    my_ticket_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_ticket_layout_v2.setVisibility(View.GONE);
                }
                break;
            case 41:
                if (is == 1) {
                    TextView my_book_text = (TextView) v.findViewById(R.id.my_book_text);
                    my_book_text.setText(itemNameString);
                    my_book_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_book_layout_v2.setVisibility(View.GONE);
                }
                break;
            case 42:
                if (is == 1) {
                    TextView my_menu_text = (TextView) v.findViewById(R.id.my_menu_text);
                    my_menu_text.setText(itemNameString);
                    my_menu_layout_v2.setVisibility(View.VISIBLE);
                } else {
                    my_menu_layout_v2.setVisibility(View.GONE);
                }
                break;
            case 43:
                if (is == 1) {
                    TextView my_cydyc_takeaway_text = (TextView) v.findViewById(R.id.my_cydyc_takeaway_text);
                    my_cydyc_takeaway_text.setText(itemNameString);
                    myCydycTakeoutLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    myCydycTakeoutLayoutV2.setVisibility(View.GONE);
                }
                break;
            case 44:
                if (is == 1) {
                    TextView my_cydyc_menu_text = (TextView) v.findViewById(R.id.my_cydyc_menu_text);
                    my_cydyc_menu_text.setText(itemNameString);
                    myCydycMenuLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    myCydycMenuLayoutV2.setVisibility(View.GONE);
                }
                break;
            case 45:
                if (is == 1) {
                    TextView my_cydyc_book_text = (TextView) v.findViewById(R.id.my_cydyc_book_text);
                    my_cydyc_book_text.setText(itemNameString);
                    myCydycBookLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    myCydycBookLayoutV2.setVisibility(View.GONE);
                }
                break;
            case 46:
                if (is == 1) {
                    TextView my_cydyc_queue_text = (TextView) v.findViewById(R.id.my_cydyc_queue_text);
                    my_cydyc_queue_text.setText(itemNameString);
                    myCydycQueueLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    myCydycQueueLayoutV2.setVisibility(View.GONE);
                }
                break;
            case 47:
                if (is == 1) {
                    TextView my_cydyc_groupon_text = (TextView) v.findViewById(R.id.my_cydyc_groupon_text);
                    my_cydyc_groupon_text.setText(itemNameString);
                    myCydycGroupLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    myCydycGroupLayoutV2.setVisibility(View.GONE);
                }
                break;
            case 48:
                if (is == 1) {
                    TextView my_cydyc_evaluation_text = (TextView) v.findViewById(R.id.my_cydyc_evaluation_text);
                    my_cydyc_evaluation_text.setText(itemNameString);
                    myCydycEvaluationLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    myCydycEvaluationLayoutV2.setVisibility(View.GONE);
                }
                break;
            case 49:
                if (is == 1) {
                    TextView my_cydyc_payment_text = (TextView) v.findViewById(R.id.my_cydyc_payment_text);
                    my_cydyc_payment_text.setText(itemNameString);
                    myCydycPaymentLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    myCydycPaymentLayoutV2.setVisibility(View.GONE);
                }
                break;
            case 50://预约订单
                if (is == 1) {
                    TextView my_booking_order_text = (TextView) v.findViewById(R.id.my_booking_order_text);
                    my_booking_order_text.setText(itemNameString);
                    myBookingOrder.setVisibility(View.VISIBLE);
                } else {
                    myBookingOrder.setVisibility(View.GONE);
                }
                break;
            case 51://更多
                if (is == 1) {
                    // The More row opens MoreActivity in onClick.
                    TextView my_more_text_v2 = (TextView) v.findViewById(R.id.my_more_text_v2);
                    my_more_text_v2.setText(itemNameString);
                    myMore.setVisibility(View.VISIBLE);
                } else {
                    myMore.setVisibility(View.GONE);
                }

                break;
            case 52:
                if (is == 1) {
                    TextView my_more_text_v2 = (TextView) v.findViewById(R.id.my_auction_order_text);
                    my_more_text_v2.setText(itemNameString);
                    myAuctionLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    myAuctionLayoutV2.setVisibility(View.GONE);
                }

                break;

            // Item numbers jump from 52 to 64; the numbers in between have no case.
            case 64:
                if (is == 1) {
                    TextView my_invitation_code_text = (TextView) v.findViewById(R.id.my_invitation_code_text);
                    my_invitation_code_text.setText(itemNameString);
                    invitationCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    invitationCodeLayout.setVisibility(View.GONE);
                }
                break;

            case 65:
                if (is == 1) {
                    // Only the inner row is toggled; initViews hides the myWushang wrapper when
                    // that row is gone. Item 69 does the same for the rink pair.
                    TextView wushangText = (TextView) v.findViewById(R.id.my_wushang_text);
                    wushangText.setText(itemNameString);
                    myWushangRel.setVisibility(View.VISIBLE);
                } else {
                    myWushangRel.setVisibility(View.GONE);
                }
                break;

            case 66:
            //自主登记
                if (is == 1) {
                    TextView my_self_point_text = (TextView) v.findViewById(R.id.my_self_point_text);
                    my_self_point_text.setText(itemNameString);
                    selfPointLayout.setVisibility(View.VISIBLE);
                } else {
                    selfPointLayout.setVisibility(View.GONE);
                }
                break;

            case 67:
                if (is == 1) {
                    TextView my_member_registration_text = (TextView) v.findViewById(R.id.my_member_registration_text);
                    my_member_registration_text.setText(itemNameString);
                    memberRegistrationLayout.setVisibility(View.VISIBLE);
                } else {
                    memberRegistrationLayout.setVisibility(View.GONE);
                }
                break;

            case 68:
                if (is == 1) {
                    TextView my_customer_service_manager_text = (TextView) v.findViewById(R.id.my_customer_service_manager_text);
                    my_customer_service_manager_text.setText(itemNameString);
                    customerServiceManagerLayout.setVisibility(View.VISIBLE);
                } else {
                    customerServiceManagerLayout.setVisibility(View.GONE);
                }
                break;
            case 69:
                if (is == 1) {
                    TextView myRinkText = (TextView) v.findViewById(R.id.my_rink_text);
                    myRinkText.setText(itemNameString);
                    myRinkRel.setVisibility(View.VISIBLE);
                } else {
                    myRinkRel.setVisibility(View.GONE);
                }
                break;
            case 70:
                if (is == 1) {
                    TextView my_salon_registration_text = (TextView) v.findViewById(R.id.my_salon_registration_text);
                    my_salon_registration_text.setText(itemNameString);
                    mySalonRegistrationLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    mySalonRegistrationLayoutV2.setVisibility(View.GONE);
                }
                break;

            case 71://梦想兑
                if (is == 1) {
                    TextView my_dream_ticket_text = (TextView) v.findViewById(R.id.my_dream_ticket_text);
                    my_dream_ticket_text.setText(itemNameString);
                    myDreamLayout.setVisibility(View.VISIBLE);
                } else {
                    myDreamLayout.setVisibility(View.GONE);
                }
                break;

            case 74:
                if (is == 1) {
                    // Item 74 shows the activation row, which opens a web page keyed by the
                    // current mall id.
                    TextView activate_huaruntong_text = (TextView) v.findViewById(R.id.activate_huaruntong_text);
                    activate_huaruntong_text.setText(itemNameString);
                    activate_huaruntong_layout_v3.setVisibility(View.VISIBLE);
                } else {
                    activate_huaruntong_layout_v3.setVisibility(View.GONE);
                }
                break;

            case 75://服务
                if (is == 1) {
                    // Item 75 shows the service row, which is not part of the vipRel test.
                    TextView my_service_text = (TextView) v.findViewById(R.id.my_service_layout_text);
                    my_service_text.setText(itemNameString);
                    myServiceLayoutV3.setVisibility(View.VISIBLE);
                } else {
                    myServiceLayoutV3.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * 获取UI的尺寸
     */
    private void getUISize() {
        // Reads the default display's metrics through the host activity, so mActivity must already
        // be set.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Integer division: a 1080 px width gives a 36 px bar height, and 720 px gives 24 px.
        screenHeight = screenWidth / 30;
    }
}
