/*
 * Stand-in for the plugin host's plugin manager, which is not available here. It holds nothing, so
 * a host can hand one in.
 */
package com.inet.plugin;

/**
 * The manager that loads the plugins.
 */
public class ServerPluginManager {
}
