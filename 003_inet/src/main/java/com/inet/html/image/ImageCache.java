/*
 * Maps string keys to RemoteImage entries so that repeated requests for an image share one entry
 * instead of fetching it again. A key is either a resolved absolute URL string or an id with the
 * CACHE: prefix, which registerImage and addImage put in directly and which is never resolved as a
 * URL. getImage resolves the key, then returns the existing entry with the observer added, or asks
 * the ImageFetcher to start loading and stores the returned entry at once. Every read and write of
 * the map synchronizes on the map object itself, which setCacheMap can swap out.
 */
package com.inet.html.image;

import com.inet.html.InetHtmlDocument;
import com.inet.html.parser.URLResolver;
import com.inet.html.utils.Logger;
import com.inet.html.utils.SoftHashMap;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nonnull;

/**
 * Cache for images. The url of the image is used as key to the image itself.
 * Registered images have ID's instead of urls as key.
 */
public class ImageCache {

    /**
     * A key with this prefix is used as the map key unchanged and is never resolved against a base
     * URL.
     */
    private static final String CACHE_PREFIX = "CACHE:";

    private ImageFetcher fetcher;

    /**
     * Map that holds the images. The key is the url to the resource, the value is the image.
     */
    private Map<String, RemoteImage> cache = new SoftHashMap<String, RemoteImage>();

    /**
     * incrementAndGet runs before use, so the first registered id is "CACHE:1000001". Being
     * atomic, it gives concurrent registrations distinct ids.
     */
    private AtomicLong idCounter = new AtomicLong(1_000_000L);

    /**
     * Created lazily under the class lock, so all callers of getStaticInstance share this one
     * cache and its fetcher.
     */
    private static ImageCache staticInstance = null;

    /**
     * Create a new image cache for my document.
     *
     * @param fetcher the fetcher used, if image is not cached
     */
    public ImageCache( ImageFetcher fetcher )
    {
        this.fetcher = fetcher;
    }

    /**
     * @return the shared static image cache, created on first use.
     */
    public static synchronized ImageCache getStaticInstance() {
        if( staticInstance == null ) {
            staticInstance = new ImageCache( new ImageFetcher() );
        }
        return staticInstance;
    }

    /**
     * Set the cache map that is used. This is the place where the in memory cache of the images is hold.
     *
     * @param cache the cache map. This map is used as managed and thread safe by this cache instance.
     */
    public void setCacheMap( @Nonnull Map<String, RemoteImage> cache ) {
        // A null map throws NullPointerException. Entries in the previous map are not carried
        // over, so images cached before the swap are no longer found.
        this.cache = Objects.requireNonNull( cache );
    }

    /**
     * Returns the cached image or starts loading it.
     * This method will register the observer before the image loading starts.
     *
     * @param key the key
     * @param base the base url
     * @param progressive true for open the stream and releas it after the image content is available. This mean the
     *                    source must supoprt to open the stream multiple times. False if the stream is created and
     *                    closed in one step.
     * @param observer the image observes. This is used because the image fetching is done asyncron. That means this
     *                 function is not blocking.
     * @return the cache reference
     */
    public RemoteImage getImage(String key, URL base, boolean progressive, AnimationObserver observer) {
        // Passes no timeout provider, so the image is always loaded.
        return getImage(key, base, null, progressive, observer);
    }

    /**
     * Returns the cached image or starts loading it.
     * This method will register the observer before the image loading starts.
     *
     * @param key the key
     * @param base the base url
     * @param timeout a timeout provider for the images. If null there is no timeout.
     * @param progressive true for open the stream and releas it after the image content is available. This mean the
     *                    source must supoprt to open the stream multiple times. False if the stream is created and
     *                    closed in one step.
     * @param observer the image observes. This is used because the image fetching is done asyncron. That means this
     *                 function is not blocking.
     * @return the cached image reference
     */
    public RemoteImage getImage( String key, URL base, InetHtmlDocument.TimeoutProvider timeout, boolean progressive,
                                 AnimationObserver observer ) {
        // The key is resolved against base only later, in the resolver overload, so a relative and
        // an absolute key that resolve to the same URL share one entry.
        URLResolver url = new URLResolver( key );
        url.setBase( base );
        return getImage( url, timeout, progressive, observer );
    }

    /**
     * Returns the cached image or starts loading it.
     * This method will register the observer before the image loading starts.
     *
     * @param url the url
     * @param timeout a timeout provider for the images. If null there is no timeout.
     * @param progressive true for open the stream and releas it after the image content is available. This mean the
     *                    source must supoprt to open the stream multiple times. False if the stream is created and
     *                    closed in one step.
     * @param observer the image observes. This is used because the image fetching is done asyncron. That means this
     *                 function is not blocking.
     * @return the cached image reference
     */
    public RemoteImage getImage( URLResolver url, InetHtmlDocument.TimeoutProvider timeout, boolean progressive,
                                 AnimationObserver observer ) {
        RemoteImage cached = null;
        // The original key decides whether this is a cache reference, so such ids never go through
        // URL resolution.
        String mapKey = url.getOriginalURI();
        if( isCacheReference( mapKey ) ) {
            // this is a user added image, that is just in the cache map
            synchronized( cache ) {
                cached = cache.get( mapKey );
            }
            // A missing reference is not fetched. The observer gets an ERROR update and the caller
            // gets null.
            if( cached != null ) {
                cached.addObserver( observer );
                return cached;
            } else {
                sendError( observer );
                return null;
            }
        }
        URL fullURL = null;
        // When resolution fails, mapKey stays the original string and fullURL stays null. The
        // timeout provider then receives null, and the fetcher is still asked to load.
        try {
            fullURL = url.getFullURL();
            mapKey = fullURL.toString();
        } catch( MalformedURLException e ) {
            // mapkey stays original key
        }
        synchronized( cache ) {
            cached = cache.get( mapKey );
        }
        if( cached != null ) {
            cached.addObserver( observer );
        } else {
            // NO_TIMEOUT is the marker for no timeout and goes to the fetcher as is.
            int timeoutMS = ImageFetcher.NO_TIMEOUT;
            if( timeout != null ) {
                timeoutMS = timeout.getTimeout( fullURL );
                // if timeout is negative then do not load the image. If its timeoutProvider != null
                // then it will return NO_TIMEOUT if no timeout mechanism is used.
                if( timeoutMS < 0 && timeoutMS != ImageFetcher.NO_TIMEOUT ) {
                    return null;
                }
            }

            // The fetcher gets the resolver itself, not mapKey, and registers the observer before
            // loading starts.
            cached = fetcher.getImage( url, timeoutMS, progressive, observer );
            synchronized( cache ) {
                // The entry is stored as soon as the fetcher returns it, so later callers get this
                // same entry and add their observers to it.
                cache.put( mapKey, cached );
            }
        }
        return cached;
    }

    /**
     * Expert method. Add a already loaded/created image as a reference to a
     * resource. This is useful, if for example a image is created by a GUI, but
     * should be show in the html document somewhere.
     *
     * @param key the key that identifies the image. This can be a url or a
     *            reference. For reference use an id that begin with
     *            "CACHE:". To create such an id use
     *            registerImage(Image)
     * @param base an base url, if the key is just a relative URL. If key is already
     *               absolute, this base is ignored
     * @param image the image to put into cache
     */
    public void addImage( String key, URL base, Image image ) {
        RemoteImage cached = new RemoteImage( image );
        if( isCacheReference( key ) ) {
            synchronized( cache ) {
                cache.put( key, cached );
            }
            return;
        }
        URL url;
        try {
            // A key without the prefix is resolved against base. If the result is not a valid URL,
            // nothing is stored and the call returns quietly.
            url = new URLResolver( key, base ).getFullURL();
        } catch( MalformedURLException e ) {
            // not allowed
            return;
        }
        synchronized( cache ) {
            // Stored under the resolved URL string, the same form getImage uses as its map key, so
            // a later getImage for that URL returns this image instead of fetching.
            cache.put( url.toString(), cached );
        }
    }

    /**
     * remove the image from the cache
     *
     * @param key the key that identifies the image. This can be a url or a
     *            reference. For reference use an id that begin with
     *            "CACHE:". To create such an id use
     *            registerImage(Image)
     * @param base an base url, if the key is just a relative URL. If key is already
     *               absolute, this base is ignored
     * @return True if the cache contained the key and this contained entry was removed.
     */
    public boolean removeKey( String key, URL base ) {
        // A reference is removed by its raw key. Any other key is resolved first, and a malformed
        // one logs a warning and returns false.
        if( isCacheReference( key ) ) {
            synchronized( cache ) {
                return cache.remove( key ) != null;
            }
        } else {
            URL url;
            try {
                url = new URLResolver( key, base ).getFullURL();
            } catch( MalformedURLException e ) {
                Logger.warning( e );
                return false;
            }
            synchronized( cache ) {
                return cache.remove( url.toString() ) != null;
            }
        }
    }

    /**
     * @param key the key that identifies the image. This can be a url or a
     *            reference. For reference use an id that begin with
     *            "CACHE:". To create such an id use
     *            registerImage(Image)
     * @param base an base url, if the key is just a relative URL. If key is already
     *               absolute, this base is ignored
     * @return the cached image
     */
    public Image getCachedImage( String key, URL base ) {
        RemoteImage cacheContent = null;
        if( isCacheReference( key ) ) {
            synchronized( cache ) {
                cacheContent = cache.get( key );
            }
        } else {
            URL url;
            try {
                url = new URLResolver( key, base ).getFullURL();
                synchronized( cache ) {
                    cacheContent = cache.get( url.toString() );
                }
            } catch( MalformedURLException e ) {
                // not allowed
                Logger.warning( e );
            }
        }
        // Only a LOADED entry yields its content. A missing entry, any other status or an
        // unresolvable key gives null.
        if( cacheContent != null && cacheContent.getStatus() == RemoteImage.LOADED ) {
            return cacheContent.getContent();
        }
        return null;
    }

    /**
     * A null observer is skipped. Otherwise it gets the ERROR flag with a null image and all
     * coordinates set to zero.
     */
    private void sendError( ImageObserver observer ) {
        if( observer != null ) {
            observer.imageUpdate( null, ImageObserver.ERROR, 0, 0, 0, 0 );
        }
    }

    /**
     * Register a image. This can be a image from a GUI, etc.
     *
     * @param image the image to register in the cache
     * @return the reference key of the image. Iy begins with the value of
     *         CACHE_PREFIX
     */
    public String registerImage( Image image ) {
        // On a fresh cache the first call returns "CACHE:1000001". getImage and getCachedImage can
        // then look up that id directly.
        String id = CACHE_PREFIX + idCounter.incrementAndGet();
        synchronized( cache ) {
            cache.put( id, new RemoteImage( image ) );
        }
        return id;
    }

    /**
     * Check if a given key is a cache reference.
     *
     * @param key the key to check
     * @return true if key is cache reference, false otherwise
     */
    public static boolean isCacheReference( String key ) {
        // A null key is false, and the prefix test is case-sensitive, so "cache:5" is treated as a
        // URL.
        return key != null && key.startsWith( CACHE_PREFIX );
    }
}
