// Stands in for the Umeng share SDK's share content.
package com.umeng.socialize;

public class ShareContent {
    public String mTitle;
    public String mText;
    public String mTargetUrl;
}
