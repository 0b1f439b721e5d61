/*
 * MD5 helpers that return lowercase hex digests. md5 hashes a string's bytes in the platform
 * default charset and returns an empty string for empty input or when MD5 is unavailable. fileMD5
 * streams a file through the digest in 1 KB chunks and returns null on any failure.
 */
package com.gallavia.base.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.exception(e);
            return "";
        }
        byte[] bs = md5.digest(str.getBytes());
        StringBuilder sb = new StringBuilder(40);
        for (byte x : bs) {
            // A byte below 0x10 has a zero high nibble, so toHexString gives only one digit; the
            // leading 0 keeps each byte at two characters, turning 0x0a into "0a", while 0xab
            // stays "ab".
            if ((x & 0xff) >> 4 == 0) {
                sb.append("0").append(Integer.toHexString(x & 0xff));
            } else {
                sb.append(Integer.toHexString(x & 0xff));
            }
        }
        return sb.toString();
    }

    /**
     * 计算文件MD5
     */
    public static String fileMD5(String filePath) {
        String value = null;
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numBytes = 0;
            // read returns -1 at end of stream, which ends the loop. Only the filled part of the
            // buffer is fed to the digest.
            while (numBytes != -1) {
                numBytes = is.read(buffer);
                if (numBytes > 0) {
                    digest.update(buffer, 0, numBytes);
                }

            }
            byte[] md5Bytes = digest.digest();
            value = convertHashToString(md5Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path, including after a failed read, and errors from
            // close are swallowed.
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return value;

    }

    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 forces a three-digit hex value, so substring(1) always leaves two
            // digits: 0x0a gives "10a" and then "0a". The & 0xff first turns negative bytes such
            // as -1 into 255.
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);

        }
        return returnVal.toLowerCase();
    }
}
