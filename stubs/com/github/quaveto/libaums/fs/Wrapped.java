/*
 * Stand-in for the libaums fork under com.github.quaveto.libaums, which Maven Central does not serve.
 * The USB mass storage and FAT32 work is handed to libaums (com.github.mjdev:libaums:0.6.0, served).
 */
package com.github.quaveto.libaums.fs;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Adapters from the served libaums types to this package's interfaces. */
public final class Wrapped {
    private Wrapped() {
    }

    public static FileSystem fileSystem(final com.github.mjdev.libaums.fs.FileSystem fs) {
        return fs == null ? null : new WrappedFileSystem(fs);
    }

    public static UsbFile file(com.github.mjdev.libaums.fs.UsbFile file) {
        return file == null ? null : new WrappedFile(file);
    }

    /**
     * Accepts only files made by this class and throws IllegalArgumentException for any other
     * UsbFile. The stream factory therefore rejects UsbFile implementations that the libaums
     * factory would wrap in streams without complaint.
     */
    static com.github.mjdev.libaums.fs.UsbFile unwrap(UsbFile file) {
        if (file instanceof WrappedFile) {
            return ((WrappedFile) file).f;
        }
        throw new IllegalArgumentException("not a libaums file: " + file);
    }

    static com.github.mjdev.libaums.fs.FileSystem unwrap(FileSystem fs) {
        if (fs instanceof WrappedFileSystem) {
            return ((WrappedFileSystem) fs).fs;
        }
        throw new IllegalArgumentException("not a libaums file system: " + fs);
    }

    static final class WrappedFileSystem implements FileSystem {
        final com.github.mjdev.libaums.fs.FileSystem fs;

        WrappedFileSystem(com.github.mjdev.libaums.fs.FileSystem fs) {
            this.fs = fs;
        }

        @Override
        public UsbFile getRootDirectory() {
            // A new wrapper is made on each call. Two roots therefore compare equal with equals
            // but not with ==, whereas the libaums FAT32 file system hands back its one root
            // directory object every time.
            return file(fs.getRootDirectory());
        }

        @Override
        public String getVolumeLabel() {
            return fs.getVolumeLabel();
        }

        @Override
        public long getCapacity() {
            return fs.getCapacity();
        }

        @Override
        public long getOccupiedSpace() {
            return fs.getOccupiedSpace();
        }

        @Override
        public long getFreeSpace() {
            return fs.getFreeSpace();
        }

        @Override
        public int getChunkSize() {
            return fs.getChunkSize();
        }

        @Override
        public int getType() {
            return fs.getType();
        }
    }

    static final class WrappedFile implements UsbFile {
        final com.github.mjdev.libaums.fs.UsbFile f;

        WrappedFile(com.github.mjdev.libaums.fs.UsbFile f) {
            this.f = f;
        }

        @Override
        public UsbFile search(String path) throws IOException {
            return file(f.search(path));
        }

        @Override
        public boolean isDirectory() {
            return f.isDirectory();
        }

        @Override
        public String getName() {
            return f.getName();
        }

        @Override
        public String getAbsolutePath() {
            return f.getAbsolutePath();
        }

        @Override
        public void setName(String newName) throws IOException {
            f.setName(newName);
        }

        @Override
        public long createdAt() {
            return f.createdAt();
        }

        @Override
        public long lastModified() {
            return f.lastModified();
        }

        @Override
        public long lastAccessed() {
            return f.lastAccessed();
        }

        @Override
        public UsbFile getParent() {
            return file(f.getParent());
        }

        @Override
        public String[] list() throws IOException {
            return f.list();
        }

        @Override
        public UsbFile[] listFiles() throws IOException {
            com.github.mjdev.libaums.fs.UsbFile[] files = f.listFiles();
            UsbFile[] out = new UsbFile[files.length];
            for (int i = 0; i < files.length; i++) {
                out[i] = file(files[i]);
            }
            return out;
        }

        @Override
        public long getLength() {
            return f.getLength();
        }

        @Override
        public void setLength(long newLength) throws IOException {
            f.setLength(newLength);
        }

        @Override
        public void read(long offset, ByteBuffer destination) throws IOException {
            f.read(offset, destination);
        }

        @Override
        public void write(long offset, ByteBuffer source) throws IOException {
            f.write(offset, source);
        }

        @Override
        public void flush() throws IOException {
            f.flush();
        }

        @Override
        public void close() throws IOException {
            f.close();
        }

        @Override
        public UsbFile createDirectory(String name) throws IOException {
            return file(f.createDirectory(name));
        }

        @Override
        public UsbFile createFile(String name) throws IOException {
            return file(f.createFile(name));
        }

        @Override
        public void moveTo(UsbFile destination) throws IOException {
            f.moveTo(unwrap(destination));
        }

        @Override
        public void delete() throws IOException {
            f.delete();
        }

        @Override
        public boolean isRoot() {
            return f.isRoot();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof WrappedFile && ((WrappedFile) o).f.equals(f);
        }

        @Override
        public int hashCode() {
            return f.hashCode();
        }

        @Override
        public String toString() {
            return f.toString();
        }
    }
}
