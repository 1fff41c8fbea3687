package com.garravio.brinotra.user;

import com.garravio.brinotra.LookingForwardActivity;

/**
 * The red packets entry: like the first "my" page's red packet row, it opens the coming-soon
 * screen (LookingForwardActivity).
 */
public class RedPacketActivity extends LookingForwardActivity {
}
