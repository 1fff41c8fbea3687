package com.garravio.brinotra.groupon;

import android.os.Bundle;

/**
 * The group-buy tab of the older main screen: the group-buy list of all categories.
 */
public class GrouponFragment extends GrouponFragmentV2 {
    public GrouponFragment() {
        setArguments(new Bundle());
    }
}
