/*
 * Stand-in for the platform's error helper of the same name, which is not available here. Only the
 * member the parts call is present.
 */
package com.inet.error;

/**
 * Error helper.
 */
public class ErrorCode {

    /**
     * Throws the given throwable, checked or not, without declaring it.
     *
     * @param th the throwable to throw
     * @return never returns; declared so that callers can write {@code throw}
     */
    public static RuntimeException throwAny( Throwable th ) {
        throw ErrorCode.<RuntimeException>sneaky( th );
    }

    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> T sneaky( Throwable th ) throws T {
        throw (T)th;
    }
}
