/*
 * Fills the shared UrlKey.downloadUrls map from a two-level "content" object: each entry whose
 * value is an object adds its non-empty fields under the key outer_inner. For example
 * {"content":{"song":{"hi":"u"}}} stores song_hi → u. No parse result is produced, and the method
 * always returns null.
 */
package cn.gallavia.blackbeauty.base.net.parser;

import android.text.TextUtils;

import com.garretra.kshare.API.UrlKey;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.dortevel.fastapi.i.InterpreterParserCustom;
import org.dortevel.fastapi.util.Log;

public class UrlKeyParser implements InterpreterParserCustom<UrlKey> {

    @Override
    public UrlKey onCustomParse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject contentObject = o.optJSONObject("content");
            // Nothing is stored when "content" is missing or not an object.
            if (contentObject == null) {
                return null;
            }
            Iterator<String> keyIterator = contentObject.keys();
            String key = null;
            JSONObject dataObject = null;
            while (keyIterator.hasNext()) {
                key = keyIterator.next();
                // Entries whose value is not an object are skipped.
                dataObject = contentObject.optJSONObject(key);
                if (dataObject != null) {
                    for (Iterator<String> it = dataObject.keys(); it.hasNext(); ) {
                        String k = it.next();
                        String v = dataObject.optString(k, "");
                        if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                            // The map is never cleared here, so earlier entries remain and a
                            // repeated composite key is overwritten by the later value.
                            UrlKey.downloadUrls.put(key + "_" + k, v);
                        }
                    }
                }
            }
            Log.out("parseUrlKey.downloadUrls =" + UrlKey.downloadUrls);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
