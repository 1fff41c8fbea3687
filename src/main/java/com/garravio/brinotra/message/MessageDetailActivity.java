/*
 * Parses the message JSON handed over by the launching screen and shows three of its fields. The
 * header's back arrow closes the screen.
 */
package com.garravio.brinotra.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message shown in full (message type 998): its title, time and content, from the message's
 * JSON that the list hands over as the "jsonObject" extra.
 */
public class MessageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_activity);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(getResources().getString(R.string.message_detail_activity_title));
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		JSONObject message;
		// A missing extra, or text that isn't valid JSON, falls back to an empty object, so the
		// fields below show blank instead of the screen failing.
		try {
			message = new JSONObject(getIntent().getStringExtra("jsonObject"));
		} catch (JSONException | NullPointerException e) {
			message = new JSONObject();
		}
		((TextView) findViewById(R.id.message_detail_title)).setText(message.optString("title"));
		((TextView) findViewById(R.id.message_detail_time)).setText(message.optString("time"));
		((TextView) findViewById(R.id.message_detail_content)).setText(message.optString("content"));
	}
}
