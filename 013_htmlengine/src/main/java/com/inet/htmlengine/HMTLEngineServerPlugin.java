/*
 * Declares a server plugin whose annotation supplies its id, group, package list and the internal
 * JWebEngine.jar; the plugin does no work at run time, because every lifecycle callback in the
 * class has an empty body.
 */
package com.inet.htmlengine;

import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Dependencies and initAfter are empty strings, so the annotation names no other plugin that this
 * one depends on or must start after.
 */
@PluginInfo(id = "htmlengine", version = "26.4.238", group = "system", dependencies = "", optionalDependencies = "",
            packages = "com.inet.html;com.inet.editor;com.inet.htmlengine.api", external = "",
            internal = "JWebEngine.jar", initAfter = "", icon = "", flags = "designer")
public class HMTLEngineServerPlugin implements ServerPlugin {

    /**
     * Leaving these bodies empty registers no help, extensions or state, so init, reset and
     * restart have nothing to set up or undo.
     */
    @Override
    public void registerHelp(HelpProviderContainer container) {
    }

    @Override
    public void registerExtension(ServerPluginManager spm) {
    }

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
