package com.garravio.brinotra.comment;

import android.app.Activity;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.comment.presenter.CommentListPresenter;
import com.garravio.brinotra.comment.presenter.PostCommentPresenter;
import com.garravio.brinotra.comment.view.PostCommentView;
import com.garravio.brinotra.entity.CommentApiEntity;
import com.garravio.brinotra.entity.ImageEntity;
import com.garravio.brinotra.shop.v3.views.RefreshAndLoadMoreView;
import com.garravio.brinotra.user.UserJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Comments: a signed-in user posts one on a shop, and it heads the shop's comment list. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    private boolean posted;
    private List<CommentApiEntity.CommentEntity> comments;

    @Test
    public void postThenList() throws Exception {
        Backend.start();
        UserJobs.session("13900000055", "pass55");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PostCommentPresenter post = new PostCommentPresenter(activity, true);
        post.attachView(new PostCommentView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void disMiss() {
                posted = true;
            }
        });
        post.post(103, "款式新，试穿很方便", new ArrayList<ImageEntity>());
        Idle.until(() -> posted);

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
        assertEquals("款式新，试穿很方便", comments.get(0).getC());
        assertEquals("谢谢光临！", comments.get(comments.size() - 1).getR());
    }
}
