/*
 * Reuses the today show-time screen and changes only the day it asks for, which getDay takes from
 * Common.getTomorrow() instead.
 */
package com.garravio.brinotra.movie;

import android.annotation.SuppressLint;

import com.garravio.brinotra.util.Common;

/**
 * Tomorrow's show times of a movie at a cinema.
 */
@SuppressLint("ValidFragment")
public class MovieTomorrowFragment extends MovieTodayFragment {
    public MovieTomorrowFragment() {
    }

    public MovieTomorrowFragment(int fid, int sid, String movieName, String cinemaName, boolean isBooking) {
        super(fid, sid, movieName, cinemaName, isBooking);
    }

    @Override
    protected String getDay() {
        return Common.getTomorrow();
    }
}
