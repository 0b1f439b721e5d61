package com.garretra.kshare.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Text file helpers of the logs. */
public class IOUtil {
    /** Bound on the merged output log: older input beyond it is not carried over. */
    private static final int MAX_LOG_CHARS = 512 * 1024;

    /** The whole file as text (UTF-8); empty when it cannot be read. */
    public static StringBuilder readStringToFile(File file) {
        StringBuilder sb = new StringBuilder();
        if (file == null || !file.exists()) {
            return sb;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            char[] buf = new char[4096];
            int n;
            // read returns -1 at the end.
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            // On a read failure, whatever was read before the failure is returned.
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * The part of the input log worth appending to the output log: its newest lines, as many as
     * fit beside the output log within the bound.
     */
    public static String readUsefulLog(File infile, File outfile) {
        String in = readStringToFile(infile).toString();
        // Room is the bound minus the output file's current length. When the output is already at
        // or over the bound, half the bound is still carried over. For example, an output of 400
        // KB leaves 112 KB.
        long room = MAX_LOG_CHARS - (outfile != null && outfile.exists() ? outfile.length() : 0);
        if (room <= 0) {
            room = MAX_LOG_CHARS / 2;
        }
        if (in.length() <= room) {
            return in;
        }
        String tail = in.substring(in.length() - (int) room);
        // The cut moves to just past the first newline so the result starts on a whole line. With
        // no newline in the tail, the cut text is kept as is.
        int nl = tail.indexOf('\n');
        return nl >= 0 ? tail.substring(nl + 1) : tail;
    }

    /** Adds text to the end of the file, making it if needed. */
    public static void appendFile(File file, String text) {
        if (file == null || text == null) {
            return;
        }
        // The true flag opens the file in append mode, so existing content is kept.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
