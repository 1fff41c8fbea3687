/*
 * Calls SNSUtil.shareDialog twice on a bare activity, once per platform, and reads the intent each
 * call starts. The arguments carry a weibo text, a WeChat text, the link, two empty strings and
 * the title. WeChat's start wraps a send intent with the title as subject and the WeChat text plus
 * the link, while SMS puts the weibo text in sms_body.
 */
package com.garravio.brinotra.sns;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a page: WeChat gets the WeChat text and the link under the title; SMS the weibo text. */
@RunWith(RobolectricTestRunner.class)
public class SNSUtilTest {

    @Test
    public void sharesEachPlatformsTextWithTheLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SNSUtil sns = new SNSUtil();
        // init ties SNSUtil to the activity, so the starts it makes are recorded on that
        // activity's shadow; it must run before shareDialog.
        sns.init(activity);

        sns.shareDialog(SHARE_MEDIA.WEIXIN, "微博：春季特卖", "微信：春季特卖", "http://m.platform.example/s/1", "", "", "春季特卖");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春季特卖", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("微信：春季特卖") && text.contains("http://m.platform.example/s/1"));

        sns.shareDialog(SHARE_MEDIA.SMS, "微博：春季特卖", "微信：春季特卖", "http://m.platform.example/s/1", "", "", "春季特卖");
        // Because each getNextStartedActivity call consumes one start, this read returns the SMS
        // call's intent, not the WeChat one.
        String sms = shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(sms, sms.contains("微博：春季特卖"));
    }
}
