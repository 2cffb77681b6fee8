package com.tornerel.ads.core.internal.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC/PKCS5Padding; the AES-256 key is the SHA-256 of the key string, the IV the MD5 of the IV string. */
public class CryptoUtil {

    /**
     * Returns raw cipher bytes, not Base64. decrypt takes Base64 and one string as both key and
     * IV, so a round trip needs both of those.
     */
    public static byte[] encrypt(byte[] data, String aes256Key, String ivKey) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, aes256Key, ivKey).doFinal(data);
    }

    /** Base64 data encrypted with the key string as key and IV string. */
    public static String decrypt(String data, String key) throws GeneralSecurityException {
        // A wrong key or damaged data usually fails the padding check with a
        // GeneralSecurityException.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, key).doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // SHA-256 gives the 32 bytes AES-256 needs, and MD5 the 16 bytes of a CBC IV.
        cipher.init(mode, new SecretKeySpec(digest("SHA-256", key), "AES"), new IvParameterSpec(digest("MD5", iv)));
        return cipher;
    }

    private static byte[] digest(String algorithm, String text) throws GeneralSecurityException {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
