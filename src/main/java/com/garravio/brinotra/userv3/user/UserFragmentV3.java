/*
 * Builds a user's account page inside a support Fragment: a header, an avatar and name block, a
 * mall membership card panel with a level progress bar, a horizontal strip of counters, and up to
 * seven menu sections whose rows come from the bundled UserItemConfig.json asset. Data arrives
 * through UserDatePresenter and CodeDatePresenter, which are created and attached in onCreate and
 * call back into the UserInfoView methods here; each callback stores its values in fields and
 * rebuilds the views it affects. getItemData keeps the config arrays in fields, so later count
 * callbacks can redraw rows with fresh badges through creatHorView and creatView. initViews must
 * run before initData and before any callback touches a view, because it sets mActivity and every
 * view field. onResume requests counts and user info again whenever a stored token exists, and
 * taps on the avatar, card buttons, header and logout all pass through the single onClick.
 */
package com.garravio.brinotra.userv3.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.IsHiddenSliderData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.data.WxcModifyVipInfoData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.dialog.LoadingDialog.CallbackListener;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.user.VipCardUtil;
import com.garravio.brinotra.user.VipCardUtil.SelectVipCardListener;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.action.UserActions.UserActionEnum;
import com.garravio.brinotra.userv3.entity.CheckinRecodeApiEntity;
import com.garravio.brinotra.userv3.entity.IsHinddenSliderEntity;
import com.garravio.brinotra.userv3.entity.LotteryOrderApiEntity;
import com.garravio.brinotra.userv3.entity.MyMallCardApiEntity;
import com.garravio.brinotra.userv3.entity.MyPageAllCountsEntity;
import com.garravio.brinotra.userv3.entity.NoticeFavoriteAndCheckinCountEntity;
import com.garravio.brinotra.userv3.entity.UnbindMallCardEntity;
import com.garravio.brinotra.userv3.entity.UserInfoEntity;
import com.garravio.brinotra.userv3.entity.VipCardQrEntity;
import com.garravio.brinotra.userv3.presenter.CodeDatePresenter;
import com.garravio.brinotra.userv3.presenter.UserDatePresenter;
import com.garravio.brinotra.userv3.views.UserInfoView;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.StartActivityUtil.SignSuccessLinstener;
import com.garravio.brinotra.util.app.DlhlgcUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.MallVipBindActivityV3;
import com.garravio.brinotra.vipcard.MallVipBindFragmentV4;
import com.garravio.brinotra.vipcard.MallVipRegisterFragmentV5;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV4;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.CodePopWindow;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the presenters' view and as the click listener for its own widgets, so network
 * results and taps all meet in the fields below.
 */
@SuppressLint("ResourceAsColor")
public class UserFragmentV3 extends Fragment implements UserInfoView, OnClickListener{

	/**
	 * Scrolled back to the top after logout.
	 */
	private ScrollView personalScrollView;
	
	/**
	 * Host activity, captured in initViews; nearly every helper here reads it, so none of them may
	 * run before onCreateView.
	 */
	private Activity mActivity;
	private McTextView myCardNumber;
	private Header header;
	private ImageView myAvatar;//我的头像
	private LinearLayout unloginLin;//未登录的布局
	private LinearLayout loginLin;//已经登录的布局
	private McTextView unloginText;//未登录状态下的文字
	private McTextView myName;//我的名字
	private McTextView myCard;//我的卡
	private McTextView myCardScore;
	private LinearLayout myCardV2Layout;
	private McTextView myInfo;
	private LinearLayout myCardLinearLayout;
	private McTextView myCardText1;
	private McTextView myCardText2;
	private McTextView myTotalScoreText1;
	private McTextView myTotalScoreText2;
	private RelativeLayout myCardBarLayout;
	/**
	 * Both are set by getUISize: screenWidth is the display width in pixels and screenHeight is
	 * that width divided by 30, so 720 px gives 24 px; together they size the level bar, not the
	 * screen.
	 */
	private int screenHeight;
	private int screenWidth;
	private ImageView myCardProgressBarImg;
	
	private LinearLayout myHorizontalLin;
	private LinearLayout myHorizontalContentLin;
	private McTextView myHorCount;
	private StartActivityUtil startActivityUtil;
	
	private FrameLayout vipcardCon;//会员卡的背景图
	private LinearLayout mallVipcardNocardLin;
	private LinearLayout vipcardConLin;//VipCard的布局
	private McTextView freeOpenCard;//免费开卡
	private McTextView bindCard;//绑定会员卡
	
	private LinearLayout openMemberCardLin;//开通会员卡
	private McTextView useMemberCard;//使用会员卡
	private McTextView unbindMemberCard;//解绑会员卡
	private McTextView openMemberCardText;//开通会员卡文字
	/**
	 * Rounded card background built from the downloaded image in downCardBGImage.
	 */
	private BitmapDrawable cardBitmap;
	
	//会员中心
	private RelativeLayout vipConterRel;
	private LinearLayout vipConterLin;//会员中心布局
	private McTextView vipConterText;//会员中心文字
	/**
	 * Reused for each row built in creatView; after the loop it refers to the last row's count
	 * view.
	 */
	private McTextView itemCount;
	private View vipConterView;//会员中心View
	
	//我的票夹
	private RelativeLayout myTicketPackageRel;
	private LinearLayout myTicketPackageLin;//我的票夹布局
	private McTextView myTickerText;//我的票夹文字
	private View myTickerView;//我的票夹View
	
	//我的订单
	private RelativeLayout myOrderRel;
	private LinearLayout myOrderLin;//我的订单
	private McTextView myOrderText;//我的订单文字
	private View myOrderView;//我的订单View
	
	//我的车位
	private RelativeLayout myParkRel;
	private LinearLayout myParkLin;//我的车位
	private McTextView myParkText;//我的车位文字
	private View myParkView;//我的车位View
	
	//我的球馆
	private RelativeLayout myRinkRel;//我的球馆
	private LinearLayout myRinkLin;//我的球馆
	private McTextView myRinkText;//我的球馆文字
	private View myRinkView;//我的球馆View
	
	//我的美食
	private RelativeLayout myFoodRel;
	private LinearLayout myFoodLin;//我的美食
	private McTextView myFoodText;//我的美食
	private View myFoodView;//我的美食View
	
	//更多
	private RelativeLayout myMoreRel;
	private McTextView myMoreText;//更多
	
	private McTextView exitLogin;//退出登录按钮
	
	private String mallName;//商场名称
	
	/**
	 * The counters from advanceDepositCount through gainCouponCount are written by
	 * getMyPageAllCountsInfo and read by creatView to choose each row's badge; they start at 0,
	 * which hides every badge.
	 */
	private int advanceDepositCount;
	private int activeCouponCount;
	private int pendingPaymentCount;
	private int overdueCount;
	private int bookingCount;
	private int leaseOrderCount;
	private int gainOrderCount;
	private int parkOrderCount;
	private int myOrderCount;
	private int pendingCardCount;
	private int gainCouponCount;
	private int totalCount;
	/**
	 * checkinCount, unreadNoticeCount and favoriteCount are written by
	 * getNoticeFavoriteAndCheckinCountInfo, todayCheckinCount by checkinRecodeListInfo;
	 * creatHorView reads all four.
	 */
	private int checkinCount;//签到数量
	private int unreadNoticeCount;//未读消息的数量
	private int favoriteCount;//我的关注数量
	private int todayCheckinCount;//今日签到数量
	
	/**
	 * Set from the user info response; nick becomes the shown and stored name when the user holds
	 * no card.
	 */
	private String name;
	private String nick;
	private String strAvatar;
	private LinearLayout exitLoginLin;
	
	/**
	 * Read from the fragment arguments in initViews; true hides the whole header.
	 */
	private boolean noHeader = false;
	/**
	 * Card number, grade and QR content are the three values handed to CodePopWindow when the
	 * use-card button is tapped; codeTwoNumber changes only when getCodeInfo succeeds.
	 */
	private String cardNumber = "";
	
	private String qrCardType = "";//会员卡二维码的会员卡类型
	private String codeTwoNumber = "";//会员卡二维码内容
	
	/**
	 * Config arrays read by getItemData and kept so that count callbacks and initData can rebuild
	 * the rows; a null array means the section was never loaded from config.
	 */
	private JSONArray horArray = null;
	private JSONArray vipcenterArray = null; 
	private JSONArray mypacketArray = null; 
	private JSONArray myorderArray = null; 
	private JSONArray myparkArray = null;
	private JSONArray myrinkArray = null;
	private JSONArray myfoodArray = null;
	private JSONArray mymoreArray = null;
	
	private CodeDatePresenter codeDatePresenter;
	/**
	 * Progress dialog opened by unBind and closed by getUnbindMallCardInfo, so it must exist
	 * before that callback runs.
	 */
	private LoadingDialog dialog;
	
	/**
	 * Points text from the notice, favorite and check-in response, shown in the type-168 cell of
	 * the strip.
	 */
	private String points = "";
	/**
	 * Chooses between real counts and placeholders in creatHorView and creatView; initData sets it
	 * and logout clears it, so rows built before initData use whatever value it held before.
	 */
	private boolean isLogin = false;
	private boolean isFromMallMy = false;//是否是从商场的我的页面打开的
	/**
	 * Sentinel compared with the next-level target in createProcessBar; a match hides the
	 * next-level labels and empties the bar.
	 */
	public static final String VALUE = "-9999.99";//空值
	/**
	 * Kept as fields rather than locals, so a response with an empty score string leaves the value
	 * from the previous call in place.
	 */
	private double myScore = 0.0;//我的当前积分
	private double totalScore = 0.0;//总积分
	
	/**
	 * Hold the type of the cell or row most recently built; each is read only within the same loop
	 * pass that sets it.
	 */
	private int horType;
	private int itemType;

	/**
	 * creatView uses this field as its row index.
	 */
	private int i = 0;
	private int j = 0;
	private int k = 0;

    /**
     * Passed as the "cid" extra to the register and bind screens.
     */
    private String cid = "";
    
    private UserDatePresenter userDatePresenter;
    
    /**
     * Creates both presenters and attaches this fragment as their view before any view exists;
     * requests are issued only later, from onCreateView and onResume, and onStop calls each
     * presenter's onStop.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	userDatePresenter = new UserDatePresenter();
    	userDatePresenter.attachView(this);
    	
    	codeDatePresenter = new CodeDatePresenter();
    	codeDatePresenter.attachView(this);
    	
    	
    }
    
	/**
	 * Inflates the layout, binds views and reads the item config in initViews, requests the
	 * hidden-slider flag, then calls initData; startActivityUtil is created after initViews, which
	 * is safe because the row listeners that use it only run on a later tap.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_fragment_v3, container, false);
		initViews(v);

		// The flag returns asynchronously in getIsHiddenSlider and is stored, so the first card
		// display may still read a value stored on an earlier run.
		userDatePresenter.isHiddenSlider();
		startActivityUtil = new StartActivityUtil(mActivity);
		
		// Only hides the logout row here; initData repeats the token check and shows the row again
		// when a token exists.
		String readToken = UserData.getUserToken(getActivity());
		if (TextUtils.isEmpty(readToken)) {
			exitLoginLin.setVisibility(View.GONE);
			isLogin = false;
		}
		
		initData();
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A null, empty or literal "null" token counts as logged out. Logged in, it requests user
		// info, whose callback chains on to the card request. Logged out, it shows the no-card
		// panel sized by getStrokeSize and rebuilds the six list sections from their kept arrays;
		// since isLogin is now false, every badge disappears.
		String strToken = UserData.getUserToken(mActivity);
		if (strToken != null && !"".equals(strToken) && !"null".equals(strToken)) {
			// isLogin is set right after the request is issued, so rows built by later count
			// callbacks show real counts.
			userDatePresenter.getUserInfo();
			isLogin = true;
			exitLoginLin.setVisibility(View.VISIBLE);
		}else {
            getStrokeSize();
			header.setRightVisibility(View.GONE);
			vipcardCon.setVisibility(View.VISIBLE);
			vipcardConLin.setVisibility(View.VISIBLE);
			openMemberCardLin.setVisibility(View.GONE);
			myCardLinearLayout.setVisibility(View.GONE);
			myCardNumber.setVisibility(View.GONE);
			mallVipcardNocardLin.setVisibility(View.VISIBLE);
			isLogin = false;
			// Section codes for creatView: 1 vip center, 2 ticket packet, 3 orders, 4 parking, 5
			// food, 6 rink; each code selects the container that gets cleared and filled.
			if (vipcenterArray!=null) { creatView(vipcenterArray,1); }
			if (mypacketArray!=null) { creatView(mypacketArray,2); }
			if (myorderArray!=null) { creatView(myorderArray,3); }
			if (myparkArray!=null) { creatView(myparkArray,4); }
			if (myfoodArray!=null) { creatView(myfoodArray,5); }
			if (myrinkArray!=null) { creatView(myrinkArray,6); }
		}
	}
	
	/**
	 * 
	 * @param v
	 * 初始化View控件
	 */
	private void initViews(View v) {
    	// Must run first in onCreateView: it captures mActivity, reads noHeader and isFromMallMy
    	// from the arguments and binds every view field, and getUISize and getItemData near its
    	// end both depend on those fields.
    	Bundle extras = this.getArguments();
    	
    	mActivity = getActivity();
    	
    	if (extras != null) {
    		noHeader = extras.getBoolean("noHeader",false);
			isFromMallMy = extras.getBoolean("isFromMallMy",false);
		}

		personalScrollView = (ScrollView) v.findViewById(R.id.personalScrollView);

		header = (Header) v.findViewById(R.id.header);
		
		//设置标题
		header.setLeftVisibility(View.GONE);
		header.setHeaderText(R.string.user_fragment_v6_header_text);


		if (noHeader) {
			header.setVisibility(View.GONE);
		}
		
		// The left button's clicks go to this fragment's onClick.
		if (isFromMallMy) {
			//如果是从商场的我的页面打开的
 			header.setLeftVisibility(View.VISIBLE);
			header.setLeftClickListener(this);
		}

		myAvatar = (ImageView) v.findViewById(R.id.my_avatar_v2);//我的头像
		
		//登录与未登录
		unloginLin = (LinearLayout) v.findViewById(R.id.unlogin_lin);//未登录
		loginLin = (LinearLayout) v.findViewById(R.id.login_lin);//已经登录
		
		//未登录文字
		unloginText = (McTextView) v.findViewById(R.id.unlogin_text);//未登录
		
		//我的名字与我的卡
		myName = (McTextView) v.findViewById(R.id.my_name_v2);//我的名字
		myCard = (McTextView) v.findViewById(R.id.my_card_v2);//我的卡
		myCardScore = (McTextView) v.findViewById(R.id.my_card_score);
		myCardV2Layout = (LinearLayout) v.findViewById(R.id.my_card_v2_layout);
		myInfo = (McTextView) v.findViewById(R.id.my_info);
		
		//我的VIP卡
		myCardLinearLayout = (LinearLayout) v.findViewById(R.id.my_card_lin);
		myCardText1 = (McTextView) v.findViewById(R.id.my_card_text1);//当前等级
		myCardText2 = (McTextView) v.findViewById(R.id.my_card_text2);//下一级别
		myTotalScoreText1 = (McTextView) v.findViewById(R.id.my_total_score_text1);//累计积分
		myTotalScoreText2 = (McTextView) v.findViewById(R.id.my_total_score_text2);//下级积分
		myCardBarLayout = (RelativeLayout) v.findViewById(R.id.my_card_bar_layout);
		myCardProgressBarImg = (ImageView) v.findViewById(R.id.my_card_progress_bar_img);
		// Called once the bar views are bound; createProcessBar later reads the sizes this stores.
		getUISize();

		//横向
		myHorizontalLin = (LinearLayout) v.findViewById(R.id.my_horizontal_lin);
		myHorizontalContentLin = (LinearLayout) v.findViewById(R.id.my_horizontal_content_lin);
		
		//会员卡
		mallVipcardNocardLin = (LinearLayout) v.findViewById(R.id.mall_vipcard_nocard_lin);//没有卡的布局
		vipcardConLin = (LinearLayout) v.findViewById(R.id.vipcard_con_lin);//有卡的布局
		vipcardCon = (FrameLayout) v.findViewById(R.id.vipcard_con);//会员卡容器

		mallVipcardNocardLin = (LinearLayout) v.findViewById(R.id.mall_vipcard_nocard_lin);//没有任何卡的布局
		freeOpenCard = (McTextView) v.findViewById(R.id.free_open_card);//免费开卡
		bindCard = (McTextView) v.findViewById(R.id.bind_card);//绑定会员卡
		myCardNumber = (McTextView) v.findViewById(R.id.my_card_number);//我的会员卡号
		openMemberCardLin = (LinearLayout) v.findViewById(R.id.open_member_card_lin);//开通会员卡
		useMemberCard = (McTextView) v.findViewById(R.id.use_member_card);//使用会员卡
		unbindMemberCard = (McTextView) v.findViewById(R.id.unbind_member_card);//解绑
		openMemberCardText = (McTextView) v.findViewById(R.id.open_member_card_text);

		//会员中心
		vipConterRel = (RelativeLayout) v.findViewById(R.id.vip_conter_rel);
		vipConterLin = (LinearLayout) v.findViewById(R.id.vip_conter_lin);//会员中心布局
		vipConterText = (McTextView) v.findViewById(R.id.vip_center_text);//会员中心
		vipConterView = (View) v.findViewById(R.id.vip_center_view);//会员中心View
		
		//我的票夹
		myTicketPackageRel = (RelativeLayout) v.findViewById(R.id.my_ticket_package_rel);
		myTicketPackageLin = (LinearLayout) v.findViewById(R.id.my_ticket_package_lin);//我的票夹
		myTickerText = (McTextView) v.findViewById(R.id.ticket_package_text);//我的票夹文字
		myTickerView = (View) v.findViewById(R.id.my_ticket_package_view);//我的票夹View
		
		//我的订单
		myOrderRel = (RelativeLayout) v.findViewById(R.id.my_order_rel);
		myOrderLin = (LinearLayout) v.findViewById(R.id.my_order_lin);//我的订单
		myOrderText = (McTextView) v.findViewById(R.id.my_order_text);//我的订单文字
		myOrderView = (View) v.findViewById(R.id.my_order_view);//我的订单View
		
		//我的车位
		myParkRel = (RelativeLayout) v.findViewById(R.id.my_park_rel);
		myParkLin = (LinearLayout) v.findViewById(R.id.my_park_lin);//我的车位
		myParkText = (McTextView) v.findViewById(R.id.my_park_text);//我的车位文字
		myParkView = (View) v.findViewById(R.id.my_park_view);//我的车位View
		
		//我的球馆
		myRinkRel = (RelativeLayout) v.findViewById(R.id.my_rink_rel);//我的球馆RelativeLayout
		myRinkLin = (LinearLayout) v.findViewById(R.id.my_rink_lin);//我的球馆
		myRinkText = (McTextView) v.findViewById(R.id.my_rink_text);//我的球馆文字
		myRinkView = (View) v.findViewById(R.id.my_rink_view);//我的球馆View
		
		//我的美食
		myFoodRel = (RelativeLayout) v.findViewById(R.id.my_food_rel);//我的美食RelativeLayout
		myFoodLin = (LinearLayout) v.findViewById(R.id.my_food_lin);//我的美食
		myFoodText = (McTextView) v.findViewById(R.id.my_food_text);//我的美食
		myFoodView = (View) v.findViewById(R.id.my_food_view);//我的美食View
		
		//更多
		myMoreRel = (RelativeLayout) v.findViewById(R.id.my_more_rel);
		myMoreText = (McTextView) v.findViewById(R.id.my_more_text);//更多
		
		exitLogin = (McTextView) v.findViewById(R.id.exit_login);
		exitLoginLin = (LinearLayout) v.findViewById(R.id.exit_login_lin);
		
		//读取本地配置生成条目
		getItemData();
		
		setOnClickListener();
	}
	
	private void setOnClickListener() {
	    // getVisibility reports only exitLogin's own flag, not that of exitLoginLin, so hiding the
	    // row container in onCreateView does not skip this registration.
	    if (exitLogin.getVisibility() == View.VISIBLE) {
            exitLogin.setOnClickListener(this);//退出登录
        }
		myAvatar.setOnClickListener(this);//头像跳转
		myName.setOnClickListener(this);//头像跳转
		
		unloginText.setOnClickListener(this);//登录跳转
		
		freeOpenCard.setOnClickListener(this);
		bindCard.setOnClickListener(this);
		useMemberCard.setOnClickListener(this);
		unbindMemberCard.setOnClickListener(this);
	}
	
	/**
	 * 
	 * @param data
	 * 生成会员进度条
	 */
	private void createProcessBar(MyMallCardApiEntity.MyMallCardEntity.MyMallCardListEntity data) {
		
		// Fills the level labels and sizes the progress image inside the bar layout; scores arrive
		// as strings, pass through Common.decimalPlace and are parsed back into myScore and
		// totalScore.
		myCardText1.setText(data.getG());//当前名称

		myCardText2.setText(data.getNcn());//下级名称
		
		String ng = data.getNg();//下一级要求
		String ap = data.getAp();//当前积分
		
		data.getMsg();
		//当前积分
		if (!TextUtils.isEmpty(ap)) {
			// An empty score string leaves myScore at its previous value, which starts at 0.0.
			myScore = Double.parseDouble(""+Common.decimalPlace(ap));
			myTotalScoreText1.setText(Common.decimalPlace(ap)+"积分");
		}
		//下级积分
		if (!TextUtils.isEmpty(ng)) {
			totalScore = Double.parseDouble(""+Common.decimalPlace(ng));
			myTotalScoreText2.setText(Common.decimalPlace(""+totalScore)+"积分");
		}
		
		// progress is the fill ratio of the level bar, from 0 to 1. Scores at or above the next-level
		// target give a full bar, otherwise myScore / totalScore, for example 250 of 1000 points
		// gives 0.25.
		double progress;
		if (myScore>=totalScore) {
			progress = 1;
		}else {
			progress = myScore/totalScore;
		}
		// Checked after the ratio: with a zero target, any non-negative score makes the step above
		// choose 1, and this forces it back to 0.
		if (totalScore==0) {
			progress = 0;
		}
		
		// A next-level target equal to VALUE first yields 1, because any score of -9999.99 or more
		// meets it, and is then forced to 0 here, with both next-level labels hidden.
		if (!TextUtils.isEmpty(ng)&&ng.equals(VALUE)) {
			progress = 0;
			myTotalScoreText2.setVisibility(View.GONE);
			myCardText2.setVisibility(View.GONE);
		}
		
		// The bar layout takes the full screen width with weight 1 and the thin height from
		// getUISize; the fill image inside it then gets the scaled width.
		LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(screenWidth,screenHeight);
		barLayoutParams.weight = 1;
		myCardBarLayout.setLayoutParams(barLayoutParams);
		myCardBarLayout.setBackgroundResource(R.drawable.my_progress_bg);
		myCardProgressBarImg.setImageResource(R.drawable.my_progress);
		
		// Fill width is screenWidth scaled by progress, so progress in [0, 1] keeps the fill inside the bar;
		// with screenWidth 1080 and progress 0.25 the fill is 270 px wide and 36 px tall.
		RelativeLayout.LayoutParams barLinParams = new RelativeLayout.LayoutParams((int)(screenWidth*progress),screenHeight);
		
		myCardProgressBarImg.setLayoutParams(barLinParams);
		
	}
	
	/**
	 * Builds the menu sections from assets/UserItemConfig.json. The first entry whose "mid" equals
	 * Common.getMid is applied to every section and the method returns right away. Any entry that
	 * does not match instead fills the sections that are still null or empty from the entry whose
	 * "mid" is the build's R.string.mid ("mymore" from the non-matching entry itself).
	 */
	private void getItemData() {
	    
		// The asset text is parsed as a JSON array; a parse failure is caught at the end and
		// leaves every section as the layout defined it.
		String userItemConfigString = FileUtil.readAssets(mActivity,"UserItemConfig.json");
		try {
			JSONArray userItemConfigJsonArray = new JSONArray(userItemConfigString);
			Common.println("userItemConfigJsonArray===="+userItemConfigJsonArray.toString());
			if (userItemConfigJsonArray.length() > 0) {
				
				for (int i = 0 ; i < userItemConfigJsonArray.length() ; i++) {
					JSONObject jsonObject = userItemConfigJsonArray.optJSONObject(i);
					// Entries are checked in array order, so when a matching entry follows a
					// non-matching one, the fallback branch has already filled sections and this
					// branch overwrites them.
					if (jsonObject.optString("mid").equals(Common.getMid(mActivity))) {
						// isNull is true both for a missing key and for an explicit null, and
						// either one hides the section.
						if (jsonObject.isNull("horcontent")) {
							myHorizontalLin.setVisibility(View.GONE);
						}else {
							horArray = jsonObject.optJSONArray("horcontent");//横向
							myHorizontalLin.setVisibility(View.VISIBLE);
							if (isLogin) {
								creatHorView(horArray);
							}else {
								creatHorView(horArray);
							}
						}
						
						if (jsonObject.isNull("vipcenter")) {
							vipConterRel.setVisibility(View.GONE);
						}else {
							vipConterRel.setVisibility(View.VISIBLE);
							vipcenterArray = jsonObject.optJSONArray("vipcenter");//会员中心
							
							// With exactly one row, the section title shows unless
							// Common.checkMall returns 185, and the separator view shows; with
							// more rows, the title shows and the separator hides. The same rule
							// repeats for every section below.
							if (vipcenterArray.length()==1) {
								if (Common.checkMall(mActivity) == 185) {
									vipConterText.setVisibility(View.GONE);
								}else {
									vipConterText.setVisibility(View.VISIBLE);
								}
								
								vipConterView.setVisibility(View.VISIBLE);
							}else {
								vipConterText.setVisibility(View.VISIBLE);
								vipConterView.setVisibility(View.GONE);
							}
							
							
							creatView(vipcenterArray,1);
							
						}
						
						if (jsonObject.isNull("mypacket")) {
						    myTicketPackageRel.setVisibility(View.GONE);
						}else {
							myTicketPackageRel.setVisibility(View.VISIBLE);
							mypacketArray = jsonObject.optJSONArray("mypacket");//票夹
							if (mypacketArray.length() == 1) {
								if (Common.checkMall(mActivity) == 185) {
									myTickerText.setVisibility(View.GONE);
								}else {
									myTickerText.setVisibility(View.VISIBLE);
								}
								myTickerView.setVisibility(View.VISIBLE);
							}else {
								myTickerText.setVisibility(View.VISIBLE);
								myTickerView.setVisibility(View.GONE);
							}
							
							creatView(mypacketArray,2);
						}
						
						if (jsonObject.isNull("myorder")) {
                            myOrderRel.setVisibility(View.GONE);
                        }else {
							myOrderRel.setVisibility(View.VISIBLE);
							myorderArray = jsonObject.optJSONArray("myorder");//订单
							if (myorderArray.length() == 1) {
								if (Common.checkMall(mActivity) == 185) {
									myOrderText.setVisibility(View.GONE);
								}else {
									myOrderText.setVisibility(View.VISIBLE);
								}
								
								myOrderView.setVisibility(View.VISIBLE);
							}else {
								myOrderText.setVisibility(View.VISIBLE);
								myOrderView.setVisibility(View.GONE);
							}
							
							creatView(myorderArray,3);
						}
						
						if (jsonObject.isNull("mypark")) {
                            myParkRel.setVisibility(View.GONE);
						}else {
							myParkRel.setVisibility(View.VISIBLE);
							myparkArray = jsonObject.optJSONArray("mypark");//车位
							if (myparkArray.length() == 1) {
								if (Common.checkMall(mActivity) == 185) {
									myParkText.setVisibility(View.GONE);
								}else {
									myParkText.setVisibility(View.VISIBLE);
								}
								myParkView.setVisibility(View.VISIBLE);
							}else {
								myParkText.setVisibility(View.VISIBLE);
								myParkView.setVisibility(View.GONE);
							}
							
							creatView(myparkArray,4);
						}
						
						if (jsonObject.isNull("myrink")) {
                            myRinkRel.setVisibility(View.GONE);
						}else {
							myRinkRel.setVisibility(View.VISIBLE);
							myrinkArray = jsonObject.optJSONArray("myrink");//球馆
							if (myrinkArray.length() == 1) {
								if (Common.checkMall(mActivity) == 185) {
									myRinkText.setVisibility(View.GONE);
								}else {
									myRinkText.setVisibility(View.VISIBLE);
								}
								myRinkView.setVisibility(View.VISIBLE);
							}else {
								myRinkText.setVisibility(View.VISIBLE);
								myRinkView.setVisibility(View.GONE);
							}
							
							// The rink section uses code 6 and the food section code 5 in
							// creatView, the reverse of the order they are read here.
							creatView(myrinkArray,6);
						}
						
						if (jsonObject.isNull("myfood")) {
                            myFoodRel.setVisibility(View.GONE);
						}else {
							myFoodRel.setVisibility(View.VISIBLE);
							myfoodArray = jsonObject.optJSONArray("myfood");//美食
							if (myfoodArray.length() == 1) {
								if (Common.checkMall(mActivity) == 185) {
									myFoodText.setVisibility(View.GONE);
								}else {
									myFoodText.setVisibility(View.VISIBLE);
								}
								myFoodView.setVisibility(View.VISIBLE);
							}else {
								myFoodText.setVisibility(View.VISIBLE);
								myFoodView.setVisibility(View.GONE);
							}
							
							creatView(myfoodArray,5);
						}
						
						if (jsonObject.isNull("mymore")) {
                            myMoreRel.setVisibility(View.GONE);
						}else {
							myMoreRel.setVisibility(View.VISIBLE);
							mymoreArray = jsonObject.optJSONArray("mymore");//更多
							// Only the first element of "mymore" is used: its "n" text labels the
							// row and the whole object goes to startActivityUtil on click.
							// getJSONObject and getString throw on a missing element or key, and
							// the outer catch then ends the whole config pass.
							myMoreText.setText(mymoreArray.getJSONObject(0).getString("n"));
							myMoreRel.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									try {
										startActivityUtil.startActivity(mymoreArray.getJSONObject(0), null);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
						
						// Returning here skips all later entries, so only the first matching entry
						// is applied.
						return;
						
					}else {
						// This branch runs for each entry that does not match. Because each
						// section is filled only while its array is null or empty, the entry
						// carrying R.string.mid supplies that section ("mymore" comes from the first
						// such entry that has it), unless a later matching entry replaces it before
						// the return above.
						if (horArray==null || horArray.length()==0) {
							for (int j=0;j<userItemConfigJsonArray.length();j++) {
								JSONObject midJoObj = userItemConfigJsonArray.optJSONObject(j);
								String mid = midJoObj.optString("mid");
								
								// The inner loop looks for the entry that carries the build's
								// R.string.mid, and the section values are taken from that entry,
								// midJoObj.
								if (mid.equals(mActivity.getResources().getString(R.string.mid))) {
									if (midJoObj.isNull("horcontent")) {
										myHorizontalLin.setVisibility(View.GONE);
									}else {
										horArray = midJoObj.optJSONArray("horcontent");//横向
										myHorizontalLin.setVisibility(View.VISIBLE);
										if (this.isLogin) {
											creatHorView(horArray);
										}else {
											creatHorView(horArray);
										}
									}
									
								}
							}
						}
						
						// Each fallback block rescans the whole array for the R.string.mid entry;
						// once that entry fills a section with a non-empty array, later
						// non-matching entries skip the block.
						if (vipcenterArray==null || vipcenterArray.length()==0) {
							for (int j=0;j<userItemConfigJsonArray.length();j++) {
								JSONObject midJoObj = userItemConfigJsonArray.optJSONObject(j);
								String mid = midJoObj.optString("mid");
								
								if (mid.equals(mActivity.getResources().getString(R.string.mid))) {
									if (midJoObj.isNull("vipcenter")) {
										vipConterRel.setVisibility(View.GONE);
									}else {
										vipConterRel.setVisibility(View.VISIBLE);
										vipcenterArray = midJoObj.optJSONArray("vipcenter");//会员中心
										
										if (vipcenterArray.length()==1) {
											if (Common.checkMall(mActivity) == 185) {
												vipConterText.setVisibility(View.GONE);
											}else {
												vipConterText.setVisibility(View.VISIBLE);
											}
											
											vipConterView.setVisibility(View.VISIBLE);
										}else {
											vipConterText.setVisibility(View.VISIBLE);
											vipConterView.setVisibility(View.GONE);
										}
										
										
										creatView(vipcenterArray,1);
									}
								}
							}
						}
						
						if (mypacketArray==null || mypacketArray.length()==0) {
							for (int j=0;j<userItemConfigJsonArray.length();j++) {
								JSONObject midJoObj = userItemConfigJsonArray.optJSONObject(j);
								String mid = midJoObj.optString("mid");
								
								if (mid.equals(mActivity.getResources().getString(R.string.mid))) {
									if (midJoObj.isNull("mypacket")) {
										myTicketPackageRel.setVisibility(View.GONE);
									}else {
										myTicketPackageRel.setVisibility(View.VISIBLE);
										mypacketArray = midJoObj.optJSONArray("mypacket");//票夹
										if (mypacketArray.length() == 1) {
											if (Common.checkMall(mActivity) == 185) {
												myTickerText.setVisibility(View.GONE);
											}else {
												myTickerText.setVisibility(View.VISIBLE);
											}
											myTickerView.setVisibility(View.VISIBLE);
										}else {
											myTickerText.setVisibility(View.VISIBLE);
											myTickerView.setVisibility(View.GONE);
										}
										
										creatView(mypacketArray,2);
									}
								}
								
							}
						}
						
						if (myorderArray==null || myorderArray.length()==0) {
							for (int j=0;j<userItemConfigJsonArray.length();j++) {
								JSONObject midJoObj = userItemConfigJsonArray.optJSONObject(j);
								String mid = midJoObj.optString("mid");
								
								if (mid.equals(mActivity.getResources().getString(R.string.mid))) {
									if (midJoObj.isNull("myorder")) {
										myOrderRel.setVisibility(View.GONE);
									}else {
										myOrderRel.setVisibility(View.VISIBLE);
										myorderArray = midJoObj.optJSONArray("myorder");//订单
										if (myorderArray.length() == 1) {
											if (Common.checkMall(mActivity) == 185) {
												myOrderText.setVisibility(View.GONE);
											}else {
												myOrderText.setVisibility(View.VISIBLE);
											}
											
											myOrderView.setVisibility(View.VISIBLE);
										}else {
											myOrderText.setVisibility(View.VISIBLE);
											myOrderView.setVisibility(View.GONE);
										}
										
										creatView(myorderArray,3);
									}
								}
								
							}
						}
						
						if (myparkArray==null || myparkArray.length()==0) {
							for (int j=0;j<userItemConfigJsonArray.length();j++) {
								JSONObject midJoObj = userItemConfigJsonArray.optJSONObject(j);
								String mid = midJoObj.optString("mid");
								
								if (mid.equals(mActivity.getResources().getString(R.string.mid))) {
									if (midJoObj.isNull("mypark")) {
										myParkRel.setVisibility(View.GONE);
									}else {
										myParkRel.setVisibility(View.VISIBLE);
										myparkArray = midJoObj.optJSONArray("mypark");//车位
										if (myparkArray.length() == 1) {
											if (Common.checkMall(mActivity) == 185) {
												myParkText.setVisibility(View.GONE);
											}else {
												myParkText.setVisibility(View.VISIBLE);
											}
											myParkView.setVisibility(View.VISIBLE);
										}else {
											myParkText.setVisibility(View.VISIBLE);
											myParkView.setVisibility(View.GONE);
										}
										
										creatView(myparkArray,4);
									}
								}
							}
						}
						
						if (myrinkArray==null || myrinkArray.length()==0) {
							for (int j=0;j<userItemConfigJsonArray.length();j++) {
								JSONObject midJoObj = userItemConfigJsonArray.optJSONObject(j);
								String mid = midJoObj.optString("mid");
								
								if (mid.equals(mActivity.getResources().getString(R.string.mid))) {
									if (midJoObj.isNull("myrink")) {
										myRinkRel.setVisibility(View.GONE);
									}else {
										myRinkRel.setVisibility(View.VISIBLE);
										myrinkArray = midJoObj.optJSONArray("myrink");//球馆
										if (myrinkArray.length() == 1) {
											if (Common.checkMall(mActivity) == 185) {
												myRinkText.setVisibility(View.GONE);
											}else {
												myRinkText.setVisibility(View.VISIBLE);
											}
											myRinkView.setVisibility(View.VISIBLE);
										}else {
											myRinkText.setVisibility(View.VISIBLE);
											myRinkView.setVisibility(View.GONE);
										}
										
										creatView(myrinkArray,6);
									}
								}
							}
						}
						
						if (myfoodArray==null || myfoodArray.length()==0) {
							for (int j=0;j<userItemConfigJsonArray.length();j++) {
								JSONObject midJoObj = userItemConfigJsonArray.optJSONObject(j);
								String mid = midJoObj.optString("mid");
								
								if (mid.equals(mActivity.getResources().getString(R.string.mid))) {
									if (midJoObj.isNull("myfood")) {
										myFoodRel.setVisibility(View.GONE);
									}else {
										myFoodRel.setVisibility(View.VISIBLE);
										myfoodArray = midJoObj.optJSONArray("myfood");//美食
										if (myfoodArray.length() == 1) {
											if (Common.checkMall(mActivity) == 185) {
												myFoodText.setVisibility(View.GONE);
											}else {
												myFoodText.setVisibility(View.VISIBLE);
											}
											myFoodView.setVisibility(View.VISIBLE);
										}else {
											myFoodText.setVisibility(View.VISIBLE);
											myFoodView.setVisibility(View.GONE);
										}
										
										creatView(myfoodArray,5);
									}
								}
							}
						}
						
						// Here the array comes from jsonObject, the non-matching entry under test,
						// and is held in a local final copy, so the mymoreArray field is never
						// assigned; this block therefore runs for every non-matching entry, and
						// the last one processed sets the row's visibility, label and click
						// target.
						if (mymoreArray==null || mymoreArray.length()==0) {
							if (jsonObject.isNull("mymore")) {
								myMoreRel.setVisibility(View.GONE);
							}else {
								myMoreRel.setVisibility(View.VISIBLE);
								final JSONArray mymoreArray = jsonObject.optJSONArray("mymore");//更多
								myMoreText.setText(mymoreArray.getJSONObject(0).getString("n"));
								myMoreRel.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										try {
											startActivityUtil.startActivity(mymoreArray.getJSONObject(0), null);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
						
						
					}
					
					
				}
			}
		} catch (JSONException e) {
			// A malformed asset, or a getJSONObject or getString that throws, stops the pass;
			// sections set before the exception keep their state.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 
	 * @param horArray
	 * 横向View
	 */
	private void creatHorView(JSONArray horArray) {
		// Clears the strip first, so repeated calls from the count callbacks replace the cells
		// instead of adding to them.
		myHorizontalContentLin.removeAllViews();

	    for (int k =0 ;k<horArray.length() ; k++) {
			final LinearLayout viewUserHor = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_horizontal_list, null);
			// myHorCount is a field that ends up pointing at the last cell's count view.
			myHorCount = ((McTextView)viewUserHor.findViewById(R.id.my_number));//数字
			McTextView myHorName = ((McTextView)viewUserHor.findViewById(R.id.my_name));//名称

			final JSONObject contentHorJsonObject = horArray.optJSONObject(k);
			horType = contentHorJsonObject.optInt("type"); 
			String n = contentHorJsonObject.optString("n");
			myHorName.setText(n);
			// Logged out, every count reads "-". Logged in, types 168 to 171 show points, followed
			// count, check-in state and unread notices, and any other type keeps the layout's own
			// text.
			if (isLogin) {
				if (horType==168) {
					myHorCount.setText(points+"");//我的积分
				}else if (horType==169) {
					myHorCount.setText(favoriteCount+"");//我的关注
				}else if (horType==170) {
					// Once today's check-in count is at least 1, the cell shows the total check-in
					// count with a checked-in label; otherwise it shows a check-in prompt reading
					// "+1天".
					if (todayCheckinCount>=1) {
						myHorName.setText("今日已签到");
						myHorCount.setText(checkinCount+"");//我的签到
					}else {
						myHorName.setText("签到");
						myHorCount.setText("+1天");//我的签到
					}
					
				}else if (horType==171) {
					myHorCount.setText(unreadNoticeCount+"");//我的消息
				}
			}else {
				myHorCount.setText("-");
			}
			

			// Each cell gets an equal share of Common.getWidth, so 1080 px over 4 cells gives 270
			// px; the division sits inside the loop, so an empty array never reaches it.
			viewUserHor.setLayoutParams(new LinearLayout.LayoutParams(Common.getWidth(mActivity)/horArray.length(),LinearLayout.LayoutParams.WRAP_CONTENT));
			viewUserHor.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The listener passed here does nothing, so the strip is refreshed after a
					// check-in only when the count callbacks next arrive.
					startActivityUtil.startActivity(contentHorJsonObject, new SignSuccessLinstener() {
						
						@Override
						public void onSignSuccess() {
						}
					});
				}
			});
			
			
			myHorizontalContentLin.addView(viewUserHor);
	   }
	}
	
	
	/**
	 * 
	 * @param array
	 * 
	 * 根据类型不同，生成View
	 */
	private void creatView(JSONArray array, int item) {
	    
	    
		
		// Clears the container for the section code before rebuilding it. A code outside 1 to 6
		// clears nothing, and the rows built below are then never added to any container.
		if (item == 1) {//会员中心
		    
		    vipConterLin.removeAllViews();
		    
		}else if(item == 2) {//票夹
		    
		    myTicketPackageLin.removeAllViews();
		    
		}else if (item==3) {//订单
		    
		    myOrderLin.removeAllViews();
		    
		}else if (item==4) {//车位
		    
		    myParkLin.removeAllViews();
		    
		}else if (item==5) {//美食
		    
		    myFoodLin.removeAllViews();
		    
		}else if (item==6) {//球馆
		    
		    myRinkLin.removeAllViews();
		    
		}
	    
	    // An empty array leaves the section with no rows after the clear above.
	    if (array.length() > 0) {
	    	// The row index is the field i, not a local.
	    	for (i =0 ; i < array.length() ; i++) {
	    		final LinearLayout contentLin = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_list, null);
	    		McTextView name = ((McTextView)contentLin.findViewById(R.id.my_item_point_text));//名称
	    		View myItemView = ((View)contentLin.findViewById(R.id.my_item_view));//View
	    		// A section with a single row hides that row's divider.
	    		if (array.length() == 1) {
                    myItemView.setVisibility(View.GONE);
                }else {
                    myItemView.setVisibility(View.VISIBLE);
                }
	    		itemCount = ((McTextView)contentLin.findViewById(R.id.my_item_point_count));//count
	    		final JSONObject vipCenterJsonObject = array.optJSONObject(i);
	    		itemType = vipCenterJsonObject.optInt("type");
	    		String n = vipCenterJsonObject.optString("n");
	    		name.setText(n);
	    		
	    		// A badge shows only for a positive count; a zero or negative count, an unlisted
	    		// type and the logged-out state all hide it.
	    		if (isLogin) {
	    			if (itemType==138) {
	    				Common.println("gcc==="+gainCouponCount);
	    				if (gainCouponCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(gainCouponCount>0 ? gainCouponCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==139) {
	    				if (pendingPaymentCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(pendingPaymentCount>0 ? pendingPaymentCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==140) {
	    				if (activeCouponCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(activeCouponCount>0 ? activeCouponCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==143) {
	    				if (pendingCardCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(pendingCardCount>0 ? pendingCardCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==145) {
						if (advanceDepositCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
							itemCount.setText(advanceDepositCount>0 ? advanceDepositCount+"" : "");
						}else {
							itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==148) {
	    				// Type 148 shows the sum of pending payments and active coupons, so 2 and
	    				// 3 give a badge of 5; it hides only when the sum is not positive.
	    				if (pendingPaymentCount+activeCouponCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(pendingPaymentCount+activeCouponCount>0 ? (pendingPaymentCount+activeCouponCount)+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==149) {
	    				if (myOrderCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(myOrderCount>0 ? myOrderCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==150) {
	    				if (parkOrderCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(parkOrderCount>0 ? parkOrderCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==151) {
	    				if (gainOrderCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(gainOrderCount>0 ? gainOrderCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==158) {
	    				if (leaseOrderCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(leaseOrderCount>0 ? leaseOrderCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==159) {
	    				if (bookingCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(bookingCount>0 ? bookingCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else if (itemType==160) {
	    				if (overdueCount>0) {
                            itemCount.setVisibility(View.VISIBLE);
	    					itemCount.setText(overdueCount>0 ? overdueCount+"" : "");
	    				}else {
	    					itemCount.setVisibility(View.GONE);
			            }
	    			}else {
	    				itemCount.setVisibility(View.GONE);
		            }
	    		}else {
	    			itemCount.setVisibility(View.GONE);
		        }
	    		// The row's config object is captured as a final local, so each click launches the
	    		// entry that built that row, whatever the shared loop index holds later.
	    		contentLin.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						startActivityUtil.startActivity(vipCenterJsonObject, null);
					}
				});
				
	    		if (item == 1) {//会员中心
					vipConterLin.addView(contentLin);
				}else if(item == 2) {//票夹
					myTicketPackageLin.addView(contentLin);
				}else if (item==3) {//订单
					myOrderLin.addView(contentLin);
				}else if (item==4) {//车位
					myParkLin.addView(contentLin);
				}else if (item==5) {//美食
					myFoodLin.addView(contentLin);
				}else if (item==6) {//球馆
					myRinkLin.addView(contentLin);
				}
			}
		    
		    	
	    }
	}
	
	@Override
	public void lotteryOrderListInfo(LotteryOrderApiEntity api) {

	}

	@Override
	public void showUserInfo(UserInfoEntity api) {
		
		// Only a response with m equal to 1 switches to the logged-in layout; it also requests the
		// card info, whose callback getMymallcardInfo sets the shown name and fills the card
		// panel.
		if (api.getM() == 1) {
			unloginLin.setVisibility(View.GONE);
			loginLin.setVisibility(View.VISIBLE);
			name = api.getMyName();
			nick = api.getMyNick();
			userDatePresenter.getMyMallCardInfo();
			strAvatar = api.getMyImg();
			// The URL is stored as the avatar's tag before the download starts.
			myAvatar.setTag(strAvatar);
			if (strAvatar != null && !"".equals(strAvatar) && !"null".equals(strAvatar)) {
				// The null, empty and "null" checks mirror initData's token test; the downloaded
				// bitmap is rounded by ImageUtil before display, and a failed download leaves the
				// current avatar in place.
				DownImage.getInstance(mActivity).singleDownloadImgFull(strAvatar, new ImageListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}

					@Override
					public void onResponse(ImageContainer response, boolean arg1) {
						if (response.getBitmap()!=null) {
							Bitmap avatar = ImageUtil.getRoundedCornerBitmap(response.getBitmap());
							myAvatar.setImageBitmap(avatar);
						}
					}
				});
				
			}
		}
	}

	@Override
	public void checkinRecodeListInfo(CheckinRecodeApiEntity data) {
		
		// c is taken as today's check-in count; any other m leaves the previous value.
		if (data.getM()==1) {
			todayCheckinCount = data.getC();
			Common.println("c===="+todayCheckinCount);
			// Rebuilds the strip so the check-in cell reflects todayCheckinCount. horArray stays
			// null when the config gave no "horcontent", and the rebuild is then skipped.
			if (horArray != null) {
				creatHorView(horArray);
			}
		}
		
		
	}
	
    @Override
	public void getNoticeFavoriteAndCheckinCountInfo(
			NoticeFavoriteAndCheckinCountEntity data) {
    	
    	// Stores the strip's values and then rebuilds the strip to show them. When points is
    	// present it is also written into myCardScore, a label that getMyVipCard writes too, so
    	// the later response wins.
    	unreadNoticeCount = data.getUnc();//通知数量
		favoriteCount = data.getFc();//我的关注
		checkinCount = data.getCc();//签到
    	points = data.getP();//我的积分
		data.getG();
		myCard.setVisibility(View.VISIBLE);
		
		if (data.getP()!=null) {
			myCardScore.setText(Common.decimalPlace(points));
		}
		
		if (horArray != null) {
			creatHorView(horArray);
		}
	}

	@Override
	public void getMyPageAllCountsInfo(MyPageAllCountsEntity data) {//个人中心消息数量
		
		// Stores every counter first, then rebuilds only the vip center, ticket packet and order
		// sections; the parking, food and rink rows keep their badges until getItemData or a
		// logged-out initData rebuilds them.
		gainCouponCount = data.getGcc();
		totalCount = data.getTc();
		pendingCardCount = data.getPcc();
		gainOrderCount = data.getGoc();
		parkOrderCount = data.getPoc();
		myOrderCount = data.getMoc();
		leaseOrderCount = data.getLoc();
		bookingCount = data.getBc();
		overdueCount = data.getOdc();
		pendingPaymentCount = data.getPc();
		activeCouponCount = data.getAc();
		advanceDepositCount = data.getAdc();
		
		if (vipcenterArray!=null) {
			creatView(vipcenterArray,1);
		}
		
		if (mypacketArray!=null) {
			creatView(mypacketArray,2);
		}
		
		if (myorderArray!=null) {
			creatView(myorderArray,3);
		}

	}

	@Override
	public void getMymallcardInfo(MyMallCardApiEntity data) {
		// Card data is applied only when m is 1; otherwise the panel keeps its previous state.
		if (data.getM() == 1) {
			getMyVipCard(data);
		}
	}

	/**
	 * Resets the header edit button and info rows and sizes the card container. It then follows
	 * one of two paths, chosen by whether the card has a number: the card panel with level bar,
	 * number, grade and background, or the no-card panel with the mall name and the user's nick.
	 */
	private void getMyVipCard(MyMallCardApiEntity data) {
		header.setRightVisibility(View.GONE);
		unloginLin.setVisibility(View.GONE);
		loginLin.setVisibility(View.VISIBLE);
		myCardV2Layout.setVisibility(View.GONE);
		myInfo.setVisibility(View.VISIBLE);

		getStrokeSize();
		// A null d leaves the buttons' clickable state unchanged, so buttons disabled in onResume
		// stay disabled until a response carrying d arrives.
		if (data.getD() != null) {
		
			mallName = data.getD().getMn();//商场名称
			if (data.getD().getMc().getCn()!=null) {//有卡
				
				// Requests the QR content; its callback getCodeInfo fills codeTwoNumber for the
				// use-card popup.
				codeDatePresenter.getCodeInfo();
				// The edit button appears only when the stored mall setting has iuc equal to 1;
				// its clicks reach onClick.
				JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
				if (jo!=null) {
					int iuc = jo.optInt("iuc");
					if (iuc==1) {
						header.setRightVisibility(View.VISIBLE);
						header.setRightText(R.string.user_activity_edit);
						header.setRightClickListener(this);
					}
				}
				
				
				myInfo.setVisibility(View.GONE);
				myCardV2Layout.setVisibility(View.VISIBLE);
				mallVipcardNocardLin.setVisibility(View.GONE);
				vipcardConLin.setVisibility(View.VISIBLE);
				vipcardCon.setVisibility(View.VISIBLE);
				myCardNumber.setVisibility(View.VISIBLE);
				
				// A stored slider flag of "1" hides the level bar; getIsHiddenSlider stores the
				// flag and writes "0" when its request reports failure.
				if (IsHiddenSliderData.getIsHiddenSliderData(mActivity).equals("1")) {
					myCardLinearLayout.setVisibility(View.GONE);
				}else {
					myCardLinearLayout.setVisibility(View.VISIBLE);
					createProcessBar(data.getD().getMc());//进度条
				}
				
				openMemberCardLin.setVisibility(View.VISIBLE);
				qrCardType = data.getD().getMc().getG();//会员卡二维码的会员卡类型
				
				cardNumber = data.getD().getMc().getCn();
				
				//加载字体
				Typeface fontFace = Typeface.createFromAsset(mActivity.getAssets(), "fonts/PT_Sans_Narrow.ttf");
				myCardNumber.setTypeface(fontFace);
				if (!TextUtils.isEmpty(data.getD().getMcn())) {
					openMemberCardText.setVisibility(View.VISIBLE);
					openMemberCardText.setText(data.getD().getMcn());
				}else {
					openMemberCardText.setVisibility(View.GONE);
				}
				
				
				myCardNumber.setText("No. "+Common.resolveString(4, cardNumber));
				myName.setText(data.getD().getMc().getN());
				UserData.setUserName(mActivity, data.getD().getMc().getN());
				String vip = mActivity.getResources().getString(R.string.user_fragment_v6_vip);
				// The resource suffix is appended only when the grade text lacks it, so it never
				// appears twice.
				if (!qrCardType.contains(vip)) {
					myCard.setText(qrCardType+vip);
				}else {
					myCard.setText(qrCardType);
				}
				if (!TextUtils.isEmpty(data.getD().getMc().getP())) {
					myCardScore.setText(Common.decimalPlace(data.getD().getMc().getP()));
				}
				
				
				
				String bgc = data.getD().getMc().getBgc();
				String bgi = data.getD().getMc().getBgi();
				// A colour sets the background at once; an image, when also given, replaces it
				// once its download completes.
				if (!TextUtils.isEmpty(bgc)) {
					Common.setSelectedVipCardBgV2(mActivity,bgc,vipcardCon);
				}
				
				
				if (!TextUtils.isEmpty(bgi)) {
					downCardBGImage(bgi);
				}
				
				
			}else {//无卡
				// Without a card, the card label shows the mall name and the name row shows the
				// nick from showUserInfo, which is also stored as the user's name.
				myCard.setText(mallName);
				
				vipcardCon.setVisibility(View.VISIBLE);
				myCardLinearLayout.setVisibility(View.GONE);
				vipcardConLin.setVisibility(View.VISIBLE);
				openMemberCardLin.setVisibility(View.GONE);
				myCardNumber.setVisibility(View.GONE);
				mallVipcardNocardLin.setVisibility(View.VISIBLE);
				
				myName.setText(nick);
				UserData.setUserName(mActivity, nick);
			}
			
			// Makes the open and bind buttons clickable again after onResume may have disabled
			// them.
			freeOpenCard.setClickable(true);
			bindCard.setClickable(true);
		
		}
	}
	
	@Override
	public void getUnbindMallCardInfo(UnbindMallCardEntity data) {
		// Closes the dialog that unBind opened, whatever the result. On success it resets the card
		// background, hides the edit button and fetches the card info again, so the panel follows
		// the new card state.
		dialog.progressDialogClose();
		if (data.getM() == 1) {
			vipcardCon.setBackgroundResource(R.drawable.ic_stroke);
			header.setRightVisibility(View.GONE);
			userDatePresenter.getMyMallCardInfo();
			Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_unbind_success), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * @param url
	 * 下载
	 */
	public void downCardBGImage(String url) {
		// Requests the image at the card container's size from getStrokeSize: the screen width
		// less 32 dp, and a height of 0.6 of that, so a 984 px width gives 590 px.
		int widthpx = Common.getWidth(mActivity) - Common.dip2px(mActivity, 32);
		int heightpx = (int) (widthpx * 0.6);
		DownImage.getInstance(mActivity).singleDownloadImg(url, widthpx, heightpx, new ImageListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("error === "+error.getMessage());
			}
			
			@SuppressWarnings("deprecation")
            @Override
			public void onResponse(ImageContainer response, boolean arg1) {
				if (response.getBitmap() != null) {
					// ImageUtil.getCornerBitmap receives 30 dp converted to pixels; the resulting
					// drawable is kept in cardBitmap.
					cardBitmap = new BitmapDrawable(ImageUtil.getCornerBitmap(response.getBitmap(), Common.dip2px(mActivity, 30)));
					vipcardCon.setBackgroundDrawable(cardBitmap);
				}
			}
		});
	}

	@Override
	public void onResume() {
		// With a token present, it requests check-in, notice, favorite and page counts, then
		// reruns initData for user and card info, so every resume refreshes the page.
		super.onResume();
		Common.println("onresume===="+getActivity());
        String readToken = UserData.getUserToken(getActivity());
        if (!TextUtils.isEmpty(readToken)) {
        	userDatePresenter.getCheckinRecodeInfo();
            userDatePresenter.getNoticeFavoriteAndCheckinCountInfo();
            userDatePresenter.getMyPageAllCountsInfo();
            
            initData();
        }
        

        
        // A stored flag of "true" disables the open and bind buttons and reloads; getMyVipCard
        // makes them clickable again when card data with d arrives. The flag is reset to "false"
        // so the reload happens only once.
        if (WxcModifyVipInfoData.getFlag(mActivity).equals("true")) {
        	freeOpenCard.setClickable(false);
			bindCard.setClickable(false);
            initData();
            WxcModifyVipInfoData.setFlag(mActivity, "false");
        }
    }
	
	/* 
	 * 刷新当前个人信息页面的消息计数
	 */
	public void getTopCount() {
		// Refreshes only the strip's counts; the result arrives in
		// getNoticeFavoriteAndCheckinCountInfo.
		userDatePresenter.getNoticeFavoriteAndCheckinCountInfo();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Each presenter's onStop is called while it stays attached, and onResume issues its
		// requests again.
		userDatePresenter.onStop();
		codeDatePresenter.onStop();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id for every listener this fragment registered,
		// including the header's left and right clicks.
		int id = v.getId();
		
		if (id == R.id.exit_login) {
			// Logout records the behavior event and clears the stored login data, then rebuilds
			// the page in logged-out form.
			Common.uploadBehavior(mActivity.getApplicationContext(), UserActionEnum.UserLoginOut, mActivity.getLocalClassName());	
			UserData.exitLogin(mActivity);
			loginLin.setVisibility(View.GONE);
			// MainActivity is notified only when the host's full class name contains the
			// MainActivity name, the mid is not "66", and neither ShdycUtil nor DlhlgcUtil
			// matches; the cast relies on that name test.
			if ((mActivity.getPackageName()+"."+mActivity.getLocalClassName()).contains("com.garravio.brinotra.MainActivity")&&!Common.getMid(mActivity).equals("66")&&!ShdycUtil.isShdycByAppType(mActivity)&&!DlhlgcUtil.isDlhlgcByMid(mActivity)) {//在主框架下
				MainActivity ma = (MainActivity)mActivity;
				ma.getMyState();
			}
			
			// isLogin is cleared before the strip rebuild, so every cell shows "-", and before
			// initData, so initData takes its logged-out branch.
			isLogin = false;
			if (horArray != null) {
				creatHorView(horArray);
			}
			myAvatar.setImageResource(R.drawable.icon_userheader);
			unloginLin.setVisibility(View.VISIBLE);
			exitLoginLin.setVisibility(View.GONE);
			
			initData();
			personalScrollView.scrollTo(0, 0);
			
			new Receiver().sendSignOutBroadcastReceiver(mActivity);
		} else if (id == R.id.new_share) {
			
			// The edit screen opens only when logged in. New-login builds send mids "110" and
			// "155" to a web page and all others to ModifyVipCardInfoActivityV4. Other builds use
			// ModifyVipCardInfoActivityV3, adding isFromMallVip except in old-login builds.
			if (UserUtil.isLogin(mActivity)) {
				if (ReleaseConfig.isNewWxcLogin(mActivity)) {
            		if (Common.getMid(mActivity).equals("110")
            				||Common.getMid(mActivity).equals("155")) {
            			Intent intent = new Intent(mActivity, NewWebViewActivity.class);
            			intent.putExtra("preActivity", mActivity.getClass().getName());
            			String url = Constant.APP_LAPP_URL+"custom/qdwxc/InfoMaintain";
            			intent.putExtra("canRefresh", false);
            			intent.putExtra("url", url);
            			mActivity.startActivity(intent);
					}else {
						Intent intent = new Intent(mActivity , ModifyVipCardInfoActivityV4.class);
	                	intent.putExtra("isFromMallVip", true);
	                	mActivity.startActivity(intent);
					}
                	
                }else {
                    if (ReleaseConfig.isOldLogin(mActivity)) {
                        Intent intent = new Intent(mActivity , ModifyVipCardInfoActivityV3.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mActivity , ModifyVipCardInfoActivityV3.class);
                        intent.putExtra("isFromMallVip", true);
                        startActivity(intent);
                    }
                }
			}
		} else if (id == R.id.new_back) {
			mActivity.finish();
		} else if (id == R.id.my_avatar_v2 || id == R.id.unlogin_text || id == R.id.my_name_v2) {//我的头像
			// mActivity.startActivityForResult delivers the result to the activity, not to this
			// fragment's onActivityResult.
			if (UserUtil.isLogin(mActivity)) {
				Intent intent = new Intent(mActivity, AccountActivityV2.class);
				mActivity.startActivityForResult(intent,1000);
			}	
		} else if (id == R.id.free_open_card) {//免费开卡
            
			if (UserUtil.isLogin(mActivity)) {
			    // Old-login builds open the register screen. New-login builds first look up cards
			    // by the stored phone number, then open register when none exist and the bind list
			    // otherwise. Any other build opens register with cid.
			    Common.uploadBehavior(mActivity, UserActionEnum.MallCardActivateCardAdd, getClass().toString().replace("class ", ""));
			    if (ReleaseConfig.isOldLogin(mActivity)) {
                    Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                    intent.putExtra("isRegister", true);
                    startActivityForResult(intent,MallVipRegisterFragmentV5.REGISTER_CARD);
                }else if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                    String phoneNumber = UserData.getUserPhone(mActivity);
                    new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber, new SelectVipCardListener() {
                        
                        @Override
                        public void onSelectVipCardListener(JSONArray jsonArray) {
                            if (null == jsonArray || jsonArray.length() == 0) {
                                Intent intent = new Intent(mActivity , MallVipRegisterOrBindActivity.class);
                                intent.putExtra("isRegister", true);
                                intent.putExtra("cid", cid);
                                startActivityForResult(intent,MallVipRegisterFragmentV5.REGISTER_CARD);
                            }else {
                                Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
                                intent.putExtra("data", jsonArray.toString());
                                startActivity(intent);
                            }
                            
                        }
                        
                    });
                } else {
                    Intent intent = new Intent(mActivity , MallVipRegisterOrBindActivity.class);
                    intent.putExtra("isRegister", true);
                    intent.putExtra("cid", cid);
                    startActivityForResult(intent,MallVipRegisterFragmentV5.REGISTER_CARD);
                }
                
            }
			
		} else if (id == R.id.bind_card) {//绑定会员卡
			
			if (UserUtil.isLogin(mActivity)) {
			    Common.uploadBehavior(mActivity,UserActionEnum.MallCardBindCard, getClass().toString().replace("class ", ""));
			     // Follows the same three paths as opening a card, except that old-login and other
			     // builds open the bind screen with CARD_BIND; in new-login builds an empty lookup
			     // still opens the register screen.
			     if (ReleaseConfig.isOldLogin(mActivity)) {
                     Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                     intent.putExtra("isBind", true);
                     startActivityForResult(intent,MallVipBindFragmentV4.CARD_BIND);
                 }else if (ReleaseConfig.isNewWxcLogin(mActivity)) {
                     
                     String phoneNumber = UserData.getUserPhone(mActivity);
                     new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber, new SelectVipCardListener() {
                         
                         @Override
                         public void onSelectVipCardListener(JSONArray jsonArray) {
                             if (null == jsonArray || jsonArray.length() == 0) {
                                 Intent intent = new Intent(mActivity , MallVipRegisterOrBindActivity.class);
                                 intent.putExtra("isRegister", true);
                                 intent.putExtra("cid", cid);
                                 startActivityForResult(intent,MallVipRegisterFragmentV5.REGISTER_CARD);
                             }else {
                                 Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
                                 intent.putExtra("data", jsonArray.toString());
                                 startActivity(intent);
                             }
                             
                         }
                         
                     });
                 }else {
                     Intent intent = new Intent(mActivity , MallVipRegisterOrBindActivity.class);
                     intent.putExtra("isBind", true);
                     intent.putExtra("cid", cid);
                     startActivityForResult(intent,MallVipBindFragmentV4.CARD_BIND);
                 }
            }
			
		} else if (id == R.id.unbind_member_card) {//解绑
			// Asks for confirmation first; only a callback type of 1 starts the unbind.
			new LoadingDialog().alertDialogCallback(mActivity,"", mActivity.getResources().getString(R.string.mall_vipcard_fragment_v2_unbinding), mActivity.getResources().getString(R.string.mall_vipcard_fragment_v2_confirm_remove), mActivity.getResources().getString(R.string.mall_vipcard_fragment_v2_cancel), new CallbackListener() {
				
				@Override
				public void callback(int type) {
					if (type==1) {
						unBind();
					}
				}
			});
			
		} else if (id == R.id.use_member_card) {//使用会员卡
			// The popup receives whatever QR content getCodeInfo last stored; before that
			// response, codeTwoNumber still holds its initial value.
			new CodePopWindow(mActivity,codeTwoNumber,qrCardType,cardNumber,header);
		}
	}
	
	
	protected void unBind() {
		// The progress dialog is stored in the field before the request is issued, so
		// getUnbindMallCardInfo always finds a dialog to close.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_unbinding));
		Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardUnBindCardAdd, getClass().toString().replace("class ", "") );
		
		userDatePresenter.unBindMallCardInfo();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode rather than requestCode, so the called screens must return QR,
		// REGISTER_CARD or CARD_BIND as their result codes. A QR result reads the "str" extra and
		// passes it to MultiQRUtil.checkQR; register and bind results reload the page through
		// initData.
		if (resultCode==CaptureMergeActivity.QR) {//扫码获取到结果
			String str = data.getStringExtra("str");
			MultiQRUtil mqu = new MultiQRUtil(mActivity);
			mqu.checkQR(str,null,null);
		}else if (resultCode==MallVipRegisterFragmentV5.REGISTER_CARD) {
		    initData();
		}else if (resultCode==MallVipBindFragmentV4.CARD_BIND) {
		    initData();
		}
	}
	
	//设置会员卡容器的宽高
	private void getStrokeSize() {
		// Sets the card container to the screen width less 32 dp, with a height of 0.6 of that
		// width; a 720 px screen where 32 dp is 64 px gives 656 by 393. The cast needs the
		// container's parent to be a LinearLayout.
		int w = Common.getWidth(mActivity)-Common.dip2px(mActivity,32);
		int h = (int)(w*0.6);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vipcardCon.getLayoutParams();
		lp.width = w;
		lp.height = h;
		vipcardCon.setLayoutParams(lp);
		
	}

	@Override
	public void getCodeInfo(VipCardQrEntity data) {
		// Keeps the previous QR content when m is not 1.
		if (data.getM() == 1) {
			codeTwoNumber = data.getR();
		}
	}

	@Override
	public void getIsHiddenSlider(IsHinddenSliderEntity data) {
		// Stores the slider flag for getMyVipCard: the server's d on success, and "0" for any
		// other m, which keeps the level bar visible.
		if (data.getM()==1) {
			String d = data.getD();
			IsHiddenSliderData.setIsHiddenSliderData(mActivity, d);
		}else {
			IsHiddenSliderData.setIsHiddenSliderData(mActivity, "0");
		}
	}
	
	/**
	 * 获取UI尺寸
	 */
	private void getUISize() {
		// Reads the default display's metrics through the host's window manager; the bar height is
		// a thirtieth of the width.
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = screenWidth/30;
	}
	
}
