/*
 * Template for API definitions that hand request building and response handling to subclass hooks.
 * The request-side parse seeds a default KURL from urlForApiKey unless the subclass supplies its
 * own list, then lets parseIn add or fill URLs. The response-side parse either asks parseNext for
 * a follow-up key or hands the JSON to parseOut. isURLStatic and setAuth are do-nothing defaults
 * that subclasses may override.
 */
package com.garretra.kshare.API;

import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAPI implements IKAPI {
    private static String TAG = "API";

    @Override
    public List<KURL> parse(APIKey key, RequestObj requestObj, Object extra) {
        List<KURL> urllist = new ArrayList<KURL>();
        ULog.d(TAG, "" + requestObj.getClass());
        /// 增加默认API路径
        if (!hasListForKey(key)) {
            KURL url = new KURL();
            url.baseURL = urlForApiKey(key);
            // A static key gets KURL_Type_String, so urlEncode will leave the shared base
            // parameters out of that URL.
            if (isURLStatic(key)) {
                url.setType(KURL.KURLType.KURL_Type_String);
            }
            urllist.add(url);
        }
        parseIn(key, requestObj, urllist, extra);
        return urllist;
    }

    @Override
    public List<Object> parse(APIKey key, RequestObj from, String json) {
        if (null != json) {
            // For a chained API the result is a two-item list holding the next key and the
            // unchanged JSON. Otherwise parseOut consumes the JSON and null is returned.
            if (hasFollowedAPI(key)) {
                key = parseNext(key, from, json);
                List<Object> list = new ArrayList<>();
                list.add(key);
                list.add(json);
                return list;
            }
            List<Object> result = new ArrayList<Object>();
            result.add(json);
            parseOut(key, from, json);
        } else {
            ULog.d(TAG, "JSGAPI" + key + "return nil");
        }
        return null;
    }


    @Override
    public boolean isURLStatic(APIKey key) {
        return false;
    }


    public abstract Boolean hasFollowedAPI(APIKey key);

    public abstract Boolean hasListForKey(APIKey key);

    protected abstract String urlForApiKey(APIKey key);

    protected abstract void parseIn(APIKey key, RequestObj requestObj,
                                    List<KURL> urllist, Object extra);

    protected abstract APIKey parseNext(APIKey key, RequestObj requestObj,
                                        String json);

    protected abstract void parseOut(APIKey key, RequestObj requestObj,
                                     Object result);

    @Override
    public void setAuth(String url, String sig) {

    }
}
