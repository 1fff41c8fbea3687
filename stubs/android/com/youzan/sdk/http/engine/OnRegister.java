// Stands in for the old Youzan shop SDK's registration callback.
package com.youzan.sdk.http.engine;

public interface OnRegister {
    void onFailed(QueryError error);

    void onSuccess();
}
