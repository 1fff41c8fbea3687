package com.garvotro.loc.exception;

/**
 * The location server could not be reached.
 */
public class NetworkException extends Exception {
}
