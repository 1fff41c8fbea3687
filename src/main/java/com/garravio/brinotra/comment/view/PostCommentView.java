package com.garravio.brinotra.comment.view;

import com.garravio.brinotra.shop.v3.views.View;

/**
 * View contract for posting a comment: showLoading starts the busy state, disMiss ends it when
 * the comment is posted and showError when it is not.
 */
public interface PostCommentView extends View{
    void showLoading();

    void disMiss();

    void showError();
}
