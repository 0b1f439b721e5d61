// Stand-in for the Samsung Professional Audio SDK: a control command for the audio service, sent as
// a JSON array of one-entry objects, the first naming the command (the same shape the service code
// in this package builds by hand).
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class ApaCommand {
    private final JSONArray mArray = new JSONArray();

    ApaCommand(String name) {
        add("command", name);
    }

    final void add(String key, Object value) {
        try {
            mArray.put(new JSONObject().put(key, value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    String toJsonString() {
        return mArray.toString();
    }

    ApaCommandResult newResult(String jsonStr) {
        return new ApaCommandResult(jsonStr);
    }
}
