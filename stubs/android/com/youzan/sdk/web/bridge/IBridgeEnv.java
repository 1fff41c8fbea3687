// Stands in for the old Youzan shop SDK's JS bridge environment.
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
