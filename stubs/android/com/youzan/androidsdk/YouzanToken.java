// Stands in for the Youzan shop SDK's login token: the shop's cookie.
package com.youzan.androidsdk;

public class YouzanToken {
    private String cookieKey;
    private String cookieValue;

    public void setCookieKey(String key) {
        cookieKey = key;
    }

    public void setCookieValue(String value) {
        cookieValue = value;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public String getCookieValue() {
        return cookieValue;
    }
}
