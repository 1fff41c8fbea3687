// Stands in for the old WeChat SDK's factory. WeChat is not installed here: its API level is 0 and
// no request is sent, unless a test installs it (installed); then a payment is answered at once on
// the app's wxapi.WXPayEntryActivity, cancelled unless the test set payResult to 0 (paid). A payment
// answered paid is recorded by its prepay id (paid), as WeChat would tell the mall's backend.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String TYPE = "_wxapi_command_type";

    /** Whether WeChat is installed; only a test sets it. */
    public static volatile boolean installed = false;
    /** WeChat's answer to a payment; only a test sets another. */
    public static volatile int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;
    /** The prepay ids of the payments answered paid. */
    public static final java.util.Set<String> paid = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public int getWXAppSupportAPI() {
                return installed ? 0x22000001 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Only a payment is answered here; the WeChat SDK also passes other requests, such
                // as a login or a share, to WeChat, and this refuses them.
                if (!installed || !(req instanceof PayReq)) {
                    return false;
                }
                Intent answer = new Intent();
                answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(TYPE, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(ERR_CODE, payResult);
                if (payResult == BaseResp.ErrCode.ERR_OK) {
                    paid.add(((PayReq) req).prepayId);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra(TYPE, 0), intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)));
                return true;
            }
        };
    }
}
