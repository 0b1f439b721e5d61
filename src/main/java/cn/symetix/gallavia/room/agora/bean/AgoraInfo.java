/*
 * Holds the live-room engine settings that come back from a server request. getAgoraInfo starts
 * the inherited request for the engine-info key, and parseOut copies values from a response JSON
 * object into the public fields. parseOut also builds the two optional video presets.
 */
package cn.symetix.gallavia.room.agora.bean;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.requestobjs.RequestObj;

import org.json.JSONObject;

public class AgoraInfo extends RequestObj {

    public String token;
    public String appId;
    public String rid;
    public String uid;
    public String agora_rid;
    public int songing_lyric_interval;
    public VideoBean video_4;
    public VideoBean video_6;

    public void getAgoraInfo() {
        // Only starts the request. The fields stay unset until parseOut runs on a result.
        doAPI(APIKey.APIKey_Live_AGORA_INFO);
    }

    /**
     * Missing keys get the org.json defaults: an empty string for text fields and 0 for the int.
     * rid and uid are not set here.
     */
    public void parseOut(JSONObject result) {
        token = result.optString("token");
        appId = result.optString("appId");
        agora_rid = result.optString("agora_rid");
        songing_lyric_interval = result.optInt("songing_lyric_interval");

        JSONObject video_4 = result.optJSONObject("video_4");
        // If a preset block is absent, the field keeps its earlier value, which is null on a fresh
        // object. A block that is present always gets a new VideoBean.
        if (video_4 != null) {
            this.video_4 = new VideoBean();
            this.video_4.videoWidht = video_4.optInt("videoWidht");
            this.video_4.videoHeight = video_4.optInt("videoHeight");
            this.video_4.framerate = video_4.optInt("framerate");
        }

        JSONObject video_6 = result.optJSONObject("video_6");
        if (video_6 != null) {
            this.video_6 = new VideoBean();
            this.video_6.videoWidht = video_6.optInt("videoWidht");
            this.video_6.videoHeight = video_6.optInt("videoHeight");
            this.video_6.framerate = video_6.optInt("framerate");
        }
    }

    @Override
    public String toString() {
        return "AgoraInfo {" +
                "token = " + token +
                ", appId = " + appId +
                ", agora_rid = " + agora_rid +
                ", songing_lyric_interval = " + songing_lyric_interval +
                ", video_4 = " + video_4 +
                ", video_6 = " + video_6 +
                "}";
    }

    /**
     * Width, height and frame rate for one video preset, read under the keys videoWidht,
     * videoHeight and framerate. Any that are missing default to 0.
     */
    public static class VideoBean{
        public int videoWidht;
        public int videoHeight;
        public int framerate;

        @Override
        public String toString() {
            return "{" +
                    "videoWidht = " + videoWidht +
                    ", videoHeight = " + videoHeight +
                    ", framerate = " + framerate +
                    "}";
        }
    }
}
