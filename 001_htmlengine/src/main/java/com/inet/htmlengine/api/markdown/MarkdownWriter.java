/*
 * Builds Markdown text in one buffer while an HTML parser reports start tags, end tags, empty tags
 * and text to it. Content before the body start tag is dropped, except that a base element there
 * replaces the base URI used to resolve links. Nesting counters, a stack of link targets and the
 * `needsNewline` flag carry state between callbacks, and `ensureLineBreak` uses that flag to
 * decide whether a new block gets a blank line. While writing, it records where H1 and H2 headings
 * start and adds resolved link targets to the caller's set. After parsing, `getMarkdown` and
 * `getChunks` read the finished buffer.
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
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class MarkdownWriter extends HTMLEditorKit.ParserCallback {

    private final StringBuilder buffer = new StringBuilder();
    /**
     * Buffer offsets where an H1 or H2 marker begins; they are in increasing order because the
     * buffer only grows.
     */
    private final List<Integer> headingOffsets = new ArrayList<>();
    private boolean inBody;
    /**
     * Closing markers are written only while the matching depth is above zero, so stray end tags
     * add nothing.
     */
    private int boldDepth;
    private int italicDepth;
    /**
     * One entry per open anchor, pushed at its start tag and popped at its end tag to write the
     * `(url)` part.
     */
    private final Deque<String> linkStack = new ArrayDeque<>();
    /**
     * The caller's set receives absolute link targets; when it is null, no links are collected.
     */
    @Nullable
    private final Set<String> links;
    /**
     * Not final because a base element in the head replaces it.
     */
    @Nullable
    private URI baseUri;
    private int listDepth;
    /**
     * While above zero, text is written without escaping.
     */
    private int codeDepth;
    private boolean inPre;
    /**
     * Starts true, but `ensureLineBreak` still adds nothing while the buffer is empty.
     */
    private boolean needsNewline = true;

    /**
     * Initialize an instance with a base URI.
     *
     * @param baseUri the base URI
     */
    MarkdownWriter(@Nullable URI baseUri, @Nullable Set<String> links) {
        this.baseUri = baseUri;
        this.links = links;
    }

    @Nonnull
    String getMarkdown() {
        return buffer.toString();
    }

    @Nonnull
    List<String> getChunks(int minSize, int maxSize) {
        // Recomputed from the whole buffer on each call, so it reflects everything parsed so far.
        return splitChunks(buffer.toString(), headingOffsets, minSize, maxSize);
    }

    private static @Nonnull List<String> splitChunks(@Nonnull String text, List<Integer> headingOffsets,
                                                     int minChunkLength, int maxChunkLength) {
        List<String> chunks = new ArrayList<>();
        if (text.isEmpty()) {
            return chunks;
        }
        if (headingOffsets.isEmpty()) {
            chunks.add(text);
            return chunks;
        }
        // split at the headings
        int textLength = text.length();
        List<Integer> startIndices = new ArrayList<>(headingOffsets);
        // The text length acts as a sentinel end so the segment after the last heading is also
        // measured.
        startIndices.add(textLength);
        int start = 0;
        int index = 0;
        while (index < startIndices.size()) {
            int end = startIndices.get(index);
            int chunkSize = end - start;
            // For example, with headings at 100 and 700 in 1000 chars, min 200 and max 500, this
            // yields the chunks 0-100, 100-700 and 700-1000. The 0-100 segment is first skipped as
            // too small and later cut off because 0-700 is too large.
            if (chunkSize >= minChunkLength && chunkSize <= maxChunkLength) {
                chunks.add(text.substring(start, end).trim());
                start = end;
                index++;
                continue;
            }
            if (chunkSize > maxChunkLength) {
                // too large: end the chunk at the previous heading if possible
                if (index > 0) {
                    int previousStart = startIndices.get(index - 1);
                    // Without this check, start could equal previousStart, and the `continue`
                    // without `index++` would test the same segment forever.
                    if (start < previousStart) {
                        chunks.add(text.substring(start, previousStart).trim());
                        start = previousStart;
                        continue;
                    }
                }
                // No earlier heading is available to cut at, so an oversized segment is kept whole
                // and can exceed the maximum.
                chunks.add(text.substring(start, end).trim());
                start = end;
                index++;
                continue;
            }
            // Too small: `start` stays put, so the next heading end is tried and the segment
            // grows.
            index++;
        }

        // add last chunk
        if (start < textLength) {
            String chunk = text.substring(start).trim();
            if (!chunk.isEmpty()) {
                chunks.add(chunk);
            }
        }
        return chunks;
    }

    @Override
    public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        // Tags before the body start tag, such as head content, are ignored by the check below.
        if (t == HTML.Tag.BODY) {
            inBody = true;
            return;
        }
        if (!inBody) {
            return;
        }
        if (t == HTML.Tag.H1 || t == HTML.Tag.H2 || t == HTML.Tag.H3 || t == HTML.Tag.H4 || t == HTML.Tag.H5
                || t == HTML.Tag.H6) {
            ensureLineBreak();
            int level = headingLevel(t);
            // Only H1 and H2 become chunk boundaries. The offset is taken after `ensureLineBreak`,
            // so a chunk begins with its # marker.
            if (level <= 2) {
                headingOffsets.add(buffer.length());
            }
            for (int i = 0; i < level; i++) {
                buffer.append("#");
            }
            buffer.append(" ");
            needsNewline = true;
            return;
        }

        if (t == HTML.Tag.P || t == HTML.Tag.DIV) {
            ensureLineBreak();
            needsNewline = true;
            return;
        }

        if (t == HTML.Tag.B || t == HTML.Tag.STRONG) {
            boldDepth++;
            buffer.append("**");
            return;
        }

        if (t == HTML.Tag.I || t == HTML.Tag.EM) {
            italicDepth++;
            buffer.append("*");
            return;
        }

        if (t == HTML.Tag.A) {
            Object href = a.getAttribute(HTML.Attribute.HREF);
            String url = href != null ? href.toString().trim() : "";
            // The URL is pushed even when empty; the end tag then writes `[text]()`.
            linkStack.push(url);
            buffer.append("[");
            // Fragment-only targets point inside the same page and are not collected.
            if (links != null && !url.isEmpty() && !url.startsWith("#")) {
                try {
                    // Without a base URI the link is collected as written.
                    String absoluteURL = baseUri != null ? baseUri.resolve(url).toString() : URI.create(url).toString();
                    links.add(absoluteURL);
                } catch (IllegalArgumentException e) {
                    // ignored
                }
            }
            return;
        }

        if (t == HTML.Tag.UL || t == HTML.Tag.OL) {
            ensureLineBreak();
            listDepth++;
            needsNewline = true;
            return;
        }

        if (t == HTML.Tag.LI) {
            ensureLineBreak();
            // A list item outside any list gets no bullet marker.
            buffer.append(listDepth > 0 ? "- " : "");
            return;
        }

        if (t == HTML.Tag.BR) {
            buffer.append("\n");
            return;
        }

        if (t == HTML.Tag.HR) {
            ensureLineBreak();
            buffer.append("---").append("\n");
            needsNewline = true;
            return;
        }

        if (t == HTML.Tag.BLOCKQUOTE) {
            ensureLineBreak();
            buffer.append("> ");
            // The first block inside the quote continues on the marker's line.
            needsNewline = false;
            return;
        }

        if (t == HTML.Tag.CODE) {
            codeDepth++;
            // Inside a fence the code element needs no backticks of its own.
            if (!inPre) {
                buffer.append("`");
            }
            return;
        }

        if (t == HTML.Tag.PRE) {
            ensureLineBreak();
            buffer.append("```").append("\n");
            inPre = true;
            needsNewline = true;
        }

    }

    @Override
    public void handleEndTag(HTML.Tag t, int pos) {
        if (t == HTML.Tag.BODY) {
            inBody = false;
            return;
        }
        if (!inBody) {
            return;
        }
        if (t == HTML.Tag.H1 || t == HTML.Tag.H2 || t == HTML.Tag.H3 || t == HTML.Tag.H4 || t == HTML.Tag.H5
                || t == HTML.Tag.H6) {
            // The blank line written here ends the heading's single line.
            buffer.append("\n").append("\n");
            needsNewline = true;
            return;
        }

        if (t == HTML.Tag.P || t == HTML.Tag.DIV) {
            buffer.append("\n").append("\n");
            needsNewline = true;
            return;
        }

        if (t == HTML.Tag.B || t == HTML.Tag.STRONG) {
            if (boldDepth > 0) {
                boldDepth--;
                buffer.append("**");
            }
            return;
        }

        if (t == HTML.Tag.I || t == HTML.Tag.EM) {
            if (italicDepth > 0) {
                italicDepth--;
                buffer.append("*");
            }
            return;
        }

        if (t == HTML.Tag.A) {
            if (!linkStack.isEmpty()) {
                String url = linkStack.pop();
                buffer.append("](").append(url).append(")");
            }
            return;
        }

        if (t == HTML.Tag.UL || t == HTML.Tag.OL) {
            // Guards against a closing list tag without an opening one, which would make the depth
            // negative.
            if (listDepth > 0) {
                listDepth--;
            }
            buffer.append("\n");
            needsNewline = true;
            return;
        }

        if (t == HTML.Tag.LI) {
            buffer.append("\n");
            // The next item follows on the next line, so the list stays tight.
            needsNewline = false;
            return;
        }

        if (t == HTML.Tag.BLOCKQUOTE) {
            buffer.append("\n");
            needsNewline = true;
            return;
        }

        if (t == HTML.Tag.CODE) {
            if (codeDepth > 0) {
                codeDepth--;
            }
            if (!inPre) {
                buffer.append("`");
            }
            return;
        }

        if (t == HTML.Tag.PRE) {
            // The closing fence must stand on its own line.
            if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) != '\n') {
                buffer.append("\n");
            }
            // The trailing blank line separates the fence from the next block.
            buffer.append("```").append("\n").append("\n");
            inPre = false;
            needsNewline = true;
        }
    }

    @Override
    public void handleText(char[] data, int pos) {
        // The text check also drops text that comes after the body end tag.
        if (!inBody || data == null || data.length == 0) {
            return;
        }
        // Outside a pre block line breaks inside text become spaces; the spaces next to inline
        // runs are kept.
        String text = new String(data).replace("\r", "");
        if (!inPre) {
            // Within a pre block the original line breaks are kept.
            text = text.replace("\n", " ");
        }
        if (!text.isEmpty()) {
            // A block that follows this text must start on a new line.
            needsNewline = true;
            // Code spans and fences show their text as it is.
            buffer.append(inPre || codeDepth > 0 ? text : escapeMarkdown(text));
        }
    }

    @Override
    public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
        if (!inBody) {
            // A base element is honoured only before the body; an invalid href keeps the previous
            // base URI.
            if (t == HTML.Tag.BASE) {
                Object href = a.getAttribute(HTML.Attribute.HREF);
                if (href != null) {
                    try {
                        baseUri = URI.create(href.toString());
                    } catch (IllegalArgumentException e) {
                        // ignored
                    }
                }
            }
            return;
        }
        // The Swing HTML parser reports empty elements such as br and hr here, so they are handled
        // the same way as in `handleStartTag`.
        if (t == HTML.Tag.BR) {
            buffer.append("\n");
            return;
        }
        if (t == HTML.Tag.HR) {
            ensureLineBreak();
            buffer.append("---").append("\n");
            needsNewline = true;
        }
    }

    @Override
    public void handleComment(char[] data, int pos) {
        // ignore comments
    }

    @Override
    public void handleError(String errorMsg, int pos) {
        // ignore errors
    }

    /**
     * Ensures the buffer ends with a blank line before a new block. It does nothing on an empty
     * buffer or when the flag is false, right after a quote marker or a list item.
     */
    private void ensureLineBreak() {
        if (!needsNewline || buffer.length() <= 0) {
            return;
        }
        // For example, a buffer ending in "text" becomes "text\n\n", one ending in "text\n" gets
        // one more newline, and one ending in "\n\n" is left as it is.
        if (buffer.charAt(buffer.length() - 1) != '\n') {
            buffer.append("\n");
        }
        if (buffer.length() < 2 || buffer.charAt(buffer.length() - 2) != '\n') {
            buffer.append("\n");
        }
    }

    /**
     * Callers pass only H1 to H6, so the fallback of 1 is not reached from this class.
     */
    private static int headingLevel(HTML.Tag tag) {
        if (tag == HTML.Tag.H1) {
            return 1;
        }
        if (tag == HTML.Tag.H2) {
            return 2;
        }
        if (tag == HTML.Tag.H3) {
            return 3;
        }
        if (tag == HTML.Tag.H4) {
            return 4;
        }
        if (tag == HTML.Tag.H5) {
            return 5;
        }
        if (tag == HTML.Tag.H6) {
            return 6;
        }
        return 1;
    }

    private static String escapeMarkdown(String text) {
        // escape common markdown characters to avoid formatting conflicts
        return text.replace("\\", "\\\\")
                .replace("*", "\\*")
                .replace("_", "\\_")
                .replace("[", "\\[")
                .replace("]", "\\]")
                .replace("`", "\\`");
    }
}
