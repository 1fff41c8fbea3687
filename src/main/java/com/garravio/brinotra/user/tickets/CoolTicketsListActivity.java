package com.garravio.brinotra.user.tickets;

/**
 * The card's cash tickets as the card page and the home widgets name them: the same screen as
 * MyCashTicketsListActivity.
 */
public class CoolTicketsListActivity extends MyCashTicketsListActivity {
}
