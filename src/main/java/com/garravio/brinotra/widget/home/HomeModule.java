/*
 * Assembles the home screen by adding widget views to one LinearLayout, lin. initScrollView
 * inflates home_module and uses its inner container, while addView adopts a layout from the
 * caller. Both then read an asset JSON chosen by mall type and pass the "d" array matching the
 * current mid to the AppItemLocationLintener. Each init method builds a widget and appends its
 * view, except initMenu, which clears lin first. The promotions, template four and menu widgets
 * are kept so later calls can query or drive them, and those calls need the matching init first.
 */
package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.GroupConfig;
import com.garravio.brinotra.data.BrinotraAppStyleData;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.areaPicker.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页配置
 * 
 * 
 */
public class HomeModule {
	private Activity context;
	private LinearLayout lin;
	private View view, internetMarkView;

	private Promotions mPromotions = null;
	private TemplateFour mTemplateFour = null;
	private MenuSale menuSale = null;
	private AppItemLocationLintener appItemLocationLintener;
	/**
	 * Set only through setWifiAuthInfo. While it is empty or null, tapping the wifi entry shows a
	 * toast instead of opening anything.
	 */
	private String SSID;
	// 免费wifi
	private TextView mark;
	private RelativeLayout homeWifiRel;
	private ImageView close;
	private boolean isAuthRequired = false;// 附近商圈WIFI是否需要验证
	private boolean isConnectionAuthWifi = false;// 应用启动是否连接WIFI
	
	
	public HomeModule(Activity context) {
		this.context = context;
	}

	/**
	 * 初始化ScrollView
	 */
	public LinearLayout initScrollView(AppItemLocationLintener appItemLocationLintener) {
		this.appItemLocationLintener = appItemLocationLintener;
		// The method returns the inner lin, not the inflated root, so the caller places only the
		// container.
		view = LayoutInflater.from(context).inflate(R.layout.home_module, null);
		lin = (LinearLayout) view.findViewById(R.id.lin);
		
		// lin must be assigned before this call, because getConfigData may clear it.
		getConfigData();
		return lin;
	}

	/**
	 * Does the same as initScrollView, but adds into the caller's existing layout instead of
	 * inflating one.
	 */
	public void addView(LinearLayout lin, AppItemLocationLintener appItemLocationLintener) {
		this.appItemLocationLintener = appItemLocationLintener;
		this.lin = lin;
		getConfigData();
	}

	/**
	 * 初始化服务
	 */
	public void initPromotions(HomeWidgetUtil.IClickListener promotionsItemClickListener, PromotionsWidget.IChoiceClickListener choiceClickListener,
			PromotionsWidget.ITouchClickListener touchListener, PromotionsUtil.IDataLoadCompletedLinstener dataLoadCompletedListener) {
		// Calling this again appends a second promotions view and keeps only the newest reference.
		mPromotions = new Promotions(context);
		lin.addView(mPromotions.initPromotions(promotionsItemClickListener, choiceClickListener, touchListener, dataLoadCompletedListener));
	}

	/**
	 * Returns 0 until initPromotions has run; getHomePromotionsWidth behaves the same way.
	 */
	public int getHomePromotionsHeight() {
		int promotionsHeight = 0;
		if (mPromotions != null)
			promotionsHeight = mPromotions.getHeight();
		return promotionsHeight;
	}

	public int getHomePromotionsWidth() {
		int promotionsWidth = 0;
		if (mPromotions != null)
			promotionsWidth = mPromotions.getWidth();
		return promotionsWidth;
	}

	public void initTemplateOne(HomeWidgetUtil.IClickListener itemClickListener, TemplateOne.IDataLoadCompletedLinstener compleatedListener) {
		TemplateOne mTemplateOne = new TemplateOne(context);
		lin.addView(mTemplateOne.initTemplateOne(itemClickListener, compleatedListener));
	}

	public void initTemplateTwo(HomeWidgetUtil.IClickListener itemClickListener, TemplateTwo.IDataLoadCompletedLinstener compleatedListener) {
		TemplateTwo mTemplateTwo = new TemplateTwo(context);
		lin.addView(mTemplateTwo.initTemplateTwo(itemClickListener, compleatedListener));
	}

	public void initTemplateFour(String url,boolean isFromHome,HomeWidgetUtil.IClickListener itemClickListener, TemplateFour.IDataLoadCompletedLinstener compleatedListener,
			TemplateFour.ITitleChangedLinstener titleChangedListener) {
		mTemplateFour = new TemplateFour(context);
		View view = mTemplateFour.initTemplateFour(url,isFromHome,itemClickListener, compleatedListener, titleChangedListener);
		lin.removeView(view);
		lin.addView(view);
	}

	/**
	 * Adds to the given layout only; the lin field is left unchanged.
	 */
	public void initTemplateFour(String url,LinearLayout lin,boolean isFromHome,HomeWidgetUtil.IClickListener itemClickListener, TemplateFour.IDataLoadCompletedLinstener compleatedListener,
			TemplateFour.ITitleChangedLinstener titleChangedListener) {
		mTemplateFour = new TemplateFour(context);
		View view = mTemplateFour.initTemplateFour(url,isFromHome,itemClickListener, compleatedListener, titleChangedListener);
		lin.removeView(view);
		lin.addView(view);
	}
	
	/**
	 * Needs initTemplateFour to have run first, since mTemplateFour starts as null;
	 * templateFourReload has the same requirement.
	 */
	public void templateFourVisibility(int visibility) {
		mTemplateFour.setVisibility(visibility);
	}

	public void templateFourReload() {
		mTemplateFour.reload();
	}

	public void initActivityModel(HomeWidgetUtil.IClickListener itemClickListener) {
		ActivityTwoModel mActivityTwoModel = new ActivityTwoModel(context);
		lin.addView(mActivityTwoModel.initActivityTwoModel(itemClickListener));
	}

	public void initGrouponAndSale(HomeWidgetUtil.IClickListener itemClickListener) {
		GrouponAndSale grouponAndSale = new GrouponAndSale(context);
		lin.addView(grouponAndSale.init(itemClickListener));
	}

	public void initMenu(HomeWidgetUtil.IClickListener itemClickListener) {
		menuSale = new MenuSale(context,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first handler opens the QR capture screen.
				Intent intent = new Intent(context, CaptureMergeActivity.class);
				context.startActivity(intent);
			}
		},new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// Clearing here removes every view added before, so other init calls must come after
		// initMenu if their views are to stay.
		lin.removeAllViews();
		lin.addView(menuSale.init(itemClickListener));
	}
	
	public void exit(){
		// exit, login and getUserData are forwarded only when a menu exists and checkMall returns
		// 203. setMallIcon needs only the menu.
		if(menuSale!=null && Common.checkMall(context) == 203){
			Common.println("menuSale==="+menuSale);
			menuSale.exit();
		}
	}
	
	public void login(){
		if(menuSale!=null && Common.checkMall(context) == 203){
			Common.println("menuSale==="+menuSale);
			menuSale.login();
		}
	}
	
	public void getUserData(){
		if(menuSale!=null&& Common.checkMall(context) == 203){
			Common.println("menuSale==="+menuSale);
			menuSale.getUserData();
		}
	}
	
	public void setMallIcon(){
		if(menuSale!=null){
			menuSale.setMallsIcon();
		}
	}

	/**
	 * 设置免费wifi的验证
	 * 
	 * @param isAuthRequired
	 * @param isConnectionAuthWifi
	 * @param ssid
	 */
	public void setWifiAuthInfo(boolean isAuthRequired, boolean isConnectionAuthWifi, String ssid) {
		this.isAuthRequired = isAuthRequired;
		this.isConnectionAuthWifi = isConnectionAuthWifi;
		SSID = ssid;
		Common.println("setWifiAuthInfo:isAuthRequired:" + isAuthRequired + ":isConnectionAuthWifi:" + isConnectionAuthWifi + ":ssid:" + ssid);
	}

	/**
	 * 免费wifi入口
	 */
	public void initInternetMark() {
		internetMarkView = LayoutInflater.from(context).inflate(R.layout.home_wifi_layout, null);
		homeWifiRel = (RelativeLayout) internetMarkView.findViewById(R.id.home_wifi_rel);
		mark = (TextView) internetMarkView.findViewById(R.id.wifi_message);
		close = (ImageView) internetMarkView.findViewById(R.id.wifi_close);
		// Sets the entry's starting look: an arrow icon, a wifi icon and the "click to join" text,
		// which setInitInternetMarkGone later changes.
		close.setImageResource(R.drawable.ic_wxc_free_wifi_arrow);
		mark.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_wxc_free_wifi), null, null, null);
		mark.setText(context.getResources().getText(R.string.home_fragment_internet_click_add));
		homeWifiRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Common.println("ssid == " + SSID);
				if (TextUtils.isEmpty(SSID)) {
					Toast.makeText(context, context.getResources().getString(R.string.start_activity_util_no_connect_mall_wife), Toast.LENGTH_SHORT).show();
				} else {
					// Builds a one-key wifi item with empty shoptype and url, so StartActivityUtil
					// opens the wifi screen with the auth flags and SSID passed in below.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("defaultSelectIndex", 0);
						jsonObject.put("title", "一键WIFI");
						jsonObject.put("type", HomeWidgetUtil.ONE_KEY_WIFI);
						jsonObject.put("shoptype", "");
						jsonObject.put("url", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					StartActivityUtil util = new StartActivityUtil(context);
					util.setWifiAuthInfo(isAuthRequired, isConnectionAuthWifi, SSID);
					if (isConnectionAuthWifi) {
						util.startActivity(jsonObject, null);
					} else {
						util.startActivity(jsonObject, null);
					}
				}
			}
		});
		lin.addView(internetMarkView);
	}

	/**
	 * Needs initInternetMark first. It hides the arrow and switches the text to the joined
	 * message.
	 */
	public void setInitInternetMarkGone() {
		close.setVisibility(View.GONE);
		mark.setText(context.getResources().getText(R.string.home_fragment_successfully_joined_wxc_free_wife));
	}

	public void setInitInternetMarkVisible() {
		homeWifiRel.setVisibility(View.VISIBLE);
	}

	/**
	 * 推荐
	 */
	public void initRecommend(HomeWidgetUtil.IClickListener itemClickListener) {
		Recommend mRecommend = new Recommend(context);
		lin.addView(mRecommend.init(itemClickListener));
	}

	public interface AppItemLocationLintener {
		public void appItemLocation(JSONArray array);
	}

	/**
	 * 获取模板数据
	 */
	private void getConfigData() {
		String appItemLocationData = "";
		//根据不同的UI风格,读取不同配置的数据
		switch (Common.checkMall(context)) {
		case 113:
			if(BrinotraAppStyleData.getBrinotraAppStyle(context) == 1){
				appItemLocationData = FileUtil.readAssets(context, "TaobaoAppItemLocation.json");	
			}else{
				appItemLocationData = FileUtil.readAssets(context, "MetroAppItemLocation.json");
			}
			break;

		default:
			appItemLocationData = FileUtil.readAssets(context, "AppItemLocation.json");
			break;
		}

		boolean isAppItemLocationData = false;
		try {
			// The asset is expected to be an array of objects, each with a "mid" and a "d" array.
			// An empty or malformed string throws a JSONException, which is caught below, so the
			// listener is not called and lin is left as it was.
			JSONArray jsonArray = new JSONArray(appItemLocationData);
			JSONArray defaultJsonArray = null;
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					// The loop does not stop at a match. If entries share the current mid, each
					// one clears lin again and calls the listener again.
					if (jsonObject.optString("mid").equals(Common.getMid(context))) {
						lin.removeAllViews();
						appItemLocationLintener.appItemLocation(jsonObject.optJSONArray("d"));
						isAppItemLocationData = true;
					}

					// For group malls, the entry whose mid equals the mid string resource is
					// remembered as a fallback; if several match, the last one wins.
					if(GroupConfig.isGroupMall(context)){
						String defaultMid = context.getResources().getString(R.string.mid);
						if (jsonObject.optString("mid").equals(defaultMid)) {
							defaultJsonArray = jsonObject.optJSONArray("d");
						}
					}
				}
				
				// The fallback is used only when nothing matched. For example, if the current mid
				// is absent and the resource mid is present, the listener receives that entry's
				// "d" array without lin being cleared.
				if (!isAppItemLocationData&&defaultJsonArray!=null)
					appItemLocationLintener.appItemLocation(defaultJsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
