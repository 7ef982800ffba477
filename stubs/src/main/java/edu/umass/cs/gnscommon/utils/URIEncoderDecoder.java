// Stand-in for the GNS client library's URIEncoderDecoder: percent-encoding for query strings.
package edu.umass.cs.gnscommon.utils;

import java.nio.charset.StandardCharsets;

public class URIEncoderDecoder {

    private static final String LEGAL = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.*";

    /**
     * Each UTF-8 byte of a character outside letters, digits and "-_.*" becomes %XX, which a URL
     * decoder reverses.
     */
    public static String quoteIllegal(String text) {
        StringBuilder quoted = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            if (b >= 0 && LEGAL.indexOf(b) >= 0) {
                quoted.append((char) b);
            } else {
                quoted.append(String.format("%%%02X", b & 0xFF));
            }
        }
        return quoted.toString();
    }
}
