package com.inet.htmlengine.api.markdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class Html2MarkDownTest {

    @Test
    public void collectsLinksWithoutBaseUri() {
        Set<String> links = new HashSet<>();
        String md = new Html2MarkDown( null, links ).convert( "<body><a href=\"https://example.org/x\">x</a></body>" );
        assertTrue( md.contains( "[x](https://example.org/x)" ), md );
        assertEquals( Set.of( "https://example.org/x" ), links );
    }
}
