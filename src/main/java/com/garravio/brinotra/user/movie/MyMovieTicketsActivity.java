package com.garravio.brinotra.user.movie;

/**
 * The tickets of one movie order as the first order list names it: the same screen as
 * MyMovieTicketsActivityV2 (extra oid).
 */
public class MyMovieTicketsActivity extends MyMovieTicketsActivityV2 {
}
