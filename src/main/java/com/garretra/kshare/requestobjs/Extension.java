/*
 * Holds a user's extension attributes in two forms: the raw JSON text in extension, and the parsed
 * fields. parseExtension reads the fields from a JSON object and keeps its text. putToJsonObject
 * stores only that raw text under "extension", and parseFromJsonObject reads it back and reparses
 * it. Together they carry the attributes through a saved JSON object.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.utils.ULog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Extension implements Serializable {
    public String extension, fortune, peerage_icon, face_frame, peerage_bar, peerage_frame_id, vip_icon, frame_id, frame_type;
    public int peerage = 0, fortune_level = 0, fortune_score = 0, lowkey = 0,peerage_lowkey=0,roomvip_lowkey=0,vip=0,vip_once=0,vip_level=0,vip_score=0;

    public Extension() {
    }

    /**
     * String fields missing from the JSON become null, except vip_icon, which falls back to a
     * fixed icon address; int fields become 0. A null argument leaves everything unchanged.
     */
    public void parseExtension(JSONObject json) {
        if (json == null)
            return;

        extension = json.toString();
        fortune = json.optString("fortune", null);
        peerage_icon = json.optString("peerage_icon", null);
        face_frame = json.optString("face_frame", null);
        peerage = json.optInt("peerage", 0);
        fortune_level = json.optInt("fortune_level", 0);
        fortune_score = json.optInt("fortune_score", 0);
        lowkey = json.optInt("lowkey",0);
        peerage_lowkey=json.optInt("peerage_lowkey",0);
        roomvip_lowkey=json.optInt("roomvip_lowkey",0);
        vip=json.optInt("vip",0);
        vip_once=json.optInt("vip_once",0);
        vip_level=json.optInt("vip_level",0);
        vip_score=json.optInt("vip_score",0);
        vip_icon = json.optString("vip_icon", "http://cdn.example/starface/yy/vip/vip_1_o.png");
        frame_id = json.optString("frame_id",null);
        peerage_frame_id = json.optString("peerage_frame_id",null);
        frame_type=json.optString("frame_type",null);
        peerage_bar=json.optString("peerage_bar",null);
    }

    /**
     * Only the raw text is written. If extension is null, JSONObject.put with a null value removes
     * the "extension" mapping instead of storing it.
     */
    public void putToJsonObject(JSONObject object) {
        if (object == null)
            return;
        try {
            object.put("extension", extension);
            ULog.out("putToJsonObject=" + extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key sets extension to null and skips reparsing, so the parsed fields keep their
     * old values. Text that is not valid JSON is caught and printed; extension then holds that
     * text while the parsed fields stay unchanged.
     */
    public void parseFromJsonObject(JSONObject object) {
        if (object == null)
            return;
        extension = object.optString("extension", null);
        ULog.out("parseFromJsonObject="+extension);
        try {
            if(!TextUtils.isEmpty(extension)){
                JSONObject json = new JSONObject(extension);
                parseExtension(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * vip_once, peerage_bar, peerage_frame_id and frame_type are not part of this text.
     */
    @Override
    public String toString() {
        return "Extension{" +
                "extension='" + extension + '\'' +
                ", fortune='" + fortune + '\'' +
                ", peerage_icon='" + peerage_icon + '\'' +
                ", face_frame='" + face_frame + '\'' +
                ", peerage=" + peerage +
                ", fortune_level=" + fortune_level +
                ", fortune_score=" + fortune_score +
                ", lowkey=" + lowkey +
                ", peerage_lowkey=" + peerage_lowkey +
                ", roomvip_lowkey=" + roomvip_lowkey +
                ", vip=" + vip +
                ", vip_level=" + vip_level +
                ", vip_score=" + vip_score +
                ", vip_icon='" + vip_icon + '\'' +
                ", frame_id=" + frame_id +
                '}';
    }
}
