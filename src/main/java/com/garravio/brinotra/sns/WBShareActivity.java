package com.garravio.brinotra.sns;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 *<p>标题: WBShareActivity</p>
 *<p>说明: 新浪分享</p>
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
