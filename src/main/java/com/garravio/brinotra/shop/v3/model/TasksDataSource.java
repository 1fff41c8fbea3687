/*
 * Contract for sources that run Volley requests and cancel them.
 */
package com.garravio.brinotra.shop.v3.model;

import com.android.volley.Request;

public interface TasksDataSource {

	void excute(Request<?> request);

	void cancel();
	
}
