package com.inet.html;

import java.net.URL;

/**
 * The HTML document of the engine.
 */
public class InetHtmlDocument {

    /**
     * Gives the time that loading a resource of the document may take.
     */
    public interface TimeoutProvider {

        /**
         * @param url the url of the resource, null if it could not be resolved
         * @return the timeout in milliseconds, -4242 for no timeout, any other negative value to
         *         not load the resource
         */
        int getTimeout( URL url );
    }
}
