package com.garravio.brinotra.user.sale;

/**
 * My sale orders as the older "my" pages name them: the same screen as MySaleMainActivityV2.
 */
public class MySaleMainActivity extends MySaleMainActivityV2 {
}
