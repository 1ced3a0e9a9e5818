/*
 * Registers the HTML engine as a server plugin whose only startup work is giving the shared image
 * cache a memory-backed map; the help, extension, reset and restart hooks are empty.
 */
package com.inet.htmlengine;

import com.inet.cache.MemoryStoreMap;
import com.inet.html.image.ImageCache;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * The packages attribute names three packages in one semicolon-separated string.
 */
@PluginInfo(id = "htmlengine",
        version = "26.4.269",
        group = "system",
        dependencies = "",
        optionalDependencies = "",
        packages="com.inet.html;com.inet.editor;com.inet.htmlengine.api",
        external = "",
        internal = "JWebEngine.jar",
        initAfter = "",
        icon = "",
        flags = "designer")
public class HMTLEngineServerPlugin implements ServerPlugin {

    @Override
    public void registerHelp( HelpProviderContainer container )
    {
    }

    @Override
    public void registerExtension( ServerPluginManager spm )
    {
    }

    @Override
    public void init( ServerPluginManager spm )
    {
        // This swaps the map inside the static ImageCache instance, so every caller of
        // getStaticInstance uses this memory store once init has run.
        ImageCache.getStaticInstance().setCacheMap( new MemoryStoreMap( 60, true ) );
    }

    @Override
    public void reset()
    {
    }

    @Override
    public void restart()
    {        
    }

}
