/*
 * Stand-in for the libaums fork under com.github.quaveto.libaums, which Maven Central does not serve.
 * The USB mass storage and FAT32 work is handed to libaums (com.github.mjdev:libaums:0.6.0, served).
 */
package com.github.quaveto.libaums.fs;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

/** A file or directory on a USB file system. */
public interface UsbFile extends Closeable {
    String separator = "/";

    UsbFile search(String path) throws IOException;

    boolean isDirectory();

    String getName();

    String getAbsolutePath();

    void setName(String newName) throws IOException;

    long createdAt();

    long lastModified();

    long lastAccessed();

    UsbFile getParent();

    String[] list() throws IOException;

    UsbFile[] listFiles() throws IOException;

    long getLength();

    void setLength(long newLength) throws IOException;

    void read(long offset, ByteBuffer destination) throws IOException;

    void write(long offset, ByteBuffer source) throws IOException;

    void flush() throws IOException;

    @Override
    void close() throws IOException;

    UsbFile createDirectory(String name) throws IOException;

    UsbFile createFile(String name) throws IOException;

    void moveTo(UsbFile destination) throws IOException;

    void delete() throws IOException;

    boolean isRoot();
}
