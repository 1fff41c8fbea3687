/*
 * Loads a mall's startup data from the server and caches it locally: mall info, on/off
 * configuration, membership card settings, cinema list, whitelist, share keys and translation
 * text, plus first-letter data through LetterUtil. initMallInfo starts each load in turn without
 * waiting for any reply, so the callbacks may run in any order and none of them relies on another,
 * except the park lists. Most callbacks read a common envelope, where "m" (or checkHttpResult)
 * equal to 1 means success and the payload sits in "d" or "data", then write the payload to a DB
 * or preference helper. Park lists are chained behind the mall info reply. Each park path keeps
 * the indoor reply in a field, fetches the outdoor one, and then saves both together in
 * ParkListDB. Translation text is fetched only when the server's last-update time differs from the
 * stored one.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.beacons.Beacons;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.ShareKeyData;
import com.garravio.brinotra.data.TranslateData;
import com.garravio.brinotra.data.TranslateLastTimeData;
import com.garravio.brinotra.data.WhiteConfigsData;
import com.garravio.brinotra.db.CinemaListDB;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.location.LocationMgr;
import com.garravio.brinotra.parkv4.modle.ParkListIndoorEntity;
import com.garravio.brinotra.parkv4.modle.ParkListOutdoorEntity;
import com.garravio.brinotra.parkv4.presenter.ParkListPresenter;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallUtil
{
	/**
	 * Holds the indoor park list reply between the first and second park requests; it reaches
	 * ParkListDB only when the outdoor reply arrives.
	 */
	private String 								mallParkListInfo = "";
	/**
	 * Outdoor park list reply, always saved together with mallParkListInfo.
	 */
	private String 								outParkListInfo = "";
	
	/**
	 * Created by getMallParkListV4 and reused by getOutParkListV4, so the outdoor V4 fetch can
	 * only run after the indoor one has set it.
	 */
	ParkListPresenter                           mParkListPresenter;
	
	/**
	 * Called only after the config payload has been stored in MallConfigDB, so the implementer can
	 * read it from there.
	 */
	public interface MallConfigCompletedLinstener{void onMallConfigCompleted();}
	/**
	 * Receives the "d" object of the mall info reply after it has been cached in MallInfoDB.
	 */
	public interface IDataLoadCompletedLinstener{void onDataLoadCompleted(JSONObject jsonObject);}

	/********************************************************************************************************
	 *                            
	 *          加载商场信息
	 *        
	 ********************************************************************************************************/
	public void initMallInfo(Context context,IDataLoadCompletedLinstener IDataLoadCompletedLinstener,MallConfigCompletedLinstener mallConfigCompletedLinstener)
	{
		// The park list requests are started from this request's success handler, so no park data
		// is loaded unless mall info succeeds.
		getMallInfo(context, IDataLoadCompletedLinstener);
		getMallConfig(context, mallConfigCompletedLinstener);
		getVipCardSettingInfo(context);
		letter(context);
		getCinemaJson(context);
		getMallWhiteConfigs(context);
		getShareKey(context);
		// Translation text itself is not requested here; getTranslateLastTimeJson decides whether
		// it must be fetched.
		getTranslateLastTimeJson(context);
	}
	/********************************************************************************************************
	 *                            
	 *          添加首字母信息
	 *        
	 ********************************************************************************************************/
	private void letter(Context context) {
		LetterUtil letterUtil = new LetterUtil(context);
		letterUtil.startLetter();
	}
	/********************************************************************************************************
	 *                            
	 *          获取分享key
	 *        
	 ********************************************************************************************************/
	private void getShareKey(final Context context)
	{
		Map<String, String> map = new HashMap<String, String>();
		// The config endpoint is shared with getMallWhiteConfigs; the "key" value selects which
		// configuration the server returns.
		map.put("key", "MCShareAPPKey");
		WebAPI.getInstance(context).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try{
					JSONObject jsonObject = new JSONObject(response);
					int m = jsonObject.optInt("m");
					if (m == 1){
						String d = jsonObject.optString("d");
						// optString gives the payload as text whether "d" is a string or an
						// object, so it is parsed a second time; a missing "d" becomes an empty
						// string, which throws JSONException and leaves the stored keys unchanged.
						JSONObject jsonObject1 = new JSONObject(d);

						// Each field is read with optString, so a field absent from the reply
						// saves an empty string over the earlier value.
						ShareKeyData.setSinaKeyDate(context, jsonObject1.optString("sinaAppKey"));
						ShareKeyData.setSinaSecretDate(context, jsonObject1.optString("sinaAppSecret"));
						ShareKeyData.setWeixinKeyDate(context, jsonObject1.optString("weiXinAppID"));
						ShareKeyData.setWeixinSecretDate(context, jsonObject1.optString("weiXinAppSecret"));
						ShareKeyData.setSinaRedirectURIDate(context, jsonObject1.optString("sinaRedirectURI"));
						ShareKeyData.setUmengDate(context, jsonObject1.optString("umengKey"));
					}
				
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			// Failures are ignored, and previously saved keys stay in place.
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
			}
		});
	}
	/********************************************************************************************************
	 *                            
	 *          获取白名单
	 *        
	 ********************************************************************************************************/
	private void getMallWhiteConfigs(final Context context)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("mid",  "1");
		// Unlike getShareKey, this request also sends a fixed "mid" value alongside the key.
		map.put("key", "WhiteConfigs");
		WebAPI.getInstance(context).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try{
					JSONObject jsonObject = new JSONObject(response);
					int m = jsonObject.optInt("m");
					if (m == 1){
						String d = jsonObject.optString("d");
						// The whitelist is stored as the raw "d" text, without parsing.
						WhiteConfigsData.setWhiteConfigs(context,d);
					}
					
				}catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
			}
		});
	}
	/********************************************************************************************************
	 *                            
	 *          获取会员开卡设置
	 *        
	 ********************************************************************************************************/
	private void getVipCardSettingInfo(final Context context)
	{
		WebAPI.getInstance(context).requestPost(Constant.REGISTER_SETTING, new HashMap<String, String>(), new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Common.println("会员开卡时所需字段   = " + response);
				try{
					JSONObject jsonObject = new JSONObject(response);
					int m = jsonObject.optInt("m");
					if (m == 1){
						JSONObject jo = jsonObject.optJSONObject("d");
						// The setting is stored under the current mall id from Common.getMid, so
						// each mall keeps its own entry.
						new MallSettingDB(context).insertMallSetting(Common.getMid(context), jo.toString());
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
			}
		});
	}
	/********************************************************************************************************
	 *                            
	 *          获取商场信息
	 *        
	 ********************************************************************************************************/
	private void getMallInfo(final Context context, final IDataLoadCompletedLinstener linstener)
	{
		WebAPI.getInstance(context).requestPost(Constant.GET_MALLINFO_V2, new HashMap<String, String>(), 
                                        new Response.Listener<String>(){
									           @Override
												public void onResponse(String response){
													Common.println("商场数据: " + response);
													try{
														JSONObject jsonObject = new JSONObject(response);
														// Success is decided by checkHttpResult here rather
														// than by reading "m" directly; only a result of 1
														// continues.
														if (CheckCallback.checkHttpResult(context, jsonObject) == 1){
															// From here jsonObject is the "d" payload, which is
															// the object cached, read for "mos" and handed to
															// the listener.
															jsonObject = jsonObject.optJSONObject("d");
															
															String mid = Common.getMid(context);
															new MallInfoDB(context).insertMallInfo(mid, jsonObject.toString());
															
															// optDouble returns NaN when "mos" is absent, and
															// that NaN is passed on to setAngle unchanged.
															double mBuildMos = jsonObject.optDouble("mos");
															
															LocationMgr.getInstance().setAngle(mBuildMos);																														
															
															// The listener runs before the park lists are
															// requested, so at that point it sees mall info but
															// no park data.
															linstener.onDataLoadCompleted(jsonObject);
                                                             // Park type version 4 uses the presenter-based
                                                             // loader, except for the three listed mall ids,
                                                             // which use the two-request path; every other park
                                                             // type uses the two-request path.
                                                             if(ReleaseConfig.getParkType(context)== ReleaseConfig.ParkEnum.verson4){
                                                            	 if(Common.getMid(context).equals("188")||Common.getMid(context).equals("155")||Common.getMid(context).equals("275")){
 																	getMallParkList(context);
 																}else{
 																	getMallParkListV4(context);
 																}
                                                             }else {
                                                            	 getMallParkList(context);
                                                             }
														}
													}
													catch (JSONException e){
														e.printStackTrace();
													}
												}
										      }, 
										      new Response.ErrorListener(){
												   @Override
												   public void onErrorResponse(VolleyError error){
													  Common.println("商场数据请求失败: " + error);
												   }  
										     });
	}
	/********************************************************************************************************
	 *                            
	 *          获取商场开关接口
	 *        
	 ********************************************************************************************************/
	private void getMallConfig(final Context context, final MallConfigCompletedLinstener mallConfigListener)
	{
		WebAPI.getInstance(context).requestPost(Constant.MALL_CONFIG, new HashMap<String, String>(), 
                new Response.Listener<String>(){
					           @Override
								public void onResponse(String response){
									try{
										JSONObject jsonObject = new JSONObject(response);
										if (CheckCallback.checkHttpResult(context, jsonObject) == 1){
											// This endpoint wraps its payload in "data", not "d";
											// when that key is missing nothing is stored, and
											// neither the listener nor the beacons run.
											jsonObject = jsonObject.optJSONObject("data");
											if(jsonObject != null){
												Common.println("配置信息:" + jsonObject.toString());
												new MallConfigDB(context).insertMallInfo(Common.getMid(context), jsonObject.toString());
												// The listener is called after the config is saved
												// and before beacons start, so it can already read
												// MallConfigDB.
												mallConfigListener.onMallConfigCompleted();
												
												//加载beacons
												Beacons.getInstance(context).runBeacons();
											}
											
										}
									}
									catch (JSONException e){
										e.printStackTrace();
									}
								}
						      }, 
							  new Response.ErrorListener(){
								   @Override
								   public void onErrorResponse(VolleyError error){
									  Common.println("商场开关接口: " + error);
								   }  
							  });
	}
	
	/**
	 * Two-request park path: the indoor reply is kept as raw text without any success check, and
	 * then the outdoor request starts.
	 */
	private void getMallParkList(final Context context){
		WebAPI.getInstance(context).requestPost(Constant.PARK_LIST, new HashMap<String, String>(),
				new Response.Listener<String>(){
					@Override
					public void onResponse(String json) {
						// This must be set before getOutParkList runs, because the outdoor reply
						// saves both strings in one call.
						mallParkListInfo = json;
						getOutParkList(context);
						Common.println(json);
					}
		
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
	}
	
	
	private void getOutParkList(final Context context){
		WebAPI.getInstance(context).requestPost(Constant.GET_PARKLIST, new HashMap<String, String>(), 
				new Response.Listener<String>(){
					@Override
					public void onResponse(String json) {
						Common.println(json);
						outParkListInfo = json;
						// Both lists are written in one call; if the indoor request failed, this
						// method is never reached and nothing is stored.
						new ParkListDB(context).insertParkListInfo(mallParkListInfo,outParkListInfo);
					}
		
	    }, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
	}
	/**
	 * V4 park path: onResult supplies raw JSON text, which is what gets stored, while the typed
	 * entity in onResponse is only logged.
	 */
	private void getMallParkListV4(final Context context) {
		// A fresh presenter is made on each call, and getOutParkListV4 uses this same instance.
		mParkListPresenter=new ParkListPresenter();
        mParkListPresenter.getParkIndoorListData(new ResponseHandler<ParkListIndoorEntity>() {
			@Override
			public void onResponse(ParkListIndoorEntity parkListBean) {
           Common.println("getMallParkList:onResponse:"+parkListBean);
			}
			@Override
			public void onResult(String jsonObject) {
				
				Common.println("getMallParkList:onResult:"+jsonObject);
				// The indoor text is kept before the outdoor request starts, for the combined save
				// in getOutParkListV4.
				mallParkListInfo = jsonObject;
				getOutParkListV4(context);
			}
		},Common.getMid(context));
	}
	private void getOutParkListV4(final Context context) {
		mParkListPresenter.getParkOutdoorListData(new ResponseHandler<ParkListOutdoorEntity>() {
			@Override
			public void onResult(String jsonObject) {
				outParkListInfo = jsonObject;
				// Stores the pair just as the two-request path does, so readers of ParkListDB see
				// the same layout from either path.
				new ParkListDB(context).insertParkListInfo(mallParkListInfo,outParkListInfo);
			}
			@Override
			public void onResponse(ParkListOutdoorEntity outParkListBean) {
		
			}
		});
	}

	/**
	 * Sends "pi" 1 and "ps" 10 and stores the whole raw reply without checking "m"; as a public
	 * method it can be called again to refresh the cache.
	 */
	public void getCinemaJson(final Context context)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("pi", "1");
		map.put("ps", "10");
		WebAPI.getInstance(context).requestPost(Constant.GET_CINEMA_LIST, map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Common.println("影院数据加载完毕:" + response);
				new CinemaListDB(context).insertCinemaListInfo(response);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Logs the message and, when the server answered, its HTTP status; nothing is
				// stored on failure.
				if (error != null){
					Common.println("" + error.getMessage());
					if (error.networkResponse != null){
						Common.println("" + error.networkResponse.statusCode);
					}
				}
			}
		});
	}
	/********************************************************************************************************
	 *                            
	 *         获取翻译在线内容
	 *        
	 ********************************************************************************************************/
	private void getTranslateJson(final Context context)
	{
		// Called only from getTranslateLastTimeJson, after the update times have been compared.
		WebAPI.getInstance(context).requestPost(Constant.GET_TRANSLATE, new HashMap<String, String>(), new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
					try {
						JSONObject jsonObject = new JSONObject(response);
					 	int m = jsonObject.optInt("m");
					 	if(m == 1){
					 	 	String translateJson = jsonObject.optString("d");
					 	 	// The translation is stored as the raw "d" text.
					 	 	TranslateData.setTranslate(context,translateJson);
					 	}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
			}
		});
	}
	/********************************************************************************************************
	 *                            
	 *             获取翻译更新时间
	 *        
	 ********************************************************************************************************/
	private void getTranslateLastTimeJson(final Context context)
	{
		WebAPI.getInstance(context).requestPost(Constant.GET_TRANSLATE_LAST_TIME, new HashMap<String, String>(), new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try {
					JSONObject jsonObject = new JSONObject(response);
				 	int m = jsonObject.optInt("m");
				 	if(m == 1){
				 		String strime = jsonObject.optString("d");
				 		// Both the server time and the stored time are formatted to the same
				 		// pattern, so checkToTime compares like with like.
				 		String time = Common.formatDateTime(strime,"yyyy-MM-dd HH:mm:ss");
				 		String localTime = Common.formatDateTime(TranslateLastTimeData.getTranslateLastTime(context),"yyyy-MM-dd HH:mm:ss");
				 		// With no stored time, as on a first run, the translation is always
				 		// fetched.
				 		if(TextUtils.isEmpty(localTime)){
				 			getTranslateJson(context);
				 		}else{
				 			// Any nonzero result, whether the server time is earlier or later,
				 			// triggers a refetch; only equal times skip it.
				 			if(Common.checkToTime(time, localTime) != 0){//时间不同则重新获取翻译
				 				getTranslateJson(context);
				 			}
				 		}
				 		// Saves the formatted server time, which the next launch compares against.
				 		TranslateLastTimeData.setTranslateLastTime(context,time);
				 	
				 	}
				 	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
			}
		});
	}
}
