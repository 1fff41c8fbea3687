package com.garravio.brinotra.user;

import com.garravio.brinotra.user.wxc.ModifyBindPhoneActivityV3;

/**
 * Changing the bound phone as the home widgets name it: the same screen as
 * ModifyBindPhoneActivityV3.
 */
public class ModifyBindPhoneActivity extends ModifyBindPhoneActivityV3 {
}
