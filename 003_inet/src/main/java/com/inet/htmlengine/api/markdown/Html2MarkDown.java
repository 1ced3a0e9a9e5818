package com.inet.htmlengine.api.markdown;

import com.inet.annotations.InternalApi;
import com.inet.editor.parser.ParserDelegator;
import com.inet.error.ErrorCode;
import com.inet.lib.io.UTF8StreamReader;
import com.inet.lib.json.FastStringReader;
import com.inet.lib.util.StringFunctions;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * HTML to Markdown converter.
 */
@InternalApi
public class Html2MarkDown {

    @Nullable
    private URI baseUri;

    @Nullable
    private Set<String> links;

    private HtmlToMarkdownCallback converter;

    /**
     * Creates a new converter instance.
     */
    public Html2MarkDown() {
        // Without a base URI relative links are kept as written, and found links are not
        // collected.
        super();
    }

    /**
     * Creates a new converter instance.
     * 
     * @param baseUri the base uri for the current html page, e.g. for resolving relative links
     * @param links   a set to collect the links found during parsing
     */
    public Html2MarkDown(URI baseUri, Set<String> links ) {
         this.baseUri = baseUri;
         this.links = links;
    }

    /**
     * Convert html content to Markdown.
     * 
     * @param html the html
     * @return markdown
     */
    public String convert( @Nullable String html ) {
        // Null and empty input are returned unchanged, so this method can return null even though
        // the other overloads cannot.
        if( StringFunctions.isEmpty( html ) ) {
            return html;
        }
        try( FastStringReader reader = new FastStringReader( html ) ) {
            return convert( reader );
        } catch( IOException e ) {
            // A reader over a string is not expected to fail, so any IOException is rethrown
            // unchecked instead of being declared.
            throw (RuntimeException)ErrorCode.throwAny( e );
        }
    }

    /**
     * Convert html content to markdown.
     * 
     * @param html the html
     * @param encoding the encoding of the stream, UTF-8 if empty or invalid
     * @return markdown
     * @throws IOException IO Error
     */
    public @Nonnull String convert( @Nonnull InputStream html, @Nullable String encoding ) throws IOException {
        Charset charset;
        try {
            // An unknown or illegal charset name falls back to UTF-8 rather than failing the
            // conversion.
            charset = encoding != null && !encoding.isBlank() ? Charset.forName( encoding ) : StandardCharsets.UTF_8;
        } catch( IllegalArgumentException e ) {
            charset = StandardCharsets.UTF_8;
        }
        return convert( html, charset );
    }

    /**
     * Convert html content to markdown.
     * 
     * @param html the html
     * @param charset the charset of the stream
     * @return markdown
     * @throws IOException IO Error
     */
    public @Nonnull String convert( @Nonnull InputStream html, Charset charset ) throws IOException {
        return convert( StandardCharsets.UTF_8.equals( charset ) ? new UTF8StreamReader( html )
                                                                 : new InputStreamReader( html, charset ) );
    }

    /**
     * Convert html content to markdown.
     * 
     * @param html the html
     * @return markdown
     * @throws IOException IO Error
     */
    public @Nonnull String convert( @Nonnull Reader html ) throws IOException {
        // Each call replaces the callback, so getChunks always refers to the most recent
        // conversion and one instance must not convert concurrently.
        converter = new HtmlToMarkdownCallback( baseUri, links );
        ParserDelegator parserDelegator = new ParserDelegator();
        parserDelegator.getElement( "video" );
        parserDelegator.getElement( "source" );
        parserDelegator.getElement( "section" );
        parserDelegator.parse( html, converter, true );
        return converter.getResult();
    }

    /**
     * Get the last converted markdown split into chunks at its top level headings.
     * 
     * @param minSize minimal length of a chunk
     * @param maxSize maximum length of a chunk
     * @return a list of texts
     */
    public @Nonnull List<String> getChunks( int minSize, int maxSize ) {
        // Valid only after a convert call has created the callback.
        return converter.getChunks( minSize, maxSize );
    }
}
