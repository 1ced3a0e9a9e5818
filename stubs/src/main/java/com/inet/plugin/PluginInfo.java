/*
 * Stand-in for the plugin host's plugin description, which is not available here. The host reads it
 * at run time.
 */
package com.inet.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a plugin to the plugin host.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginInfo {

    String id();

    String version();

    String group();

    String dependencies() default "";

    String optionalDependencies() default "";

    String external() default "";

    String internal();

    String packages();

    String initAfter() default "";

    String icon() default "";

    String[] flags();
}
