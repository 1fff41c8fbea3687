package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.ModifyPasswordActivityV3;

/**
 * Opened after a login whose answer asks for a new password (rp == 1): the user sets it on the
 * password change screen.
 */
public class LoginResetPasswordActivity extends ModifyPasswordActivityV3 {
}
