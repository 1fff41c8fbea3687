package com.garvotro.loc.exception;

/**
 * A service state listener was registered twice.
 */
public class DuplicateRegisterServiceStateListener extends Exception {
}
