/*
 * Extracts a zip archive into a folder and writes the caller's md5 string into a marker file
 * there, so a later call with the same md5 can skip the work. With isDecode set, it streams
 * entries with ZipInputStream into a sibling "_tmp" folder and passes each entry's bytes through
 * ACkey.decodebyte2. It then copies that folder onto the target and deletes it. Otherwise zip4j
 * validates the archive and extracts it straight into the target. Both paths check every entry
 * with isInsideDir, and any exception makes Decompress return false.
 */
package cn.symetix.gallavia.utils;

import android.text.TextUtils;

import cn.symetix.gallavia.aichangkey.ACkey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipUtils {
	private static final String TAG = "ZipUtils";
	private static final String MD5_FILE = "md5sum.encode";
	
	/**
	 * 解压文件，并且带md5校验功能
	 * @param zipFile
	 * @param folderPath
	 * @param isDecode
	 * @param md5
	 * @return
	 */
	public static boolean Decompress(String zipFile, String folderPath, boolean isDecode, String md5) {
		
		if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(folderPath)) {
			return false;
		}
		File desDir = new File(folderPath);
		// The temp folder is the target path plus "_tmp", e.g. "/data/res" gives "/data/res_tmp".
		File desTmpDir = new File(String.format("%s_tmp", desDir.getPath()));
		// If the folder exists and md5 is empty, nothing is extracted. If md5 is given, the call
		// is skipped only when the marker holds exactly that string, e.g. marker "abc" with md5
		// "abc" returns true, while md5 "abd" extracts again over the existing folder.
		if (desDir.exists()) {
			if (!TextUtils.isEmpty(md5)) {
				File md5File = new File(desDir, MD5_FILE);
				String temp = FileUtils.getFileContent(md5File.getPath());
				if (md5.equals(temp)) {
					return true;
				}
			} else {
				return true;
			}
		}
		try {
			if (isDecode) {
				// 先解密
				ZipInputStream Zin = new ZipInputStream(new FileInputStream(zipFile));//输入源zip路径  
				// Bin reads through Zin, so each read returns data of the current entry only and
				// returns -1 at the entry's end, which stops the inner loop.
				BufferedInputStream Bin = new BufferedInputStream(Zin);  
				
				ZipEntry entryObj = null;
				while ((entryObj = Zin.getNextEntry()) != null) {
					File entryFile = new File(desTmpDir, entryObj.getName());
					// Canonical paths catch names such as "../x" that would resolve outside the
					// temp folder; the ZipException is caught below and the method returns false.
					if (!isInsideDir(desTmpDir, entryFile)) {
						throw new ZipException("Zip entry outside target dir: " + entryObj.getName());
					}
					if (!entryFile.exists()) {
						new File(entryFile.getParent()).mkdirs();
					}
					if (entryObj.isDirectory()) {
						entryFile.mkdirs();
						continue;
					} else {
						// 文件存在，那么删除重新生成
						if (entryFile.exists() && entryFile.isFile()) {
							entryFile.delete();
						}
					}
					FileOutputStream out = new FileOutputStream(entryFile);
					BufferedOutputStream Bout = new BufferedOutputStream(out);
					// The whole entry is read into one buffer sized from the entry header; an
					// entry that reports no size (-1, written with a data descriptor) is read
					// into a buffer that grows until the entry ends. One over the int range
					// cannot be read this way.
					int len = (int) entryObj.getSize();
					byte[] buffer = new byte[len < 0 ? 8192 : len];
					int pos = 0;
					while(true) {
						if (len < 0 && pos == buffer.length) buffer = Arrays.copyOf(buffer, pos * 2);
						// With a known size, once the buffer is full the requested length is 0,
						// read returns 0 and the loop ends.
						int temp = Bin.read(buffer, pos, buffer.length - pos);
						if (temp > 0) {
							pos += temp;
						} else {
							break;
						}
					}
					if (len < 0) buffer = Arrays.copyOf(buffer, pos);
					// A zero-byte entry still leaves an empty file, because the output stream was
					// already opened.
					if (pos > 0) {
						if (isDecode) // 如果加密过的话，解密
							buffer = ACkey.decodebyte2(buffer, pos);
						Bout.write(buffer);
					}
					Bout.close(); // 关闭输出流
					out.close();
				}
				Bin.close();
				// The marker goes into the temp folder only after every entry was written, so it
				// reaches the target together with the files in the copy below.
				if (!TextUtils.isEmpty(md5)) {
					// 写入md5校验值
					File md5File = new File(desTmpDir, MD5_FILE);
					FileOutputStream out = new FileOutputStream(md5File);
					out.write(md5.getBytes());
					out.close();
				}
				
				//移动文件夹
				FileUtils.copyDirectiory(desTmpDir.getPath(), folderPath);
				FileUtils.delete(desTmpDir);
			} else {
				java.io.File file = new File(zipFile);
				ZipFile zf = new ZipFile(file);
				if (!zf.isValidZipFile()) {
					throw new ZipException("Zip File Invalid.");
				}
				File baseDir = new File(folderPath);
				// All header names are checked before anything is extracted, so one bad entry
				// stops the call before any file is written.
				for (Object header : zf.getFileHeaders()) {
					String name = ((FileHeader) header).getFileName();
					if (!isInsideDir(baseDir, new File(baseDir, name))) {
						throw new ZipException("Zip entry outside target dir: " + name);
					}
				}
				
				File dir = new File(folderPath);
				if (dir.isDirectory() && !dir.exists()) {
					dir.mkdir();
				}
				zf.extractAll(folderPath);
				// The marker is written only after extractAll returned without an exception.
				if (!TextUtils.isEmpty(md5)) {
					// 写入md5校验值
					File md5File = new File(dir, MD5_FILE);
					FileOutputStream out = new FileOutputStream(md5File);
					out.write(md5.getBytes());
					out.close();
				}
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. Appending the
	 * separator keeps a sibling such as "/a/res2" from passing as inside "/a/res".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(base) || path.startsWith(base + File.separator);
	}
	
	/**
	 * Reads the whole file into a buffer sized from file.length() and returns the
	 * ACkey.decodebyte2 result over the bytes actually read.
	 */
	public static byte[] testdecode(File file) throws Exception {
		BufferedInputStream Bin = new BufferedInputStream(new FileInputStream(file));
		int len = (int) file.length();
		byte[] buffer = new byte[len];
		int pos = 0;
		while(true) {
			int temp = Bin.read(buffer, pos, len - pos);
			if (temp > 0) {
				pos += temp;
			} else {
				break;
			}
		}
		Bin.close();
		return ACkey.decodebyte2(buffer, pos);
	}
}
