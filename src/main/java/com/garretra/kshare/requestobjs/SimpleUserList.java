/*
 * Keeps a process-wide, static record of which user ids the current account follows, which are
 * system users and which are service accounts, and answers membership checks from it. isMyFollow
 * reloads through initSimpleUids when the account uid differs from the one stamped at the last
 * reload; isSystemUser reloads through initSimpleSystemUids while isGetSystemed is false. Each
 * reload sends the same short-list request twice on one object: first synchronously from cache
 * only, then asynchronously with network and cache fallback. updateUserStatus edits the follow map
 * in place after a follow or unfollow.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.RecentContactUserSp;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimpleUserList extends RequestObj {
    /**
     * Per-instance list that starts empty with initial capacity 0.
     */
    public List<SimpleUser> mUsers = new ArrayList<SimpleUser>(0);
    /**
     * Static, so setTag on any instance changes the tag every instance returns; cleanSimpleUids
     * resets it to "".
     */
    private static String mTag = "";
    /**
     * Account uid the follow map was last loaded for, set by cleanSimpleUids and compared
     * case-insensitively in isMyFollow.
     */
    private static String mUid = "null";

    /**
     * Used as a set: updateUserStatus stores each uid as both key and value, and lookups only test
     * containsKey.
     */
    public static HashMap<String, String> mUids = new HashMap<String, String>();
    public static boolean isGetSystemed = false;
    public static HashMap<String, String> mSystemUids = new HashMap<String, String>();

    public static List<String> mServiceUids = new ArrayList<String>();
    public static RoomProperty roomProperty = new RoomProperty();

    public static boolean isMyFollow(String uid) {
        String currentUid = Session.getCurrentAccount().uid;
        // The current account's uid must be non-null here, since equalsIgnoreCase is called on it.
        if (currentUid.equalsIgnoreCase(mUid)) {
            return mUids.containsKey(uid);
        } else {
            // The account has changed since the last load (or none was done), so the map is
            // rebuilt before the lookup.
            initSimpleUids();
            return mUids.containsKey(uid);
        }
    }

    public static List<String> getServiceUids() {
        return mServiceUids;
    }

    public static boolean isSystemUser(String uid) {
        if (isGetSystemed) {
            // A uid counts as a system user if it is in either the system map or the
            // service-account list.
            return mSystemUids.containsKey(uid) || getServiceUids().contains(uid);
        } else {
            initSimpleSystemUids();
            return mSystemUids.containsKey(uid) || getServiceUids().contains(uid);
        }
    }

    // 初始化关注列表
    public static void initSimpleUids() {
        // Clears the map and stamps the current uid before any request, so later isMyFollow calls
        // for the same account skip the reload.
        cleanSimpleUids();
        SimpleUserList simpleUserList = new SimpleUserList();
        // The synchronous cache-only pass finishes before this method returns, so the lookup that
        // follows in isMyFollow runs after it.
        simpleUserList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_OnlyUseCache);
        simpleUserList.setSynchronous(true);
        simpleUserList.doAPI(APIKey.APIKey_UserFollowList_Short);

        // The same object is reused, so the cache policy and the synchronous flag must be reset
        // before the second doAPI; this pass returns without waiting.
        simpleUserList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        simpleUserList.setSynchronous(false);
        simpleUserList.doAPI(APIKey.APIKey_UserFollowList_Short);
    }

    // 初始化系统唱歌用户
    public static void initSimpleSystemUids() {
        // Only the map is cleared here; unlike the follow list, no account uid is recorded.
        mSystemUids.clear();
        SimpleUserList simpleUserList = new SimpleUserList();
        simpleUserList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_OnlyUseCache);
        simpleUserList.setSynchronous(true);
        simpleUserList.doAPI(APIKey.APIKey_SystemUserList_Short);

        simpleUserList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        simpleUserList.setSynchronous(false);
        simpleUserList.doAPI(APIKey.APIKey_SystemUserList_Short);
    }

    /**
     * 从房间公共属性中加载服务账号的uid
     */
    public static void initServiceUids() {
        mServiceUids.clear();
        // The policy is set on the shared static roomProperty before getCommonProperty is called.
        roomProperty.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_AlwaysUseCache);
        roomProperty.getCommonProperty();
        roomProperty.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj requestObj) {
                // Replaces the list reference itself, so getServiceUids afterwards returns
                // roomProperty's list rather than the one cleared above.
                mServiceUids = roomProperty.serviceIdList;
            }
        });
    }

    /**
     * Inner (non-static) class, so each SimpleUser needs an enclosing SimpleUserList instance to
     * be created.
     */
    public class SimpleUser {
        public String mUid = "";
        public String mUserName = "";
        public String mNickName = "";
        public int mGender = 0;
        public String mFace = "";
        public String mPinyin;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void getFriends() {
        doAPI(APIKey.APIKey_USER_FRIENDS);
    }

    private static void cleanSimpleUids() {
        mTag = "";
        mUids.clear();
        mUid = Session.getCurrentAccount().uid;
    }

    public void getFriendUids() {
        doAPI(APIKey.APIKey_UserFollowList_Short);
    }

    public static void updateUserStatus(String uid, boolean isMyFollow) {
        if (isMyFollow) {
            // Putting a uid that is already present just overwrites the same entry.
            mUids.put(uid, uid);
        } else {
            mUids.remove(uid);
            // An unfollow also drops the uid from the RecentContactUserSp store.
            ISp.BaseSp.getSp(KShareApplication.getInstance(), RecentContactUserSp.class).remove(uid);
        }
    }
}
