package com.garravio.brinotra.user.tickets;

import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;

/**
 * My electronic coupons as the first "my" page names them for its department-store malls: the same
 * screen as MyPreferentialActivityV3.
 */
public class WfjbhPreferentialListActivity extends MyPreferentialActivityV3 {
}
