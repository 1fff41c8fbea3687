/*
 * Builds the Wi-Fi tab each time its view is made. It shows the current network name, or a
 * no-Wi-Fi text, and turns a tap on the connect button into a JSON item of type ONE_KEY_WIFI
 * handed to the host through IStartItem. The fragment opens nothing itself; what follows is up to
 * the callback.
 */
package com.garravio.brinotra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免费WiFi tab: the Wi-Fi the phone is on, and the one-key Wi-Fi entry, which the main screen
 * opens (ONE_KEY_WIFI) through the start callback.
 */
@SuppressLint("ValidFragment")
public class WifiInternetFragment extends Fragment {
	/**
	 * Null when made with the empty constructor, in which case the button does nothing.
	 */
	private IStartItem callback;

	public WifiInternetFragment() {
	}

	public WifiInternetFragment(IStartItem callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wifi_internet_fragment, container, false);
		Header header = (Header) view.findViewById(R.id.header);
		header.setHeaderText(getString(R.string.wifi_internet_fragment_title));
		// This tab has no back button.
		header.setLeftVisibility(View.GONE);
		// Read once when the view is made, so switching networks while the tab is shown does not
		// update the text.
		String ssid = SystemInfoUtil.getSSID(getActivity());
		((TextView) view.findViewById(R.id.wifi_internet_ssid)).setText(TextUtils.isEmpty(ssid)
				? getString(R.string.wifi_internet_fragment_no_wifi) : ssid);
		view.findViewById(R.id.wifi_internet_connect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject json = new JSONObject();
					// "type" and "title" are the only two keys the callback receives.
					json.put("type", HomeWidgetUtil.ONE_KEY_WIFI);
					json.put("title", getString(R.string.wifi_internet_fragment_title));
					if (callback != null) {
						callback.startItem(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	public interface IStartItem {
		void startItem(JSONObject json);
	}
}
