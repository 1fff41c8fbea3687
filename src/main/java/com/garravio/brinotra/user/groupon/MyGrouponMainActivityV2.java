package com.garravio.brinotra.user.groupon;

/**
 * My group-buys as the "my" pages and the home widgets name it: the same screen as
 * MyGrouponTicketsMainActivity (unused, expired and history tickets).
 */
public class MyGrouponMainActivityV2 extends MyGrouponTicketsMainActivity {
}
