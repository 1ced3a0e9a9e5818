/*
 * Turns the event stream of a Swing HTML parser into Markdown in one growing buffer, and records
 * where each H1 or H2 heading starts so the text can later be cut into chunks. Start and end tag
 * events open and close markup using depth counters, a stack of emphasis offsets, a stack of link
 * targets and a pre flag, so nesting and unmatched end tags stay balanced. Events outside the body
 * write nothing; a base tag there replaces the base URI used for links and images. The
 * pendingBlankLine flag and ensureBlankLine together decide when a block starts a new paragraph.
 */
package com.inet.htmlengine.api.markdown;

import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML.Attribute;
import javax.swing.text.html.HTML.Tag;
import javax.swing.text.html.HTMLEditorKit.ParserCallback;

/**
 * Parser callback that writes the parsed HTML as Markdown.
 */
class HtmlToMarkdownCallback extends ParserCallback {

    /**
     * Holds the Markdown output; it is never cleared, so getResult and getChunks cover every event
     * this instance received.
     */
    private final StringBuilder buffer = new StringBuilder();

    /**
     * Buffer offsets where an H1 or H2 heading begins, in the order they were found; splitChunks
     * cuts only at these points.
     */
    private final List<Integer> chunkBreaks = new ArrayList<>();

    /**
     * Only events between the body start and end tags produce output.
     */
    private boolean inBody;

    /**
     * Counts open bold tags, so an unmatched bold end tag writes no closing marker.
     */
    private int boldDepth;

    private int italicDepth;

    /**
     * Buffer offset of each open italic marker, used at the end tag to drop a pair that encloses
     * nothing.
     */
    private final Deque<Integer> emphasisStarts = new ArrayDeque<>();

    /**
     * Href of each open anchor; the end tag pops it to write the link target, and a non-empty
     * stack means an image is inside link text.
     */
    private final Deque<String> linkTargets = new ArrayDeque<>();

    /**
     * Caller-supplied set that receives resolved link targets; null means links are not collected.
     */
    @Nullable
    private final Set<String> collectedLinks;

    /**
     * Not final because a base tag in the head replaces it.
     */
    @Nullable
    private URI baseUri;

    private int listDepth;

    /**
     * Non-zero while inside a heading, which turns line breaks into spaces so the heading stays on
     * one Markdown line.
     */
    private int headingLevel;

    /**
     * While above zero, text is written without escaping.
     */
    private int codeDepth;

    private boolean inPre;

    /**
     * Starts true, but ensureBlankLine adds nothing while the buffer is empty, so output never
     * begins with blank lines.
     */
    private boolean pendingBlankLine = true;

    HtmlToMarkdownCallback( @Nullable URI baseUri, @Nullable Set<String> links ) {
        this.baseUri = baseUri;
        this.collectedLinks = links;
    }

    @Nonnull
    String getResult() {
        return buffer.toString();
    }

    @Nonnull
    List<String> getChunks( int minSize, int maxSize ) {
        return splitChunks( buffer.toString(), chunkBreaks, minSize, maxSize );
    }

    /**
     * Walks the break offsets plus the text end, emitting a chunk whenever the span from start
     * fits in the range; too-small spans are merged forward. Chunks may still fall below minSize
     * or exceed maxSize, e.g. text length 100, breaks [10, 30], min 40, max 60: spans 10 and 30
     * are too small, 100 is too large, so [0,30) is cut at the previous break, then [30,100) of 70
     * characters is emitted as is.
     */
    private static @Nonnull List<String> splitChunks( @Nonnull String text, List<Integer> breaks, int minSize,
            int maxSize ) {
        List<String> result = new ArrayList<>();
        if( text.isEmpty() ) {
            return result;
        }

        // Without H1 or H2 headings the whole text is returned untrimmed.
        if( breaks.isEmpty() ) {
            result.add( text );
            return result;
        }

        int length = text.length();
        // A copy, so adding the end position leaves the field unchanged.
        List<Integer> points = new ArrayList<>( breaks );
        points.add( length );

        int start = 0;
        for( int i = 0; i < points.size(); ) {
            int breakPos = points.get( i );
            int size = breakPos - start;
            if( size >= minSize && size <= maxSize ) {
                result.add( text.substring( start, breakPos ).trim() );
                start = breakPos;
                i++;
            } else if( size > maxSize ) {
                // The span is too long: cut at the previous break if it lies past start, then
                // re-check the same break from there without advancing i.
                if( i > 0 && start < points.get( i - 1 ) ) {
                    int prevBreak = points.get( i - 1 );
                    result.add( text.substring( start, prevBreak ).trim() );
                    start = prevBreak;
                    // Re-process same break point
                } else {
                    // No earlier break to cut at, so the oversized span goes out whole.
                    result.add( text.substring( start, breakPos ).trim() );
                    start = breakPos;
                    i++;
                }
            } else {
                // Too small, merge into next
                i++;
            }
        }

        // Reached when the last spans were too small to emit; the remainder is added even though
        // it is shorter than minSize.
        if( start < length ) {
            String tail = text.substring( start ).trim();
            if( !tail.isEmpty() ) {
                result.add( tail );
            }
        }

        return result;
    }

    @Override
    public void handleStartTag( Tag tag, MutableAttributeSet attr, int pos ) {
        if( tag == Tag.BODY ) {
            inBody = true;
            return;
        }
        if( !inBody ) {
            return;
        }

        // H1 and H2 record the offset before the hash marks, so a chunk begins with its heading;
        // H3 writes "### ".
        if( tag == Tag.H1 || tag == Tag.H2 || tag == Tag.H3 || tag == Tag.H4 || tag == Tag.H5 || tag == Tag.H6 ) {
            ensureBlankLine();
            headingLevel = headingLevel( tag );
            if( headingLevel <= 2 ) {
                chunkBreaks.add( buffer.length() );
            }
            for( int i = 0; i < headingLevel; i++ ) {
                buffer.append( "#" );
            }
            buffer.append( " " );
            pendingBlankLine = true;
            return;
        }
        if( tag == Tag.P || tag == Tag.DIV ) {
            ensureBlankLine();
            pendingBlankLine = true;
            return;
        }
        if( tag == Tag.B || tag == Tag.STRONG ) {
            boldDepth++;
            buffer.append( "**" );
            return;
        }
        if( tag == Tag.I || tag == Tag.EM ) {
            italicDepth++;
            emphasisStarts.push( buffer.length() );
            buffer.append( "*" );
            return;
        }
        // The opening bracket is written now and the target waits on the stack until the end tag.
        // Only non-empty targets that are not fragments are collected, resolved against the base
        // URI when one exists; targets that fail to parse are skipped.
        if( tag == Tag.A ) {
            buffer.append( "[" );
            Object hrefObj = attr.getAttribute( Attribute.HREF );
            String target = hrefObj != null ? hrefObj.toString().trim() : "";
            linkTargets.push( target );
            if( collectedLinks != null && !target.isEmpty() && !target.startsWith( "#" ) ) {
                try {
                    URI resolved = baseUri != null ? baseUri.resolve( target ) : new URI( target );
                    collectedLinks.add( resolved.toString() );
                } catch( Exception ignore ) {
                    // Malformed links are ignored.
                }
            }
            return;
        }
        if( tag == Tag.UL || tag == Tag.OL ) {
            ensureBlankLine();
            listDepth++;
            pendingBlankLine = true;
            return;
        }
        // Nested lists are not indented, so every item appears at the same level.
        if( tag == Tag.LI ) {
            ensureBlankLine();
            buffer.append( listDepth > 0 ? "- " : "" );
            return;
        }
        // A line break inside a heading becomes a space so the heading is not split.
        if( tag == Tag.BR ) {
            if( headingLevel > 0 ) {
                buffer.append( " " );
            } else {
                buffer.append( "\n" );
            }
            return;
        }
        if( tag == Tag.HR ) {
            ensureBlankLine();
            buffer.append( "---" ).append( "\n" );
            pendingBlankLine = true;
            return;
        }
        if( tag == Tag.BLOCKQUOTE ) {
            ensureBlankLine();
            buffer.append( "> " );
            // The first block inside the quote continues on the marker's line.
            pendingBlankLine = false;
            return;
        }
        // Counted so text inside is not escaped.
        if( tag == Tag.CODE ) {
            codeDepth++;
            // Inside a fence the code element needs no backticks of its own.
            if( !inPre ) {
                buffer.append( "`" );
            }
            return;
        }
        // Sets inPre so text keeps its whitespace and code elements inside write no backticks.
        if( tag == Tag.PRE ) {
            ensureBlankLine();
            buffer.append( "```" ).append( "\n" );
            inPre = true;
            pendingBlankLine = true;
            return;
        }

    }

    @Override
    public void handleEndTag( Tag tag, int pos ) {
        if( tag == Tag.BODY ) {
            inBody = false;
            return;
        }
        if( !inBody ) {
            return;
        }

        if( tag == Tag.H1 || tag == Tag.H2 || tag == Tag.H3 || tag == Tag.H4 || tag == Tag.H5 || tag == Tag.H6 ) {
            buffer.append( "\n" ).append( "\n" );
            pendingBlankLine = true;
            headingLevel = 0;
            return;
        }
        if( tag == Tag.P || tag == Tag.DIV ) {
            buffer.append( "\n" ).append( "\n" );
            pendingBlankLine = true;
            return;
        }
        if( tag == Tag.B || tag == Tag.STRONG ) {
            if( boldDepth > 0 ) {
                boldDepth--;
                buffer.append( "**" );
            }
            return;
        }
        // If nothing was written since the marker, e.g. buffer "x*" with start 1 and length 2, the
        // marker is removed instead of closed, so an empty emphasis leaves no stray asterisks.
        if( tag == Tag.I || tag == Tag.EM ) {
            if( italicDepth > 0 ) {
                italicDepth--;
                int start = emphasisStarts.pop();
                if( buffer.length() == start + 1 ) {
                    buffer.setLength( start );
                } else {
                    buffer.append( "*" );
                }
            }
            return;
        }
        // An unmatched anchor end tag writes nothing, keeping brackets balanced.
        if( tag == Tag.A ) {
            if( !linkTargets.isEmpty() ) {
                String target = linkTargets.pop();
                buffer.append( "](" ).append( target ).append( ")" );
            }
            return;
        }
        // Depth never goes below zero on an unmatched end tag.
        if( tag == Tag.UL || tag == Tag.OL ) {
            if( listDepth > 0 ) {
                listDepth--;
            }
            buffer.append( "\n" );
            pendingBlankLine = true;
            return;
        }
        if( tag == Tag.LI ) {
            buffer.append( "\n" );
            // The next item follows on the next line, so the list stays tight.
            pendingBlankLine = false;
            return;
        }
        if( tag == Tag.BLOCKQUOTE ) {
            buffer.append( "\n" );
            pendingBlankLine = true;
            return;
        }
        if( tag == Tag.CODE ) {
            if( codeDepth > 0 ) {
                codeDepth--;
            }
            if( !inPre ) {
                buffer.append( "`" );
            }
            return;
        }
        if( tag == Tag.PRE ) {
            // The closing fence must stand on its own line.
            if( buffer.length() > 0 && buffer.charAt( buffer.length() - 1 ) != '\n' ) {
                buffer.append( "\n" );
            }
            buffer.append( "```" ).append( "\n" ).append( "\n" );
            inPre = false;
            pendingBlankLine = true;

        }
    }

    @Override
    public void handleText( char[] data, int pos ) {
        // Outside a pre block whitespace is collapsed per text event: line breaks become spaces and
        // the loop repeats until no double space remains, e.g. "a   b" becomes "a  b" and then "a b".
        if( !inBody || data == null || data.length == 0 ) {
            return;
        }
        // Whitespace is handled per text event, so spaces split across two events are not merged.
        String text = new String( data );
        if( !inPre ) {
            text = text.replace( "\r", " " ).replace( "\n", " " );
            while( true ) {
                String replaced = text.replace( "  ", " " );
                if( replaced.length() == text.length() ) {
                    break;
                }
                text = replaced;
            }
        }
        if( text.isEmpty() ) {
            return;
        }
        // A block that follows this text must start on a new line.
        pendingBlankLine = true;
        // Text is escaped so literal markup characters are not read as Markdown formatting; code
        // spans and fences show their text as it is.
        buffer.append( inPre || codeDepth > 0 ? text : escapeMarkdown( text ) );
    }

    /**
     * Some tags such as br, hr and img may arrive here rather than as start tags, so they repeat
     * the start tag handling.
     */
    @Override
    public void handleSimpleTag( Tag tag, MutableAttributeSet attr, int pos ) {
        if( !inBody ) {
            // Only a base tag before the body matters; an invalid href leaves the previous base
            // URI in place.
            if( tag == Tag.BASE ) {
                Object hrefObj = attr.getAttribute( Attribute.HREF );
                if( hrefObj != null ) {
                    try {
                        baseUri = URI.create( hrefObj.toString() );
                    } catch( IllegalArgumentException ignore ) {
                        // Invalid base URL.
                    }
                }
            }
            return;
        }
        if( tag == Tag.BR ) {
            if( headingLevel > 0 ) {
                buffer.append( " " );
            } else {
                buffer.append( "\n" );
            }
            return;
        }
        if( tag == Tag.HR ) {
            ensureBlankLine();
            buffer.append( "---" ).append( "\n" );
            pendingBlankLine = true;
            return;
        }
        // Relative sources are resolved against the base URI when one exists. Inside an open link
        // only the alt text is written, so link text holds no image syntax; outside a link an
        // image without a source is dropped.
        if( tag == Tag.IMG ) {
            Object srcObj = attr.getAttribute( Attribute.SRC );
            Object altObj = attr.getAttribute( Attribute.ALT );
            String src = srcObj != null ? srcObj.toString().trim() : "";
            String alt = altObj != null ? altObj.toString().trim() : "";
            if( baseUri != null && !src.isEmpty() && !src.startsWith( "#" ) ) {
                try {
                    src = baseUri.resolve( src ).toString();
                } catch( IllegalArgumentException ignore ) {
                    // Ignore invalid image URLs.
                }
            }
            if( linkTargets.isEmpty() ) {
                if( !src.isEmpty() ) {
                    buffer.append( "![" ).append( alt ).append( "](" ).append( src ).append( ")" );
                }
            } else {
                buffer.append( alt );
            }
        }
    }

    @Override
    public void handleComment( char[] data, int pos ) {
        // no need to parse comments
    }

    @Override
    public void handleError( String errorMsg, int pos ) {
        // On html errors we just do nothing and pass on. Like a good web browser.
    }

    /**
     * Pads the buffer end to two newlines so the next block starts a new paragraph, e.g. "abc"
     * becomes "abc\n\n" and "abc\n" gains one newline; nothing happens unless a blank line is
     * pending.
     */
    private void ensureBlankLine() {
        if( pendingBlankLine && buffer.length() > 0 ) {
            if( buffer.charAt( buffer.length() - 1 ) != '\n' ) {
                buffer.append( "\n" );
            }
            if( buffer.length() < 2 || buffer.charAt( buffer.length() - 2 ) != '\n' ) {
                buffer.append( "\n" );
            }
        }
    }

    /**
     * Only called with H1 to H6, so the final fallback is not reached from handleStartTag.
     */
    private static int headingLevel( Tag tag ) {
        if( tag == Tag.H1 ) {
            return 1;
        }
        if( tag == Tag.H2 ) {
            return 2;
        }
        if( tag == Tag.H3 ) {
            return 3;
        }
        if( tag == Tag.H4 ) {
            return 4;
        }
        if( tag == Tag.H5 ) {
            return 5;
        }
        if( tag == Tag.H6 ) {
            return 6;
        }
        return 1;
    }

    /**
     * Backslashes are escaped first so the backslashes added for the other characters are not
     * doubled, e.g. "a*b" becomes "a\*b".
     */
    private static String escapeMarkdown( String text ) {
        return text.replace( "\\", "\\\\" ).replace( "*", "\\*" ).replace( "_", "\\_" ).replace( "[", "\\[" )
                .replace( "]", "\\]" ).replace( "`", "\\`" );
    }
}
