/*
 * Wraps the shared Header view in a fragment titled from its arguments. Make it through
 * newInstance, because onCreateView reads the title back from those arguments, which also survive
 * the fragment being re-created.
 */
package com.garravio.brinotra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.header.Header;

/**
 * A screen's title bar as a fragment: the title it is made with, and a back button that closes
 * the screen.
 */
public class HeaderFragment extends Fragment {

	public static HeaderFragment newInstance(String title) {
		HeaderFragment fragment = new HeaderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.header_fragment, container, false);
		Header header = (Header) view.findViewById(R.id.header);
		header.setHeaderText(getArguments().getString("title"));
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		return view;
	}
}
