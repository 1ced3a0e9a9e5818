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
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Converts HTML to Markdown. Handles headings, formatting, links, lists, and code blocks.
 *
 */
class HtmlToMarkdown extends HTMLEditorKit.ParserCallback
{

    private final StringBuilder output = new StringBuilder();
    private final List<Integer> headingOffsets = new ArrayList<>();
    private boolean inBody;
    private int strongDepth;
    private int emphasisDepth;
    private final Deque<String> linkStack = new ArrayDeque<>();
    private final @Nullable Set<String> links;
    private final @Nullable URI baseUri;
    private int listDepth;
    private int codeDepth;
    private boolean inPre;
    private boolean needBlankLine = true;

    /**
     * Create a new converter instance.
     *
     * @param baseUri the base URI used to resolve relative links
     * @param links the set used to collect resolved links
     */
    HtmlToMarkdown( @Nullable URI baseUri, @Nullable Set<String> links )
    {
        this.baseUri = baseUri;
        this.links = links;
    }

    /**
     * Return the accumulated Markdown output.
     *
     * @return the Markdown output
     */
    @Nonnull
    String getOutput()
    {
        return output.toString();
    }

    /**
     * Split the Markdown output into chunks based on heading offsets and size constraints.
     *
     * @param minSize the minimum chunk size
     * @param maxSize the maximum chunk size
     * @return the list of Markdown chunks
     */
    @Nonnull
    List<String> getChunks( int minSize, int maxSize )
    {
        return splitChunks( output.toString(), headingOffsets, minSize, maxSize );
    }

    /**
     * Split Markdown text into chunks based on heading offsets and size constraints.
     *
     * @param text the full Markdown text
     * @param headingOffsets offsets of headings (levels 1 and 2)
     * @param minSize the minimum chunk size
     * @param maxSize the maximum chunk size
     * @return the list of Markdown chunks
     */
    private static @Nonnull List<String> splitChunks( @Nonnull String text, List<Integer> headingOffsets, int minSize, int maxSize )
    {
        List<String> result = new ArrayList<>();
        if( text.isEmpty() )
            return result;
        // An empty heading list means no split point exists, so the whole text is one chunk
        // whatever its size.
        int length = text.length();
        if( headingOffsets.isEmpty() )
        {
            result.add( text );
            return result;
        }
        // The text length is added as a final boundary so the section after the last heading is
        // measured like the others.
        List<Integer> boundaries = new ArrayList<>( headingOffsets );
        boundaries.add( length );
        int start = 0;
        int index = 0;
        // Each boundary is a possible end for the current chunk. Boundaries that would give a
        // chunk smaller than minSize are skipped, which merges short sections into the next one.
        // For example, with minSize 100, maxSize 500 and headings at 0, 40 and 300 in a 900
        // character text, the boundaries are 0, 40, 300 and 900. The boundaries 0 and 40 are
        // skipped, giving the chunk [0,300) and then [300,900).
        while( index < boundaries.size() )
        {
            int end = boundaries.get( index );
            int size = end - start;
            if( size < minSize )
            {
                index++;
                continue;
            }
            if( size <= maxSize )
            {
                result.add( text.substring( start, end ).trim() );
                start = end;
                index++;
                continue;
            }

            // When the chunk would grow past maxSize, the text is cut at the previous boundary
            // instead. If that previous boundary equals start, nothing is added.
            if( index > 0 )
            {
                int flushEnd = boundaries.get( index - 1 );
                if( flushEnd > start )
                    result.add( text.substring( start, flushEnd ).trim() );
                start = flushEnd;
                // A single section that is longer than maxSize on its own is emitted whole,
                // because there is no heading inside it to split at.
                if( start < end && end - start > maxSize )
                {
                    result.add( text.substring( start, end ).trim() );
                    start = end;
                }
                // the current boundary is checked again against the new start
                continue;
            }

            // This is only reached at index 0, where there is no earlier boundary to fall back on.
            result.add( text.substring( start, end ).trim() );
            start = end;
            index++;
        }

        // Text after the last boundary consumed is kept as a final chunk unless it is only
        // whitespace.
        if( start < length )
        {
            String tail = text.substring( start ).trim();
            if( !tail.isEmpty() )
                result.add( tail );
        }

        return result;
    }

    @Override
    public void handleStartTag( HTML.Tag tag, MutableAttributeSet att, int pos )
    {
        // Only content inside BODY is converted, so text from HEAD, such as the title, never
        // reaches the output.
        if( tag == HTML.Tag.BODY )
        {
            inBody = true;
            return;
        }
        if( !inBody )
            return;

        if( tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3 || tag == HTML.Tag.H4 || tag == HTML.Tag.H5
            || tag == HTML.Tag.H6 )
        {
            // The blank line is written before the offset is taken, so the offset points at the
            // first '#' and a chunk starts with its heading.
            flushBlankLine();
            int level = headingLevel( tag );
            // Only levels 1 and 2 become split points for getChunks. Deeper headings stay inside
            // their section.
            if( level <= 2 )
                headingOffsets.add( output.length() );
            for( int i = 0; i < level; i++ )
            {
                output.append( '#' );
            }
            output.append( ' ' );
            needBlankLine = true;
            return;
        }

        if( tag == HTML.Tag.P || tag == HTML.Tag.DIV )
        {
            flushBlankLine();
            needBlankLine = true;
            return;
        }

        if( tag == HTML.Tag.B || tag == HTML.Tag.STRONG )
        {
            strongDepth++;
            output.append( "**" );
            return;
        }

        if( tag == HTML.Tag.I || tag == HTML.Tag.EM )
        {
            emphasisDepth++;
            output.append( '*' );
            return;
        }

        if( tag == HTML.Tag.A )
        {
            Object href = att.getAttribute( HTML.Attribute.HREF );
            String link = href != null ? href.toString().trim() : "";
            // The href is pushed even when it is empty, so every closing A tag pops the URL of its
            // own opening tag when links are nested.
            linkStack.push( link );
            output.append( '[' );
            // Fragment-only links point into the same page and are not collected. Only the set of
            // collected links is affected, while the Markdown still shows the href as written.
            if( links != null && !link.isEmpty() && !link.startsWith( "#" ) )
            {
                try
                {
                    // Without a base URI the link is collected as written.
                    String resolved = baseUri != null ? baseUri.resolve( link ).toString() : URI.create( link ).toString();
                    links.add( resolved );
                }
                catch( IllegalArgumentException ignore )
                {
                    // ignore invalid links
                }
            }
            return;
        }

        if( tag == HTML.Tag.UL || tag == HTML.Tag.OL )
        {
            flushBlankLine();
            listDepth++;
            needBlankLine = true;
            return;
        }

        if( tag == HTML.Tag.LI )
        {
            flushBlankLine();
            if( listDepth > 0 )
                output.append( "- " );
            return;
        }

        if( tag == HTML.Tag.BR )
        {
            output.append( "\n" );
            return;
        }

        if( tag == HTML.Tag.HR )
        {
            flushBlankLine();
            output.append( "---" ).append( "\n" );
            needBlankLine = true;
            return;
        }

        if( tag == HTML.Tag.BLOCKQUOTE )
        {
            flushBlankLine();
            output.append( "> " );
            // The first block inside the quote continues on the marker's line.
            needBlankLine = false;
            return;
        }

        if( tag == HTML.Tag.CODE )
        {
            codeDepth++;
            // Inside a fence the code element needs no backticks of its own.
            if( !inPre )
                output.append( "`" );
            return;
        }

        if( tag == HTML.Tag.PRE )
        {
            flushBlankLine();
            output.append( "```" ).append( "\n" );
            inPre = true;
            needBlankLine = true;
        }
    }

    @Override
    public void handleEndTag( HTML.Tag tag, int pos )
    {
        if( tag == HTML.Tag.BODY )
        {
            inBody = false;
            return;
        }
        if( !inBody )
            return;

        if( tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3 || tag == HTML.Tag.H4 || tag == HTML.Tag.H5
            || tag == HTML.Tag.H6 )
        {
            output.append( "\n" ).append( "\n" );
            needBlankLine = true;
            return;
        }

        if( tag == HTML.Tag.P || tag == HTML.Tag.DIV )
        {
            output.append( "\n" ).append( "\n" );
            needBlankLine = true;
            return;
        }

        if( tag == HTML.Tag.B || tag == HTML.Tag.STRONG )
        {
            if( strongDepth > 0 )
            {
                strongDepth--;
                output.append( "**" );
            }
            return;
        }

        if( tag == HTML.Tag.I || tag == HTML.Tag.EM )
        {
            if( emphasisDepth > 0 )
            {
                emphasisDepth--;
                output.append( '*' );
            }
            return;
        }

        if( tag == HTML.Tag.A )
        {
            if( !linkStack.isEmpty() )
            {
                String url = linkStack.pop();
                // This closes the link text opened at the start tag with the href taken from the
                // stack, giving [text](url).
                output.append( "](" ).append( url ).append( ")" );
            }
            return;
        }

        if( tag == HTML.Tag.UL || tag == HTML.Tag.OL )
        {
            if( listDepth > 0 )
                listDepth--;
            output.append( "\n" );
            needBlankLine = true;
            return;
        }

        if( tag == HTML.Tag.LI )
        {
            output.append( "\n" );
            // The next item follows on the next line, so the list stays tight.
            needBlankLine = false;
            return;
        }

        if( tag == HTML.Tag.BLOCKQUOTE )
        {
            output.append( "\n" );
            needBlankLine = true;
            return;
        }

        if( tag == HTML.Tag.CODE )
        {
            if( codeDepth > 0 )
                codeDepth--;
            if( !inPre )
                output.append( "`" );
            return;
        }

        if( tag == HTML.Tag.PRE )
        {
            // The closing fence must stand on its own line.
            if( output.length() > 0 && output.charAt( output.length() - 1 ) != '\n' )
                output.append( "\n" );
            output.append( "```" ).append( "\n" ).append( "\n" );
            inPre = false;
            needBlankLine = true;
        }
    }

    @Override
    public void handleText( char[] data, int pos )
    {
        if( !inBody || data == null || data.length == 0 )
            return;
        // Outside a pre block line breaks in the HTML source are only layout, so they become
        // spaces and cannot end a Markdown line or paragraph early. The spaces next to inline
        // elements are kept.
        String text = new String( data ).replace( "\r", "" );
        if( !inPre )
            text = text.replace( "\n", " " );
        if( text.isEmpty() )
            return;
        // Real text was written, so the next block element must again insert a separating blank
        // line.
        needBlankLine = true;
        // Code spans and fences show their text as it is.
        output.append( inPre || codeDepth > 0 ? text : escapeMarkdown( text ) );
    }

    @Override
    public void handleSimpleTag( HTML.Tag tag, MutableAttributeSet att, int pos )
    {
        if( !inBody )
            return;
        // BR and HR are handled here as well as in handleStartTag, because the parser reports
        // these empty elements as simple tags.
        if( tag == HTML.Tag.BR )
        {
            output.append( "\n" );
            return;
        }
        if( tag == HTML.Tag.HR )
        {
            flushBlankLine();
            output.append( "---" ).append( "\n" );
            needBlankLine = true;
        }
    }

    @Override
    public void handleComment( char[] data, int pos )
    {
        // ignore
    }

    @Override
    public void handleError( String errorMsg, int pos )
    {
        // ignore
    }

    /**
     * Ensure a single blank line separates blocks in the output.
     */
    private void flushBlankLine()
    {
        // Nothing is written at the very start of the output, right after a quote marker or a list
        // item, or when a blank line already follows the last text.
        if( !needBlankLine || output.length() <= 0 )
            return;
        // The output is made to end in exactly two newlines. For example, "abc" becomes "abc\n\n"
        // and "abc\n" gets one newline added, while "abc\n\n" is left as it is.
        if( output.charAt( output.length() - 1 ) != '\n' )
            output.append( "\n" );
        if( output.length() < 2 || output.charAt( output.length() - 2 ) != '\n' )
            output.append( "\n" );
    }

    /**
     * Map HTML heading tags to Markdown heading levels.
     *
     * @param tag the heading tag
     * @return the Markdown heading level (1..6)
     */
    private static int headingLevel( HTML.Tag tag )
    {
        if( tag == HTML.Tag.H1 )
            return 1;
        if( tag == HTML.Tag.H2 )
            return 2;
        if( tag == HTML.Tag.H3 )
            return 3;
        if( tag == HTML.Tag.H4 )
            return 4;
        if( tag == HTML.Tag.H5 )
            return 5;
        if( tag == HTML.Tag.H6 )
            return 6;
        // Any other tag is treated as level 1. Callers only pass H1 to H6.
        return 1;
    }

    /**
     * Escape Markdown-sensitive characters in text.
     *
     * @param text the text to escape
     * @return the escaped text
     */
    private static String escapeMarkdown( String text )
    {
        // Backslashes are escaped first, so the backslashes added for the other characters are not
        // doubled. For example, "a_b\" becomes "a\_b\\".
        return text.replace( "\\", "\\\\" ).replace( "*", "\\*" ).replace( "_", "\\_" ).replace( "[", "\\[" )
                .replace( "]", "\\]" ).replace( "`", "\\`" );
    }

}
