/*
 * Fetches a user's level and score figures. getLevelInfo starts the request, parseIn adds the uid
 * as a post parameter, and parseOut copies the numbers found under the reply's "result" object
 * into the public fields.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLevel extends RequestObj implements RequestObjParse {
    public String uid;
    public int level;
    public long score;
    public long level_score;
    public long next_level_score;

    public void getLevelInfo() {
        doAPI(APIKey.APIKey_User_Level);
    }

    @Override
    public void parseIn(APIKey key, List<KURL> kurl, Object data) {
        // Writes to the first URL only, so the list must hold at least one entry.
        kurl.get(0).postParameter.put("uid", uid);
    }

    /**
     * Accepts either a JSON string or an already parsed JSONObject. Missing numbers become 0, e.g.
     * {"result":{"level":3,"score":1200}} gives level 3, score 1200 and both level scores 0. With
     * no "result" object, or a string that fails to parse, the fields keep their earlier values.
     */
    @Override
    public void parseOut(APIKey key, Object data) {
        try {
            JSONObject json = null;
            if (data instanceof String) {
                json = new JSONObject((String)data);
            } else {
                json = (JSONObject)data;
            }
            if (json != null) {
                JSONObject result = json.optJSONObject("result");
                if (result != null) {
                    level = result.optInt("level", 0);
                    score = result.optLong("score",0);
                    level_score = result.optLong("level_score",0);
                    next_level_score = result.optLong("next_level_score",0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "UserLevel{" +
                "uid='" + uid + '\'' +
                ", level=" + level +
                ", score=" + score +
                ", level_score=" + level_score +
                ", next_level_score=" + next_level_score +
                '}';
    }
}
