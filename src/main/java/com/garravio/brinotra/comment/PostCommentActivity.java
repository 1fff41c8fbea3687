/*
 * Collects a shop comment's text and up to MAX_PHOTOS photos and hands them to
 * PostCommentPresenter, which answers through the PostCommentView methods. A photo comes back in
 * onActivityResult, either as a gallery Uri that pathOf turns into a file path or as a camera
 * bitmap that save writes to the cache, and its path joins images and is shown as a thumbnail.
 * Posting sends the intent's shop id, the trimmed text and that same images list. showLoading
 * opens the dialog that disMiss (on success, leaving the screen) or showError (keeping the form)
 * closes.
 */
package com.garravio.brinotra.comment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.comment.presenter.PostCommentPresenter;
import com.garravio.brinotra.comment.view.PostCommentView;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.entity.ImageEntity;
import com.garravio.brinotra.widget.header.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表评论: the text and up to three photos (from the gallery or the camera) of a comment on a
 * shop; the presenter uploads the photos, then posts.
 */
public class PostCommentActivity extends BaseActivity implements View.OnClickListener, PostCommentView {

	/**
	 * Keys that luachCommnComment writes and onCreate and onClick read back; an intent built
	 * elsewhere must use these same strings, as the tests do.
	 */
	private static final String INTENT_KEY_SHOP_ID = "sid";
	private static final String INTENT_KEY_COMMON = "isCommon";
	/**
	 * Checked in onClick against the photos already added, before a picker or the camera is
	 * started.
	 */
	private static final int MAX_PHOTOS = 3;

	/** Opens the form for a comment on a shop (the general comment endpoint). */
	public static void luachCommnComment(Activity activity, int shopId) {
		Intent intent = new Intent(activity, PostCommentActivity.class);
		intent.putExtra(INTENT_KEY_SHOP_ID, shopId);
		intent.putExtra(INTENT_KEY_COMMON, true);
		activity.startActivity(intent);
	}

	private PostCommentPresenter presenter;
	private EditText editComment;
	private LinearLayout photoContainer;
	/**
	 * Paths of the added photos in the order they came; the list itself goes to presenter.post,
	 * and its size feeds the limit check and takePhotos.
	 */
	private final List<ImageEntity> images = new ArrayList<ImageEntity>();
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_comment);
		// A missing isCommon extra counts as true.
		presenter = new PostCommentPresenter(this, getIntent().getBooleanExtra(INTENT_KEY_COMMON, true));
		presenter.attachView(this);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("发表评论");
		header.setLeftClickListener(this);
		editComment = (EditText) findViewById(R.id.edit_comment);
		photoContainer = (LinearLayout) findViewById(R.id.photo_container);
		findViewById(R.id.button_choose_photo).setOnClickListener(this);
		findViewById(R.id.button_take_photo).setOnClickListener(this);
		findViewById(R.id.button_post).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.new_back) {
			finish();
		} else if (id == R.id.button_choose_photo || id == R.id.button_take_photo) {
			// With three photos in, both buttons only toast; no picker or camera opens.
			if (images.size() >= MAX_PHOTOS) {
				Toast.makeText(this, "最多添加" + MAX_PHOTOS + "张图片", Toast.LENGTH_SHORT).show();
			} else if (id == R.id.button_choose_photo) {
				presenter.chooseImage();
			} else {
				// The current count is passed on, e.g. 1 when one photo is already in.
				presenter.takePhotos(images.size());
			}
		} else if (id == R.id.button_post) {
			// Trimmed first, so text of only spaces is refused like empty text.
			String content = editComment.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				// A missing shop id extra is sent as 0.
				presenter.post(getIntent().getIntExtra(INTENT_KEY_SHOP_ID, 0), content, images);
			}
		}
	}

	/** Request code 0 is a photo picked in the gallery, 1 one taken with the camera. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without an intent adds nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String path = null;
		if (requestCode == 0 && data.getData() != null) {
			path = pathOf(data.getData());
		} else if (requestCode == 1 && data.getExtras() != null) {
			// The camera answer carries a bitmap under the "data" extra; save turns it into a file
			// so both sources end as a path.
			path = save((Bitmap) data.getExtras().get("data"));
		}
		// A failed lookup or write leaves path null and the form unchanged.
		if (path != null) {
			images.add(new ImageEntity(path));
			ImageView thumb = new ImageView(this);
			thumb.setImageURI(Uri.fromFile(new File(path)));
			// A 64 dp edge in pixels, e.g. 128 at density 2.0.
			int size = (int) (64 * getResources().getDisplayMetrics().density);
			photoContainer.addView(thumb, new LinearLayout.LayoutParams(size, size));
		}
	}

	/**
	 * Reads the media store's DATA column for the Uri; if the resolver gives no cursor the Uri's
	 * own path is used, and an empty cursor gives null.
	 */
	private String pathOf(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 into the cache under a millisecond-stamped name;
	 * returns null for a null bitmap or an IOException.
	 */
	private String save(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(getCacheDir(), "comment_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void showLoading() {
		// A new dialog on each call; the field keeps the latest for disMiss and showError to
		// close.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(this, "正在发表…");
	}

	@Override
	public void disMiss() {
		if (dialog != null) {
			dialog.progressDialogClose();
		}
		Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void showError() {
		if (dialog != null) {
			dialog.progressDialogClose();
		}
		Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.onStop();
	}
}
