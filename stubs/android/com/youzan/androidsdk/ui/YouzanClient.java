// Stands in for the Youzan shop SDK's browser interface.
package com.youzan.androidsdk.ui;

import com.youzan.androidsdk.event.Event;

public interface YouzanClient {
    void subscribe(Event event);
}
