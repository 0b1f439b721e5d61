/*
 * Unwraps a response body before the real parse. Only a top-level object whose single key is
 * "result", holding an object, passes: that inner object's text is returned with empty "anchor"
 * and "banzou" arrays turned into null. Any other shape, and JSON that fails to parse, gives null.
 */
package cn.gallavia.blackbeauty.base.net.parser;

import com.google.gson.Gson;
import com.garretra.kshare.utils.ULog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.dortevel.fastapi.i.InterpreterParseBefore;

public class GlobalBeforeParse implements InterpreterParseBefore {
    @Override
    public String onBeforeParse(String data) {

        return strip(data);
    }

    private String stripGson(String json) {
        long begin1 = System.currentTimeMillis();
        Gson gson = new Gson();
        long begin2 = System.currentTimeMillis();
        HashMap<String,Object> map = gson.fromJson(json, HashMap.class);
        long end2 = System.currentTimeMillis();
        ULog.out("stripGson.hashmap="+map);
        if (map.size()==1 && map.containsKey("result") && map.get("result") instanceof Map) {
            String ret =  gson.toJson(map.get("result"));
            long end1 = System.currentTimeMillis();
            ret = (ret == null?null:fixBanzou(fixAnchor(ret)));
            ULog.out("stripGson.ret="+ret);
            System.currentTimeMillis();
            return ret;
        }
        return strip(json);
    }

    private String strip(String json){
        String ret = null;
        try {
            long begin1 = System.currentTimeMillis();
            JSONObject o = new JSONObject(json);
            long begin2 = System.currentTimeMillis();
            if (o.has("result")) {
                Object obj = o.opt("result");
                // Example: {"result":{"a":1}} yields {"a":1}, but {"result":{"a":1},"code":0} has
                // length 2 and yields null, as does a "result" holding an array or string.
                if (o.length() == 1 && obj instanceof JSONObject) {
                    ret = ((JSONObject) obj).toString();
                }
            }
            long end2 = System.currentTimeMillis();
            // The rewrites are plain text replacements, so they rely on the compact, space-free
            // output of JSONObject.toString(); a nested "anchor":[] at any depth is also replaced.
            ret = ret == null?null:fixBanzou(fixAnchor(ret));
            long end1 = System.currentTimeMillis();
        } catch (JSONException e) {
            // The exception is only printed, so ret stays null and the caller receives null for
            // malformed input.
            e.printStackTrace();
        }

        return ret;
    }

    private String fixAnchor(String s){
       // For example {"anchor":[],"id":3} becomes {"anchor":null,"id":3}; a non-empty anchor array
       // is left untouched.
       return s.replace("\"anchor\":[]", "\"anchor\":null");
    }

    private String fixBanzou(String s){
        return s.replace("\"banzou\":[]", "\"banzou\":null");
    }
}
