/*
 * Builds a bottom share sheet with four targets and sends a web page or a text message through the
 * Umeng share SDK. Callers first call init with an activity, then a shareDialog overload, which
 * stores text, URL, image URL and title in fields and opens the sheet; a tapped button copies the
 * values for its platform into the share* fields and calls share(), which closes the sheet and
 * builds the ShareAction. Fields persist between calls, so any value an overload does not set
 * keeps its earlier one. Results come back through umShareListener and, for the completion
 * callback, through mHandler.
 */
package com.garravio.webcore.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.webcore.R;
import com.garravio.webcore.util.Common;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SNSUtil {
    /**
     * Set only by init; every dialog, toast, image and ShareAction uses it, so init must come
     * before any other call.
     */
    private Activity activity;
    // 分享参数变量
    private String sinaText, weixinText, webUrl, author, imgUrl, title, rid, sid, name, shareImgUrl, shareTitle, shareStr, shareUrl;
    /**
     * Chooses the branch in share(); null or any platform other than the four handled ones makes
     * share() only dismiss the sheet.
     */
    private SHARE_MEDIA shareMedia;

    public static int SHOP = 4;
    public static int ACTIVITY = 5;
    public static int PROMOTION = 6;
    public static int MOVIE = 7;
    public static int GROUPON = 8;
    public static int APP = 9;
    public static int SALE = 10;
    public static int GIFT = 11;

    /**
     * Invoked through mHandler after a share succeeds, on the thread that created this SNSUtil,
     * and only when one has been set.
     */
    public interface IShareCompleteListener {
        public void onShareComplete();
    }

    /**
     * Applied to the next sheet shown; only the rid/sid/name overloads and the seven-argument
     * dismiss-listener overload assign it, so the other overloads reuse the last one.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Once set it stays set, so later shares from the same SNSUtil also fire it until another
     * listener replaces it.
     */
    private IShareCompleteListener iShareCompleteListener;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void shareDialog(String rid, String sid, String name, DialogInterface.OnDismissListener dismissListener) {
        share(rid, sid, name, dismissListener);
    }

    public void shareDialog(String rid, String sid, String name) {
        share(rid, sid, name, null);
    }

    /**
     * Keeps the completion listener but passes a null dismiss listener, clearing any earlier one.
     */
    public void shareDialog(String rid, String sid, String name, IShareCompleteListener iCompleteListener) {
        iShareCompleteListener = iCompleteListener;
        share(rid, sid, name, null);
    }

    /**
     * Stores the ids and the dismiss listener, then opens the sheet; the sheet's buttons read the
     * text, URL, image and title fields.
     */
    private void share(String rid, String sid, String name, DialogInterface.OnDismissListener dismissListener) {
        this.rid = rid;
        this.sid = sid;
        this.name = name;
        this.dismissListener = dismissListener;
        shareDialog();
    }

    public void shareDialog(String sinaText, String weixinText, String webUrl, String author, String imgurl, String title, DialogInterface.OnDismissListener dismissListener) {
        this.sinaText = sinaText;
        this.weixinText = weixinText;
        this.webUrl = webUrl;
        this.author = author;
        this.imgUrl = imgurl;
        this.title = title;
        this.dismissListener = dismissListener;
        shareDialog();
    }

    public void shareDialog(String sinaText, String weixinText, String webUrl, String author, String imgurl, String title, IShareCompleteListener iCompleteListener) {
        iShareCompleteListener = iCompleteListener;
        this.sinaText = sinaText;
        this.weixinText = weixinText;
        this.webUrl = webUrl;
        this.author = author;
        this.imgUrl = imgurl;
        this.title = title;
        shareDialog();
    }

    public void shareDialog(String sinaText, String weixinText, String webUrl, String author, String imgurl, String title, String name, String rid) {
        this.rid = rid;
        this.sinaText = sinaText;
        this.weixinText = weixinText;
        this.webUrl = webUrl;
        this.author = author;
        this.imgUrl = imgurl;
        this.title = title;
        this.name = name;
        shareDialog();
    }

    public void shareDialog(String sinaText, String weixinText, String webUrl, String author, String imgurl, String title) {
        this.sinaText = sinaText;
        this.weixinText = weixinText;
        this.webUrl = webUrl;
        this.author = author;
        this.imgUrl = imgurl;
        this.title = title;
        shareDialog();
    }

    /**
     * Skips the sheet and shares at once. WEIXIN and WEIXIN_CIRCLE take weixinStr as the body
     * while SINA and SMS take shareStr; for any other platform nothing is stored and share() sends
     * nothing. Example: WEIXIN with weixinStr "hi" sets shareStr to "hi".
     */
    public void shareDialog(SHARE_MEDIA share_media, String shareStr, String weixinStr, String shareUrl, String author, String shareImgUrl, String shareTitle){
        shareMedia = share_media;
        if (shareMedia == SHARE_MEDIA.SINA) {
            this.shareImgUrl = shareImgUrl;
            this.shareTitle = shareTitle;
            this.shareStr = shareStr;
            this.shareUrl = shareUrl;
        } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
            this.shareImgUrl = shareImgUrl;
            this.shareTitle = shareTitle;
            this.shareStr = weixinStr;
            this.shareUrl = shareUrl;
        } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            this.shareImgUrl = shareImgUrl;
            this.shareTitle = shareTitle;
            this.shareStr = weixinStr;
            this.shareUrl = shareUrl;
        } else if (shareMedia == SHARE_MEDIA.SMS) {
            this.shareImgUrl = shareImgUrl;
            this.shareTitle = shareTitle;
            this.shareStr = shareStr;
            this.shareUrl = shareUrl;
        }
        share();
    }

    /**
     * Holds the last sheet created; share() dismisses it, which does nothing if it is already
     * closed.
     */
    private Dialog dialog;


    /**
     * 打开分享框
     */
    public void shareDialog() {
        // A new Dialog is built on every call, and the field keeps only the latest one.
        dialog = new Dialog(activity, R.style.FullScreenDialog);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sns_alert, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // BOTTOM gravity anchors the sheet to the lower edge of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.addContentView(view, layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setLayout(Common.getWidth(activity), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false lets the dialog's default back handling run as well, after this
                // dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        TextView sina = (TextView) view.findViewById(R.id.sina);
        TextView weixin = (TextView) view.findViewById(R.id.weixin);
        final TextView cricle = (TextView) view.findViewById(R.id.cricle);
        TextView sms = (TextView) view.findViewById(R.id.sms);

        // SINA and SMS send sinaText while WEIXIN and WEIXIN_CIRCLE send weixinText; every button
        // shares the same URL, title and image URL.
        sina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.SINA;
                shareImgUrl = imgUrl;
                shareTitle = title;
                shareStr = sinaText;
                shareUrl = webUrl;

                share();
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.WEIXIN;
                shareImgUrl = imgUrl;
                shareTitle = title;
                shareStr = weixinText;
                shareUrl = webUrl;

                share();
            }
        });
        cricle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareImgUrl = imgUrl;
                shareTitle = title;
                shareStr = weixinText;
                shareUrl = webUrl;

                share();
            }
        });
        sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareMedia = SHARE_MEDIA.SMS;
                shareImgUrl = imgUrl;
                shareTitle = title;
                shareStr = sinaText;
                shareUrl = webUrl;

                share();
            }
        });
        // Set after the click listeners are in place; a null listener, as share passes when none
        // is given, leaves the sheet with no dismiss callback.
        dialog.setOnDismissListener(dismissListener);
    }

    private void startShare() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AndPermission.hasPermissions(activity, "android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE", "android.permission.GET_ACCOUNTS")) {
                Common.println("2222");
                share();
            } else {
                AndPermission.with(activity).runtime().permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE", "android.permission.GET_ACCOUNTS").onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Common.println("33333");
                        share();
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                    }
                }).start();
            }
        } else {
            Common.println("4444");
            share();
        }
    }

    /**
     * Closes the sheet first, then builds the payload. With no image URL it falls back to the
     * bundled icon bitmap; otherwise UMImage is given the URL.
     */
    private void share() {
        if (dialog != null) {
            dialog.dismiss();
        }

        final UMImage image;
        if (TextUtils.isEmpty(shareImgUrl)) {
            image = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon));//资源文件
        } else {
            image = new UMImage(activity, shareImgUrl);//网络图片
        }
        Common.println("shareStr:" + shareStr + ", shareTitle:" + shareTitle + ", shareUrl:" + shareUrl + ", shareImgUrl:" + shareImgUrl);
        // WEIXIN_CIRCLE uses one string as both title and description: shareStr when it is
        // non-empty, else shareTitle. Example: shareStr "" and shareTitle "Sale" give title and
        // description "Sale".
        if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            UMWeb web = new UMWeb(shareUrl);
            web.setThumb(image);  //缩略图
            if (TextUtils.isEmpty(shareStr)) {
                web.setTitle(shareTitle);//标题
                web.setDescription(shareTitle);//描述
            } else {
                web.setTitle(shareStr);//标题
                web.setDescription(shareStr);//描述
            }


            new ShareAction(activity).setPlatform(shareMedia)
                    .withMedia(web)
                    .setCallback(umShareListener).share();
        } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
            // WEIXIN and SINA send a web page whose title is shareTitle and whose description is
            // shareStr.
            Common.println("微信分享");
            UMWeb web = new UMWeb(shareUrl);
            web.setThumb(image);  //缩略图
            web.setTitle(shareTitle);//标题
            web.setDescription(shareStr);//描述

            new ShareAction(activity).setPlatform(shareMedia)
                    .withMedia(web)
                    .setCallback(umShareListener).share();
            Common.println("微信分享2");
        } else if (shareMedia == SHARE_MEDIA.SINA) {
            UMWeb web = new UMWeb(shareUrl);
            web.setThumb(image);  //缩略图
            web.setTitle(shareTitle);//标题
            web.setDescription(shareStr);//描述

            new ShareAction(activity).setPlatform(shareMedia)
                    .withMedia(web)
                    .setCallback(umShareListener).share();
        } else if (shareMedia == SHARE_MEDIA.SMS) {
            // SMS sends plain text plus the image instead of a web page; the text joins body and
            // URL with one space, so shareStr "Hi" and shareUrl "u" give "Hi u".
            new ShareAction(activity).setPlatform(shareMedia)
                    .withText(shareStr + " " + shareUrl)
                    .withMedia(image)
                    .setCallback(umShareListener).share();
        }
    }

    /**
     * Receives the SDK callbacks for each share started in share(); errors are only logged, while
     * success and cancel show toasts.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Common.println("开始分享 -- " + platform.getName());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Goes through mHandler instead of calling the listener here, so the listener runs on
            // the thread that created this SNSUtil.
            if (iShareCompleteListener != null) {
                mHandler.sendEmptyMessage(1);
            }

            // A successful SMS share gets no toast; every other platform shows the success toast.
            if (platform != SHARE_MEDIA.SMS) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Common.println("分享错误 -- " + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that created this SNSUtil, which is the main thread when created in an activity's onCreate.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    iShareCompleteListener.onShareComplete();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
            // Drops any further queued message 1, so several results queued close together fire
            // the listener once.
            mHandler.removeMessages(1);
        }
    };

    /**
     * Must be called from the host's onActivityResult; both base activities do so after calling
     * super.
     */
    public void activityResult(int requestCode, int resultCode, Intent intent) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, intent);
    }
}
