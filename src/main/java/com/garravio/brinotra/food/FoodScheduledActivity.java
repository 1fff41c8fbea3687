/*
 * Books a table in two steps. onCreate keeps the three input fields, and a tap on the book button
 * checks them and posts them with the restaurant's "sid". A reply with "m" equal to 1 shows a
 * toast and closes the screen. Any other "m" goes to CheckCallback.Toast and the screen stays open
 * for another try.
 */
package com.garravio.brinotra.food;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 预订: books a table at one restaurant ("sid", titled with "shopName") for a number of people,
 * a time and a phone number.
 */
public class FoodScheduledActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept from onCreate so that onClick can read the typed values.
	 */
	private EditText people;
	private EditText time;
	private EditText phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_scheduled);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(getIntent().getStringExtra("shopName"));
		header.setLeftClickListener(this);
		people = (EditText) findViewById(R.id.edit_people);
		time = (EditText) findViewById(R.id.edit_time);
		phone = (EditText) findViewById(R.id.edit_phone);
		findViewById(R.id.button_book).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.button_book) {
			// All three fields must be non-empty. Text made only of spaces passes, because isEmpty
			// checks length alone.
			if (TextUtils.isEmpty(people.getText()) || TextUtils.isEmpty(time.getText()) || TextUtils.isEmpty(phone.getText())) {
				Toast.makeText(this, "请填写人数、时间和电话", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			// A missing "sid" extra is sent as "0".
			params.put("sid", "" + getIntent().getIntExtra("sid", 0));
			// The keys "n", "t" and "p" carry people, time and phone exactly as typed.
			params.put("n", people.getText().toString());
			params.put("t", time.getText().toString());
			params.put("p", phone.getText().toString());
			WebAPI.getInstance(this).requestPost(Constant.SCHEDULED_v2, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						if (json.getInt("m") == 1) {
							Toast.makeText(FoodScheduledActivity.this, "预订成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							CheckCallback.Toast(FoodScheduledActivity.this, json);
						}
					} catch (JSONException e) {
						// A reply that cannot be parsed, or that lacks "m", ends here with no
						// message to the user.
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				// Network failures are silent as well, and the screen stays open.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}
}
