/*
 * Base fragment that inflates the layout a subclass names. It finds views cast to the caller's
 * type, posts work to a handler owned by the fragment, and swaps child fragments into its own
 * layout.
 */
package com.garravio.webcore.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{
    /**
     * Bound to the looper of the thread that constructs the fragment, and post and postDelayed run
     * their runnables there.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    /**
     * Works only while getView() is non-null, between onCreateView and onDestroyView. A missing id
     * throws, and a wrong T surfaces as a ClassCastException at the caller's assignment.
     */
    public  <T extends View> T findViewById(int id){
        T view = (T) getView().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("id is not existe in this layout");
        }
        return view;
    }

    public void post(Runnable runnable){
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable,long millsTime){
        handler.postDelayed(runnable,millsTime);
    }

    /**
     * Uses the child fragment manager, so id must be a container inside this fragment's layout.
     * commitAllowingStateLoss lets the call run after state is saved, but the change may then be
     * lost on restore.
     */
    public void replace(int id, Fragment fragment){
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(id, fragment);
            ft.commitAllowingStateLoss();
    }

}
