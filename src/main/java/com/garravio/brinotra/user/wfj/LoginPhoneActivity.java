package com.garravio.brinotra.user.wfj;

import com.garravio.brinotra.user.wxc.CodeLoginActivityV3;

/**
 * Login by phone and SMS code, opened when the password login answers -99 (the account has to
 * confirm its phone): the same screen as CodeLoginActivityV3.
 */
public class LoginPhoneActivity extends CodeLoginActivityV3 {
}
