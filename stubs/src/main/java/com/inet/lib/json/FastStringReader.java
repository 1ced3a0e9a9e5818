/*
 * Stand-in for the platform's reader of the same name, which is not available here. It hands on to
 * the JDK's StringReader.
 */
package com.inet.lib.json;

import java.io.StringReader;

/**
 * A reader over a string.
 */
public class FastStringReader extends StringReader {

    /**
     * @param str the string to read
     */
    public FastStringReader( String str ) {
        super( str );
    }
}
