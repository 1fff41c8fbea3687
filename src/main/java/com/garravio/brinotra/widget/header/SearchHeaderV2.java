/*
 * Adapts a public click callback to the parent search header's own listener type.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shop list's search bar: the search title bar whose box opens the search page.
 */
public class SearchHeaderV2 extends SearchHeader {

	public interface SearchClickLinstener {
		void callback();
	}

	public SearchHeaderV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSearchClickListener(final SearchClickLinstener listener) {
		// The argument is of the parent's listener type, so this calls the parent's overload, not
		// this method again; each tap on the box is forwarded to the given listener.
		setSearchClickListener(new searchClickLinstener() {
			@Override
			public void callback() {
				listener.callback();
			}
		});
	}
}
