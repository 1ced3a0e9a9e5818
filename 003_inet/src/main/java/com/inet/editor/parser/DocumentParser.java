package com.inet.editor.parser;

import javax.swing.text.html.parser.DTD;

/**
 * The parser for one HTML document. It reports the start, end and simple tags, the text, the
 * comments and the errors of the document to the callback that parse is given.
 */
public class DocumentParser extends javax.swing.text.html.parser.DocumentParser {

    /**
     * Create a parser for the given DTD.
     *
     * @param dtd the DTD of the documents
     */
    public DocumentParser(DTD dtd) {
        super(dtd);
    }
}
