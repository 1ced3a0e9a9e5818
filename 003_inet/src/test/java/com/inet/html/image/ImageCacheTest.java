/*
 * Exercises the shared ImageCache: a file image loaded in the background, failures reported to the
 * observer, a negative timeout that skips loading, and adding, finding and removing an image by a
 * key resolved against a base url. Every test uses the one static instance, so its state carries
 * over between tests. Each test therefore uses its own key, or its own temporary directory as the
 * base.
 */
package com.inet.html.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ImageCacheTest {

    /**
     * JUnit makes a new temporary directory for each test method, so each test gets its own base
     * url.
     */
    @TempDir
    Path dir;

    /** Records the last update and counts down once loading has ended. */
    private static class Observer implements AnimationObserver {
        /**
         * With a count of one, the first update releases await, and later updates change only the
         * recorded fields.
         */
        final CountDownLatch done = new CountDownLatch( 1 );
        volatile int flags, width, height;

        @Override
        public boolean imageUpdate( java.awt.Image img, int infoflags, int x, int y, int w, int h ) {
            flags = infoflags;
            width = w;
            height = h;
            done.countDown();
            // Returning false tells the image producer that this observer wants no more updates.
            return false;
        }

        int await() throws InterruptedException {
            // Fails the test if no update arrives within ten seconds; otherwise it returns the
            // flags of the last update.
            assertTrue( done.await( 10, TimeUnit.SECONDS ) );
            return flags;
        }
    }

    @Test
    public void loadsAnImageOnce() throws Exception {
        // A real 3 by 2 PNG is written into the temporary directory so that it can be loaded
        // through a file url.
        ImageIO.write( new BufferedImage( 3, 2, BufferedImage.TYPE_INT_RGB ), "png", dir.resolve( "pic.png" ).toFile() );
        URL base = dir.toUri().toURL();
        ImageCache cache = ImageCache.getStaticInstance();
        Observer observer = new Observer();
        RemoteImage image = cache.getImage( "pic.png", base, false, observer );

        // A loaded entry reports ALLBITS together with the image's own width and height, which
        // gives 3 and 2 here.
        assertTrue( ( observer.await() & ImageObserver.ALLBITS ) != 0 );
        assertEquals( 3, observer.width );
        assertEquals( 2, observer.height );
        assertEquals( 3, cache.getCachedImage( "pic.png", base ).getWidth( null ) );
        // Asking again for the same key and base returns the same entry rather than loading again,
        // and a null observer is accepted.
        assertSame( image, cache.getImage( "pic.png", base, false, null ) );
    }

    @Test
    public void failuresReachTheObserver() throws Exception {
        ImageCache cache = ImageCache.getStaticInstance();
        Observer unknownId = new Observer();
        // A key for which no image was registered yields null, and the observer is still told.
        assertNull( cache.getImage( "CACHE:0", null, false, unknownId ) );
        // The flags must be exactly ERROR, with no other bit set.
        assertEquals( ImageObserver.ERROR, unknownId.await() );

        Observer missingFile = new Observer();
        // A missing file still yields an entry, and its failed load reaches the observer as ERROR.
        cache.getImage( "missing.png", dir.toUri().toURL(), false, missingFile );
        assertTrue( ( missingFile.await() & ImageObserver.ERROR ) != 0 );
        // A failed load leaves no image to find under that key.
        assertNull( cache.getCachedImage( "missing.png", dir.toUri().toURL() ) );
    }

    @Test
    public void negativeTimeoutSkipsLoading() throws Exception {
        URL base = dir.toUri().toURL();
        ImageCache cache = ImageCache.getStaticInstance();
        // The timeout provider returns -1, a negative value other than -4242, which means the
        // resource is not loaded, so no entry is returned.
        assertNull( cache.getImage( "late.png", base, url -> -1, false, new Observer() ) );
        // False here shows that the skipped request left nothing in the cache under that key.
        assertFalse( cache.removeKey( "late.png", base ) );
    }

    @Test
    public void addGetAndRemoveByRelativeKey() throws Exception {
        URL base = new URL( "https://example.org/img/" );
        ImageCache cache = ImageCache.getStaticInstance();
        BufferedImage image = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB );
        cache.addImage( "a.png", base, image );
        // The relative key is resolved against its base, so the full url with no base finds the
        // same image.
        assertSame( image, cache.getCachedImage( "https://example.org/img/a.png", null ) );
        assertTrue( cache.removeKey( "a.png", base ) );
        assertNull( cache.getCachedImage( "a.png", base ) );
        // After the removal, and with no base to resolve the relative key, the test expects false.
        assertFalse( cache.removeKey( "a.png", null ) );
    }
}
