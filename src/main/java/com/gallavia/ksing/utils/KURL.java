/*
 * Builds request URLs and cache keys from a base address plus parameter maps. These are a
 * process-wide baseParameter map shared by every instance, per-request getParameter and
 * postParameter maps, and binaryParameter for uploaded parts. Constructing a KURL fills
 * baseParameter once if it is empty. urlEncode gives the request URL, toString(true) appends base,
 * GET and POST fields into one readable string, and getHash turns toString(false) into a
 * three-level path. KPostContent holds one upload body, either bytes in memory or a byte range of
 * a local file that is read when asked for.
 */
package com.gallavia.ksing.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class KURL {
    public static String Encoding = "UTF-8";

    /**
     * Static and shared, so a change made through any instance is seen by all. LinkedHashMap keeps
     * insertion order, so query strings list fields in the order they were put.
     */
    public static Map<String, String> baseParameter = new LinkedHashMap<String, String>();


    /**
     * One upload part: content type, a field or file name, and either a Uri with bytes or a file
     * path with a slice window.
     */
    public static class KPostContent {

        private String mContentType = null;
        private String mFilename = "kfile"; // 发送到服务器上的名称
        private Uri mFilePath = null;
        private byte[] mData = null;

        private String mFile = null;
        /**
         * isSlice with mBegin and mSize selects the byte range of mFile that getData reads.
         * getData may shrink mSize to fit the file.
         */
        private boolean isSlice = false;
        private int mBegin = 0;
        private int mSize = 0;

        public KPostContent(String contentType, String key, Uri value, byte[] data) {
            mContentType = contentType;
            mFilename = key;
            mFilePath = value;
            mData = data;

        }

        /**
         * Slice constructor: value is a filesystem path, not a Uri, and mData stays null so
         * getData reads from disk.
         */
        public KPostContent(String contentType, String key, String value, boolean isSlice,
                            int start, int size) {
            mContentType = contentType;
            mFilename = key;
            this.mFilePath = null;
            this.mFile = value;
            this.mData = null;
            this.setSlice(isSlice);
            this.mBegin = start;
            this.mSize = size;
        }

        public String getContentType() {
            return mContentType;
        }

        public void setContentType(String contentType) {
            this.mContentType = contentType;
        }

        public String getFilename() {
            return mFilename;
        }

        public void setFilename(String filename) {
            this.mFilename = filename;
        }

        public Uri getFilePath() {
            return mFilePath;
        }

        public void setFilePath(Uri filePath) {
            this.mFilePath = filePath;
        }

        /**
         * For a slice, opens mFile read-only, clamps mSize to the bytes left after mBegin, seeks
         * there and fills a new array on every call. A 1000-byte file with begin 800 and size 500
         * clamps mSize to 200 and returns bytes 800 to 999; the clamp is written back to mSize. On
         * any exception the trace is printed and mData is returned, which is null for slices.
         */
        public byte[] getData() {
            if (this.isSlice()) {
                File mTP = new File(mFile);
                try {
                    RandomAccessFile raf = new RandomAccessFile(mTP, "r"); // 可读
                    try {
                        if (raf.length() - mBegin < mSize) {
                            mSize = (int) (raf.length() - mBegin);
                        }
                        byte[] buffer = new byte[mSize];

                        int offset = 0;

                        raf.seek(mBegin);

                        // read may return fewer bytes than asked for, so reading resumes at offset
                        // until the buffer is full.
                        do {
                            int len = raf.read(buffer, offset, mSize - offset);
                            offset += len;
                        } while (offset < mSize);
                        return buffer;
                    } finally {
                        raf.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mData;
        }

        public void setData(byte[] data) {
            this.mData = data;
        }

        /**
         * Debug text only. Slice fields are left out, and the labels are joined without
         * separators.
         */
        @Override
        public String toString() {
            StringBuilder str = new StringBuilder();
            str.append(getClass());
            str.append("Content-Type:");
            str.append(mContentType);
            str.append("File-Name:");
            str.append(mFilename);
            str.append("File-Path:");
            str.append(mFilePath);
            str.append(mData != null ? "has data" : "has not data");
            return str.toString();
        }

        public boolean isSlice() {
            return isSlice;
        }

        public void setSlice(boolean isSlice) {
            this.isSlice = isSlice;
        }

    }

    /**
     * In urlEncode only KURL_Type_String changes behaviour; the other values, and null, take the
     * same branch.
     */
    public static enum KURLType {
        KURL_Type_Default, KURL_Type_More, KURL_Type_String,
    }

    /**
     * Fills the shared map only when it is empty, so later calls and new instances do not
     * overwrite entries changed elsewhere.
     */
    public static void initBaseParameters() {
        if (baseParameter.size() == 0) {
            baseParameter.put("base_version", "8.3.7.0");
            baseParameter.put("ver", "8.3.7.0");
            baseParameter.put("base_platform", "android");
            baseParameter.put("base_machine", "vivo+X6S+A-000000000000000-22-5.1.1");
            baseParameter.put("base_market", "360market");
            baseParameter.put("device_id", "000000000000000");
            baseParameter.put("flag", "newbase");
        }
    }

    /**
     * Target address. It may already contain a query, in which case fields are joined with '&'
     * instead of '?'.
     */
    public String baseURL;
    public Map<String, String> getParameter = new LinkedHashMap<String, String>();
    public Map<String, String> postParameter = new LinkedHashMap<String, String>();
    public Map<String, KPostContent> binaryParameter = new HashMap<String, KPostContent>();
    public boolean cacheWhenHttp = false;
    public KURLType type;
    /**
     * When true, urlEncode and toString return baseURL without any fields.
     */
    public boolean onlyBaseUrl = false;

    public KURL() {
        initBaseParameters();
    }

    public KURLType getType() {
        return type;
    }

    public void setType(KURLType type) {
        this.type = type;
    }


    /**
     * Splits a map into single-entry maps in iteration order and drops null values. For example,
     * {a=1, b=null, c=3} gives [{a=1}, {c=3}].
     */
    public static List<HashMap<String, String>> getParamsList(Map<String, String> param) {

        List<HashMap<String, String>> result = new LinkedList<HashMap<String, String>>();

        Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getValue() != null) {
                HashMap<String, String> tmp = new HashMap<String, String>();
                tmp.put(entry.getKey(), entry.getValue());
                result.add(tmp);
            }
        }
        return result;
    }


    public String urlEncode() {
        if (getParameter.size() == 0 && baseParameter.size() == 0) {
            return baseURL;
        }
        if (TextUtils.isEmpty(baseURL)) {
            return "";
        }
        if (this.onlyBaseUrl) {
            return baseURL;
        }

        if (type == KURLType.KURL_Type_String) {
            if (baseURL.indexOf("?") > -1) {
                return baseURL + "&" + parseParams(getParameter);
            }
            return baseURL + "?" + parseParams(getParameter);
        } else {
            if (getParameter.size() == 0) {
                if (baseURL.indexOf("?") > -1) {
                    return baseURL + "&" + parseParams(baseParameter);
                }
                return baseURL + "?" + parseParams(baseParameter);
            }
            if (baseParameter.size() == 0) {
                if (baseURL.indexOf("?") > -1) {
                    return baseURL + "&" + parseParams(getParameter);
                }
                return baseURL + "?" + parseParams(getParameter);
            }
            if (baseURL.indexOf("?") > -1) {
                return baseURL + "&" + parseParams(baseParameter) + "&" + parseParams(getParameter);
            }
            return baseURL + "?" + parseParams(baseParameter) + "&" + parseParams(getParameter);
        }

    }

    /**
     * Keys are appended as they are and values are URL-encoded as UTF-8. Every field is followed
     * by '&', so a non-empty result ends with '&' and an empty map gives "". For example, {k=a b}
     * gives "k=a+b&".
     */
    public static String parseParams(Map<String, String> params) {
        String paramStr = "";
        Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            try {
                // A null value would make URLEncoder.encode throw NullPointerException, so it is skipped.
                if (entry.getValue() == null) {
                    continue;
                }
                paramStr += entry.getKey() + "="
                        + URLEncoder.encode(entry.getValue(), "UTF-8")
                        + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return paramStr;
    }

    public boolean hasPost() {
        // True when any form field or binary part is present.
        return postParameter.size() > 0 || binaryParameter.size() > 0;
    }

    /**
     * Appends baseURL, then base fields only when encode is true, then GET fields, then POST
     * fields; each group starts with '?' or '&' depending on whether a query already exists.
     * Unlike urlEncode, this skips empty values and removes the last character. If every value is
     * empty, that removed character is the separator just added. Binary parts are never included.
     */
    public String toString(boolean encode) {
        StringBuilder url = new StringBuilder();
        url.append(baseURL);

        if (this.onlyBaseUrl) {
            return url.toString();
        }
        if (encode && baseParameter.size() > 0) {
            if (url.indexOf("?") > -1) {
                url.append("&" + parseParams(baseParameter));
            } else {
                url.append("?" + parseParams(baseParameter));
            }

        }
        if (getParameter.size() == 0 && postParameter.size() == 0) {
            return url.toString();
        } else if (getParameter.size() > 0 && postParameter.size() == 0) {
            if (url.indexOf("?") < 0) {
                url.append("?");
            } else {
                url.append("&");
            }
            for (Entry<String, String> entry : getParameter.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                url.append(entry.getKey());
                url.append("=");
                // The one-argument encode uses the platform default charset, which is UTF-8 on
                // Android.
                url.append(URLEncoder.encode(entry.getValue()));
                url.append("&");
            }
            url.deleteCharAt(url.length() - 1);

            return url.toString();

        } else if (getParameter.size() == 0 && postParameter.size() > 0) {
            if (url.indexOf("?") < 0) {
                url.append("?");
            } else {
                url.append("&");
            }
            for (Entry<String, String> entry : postParameter.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                url.append(entry.getKey());
                url.append("=");
                url.append(URLEncoder.encode(entry.getValue()));
                url.append("&");
            }

            url.deleteCharAt(url.length() - 1);
        }

        // A separate if rather than part of the chain above; it runs only when both maps have
        // entries.
        if (getParameter.size() > 0 && postParameter.size() > 0) {
            if (url.indexOf("?") < 0) {
                url.append("?");
            } else {
                url.append("&");
            }
            for (Entry<String, String> entry : getParameter.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                url.append(entry.getKey());
                url.append("=");
                url.append(URLEncoder.encode(entry.getValue()));
                url.append("&");
            }

            for (Entry<String, String> entry : postParameter.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                url.append(entry.getKey());
                url.append("=");
                url.append(URLEncoder.encode(entry.getValue()));
                url.append("&");
            }

            url.deleteCharAt(url.length() - 1);
        }
        return url.toString();
    }

    @Override
    public String toString() {
        return this.toString(true);
    }

    /**
     * Builds the key without base fields, so changes to the shared base map do not change it. The
     * layout is |h| % 100, then |h/100| % 100, then h, joined by File.separator. h = 123456 gives
     * "56/34/123456", and h = -123456 gives "56/34/-123456".
     */
    public String getHash() {
        String url = this.toString(false);

        int hashCode = url.hashCode();
        int p = (hashCode / 100);
        return String.valueOf(Math.abs(hashCode) % 100) + File.separator + String.valueOf(Math.abs(p) % 100) + File.separator + String.valueOf(hashCode);
    }

    /**
     * Appends a prebuilt query string after '?' or '&'. An empty url gives "".
     */
    public static String urlEncode(String url, String getString) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.indexOf("?") > -1) {
            return url + "&" + getString;
        }
        return url + "?" + getString;
    }

    /**
     * Copies params into a new HashMap, so field order in the result does not follow the caller's
     * map. With withBase, base fields are put last and overwrite params that share a key.
     */
    public static String urlEncode(String url, Map<String, String> params, boolean withBase) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Map<String, String> getParameter = new HashMap<String, String>();

        getParameter.putAll(params);
        if (withBase) {
            initBaseParameters();
            getParameter.putAll(baseParameter);
        }
        if (url.indexOf("?") > -1) {
            return url + "&" + parseParams(getParameter);
        }
        return url + "?" + parseParams(getParameter);
    }

}
