package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * The map's title bar while a point is picked on it: back, the title, and the floor picker.
 */
public class MapHeaderForChoose extends LinearLayout {
	private final TextView mFloorText;

	public MapHeaderForChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.map_header_for_choose, this, true);
		mFloorText = (TextView) findViewById(R.id.map_choose_floor_text);
	}

	public void setFloorText(String floorName) {
		mFloorText.setText(floorName);
	}

	public void setBackClickListener(OnClickListener listener) {
		findViewById(R.id.map_choose_back).setOnClickListener(listener);
	}

	public void setFloorClickListener(OnClickListener listener) {
		findViewById(R.id.map_choose_floor).setOnClickListener(listener);
	}
}
