package com.garravio.brinotra.user.groupon;

/**
 * A combined group-buy ticket (gt 1) as the first ticket lists name it: the same screen as MyGrouponTicketsActivityV2 (extra cid).
 */
public class MyGroupCombinationActivity extends MyGrouponTicketsActivityV2 {
}
