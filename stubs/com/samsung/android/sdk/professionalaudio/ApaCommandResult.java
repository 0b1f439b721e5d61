// Stand-in for the Samsung Professional Audio SDK: the reply to a control command. The reply is a
// JSON array; element 0 carries "result" (0, true, "ok" or "success" mean success) and the later
// elements carry the data the typed results read from mJsonString.
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class ApaCommandResult {
    final String mJsonString;

    ApaCommandResult(String jsonStr) {
        mJsonString = jsonStr;
    }

    boolean result() {
        if (mJsonString == null) return false;
        try {
            Object root = new JSONTokener(mJsonString).nextValue();
            if (!(root instanceof JSONArray) || ((JSONArray) root).length() == 0) return false;
            JSONObject first = ((JSONArray) root).optJSONObject(0);
            Object v = first == null ? null : first.opt("result");
            if (v instanceof Number) return ((Number) v).intValue() == SapaServiceInternal.RETURN_OK;
            if (v instanceof Boolean) return (Boolean) v;
            return v != null && ("ok".equalsIgnoreCase(v.toString()) || "success".equalsIgnoreCase(v.toString())
                    || "true".equalsIgnoreCase(v.toString()) || "0".equals(v.toString()));
        } catch (Exception e) {
            return false;
        }
    }

    ApaCommandResult newResult(String jsonStr) {
        return new ApaCommandResult(jsonStr);
    }
}
