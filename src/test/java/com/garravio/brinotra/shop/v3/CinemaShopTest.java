package com.garravio.brinotra.shop.v3;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.entity.HotMovieApiEntity;
import com.garravio.brinotra.entity.TicketDateApiEntity;
import com.garravio.brinotra.shop.v3.presenter.HotMoviePresenter;
import com.garravio.brinotra.shop.v3.presenter.MovieTicketDatePresenter;
import com.garravio.brinotra.shop.v3.views.HotMovieView;
import com.garravio.brinotra.shop.v3.views.TicketListView;
import com.garravio.brinotra.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** A cinema's page: the movies it shows (each once, with a score) and one movie's screenings today. */
@RunWith(RobolectricTestRunner.class)
public class CinemaShopTest {

    private HotMovieApiEntity movies;
    private List<TicketDateApiEntity.TicketDateEntity> screenings;

    @Test
    public void moviesAndScreenings() {
        Backend.start();
        HotMoviePresenter hot = new HotMoviePresenter();
        hot.attachView(new HotMovieView() {
            @Override
            public void showHotMovies(HotMovieApiEntity hotMovieApiEntity) {
                movies = hotMovieApiEntity;
            }
        });
        hot.getData(301);
        Idle.until(() -> movies != null);
        assertEquals(1, movies.getM());
        assertFalse(movies.getD().isEmpty());
        Set<Integer> ids = new HashSet<>();
        for (HotMovieApiEntity.HotMovieEntity m : movies.getD()) {
            assertNotNull(m.getS());
            ids.add(m.getId());
        }
        assertEquals(movies.getD().size(), ids.size());

        MovieTicketDatePresenter dates = new MovieTicketDatePresenter();
        dates.attachView(new TicketListView() {
            @Override
            public void showRefreshData(List<TicketDateApiEntity.TicketDateEntity> ticketDateEntities) {
                screenings = ticketDateEntities;
            }
        });
        dates.getDateList(movies.getD().get(0).getId(), 301, Common.getToday());
        Idle.until(() -> screenings != null);
        assertEquals("1号厅", screenings.get(0).getH());
    }
}
