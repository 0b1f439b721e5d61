/*
 * Reversible string scrambling. Encoding XORs each character of the source with the key repeated
 * cyclically, then Base64-encodes the result's bytes. Decoding Base64-decodes, reads the bytes as
 * UTF-8 and applies the same cyclic XOR, which undoes the first because XOR with the same key
 * twice restores each character.
 */
package com.gallavia.base.utils;

import android.util.Base64;

public class QueryEnCode {

    public static final String XOR = "XOR_KEY_PLACEHOLDER";
    public static final String XOR2 = "QT5dIEEKOgYLX14CRwMrJTU/QAdDcn";

    public static String base64_encode_xor(String source, String key) {
        int index = 0;
        char[] chars = source.toCharArray();
        char[] keyChars = key.toCharArray();
        int length = chars.length;
        int keyLength = keyChars.length;
        // The outer loop restarts the key for each pass, and the inner loop advances both indices
        // together. With a 3-character key, source characters 0 to 4 use key characters 0, 1, 2,
        // 0, 1. An empty key leaves the text unchanged instead of looping forever.
        while (index < length && keyLength > 0) {
            int keyIndex;
            for (keyIndex = 0; keyIndex < keyLength && index < length; ++keyIndex, ++index) {
                chars[index] ^= keyChars[keyIndex];
            }
        }

        return chars != null ? Base64.encodeToString(new String(chars).getBytes(), Base64.DEFAULT) :
                "";
    }

    /**
     * base64解码
     */
    public static String base64_decode_xor(String encodeStr, String xor) {
        // Stays empty if any step inside the try block throws.
        String decodeStr = "";
        // Base64.decode is called before the try block, so an exception it throws reaches the
        // caller rather than being caught here.
        byte[] decodedStr = Base64.decode(encodeStr, Base64.DEFAULT);

        String str = "";
        try {
            str = new String(decodedStr, "UTF-8");

            int index = 0;
            char[] chars = str.toCharArray();
            char[] keyChars = xor.toCharArray();
            int length = chars.length;
            int keyLength = keyChars.length;
            while (index < length && keyLength > 0) {
                int keyIndex;
                for (keyIndex = 0; keyIndex < keyLength && index < length; ++keyIndex, ++index) {
                    chars[index] ^= keyChars[keyIndex];
                }
            }
            decodeStr = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decodeStr;
    }
}
