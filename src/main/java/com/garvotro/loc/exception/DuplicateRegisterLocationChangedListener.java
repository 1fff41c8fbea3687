package com.garvotro.loc.exception;

/**
 * A location listener was registered twice.
 */
public class DuplicateRegisterLocationChangedListener extends Exception {
}
