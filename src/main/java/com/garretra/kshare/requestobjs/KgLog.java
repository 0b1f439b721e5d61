/*
 * Builds a log request: the constructor gzips the given text into the compressed field, and doSend
 * or doCrash then make the inherited doAPI call with the send-log or crash-log key. The static
 * helpers convert text to and from two compressed forms: gzip, with or without a 4-byte length
 * prefix, and zlib deflate. Where compressed bytes travel as a String, ISO-8859-1 carries them,
 * because that charset maps each byte 0–255 to exactly one char and back.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.utils.ULog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class KgLog extends RequestObj {

    public boolean sendOK = false;

    /**
     * Gzip bytes of the log text. Null when the text was empty or compression threw.
     */
    public byte[] compressed = null;

    KHttpRequest mRequest = null;

    private static final int BUFFER = 1024;

    public KgLog(String data) {
        // Null or empty text leaves compressed null. A compression failure is printed and also
        // leaves it null.
        if (!TextUtils.isEmpty(data)) {
            try {
                ULog.d("abc", "log: " + data);
                compressed = compress(data.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String compress(String string) throws IOException {

        // The prefix holds the char count of the input, not the compressed or encoded byte length,
        // in little-endian order. For "abc" it is the bytes 03 00 00 00.
        byte[] longBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(string.length()).array();

        ByteArrayOutputStream baos = new ByteArrayOutputStream(string.length());
        GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
        gzipOut.write(string.getBytes());
        // Closing the gzip stream writes the gzip trailer, so baos is complete only after this
        // call.
        gzipOut.close();
        baos.close();

        byte[] ret = new byte[baos.toByteArray().length + 4];

        System.arraycopy(longBytes, 0, ret, 0, 4);
        System.arraycopy(baos.toByteArray(), 0, ret, 4, baos.toByteArray().length);
        // ISO-8859-1 turns each byte into one char, so decompress(String) can get back the exact
        // bytes.
        return new String(ret, "ISO-8859-1");
    }

    public static String decompress(String str) throws IOException {
        // Converts with the same ISO-8859-1 mapping as compress(String) and skips the 4-byte
        // prefix it writes.
        byte[] bytes = str.getBytes("ISO-8859-1");

        // Four bytes or fewer leave no gzip data after the prefix, so the result is empty. The
        // prefix value itself is never read.
        if (bytes.length > 4) {
            GZIPInputStream gzipIn = new GZIPInputStream(new ByteArrayInputStream(bytes, 4, bytes.length - 4));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int t = 0;
            // Reads one byte per call until read returns -1 at the end of the gzip stream.
            while ((t != -1)) {
                t = gzipIn.read();
                if (t != -1) {
                    out.write(t);
                }
            }
            gzipIn.close();
            out.close();
            return new String(out.toByteArray(), "UTF-8");
        } else {
            return "";
        }
    }

    /**
     * Zlib-format deflate of the text's bytes in the platform default charset. Returns null, not
     * an empty array, for null or empty input.
     */
    public static byte[] compressDatav2(String data) throws IOException {
        byte[] output = null;
        if (data != null && data.length() != 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            DeflaterOutputStream dfos = new DeflaterOutputStream(out);
            dfos.write(data.getBytes());
            dfos.close();
            output = out.toByteArray();
        }

        return output;
    }

    /**
     * Gzips a whole array through the stream helper. Calling toByteArray after the helper has
     * closed the stream still works, because closing a ByteArrayOutputStream has no effect.
     */
    public static byte[] compress(byte[] str) throws Exception {
        ByteArrayOutputStream arrayOutStream = new ByteArrayOutputStream();
        ByteArrayInputStream input = new ByteArrayInputStream(str);
        compress(input, arrayOutStream);
        str = arrayOutStream.toByteArray();
        arrayOutStream.flush();
        arrayOutStream.close();
        input.close();
        return str;
    }

    /**
     * 压缩GZip
     *
     * @param is
     * @param os
     * @throws Exception
     */
    public static void compress(InputStream is, OutputStream os)
            throws Exception {

        // Copies in 1024-byte chunks until read returns -1. Closing the gzip stream also closes
        // os.
        GZIPOutputStream gos = new GZIPOutputStream(os);

        int count;
        byte data[] = new byte[BUFFER];
        while ((count = is.read(data, 0, BUFFER)) != -1) {
            gos.write(data, 0, count);
        }

        gos.finish();
        gos.flush();
        gos.close();
    }

    /**
     * Null or empty input comes back unchanged. Otherwise the platform-default bytes are
     * zlib-deflated and returned as an ISO-8859-1 string, the form uncompressv2 reads.
     */
    public static String compressv2(String data) throws IOException {
        if (data != null && data.length() != 0) {
            byte[] input = data.getBytes();
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            DeflaterOutputStream dfos = new DeflaterOutputStream(out);
            dfos.write(input);
            dfos.close();
            data = out.toString("ISO-8859-1");
        }

        return data;
    }

    /**
     * 解压缩
     *
     * @param data
     * @return
     * @throws IOException
     */
    public static String uncompressv2(String data) throws IOException {
        if (data != null && data.length() != 0) {
            // Reverses the ISO-8859-1 mapping of compressv2 to get the deflated bytes back. Null
            // or empty input is returned as is.
            byte[] input = data.getBytes("ISO-8859-1");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(input);

            InflaterInputStream dfis = new InflaterInputStream(in);
            byte[] buf = new byte[256];
            int len;
            while ((len = dfis.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
            // Decodes with the platform default charset, the same one compressv2 used in getBytes.
            data = out.toString();
        }

        return data;
    }

    public void doSend() {
        doAPI(APIKey.APIKEY_SendLog);
    }

    public void doCrash() {
        doAPI(APIKey.APIKEY_CrashLog);
    }
}
