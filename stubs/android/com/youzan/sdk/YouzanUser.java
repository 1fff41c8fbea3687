// Stands in for the old Youzan shop SDK's user.
package com.youzan.sdk;

public class YouzanUser {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
