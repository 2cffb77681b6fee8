/*
 * Encodes text to bytes in a named charset; an unknown charset name throws.
 */
package com.tornerel.ads.core.internal.utils;

import java.nio.charset.Charset;

public class CodecUtil {

    public static byte[] toBytes(String text, String charset) {
        return text.getBytes(Charset.forName(charset));
    }
}
