/*
 * Builds the signed-in user's personal page. It inflates one layout, then shows or hides and
 * relabels each entry row from a per-mall list in the UserConfig.json asset, and hides each
 * section header whose rows all ended up hidden. Row clicks registered in openClick all come back
 * to onClick, which checks login and chooses a native screen or a web page from the mall id,
 * release-config flags and mall-config flags. When a token exists, onResume sends several
 * independent POST requests (profile, today's check-ins, header counters, row badges, game
 * tickets), and each callback writes straight into the views. For mall type 15, a card package
 * response is kept in wfjCardPkgJson and mirrored to SharedPreferences so the card row can open a
 * card list or a single card.
 */
package com.garravio.brinotra.user;

import com.garravio.brinotra.userv3.user.AccountActivityV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.CoverDate;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.language.LanguageSettingActivity;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.more.MoreActivity;
import com.garravio.brinotra.park.SearchCarByPaymentActivityV2;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.QrPointsActivity;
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
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipGiftTicketListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointPasswordActivity;
import com.garravio.brinotra.vipcard.MallVipPointsExchangeListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV4;
import com.garravio.brinotra.webview.CydycFoodWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.CustomerScrollView;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.wxc.MyFruitActivity;
import com.garravio.brinotra.youzan.YouzanWebView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every row wired in openClick. Besides the fragment lifecycle,
 * its state lives in the view fields, the shared intent field, the cached card package and the
 * isClickable guard for the sign row.
 */
public class UserFragment extends Fragment implements View.OnClickListener {

	/**
	 * Passed to Common.getToday in getTodaySignStatus to form the st and et bounds of the check-in
	 * query, which together cover the current day. Each value begins with a space before the clock
	 * time.
	 */
	public static final String TODAYEND = " 23:59:59";
	public static final String TODAYSTART = " 00:00:00";

	/**
	 * Assigned at the top of initViews. Nearly every later method and network callback uses it as
	 * the Context for config lookups, SharedPreferences, intents and requests.
	 */
	private Activity mActivity;

	private TextView mySaleCountV2;//我的商品订单
	private TextView coolTicketCount;//买单券数量
	private TextView mySaleTicketsCountV2;//我的劵包->商品劵
	private TextView myGroupPurchaseCountV2;//我的团购订单
	private TextView myMovieCountV2;//我的电影订单
	private TextView my_name_v2;
	private TextView myGrouponCountV2;//待消费团购券数量
	private TextView myMsgNumber;//用户消息数量显示
	private TextView myFollowNumber;//我的关注数量显示
	private TextView mySignNumber;//签到数量显示
	private TextView myScoreNumber;//我的积分显示数量显示
	private TextView myRedPacketText;//我的红包
	private TextView myPointText;//我的奖券
	private TextView myCodeInvitationText;//我的领取邀请码
	private TextView wushangText;
	private TextView myWaitEarnestMoneyText;//待付定金
	private TextView myWaitBalanceText;//待付尾款
	private TextView myWaitReceivingText;//待收货
	private TextView myWaitEvaluateText;//待评价
	private TextView myCustomerServiceText;//联系客服
	private TextView myBookingParkingText;//预约停车
	private TextView myDiscountParkingText;//折扣停车
	private TextView myBookingDesignerText;//预约设计师
	private TextView myIMDesignerText;//IM咨询设计师
	private TextView myBookCountV2;//我的预约数量
	private TextView myTicketCountV2;//我的排队数量
	private TextView myMenuCountV2;//我的菜单数量
	private TextView myPromotionCountV2;//我的优惠券数量
	private TextView myActivityCountV2;//我的活动数量
	private TextView myGiftTicketCountV2;
	private TextView mySignGiftTicketCountV2;
	private TextView myGameTicketCountV2;
	private TextView myAuctionCountV2;
	private TextView myOnlineRetailersCountV2;
	private RelativeLayout my_promotion_layout_v2;//优惠券
	private RelativeLayout myActivityLayoutV2;//活动券
	private RelativeLayout myGiftTicketLayout;//礼券
	private RelativeLayout mySignGiftLayout;//签到有礼
	private RelativeLayout myGameTicketLayout;//游戏奖券
	private RelativeLayout my_groupon_layout_v2;//团购券
	private RelativeLayout my_sale_tickets_layout_v2;//商品券
	private RelativeLayout my_online_retailers_layout_v2;//有赞订单
	private RelativeLayout my_grouppurchase_layout_v2;//团购订单
	private RelativeLayout my_sale_layout_v2;
	private RelativeLayout my_ticket_layout_v2;//我的排队
	private RelativeLayout my_menu_layout_v2;//我的菜单
	private RelativeLayout my_movie_layout_v2;//我的电影订单
	private RelativeLayout my_park_layout_v2;//停车列表
	private RelativeLayout my_park_payment_layout_v2;//缴费记录
	private RelativeLayout myParkFindCarLayout;// 停车寻车
	private RelativeLayout myLsjLayout;// 零售街
	private RelativeLayout my_vipcard_layout_v2;
	private RelativeLayout my_card_layout_v2;
	private LinearLayout myMsgLayout;//消息
	private LinearLayout myFollowLayout;//关注
	private LinearLayout mySignLayout;//签到
	private LinearLayout myScoreLayout;//我的积分
	private RelativeLayout vipRel;//会员
	private LinearLayout my_avatar_layout_v2;
	private LinearLayout cydycFeedbackService;
	private TextView myCardV2;//会员卡级别
	private RelativeLayout my_book_layout_v2;//本店预约
	private RelativeLayout myFeedback;
	private RelativeLayout myService;
	private RelativeLayout myRedPacketLayout;//我的红包
	private RelativeLayout myPointLayout;//我的奖券
	private RelativeLayout myWaitEarnestMoneyLayout;//待付定金
	private RelativeLayout myWaitBalanceLayout;//待付尾款
	private RelativeLayout myWaitReceivingLayout;//待收货
	private RelativeLayout myWaitEvaluateLayout;//待评价
	private RelativeLayout myCustomerServiceLayout;//联系客服
	private RelativeLayout myBookingParkingLayout;//预约停车
	private RelativeLayout myDiscountParkingLayout;//折扣停车
	private RelativeLayout myBookingDesignerLayout;//预约设计师
	private RelativeLayout myIMDesignerLayout;//IM咨询设计师
	private RelativeLayout myDesign;//设计
	private RelativeLayout myCodeInvitation;//我的领取邀请码
	private RelativeLayout myWushang;
	private RelativeLayout myWushangRel;
	private RelativeLayout myAuctionLayoutV2;//我的竞拍

	private RelativeLayout echelonKeepLayout;

	private RelativeLayout monthInfoLayout;
	private RelativeLayout unionUnitLayout;

	//	儿童护照
	private RelativeLayout childrenPassportLayout;

	/**
	 * Created anew on each getUrl call. The cancel tap, the success callback and the error
	 * callback all dismiss whatever dialog this field holds at that moment.
	 */
	private LoadingDialog dialog;

	private RelativeLayout myDreamLayout;
	private RelativeLayout myLotteryTicketLayout;

	private RelativeLayout myMore;

	private RelativeLayout improve_info_layout_v3;

	/*************wfj start************/
	private LinearLayout wfjUserInfoLin, wfjGrowUpValueProgressLin;
	private LinearLayout commonUserInfoLin;
	private LinearLayout wfjGrowUpvalueProgressItem;
	private TextView wfjCurGrowUpValueText, wfjCardTypeText, wfjUserNameText;
	/**
	 * SharedPreferences name for the card package copy. getWfjVipCards writes the raw response
	 * under the key data, and logout writes null there.
	 */
	public static final String WFJ_CARD_PKG_DATA = "wfj_card_pkg_data";
	/**
	 * Parsed card package response for mall type 15. It stays null until getWfjVipCards succeeds
	 * or a card-row tap parses the SharedPreferences copy, and logout resets it to null.
	 * gotoWfjActivity reads only its d array.
	 */
	private JSONObject wfjCardPkgJson = null;
	/*************wfj end************/

	private RelativeLayout myParkBindLayout;//绑定车牌

	private TextView exitLogin;
	private LinearLayout exitLoginLin;

	private String url;
	private RelativeLayout myRightLayout;
	private RelativeLayout myConsumePointLayout;
	private RelativeLayout myParkPointLayout;
	private RelativeLayout myConsumeLogLayout;
	private RelativeLayout giftExchangeLayout;
	private RelativeLayout myPasswordLayout;
	private RelativeLayout myPointRegisterLayout;
	private RelativeLayout myPointQueryLayout;
	private RelativeLayout myCoolTicketLayout;

	/**
	 * Both the initData and the getTodaySignStatus response callbacks overwrite this field. Each
	 * callback reads it only right after assigning it, inside the same callback.
	 */
	private JSONObject jsonObj;
	private String checkInUrl = "";
	private String rd;
	private String code;
	private String desc;
	private String icd;
	private String coverImgUrl = "";
	private RelativeLayout my_park;
	private String strAvatar;
	private RelativeLayout myOrderLayout;
	private RelativeLayout myAppointment;
	private RelativeLayout myBookingOrder;

	private RelativeLayout myCashLayout;
	private RelativeLayout myLuckDrawLayout;

	private RelativeLayout myFood;
	private RelativeLayout feedback_layout_v3;

	private RelativeLayout my_parking_payment_layout_v2;

	private RelativeLayout myTicketpackage;
	private ImageView my_avatar_v2;
	private ImageView myImgBg;
	private View moveView;
	private View baseLine;
	private ImageView myMoreSetting;
	private TextView mSignTextView;
	private ImageView mUnsignImgView;
	private CustomerScrollView personalScrollView;
	private TextView myCydycTakeoutCountV2, myCydycMenuCountV2, myCydycBookCountV2, myCydycQueueCountV2, myCydycGroupCountV2,
			myCydycEvaluationCountV2, myCydycPaymentCountV2;
	private RelativeLayout myCydycTakeoutLayoutV2, myCydycMenuLayoutV2, myCydycBookLayoutV2, myCydycQueueLayoutV2,
			myCydycGroupLayoutV2, myCydycEvaluationLayoutV2, myCydycPaymentLayoutV2;

	private TextView myParkCountV2;
	private TextView myParkingPaymentCountV2;
	private TextView myParkPaymentCountV2;

	// 配置项名称
	private String itemNameString = "";

	/**
	 * Only logs a tracking line. All view binding and config work happens in onCreateView through
	 * initViews.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Common.buryPrintln("onActivityCreated");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_fragment_v5, container, false);
		// initViews must run before the token check below, because it is what assigns
		// exitLoginLin.
		initViews(v);
		String userToken = UserData.getUserToken(getActivity());
		Common.buryPrintln("onCreateView");
		// TextUtils.isEmpty counts both null and an empty string as logged out. With no token the
		// logout row is hidden; onResume shows it again once a token exists.
		if (TextUtils.isEmpty(userToken)) {
			Common.buryPrintln("userToken == null");
			exitLoginLin.setVisibility(View.GONE);
		}


		// For mall type 15, the card package fetch starts when the view is created. This way
		// wfjCardPkgJson is often already filled by the time the card row is tapped.
		if (Common.checkMall(mActivity) == 15) {
			getWfjVipCards();
		}
		return v;
	}

	/**
	 * Binds every field from the inflated root, applies the per-mall row config, derives the
	 * section header visibility from the rows, and wires clicks last. The header checks read
	 * getVisibility, so they must stay after the config loop. Every field that controlUserItem
	 * touches has to be bound above that loop, or the matching case would use a null field.
	 */
	public void initViews(View v) {
		// Most later methods and callbacks use this cached Activity instead of calling getActivity
		// again.
		mActivity = getActivity();
		// vipRel is the member-function section container. Whether it is visible is decided only
		// after the config loop has run.
		vipRel = (RelativeLayout) v.findViewById(R.id.vip_rel);
		vipRel.setOnClickListener(null);//去除点击状态

		myFeedback = (RelativeLayout) v.findViewById(R.id.my_feedback);
		myService = (RelativeLayout) v.findViewById(R.id.my_service);
		myTicketpackage = (RelativeLayout) v.findViewById(R.id.myticketpackage);
		myTicketpackage.setOnClickListener(null);//去除点击状态

		// The common and the type-15 header blocks are swapped at runtime. initData shows the
		// common block and hides the other one, and logout does the same.
		commonUserInfoLin = (LinearLayout) v.findViewById(R.id.common_user_info_lin);
		cydycFeedbackService = (LinearLayout) v.findViewById(R.id.cydyc_feedback_service);
		wfjUserInfoLin = (LinearLayout) v.findViewById(R.id.wfj_user_info_lin);
		wfjCardTypeText = (TextView) v.findViewById(R.id.wfj_card_type_text);
		wfjGrowUpValueProgressLin = (LinearLayout) v.findViewById(R.id.wfj_growup_value_progress_lin);
		wfjGrowUpvalueProgressItem = (LinearLayout) v.findViewById(R.id.wfj_growup_value_progress_item);
		wfjCurGrowUpValueText = (TextView) v.findViewById(R.id.wfj_cur_grow_up_value_text);
		wfjUserNameText = (TextView) v.findViewById(R.id.user_name_text);
		myWushang=(RelativeLayout)v.findViewById(R.id.my_wushang);
		myWushangRel=(RelativeLayout)v.findViewById(R.id.my_wushang_rel);

		// Shows the separate feedback and service strip only when CydycUtil.isCydycByMid is true.
		// For other malls the strip keeps its layout default, because nothing here hides it.
		if (CydycUtil.isCydycByMid(mActivity)) {
			cydycFeedbackService.setVisibility(View.VISIBLE);
		}
		myAppointment = (RelativeLayout) v.findViewById(R.id.my_appointment);
		myBookingOrder = (RelativeLayout) v.findViewById(R.id.my_booking_order);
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

		//会员功能
		myConsumePointLayout = (RelativeLayout) v.findViewById(R.id.my_consume_point_layout_v3);
		myParkPointLayout = (RelativeLayout) v.findViewById(R.id.my_park_point_layout_v2);
		myConsumeLogLayout = (RelativeLayout) v.findViewById(R.id.my_consume_log_layout_v2);
		giftExchangeLayout = (RelativeLayout) v.findViewById(R.id.giftexchange_layout_v3);
		myRightLayout = (RelativeLayout) v.findViewById(R.id.my_right_layout_v3);
		myPasswordLayout = (RelativeLayout) v.findViewById(R.id.my_password_layout_v3);
		myPointRegisterLayout = (RelativeLayout) v.findViewById(R.id.my_point_register_layout_v3);
		myPointQueryLayout = (RelativeLayout) v.findViewById(R.id.my_point_query_layout_v3);

		my_vipcard_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_vipcard_layout_v2);
		my_card_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_card_layout_v2);
		feedback_layout_v3 = (RelativeLayout) v.findViewById(R.id.feedback_layout_v3);

		echelonKeepLayout = (RelativeLayout) v.findViewById(R.id.echelon_keep_v3);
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
		myCashLayout = (RelativeLayout) v.findViewById(R.id.my_cash_layout_v2);
		mySignGiftLayout = (RelativeLayout) v.findViewById(R.id.my_sign_gift_ticket_layout_v3);
		mySignGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_sign_gift_ticket_count_v2);
		my_sale_tickets_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_tickets_layout_v2);
		mySaleTicketsCountV2 = (TextView) v.findViewById(R.id.my_sale_tickets_count_v2);
		myGiftTicketLayout = (RelativeLayout) v.findViewById(R.id.my_gift_ticket_layout_v3);
		myGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_gift_ticket_count_v2);
		myGameTicketLayout = (RelativeLayout) v.findViewById(R.id.my_game_ticket_layout_v3);
		myGameTicketCountV2 = (TextView) v.findViewById(R.id.my_game_ticket_count_v2);
		myLotteryTicketLayout = (RelativeLayout) v.findViewById(R.id.my_lottery_ticket_layout_v3);
		myDreamLayout = (RelativeLayout) v.findViewById(R.id.my_dream_layout_v2);
		myLuckDrawLayout = (RelativeLayout) v.findViewById(R.id.my_luck_draw_layout_v3);
		myCoolTicketLayout = (RelativeLayout) v.findViewById(R.id.my_cool_ticket_layout_v3);
		coolTicketCount = (TextView) v.findViewById(R.id.my_cool_ticket_count_v2);

		myOrderLayout = (RelativeLayout) v.findViewById(R.id.my_order_layout);
		my_movie_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_movie_layout_v2);
		myMovieCountV2 = (TextView) v.findViewById(R.id.my_movie_count_v2);
		my_sale_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_layout_v2);
		mySaleCountV2 = (TextView) v.findViewById(R.id.my_sale_count_v2);
		myAuctionLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_auction_layout_v2);
		myAuctionCountV2 = (TextView) v.findViewById(R.id.my_auction_count_v2);
		my_online_retailers_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_online_retailers_order_layout_v2);
		myOnlineRetailersCountV2 = (TextView) v.findViewById(R.id.my_online_retailers_order_count_v2);
		my_grouppurchase_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_grouppurchase_layout_v2);
		myGroupPurchaseCountV2 = (TextView) v.findViewById(R.id.my_grouppurchase_count_v2);
		myLsjLayout = (RelativeLayout) v.findViewById(R.id.my_lsj_layout_v2);

		my_park = (RelativeLayout) v.findViewById(R.id.my_park);
		my_park_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_layout_v2);
		my_parking_payment_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_parking_payment_layout_v2);
		myParkingPaymentCountV2 = (TextView) v.findViewById(R.id.my_parking_payment_count_v2);
		my_park_payment_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_payment_layout_v2);
		myParkPaymentCountV2 = (TextView) v.findViewById(R.id.my_park_payment_count_v2);
		myParkFindCarLayout = (RelativeLayout) v.findViewById(R.id.my_park_find_car_layout_v2);
		myParkBindLayout = (RelativeLayout) v.findViewById(R.id.my_park_bind_layout_v2);

		myFood = (RelativeLayout) v.findViewById(R.id.my_food);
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

		monthInfoLayout =(RelativeLayout) v.findViewById(R.id.month_info_layout_v3);
		myMore = (RelativeLayout) v.findViewById(R.id.my_more_v2);

		myRedPacketLayout = (RelativeLayout) v.findViewById(R.id.my_red_packet_layout_v2);
		myRedPacketText = (TextView) v.findViewById(R.id.my_red_packet_text);
		myPointLayout = (RelativeLayout) v.findViewById(R.id.my_point_layout_v2);
		myPointText = (TextView) v.findViewById(R.id.my_point_text);
		myWaitEarnestMoneyLayout = (RelativeLayout) v.findViewById(R.id.my_wait_earnest_money_layout_v2);
		myWaitEarnestMoneyText = (TextView) v.findViewById(R.id.my_wait_earnest_money_text);
		myWaitBalanceLayout = (RelativeLayout) v.findViewById(R.id.my_wait_balance_layout_v2);
		myWaitBalanceText = (TextView) v.findViewById(R.id.my_wait_balance_text);
		myWaitReceivingLayout = (RelativeLayout) v.findViewById(R.id.my_wait_receiving_layout_v2);
		myWaitReceivingText = (TextView) v.findViewById(R.id.my_wait_receiving_text);
		myWaitEvaluateLayout = (RelativeLayout) v.findViewById(R.id.my_wait_evaluate_layout_v2);
		myWaitEvaluateText = (TextView) v.findViewById(R.id.my_wait_evaluate_text);
		myCustomerServiceLayout = (RelativeLayout) v.findViewById(R.id.my_customer_service_layout_v2);
		myCustomerServiceText = (TextView) v.findViewById(R.id.my_customer_service_text);
		myBookingParkingLayout = (RelativeLayout) v.findViewById(R.id.my_booking_parking_layout_v2);
		myBookingParkingText = (TextView) v.findViewById(R.id.my_booking_parking_text);
		myDiscountParkingLayout = (RelativeLayout) v.findViewById(R.id.my_discount_parking_layout_v2);
		myDiscountParkingText = (TextView) v.findViewById(R.id.my_discount_parking_text);
		myBookingDesignerLayout = (RelativeLayout) v.findViewById(R.id.my_booking_designer_layout_v2);
		myBookingDesignerText = (TextView) v.findViewById(R.id.my_booking_designer_text);
		myIMDesignerLayout = (RelativeLayout) v.findViewById(R.id.my_i_m_designer_layout_v2);
		myIMDesignerText = (TextView) v.findViewById(R.id.my_i_m_designer_text);
		myDesign = (RelativeLayout) v.findViewById(R.id.my_design);
		myCodeInvitation = (RelativeLayout) v.findViewById(R.id.my_code_invitation);
		myCodeInvitationText = (TextView) v.findViewById(R.id.invitation_code_text);

		// Loads the whole per-mall row config asset as one string before parsing it.
		String userConfigString = FileUtil.readAssets(mActivity,"UserConfig.json");
		JSONArray userConfig = null;
		// First picks the entry whose mid equals Common.getMid. If none matches, or the match has
		// an empty d array, a second pass looks for the mid in R.string.mid. Example: entries for
		// mids 10 and 20, a running mall of 30 and a built-in mid of 20 end with entry 20's d
		// array. If neither pass matches, userConfig stays null.
		try {
			JSONArray userConfigJsonArray = new JSONArray(userConfigString);
			if(userConfigJsonArray.length()>0) {
				for (int i = 0; i < userConfigJsonArray.length(); i++) {
					if (userConfigJsonArray.optJSONObject(i).optString("mid").equals(Common.getMid(mActivity))) {
						userConfig = userConfigJsonArray.optJSONObject(i).optJSONArray("d");
						break;
					}
				}
				if(userConfig==null || userConfig.length()==0){
					for (int i = 0; i < userConfigJsonArray.length(); i++) {
						if (userConfigJsonArray.optJSONObject(i).optString("mid").equals(mActivity.getResources().getString(R.string.mid))) {
							userConfig = userConfigJsonArray.optJSONObject(i).optJSONArray("d");
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed asset is only logged. userConfig stays null, so no row is relabeled or
			// toggled and the layout defaults apply.
			e.printStackTrace();
		}

		if(userConfig!=null){
			// Each entry gives item_num (which row), a label that LanguageControl chooses between
			// item_name and item_name_en, and is (1 shows the row, any other value hides it).
			// Entries are applied in array order, so a later entry with the same item_num
			// overrides an earlier one.
			for (int i = 0; i < userConfig.length(); i++) {
				int item = userConfig.optJSONObject(i).optInt("item_num");
				LanguageControl lControl = new LanguageControl(mActivity);
				itemNameString = lControl.getStringInJSON(userConfig.optJSONObject(i), "item_name", "item_name_en");
				int is = userConfig.optJSONObject(i).optInt("is");
				Common.println("UserFragmentV5 ===========" + " " + i + ", item: " + item + ", itemNameString: " + itemNameString + ", is: " + is);

				// controlUserItem looks up some label views by id on v, so v must be the same
				// inflated root these fields came from.
				controlUserItem(item, itemNameString, is, v);
			}
		}

		// The order header is hidden only when all five order rows ended up hidden. There is no
		// else branch, so this check never forces the header visible.
		if ((my_movie_layout_v2.getVisibility() == View.GONE) &&
				(my_sale_layout_v2.getVisibility() == View.GONE) &&
				(my_grouppurchase_layout_v2.getVisibility() == View.GONE) &&
				(my_online_retailers_layout_v2.getVisibility() == View.GONE) &&
				(myLsjLayout.getVisibility() == View.GONE)) {
			myOrderLayout.setVisibility(View.GONE);
		}

		// The parking header is hidden only when all six parking rows are hidden, including the
		// booking-parking and discount-parking rows.
		if ((my_park_layout_v2.getVisibility() == View.GONE) &&
				(my_park_payment_layout_v2.getVisibility() == View.GONE) &&
				(my_parking_payment_layout_v2.getVisibility() == View.GONE) &&
				(myParkBindLayout.getVisibility() == View.GONE) &&
				(myBookingParkingLayout.getVisibility() == View.GONE) &&
				(myDiscountParkingLayout.getVisibility() == View.GONE)) {
			my_park.setVisibility(View.GONE);
		}

		// The member section is shown when any of its sixteen rows is visible, and hidden
		// otherwise. myBookingOrder counts here and also drives myAppointment below.
		if ((myConsumePointLayout.getVisibility() == View.GONE) &&
				(myParkPointLayout.getVisibility() == View.GONE) &&
				(myConsumeLogLayout.getVisibility() == View.GONE) &&
				(giftExchangeLayout.getVisibility() == View.GONE) &&
				(myRightLayout.getVisibility() == View.GONE) &&
				(myPasswordLayout.getVisibility() == View.GONE) &&
				(myPointRegisterLayout.getVisibility() == View.GONE) &&
				(myPointQueryLayout.getVisibility() == View.GONE) &&
				(my_vipcard_layout_v2.getVisibility() == View.GONE) &&
				(my_card_layout_v2.getVisibility() == View.GONE) &&
				(feedback_layout_v3.getVisibility() == View.GONE) &&
				(myBookingOrder.getVisibility() == View.GONE)&&
				(echelonKeepLayout.getVisibility() == View.GONE) &&
				(monthInfoLayout.getVisibility() == View.GONE)&&
				(unionUnitLayout.getVisibility() == View.GONE) &&
				(childrenPassportLayout.getVisibility() == View.GONE)) {
			vipRel.setVisibility(View.GONE);
		}else {
			vipRel.setVisibility(View.VISIBLE);
		}

		// The ticket package section is shown when any of these seven ticket rows is visible, and
		// hidden otherwise.
		if ((my_groupon_layout_v2.getVisibility() == View.GONE) &&
				(my_promotion_layout_v2.getVisibility() == View.GONE) &&
				(myActivityLayoutV2.getVisibility() == View.GONE) &&
				(myCashLayout.getVisibility() == View.GONE) &&
				(mySignGiftLayout.getVisibility() == View.GONE) &&
				(my_sale_tickets_layout_v2.getVisibility() == View.GONE) &&
				(myGiftTicketLayout.getVisibility() == View.GONE)) {
			myTicketpackage.setVisibility(View.GONE);
		}else {
			myTicketpackage.setVisibility(View.VISIBLE);
		}

		// The food header is hidden when all nine listed food rows are hidden.
		if ((my_ticket_layout_v2.getVisibility() == View.GONE) &&
				(my_book_layout_v2.getVisibility() == View.GONE) &&
				(my_menu_layout_v2.getVisibility() == View.GONE) &&
				(myCydycTakeoutLayoutV2.getVisibility() == View.GONE) &&
				(myCydycMenuLayoutV2.getVisibility() == View.GONE) &&
				(myCydycBookLayoutV2.getVisibility() == View.GONE) &&
				(myCydycQueueLayoutV2.getVisibility() == View.GONE) &&
				(myCydycGroupLayoutV2.getVisibility() == View.GONE) &&
				(myCydycEvaluationLayoutV2.getVisibility() == View.GONE)) {
			myFood.setVisibility(View.GONE);
		}

		// Cydyc malls hide the food section outright. This overrides the result above even when
		// some of its rows are visible.
		if (CydycUtil.isCydycByMid(mActivity)) {
			myFood.setVisibility(View.GONE);
		}

		// myAppointment is the header for the booking-order row alone, so it follows that row's
		// visibility.
		if (myBookingOrder.getVisibility() == View.GONE) {
			myAppointment.setVisibility(View.GONE);
		}

		// The outer myWushang container hides when its single inner row, set by case 65, is
		// hidden.
		if (myWushangRel.getVisibility() == View.GONE) {
			myWushang.setVisibility(View.GONE);
		}

		// These header views are bound after the config loop because controlUserItem never touches
		// them. They still have to exist before openClick, and before onCreateView hides
		// exitLoginLin.
		myCardV2 = (TextView) v.findViewById(R.id.my_card_v2);
		my_avatar_v2 = (ImageView) v.findViewById(R.id.my_avatar_v2);

		my_name_v2 = (TextView) v.findViewById(R.id.my_name_v2);

		my_avatar_layout_v2 = (LinearLayout) v.findViewById(R.id.my_avatar_layout_v2);
		myMoreSetting = (ImageView) v.findViewById(R.id.my_more_setting);
		exitLogin = (TextView) v.findViewById(R.id.exit_login);
		exitLoginLin = (LinearLayout) v.findViewById(R.id.exit_login_lin);

		personalScrollView = (CustomerScrollView) v.findViewById(R.id.personalScrollView);
		myImgBg = (ImageView) v.findViewById(R.id.my_img_bg);
		
		moveView = v.findViewById(R.id.move_view);
		baseLine = v.findViewById(R.id.base_line);
		personalScrollView.setImageView(myImgBg);
		personalScrollView.setMoveView(moveView);
		personalScrollView.setBaseLine(baseLine);
		// CoverDate returns the stored cover path. When it is non-empty, the bitmap is read and
		// shown behind the header; otherwise the layout's default image stays.
		coverImgUrl = CoverDate.getCoverImgUrl(mActivity);
		if (coverImgUrl!=null&&!coverImgUrl.equals("")) {
			myImgBg.setImageBitmap(ImageUtil.readBitmap(mActivity, coverImgUrl));
		}
		// The header settings icon appears only when MainActivity.isTabMore is false.
		if (MainActivity.isTabMore) {
			myMoreSetting.setVisibility(View.GONE);
		}else {
			myMoreSetting.setVisibility(View.VISIBLE);
		}

		// 预约设计师或IM咨询设计师可见时才显示“设计”分类
		if (myBookingDesignerLayout.getVisibility() == View.VISIBLE
				|| myIMDesignerLayout.getVisibility() == View.VISIBLE) {
			myDesign.setVisibility(View.VISIBLE);

		} else {
			myDesign.setVisibility(View.GONE);

		}

		// Click listeners are attached last, once every field they reference has been bound.
		openClick();
	}

	/**
	 * Maps one config item_num to one row. When is equals 1, it writes the label into the row's
	 * text view and shows the row; otherwise it hides the row without touching the label. Numbers
	 * 66 to 70 and anything above 73 fall to default and change nothing. Most cases look up their
	 * label view on v each time, while cases 3 and 53 to 64 use text fields bound earlier in
	 * initViews.
	 */
	private void controlUserItem(int item, String itemNameString, int is, View v) {
		switch (item) {
			case 1:
				// 我的积分
				if (is == 1) {
					TextView my_score_text = (TextView) v.findViewById(R.id.my_score_text);
					my_score_text.setText(itemNameString);

					myScoreLayout.setVisibility(View.VISIBLE);
				} else {
					myScoreLayout.setVisibility(View.GONE);
				}
				break;

			case 2:
				// 我的关注
				if (is == 1) {
					TextView my_follow_text = (TextView) v.findViewById(R.id.my_follow_text);
					my_follow_text.setText(itemNameString);

					myFollowLayout.setVisibility(View.VISIBLE);
				} else {
					myFollowLayout.setVisibility(View.GONE);
				}
				break;

			// The label set here is later overwritten by getTodaySignStatus and by logout with
			// their own sign strings.
			case 3:
				// 我的签到
				if (is == 1) {
					mSignTextView.setText(itemNameString);

					mySignLayout.setVisibility(View.VISIBLE);
				} else {
					mySignLayout.setVisibility(View.GONE);
				}
				break;

			case 4:
				// 我的消息
				if (is == 1) {
					TextView my_msg_text = (TextView) v.findViewById(R.id.my_msg_text);
					my_msg_text.setText(itemNameString);

					myMsgLayout.setVisibility(View.VISIBLE);
				} else {
					myMsgLayout.setVisibility(View.GONE);
				}

				break;

			case 5:
				// 我的消费积分
				if (is == 1) {
					TextView my_consume_point_text = (TextView) v.findViewById(R.id.my_consume_point_text);
					my_consume_point_text.setText(itemNameString);

					myConsumePointLayout.setVisibility(View.VISIBLE);
				} else {
					myConsumePointLayout.setVisibility(View.GONE);
				}
				break;

			case 6:
				// 我的停车积分
				if (is == 1) {
					TextView my_park_point_text = (TextView) v.findViewById(R.id.my_park_point_text);
					my_park_point_text.setText(itemNameString);

					myParkPointLayout.setVisibility(View.VISIBLE);
				} else {
					myParkPointLayout.setVisibility(View.GONE);
				}
				break;

			case 7:
				// 消费积分查询
				if (is == 1) {
					TextView my_consume_point_query_text = (TextView) v.findViewById(R.id.my_consume_point_query_text);
					my_consume_point_query_text.setText(itemNameString);

					myConsumeLogLayout.setVisibility(View.VISIBLE);
				} else {
					myConsumeLogLayout.setVisibility(View.GONE);
				}

				break;

			case 8:
				// 积分兑换
				if (is == 1) {
					TextView my_gift_exchange_text = (TextView) v.findViewById(R.id.my_gift_exchange_text);
					my_gift_exchange_text.setText(itemNameString);

					giftExchangeLayout.setVisibility(View.VISIBLE);
				} else {
					giftExchangeLayout.setVisibility(View.GONE);
				}

				break;

			case 9:
				// 会员权益
				if (is == 1) {
					TextView my_vip_rights_text = (TextView) v.findViewById(R.id.my_vip_rights_text);
					my_vip_rights_text.setText(itemNameString);

					myRightLayout.setVisibility(View.VISIBLE);
				} else {
					myRightLayout.setVisibility(View.GONE);
				}
				break;

			case 10:
				// 支付密码
				if (is == 1) {
					TextView my_payment_password_text = (TextView) v.findViewById(R.id.my_payment_password_text);
					my_payment_password_text.setText(itemNameString);

					myPasswordLayout.setVisibility(View.VISIBLE);
				} else {
					myPasswordLayout.setVisibility(View.GONE);
				}
				break;

			case 11:
				// 积分登记
				if (is == 1) {
					TextView my_point_register_text = (TextView) v.findViewById(R.id.my_point_register_text);
					my_point_register_text.setText(itemNameString);

					myPointRegisterLayout.setVisibility(View.VISIBLE);
				} else {
					myPointRegisterLayout.setVisibility(View.GONE);
				}
				break;

			case 12:
				// 积分查询
				if (is == 1) {
					TextView my_point_query_text = (TextView) v.findViewById(R.id.my_point_query_text);
					my_point_query_text.setText(itemNameString);

					myPointQueryLayout.setVisibility(View.VISIBLE);
				} else {
					myPointQueryLayout.setVisibility(View.GONE);
				}
				break;

			case 13:
				// 商场会员卡
				if (is == 1) {
					TextView my_mall_vipcard_text = (TextView) v.findViewById(R.id.my_mall_vipcard_text);
					my_mall_vipcard_text.setText(itemNameString);

					my_vipcard_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_vipcard_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 14:
				// 店铺会员卡
				if (is == 1) {
					TextView my_shop_vipcard_text = (TextView) v.findViewById(R.id.my_shop_vipcard_text);
					my_shop_vipcard_text.setText(itemNameString);

					my_card_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_card_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 15:
				// 意见反馈
				if (is == 1) {
					TextView my_feedback_text = (TextView) v.findViewById(R.id.my_feedback_text);
					my_feedback_text.setText(itemNameString);

					feedback_layout_v3.setVisibility(View.VISIBLE);
				} else {
					feedback_layout_v3.setVisibility(View.GONE);
				}
				break;

			case 16:
				// 本月信息 & 积分记录
				if (is == 1) {
					TextView my_month_info_text = (TextView) v.findViewById(R.id.my_month_info_text);
					my_month_info_text.setText(itemNameString);

					monthInfoLayout.setVisibility(View.VISIBLE);
				} else {
					monthInfoLayout.setVisibility(View.GONE);
				}
				break;

			case 17:
				// 会员单位
				if (is == 1) {
					TextView my_union_unit_text = (TextView) v.findViewById(R.id.my_union_unit_text);
					my_union_unit_text.setText(itemNameString);

					unionUnitLayout.setVisibility(View.VISIBLE);
				} else {
					unionUnitLayout.setVisibility(View.GONE);
				}
				break;

			case 18:
				// 梯队保有量
				if (is == 1) {
					TextView my_echelon_keep_text = (TextView) v.findViewById(R.id.my_echelon_keep_text);
					my_echelon_keep_text.setText(itemNameString);

					echelonKeepLayout.setVisibility(View.VISIBLE);
				} else {
					echelonKeepLayout.setVisibility(View.GONE);
				}
				break;

			case 19:
				// 儿童护照
				if (is == 1) {
					TextView my_children_passport_text = (TextView) v.findViewById(R.id.my_children_passport_text);
					my_children_passport_text.setText(itemNameString);

					childrenPassportLayout.setVisibility(View.VISIBLE);
				} else {
					childrenPassportLayout.setVisibility(View.GONE);
				}
				break;

			case 20:
				// 完善账户信息
				if (is == 1) {
					improve_info_layout_v3 = (RelativeLayout) v.findViewById(R.id.improve_info_layout_v3);
					TextView improve_info_v3 = (TextView) v.findViewById(R.id.improve_info_v3);
					improve_info_v3.setText(itemNameString);

					improve_info_layout_v3.setVisibility(View.VISIBLE);
				} else {
					improve_info_layout_v3.setVisibility(View.GONE);
				}
				break;

			case 21:
				// 团购券
				if (is == 1) {
					TextView my_groupon_ticket_text = (TextView) v.findViewById(R.id.my_groupon_ticket_text);
					my_groupon_ticket_text.setText(itemNameString);

					my_groupon_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_groupon_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 22:
				// 优惠券
				if (is == 1) {
					TextView my_promotion_text = (TextView) v.findViewById(R.id.my_promotion_text);
					my_promotion_text.setText(itemNameString);

					my_promotion_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_promotion_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 23:
				// 活动券
				if (is == 1) {
					TextView my_activity_text = (TextView) v.findViewById(R.id.my_activity_text);
					my_activity_text.setText(itemNameString);

					myActivityLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myActivityLayoutV2.setVisibility(View.GONE);
				}
				break;

			case 24:
				// 现金券
				if (is == 1) {
					TextView my_cash_ticket_text = (TextView) v.findViewById(R.id.my_cash_ticket_text);
					my_cash_ticket_text.setText(itemNameString);

					myCashLayout.setVisibility(View.VISIBLE);
				} else {
					myCashLayout.setVisibility(View.GONE);
				}
				break;

			case 25:
				// 签到有礼
				if (is == 1) {
					TextView my_sign_gift_ticket_text = (TextView) v.findViewById(R.id.my_sign_gift_ticket_text);
					my_sign_gift_ticket_text.setText(itemNameString);

					mySignGiftLayout.setVisibility(View.VISIBLE);
				} else {
					mySignGiftLayout.setVisibility(View.GONE);
				}
				break;

			case 26:
				// 商品券
				if (is == 1) {
					TextView my_sale_ticket_text = (TextView) v.findViewById(R.id.my_sale_ticket_text);
					my_sale_ticket_text.setText(itemNameString);

					my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_sale_tickets_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 27:
				// 礼券
				if (is == 1) {
					TextView my_gift_ticket_text = (TextView) v.findViewById(R.id.my_gift_ticket_text);
					my_gift_ticket_text.setText(itemNameString);

					myGiftTicketLayout.setVisibility(View.VISIBLE);
				} else {
					myGiftTicketLayout.setVisibility(View.GONE);
				}
				break;

			case 28:
				// 游戏券
				if (is == 1) {
					TextView my_game_ticket_text = (TextView) v.findViewById(R.id.my_game_ticket_text);
					my_game_ticket_text.setText(itemNameString);

					myGameTicketLayout.setVisibility(View.VISIBLE);
				} else {
					myGameTicketLayout.setVisibility(View.GONE);
				}
				break;

			case 29:
				// 乐透券
				if (is == 1) {
					TextView my_lottery_ticket_text = (TextView) v.findViewById(R.id.my_lottery_ticket_text);
					my_lottery_ticket_text.setText(itemNameString);

					myLotteryTicketLayout.setVisibility(View.VISIBLE);
				} else {
					myLotteryTicketLayout.setVisibility(View.GONE);
				}
				break;

			case 30:
				// 抽奖券
				if (is == 1) {
					TextView my_luck_draw_ticket_text = (TextView) v.findViewById(R.id.my_luck_draw_ticket_text);
					my_luck_draw_ticket_text.setText(itemNameString);

					myLuckDrawLayout.setVisibility(View.VISIBLE);
				} else {
					myLuckDrawLayout.setVisibility(View.GONE);
				}
				break;

			case 31:
				// 买单券
				if (is == 1) {
					TextView my_cool_ticket_text = (TextView) v.findViewById(R.id.my_cool_ticket_text);
					my_cool_ticket_text.setText(itemNameString);

					myCoolTicketLayout.setVisibility(View.VISIBLE);
				} else {
					myCoolTicketLayout.setVisibility(View.GONE);
				}
				break;

			case 32:
				// 电影订单
				if (is == 1) {
					TextView my_movie_order_text = (TextView) v.findViewById(R.id.my_movie_order_text);
					my_movie_order_text.setText(itemNameString);

					my_movie_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_movie_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 33:
				// 商品订单
				if (is == 1) {
					TextView my_sale_order_text = (TextView) v.findViewById(R.id.my_sale_order_text);
					my_sale_order_text.setText(itemNameString);

					my_sale_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_sale_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 34:
				// 团购订单
				if (is == 1) {
					TextView my_groupon_order_text = (TextView) v.findViewById(R.id.my_groupon_order_text);
					my_groupon_order_text.setText(itemNameString);

					my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_grouppurchase_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 35:
				// 零售街订单
				if (is == 1) {
					TextView my_lsj_order_text = (TextView) v.findViewById(R.id.my_lsj_order_text);
					my_lsj_order_text.setText(itemNameString);

					myLsjLayout.setVisibility(View.VISIBLE);
				} else {
					myLsjLayout.setVisibility(View.GONE);
				}
				break;

			case 36:
				// 车场
				if (is == 1) {
					TextView my_park_text = (TextView) v.findViewById(R.id.my_park_text);
					my_park_text.setText(itemNameString);

					my_park_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_park_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 37:
				// 缴费记录
				if (is == 1) {
					TextView my_park_payment_text = (TextView) v.findViewById(R.id.my_park_payment_text);
					my_park_payment_text.setText(itemNameString);

					my_park_payment_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_park_payment_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 38:
				// 停车寻车
				if (is == 1) {
					TextView my_park_find_car_text = (TextView) v.findViewById(R.id.my_park_find_car_text);
					my_park_find_car_text.setText(itemNameString);

					myParkFindCarLayout.setVisibility(View.VISIBLE);
				} else {
					myParkFindCarLayout.setVisibility(View.GONE);
				}
				break;

			case 39:
				// 绑定车牌
				if (is == 1) {
					TextView my_park_bind_text = (TextView) v.findViewById(R.id.my_park_bind_text);
					my_park_bind_text.setText(itemNameString);

					myParkBindLayout.setVisibility(View.VISIBLE);
				} else {
					myParkBindLayout.setVisibility(View.GONE);
				}
				break;

			case 40:
				// 排队
				if (is == 1) {
					TextView my_queue_text = (TextView) v.findViewById(R.id.my_queue_text);
					my_queue_text.setText(itemNameString);

					my_ticket_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_ticket_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 41:
				// 预约
				if (is == 1) {
					TextView my_book_text = (TextView) v.findViewById(R.id.my_book_text);
					my_book_text.setText(itemNameString);

					my_book_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_book_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 42:
				// 菜单
				if (is == 1) {
					TextView my_menu_text = (TextView) v.findViewById(R.id.my_menu_text);
					my_menu_text.setText(itemNameString);

					my_menu_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_menu_layout_v2.setVisibility(View.GONE);
				}
				break;

			case 43:
				// 外卖
				if (is == 1) {
					TextView my_cydyc_takeaway_text = (TextView) v.findViewById(R.id.my_cydyc_takeaway_text);
					my_cydyc_takeaway_text.setText(itemNameString);

					myCydycTakeoutLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycTakeoutLayoutV2.setVisibility(View.GONE);
				}
				break;

			case 44:
				// 点菜
				if (is == 1) {
					TextView my_cydyc_menu_text = (TextView) v.findViewById(R.id.my_cydyc_menu_text);
					my_cydyc_menu_text.setText(itemNameString);

					myCydycMenuLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycMenuLayoutV2.setVisibility(View.GONE);
				}
				break;

			case 45:
				// 预约
				if (is == 1) {
					TextView my_cydyc_book_text = (TextView) v.findViewById(R.id.my_cydyc_book_text);
					my_cydyc_book_text.setText(itemNameString);

					myCydycBookLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycBookLayoutV2.setVisibility(View.GONE);
				}
				break;

			case 46:
				// 排队
				if (is == 1) {
					TextView my_cydyc_queue_text = (TextView) v.findViewById(R.id.my_cydyc_queue_text);
					my_cydyc_queue_text.setText(itemNameString);

					myCydycQueueLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycQueueLayoutV2.setVisibility(View.GONE);
				}
				break;

			case 47:
				// 团购
				if (is == 1) {
					TextView my_cydyc_groupon_text = (TextView) v.findViewById(R.id.my_cydyc_groupon_text);
					my_cydyc_groupon_text.setText(itemNameString);

					myCydycGroupLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycGroupLayoutV2.setVisibility(View.GONE);
				}
				break;

			case 48:
				// 评价
				if (is == 1) {
					TextView my_cydyc_evaluation_text = (TextView) v.findViewById(R.id.my_cydyc_evaluation_text);
					my_cydyc_evaluation_text.setText(itemNameString);

					myCydycEvaluationLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycEvaluationLayoutV2.setVisibility(View.GONE);
				}
				break;

			case 49:
				// 支付
				if (is == 1) {
					TextView my_cydyc_payment_text = (TextView) v.findViewById(R.id.my_cydyc_payment_text);
					my_cydyc_payment_text.setText(itemNameString);

					myCydycPaymentLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycPaymentLayoutV2.setVisibility(View.GONE);
				}
				break;

			case 50:
				// 预约订单
				if (is == 1) {
					TextView my_booking_order_text = (TextView) v.findViewById(R.id.my_booking_order_text);
					my_booking_order_text.setText(itemNameString);

					myBookingOrder.setVisibility(View.VISIBLE);
				} else {
					myBookingOrder.setVisibility(View.GONE);
				}
				break;

			case 51:
				// 更多
				if (is == 1) {
					TextView my_more_text_v2 = (TextView) v.findViewById(R.id.my_more_text_v2);
					my_more_text_v2.setText(itemNameString);

					myMore.setVisibility(View.VISIBLE);
				} else {
					myMore.setVisibility(View.GONE);
				}
				break;

			case 52:
				// 竞拍
				if (is == 1) {
					TextView my_more_text_v2 = (TextView) v.findViewById(R.id.my_auction_order_text);
					my_more_text_v2.setText(itemNameString);

					myAuctionLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myAuctionLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 53:
				// 红包
				if (is == 1) {
					myRedPacketText.setText(itemNameString);
					myRedPacketLayout.setVisibility(View.VISIBLE);
				} else {
					myRedPacketLayout.setVisibility(View.GONE);
				}
				break;
			case 54:
				// 奖券
				if (is == 1) {
					myPointText.setText(itemNameString);
					myPointLayout.setVisibility(View.VISIBLE);
				} else {
					myPointLayout.setVisibility(View.GONE);
				}
				break;
			case 55:
				// 待付定金
				if (is == 1) {
					myWaitEarnestMoneyText.setText(itemNameString);
					myWaitEarnestMoneyLayout.setVisibility(View.VISIBLE);
				} else {
					myWaitEarnestMoneyLayout.setVisibility(View.GONE);
				}
				break;
			case 56:
				// 待付尾款
				if (is == 1) {
					myWaitBalanceText.setText(itemNameString);
					myWaitBalanceLayout.setVisibility(View.VISIBLE);
				} else {
					myWaitBalanceLayout.setVisibility(View.GONE);
				}
				break;
			case 57:
				// 待收货
				if (is == 1) {
					myWaitReceivingText.setText(itemNameString);
					myWaitReceivingLayout.setVisibility(View.VISIBLE);
				} else {
					myWaitReceivingLayout.setVisibility(View.GONE);
				}
				break;
			case 58:
				// 待评价
				if (is == 1) {
					myWaitEvaluateText.setText(itemNameString);
					myWaitEvaluateLayout.setVisibility(View.VISIBLE);
				} else {
					myWaitEvaluateLayout.setVisibility(View.GONE);
				}
				break;
			case 59:
				// 联系客服
				if (is == 1) {
					myCustomerServiceText.setText(itemNameString);
					myCustomerServiceLayout.setVisibility(View.VISIBLE);
				} else {
					myCustomerServiceLayout.setVisibility(View.GONE);
				}
				break;
			case 60:
				// 预约停车
				if (is == 1) {
					myBookingParkingText.setText(itemNameString);
					myBookingParkingLayout.setVisibility(View.VISIBLE);
				} else {
					myBookingParkingLayout.setVisibility(View.GONE);
				}
				break;
			case 61:
				// 折扣停车
				if (is == 1) {
					myDiscountParkingText.setText(itemNameString);
					myDiscountParkingLayout.setVisibility(View.VISIBLE);
				} else {
					myDiscountParkingLayout.setVisibility(View.GONE);
				}
				break;
			case 62:
				// 预约设计师
				if (is == 1) {
					myBookingDesignerText.setText(itemNameString);
					myBookingDesignerLayout.setVisibility(View.VISIBLE);
				} else {
					myBookingDesignerLayout.setVisibility(View.GONE);
				}
				break;
			case 63:
				// IM咨询设计师
				if (is == 1) {
					myIMDesignerText.setText(itemNameString);
					myIMDesignerLayout.setVisibility(View.VISIBLE);
				} else {
					myIMDesignerLayout.setVisibility(View.GONE);
				}
				break;
			case 64:
				// 领取邀请码
				if (is == 1) {
					myCodeInvitationText.setText(itemNameString);
					myCodeInvitation.setVisibility(View.VISIBLE);
				} else {
					myCodeInvitation.setVisibility(View.GONE);
				}
				break;
			// Controls myWushangRel. initViews hides the surrounding myWushang container when this
			// row ends up hidden. Its click opens a web page under Constant.APP_LAPP_URL with a
			// fixed _mid of 158.
			case 65:
				if (is == 1) {
					TextView wushangText = (TextView) v.findViewById(R.id.my_wushang_text);
					wushangText.setText(itemNameString);
					myWushangRel.setVisibility(View.VISIBLE);
				} else {
					myWushangRel.setVisibility(View.GONE);
				}
				break;
			// Item numbers jump from 65 to 71. This row's click builds a prepaid balance URL with
			// the current mid.
			case 71:
				// 我的预付
				if (is == 1) {
					TextView my_dream_ticket_text = (TextView) v.findViewById(R.id.my_dream_ticket_text);
					my_dream_ticket_text.setText(itemNameString);
					myDreamLayout.setVisibility(View.VISIBLE);
				} else {
					myDreamLayout.setVisibility(View.GONE);
				}
				break;
			case 72:
				// 有赞订单
				if (is == 1) {
					TextView my_online_retailers_order_text = (TextView) v.findViewById(R.id.my_online_retailers_order_text);
					my_online_retailers_order_text.setText(itemNameString);
					my_online_retailers_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_online_retailers_layout_v2.setVisibility(View.GONE);
				}
				break;
			// Online parking payment row. It is one of the six rows that decide the parking header
			// in initViews.
			case 73:
				// 在线支付
				if (is == 1) {
					TextView my_parking_payment_text = (TextView) v.findViewById(R.id.my_parking_payment_text);
					my_parking_payment_text.setText(itemNameString);
					my_parking_payment_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_parking_payment_layout_v2.setVisibility(View.GONE);
				}
				break;
			// Unknown item numbers are ignored, so the row keeps whatever visibility the layout or
			// an earlier entry gave it.
			default:
				break;
		}
	}

	/**
	 * Every row listed here is routed to onClick. A new row needs both a line here and a branch in
	 * onClick; without the listener its taps do nothing, and without the branch they fall through
	 * every test and do nothing.
	 */
	public void openClick() {
		my_groupon_layout_v2.setOnClickListener(this);
		my_promotion_layout_v2.setOnClickListener(this);
		myActivityLayoutV2.setOnClickListener(this);
		my_card_layout_v2.setOnClickListener(this);
		my_grouppurchase_layout_v2.setOnClickListener(this);
		my_online_retailers_layout_v2.setOnClickListener(this);
		my_sale_tickets_layout_v2.setOnClickListener(this);
		my_sale_layout_v2.setOnClickListener(this);
		my_movie_layout_v2.setOnClickListener(this);
		my_ticket_layout_v2.setOnClickListener(this);
		my_book_layout_v2.setOnClickListener(this);
		my_menu_layout_v2.setOnClickListener(this);
		my_avatar_layout_v2.setOnClickListener(this);
		myMsgLayout.setOnClickListener(this);
		myFollowLayout.setOnClickListener(this);
		mySignLayout.setOnClickListener(this);
		myScoreLayout.setOnClickListener(this);
		myMoreSetting.setOnClickListener(this);
		exitLoginLin.setOnClickListener(this);
		myPointRegisterLayout.setOnClickListener(this);
		myPointQueryLayout.setOnClickListener(this);
		myGiftTicketLayout.setOnClickListener(this);
		mySignGiftLayout.setOnClickListener(this);
		my_park_layout_v2.setOnClickListener(this);
		my_park_payment_layout_v2.setOnClickListener(this);
		my_parking_payment_layout_v2.setOnClickListener(this);
		feedback_layout_v3.setOnClickListener(this);
		my_vipcard_layout_v2.setOnClickListener(this);
		myImgBg.setOnClickListener(this);
		myGameTicketLayout.setOnClickListener(this);
		myCoolTicketLayout.setOnClickListener(this);
		myCydycTakeoutLayoutV2.setOnClickListener(this);
		myCydycMenuLayoutV2.setOnClickListener(this);
		myCydycBookLayoutV2.setOnClickListener(this);
		myCydycQueueLayoutV2.setOnClickListener(this);
		myCydycGroupLayoutV2.setOnClickListener(this);
		myCydycEvaluationLayoutV2.setOnClickListener(this);
		myCydycPaymentLayoutV2.setOnClickListener(this);

		myDreamLayout.setOnClickListener(this);
		myLotteryTicketLayout.setOnClickListener(this);
		myLsjLayout.setOnClickListener(this);
		myParkBindLayout.setOnClickListener(this);
		myCashLayout.setOnClickListener(this);
		myLuckDrawLayout.setOnClickListener(this);

		improve_info_layout_v3.setOnClickListener(this);
		myConsumePointLayout.setOnClickListener(this);
		myParkPointLayout.setOnClickListener(this);
		myConsumeLogLayout.setOnClickListener(this);
		giftExchangeLayout.setOnClickListener(this);
		myRightLayout.setOnClickListener(this);
		myPasswordLayout.setOnClickListener(this);
		echelonKeepLayout.setOnClickListener(this);
		monthInfoLayout.setOnClickListener(this);
		unionUnitLayout.setOnClickListener(this);
		childrenPassportLayout.setOnClickListener(this);
		myParkFindCarLayout.setOnClickListener(this);
		myBookingOrder.setOnClickListener(this);
		myMore.setOnClickListener(this);
		myAuctionLayoutV2.setOnClickListener(this);
		myFeedback.setOnClickListener(this);
		myService.setOnClickListener(this);
		myRedPacketLayout.setOnClickListener(this);
		myPointLayout.setOnClickListener(this);
		myWaitEarnestMoneyLayout.setOnClickListener(this);
		myWaitBalanceLayout.setOnClickListener(this);
		myWaitReceivingLayout.setOnClickListener(this);
		myWaitEvaluateLayout.setOnClickListener(this);
		myCustomerServiceLayout.setOnClickListener(this);
		myBookingParkingLayout.setOnClickListener(this);
		myDiscountParkingLayout.setOnClickListener(this);
		myBookingDesignerLayout.setOnClickListener(this);
		myIMDesignerLayout.setOnClickListener(this);
		myCodeInvitation.setOnClickListener(this);
		myWushangRel.setOnClickListener(this);

	}

	/**
	 * Click branches and async callbacks (getUrl, gotoWfjActivity) assign this shared field right
	 * before starting an activity. A few branches declare a local Intent instead.
	 */
	private Intent intent;

	/**
	 * Dispatches on view id in three tiers. The settings icon opens MoreActivity with no login
	 * check. The avatar row opens the account screen only when logged in. Every other id is
	 * handled only when UserUtil.isLogin is true. Most branches start through mActivity, so their
	 * results go to the activity; branches that call the fragment's own start methods are noted
	 * where they occur.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.my_more_setting) {
			intent = new Intent(mActivity, MoreActivity.class);
			// Started through the activity with LanguageSettingActivity.LANGUAGE_SETTING as the
			// request code. Its result therefore goes to the activity's onActivityResult, not to
			// this fragment's.
			mActivity.startActivityForResult(intent, LanguageSettingActivity.LANGUAGE_SETTING);
		} else if (v.getId() == R.id.my_avatar_layout_v2) { // 个人信息
			if (UserUtil.isLogin(mActivity)) {
				intent = new Intent(mActivity, AccountActivityV2.class);
				// Request code 1000 also goes through the activity, so this fragment does not
				// receive the result.
				mActivity.startActivityForResult(intent, 1000);
			}
		} else {
			if (UserUtil.isLogin(mActivity)) { // 有此标签的都需要登录
				// Two ids lead to MallQAActivityV2: feedback_layout_v3 here, and my_feedback
				// further down.
				if (v.getId() == R.id.feedback_layout_v3) { // 意见反馈
					intent = new Intent(mActivity, MallQAActivityV2.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.improve_info_layout_v3) { // 完善账户信息
					// Records the modify-info action with this class's name, after removing the
					// "class " prefix that Class.toString adds.
					Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardInfoModify, getClass().toString()
						.replace("class ", ""));

					// There are three release-config paths. New login opens a web maintenance page
					// for mids 110 and 155 and the V4 editor otherwise. Old login opens the V3
					// editor with no extra. Any other config opens V3 with isFromMallVip set.
					if (ReleaseConfig.isNewWxcLogin(mActivity)) {
						if (Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155")) {
							Intent intent = new Intent(mActivity, NewWebViewActivity.class);
							intent.putExtra("preActivity", mActivity.getClass().getName());
							String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
							intent.putExtra("canRefresh", false);
							intent.putExtra("url", url);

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

				} else if (v.getId() == R.id.echelon_keep_v3) { // 梯队保有量
					// The echelon, month-info, union-unit and passport rows each open
					// NewWebViewActivity at a fixed path under Constant.APP_LAPP_URL. Each passes
					// the current activity's local class name as preActivity.
					intent = new Intent(mActivity, NewWebViewActivity.class);

					String url = Constant.APP_LAPP_URL + "custom/qdhx/keepechelon";

					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.month_info_layout_v3) { // 本月信息 & 积分记录
					intent = new Intent(mActivity, NewWebViewActivity.class);

					String url = Constant.APP_LAPP_URL + "custom/qdhx/monthrights";

					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.union_unit_layout_v3) { // 会员单位
					intent = new Intent(mActivity, NewWebViewActivity.class);

					String url = Constant.APP_LAPP_URL + "article/list";

					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.children_passport_layout_v3) { // 儿童护照
					intent = new Intent(mActivity, NewWebViewActivity.class);

					String url = Constant.APP_LAPP_URL + "custom/qdhx/childpassport";

					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_park_find_car_layout_v2) { // 停车寻车
					// Delegates to StartActivityUtil with an empty second argument and the
					// itemNameString field. That field holds the label of the last config entry
					// processed in initViews.
					StartActivityUtil startUtil = new StartActivityUtil(mActivity, "");
					startUtil.startPark(itemNameString);


				} else if (v.getId() == R.id.my_booking_order) { // 预约订单
					intent = new Intent(mActivity, NewWebViewActivity.class);

					String url = Constant.getHXbookingOrderUrl(mActivity);

					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_groupon_layout_v2) { // 团购券
					// The "wait" flags swap the real screen for a placeholder page.
					boolean isGrouponWait = new MallConfigDB(mActivity).getMallConfig().isGrouponWait();
					// isGrouponWait is read from the locally stored mall config on every tap, so a
					// config change takes effect without rebuilding the page.
					if (isGrouponWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						intent = new Intent(mActivity, MyGrouponTicketsMainActivity.class);
					}
					mActivity.startActivity(intent);


				} else if (v.getId() == R.id.my_promotion_layout_v2) { // 优惠券
					boolean isPromotionWait = new MallConfigDB(mActivity).getMallConfig().isPromotionWait();
					if (isPromotionWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						// Mall type 15 opens the preferential list with no ct extra, and 177
						// reuses the gift ticket list. Other malls choose by release config, where
						// the new variant passes ct=2. The activity-ticket branch below opens the
						// same screen with ct=1.
						if (Common.checkMall(mActivity) == 15) {
							intent = new Intent(mActivity, MyPreferentialActivityV3.class);

						} else if(Common.checkMall(mActivity) == 177) {
							intent = new Intent(mActivity, MallVipGiftTicketListActivityV2.class);

						} else {
							if (ReleaseConfig.isOldPreferential(mActivity)) {
								intent = new Intent(mActivity, MyPreferentialActivityV3.class);

							} else {
								intent = new Intent(mActivity, MyPreferentialActivityV3.class);
								intent.putExtra("ct", 2);
							}
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_activity_layout_v2) { // 活动券
					// Opens the same screen as the coupon row. In the new release config, only the
					// ct extra separates activity tickets (1) from coupons (2).
					boolean isActivitiesWait = new MallConfigDB(mActivity).getMallConfig().isActivitiesWait();
					if (isActivitiesWait) {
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

				} else if (v.getId() == R.id.my_card_layout_v2) { // 店铺会员卡
					// The shop vip card row follows the vip wait flag, which the gift ticket,
					// point query and mall card rows also read.
					boolean isVipWait = new MallConfigDB(mActivity).getMallConfig().isVipWait();
					if (isVipWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						// The Shdyc app type passes type=1 to the card list. Other app types open
						// it with no extra.
						if (ShdycUtil.isShdycByAppType(mActivity)) {
							intent = new Intent(mActivity, MyVipCardsActivityV3.class);
							intent.putExtra("type", 1);

						} else {
							intent = new Intent(mActivity, MyVipCardsActivityV3.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_grouppurchase_layout_v2) { // 团购订单
					boolean isGrouponWait = new MallConfigDB(mActivity).getMallConfig().isGrouponWait();
					if (isGrouponWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						if (ReleaseConfig.isOldGroupon(mActivity)) {
							intent = new Intent(mActivity, MyGrouponTicketsMainActivity.class);

						} else {
							intent = new Intent(mActivity, MyGrouponTicketsMainActivity.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_online_retailers_order_layout_v2) { // 有赞订单
					// The shop order URL comes from a Common helper and travels under the key
					// shop_order_url, not url as in the other web views.
					intent = new Intent(mActivity, YouzanWebView.class);

					String url = Common.getYouzanShopOrderUrl(mActivity);

					intent.putExtra("shop_order_url", url);
					mActivity.startActivity(intent);

				}  else if (v.getId() == R.id.my_sale_layout_v2) { // 商品订单
					boolean isSaleWait = new MallConfigDB(mActivity).getMallConfig().isSaleWait();
					if (isSaleWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						if (ReleaseConfig.isOldSale(mActivity)) {
							intent = new Intent(mActivity, MySaleMainActivityV2.class);

						} else {
							intent = new Intent(mActivity, MySaleMainActivityV2.class);
						}
					}
					mActivity.startActivity(intent);


				} else if (v.getId() == R.id.my_sale_tickets_layout_v2) { // 商品券
					boolean isSaleWait = new MallConfigDB(mActivity).getMallConfig().isSaleWait();
					if (isSaleWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						if (ReleaseConfig.isOldSale(mActivity)) { // 旧
							intent = new Intent(mActivity, MySaleTicketsListActivity.class);

						} else { // 新
							intent = new Intent(mActivity, MySaleTicketsListActivity.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_movie_layout_v2) { // 电影订单
					boolean isMovieWait = new MallConfigDB(mActivity).getMallConfig().isMovieWait();
					if (isMovieWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						// The movie order target follows the movie release type. verson2 and
						// verson3 open native order lists, and verson4 opens a web page at
						// Constant.MOVIE_ORDER_LIST_URL_V4.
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

				} else if (v.getId() == R.id.my_ticket_layout_v2) { // 排队
					// The queue, booking and menu rows all read the same food wait flag, so one
					// flag swaps all three for the placeholder page.
					boolean isFoodWait = new MallConfigDB(mActivity).getMallConfig().isFoodWait();
					if (isFoodWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						intent = new Intent(mActivity, MyFoodQueueListActivityV3.class);
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_book_layout_v2) { // 预约
					boolean isFoodWait = new MallConfigDB(mActivity).getMallConfig().isFoodWait();
					if (isFoodWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						intent = new Intent(mActivity, MyFoodScheduledListActivityV2.class);
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_menu_layout_v2) { // 菜单
					boolean isFoodWait = new MallConfigDB(mActivity).getMallConfig().isFoodWait();
					if (isFoodWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						intent = new Intent(mActivity, MyFoodMenuActivity.class);
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_park_layout_v2) { // 停车
					// Mid 103 always gets the placeholder page, before the parking wait flag is
					// read.
					if (Common.getMid(mActivity).equals("103")) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
						mActivity.startActivity(intent);

					} else {
						boolean isParkWait = new MallConfigDB(mActivity).getMallConfig().isParkingWait();
						if (isParkWait) {
							intent = new Intent(mActivity, LookingForwardActivity.class);

						} else {
							// verson2, verson3 and verson4 all open MyParkListActivityV3 here.
							if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson2) {
								intent = new Intent(mActivity, MyParkListActivityV3.class);

							} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson3) {
								intent = new Intent(mActivity, MyParkListActivityV3.class);

							} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson4){
								intent = new Intent(mActivity, MyParkListActivityV3.class);
							}
						}
						mActivity.startActivity(intent);
					}

				} else if (v.getId() == R.id.my_park_payment_layout_v2) { // 缴费记录
					boolean isParkWait = new MallConfigDB(mActivity).getMallConfig().isParkingWait();
					if (isParkWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson2) {
							intent = new Intent(mActivity, MyParkPaymentListActivityV2.class);

						} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson3) {
							intent = new Intent(mActivity, MyParkPaymentListActivityV2.class);

						} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson4){
							// verson4 checks login again, then builds the order-list web URL
							// through Common.getUrl with the current activity.
							if (!UserUtil.isLogin(mActivity)) return;

							intent = new Intent(mActivity, NewWebViewActivity.class);
							intent.putExtra("preActivity", mActivity.getLocalClassName());
							intent.putExtra("url", Common.getUrl(mActivity, "http://m-##.mall-app.example/a/park/mid/Order/list"));
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_parking_payment_layout_v2) { // 在线支付
					// Online payment opens the plate search for verson2 and verson3, and only
					// verson3 preselects a lot. verson4 returns without opening anything.
					if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson2) { // 停车1.0
						intent = new Intent(mActivity, SearchCarByPaymentActivityV2.class);

					} else if(ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson3) { // 停车2.0
						intent = new Intent(mActivity, SearchCarByPaymentActivityV2.class);

						// Preselects the first lot when the cached park list has m equal to 1 and
						// a non-empty d array. Example: d = [{pid:7},{pid:9}] sends pid 7 as an
						// extra, while an empty d sends no pid.
						JSONObject mallParkListJson = new ParkListDB(mActivity).getMallParkListInfo();
						if (mallParkListJson != null) {
							int mallParkListJsonM = mallParkListJson.optInt("m");
							if (mallParkListJsonM == 1) {
								JSONArray mallParkListJsonArray = mallParkListJson.optJSONArray("d");
								int mallParkListJsonArrayLength = mallParkListJsonArray.length();

								if (mallParkListJsonArrayLength >= 1) {
									intent.putExtra("pid", mallParkListJsonArray.optJSONObject(0).optInt("pid"));

								}
							}
						}

					} else if(ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson4) {
						return;
					}
					// Uses the fragment's own startActivityForResult with request code 200, so any
					// result is delivered to this fragment.
					startActivityForResult(intent, 200);

				} else if (v.getId() == R.id.my_point_register_layout_v3) { // 扫码
					// Scan for points. The old QR flow opens the merged capture screen through the
					// activity with CaptureMergeActivity.QR as the request code, and adds isPoints
					// when photo points are enabled. Otherwise QrPointsActivity opens directly.
					if (UserUtil.isLogin(mActivity)) {
						if (ReleaseConfig.isOldQrPoints(mActivity)) {
							intent = new Intent(mActivity, CaptureMergeActivity.class);
							if (ReleaseConfig.isOpenPhotographPoints(mActivity)) {
								intent.putExtra("isPoints", true);
							}
							mActivity.startActivityForResult(intent, CaptureMergeActivity.QR);

						} else {
							intent = new Intent(mActivity, QrPointsActivity.class);
							mActivity.startActivity(intent);
						}
					}

				} else if (v.getId() == R.id.my_gift_ticket_layout_v3) { // 礼券
					boolean isVipWait = new MallConfigDB(mActivity).getMallConfig().isVipWait();
					if (isVipWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);

					} else {
						intent = new Intent(mActivity, MallVipGiftTicketListActivityV2.class);
					}
					// Uses the fragment's startActivity, unlike most branches, which go through
					// mActivity.
					startActivity(intent);

				} else if (v.getId() == R.id.my_game_ticket_layout_v3) { // 游戏券
					// The game awards list is a web page started without a preActivity extra.
					Intent intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", Constant.APP_LAPP_URL + "Game/AwardsList");

					startActivity(intent);

				} else if ((v.getId() == R.id.my_sign_gift_ticket_layout_v3)) { // 签到有礼
					intent = new Intent(mActivity, MySignGiftListActivity.class);
					startActivity(intent);

				} else if (v.getId() == R.id.my_msg_layout) { // 消息
					if (UserUtil.isLogin(mActivity)) {
						intent = new Intent(mActivity, MessageActivity.class);
						startActivity(intent);
					}

				} else if (v.getId() == R.id.my_follow_layout) { // 关注
					// The follow list opens without a request code, so the empty
					// RESET_FOLLOW_NUMBER branch in onActivityResult is not reached from here.
					intent = new Intent(mActivity, MyFollowActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_sign_layout) { // 签到
					// checkInType comes from mall config. 1 opens a web check-in list, 2 signs in
					// on the spot through SignUtil, and any other value only logs. The label text
					// chosen here is used only in the log line.
					int checkInType = new MallConfigDB(mActivity).getMallConfig().getCheckInType();
					String checkInTypeText;
					if (checkInType == 1) {
						checkInTypeText = getResources().getString(R.string.user_fragment_automatic_sign_in); // 自动
					} else if (checkInType == 2) {
						checkInTypeText = getResources().getString(R.string.user_fragment_manual_sign_in); // 手动
					} else {
						checkInTypeText = getResources().getString(R.string.user_fragment_no_sign_in_function);
					}
					Common.println(">>>>>>>>>>>>>>>>>> check in type: " + checkInType + " >>> " + checkInTypeText);

					// isClickable is cleared before the type is tested. Even a type with no action
					// uses up the one tap until the next onResume that finds a token.
					if (isClickable) {
						isClickable = false;
						if (checkInType == 1) { // 自动签到
							String url = Constant.APP_LAPP_URL + "user/checkinlist";
							// String.format fills in the mid, the user's UID and the checkMall
							// number. Example: mid 42, UID 1001 and type 89 append
							// ?mid=42&m=1001&type=89 to the check-in list URL.
							url = String.format(url + "?mid=%s&m=%s&type=%s", Common.getMid(mActivity), UserData.getUserUID(mActivity), Common.checkMall(mActivity));

							intent = new Intent(mActivity, NewWebViewActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("preActivity", mActivity.getLocalClassName());
							mActivity.startActivity(intent);

						} else if (checkInType == 2) { // 手动签到
							// After a successful manual sign-in the header counters are fetched
							// again, so the sign count and points update without leaving the page.
							SignUtil.clickSign(mActivity, new StartActivityUtil.SignSuccessLinstener() {
								@Override
								public void onSignSuccess() {
									//刷新积分显示数量
									getTopCount();
								}
							});
						}
					}
				} else if (v.getId() == R.id.my_score_layout
						||
						v.getId() == R.id.my_point_query_layout_v3) { // 积分查询
					// Shared by the score bubble and the point-query row. Group id 1 or a Shxsj
					// mid go straight to the points list. Otherwise mall type 97 opens a web page,
					// 185 opens MyFruitActivity, and the rest follow the vip wait flag.
					boolean isWfj = false;
					if (new MallInfoDB(mActivity).getMallInfo().getGroupId() == 1) {
						isWfj = true;
					}
					if (isWfj) {
						intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
						mActivity.startActivity(intent);

					} else {
						if (ShxsjUtil.isShxsjByMid(mActivity)) {
							intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
							mActivity.startActivity(intent);

						} else {
							if (Common.checkMall(mActivity) == 97) {
								intent = new Intent(mActivity, NewWebViewActivity.class);
								String url = Constant.APP_LAPP_URL + "custom/qdhx/pointquery";
								intent.putExtra("url", url);
								intent.putExtra("preActivity", mActivity.getLocalClassName());
								mActivity.startActivity(intent);

							} else if (Common.checkMall(mActivity) == 185) {
								intent = new Intent(mActivity, MyFruitActivity.class);
								mActivity.startActivity(intent);

							} else {
								boolean isVipWait = new MallConfigDB(mActivity).getMallConfig().isVipWait();
								if (isVipWait) {
									intent = new Intent(mActivity, LookingForwardActivity.class);

								} else {
									intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
								}
								startActivity(intent);
							}
						}
					}

				} else if (v.getId() == R.id.my_vipcard_layout_v2) { // 商场会员卡
					boolean isVipWait = new MallConfigDB(mActivity).getMallConfig().isVipWait();
					if (isVipWait) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
						startActivity(intent);

					} else {
						// Mall type 15 needs the card package. If it is already in memory, the
						// user is routed at once. If not, the SharedPreferences copy is parsed
						// into the field when present, but in both cases a refetch starts and a
						// toast shows, so this tap itself opens nothing.
						if (Common.checkMall(mActivity) == 15) { // wfj start
							if (wfjCardPkgJson != null) {
								gotoWfjActivity();
							} else {
								SharedPreferences sharedPreferences = mActivity.getSharedPreferences(WFJ_CARD_PKG_DATA, Context.MODE_PRIVATE);
								// 得到存取数据--json字符串
								String data = sharedPreferences.getString("data", null);
								// A stored value that fails to parse leaves the field null and is
								// only logged. The finally block still refetches and shows the
								// toast.
								if (data != null && !TextUtils.isEmpty(data)) {
									try {
										wfjCardPkgJson = new JSONObject(data);
									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										getWfjVipCards();
										Toast.makeText(mActivity, R.string.user_fragment_v5_get_wfj_data_toast,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									getWfjVipCards();
									Toast.makeText(mActivity, R.string.user_fragment_v5_get_wfj_data_toast,
											Toast.LENGTH_SHORT).show();
								}
								Common.println("wfjCardPkgJson --> " + wfjCardPkgJson);
							}
							// wfj end
						} else {
							intent = new Intent(mActivity, MallVipCardMainActivity.class);
							startActivity(intent);
						}
					}

				} else if (v.getId() == R.id.exit_login_lin) { // 退出登录
					// Clears the stored login first, then resets the screen in place without
					// recreating the fragment. Header bubbles show "-" and row badges go blank so
					// no stale numbers stay visible.
					UserData.exitLogin(mActivity);
					// wfj start
					wfjUserInfoLin.setVisibility(View.GONE);
					wfjUserNameText.setVisibility(View.GONE);
					// wfj end
					mUnsignImgView.setVisibility(View.GONE);
					mSignTextView.setText(R.string.user_fragment_v5_sign);
					mySignNumber.setText("-");
					myMsgNumber.setText("-");
					myFollowNumber.setText("-");
					myGrouponCountV2.setText("");
					mySaleTicketsCountV2.setText("");
					myGroupPurchaseCountV2.setText("");
					mySaleCountV2.setText("");
					myMovieCountV2.setText("");
					myTicketCountV2.setText("");
					myBookCountV2.setText("");
					myMenuCountV2.setText("");
					myPromotionCountV2.setText("");
					myActivityCountV2.setText("");
					myCardV2.setText("");
					myScoreNumber.setText("-");

					myCydycTakeoutCountV2.setText("");
					myCydycMenuCountV2.setText("");
					myCydycBookCountV2.setText("");
					myCydycQueueCountV2.setText("");
					myCydycGroupCountV2.setText("");
					myCydycEvaluationCountV2.setText("");
					myCydycPaymentCountV2.setText("");
					coolTicketCount.setText("");
					myCardV2.setVisibility(View.GONE);

					wfjUserInfoLin.setVisibility(View.GONE);
					wfjUserNameText.setVisibility(View.GONE);
					commonUserInfoLin.setVisibility(View.VISIBLE);

					String mActivityName = mActivity.getPackageName() + "." + mActivity.getLocalClassName();
					// Refreshes the host's state and favorites only when the host is MainActivity
					// and the mall is not excluded. The exclusions are mid 66, the Shdyc app type,
					// checkMall 115 and the Dlhlgc mid.
					if (mActivityName.contains("com.garravio.brinotra.MainActivity")
							&& !Common.getMid(mActivity).equals("66")
							&& !ShdycUtil.isShdycByAppType(mActivity)
							&& Common.checkMall(mActivity) != 115
							&& !DlhlgcUtil.isDlhlgcByMid(mActivity)) { // 刷新收藏
						MainActivity ma = (MainActivity) mActivity;
						ma.getMyState();
						ma.favoriteFragmentReload();
					}

					// The Xtj app type also reloads the home tab through the host MainActivity.
					if (XtjUtil.isXtjByAppType(mActivity)) {
						((MainActivity) mActivity).refreshHome(); // 刷新首页
					}

					 Common.uploadBehavior(mActivity, UserActions.UserActionEnum.UserLoginOut, getClass().toString()
							   .replace("class ", ""));

					// Avatar and name go back to the default drawable and the sign-in prompt. The
					// exit row stays hidden until onResume finds a token again.
					my_avatar_v2.setImageResource(R.drawable.bg_my_icon_v3);
					my_name_v2.setText(R.string.user_fragment_v5_sign_in);
					exitLoginLin.setVisibility(View.GONE);
					// Called after the stored login is cleared. initData returns early whenever
					// the token reads as null, empty or the text null.
					initData();

					// Scrolls back to the top so the reset header is in view.
					personalScrollView.scrollTo(0, 0);

					// Drops the in-memory card package and writes null under data.
					// SharedPreferences treats a null value as removing the key, so the next
					// card-row tap finds nothing cached and refetches.
					if (Common.checkMall(mActivity) == 15) { // wfj
						Common.println("========== set WFJ vip data NULL when logout");
						wfjCardPkgJson = null;
						SharedPreferences sharedPreferences = mActivity.getSharedPreferences(WFJ_CARD_PKG_DATA, Context.MODE_PRIVATE);
						// 实例化SharedPreferences.Editor对象
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// 用putString的方法保存数据
						editor.putString("data", null);
						// 提交当前数据
						editor.commit();
					}

				} else if (v.getId() == R.id.my_img_bg) { // 上传首图
					AssetManager am = mActivity.getAssets();
					try {
						// The cover picker opens only when the img assets folder has at least one
						// entry and the mall type is not 1. It uses the fragment's
						// startActivityForResult, so the COVER result comes back to
						// onActivityResult here.
						if (Arrays.asList(am.list("img")).size() > 0) {
							if (Common.checkMall(mActivity) != 1) {
								intent = new Intent(mActivity, UserCoverActivity.class);
								startActivityForResult(intent, UserCoverActivity.COVER);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else if (v.getId() == R.id.my_cydyc_takeout_layout_v2) {
					// Every Cydyc food row opens CydycFoodWebViewActivity. The rows differ only in
					// which boolean extra is set to true.
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isTakeout", true);
					startActivity(intent);

				} else if (v.getId() == R.id.my_cydyc_menu_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isMenu", true);
					startActivity(intent);

				} else if (v.getId() == R.id.my_cydyc_book_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isBook", true);
					startActivity(intent);


				} else if (v.getId() == R.id.my_cydyc_queue_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isQueue", true);
					startActivity(intent);


				} else if (v.getId() == R.id.my_cydyc_group_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isGroup", true);
					startActivity(intent);

				} else if (v.getId() == R.id.my_cydyc_evaluation_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isEvaluation", true);
					startActivity(intent);

				} else if (v.getId() == R.id.my_cydyc_payment_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isPayment", true);
					startActivity(intent);

				} else if (v.getId() == R.id.my_lottery_ticket_layout_v3) {
					// The lottery page address has to be fetched from the server first, so the
					// page opens only when that request succeeds.
					getUrl();

				} else if (v.getId() == R.id.my_lsj_layout_v2) { // 零售街订单
					// Retail street orders open a web page titled with the local order string.
					String url = Constant.APP_LAPP_URL + "mmall/order/list";

					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", mActivity.getResources().getString(R.string.user_fragment_v5_lsj_order));
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					startActivity(intent);

				} else if (v.getId() == R.id.my_park_bind_layout_v2) { // 绑定车牌
					// The bind-plate page URL carries the current mid as _mid.
					String url = Constant.APP_LAPP_URL + "Park/BindPlateNo?_mid=" + Common.getMid(mActivity);

					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_cash_layout_v2) { // 现金券
					intent = new Intent(mActivity, MyCashTicketsListActivity.class);
					startActivity(intent);

				} else if (v.getId() == R.id.my_luck_draw_layout_v3) { // 抽奖券
					intent = new Intent(mActivity, MyRaffleTicketsListActivity.class);
					startActivity(intent);

				} else if (v.getId() == R.id.my_consume_point_layout_v3) { // 消费积分查询
					// The consume-point row and the consume-log row open the same query screen.
					intent = new Intent(mActivity, MallVipConsumeQueryActivityV2.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_park_point_layout_v2) { // 车位积分查询
					intent = new Intent(mActivity, MallVipCardPointQueryActivityV2.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_consume_log_layout_v2) { // 消费积分明细
					intent = new Intent(mActivity, MallVipConsumeQueryActivityV2.class);
					startActivity(intent);

				} else if (v.getId() == R.id.giftexchange_layout_v3) { // 积分兑换
					// Mall type 65 opens a third-party points mall web page. Every other mall uses
					// the native exchange list.
					if (Common.checkMall(mActivity) == 65) {
						String url = Constant.APP_LAPP_URL + "ThirdParty/WuYue/IntegralMall";

						intent = new Intent(mActivity, NewWebViewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("preActivity", mActivity.getLocalClassName());
						mActivity.startActivity(intent);

						// 默认积分兑换
					} else {
						intent = new Intent(mActivity, MallVipPointsExchangeListActivityV2.class);
						mActivity.startActivity(intent);
					}

				} else if (v.getId() == R.id.my_right_layout_v3) { // 会员权益
					String url = Constant.APP_LAPP_URL + "mallcard/memberright?_mid=" + Common.getMid(mActivity);

					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_password_layout_v3) { // 支付密码
					intent = new Intent(mActivity, MallVipPointPasswordActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_cool_ticket_layout_v3) { // 买单券
					// The cool ticket row reuses the cash ticket list screen.
					intent = new Intent(mActivity, MyCashTicketsListActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_more_v2) { // 更多
					// The More row starts MoreActivity with no request code, unlike the header
					// settings icon.
					intent = new Intent(mActivity, MoreActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_auction_layout_v2) { // 我的竞拍
					intent = new Intent(mActivity, MyAuctionMainActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_service) {
					// The service page URL is built with the current mid.
					String url = "http://m.mall-app.example/home/service?_mid=" + Common.getMid(mActivity);

					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_feedback) { // 意见反馈
					intent = new Intent(mActivity, MallQAActivityV2.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_red_packet_layout_v2) { // 红包
					// These nine rows open the placeholder page no matter what the config says.
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_point_layout_v2) { // 奖券
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				}else if (v.getId() == R.id.my_wait_earnest_money_layout_v2) { // 待付定金
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_wait_balance_layout_v2) { // 待付尾款
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_wait_receiving_layout_v2) { // 待收货
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_wait_evaluate_layout_v2) { // 待评价
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_customer_service_layout_v2) { // 联系客服
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_booking_parking_layout_v2) { // 预约停车
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_discount_parking_layout_v2) { // 折扣停车
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_booking_designer_layout_v2) { // 预约设计师
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_i_m_designer_layout_v2) { // IM咨询设计师
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_code_invitation) { // 我的领取邀请码
					intent = new Intent(mActivity, GetInvitationCodeActivity.class);
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_wushang_rel) {
					Intent intent = new Intent(mActivity, NewWebViewActivity.class);
					// The mid in this URL is fixed at 158 rather than taken from Common.getMid.
					intent.putExtra("url", Constant.APP_LAPP_URL+"?_mid=158");
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_dream_layout_v2) {
					Intent intent = new Intent(mActivity, NewWebViewActivity.class);
					// The prepaid balance page receives the current mid as _mid.
					intent.putExtra("url", Constant.APP_LAPP_URL+"PrepaidCard/BalanceInquiry?_mid="+ Common.getMid(mActivity));
					mActivity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Shows a cancellable loading dialog and POSTs to LOTTERY_ORDER_LIST with no parameters. When
	 * the result code is 1, it opens d.olUrl in the web view titled with the lottery string.
	 * Tapping cancel, a response and an error all dismiss the same dialog field.
	 */
	private void getUrl() {
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.progressDialogDismiss();
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.LOTTERY_ORDER_LIST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.progressDialogDismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int result = CheckCallback.checkHttpResult(mActivity, jsonObject);
					if (result == 1) {
						// getJSONObject throws when d is missing; the catch only logs, so nothing
						// opens. A missing olUrl gives an empty string as the URL.
						String url = jsonObject.getJSONObject("d").optString("olUrl");
						intent = new Intent(mActivity, NewWebViewActivity.class);
						intent.putExtra("preActivity", mActivity.getLocalClassName());
						intent.putExtra("title", mActivity.getResources().getString(R.string.user_fragment_v5_my_lottery));
						intent.putExtra("url", url);
						startActivity(intent);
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
	 * Loads the header profile. It skips when the token is null, empty or the text null. Otherwise
	 * it POSTs to USER_INFO_ALL and, on result 1, shows the common header, stores and shows nn as
	 * the name, and loads avatar a. Called from onResume and after logout.
	 */
	public void initData() {
		Common.println("user ----- initData");
		String strToken = UserData.getUserToken(mActivity);
		if (strToken == null || "".equals(strToken) || "null".equals(strToken))
			return;

		WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_ALL, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							jsonObj = new JSONObject(response);
							int result = CheckCallback.checkHttpResult(mActivity, jsonObj);
							if (result == 1) {
								commonUserInfoLin.setVisibility(View.VISIBLE);
								wfjUserInfoLin.setVisibility(View.GONE);
								wfjUserNameText.setVisibility(View.GONE);

								// getString throws on a missing key. A response without nn or a
								// stops at that point, and the catch leaves the rest of the header
								// as it was.
								UserData.setUserName(mActivity, jsonObj.getString("nn"));
								my_name_v2.setText(jsonObj.getString("nn"));
								wfjUserNameText.setText(jsonObj.getString("nn"));

								strAvatar = jsonObj.getString("a");
								// The avatar URL is stored as the image view's tag before the
								// download starts.
								my_avatar_v2.setTag(strAvatar);
								if (strAvatar != null && !"".equals(strAvatar) && !"null".equals(strAvatar)) {
									// Requests the image with 75 and 75 as size arguments, rounds
									// the corners and shows it. A load error or a null bitmap
									// leaves the current image in place.
									DownImage.getInstance().singleDownloadImg(strAvatar, 75, 75, new ImageLoader.ImageListener() {
										@Override
										public void onErrorResponse(VolleyError arg0) {
										}

										@Override
										public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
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
					// Network failures are ignored, and the header keeps its previous values.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	/**
	 * Asks for page 1, size 10, of today's check-in records between the TODAYSTART and TODAYEND
	 * bounds, and sets the sign label from the reply. It is skipped under the same token rule as
	 * initData.
	 */
	private void getTodaySignStatus() {
		String strToken = UserData.getUserToken(mActivity);
		if (strToken == null || "".equals(strToken) || "null".equals(strToken))
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pi", "1");
		params.put("ps", "10");
		params.put("st", Common.getToday(TODAYSTART));
		params.put("et", Common.getToday(TODAYEND));

		WebAPI.getInstance(mActivity).requestPost(Constant.CHECKIN_RECORD_LIST,
				params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							jsonObj = new JSONObject(response);
							System.out.println("sign:" + response);
							int result = CheckCallback.checkHttpResult(
									mActivity, jsonObj);
							if (result == 1) {
								// c of 1 or more means at least one record today: the plain sign
								// label shows and the unsigned marker hides. c of 0, or a missing
								// c, shows the not-signed-today label and the marker.
								int c = jsonObj.optInt("c");
								if (c >= 1) {
									mSignTextView
											.setText(R.string.user_fragment_v5_sign);
									mUnsignImgView.setVisibility(View.GONE);
								} else {
									mSignTextView
											.setText(R.string.user_fragment_v5_no_sign_in_today); //今日未签到
									mUnsignImgView.setVisibility(View.VISIBLE);
								}
							}else if (result == -1){
								// A result of -1 from CheckCallback also shows the plain label
								// with the marker hidden. Other non-success codes leave the label
								// unchanged.
								mSignTextView.setText(R.string.user_fragment_v5_sign);
								mUnsignImgView.setVisibility(View.GONE);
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

	/**
	 * Runs every data refresh each time the page resumes with a token, and re-enables the sign
	 * row. With no token nothing is fetched, and the exit row keeps whatever visibility it had.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String userToken = UserData.getUserToken(getActivity());
		if (!TextUtils.isEmpty(userToken)) {
			isClickable = true;
			exitLoginLin.setVisibility(View.VISIBLE);
			initData();
			getTodaySignStatus(); // 今日签到


			getTopCount(); // 得到显示数值
			getBottomCount(); // 优惠券系类获取
		}

	}

	/**
	 * Fills the four header bubbles and the grade tag from GET_V3_COUNT. The response is used
	 * without CheckCallback.checkHttpResult, so missing numeric keys simply read as 0 through
	 * optInt. Also called after a manual sign-in succeeds.
	 */
	public void getTopCount() {
		String userToken = UserData.getUserToken(mActivity);
		if (userToken == null || "".equals(userToken)) {
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_V3_COUNT, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("response=============:" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int unc = jsonObject.optInt("unc"); // 系统通知消息未读数
					int fc = jsonObject.optInt("fc"); // 关注数
					int cc = jsonObject.optInt("cc"); // 签到数
					// The point value goes through Common.decimalPlace with 2, and the int cast
					// then drops the fraction. Example: 88.9 shows as 88.
					double p = Double.parseDouble(Common.decimalPlace(jsonObject.optString("p"), 2)); // 积分
					int wholePoints = (int) p; // 积分
					String g = jsonObject.optString("g"); // 用户级别

					myMsgNumber.setText(unc + "");
					myFollowNumber.setText(fc + "");
					mySignNumber.setText(cc + "");
					myScoreNumber.setText(wholePoints + "");
					String vip = mActivity.getResources().getString(R.string.user_fragment_v5_vip);
					// The vip suffix is appended only when the grade does not already end with it,
					// so "Gold" and "Gold" plus the suffix both display as "Gold" plus the suffix.
					// An empty grade leaves the tag's visibility as it was.
					if (g != null && !TextUtils.isEmpty(g)) {
						if (g.endsWith(vip)) {
							myCardV2.setText(g);
						} else {
							myCardV2.setText(g + vip);
						}
						myCardV2.setVisibility(View.VISIBLE);
					}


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

	/**
	 * Sends the token and the mall id in the query string with an empty body. The d value then
	 * becomes the game ticket badge: a positive count shows as its number, and 0 or a missing d
	 * leaves the badge blank.
	 */
	public void getGameTicketCount() {
		String userToken = UserData.getUserToken(mActivity);
		if (userToken == null || "".equals(userToken)) {
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_GAME_TICKET_DATA + "?token=" + userToken + "&mallID=" + Common.getMid(mActivity),
				map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println(response);

						try {
							JSONObject jsonObject = new JSONObject(response);

							int count = jsonObject.optInt("d");
							myGameTicketCountV2.setText((count > 0) ? (count + "") : "");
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
				}, false);
	}

	/**
	 * Starts the separate game ticket request, then fetches the badge counts for the ticket and
	 * order rows in a single GET_MY_PAGE_ALL_COUNTS request. The two responses set different
	 * badges and may arrive in either order.
	 */
	private void getBottomCount() {
		String userToken = UserData.getUserToken(mActivity);
		if (userToken == null || "".equals(userToken)) {
			return;
		}

		getGameTicketCount(); // 游戏券
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MY_PAGE_ALL_COUNTS, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Common.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);

							int gcc = jsonObject.optInt("gcc"); // 团购券
							int tc = jsonObject.optInt("tc"); // 买单券
							int pcc = jsonObject.optInt("pcc"); // 商品券
							int goc = jsonObject.optInt("goc"); // 团购
							int poc = jsonObject.optInt("poc"); // 商品
							int moc = jsonObject.optInt("moc"); // 电影
							int loc = jsonObject.optInt("loc"); // 排队
							int bc = jsonObject.optInt("bc"); // 预约
							int odc = jsonObject.optInt("odc"); // 点菜
							int pc = jsonObject.optInt("pc"); // 优惠券
							int ac = jsonObject.optInt("ac"); // 活动券

							int ytswm = jsonObject.optInt("ytswm"); // 外卖
							int ytsdc = jsonObject.optInt("ytsdc"); // 点菜
							int ytswz = jsonObject.optInt("ytswz"); // 预约
							int ytspd = jsonObject.optInt("ytspd"); // 排队
							int ytstg = jsonObject.optInt("ytstg"); // 团购
							int ytspj = jsonObject.optInt("ytspj"); // 评价
							int ytszf = jsonObject.optInt("ytszf"); // 支付

							jsonObject.optInt("adc");

							// Each badge shows its number only when it is above 0. Example: gcc 3
							// shows "3", while gcc 0 or a missing gcc leaves the groupon badge
							// blank.
							myGrouponCountV2.setText((gcc > 0) ? (gcc + "") : "");
							mySaleTicketsCountV2.setText((pcc > 0) ? (pcc + "") : "");
							myGroupPurchaseCountV2.setText((goc > 0) ? (goc + "") : "");
							mySaleCountV2.setText((poc > 0) ? (poc + "") : "");
							myMovieCountV2.setText((moc > 0) ? (moc + "") : "");
							myTicketCountV2.setText((loc > 0) ? (loc + "") : "");
							myBookCountV2.setText((bc > 0) ? (bc + "") : "");
							myMenuCountV2.setText((odc > 0) ? (odc + "") : "");
							myPromotionCountV2.setText((pc > 0) ? (pc + "") : "");
							myActivityCountV2.setText((ac > 0) ? (ac + "") : "");

							myCydycTakeoutCountV2.setText((ytswm > 0) ? (ytswm + "") : "");
							myCydycMenuCountV2.setText((ytsdc > 0) ? (ytsdc + "") : "");
							myCydycBookCountV2.setText((ytswz > 0) ? (ytswz + "") : "");
							myCydycQueueCountV2.setText((ytspd > 0) ? (ytspd + "") : "");
							myCydycGroupCountV2.setText((ytstg > 0) ? (ytstg + "") : "");
							myCydycEvaluationCountV2.setText((ytspj > 0) ? (ytspj + "") : "");
							myCydycPaymentCountV2.setText((ytszf > 0) ? (ytszf + "") : "");
							coolTicketCount.setText((tc > 0) ? (tc + "") : "");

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
		}
		);
	}

	/**
	 * Applies the mall-config feature flags to rows and sections. Each boolean shows or hides its
	 * row, with special cases for certain mids: 73 and 72 hide parking, 103 hides the groupon and
	 * sale ticket rows, 66 hides feedback, 140 shows the exit row, and 42 or type 89 show sign
	 * gifts.
	 */
	private void  getMenuInfo(){
		if(Common.getMid(mActivity).equals("73")){
			my_park.setVisibility(View.GONE);
		}
		
		if(Common.getMid(mActivity).equals("72")){
			my_park_layout_v2.setVisibility(View.GONE);
		}
		
		MallConfig config = new MallConfigDB(mActivity).getMallConfig();
		
		if (config != null) {
			boolean pointCheck = config.getPointCheck();
			config.getPointQuery();
			boolean ecard = config.getEcard();
			// checkInType 0 hides the sign row below, and any other value shows it.
			int checkInType = new MallConfigDB(mActivity).getMallConfig().getCheckInType();
			boolean groupon = config.getGroupon(); // 团购
			boolean sale = config.getSale(); // 商品券
			boolean food = config.getFood(); // 点菜外卖
			boolean movie = config.getMovie(); // 电影
			boolean pointExchange = config.getPointExchange(); // 积分兑换
			boolean parkPayment = config.getParkPayment(); // 车费缴纳
			boolean attentionShop = config.getAttentionShop(); // 门店收藏
			boolean userMessage = config.getUserMessage(); // 会员消息
			boolean memberPoint = config.getMemberPoint(); // 会员积分
			boolean gameTickets = config.isGameTickits(); // 游戏奖券

			checkInUrl = config.getCheckinUrl();
			
			if(pointCheck){
				myPointRegisterLayout.setVisibility(View.VISIBLE);
			}else{
				myPointRegisterLayout.setVisibility(View.GONE);
			}
			
			if(Common.getMid(mActivity).equals("66")){
				feedback_layout_v3.setVisibility(View.GONE);
			}
			
			if(Common.getMid(mActivity).equals("140")){
				exitLoginLin.setVisibility(View.VISIBLE);
			}

			if(ecard){
				if (Common.getMid(mActivity).equals("53")||
						Common.checkMall(mActivity) == 89) {
					my_card_layout_v2.setVisibility(View.GONE);
				}else {
					my_card_layout_v2.setVisibility(View.VISIBLE);
					
				}
			}else{
				my_card_layout_v2.setVisibility(View.GONE);
			}

			my_card_layout_v2.setVisibility(View.GONE);

			if (Common.getMid(mActivity).equals("42")||
					Common.checkMall(mActivity) == 89) {
				mySignGiftLayout.setVisibility(View.VISIBLE);
			}else {
				mySignGiftLayout.setVisibility(View.GONE);
			}

			if(checkInType!=0){
				mySignLayout.setVisibility(View.VISIBLE);
			}else{
				mySignLayout.setVisibility(View.GONE);
			}
			if(attentionShop){
				myFollowLayout.setVisibility(View.VISIBLE);
			}else{
				myFollowLayout.setVisibility(View.GONE);
			}

			if(userMessage){
				myMsgLayout.setVisibility(View.VISIBLE);
			}else{
				myMsgLayout.setVisibility(View.GONE);
			}

			if(memberPoint){
				myScoreLayout.setVisibility(View.VISIBLE);
			}else{
				myScoreLayout.setVisibility(View.GONE);
			}
			
			//Groupon
			if (Common.getMid(mActivity).equals("103")) {
				my_groupon_layout_v2.setVisibility(View.GONE);
			} else {
				// The groupon flag controls both the groupon ticket row and the group purchase
				// order row. The sale flag below does the same for sale tickets and sale orders.
				if(groupon){
					my_groupon_layout_v2.setVisibility(View.VISIBLE);
					my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_groupon_layout_v2.setVisibility(View.GONE);
					my_grouppurchase_layout_v2.setVisibility(View.GONE);
				}
			}
			
			//Sale
			if (Common.getMid(mActivity).equals("103")) {
				my_sale_tickets_layout_v2.setVisibility(View.GONE);
			} else {
				if(sale){
					my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
					my_sale_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_sale_tickets_layout_v2.setVisibility(View.GONE);
					my_sale_layout_v2.setVisibility(View.GONE);
				}
			}
			//Food
				if(food){
					myFood.setVisibility(View.VISIBLE);
				}else{
					myFood.setVisibility(View.GONE);
				}

			if (CydycUtil.isCydycByMid(mActivity)) {
				myFood.setVisibility(View.GONE);
			}
			//Movie
			if(movie){
				my_movie_layout_v2.setVisibility(View.VISIBLE);
			}else{
				my_movie_layout_v2.setVisibility(View.GONE);
			}
			//PointExchange
			if(pointExchange){
				myGiftTicketLayout.setVisibility(View.VISIBLE);
			}else{
				myGiftTicketLayout.setVisibility(View.GONE);
			}

			// The order header follows only the movie, sale and groupon flags.
			if (!movie && !sale && !groupon) {
				myOrderLayout.setVisibility(View.GONE);
			} else {
				myOrderLayout.setVisibility(View.VISIBLE);
			}

			//ParkPayment
			if(parkPayment){
				my_park_payment_layout_v2.setVisibility(View.VISIBLE);
			}else{
				my_park_payment_layout_v2.setVisibility(View.GONE);
			}

			{
				if(gameTickets){
					myGameTicketLayout.setVisibility(View.VISIBLE);
				}else{
					myGameTicketLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Branches on resultCode, not requestCode. A QR result passes its str extra to
	 * MultiQRUtil.checkQR, and a COVER result reloads the cover image. Requests started through
	 * mActivity reach this method only if the host activity forwards them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A follow-count reset needs no work on this page.
		if (resultCode == MyFollowActivity.RESET_FOLLOW_NUMBER) {
		} else if (resultCode == CaptureMergeActivity.QR) {
			// data is read only in this QR branch; the other branches ignore it.
			String str = data.getStringExtra("str");
			MultiQRUtil mqu = new MultiQRUtil(mActivity);
			mqu.checkQR(str, null, null);
		}else if (resultCode == UserCoverActivity.COVER) {
			// Reads the cover path again because UserCoverActivity may have stored a new one. It
			// is the same load that initViews performs at startup.
			coverImgUrl = CoverDate.getCoverImgUrl(mActivity);
			if (coverImgUrl!=null&&!coverImgUrl.equals("")) {
				myImgBg.setImageBitmap(ImageUtil.readBitmap(mActivity, coverImgUrl));
			}
		}
	}

	private boolean isClickable = true;

	/**
	 * On success it shows the grow-up bar and text, sets the grade with the v6 vip suffix, sizes
	 * the bar's filled part as gp over ng of the bar's width, and shows gp in colored HTML.
	 */
	private void getMyVipCard() {
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLVIPCARD, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Common.println("UserFragmentV5 getMyVipCard == " + response);
							JSONObject jsonObject = new JSONObject(response);
							if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
								wfjGrowUpValueProgressLin.setVisibility(View.VISIBLE);
								wfjCurGrowUpValueText.setVisibility(View.VISIBLE);
								// The card fields live under d.mc, and every value below is read
								// from that nested object.
								jsonObject = jsonObject.optJSONObject("d").optJSONObject("mc");
								String vip = mActivity.getResources().getString(R.string.user_fragment_v6_vip);
								if (jsonObject.optString("g") != null && !TextUtils.isEmpty(jsonObject.optString("g"))) {
									String g = jsonObject.optString("g");
									if (g.endsWith(vip)) {
										wfjCardTypeText.setText(g);
									} else {
										wfjCardTypeText.setText(g + vip);
									}
								}
								// 成长值进度条宽度按 gp / ng 比例计算
								double gp = jsonObject.optDouble("gp");
								double ng = jsonObject.optDouble("ng");
								// Example: gp 300, ng 1000 and a bar 600 px wide give a filled
								// width of 180 px. The bar's width is read when the response
								// arrives.
								int width = (int) (gp / ng * wfjGrowUpValueProgressLin.getWidth());
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
										LinearLayout.LayoutParams.MATCH_PARENT);
								wfjGrowUpvalueProgressItem.setLayoutParams(params);
								String cv = jsonObject.optString("gp");
								String text = mActivity.getResources().getString(R.string.user_fragment_v5_grow_up_value)
										+ "<font color=\"#DF380F\">" + cv + "</font>";
								wfjCurGrowUpValueText.setText(Html.fromHtml(text));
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

	/**
	 * Posts the stored phone number as b to GET_VIP_CARD. It keeps the whole response both in
	 * wfjCardPkgJson and in SharedPreferences under data, without checking its result code;
	 * gotoWfjActivity later decides from the d array. Errors are only logged.
	 */
	private void getWfjVipCards() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("b", UserData.getUserPhone(mActivity));
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_VIP_CARD, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("================== UserFragmentV5 getWfjVipCards: " + response);
				try {
					// A reply that does not parse leaves the previous wfjCardPkgJson and the
					// previous stored copy unchanged.
					wfjCardPkgJson = new JSONObject(response);
					SharedPreferences sharedPreferences = mActivity.getSharedPreferences(WFJ_CARD_PKG_DATA,
							Context.MODE_PRIVATE);
					// 实例化SharedPreferences.Editor对象
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// 用putString的方法保存数据
					editor.putString("data", wfjCardPkgJson.toString());
					// 提交当前数据
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					Common.println("error: " + error.getMessage());
				}
			}
		});
	}

	/**
	 * Called only when wfjCardPkgJson is non-null. A missing or empty d array shows a toast,
	 * refetches and stops. More than one card opens the card list with the whole JSON, and exactly
	 * one opens that card's page directly.
	 */
	private void gotoWfjActivity() {
		if (wfjCardPkgJson.optJSONArray("d") == null || wfjCardPkgJson.optJSONArray("d").length() == 0) {
			Toast.makeText(mActivity, R.string.user_fragment_v5_get_wfj_data_failed, Toast.LENGTH_SHORT).show();
			getWfjVipCards();
			return;
		}

		Common.println("card num: " + wfjCardPkgJson.optJSONArray("d").length());
		// With more than one card, the list screen receives the full response as jsonStr and
		// parses the cards itself.
		if (wfjCardPkgJson.optJSONArray("d").length() > 1) { // 会员卡数 > 1 时, 显示列表
			Common.println("card num > 1  --> " + wfjCardPkgJson.optJSONArray("d").length());
			intent = new Intent(mActivity, MyVipCardsActivityV3.class);
			intent.putExtra("jsonStr", wfjCardPkgJson.toString());
		} else { // 会员卡数 = 1 时, 直接显示该卡
			Common.println("card num = 1  --> " + wfjCardPkgJson.optJSONArray("d").length());
			intent = new Intent(mActivity, MallVipCardMainActivity.class);
			// The mid string is parsed to an int for the mid extra.
			int mid = Integer.parseInt(Common.getMid(mActivity));

			String cn = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("cn");
			String imgUrl = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("bgi");
			String wfj = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("s"); // Y/N
			String mkt = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("mkt");
			int wfjs = -1;  // -1: 未知, 1: Y, 2: N

			if (wfj.equals("Y")) {
				wfjs = 1;
			} else if (wfj.equals("N")) {
				wfjs = 2;
			}

			intent.putExtra("mid", mid); // 商场id
			intent.putExtra("wfjs", wfjs); // 会员卡状态
			// The card number, background image and mkt are passed only when s was Y or N. With
			// any other s, the card page gets just mid and wfjs set to -1.
			if (wfjs != -1) {
				intent.putExtra("cn", cn); // 会员卡号
				intent.putExtra("imgUrl", imgUrl); // 会员卡背景图
				intent.putExtra("mkt", mkt);
			}
		}
		// Started with the fragment's startActivity, whichever of the two targets was chosen
		// above.
		startActivity(intent);
	}

}
