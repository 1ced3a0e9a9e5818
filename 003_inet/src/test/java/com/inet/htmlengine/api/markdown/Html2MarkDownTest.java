/*
 * Tests Html2MarkDown on whole documents: headings, emphasis, lists, links and images against a
 * base URI, block and inline code rules, splitting into chunks at headings, and edge cases of the
 * input. The edge cases are null, empty, a byte stream with an unknown charset name, and a base
 * element in the document.
 */
package com.inet.htmlengine.api.markdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class Html2MarkDownTest {

    @Test
    public void convertsADocument() {
        Set<String> links = new HashSet<>();
        // The base URI does not change how the link is written; the link text keeps the href as
        // written, while the collected set gets the resolved url.
        String md = new Html2MarkDown( URI.create( "https://example.org/docs/" ), links ).convert(
                        "<html><body><h1>Title</h1><p>a <b>bold</b> and <i>it</i></p>"
                                        + "<ul><li>one</li><li>two</li></ul>"
                                        + "<p><a href=\"page.html\">link</a> <img src=\"pic.png\" alt=\"pic\"></p></body></html>" );
        assertTrue( md.contains( "# Title" ), md );
        assertTrue( md.contains( "**bold**" ), md );
        assertTrue( md.contains( "*it*" ), md );
        assertTrue( md.contains( "- one" ) && md.contains( "- two" ), md );
        assertTrue( md.contains( "[link](page.html)" ), md );
        // An image source is written resolved against the base, so pic.png becomes the full url.
        assertTrue( md.contains( "https://example.org/docs/pic.png" ), md );
        // Only the link target is collected; the image source is not added to the set.
        assertEquals( Set.of( "https://example.org/docs/page.html" ), links );
    }

    @Test
    public void blocksQuotesAndCode() {
        // One converter built without arguments is reused for each conversion below.
        Html2MarkDown converter = new Html2MarkDown();
        assertEquals( "text\n\n# Head", converter.convert( "<body><div>text<h1>Head</h1></div></body>" ).trim() );
        assertEquals( "> quoted", converter.convert( "<body><blockquote><p>quoted</p></blockquote></body>" ).trim() );
        assertEquals( "```\nint a_b = 1;\n  x = *p;\n```",
                        converter.convert( "<body><pre><code>int a_b = 1;\n  x = *p;</code></pre></body>" ).trim() );
        // Code outside pre becomes an inline span in backticks within the running text.
        assertEquals( "call `do_it()` now", converter.convert( "<body><p>call <code>do_it()</code> now</p></body>" ).trim() );
        assertEquals( "- one\n- two", converter.convert( "<body><ul><li>one</li><li>two</li></ul></body>" ).trim() );
    }

    @Test
    public void chunksAtTopHeadings() {
        Html2MarkDown converter = new Html2MarkDown();
        // Each section gets a 50 character paragraph, so sections B and C together come to about
        // 120 characters of Markdown.
        String text = "x".repeat( 50 );
        converter.convert( "<body><h1>A</h1><p>" + text + "</p><h2>B</h2><p>" + text + "</p><h3>C</h3><p>" + text
                        + "</p><h1>D</h1><p>" + text + "</p></body>" );
        // With the limits 40 and 200 the test expects three chunks: a new one at h1 A, h2 B and h1
        // D, while the h3 section C stays inside chunk B.
        List<String> chunks = converter.getChunks( 40, 200 );
        assertEquals( 3, chunks.size(), chunks.toString() );
        assertTrue( chunks.get( 0 ).startsWith( "# A" ), chunks.toString() );
        assertTrue( chunks.get( 1 ).startsWith( "## B" ) && chunks.get( 1 ).contains( "### C" ), chunks.toString() );
        assertTrue( chunks.get( 2 ).startsWith( "# D" ), chunks.toString() );
    }

    @Test
    public void inputRules() throws Exception {
        Html2MarkDown converter = new Html2MarkDown();
        // The cast picks the String overload; a null input gives null, not an empty string.
        assertNull( converter.convert( (String)null ) );
        assertEquals( "", converter.convert( "" ) );

        byte[] utf8 = "<body><p>\u00e4\u00f6\u00fc</p></body>".getBytes( StandardCharsets.UTF_8 );
        // An unknown charset name does not fail the call; the test expects the three letters back,
        // which requires the bytes to be read as UTF-8.
        assertEquals( "\u00e4\u00f6\u00fc", converter.convert( new ByteArrayInputStream( utf8 ), "no-such-charset" ).trim() );

        Set<String> links = new HashSet<>();
        // The document's base element points to another host than the base URI given to the
        // constructor.
        String md = new Html2MarkDown( URI.create( "https://example.org/" ), links ).convert(
                        "<html><head><base href=\"https://other.org/dir/\"></head><body><a href=\"x.html\">x</a>"
                                        + "<img src=\"i.png\"></body></html>" );
        // The collected link is resolved against the base element, not the constructor's URI, and
        // the image source at the next check is resolved the same way.
        assertEquals( Set.of( "https://other.org/dir/x.html" ), links );
        assertTrue( md.contains( "https://other.org/dir/i.png" ), md );
    }
}
