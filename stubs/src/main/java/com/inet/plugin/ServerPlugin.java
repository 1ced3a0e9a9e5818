/*
 * Stand-in for the plugin host's plugin interface, which is not available here. It has the
 * lifecycle methods that the host calls.
 */
package com.inet.plugin;

/**
 * A plugin whose lifecycle the plugin host calls.
 */
public interface ServerPlugin {

    /**
     * Register the help of the plugin.
     *
     * @param helpProviderContainer the help container
     */
    void registerHelp( HelpProviderContainer helpProviderContainer );

    /**
     * Register the extensions of the plugin.
     *
     * @param serverPluginManager the plugin manager
     */
    void registerExtension( ServerPluginManager serverPluginManager );

    /**
     * Initialize the plugin.
     *
     * @param serverPluginManager the plugin manager
     */
    void init( ServerPluginManager serverPluginManager );

    /**
     * Reset the changes of the plugin.
     */
    void reset();

    /**
     * Restart what reset stopped.
     */
    void restart();
}
