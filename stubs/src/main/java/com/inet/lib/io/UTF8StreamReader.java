/*
 * Stand-in for the platform's reader of the same name, which is not available here. It hands on to
 * the JDK's InputStreamReader.
 */
package com.inet.lib.io;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A reader that decodes a stream as UTF-8.
 */
public class UTF8StreamReader extends InputStreamReader {

    /**
     * @param in the UTF-8 encoded stream
     */
    public UTF8StreamReader( InputStream in ) {
        super( in, StandardCharsets.UTF_8 );
    }
}
