/*
 * Inflates its own layout and changes only the bar child. show and dismiss start a 200 ms alpha
 * animation and then set the final visibility.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * The shop page's title bar: back stays, the bar with the shop's name fades in (show) once the
 * page scrolls past its picture and out (dismiss) above it.
 */
public class HeaderShop extends LinearLayout {
	private final View bar;
	private final TextView title;

	public HeaderShop(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this view, so header_shop must supply header_shop_bar,
		// header_shop_title and back.
		LayoutInflater.from(context).inflate(R.layout.header_shop, this, true);
		bar = findViewById(R.id.header_shop_bar);
		title = (TextView) findViewById(R.id.header_shop_title);
	}

	/** The back button (id back) goes to the page's click listener. */
	public void setBackListener(OnClickListener listener) {
		findViewById(R.id.back).setOnClickListener(listener);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void show() {
		fade(0f, 1f);
		bar.setVisibility(VISIBLE);
	}

	public void dismiss() {
		fade(1f, 0f);
		// INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when the
		// bar fades.
		bar.setVisibility(INVISIBLE);
	}

	private void fade(float from, float to) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(200);
		bar.startAnimation(animation);
	}
}
