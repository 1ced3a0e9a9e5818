package com.inet.html.image;

import com.inet.html.parser.URLResolver;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the images of the {@link ImageCache} in the background.
 */
public class ImageFetcher {

    /** The timeout value that means no timeout. */
    static final int NO_TIMEOUT = -4242;

    private final ExecutorService loader = Executors.newCachedThreadPool( run -> {
        Thread thread = new Thread( run, "ImageFetcher" );
        thread.setDaemon( true );
        return thread;
    } );

    /**
     * Start loading an image. This call does not block.
     *
     * @param url the url of the image
     * @param timeoutMS the connect and read timeout in milliseconds, -4242 for no timeout
     * @param progressive true if the image is created from the url, whose stream may be opened
     *                    again while it loads; false if the stream is read whole and closed in one
     *                    step before the image is decoded
     * @param observer the observer, registered before loading starts
     * @return the new entry, still loading
     */
    public RemoteImage getImage( URLResolver url, int timeoutMS, boolean progressive, AnimationObserver observer ) {
        RemoteImage image = new RemoteImage();
        image.addObserver( observer );
        loader.execute( () -> load( image, url, timeoutMS, progressive ) );
        return image;
    }

    /**
     * Load the image and end the entry as loaded or failed.
     */
    private void load( RemoteImage image, URLResolver url, int timeoutMS, boolean progressive ) {
        try {
            URL fullURL = url.getFullURL();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Image content;
            if( progressive ) {
                content = toolkit.createImage( fullURL );
            } else {
                URLConnection connection = fullURL.openConnection();
                if( timeoutMS != NO_TIMEOUT ) {
                    connection.setConnectTimeout( timeoutMS );
                    connection.setReadTimeout( timeoutMS );
                }
                byte[] data;
                try( InputStream stream = connection.getInputStream() ) {
                    data = stream.readAllBytes();
                }
                content = toolkit.createImage( data );
            }
            ImageObserver decoding = ( img, flags, x, y, width, height ) -> {
                if( (flags & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0 ) {
                    image.finish( img );
                    return false;
                }
                if( (flags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0 ) {
                    image.finish( null );
                    return false;
                }
                return true;
            };
            if( toolkit.prepareImage( content, -1, -1, decoding ) ) {
                image.finish( content );
            }
        } catch( Exception e ) {
            image.finish( null );
        }
    }
}
