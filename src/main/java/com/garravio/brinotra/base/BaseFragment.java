/*
 * Abstract fragment that inflates the layout named by getLayoutId and offers shortcuts for view
 * lookup, Handler posting and child fragment replacement.
 */
package com.garravio.brinotra.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	/**
	 * Created along with the fragment, so posted runnables run on the looper of the thread that
	 * constructed it.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutId = getLayoutId();
		return inflater.inflate(layoutId, container, false);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int viewId) {
		// getView is non-null only between onCreateView and onDestroyView; an id that is not in
		// the layout throws rather than returning null.
		View view = getView().findViewById(viewId);
		if (view == null)
			throw new IllegalArgumentException("id is not existe in this layout");
		return (T) view;
	}

	/**
	 * 获取布局资源文件的ID
	 * 
	 * @return layoutId
	 */
	protected abstract int getLayoutId();

	public void post(Runnable r) {
		handler.post(r);
	}

	public void postDelayed(Runnable r, long time) {
		handler.postDelayed(r, time);
	}

	public void replace(int id, Fragment content) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.replace(id, content);
		// Allowing state loss lets the swap run after the state is saved, though the change may
		// then be lost on restore.
		ft.commitAllowingStateLoss();
	}
}
