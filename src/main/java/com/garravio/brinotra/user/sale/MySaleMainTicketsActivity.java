package com.garravio.brinotra.user.sale;

/**
 * My sale tickets as the older "my" pages name them: the same screen as MySaleTicketsListActivity.
 */
public class MySaleMainTicketsActivity extends MySaleTicketsListActivity {
}
