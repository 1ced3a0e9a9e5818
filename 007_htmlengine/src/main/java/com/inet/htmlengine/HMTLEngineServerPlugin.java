/*
 * Declares the htmlengine plugin mainly through its PluginInfo annotation, which names the
 * com.inet.html and com.inet.editor packages and the internal JWebEngine.jar, while the class body
 * adds no behaviour.
 */
package com.inet.htmlengine;

import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Server plugin that registers the HTML engine packages; all lifecycle hooks are empty.
 */
@PluginInfo(id = "htmlengine", version="25.4.300", group="system", dependencies="", optionalDependencies="", packages="com.inet.html;com.inet.editor", external="", internal="JWebEngine.jar", initAfter="", icon="", flags="designer")
public class HMTLEngineServerPlugin implements ServerPlugin{

    /**
     * The container passed in is left untouched, so no help content is added.
     */
    @Override
    public void registerHelp( HelpProviderContainer hpc ) {

    }

    @Override
    public void registerExtension( ServerPluginManager serverPluginManager ) {
    }

    /**
     * The class has no fields, so reset and restart have no state to clear or rebuild.
     */
    @Override
    public void reset() {
    }

    @Override
    public void restart() {
    }

    @Override
    public void init( ServerPluginManager serverPluginManager ) {
    }
}
