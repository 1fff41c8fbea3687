/*
 * Gives an activity a share sheet by owning one SNSUtil, bound to this activity in onCreate, and
 * passing each shareSNS overload straight through to it. Activity results are also forwarded to
 * that SNSUtil, so a subclass that overrides onActivityResult must call super for the results to
 * reach it.
 */
package com.garravio.webcore.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.webcore.base.BaseActivity;
import com.garravio.webcore.util.SystemInfoUtil;

/**
 * 第三方交互基类
 */
public abstract class SNSActivity extends BaseActivity {

    /**
     * Null until onCreate runs, so calling any shareSNS before onCreate throws a
     * NullPointerException.
     */
    private SNSUtil snsUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        snsUtil = new SNSUtil();
        snsUtil.init(this);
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

    public void shareSNS(String rid, String sid, String name, DialogInterface.OnDismissListener dismissListener) {
        snsUtil.shareDialog(rid, sid, name, dismissListener);
    }

    public void shareSNS(String rid, String sid, String name) {
        snsUtil.shareDialog(rid, sid, name);
    }

    /**
     * Passes an empty sid, so a caller that has none still replaces any sid left from an earlier
     * share.
     */
    public void shareSNS(String rid, String name) {
        snsUtil.shareDialog(rid, "", name);
    }

    /**
     * Opens the sheet with whatever text, listeners and ids earlier calls left in the SNSUtil,
     * because nothing is reset here.
     */
    public void shareSNS() {
        snsUtil.shareDialog();
    }

    public void shareSNS(String sinaText, String weixinText, String webUrl, String author, String imgurl, String title, SNSUtil.IShareCompleteListener iCompleteListener) {
        snsUtil.shareDialog(sinaText, weixinText, webUrl, author, imgurl, title, iCompleteListener);
    }

    public void shareSNS(String sinaText, String weixinText, String webUrl, String author, String imgurl, String title, String name, String rid) {
        snsUtil.shareDialog(sinaText, weixinText, webUrl, author, imgurl, title, name, rid);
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
