// Stands in for the Umeng share SDK's platform keys (the share stand-in needs none).
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String secret) {
    }

    public static void setSinaWeibo(String appKey, String secret) {
    }

    public static void setSinaWeibo(String appKey, String secret, String redirectUrl) {
    }
}
