/*
 * Extracts a zip archive into a directory, optionally passing each file's bytes through
 * ACkey.decodebyte2. An MD5 string recorded beside the files lets a later call skip the work.
 * Extraction goes into a sibling "_tmp" directory and is copied over the target only after every
 * entry and the MD5 file are written. The tmp directory is then deleted.
 */
package com.gallavia.ksing.utils;

import android.text.TextUtils;

import cn.symetix.gallavia.aichangkey.ACkey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 用于解压zip资源包，可选对内容解码
 */

public class ZipUtils {

    private static final String TAG = "ZipUtils";
    /**
     * Name of the file inside the extracted directory that stores the md5 argument given to the
     * last successful run.
     */
    private static final String MD5_FILE = "md5sum.encode";

    /**
     * 解压Zip资源包
     * @param srcPath
     * @param desFile
     * @param md5
     * @return
     */
    public static boolean Decompress(String srcPath, String desFile, boolean isEncode, String md5) {

        // Empty paths are rejected with false before any file is touched.
        if(TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(desFile)) {
            return false;
        }

        ZipInputStream zin = null;
        BufferedInputStream bin = null;

        FileOutputStream out = null;
        BufferedOutputStream dest = null;

        File desFileF = new File(desFile);
        File desTmpFile = new File(String.format("%s_tmp", desFileF.getPath()));
        // An existing target counts as up to date when no md5 is given, or when the stored file's
        // content equals md5; otherwise it is extracted again.
        if (desFileF.exists()) {
            if (TextUtils.isEmpty(md5)) {
                return true;
            } else {
                File md5sumFile = new File(desFileF, MD5_FILE);
                if (md5.equals(FileUtils.getFileContent(md5sumFile.getPath()))) {
                    return true;
                }
            }
        }
        try {
            zin = new ZipInputStream(new FileInputStream(srcPath));
            bin = new BufferedInputStream(zin);
            ZipEntry entry;
            // getNextEntry moves zin to the next entry, and bin reads only that entry's bytes
            // until it reports end of data.
            while ((entry = zin.getNextEntry()) != null) {
                File tFile = new File(desTmpFile, entry.getName());
                // skip entries that would be written outside the target directory
                if (!tFile.getCanonicalPath().startsWith(desTmpFile.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Creates parent directories for entries whose folders have no directory entry of
                // their own.
                if (!tFile.exists()) {
                    (new File(tFile.getParent())).mkdirs();
                }

                if(entry.isDirectory()) {
                    tFile.mkdirs();
                    continue;
                } else {
                    if (tFile.exists() && tFile.isFile()) {
                        tFile.delete();
                    }

                    out = new FileOutputStream(tFile);
                    dest = new BufferedOutputStream(out);
                        // The whole entry is buffered in memory because decodebyte2 works on the
                        // complete byte array and its length.
                        ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
                        byte buffer[] = new byte[8192];
                        int read;
                        while ((read = bin.read(buffer, 0, buffer.length)) > 0) {
                            entryBytes.write(buffer, 0, read);
                        }

                        byte data[] = entryBytes.toByteArray();
                        int cCount = data.length;

                    // An empty entry still leaves an empty file, since the output stream was
                    // opened above.
                    if (cCount > 0) {
                        if(isEncode)
                        {
                            data = ACkey.decodebyte2(data,cCount);
                        }
                        dest.write(data);
                    }
                    dest.close();
                    out.close();
                }
            }
            zin.close();
            // Writing the MD5 only after every entry has succeeded means a run that fails partway
            // records no matching MD5.
            if (!TextUtils.isEmpty(md5)) {
                File md5sumFile = new File(desTmpFile, MD5_FILE);
                out = new FileOutputStream(md5sumFile);
                out.write(md5.getBytes());
                out.close();
            }
            FileUtils.copyDirectiory(desTmpFile.getPath(), desFile);
            FileUtils.delete(desTmpFile);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * *************************测试解码代码************************************
     */
    public static byte[] testdecode(File file) throws Exception {

        BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file));
        int c = (int) file.length();

        byte data[] = new byte[c];
        int cCount = 0;
        while (cCount < c) {
            int read = bin.read(data, cCount, c - cCount);
            if (read <= 0) {
                break;
            }
            cCount += read;
        }

        return ACkey.decodebyte2(data, cCount);
    }
}
