/*
 * Stand-in for the libaums fork under com.github.quaveto.libaums, which Maven Central does not serve.
 * The USB mass storage and FAT32 work is handed to libaums (com.github.mjdev:libaums:0.6.0, served).
 */
package com.github.quaveto.libaums.partition;

import com.github.quaveto.libaums.fs.FileSystem;
import com.github.quaveto.libaums.fs.Wrapped;

/** A partition of a mass storage device, holding one file system. */
public class Partition {
    private final com.github.mjdev.libaums.partition.Partition partition;

    public Partition(com.github.mjdev.libaums.partition.Partition partition) {
        this.partition = partition;
    }

    public FileSystem getFileSystem() {
        return Wrapped.fileSystem(partition.getFileSystem());
    }

    public String getVolumeLabel() {
        return partition.getVolumeLabel();
    }
}
