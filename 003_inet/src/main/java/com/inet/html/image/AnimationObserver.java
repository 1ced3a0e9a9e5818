package com.inet.html.image;

import java.awt.image.ImageObserver;

/**
 * Observes the loading of an image of the {@link ImageCache}, and the frames of an animated image.
 */
public interface AnimationObserver extends ImageObserver {
}
