/*
 * Takes a shop id extra and hosts a CommentListFragment that pages that shop's comments through a
 * CommentListPresenter, always asking for comment kind 0. The activity copies the id into the
 * fragment's arguments. The fragment creates and attaches the presenter, starts the first refresh
 * and maps list pages to presenter pages. CommentAdapter draws each row, including its photo strip
 * and reply box.
 */
package com.garravio.brinotra.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.base.BaseListFragment;
import com.garravio.brinotra.comment.factory.CommentImageHolderFactory;
import com.garravio.brinotra.comment.presenter.CommentListPresenter;
import com.garravio.brinotra.entity.CommentApiEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;
import com.garravio.brinotra.util.date.DateUtils;
import com.garravio.brinotra.widget.header.Header;

import java.util.Arrays;

/**
 * 评论列表: all comments of one shop, newest first, paged, with their photos and the shop's reply.
 */
public class CommenListActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String INTENT_KEY_ID = "id";
	/** The comment kind the list asks for: 0 is every comment. */
	private static final int ALL_COMMENTS = 0;

	/**
	 * The id is read back with getIntExtra, so callers must pass an int; a missing extra lists
	 * shop 0.
	 */
	public static void luachShopCommentList(Activity activity, int sid) {
		Intent intent = new Intent(activity, CommenListActivity.class);
		intent.putExtra(INTENT_KEY_ID, sid);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("全部评论");
		header.setLeftClickListener(this);
		CommentListFragment fragment = new CommentListFragment();
		Bundle args = new Bundle();
		args.putInt(INTENT_KEY_ID, getIntent().getIntExtra(INTENT_KEY_ID, 0));
		fragment.setArguments(args);
		repalceFragment(R.id.comment_list_container, fragment);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		}
	}

	/** The paged list itself; the presenter hands it each page. */
	public static class CommentListFragment extends BaseListFragment<CommentApiEntity.CommentEntity> {

		private CommentListPresenter presenter;

		@Override
		protected void onFragmentCreate() {
			// Reads the shop id from the arguments the activity set; without them getInt would be
			// called on null.
			presenter = new CommentListPresenter(getArguments().getInt(INTENT_KEY_ID));
			presenter.attachView(this);
			setEmptyText("暂无评论");
			showEmptyTip();
			setAdapter(new CommentAdapter(getActivity()));
			// the first load runs as a pull's does: no page is asked beside it
			currentState = STATE_LOAD;
			onRefreshs();
		}

		@Override
		protected void onRefreshs() {
			presenter.refreshData(ALL_COMMENTS);
		}

		/**
		 * With getCurrentPage() at 2 the presenter receives page 1, the page after its refresh's
		 * page 0.
		 */
		@Override
		protected void onLoadMore() {
			// the presenter counts pages from 0 (its refresh asks 0), the list from 1
			presenter.loadMore(getCurrentPage() - 1, ALL_COMMENTS);
		}

		@Override
		public void onStop() {
			super.onStop();
			// Passes the stop on to the presenter, which only this fragment owns.
			presenter.onStop();
		}
	}

	private static class CommentAdapter extends QuickAdapter<CommentApiEntity.CommentEntity> {

		CommentAdapter(Context context) {
			super(context, R.layout.item_view_list_comment);
		}

		@Override
		protected void convert(BaseAdapterHelper helper, CommentApiEntity.CommentEntity item) {
			helper.setText(R.id.user_name, item.getN());
			helper.setText(R.id.textview_time, DateUtils.getDifference(item.getT()));
			helper.setText(R.id.textView_content, item.getC());
			// The reply box shows only when getIr() is 1, but its text is set either way, so a
			// recycled row's hidden box still holds this item's reply.
			helper.setVisible2(R.id.container_reply, item.getIr() == 1);
			helper.setText(R.id.textView_reply_content, item.getR());
			LinearLayout images = helper.getView(R.id.image_container);
			// An empty or null getP() hides the image strip; otherwise the value is split on
			// commas, so "a.jpg,b.jpg" hands two entries to CommentImageHolderFactory. Visibility
			// is set both ways, so a recycled row never keeps another item's strip.
			boolean hasImages = !TextUtils.isEmpty(item.getP());
			images.setVisibility(hasImages ? View.VISIBLE : View.GONE);
			if (hasImages) {
				CommentImageHolderFactory.create(images, Arrays.asList(item.getP().split(",")));
			}
		}
	}
}
