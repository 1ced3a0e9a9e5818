package com.inet.html.utils;

import java.util.logging.Level;

/**
 * The logger of the engine.
 */
public class Logger {

    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger( "com.inet.html" );

    /**
     * Logs the throwable as a warning.
     *
     * @param th the throwable
     */
    public static void warning( Throwable th ) {
        LOGGER.log( Level.WARNING, String.valueOf( th ), th );
    }
}
