/*
 * Stand-in for the libaums fork under com.github.quaveto.libaums, which Maven Central does not serve.
 * The USB mass storage and FAT32 work is handed to libaums (com.github.mjdev:libaums:0.6.0, served).
 */
package com.github.quaveto.libaums.fs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;

/** Buffered streams over a USB file, sized to the file system's chunk size. */
public class UsbFileStreamFactory {
    public static BufferedOutputStream createBufferedOutputStream(UsbFile file, FileSystem fs) {
        return com.github.mjdev.libaums.fs.UsbFileStreamFactory.createBufferedOutputStream(
                Wrapped.unwrap(file), Wrapped.unwrap(fs));
    }

    public static BufferedInputStream createBufferedInputStream(UsbFile file, FileSystem fs) {
        return com.github.mjdev.libaums.fs.UsbFileStreamFactory.createBufferedInputStream(
                Wrapped.unwrap(file), Wrapped.unwrap(fs));
    }
}
