/*
 * Turns encoded strings back into text through one shared StringFogImpl and a fixed key.
 */
package com.tornerel.ads.text;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecoder {

    private static final StringFogImpl decryptor = new StringFogImpl();

    public static String decode(String str) {
        return decryptor.decrypt(str, "e59312d768b40cfa");
    }

}
