/*
 * Shows one groupon order, fetched by its oid, and lets the user pay for it, cancel it or refund
 * it. onCreate reads oid, sid and firstpay from the launching intent and builds a GrouponPay whose
 * success callback opens the pay-success screen. It then fires the points-scheme request and the
 * order request without waiting for either. When the order arrives, initData fills the views and
 * picks a layout by pay status: paid statuses list tickets through setTicketInfo, while status 1
 * shows payment choices and a cancel button and chains getPaysid into getPayList. The pay button
 * acts on paymentType, which the pay-way list callback sets, and onActivityResult passes child
 * results up to the caller or on to GrouponPay.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.groupon.GrouponPaySuccessActivity;
import com.garravio.brinotra.pay.GrouponPay;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentUtil;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.BaiduPaymentWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购订单详情
 */
public class MyGrouponDetailsActivityV2 extends BaseActivity implements OnClickListener{

	/**
	 * Result code given to setResult after a successful cancel, so the caller can tell a cancelled
	 * order apart in its onActivityResult.
	 */
	public static final int CANCEL_ORDER = 111;

	/**
	 * Prefix for some log lines; it ends in a newline, so the logged message starts on its own
	 * line.
	 */
	private static final String TAG = "======== MyGrouponDetailsActivityV2 ========\n";
	
	private Header mHeader;
	private LoadingView mLoadingView;
	private TextView mTitle,mOrderNumber,mOrderTime,mQuantity,mPrice,mBuyerName,mBuyerPhone, mSinglePrice,
			mPayText, mPayPrice, mOriPayPrice, mRefundText, payWays;
	private NetworkImageView mImgView;
	private LinearLayout mTicketsView,mTicketsLayout,orderDetailTips;
	private ScrollView scrollView;
	
	//订单实体类
	private OrderInfo mOrderInfo = null;
	
	/**
	 * Order id from the "oid" intent extra; when the extra is absent it stays -1, and that value
	 * is still sent to the server as "-1".
	 */
	private int mOid = -1;
	
	private View mPayLayout;
	private ImageLoader mImageLoader;
	
	private RelativeLayout titleBox;//团购信息
																			
	/**
	 * paymentType stays -1 until the user picks a row in payWayListView, and the pay button
	 * refuses to go on while it is -1.
	 */
	private int sid = -1, paymentType = -1;//首期主会员类型ID、支付方式的类型
	/**
	 * Set by getPaysid from the groupon detail reply; getPayList only checks whether it is
	 * positive.
	 */
	int paysid = -1;
	/**
	 * Set only by a successful getPayList reply, and read again by PaymentUtil.getSelectPayment in
	 * onActivityResult.
	 */
	private JSONArray payJsonArray;//支付方式JSONArray
	/**
	 * Null until the points-scheme reply arrives. It first holds the whole reply and is narrowed
	 * to its "d" object only when the result check returns 1.
	 */
	private JSONObject jsonPayInfo;//积分方案信息
	private boolean firstPay = false;
	
	Handler mHandler = new Handler();
	private PayWayListView payWayListView;
	/**
	 * Copied from the order as strings in initData, and parsed as doubles when points payment is
	 * chosen.
	 */
	private String point, totalPoint;
	private GrouponPay grouponPay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_groupon_details_v2);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//获取订单信息
		mOid = getIntent().getIntExtra("oid", -1);
		sid = getIntent().getIntExtra("sid", -1);
		firstPay = getIntent().getBooleanExtra("firstpay", false);
		
		// The listener gets the payment type, a success flag and a message; on success the message
		// carries the order id, which grouponRefreshStatus parses as an int.
		grouponPay = new GrouponPay(MyGrouponDetailsActivityV2.this, new PaymentV2.IPaymentResultListener() {
			
			@Override
			public void paymentResult(int PayType, boolean isPayOk, String msg) {
				
				Common.println("isPayOk: " + isPayOk + ", oid: " + msg);
				if (isPayOk) {
					grouponRefreshStatus(msg);
				}
			}
		});
		
		// Views must be bound first, because requestOrderInfo shows mLoadingView at once and its
		// reply fills the other views.
		getViews();
		// getPayInfo and requestOrderInfo run independently, so nothing orders their replies;
		// jsonPayInfo can still be null when initData and getPayList hand it to payWayListView.
		getPayInfo();//获取关于积分信息
		requestOrderInfo(mOid);
		
		mImageLoader = DownImage.getInstance(this).getImageLoader();
		
	}
	
	/**
	 * Binds the views, makes the header's left button finish the screen and routes refund, pay and
	 * title taps to onClick. It runs again after a refund result, which re-finds the same views
	 * and registers the listeners again.
	 */
	private void getViews() {
		
		//头部
		mHeader = (Header) findViewById(R.id.order_detail_header);
		mHeader.setHeaderText(R.string.my_groupon_details_activity_v2_order_detail);
		mHeader.setLeftClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//右侧取消订单按钮
		mHeader.setRightVisibility(View.GONE);
		orderDetailTips = (LinearLayout) findViewById(R.id.order_detail_tips);
		//单团购
		mImgView = (NetworkImageView) findViewById(R.id.order_detail_img);
		mSinglePrice = (TextView) findViewById(R.id.order_detail_price);
		mTitle = (TextView) findViewById(R.id.order_detail_name);
		
		//订单信息
		mOrderNumber = (TextView) findViewById(R.id.order_detail_number);
		mOrderTime = (TextView) findViewById(R.id.order_detail_order_time);
		mQuantity = (TextView) findViewById(R.id.order_detail_order_quantity);
		mPrice = (TextView) findViewById(R.id.order_detail_order_price);
		mBuyerName = (TextView) findViewById(R.id.order_detail_buyer_name);
		mBuyerPhone = (TextView) findViewById(R.id.order_detail_buyer_phone);
		//消费信息
		mTicketsView = (LinearLayout) findViewById(R.id.order_detail_order_tickets);
		//团购券退款
		mRefundText = (TextView) findViewById(R.id.order_detail_refund);
		mRefundText.setOnClickListener(this);
		//消费券，如果有的话
		mTicketsLayout = (LinearLayout) findViewById(R.id.order_detail_tickets_layout);
		
		scrollView = (ScrollView) findViewById(R.id.order_detail_scrollView);
		//支付布局
		mPayLayout = findViewById(R.id.order_detail_pay_layout);
		//支付
		mPayText = (TextView) findViewById(R.id.order_detail_pay);
		mPayText.setOnClickListener(this);
		mPayPrice = (TextView) findViewById(R.id.order_detail_pay_price);
		mOriPayPrice = (TextView) findViewById(R.id.order_detail_pay_old_price);
		
		payWays = (TextView) findViewById(R.id.order_detail_payway);
		payWayListView = (PayWayListView) findViewById(R.id.order_detail_pay_way_list_view);
		mLoadingView = (LoadingView) findViewById(R.id.order_detail_loadingpage);
		// Tapping the failed-load view repeats the same order request.
		mLoadingView.setOnLoadFailClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				requestOrderInfo(mOid);
			}
		});
		
		titleBox = (RelativeLayout) findViewById(R.id.order_detail_title_box);
		titleBox.setOnClickListener(this);//团购详情
		
	}
	
	/**
	 * Does nothing until mOrderInfo is set. Fills the text fields from the order, then picks the
	 * layout from getPayStatus: 2, 3, 4 or -3 list the tickets and set the refund link, 1 shows
	 * payment choices and the cancel button, and any other status leaves every visibility as it
	 * was.
	 */
	private void initData() {
		
		if (mOrderInfo != null) {
			//单团购信息
			DownImage.getInstance(this).batchDownloadImg(mImageLoader, mImgView, 
						mOrderInfo.getImgUrl(), Common.dip2px(this, 180), Common.dip2px(this, 130));
			mTitle.setText(mOrderInfo.getGrouponName());
			// While detailTitle is empty it takes the groupon name and upload is called, so this
			// path calls upload only while detailTitle is still empty.
			if (TextUtils.isEmpty(detailTitle)) {
				detailTitle = mOrderInfo.getGrouponName();
				upload();
			}
			//订单信息
			mOrderNumber.setText(""+mOrderInfo.getNo());
			mOrderTime.setText(Common.formatDateTime(mOrderInfo.getCreateTime(), "yyyy-MM-dd HH:mm"));
			mQuantity.setText(""+mOrderInfo.getQuantity()+getResources().getString(R.string.my_groupon_details_activity_v2_piece));
			mBuyerPhone.setText(mOrderInfo.getPhone());
			mBuyerName.setText(mOrderInfo.getBuyerName());
			// The order total and the pay bar both show the total price through twoDecimal, while
			// the single price below is shown unformatted.
			mPrice.setText(Common.twoDecimal(mOrderInfo.getTotalPrice())+getResources().getString(R.string.my_groupon_details_activity_v2_yuan));
			mPayPrice.setText(Common.twoDecimal(mOrderInfo.getTotalPrice())+getResources().getString(R.string.my_groupon_details_activity_v2_yuan));
			mSinglePrice.setText(""+mOrderInfo.getSinglePrice());
			mOriPayPrice.setText(mOrderInfo.getOriginalPrice()+getResources().getString(R.string.my_groupon_details_activity_v2_yuan));
			// Draws the original price struck through; setFlags replaces the paint's whole flag
			// set with this one flag.
			mOriPayPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			Common.println("mOrderInfo.getCanRefund(): "+mOrderInfo.getCanRefund());
			//订单相关操作
			if (mOrderInfo.getPayStatus() == 2 || mOrderInfo.getPayStatus() == 3
					|| mOrderInfo.getPayStatus() == 4 || mOrderInfo.getPayStatus() == -3) {
				
				orderDetailTips.setVisibility(View.GONE);
				
				// A getCanRefund value of 0 hides the refund link and 1 shows it; any other value
				// leaves its visibility unchanged.
				int canRefundSid = mOrderInfo.getCanRefund();
				
				switch (canRefundSid) {
				case 0:
					mRefundText.setVisibility(View.GONE);
					break;
					
				case 1:
					mRefundText.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
				payWays.setVisibility(View.GONE);
				payWayListView.setVisibility(View.GONE);
				mTicketsLayout.setVisibility(View.VISIBLE);
				mPayLayout.setVisibility(View.GONE);
				// Ticket rows are built only for these statuses, so an order in status 1 never
				// inflates any.
				setTicketInfo();
			} else if (mOrderInfo.getPayStatus() == 1) {
				orderDetailTips.setVisibility(View.VISIBLE);
				
				payWays.setVisibility(View.VISIBLE);
				payWayListView.setVisibility(View.VISIBLE);
				mTicketsLayout.setVisibility(View.GONE);
				mRefundText.setVisibility(View.GONE);
				mPayLayout.setVisibility(View.VISIBLE);
				//右侧取消订单按钮
				mHeader.setRightText(R.string.my_groupon_details_activity_v2_cancel);
				mHeader.setRightClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						cancel();
					}
				});
				mHeader.setRightVisibility(View.VISIBLE);
				
				// Kept in fields for the points check in onClick.
				point = mOrderInfo.getPoint();
				totalPoint = mOrderInfo.getTotalPoint();
				// On first load payJsonArray is still null, because only getPayList sets it and
				// getPayList runs after getPaysid below; in that case getPayList adds the points
				// row itself after initView.
				if (mOrderInfo.getIsSupportPointPay() && payJsonArray != null) {
					payWayListView.addScorePayment(""+mOrderInfo.getTotalPoint(),""+mOrderInfo.getPoint(),jsonPayInfo);
				}
				
				// Starts the chain getPaysid, then getPayList, which fills payWayListView.
				getPaysid();
			}
			
			if (mOrderInfo.getCanRefund() == 0) {
				mRefundText.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Posts the groupon id to the groupon detail endpoint, reads paysid from its "d" object and
	 * then requests the pay list. Network errors are ignored, and when the result check does not
	 * return 1 the pay list is never requested, so payWayListView stays empty.
	 */
	private void getPaysid(){
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gid", ""+mOrderInfo.getGid());
		
		WebAPI.getInstance(this).requestPost(Constant.GET_GROUPONDETAILS_V2, 
				params, 
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				Common.println("Groupon Detail: " + response);
				try {
					JSONObject result = new JSONObject(response);
					int resultType = CheckCallback.checkHttpResult(MyGrouponDetailsActivityV2.this, result);
					if (resultType == 1) {
						
						JSONObject jsonObject = result.optJSONObject("d");
						// optInt gives 0 when "paysid" is missing, which getPayList treats like
						// any other non-positive value.
						paysid = jsonObject.optInt("paysid");
						
						Common.println("========== paysid: " + paysid);
						getPayList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, 
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	/**
	 * 
	 * @param oid 团购订单id
	 */

	private void requestOrderInfo(int oid) {
		
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("oid", ""+oid);
		// The loading overlay covers the page until a successful reply hides it.
		mLoadingView.setShowLoading(true);
		WebAPI.getInstance(this).requestPost(Constant.GET_GROUPON_MY_ORDER_V2, 
				mParams, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				
				Common.println(TAG + "getOrderInfo: " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resultType = CheckCallback.checkHttpResult(MyGrouponDetailsActivityV2.this, jsonObject);
					if (resultType == 1) {
						
						// getJSONObject throws when "d" is missing; the catch only prints the
						// trace, so the overlay stays up.
						JSONObject obj = jsonObject.getJSONObject("d");
						// 转换数据
						mOrderInfo = new OrderInfo(obj);
						Common.println(mOrderInfo.toString());
						initData();
						// The overlay is hidden only after the order parses and initData has run.
						mLoadingView.setVisibility(View.GONE);
					} else {
						// On any result other than 1 the overlay stays up and shows the server's
						// message.
						mLoadingView.setMessage(CheckCallback.getMessage(MyGrouponDetailsActivityV2.this, jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the spinner stops but the overlay is not hidden, so its
				// load-fail listener from getViews can retry.
				mLoadingView.setShowLoading(false);
				if (error != null) {
					Common.println("error: " + error.getMessage());
				}
			}
		});
	}
	
	//获取支付方式
	private void getPayList() {
		
		// Adds the intent's sid only when the paysid from getPaysid is positive; "pt" is always
		// "3" on this screen.
		Map<String, String> params = new HashMap<String, String>();
		
		if (paysid > 0) {
			params.put("sid", ""+sid);
		}
		
		params.put("pt", "3");
		
		WebAPI.getInstance(MyGrouponDetailsActivityV2.this).requestPost(Constant.GET_PAYTYPE, 
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						
						Common.println("getPayList: " + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = CheckCallback.checkHttpResult(MyGrouponDetailsActivityV2.this, jsonObject);
							
							if(status == 1){	
								
								JSONArray jsonArray = jsonObject.optJSONArray("d");
								// Without a "d" array the pay-way list is hidden and payJsonArray
								// keeps its earlier value.
								if (jsonArray == null) {
									payWayListView.setVisibility(View.GONE);
									return;
								} else {
									payJsonArray = jsonObject.optJSONArray("d");
									
									// The listener stores the picked type in paymentType, which
									// the pay button reads in onClick.
									payWayListView.initView(payJsonArray, new PayWayListView.PaymentTypeListener() {
										@Override
										public void onPaymentTypeListener(int type) {
											paymentType = type;
										}
									}, jsonPayInfo);
									
									// The points row is added after initView has built the list
									// from the server's array.
									if (mOrderInfo !=null && mOrderInfo.getIsSupportPointPay()) {
										payWayListView.addScorePayment(""+mOrderInfo.getTotalPoint(),""+mOrderInfo.getPoint(),jsonPayInfo);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});
	}
	
	//获取支付积分
	protected void getPayInfo() {
		
		Map<String, String> params = new HashMap<String, String>();
		// Asks for the points scheme with moduletype "2"; the reply feeds the pay-way list and the
		// points shortfall message.
		params.put("moduletype", "2");
		
		WebAPI.getInstance(this).requestPost(Constant.USER_POINT_SCHEME, 
				params, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
					
						try {
							jsonPayInfo = new JSONObject(result);
							// If the check fails, jsonPayInfo keeps the full reply instead of its
							// "d" object, and later optString("upn") reads from that reply.
							int resultType = CheckCallback.checkHttpResult(MyGrouponDetailsActivityV2.this, jsonPayInfo);
							if(resultType == 1){	
								jsonPayInfo = jsonPayInfo.getJSONObject("d");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});
	}
	//取消订单
	private void cancel() {
		//发起取消订单
		new LoadingDialog().alertDialogCallback(this,
						getResources().getString(R.string.my_groupon_details_activity_v2_message),
						getResources().getString(R.string.my_groupon_details_activity_v2_calcel_order), 
						getResources().getString(R.string.my_groupon_details_activity_v2_confirm), 
						getResources().getString(R.string.my_groupon_details_activity_v2_cancel), new LoadingDialog.CallbackListener() {
			
			@Override
			public void callback(int type) {
				// Only callback type 1 goes on to cancelOrder; any other type closes the dialog
				// without a request.
				if (type == 1) {
					cancelOrder();
				}
			}
		});
	}
	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		
		Map<String, String> mParams = new HashMap<String, String>();
		// mOrderInfo is set here, because this path is only reachable from the header button that
		// initData wires after the order loads.
		mParams.put("oid", mOrderInfo.getOid()+"");
		//用户行为记录
		Common.uploadBehavior(this.getApplicationContext(), UserActions.UserActionEnum.GrouponOrderCancel, this.getLocalClassName());
		
		// The cancel action is logged just before the request, so it is logged whether or not the
		// cancel succeeds.
		WebAPI.getInstance(MyGrouponDetailsActivityV2.this).
					requestPost(Constant.PAY_CANCELORDER_V2, mParams, 
							new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							
							Common.println("cancel order: " + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int status = CheckCallback.checkHttpResult(MyGrouponDetailsActivityV2.this, jsonObject);
								// Status 1 shows a toast, returns CANCEL_ORDER and closes the
								// screen; any other result leaves the screen open.
								if(status == 1){	   
									Toast.makeText(
											MyGrouponDetailsActivityV2.this, 
											getResources().getString(R.string.my_groupon_details_activity_v2_success_cancel_order), 
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.putExtra("oid", mOrderInfo.getOid());
									// The caller gets the cancelled oid back in the result data.
									setResult(CANCEL_ORDER, intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, 
						new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});
	}
	
	//加载消费信息
	private void setTicketInfo() {
		
		// Old rows are cleared first, so a reload after a refund does not duplicate tickets.
		mTicketsView.removeAllViews();
		ArrayList<TicketInfo> list = mOrderInfo.getmTicketInfo();
		if (list != null && list.size() > 0) {
			
			for (final TicketInfo info : list) {
				
				// Inflated with a null parent, so the root's layout params from the XML are
				// dropped and addView gives the row the container's defaults.
				View view = LayoutInflater.from(this).inflate(R.layout.my_groupon_order_ticket_item, null);
				
				TextView mTicketIdCode=(TextView)view.findViewById(R.id.identifying_code);
				TextView mTicketPwd=(TextView)view.findViewById(R.id.ticket_pwd);
				TextView mTicketStatus=(TextView)view.findViewById(R.id.ticket_pay_status);
				TextView mDeadLine = (TextView) view.findViewById(R.id.ticket_deadline);
				ImageView mImage = (ImageView)view.findViewById(R.id.ticket_right_img);
				mTicketPwd.setText(info.getVcode());//消费码
				
				view.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View view) {
						
						Intent intent = null;
						
						// Taps are routed per ticket: status 1 with payStatus 0 opens the ticket
						// screen with cid, status 1 with payStatus 1, 2 or 3 opens refund details
						// with cid and oid, and any other pair does nothing.
						if (info.getStatus() == 1 && info.getPayStatus() == 0) {
							
							intent = new Intent(MyGrouponDetailsActivityV2.this, MyGrouponTicketsActivityV2.class);
							intent.putExtra("cid", info.getCid());
							
						} else if (info.getStatus() == 1 && info.getPayStatus() == 1) {
							
							intent = new Intent(MyGrouponDetailsActivityV2.this, MyRefundDetailsActivity.class);
							intent.putExtra("cid", info.getCid());
							intent.putExtra("oid", mOrderInfo.getOid());
						} else if (info.getStatus() == 1 && info.getPayStatus() == 2) {
							
							intent = new Intent(MyGrouponDetailsActivityV2.this, MyRefundDetailsActivity.class);
							intent.putExtra("cid", info.getCid());
							intent.putExtra("oid", mOrderInfo.getOid());
						} else if (info.getStatus() == 1 && info.getPayStatus() == 3) {
							
							intent = new Intent(MyGrouponDetailsActivityV2.this, MyRefundDetailsActivity.class);
							intent.putExtra("cid", info.getCid());
							intent.putExtra("oid", mOrderInfo.getOid());
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
				});
				
				Common.println("=============== info.getStatus(): "+info.getStatus()+", info.getPayStatus(): "+info.getPayStatus());
				// Row styling splits on status: status 1 then splits on payStatus, and statuses 2
				// and -1 show the ticket name, grey out every field and hide the right image. Any
				// other status keeps the layout's defaults.
				if (info.getStatus() == 1) {
					
					//还需要判断它的退款类型
					
					if (info.getPayStatus() == 0) {//没退款
						
						mTicketStatus.setText(R.string.my_groupon_details_activity_v2_period_of_validity);
						mTicketStatus.setTextColor(getResources().getColor(R.color.text_333333));
						
						mDeadLine.setText(Common.formatDate(info.getPassTime(), "yyyy-MM-dd"));//失效期
						mDeadLine.setTextColor(getResources().getColor(R.color.text_333333));
						
						mTicketIdCode.setTextColor(getResources().getColor(R.color.text_333333));
						mTicketPwd.setTextColor(getResources().getColor(R.color.red_text));
					} else if (info.getPayStatus() == 1) {//退款中
						
						mTicketStatus.setText(R.string.my_groupon_details_activity_v2_refunding);
						mTicketStatus.setTextColor(getResources().getColor(R.color.text_999999));
						
						mDeadLine.setText(R.string.my_groupon_details_activity_v2_look_refund_detail);
						mDeadLine.setTextColor(getResources().getColor(R.color.red_text));
					} else if (info.getPayStatus() == 2) {//退款成功
						
						mTicketStatus.setText(R.string.my_groupon_details_activity_v2_refunded);
						mTicketStatus.setTextColor(getResources().getColor(R.color.text_999999));
						
						mDeadLine.setText(R.string.my_groupon_details_activity_v2_look_refund_detail);
						mDeadLine.setTextColor(getResources().getColor(R.color.red_text));
					} else {//退款失败
						
						mTicketStatus.setText(R.string.my_groupon_details_activity_v2_refund_failed);
						mTicketStatus.setTextColor(getResources().getColor(R.color.text_999999));
						
						mDeadLine.setText(R.string.my_groupon_details_activity_v2_look_refund_detail);
						mDeadLine.setTextColor(getResources().getColor(R.color.red_text));
					}
				} else if (info.getStatus() == 2) {//消费
					
					mTicketStatus.setText(info.getName());//消费详情
					mDeadLine.setText(Common.formatDate(info.getPassTime(), "yyyy-MM-dd"));//失效期
					
					mTicketStatus.setTextColor(getResources().getColor(R.color.text_999999));
					
					mTicketIdCode.setTextColor(getResources().getColor(R.color.text_999999));
					mTicketPwd.setTextColor(getResources().getColor(R.color.text_999999));
					mDeadLine.setTextColor(getResources().getColor(R.color.text_999999));
					mImage.setVisibility(View.GONE);
				} else if (info.getStatus() == -1) {//过期
					
					mTicketStatus.setText(info.getName());
					mTicketStatus.setTextColor(getResources().getColor(R.color.text_999999));
					mDeadLine.setText(Common.formatDate(info.getPassTime(), "yyyy-MM-dd"));//失效期
					mDeadLine.setTextColor(getResources().getColor(R.color.text_999999));
					
					mTicketPwd.setTextColor(getResources().getColor(R.color.text_999999));
					mTicketIdCode.setTextColor(getResources().getColor(R.color.text_999999));
					mImage.setVisibility(View.GONE);
				}
				
				mTicketsView.addView(view);
			}
		}
	}

	@Override
	public void onClick(View view) {
		
		final int id = view.getId();
		
		// Only the pay and title branches guard their use of mOrderInfo: pay by needing a chosen
		// paymentType, which exists only once the order has loaded, and title by its null check.
		if (id == R.id.order_detail_refund) {
			
			//退订
			Intent intent = new Intent(MyGrouponDetailsActivityV2.this, MyRefundReasonActivityV2.class);
			// mOrderInfo is null until the order loads, so a tap on refund before then throws.
			// The title box is clickable as soon as getViews runs, but ignores taps until then.
			intent.putExtra("oid", mOrderInfo.getOid());
			intent.putExtra("num", mOrderInfo.getQuantity());
			intent.putExtra("type", 0);//退订
			startActivityForResult(intent, MyRefundReasonActivityV2.REFUND_REASON);
		} else if (view.getId() == R.id.order_detail_pay) {
			
			//支付
			Common.println(TAG + "paymentType: " + paymentType);
			// -1 means no pay way has been picked in payWayListView yet.
			if(paymentType == -1){
				Toast.makeText(MyGrouponDetailsActivityV2.this, getResources().getString(R.string.my_groupon_details_activity_v2_choose_pay_way), Toast.LENGTH_LONG).show();
			}else {
				//用户行为记录
				Common.uploadBehavior(this.getApplicationContext(), UserActions.UserActionEnum.GrouponOrderPayBtn, this.getLocalClassName());
				//积分支付：可用积分为0或不足需付积分时提示
				if (paymentType == 99) {
					
					// Both strings must parse as numbers, since parseDouble throws otherwise. With
					// totalPoint "500" and point "800", 800 > 500, so the shortfall dialog shows;
					// a totalPoint of "0" always shows it.
					if (Double.parseDouble(totalPoint) == 0 || Double.parseDouble(point) > Double.parseDouble(totalPoint)) {
						
						new LoadingDialog().alertDialogCallback(this, 
								getResources().getString(R.string.my_groupon_details_activity_v2_message),
								getResources().getString(R.string.my_groupon_details_activity_v2_need_price)+ point + 
								jsonPayInfo.optString("upn") + 
								getResources().getString(R.string.my_groupon_details_activity_v2_credit) + 
								jsonPayInfo.optString("upn") + 
								getResources().getString(R.string.my_groupon_details_activity_v2_by) + 
								totalPoint + "。", 
								getResources().getString(R.string.my_groupon_details_activity_v2_confirm), new LoadingDialog.CallbackListener() {
							
							@Override
							public void callback(int type) {
							}
						});
						// Returning here keeps the shortfall case from reaching any payment call.
						return;
					} else {
						//积分支付
						grouponPay.paymentForPoint(mOid, ""+mOrderInfo.getSinglePrice(), ""+mOrderInfo.getQuantity(), 
								mOrderInfo.getPhone(), ""+mOrderInfo.getGid(), 99, point);
					}
				} else {
					
					// Every other type goes to payment with the single price, quantity, phone and
					// gid as strings; the outcome comes back through the listener set in onCreate.
					grouponPay.payment(mOid, ""+mOrderInfo.getSinglePrice(), ""+mOrderInfo.getQuantity(), 
							mOrderInfo.getPhone(), ""+mOrderInfo.getGid(), paymentType);
				}
			}
		} else if (view.getId() == R.id.order_detail_title_box && mOrderInfo != null) {
			
			//团购详情
			Intent intent = new Intent(this, GrouponDetailsActivity.class);
			// Opens the groupon's own detail page by gid; this branch is skipped while the order
			// has not loaded.
			intent.putExtra("gid", mOrderInfo.getGid());
			startActivity(intent);
		}
	}
	
	//跳转到团购支付成功界面
	public void grouponRefreshStatus(String msg) {
		
		Intent intent = new Intent(this, GrouponPaySuccessActivity.class);
		// Integer.parseInt throws NumberFormatException when msg is not a plain integer.
		intent.putExtra("oid", Integer.parseInt(msg));
		// Started for a result, so that onActivityResult can pass GROUPON_PAY_SUCCESS on to this
		// screen's caller.
		startActivityForResult(intent, GrouponPaySuccessActivity.GROUPON_PAY_SUCCESS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Branches on resultCode alone and ignores requestCode. A pay success is passed up with
		// this activity's class name, and the screen closes.
		if (resultCode == GrouponPaySuccessActivity.GROUPON_PAY_SUCCESS) {
			
			Intent intent = new Intent();
			intent.putExtra("preActivity", this.getLocalClassName());
			setResult(GrouponPaySuccessActivity.GROUPON_PAY_SUCCESS, intent);
			
			Common.println("MyGrouponDetailsActivityV2");
			finish();
		} else if(resultCode == MyRefundReasonActivityV2.REFUND_REASON) {
			
			// After a refund the result is passed up unchanged, the views are bound again and the
			// order is reloaded, so its status and tickets match the refund.
			mRefundText.setVisibility(View.GONE);
			setResult(MyRefundReasonActivityV2.REFUND_REASON, data);
			getViews();
			requestOrderInfo(mOid);
		} else if (resultCode == 2222) {
			
			// Resultcode 2222 only logs the payment selected from payJsonArray.
			JSONObject _jsonObject = PaymentUtil.getSelectPayment(MyGrouponDetailsActivityV2.this, payJsonArray);
			Common.println("pay result: " + _jsonObject.toString());
			
		} else if (resultCode == BaiduPaymentWebViewActivity.BAI_DU_PAYMENT) {//百度支付
			
			if (data != null) {
				// Baidu results reach grouponPay only when data is present.
				grouponPay.baiduPayResult(data);
			}
		} else {//银联支付
			
			if (data != null) {
				// Every resultCode not matched above lands here, including RESULT_CANCELED from
				// any child started for a result; it reaches unionPayResult only when data is
				// present.
				grouponPay.unionPayResult(data);
			}
		}
	}
}
