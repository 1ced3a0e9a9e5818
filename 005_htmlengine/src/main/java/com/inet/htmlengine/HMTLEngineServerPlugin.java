/*
 * Registers the HTML engine as a server plugin, with the annotation declaring its id, exported
 * packages and flags. Of the lifecycle callbacks, only init does work: it gives the shared image
 * cache a memory-backed map, and the rest are empty.
 */
package com.inet.htmlengine;

import com.inet.cache.MemoryStoreMap;
import com.inet.html.image.ImageCache;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Implementing this interface is necessary to allow execution of the plugin
 *
 */

@PluginInfo(
        id = "htmlengine",
        version = "25.10.587",
        group = "system",
        dependencies = "",
        optionalDependencies = "",
        packages = "com.inet.html;com.inet.editor",
        external = "",
        initAfter = "",
        icon = "",
        flags = "designer",
        internal = "JWebEngine.jar")
public class HMTLEngineServerPlugin implements ServerPlugin
{
    /**
     * {@inheritDoc}
     */
    @Override
    public void registerHelp( HelpProviderContainer container )
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension( ServerPluginManager spm )
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( ServerPluginManager spm )
    {
        // Callers that reach the cache through getStaticInstance use this map only after init has
        // run; before that, the cache keeps whatever map it started with.
        ImageCache.getStaticInstance().setCacheMap( new MemoryStoreMap( 60, true ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restart()
    {
    }
}
