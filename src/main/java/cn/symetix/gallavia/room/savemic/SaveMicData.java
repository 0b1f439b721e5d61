/*
 * Sends a room's status, start, stop and set-duration requests through one request object. Each
 * public action picks an APIKey and passes it to doAPI. The base class then calls parseIn to fill
 * the POST parameters and parseOut with the reply. rid and force must be set before any action,
 * since parseIn sends them for every key. Only the status reply is read back, into status,
 * duration, duration_text and duration_options.
 */
package cn.symetix.gallavia.room.savemic;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RequestObjParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveMicData extends RequestObj implements RequestObjParse, Serializable {
    public LiveGame.Data.STATUS status;
    public String rid;
    public String force;

    public int duration;
    public String duration_text;
    public List<String> duration_options = new ArrayList<>();

    public void getState() {
        this.doAPI(APIKey.APIKey_BM_STATUS);
    }

    public void start() {
        this.doAPI(APIKey.APIKey_BM_START);
    }

    public void stop() {
        this.doAPI(APIKey.APIKey_BM_STOP);
    }

    /**
     * duration_text is stored before the request starts because parseIn reads it when it builds
     * the parameters for this key.
     */
    public void setDuration(String time) {
        duration_text = time;
        this.doAPI(APIKey.APIKey_BM_SET_DURATION);
    }

    @Override
    public void parseIn(APIKey key, List<KURL> urlObjs, Object inObj) {
        KURL url = urlObjs.get(0);
        url.postParameter.putAll(Session.getDefaultAPI().getToken());
        url.postParameter.put("rid", rid);
        url.postParameter.put("force",force);

        if(key == APIKey.APIKey_BM_SET_DURATION){
            url.postParameter.put("duration",duration_text);

        }
    }

    @Override
    public void parseOut(APIKey key, Object outObj) {
        // A null or empty reply leaves every field as it was.
        if(outObj == null || TextUtils.isEmpty(outObj.toString())) {
            return;
        }

        try {
            JSONObject json = new JSONObject(outObj.toString());
            // Stops here when parseError reports the reply as an error, so no field is touched.
            if (this.parseError(json)) {
                return;
            }

            if (key == APIKey.APIKey_BM_STATUS) {
                JSONObject result = json.optJSONObject("result");
                status = LiveGame.Data.STATUS.parse(result.optString("status"));
                duration = result.optInt("duration");
                duration_text = result.optString("duration_text");
                if (result != null) {
                    // Each array entry is appended as a string, in array order; a missing or empty
                    // array adds nothing.
                    JSONArray array = result.optJSONArray("duration_options");
                    if (array != null && array.length() > 0) {
                        for (int a = 0; a < array.length(); a++) {
                            String subObj = array.optString(a);
                            duration_options.add(subObj);
                        }
                    }
                }
            }
        }catch (Exception e){

        }
    }
}
