package com.garravio.brinotra.activity;

/**
 * The older activities screen; shows the same category tabs and list.
 */
public class ActivitiesList extends ActivitiesListActivityV5 {
}
