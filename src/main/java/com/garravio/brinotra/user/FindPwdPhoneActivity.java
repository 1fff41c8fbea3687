package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.FindPwdActivityV3;

/**
 * Finding a lost password from the older login screens: the same screen as FindPwdActivityV3
 * (phone, SMS code, new password).
 */
public class FindPwdPhoneActivity extends FindPwdActivityV3 {
}
