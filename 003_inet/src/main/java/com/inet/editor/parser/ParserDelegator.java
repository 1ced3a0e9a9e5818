/*
 * Supplies an HTMLEditorKit parser whose parse calls hand each document to a DocumentParser built
 * on one DTD, by default the html32 DTD that the static initializer loads once. Each instance
 * keeps its own copy of the DTD's element table. elementExists reads that copy and getElement
 * fills it lazily, so a name looked up through getElement also counts as existing afterwards.
 */
package com.inet.editor.parser;

import com.inet.html.css.HTML;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

/**
 * A parser for HTML documents. The parser invokes the call-back methods
 * of a given HTMLEditorKit.ParserCallback instance.
 *
 * This subclass uses our own {@link DocumentParser}, but is other than that the same as the
 * standard {@link javax.swing.text.html.parser.ParserDelegator}.
 *
 */

public class ParserDelegator extends HTMLEditorKit.Parser {

    /** The DTD used by the HTML parser. */
    public static final DTD DEFAULT_DTD;

    /** The style element, which is dealt with as a special case. */
    static final Element style;

    /** The link element, which is dealt with as a special case. */
    static final Element link;

    /** The script element, which is dealt with as a special case. */
    static final Element script;

    /**
     * Initialize the DTD.
     */
    static {
        try {
            // create a dummy to initialize the DTD
            new javax.swing.text.html.parser.ParserDelegator();
            // Constructing the standard delegator above loads and registers the html32 DTD, so
            // this lookup returns that registered instance.
            DEFAULT_DTD = DTD.getDTD("html32");
            // A second lookup must return the same instance. Otherwise the AssertionError fails
            // class initialization and the class cannot be used.
            if (DEFAULT_DTD != DTD.getDTD("html32")) {
                throw new AssertionError("DTD html32 could not be " +
                                         "initialized");
            }
        } catch (IOException ex) {
            throw new AssertionError(ex);
        }
        // These three elements always come from the default DTD, even for instances built on
        // another DTD.
        style = DEFAULT_DTD.getElement("style");
        link = DEFAULT_DTD.getElement("link");
        script = DEFAULT_DTD.getElement("script");
    }

    /** A map of the elements in the DTD. */
    private final Map<String, Element> elementHash;

    /** The DTD to use. */
    @Nonnull private DTD dtd;

    /**
     * Create a new map and copy all elements of the default DTD.
     */
    public ParserDelegator()
    {
        this(DEFAULT_DTD);
    }

    /**
     * Create a new map and copy all elements of the given DTD.
     */
    public ParserDelegator(@Nonnull DTD dtd)
    {
        this.dtd = dtd;
        // The DTD's own table is shared with getElement calls on other instances, so the copy is
        // taken under its lock to get a consistent snapshot.
        synchronized (dtd.elementHash) {
            elementHash = new HashMap<>(dtd.elementHash);
        }
    }

    @Nonnull
    public DTD getDtd() {
        return dtd;
    }

    /**
     * Returns true if an element is contained in the DTD.
     */
    boolean elementExists(String name) {

        //add custom html 5 elements, that can not be parsed
        if (HTML.getTag(name) != null) {
            return true;
        }
        // These names count as existing even when neither HTML.getTag nor the copied table knows
        // them.
        switch (name) {
            case "source":
            case "figure":
            case "figcaption":
            case "video":
                return true;
            default:
                // The name "unknown" is rejected even if the table holds an entry for it.
                return !"unknown".equals(name) && elementHash.get(name) != null;
        }
    }

    @Override
    public void parse(Reader r, HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet) throws IOException {
        // A new DocumentParser is built for each call, so no parser state carries over from one
        // document to the next.
        new DocumentParser(dtd).parse(r, cb, ignoreCharSet);
    }

    /**
     * Returns the element with the given name. Elements not yet in the local map are
     * requested from the DTD and stored in the map.
     */
    public Element getElement(String name) {
        Element e = elementHash.get(name);
        // On a miss, DTD.getElement creates and registers a new element, so the result is stored
        // locally and later calls for the same name hit the local map.
        if (e == null) {
            synchronized(dtd.elementHash) {
                e = dtd.getElement(name);
                elementHash.put(name, e);
            }
        }
        return e;
    }

}
