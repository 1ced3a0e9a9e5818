/*
 * Registers the HTML engine as a server plugin whose annotation supplies its id, group, jar and
 * packages, while all five callbacks stay empty.
 */
package com.inet.htmlengine;

import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * The ServerPlugin for an HTML processor.
 */
@PluginInfo(id = "htmlengine", version = "25.10.314", group = "system", internal = "JWebEngine.jar", packages = "com.inet.html;com.inet.editor", flags = "designer")
public class HMTLEngineServerPlugin implements ServerPlugin {

    @Override
    public void registerHelp(HelpProviderContainer helpProviderContainer) {
    }

    @Override
    public void registerExtension(ServerPluginManager serverPluginManager) {
    }

    /**
     * Empty, so initialising this plugin starts nothing and needs no prior call order.
     */
    @Override
    public void init(ServerPluginManager spm) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void restart() {
    }

}
