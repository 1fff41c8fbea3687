/*
 * Hosts a MovieListFragment in container fra. The activity reads "sid" from the launching intent,
 * defaulting to 0, and passes it on in the fragment's arguments together with isCloseHeader set to
 * false.
 */
package com.garravio.brinotra.movie;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

public class MovieListActivityV3 extends BaseFragmentActivity {
    public static final int CLOSE_ALL=3333;
	private MovieListFragment movieListFragment;
	private FragmentTransaction ft;
	private int sid=0;
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_list_activity);
		
		sid=getIntent().getIntExtra("sid", 0);
		
		upload();
		setFragment();
    }
	private void setFragment(){
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// The fragment is created and placed only when the field is null. commitAllowingStateLoss
		// lets the commit run even after the activity state has been saved.
		if(movieListFragment == null){
			movieListFragment = new MovieListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("sid", sid);
			bundle.putBoolean("isCloseHeader", false);
		movieListFragment.setArguments(bundle);
        ft.replace(R.id.fra, movieListFragment, "main");
		}
		ft.commitAllowingStateLoss();
	}
	
}
