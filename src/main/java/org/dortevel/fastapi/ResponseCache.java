package org.dortevel.fastapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Response texts kept on disk, one file per request key, trimmed (oldest first) to a size limit.
 */
final class ResponseCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;
    private final long maxSize;

    ResponseCache(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    /**
     * get, put and trim are synchronized on this instance, so they do not interleave within one
     * cache.
     */
    synchronized String get(String key) {
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name(key));
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The loop reads until the array is full or the stream ends. Only the bytes actually
            // read are decoded, in case the file shrank.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    synchronized void put(String key, String text) {
        if (dir == null || text == null) {
            return;
        }
        // The directory is created on the first put. If that fails, the text is silently not
        // cached.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, name(key));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(UTF8));
        } catch (IOException e) {
            // A partly written file is deleted so that a later get cannot return truncated text.
            file.delete();
            return;
        }
        trim();
    }

    /**
     * Files are deleted oldest first by lastModified until the total is at most maxSize. The file
     * just written can go too, and a maxSize of 0 empties the directory.
     */
    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    /**
     * The file name is the 32 hex characters of the key's MD5. If MD5 is unavailable, the key's
     * hashCode in hex is used instead.
     */
    private static String name(String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
