/*
 * Hosts HotMovieFragment for cinema 301 in a plain FragmentActivity and drives its gallery by
 * calling onItemSelected directly. The first test checks that choosing a movie fills its name and
 * score and lists its screenings, whose first row is in hall 1. The second picks movie 401,
 * switches the day with onSeleted(1) and sees one screening there. It then picks the other movie
 * and expects that row to be gone. cinemaWithItsTwoMovies starts the backend and returns only once
 * both movies are in the gallery.
 */
package com.garravio.brinotra.shop.v3;

import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.HotMovieApiEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A cinema's page: the movies it shows in the gallery, the chosen one's name and score, its screenings today. */
@RunWith(RobolectricTestRunner.class)
public class CinemaShopTest {

    @Test
    public void moviesAndScreenings() {
        HotMovieFragment movies = cinemaWithItsTwoMovies();
        AdapterView<?> gallery = movies.getView().findViewById(R.id.gallery);

        HotMovieApiEntity.HotMovieEntity first = (HotMovieApiEntity.HotMovieEntity) gallery.getAdapter().getItem(0);
        movies.onItemSelected(gallery, null, 0, 0);
        assertEquals(first.getN(), ((TextView) movies.getView().findViewById(R.id.textView_name)).getText().toString());
        // The score label shows the entity's s value without its first character, so the expected
        // text is s from index 1.
        assertEquals(first.getS().substring(1), ((TextView) movies.getView().findViewById(R.id.textView_score_right)).getText().toString());
        final ListView screenings = movies.getView().findViewById(R.id.noScrollListView);
        Idle.until(() -> screenings.getAdapter() != null && screenings.getAdapter().getCount() > 0);
        TextView hall = screenings.getAdapter().getView(0, null, screenings).findViewById(R.id.textView_position);
        assertEquals("1号厅", hall.getText().toString());
    }

    @Test
    public void aMovieWithNoScreeningsThatDayListsNone() {
        HotMovieFragment movies = cinemaWithItsTwoMovies();
        AdapterView<?> gallery = movies.getView().findViewById(R.id.gallery);
        // The index of movie 401 is found rather than assumed: 0 if it sits first, otherwise 1.
        // Then 1 - withShow is the other movie.
        int withShow = ((HotMovieApiEntity.HotMovieEntity) gallery.getAdapter().getItem(0)).getId() == 401 ? 0 : 1;
        movies.onItemSelected(gallery, null, withShow, 0);
        movies.onSeleted(1);
        // Runs the child fragment transactions still pending after the day switch, so the
        // screenings list looked up next is the current one.
        movies.getChildFragmentManager().executePendingTransactions();
        final ListView screenings = movies.getView().findViewById(R.id.noScrollListView);
        Idle.until(() -> screenings.getAdapter() != null && screenings.getAdapter().getCount() == 1);

        // the other movie has no screening tomorrow: the first one's row must go
        movies.onItemSelected(gallery, null, 1 - withShow, 0);
        // The expected count is zero, which gives the wait nothing to look for, so all pending
        // work is let settle before the count is read.
        Idle.untilQuiet();
        assertEquals(0, screenings.getAdapter().getCount());
    }

    /** Cinema 301's movies fragment, once its gallery holds both movies. */
    private static HotMovieFragment cinemaWithItsTwoMovies() {
        Backend.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotMovieFragment movies = HotMovieFragment.newInstance(301);
        // commitNow attaches the fragment at once, so getView is already non-null on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, movies).commitNow();
        final AdapterView<?> gallery = movies.getView().findViewById(R.id.gallery);
        Idle.until(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2);
        return movies;
    }
}
