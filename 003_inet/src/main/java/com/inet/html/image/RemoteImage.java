package com.inet.html.image;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the {@link ImageCache}: an image that is loading, loaded or failed. Its observers are
 * told once it is loaded or has failed.
 */
public class RemoteImage {

    /** The image is still loading. */
    static final int LOADING = 1;

    /** The image is loaded, the content can be used. */
    static final int LOADED = 2;

    /** The image could not be loaded. */
    static final int FAILED = 3;

    private final List<AnimationObserver> observers = new ArrayList<>();

    private Image content;

    private int status;

    /**
     * Create an entry for an image that is already loaded.
     *
     * @param image the image
     */
    public RemoteImage( Image image ) {
        content = image;
        status = LOADED;
    }

    /**
     * Create an entry for an image that is still loading.
     */
    RemoteImage() {
        status = LOADING;
    }

    /**
     * @return the status: 1 loading, 2 loaded, 3 failed
     */
    public synchronized int getStatus() {
        return status;
    }

    /**
     * @return the image, null while loading or if loading failed
     */
    public synchronized Image getContent() {
        return content;
    }

    /**
     * Add an observer that is told once the image is loaded or has failed, at once if that is
     * already the case.
     *
     * @param observer the observer, null is ignored
     */
    public void addObserver( AnimationObserver observer ) {
        if( observer == null ) {
            return;
        }
        synchronized( this ) {
            if( status == LOADING ) {
                observers.add( observer );
                return;
            }
        }
        tell( observer );
    }

    /**
     * End the loading and tell all observers.
     *
     * @param image the loaded image, null if loading failed
     */
    void finish( Image image ) {
        List<AnimationObserver> waiting;
        synchronized( this ) {
            if( status != LOADING ) {
                return;
            }
            content = image;
            status = image != null ? LOADED : FAILED;
            waiting = new ArrayList<>( observers );
            observers.clear();
        }
        waiting.forEach( this::tell );
    }

    /**
     * Tell the observer ALLBITS with the size of the image, or ERROR if loading failed.
     */
    private void tell( AnimationObserver observer ) {
        Image image = getContent();
        if( getStatus() == LOADED ) {
            observer.imageUpdate( image, ImageObserver.ALLBITS, 0, 0, image.getWidth( null ), image.getHeight( null ) );
        } else {
            observer.imageUpdate( image, ImageObserver.ERROR, 0, 0, 0, 0 );
        }
    }
}
