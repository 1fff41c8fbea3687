package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.UserVipCardBindActivityV3;

/**
 * Choosing one of the phone's existing VIP cards while registering, as the older registration
 * screens name it: the same screen as UserVipCardBindActivityV3 (extras data, phone, code, invite).
 */
public class UserVipCardBindActivity extends UserVipCardBindActivityV3 {
}
