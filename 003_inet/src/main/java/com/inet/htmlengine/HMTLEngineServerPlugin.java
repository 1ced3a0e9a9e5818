package com.inet.htmlengine;

import com.inet.cache.MemoryStoreMap;
import com.inet.html.image.ImageCache;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * This is the ServerPlugin of the htmlengine project.
 */
@PluginInfo(id = "htmlengine", version = "26.4.321", group = "system", packages = "com.inet.html;com.inet.editor;com.inet.htmlengine.api", internal = "JWebEngine.jar", flags = "designer")
public class HMTLEngineServerPlugin implements ServerPlugin
{

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( ServerPluginManager serverPluginManager )
    {
        // keep the shared image cache in memory
        ImageCache.getStaticInstance().setCacheMap( new MemoryStoreMap( 60, true ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension( ServerPluginManager serverPluginManager )
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerHelp( HelpProviderContainer helpProviderContainer )
    {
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
