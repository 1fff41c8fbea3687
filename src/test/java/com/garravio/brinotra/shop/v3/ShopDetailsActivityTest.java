/*
 * Drives the shop details screen against the backend that Backend.start brings up. It signs a user
 * in, then builds the activity with shop 101 in its intent. Every check after that polls with
 * Idle.until, because the screen fills its views from answers that arrive later. The test reads
 * the texts, waits for the logo bitmap and the promotion rows, then clicks like, follow and share
 * in that order, each time waiting for the view that click changes. For sharing, the started
 * intent carries the send intent as its EXTRA_INTENT extra, and the test unwraps it.
 */
package com.garravio.brinotra.shop.v3;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop's page: its name, place, picture, latest comment and promotions; a signed-in user likes and follows it, and shares it. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailsActivityTest {

    @Test
    public void detailsLikeAndFollow() throws Exception {
        Backend.start();
        // Registers and logs in, storing the uid and token in UserData before the activity exists,
        // so the like and follow clicks below act for this user.
        UserJobs.session("13900000057", "pass57");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class)
                .putExtra(ShopDetailsActivity.INTENT_SHOP_ID_KEY, 101);
        final ShopDetailsActivity activity = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.shopdetails_name_v2);
        // The address is asserted without its own wait once the name shows, so the test relies on
        // both being set by the same load.
        Idle.until(() -> "川味小馆".equals(name.getText().toString()));
        assertEquals("A座1F/301", ((TextView) activity.findViewById(R.id.shopdetails_address_v2)).getText().toString());
        final TextView comments = activity.findViewById(R.id.textView_more_comment_count);
        // A non-empty comment count marks the comment section as loaded; only then is the latest
        // comment's text compared.
        Idle.until(() -> comments.getText().length() > 0);
        assertEquals("面很筋道。", ((TextView) activity.findViewById(R.id.textView_content)).getText().toString());
        // the shop's picture (its logo, scaled to 200 px) and its promotions with their dates
        final ImageView logo = activity.findViewById(R.id.shopdetails_shopicon_v2);
        Idle.until(() -> {
            // Each poll advances the paused main looper by 100 ms so delayed posts can run.
            // Requiring width 200 makes the wait last until the scaled bitmap arrives, not merely
            // until any BitmapDrawable is set.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the image loader hands its answers on after a delay
            return logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 200;
        });
        final ViewGroup offers = activity.findViewById(R.id.shopdetails_discountlist_v2);
        Idle.until(() -> offers.getChildCount() > 0);
        String dates = ((TextView) offers.getChildAt(0).findViewById(R.id.textView_date)).getText().toString();
        // Only the first promotion row is checked: the text after the colon, an optional space,
        // and two dotted year.month.day dates joined by a hyphen. The message argument prints the
        // actual text on failure.
        assertTrue(dates, dates.matches("有效期: ?\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));

        final TextView like = activity.findViewById(R.id.textView_like);
        // The count is captured before the click; afterwards it must be exactly one more, and
        // parseInt throws if either text is not a plain number.
        String before = like.getText().toString();
        activity.findViewById(R.id.relativeLayout_zan).performClick();
        Idle.until(() -> !before.equals(like.getText().toString()));
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(like.getText().toString()));

        final TextView follow = activity.findViewById(R.id.textView_collecte);
        // The follow view's text turning to the followed label is the only sign the follow request
        // finished.
        activity.findViewById(R.id.relativeLayout_collecte).performClick();
        Idle.until(() -> "已收藏".equals(follow.getText().toString()));

        // 分享, then WeChat: the shop's share text and its page's link go to WeChat, and the dialog closes
        activity.findViewById(R.id.relativeLayout_share).performClick();
        // getLatestDialog gives the most recently shown dialog, which is the share panel the click
        // just opened.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.weixin).performClick();
        // Waiting with peek leaves the start in place; getNextStartedActivity below then consumes
        // it.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("川味小馆", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must hold the shop's share sentence and its page link, whose sid matches the
        // 101 put in the intent.
        assertTrue(text, text.contains("我在商场发现了一家好店：川味小馆，麻辣川菜。") && text.contains("http://m.platform.example/Shop/Details?sid=101"));
        // Picking a platform must also dismiss the share panel.
        assertFalse(share.isShowing());
    }
}
