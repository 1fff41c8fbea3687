package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.RegisterPhoneActivityV3;

/**
 * The first registration step (phone and SMS code) as the first login screen names it: the same
 * screen as RegisterPhoneActivityV3.
 */
public class RegisterPhoneActivity extends RegisterPhoneActivityV3 {
}
