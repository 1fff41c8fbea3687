package com.garvotro.loc.exception;

/**
 * The location server answered with an error status.
 */
public class LocationServerException extends Exception {
}
