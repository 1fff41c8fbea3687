/*
 * Both requests go through post, which sends the card's sid. On a success result, post either
 * fills in the card or, for a registration, shows a confirmation toast. A network failure shows
 * the network-error toast in both cases. The card loads once in onCreate, and each tap on the get
 * button sends a new registration request.
 */
package com.garravio.brinotra.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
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
 * 商户会员卡: the shop's membership card (extra sid) from SHOP_VIPCARD_DETAILS ("d": n name, c
 * content), and a button that takes the card (SHOP_REGISTER_VIPCARD).
 */
public class ShopVipCardActivity extends BaseActivity implements View.OnClickListener {
	private int sid;
	private TextView name;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_vip_card);
		// A missing extra gives 0, which is still sent as the sid.
		sid = getIntent().getIntExtra("sid", 0);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(getString(R.string.shop_vip_card_title));
		header.setLeftClickListener(this);
		name = (TextView) findViewById(R.id.shop_vip_card_name);
		content = (TextView) findViewById(R.id.shop_vip_card_content);
		findViewById(R.id.shop_vip_card_get).setOnClickListener(this);
		post(Constant.SHOP_VIPCARD_DETAILS, false);
	}

	/**
	 * isRegister decides what success means: false fills the name and content fields from d, while
	 * true only shows a toast and leaves the fields unchanged.
	 */
	private void post(String url, final boolean isRegister) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", String.valueOf(sid));
		WebAPI.getInstance(this).requestPost(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject json = new JSONObject(s);
					// Only a result of 1 counts as success; any other value leaves the screen
					// unchanged here.
					if (CheckCallback.checkHttpResult(ShopVipCardActivity.this, json) == 1) {
						if (isRegister) {
							Toast.makeText(ShopVipCardActivity.this, R.string.shop_vip_card_got, Toast.LENGTH_SHORT).show();
						} else {
							JSONObject d = json.optJSONObject("d");
							// A missing d clears both fields instead of failing.
							name.setText(d == null ? "" : d.optString("n"));
							content.setText(d == null ? "" : d.optString("c"));
						}
					}
				} catch (JSONException e) {
					// A body that is not JSON is only logged, and the user sees no message.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ShopVipCardActivity.this, R.string.checkcallback_netword_anomaly, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shop_vip_card_get) {
			post(Constant.SHOP_REGISTER_VIPCARD, true);
		} else {
			// Every other click, such as the header's left button, closes the screen.
			finish();
		}
	}
}
