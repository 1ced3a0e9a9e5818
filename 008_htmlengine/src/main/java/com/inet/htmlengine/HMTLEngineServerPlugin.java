/*
 * Declares the HTML engine to the server plugin system through its PluginInfo annotation alone,
 * which exports the com.inet.html and com.inet.editor packages from the bundled jar.
 */
package com.inet.htmlengine;

import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Server plugin that provides the HTML engine packages. All lifecycle methods are no-ops.
 */
@PluginInfo( id = "htmlengine", version = "24.10.176", group = "system", dependencies = "", optionalDependencies = "", packages = "com.inet.html;com.inet.editor", external = "", internal = "JWebEngine.jar", initAfter = "", icon = "", flags = "designer")
public class HMTLEngineServerPlugin implements ServerPlugin {

    @Override
    public void registerHelp( final HelpProviderContainer container ) {
    }

    @Override
    public void registerExtension( final ServerPluginManager spm ) {
    }

    @Override
    public void init( ServerPluginManager spm ) {
    }

    /**
     * The plugin holds no state, so there is nothing to clear on reset or rebuild on restart.
     */
    @Override
    public void reset() {
    }

    @Override
    public void restart() {
    }

}
