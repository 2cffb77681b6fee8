package com.tornerel.ads.dataflyer;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecryptor {
    private static final StringFogImpl decryptor = new StringFogImpl();

    // Decodes a StringFog-encrypted constant with the fixed key.
    public static String decryptString(String decryptString) {
        return decryptor.decrypt(decryptString, "f684e0db3c5a9172");
    }
}
