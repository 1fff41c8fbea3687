package com.garravio.brinotra.user;

import com.garravio.brinotra.userv3.user.AccountActivityV2;

/**
 * The account page as the first "my" pages name it: the same screen as AccountActivityV2, with the
 * same result codes.
 */
public class AccountActivity extends AccountActivityV2 {
}
