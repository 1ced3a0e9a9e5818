/*
 * Runs the same five block and inline cases through HtmlToMarkdown, this time driven by the Swing
 * parser, and checks that the target of the one link is collected into the given set.
 */
package com.inet.htmlengine.api.markdown;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.html.parser.ParserDelegator;

import org.junit.jupiter.api.Test;

public class HtmlToMarkdownTest {

    @Test
    public void keepsLinksSpacesAndBlocks() throws IOException {
        Set<String> links = new HashSet<>();
        assertEquals( "a **bold** and [some *it* link](x) end", convert( links, "<p>a <b>bold</b> and <a href=\"x\">some <i>it</i> link</a> end</p>" ) );
        // The later bodies hold no link, so the shared set must still hold only x.
        assertEquals( Set.of( "x" ), links );
        assertEquals( "text\n\n# Head", convert( links, "<div>text<h1>Head</h1></div>" ) );
        assertEquals( "> quoted", convert( links, "<blockquote><p>quoted</p></blockquote>" ) );
        // Code inside pre is fenced as is, with its indentation kept and no escaping of _ or *.
        assertEquals( "```\nint a_b = 1;\n  x = *p;\n```", convert( links, "<pre><code>int a_b = 1;\n  x = *p;</code></pre>" ) );
        assertEquals( "- one\n- two", convert( links, "<ul><li>one</li><li>two</li></ul>" ) );
    }

    private static String convert( Set<String> links, String body ) throws IOException {
        HtmlToMarkdown converter = new HtmlToMarkdown( null, links );
        // In Swing's ParserDelegator the third argument set to true makes the parser ignore a
        // charset named in the document.
        new ParserDelegator().parse( new StringReader( "<body>" + body + "</body>" ), converter, true );
        // The trim drops the blank lines around the output, so each expectation holds only the
        // converted text.
        return converter.getOutput().trim();
    }
}
