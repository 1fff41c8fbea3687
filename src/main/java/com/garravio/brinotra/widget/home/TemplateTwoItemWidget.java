/*
 * Builds a grid cell by inflating its own layout once in the constructor and adding it as the only
 * child. The grid then sets the cell's text, colours, icon, lines and size through thin setters,
 * most of which hand off to HomeWidgetUtil. The icon can be loaded either as the image or as the
 * view's background, with a DownImage loader made on each call. Clicks are attached to the
 * inflated layout, not to this widget.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.DownImage;

import org.json.JSONObject;

/**
 * One cell of the icon grid: icon over its name, with a right and a bottom dividing line.
 */
public class TemplateTwoItemWidget extends LinearLayout {
	private Context context;
	private View view;
	private NetworkImageView image;
	private TextView text;
	private View dividingLine, line;

	public TemplateTwoItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated with this as parent but not attached, then added below, so the root's layout
		// attributes from the XML are kept as this layout's params.
		view = LayoutInflater.from(context).inflate(R.layout.item_template_two_item, this, false);
		image = (NetworkImageView) view.findViewById(R.id.template_two_item_img);
		text = (TextView) view.findViewById(R.id.template_two_item_text);
		dividingLine = view.findViewById(R.id.template_two_item_right_line);
		line = view.findViewById(R.id.template_two_item_bottom_line);
		addView(view);
	}

	public void setText(String value) {
		HomeWidgetUtil.getInstance().setText(text, value);
	}

	public void setTextColor(String color) {
		// A null or empty colour leaves the current text colour.
		if (!TextUtils.isEmpty(color)) {
			HomeWidgetUtil.getInstance().setTextColor(text, color);
		}
	}

	public void setImage(String url, int width, int height) {
		// Sets the view's size before the load, so the icon takes width by height even before the
		// picture arrives.
		image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		HomeWidgetUtil.getInstance().setImage(context, new DownImage(context).getImageLoader(), image, url, width, height);
	}

	public void setImageBackground(String url, int width, int height) {
		HomeWidgetUtil.getInstance().setBackground(context, new DownImage(context).getImageLoader(), image, url, width, height);
	}

	public void setViewSize(int width, int height) {
		// Replaces the cell's layout params outright, which drops any margins or weight set
		// before.
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	public void setLineBackgroundColor(String color) {
		// One colour serves both lines, while each line's visibility is set on its own.
		HomeWidgetUtil.getInstance().setBackgroundColor(dividingLine, color);
		HomeWidgetUtil.getInstance().setBackgroundColor(line, color);
	}

	public void setDividingLineVisibility(int visibility) {
		dividingLine.setVisibility(visibility);
	}

	public void setLineVisibility(int visibility) {
		line.setVisibility(visibility);
	}

	public void setClickListener(HomeWidgetUtil.IClickListener itemClickListener, JSONObject jsonObject) {
		HomeWidgetUtil.getInstance().setClickListener(view, itemClickListener, jsonObject);
	}
}
