/*
 * Shows a screen with a titled header and one image sized to the full display width and the
 * display height less 100 pixels. Tapping the header's left control closes the activity.
 */
package com.garravio.brinotra.supermarket;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

public class SuperMarketActivity extends BaseActivity implements
		View.OnClickListener {

	private Header header;
	private ImageView img;
	private int screenWidth;
	private int screenHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supermarket_layout);
		initView();
	}

	private void initView() {
		header = (Header) findViewById(R.id.header);
		header.setHeaderText("超市");
		img  =(ImageView) findViewById(R.id.img);
		header.setLeftClickListener(this);
		// getUISize must run before the layout params are built, because it fills screenWidth and
		// screenHeight, which stay 0 until then.
		getUISize();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
		img.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.new_back:
			finish();
			break;

		default:
			break;
		}
	}
	private void getUISize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// The 100 pixels come off the raw display height; for example, a 1080 by 1920 display
		// gives the image 1080 by 1820.
		screenHeight = dm.heightPixels - 100;
	}
}
