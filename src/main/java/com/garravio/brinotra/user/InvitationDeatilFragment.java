/*
 * Declares an activity that adds nothing to BaseFragmentActivity.
 */
package com.garravio.brinotra.user;

import com.garravio.brinotra.base.BaseFragmentActivity;

public class InvitationDeatilFragment extends BaseFragmentActivity {
}
