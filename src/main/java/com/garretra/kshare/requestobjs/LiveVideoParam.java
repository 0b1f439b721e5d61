/*
 * Fetches live video parameters through the shared request mechanism and fills the two VideoParam
 * fields from a JSON reply. parseOut sets each field only when its key is present, and leaves both
 * untouched on null input or any parse error.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import org.json.JSONObject;

public class LiveVideoParam extends RequestObj {

    public VideoParam full;

    public VideoParam full_half;

    public void getLiveVideoParam() {
        doAPI(APIKey.APIKey_GET_LIVE_VIDEO_PARAM);
    }

    public void parseOut(JSONObject data) {
        if (data == null) {
            return ;
        }

        try {
            if (data.has("full")) {
                full = VideoParam.parseFromJson(data.getJSONObject("full").toString());
            }

            if (data.has("full_half")) {
                full_half = VideoParam.parseFromJson(data.getJSONObject("full_half").toString());
            }
        } catch (Exception e) {
        }
    }

}
