/*
 * A single onCreate sets up the header, whose left button closes the screen, and fills the version
 * text. The version line is the version label string followed directly by
 * SystemInfoUtil.getVersionName, so any separator must be part of the string resource.
 */
package com.garravio.brinotra.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.widget.header.Header;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.about_activity_title);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_activity_version)
				+ SystemInfoUtil.getVersionName(this));
	}
}
