/*
 * Shows the text of an unusable scanned code, passed as the "str" extra; both the header's back
 * button and the OK button close it.
 */
package com.garravio.brinotra.qr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * Tells the user that a scanned code is not one the app can use, with the code's text.
 */
public class QRCodeErrorActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_error);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.qr_code_error_activity_title);
		header.setLeftClickListener(this);
		String str = getIntent().getStringExtra("str");
		TextView code = (TextView) findViewById(R.id.code);
		code.setText(str);
		// An absent or empty extra hides the text view instead of leaving a blank line.
		code.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener; clicks from any other view are ignored.
		if (v.getId() == R.id.new_back || v.getId() == R.id.ok) {
			finish();
		}
	}
}
