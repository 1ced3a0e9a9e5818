package com.inet.htmlengine;

import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * The annotation is the plugin's only content: the class adds no help, extensions or startup work.
 * The packages attribute names the com.inet.html and com.inet.editor packages, and internal
 * bundles JWebEngine.jar. Empty dependency fields mean no other plugin is required or ordered
 * before this one.
 */
@PluginInfo(id = "htmlengine", version = "25.10.405", //
        group = "system", //
        dependencies = "", //
        optionalDependencies = "", //
        packages = "com.inet.html;com.inet.editor", //
        external = "", //
        internal = "JWebEngine.jar", //
        initAfter = "", //
        icon = "", //
        flags = "designer")
public class HMTLEngineServerPlugin implements ServerPlugin {

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerHelp(HelpProviderContainer hpc) {
        // register help
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension(ServerPluginManager spm) {
        // register extensions serverside
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(ServerPluginManager serverPluginManager) {
        // init server
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        // reset any changes in the server
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restart() {
        // restart any function that was instantiated in reset or must be restarted after reset
    }

}
