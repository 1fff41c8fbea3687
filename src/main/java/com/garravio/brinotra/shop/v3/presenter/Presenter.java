/*
 * Lifecycle callbacks and view attachment that each presenter here must implement.
 */
package com.garravio.brinotra.shop.v3.presenter;

import com.garravio.brinotra.shop.v3.views.View;

public interface Presenter {

    void onCreate();
    void onStart();
    void onStop();
    void onPause();
    void attachView(View v);


}
