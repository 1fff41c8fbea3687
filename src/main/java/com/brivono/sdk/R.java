package com.brivono.sdk;

/**
 * Wrapper class for the application resources.
 */
public final class R {

    private R() {
        // Forbid instantiation.
    }

    /**
     * Resources class for {@code string} values.
     */
    public static final class string {

        private string() {
            // Forbid instantiation.
        }

        /** The application name. */
        public static final int app_name = 0x7f0c003f;

        /** Welcome hello text */
        public static final int hello_world = 0x7f0c010b;
    }
}
