/*
 * Describes one HTTP request as a base URL plus ordered query, form and binary parameters, and
 * renders it as URL text. A static map of common client parameters (version, platform, device,
 * market, play statistics) is shared by every instance. It is filled once, and its play counters
 * are refreshed whenever an instance is built or initBaseParameters is called. urlEncode gives the
 * request URL with those common parameters, toString also adds form fields, and getHash turns the
 * URL text into a three-part relative path.
 */
package com.garretra.kshare.API;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.gallavia.base.StaticShareObject;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class KURL {

    /**
     * KURL_Type_String makes urlEncode append only getParameter and leave out the base parameters.
     * The other values, and a null type, use the full rules.
     */
    public enum KURLType {
        KURL_Type_Default,
        KURL_Type_More,
        KURL_Type_String,

    }

    /**
     * Stays null unless set, and urlEncode treats null like a non-string type.
     */
    public KURLType type;

    public String baseURL;

    /**
     * A LinkedHashMap, so query pairs render in insertion order.
     */
    public Map<String, String> getParameter;
    /**
     * Form fields count toward hasPost, and toString also writes them into its query string.
     */
    public Map<String, String> postParameter;

    /**
     * File or byte parts keyed by field name; a HashMap, so no order is kept.
     */
    public Map<String, KPostContent> binaryParameter;

    /**
     * Only the URLEncodedUtils.format calls use this charset; toString's URLEncoder.encode calls
     * ignore it.
     */
    public static String Encoding = "UTF-8";

    /**
     * Shared by all instances and changed in place by initBaseParameters; insertion order sets the
     * order of the common pairs in URLs.
     */
    public static Map<String, String> baseParameter = new LinkedHashMap<String, String>();

    public boolean cacheWhenHttp = false; // 是否检查缓存，默认不检查

    /**
     * When true, urlEncode (after its empty checks) and toString return baseURL with no
     * parameters.
     */
    public boolean onlyBaseUrl = false;

    /**
     * Upload part held either as an in-memory Uri or bytes, or as a byte range of a file that is
     * read on demand.
     */
    public static class KPostContent {
        private String mContentType = null;
        private String mFilename = "kfile";
        private Uri mFilePath = null;
        private byte[] mData = null;

        /**
         * Slice fields: file path, start offset and byte count, used by getData only when isSlice
         * is true.
         */
        private String mFile = null;
        private boolean isSlice = false;
        private int mBegin = 0;
        private int mSize = 0;

        public KPostContent(String contentType, String filename, Uri uri, byte[] data) {
            super();
            mContentType = contentType;
            mFilename = filename;
            mFilePath = uri;
            mData = data;
        }

        /**
         * The file is read when getData is called, not here, so it must still exist then.
         */
        public KPostContent(String contentType, String filename, String dataPath, boolean isSlice, int begin, int size) {
            super();
            mContentType = contentType;
            mFilename = filename;
            mFilePath = null;
            mFile = dataPath;
            mData = null;
            setSlice(isSlice);
            mBegin = begin;
            mSize = size;
        }

        public String getContentType() {
            return mContentType;
        }

        public void setContentType(String contentType) {
            mContentType = contentType;
        }

        public String getFilename() {
            return mFilename;
        }

        public void setFilename(String filename) {
            mFilename = filename;
        }

        public Uri getFilePath() {
            return mFilePath;
        }

        public void setFilePath(Uri filePath) {
            mFilePath = filePath;
        }

        /**
         * For a slice, each call opens the file read-only and returns a new buffer. On any
         * exception it falls through and returns mData, which the slice constructor set to null.
         */
        public byte[] getData() {
            if (isSlice()) {
                File file = new File(mFile);
                RandomAccessFile accessFile = null;
                try {
                    accessFile = new RandomAccessFile(file, "r");
                    // Clamps to the bytes left, e.g. a 1000-byte file with begin 900 and size 200
                    // reads 100. The clamp writes mSize, so later calls keep the smaller size.
                    if (accessFile.length() - mBegin < mSize) {
                        mSize = (int) (accessFile.length() - mBegin);
                    }
                    byte buffer[] = new byte[mSize];
                    accessFile.seek(mBegin);
                    int length = 0;
                    // read may return fewer bytes than asked, so the loop repeats until the buffer
                    // is full.
                    do {
                        length = length + accessFile.read(buffer, length, mSize - length);
                    } while (length < mSize);

                    ULog.d("jdoe", "kpostcontent getData begin: " + mBegin + "; size: " + mSize);
                    return buffer;
                } catch (Exception e) {
                    e.printStackTrace();
                    ULog.d("jdoe", "kpostcontent getdata error", e);
                } finally {
                    if (accessFile != null) {
                        try {
                            accessFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return mData;
        }

        public void setData(byte[] data) {
            mData = data;
        }

        @Override
        public String toString() {
            return getClass()+"Content-Type:" + mContentType
                    + "File-Name:" + mFilename
                    + "File-Path:" + mFilePath
                    +(mData != null ? "has data" : "has not data");

        }

        public boolean isSlice() {
            return isSlice;
        }

        public void setSlice(boolean isSlice) {
            this.isSlice = isSlice;
        }
    }

    /**
     * Each new instance re-runs initBaseParameters, which refreshes the shared play counters.
     */
    public KURL() {
        super();
        this.getParameter = new LinkedHashMap<String, String>();
        this.postParameter = new LinkedHashMap<String, String>();
        this.binaryParameter = new HashMap<String, KPostContent>();

        initBaseParameters();
    }

    /**
     * Fills the map only while it is empty, so version, device and market values are fixed after
     * the first call. base_play and base_playCount are overwritten on every call.
     */
    public static void initBaseParameters() {
        if (baseParameter.size() == 0) {
            Bundle metaData = KShareApplication.getApplicationMetaData();
            String version = KShareApplication.getPackInfo();
            baseParameter.put("real_ver", version);
            baseParameter.put("base_version", version);
            baseParameter.put("ver", version);
            baseParameter.put("base_platform", "android");
            baseParameter.put("base_machine", SystemDevice.getInstance().getSystemMachine());
            if (metaData != null && metaData.getString("market") != null) {
                baseParameter.put("base_market", metaData.getString("market"));
            } else {
                baseParameter.put("base_market", "no_market");
            }
            String firstMarket = PreferencesUtils.loadPrefString(KShareApplication.getInstance(), "First_Market",
                    null);
            if (!TextUtils.isEmpty(firstMarket)) {
                baseParameter.put("first_market", firstMarket);
            }
            // An empty device id is still sent, as 0.
            if (TextUtils.isEmpty(SystemDevice.getInstance().getDeviceId())) {
                baseParameter.put("device_id", "0");
            } else {
                baseParameter.put("device_id", SystemDevice.getInstance().getDeviceId());
            }
            baseParameter.put("flag", "newbase");
            if (!TextUtils.isEmpty(KShareApplication.getInstance().getAppThirdName())) {
                baseParameter.put("package_name", KShareApplication.getInstance().getAppThirdName());
            }
        }
        // Integer division by 1000, e.g. 125999 becomes 125.
        baseParameter.put("base_play", "" + StaticShareObject.getInstance().getTotalAudioDuration() / 1000L);
        baseParameter.put("base_playCount", "" + (StaticShareObject.getInstance().getTotalAudioCount()));
    }

    public KURLType getType() {
        return type;
    }

    public void setType(KURLType type) {
        this.type = type;
    }

    /**
     * Keeps the map's iteration order and drops entries whose value is null.
     */
    public static List<BasicNameValuePair> getParamsList(Map<String, String> parameter) {
        List<BasicNameValuePair> paramsList = new LinkedList<BasicNameValuePair>();
        Iterator<String> itr = parameter.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            if (parameter.get(key) != null) {
                paramsList.add(new BasicNameValuePair(key, parameter.get(key)));
            }
        }
        return paramsList;
    }

    /**
     * Only the shared base parameters and getParameter are used; form fields and binary parts
     * never appear in this URL.
     */
    public String urlEncode() {
        // With both maps empty, baseURL is returned unchanged, even if null. Otherwise an empty
        // baseURL gives an empty string.
        if (this.getParameter.size() == 0 && baseParameter.size() == 0) {
            return this.baseURL;
        } else if (TextUtils.isEmpty(this.baseURL)) {
            return "";
        }
        if (onlyBaseUrl) {
            return this.baseURL;
        }

        if (type == KURLType.KURL_Type_String) {
            if (baseURL.indexOf("?") > -1)
                return baseURL + "&" + URLEncodedUtils.format(getParamsList(getParameter), Encoding);
            else
                return baseURL + "?" + URLEncodedUtils.format(getParamsList(getParameter), Encoding);
        }

        // An empty map is left out entirely, so no stray & is added.
        if (this.getParameter.size() == 0) {
            if (baseURL.indexOf("?") > -1)
                return baseURL + "&" + URLEncodedUtils.format(getParamsList(baseParameter), Encoding);
            else
                return baseURL + "?" + URLEncodedUtils.format(getParamsList(baseParameter), Encoding);
        } else if (baseParameter.size() == 0) {
            if (baseURL.indexOf("?") > -1)
                return baseURL + "&" + URLEncodedUtils.format(getParamsList(getParameter), Encoding);
            else
                return baseURL + "?" + URLEncodedUtils.format(getParamsList(getParameter), Encoding);
        }
        // Base pairs come before request pairs, e.g. baseURL /a?x=1 with base ver=3 and get k=v
        // gives /a?x=1&ver=3&k=v.
        if (baseURL.indexOf("?") > -1)
            return baseURL + "&"
                    + URLEncodedUtils.format(getParamsList(baseParameter), Encoding)
                    + "&" + URLEncodedUtils.format(getParamsList(getParameter), Encoding);
        else
            return baseURL + "?"
                    + URLEncodedUtils.format(getParamsList(baseParameter), Encoding)
                    + "&" + URLEncodedUtils.format(getParamsList(getParameter), Encoding);
    }

    /**
     * True for form fields or binary parts, whatever getParameter holds.
     */
    public boolean hasPost() {
        return postParameter.size() > 0 || binaryParameter.size() > 0;
    }

    /**
     * Order is baseURL, optional base pairs, getParameter, then postParameter. Values pass through
     * URLEncoder.encode, keys are written raw, and null or empty values are skipped.
     */
    public String toString(boolean bContainBase) {
        StringBuilder url = new StringBuilder();

        url.append(this.baseURL);
        if (onlyBaseUrl) {
            return url.toString();
        }
        if (bContainBase && baseParameter.size() > 0) {
            if (url.indexOf("?") > -1) {
                url.append("&" + URLEncodedUtils.format(getParamsList(baseParameter), Encoding));
            } else {
                url.append("?" + URLEncodedUtils.format(getParamsList(baseParameter), Encoding));
            }
        }

        // Each branch appends ? or & and then deletes the last character to drop the trailing &.
        // If every value is empty, that deletion removes the separator instead.
        if (this.getParameter.size() == 0 && this.postParameter.size() == 0) {
            return url.toString();
        } else if (this.getParameter.size() > 0 && this.postParameter.size() == 0) {
            if (url.indexOf("?") < 0)
                url.append("?");
            else
                url.append("&");

            for (Map.Entry<String, String> entry : this.getParameter.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                url.append(entry.getKey());
                url.append("=");
                url.append(URLEncoder.encode(entry.getValue()));
                url.append("&");
            }

            url.deleteCharAt(url.length() - 1);
            return url.toString();
        } else if (this.getParameter.size() == 0 && this.postParameter.size() > 0) {
            if (url.indexOf("?") < 0)
                url.append("?");
            else
                url.append("&");

            for (Map.Entry<String, String> entry : this.postParameter.entrySet()) {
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

        if (this.getParameter.size() > 0 && this.postParameter.size() > 0) {
            if (url.indexOf("?") < 0)
                url.append("?");
            else
                url.append("&");
            for (Map.Entry<String, String> entry : this.getParameter.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                url.append(entry.getKey());
                url.append("=");
                url.append(URLEncoder.encode(entry.getValue()));
                url.append("&");

            }

            for (Map.Entry<String, String> entry : this.postParameter.entrySet()) {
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
     * Built from toString(false), so base parameters do not change it. Example: hash -12345 gives
     * 45; -12345/100 = -123 gives 23; the result is 45, separator, 23, separator, -12345.
     */
    public String getHash() {
        int hashvalue = this.toString(false).hashCode();
        int hashone = hashvalue / 100;
        return String.valueOf(Math.abs(hashvalue) % 100)
                + File.separator
                + String.valueOf(Math.abs(hashone) % 100)
                + File.separator
                + String.valueOf(hashvalue);
    }

    /**
     * str must already be encoded; it is joined with & if url already has a ?, otherwise with ?.
     */
    public static String urlEncode(String url, String str) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.indexOf("?") > -1) {
            return url + "&" + str;
        } else {
            return url + "?" + str;
        }
    }

    /**
     * Copies into a HashMap, so the output order is not the insertion order. Base pairs are added
     * last and replace any caller values with the same names.
     */
    public static String urlEncode(String url, Map<String, String> parameters, boolean bContainBase) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Map<String, String> param = new HashMap<String, String>();
        param.putAll(parameters);
        if (bContainBase) {
            KURL.initBaseParameters();
            param.putAll(KURL.baseParameter);
        }
        if (url.indexOf("?") > -1) {
            return url + "&" + URLEncodedUtils.format(getParamsList(param), Encoding);
        } else {
            return url + "?" + URLEncodedUtils.format(getParamsList(param), Encoding);
        }
    }

}
