/*
 * Copies the rid extra into id before the parent reads it in onCreate, so the list shows comments
 * for rid; a missing rid lists id 0.
 */
package com.garravio.brinotra.comment;

import android.os.Bundle;

/**
 * The comments wall as the movie and card pages open it (extras rid: what was commented on, tag,
 * shopName): the comment list of CommenListActivity for that id.
 */
public class CommentFallActivity extends CommenListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("id", getIntent().getIntExtra("rid", 0));
		super.onCreate(savedInstanceState);
	}
}
