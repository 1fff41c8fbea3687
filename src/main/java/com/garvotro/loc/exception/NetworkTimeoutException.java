package com.garvotro.loc.exception;

/**
 * The location server did not answer in time.
 */
public class NetworkTimeoutException extends Exception {
}
