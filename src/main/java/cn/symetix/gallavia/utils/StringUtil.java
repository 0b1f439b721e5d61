/*
 * Static text helpers: read a JSON string field, count CJK ideographs, and turn a file's bytes,
 * passed through ACkey.decodebyte2, into a string.
 */
package cn.symetix.gallavia.utils;

import cn.symetix.gallavia.aichangkey.ACkey;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {

	public static final String Encoding = "UTF-8";
	public StringUtil() {
	}

	public static String optStringFromJson(JSONObject jobj, String key, String format) {
		// A null object yields the fallback unchanged. If encoding fails, ret keeps the optString
		// result.
		if (jobj == null){
			return format;
		}
		String ret = "";
		try {
			ret = jobj.optString(key, format);
			// The URL-encode then decode round trip in UTF-8 gives back the same text for normal
			// strings.
			ret = URLEncoder.encode(ret, Encoding);
			ret = URLDecoder.decode(ret, Encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 获取中文汉字个数
	 */
	public static int getChineseCount(String str){
		int c = 0;
		Pattern ShenPattern = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher ShenMather = ShenPattern.matcher(str);
		while(ShenMather.find()){
			// The pattern has no groups, so groupCount is 0 and each match adds exactly one.
			int num = ShenMather.groupCount();
			for(int i = 0; i <= num; i ++){
				c++;
			}
		}
		
		return c;
	}
	
	
	public static String decodeFromFile(String path) {
		String ret = "";
		byte[] bret = FileUtils.getFileBytes(path);
		// A null byte array from FileUtils gives an empty string. The decoded bytes become a
		// string using the platform default charset.
		if (bret != null){
			bret = ACkey.decodebyte2(bret, bret.length);
			ret = new String(bret);
		}
		
		return ret;
	}
	
}
