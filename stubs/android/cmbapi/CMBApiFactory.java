// Stands in for the China Merchants Bank pay SDK's factory: the bank app is not here, so no intent
// is ever its answer and nothing is paid.
package cmbapi;

import android.content.Context;
import android.content.Intent;

public class CMBApiFactory {
    public static CMBApi createCMBAPI(Context context, String appId) {
        return new CMBApi() {
            @Override
            public boolean handleIntent(Intent intent, CMBEventHandler handler) {
                return false;
            }
        };
    }
}
