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
 * The map tab's title bar: back, the search field with its delete button, and the floor picker.
 */
public class MapHeader extends LinearLayout {
	private final View mBack;
	private final EditText mSearchEdit;
	private final View mSearchDelete;
	private final View mFloorLayout;
	private final TextView mFloorText;

	public MapHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.map_header, this, true);
		mBack = findViewById(R.id.map_back);
		mSearchEdit = (EditText) findViewById(R.id.map_search_edit);
		mSearchDelete = findViewById(R.id.map_search_delete);
		mFloorLayout = findViewById(R.id.map_floor_layout);
		mFloorText = (TextView) findViewById(R.id.map_floor_text);
		mSearchDelete.setVisibility(View.GONE);
	}

	public void setBackVisibility(int visibility) {
		mBack.setVisibility(visibility);
	}

	public void setFloorVisibility(int visibility) {
		mFloorLayout.setVisibility(visibility);
	}

	public void setFloorText(String floorName) {
		mFloorText.setText(floorName);
	}

	public EditText getEditText() {
		return mSearchEdit;
	}

	public void setSearchHintText(String hint) {
		mSearchEdit.setHint(hint);
	}

	/** Shows what was searched; the delete button appears with it. */
	public void setSearchText(String text) {
		mSearchEdit.setText(text);
		mSearchDelete.setVisibility(View.VISIBLE);
	}

	public void deleteSearchText() {
		mSearchEdit.setText("");
		mSearchDelete.setVisibility(View.GONE);
	}

	public void setBackClickListener(OnClickListener listener) {
		mBack.setOnClickListener(listener);
	}

	public void setFloorClickListener(OnClickListener listener) {
		mFloorLayout.setOnClickListener(listener);
	}

	public void setEditTextClickListener(OnClickListener listener) {
		mSearchEdit.setOnClickListener(listener);
	}

	public void setSearchDeleteClickListener(OnClickListener listener) {
		mSearchDelete.setOnClickListener(listener);
	}
}
