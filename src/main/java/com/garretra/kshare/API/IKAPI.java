/*
 * Contract for an API definition: it turns a key and request object into KURLs, parses responses,
 * and stores auth and token data.
 */
package com.garretra.kshare.API;

import com.garretra.kshare.requestobjs.RequestObj;

import java.util.List;
import java.util.Map;

public interface IKAPI {
    void setAuth(String auth,String sign);
    List<KURL> parse(APIKey key, RequestObj requestObj, Object extra);

    List<Object> parse(APIKey from, RequestObj to, String json);

    boolean isURLStatic(APIKey key);

    void setToken(String url, boolean toSave);

    Map<String, String> getToken();

}
