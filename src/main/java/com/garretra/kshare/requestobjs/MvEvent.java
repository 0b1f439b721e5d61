/*
 * Requests the MV event mode and maps the numeric mvmode in the reply's result object to an Event
 * value. parseIn adds no parameters, so the request carries only what the base class supplies.
 * parseOut stores the mapped value in mEvent.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.utils.ULog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MvEvent extends RequestObj implements RequestObjParse {

    public Event mEvent ;

    public void getEvent() {
        doAPI(APIKey.APIKey_Mv_Event);
    }

    @Override
    public void parseIn(APIKey apiKey, List<KURL> urls, Object object) {

    }

    @Override
    public void parseOut(APIKey APIKey, Object retValue) {
        ULog.out("MvEvent.parseOut" + ":retValue=" + retValue);
        JSONObject jo = null;
        try {
            if (retValue instanceof String) {
                jo = new JSONObject((String) retValue);
            } else {
                jo = (JSONObject) retValue;
            }

            // A reply without a result key leaves mEvent unchanged, and it stays null until a
            // result is parsed.
            if (jo != null) {
                if (jo.has("result")) {
                    JSONObject result = jo.optJSONObject("result");
                    // A missing mvmode reads as 0, which maps to NULL.
                    mEvent = Event.valueOf(result.optInt("mvmode", 0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ULog.out("ScreenAd.parseOut" + ":MvEvent=" + this);
    }

    public enum Event{
        NULL,
        AUDIO,
        VIDEO,
        BOTH ;
        /**
         * Maps the server's numbers through explicit cases rather than ordinal lookup; 2 gives
         * VIDEO, and any unknown number, such as 7 or -1, falls back to NULL.
         */
        public static Event valueOf(int ordinal) {
            switch (ordinal) {
                case 0:
                    return NULL;
                case 1:
                    return AUDIO;
                case 2:
                    return VIDEO;
                case 3:
                    return BOTH;
                default:
                    return NULL;
            }
        }
    }

    @Override
    public String toString() {
        return "MvEvent{" +
                "mEvent=" + mEvent +
                '}';
    }
}
