// Stands in for the Youzan shop SDK's login-needed event.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent implements Event {
    public abstract void call(Context context, boolean needLogin);
}
