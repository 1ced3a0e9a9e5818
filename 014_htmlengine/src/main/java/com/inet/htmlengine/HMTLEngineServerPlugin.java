package com.inet.htmlengine;

import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * The Server Plugin class of the HTML engine. It registers nothing and only declares the plugin.
 */
@PluginInfo(id = "htmlengine", version = "25.10.198", group = "system", dependencies = "", optionalDependencies = "", //
                packages = "com.inet.html;com.inet.editor", external = "", //
                internal = "JWebEngine.jar", initAfter = "", icon = "", flags = "designer")
public class HMTLEngineServerPlugin implements ServerPlugin
{

    @Override
    public void init( ServerPluginManager spm )
    {
        // nothing to initialize
    }

    @Override
    public void registerHelp( HelpProviderContainer container )
    {
        // no help to register
    }

    /**
     * With no fields or registrations, there is nothing to clear on reset or rebuild on restart.
     */
    @Override
    public void reset()
    {
        // no need to do something here
    }

    @Override
    public void registerExtension( ServerPluginManager spm )
    {
        // no extensions to register
    }

    @Override
    public void restart()
    {
        // no need to do something here
    }
}
