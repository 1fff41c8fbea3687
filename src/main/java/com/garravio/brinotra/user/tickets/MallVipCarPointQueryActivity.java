package com.garravio.brinotra.user.tickets;

import com.garravio.brinotra.vipcard.MallVipCardPointQueryActivityV2;

/**
 * The card's points query (points added for parking among them), as the card page and the home
 * widgets name it: the same screen as MallVipCardPointQueryActivityV2.
 */
public class MallVipCarPointQueryActivity extends MallVipCardPointQueryActivityV2 {
}
