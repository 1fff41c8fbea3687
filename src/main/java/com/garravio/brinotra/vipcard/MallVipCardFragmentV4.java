/*
 * Shows a mall membership-card screen as a support Fragment. On creation it reads a per-mall item
 * list from the bundled VipcardConfig.json to decide which point, member and feedback rows appear,
 * then fetches the user's card from the server and draws either the card (number, points,
 * background colour or image, barcode entry) or the open/bind-card panel. Every registered click
 * goes through the single onClick dispatcher, which starts point, web-page, edit, QR and feedback
 * screens. Bind and open-card flows branch on the ReleaseConfig login mode and on cardMessage,
 * which getMyVipCard fills; finished register or bind screens come back through onActivityResult
 * and reload the card.
 */
package com.garravio.brinotra.vipcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.ServiceUrlData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.data.WxcModifyVipInfoData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.QrPointsActivity;
import com.garravio.brinotra.user.wxc.VipCardSettingV3;
import com.garravio.brinotra.user.VipCardUtil;
import com.garravio.brinotra.user.VipCardUtil.SelectVipCardListener;
import com.garravio.brinotra.user.action.UserActions.UserActionEnum;
import com.garravio.brinotra.userv3.user.MallQAActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.CodePopWindow;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.wxc.FruitExchangeActivity;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 商场版会员卡界面
 *
 */
@SuppressLint("ResourceAsColor")
public class MallVipCardFragmentV4 extends Fragment implements OnClickListener{
	/**
	 * Decides whether the header's left button is visible and whether this fragment is registered
	 * as its click listener; true unless the three-argument constructor passes false.
	 */
	private boolean isShowBack = true;
	private Activity mActivity;
	private Header header;
    /**
     * Sent as the first argument of the card request in getMyVipCard; stays -1 when the
     * no-argument constructor is used.
     */
    private int mid = -1;
    private boolean hasCard = false;
    /**
     * Filled from the card's "cn" value and handed to both barcode displays in onClick.
     */
    private String cardNumber = "";
    /**
     * Filled from the response's "mcn" value; bindCard and openCard test whether it is empty to
     * choose a branch.
     */
    private String cardMessage = "";
    /**
     * Set only when getVipCardCode succeeds, so a barcode popup opened before that reply arrives
     * gets the empty string.
     */
    private String codeTwoNumber = "";//会员卡条码
    /**
     * Taken from the card's "g" value; the same value also prefixes the card number label.
     */
    private String qrCardType = "";//会员卡类型
	private FrameLayout vipcardCon;
	private LoadingDialog dialog;//修改提示框
	private TextView freeOpenCard,//免费开卡
	                 bindCard,//绑定会员卡
	                 myCardNumber,//会员卡号
                     mallShowCardQr;//点击显示会员卡条码
    private TextView myPointCount;//我的积分(显示的时候需要先判断是否返回有积分)
    private LinearLayout mallVipcardNocardLin,//没有会员卡的时候整体会变成这个布局
                         vipcardConLin;
    /**
     * Full-page loading view; its retry click, set in setupViews, runs getMyVipCard again.
     */
    private LoadingView mLoadingView;
    
    private RelativeLayout myPointRel; //我的积分
    private RelativeLayout myPointLayout;//外卡积分查询
    private TextView myPointText;//外卡积分查询的对应的文字
    private RelativeLayout mySelfPointLayout;//自己公司积分查询
    private TextView mySelfPointText;//自己公司积分查询的对应的文字
    private RelativeLayout myPointExchangeXgLayout;//积分兑换XG
    private TextView myPointExchangeXgText;//积分兑换XG对应的文字
    
    private RelativeLayout myMemberRel;//会员RelativeLayout
    private RelativeLayout myRightLayout;//会员权益
    private TextView myRightText;//会员权益对应的文字
    private RelativeLayout myRegisterSalonLayout;//我的预约
    private TextView myRegisterSalonText;//我的预约对应的文字
    private RelativeLayout myServiceManagerLayout;//服务管家
    private TextView myServiceManagerText;//服务管家对应的文字
    private RelativeLayout myServiceLayout;//掌上服务中心
    private TextView myServiceText;//掌上服务中心对应的文字
    
    
    private RelativeLayout myFeedbackRel;//意见反馈
    private RelativeLayout myFeedbackMessageLayout;//意见反馈
    private TextView myFeedbackMessageText;//意见反馈对应的文字
    private View view;
    /**
     * Progress dialog kept in a field so the cancel click and both network callbacks of
     * getUserInfo can close the same instance.
     */
    private LoadingDialog userInfoDialog;
    /**
     * Holds the rounded-corner background built in downCardBGImage after the image download
     * finishes.
     */
    private BitmapDrawable cardBitmap;
    /**
     * Leaves the field defaults in place: back button shown, mid -1 and no card JSON.
     */
    public MallVipCardFragmentV4(){
    	super();
    }
    private int m = 0;
    /**
     * Values passed here live only in fields; when Android re-creates a fragment it calls the
     * no-argument constructor, so these settings fall back to their defaults after re-creation.
     */
    @SuppressLint("ValidFragment")
    public MallVipCardFragmentV4(boolean isShowBack, int mid, JSONObject json){
        super();
        this.isShowBack = isShowBack;
        this.mid = mid;
        this.cardJson = json;
        Common.println("打开商场会员页面: " + cardJson);
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity is cached here and used as the Context by every later step, so
        // onCreateView must run before onActivityCreated and the click and network code.
        mActivity = getActivity();
        view = inflater.inflate(R.layout.mall_vipcard_v4, container, false);
        return view;
    }

    
    /**
     * Stays 0 when MallInfoDB has no stored mall info.
     */
    private int gridId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
        // The database is queried twice; the group id is read only when the first query returns a
        // record.
        if(new MallInfoDB(mActivity).getMallInfo()!=null){
        	gridId = new MallInfoDB(mActivity).getMallInfo().getGroupId();
        }
        
        // The order matters: setupViews binds the view fields, setOnClickListener then attaches
        // listeners to them, and getMyVipCard writes into header, vipcardCon and mLoadingView.
        setupViews(view);
        setOnClickListener();
        getMyVipCard();
    }
    
    private void setupViews(View view){
    	header = (Header) view.findViewById(R.id.header);
    	header.setHeaderText(mActivity.getResources().getString(R.string.vipcard_header_text));
    	header.setLeftVisibility((isShowBack)?View.VISIBLE:View.INVISIBLE);
    	vipcardConLin = (LinearLayout) view.findViewById(R.id.vipcard_con_lin);//整体的布局
    	vipcardCon = (FrameLayout) view.findViewById(R.id.vipcard_con);//会员卡底色
    	mallVipcardNocardLin = (LinearLayout) view.findViewById(R.id.mall_vipcard_nocard_lin);//注册会员卡布局
    	freeOpenCard = (TextView) view.findViewById(R.id.free_open_card);//免费开卡
    	bindCard = (TextView) view.findViewById(R.id.bind_card);//绑定会员卡
    	myCardNumber = (TextView) view.findViewById(R.id.my_card_number);//会员卡号
    	mallShowCardQr = (TextView) view.findViewById(R.id.mall_show_card_qr);//点击显示会员卡条码
    	
        myPointRel = (RelativeLayout) view.findViewById(R.id.point_rel);//我的积分
    	myPointLayout = (RelativeLayout) view.findViewById(R.id.my_point_layout);//外卡积分
    	myPointText = (TextView) view.findViewById(R.id.my_point_text);
    	myPointCount = (TextView) view.findViewById(R.id.my_point_count);//我的积分(显示的时候需要先判断是否返回有积分)
    	mySelfPointLayout = (RelativeLayout) view.findViewById(R.id.my_self_point_layout);//自己公司积分查询
    	mySelfPointText = (TextView) view.findViewById(R.id.my_self_point_text);
    	myPointExchangeXgLayout = (RelativeLayout) view.findViewById(R.id.my_point_exchange_xg_layout);//积分兑换XG
    	myPointExchangeXgText = (TextView) view.findViewById(R.id.my_point_exchange_xg_text);//积分兑换XG
    	
    	myMemberRel =  (RelativeLayout) view.findViewById(R.id.member_rel);//会员
    	myRightLayout =  (RelativeLayout) view.findViewById(R.id.my_right_layout);//会员权益
    	myRightText =  (TextView) view.findViewById(R.id.my_right_text);
    	myRegisterSalonLayout =  (RelativeLayout) view.findViewById(R.id.my_register_salon_layout);//我的预约
    	myRegisterSalonText =  (TextView) view.findViewById(R.id.my_register_salon_text);
    	myServiceManagerLayout =  (RelativeLayout) view.findViewById(R.id.my_service_manager_layout);//服务管家
    	myServiceManagerText =  (TextView) view.findViewById(R.id.my_service_manager_text);
    	myServiceLayout =  (RelativeLayout) view.findViewById(R.id.my_service_layout);//掌上服务中心
    	myServiceText =  (TextView) view.findViewById(R.id.my_service_text);

        myFeedbackRel = (RelativeLayout) view.findViewById(R.id.feedback_rel);//意见反馈
        myFeedbackMessageLayout = (RelativeLayout) view.findViewById(R.id.my_feedback_message_layout);//意见反馈
        myFeedbackMessageText = (TextView) view.findViewById(R.id.my_feedback_message_text);
    	
    	// Picks the item list for this mall from the bundled asset; if the text is not a JSON
    	// array the exception is caught, configArray stays null and every row keeps its layout
    	// default visibility.
    	String configString = FileUtil.readAssets(mActivity, "VipcardConfig.json");
    	JSONArray configArray = null;
    	try {
			JSONArray configAll = new JSONArray(configString);
			if(configAll.length()>0){
				for (int i = 0; i < configAll.length(); i++) {
					// First pass: the entry whose "mid" equals the app's current mall id from
					// Common.getMid wins, and its "d" array becomes the item list.
					if(configAll.optJSONObject(i).optString("mid").equals(Common.getMid(mActivity))){
						configArray = configAll.optJSONObject(i).optJSONArray("d");
						break;
					}
				} 
				// Fallback pass, taken when no entry matched or the matched "d" is missing or
				// empty: the entry whose "mid" equals the R.string.mid resource is used instead.
				if(configArray==null||configArray.length()==0){
					for (int i = 0; i < configAll.length(); i++) {
						if(configAll.optJSONObject(i).optString("mid").equals(mActivity.getResources().getString(R.string.mid))){
							configArray = configAll.optJSONObject(i).optJSONArray("d");
							break;
						}
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	if(configArray!=null){
    		for (int i = 0; i < configArray.length(); i++) {
    			// optInt yields 0 for a missing key, so an entry without "item_num" falls into
    			// controlUserItem's default case and changes nothing, and one without "is" hides
    			// its row.
    			int item = configArray.optJSONObject(i).optInt("item_num");
    			LanguageControl lControl = new LanguageControl(mActivity);
    			// LanguageControl chooses between the "item_name" and "item_name_en" values of
    			// this entry for the row label.
    			String itemNameString = lControl.getStringInJSON(configArray.optJSONObject(i), "item_name", "item_name_en");
    			int is = configArray.optJSONObject(i).optInt("is");
    			Common.println("vip =========== "+ i +", item: "+ item +", itemNameString: "+ itemNameString +", is: "+ is);
    			controlUserItem(item, itemNameString, is, view);
    		}
    	}
    	
    	// A group header is hidden only when all of its rows are GONE. Example: items 4 and 5 with
    	// is 0 and item 38 absent from the config leaves item 38's row at its layout default; if
    	// that default is visible, the points group stays visible.
    	if(myPointLayout.getVisibility()==View.GONE&&mySelfPointLayout.getVisibility()==View.GONE
    			&&myPointExchangeXgLayout.getVisibility()==View.GONE){
    		myPointRel.setVisibility(View.GONE);
    	}else{
    		myPointRel.setVisibility(View.VISIBLE);
    	}
    	
       	if(myRightLayout.getVisibility()==View.GONE&&myRegisterSalonLayout.getVisibility()==View.GONE
       			&&myServiceManagerLayout.getVisibility()==View.GONE&&myServiceLayout.getVisibility()==View.GONE){
        	myMemberRel.setVisibility(View.GONE);
        }else{
        	myMemberRel.setVisibility(View.VISIBLE);
        }
       	
       	if(myFeedbackMessageLayout.getVisibility()==View.GONE){
           	myFeedbackRel.setVisibility(View.GONE);
        }else{
        	myFeedbackRel.setVisibility(View.VISIBLE);
        }
       	// The retry listener repeats the whole card request, not just the failed part.
       	mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
       	mLoadingView.setOnLoadFailClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMyVipCard();
			}
		});
        
    }
    
    /**
     * Runs after setupViews so all views are bound; rows hidden by the config still get listeners
     * but cannot be tapped while GONE.
     */
    private void setOnClickListener(){
    	freeOpenCard.setOnClickListener(this);
    	bindCard.setOnClickListener(this);
    	mallShowCardQr.setOnClickListener(this);
    	myPointLayout.setOnClickListener(this);
    	mySelfPointLayout.setOnClickListener(this);
    	myPointExchangeXgLayout.setOnClickListener(this);
    	myRightLayout.setOnClickListener(this);
    	myRegisterSalonLayout.setOnClickListener(this);
    	myServiceManagerLayout.setOnClickListener(this);
    	myServiceLayout.setOnClickListener(this);
    	myFeedbackMessageLayout.setOnClickListener(this);
    	// The header's left click is routed here only when the back button is shown.
    	if(isShowBack){
        	header.setLeftClickListener(this);
    	}
    	
    }
    
    /**
     * @category 控制item
     */
    private void controlUserItem(int item, String itemName, int is, View v){
    	// Maps a configured item number to one row: is equal to 1 shows the row with the
    	// configured label, any other value hides it, and numbers with no case are ignored.
    	// Example: item 38 with is 1 and name "X" sets the exchange row text to "X" and shows it.
    	switch (item) {
		case 12:
			if(is == 1){
				myRightText.setText(itemName);
				myRightLayout.setVisibility(View.VISIBLE);
			}else{
				myRightLayout.setVisibility(View.GONE);
			}
			break;
		case 4:
			if(is == 1){
				mySelfPointText.setText(itemName);
				mySelfPointLayout.setVisibility(View.VISIBLE);
			}else{
				mySelfPointLayout.setVisibility(View.GONE);
			}
			break;
		case 5:
			if(is == 1){
			   myPointText.setText(itemName);
			   myPointLayout.setVisibility(View.VISIBLE);
			}else{
				myPointLayout.setVisibility(View.GONE);
			}
			break;
		case 38:
			if(is == 1){
			   myPointExchangeXgText.setText(itemName);
			   myPointExchangeXgLayout.setVisibility(View.VISIBLE);
			}else{
				myPointExchangeXgLayout.setVisibility(View.GONE);
			}
			break;
		case 39:
			if(is == 1){
				myRegisterSalonText.setText(itemName);
				myRegisterSalonLayout.setVisibility(View.VISIBLE);
			}else{
				myRegisterSalonLayout.setVisibility(View.GONE);
			}
			break;
		case 40:
			if(is == 1){
				myServiceManagerText.setText(itemName);
				myServiceManagerLayout.setVisibility(View.VISIBLE);
			}else{
				myServiceManagerLayout.setVisibility(View.GONE);
			}
			break;
		case 41:
			if(is == 1){
				myServiceText.setText(itemName);
				myServiceLayout.setVisibility(View.VISIBLE);
			}else{
				myServiceLayout.setVisibility(View.GONE);
			}
			break;
		case 42:
			if(is == 1){
				myFeedbackMessageText.setText(itemName);
				myFeedbackMessageLayout.setVisibility(View.VISIBLE);
			}else{
				myFeedbackMessageLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
    }

    /**
	 * @category 获取会员卡条码(打开存储卡展示条码界面时调用)
	 */
	private void getVipCardCode(){
		// Posts an empty parameter map to the barcode endpoint; the reply arrives asynchronously
		// and only writes codeTwoNumber.
		Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost(Constant.VIP_CARD_QR, map, new Listener<String>() {

            @Override
            public void onResponse(String response) {
               try {
	               JSONObject jsonObject = new JSONObject(response);
	                                
	               // Only a result code of 1 stores the "r" value; other codes leave the previous
	               // barcode in place.
	               if (CheckCallback.checkHttpResult(mActivity, jsonObject)==1){
	                	codeTwoNumber = jsonObject.optString("r");
	                }
	            } catch (JSONException e) { 
	                e.printStackTrace();
	            }
               
            }
           },new ErrorListener() {
	
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	// Network failure is logged only, so codeTwoNumber keeps its prior value
	            	// (initially empty).
	            	Common.println("error:"+error.getMessage());
	            }
           });
	}
	
    public void getMyVipCard(){
    	// Shows the loading state before the request, which carries this fragment's mid and no
    	// other parameters.
    	mLoadingView.setShowLoading(true);
        WebAPI.getInstance(mActivity).requestPost(mid, Constant.GET_MALLVIPCARD, new HashMap<String, String>(), new Listener<String>() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onResponse(String response) {
                try {
                	// The loading page is hidden as soon as any response arrives, before the JSON
                	// is parsed.
                	mLoadingView.setVisibility(View.GONE);
	                JSONObject jsonObject = new JSONObject(response);
	                                
	                // Result code 1 means the card query succeeded; other codes take the message
	                // branch at the end.
	                if (CheckCallback.checkHttpResult(mActivity, jsonObject)==1){
	                	// The edit button starts hidden and is shown again below only for a user
	                	// with a card and a mall setting whose "iuc" is 1.
	                	header.setRightVisibility(View.GONE);
	                	jsonObject = jsonObject.optJSONObject("d");
	                	// Stored before the "mc" test so bindCard and openCard can branch on it in
	                	// both the card and no-card cases.
	                	cardMessage = jsonObject.optString("mcn");

		    	     	// The card area is sized to the screen width minus 40 px, with a 0.6
		    	     	// height ratio and 20 px side margins that use up the removed 40 px.
		    	     	// Example: a 1080 px screen gives w = 1040 and h = (int) 624.0 = 624.
		    	     	int w = Common.getWidth(mActivity) - 40;
		    	     	int h = (int)(w*0.6);
		    	    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vipcardCon.getLayoutParams();
		    	    	lp.width = w;
		    	    	lp.height = h;
		    	    	lp.setMargins(20, 30, 20, 30);
		    	    	vipcardCon.setLayoutParams(lp);

	                	// An empty "mc" object means the user has no card; any non-empty object is
	                	// treated as a card.
	                	JSONObject mc = jsonObject.optJSONObject("mc");
	                	if (!mc.toString().equals("{}")){
	                		
	                		// The barcode is fetched in parallel; its reply only fills
	                		// codeTwoNumber and does not redraw the screen.
	                		getVipCardCode();//获取会员卡条码
	                		
	                		// Edit rights come from the locally stored mall setting, not from this
	                		// response; a missing setting leaves the edit button hidden.
	                		JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
	                		//是否有编辑权限
	                		if(jo!=null){
		                		if(jo.optInt("iuc")==1){
		                			header.setRightVisibility(View.VISIBLE);
		                
		                			// The red text colour is skipped only when Common.checkMall
		                			// returns 185.
		                			if(Common.checkMall(mActivity)!=185){
		                				header.setRightTextColor(R.color.red_text);
		                			}
		                			header.setRightText(mActivity.getResources().getString(R.string.mall_vipcard_fragment_v3_edit));
		                			// This is the only place the header's right click is routed to
		                			// onClick, so the edit branch there can be reached only after
		                			// this step.
		                			header.setRightClickListener(MallVipCardFragmentV4.this);
		                		}
	                		}
	                		
		    	    		hasCard = true;
		    	    		
		    	    		mallVipcardNocardLin.setVisibility(View.GONE);
		    	    		vipcardConLin.setVisibility(View.VISIBLE);
		    	    		vipcardCon.setVisibility(View.VISIBLE);
		    	    		myCardNumber.setVisibility(View.VISIBLE);
		    	    		mallShowCardQr.setVisibility(View.VISIBLE);

		    	    		// The points row is shown only when the formatted "p" value is neither
		    	    		// empty nor "0"; the value is formatted a second time when set as
		    	    		// text.
		    	    		String pString = Common.decimalPlace(mc.optString("p"));
		    	    		if(!TextUtils.isEmpty(pString)&&!pString.equals("0")){
		    	    			myPointCount.setVisibility(View.VISIBLE);
		    	    			myPointCount.setText(Common.decimalPlace(pString));
		    	    		}else{
		    	    			myPointCount.setVisibility(View.GONE);
		    	    		}
		    	    		// getString throws when "cn" is missing; the catch below then skips
		    	    		// the label, background colour and image steps, leaving the card
		    	    		// layout partly filled.
		    	    		cardNumber = mc.getString("cn");
		    	    		qrCardType = mc.optString("g");
		    	    		// optString returns an empty string rather than null for a missing
		    	    		// key, so the emptiness test alone picks between the "g NO:number"
		    	    		// label and the resource prefix plus number.
		    	    		if(mc.optString("g") != null && !TextUtils.isEmpty(mc.optString("g"))){
		    	    			myCardNumber.setText(mc.optString("g")+" NO:"+cardNumber);
		    	    		} else{
		    	    			myCardNumber.setText(mActivity.getResources().getString(R.string.user_fragment_v6_vip_card_num)+cardNumber);
		    	    		}

			    	     	//会员卡底色
	                		if (!TextUtils.isEmpty(mc.getString("bgc"))){
	                		    // The colour is applied first; a background image, if present,
	                		    // replaces it later when its download completes.
	                		    Common.setSelectedVipCardBgV2(mActivity, mc.getString("bgc"), vipcardCon);
	                		}
	                		
	                		//下载图片设置会员卡背景图片
	                		if (!TextUtils.isEmpty(mc.getString("bgi"))){
	                			// getString throws if "bgi" is absent, which ends processing here
	                			// through the JSONException catch.
	                			downCardBGImage(mc.getString("bgi"));
	                		}

	                	}else{//没有会员卡
	                		// No-card layout: the card frame stays visible for the open/bind panel
	                		// while the number and barcode entries are hidden.
	                		vipcardCon.setVisibility(View.VISIBLE);
	                		vipcardConLin.setVisibility(View.VISIBLE);
	                		mallVipcardNocardLin.setVisibility(View.VISIBLE);
	                		myCardNumber.setVisibility(View.GONE);
	                		mallShowCardQr.setVisibility(View.GONE);
	                	}
	                }else{
	                	// Shows the server's failure message on the loading view.
	                	mLoadingView.setMessage(CheckCallback.getMessage(mActivity, jsonObject));
	                }
	                
                }catch(JSONException e){
                    e.printStackTrace();
                }
                
            }
        },new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the loading state is turned off; the retry listener from
				// setupViews can restart the request.
				mLoadingView.setShowLoading(false);
			}
		});
    }
    
    /**
     * @category 下载会员卡背景图片
     * @return void
     */
    protected void downCardBGImage(String uri) {
    	
    	// Target size is the screen width minus 32 dp, with a 0.6 height ratio. Example: a 1080 px
    	// screen where 32 dp converts to 96 px gives 984 by (int) 590.4 = 590.
    	int widthpx = Common.getWidth(mActivity) - Common.dip2px(mActivity, 32);
        int heightpx = (int) (widthpx * 0.6);
    	
        DownImage.getInstance(mActivity).singleDownloadImg(uri, widthpx, heightpx, new ImageListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("error === "+error.getMessage());
			}
			
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// The image listener can be called with no bitmap yet, so only a non-null bitmap
				// replaces the background.
				if(response.getBitmap() != null){
					// Corners are rounded with a 30 dp radius converted to pixels before the
					// drawable becomes the card background.
					cardBitmap = new BitmapDrawable(ImageUtil.getCornerBitmap(response.getBitmap(), Common.dip2px(mActivity, 30)));
					vipcardCon.setBackgroundDrawable(cardBitmap);
				}
			
			}
		});
	}

	@Override
    public void onClick(View v) {
    	// Closes the hosting activity rather than just this fragment.
    	if (v.getId() == R.id.new_back){
    	    mActivity.finish();

    	} else if (v.getId() == R.id.new_share){
    		//修改会员卡
            Common.uploadBehavior(mActivity, UserActionEnum.MallCardInfoModify, getClass().toString().replace("class ", ""));

  		    // Edit routing: with the new login, the mall ids "110" and "155" open the maintenance
  		    // web page and others open ModifyVipCardInfoActivityV4 with isFromMallVip; with the
  		    // old login ModifyVipCardInfoActivityV3 opens with no extra; any other mode opens V3
  		    // with isFromMallVip. The behaviour label is the class name with the "class " prefix
  		    // removed, e.g. "com.garravio.brinotra.vipcard.MallVipCardFragmentV4".
  		    if (ReleaseConfig.isNewWxcLogin(mActivity)){
	    		//110/155直接去H5修改界面,其他走原生
				if(Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155")){
                     Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                     intent.putExtra("preActivity", mActivity.getClass().getName());
                     String url = (Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain");
                     intent.putExtra("canRefresh", false);
                     intent.putExtra("url", url);
                     // The flag is stored before the web page starts so it is already set when
                     // that screen runs.
                     WxcModifyVipInfoData.setFlag(mActivity, "true");
                     mActivity.startActivity(intent);
    		     } else {
    		    	 Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
    		    	 intent.putExtra("isFromMallVip", true);
                     mActivity.startActivity(intent);
    		     }

    		} else if (ReleaseConfig.isOldLogin(mActivity)){
    			Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                mActivity.startActivity(intent);

    		} else {
    			Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
    			intent.putExtra("isFromMallVip", true);
                mActivity.startActivity(intent);
    		}

    	} else if (v.getId() == R.id.bind_card){
    		//绑定会员卡
            Common.uploadBehavior(mActivity, UserActionEnum.MallCardBindCardAdd, getClass().toString().replace("class ", ""));

            // bindCard may first make a network call, so the next screen can open after a delay.
            bindCard();
            
    	} else if (v.getId() == R.id.free_open_card){
    		//开卡
            Common.uploadBehavior(mActivity, UserActionEnum.MallCardActivateCardAdd, getClass().toString().replace("class ", ""));
            
    		// openCard always starts a register or bind screen, directly or after a phone lookup.
    		openCard();
    	} else if (v.getId() == R.id.my_point_layout){
    		// Opens the points query list with no extras and no login check.
    		Intent intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
    		mActivity.startActivity(intent);
    	}else if (v.getId() == R.id.my_self_point_layout){
    		// When the user is not logged in, this tap does nothing.
    		if(UserUtil.isLogin(mActivity)){
    			// Three paths in order: CaptureMergeActivity in points mode, CaptureMergeActivity
    			// for a result, or QrPointsActivity.
    			if(ReleaseConfig.isCaptureMerge(mActivity)){
    				Intent intent = new Intent(mActivity, CaptureMergeActivity.class);
        			intent.putExtra("isPoints", true);
        			mActivity.startActivity(intent);
    	    	}else if(ReleaseConfig.isOldQrPoints(mActivity)){
    	    		// The "isPoints" extra depends on the photograph-points switch, and
    	    		// "isCapturePoint" is added only for mall id "188".
    	    		Intent intent = new Intent(mActivity, CaptureMergeActivity.class);
    				if(ReleaseConfig.isOpenPhotographPoints(mActivity)){
						intent.putExtra("isPoints", true);
    				}
    				if(Common.getMid(mActivity).equals("188")){//二维码显示扫一扫
						intent.putExtra("isCapturePoint", true);
    				}
    		    	// Started through the fragment, so the scan result comes back to this class's
    		    	// onActivityResult, which checks for CaptureMergeActivity.QR.
    		    	startActivityForResult(intent, CaptureMergeActivity.QR);
    			}else{
    				Intent intent = new Intent(mActivity, QrPointsActivity.class);
    		    	mActivity.startActivity(intent);
    			}
    	    		
    		}
    	} else if (v.getId() == R.id.my_point_exchange_xg_layout){
    		// The "isGoWxcFruit" extra is always true from this entry.
    		Intent intent = new Intent(getActivity(), FruitExchangeActivity.class);
    		intent.putExtra("isGoWxcFruit", true);
    		startActivity(intent);
    	}else if (v.getId() == R.id.my_right_layout){
    		Intent intent = new Intent(mActivity, NewWebViewActivity.class);
        	// The member-rights page URL carries the current mall id and type=2; the preActivity
        	// extra uses the local class name.
        	String url = Constant.APP_LAPP_URL + "mallcard/memberright?_mid="+ Common.getMid(mActivity)+"&type=2";
    	   	intent.putExtra("preActivity", mActivity.getLocalClassName());
            intent.putExtra("url",url);
            mActivity.startActivity(intent);
    	} else if (v.getId() == R.id.my_register_salon_layout){
    		if(UserUtil.isLogin(mActivity)){
    			// Booking list URL comes from Constant; like the two service rows below, it opens
    			// only for logged-in users.
    			String url = Constant.getHXbookingOrderListUrl(mActivity);
  				Intent intent = new Intent(mActivity, NewWebViewActivity.class);
  					intent.putExtra("url",url);
  					intent.putExtra("preActivity", mActivity.getLocalClassName());
  					mActivity. startActivity(intent);
    		}
    	} else if (v.getId() == R.id.my_service_manager_layout){
    		if(UserUtil.isLogin(mActivity)){
    			// The service-manager URL comes from ServiceUrlData and opens in the shared web
    			// view.
    			String url = ServiceUrlData.getserviceManage(mActivity);
    			Intent intent = new Intent(mActivity, NewWebViewActivity.class);
    			intent.putExtra("url",url);
		    	intent.putExtra("preActivity", mActivity.getLocalClassName());
		    	mActivity. startActivity(intent);
    		}
    	} else if (v.getId() == R.id.my_service_layout){
    		if(UserUtil.isLogin(mActivity)){
    			// The palm-service URL also comes from ServiceUrlData; only the URL differs from
    			// the branch above.
    			String url = ServiceUrlData.getpalmService(mActivity);

    	    	Intent intent = new Intent(mActivity, NewWebViewActivity.class);
		    	intent.putExtra("url",url);
		    	intent.putExtra("preActivity", mActivity.getLocalClassName());
		    	mActivity. startActivity(intent);
    		}
    	}else if (v.getId() == R.id.my_feedback_message_layout){
    		// Feedback opens without a login check.
    		Intent intent = new Intent(mActivity, MallQAActivityV2.class);
    		mActivity.startActivity(intent);
    	}else if (v.getId() == R.id.mall_show_card_qr){
    		// With the three-version layout the barcode shows in a popup built from codeTwoNumber,
    		// qrCardType and cardNumber, with the header passed in; otherwise a separate screen
    		// gets only the card number.
    		if(ReleaseConfig.isThreeVersionMy(mActivity)){
    			new CodePopWindow(mActivity, codeTwoNumber, qrCardType, cardNumber, header);
    		}else{
    	    	// This screen receives only cardNumber, so it does not depend on the barcode
    	    	// fetched by getVipCardCode.
    	    	Intent intent = new Intent(mActivity, MallVipCardQRActivity.class);
    	    	intent.putExtra("cardNumber", cardNumber);
    	    	mActivity.startActivity(intent); 
    		}
    	}
    }
    
	//绑定或注册方法A
	private void bindCard(){

		// When the setting says binding selects the CRM card by phone, the user info is refreshed
		// first and binding continues in getUserInfo and bind; none of the screens below are
		// opened.
		VipCardSettingV3 setting = new VipCardSettingV3( mActivity );
		if( setting.isBindCardPhoneSelectCRM() ){
			//获取用户信息
			getUserInfo();
			return;
		}

		// The two halves of this test differ only in the request codes:
		// MallVipBindFragmentV4.CARD_BIND when cardMessage is empty, 1811 when it is not.
		if(TextUtils.isEmpty(cardMessage)){//查询会员卡为空
			if(ReleaseConfig.isOldLogin(mActivity)){
				Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
				intent.putExtra("isBind", true);
				// Started through the activity, so under standard Android behaviour the result
				// goes to the activity's onActivityResult, not to this fragment's.
				mActivity.startActivityForResult(intent, MallVipBindFragmentV4.CARD_BIND);
				return;
				
			}else if(ReleaseConfig.isNewWxcLogin(mActivity)){
				String phoneNumber = UserData.getUserPhone(mActivity);//我的会员卡信息进入时需要传入电话号
                // New login: cards are looked up by the stored phone number; no cards leads to
                // registration and any cards lead to the bind screen with the list as JSON text.
                new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber, new SelectVipCardListener() {
                	
					@Override
					public void onSelectVipCardListener(JSONArray jsonArray) {
						// A null reply is treated the same as an empty list.
						if(jsonArray==null||jsonArray.length()==0){
							Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
							intent.putExtra("isRegister", true);
							MallVipCardFragmentV4.this.startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
						}else{
							//先判断是否有会员卡，没有走开卡的流程
					    	Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
					    	// The card list is passed as a JSON string under "data"; the bind
					    	// screen's result code CARD_BIND triggers a reload in
					    	// onActivityResult.
					    	intent.putExtra("data", jsonArray.toString());
					    	MallVipCardFragmentV4.this.startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND); 
						}
						
					}
				});
		    	return;
				
			}else{
				Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
				intent.putExtra("isBind", true);
				// Started through the fragment, so its result returns to this class.
				startActivityForResult(intent, MallVipBindFragmentV4.CARD_BIND);
				return;
			}
			
		}else{//查询会员卡不为空
			if(ReleaseConfig.isOldLogin(mActivity)){
				Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
				intent.putExtra("isBind", true);
				// Same as the empty case except for the request code 1811, and again started
				// through the activity.
				mActivity.startActivityForResult(intent, 1811);
				return;
				
			}
            
			else if(ReleaseConfig.isNewWxcLogin(mActivity)){
				String phoneNumber = UserData.getUserPhone(mActivity);//我的会员卡信息进入时需要传入电话号
                new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber, new SelectVipCardListener() {
                	
					@Override
					public void onSelectVipCardListener(JSONArray jsonArray) {
						if(jsonArray==null||jsonArray.length()==0){
							Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
							intent.putExtra("isRegister", true);
							MallVipCardFragmentV4.this.startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
						}else{
							//先判断是否有会员卡，没有走开卡的流程
					    	Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
					    	intent.putExtra("data", jsonArray.toString());
					    	MallVipCardFragmentV4.this.startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND); 
						}
						
					}
				});
		    	return;
				
			}
            
			else{
			   // Started through the fragment with request code 1811.
			   Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
			   intent.putExtra("isBind", true);
			   startActivityForResult(intent, 1811);
			   return;
			}
		}

	}


	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// The dialog can be cancelled; cancelling only closes it, and the request still runs and
		// may still call bind.
		userInfoDialog = new LoadingDialog();
		userInfoDialog.progressDialogShowIsCancelable(mActivity, new OnClickListener() {
			@Override
			public void onClick(View v) {
				userInfoDialog.progressDialogClose();
			}
		});
		Map<String, String> map = new HashMap<>();
		WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_CACHE, map, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is closed before parsing so it never stays open after a reply.
				userInfoDialog.progressDialogClose();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The returned name, phone and gender are saved before bind runs, because bind
					// reads the phone from UserData.
					if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
						UserData.setUserName(mActivity, jsonObject.optString("n"));
						UserData.setUserPhone(mActivity, jsonObject.optString("mb"));
						UserData.setUserSex(mActivity, jsonObject.optString("g"));
						
					    VipCardSettingV3 setting = new VipCardSettingV3( mActivity );
					    // The setting is checked again when the reply arrives; bind runs only if
					    // it is still enabled.
					    if( setting.isBindCardPhoneSelectCRM() ){
					    	bind();
					    }

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				userInfoDialog.progressDialogClose();
			}
		});

	}

	/**
	 * Kept in a field so the cancel click, the callbacks and the parse-error path all close the
	 * same dialog.
	 */
	private LoadingDialog bindDialog;
	/**
	 * Binds a card by phone: the only parameter is "mcSetting", a JSON object holding the stored
	 * phone under "Mobile".
	 */
	private void bind(){
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject();
            // If building the JSON fails, the exception is only logged and the request is sent
            // without "mcSetting".
            jsonObject.put("Mobile",UserData.getUserPhone(mActivity));
            map.put("mcSetting", jsonObject.toString());
        }  catch (JSONException e1) {
            e1.printStackTrace();
        }
        bindDialog = new LoadingDialog();
        // Cancelling closes the dialog and cancels requests under the BIND_VIP_CARD_V3 tag.
        bindDialog.progressDialogShowIsCancelable(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v3_binding), new OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.progressDialogClose();
                WebAPI.getInstance(mActivity).cancelAllByTag(Constant.BIND_VIP_CARD_V3);
            }
        });
        // The dialog is closed first in every outcome: success, parse error or network error.
        WebAPI.getInstance(mActivity).requestPost(Constant.BIND_VIP_CARD_V3, map, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                bindDialog.progressDialogClose();
                Common.println(response);

                try {
                    JSONObject jObj = new JSONObject(response);

                    // The result is checked through a callback; only code 1 continues with the
                    // reload and routing.
                    CheckCallback.checkHttpResult(mActivity,jObj, new CheckCallback.IHttpResultListener() {
						@Override
						public void onHttpResultListener(int m) {
							if(m == 1){
			                	// The reload runs asynchronously; the steps below do not wait for
			                	// it.
			                	getMyVipCard();
			                	
			                	JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
			                	// Without a stored mall setting the user only sees a toast and no
			                	// edit screen opens.
			                	if(jo==null){
			                		Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v3_members_card_config_info), Toast.LENGTH_LONG).show();
			                	}else{
			                		int iuc = jo.optInt("iuc");
			                		// With edit rights ("iuc" equal to 1) the user is taken
			                		// straight to the edit screens, using the same mall-id split
			                		// as the edit branch of onClick but without the isFromMallVip
			                		// extra.
			                		if (iuc == 1){
				                		if(ReleaseConfig.isNewWxcLogin(mActivity)){
											if(Common.getMid(mActivity).equals("110") || Common.getMid(mActivity).equals("155")){
							                     Intent intent = new Intent(mActivity, NewWebViewActivity.class);
							                     intent.putExtra("preActivity", mActivity.getClass().getName());
							                     String url = (Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain");
							                     intent.putExtra("canRefresh", false);
							                     intent.putExtra("url", url);
							                     WxcModifyVipInfoData.setFlag(mActivity, "true");
							                     mActivity.startActivity(intent);
							    		     } else {
							    		    	 Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
							                     mActivity.startActivity(intent);
							    		     }

							    		} else {
							    			// Every mode other than the new login opens
							    			// ModifyVipCardInfoActivityV3 here.
							    			Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
							    			mActivity.startActivity(intent);
							    		}
			                		}
			                	}
			                }
						}
					});
                }catch (JSONException e){
                    e.printStackTrace();
                    // The dialog is already closed at the top of onResponse; closing it again on a
                    // parse error has no further effect.
                    bindDialog.progressDialogClose();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed; nothing is retried.
                bindDialog.progressDialogClose();
            }
        });
    }

	//开卡方法A
	private void openCard(){

		// Both halves of the cardMessage test run the same steps, so the outcome depends only on
		// the login mode: the new login does a phone lookup, and every other mode opens
		// registration with REGISTER_CARD through the fragment.
		if(TextUtils.isEmpty(cardMessage)){//查询会员卡为空
			if(ReleaseConfig.isOldLogin(mActivity)){
				Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
				intent.putExtra("isRegister", true);
				startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
				return;
				
			}
            
			else if(ReleaseConfig.isNewWxcLogin(mActivity)){
				// No cards for the phone leads to registration; any cards lead to the bind screen
				// with the list passed as JSON text.
				String phoneNumber = UserData.getUserPhone(mActivity);//我的会员卡信息进入时需要传入电话号
                new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber, new SelectVipCardListener() {
                	
					@Override
					public void onSelectVipCardListener(JSONArray jsonArray) {
						if(jsonArray==null||jsonArray.length()==0){
							Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
							intent.putExtra("isRegister", true);
							MallVipCardFragmentV4.this.startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
						}else{
							//先判断是否有会员卡，没有走开卡的流程
					    	Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
					    	intent.putExtra("data", jsonArray.toString());
					    	MallVipCardFragmentV4.this.startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND); 
						}
						
					}
				});
		    	return;
				
			}else{
				Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
				intent.putExtra("isRegister", true);
				startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
				return;
			}
			
		}else{//查询会员卡不为空
			// Same routing as the empty-cardMessage case above.
			if(ReleaseConfig.isOldLogin(mActivity)){
			  Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
			  intent.putExtra("isRegister", true);
			  startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
			  return;
			  
			} else if(ReleaseConfig.isNewWxcLogin(mActivity)) {
			  String phoneNumber = UserData.getUserPhone(mActivity);//我的会员卡信息进入时需要传入电话号

		      new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber, new SelectVipCardListener() {
                
				@Override
				public void onSelectVipCardListener(JSONArray jsonArray) {
					if(jsonArray==null||jsonArray.length()==0){
						Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
						intent.putExtra("isRegister", true);
						MallVipCardFragmentV4.this.startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
					}else{
						//先判断是否有会员卡，没有走开卡的流程
				    	Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
				    	intent.putExtra("data", jsonArray.toString());
				    	MallVipCardFragmentV4.this.startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND); 
					}
					
				}
		       });
		    	  return;
		    } else {
			      Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
			      intent.putExtra("isRegister", true);
			      startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
			      return;
		    }
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch below tests resultCode, not requestCode, so the returned result code alone
        // decides what happens.
        super.onActivityResult(requestCode, resultCode, data);
        Common.println("requestCode:"+requestCode+":resultCode:"+resultCode);
    	if(resultCode == CaptureMergeActivity.QR){
			// Assumes the scan screen returned an Intent; the "str" extra is handed to
			// MultiQRUtil.checkQR with the other two arguments null.
			String str = data.getStringExtra("str");
			MultiQRUtil mqu = new MultiQRUtil(mActivity);
			mqu.checkQR(str, null, null);
		}else if(resultCode == MallVipRegisterFragmentV5.REGISTER_CARD){
			// A finished registration reloads the card so the screen changes from the open/bind
			// panel to the card.
			getMyVipCard();
			
		}else if(resultCode == MallVipBindActivityV3.CARD_BIND){
			// A finished bind reloads the card in the same way.
			getMyVipCard();
			
		}
    }
    
    /**
     * 会员卡信息对象
     */
    private JSONObject cardJson;
	/**
	 * Public constant with the value 600; this class's own bind flows use the CARD_BIND constants
	 * of MallVipBindFragmentV4 and MallVipBindActivityV3 instead.
	 */
	public static final int CARD_BIND = 600;

}
