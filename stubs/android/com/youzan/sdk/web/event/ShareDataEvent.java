// Stands in for the old Youzan shop SDK's share event (the shop page's JS bridge is not here, so it never fires).
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class ShareDataEvent {
    public abstract void call(IBridgeEnv env, GoodsShareModel data);
}
