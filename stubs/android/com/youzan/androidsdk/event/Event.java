// Stands in for the Youzan shop SDK's page events (the shop page's JS bridge is not here, so none fires).
package com.youzan.androidsdk.event;

public interface Event {
}
