/*
 * Holds one club's data as a request object. Its action methods store any target user id in toUid
 * and pass a fixed APIKey to the inherited doAPI, while parseClub and parseClubReason fill the
 * public fields from server JSON. mId starts as "-1", which hasClub treats as no club until a
 * parse sets a positive id. ClubList builds its entries through parseClub.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;

import org.json.JSONObject;

public class Club extends RequestObj implements Serializable {
    /**
     * Maps the server's relation strings to constants. NO_GET is only the field default:
     * getClubRelation returns it just for the exact key "__no__get__", and never for an unknown
     * key.
     */
    public static enum ClubRelation {
        Normal("no"), Member("member"), Apply("apply"), NO_GET("__no__get__"), HAS_FAMILY("hasfamily");

        private String mKey = "";

        ClubRelation(String key) {
            mKey = key;
        }

        /**
         * Matching ignores case over every constant, so "MEMBER" gives Member. A null or empty
         * key, or one with no match such as "owner", yields Normal rather than an exception.
         */
        public static ClubRelation getClubRelation(String key) {
            if (TextUtils.isEmpty(key)) {
                return Normal;
            }

            for(ClubRelation r : ClubRelation.values()) {
                if (r.mKey.equalsIgnoreCase(key)) {
                    return r;
                }
            }
            return Normal;
        }
    }

    public static enum ClubType {
        Normal, MyClub, Info
    }

    private static final long serialVersionUID = 6123223527500786209L;

    public ClubType mType = ClubType.Normal;
    public String mId = "-1";
    public String mName = "";
    public String mOwnerId = "";
    public String mQQClub = "";
    public String mCount = "0";
    public Room mRoom = null;
    public ClubRelation mRelation = ClubRelation.NO_GET;
    public Page mPage = null;
    public ClubList mTuijianClubs = null;
    public String rid;

    public String mTitle = "";

    public boolean mAllow = false;
    public String mAllowReason = "";
    public String mMsg = "";

    /**
     * Target user id for the apply, add and delete user calls. Each of those methods sets it just
     * before doAPI, so the request sees the uid of the current call.
     */
    public String toUid = "";
    public String mRid = "";
    public String img_path_m = "";
    public String familyimg_path_m = "";
    public String level_icon = "";
    public String level_name = "";
    public String level_num = "";
    public String topic_count = "0";
    public String welcome = "";
    public String uploadImg;

    public Club() {
        super();
    }

    public Club(String fid) {
        mId = fid;
    }

    public Club(String fid, ClubType type) {
        mId = fid;
        mType = type;
    }

    public Club(ClubType type) {
        mType = type;
    }

    /**
     * Resets the identity fields to an empty club. mOwnerId and mCount get "-1" and "" here, not
     * the field defaults "" and "0".
     */
    public void cleanClubProperty() {
        mId = "-1";
        mName = "";
        mOwnerId = "-1";
        mQQClub = "";
        mCount = "";
        mRoom = null;
    }

    /**
     * The flag only picks which of the two API keys is sent.
     */
    public void getMyClub(boolean fLoginIsTuijian) {
        if (fLoginIsTuijian) {
            doAPI(APIKey.APIKey_Get_My_Club_Tuijian);
        } else {
            doAPI(APIKey.APIKey_Get_My_Club);
        }
    }

    public void getRelation() {
        doAPI(APIKey.APIKey_Club_Relation);
    }

    public void addClub() {
        doAPI(APIKey.APIKey_Club_Add);
    }

    public void delClub() {
        doAPI(APIKey.APIKey_Club_Del);
    }

    public void editClub() {
        doAPI(APIKey.APIKey_Club_Edit);
    }

    public void quitClub() {
        doAPI(APIKey.APIKey_Quit_Club);
    }

    public void applyAdd(String uid) {
        toUid = uid;
        doAPI(APIKey.APIKey_Club_Apply_Add);
    }

    public void applyDel(String uid) {
        toUid = uid;
        doAPI(APIKey.APIKey_Club_Apply_Del);
    }

    public void addUser(String uid) {
        toUid = uid;
        doAPI(APIKey.APIKey_AddTo_Club);
    }

    public void delUser(String uid) {
        toUid = uid;
        doAPI(APIKey.APIKey_DelTo_Club);
    }

    /**
     * Only the Info type sends a request. Normal, MyClub and a null type do nothing.
     */
    public void refresh() {
        if (mType == null) {
            return;
        }
        switch (mType) {
            case Info:
                doAPI(APIKey.APIKey_Get_Club_Info);
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        // When there is a room, its text follows the name directly, with no separator.
        if (mRoom == null) {
            return "fid: " + mId + "; fname: " + mName;
        } else {
            return "fid: " + mId + "; fname: " + mName + mRoom.toString();
        }
    }

    /**
     * Returns true only for a positive integer id, so "-1" and "0" give false. A non-numeric id
     * such as "" throws NumberFormatException, which is printed and also yields false.
     */
    public boolean hasClub() {
        try {
            if (Integer.parseInt(mId) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void parseClubReason(JSONObject object) {
        if (object == null)
            return;
        // Any nonzero "allow" counts as allowed. A missing key defaults to 0, so an absent key
        // means not allowed.
        if (object.optInt("allow", 0) == 0) {
            mAllow = false;
        } else {
            mAllow = true;
        }
        mTitle = object.optString("title", "");
        mMsg = object.optString("msg", "");
        mAllowReason = object.optString("reason", "");
    }

    public void parseClub(JSONObject object, boolean fWithRoom) {
        if (object == null)
            return;
        // Any previous room is dropped first, so after a call with fWithRoom false, mRoom is null
        // rather than stale.
        if (mRoom != null) {
            mRoom = null;
        }
        if (fWithRoom) {
            mRoom = new Room();
            mRoom.parseRoom(object);
        }
        mId = object.optString("fid", mId);
        rid = object.optString("rid", rid);
        mName = object.optString("family_name", mName);
        mQQClub = object.optString("qqgroup", mQQClub);
        // Unlike the neighbouring fields, these two fall back to fixed values, not current ones. A
        // response without family_owner resets mOwnerId to "-1", and one without population resets
        // mCount to "0".
        mCount = object.optString("population", "0");
        mOwnerId = object.optString("family_owner", "-1");

        topic_count = object.optString("topic_count", topic_count);
        img_path_m = object.optString("img_path_m", img_path_m);
        welcome = object.optString("welcome", welcome);
        familyimg_path_m = object.optString("familyimg_path_m", familyimg_path_m);
        // Level data sits in a nested object. If "level" is absent or not an object, the three
        // level fields keep their previous values.
        if (object.has("level")) {
            JSONObject obj = object.optJSONObject("level");
            if (obj != null) {
                level_icon = obj.optString("icon", level_icon);
                level_name = obj.optString("name", level_name);
                level_num = obj.optString("lid", level_num);
            }
        }
    }

    /**
     * Shorthand that always parses the room too; ClubList.parseClubList uses this form.
     */
    public void parseClub(JSONObject object) {
        parseClub(object, true);
    }

}
