package com.garvotro.loc.exception;

/**
 * Any other failure of a location request.
 */
public class UnknownException extends Exception {
}
