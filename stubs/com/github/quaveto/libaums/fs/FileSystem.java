/*
 * Stand-in for the libaums fork under com.github.quaveto.libaums, which Maven Central does not serve.
 * The USB mass storage and FAT32 work is handed to libaums (com.github.mjdev:libaums:0.6.0, served).
 */
package com.github.quaveto.libaums.fs;

/** A file system on a partition. */
public interface FileSystem {
    UsbFile getRootDirectory();

    String getVolumeLabel();

    long getCapacity();

    long getOccupiedSpace();

    long getFreeSpace();

    int getChunkSize();

    int getType();
}
