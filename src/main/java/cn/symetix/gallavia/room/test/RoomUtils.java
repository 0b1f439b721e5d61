package cn.symetix.gallavia.room.test;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Room;

/**
 * Questions about a user's standing in a room: owner, vice admin, vip, host mic.
 */
public class RoomUtils {

    /**
     * Whether uid owns the room (its creator or its owner); vice admins do not count.
     */
    public static boolean isAdminUser(Room room, String uid) {
        return isAdminUser(room, uid, true);
    }

    /**
     * With onlyOwner false a vice admin counts as well as the owner.
     */
    public static boolean isAdminUser(Room room, String uid, boolean onlyOwner) {
        // A null room or an empty uid never matches, so callers may pass either without checking.
        if (room == null || TextUtils.isEmpty(uid)) {
            return false;
        }
        // Creator, owner and host mic uids are all compared ignoring case.
        if (!TextUtils.isEmpty(room.creator) && room.creator.equalsIgnoreCase(uid)) {
            return true;
        }
        if (room.owner != null && !TextUtils.isEmpty(room.owner.mUid) && room.owner.mUid.equalsIgnoreCase(uid)) {
            return true;
        }
        // Reached only when uid is neither creator nor owner; with onlyOwner true the vice admin
        // check is never made.
        return !onlyOwner && room.isViceAdmin(uid);
    }

    public static boolean isViceUser(Room room, String uid) {
        return room != null && room.isViceAdmin(uid);
    }

    public static boolean isVipUser(Room room, String uid) {
        return room != null && room.isVip(uid);
    }

    /**
     * Whether uid is the room's host mic user.
     */
    public static boolean isHostMic(Room room, String uid) {
        // A room with no hostMicer has no host mic user, whatever uid is given.
        return room != null && room.hostMicer != null && !TextUtils.isEmpty(uid)
                && uid.equalsIgnoreCase(room.hostMicer.mUid);
    }

    public static boolean isSupportHostMic(Room room) {
        return room != null && room.isSupportHostMic();
    }
}
