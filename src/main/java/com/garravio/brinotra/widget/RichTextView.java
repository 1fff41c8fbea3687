/*
 * Builds one styled string from parallel arrays of texts, dimension ids and colour ids, and gives
 * each part its own absolute size span and colour span.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text of parts, each in its own size and colour (resource ids).
 */
public class RichTextView extends TextView {
	public RichTextView(Context context) {
		super(context);
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** All parts in one size (a dimen id), each in its colour (a color id). */
	public void setText(int sizeRes, String[] texts, int[] colorRes) {
		// Repeats the single size id for every part, so the general overload can be reused.
		int[] sizes = new int[texts.length];
		java.util.Arrays.fill(sizes, sizeRes);
		setText(texts, sizes, colorRes);
	}

	public void setText(String[] texts, int[] sizeRes, int[] colorRes) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		// The three arrays are read by the same index, so sizeRes and colorRes must be at least as
		// long as texts.
		for (int i = 0; i < texts.length; i++) {
			int start = text.length();
			text.append(texts[i]);
			int size = getResources().getDimensionPixelSize(sizeRes[i]);
			// EXCLUSIVE_EXCLUSIVE keeps a span from spreading onto the part appended right after
			// it.
			text.setSpan(new AbsoluteSizeSpan(size), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new ForegroundColorSpan(getResources().getColor(colorRes[i])), start, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(text);
	}
}
