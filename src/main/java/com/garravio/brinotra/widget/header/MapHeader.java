/*
 * Inflates the map header layout and exposes its parts through setters and getEditText. The host
 * supplies every click listener, and this class attaches none of its own. The delete button's
 * visibility is updated only in setSearchText.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * The map's title bar: back, the search box with its delete button, and the floor button.
 */
public class MapHeader extends LinearLayout {
	private final View back;
	private final View floor;
	private final TextView floorText;
	private final EditText search;
	private final View delete;

	public MapHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.map_header, this, true);
		back = findViewById(R.id.map_back);
		floor = findViewById(R.id.map_floor_layout);
		floorText = (TextView) findViewById(R.id.map_floor_text);
		search = (EditText) findViewById(R.id.map_search_edit);
		delete = findViewById(R.id.map_search_delete);
	}

	/**
	 * Returns the live box, so callers can read the input or attach watchers.
	 */
	public EditText getEditText() {
		return search;
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setBackVisibility(int visibility) {
		back.setVisibility(visibility);
	}

	public void setFloorVisibility(int visibility) {
		floor.setVisibility(visibility);
	}

	public void setFloorText(String text) {
		floorText.setText(text);
	}

	public void setSearchHintText(String hint) {
		search.setHint(hint);
	}

	/** Shows the searched name with the delete button. */
	public void setSearchText(String text) {
		search.setText(text);
		// Null or empty text hides the delete button; any other text shows it.
		delete.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
	}

	public void deleteSearchText() {
		// Goes through setSearchText, so the delete button hides as well.
		setSearchText("");
	}

	public void setBackClickListener(OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setFloorClickListener(OnClickListener listener) {
		floor.setOnClickListener(listener);
	}

	public void setEditTextClickListener(OnClickListener listener) {
		search.setOnClickListener(listener);
	}

	public void setSearchDeleteClickListener(OnClickListener listener) {
		delete.setOnClickListener(listener);
	}
}
