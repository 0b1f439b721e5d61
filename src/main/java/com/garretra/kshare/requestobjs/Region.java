/*
 * Issues the region API request through getData; mMap, a LinkedHashMap, keeps its entries in
 * insertion order.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.util.LinkedHashMap;
import java.util.Map;

public class Region extends RequestObj {

    public Map<String, String> mMap = new LinkedHashMap<String, String>();

    public void getData(){
        doAPI(APIKey.APIKey_Region);
    }
}
