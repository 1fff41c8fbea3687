package com.garravio.brinotra.activity;

/**
 * The activities tab of the older main screen: the activity list of all categories.
 */
public class ActivitiesFragment extends ActivitiesFragmentV5 {
}
