package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the live room the app is in, shared by the room activity, its fragments, dialogs and
 * the places that open a room: the room, its program config, who holds the main and the right
 * (connected) mic, the shout gifts, the family, and how the room was entered (song and media).
 * onDestory clears it when the room closes.
 */
public class LiveRoomShareObject {

    /**
     * Created lazily under the class lock. Its fields are read and written without locking.
     */
    private static LiveRoomShareObject sInstance;
    /**
     * Static and kept apart from the instance, so onDestory leaves it untouched and callers set it
     * themselves.
     */
    private static boolean sIsInRoom = false;

    public Room mRoom = null;
    /** The room's program config (gift mode, host mic switch, flower frequency...). */
    public LiveConfig mConfigProgram = null;
    /** The user on the main mic. */
    public User mMicUser = null;
    /** The user of the other room whose mic is connected to this room (the right-hand mic). */
    public User mMicRightUser = null;
    /** Shout (hanhua) gifts of the room. */
    public ArrayList<Gift> mHanHua = null;
    public Club mClub = null;
    /** Media ("audio" or "video") and song the room was entered with to sing; null otherwise. */
    public String mMedia = null;
    public Song inputSong = null;

    private RoomExtends mRoomExtends = null;
    private String mGiftIcon = null;
    /**
     * Starts true, and onDestory sets it back to true.
     */
    private boolean mSongStudioDestroyed = true;

    public static synchronized LiveRoomShareObject getInstance() {
        if (sInstance == null) {
            sInstance = new LiveRoomShareObject();
        }
        return sInstance;
    }

    private LiveRoomShareObject() {
    }

    /** Opens the live room. */
    public static void launch(Context context, Room room) {
        launch(context, room, null, null, 0);
    }

    /** Opens the live room, adding the given intent flags (0 for none). */
    public static void launch(Context context, Room room, int intentFlag) {
        launch(context, room, null, null, intentFlag);
    }

    /** Opens the live room of the given room id. */
    public static void launch(Context context, String rid) {
        // An empty rid opens nothing, and the other Room fields keep their defaults.
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        Room room = new Room();
        room.rid = rid;
        launch(context, room);
    }

    /** Opens the live room to sing the given song with the given media ("audio" or "video"). */
    public static void launch(Context context, Room room, Song song, String media) {
        launch(context, room, song, media, 0);
    }

    private static void launch(Context context, Room room, Song song, String media, int intentFlag) {
        // A null context or room opens nothing.
        if (context == null || room == null) {
            return;
        }
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra(LiveRoomActivity.ROOM, room);
        if (song != null) {
            // The cast picks the Serializable overload of putExtra, and it throws if the Song is
            // not Serializable.
            intent.putExtra(LiveRoomActivity.SONG, (java.io.Serializable) song);
        }
        if (media != null) {
            intent.putExtra(LiveRoomActivity.MEDIA, media);
        }
        // 0 means no extra flags.
        if (intentFlag != 0) {
            intent.addFlags(intentFlag);
        }
        // Started from an application or service context, the activity needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isRoomActivity(Context context) {
        return context instanceof LiveRoomActivity;
    }

    public static boolean isInRoom() {
        return sIsInRoom;
    }

    public static void setIsInRoom(boolean inRoom) {
        sIsInRoom = inRoom;
    }

    public Room getRoom() {
        return mRoom;
    }

    public void setRoom(Room room) {
        mRoom = room;
    }

    public LiveConfig getLiveConfig() {
        return mConfigProgram;
    }

    public void setLiveConfig(LiveConfig config) {
        mConfigProgram = config;
    }

    /** Copies the program config's host mic switch into the room. */
    public void copyLiveConfig(Room room) {
        if (room != null && mConfigProgram != null) {
            room.isEnableHostMic = mConfigProgram.isEnableHostMic;
        }
    }

    public void setRoomExtends(RoomExtends roomExtends) {
        mRoomExtends = roomExtends;
    }

    public RoomExtends getRoomExtends() {
        return mRoomExtends;
    }

    public void setGiftIcon(String giftIcon) {
        mGiftIcon = giftIcon;
    }

    public String getGiftIcon() {
        return mGiftIcon;
    }

    /**
     * Appends the gifts, duplicates included. A null list changes nothing.
     */
    public void addToHanHua(List<Gift> gifts) {
        if (gifts == null) {
            return;
        }
        if (mHanHua == null) {
            mHanHua = new ArrayList<>();
        }
        mHanHua.addAll(gifts);
    }

    public void setMicUser(User user) {
        mMicUser = user;
    }

    public void setMicRightUser(User user) {
        mMicRightUser = user;
    }

    public boolean isMicUser(String uid) {
        // Uids are compared ignoring case, and a null or empty uid never matches.
        return mMicUser != null && !TextUtils.isEmpty(uid) && uid.equalsIgnoreCase(mMicUser.mUid);
    }

    public boolean isRightMicUser(String uid) {
        return mMicRightUser != null && !TextUtils.isEmpty(uid) && uid.equalsIgnoreCase(mMicRightUser.mUid);
    }

    private static String myUid() {
        // Null when no account is signed in, so canDoConnectMic and hasRecorder are then false.
        return Session.getCurrentAccount() == null ? null : Session.getCurrentAccount().uid;
    }

    /**
     * A connected mic is taken by the singer on the main mic: only that client may invite or
     * accept another room's mic.
     */
    public boolean canDoConnectMic() {
        return isMicUser(myUid());
    }

    /** This client records (publishes) a stream while it holds the main or the right mic. */
    public boolean hasRecorder() {
        String uid = myUid();
        return isMicUser(uid) || isRightMicUser(uid);
    }

    public boolean isRoomOwn(String uid) {
        if (mRoom == null || TextUtils.isEmpty(uid)) {
            return false;
        }
        // The room's owner or its creator counts as owning it.
        if (mRoom.owner != null && uid.equalsIgnoreCase(mRoom.owner.mUid)) {
            return true;
        }
        return uid.equalsIgnoreCase(mRoom.creator);
    }

    public void setClub(Club club) {
        mClub = club;
    }

    /** Takes the family of a family room; other rooms have none. */
    public void initClubRelation(Room room) {
        // A non-family room drops any family held from an earlier room.
        mClub = (room != null && room.isClubRoom()) ? room.mClub : null;
    }

    /** Asks the server how the current user stands with the room's family. */
    public void getClubRelation() {
        // The relation is asked only when the club has a family.
        if (mClub != null && mClub.hasClub()) {
            mClub.getRelation();
        }
    }

    /** Removes the pending "send a gift" tip from the room's message list. */
    public void removeSendGiftTipMsg(Activity activity) {
        if (activity instanceof LiveRoomActivity) {
            ((LiveRoomActivity) activity).removeSendGiftTipMsg();
        }
    }

    public boolean isSongStudioDestroyed() {
        return mSongStudioDestroyed;
    }

    public void setSongStudioDestroyed(boolean destroyed) {
        mSongStudioDestroyed = destroyed;
    }

    /** Forgets the room when it closes. */
    public void onDestory() {
        mRoom = null;
        mConfigProgram = null;
        mMicUser = null;
        mMicRightUser = null;
        mHanHua = null;
        mClub = null;
        mMedia = null;
        inputSong = null;
        mRoomExtends = null;
        mGiftIcon = null;
        mSongStudioDestroyed = true;
    }
}
