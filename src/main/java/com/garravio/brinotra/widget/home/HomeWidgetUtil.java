/*
 * Holds the integer codes that name target screens, layout areas, templates and tabs, plus a
 * shared helper that applies strings and numbers to Android views. A caller takes the object from
 * getInstance(), then sets ids, text, colours, layout params and images, and binds clicks so that
 * the JSONObject given at bind time reaches an IClickListener. Image work is handed to
 * DownImage.getInstance(context) or to a passed Volley ImageLoader. The helper keeps no per-view
 * state; its only state is the static instance. The code groups reuse the same small numbers, so a
 * value only has meaning next to the group of fields it is compared with.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;

import org.json.JSONObject;

/**
 * 类模板工具
 */
public class HomeWidgetUtil {
	/**
	 * 为正常布局使用的模块
	 */
	public static int SHOP_LIST = 1; // 商铺列表
	/**
	 * These screen codes share the range 1 to 12 with the APP_LOCATION_*, TEMPLATE_* and TAB_*
	 * values below. For example, FOOD_LIST, APP_LOCATION_ITEM, TEMPLATE_TWO and TAB_PREFERENTIAL
	 * are all 2, so a number must be matched against the group its source field belongs to.
	 */
	public static int FOOD_LIST = 2; // 美食列表
	public static int GROUPON_LIST = 3; // 团购列表
	public static int PARK_LIST = 4; // 停车库列表
	public static int VIP_CARD = 5; // 会员卡/员工卡
	public static int ACTIVITIES_LIST = 6; // 活动列表
	public static int PREFERENTIAL_LIST = 7; // 优惠列表
	public static int SALE_LIST = 8; // 特卖列表
	public static int MOVIE_LIST = 9; // 电影列表
	public static int MAP = 10; // 地图
	public static int POINTS = 11; // 积分
	public static int GAME_LIST = 12; // 游戏列表

	/**
	 * Detail codes run from 13 to 22, following the list codes. MORE at 21 sits among them, so a
	 * range test over 13 to 22 would also match MORE.
	 */
	public static int SHOP_DETAILS = 13; // 商铺详情
	public static int FOOD_DETAILS = 14; // 美食详情
	public static int GROUPON_DETAILS = 15; // 团购详情
	public static int PARK_DETAILS = 16; // 停车详情
	public static int ACTIVITIES_DETAILS = 17; // 活动详情
	public static int PREFERENTIAL_DETAILS = 18; // 优惠详情
	public static int SALE_DETAILS = 19; // 特卖详情
	public static int MOVIE_DETAILS = 20; // 电影详情
	public static int MORE = 21; // 更多
	public static int GAME_DETAILS = 22; // 游戏详情
	/**
	 * 32 is declared between 22 and 25, and no field in this class takes 23, 24, 31 or 33. The
	 * values are therefore neither contiguous nor in declaration order.
	 */
	public static int FINSH_ACTIVITY = 32; // 结束活动
	public static int FILM_MASTER = 25; // 电影达人
	public static int SING_IN = 26; // 签到
	public static int RED_PACKET = 27; // 红包
	public static int LOGIN = 28; // 登录
	public static int SCORE_EXCHANGE_LIST = 29; // 积分商城列表
	public static int SCORE_EXCHANGE_DETAILS = 30; // 积分商城详情

	/**
	 * 为顶部广告滚动模块
	 */
	public static int APP_LOCATION_SCROLL = 1;// 滚动条区域

	/**
	 * 为广告模块
	 */
	public static int APP_LOCATION_ITEM = 2;// 分类宫格区域

	/**
	 * 为团购和秒杀区域
	 */
	public static int APP_LOCATION_GROUPON_AND_SALE = 3;// 列表区域

	/**
	 * 网页区域
	 */
	public static int APP_LOCATION_WEB_VIEW = 7;

	/**
	 * 43 falls among the screen codes 41 to 47 declared further down (CONSUME_SCORE,
	 * CONSUMPTION_SCORE_LIST, SCORE_QUEUE), not among the APP_LOCATION_* area values around it.
	 */
	public static int PARK_SCORE_LIST = 43;// 停车积分列表

	/**
	 * 为功能区域
	 */
	public static int APP_LOACTION_MENU = 10;// 功能区域

	/**
	 * 为活动item
	 */
	public static int APP_LOCATION_ACTIVITY_ITEM = 9;// 活动item

	/**
	 * 为beacons
	 */
	public static int BEACONS = 8;

	/**
	 * 消费积分
	 */
	public static int CONSUME_SCORE = 41;

	/**
	 * 积分商城
	 */
	public static int POINT_EXCHANGE = 54;// 积分商城

	/**
	 * 查看停车取车信息
	 */
	public static int GET_PARK_BY_MAP = 53;// 查看停车取车信息

	/**
	 * 修改个人信息
	 */
	public static int MODIFY_INFO = 56;// 修改个人信息

	/**
	 * 修改支付密码
	 */
	public static int PAY_PASSWORD = 55;

	/**
	 * 注册会员卡
	 */
	public static int REGISTER = 48;// 注册会员卡

	/**
	 * 开通会员卡
	 */
	public static int OPEN_VIP_CARD = 49;// 开通会员卡

	/**
	 * 绑定码会员卡
	 */
	public static int BIND_VIP_CARD = 50;// 绑定码会员卡

	/**
	 * 分享 跳转Intent' 弹出分享框
	 */
	public static int SHARE = 51;

	/**
	 * 用户会员卡
	 */
	public static int USER_VIP_CARD = 52;

	/**
	 * 用户优惠券
	 */
	public static int USER_PROMOTION_TICKETS = 57;// 用户优惠券

	/**
	 * 用户活动票
	 */
	public static int USER_ACTIVITY_TICKETS = 58;

	/**
	 * 用户现金券
	 */
	public static int USER_CASH_TICKETS = 59;

	/**
	 * 用户抽奖券
	 */
	public static int USER_RAFFLE_TICKETS = 60;

	/**
	 * 用户订单
	 */
	public static int USER_SALE_ORDERS = 61;

	/**
	 * 用户修改密码
	 */
	public static int USER_PASSWORD_MODIFY = 62;

	/**
	 * 用户关注的商家
	 */
	public static int USER_FOLLOW_SHOP = 63;// 用户关注的商家

	/**
	 * 用户停车绑定
	 */
	public static int USER_PARK_BIND = 64;// 用户停车绑定

	/**
	 * 用户停车缴费
	 */
	public static int USER_PARK_PAY_LIST = 65;// 用户停车缴费

	/**
	 * 用户排队
	 */
	public static int USER_FOOD_QUEUE_LIST = 66;

	/**
	 * 用户预订
	 */
	public static int USER_FOOD_BOOK_LIST = 67;// 用户预订

	/**
	 * 用户预点
	 */
	public static int USER_FOOD_MENU_LIST = 68;

	/**
	 * 消息中心
	 */
	public static int MESSAGE_CENTER = 69;// 消息中心

	/**
	 * 商城问答
	 */
	public static int MALL_QA = 70;// 商城问答

	/**
	 * APP分享
	 */
	public static int SHARE_APP = 71;// APP分享

	/**
	 * 去停车
	 */
	public static int PARK_GET_CAR = 72;// 去停车

	/**
	 * 去排队
	 */
	public static int QUEUE_FOOD_LIST = 73;// 去排队

	/**
	 * 停车框区域 全部选项
	 */
	public static int ALL_ITEM = 74;// 全部选项

	/**
	 * 全部选项， 商城地点
	 */
	public static int MALL_ADDRESS_MAP = 75;// 商城地点

	/**
	 * 全部选项， 期待你的出现
	 */
	public static int LOOKING_FORWARD = 76;// 期待你的出现

	/**
	 * APP下载
	 */
	public static int APP_DOWNLOAD = 100;

	/**
	 * WIFI上网
	 */
	public static int WIFI_INTERNET = 101;

	/**
	 * 生活馆
	 */
	public static int LIFEHOUSE = 102;

	/**
	 * 二维码
	 */
	public static int QR_CODE = 103;

	/**
	 * 活动杂志
	 */
	public static int ACTIVITY_MAGAZINE = 104;

	/**
	 * 拍卖列表
	 */
	public static int AUCTION_LIST = 105;

	/**
	 * 摇一摇
	 */
	public static int SHAKE = 106;

	/**
	 * 智能眼
	 */
	public static int SMART_EYE = 107;

	/**
	 * 我的页面
	 */
	public static int MY_PAGE = 108;

	/**
	 * 一键WIFI
	 */
	public static int ONE_KEY_WIFI = 109;

	/**
	 * 签到数据
	 */
	public static int SIGN = 110;// 签到数据

	/**
	 * 商城选择
	 */
	public static int MALL_CHOOSE = 113;

	/**
	 * 精彩活动
	 */
	public static int MIXC_TIME = 111;// 精彩活动

	/**
	 * 橡果商城
	 */
	public static int ACORN_MARKET = 112;

	/**
	 * 服务列表
	 */
	public static int SERVICE = 114;// 服务列表

	/**
	 * 娱乐
	 */
	public static int AMUSEMENT = 115;// 娱乐

	/**
	 * 消费积分
	 */
	public static int CONSUME_POINT = 116;// 消费积分

	/**
	 * 停车积分
	 */
	public static int PAEK_POINT = 117;// 停车积分

	/**
	 * 消费查询
	 */
	public static int CONSUME_QUERY = 118;// 消费查询

	/**
	 * 积分兑换
	 */
	public static int POINT_EXCHANGES = 119;// 积分兑换

	/**
	 * 会员权益
	 */
	public static int MEMBER_RIGHT = 120;// 会员权益

	/**
	 * 会员注册
	 */
	public static int MEMBER_REGISTER = 121;// 会员注册

	/**
	 * 服务管理
	 */
	public static int SERVICE_MANAGER = 122;// 服务管理

	/**
	 * 邀请码
	 */
	public static int INVITATION_CODE = 123;// 邀请码

	/**
	 * 支付密码
	 */
	public static int PAYMENT_PASSWORD = 124;// 支付密码

	/**
	 * 积分登记
	 */
	public static int POINT_REGISTER = 125;// 积分登记

	/**
	 * 积分查询
	 */
	public static int POINT_QUERY = 126;// 积分查询

	/**
	 * 自助积分
	 */
	public static int SELF_POINT = 127;// 自助积分

	/**
	 * 会员卡
	 */
	public static int MENBER_CARD = 128;// 会员卡

	/**
	 * 我的红包
	 */
	public static int MY_RED_PACKAGE = 129;// 我的红包

	/**
	 * 我的积分
	 */
	public static int MY_POINT = 130;// 我的积分

	/**
	 * 卡包
	 */
	public static int CARD_PACKAGE = 131;// 卡包

	/**
	 * Continues the sequence from CARD_PACKAGE at 131 to IMPROVE_INFO at 133.
	 */
	public static int FEEDBACK = 132;// 意见反馈

	/**
	 * 完善信息
	 */
	public static int IMPROVE_INFO = 133;// 完善信息

	/**
	 * 梯度维护
	 */
	public static int ECHELON_KEEP = 134;// 梯度维护

	/**
	 * 月度权益
	 */
	public static int MONTH_RIGHT = 135;// 月度权益

	/**
	 * 中心联盟
	 */
	public static int UNION_UNIT = 136;// 中心联盟

	/**
	 * 儿童护照
	 */
	public static int CHILDREN_PASSPORT = 137;// 儿童护照

	/**
	 * 广场券
	 */
	public static int GROUNDON_TICKET = 138;// 广场券

	/**
	 * 推广券
	 */
	public static int PROMOTION_TICKER = 139;// 推广券

	/**
	 * 活动券
	 */
	public static int ACTIVITY_TICKER = 140;// 活动券

	/**
	 * 现金券
	 */
	public static int CASH_TICKER = 141;// 现金券

	/**
	 * 签到赠券
	 */
	public static int SIGN_GIFT_TICKET = 142;// 签到赠券

	/**
	 * 特卖券
	 */
	public static int SALE_TICKET = 143;// 特卖券

	/**
	 * 集团兑换券
	 */
	public static int GIFT_EXCHANGE_TICKET = 144;// 集团兑换券

	/**
	 * 游戏赠送券
	 */
	public static int GAME_GIFT_TICKET = 145;// 游戏赠送券

	/**
	 * 我的券
	 */
	public static int MY_TICKET = 146;// 我的券

	/**
	 * 集抽奖券
	 */
	public static int RAFFLE_TICKET = 147;// 集抽奖券

	/**
	 * cool 特卖商品
	 */
	public static int COOL_TICKET = 148;// cool 特卖商品

	/**
	 * 电影订购
	 */
	public static int MOVIE_ORDER = 149;// 电影订购

	/**
	 * 订单-优惠
	 */
	public static int SALE_ORDER = 150;// 订单-优惠
	/**
	 * 追查-广场
	 */
	public static int GROUNDON_ORDER = 151;
	/**
	 * 团购-优惠
	 */
	public static int GROUPON_ORDER_DETAIL = 91;// 团购券码详情
	/**
	 * 91 and 92 sit just after OPEN_URL at 90, not with the order codes 149 to 153 declared around
	 * them.
	 */
	public static int GROUPON_ORDER_LIST = 92;// 团购-优惠//美食
	/**
	 * 拍卖商品
	 */
	public static int AUCTION_ORDER = 153;
	/**
	 * 美食查询
	 */
	public static int FOOD_ORDER = 152;
	/**
	 * 停车记录
	 */
	public static int PARK_LOG = 154;
	/**
	 * 缴费记录
	 */
	public static int PAYMENT_LOG = 155;
	/**
	 * 寻车增位
	 */
	public static int FIND_CAR = 156;
	/**
	 * 绑定车位
	 */
	public static int BIND_CAR = 157;
	/**
	 * 预约车位
	 */
	public static int ARRANGE_NEMBER = 158;
	/**
	 * 我的订单------订单管理
	 */
	public static int ORDER_MENU = 160;
	/**
	 * 我的订单------预定区分
	 */
	public static int BOOKING = 159;
	/**
	 * 我的外带
	 */
	public static int MY_TACK_AWAY = 161;
	/**
	 * 我的点菜
	 */
	public static int MY_MENU = 162;
	/**
	 * 我的选座
	 */
	public static int MY_SEAT = 163;
	/**
	 * 预约位置
	 */
	public static int MY_ARRANGE = 164;
	/**
	 * 我的广场
	 */
	public static int MY_GROUNDON = 165;
	/**
	 * 我的评论
	 */
	public static int MY_COMMENT = 166;
	/**
	 * 我的缴费
	 */
	public static int MY_PAYMENT = 167;
	/**
	 * 积分按钮
	 */
	public static int POINT = 168;
	/**
	 * 关注商家
	 */
	public static int FOCUS_SHOP = 169;
	/**
	 * 签到按钮
	 */
	public static int SIGNS = 170;
	/**
	 * 消息按钮
	 */
	public static int MESSAGE = 171;
	/**
	 * 预约按钮
	 */
	public static int MY_RESERVTION = 172;
	/**
	 * 海报
	 */
	public static int MY_WUSHANG = 173;
	/**
	 * 更多
	 */
	public static int MY_MORE = 174;
	/**
	 * 修改用户信息
	 */
	public static int UPDATA_MEMBER_INFO = 175;

	/**
	 * 修改手机号
	 */
	public static int EDIT_PHONE = 176;

	/**
	 * 修改登录密码
	 */
	public static int EDIT_LOGIN_PASSWORD = 177;

	/**
	 * 关于
	 */
	public static int ABOUT = 178;

	/**
	 * 我的橡果
	 */
	public static int MY_ACORN = 179;

	/**
	 * 橡果兑换
	 */
	public static int ACORN_EXCHANGE = 180;

	/**
	 * 溜冰场
	 */
	public static int ICE_RINK = 181;

	/**
	 * 回到首页
	 */
	public static int GOBACK_HOME = 182;

	/**
	 * 超市
	 */
	public static int SUPERMARKET = 183;
	/**
	 * These three extend the sequence after SUPERMARKET (183) up to 186. VIP_RIGHT is a separate
	 * value from MEMBER_RIGHT at 120.
	 */
	public static int FREE_WIFI = 184; // 免费WiFi
	public static int ARTICLE_LIST = 185; // 公告
	public static int VIP_RIGHT = 186; // 会员权益

	/**
	 * ActivityTicket 列表
	 */
	public static int MY_ACTIVITY_TICKET_LIST = 34;

	/**
	 * ActivityTicket详情
	 */
	public static int MY_ACTIVITY_TICKET_DETAILS = 35;

	/**
	 * 商城简介
	 */
	public static int MALL_BRIEF = 36;

	/**
	 * 储值卡
	 */
	public static int STORE_VALUE_CAED = 37;

	/**
	 * 智能钥匙服务
	 */
	public static int KEY_SERVICE = 38;

	/**
	 * 打开新窗口
	 */
	public static int OPEN_NEW_WEBVIEW = 39;

	/**
	 * 停车缴费
	 */
	public static int PARK_PAYMENT = 40;

	/**
	 * 消费积分
	 */
	public static int CONSUMPTION_SCORE_LIST = 42;

	/**
	 * 我的排队
	 */
	public static int SCORE_QUEUE = 44;

	/**
	 * 导航
	 */
	public static int NAVIGATION = 45;
	/**
	 * 兑奖详情
	 */
	public static int GAME_PRIZE_DETAILS = 46;
	/**
	 * 中奖信息
	 */
	public static int GAME_PRIZE_LIST = 47;

	/**
	 * 首页(智能车轮)
	 */
	public static int HOME_OPEN_WEB = 80;

	/**
	 * 打开H5网页
	 */
	public static int OPEN_URL = 90;

	/**
	 * 模板一
	 */
	public static int TEMPLATE_ONE = 1;

	/**
	 * 模板二
	 */
	public static int TEMPLATE_TWO = 2;

	/**
	 * 首页
	 */
	public static int TAB_HOME = 1;
	/**
	 * 优惠
	 */
	public static int TAB_PREFERENTIAL = 2;
	/**
	 * 活动
	 */
	public static int TAB_ACTIVITIES = 3;
	/**
	 * 我的
	 */
	public static int TAB_USER = 4;
	/**
	 * 更多
	 */
	public static int TAB_MORE = 5;
	/**
	 * 消息
	 */
	public static int TAB_MESSAGE = 6;
	/**
	 * VIP卡
	 */
	public static int TAB_VIP = 7;
	/**
	 * 智能服务
	 */
	public static int TAB_SERVICE = 8;
	/**
	 * Mobile Mall
	 */
	public static int TAB_MOBILE_MALL = 9;
	/**
	 * 商铺列表
	 */
	public static int TAB_SHOP_LIST = 10;
	/**
	 * Time
	 */
	public static int TAB_TIME = 17;
	/**
	 * X水果
	 */
	public static int TAB_X_FRUIT = 18;
	/**
	 * 互动专区
	 */
	public static int TAB_WEB = 19;
	/**
	 * Gift
	 */
	public static int TAB_GIFT = 20;
	/**
	 * 积分商城
	 */
	public static int TAB_POINT = 21;
	/**
	 * 我的收藏
	 */
	public static int TAB_FAVORITE = 14;
	/**
	 * 团购列表
	 */
	public static int TAB_GROUPON = 15;
	/**
	 * 停车场
	 */
	public static int TAB_PARK = 16;
	/**
	 * 排队预定栏
	 */
	public static int TAB_WAIT = 13;
	/**
	 * 室内地图
	 */
	public static int TAB_MAP = 11;
	/**
	 * WIFI 上网
	 */
	public static int TAB_WIFI_INTERNET = 12;

	/**
	 * 卡片加赞
	 */
	public static int YOU_ZAN = 999;

	/**
	 * Shared instance handed out by getInstance(). It is public and non-final, so any code can
	 * replace it or set it to null, and the next getInstance() call then builds a new one.
	 */
	public static HomeWidgetUtil itemTemplateUtil;

	/**
	 * The first call creates the object and later calls return the same one. The class has no
	 * instance fields, so any instance behaves the same.
	 */
	public static HomeWidgetUtil getInstance() {
		if (itemTemplateUtil == null)
			itemTemplateUtil = new HomeWidgetUtil();
		return itemTemplateUtil;
	}

	/**
	 * Any exception from setId is discarded, including a NullPointerException for a null view. A
	 * failed call therefore leaves the view unchanged and tells the caller nothing.
	 */
	public void setId(View txtView, int id) {
		try {
			txtView.setId(id);
		} catch (Exception e) {

		}
	}

	/**
	 * A null or empty value hides the view with GONE. Otherwise only the text is set and
	 * visibility is not touched, so a view hidden by an earlier empty value stays hidden until
	 * something else shows it.
	 */
	public void setText(TextView txtView, String value) {
		if (TextUtils.isEmpty(value)) {
			txtView.setVisibility(View.GONE);
		} else {
			txtView.setText(value);
		}
	}

	/**
	 * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and names such as "red". Anything else,
	 * including null, throws and the text falls back to opaque black. For example, "FF0000"
	 * without a hash ends up black here.
	 */
	public void setTextColor(TextView txtView, String value) {
		try {
			txtView.setTextColor(Color.parseColor(value));
		} catch (Exception e) {
			txtView.setTextColor(Color.parseColor("#000000"));
		}
	}

	/**
	 * Null, empty and the literal "null" leave the current background in place. A value like
	 * "#FF0000" parses on the first try, while "FF0000" fails there and takes the catch path.
	 */
	public void setBackgroundColor(View txtView, String value) {
		if (TextUtils.isEmpty(value) || value.equals("null"))
			return;
		try {
			txtView.setBackgroundColor(Color.parseColor(value));
		} catch (Exception e) {
			// A second attempt for values given without the leading hash. If this parse also
			// fails, the background is left untouched.
			try {
				txtView.setBackgroundColor(Color.parseColor("#" + value));
			} catch (Exception ignored) {
			}
		}
	}

	public void setBackgroundResource(View view, int resId) {
		view.setBackgroundResource(resId);
	}

	/**
	 * Loads a packaged drawable into the view. An unknown id throws Resources.NotFoundException,
	 * which is swallowed, so the view keeps its current image.
	 */
	public void setImage(Context context, NetworkImageView imgView, int resId) {
		try {
			Drawable drawable = context.getResources().getDrawable(resId);
			imgView.setImageDrawable(drawable);
		} catch (Exception e) {
		}
	}

	/**
	 * Delegates to the DownImage singleton with the given width and height and a fixed mode value
	 * of 3.
	 */
	public void setImage(Context context, ImageLoader loader,
			NetworkImageView view, String url, int width, int height) {
		DownImage.getInstance(context).batchDownloadImg(loader, view, url,
				width, height, 3);
	}

	public void setImage(Context context, ImageLoader loader,
			NetworkImageView view, int resId, String url, int width, int height) {
		DownImage.getInstance(context).batchDownloadImg(loader, view, url,
				width, height, 3);
	}

	/**
	 * Uses the DownImage overload that takes no size. Exceptions raised while setting up the
	 * request are swallowed.
	 */
	public void setImage(Context context, ImageLoader loader,
			NetworkImageView view, String url) {
		try {
			DownImage.getInstance(context).batchDownloadImg(loader, view, url);
		} catch (Exception e) {

		}
	}

	/**
	 * Fetches through the supplied loader and applies the result as the view's background, not its
	 * image content. The URL is first expanded by Common.getFullImgURL with the size and mode 0.
	 * Failures make no visible change: onErrorResponse is empty and setup exceptions are only
	 * printed.
	 */
	public void setBackground(Context context, ImageLoader loader,
			final NetworkImageView imageView, String iconUrl, int width,
			int height) {
		iconUrl = Common.getFullImgURL(iconUrl, width, height, 0);
		try {
			loader.get(iconUrl, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer container, boolean isDown) {
					// Volley's ImageLoader calls onResponse right away with a null bitmap when the
					// image is not cached, then again once it arrives. This check skips that first
					// call, so the old background stays until real pixels exist.
					if (container.getBitmap() != null) {
						BitmapDrawable bitmapDrawable = new BitmapDrawable(
								container.getBitmap());
						imageView.setBackgroundDrawable(bitmapDrawable);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the view's layout params entirely, so any margins, gravity or weight set earlier
	 * are dropped. The new params are LinearLayout ones, so the view is expected to sit inside a
	 * LinearLayout. Sizes are pixels or MATCH_PARENT/WRAP_CONTENT.
	 */
	public void setViewSize(View view, int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		view.setLayoutParams(params);
	}

	/**
	 * Margins are in pixels, in left, top, right, bottom order. They go on fresh params of the
	 * given size, which discard any earlier params.
	 */
	public void setViewMargins(View view, int left, int top, int right,
			int bottom, int width, int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		params.setMargins(left, top, right, bottom);
		view.setLayoutParams(params);
	}

	/**
	 * The weight shares out leftover space along the parent's orientation. For example, two
	 * children with width 0 and weight 1 in a horizontal LinearLayout each get half the width. The
	 * int weight widens to the float the constructor takes.
	 */
	public void setViewWeight(View view, int width, int height, int weight) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height, weight);
		view.setLayoutParams(params);
	}

	/**
	 * The JSONObject is captured when the listener is bound, so each click logs it and passes that
	 * same object on. clickListener must be non-null; a null one only fails at click time with a
	 * NullPointerException.
	 */
	public void setClickListener(View view, final IClickListener clickListener,
			final JSONObject jsonObject) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.println("======================= HomeWidgetUtil jsonObject: "
						+ jsonObject);
				clickListener.clickListener(jsonObject);
			}
		});
	}

	/**
	 * Callback through which setClickListener hands back the JSON object bound to a view.
	 */
	public interface IClickListener {
		public void clickListener(JSONObject jsonObject);
	}

	public static void println(String outString) {
	}
}
