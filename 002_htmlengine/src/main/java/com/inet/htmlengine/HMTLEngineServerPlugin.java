package com.inet.htmlengine;

import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * {@link ServerPlugin} for the HTML engine
 */
@PluginInfo( id = "htmlengine", version = "26.4.216", group = "system", dependencies = "", optionalDependencies = "", icon = "",
        external = "", internal = "JWebEngine.jar", initAfter = "", flags = "designer",
        packages = "com.inet.html;com.inet.editor;com.inet.htmlengine.api" )
public class HMTLEngineServerPlugin implements ServerPlugin
{

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerHelp( HelpProviderContainer pluginContainer )
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerExtension( ServerPluginManager pluginManager )
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init( ServerPluginManager pluginManager )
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
