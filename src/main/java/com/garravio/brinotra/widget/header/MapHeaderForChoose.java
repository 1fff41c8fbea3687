/*
 * Inflates the choose-mode map header and exposes its floor text and its back and floor click
 * listeners. The floor label is itself the clickable floor button.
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
 * The map's title bar when a place is being chosen: back, a title and the floor button.
 */
public class MapHeaderForChoose extends LinearLayout {
	private final View back;
	private final TextView floor;

	public MapHeaderForChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
		// map_header_choose must contain map_choose_back and map_choose_floor, or the fields below
		// end up null.
		LayoutInflater.from(context).inflate(R.layout.map_header_choose, this, true);
		back = findViewById(R.id.map_choose_back);
		floor = (TextView) findViewById(R.id.map_choose_floor);
	}

	public void setFloorText(String text) {
		floor.setText(text);
	}

	public void setBackClickListener(OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setFloorClickListener(OnClickListener listener) {
		floor.setOnClickListener(listener);
	}
}
