package com.inet.html.css;

import javax.swing.text.html.HTML.Tag;

/**
 * The HTML tags known to the engine.
 */
public class HTML {

    /**
     * Returns the tag known under the given name.
     *
     * @param name the tag name
     * @return the tag, or null if the name is not known
     */
    public static Tag getTag( String name ) {
        return javax.swing.text.html.HTML.getTag( name );
    }
}
