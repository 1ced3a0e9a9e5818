package com.inet.htmlengine;

import com.inet.cache.MemoryStoreMap;
import com.inet.html.image.ImageCache;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * The server plugin for the HTMLEngine.
 */
@PluginInfo(
    id = "htmlengine",
    version = "26.10.216",
    group = "system",
    dependencies = "",
    optionalDependencies = "",
    external = "",
    internal = "JWebEngine.jar",
    packages = "com.inet.html;com.inet.editor;com.inet.htmlengine.api",
    initAfter = "",
    icon = "",
    flags = "designer")
public class HTMLEngineServerPlugin implements ServerPlugin {

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerHelp(HelpProviderContainer provider) {
        // no help
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension(ServerPluginManager spm) {
        // not used
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(ServerPluginManager spm) {
        // the image cache is backed by a memory store map
        ImageCache.getStaticInstance().setCacheMap( new MemoryStoreMap<>( 60, true ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restart() {
        // nothing to do
    }

}
