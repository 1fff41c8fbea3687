/*
 * Drives the comment flow against the local backend. A session is opened, and the post form for
 * shop 103 is built from an intent. An empty submit must leave the form open, and a filled submit
 * must close it. A list presenter for the same shop is then attached to an anonymous view that
 * only stores the refreshed rows in the shared field. The test waits on that field, then checks
 * the newest entry and the oldest.
 */
package com.garravio.brinotra.comment;

import android.content.Intent;
import android.widget.EditText;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.presenter.CommentListPresenter;
import com.garravio.brinotra.entity.CommentApiEntity;
import com.garravio.brinotra.shop.v3.views.RefreshAndLoadMoreView;
import com.garravio.brinotra.user.UserJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Comments: a signed-in user posts one on a shop's comment form (empty text is refused), and it heads the shop's list. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    /**
     * Written only by the view's refresh callback. It stays null until the first refresh arrives,
     * which is what the wait below polls.
     */
    private List<CommentApiEntity.CommentEntity> comments;

    @Test
    public void postThenList() throws Exception {
        Backend.start();
        UserJobs.session("13900000055", "pass55");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostCommentActivity.class)
                .putExtra("sid", 103).putExtra("isCommon", true);
        final PostCommentActivity form = Robolectric.buildActivity(PostCommentActivity.class, intent).setup().get();
        // Submitting while the text box is still empty is refused, so the form keeps running.
        form.findViewById(R.id.button_post).performClick();
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.edit_comment)).setText("款式新，试穿很方便");
        form.findViewById(R.id.button_post).performClick();
        // The form finishes only after a successful post, so finishing is the signal that the
        // backend holds the comment.
        Idle.until(form::isFinishing);

        // Same shop id as the form's sid extra, so the list is the one the comment was posted to.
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
        // The result reaches showRefreshData, never a return value, so the test can only wait on
        // the field.
        list.refreshData(0);
        Idle.until(() -> comments != null);
        // The new comment heads the list, and getN carries the poster's number with its middle
        // four digits starred.
        assertEquals("款式新，试穿很方便", comments.get(0).getC());
        assertEquals("139****0055", comments.get(0).getN());
        // The last entry is an older one whose getR holds a reply, so the list holds more than the
        // new comment.
        assertEquals("谢谢光临！", comments.get(comments.size() - 1).getR());
    }
}
