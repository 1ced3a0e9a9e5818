/*
 * Checks that initialising the plugin swaps the map behind the static ImageCache. An image
 * registered before init can no longer be found, and one registered after init can. The cache
 * instance read before init is used throughout.
 */
package com.inet.htmlengine;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.inet.html.image.ImageCache;
import com.inet.plugin.ServerPluginManager;

public class HTMLEngineServerPluginTest {

    @Test
    public void initSwapsTheImageCacheMap() {
        ImageCache cache = ImageCache.getStaticInstance();
        // registerImage returns the key under which the image can be found, looked up with no
        // base.
        String before = cache.registerImage( new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB ) );
        assertNotNull( cache.getCachedImage( before, null ) );

        new HTMLEngineServerPlugin().init( new ServerPluginManager() );

        // The same cache object no longer finds the earlier key once init has run.
        assertNull( cache.getCachedImage( before, null ) );
        String after = cache.registerImage( new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB ) );
        assertNotNull( cache.getCachedImage( after, null ) );
    }
}
