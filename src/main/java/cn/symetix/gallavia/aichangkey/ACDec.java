/*
 * Provides Java entry points to the native acdec library, which is loaded when the class
 * initializes, for decoding song files and lyric data. decodeSong reads a whole file into memory,
 * runs it through tkmDec with key 0 and writes the result to another path. The two decodeLyric
 * overloads both go through threeDec and build a String from its bytes with the platform default
 * charset.
 */
package cn.symetix.gallavia.aichangkey;

import android.content.Context;

import com.gallavia.base.utils.FileUtil;

import java.io.UnsupportedEncodingException;

public class ACDec {
	static final public String TAG = "ACDec";
	static {
		try {
			System.loadLibrary("acdec");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when the input can't be read, when tkmDec returns null or when any exception
	 * occurs, and true only after the decoded bytes are saved.
	 */
	public static boolean decodeSong(String inPath, String savePath) {
		try {
			byte[] infiledata = FileUtil.getFileBytes(inPath);
			if(infiledata == null) return false;
			
			byte[] decodedata = tkmDec(0L, infiledata);
			if(null == decodedata) {
				return false;
			}
			FileUtil.saveByteToFile(decodedata, savePath);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public native static byte[] tkmDec(long key,byte[] srcdata);
	
	public native static void initAcDec(Context context);
	private native static byte[] threeDec(byte[] srcdata);
	
	/**
	 * Null or empty input and a null native result give null, while an exception gives an empty
	 * string, so callers must handle both.
	 */
	public synchronized static String decodeLyric(byte[] srcdata){
		try {
			if(null == srcdata || srcdata.length ==0){
				return null;
			}
			byte[] lyricByte = ACDec.threeDec(srcdata);
			if(null == lyricByte) return null;
			String decodeFile = new String(lyricByte);
			return decodeFile;
			} catch (Exception e) {
				return "";
			}
	}
	
	/**
	 * The lyric is converted to UTF-8 bytes before threeDec, and if that conversion fails the
	 * lyric is returned unchanged.
	 */
	public static String decodeLyric(String lyric){
		byte[] lyricBy = null;
		try {
			lyricBy = lyric.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(null==lyricBy){
			return lyric;
		}
		byte[] lyricByte = ACDec.threeDec(lyricBy);
		String decodeFile = new String(lyricByte);
		return decodeFile;
	}
}
