package com.garravio.brinotra.user.tickets;

import com.garravio.brinotra.vipcard.MallVipConsumeQueryActivityV2;

/**
 * The card's consumption (and the points it added) query, as the card page and the home widgets
 * name it: the same screen as MallVipConsumeQueryActivityV2.
 */
public class MallVipConsumePointQueryActivity extends MallVipConsumeQueryActivityV2 {
}
