/*
 * Sends event and log requests. Each log or upload method first copies its arguments into the
 * public fields, then passes a fixed API key to the inherited doAPI, so the request reads the
 * values just set. Nothing resets the fields between calls, so values from an earlier call stay on
 * the object. afterRequest records in preferences that the activate request finished.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.PreferencesUtils;

public class Event extends RequestObj {
    public String name = "";
    public String event = "";
    public String description = "";

    public String uid = "";
    public String nick_name = "";
    public String tid = "";
    public String share_type = "";
    public String bzid = "";
    public String rid = "";
    public String touid = "";
    public String uuid = "";
    public String fastFrames = "";
    public String fastRate = "";
    public String syncTime = "";
    public String ajustTime = "";
    public String fcid = "";
    public String aid = "";
    public int ret = 0;

    public Event() {
    }

    public Event(String name, String event, String description) {
        this.name = name;
        this.event = event;
        this.description = description;
    }

    public void SendEvent() {
        doAPI(APIKey.APIKey_EVENT_SEND);
    }

    public void Activate() {
        doAPI(APIKey.APIKey_ACTIVATE);
    }

    public void log_share_song(String uid, String nick_name, String tid, String share_type) {
        this.uid = uid;
        this.nick_name = nick_name;
        this.tid = tid;
        this.share_type = share_type;
        doAPI(APIKey.APIKey_SHARE_LOG);
    }

    public void log_share(String uid, String share_type) {
        this.uid = uid;
        this.share_type = share_type;
        doAPI(APIKey.APIKey_SHARE_SUCCESS_LOG);
    }

    /**
     * ret is the only int field; its default of 0 stays unless this method sets it.
     */
    public void log_share_web(String uid, String aid, String share_type, int ret) {
        this.uid = uid;
        this.aid = aid;
        this.share_type = share_type;
        this.ret = ret;
        doAPI(APIKey.APIKey_SHARE_WEB);
    }

    public void dayActivate() {
        doAPI(APIKey.APIKey_DAY_EVENT);
    }

    /**
     * The three audio upload methods share uuid, syncTime and ajustTime. A value set by one call
     * can therefore remain on the object for the next call that does not set it.
     */
    public void uploadAudioLog(String uuid, String fastFrames, String fastRate, String syncTime) {
        this.uuid = uuid;
        this.fastFrames = fastFrames;
        this.fastRate = fastRate;
        this.syncTime = syncTime;
        doAPI(APIKey.APIKey_Machine_AudioInitConig);
    }

    public void uploadAudioDoJust(String uuid, String ajustTime, String syncTime) {
        this.uuid = uuid;
        this.ajustTime = ajustTime;
        this.syncTime = syncTime;
        doAPI(APIKey.APIKey_Machine_AudioAjustConfig);
    }

    public void uploadSongJust(String fcid, String uuid, String ajustTime) {
        this.fcid = fcid;
        this.uuid = uuid;
        this.ajustTime = ajustTime;
        doAPI(APIKey.APIKey_Machine_AudioUploadLog);
    }

    /**
     * Only a Finished request whose key is APIKey_ACTIVATE writes the "activate" preference as
     * true; any other key or status leaves preferences alone. Returns false in every case.
     */
    @Override
    public boolean afterRequest(RequestStatus status) {
        if (status == RequestStatus.Finished && mApiKey == APIKey.APIKey_ACTIVATE) {
            PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(), "activate", true);
        }
        return false;
    }
}
