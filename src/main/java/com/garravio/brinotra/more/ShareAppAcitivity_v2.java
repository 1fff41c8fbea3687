/*
 * Shows a screen for sharing the app: it fetches share texts and links from the server, renders a
 * QR code, and passes the chosen channel to the inherited shareSNS. onCreate binds the views,
 * places the header fragment and hides some buttons depending on Common.getMid and
 * Common.checkMall. It then posts the GET_SHAREAPPDOCS request. Click listeners are attached only
 * in setShareAppDocs, after a response passes CheckCallback, so the buttons do nothing until then.
 * onActivityResult forwards results to UMShareAPI.
 */
package com.garravio.brinotra.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.fragment.HeaderFragment;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.sns.SNSFragmentActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppAcitivity_v2 extends SNSFragmentActivity implements View.OnClickListener{
    
   
        TextView shareapp_weixin_v2;
	        TextView shareapp_weixinfriend_v2;
    	    TextView shareapp_sina_v2;
    	        TextView shareapp_tencent_v2;
    	        ImageView shareapp_code_v2;
    	        TextView shareapp_email_v2;
    	        TextView shareapp_sms_v2;
    	        
    	        /**
    	         * Row that contains the SMS button; the checkMall 235 case hides the whole row
    	         * rather than the single button.
    	         */
    	        LinearLayout shareapp_sms_v2_lin;
    //header
    	        HeaderFragment headerFragment;
    
    //分享url
    	        String url,sina,QQUrl;
    	        String weixin;
		        String weixinfriend;
    
    //分享url
    	        String shareUrl;
    	        
	        final int GET_SHAREAPPDOCS=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.shareapp_v2);
		        // Views must be bound before the request is sent, because its response handler
		        // writes the QR bitmap and attaches listeners to these fields.
		        initView();
	        getShareAppDocs();
	    }
    

    @Override
    protected void onRestart() {
	        super.onRestart();
	        // onRestart runs only when the activity returns from the stopped state, so
	        // SystemInfoUtil.closeBoard is called on each return but not on first launch.
	        SystemInfoUtil.closeBoard(this);
	    }
    
    /**
	     *加载控件 
	     */
    	    private void initView() {
		        shareapp_weixin_v2=(TextView) findViewById(R.id.shareapp_weixin_v2);
		        shareapp_weixinfriend_v2=(TextView) findViewById(R.id.shareapp_weixinfriend_v2);
    	        shareapp_sina_v2=(TextView) findViewById(R.id.shareapp_sina_v2);
	            shareapp_tencent_v2=(TextView) findViewById(R.id.shareapp_tencent_v2);
	            shareapp_code_v2=(ImageView) findViewById(R.id.shareapp_code_v2);
	            shareapp_email_v2=(TextView) findViewById(R.id.shareapp_email_v2);
	            shareapp_sms_v2=(TextView) findViewById(R.id.shareapp_sms_v2);
	            
	            shareapp_sms_v2_lin=(LinearLayout) findViewById(R.id.shareapp_sms_v2_lin);
	            
	        getHeaderFragment();
		        
		        // INVISIBLE keeps the buttons' space, so the remaining buttons keep their
		        // positions.
		        if(Common.getMid(this).equals("61")){
		        shareapp_email_v2.setVisibility(View.INVISIBLE);
		        shareapp_sms_v2.setVisibility(View.INVISIBLE);
		        }
		        
		        // This check runs after the "61" check, so when both match, the email button ends
		        // up GONE rather than INVISIBLE.
		        if(Common.checkMall(this) == 235){
		    		shareapp_sms_v2_lin.setVisibility(View.INVISIBLE);
		    		shareapp_email_v2.setVisibility(View.GONE);
		    		shareapp_tencent_v2.setVisibility(View.GONE);
		        }
	    }
    	    
    	    public void getHeaderFragment() {
        		        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		        // The header is created once and reused on later calls; replace swaps out whatever
		        // currently sits in shareapp_title_v2.
		        if (headerFragment == null) {
		            headerFragment = HeaderFragment.newInstance(getResources().getString(R.string.share_app_activity_v2_share_app_to_friends));
		        }
		        ft.replace(R.id.shareapp_title_v2, headerFragment, "header");
        		        ft.commit();
    		    }
	    
	    /*
	     * 初始化
	     * */
    	    public void initData() {
        		        DisplayMetrics metric = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(metric);
		        int iWidth = metric.widthPixels; 
		        
		        int iMarginWidth=Common.dip2px(this, 12);
		        // Five gaps are reserved for four square items, and each item's right margin takes
		        // one of them. For example, a 1080 px width with a 36 px margin gives (1080 - 180)
		        // / 4 = 225 px per item.
		        int iItemWidth=  (iWidth-iMarginWidth*5)/4;
		        
		        // A single LayoutParams instance is shared by all four buttons, so each gets the
		        // same size and margins.
		        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iItemWidth,iItemWidth);
		        
		        lp.setMargins(0, 0, iMarginWidth, 0);
		        
		        shareapp_weixin_v2.setLayoutParams(lp);
		        shareapp_weixinfriend_v2.setLayoutParams(lp);
		        shareapp_sina_v2.setLayoutParams(lp);
		        shareapp_tencent_v2.setLayoutParams(lp);
	    }
	    /*
	     * 获取分享文案
	     * */
	    private void getShareAppDocs(){
	        	Map<String, String> map = new HashMap<String, String>();   
		// The map is empty, so the POST carries no parameters. On error the failure is only logged
		// and no click listeners are attached.
		WebAPI.getInstance(this).requestPost(Constant.GET_SHAREAPPDOCS, map, new Response.Listener<String>() {
		            
		            @Override
		            public void onResponse(String result) {
		            	Common.println("response:"+result);
		                
	                	setShareAppDocs(result);
		            }
	        	}, new Response.ErrorListener() {
	        		
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	Common.println("error:"+error.getMessage());
	            }
	        });
	    }
	    
	    public void setShareAppDocs(String result) {
		        
		        try {
            		            JSONObject jsonObj = new JSONObject(result);
			        
			        // Only a result of 1 fills the share fields. Any other result leaves them null
			        // and the buttons without listeners.
			        if(CheckCallback.checkHttpResult(this, jsonObj)==1){
			        	// sina keeps the raw "sr" value, which is also passed to shareSNS. url is
			        	// derived from it and encoded as a 300x300 QR bitmap.
			        	sina=jsonObj.optString("sr");
			        	
			        	Common.println("url: "+Common.getSinaUrl(sina));
			        	url=Common.getSinaUrl(sina);
				            QRCode qr = new QRCode();
				            shareapp_code_v2.setImageBitmap(qr.create2DCode(url, 300, 300));//生成二维码并显示
				            
				            
				            // optString returns an empty string for a missing key, so after a
				            // valid response these fields are never null.
				            shareUrl=jsonObj.optString("wu");
				            
				            weixin=jsonObj.optString("wr");
				            
				            QQUrl=jsonObj.optString("au");
				            
        			            
					            // The listeners are attached here rather than in initView, so a
					            // tap can't reach shareSNS before the share fields are filled.
					            shareapp_weixin_v2.setOnClickListener(this);
					            shareapp_weixinfriend_v2.setOnClickListener(this);
					            shareapp_sina_v2.setOnClickListener(this);
        		        shareapp_tencent_v2.setOnClickListener(this);
		        		        shareapp_email_v2.setOnClickListener(this);
		        shareapp_sms_v2.setOnClickListener(this);
		        
		        Common.println("shareUrl:"+shareUrl);
        		        }
		        } catch (JSONException e) {
            		            e.printStackTrace();
		        }
		        
    	}
    @Override
    public void onClick(View v) {
    	    	    	    // Each branch first uploads an AppSharedBtn behavior tagged with this
    	    	    	    // class name. Where shareSNS is called, all arguments stay the same
    	    	    	    // and only the SHARE_MEDIA target differs.
    	    	    	    if(v.getId()==R.id.shareapp_weixin_v2){
	    	    	    	Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.AppSharedBtn, getLocalClassName());
    	    	    	    	shareSNS(SHARE_MEDIA.WEIXIN, sina, weixin, shareUrl, QQUrl, "", "");
    	    	    	    }
	    	    	    else if(v.getId()==R.id.shareapp_weixinfriend_v2){
		    	    	    	Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.AppSharedBtn, getLocalClassName());
			        shareSNS(SHARE_MEDIA.WEIXIN_CIRCLE, sina, weixin, shareUrl, QQUrl, "", "");
			    }
	    	    	    else if(v.getId()==R.id.shareapp_sina_v2){
    		    		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.AppSharedBtn, getLocalClassName());
		            shareSNS(SHARE_MEDIA.SINA, sina, weixin, shareUrl, QQUrl, "", "");
    		    	}
		    		else if(v.getId()==R.id.shareapp_tencent_v2){
	    	    	    	Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.AppSharedBtn, getLocalClassName());
			    }
			    else if(v.getId()==R.id.shareapp_email_v2){
	    	    	    	Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.AppSharedBtn, getLocalClassName());
    	    	    	    }
	    	    	    else if(v.getId()==R.id.shareapp_sms_v2){
    		    	    		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.AppSharedBtn, getLocalClassName());	
        		    		    shareSNS(SHARE_MEDIA.SMS, sina, weixin, shareUrl, QQUrl, "", "");
    		    		    }
	    
    }
    
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI so that share flows which return through
        // another activity can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
