package com.garravio.brinotra.comment.view;

import com.garravio.brinotra.shop.v3.views.View;

/**
 * View contract for posting a comment: showLoading starts the busy state and disMiss ends it.
 */
public interface PostCommentView extends View{
    void showLoading();

    void disMiss();
}
