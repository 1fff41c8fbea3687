/*
 * Shows one comment for a shop as a card, along with the shop's total comment count. The shop id
 * travels from newInstanceForShop through the arguments bundle to onCreate. onActivityCreated
 * hides the card, binds its widgets and the button to the full comment list, creates the data
 * source and sends the first request; onResume requests again and onStop cancels. The response
 * callback fills nickname, relative time, text, avatar, picture strip and reply. The card becomes
 * visible only when the response carries a comment and a non-zero count.
 */
package com.garravio.brinotra.shop.v3;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.CommenListActivity;
import com.garravio.brinotra.comment.factory.CommentImageHolderFactory;
import com.garravio.brinotra.entity.CommentInfoApiEntity;
import com.garravio.brinotra.shop.v3.model.CommentDataSource;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.date.DateUtils;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.widget.v2.McImageView;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * @ClassName:CommentFragment
 * @Description:门店评论
 */
public class CommentFragment extends Fragment {

	/* 门店id */
	private int sid;

	/**
	 * Bundle key for the shop id; the factory writes it and onCreate reads it back.
	 */
	public static final String INTENT_KEY_ID = "id";

	/**
	 * Created in onActivityCreated, before the first getData; onStop cancels through it.
	 */
	private CommentDataSource dataSource;

	private McTextView mTextViewMoreCommentCount;

	private View mButtonMoreCommentCount;

	private McImageView mImageViewAvatar;

	private McTextView mUserName;

	private McTextView mTextviewTime;

	private McTextView mTextViewContent;

	/* 回复内容 */
	private McTextView mTextViewReplyContent;

	/**
	 * The id goes into the arguments bundle, which the framework keeps when it recreates the
	 * fragment.
	 */
	public static CommentFragment newInstanceForShop(int iShopID, String shopName) {
		CommentFragment f = new CommentFragment();
		Bundle args = new Bundle();
		args.putInt(INTENT_KEY_ID, iShopID);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is only non-null when the fragment was built with arguments, as
		// newInstanceForShop does; if the key is absent, getInt yields 0.
		sid = getArguments().getInt(INTENT_KEY_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.view_shop_comment, container, false);

		return v;
	}

	/**
	 * Looks widgets up on getView(), so it can only run once onCreateView has returned the root
	 * view, which is why onActivityCreated calls it.
	 */
	private void initViews() {

		mTextViewMoreCommentCount = (McTextView) getView().findViewById(R.id.textView_more_comment_count);
		mButtonMoreCommentCount = getView().findViewById(R.id.button_more_comment_count);

		mImageViewAvatar = (McImageView) getView().findViewById(R.id.imageView_avatar);
		mUserName = (McTextView) getView().findViewById(R.id.user_name);
		mTextviewTime = (McTextView) getView().findViewById(R.id.textview_time);
		mTextViewContent = (McTextView) getView().findViewById(R.id.textView_content);

		mTextViewReplyContent = (McTextView) getView().findViewById(R.id.textView_reply_content);

	}

	private void initListeners() {
		mButtonMoreCommentCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the full comment list for the same shop id that loads this card.
				CommenListActivity.luachShopCommentList(getActivity(), sid);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests the comment again each time the fragment resumes, so the card is refreshed
		// after returning from the comment list.
		getData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The card stays hidden until a response with a comment arrives; a shop with no comments
		// never shows it.
		getView().setVisibility(View.GONE);
		initViews();
		initListeners();
		dataSource = new CommentDataSource();
		getData();
	}

	private void getData() {
		dataSource.getData(sid, new ResponseHandler<CommentInfoApiEntity>() {

			@Override
			public void onResponse(CommentInfoApiEntity response) {
				// A missing comment or a count of 0 leaves the card hidden. For example, c = 5
				// shows "共有5条评论".
				if (response.getD() != null  && response.getC() != 0) {
					getView().setVisibility(View.VISIBLE);
					CommentInfoApiEntity.CommentBaseInfoEntity entity = response.getD();
					mTextViewMoreCommentCount.setText("共有" + response.getC() + "条评论");
					// 昵称
					mUserName.setText(entity.getN());
					// 发布时间
					mTextviewTime.setText(DateUtils.getDifference(entity.getT()));
					// 评论内容
					mTextViewContent.setText(entity.getContent());
					// The avatar is requested only for a non-empty URL; otherwise the image view
					// keeps its current content.
					if (!TextUtils.isEmpty(entity.getAvatar())) {
						loadImage(entity.getAvatar());
					}
					// 是否有晒图评论
					LinearLayout imageContainer = (LinearLayout) getView().findViewById(R.id.image_container);
					// p holds picture names separated by commas: "a.jpg,b.jpg" gives two entries
					// and "a.jpg" gives one. String.split drops trailing empty parts, so "a.jpg,"
					// also gives one.
					if (entity.getP() != null && !TextUtils.isEmpty(entity.getP())) {
						imageContainer.setVisibility(View.VISIBLE);
						List<String> imageStrings = new ArrayList<String>();
						String picture = entity.getP();
						if (picture.contains(",")) {
							imageStrings.addAll(Arrays.asList(picture.split(",")));
						} else {
							imageStrings.add(picture);
						}
						// 创建图片批量显示工厂
						CommentImageHolderFactory.create(imageContainer, imageStrings);
					} else {
						imageContainer.setVisibility(View.GONE);
					}
					// 是否有回复....
					boolean isShow = entity.getCodeReply() == 1;
					// Only a reply flag of exactly 1 shows the reply block; any other value hides
					// it.
					if (isShow) {
						getView().findViewById(R.id.container_reply).setVisibility(View.VISIBLE);
						mTextViewReplyContent.setText(entity.getReplyContent());
					} else {
						getView().findViewById(R.id.container_reply).setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onResult(String json) {

			}
		});
	}

	/**
	 * Fetches the full-size avatar through DownImage and shows it with rounded corners; a failed
	 * download is ignored and leaves the image unchanged.
	 */
	private void loadImage(String urlString) {
		DownImage.getInstance(getActivity()).singleDownloadImgFull(urlString, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley may call onResponse before the image has loaded, with no bitmap, so only
				// a delivered bitmap is rounded and applied.
				if (response.getBitmap() != null && response != null) {
					Bitmap bitmap = ImageUtil.getRoundedCornerBitmap(response.getBitmap());
					mImageViewAvatar.setImageBitmap(bitmap);
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the data source's request when the fragment stops; the next onResume issues a
		// new one.
		dataSource.cancel();
	}

}
