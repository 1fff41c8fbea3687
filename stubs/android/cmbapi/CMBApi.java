// Stands in for the China Merchants Bank pay SDK's API.
package cmbapi;

import android.content.Intent;

public interface CMBApi {
    boolean handleIntent(Intent intent, CMBEventHandler handler);
}
