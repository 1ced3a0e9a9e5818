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
 * Utility class to convert HTML and into markdown.
 */
@InternalApi
public class Html2MarkDown {

    @Nullable
    private URI baseUri;

    @Nullable
    private Set<String> links;

    private HtmlToMarkdownCallback converter;

    /**
     * Initialize an instance without a base URI.
     */
    public Html2MarkDown() {
    }

    /**
     * Initialize an instance with a base URI.
     *
     * @param baseUri the base URI
     */
    public Html2MarkDown(URI baseUri, Set<String> links) {
        this.baseUri = baseUri;
        this.links = links;
    }

    /**
     * Converts the given HTML string to markdown
     *
     * @param html the HTML string
     * @return MarkDown
     */
    public String convert(@Nullable String html) {
        if (StringFunctions.isEmpty(html)) {
            return html;
        }
        // The reader is closed by try-with-resources even when conversion fails.
        try (FastStringReader reader = new FastStringReader(html)) {
            return convert(reader);
        } catch (IOException e) {
            // Rethrows the checked exception unchanged without declaring it; a string source is
            // not expected to produce an I/O failure.
            throw (RuntimeException)ErrorCode.throwAny(e); // StringReader cannot cause IOError
        }
    }

    /**
     * Converts the given HTML input stream to markdown.
     *
     * @param html     the HTML input stream
     * @param encoding of the page
     * @return MarkDown
     * @throws IOException if stream cannot be read
     */
    public @Nonnull String convert(@Nonnull InputStream html, @Nullable String encoding) throws IOException {
        Charset charset;
        try {
            // A null, blank or unknown encoding falls back to UTF-8 instead of failing the
            // conversion.
            charset = encoding != null && !encoding.isBlank() ? Charset.forName(encoding) : StandardCharsets.UTF_8;
        } catch (IllegalArgumentException e) {
            charset = StandardCharsets.UTF_8;
        }
        return convert(html, charset);
    }

    /**
     * Converts the given HTML input stream to markdown.
     *
     * @param html    the HTML input stream
     * @param charset of the page
     * @return MarkDown
     * @throws IOException if stream cannot be read
     */
    public @Nonnull String convert(@Nonnull InputStream html, Charset charset) throws IOException {
        // UTF-8 input uses the library's own stream reader; any other charset goes through the
        // standard InputStreamReader.
        return convert(StandardCharsets.UTF_8.equals(charset) ? new UTF8StreamReader(html) : new InputStreamReader(html, charset));
    }

    /**
     * Converts the given HTML reader content to markdown.

     * @param html the HTML reader
     * @return MarkDown
     * @throws IOException if reader fails
     */
    public @Nonnull String convert(@Nonnull Reader html) throws IOException {
        // A new writer is created per call, so state from an earlier document never leaks in, and
        // getChunks always refers to the last conversion.
        converter = new HtmlToMarkdownCallback(baseUri, links);
        ParserDelegator parser = new ParserDelegator();
        // The reader is not closed here; the caller owns it.
        parser.parse(html, converter, true);
        return converter.getResult();
    }

    /** Returns chunks of the last converted document. */
    public @Nonnull List<String> getChunks(int minSize, int maxSize) {
        // Calling this before any convert call fails because no writer exists yet.
        return converter.getChunks(minSize, maxSize);
    }
}
