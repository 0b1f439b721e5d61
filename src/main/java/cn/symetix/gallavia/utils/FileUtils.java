/*
 * Static filesystem helpers for an Android app: copying and deleting directory trees, reading and
 * writing whole files, hashing a file to an MD5 hex string, copying asset trees out of the
 * package, extracting zip archives and managing .nomedia markers. The recursive helpers
 * (copyDirectiory, delete, copyAssetsToSDCard with traversalFiles, copyFilesFassets,
 * checkFilesFassets) walk a tree depth-first and hand each regular file to a single-file routine.
 * Only copyDirectiory and copyFile pass IOException to the caller; most other methods print the
 * stack trace and report failure by returning null, false or nothing. The theme directory, app
 * root and song folder paths come from CommonUtil.
 */
package cn.symetix.gallavia.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import cn.gallavia.bridge.common.CommonFileProvider;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class FileUtils {

	/**
	 * Mirrors sourceDir into targetDir: creates targetDir with any missing parents, copies each
	 * regular file through copyFile and recurses into each subdirectory, so nested folders are
	 * rebuilt level by level; existing target files are overwritten.
	 */
	public static void copyDirectiory(String sourceDir, String targetDir)
			throws IOException {
		(new File(targetDir)).mkdirs();
		File[] file = (new File(sourceDir)).listFiles();
		for (int i = 0; i < file.length; i++) {
			if (file[i].isFile()) {
				File sourceFile = file[i];
				File targetFile = new File(new File(targetDir).getAbsolutePath()
						+ File.separator + file[i].getName());
				copyFile(sourceFile, targetFile);
			}
			if (file[i].isDirectory()) {
				String dir1 = sourceDir + "/" + file[i].getName();
				String dir2 = targetDir + "/" + file[i].getName();
				copyDirectiory(dir1, dir2);
			}
		}
	}

	/**
	 * Streams sourceFile into targetFile through a 5 KB buffer, truncating any existing target;
	 * the target's parent directory must already exist, and an IOException from open, read or
	 * write goes to the caller after the finally block runs.
	 */
	public static void copyFile(File sourceFile, File targetFile)
			throws IOException {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲
			inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			while ((len = inBuff.read(b)) != -1) {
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
	 * 删除文件
	 * 
	 * @param fileName
	 */
	public static void delete(String fileName) {
		// A null or empty name is a no-op.
		if (TextUtils.isEmpty(fileName))
			return;
		delete(new File(fileName));
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public static void delete(File file) {
		// Deletes depth-first: a directory's children are removed before the directory itself,
		// since File.delete only removes an empty directory; a null listing is treated like an
		// empty one and the results of delete are not reported.
		if (file == null)
			return;
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	/**
	 * If a regular file occupies the path it is deleted first, so mkdirs can create the directory
	 * there; false is returned only when an exception is thrown.
	 */
	public static boolean ensureDirectory(String directory) {
		try {
			File dirObj = new File(directory);
			if (dirObj.exists() && !dirObj.isDirectory())
				dirObj.delete();
			if (!dirObj.exists())
				dirObj.mkdirs();
		} catch (Exception ex) {
			Log.e("Utilities", "ensureDirectory - " + ex);
			return false;
		}
		return true;
	}

	public static byte[] getFileBytes(String path) {
		File f = new File(path);
		try {
			boolean success = f.exists();
			if (success) {
				// The length is cast to int and the array is sized once; each read fills it from
				// offset readSize.
				int size = (int) f.length();
				byte[] bytes = new byte[size];
				BufferedInputStream buf = new BufferedInputStream(
						new FileInputStream(f));
				int read = 0;
				int readSize = 0;
				// The loop stops at end of stream or once the buffer is full, because a read
				// asking for zero bytes returns 0; for example a 12000-byte file may arrive as
				// 8192 then 3808 bytes, leaving readSize 12000 and the next read asking for 0.
				while ((read = buf.read(bytes, readSize, size - readSize)) > 0) {
					readSize = readSize + read;
				}
				// The stream is closed before the bytes are returned.
				buf.close();
				return bytes;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned for a missing file or any exception.
		return null;
	}

	public static String getFileContent(String path) {
		byte[] bs = getFileBytes(path);
		if (bs != null) {
			// Decodes with the platform default charset.
			return new String(bs);
		}
		return null;
	}

	/**
	 * Returns null for a missing path, a directory, or any I/O or digest error; otherwise a
	 * 32-character lowercase hex string of the 16-byte MD5.
	 */
	public static String getFileMD5(File file) {
		if (!file.exists() || !file.isFile())
			return null;
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		byte[] result = digest.digest();
		StringBuffer strBuf = new StringBuffer(result.length * 2);
		for (int i = 0; i < result.length; i++) {
			// Each byte becomes two hex digits, high nibble first; masking with 0xf0 and 0x0f
			// drops the sign extension of the byte, so 0xAB (-85) gives 0xA0 >> 4 = 10 → 'a' and
			// 0x0B = 11 → 'b', and leading zeros are kept, so 0x05 gives "05".
			strBuf.append(Character.forDigit((result[i] & 0xf0) >> 4, 16));
			strBuf.append(Character.forDigit(result[i] & 0x0f, 16));
		}
		return strBuf.toString();
	}

	public static String getFileMD5(String path) {
		return getFileMD5(new File(path));
	}

	/**
	 * Creates or truncates the file at path and writes all bytes; the parent directory must exist,
	 * and errors are printed rather than thrown, so the caller gets no signal whether the write
	 * happened.
	 */
	public static void saveByteToFile(byte[] bytes, String path) {
		File file = new File(path);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bos.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Appends only the direct children of directory f to files, without recursing, and returns the
	 * same list; a null, a regular file, or an empty or unlistable directory leaves the list
	 * unchanged.
	 */
	public static ArrayList<File> getFiles(File f, ArrayList<File> files) {
		if (f == null) {
			return files;
		} else if (f.isFile()) {
			return files;
		} else if (f.isDirectory()) {
			File[] ds = f.listFiles();
			if (ds == null || ds.length == 0)
				return files;

			for (File file : ds) {
				files.add(file);
			}

			return files;
		}

		return files;
	}

	/**
	 * Same walk as getFiles but keeps only children whose name ends with ".zip", a case-sensitive
	 * test, so "A.ZIP" is skipped.
	 */
	public static ArrayList<File> getZipFiles(File f, ArrayList<File> files) {
		if (f == null) {
			return files;
		} else if (f.isFile()) {
			return files;
		} else if (f.isDirectory()) {
			File[] ds = f.listFiles();
			if (ds == null || ds.length == 0)
				return files;

			for (File file : ds) {
				if (!TextUtils.isEmpty(file.getName()) && file.getName().endsWith(".zip"))
					files.add(file);
			}

			return files;
		}

		return files;
	}

	/**
	 * 将assets中的文件拷贝到缓存目录中
	 * 
	 * @param pathInAssets
	 *            assets中的相对路径，比如：aipai/file 注意：aipai后面没有/
	 * @param outPath
	 *            拷贝的目标路径，比如：cache/temp
	 */
	public static void copyAssetsToSDCard(Context context, String pathInAssets,
			String outPath) {
		try {
			// AssetManager.list returns the children of an asset directory and an empty array for
			// a file, so a path with no listed children is copied as a single file.
			String[] fileNames = context.getAssets().list(pathInAssets);
			if (fileNames.length > 0) {
				File file = new File(outPath);
				if (!file.exists()) {
					// mkdir creates only the last level, so outPath's parent must already exist;
					// if it fails, the whole subtree is skipped with no error.
					if (file.mkdir()) {
						traversalFiles(context, pathInAssets, outPath,
								fileNames);
					}
				} else {
					traversalFiles(context, pathInAssets, outPath, fileNames);
				}
			} else {
				File saveFile = new File(outPath);
				InputStream is = context.getAssets().open(pathInAssets);
				FileOutputStream fos = new FileOutputStream(saveFile);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				// 刷新缓冲区
				fos.flush();
				is.close();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void traversalFiles(Context context, String pathInAssets,
			String outPath, String[] fileNames) {

		for (String inFileName : fileNames) {
			// At the asset root (empty pathInAssets) child names are used as they are, so no
			// leading separator is put in front of the asset path.
			if (pathInAssets.equals("")) {
				copyAssetsToSDCard(context, inFileName, outPath + File.separator
						+ inFileName);
			} else {
				copyAssetsToSDCard(context, pathInAssets + File.separator
						+ inFileName, outPath + File.separator + inFileName);
			}
		}
	}

	/**
	 * Same recursion as copyAssetsToSDCard, but mkdirs creates every missing parent and paths are
	 * joined with "/".
	 */
	public static void copyFilesFassets(Context context, String assetsPath,
			String desPath) {
		try {
			String[] fileNames = context.getAssets().list(assetsPath);
			if (fileNames.length > 0) {
				File file = new File(desPath);
				file.mkdirs();
				for (String fileName : fileNames) {
					copyFilesFassets(context, assetsPath + "/" + fileName,
							desPath + "/" + fileName);
				}
			} else {
				InputStream is = context.getAssets().open(assetsPath);
				File file = new File(desPath);
				// An existing file at desPath is deleted before writing; any exception stops the
				// copy at that point, leaving files already copied in place.
				if (file.exists()) {
					file.delete();
				}

				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
					fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
				}
				fos.flush();// 刷新缓冲区
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function:check if the file to be unzip fully exists.
	 */
	public static boolean checkFilesFassets(Context cxt, String assetsPath,
			String desPath) {
		// Stays false when desPath is not a directory, since the child loop is then skipped.
		boolean isfull = false;
		try {
			String[] fileNames = cxt.getAssets().list(assetsPath);
			if (fileNames.length > 0) {
				File file = new File(desPath);
				if (file.isDirectory() && file.exists()) {
					// Returns false at the first child that is missing or differs in size; true
					// only when every listed child matches.
					for (String fileName : fileNames) {
						isfull = checkFilesFassets(cxt, assetsPath + "/"
								+ fileName, desPath + "/" + fileName);
						if (!isfull)
							return isfull;
					}
				}
			} else {
				InputStream is = cxt.getAssets().open(assetsPath);
				int len;
				try {
					len = is.available();
				} finally {
					is.close();
				}
				File file = new File(desPath);
				// A file counts as complete when it exists and its length equals what available()
				// reports for the asset stream.
				if (file.exists() && file.length() == len) {
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isfull;
	}

	public static Uri getUriForFile(File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(
							KShareApplication.getInstance(),
							CommonFileProvider.getAppProviderAuthority(),
							file);
		} else {
			return Uri.fromFile(file);
		}
	}

	/**
	 * Function:解压文件到mv主题文件夹
	 */
	public static void unzipFile(String name) {
		// 检查是否有相同主题存在，如果有，则删除
		File f = new File(CommonUtil.getMVThemeDir(), name);
		if (f.exists() && f.isDirectory()) {
			FileUtils.delete(f);
		}

		try {
			File file = new File(CommonUtil.getMVThemeDir() + File.separator + name + ".zip");
			ZipFile zipfile = new ZipFile(file);
			// finalFile has the same path as the archive itself ("<name>.zip" in the theme
			// directory), so when the archive exists that branch is skipped and extraction goes
			// straight to zipPath, the folder named after the theme.
			File finalFile = new File(CommonUtil.getMVThemeDir(), file.getName());

			final String zipPath = CommonUtil.getMVThemeDir() + File.separator + name;

			// An invalid archive raises ZipException, which is caught and printed like any other
			// failure, so the caller gets no result.
			if (zipfile.isValidZipFile()) {
				if (!finalFile.exists()) {
					if (finalFile.mkdir()) {
						zipfile.extractAll(zipPath);
					}
				} else {
					zipfile.extractAll(zipPath);
				}
			} else {
				throw new ZipException("Zip File Invalid.");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Function:解压zip文件
	 * 
	 * @param zipFile 待解压的zip文件路径
	 * @param targetPath 解压到的目标目录
	 * @return boolean 解压是否成功
	 */
	public static boolean UnZipFolder(String zipFile, String targetPath) {
		// Streams every entry of zipFile under targetPath; returns false if anything throws, and
		// entries already written stay on disk.
		boolean isSuccess = true;
		
		// 打开待解压文件zipfile，路径为zipFilePath
		try {
			ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry zipEntry;
			String szName = "";
			// basePath is the canonical target with one trailing separator, so the prefix test in
			// entryFile cannot match a sibling such as "out2" for "out".
			String basePath = new File(targetPath + File.separator).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}

			while ((zipEntry = inZip.getNextEntry()) != null) {
				szName = zipEntry.getName();

				// Directory entry names end in "/", which is dropped before the path is built:
				// "test/" becomes "test".
				if (zipEntry.isDirectory()) {
					// get the folder name of the widget
					szName = szName.substring(0, szName.length() - 1);
					File folder = entryFile(basePath, targetPath + File.separator + szName);
					folder.mkdirs();
				} else {
					// 创建entry文件所在的目录，例如解压test/test.txt,
					// 创建文件夹test
					// 该方法创建最后一个目录为文件名，所以这里作判断
					int index = szName.lastIndexOf("/");
					// For "test/a.txt" index is 4, so the parent folder "test" is created before
					// the file.
					if (index != -1) {
						File dir = entryFile(basePath, targetPath + File.separator + szName.substring(0, index));
						if (!dir.isDirectory()) {
							dir.mkdirs();
						}
					}

					File file = entryFile(basePath, targetPath + File.separator + szName);
					file.createNewFile();
					// 打开entry文件，并把内容写入到创建的文件中
					FileOutputStream out = new FileOutputStream(file);
					int len;
					byte[] buffer = new byte[1024];
					// inZip.read returns -1 at the end of the current entry, not of the archive,
					// so each file receives only its own bytes.
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						out.flush();
					}
					out.close();
				}
			}
			inZip.close();
		} catch (Throwable e) {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * Rejects any path whose canonical form lies outside basePath; appending the separator lets
	 * the target directory itself pass. With basePath "/data/out/", the entry "../x" resolves to
	 * "/data/x/", fails startsWith, and the IOException ends the extraction.
	 */
	private static File entryFile(String basePath, String path) throws IOException {
		File f = new File(path);
		String canonical = f.getCanonicalPath() + File.separator;
		if (!canonical.startsWith(basePath)) {
			throw new IOException("Entry is outside of the target dir: " + path);
		}
		return f;
	}

	/**
	 * 创建.nomedia文件，使得此文件夹下的媒体文件不被图库和媒体库扫描到
	 * 
	 * @param folder
	 */
	public static void createNoMediaFloder(File folder) {
		if (folder == null)
			return;
		if (!folder.exists()) {
			folder.mkdirs();
		}

		// The folder is created first; an existing marker only logs, and a creation failure is
		// printed, not thrown.
		File fNoMedia = new File(folder, ".nomedia");
		if (fNoMedia.exists()) {
			ULog.out("FileUtils.createNoMediaFloder:already exists!");
			return;
		}

		boolean result = false;
		try {
			result = fNoMedia.createNewFile();
			ULog.out("FileUtils.createNoMediaFloder:" + result);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修复.nomedia文件的bug
	 */
	public static void fixNoMediaBug() {
		// Deletes the .nomedia marker at the app root if present, then asks the media scanner to
		// index each file directly inside the local song directory (no recursion); scans run only
		// when the marker existed.
		File root = new File(CommonUtil.getKshareRootPath());
		ULog.out("FileUtils.fixNoMediaBug.root:" + Uri.fromFile(root));
		if (!root.exists())
			return;
		File file_nomedia = new File(root, ".nomedia");
		ULog.out("FileUtils.fixNoMediaBug.nomedia file is exists:" + file_nomedia.exists());
		if (file_nomedia.exists()) {
			boolean result = file_nomedia.delete();
			ULog.out("FileUtils.fixNoMediaBug:" + result + ",path=" + file_nomedia.getPath());

			// scan local song dir
			File file_localSongDir = new File(CommonUtil.getLocalSongDir());
			if (file_localSongDir.exists()) {
				File[] localSongs = file_localSongDir.listFiles();
				if (localSongs != null && localSongs.length > 0) {
					for (File file : localSongs) {
						// scanFile runs asynchronously and each completion is only logged.
						MediaScannerConnection.scanFile(KShareApplication.getInstance(), new String[] { file.getPath() }, null,
								new MediaScannerConnection.MediaScannerConnectionClient() {
									@Override
									public void onScanCompleted(String path, Uri uri) {
										ULog.out("FileUtils.fixNoMediaBug.scan local song dir:" + path);
									}

									@Override
									public void onMediaScannerConnected() {

									}
								});
					}
				}
			}
		}
	}
	
	/**
	 * Milliseconds since the epoch, or -1 when the file does not exist.
	 */
	public static long getFileTime(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return file.lastModified();
		}
		return -1;
	}

	/** The last path segment of a url or path, without query or fragment; "" when there is none. */
	public static String getFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String path = url.split("[?#]", 2)[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
