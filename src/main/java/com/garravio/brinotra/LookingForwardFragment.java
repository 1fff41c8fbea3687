/*
 * A placeholder page: the header shows the "name" argument, or a default string when it is empty.
 * The body text depends on whether Common.checkMall returns 37. onCreateView reads the argument
 * and onActivityCreated fills the views, so onCreateView must run first. Only when isShowBack is
 * set does the header's left button finish the host activity; otherwise that button is invisible.
 */
package com.garravio.brinotra;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.header.Header;

/**
 * isShowBack is set only by the constructor and not kept in the arguments. A fragment the system
 * recreates uses the no-arg constructor, so it has isShowBack false.
 */
@SuppressLint("ValidFragment")
public class LookingForwardFragment extends Fragment implements View.OnClickListener {

	private Header mHeader;
	private TextView lookingForwardText;
	private View view;
	private boolean isShowBack = false;
	private String name="";

	public LookingForwardFragment() {
		super();
	}

	public LookingForwardFragment(boolean isShowBack) {
		super();
		this.isShowBack = isShowBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.looking_forward, container, false);
		Bundle bundle=getArguments();  
		// Without a bundle, name stays ""; getString may return null, and TextUtils.isEmpty treats
		// null as empty.
		if(bundle!=null)
		name=bundle.getString("name");  
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHeader = (Header) view.findViewById(R.id.header);
		lookingForwardText = (TextView) view.findViewById(R.id.looking_forward_text);
		if(!TextUtils.isEmpty(name)){
			mHeader.setHeaderText(name);
		}else {
			mHeader.setHeaderText(R.string.looking_forward_fragment_looking_forward);
		}
		
		if (isShowBack) {
			mHeader.setLeftClickListener(LookingForwardFragment.this);
		} else {
			// INVISIBLE keeps the left button's space in the header layout.
			mHeader.setLeftVisibility(View.INVISIBLE);
		}

		if(Common.checkMall(getActivity()) == 37){
			lookingForwardText.setText(R.string.looking_forward_fragment_developing);
		}else {
			lookingForwardText.setText(R.string.looking_forward_fragment_developing_for_provide_service);
		}
		lookingForwardText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only a click on the view with id new_back finishes the host activity.
		if (v.getId() == R.id.new_back) {
			getActivity().finish();
		}
	}

}
