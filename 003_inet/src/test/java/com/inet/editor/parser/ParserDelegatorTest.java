/*
 * Checks that the engine's ParserDelegator creates an element for a tag name it does not know and
 * keeps that element. It also checks that once "section" has been asked for, a document that uses
 * it is parsed with section reported as a start tag between body and p. Each test builds its own
 * delegator.
 */
package com.inet.editor.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.Element;

import org.junit.jupiter.api.Test;

public class ParserDelegatorTest {

    @Test
    public void unknownElementIsStored() {
        ParserDelegator delegator = new ParserDelegator();
        // A name the delegator does not know still yields an element, not null.
        Element element = delegator.getElement( "custom-widget" );
        assertNotNull( element );
        // The second lookup must return the same instance, which shows the element was stored
        // rather than built again.
        assertSame( element, delegator.getElement( "custom-widget" ) );
    }

    @Test
    public void parsesASectionDocument() throws Exception {
        ParserDelegator delegator = new ParserDelegator();
        // The return value is ignored; the call only makes the section element exist in this
        // delegator before the parse.
        delegator.getElement( "section" );
        List<String> events = new ArrayList<>();
        delegator.parse( new StringReader( "<html><body><section><p>hello</p></section></body></html>" ),
                        new HTMLEditorKit.ParserCallback() {
                            @Override
                            public void handleStartTag( HTML.Tag tag, MutableAttributeSet attr, int pos ) {
                                events.add( "<" + tag + ">" );
                            }

                            @Override
                            public void handleText( char[] data, int pos ) {
                                events.add( new String( data ) );
                            }
                        }, true );
        // Only the last four events are compared, so any implied tags the parser reports ahead of
        // body do not affect the result.
        assertEquals( List.of( "<body>", "<section>", "<p>", "hello" ), events.subList( events.size() - 4, events.size() ) );
    }
}
