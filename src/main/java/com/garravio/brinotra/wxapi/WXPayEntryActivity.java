/*
 * Runs the behaviour inherited from WeiXinResultActivity under this package and class name, adding
 * nothing of its own.
 */
package com.garravio.brinotra.wxapi;

import android.os.Bundle;

import com.garravio.brinotra.pay.WeiXinResultActivity;

/**
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends WeiXinResultActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
