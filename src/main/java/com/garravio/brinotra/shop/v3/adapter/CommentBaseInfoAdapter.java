/*
 * Fills comment rows with the commenter's name, a relative time that DateUtils.getDifference
 * builds from the raw time value, and the comment text. The reply block is shown only when
 * getCodeReply returns 1.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.CommentInfoApiEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;
import com.garravio.brinotra.util.date.DateUtils;

public class CommentBaseInfoAdapter extends QuickAdapter<CommentInfoApiEntity.CommentBaseInfoEntity> {

    public CommentBaseInfoAdapter(Context context) {
        super(context, R.layout.item_view_list_comment);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CommentInfoApiEntity.CommentBaseInfoEntity item) {
    	helper.setText(R.id.user_name, item.getN());
		helper.setText(R.id.textview_time, DateUtils.getDifference(item.getT()));
		helper.setText(R.id.textView_content, item.getContent());
		// Any reply code other than 1 hides the reply container, though the reply text is still
		// set below.
		boolean hasReply=item.getCodeReply()==1;
		helper.setVisible2(R.id.container_reply, hasReply);
		helper.setText(R.id.textView_reply_content, item.getReplyContent());
    }
}
