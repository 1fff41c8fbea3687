package com.garravio.brinotra.user.groupon;

/**
 * A combined group-buy ticket (gt 1): the same screen as MyGrouponTicketsActivityV2 (extra cid).
 */
public class MyGrouponTicketsCombinationActivity extends MyGrouponTicketsActivityV2 {
}
