/*
 * A WeChat callback activity that adds nothing to its parent.
 */
package com.garravio.brinotra.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
