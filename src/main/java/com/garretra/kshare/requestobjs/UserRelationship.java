/*
 * Sends follow, subscribe, block, room white-list, kick and room-role requests for one target
 * user. Each method stores the uid, room id and extra values in public fields and then passes a
 * fixed APIKey to doAPI. Because the arguments live in fields, each call overwrites the previous
 * values, and an overload with fewer arguments leaves the remaining fields as an earlier call set
 * them. afterRequest updates SimpleUserList.mUids and the recent-contact store for dst_uid when a
 * follow or unfollow ends with errno -1000.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.RecentContactUserSp;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;

import java.io.Serializable;

/**
 * User relationship management includes follow, subscribe, blacklist, whitelist and room roles
 *
 */
public class UserRelationship extends RequestObj implements Serializable {
    private static final long serialVersionUID = -455287456109888683L;

    public boolean isFollowed = false;
    public boolean isFollow = false;

    public boolean isBlacked = false;

    public boolean isAddedWhiteList = false;
    public boolean isViceAdmin = false;

    public String src_uid = null;
    public String dst_uid = null;
    public String rid = null;
    public String livegame;
    public long kicktime = 0;

    public boolean subscribing;
    public boolean receive_subscription = true;

    public String statistics_key = "";
    public String statistics_value = "";
    public LiveObjectController.LiveObjectIndex mLiveIndex = null;

    // get user's relationship with me
    public void getRelationShipWithMe(String uid) {
        // Of the methods here, only this one sets src_uid, taking it from the session's current
        // account; every other request leaves src_uid at its last value.
        dst_uid = uid;
        src_uid = Session.getCurrentAccount().uid;
        doAPI(APIKey.APIKey_UserRelationship_GetRelation);
    }

    // user follow someone
    public void follow(String uid) {
        // Leaves statistics_key, statistics_value and mLiveIndex as an earlier call on this object
        // set them.
        dst_uid = uid;
        doAPI(APIKey.APIKey_UserRelationship_SetFollow);
    }

    /**
     * Unlike the one-argument form, this also records the statistics pair; mLiveIndex keeps any
     * value from an earlier call.
     */
    public void follow(String uid, String statistics_key, String statistics_value) {
        this.dst_uid = uid;
        this.statistics_key = statistics_key;
        this.statistics_value = statistics_value;
        doAPI(APIKey.APIKey_UserRelationship_SetFollow);
    }

    public void follow(String uid, String statistics_key, String statistics_value, LiveObjectController.LiveObjectIndex livgObjIndex) {
        this.dst_uid = uid;
        this.statistics_key = statistics_key;
        this.statistics_value = statistics_value;
        this.mLiveIndex = livgObjIndex;
        doAPI(APIKey.APIKey_UserRelationship_SetFollow);
    }

    // user unfollow someone
    public void unFollow(String uid) {
        dst_uid = uid;
        doAPI(APIKey.APIKey_UserRelationship_SetUnfollow);
    }

    // user subscribe someone
    public void subscribe(String uid) {
        dst_uid = uid;
        doAPI(APIKey.APIKey_USER_SUBSCRIBE);
    }

    // user unsubscribe someone
    public void unSubscribe(String uid) {
        dst_uid = uid;
        doAPI(APIKey.APIKey_USER_UNSUBSCRIBE);
    }

    /**
     * These three requests set no field, so dst_uid and rid still hold whatever the last call
     * stored.
     */
    public void getTuiSongSetting() {
        doAPI(APIKey.APIKey_USER_TUISONG_SETTING);
    }

    public void closeTuiSong() {
        doAPI(APIKey.APIKey_USER_DISABLE_RECEIVE_SUBSCRIPTION);
    }

    public void openTuiSong() {
        doAPI(APIKey.APIKey_USER_ENABLE_RECEIVE_SUBSCRIPTION);
    }

    @Override
    public boolean afterRequest(RequestStatus status) {
        // Reads dst_uid at the time it runs, so dst_uid must still hold the uid given to follow or
        // unFollow; starting another request with a different uid on this object before then
        // changes which entry is updated.
        switch (mApiKey) {
            case APIKey_UserRelationship_SetFollow:
                // Only errno -1000 changes local state; for any other value mUids is left as it
                // was. The uid is stored as both key and value.
                if (getErrno() == -1000) {
                    // add to friends
                    SimpleUserList.mUids.put(dst_uid, dst_uid);
                }
                break;
            case APIKey_UserRelationship_SetUnfollow:
                // On errno -1000 the uid is removed both from mUids and from the recent-contact
                // store obtained through ISp.BaseSp.
                if (getErrno() == -1000) {
                    // remove from friends
                    SimpleUserList.mUids.remove(dst_uid);

                    // remove from recentcontact
                    ISp.BaseSp.getSp(KShareApplication.getInstance(), RecentContactUserSp.class).remove(dst_uid);
                }

                break;
        }
        // Every other key goes straight here, and the base class result is returned in all cases.
        return super.afterRequest(status);
    }

    public void addBlack(String uid) {
        dst_uid = uid;
        doAPI(APIKey.APIKey_UserBlack_Add);
    }

    public void delBlack(String uid) {
        dst_uid = uid;
        doAPI(APIKey.APIKey_UserBlack_Del);
    }

    public void checkBlackWithMe(String uid) {
        dst_uid = uid;
        doAPI(APIKey.APIKey_UserBlack_Check);
    }

    // set a user to be in room's whitelist
    public void addWhite(String uid, String rid) {
        this.rid = rid;
        dst_uid = uid;
        doAPI(APIKey.APIKey_UserWhite_Add);
    }

    // remove a user from room's whitelist
    public void delWhite(String uid, String rid) {
        this.rid = rid;
        dst_uid = uid;
        doAPI(APIKey.APIKey_UserWhite_Del);
    }

    // check a user in room's whitelist
    public void checkWhiteWithMe(String uid, String rid) {
        this.rid = rid;
        dst_uid = uid;
        doAPI(APIKey.APIKey_UserWhite_Check);
    }

    // kick user from room
    public void kickUser(String uid, String rid, long id_max) {
        // The id_max argument is stored as kicktime; this form leaves livegame as an earlier call
        // set it.
        this.dst_uid = uid;
        this.rid = rid;
        this.kicktime = id_max;
        doAPI(APIKey.APIKey_Kick_User);
    }

    public void kickUser(String uid, String rid, long id_max, String livegame) {
        this.dst_uid = uid;
        this.rid = rid;
        this.kicktime = id_max;
        this.livegame = livegame;
        doAPI(APIKey.APIKey_Kick_User);
    }

    public void addAdmin(String uid, String rid) {
        this.dst_uid = uid;
        this.rid = rid;
        doAPI(APIKey.APIKey_Add_Vice_Admin);
    }

    public void delAdmin(String uid, String rid) {
        this.dst_uid = uid;
        this.rid = rid;
        doAPI(APIKey.APIKey_Del_Vice_Admin);
    }

    public void addHostMic(String uid, String rid) {
        this.dst_uid = uid;
        this.rid = rid;
        doAPI(APIKey.APIKey_Add_HostMic);
    }

    public void delHostMic(String uid, String rid) {
        this.dst_uid = uid;
        this.rid = rid;
        doAPI(APIKey.APIKey_Del_HostMic);
    }
}
