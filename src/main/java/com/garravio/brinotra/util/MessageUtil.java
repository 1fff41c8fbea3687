/*
 * Sends a message id to the RED_MESSAGE endpoint and turns a message's JSON into an Intent for the
 * screen it points to. redMessage reports through IRedMessage whether the server answered with "m"
 * equal to 1. getIntent maps the "t" type code to a target activity and adds "aid" or "url" as
 * extras where the target needs them. startActivity launches that Intent when one was built.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.activity.ActivitiesListActivityV5;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.game.MallGameActivity;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.groupon.GrouponListActivityV2;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.message.MessageDetailActivity;
import com.garravio.brinotra.preferential.PreferentialListActivityV5;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.sale.SaleDetailsActivityV3;
import com.garravio.brinotra.sale.SaleListActivityV2;
import com.garravio.brinotra.userv3.user.MallQAActivityV2;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil{
	/**
	 * Used both for requests and to start activities; the web view branches cast it to Activity,
	 * so those message types need an Activity context.
	 */
	private Context context;
	/**
	 * Mall group id copied from MallInfoDB; it starts at 0 and keeps its earlier value whenever no
	 * mall info is cached.
	 */
	private int gridId;
	
	public interface IRedMessage{
		void redMessageComplete(boolean complete);
	}
	
	public MessageUtil(Context context){
		this.context=context;
	}
	
	public void redMessage(String id,final IRedMessage red){
		Map<String, String> map = new HashMap<String, String>();
		// The id is turned into text with "" + id, so a null id is sent as "null".
		map.put("nid", "" + id);
		
		WebAPI.getInstance(context).requestPost(Constant.RED_MESSAGE, map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response){
				Common.println(response);
				try{
					JSONObject jsonObject = new JSONObject(response);
					int m = jsonObject.optInt("m");
					// Any other "m", including a missing one read as 0, reports false; an
					// unparsable body or a network error calls neither branch.
					if (m == 1){
						red.redMessageComplete(true);
					}else{
						red.redMessageComplete(false);
					}

				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error){
				if (error != null){
					Common.println("" + error.getMessage());
					if (error.networkResponse != null){
						Common.println("" + error.networkResponse.statusCode);
					}
				}
			}
		});
	}

	
	/**
	 * Unknown type codes give a null Intent, and nothing is started.
	 */
	public void startActivity(JSONObject jsonObject){
		Intent intent=getIntent(jsonObject);
		if(intent != null){
			context.startActivity(intent);
		}
	}
	
	public Intent getIntent(JSONObject jsonObject){
		Intent intent=null;
		// optInt returns 0 for a missing "t", which matches no case, so the result is null.
		int type=jsonObject.optInt("t");
		// aid defaults to 0 when missing and is still passed on as the "pid" or "gid" extra.
		int aid=jsonObject.optInt("aid");
		jsonObject.optString("url");
		if(new MallInfoDB(context).getMallInfo() != null){
			gridId=new MallInfoDB(context).getMallInfo().getGroupId();
		}
	    switch(type){
			case 30://商场游戏
				intent=new Intent(context,MallGameActivity.class);
			break;
			case 31://活动
				if(ReleaseConfig.isOldActivity(context)){
					intent=new Intent(context, ActivitiesListActivityV5.class);
				}else{
					intent=new Intent(context, ActivitiesListActivityV5.class);	
				}
			break;
			case 32://优惠券
				if(ReleaseConfig.isOldPreferential(context)){
					intent=new Intent(context, PreferentialListActivityV5.class);
				}else{
					intent=new Intent(context, PreferentialListActivityV5.class);	
				}
			break;
			case 33://团购
					if(ReleaseConfig.isOldGroupon(context)){
						intent=new Intent(context, GrouponListActivityV2.class);
					}else{
						if(ReleaseConfig.isOpenCatagoryGroupon(context)){
							intent = new Intent(context,GrouponListActivityV2.class);
						}else{
							intent = new Intent(context,GrouponListActivityV2.class);
						}
					}
			break;
			case 34://特卖
				intent=new Intent(context, SaleListActivityV2.class);
			break;
			case 37://积分查询
				// Checks run in order: group id 1, then mall id "54", then a checkMall result of
				// 97, and only the last opens a web page; for example, group id 2 with mall "54"
				// opens the points list activity.
				if(gridId == 1){
					intent=new Intent(context, MallVipPointsQureyListActivityV2.class);
					break;
				}
				if(Common.getMid(context).equals("54")){
					intent=new Intent(context, MallVipPointsQureyListActivityV2.class);
					break;
			    }
				if(Common.checkMall(context) == 97){
					intent=new Intent(context,NewWebViewActivity.class);
					String mUrl = Constant.APP_LAPP_URL+"custom/qdhx/pointquery";
					intent.putExtra("url", mUrl);
					// The caller's local class name goes along as "preActivity", so the context
					// must be an Activity here or the cast throws ClassCastException.
					intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
				}else{
					intent=new Intent(context, MallVipPointsQureyListActivityV2.class);
				}
			break; 
			case 4://优惠券
				if(ReleaseConfig.isOldPreferential(context)){
					intent=new Intent(context, PreferentialDetailsActivityV2.class);
				}else{
					intent=new Intent(context, PreferentialDetailsActivityV3.class);	
				}
				// Coupon and activity detail screens receive the id under the "pid" extra.
				intent.putExtra("pid", aid);
			break;
			
			case 5://活动
				if(ReleaseConfig.isOldActivity(context)){
					intent=new Intent(context, ActivitiesDetailsActivityV3.class);
				}else{
					intent=new Intent(context, ActivitiesDetailsActivityV4.class);	
				}
				intent.putExtra("pid", aid);
			break;
			
			case 16://团购
				if(ReleaseConfig.isOldGroupon(context)){
					intent=new Intent(context, GrouponDetailsActivity.class);
				}else{
					intent=new Intent(context, GrouponDetailsActivity.class);
				}
				// Group-buy detail screens receive the same id under "gid" instead of "pid".
				intent.putExtra("gid", aid);
			break;
			case 17://团购
				if(ReleaseConfig.isOldGroupon(context)){
					intent=new Intent(context, GrouponDetailsActivity.class);
				}else{
					intent=new Intent(context, GrouponDetailsActivity.class);
				}
				intent.putExtra("gid", aid);
			break;	
			case 18://特卖
				intent=new Intent(context, SaleDetailsActivityV3.class);	
				intent.putExtra("pid", aid);
			break;	
			case 21://商场公告
				intent=new Intent(context, MessageActivity.class);
			break;
			case 20://商场问答
				intent=new Intent(context, MallQAActivityV2.class);
			break;
			case 999://打开webView
				intent=new Intent(context, NewWebViewActivity.class);
				// Opens the message's own "url" field in the web view, an empty string when
				// absent.
				intent.putExtra("url",jsonObject.optString("url") );
				intent.putExtra("preActivity", ((Activity)context).getLocalClassName());
			break;
			case 998://显示内容
				intent=new Intent(context, MessageDetailActivity.class);
				// The whole message is passed as a single string extra named "jsonObject".
				intent.putExtra("jsonObject", ""+jsonObject);
			break;
            default:break;	
		}
		return intent;
	}
}
