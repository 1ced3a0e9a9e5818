/*
 * Serves as the HTML engine's server plugin, whose metadata lists the packages it exports and its
 * internal jar. Help registration, extension registration, reset and restart do nothing, so `init`
 * is the only hook with an effect.
 */
package com.inet.htmlengine;

import com.inet.cache.MemoryStoreMap;
import com.inet.html.image.ImageCache;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Server plugin to initialize this product.
 */
@SuppressWarnings("unused")
@PluginInfo(id = "htmlengine", version = "26.4.320", group = "system", dependencies = "", optionalDependencies = "",
            packages = "com.inet.html;com.inet.editor;com.inet.htmlengine.api", internal = "JWebEngine.jar",
            flags = "designer")
public class HMTLEngineServerPlugin implements ServerPlugin {

	@Override
	public void registerHelp(HelpProviderContainer container) {
	}

	@Override
	public void registerExtension(ServerPluginManager spm) {
	}

	@Override
	public void init(ServerPluginManager spm) {
		// Installs a new map as the backing store of the shared static image cache, so every
		// caller of `ImageCache.getStaticInstance()` caches into this map from then on.
		ImageCache.getStaticInstance().setCacheMap(new MemoryStoreMap<>(60, true));
	}

	@Override
	public void reset() {

	}

	@Override
	public void restart() {

	}
}
