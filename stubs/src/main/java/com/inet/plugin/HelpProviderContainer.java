/*
 * Stand-in for the plugin host's help container, which is not available here. It holds nothing, so
 * a host can hand one in.
 */
package com.inet.plugin;

/**
 * The container that plugins register their help in.
 */
public class HelpProviderContainer {
}
