/*
 * Turns a link string into an in-app action. parseScheme parses the string as a Uri. For the first
 * scheme it dispatches on the Uri path and reads query parameters to open a screen, show a dialog,
 * finish the activity or start a network request. Links with the second scheme are handed whole to
 * AiChangeJumpUtils. The boolean result reports whether the link was recognised and had its
 * required parameters, not whether the action succeeded, since several branches start asynchronous
 * requests whose listeners finish the work later. querySongAndPlay is the shared song-id helper:
 * it fetches song details off the main thread and opens the audio player on it.
 */
package com.gallavia.yage.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.pay.ChargeVipActivity;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.zone.pendant.PendantFragment;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.ShareObject;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.QueryEnCode;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.ui.AlbumDetialActivity;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.UserVipActivity;
import com.solrovel.djshow.ui.dialog.DJPayDownloadSelectPackage;
import com.solrovel.djshow.utils.AiChangeJumpUtils;
import com.garretra.kshare.CommonFragmentActivity;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SchemeUtil {

    /**
     * Compared with equals against Uri.getScheme(); links with this scheme are dispatched by path
     * in parseScheme.
     */
    private static final String SCHEME = "djshow";

    /**
     * Links with this scheme are not inspected further here; the original string is forwarded
     * unchanged.
     */
    private static final String ACSCHEME = "gallavia";

    private static final String WEB = "/web";

    private static final String WEB_HOST = "webview";

    private static final String PATH_PLAYSONG = "/playsong";
    private static final String PATH_MESSAGE = "/message";
    private static final String PATH_USERZONE = "/userzone";
    private static final String PATH_WEB = "/webview";
    private static final String PATH_WEB_NEW = "/djwebview";
    private static final String PATH_ALBUM = "/album";
    private static final String PATH_POSTOR = "/pastor";
    private static final String PATH_POSTPLAYER = "/postplayer";
    private static final String PATH_SHARE_WX = "/showshare";
    private static final String PATH_VIPCENTER = "/vipcenter";
    private static final String PATH_FINISH_ACTIVITY = "/finish";
    private static final String PATH_CHARGE_CHANG_XIANG = "/chargeChangXiang";
    private static final String PATH_ROOM = "/room";
    private static final String PATH_CHARGE = "/charge"; // 充值
    private static final String PATH_CHARGE_VIP = "/chargevip";  // VIP 充值
    private static final String PATH_PENDANT = "/pendant"; // 挂件
    private static final String PATH_LEVEL = "/level"; // 等级
    private static final String PATH_USER_DIALOG = "/user_dialog"; // 查看个人信息
    private static final String PATH_RANDOMROOM = "/randomroom"; // 进房间

    private static final String PATH_JUMP_AC = "/jump_gallavia_sing";

    /**
     * Returns false when the activity is null or finishing, the string fails to parse, the scheme
     * is missing or unknown, the path is empty or unmatched, or a branch lacks its required
     * parameter. Returns true otherwise, including when a needlogin link stops at the login check.
     * rxSubcription is used only by the coin-package dialog branch.
     */
    public static boolean parseScheme(Activity activity, String scheme, CompositeSubscription rxSubcription) {
        // Checked first so no screen or dialog is started from an activity that is going away.
        if (activity == null || activity.isFinishing()) return false;
        Uri uri;
        // Uri.parse throws on a null string, so a null link is reported as unrecognised instead of
        // crashing the caller.
        try {
            uri = Uri.parse(scheme);
        } catch (Exception e) {
            return false;
        }
        // A relative link such as "album?id=1" has no scheme and is rejected here.
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) return false;
        if (SCHEME.equals(uri.getScheme())) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // A String switch uses equals, so "/album/" with a trailing slash falls to default
                // and returns false.
                switch (path) {
                    case PATH_PLAYSONG: // 播放歌曲
                        String sid = uri.getQueryParameter("id");
                        if (TextUtils.isEmpty(sid))
                            return false;
                        querySongAndPlay(activity, sid);
                        break;
                    case PATH_MESSAGE: // 打开消息列表
                        MainActivity.clearAndOpenMessage(activity);
                        break;
                    case PATH_USERZONE: // 用户空间
                        String uid = uri.getQueryParameter("id");
                        if (TextUtils.isEmpty(uid))
                            return false;
                        UserActivity.open(activity, uid);
                        break;
                    case WEB_HOST:
                    case WEB: // 内部Web链接
                        String weburl = uri.getQueryParameter("url");
                        String needlogin = uri.getQueryParameter("needlogin");
                        boolean isuserlogin = false;
                        // Only the exact value "1" requires login. If LoginUtil.isLogin returns
                        // false, the method returns true without opening the page, so the link
                        // still counts as handled.
                        if (!TextUtils.isEmpty(needlogin) && "1".equals(needlogin)) {
                            if (!LoginUtil.isLogin(activity, true, true))
                                return true;
                            isuserlogin = true;
                        }
                        String naviTitle = uri.getQueryParameter("navititle");
                        String naviUrl = uri.getQueryParameter("naviurl");
                        // A missing url opens nothing, but the branch still returns true.
                        if (!TextUtils.isEmpty(weburl)) {
                            H5Activity.open(activity, weburl, naviTitle, naviUrl, isuserlogin);
                        }
                        break;
                    case PATH_ALBUM: // 专辑
                        String aid = uri.getQueryParameter("id");
                        if (TextUtils.isEmpty(aid))
                            return false;
                        // Only the album id is set on the KAlbum handed to the detail screen.
                        KAlbum album = new KAlbum();
                        album.setMid(aid);
                        AlbumDetialActivity.open(activity, album);
                        break;
                    case PATH_POSTOR: // 榜单
                        String posid = uri.getQueryParameter("id");
                        if (TextUtils.isEmpty(posid))
                            return false;
                        String psid = uri.getQueryParameter("sid");
                        break;
                    case PATH_POSTPLAYER: // 榜单播放
                        String poposid = uri.getQueryParameter("id");
                        String autoFocus = uri.getQueryParameter("autoFocus");
                        if (TextUtils.isEmpty(poposid))
                            return false;
                        if (!TextUtils.isEmpty(autoFocus)) {
                            boolean flag = autoFocus.toLowerCase().equals("yes");
                        }
                        break;
                    case PATH_WEB:
                    case PATH_WEB_NEW:
                        String url = uri.getQueryParameter("url");
                        if (!TextUtils.isEmpty(url)) {
                            H5Activity.open(activity, url);
                            break;
                        }
                        // 没有 url 时按歌曲 id 播放
                        String songId = uri.getQueryParameter("id");
                        if (TextUtils.isEmpty(songId))
                            return false;
                        querySongAndPlay(activity, songId);
                        break;
                    case PATH_SHARE_WX: // 分享
                        ShareObject object = new ShareObject();
                        String shareUrl = uri.getQueryParameter("url");
                        // Only a logged-in session adds the extra parameter: for uid 123 the text
                        // "uid=123" is encoded by base64_encode_xor and appended to the share url
                        // as "param".
                        KUser kUser = SessionUtil.getSession(activity);
                        if (kUser != null) {
                            Map<String, String> params = new HashMap<>();
                            String keyString = "uid";
                            String valueString = kUser.getUid();
                            String mString = String.format("%s=%s", keyString, valueString);
                            String secretKey = "YOUR_XOR_KEY";
                            String paramString = QueryEnCode.base64_encode_xor(mString, secretKey);
                            params.put("param", paramString);
                            shareUrl = StringUtil.urlAddParams(shareUrl, params);
                        }
                        object.setTitle(uri.getQueryParameter("title"));
                        object.setDesc(uri.getQueryParameter("desc"));
                        object.setUrl(shareUrl);
                        object.setImg(uri.getQueryParameter("img"));
                        DialogUtils.showShareWxDialog(activity, object);
                        break;
                    case PATH_VIPCENTER: // 跳转到vip中心
                        UserVipActivity.open(activity);
                        break;
                    case PATH_FINISH_ACTIVITY: // 关闭当前页
                        activity.finish();
                        break;
                    case PATH_CHARGE_CHANG_XIANG: // 唱币充值
                        // The caller's CompositeSubscription is passed on to the dialog.
                        new DJPayDownloadSelectPackage(activity, rxSubcription).show();
                        break;
                    case PATH_ROOM: // 跳转房间
                        String rid = uri.getQueryParameter("id");
                        if (TextUtils.isEmpty(rid))
                            return false;
                        // Only the room id is filled in, and launch receives the App instance
                        // rather than the activity.
                        Room room = new Room();
                        room.rid = rid;
                        LiveRoomShareObject.launch(App.getInstance(), room);
                        break;
                    case PATH_CHARGE: // 充值唱币
                        ChargeCashActivity.launch(activity, true);
                        break;
                    case PATH_CHARGE_VIP: // 充值VIP
                        String touid = uri.getQueryParameter("touid");
                        String tonickname = uri.getQueryParameter("tonickname");
                        // With touid, the VIP screen receives an Account built from touid and
                        // tonickname (the nickname may be null); otherwise it opens without one.
                        if (!TextUtils.isEmpty(touid)) {
                            Account vU = new Account();
                            vU.uid = touid;
                            vU.nickname = tonickname;
                            ChargeVipActivity.launch(activity, vU);
                        } else {
                            ChargeVipActivity.launch(activity);
                        }
                        break;
                    case PATH_PENDANT: // 挂件
                        CommonFragmentActivity.launch(activity, PendantFragment.class);
                        break;
                    case PATH_LEVEL: // 等级
                        UIUtils.gotoLevelPage(activity);
                        break;
                    case PATH_USER_DIALOG: // 查看别人个人信息
                        String userId = uri.getQueryParameter("id");
                        // An empty id starts nothing but still returns true. The user details
                        // arrive later in the listener, which converts them to a room User and
                        // posts a UserInfoEvent with type 2 on the default EventBus.
                        if (!TextUtils.isEmpty(userId)) {
                            Account mUser = new Account();
                            mUser.uid = userId;
                            mUser.setListener(new SimpleRequestListener() {
                                @Override
                                public void onRequestFinished(RequestObj reqObj) {
                                    if (reqObj instanceof Account) {
                                        Account user = (Account) reqObj;
                                        User roomUser = User.getUser(user);
                                        UserInfoEvent infoEvent = new UserInfoEvent(2, roomUser);
                                        EventBus.getDefault().post(infoEvent);
                                    }
                                }
                            });
                            // The listener is attached before the request starts, because the
                            // result is delivered only through it.
                            mUser.getUserDialogInfo();
                        }
                        break;
                    case PATH_RANDOMROOM: // 进房间
                        String djurl = uri.getQueryParameter("url");
                        if (!TextUtils.isEmpty(djurl)) {
                            // An item with datatype "14" and the given url is wrapped in an
                            // InfoItem room. After getRoomInfo completes, the listener launches
                            // the room with the activity.
                            GuangChang.Item mRandom = new GuangChang.Item();
                            mRandom.datatype = "14";
                            mRandom.url = djurl;
                            Room mRandomRoom = new Room(Room.RoomType.InfoItem, mRandom);
                            mRandomRoom.setListener(new SimpleRequestListener() {
                                @Override
                                public void onRequestFinished(RequestObj reqObj) {
                                    if (reqObj instanceof Room) {
                                        Room eRoom = (Room) reqObj;
                                        LiveRoomShareObject.launch(activity, eRoom);
                                    }
                                }
                            });
                            mRandomRoom.getRoomInfo();
                        }
                        break;
                    case PATH_JUMP_AC: // 跳转爱唱唱歌
                        String bzid = uri.getQueryParameter("bzid"); // 歌曲ID
                        String bzname = uri.getQueryParameter("bzname"); // 歌曲名字
                        // Either bzid or bzname is enough. A logged-out user is passed as an empty
                        // uid.
                        if (!TextUtils.isEmpty(bzid) || !TextUtils.isEmpty(bzname)) {
                            KUser kuser = SessionUtil.getSession(activity);
                            AiChangeJumpUtils.jumpGallaVia(activity, kuser == null ? "" : kuser.getUid(), bzid, bzname);
                        } else {
                            return false;
                        }
                        break;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        } else if (ACSCHEME.equals(uri.getScheme())) {
            // Returns true whatever the forwarded jump does.
            AiChangeJumpUtils.universalJumpGallaVia(activity,scheme);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Looks up the song-detail endpoint in UrlManager, shows a loading dialog and requests details
     * for sid. On success it opens the audio player with the result. Every path after the dialog
     * is shown hides it again.
     */
    private static void querySongAndPlay(final Activity activity, String sid) {
        final String url = UrlManager.get().getUrlByKey("search_song_detail");
        // An empty endpoint shows a toast and returns before the loading dialog is shown, so
        // nothing is left to hide.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(activity, "接口地址错误");
            return;
        }
        DialogUtils.showLoadingDialog(activity);
        // The request is subscribed on a new thread and its callbacks are observed on the main
        // thread, which lets onNext touch UI directly.
        NetClient.getApi().songDetail(url, sid, null).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.SongDetial>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The toast and log need a non-null error, but the loading dialog is hidden for
                // every error.
                if (e != null) {
                    ToastUtil.toast(activity, "网络访问错误");
                    LogUtil.exception(e);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideLoadingDialog();
                    }
                });
            }

            @Override
            public void onNext(RespBody.SongDetial d) {
                // Hidden before the response checks, so a failed or empty response cannot leave
                // the loading dialog on screen.
                DialogUtils.hideLoadingDialog();
                if (!Resp.isSuccess(activity, d))
                    return;
                // A response that passes isSuccess but has no result ends without opening the
                // player.
                if (d == null || d.getResult() == null)
                    return;
                AudioPlayerActivity.openAndStartSong(activity, d.getResult());
            }
        });
    }

}
