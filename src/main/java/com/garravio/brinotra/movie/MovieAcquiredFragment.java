/*
 * Reuses MovieTodayFragment's show list and changes only the day it asks for, through getDay.
 */
package com.garravio.brinotra.movie;

import android.annotation.SuppressLint;

import com.garravio.brinotra.util.Common;

/**
 * The show times of a movie at a cinema the day after tomorrow.
 */
@SuppressLint("ValidFragment")
public class MovieAcquiredFragment extends MovieTodayFragment {
    /**
     * A fragment recreated through this empty constructor has fid and sid 0 and the names null,
     * since they are not kept in arguments.
     */
    public MovieAcquiredFragment() {
    }

    public MovieAcquiredFragment(int fid, int sid, String movieName, String cinemaName, boolean isBooking) {
        super(fid, sid, movieName, cinemaName, isBooking);
    }

    /**
     * This override also ignores "pr", which only the base class's getDay reads.
     */
    @Override
    protected String getDay() {
        return Common.getAcquired();
    }
}
