package com.inet.html.parser;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resolves a url as written in a document against the base url of the document.
 */
public class URLResolver {

    private final String key;

    private URL base;

    /**
     * @param key the url as written
     */
    public URLResolver( String key ) {
        this( key, null );
    }

    /**
     * @param key the url as written
     * @param base the base url, null if there is none
     */
    public URLResolver( String key, URL base ) {
        this.key = key;
        this.base = base;
    }

    /**
     * @param base the base url, null if there is none
     */
    public void setBase( URL base ) {
        this.base = base;
    }

    /**
     * @return the url exactly as written
     */
    public String getOriginalURI() {
        return key;
    }

    /**
     * @return the url resolved against the base; an absolute url ignores the base
     * @throws MalformedURLException if the url is relative without a base, or not valid
     */
    public URL getFullURL() throws MalformedURLException {
        return base != null ? new URL( base, key ) : new URL( key );
    }
}
