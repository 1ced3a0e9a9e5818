/*
 * Declares a server plugin whose metadata lives entirely in its annotation, while every lifecycle
 * callback it implements has an empty body.
 */
package com.inet.htmlengine;

import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Exposes the com.inet.html and com.inet.editor packages, bundles JWebEngine.jar internally, and
 * declares no dependencies or initialization ordering.
 */
@PluginInfo(
        id = "htmlengine", version = "25.10.219",
        group = "system",
        dependencies = "",
        optionalDependencies = "",
        packages = "com.inet.html;com.inet.editor",
        external = "",
        internal = "JWebEngine.jar",
        initAfter = "",
        icon = "",
        flags = "designer"
)
public class HMTLEngineServerPlugin implements ServerPlugin {

    @Override
    public void registerHelp(HelpProviderContainer helpProviderContainer) {
    }

    @Override
    public void registerExtension(ServerPluginManager serverPluginManager) {
    }

    /**
     * No setup happens here, so reset and restart have no state to clear.
     */
    @Override
    public void init(ServerPluginManager serverPluginManager) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void restart() {
    }
}
