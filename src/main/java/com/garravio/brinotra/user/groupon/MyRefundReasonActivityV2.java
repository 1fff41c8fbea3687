/*
 * Lets the user choose a refund reason and a quantity for a group-buy order, then submits the
 * refund request. onCreate reads the order id, the maximum quantity and the type from the intent.
 * It fetches a configurable confirmation tip, binds the views and then loads the reason details.
 * setData fills in the title and unit price and builds a reason list in which each row carries its
 * reason key as a tag; tapping a row records that key in refundId. Submitting checks the input,
 * shows a confirmation dialog and, for type 0, posts the refund; the confirmation screen's result
 * is then passed back to the caller.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.sale.SaleDetailsActivityV3;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.PlusMinusBox;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款(团购)
 */
public class MyRefundReasonActivityV2 extends BaseActivity implements View.OnClickListener {

	private Header mHeader;

	private LoadingView mLoadingView;

	private LinearLayout refundListLin;

	private View mNumberView;

	private TextView mWarnText, mTitleText, mPriceText, refundText;

	private PlusMinusBox mNumBox;

	private ImageButton mAdd, mReduce;

	/**
	 * gid comes from the details response and is sent on as an extra when the title is tapped;
	 * refundId stays -1 until a reason row is selected, and submission is blocked while it is -1.
	 */
	private int gid, refundId = -1;

	/** 0：团购退款，1：促销退款 */
	private int type = 0, oid = 0, num = 1, maxNum = 0;

	/**
	 * Unit price parsed from the response field "up"; the total shown on screen is always price
	 * times num.
	 */
	private float price = 0;

	/**
	 * Stays empty if the config request fails or its "m" is not 1, in which case onClick
	 * substitutes a string resource before showing the dialog.
	 */
	private String grouponRefundConfirmTip = "";
	
	/**
	 * Used both as the request code for the confirmation screen and as the result code that
	 * onActivityResult checks and passes back to the caller.
	 */
	public static final int REFUND_REASON = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group_refund_reason);
		// Each extra defaults to 0 when missing, so maxNum can be 0 as the quantity ceiling.
		oid = getIntent().getIntExtra("oid", 0);
		maxNum = getIntent().getIntExtra("num", 0);
		type = getIntent().getIntExtra("type", 0);
		// The request is asynchronous, so the dialog may open before the tip arrives and then
		// shows the fallback text.
		getGrouponRefundConfirmTip();
		// getView must run first, because setOnClickListener uses mAdd, mReduce and mTitleText,
		// and getData uses mLoadingView, all of which are found there.
		getView();
		setOnClickListener();
		getData();
	}

	private void getGrouponRefundConfirmTip() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "GrouponRefundConfirmTip");
		WebAPI.getInstance(this).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					JSONObject jsonParentObject = new JSONObject(json);
					jsonParentObject.optInt("m");
					// Only "m" equal to 1 counts as success, and the "d" string becomes the tip.
					if (jsonParentObject.optInt("m") == 1)
						grouponRefundConfirmTip = jsonParentObject.optString("d");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void getView() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setRightText(R.string.my_refund_reason_activity_v2_apply_refund);
		mHeader.setHeaderText(R.string.my_refund_reason_activity_v2_submit_apply);
		refundListLin = (LinearLayout) findViewById(R.id.refund_list);
		mNumberView = findViewById(R.id.refund_number_layout);
		mNumberView.setVisibility(View.VISIBLE);
		mWarnText = (TextView) findViewById(R.id.warn);
		mTitleText = (TextView) findViewById(R.id.name);
		mPriceText = (TextView) findViewById(R.id.price);
		refundText = (TextView) findViewById(R.id.refund_text);
		mNumBox = (PlusMinusBox) findViewById(R.id.refund_number);
		// The quantity box starts at 1, with maxNum from the intent as its upper bound.
		mNumBox.setEditTextValue(1, maxNum);
		mNumBox.edit(new PlusMinusBox.IPlusMinusBoxInfoListener() {
			@Override
			public void PlusMinusBoxInfo(int number) {
				num = number;
				// Here the product is shown unformatted; for example, a price of 12.5 with num 3
				// shows ￥37.5, whereas the add and remove branches round to two places.
				float money = price * num;
				mPriceText.setText("￥" + money);
			}
		});
		// The box's own buttons also get this activity as their click listener, so the add and
		// remove branches in onClick handle them.
		mAdd = mNumBox.findViewById(R.id.add);
		mReduce = mNumBox.findViewById(R.id.remove);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// Tapping the failure view retries the whole details load.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getData();
			}
		});
	}

	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);
		mHeader.setRightClickListener(this);
		mTitleText.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mReduce.setOnClickListener(this);
	}

	private void setRefundList(JSONArray array) {
		// Clearing first keeps a reload from duplicating rows.
		refundListLin.removeAllViews();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.optJSONObject(i);
			View view = LayoutInflater.from(this).inflate(R.layout.my_group_refund_reason_item, null);
			TextView refundText = view.findViewById(R.id.refund_text);
			ImageView refundImg = view.findViewById(R.id.refund_img);
			refundText.setText(jsonObject.optString("v"));
			// Key "k" is stored on both the row and its image: the row tag identifies the click,
			// and the image tag is compared in selectRefund.
			refundImg.setTag(jsonObject.optInt("k"));
			view.setTag(jsonObject.optInt("k"));
			View line = view.findViewById(R.id.line);
			// The divider is hidden only on the last row.
			if (i == array.length() - 1) {
				line.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds an Integer; converting it to a string and parsing it recovers
					// the reason key.
					selectRefund(Integer.parseInt(v.getTag().toString()));
				}
			});
			refundListLin.addView(view);
		}
	}

	private void selectRefund(int parseInt) {
		// Scans every row: rows whose key matches get the selected drawable and set refundId, and
		// all others are unselected, so one distinct key is marked at a time.
		for (int i = 0; i < refundListLin.getChildCount(); i++) {
			View view = refundListLin.getChildAt(i);
			ImageView refundImg = view.findViewById(R.id.refund_img);
			int tag = Integer.parseInt(refundImg.getTag().toString());
			if (tag == parseInt) {
				refundId = parseInt;
				refundImg.setImageResource(R.drawable.btn_selected);
			} else {
				refundImg.setImageResource(R.drawable.btn_unselected);
			}
		}
	}

	private void setData(String json) {
		try {
			// The loading view is hidden before parsing, whether the result is success or failure.
			mLoadingView.setVisibility(View.GONE);
			JSONObject jsonObject = new JSONObject(json);
			Common.println("============= refund ============== " + json);
			// A checkHttpResult value of 1 means success; any other value shows the server message
			// instead.
			if (CheckCallback.checkHttpResult(this, jsonObject) == 1) {
				JSONObject d = jsonObject.getJSONObject("d");
				gid = d.optInt("gid");
				mWarnText.setText(d.optString("t"));
				mTitleText.setText(d.optString("gn"));
				// Only the first successful load sets detailTitle and calls upload, because later
				// reloads find detailTitle non-empty.
				if (TextUtils.isEmpty(detailTitle)) {
					detailTitle = d.optString("gn");
					upload();
				}
				price = Float.valueOf(d.optString("up"));
				Common.println("price= " + price);
				Common.println("num= " + num);
				// The initial total uses num, which is still 1 unless the box has already changed
				// it.
				mPriceText.setText("￥" + (price * num));
				setRefundList(d.optJSONArray("rl"));
			} else {
				mLoadingView.setMessage(CheckCallback.getMessage(this, jsonObject));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 订单退款原因
	 */
	private void getOrderRefundReason() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid + "");
		// The response goes straight to setData; on a network error only the spinner is stopped.
		WebAPI.getInstance(this).requestPost(Constant.GET_ORDER_REFUND_REASON_DETAILS, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				Common.println(json);
				setData(json);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingView.setShowLoading(false);
			}
		});
	}

	/**
	 * 订单退款的提交
	 */
	private void orderRefund() {
		Common.println("oid: " + oid + "--Num: " + num + "--RefundId: " + refundId + "--Reason: " + refundText.getText().toString());
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid + "");
		// Request fields: "c" is the quantity, "rid" the chosen reason key and "r" the free text
		// from refundText.
		map.put("c", num + "");
		map.put("rid", refundId + "");
		map.put("r", refundText.getText().toString());
		// The behavior is recorded before the request is sent, whatever its outcome.
		Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.GrouponRefundAdd, getLocalClassName());
		WebAPI.getInstance(this).requestPost(Constant.REFUND_FROM_ORDER, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				Common.println("orderRefund: " + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (CheckCallback.checkHttpResult(MyRefundReasonActivityV2.this, jsonObject) == 1) {
						Intent intent = new Intent(MyRefundReasonActivityV2.this, MyRefundComfirmActivity.class);
						// Opened for a result; when it returns the REFUND_REASON result code,
						// onActivityResult closes this screen too.
						startActivityForResult(intent, REFUND_REASON);
					}else {
						Toast.makeText(MyRefundReasonActivityV2.this, getResources().getString(R.string.my_refund_reason_activity_v2_refund_failed), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void getData() {
		// The spinner is shown before the branch, and only the type 0 branch sends a request that
		// later hides it.
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		if (type == 0) {
			String api = Constant.GET_ORDER_REFUND_REASON_DETAILS;
			getOrderRefundReason();
		} else if (type == 1) {
			String api = Constant.GET_SALE_REFUND_REASON_DETAILS;
		}
	}

	private void refund() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("r", refundText.getText().toString());
		map.put("rid", refundId + "");
		// For type 0, orderRefund builds its own parameter map from the same fields.
		if (type == 0) {
			orderRefund();
		} else if (type == 1) {

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.new_share) {
			// Checks run in order: no reason chosen, then reason key 9999 with empty text, and
			// otherwise the confirmation dialog.
			if (refundId == -1) {
				Toast.makeText(this, getResources().getString(R.string.my_refund_reason_activity_v2_choose_one_kind), Toast.LENGTH_SHORT).show();
				return;
			} else if (refundId == 9999 && TextUtils.isEmpty(refundText.getText().toString())) {
				Toast.makeText(this, getResources().getString(R.string.my_refund_reason_activity_v2_input_refund_reson), Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (TextUtils.isEmpty(grouponRefundConfirmTip))
					grouponRefundConfirmTip = getResources().getString(R.string.my_refund_reason_activity_v2_not_use);
				new LoadingDialog().alertDialogCallback(this, getResources().getString(R.string.my_refund_reason_activity_v2_prompt), grouponRefundConfirmTip, getResources().getString(R.string.my_refund_reason_activity_v2_continue), getResources().getString(R.string.my_refund_reason_activity_v2_not_back), new com.garravio.brinotra.dialog.LoadingDialog.CallbackListener() {
					@Override
					public void callback(int value) {
						// Only a callback value of 1 submits; any other value leaves the screen
						// unchanged.
						if (value == 1) {
							refund();
						}
					}
				});
			}
		} else if (v.getId() == R.id.name) {
			// The type selects the detail screen: type 0 passes gid as "gid", and type 1 passes
			// the same value as "pid".
			if (type == 0) {
				Intent intent = new Intent(this, GrouponDetailsActivity.class);
				intent.putExtra("gid", gid);
				startActivity(intent);
			} else if (type == 1) {
				Intent intent = new Intent(this, SaleDetailsActivityV3.class);
				intent.putExtra("pid", gid);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.remove) {
			// The box reports the new quantity through this listener, which keeps num and the
			// displayed total in step, formatted to two decimals.
			mNumBox.remove(new PlusMinusBox.IPlusMinusBoxInfoListener() {
				@Override
				public void PlusMinusBoxInfo(int number) {
					num = number;
					float money = price * num;
					mPriceText.setText("￥" + Common.decimalPlace(money + "", 2));
				}
			});
		}else if (R.id.add == v.getId()) {
			mNumBox.add(new PlusMinusBox.IPlusMinusBoxInfoListener() {
				@Override
				public void PlusMinusBoxInfo(int number) {
					num = number;
					float money = price * num;
					mPriceText.setText("￥" + Common.decimalPlace(money + "", 2));
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code rather than the request code, then returns oid with that same
		// code so the caller knows which order was refunded.
		if (resultCode == REFUND_REASON) {
			Intent intent = new Intent();
			intent.putExtra("oid", oid);
			setResult(REFUND_REASON, intent);
			finish();
		}
	}
}
