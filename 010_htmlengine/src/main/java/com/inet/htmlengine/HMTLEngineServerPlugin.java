/*
 * Registers a server plugin with the id htmlengine. All of its lifecycle callbacks do nothing, so
 * the class carries data only through its annotation.
 */
package com.inet.htmlengine;

import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * The annotation names one internal jar and two semicolon-separated packages, and leaves the
 * dependencies and the init order empty.
 */
@PluginInfo (
        id = "htmlengine",
        version = "24.4.338",
        group = "system",
        dependencies = "",
        optionalDependencies = "",
        internal = "JWebEngine.jar",
        external = "",
        packages = "com.inet.html;com.inet.editor",
        initAfter = "",
        icon = "",
        flags = {"designer"}
)
public class HMTLEngineServerPlugin implements ServerPlugin
{

    @Override
    public void registerHelp( HelpProviderContainer hpc )
    {
    }

    @Override
    public void registerExtension( ServerPluginManager spm )
    {
    }

    @Override
    public void init( ServerPluginManager spm )
    {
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
