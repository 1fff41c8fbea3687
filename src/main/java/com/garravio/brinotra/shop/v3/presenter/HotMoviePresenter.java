/*
 * Fetches a hot-movie list for a given sid through HotMovieDataSource and passes each response
 * straight to the attached HotMovieView. attachView must run before the response arrives, because
 * the callback calls the view field that attachView sets. onStop cancels the data source's pending
 * work, and the other lifecycle hooks do nothing.
 */
package com.garravio.brinotra.shop.v3.presenter;

import com.garravio.brinotra.entity.HotMovieApiEntity;
import com.garravio.brinotra.shop.v3.model.HotMovieDataSource;
import com.garravio.brinotra.shop.v3.views.HotMovieView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.http.ResponseHandler;

public class HotMoviePresenter implements Presenter {

    private HotMovieDataSource dataSource;
    private HotMovieView hotMovieView;

    public HotMoviePresenter() {
        dataSource = new HotMovieDataSource();
    }

    /**
     * The response goes to showHotMovies without any getM() check, and the onResult string is
     * ignored.
     */
    public void getData(int sid) {
        dataSource.getMovieList(sid, new ResponseHandler<HotMovieApiEntity>() {
            @Override
            public void onResponse(HotMovieApiEntity response) {
                hotMovieView.showHotMovies(response);
            }

            @Override
            public void onResult(String result) {

            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        dataSource.cancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(View mvpView) {
        hotMovieView = (HotMovieView) mvpView;
    }

    @Override
    public void onCreate() {

    }
}
