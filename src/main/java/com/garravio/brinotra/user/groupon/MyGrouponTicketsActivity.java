package com.garravio.brinotra.user.groupon;

/**
 * One group-buy ticket as the first ticket lists name it: the same screen as MyGrouponTicketsActivityV2 (extra cid).
 */
public class MyGrouponTicketsActivity extends MyGrouponTicketsActivityV2 {
}
