/*
 * Receives WeChat's callbacks: both onCreate and onNewIntent hand the incoming intent to an IWXAPI
 * built with WeiXinPayData's app id, which then calls onReq or onResp. Only pay responses are
 * broadcast, and every callback closes the page.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns after a payment: the result reaches PaymentV2's receiver as the broadcast
 * "com.brinotra.weixin.payment" with isPayOk (paid only when WeChat answers 0), and the page
 * closes.
 */
public class WeiXinResultActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WeiXinPayData.getAppIdData(this));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so getIntent returns the newest intent when the page is already open.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the page just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types close the page without a broadcast.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent result = new Intent("com.brinotra.weixin.payment");
			result.putExtra("isPayOk", resp.errCode == BaseResp.ErrCode.ERR_OK);
			sendBroadcast(result);
		}
		finish();
	}
}
