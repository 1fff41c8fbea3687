/*
 * Hosts a LookingForwardFragment in fra_forward with its back button on. The "name" intent extra
 * goes to the fragment as an argument and becomes the header title.
 */
package com.garravio.brinotra;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.base.BaseFragmentActivity;

public class LookingForwardActivity extends BaseFragmentActivity {
	private LookingForwardFragment mForwardFragment;
	private FragmentTransaction ft;
	String name="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.looking_forward_activity);
		name=getIntent().getStringExtra("name");
		setFragment();
	}

	public void setFragment() {
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// The fragment is created and added only once per activity instance. The transaction is
		// committed even when it is empty.
		if (mForwardFragment == null) {
			mForwardFragment = new LookingForwardFragment(true);
			Bundle bundle=new Bundle();  
		       bundle.putString("name", name);  
		       mForwardFragment.setArguments(bundle);
			ft.replace(R.id.fra_forward, mForwardFragment, "forward");
		}
		// Allows a commit after state is saved, but then the change can be lost when the activity
		// is restored.
		ft.commitAllowingStateLoss();

	}

}
