/*
 * Signs a user in with UserJobs and drives PostCommentActivity against the local Backend.
 * postThenList posts a comment and reads it back through CommentListPresenter with an inline view
 * that keeps the refreshed list. The two failure tests add an interceptor that throws IOException
 * for chosen URLs, and postFailing checks that the form shows the error, closes its dialog and
 * stays open.
 */
package com.garravio.brinotra.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.presenter.CommentListPresenter;
import com.garravio.brinotra.entity.CommentApiEntity;
import com.garravio.brinotra.shop.v3.views.RefreshAndLoadMoreView;
import com.garravio.brinotra.user.UserJobs;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Comments: a signed-in user posts one on a shop's comment form (empty text is refused), and it heads the shop's list. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    /**
     * Filled by the inline view's showRefreshData; null until the refresh has answered.
     */
    private List<CommentApiEntity.CommentEntity> comments;

    @Test
    public void postThenList() throws Exception {
        Backend.start();
        UserJobs.session("13900000055", "pass55");
        // The same "sid" and "isCommon" keys the form reads, on shop 103.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCommentActivity.class)
                .putExtra("sid", 103).putExtra("isCommon", true);
        final PostCommentActivity form = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        form.findViewById(R.id.button_post).performClick();
        // Empty text is refused with a toast, so the form stays open.
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.edit_comment)).setText("款式新，试穿很方便");
        form.findViewById(R.id.button_post).performClick();
        // The form finishes only from disMiss, i.e. once the post succeeded.
        Idle.until(form::isFinishing);

        // A separate presenter for shop 103, so the list is read back from the backend, not from
        // the form.
        CommentListPresenter list = new CommentListPresenter(103);
        list.attachView(new RefreshAndLoadMoreView<CommentApiEntity.CommentEntity>() {
            @Override
            public void showRefreshData(List<CommentApiEntity.CommentEntity> dataList) {
                comments = dataList;
            }

            @Override
            public void showMoreData(List<CommentApiEntity.CommentEntity> dataList) {
            }

            @Override
            public void showError() {
            }

            @Override
            public void showLoading() {
            }
        });
        list.refreshData(0);
        Idle.until(() -> comments != null);
        // The new comment heads the list.
        assertEquals("款式新，试穿很方便", comments.get(0).getC());
        // The poster is shown by the phone number masked to its first three and last four digits.
        assertEquals("139****0055", comments.get(0).getN());
        // The last row is an older comment from the backend's data that carries a shop reply.
        assertEquals("谢谢光临！", comments.get(comments.size() - 1).getR());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the form shows the photo's thumbnail
    public void aPhotoThatFailsToUploadShowsTheErrorAndKeepsTheForm() throws Exception {
        PostCommentActivity form = form("13900000056", "pass56");
        File photo = new File(form.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 JPEG written into the cache, for the picker's answer to point at.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No photos yet, so the click starts the gallery picker.
        form.findViewById(R.id.button_choose_photo).performClick();
        // Answers that picker with the file's Uri, so onActivityResult adds the photo and its
        // thumbnail.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) form.findViewById(R.id.edit_comment)).setText("门店很大，可惜没带走");
        // the upload server cannot be reached
        postFailing(form, url -> url.host().startsWith("upload."));
    }

    @Test
    public void aCommentThatFailsToPostShowsTheErrorAndKeepsTheForm() throws Exception {
        PostCommentActivity form = form("13900000057", "pass57");
        ((EditText) form.findViewById(R.id.edit_comment)).setText("停车很方便");
        // the network drops while the comment is sent
        postFailing(form, url -> url.encodedPath().endsWith("AddShopComment_V2"));
    }

    /** A signed-in user's comment form on a shop. */
    private static PostCommentActivity form(String phone, String pwd) throws Exception {
        // Signs this user in before the form is built.
        UserJobs.session(phone, pwd);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCommentActivity.class)
                .putExtra("sid", 103).putExtra("isCommon", true);
        return Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
    }

    /** Posts the form's comment while the app's requests to the given addresses fail, and sees the error on the form. */
    private static void postFailing(PostCommentActivity form, Predicate<HttpUrl> failing) {
        OkHttpClient plain = OkHttpUtils.getInstance().getOkHttpClient();
        // Requests whose URL matches throw IOException before reaching the network; all others
        // pass.
        OkHttpUtils.initClient(plain.newBuilder().addInterceptor(chain -> {
            if (failing.test(chain.request().url())) {
                throw new IOException("no route to " + chain.request().url().host());
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            form.findViewById(R.id.button_post).performClick();
            // No toast is shown earlier in these tests, so the first one is the post's outcome.
            Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Puts the shared client back even if the wait fails.
            OkHttpUtils.initClient(plain);
        }
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
        // showError must have closed the loading dialog, and the form stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
    }
}
