/*
 * Provides file-system helpers: recursive copy and delete of directory trees, and creating a
 * directory where a file stands. It also reads whole files as bytes or text, writes a byte array
 * to a path, computes hex MD5 digests, lists a folder's direct children and splits a file name at
 * its last dot. The read, write and hash helpers catch their own exceptions and return null or
 * false, while the copy helpers throw IOException to the caller.
 */
package com.gallavia.ksing.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileUtils {
    /**
     * Creates targetDir with any missing parents, then copies each regular file and recurses into
     * each subdirectory with the matching child paths. sourceDir must be an existing directory,
     * since listFiles returns null otherwise.
     */
    public static void copyDirectiory(String sourceDir, String targetDir) throws IOException {
        // 新建目标目录
        (new File(targetDir)).mkdirs();
        // 获取源文件夹当前下的文件或目录
        File[] file = (new File(sourceDir)).listFiles();
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                // 源文件
                File sourceFile=file[i];
                // 目标文件
                File targetFile=new File(new File(targetDir).getAbsolutePath()
                        +File.separator+file[i].getName());
                copyFile(sourceFile,targetFile);
            }
            if (file[i].isDirectory()) {
                // 准备复制的源文件夹
                String dir1=sourceDir + "/" + file[i].getName();
                // 准备复制的目标文件夹
                String dir2=targetDir + "/"+ file[i].getName();
                copyDirectiory(dir1, dir2);
            }
        }
    }
    /**
     * Copies in 5KB chunks, replacing any existing target. Both streams are closed in finally even
     * when reading or writing throws, and the exception still reaches the caller.
     */
    public static void copyFile(File sourceFile,File targetFile) throws IOException {
        BufferedInputStream inBuff=null;
        BufferedOutputStream outBuff=null;
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff=new BufferedInputStream(new FileInputStream(sourceFile));
            // 新建文件输出流并对它进行缓冲
            outBuff=new BufferedOutputStream(new FileOutputStream(targetFile));
            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len =inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        }
    }
    /**
     * A null or empty path returns without touching the disk.
     */
    public static void delete(String path) {
        if(TextUtils.isEmpty(path))
            return ;
        delete(new File(path));
    }
    /**
     * @功能 删除文件或者文件夹
     */
    public static void delete(File file) {
        if (file == null)
            return;
        // Files are deleted outright; a path that is neither a file nor a directory, such as one
        // that does not exist, is left alone.
        if (file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            // Children are removed depth-first before the directory itself, since File.delete
            // cannot remove a non-empty directory. Failed deletes are not reported.
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }
    public static boolean ensureDirectory(String directoryPath) {
        try {
            File directory = new File(directoryPath);
            // A regular file at the path is removed first so mkdirs can create a directory there.
            // The result is false only when an exception is thrown.
            if (directory.exists() && !directory.isDirectory())
                directory.delete();
            if (!directory.exists()) {
                directory.mkdirs();
            }
        } catch (Exception e) {
            Log.e("Utilities", "ensureDirectory - " + e);
            return false;
        }
        return true;
    }
    public static byte[] getFileBytes(String url) {
        File file = new File(url);
        try {
            if (file.exists()) {
                byte[] buffer = null;

                // The length is cast to int, and the whole file is read into one array of that
                // size.
                int s = (int) file.length();

                buffer = new byte[s];

                BufferedInputStream bufferedInputStream = null;
                try {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                    int count = 0;
                    int offset = 0;
                    // Loops because read may return fewer bytes than asked. Once offset reaches s,
                    // the requested length is 0, read returns 0 and the loop ends, so an empty
                    // file yields an empty array.
                    while ((count = bufferedInputStream.read(buffer, offset, s - offset)) > 0) {
                        offset += count;
                    }
                    return buffer;
                } finally {
                    if (bufferedInputStream != null)
                        bufferedInputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * 功能: 获取文件内容
     */
    @SuppressWarnings("resource")
    public static String getFileContent(String url) {
        byte[] byteArray = getFileBytes(url);

        if (byteArray != null) {
            // Decodes with the platform default charset.
            return new String(byteArray);
        }

        return null;
    }
    public static String getFileMD5(String f) {
        File file=new File(f);
        return getFileMD5(file);
    }
    public static String getFileMD5(File file) {
        // Returns null for a missing path or a directory.
        if (file.exists() && file.isFile()) {
            byte[] buffer = new byte[1024];
            MessageDigest digest = null;
            FileInputStream in = null;
            try {
                // Hashes in 1KB chunks; a missing algorithm or a read error returns null.
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                int len;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            byte[] bs = digest.digest();

            StringBuffer stringbuffer = new StringBuffer(bs.length * 2);

            for (int i = 0; i < bs.length; i++) {
                // Each byte becomes two lowercase hex digits, high nibble first. For byte 0xA3,
                // (0xA3 & 240) >> 4 = 10 is written as 'a' and 0xA3 & 15 = 3 as '3', giving "a3".
                // The 16-byte digest thus yields 32 characters.
                stringbuffer.append(Character.forDigit((bs[i] & 240) >> 4, 16));
                stringbuffer.append(Character.forDigit((bs[i] & 15), 16));
            }
            return stringbuffer.toString();
        }
        return null;
    }
    /**
     * Creates or overwrites the file at path. Returns true once the data is written and the stream
     * closed, and false after any exception, which is printed.
     */
    public static boolean saveByteToFile(byte[] data, String path) {
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));

            bos.write(data);
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return false;
    }

    /**
     * Appends the direct children of a directory, files and subdirectories alike, without
     * recursing. A null argument, a file or an empty directory leaves the list unchanged, and the
     * same list is returned.
     */
    public static ArrayList<File> getFiles(File file, ArrayList<File> list) {
        if (file == null)
            return list;
        if (file.isFile()){
            return list;
        }
        if(file.isDirectory()){
            File[] childFiles=file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                return list;
            }
            for (int i = 0; i < childFiles.length; i++) {
                list.add(childFiles[i]);
            }
        }
        return list;
    }

    /**
     * Splits at the last dot into name and extension, each defaulting to "": "a.tar.gz" gives
     * {"a.tar", "gz"}, "README" gives {"README", ""}, and ".hidden" gives {"", "hidden"}.
     */
    public static String[] split(File f) {
        String[] result = new String[] {"",""};
        String name = f.getName();
        if (name == null)
            return result;
        int l = name.lastIndexOf(".");
        if (l < 0) {
            result[0] = name;
            return result;
        }
        result[0] = name.substring(0, l);
        result[1] = name.substring(l + 1);
        return result;
    }
}
