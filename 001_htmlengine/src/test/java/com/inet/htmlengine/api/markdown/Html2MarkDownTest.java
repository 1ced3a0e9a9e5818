/*
 * Checks HTML to Markdown conversion in two ways: the Html2MarkDown converter on a whole document,
 * and a MarkdownWriter that the engine's ParserDelegator drives as its parser callback. In both, a
 * link must be written inline as [text](target) and its target added to the set given to the
 * constructor.
 */
package com.inet.htmlengine.api.markdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.inet.editor.parser.ParserDelegator;

public class Html2MarkDownTest {

    @Test
    public void collectsLinksWithoutBaseUri() {
        Set<String> links = new HashSet<>();
        // With a null base URI the href stays as written, both in the output and in the collected
        // set.
        String md = new Html2MarkDown( null, links ).convert( "<body><a href=\"https://example.org/x\">x</a></body>" );
        assertTrue( md.contains( "[x](https://example.org/x)" ), md );
        assertEquals( Set.of( "https://example.org/x" ), links );
    }

    @Test
    public void markdownWriterKeepsLinksSpacesAndBlocks() throws IOException {
        Set<String> links = new HashSet<>();
        // Inline tags nested inside the link keep their Markdown marks, and the spaces around each
        // tag survive.
        assertEquals( "a **bold** and [some *it* link](x) end", write( links, "<p>a <b>bold</b> and <a href=\"x\">some <i>it</i> link</a> end</p>" ) );
        // The same set is passed to every later call, and none of those bodies has a link, so
        // after the first call it must hold exactly one target.
        assertEquals( Set.of( "x" ), links );
        // Text in front of a heading is kept apart from it by one blank line.
        assertEquals( "text\n\n# Head", write( links, "<div>text<h1>Head</h1></div>" ) );
        assertEquals( "> quoted", write( links, "<blockquote><p>quoted</p></blockquote>" ) );
        // A pre block becomes a fenced block that keeps its leading spaces and leaves the
        // underscore and asterisk unescaped.
        assertEquals( "```\nint a_b = 1;\n  x = *p;\n```", write( links, "<pre><code>int a_b = 1;\n  x = *p;</code></pre>" ) );
        assertEquals( "- one\n- two", write( links, "<ul><li>one</li><li>two</li></ul>" ) );
    }

    private static String write( Set<String> links, String body ) throws IOException {
        MarkdownWriter writer = new MarkdownWriter( null, links );
        new ParserDelegator().parse( new StringReader( "<body>" + body + "</body>" ), writer, true );
        // Trimming removes the leading and trailing line breaks of each block, so the expected
        // strings can leave them out.
        return writer.getMarkdown().trim();
    }
}
