/*
 * Registers the htmlengine component with the server plugin system. Its only active step is in
 * init, which gives the shared static image cache an in-memory backing map; help registration,
 * extension registration, reset and restart do nothing.
 */
package com.inet.htmlengine;

import com.inet.cache.MemoryStoreMap;
import com.inet.html.image.ImageCache;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Plugin metadata: the plugin sits in the system group, declares no required or optional
 * dependencies, and lists its internal jar and packages.
 */
@PluginInfo(
        id               = "htmlengine",
        version          = "25.10.559",
        group            = "system",
        dependencies     = "",
        optionalDependencies = "",
        packages         = "com.inet.html;com.inet.editor",
        external         = "",
        internal         = "JWebEngine.jar",
        initAfter        = "",
        icon             = "",
        flags            = "designer"
)
public class HMTLEngineServerPlugin implements ServerPlugin {

    /**
     * No help content is registered.
     */
    @Override
    public void registerHelp( HelpProviderContainer hpc ) {
    }

    @Override
    public void registerExtension( ServerPluginManager pluginManager ) {
    }

    @Override
    public void init( ServerPluginManager serverPluginManager ) {
        // use an in-memory store as the backing map of the shared image cache
        ImageCache.getStaticInstance().setCacheMap(new MemoryStoreMap(60, true));
    }

    @Override
    public void reset() {
    }

    @Override
    public void restart() {
    }
}
