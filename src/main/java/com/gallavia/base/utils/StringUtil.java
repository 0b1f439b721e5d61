/*
 * Stateless static helpers that read URL-encoded JSON strings, build and split query strings,
 * count CJK characters, and format flag percentages and large counts.
 */
package com.gallavia.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtil {
    public static final String Encoding = "UTF-8";

    /**
     * Returns defValue when obj is null; otherwise reads key (or defValue if absent) and
     * URL-decodes it, so '+' becomes a space. If decoding throws, res keeps the raw value read
     * just before.
     */
    public static String optStringFromJson(JSONObject obj, String key, String defValue) {
        String res = "";
        if (obj == null) return defValue;
        try {
            res = obj.optString(key, defValue);
            res = URLDecoder.decode(res, Encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getChineseCount(String str) {
        String regEx = "[\\u4e00-\\u9fa5]"; // 中文字符的unicode
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        int count = 0;
        while (m.find()) {
            // m.group()就是当前匹配的中文
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }

    public static String shortString(String str, int length) {
        if (TextUtils.isEmpty(str)) return "";
        // Strings of at least length characters are cut to length - 1: "abcdef" with 3 gives "ab".
        if (str.length() >= length) {
            return str.substring(0, length - 1);
        }
        return str;
    }

    public static String urlAddParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Uri uri = builder.build();
        if (uri == null || TextUtils.isEmpty(uri.toString())) return url;
        return uri.toString();
    }

    /**
     * Returns the truncated share of '1' flags: "0110" gives 2*100/4 = 50. Any character other
     * than '0' or '1' yields 100; an empty string gives 0/0 = NaN, which the int cast turns into
     * 0.
     */
    public static int getUploadPercent(String s) {
        boolean valid = true;
        int ss = 0;
        int dd = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '0' && c != '1') {
                valid = false;
                break;
            } else {
                ss++;
                if (c == '1') dd++;
            }
        }
        if (!valid) return 100;
        return (int) ((float) (dd * 100) / ss);
    }

    public static String urlEncode(String param) {
        if (TextUtils.isEmpty(param)) return "";
        String result = "";
        try {
            result = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Entries lacking '=' or with an empty value ("a=") are dropped because split removes trailing
     * empty strings; "a=b=c" keeps "b"; a repeated key keeps its last value; nothing is decoded.
     */
    public static Map<String, String> parseQueryToMap(String url) {
        String[] ss = url.split("&");
        Map<String, String> map = new HashMap<>();
        if (ss != null && ss.length > 0) {
            for (String s : ss) {
                String[] tmp = s.split("=");
                if (tmp.length > 1) {
                    map.put(tmp[0], tmp[1]);
                }
            }
        }
        return map;
    }

    public static String parseNum(int num) {
        String str = "";
        // 12345 gives "1.2万"; 10000 itself stays "10000".
        if (num > 10000) {
            str = String.format("%.1f万", num * 1.0f / 10000);
        } else {
            str += num;
        }
        return str;
    }
}
