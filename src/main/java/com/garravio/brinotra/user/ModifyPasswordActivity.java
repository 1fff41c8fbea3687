package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.ModifyPasswordActivityV3;

/**
 * The password change as the home widgets name it for the older login: the same screen as
 * ModifyPasswordActivityV3.
 */
public class ModifyPasswordActivity extends ModifyPasswordActivityV3 {
}
