/*
 * Wraps the native ackey library, which is loaded when the class initializes, to sign outgoing
 * request strings and URLs and to decode data from the server. Each signing helper appends the
 * current time, signs text that includes it with a native call and appends the signature as
 * another parameter. The helpers differ in parameter names and in using milliseconds or seconds.
 * The decode helpers Base64-decode or split their input before passing the bytes to native
 * routines.
 */
package cn.symetix.gallavia.aichangkey;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

public class ACkey{
	static final String TAG = "ACkey";
	static {
		try {
			System.loadLibrary("ackey");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
	}
	
	public native static void initAckey(Context context);
	
	/**
	 * 网络输出数据编码添加时间戳和签名
	 * */
	private static native String getSign(String src,String timestamp);
	
	private static native long httpSign(String src);
	
	public static native byte[] decodebyte2(byte soguRootKey[],int byteKeyLen);
	
	public static native byte[] decodebyte(byte soguRootKey[]);
	
	public static native byte[] byteencode(byte str[]);
    public static native String bytedecode(byte str[]);
	
	public static native String urldecode(byte src[]);
	
	private static native String strdecode(byte passwd[], byte key[]);
	
	/**   
	 *
	 * 网络输出数据编码添加时间戳和签名
	 */
	public static String encode(String src){
		// The millisecond timestamp is appended before signing, so the signature covers it; for
		// example "a=1" becomes "a=1&timestamp=<ms>&reqsign=<sign>".
		String currTimeString = String.format("%s&timestamp=%d", src, System.currentTimeMillis());
		
		long signResult = ACkey.httpSign(currTimeString);
		return String.format("%s&reqsign=%d", currTimeString, signResult);
	}
	
	/**   
	 *
	 * 网络输入数据编码添加时间戳和签名
	 */
	public static String socketEncode(String src){
		// Passes src and the millisecond timestamp to getSign as separate arguments, then appends
		// them as ts and sign; unlike the other helpers, the signature here is a String.
		long currTime = System.currentTimeMillis();
		String signResult = ACkey.getSign(src, String.valueOf(currTime));
		return String.format("%s&ts=%d&sign=%s", src,currTime,signResult);
	}
	
	/**
	 * http签名
	 */
	public static String httpencode(Uri uri){
		// Uses seconds rather than milliseconds. Only the encoded query plus the timestamp is
		// signed, while the timestamp and signature are appended to the full URL; for example,
		// query a=1 at time 100 signs "a=1&timestamp=100".
		long currTime = System.currentTimeMillis()/1000;
		String urlString = uri.toString();
		String getArgString = uri.getEncodedQuery();
		// A URL with no query is returned unsigned, so no timestamp is appended either.
		if(TextUtils.isEmpty(getArgString))
				return urlString;
		String signResults = String.format("%s&timestamp=%d",getArgString,currTime);
		long result = ACkey.httpSign(signResults);
		urlString = String.format("%s&timestamp=%d&reqsign=%d",urlString, currTime,result);
		return urlString;
	}
	
	/**
	 * Works the same as httpencode but names the timestamp parameter ts, both in the signed text
	 * and in the URL.
	 */
	public static String httpencodets(Uri uri){
		long currTime = System.currentTimeMillis()/1000;
		String urlString = uri.toString();
		String getArgString = uri.getEncodedQuery();
		if(TextUtils.isEmpty(getArgString))
				return urlString;
		String signResults = String.format("%s&ts=%d",getArgString,currTime);
		long result = ACkey.httpSign(signResults);
		urlString = String.format("%s&ts=%d&reqsign=%d",urlString, currTime,result);
		return urlString;
	}
	
	
	/**
	 * Returns the raw native signature of args with no timestamp added.
	 */
	public static long testHttpEncode(String args){
		return ACkey.httpSign(args);
	}
	
	public static String decodeurl(String enclyric) {
		// Expects Base64 text, and its decoded bytes go straight to urldecode.
		byte srcdata[] = Base64.decode(enclyric, Base64.DEFAULT);
		return urldecode(srcdata);
	}
	
	public static String decoderes(byte[] head) {
		return ACkey.bytedecode(head);
    }
	
	public static byte[] encoderes(String jsonStr) {
		// getBytes here uses the platform default charset.
		return ACkey.byteencode(jsonStr.getBytes());
    }
	
	/**
	 * str must have at least 22 characters: the first 22 plus "==" padding are Base64-decoded as
	 * the key, and the rest as the data. A native result shorter than 32 characters returns the
	 * input unchanged; otherwise the last 32 characters are dropped, so a 40-character result
	 * keeps its first 8.
	 */
	public static String decodestr(String str){
			String tmp = str.substring(0,22);			
			tmp=tmp+"==";
			byte[] bkey=Base64.decode(tmp,Base64.DEFAULT);
			byte[] srcdata=Base64.decode(str.substring(22),Base64.DEFAULT);
			tmp = strdecode(srcdata,bkey);
			int len = tmp.length();
			if (len < 32)
				return str; 
			
			return tmp.substring(0,len-32); 
	}
	
	/**
	 * Splits the input the same way as decodestr but returns the native result without the length
	 * check or trimming.
	 */
	public static String testDecodeString(String str) {
		String timeStamp = str.substring(0,22);			
		timeStamp = timeStamp +"==";
		byte[] bkey = Base64.decode(timeStamp,Base64.DEFAULT);	
		byte[] key =Base64.decode(str.substring(22),Base64.DEFAULT);
		return strdecode(key,bkey);
	}
}
