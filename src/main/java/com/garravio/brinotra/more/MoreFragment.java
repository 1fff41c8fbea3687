/*
 * Builds the "more" page and turns each row tap into a launch request. The row's index in ROWS
 * picks the matching HomeWidgetUtil type from TYPES. That type is wrapped in a JSON object under
 * "type" and given to StartActivityUtil. The back arrow is shown only when the fragment is made
 * through newInstance(true), and it finishes the hosting activity.
 */
package com.garravio.brinotra.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多: all features, the message center, sharing the app and "about"; each row opens its
 * screen through StartActivityUtil.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
	/**
	 * ROWS and TYPES are parallel: entry i of one belongs to entry i of the other, so both must
	 * change together.
	 */
	private static final int[] ROWS = { R.id.more_all_item, R.id.more_message, R.id.more_share_app, R.id.more_about };
	private static final int[] TYPES = { HomeWidgetUtil.ALL_ITEM, HomeWidgetUtil.MESSAGE_CENTER, HomeWidgetUtil.SHARE_APP,
			HomeWidgetUtil.ABOUT };

	/**
	 * The flag travels in the arguments Bundle, so it survives the system recreating the fragment.
	 */
	public static MoreFragment newInstance(boolean isShowBack) {
		MoreFragment fragment = new MoreFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isShowBack", isShowBack);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_fragment, container, false);
		Header header = (Header) view.findViewById(R.id.header);
		header.setHeaderText(getString(R.string.more_fragment_title));
		// Without arguments, for example when the plain constructor is used, the back arrow stays
		// hidden.
		boolean isShowBack = getArguments() != null && getArguments().getBoolean("isShowBack");
		header.setLeftVisibility(isShowBack ? View.VISIBLE : View.GONE);
		// This handler also receives the header's left taps, which onClick recognises by the
		// new_back id.
		header.setLeftClickListener(this);
		for (int id : ROWS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Back is checked first, so it is never looked up in ROWS.
		if (v.getId() == R.id.new_back) {
			getActivity().finish();
			return;
		}
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				try {
					JSONObject json = new JSONObject();
					// Only "type" is sent; StartActivityUtil decides from it which screen to open.
					json.put("type", TYPES[i]);
					new StartActivityUtil(getActivity()).startActivity(json, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
