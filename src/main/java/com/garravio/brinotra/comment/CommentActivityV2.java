/*
 * Rewrites the launch intent before PostCommentActivity reads it. Tag 2 turns isCommon off and
 * copies fid into sid; any other tag, or none, keeps isCommon true and sid as passed. It also
 * offers a static helper that returns a rotated copy of a bitmap.
 */
package com.garravio.brinotra.comment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;

/**
 * The comment form as the movie page opens it (extras sid, fid, shopName, tag: 2 for a movie):
 * the comment form of PostCommentActivity, on the movie comment endpoint for tag 2, posted for
 * the movie (fid) rather than its cinema (sid).
 */
public class CommentActivityV2 extends PostCommentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean movie = getIntent().getIntExtra("tag", 1) == 2;
		getIntent().putExtra("isCommon", !movie);
		if (movie) {
			getIntent().putExtra("sid", getIntent().getIntExtra("fid", 0));
		}
		// The parent reads isCommon in its own onCreate, so the extras must be rewritten before
		// this call.
		super.onCreate(savedInstanceState);
	}

	/** A photo turned upright by the angle its file records. */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		// A null bitmap or an angle of 0 returns the same object, not a copy.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
