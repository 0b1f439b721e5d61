/*
 * Parses URL strings into app objects. The core is URLRequest: it takes the text after the first
 * '?', splits it on '&', and splits each pair on its first '='. parseUrlToSnapshotConfig uses it
 * to read host, port and interval, falling back to fixed values on any failure. parseUrlToItem
 * uses it to fill a GuangChang.Item key by key, walking the keys in ITEM_KEY order. The remaining
 * helpers split a path at its last '/', extract the part before '?', swap a URL's host, and build
 * an encoded URL through KURL.
 */
package cn.symetix.gallavia.utils;

import android.text.TextUtils;

import cn.symetix.gallavia.room.snapshot.SnapshotConfig;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.ULog;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class URLUtils {

    private static final String TAG = "URLUtils";
    //音流URL中，解析SnapShot的config(服务器，端口，间隔)
    public static SnapshotConfig parseUrlToSnapshotConfig(String url) {
        // The config is created before the try so the catch can fill it too, which means a
        // non-null config is returned in every case.
        SnapshotConfig config = new SnapshotConfig();
        try {
            String tempUrl = url.replaceFirst("udp", "http");
            URL cfgURL = new URL(tempUrl);
            config.mHost = cfgURL.getHost();
            // getPort returns -1 when the URL carries no explicit port; that -1 is stored as is.
            config.mPort = cfgURL.getPort();
            Map<String, String> req = URLUtils.URLRequest(tempUrl);
            String timg =req.get("intervaltime");
            // A missing or empty intervaltime gives 10. A non-numeric value throws
            // NumberFormatException, and the catch then resets every field; for the example above
            // the time is 5.
            config.mTime = TextUtils.isEmpty(timg) ? 10 : Integer.parseInt(timg);
            ULog.d(TAG, "config, host: " + config.mHost + "; port: " + config.mPort + "; time: " + config.mTime);
        } catch (Exception ex) {
            // Any exception (null url, malformed URL, bad number) overwrites all three fields,
            // including a host and port that were already parsed, with these fallbacks.
            config.mHost = "snapshot.example";
            config.mPort = 7700;
            config.mTime = 10;
            ULog.d(TAG, "error ", ex);
        }
        return config;
    }

    //解析URL（字符串）item（>广场tab中广场）
    public static GuangChang.Item parseUrlToItem(String src) {
        // Returns null for empty input, a missing required key, any exception, or an item rejected
        // by item.isSupport(). Raw query values are URL-decoded here only for the text fields.
        if(TextUtils.isEmpty(src)) {
            return null;
        }
        try {
            Map<String, String> request = URLRequest(src);
            GuangChang.Item item = new GuangChang.Item();
            String closeView = request.get(ITEM_KEY.CLOSE_VIEW.value);

            // close_view=1 short-circuits: the item comes back with only isClose set, and the
            // isSupport check is skipped.
            if ( TextUtils.isEmpty(closeView) == false && closeView.equalsIgnoreCase("1")) {
                // close_view 为 1 时直接关闭广告
                item.isClose = true;
                return item;
            }
            // Keys are visited in enum declaration order. DATA_TYPE is the only key with canEmpty
            // false, so an absent or empty data_type makes the method return null, discarding any
            // fields already filled.
            for ( ITEM_KEY it : ITEM_KEY.values()) {
                if ( it == null ) continue;
                String tmpValue  = request.get(it.value);
                ULog.d("打开爱唱并关注", "key: " + it + ",value:" + tmpValue);
                if (TextUtils.isEmpty(tmpValue) == false) {
                    ULog.d(TAG , tmpValue);
                    switch(it){
                        case TITLE:
                            // URLRequest stores values undecoded, so text fields are decoded as
                            // UTF-8 here, e.g. "a%20b" or "a+b" becomes "a b". A malformed percent
                            // sequence throws and is caught, giving null.
                            item.title = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case DATA_TYPE:
                            item.datatype = tmpValue;
                            ULog.d("打开爱唱并关注", " DATA_TYPE:" + tmpValue);
                            break;
                        case IMAGE:
                        // IMAGE and IMG both write item.image. IMG is declared after IMAGE, so
                        // when both keys are present the img value is the one kept.
                        case IMG:
                            item.image = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case KEYWORDS:
                            item.keywords = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case URL:
                            item.url = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case VIEW_TYPE:
                            item.view_type = tmpValue;
                            break;
                        case CONTENTS:
                            item.mContents = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case CLOSE_VIEW:
                            if("1".equalsIgnoreCase(tmpValue)){
                                item.isClose = true;
                            }
                            break;
                        case AUTOFOCUS:
                            ULog.d("打开爱唱并关注", " AUTOFOCUS:" + tmpValue);
                            item.autoFocus = tmpValue;
                            break;
                        case ACCESS_TYPE:
                            item.access_type = tmpValue;
                            break;
                        case SHARE_TITLE:
                            item.share_title = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case SHARE_DESC:
                            item.share_desc = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case SHARE_IMG:
                            item.share_imgUrl = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case VIP_TO_UID:
                            item.touid = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case VIP_NICKNAME:
                            item.tonickname = URLDecoder.decode(tmpValue, "UTF-8");
                            break;
                        case BZID:
                            item.bzid = tmpValue;
                            break;
                        case MONEY:
                            item.money = tmpValue;
                            break;
                        case VIEW_SIZE:
                            item.viewSize = tmpValue;
                    }
                } else if (it.canEmpty == false) {// 如果这个值不能为空，现在为空，则返回 null
                    return null;
                }
            }
            // Even a fully parsed item is returned only if isSupport accepts it; otherwise control
            // reaches the final return of null.
            if (item.isSupport()) {
                return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;

    }

    /**
     * Yields the text after the first '?', or the whole trimmed string when there is no '?'. A
     * bare "a=1&b=2" is therefore parsed as a query as well.
     */
    private static String TruncateUrlPage(String src){
        return getStrAfterFirstChar(src, '?');
    }

    //从src中获取string，不包括第一个!的c
    private static String getStrAfterFirstChar(String src, char c) {
        // Trims src, then returns what follows the first c, e.g. ("k=v=w", '=') gives "v=w". If c
        // is absent the whole trimmed string is returned, not an empty one.
        if(TextUtils.isEmpty(src)) {
            return "";
        }
        src = src.trim();
        int firstIndex = src.indexOf(c);
        if(firstIndex < 0) {
            return src;
        }
        if( firstIndex < src.length()) {
            return src.substring(firstIndex+1);
        } else {
            return "";
        }
    }

    //从src中获取string，不包括第一个!的c
    private static String getStrBeforeFirstChar(String src, char c){
        // Returns what precedes the first c, e.g. ("k=v=w", '=') gives "k". If c is absent the
        // whole trimmed string comes back.
        if(TextUtils.isEmpty(src)) {
            return "";
        }
        src = src.trim();
        int firstIndex = src.indexOf(c);
        if(firstIndex < 0) {
            return src;
        }
        if( firstIndex < src.length()) {
            return src.substring(0, firstIndex);
        } else {
            return "";
        }
    }

    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlPage = TruncateUrlPage(URL);
        if(null == strUrlPage) {
            return mapRequest;
        }
        String arrSplit[] = strUrlPage.split("[&]");
        for (String strSplit : arrSplit) {
            String areSplit0 = getStrBeforeFirstChar(strSplit, '=');
            String areSplit1 = getStrAfterFirstChar(strSplit, '=');
            if (TextUtils.isEmpty(areSplit0) == false && TextUtils.isEmpty(areSplit1) == false) {
                mapRequest.put(areSplit0, areSplit1);
            }
        }
        return mapRequest;
    }

    public static String UrlPage(String strURL) {
        String strPage = null;
        String[] arrSplit = null;
        strURL = strURL.trim().toLowerCase();
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 0) {
            if (arrSplit.length > 1) {
                if (arrSplit[0] != null) {
                    strPage = arrSplit[0];
                }
            }
        }
        return strPage;
    }

    public static String[] UrlProgress(String src) {
        // Splits at the last '/', e.g. "a/b/cd" gives ["a/b", "cd"]. Returns null for null or
        // strings under 4 chars, and when '/' is absent, first, or last.
        if(null == src || src.length() < 4) {
            return null;
        }
        int index = src.lastIndexOf("/");
        if(index <= 0 || index > src.length() - 2) {
            return null;
        }

        String[] ret = new String[2];

        ret[0] = src.substring(0, index);
        ret[1] = src.substring(index + 1);
        System.out.println("ret_0: " + ret[0]);
        System.out.println("ret_1: " + ret[1]);
        return ret;
    }

    public static String UrlGetHost(String strURL) {
        try {
            String protocol = strURL.substring(0, strURL.indexOf("://"));
            strURL = strURL.replaceFirst(protocol, "http");
            URL url = new URL(strURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String UrlReplaceHost(String strURL, String host) {
        try {
            String protocol = strURL.substring(0, strURL.indexOf("://"));
            strURL = strURL.replaceFirst(protocol, "http");
            URL url = new URL(strURL);

            System.out.println("URL is " + url.toString());
            System.out.println("protocol is " + url.getProtocol());
            System.out.println("authority is " + url.getAuthority());
            System.out.println("file name is " + url.getFile());
            System.out.println("host is " + url.getHost());
            System.out.println("path is " + url.getPath());
            System.out.println("port is " + url.getPort());
            System.out.println("default port is " + url.getDefaultPort());
            System.out.println("query is " + url.getQuery());
            System.out.println("ref is " + url.getRef());

            strURL = protocol + "://" + host + url.getFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strURL;
    }

    public static String URLEncode(String url, Map<String, String> param) {
        // Hands the base URL and the parameters to KURL for encoding; a null param map encodes the
        // base URL with no added parameters.
        KURL kurl = new KURL();
        kurl.baseURL = url;
        if (param != null) {
            kurl.getParameter.putAll(param);
        }

        return kurl.urlEncode();
    }

    /**
     * Each constant pairs a literal query key with whether parseUrlToItem may see it missing;
     * declaration order is the order keys are read and assigned.
     */
    enum ITEM_KEY {
        TITLE("title", true),
        IMAGE("image", true),
        IMG("img", true),
        URL("url", true),
        DATA_TYPE("data_type", false),
        ACCESS_TYPE("access_type", true),
        KEYWORDS("keywords", true),
        VIEW_TYPE("view_type", true),
        CLOSE_VIEW("close_view", true),
        CONTENTS("contents", true),
        AUTOFOCUS("autoFocus", true),
        SHARE_TITLE("share_title",true),
        SHARE_DESC("share_desc",true),
        SHARE_IMG("share_imgurl",true),
        VIP_TO_UID("touid", true),
        VIP_NICKNAME("tonickname", true),
        BZID("banzouid", true),
        VIEW_SIZE("view_size", true),
        MONEY("money", true)
        ;

        /**
         * The initializer is always overwritten by the constructor.
         */
        private String value = "title";
        /** 字段值是否能为空的判断 */
        private boolean canEmpty = false;
        private ITEM_KEY(String value, boolean canEmpty) {
            this.value = value;
            this.canEmpty = canEmpty;
        }
    }
}
