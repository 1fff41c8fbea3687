package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags from a TagAdapter; a tapped tag is told to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter<?> adapter;
	private OnTagClickListener onTagClickListener;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAdapter(TagAdapter adapter) {
		this.adapter = adapter;
		// Old tags are dropped, so calling setAdapter again after the data changes rebuilds them
		// all.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View tag = adapter.getView(this, i, adapter.getItem(i));
			// The listener is read at click time, so it may be set before or after the adapter;
			// onTagClick's return value is not used.
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
					}
				}
			});
			addView(tag);
		}
	}

	public TagAdapter<?> getAdapter() {
		return adapter;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}
}
