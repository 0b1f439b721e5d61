/*
 * Hashes the UTF-8 bytes of a text with MD5 into a hex string; null input and either caught
 * exception give an empty string.
 */
package com.garretra.kshare.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, as 32 lowercase hex digits.
 */
public class MD5 {

    public static String md5sum(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : bytes) {
                // Writes the high nibble, then the low one, each as one digit; Character.forDigit
                // gives lowercase, so byte 0x0A becomes "0a".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
