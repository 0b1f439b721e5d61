/*
 * Groups live-room helpers that rely on the room held by LiveRoomShareObject and on the current
 * Session account. Role checks sort a uid into Owner, Vice, Vip or User, and getOperationType
 * joins two such roles into an OperationType by name. The mic flows either launch
 * SongStudioActivity, show a video/audio choice dialog, or send get-mic and show-mic broadcasts
 * with EventBus events. Most of them then finish the calling activity unless it is a
 * LiveRoomActivity. Device checks gate video, and saveRoomVisitRord keeps a newest-first visit
 * history in a file named room_list.
 */
package cn.symetix.gallavia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.record.realtime.CheckSong;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.agora.event.AgoraEvent;
import cn.symetix.gallavia.room.event.RoomControlEvent;
import cn.symetix.gallavia.room.getmic.DownloadDialog;
import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import cn.symetix.gallavia.umeng.LoginRecoder;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class RoomUtil {
    public static final String TAG = "RoomUtil";
    public static final boolean USER_FRAGMENT = true;
    /**
     * Preference key read by getMicAndRecord: when set, it shows the download dialog instead of
     * the record dialog.
     */
    public static final String IS_PAIMAI = "is_paimai";
    /**
     * Preference key written by isCanEnterDiange and read by sendGetMicBroadcast to decide whether
     * the video/audio choice is offered.
     */
    public static final String IS_ALLOW_VIDEO = "is_allow_video";
    /**
     * Maximum number of rooms kept in the visit history by saveRoomVisitRord.
     */
    public static int ROOM_RORD_LENGTH = 50;

    /**
     * Constants are named Operator_Target. getOperationType builds that name from two getUserType
     * results and resolves it with valueOf, so all sixteen pairs of Owner, Vice, Vip and User must
     * exist here.
     */
    public static enum OperationType {

        Owner_Owner, Owner_Vice, Owner_User,

        Vice_Owner, Vice_Vice, Vice_User,

        User_Owner, User_Vice, User_User,

        Vip_Owner, Vip_Vice, Vip_Vip, Vip_User,

        Owner_Vip, Vice_Vip, User_Vip,

    }

    /**
     * @param uid
     * @return Vip,Owner,Vice,User
     */
    private static String getUserType(String uid) {
        // All three checks use the room held by LiveRoomShareObject. The ternary keeps the highest
        // match, so a uid that is both vice and vip yields "Vice".
        boolean isAdmin = RoomUtils.isAdminUser(LiveRoomShareObject.getInstance().mRoom, uid);
        boolean isViceAdmin = RoomUtils.isViceUser(LiveRoomShareObject.getInstance().mRoom, uid);
        boolean isVip = RoomUtils.isVipUser(LiveRoomShareObject.getInstance().mRoom, uid);
        return isAdmin ? "Owner" : isViceAdmin ? "Vice" : isVip ? "Vip" : "User";
    }

    public static OperationType getOperationType(String operatorUid, String userUid) {
        String operator = getUserType(operatorUid);
        String user = getUserType(userUid);
        for (OperationType type : OperationType.values()) {
            ULog.d(TAG, "type: " + type.name());
        }
        // Acting on oneself always yields Owner_Owner, whatever the role; a Vice acting on itself
        // is reported as Owner_Owner, not Vice_Vice. operatorUid must be non-null, and the
        // comparison ignores case.
        if (operatorUid.equalsIgnoreCase(userUid)) {
            return OperationType.Owner_Owner;
        } else {
            // For example, a Vice operator targeting a plain user builds "Vice_User" and returns
            // OperationType.Vice_User.
            OperationType mtype = OperationType.valueOf(operator + "_" + user);
            ULog.d(TAG, "type: " + mtype + "; operator: " + operator + "; user: " + user);
            return mtype;
        }
    }

    public static void sendGetMicBroadcast(final Activity mContext, final Song song) {
        // In a room whose class is Multi, the song is posted as an AgoraEvent with 3 and the
        // activity is finished. Nothing below runs in that case.
        if (LiveRoomShareObject.getInstance().mRoom != null && LiveRoomShareObject.getInstance().mRoom.getRoomClass() == Room.RoomClass.Multi) {
            EventBus.getDefault().post(new AgoraEvent(3, song));
            mContext.finish();
            return;
        }
        ULog.d("allowVideo", "allowVideo=" + PreferencesUtils.loadPrefBooleanWriteable(mContext, IS_ALLOW_VIDEO, false));
        // The choice dialog appears only when the stored IS_ALLOW_VIDEO flag is true and
        // isCanVideo(true) passes. Otherwise the else branch sends an audio request straight away.
        if (PreferencesUtils.loadPrefBooleanWriteable(mContext, IS_ALLOW_VIDEO, false) && isCanVideo(true)) {
            // do show record choose Dialog
            KShareUtil.hideSoftInputFromActivity(mContext);
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            }

            LayoutInflater inflater = LayoutInflater.from(mContext);
            final View view = inflater.inflate(R.layout.layout_record_type, null);
            dialog.setContentView(view);
            // The transparent dialog covers the whole window.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.isShowing()) {
                dialog.cancel();
            } else {

                View.OnClickListener listener = new View.OnClickListener() {
                    private Song cloneSong;

                    @Override
                    public void onClick(View v) {
                        // The dialog closes on every button. Only the video and audio buttons set
                        // bNotify, so the close button sends nothing and leaves the activity open.
                        dialog.cancel();
                        Intent intent = new Intent(SimpleLiveRoomFragment.GET_MIC_NOTIFY_BROADCAST);
                        boolean bNotify = false;
                        intent.putExtra("song", (Serializable) song);
                        switch (v.getId()) {
                            case R.id.btn_video_on_mic:
                                // Video is tagged "V" and audio "audio". These are the same media
                                // strings used by iscanPaimai and sendShowMicBroadcast.
                                intent.putExtra("media", "V");
                                bNotify = true;
                                break;
                            case R.id.btn_audio_on_mic:
                                intent.putExtra("media", "audio");
                                bNotify = true;
                                break;
                            case R.id.btn_record_close:
                                bNotify = false;
                                break;
                        }
                        if (bNotify) {
                            ULog.d("LiveRoomActivity", "intent.getAction: " + song.toString());
                            // Order on a choice: the get-mic broadcast carrying the song, then a
                            // finish_activity_broadcast, then RoomControlEvent 1. The caller is
                            // finished unless it is the live room activity itself, which stays
                            // open.
                            mContext.sendBroadcast(intent);
                            mContext.sendBroadcast(new Intent("finish_activity_broadcast"));
                            EventBus.getDefault().post(new RoomControlEvent(1));
                            if (!(mContext instanceof LiveRoomActivity)) {
                                mContext.finish();
                            }
                        }
                    }
                };

                ((TextView) view.findViewById(R.id.btn_video_on_mic)).setText("视频");
                ((TextView) view.findViewById(R.id.btn_audio_on_mic)).setText("音频");
                view.findViewById(R.id.btn_video_on_mic).setOnClickListener(listener);
                view.findViewById(R.id.btn_audio_on_mic).setOnClickListener(listener);
                view.findViewById(R.id.btn_record_close).setOnClickListener(listener);
                // When the activity is already finishing, the dialog is not shown, so none of its
                // buttons can fire.
                if (!mContext.isFinishing()) {
                    dialog.show();
                }
            }
        } else {
            // Audio without a choice: the same two broadcasts as the dialog's audio button, but no
            // RoomControlEvent is posted.
            Intent intent = new Intent(SimpleLiveRoomFragment.GET_MIC_NOTIFY_BROADCAST);
            intent.putExtra("song", (Serializable) song);
            intent.putExtra("media", "audio");
            ULog.d("LiveRoomActivity", "intent.getAction: " + song.toString());
            mContext.sendBroadcast(intent);
            mContext.sendBroadcast(new Intent("finish_activity_broadcast"));
            if (!(mContext instanceof LiveRoomActivity)) {
                mContext.finish();
            }
        }
    }

    /**
     * The device must report more than one core, total memory above 350 * 1024 = 358400 as
     * returned by getTotalMemory, and Gingerbread or later. With actual true, the stored service
     * video-support flag must also be set.
     */
    public static boolean isCanVideo(boolean actual) {
        boolean result = (SystemDevice.getNumCores() > 1 && SystemDevice.getTotalMemory() > 350 * 1024 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);
        if (actual)
            return result && SharedPreferencesUtil.getServiceVideoSupport(KShareApplication.getInstance());
        else
            return result;

    }

    /**
     * Same core and memory thresholds as isCanVideo, but it needs Ice Cream Sandwich or later
     * instead of Gingerbread.
     */
    public static boolean isCanLocalVideo(boolean actual) {
        boolean result = (SystemDevice.getNumCores() > 1 && SystemDevice.getTotalMemory() > 350 * 1024 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        if (actual)
            return result && SharedPreferencesUtil.getServiceVideoSupport(KShareApplication.getInstance());
        else
            return result;
    }

    public static void saveRoomVisitRord(final Room room, Handler handler) {
        // A null room, a room with an empty rid, and the room stored in the current account's
        // mRoom are never recorded. Session.getCurrentAccount() must be non-null here.
        if (room == null || TextUtils.isEmpty(room.rid) || (Session.getCurrentAccount().mRoom != null && Session.getCurrentAccount().mRoom.rid.equalsIgnoreCase(room.rid))) {
            return;
        }
        // The whole read-modify-write of the room_list file runs on the handler's thread, not the
        // caller's.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // A missing or unreadable file comes back as null and starts a fresh empty list.
                RoomList list = (RoomList) SharedPreferencesUtil.getObjectFromFile(KShareApplication.getInstance(), "room_list");

                if (list == null) {
                    list = new RoomList(RoomList.RoomListType.LIST);
                }

                // At most one earlier entry with the same rid, compared ignoring case, is removed.
                // The loop breaks right after the removal, so the for-each iterator is never
                // advanced over the changed list.
                for (Room r : list.getList()) {
                    if (room.rid.equalsIgnoreCase(r.rid)) {
                        list.getList().remove(r);
                        break;
                    }
                }

                // The visited room is put at the front, so the list is ordered newest first and a
                // revisit moves the room to the top.
                list.getList().add(0, room);

                // Only one tail entry is dropped per visit. With 50 stored and a new rid, the list
                // grows to 51 and the oldest entry is removed, bringing it back to 50.
                if (list.length() > ROOM_RORD_LENGTH) {
                    list.getList().remove(list.length() - 1);
                }

                SharedPreferencesUtil.saveObjectToFile(KShareApplication.getInstance(), list, "room_list");
            }
        });
    }

    public static void getRondRoom(final Activity activity, final String mMedia, final Song song) {
        // Anonymous users get a login prompt instead. The song's local file must still exist,
        // because the song is handed to the room launch on success.
        if (Session.getCurrentAccount().isAnonymous()) {
            KShareUtil.tipLoginDialog(activity);
            return;
        }
        if (!new File(song.fileURL).exists()) {
            KShareUtil.showToast(activity, R.string.song_delete_for_error);
            return;
        }
        Room room = new Room();
        room.mediatype = mMedia;
        room.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj object) {
                super.onRequestFinished(object);
                if (object instanceof Room) {
                    Room room = (Room) object;
                    // On success, the finished request object, cast back to Room, is launched with
                    // the song and the same media type.
                    LiveRoomShareObject.launch(activity, room, song, mMedia);
                }
            }

            @Override
            public void onRequestFailed(RequestObj object) {
                super.onRequestFailed(object);
                // An errno of -1000 shows no toast. Every other failure shows the text that
                // ContextError maps from the errno and error object.
                if (object.getErrno() != -1000)
                    Toaster.showLongAtCenter(activity, ContextError.getErrorString(object.getErrno(), object.getErrObj()));
            }
        });
        room.getRondomRoomInfo();
    }

    /**
     * 判断当前用户是否为副房主
     *
     * @param room
     * @param uid
     * @return true 副房主，false 不是
     */
    public static boolean isViceUser(Room room, String uid) {
        // A null room counts as not vice; otherwise the room's own isViceAdmin decides.
        if (room != null)
            return room.isViceAdmin(uid);
        return false;
    }

    /**
     * 判断当前用户是否为房主
     *
     * @param room
     * @param uid
     * @return true 是房主，false 不是
     */
    public static boolean isAdminUser(Room room, String uid) {
        // A uid is the owner when it equals room.creator or room.owner.mUid, ignoring case. A null
        // room, null uid or null owner, with no creator match, returns false.
        if (room == null || uid == null)
            return false;
        if (!TextUtils.isEmpty(room.creator) && room.creator.equalsIgnoreCase(uid))
            return true;
        if (room.owner == null) {
            return false;
        } else if (!TextUtils.isEmpty(room.owner.mUid) && room.owner.mUid.equalsIgnoreCase(uid))
            return true;
        return false;
    }

    public static void sendMessage(String mMedia, Room room, SocketRouter router) {
        // Does nothing without a router. Otherwise it sends one ReqMic MicMessage for the room,
        // carrying mMedia.
        if (router == null)
            return;
        MicMessage getMicMsg = new MicMessage(MicMessage.MicType.ReqMic, room);
        getMicMsg.mMedia = mMedia;
        router.sendMessage(getMicMsg.getSocketMessage(), false);
    }

    /**
     * Unlike sendGetMicBroadcast, no song is attached and no finish_activity_broadcast is sent.
     * The caller is still finished unless it is a LiveRoomActivity.
     */
    public static void sendShowMicBroadcast(Activity activity, String mMedia) {
        Intent intent = new Intent(SimpleLiveRoomFragment.GET_SHOW_MIC_NOTIFY_BROADCAST);
        intent.putExtra("media", mMedia);
        activity.sendBroadcast(intent);
        if (!(activity instanceof LiveRoomActivity))
            activity.finish();
    }

    /**
     * Returns true whenever the mic is allowed, even while the choice dialog is still open or
     * later closed without a choice. Returns false only when the mic is forbidden, after a toast
     * with forbidreason or the default notallowmic string.
     */
    public static boolean iscanPaimai(final Activity activity, boolean isAllowMic, boolean isNeedMediaType, String forbidreason) {
        if (isAllowMic) {
            // Without a media choice, audio is requested at once and no success toast is shown.
            if (!isNeedMediaType) {
                sendShowMicBroadcast(activity, "audio");
                return true;
            }
            // 需要选择媒体类型时弹出选择框
            KShareUtil.hideSoftInputFromActivity(activity);
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View view = inflater.inflate(R.layout.layout_record_type, null);
            dialog.setContentView(view);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.isShowing()) {
                dialog.cancel();
            } else {

                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        int viewId = v.getId();
                        String media = "";
                        // The close button, or any other view, returns here, so it sends no
                        // broadcast and shows no success toast.
                        if (viewId == R.id.btn_video_on_mic) {
                            media = "V";
                        } else if (viewId == R.id.btn_audio_on_mic) {
                            media = "audio";
                        } else {
                            return;
                        }

                        if (!TextUtils.isEmpty(media)) {
                            sendShowMicBroadcast(activity, media);
                            Toaster.showLong(activity, "排麦成功");
                        }

                    }

                };

                view.findViewById(R.id.btn_video_on_mic).setOnClickListener(listener);
                view.findViewById(R.id.btn_audio_on_mic).setOnClickListener(listener);
                view.findViewById(R.id.btn_record_close).setOnClickListener(listener);

                dialog.show();
            }
            return true;
        } else {
            if (TextUtils.isEmpty(forbidreason)) {
                Toaster.showLongAtCenter(activity, activity.getString(R.string.notallowmic));
            } else {
                Toaster.showLongAtCenter(activity, forbidreason);
            }
            return false;
        }
    }

    public static boolean isNeedPaimaiToast(FragmentActivity activity, Room room, User user) {
        // True only for a long-mic room whose LiveRoomShareObject has no recorder yet; every other
        // case returns false.
        if (room != null && room.isLongMic()) {
            if (LiveRoomShareObject.getInstance().hasRecorder()) {
                // 不需要提示一定要排麦
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isCanEnterDiange(FragmentActivity activity, Room room, RoomUserList list, User iJoinedUser) {
        // Anonymous users stop here. LoginRecoder records false for them and true for everyone
        // else before the checks below.
        boolean isAnonymous = KShareUtil.processAnonymous(activity);
        if (isAnonymous) {
            LoginRecoder.on_room_sing_song(activity, false);
            return false;
        }

        LoginRecoder.on_room_sing_song(activity, true);
        // A long-mic room that already has a recorder skips the isAllowMic check entirely and
        // opens the studio with video turned off.
        if (room != null && room.isLongMic() && LiveRoomShareObject.getInstance().hasRecorder()) {
            PreferencesUtils.savePrefBooleanWriteable(activity, RoomUtil.IS_ALLOW_VIDEO, false);

            SongStudioActivity.launch(activity, room, list, iJoinedUser);
            return true;
        }
        // list must be non-null from here on; its isAllowMic and forbidreason fields decide the
        // rest.
        boolean isAllowMic = list.isAllowMic;
        // With the mic allowed, IS_ALLOW_VIDEO is set to false for long-mic rooms and to
        // room.allowVideo == 1 otherwise. It is left unchanged when room is null.
        // sendGetMicBroadcast reads this value later.
        if (isAllowMic) {
            if (room != null && room.isLongMic()) {
                PreferencesUtils.savePrefBooleanWriteable(activity, RoomUtil.IS_ALLOW_VIDEO, false);
            } else if (room != null) {
                PreferencesUtils.savePrefBooleanWriteable(activity, RoomUtil.IS_ALLOW_VIDEO, room.allowVideo == 1);
            }

            SongStudioActivity.launch(activity, room, list, iJoinedUser);
            return true;
        } else {
            if (TextUtils.isEmpty(list.forbidreason)) {
                Toaster.showLongAtCenter(activity, activity.getString(R.string.notallowmic));
            } else {
                Toaster.showLongAtCenter(activity, list.forbidreason);
            }
            return false;
        }
    }

    public static void getMicAndRecord(final Activity activity, Song song) {
        // The IS_PAIMAI preference picks the path. When it is true, a DownloadDialog is shown for
        // the song; when it is false or unset, DialogUtil.showRecordDialog is used instead.
        if (PreferencesUtils.loadPrefBooleanWriteable(activity, RoomUtil.IS_PAIMAI, false)) {
            CheckSong checkSong = new CheckSong(song);
            DownloadDialog download = new DownloadDialog(activity, song);
            download.showDialog();
        } else {
            DialogUtil.showRecordDialog(song, activity);
        }
    }

}
