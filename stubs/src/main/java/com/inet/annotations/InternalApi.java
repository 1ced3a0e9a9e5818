/*
 * Stand-in for the platform's annotation of the same name, which is not available here. It only
 * marks a type as internal API.
 */
package com.inet.annotations;

/**
 * Marks a class as internal API.
 */
public @interface InternalApi {
}
