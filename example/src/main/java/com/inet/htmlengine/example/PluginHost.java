package com.inet.htmlengine.example;

import com.inet.html.image.AnimationObserver;
import com.inet.html.image.ImageCache;
import com.inet.html.image.RemoteImage;
import com.inet.htmlengine.api.markdown.Html2MarkDown;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

import java.awt.image.ImageObserver;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example start: plays the part of the plugin host, which is not to be had. It loads a plugin class,
 * runs its lifecycle as a host would, and uses the engine on the given files.
 */
public class PluginHost {

    /**
     * Starts the example.
     * 
     * @param args the plugin class name, then HTML files to convert and image files to load
     * @throws Exception if the plugin can not be loaded or a file can not be read
     */
    public static void main( String[] args ) throws Exception {
        if( args.length == 0 ) {
            System.out.println( "usage: PluginHost <plugin class> [file.html | image file]..." );
            return;
        }
        Class<?> pluginClass = Class.forName( args[0] );
        PluginInfo info = pluginClass.getAnnotation( PluginInfo.class );
        System.out.println( "plugin " + info.id() + " " + info.version() + " flags " + Arrays.toString( info.flags() ) );
        ServerPlugin plugin = (ServerPlugin)pluginClass.getDeclaredConstructor().newInstance();
        ServerPluginManager spm = new ServerPluginManager();
        plugin.registerHelp( new HelpProviderContainer() );
        plugin.registerExtension( spm );
        plugin.init( spm );

        for( int i = 1; i < args.length; i++ ) {
            File file = new File( args[i] ).getAbsoluteFile();
            String name = file.getName().toLowerCase();
            if( name.endsWith( ".html" ) || name.endsWith( ".htm" ) ) {
                Set<String> links = new HashSet<>();
                Html2MarkDown converter = new Html2MarkDown( file.toURI(), links );
                try( InputStream in = Files.newInputStream( file.toPath() ) ) {
                    System.out.println( converter.convert( in, StandardCharsets.UTF_8 ) );
                }
                System.out.println( "chunks: " + converter.getChunks( 200, 2000 ).size() );
                System.out.println( "links: " + links );
            } else {
                CountDownLatch done = new CountDownLatch( 1 );
                int[] size = { -1, -1 };
                AnimationObserver observer = ( img, flags, x, y, width, height ) -> {
                    if( (flags & ImageObserver.ALLBITS) != 0 ) {
                        size[0] = width;
                        size[1] = height;
                    }
                    if( (flags & (ImageObserver.ALLBITS | ImageObserver.ERROR)) != 0 ) {
                        done.countDown();
                        return false;
                    }
                    return true;
                };
                RemoteImage image = ImageCache.getStaticInstance().getImage( file.getName(), file.getParentFile().toURI().toURL(), false, observer );
                done.await( 5, TimeUnit.SECONDS );
                System.out.println( file.getName() + ": " + (image != null && size[0] >= 0 ? size[0] + "x" + size[1] : "failed") );
            }
        }

        plugin.reset();
        plugin.restart();
    }
}
