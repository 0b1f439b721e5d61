/*
 * Fetches quick-reply entries scoped by rid or tid. getData sends the key, parseIn adds the token
 * and one scope id to the POST body, and parseOut rebuilds mList from the reply's "result" array.
 * Each entry becomes a FastInputData holding qrid as id, title as simple and comment as detail.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FastInputDataList extends RequestObj implements RequestObjParse {

    public List<FastInputData> mList = new ArrayList<FastInputData>();
    public String rid;
    public String tid;

    public void getData() {
        doAPI(APIKey.APIKey_Quick_Reply);
    }

    public static class FastInputData {
        public FastInputData(int id, String simple, String detail) {
            this.id = id;
            this.simple = simple;
            this.detail = detail;
        }

        public int id;
        public String simple;
        public String detail;
    }

    @Override
    public void parseIn(APIKey key, List<KURL> keyurls, Object obj) {
        KURL keyurl = keyurls.get(0);
        keyurl.postParameter.putAll(Session.getDefaultAPI().getToken());
        // rid wins when both are set; when neither is set, only the token is sent.
        if (!TextUtils.isEmpty(rid)) {
            keyurl.postParameter.put("rid", rid);
        } else if (!TextUtils.isEmpty(tid)) {
            keyurl.postParameter.put("tid", tid);
        }
    }

    @Override
    public void parseOut(APIKey key, Object obj) {
        // obj must be non-null. Its text form is logged and parsed, so both a String reply and a
        // JSONObject reply work.
        String str = obj.toString();
        ULog.out("RequestObjParse.parseOut:" + str);

        try {
            // The list is cleared before parsing, and every exception is swallowed. A reply that
            // fails to parse therefore leaves the list empty, and one that fails partway keeps
            // only the entries read so far.
            mList.clear();
            JSONObject object = new JSONObject(str);
            JSONArray array = object.optJSONArray("result");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Missing keys give 0 for qrid and "" for title and comment.
                    int id = item.optInt("qrid");
                    String simple = item.optString("title");
                    String detail = item.optString("comment");
                    FastInputData data = new FastInputData(id, simple, detail);
                    mList.add(data);
                }
            }
        } catch (Exception e) {
        }
    }
}
