package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.CodeLoginActivityV3;

/**
 * Login with an SMS code, as the older login screens and UserUtil name it: the same screen as
 * CodeLoginActivityV3.
 */
public class CodeLoginActivity extends CodeLoginActivityV3 {
}
