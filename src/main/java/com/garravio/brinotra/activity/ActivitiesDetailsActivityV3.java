/*
 * Shows one promotion's details and lets a logged-in user join it. onCreate reads "pid" from the
 * intent and posts it to the details endpoint. The details are fetched again on restart, on a
 * reload tap in the loading view and when a child screen returns result 1000. setActivitiesInfo
 * works out the join button's look and sets joinStatus from the response flags. joinPromotion
 * reads joinStatus to decide whether to open the user's coupon, post a join request or do nothing.
 * After a successful join, the screen opens the coupon screen with the returned "tid" and closes.
 */
package com.garravio.brinotra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.sns.SNSActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销详情-V3
 */
public class ActivitiesDetailsActivityV3 extends SNSActivity implements View.OnClickListener {
    /** 地址 */
    public TextView              address;
    /** 我要领取 */
    public TextView              btnJoin;
    /** 活动说明 */
    public TextView              explanationTitle;

    private Drawable             drawable_2;
    /** 大图 */
    public ImageView             img;
    /** 说明 */
    public TextView              info;
    private Header               header;
    public TextView              name;
    /** 已有&&剩余名额 */
    public TextView              number;
    public TextView              tickets;
    public TextView              time;
    public LoadingView 			 mLoadingView; //错误捕捉
    String                       url;
    private LoadingDialog        mDialog;
    private String               weixin;
    private String               sina;
    private String               QQUrl;
    private String               weixinUrl;
    /** webview布局 */
    private LinearLayout webviewLayout;
    
    /** 促销的ID */
    public int                   pid = 0;
    
    /**
     * Coupon id from the server, set by each details response and by a successful join; it is
     * passed to MyPreferentialDetailsActivityV2.
     */
    public int                   tid = 0;

    public final int             DOWNLOAD_ACTIVITIES = 2;

    /** 加入促销 */
    public final int             JOINPROMOTION = 1;

    /** get PromotionDetails */
    public final int             GET_PROMOTIONDETAILS = 3;
    
    /**
     * Join state shared by setActivitiesInfo, setJoinPromotion and joinPromotion: -1 means joining
     * is not possible, 0 means the user can join, 1 means already joined. It stays -1 until a
     * details response has been handled, so taps before then do nothing.
     */
    private int                  joinStatus  = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_details_v3);
        // A missing "pid" extra gives 0, which is still sent to the server.
        pid = getIntent().getIntExtra("pid", 0);
        // The views must be found before listeners are set or data is loaded, because both of
        // those steps use the fields set here.
        getViews();
        setOnClickListener();
        getActivitiesInfo();
    }

    @Override
    protected void onRestart() {
        // Reloads whenever the user comes back to this screen, so the join state follows changes
        // made on other screens.
        getActivitiesInfo();
        super.onRestart();
    }

    /**
     * getViews
     */
    protected void getViews() {
        /**网络错误捕捉*/
    	mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        address = (TextView) findViewById(R.id.address);
        info = (TextView) findViewById(R.id.info);
        number = (TextView) findViewById(R.id.number);
        btnJoin = (TextView) findViewById(R.id.join);
        header = (Header) findViewById(R.id.header);

        explanationTitle = (TextView) findViewById(R.id.explanation_title);
        img = (ImageView) findViewById(R.id.img);
        tickets = (TextView) findViewById(R.id.join);
        this.webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        header.setHeaderText(R.string.activities_details_activity_v3_header_text);
        // The right header text is the share label; its click is handled in onClick under
        // R.id.new_share.
        header.setRightText(R.string.activities_details_v4_share);
        /**重新加载*/
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivitiesInfo();
			}
		});
    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
        header.setRightClickListener(this);
        btnJoin.setOnClickListener(this);
        img.setOnClickListener(this);
        tickets.setOnClickListener(this);
    }

    /**
     * joinPromotion
     */
    protected void joinPromotion() {
    	// Nothing happens when joinStatus is -1 or the user is not logged in.
    	if(joinStatus != -1){
    		if(UserUtil.isLogin(ActivitiesDetailsActivityV3.this)){
		        if (joinStatus == 1) {
		            Intent intent = new Intent(ActivitiesDetailsActivityV3.this,
		                    MyPreferentialDetailsActivityV2.class);
		            intent.putExtra("tid", tid);
		            startActivity(intent);
		        } else if (joinStatus == 0) {
		        	// The dialog and the disabled button block repeat taps until the request
		        	// returns. The success path closes them in setJoinPromotion and the error
		        	// listener closes them here.
		        	mDialog = new LoadingDialog();
		            mDialog.progressDialogShow(ActivitiesDetailsActivityV3.this,
		                    getResources().getString(
		                            R.string.activities_details_activity_v3_processing));
		            btnJoin.setEnabled(false);
		            Map<String,String> map = new HashMap<String, String>();
		            // Posts the promotion id with "c" set to "1".
		            map.put("pid", pid + "");
		            map.put("c", "1");
		            WebAPI.getInstance(this).requestPost(Constant.JOINPROMOTIONV2, map, new Response.Listener<String>() {
		                
		                @Override
		                public void onResponse(String response) {
		                    try {
		                        JSONObject jsonObject = new JSONObject(response);
		                        setJoinPromotion(jsonObject);
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                    }
		                }
		            }, new Response.ErrorListener() {
		                        
		                @Override
		                public void onErrorResponse(VolleyError error) {
		                    mDialog.progressDialogClose();
		                    btnJoin.setEnabled(true);
		                    Common.println("error:"+error.getMessage());                            
		                }
		            });
		        }
    		}
    	}

    }
    /**
     * Runs only when the join response parsed as JSON; on a parse error the dialog stays open and
     * the button stays disabled.
     */
    private void setJoinPromotion(JSONObject job){
  	  mDialog.progressDialogClose();
      btnJoin.setEnabled(true);
      // checkHttpResult runs again for the -2 branch, so it is called twice when the first result
      // is not 1.
      if (CheckCallback.checkHttpResult(ActivitiesDetailsActivityV3.this,
              job) == 1) {
          Toast.makeText(ActivitiesDetailsActivityV3.this,
                  R.string.activities_details_activity_v3_congratulations,
                  Toast.LENGTH_SHORT).show();
          btnJoin.setText(R.string.activities_details_activity_v3_have_joined);
          btnJoin.setEnabled(false);
          btnJoin.setBackgroundResource(R.drawable.gray_radius);
          // On success the button is shown as joined, then the coupon screen opens and this screen
          // closes.
          joinStatus = 1;
          tid = job.optInt("tid");
          Intent intent = new Intent(ActivitiesDetailsActivityV3.this,
                  MyPreferentialDetailsActivityV2.class);
          intent.putExtra("tid", tid);
          startActivity(intent);
          finish();
      } else if (CheckCallback.checkHttpResult(ActivitiesDetailsActivityV3.this,
              job) == -2) {
          // A -2 result puts the button back to the normal "join now" look and sets joinStatus to
          // 0.
          btnJoin.setBackgroundResource(R.drawable.button_radius);
          btnJoin.setText(R.string.activities_details_activity_v3_join_now);
          joinStatus = 0;
      }    	
    }

    /**
     * getActivitiesInfo
     */
    protected void getActivitiesInfo() {
    	/***获取加载***/
    	mLoadingView.setShowLoading(true);
        Map<String,String> map = new HashMap<String, String>();
        map.put("pid", pid + "");
        // Shows the loading state, then posts "pid". A result of 1 goes to setActivitiesInfo; any
        // other result shows the server's message in the loading view.
        WebAPI.getInstance(this).requestPost(Constant.DISCOUNT_DETAILS, map, new Response.Listener<String>() {
            
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(CheckCallback.checkHttpResult(ActivitiesDetailsActivityV3.this, jsonObject) == 1){
                        setActivitiesInfo(jsonObject);
                        
                    }else {
						/**展示错误信息*/
						mLoadingView.setMessage(CheckCallback.getMessage(ActivitiesDetailsActivityV3.this, jsonObject));
					}                   
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
                    
            @Override
            public void onErrorResponse(VolleyError error) {
            	/**关闭加载*/
            	mLoadingView.setShowLoading(false);
                // On a network error the loading view is only hidden; the earlier content stays.
                Common.println("error:"+error.getMessage());                            
            }
        });
    }

    /**
     * @param jObj
     */
    protected void setActivitiesInfo(JSONObject jObj) {
        // Checks the result code again, so calling it with a result other than 1 is safe: -1 hides
        // the loading view, -2 shows the message, and other values do nothing.
        Common.println("jObj:" + jObj);
        try {
        	 // The loading view is hidden before any parsing, even when the response later fails
        	 // the checks.
        	 mLoadingView.setVisibility(View.GONE);
        	int m = CheckCallback.checkHttpResult(this, jObj);
			if (m == 1) {
	            JSONObject model = jObj.getJSONObject("d");
	            // getInt throws on a missing "tid", "j", "rj", "ra" or "he"; the outer catch then
	            // stops the rest of the binding.
	            tid = jObj.getInt("tid");
	            // type 0预约 1已预约
	            int j = jObj.getInt("j");
	            int rj = jObj.getInt("rj");
	            int ra = model.getInt("ra");
	            int ie = model.optInt("ie");
	            sina = model.optString("sr");
	            weixinUrl = model.optString("wu");
	            QQUrl = model.optString("au");
	            weixin = model.optString("wr");
	            int cl = model.optInt("cl");                        
	            int jc = model.optInt("jc");
	            int he = model.getInt("he");
	            // With "j" of 1, the only case the user may still join is "ra" 1 with "rj" 1; it
	            // sets joinStatus to 0 and leaves the button as it is. Every other case shows the
	            // joined state.
	            if (j == 1) {
	                if (ra == 1) {
	                    if (rj == 1) {
	                        joinStatus = 0;
	                    } else {
	                        // 显示灰色按钮,您已领取,请出示电子券
	                        btnJoin.setText(R.string.activities_details_activity_v3_have_joined);
	                        btnJoin.setEnabled(false);
	                        tickets.setVisibility(View.VISIBLE);
	                        btnJoin.setBackgroundResource(R.drawable.gray_radius);
	                        joinStatus = 1;
	                    }
	                } else {
	                    // 已领取，显示灰色按钮
	                    btnJoin.setText(R.string.activities_details_activity_v3_have_joined);
	                    btnJoin.setEnabled(false);
	                    tickets.setVisibility(View.VISIBLE);
	                    btnJoin.setBackgroundResource(R.drawable.gray_radius);
	                    joinStatus = 1;
	                }
	            } else {
	                // With "j" not 1, a full quota (cl equal to jc) blocks joining. Otherwise "at"
	                // of 2 or 3 with "v" of 0 blocks non-VIP users, and any other case allows
	                // joining.
	                if (cl == jc) {
	                    // 满名额
	                    btnJoin.setBackgroundResource(R.drawable.gray_radius);
	                    btnJoin.setEnabled(false);
	                    btnJoin.setText(R.string.activities_details_activity_v3_number_is_full);
	                    tickets.setVisibility(View.GONE);
	                    joinStatus = -1;
	                } else {
	                    int v = jObj.getInt("v");
	                    int at = model.getInt("at");
	                    if ((at == 2 || at == 3) && v == 0) {
	                        btnJoin.setEnabled(false);
	                        btnJoin.setBackgroundResource(R.drawable.gray_radius);
	                        btnJoin.setText(R.string.activities_details_activity_v3_vip_only);
	                        joinStatus = -1;
	                        tickets.setVisibility(View.GONE);
	                    } else {
	                        btnJoin.setEnabled(true);
	                        btnJoin.setBackgroundResource(R.drawable.button_radius);
	                        btnJoin.setText(R.string.activities_details_activity_v3_join_now);
	                        joinStatus = 0;
	                        tickets.setVisibility(View.GONE);
	                    }
	                }
	            }
	            // 已经开始判断
	            if (Common.checkTime(model.getString("st")) < 0) {
	                btnJoin.setEnabled(false);
	                btnJoin.setBackgroundResource(R.drawable.gray_radius);
	                btnJoin.setText(R.string.activities_details_activity_v3_about_to_begin);
	                tickets.setVisibility(View.GONE);
	                joinStatus = -1;
	            }
	            // 已经过期判断
	            if (ie == 1) {
	                btnJoin.setEnabled(false);
	                btnJoin.setBackgroundResource(R.drawable.gray_radius);
	                btnJoin.setText(R.string.activities_details_activity_v3_has_expired);
	                tickets.setVisibility(View.GONE);
	                joinStatus = -1;
	            }
	
	            if (model != null) {
	                // detailTitle is filled only once, from the first response with a name, and
	                // upload() is called at that point.
	                if(TextUtils.isEmpty(detailTitle)){
	                	detailTitle = model.optString("n");
	                	upload();
	                }
	                // 名字
	                name.setText(model.getString("n"));
	                name.setMovementMethod(LinkMovementMethod.getInstance());
	                //time
	                String st = model.getString("st");
	                String et = model.getString("et");
	                // The start date shows the year as "yyyy/MM/dd", while the end date shows only
	                // "MM/dd".
	                time.setText(getResources().getString(R.string.activities_details_activity_v3_time)
	                        + Common.formatDateTime(st, "yyyy/MM/dd") + "~"
	                        + Common.formatDateTime(et, "MM/dd"));               
	                // address
	                address.setText(getResources().getString(
	                        R.string.activities_details_activity_v3_address)
	                        + model.getString("a"));
	                // 说明
	                if(TextUtils.isEmpty(model.optString("c"))){
	                	info.setVisibility(View.GONE);
	                }else{
	                	info.setText(model.optString("c"));
	                }
	                //人数
	                if(jc == 0){
	                	// This hides the count when nobody has joined, but the "he" check below
	                	// makes the count visible again whenever "he" is not 0.
	                	number.setVisibility(View.GONE);
	                }
	                // A "cl" of -1 means no limit, so only the joined count is shown. Otherwise
	                // the remaining places are cl minus jc, kept at 0 or above: cl 50 and jc 53
	                // give 0.
	                if(cl == -1) {
	                    number.setText(getResources().getString(
	                            R.string.activities_details_activity_v3_already) + jc
	                            + getResources().getString(
	                                    R.string.activities_details_activity_v3_visitors_count));
	                }else {
	                    int left = cl - jc;
	                    if (left < 0) {
	                        left = 0;
	                    }
	                    number.setText(getResources().getString(
	                            R.string.activities_details_activity_v3_already)
	                            + jc
	                            + getResources().getString(
	                                    R.string.activities_details_activity_v3_members_count)
	                            + getResources().getString(
	                                    R.string.activities_details_activity_v3_left_count) + left
	                            + getResources().getString(
	                                    R.string.activities_details_activity_v3_quota));
	                }
	                
	                // 活动大图
	                String strImg = model.getString("p");
	                // Skips downloading when "p" is empty or is the text "null".
	                if (strImg != null && !"".equals(strImg) && !"null".equals(strImg)) {
	                    img.setTag(model.getString("p"));
	                    downLoadImg(model.getString("p"));
	                }                      
	                //h5之外的一切
	                if (he == 0) {
	                    // With "he" of 0 the button, the count and the tickets view are all
	                    // hidden. Any other value shows the button and the count.
	                    btnJoin.setVisibility(View.GONE);
	                    number.setVisibility(View.GONE);
	                    tickets.setVisibility(View.GONE);
	                } else {
	                    btnJoin.setVisibility(View.VISIBLE);
	                    number.setVisibility(View.VISIBLE);
	                }
	                // The description section is hidden when both "d" and "chtml" are empty. Only
	                // "chtml" is drawn, in a new web view that replaces any earlier one; the text
	                // "null" counts as no content.
	                if (TextUtils.isEmpty(model.optString("d")) && TextUtils.isEmpty(model.optString("chtml"))) {
	                    explanationTitle.setVisibility(View.GONE);
	                    webviewLayout.setVisibility(View.GONE);
	                } else {
	                	/**富文本后台数据*/
						if (!TextUtils.isEmpty(model.optString("chtml"))
								&& !model.optString("chtml").equals("null")) {
							Common.println("======================== \u6d3b\u52a8\u5bcc\u6587\u672c\u6570\u636e\uff1a "
	                               + model.optString("chtml"));
							webviewLayout.removeAllViews();
							webviewLayout.setVisibility(View.VISIBLE);

							String html;
							try {
								html = model.getString("chtml");
								if (TextUtils.isEmpty(model.optString("chtml"))) {
							    	webviewLayout.setVisibility(View.GONE);
								} else {
									webviewLayout.removeAllViews();
									webviewLayout.setVisibility(View.VISIBLE);
									webviewLayout.addView(RichWebViewUtil.init(this, html));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							webviewLayout.setVisibility(View.GONE);
						}
	                }
	                // When present, "src" has the last word on whether the count is visible: 1
	                // shows it and anything else hides it.
	                if (!jObj.isNull("src")) {
	                    boolean src = false;
	                    if (jObj.getInt("src") == 1) {
	                        src = true;
	                    } else {
	                        src = false;
	                    }
	                    if (src) {
	                        number.setVisibility(View.VISIBLE);
	                    } else {
	                        number.setVisibility(View.GONE);
	                    }
	                }
	
	                // When present, the server's "btn" text replaces whatever label the state
	                // logic chose above.
	                if (!jObj.isNull("btn")) {
	                    btnJoin.setText(jObj.getString("btn"));
	                }
	            }
	        }else if (m == -1) {
                mLoadingView.setShowLoading(false);
            } else if (m == -2) {
                mLoadingView.setMessage(CheckCallback.getMessage(this, jObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * downLoadImg
     * 
     * @param imgURL
     */
    protected void downLoadImg(String imgURL) {
        // The image loads at the screen width. When the result is narrower than the screen,
        // getDiaplayImg rescales it, e.g. a 720-wide bitmap on a 1080-wide screen; a wider one is
        // shown as it is. A failed download leaves the view empty.
        imgURL = DownImage.getInstance(this).getURLpng2jpg(imgURL);
        DownImage.getInstance(this).singleDownloadImgFullByWidth(imgURL, Common.getWidth(this), new ImageLoader.ImageListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                
            }
            
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            	Bitmap bitmap = response.getBitmap();
            	if (bitmap != null) {
					int displayWidth = Common.getWidth(ActivitiesDetailsActivityV3.this);
					int imgWidth = bitmap.getWidth();
					int imgHight = bitmap.getHeight();
					Common.println("imgWidth:" + bitmap.getWidth());
					Common.println("imgHight:" + bitmap.getHeight());
					if (imgWidth < displayWidth) {
						bitmap = DownImage.getInstance(ActivitiesDetailsActivityV3.this).getDiaplayImg(bitmap, 
								displayWidth, imgWidth, imgHight);
						Common.println("width:" + bitmap.getWidth());
						Common.println("Hight:" + bitmap.getHeight());
						img.setImageBitmap(bitmap);
					}else {
						img.setImageBitmap(bitmap);
					}
				}
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch tests resultCode, not requestCode, so any child screen that returns 1000
        // causes a reload.
        switch (resultCode) {
            case 1000:
                getActivitiesInfo();
                break;
            default:
                break;
        }
    }

    /**
     * onClick
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            
            finish();
            
        }else if (v.getId() == R.id.new_share) {
            Common.uploadBehavior(getApplicationContext(), 
            		UserActions.UserActionEnum.ActivityShared, getLocalClassName());
            // Shares using the pid and the name currently shown, which is empty until the details
            // have loaded.
            shareSNS(SNSUtil.FunctionEnum.activity, ""+pid, name.getText().toString());
        } else if (v.getId() == R.id.join) { // 我要领
        	// Records the action before joinPromotion runs, so it is recorded even when joinStatus
        	// blocks the join.
        	Common.uploadBehavior(getApplicationContext(), 
        			UserActions.UserActionEnum.ActivityCouponAdd, getLocalClassName());
            joinPromotion();
        } else if (v.getId() == R.id.img) {
        	Common.uploadBehavior(getApplicationContext(), 
        			UserActions.UserActionEnum.ShowBigPicAdd, getLocalClassName());
            // The image's tag is the original "p" URL, set only when an image was present, so it
            // may be null here.
            DownImage.getInstance(this).viewPhotos(img.getTag());
        }
    }
}
