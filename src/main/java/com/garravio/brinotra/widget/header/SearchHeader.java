/*
 * Inflates the search header layout and wires its parts to callbacks from the host; the two
 * callback interfaces carry no data, only the tap. Text goes only to new_text, while the hint goes
 * to both new_text and new_edit, so whichever box is in use shows it.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * The search pages' title bar: back, a search box (new_edit to type in, or new_text to tap), its
 * clear and voice buttons, and a text button on the right.
 */
public class SearchHeader extends LinearLayout {

	public interface searchClickLinstener {
		void callback();
	}

	public interface voiceClickLinstener {
		void callback();
	}

	private final View back;
	private final View right;
	private final View line;
	private final TextView rightText;
	private final TextView searchText;
	private final TextView edit;

	public SearchHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The layout is attached to this view, so the returned view is this header and the lookups
		// search its children.
		View view = LayoutInflater.from(context).inflate(R.layout.search_header, this, true);
		back = view.findViewById(R.id.new_back);
		right = view.findViewById(R.id.search_right);
		rightText = (TextView) view.findViewById(R.id.search_right_text);
		searchText = (TextView) view.findViewById(R.id.new_text);
		edit = (TextView) view.findViewById(R.id.new_edit);
		line = view.findViewById(R.id.red_line);
	}

	public void setLeftClickListener(OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setLeftVisibility(int visibility) {
		back.setVisibility(visibility);
	}

	public void setRightClickListener(OnClickListener listener) {
		right.setOnClickListener(listener);
	}

	public void setRightVisibility(int visibility) {
		right.setVisibility(visibility);
	}

	public void setRightText(String text) {
		// Setting the right text also makes the right button visible, overriding an earlier
		// setRightVisibility(GONE).
		right.setVisibility(VISIBLE);
		rightText.setText(text);
	}

	public void setLineGone() {
		// Hides the red_line view, and no method here shows it again.
		line.setVisibility(GONE);
	}

	/** The text in the box that opens the search when tapped. */
	public void setSearchText(String text) {
		searchText.setText(text);
	}

	public void setSearchTextHint(String hint) {
		searchText.setHint(hint);
		edit.setHint(hint);
	}

	/**
	 * Only taps on new_text run the callback, not taps on new_edit.
	 */
	public void setSearchClickListener(final searchClickLinstener listener) {
		searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.callback();
			}
		});
	}

	public void setVoiceClickListener(final voiceClickLinstener listener) {
		// new_voice is looked up on each call rather than held in a field.
		findViewById(R.id.new_voice).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.callback();
			}
		});
	}
}
