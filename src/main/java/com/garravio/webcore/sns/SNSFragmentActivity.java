/*
 * Passes sharing through to one SNSUtil for fragment-hosting activities, as the plain-activity
 * variant does: onCreate binds the SNSUtil and keeps the soft keyboard hidden, the shareSNS
 * overloads forward to it, and activity results reach it after the base class has seen them. One
 * overload skips the sheet and shares straight to a chosen platform.
 */
package com.garravio.webcore.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.garravio.webcore.base.BaseFragmentActivity;
import com.garravio.webcore.util.SystemInfoUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方交互基类
 */
public abstract class SNSFragmentActivity extends BaseFragmentActivity {

    private SNSUtil snsUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        snsUtil = new SNSUtil();
        snsUtil.init(this);
        // ALWAYS_HIDDEN keeps the soft keyboard closed whenever this window gains focus, not only
        // on first launch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        SystemInfoUtil.closeBoard(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 通过布局ID获取View
     *
     * @param layoutId
     * @return
     */
    protected View getViewByLayoutId(int layoutId) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // With a null root, the layout's own root layout_ attributes are not applied, so the
        // caller must attach the view with its own LayoutParams.
        View view = layoutInflater.inflate(layoutId, null);

        return view;
    }

    public void shareSNS(String rid, String sid, String name, DialogInterface.OnDismissListener dismissListener) {
        snsUtil.shareDialog(rid, sid, name, dismissListener);
    }

    public void shareSNS(String rid, String sid, String name) {
        snsUtil.shareDialog(rid, sid, name);
    }

    public void shareSNS(String rid, String name) {
        snsUtil.shareDialog(rid, "", name);
    }

    public void shareSNS() {
        // Unlike the plain-activity version, this sets rid, sid and name to empty strings and
        // drops any earlier dismiss listener before opening the sheet.
        snsUtil.shareDialog("", "", "");
    }

    /**
     * No sheet is shown; SNSUtil picks shareStr or weixinStr by platform and shares at once.
     */
    public void shareSNS(SHARE_MEDIA share_media, String shareStr, String weixinStr, String shareUrl, String author, String shareImgUrl, String shareTitle){
        snsUtil.shareDialog(share_media, shareStr, weixinStr, shareUrl, author, shareImgUrl, shareTitle);
    }

    public void shareSNS(String sinaText, String weixinText, String webUrl, String author, String imgurl, String title) {
        snsUtil.shareDialog(sinaText, weixinText, webUrl, author, imgurl, title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        snsUtil.activityResult(requestCode, resultCode, data);
    }
}
