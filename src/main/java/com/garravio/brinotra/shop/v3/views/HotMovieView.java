/*
 * Callback through which HotMoviePresenter delivers a fetched hot-movie response.
 */
package com.garravio.brinotra.shop.v3.views;

import com.garravio.brinotra.entity.HotMovieApiEntity;

public interface HotMovieView extends View{
    void showHotMovies(HotMovieApiEntity hotMovieApiEntity);
}
