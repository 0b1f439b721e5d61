/*
 * Static string helpers: reading a URL-encoded value from a JSONObject, counting characters in the
 * U+4E00 to U+9FA5 range, and checking a nickname against a pattern of letters, digits,
 * underscores and characters from that same range.
 */
package com.gallavia.ksing.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {
    public static final String Encoding = "UTF-8";

    /**
     * 取出json中的值并进行解码
     *
     * @param json
     * @param optName
     * @param result
     * @return
     */
    public static String optStringFromJson(JSONObject json, String optName,
                                           String result) {
        // Kept outside the try so that, if decoding fails, the raw value from optString is
        // returned instead of the fallback.
        String t = "";
        if (json == null)
            return result;
        try {
            t = json.optString(optName, result);
            // URL decoding turns '+' into a space and %XX escapes into UTF-8 bytes, so "a%20b+c"
            // becomes "a b c"; a malformed escape such as a trailing "%" throws and is caught
            // below.
            return URLDecoder.decode(t, Encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 取字符串中某些字段长度的函数
     * @param name
     * @return
     */
    public static int getChineseCount(String name){
        int chineseNum=0;
        // The pattern has no capturing groups, so groupCount() is 0 and the inner loop adds
        // exactly one per match; for example "ab中文" gives 2.
        Pattern pChinese = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher mChinese = pChinese.matcher(name);
        while(mChinese.find()){
            for (int i = 0; i <= mChinese.groupCount(); i++) {
                chineseNum++;
            }
        }
        return chineseNum;
    }

    /**
     * 是不是正确的格式
     * @param str
     * @return
     */
    public static boolean checkNickname(String str)
    {
        Pattern pat = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]+$"); //正则表达式
        // Throws if str is null. Leading and trailing spaces are ignored, so " ab_1 " passes,
        // while "a b" fails. Input that is empty after trimming fails because the pattern needs at
        // least one character.
        Matcher mat=pat.matcher(str.trim());
        return mat.find();
    }
}
