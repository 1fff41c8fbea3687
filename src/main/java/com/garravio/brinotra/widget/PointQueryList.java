/*
 * Shows up to three labelled values, each in its own row inside a layout that the constructor
 * inflates once and adds as this view's only child. Every setter writes its text and then shows or
 * removes the matching row, so a row with no value takes no space in the list.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

public class PointQueryList extends LinearLayout {
	private Context																context									= null;
	private View																view									= null;
	private TextView															card									= null;
	private TextView															onlinePoint								= null;
	private TextView															linePoint								= null;
	private LinearLayout														cardLin									= null;
	private LinearLayout														onlinePointLin							= null;
	private LinearLayout														linePointLin							= null;

	public PointQueryList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated with a null root, so the layout's root attributes are not applied; addView
		// below attaches it with this layout's default parameters.
		view = LayoutInflater.from(context).inflate(R.layout.point_query_list, null);
		card = (TextView) view.findViewById(R.id.card);
		onlinePoint = (TextView) view.findViewById(R.id.online_point);
		linePoint = (TextView) view.findViewById(R.id.line_point);
		cardLin = (LinearLayout) view.findViewById(R.id.card_lin);
		onlinePointLin = (LinearLayout) view.findViewById(R.id.online_point_lin);
		linePointLin = (LinearLayout) view.findViewById(R.id.line_point_lin);
		addView(view);
	}


	/**
	 * TextUtils.isEmpty treats null and "" alike, so either one removes the row with GONE; the
	 * text is still written first, so a hidden row keeps whatever was passed.
	 */
	public void setCard(String card) {
		this.card.setText(card);
		if (TextUtils.isEmpty(card)) {
			cardLin.setVisibility(GONE);
		} else {
			cardLin.setVisibility(VISIBLE);
		}
	}


	/**
	 * Same rule as setCard, for the online value and its row.
	 */
	public void setonlinePoint(String onlinePoint) {
		this.onlinePoint.setText(onlinePoint);
		if (TextUtils.isEmpty(onlinePoint)) {
			onlinePointLin.setVisibility(GONE);
		} else {
			onlinePointLin.setVisibility(VISIBLE);
		}
	}


	/**
	 * Same rule again, for the line value and its row.
	 */
	public void setlinePoint(String linePoint) {
		this.linePoint.setText(linePoint);
		if (TextUtils.isEmpty(linePoint)) {
			linePointLin.setVisibility(GONE);
		} else {
			linePointLin.setVisibility(VISIBLE);
		}
	}

}
