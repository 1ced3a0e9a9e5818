/*
 * Stand-in for the platform's string helper of the same name, which is not available here. Only the
 * member the parts call is present.
 */
package com.inet.lib.util;

/**
 * String helpers.
 */
public class StringFunctions {

    /**
     * @param str the string to check
     * @return true if the string is null or empty
     */
    public static boolean isEmpty( String str ) {
        return str == null || str.isEmpty();
    }
}
