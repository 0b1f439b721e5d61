// Stand-in for the Tencent GDT ads SDK's MD5 helper: lower-case hex MD5 of a string's UTF-8 bytes.
package com.qq.e.comm.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {
    public static String encode(String s) {
        if (s == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
