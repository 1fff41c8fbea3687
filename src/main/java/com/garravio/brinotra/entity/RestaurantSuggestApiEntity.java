/*
 * Declares a class with no fields, methods or nested types, so its instances carry no data.
 */
package com.garravio.brinotra.entity;

public class RestaurantSuggestApiEntity {
}
