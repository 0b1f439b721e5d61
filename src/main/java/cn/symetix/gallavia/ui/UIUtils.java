/*
 * Routes a tapped GuangChang.Item to the matching screen, web view, dialog, broadcast or EventBus
 * post by comparing its datatype string against fixed codes, and also holds small UI helpers
 * (count formatting, list footers, status bar tint, navigation bar checks). The public
 * GuangChangItemEntry overloads forward to GuangChangItemEntryDJAC, which admits only codes in
 * DJAC_SUPPORT before GuangChangItemEntryRealDJAC dispatches them. GuangChangItemEntryReal is a
 * separate, wider dispatcher. URLs opened in web views are first passed through addSigToUrl, which
 * reads the current Session account. Many branches start an asynchronous request whose listener
 * opens the screen later, so a true result means a branch ran, not that a screen opened.
 */
package cn.symetix.gallavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.main.ui.MainHostActivity;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.accompany.DjTurnActivity;
import cn.symetix.gallavia.accompany.GuangChangTurnActivity;
import cn.symetix.gallavia.accompany.SimpleAccompanyActivity;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.dynamic.SimpleMessageActivity;
import cn.symetix.gallavia.main.HotItemRoomListFragment;
import cn.symetix.gallavia.main.HotWeiBoFragment;
import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.pay.ChargeVipActivity;
import cn.symetix.gallavia.pay.FirstChargeActivity;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.room.RoomRordActivity;
import cn.symetix.gallavia.room.agora.event.GuideTipEvent;
import cn.symetix.gallavia.room.agora.event.UserFlowEvent;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import cn.symetix.gallavia.room.event.CallRoomChangeEvent;
import cn.symetix.gallavia.room.event.PushActivityEvent;
import cn.symetix.gallavia.room.farmily.FarmilyNoticeActivity;
import cn.symetix.gallavia.room.farmily.FarmilyWebView;
import cn.symetix.gallavia.room.farmily.MyFarmilyFragmentActivity;
import cn.symetix.gallavia.room.gift.CarGiftActivity;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.share.ShareObject;
import cn.symetix.gallavia.songlist.activity.SongListDetailActivity;
import cn.symetix.gallavia.songstudio.DownloadedSongFragmentActivity;
import cn.symetix.gallavia.songstudio.HeChangFragmentActivity;
import cn.symetix.gallavia.songstudio.LocalSongActivity;
import cn.symetix.gallavia.songstudio.MicOningFriendsActivity;
import cn.symetix.gallavia.songstudio.VodCategorySingerClassActivity;
import cn.symetix.gallavia.songstudio.WorksFragmentActivity;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.widget.GlobalWebDilogView;
import cn.symetix.gallavia.widget.SimpleDialogWebView;
import cn.symetix.gallavia.widget.SimplePopupBottomWebView;
import cn.symetix.gallavia.zone.ZoneActivity;
import cn.symetix.gallavia.zone.pendant.PendantFragment;

import com.gallavia.yage.ui.UserActivity;
import com.solrovel.gallavia.ui.DJAC_SimpleMessageActivity;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.CommonFragmentActivity;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.NobleService;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.QueryEnCode;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UIUtils {
    /**
     * Log tag used by both dispatchers when they log the datatype they received.
     */
    private static final String TAG = "UIUtils";

    /**
     * DJAC支持的type类型
     */
    public static String[] DJAC_SUPPORT = new String[]{"6", "12", "14", "24", "32", "37", "39", "41", "42", "43", "48", "50", "52", "53", "54", "55", "57", "59", "60", "61", "62", "63", "64", "65", "66", "67", "68", "69"};

    /**
     * Signs the URL with no extra query parameters; same result as passing a null map.
     */
    public static String addSigToUrl(String url) {
        return addSigToUrl(url, null);
    }

    /**
     * Builds the query map, merges it into the URL with URLUtils.URLEncode, then runs the result
     * through ACkey.httpencode. The sig entry is added first and the caller's entries after, so a
     * caller key "sig" replaces the computed value.
     */
    public static String addSigToUrl(String url, Map<String, String> param) {
        Map<String, String> allParams = new HashMap<String, String>();
        // Anonymous accounts get no sig entry at all. Otherwise the session token is encoded with
        // QueryEnCode.base64_encode_xor and the fixed key shared with encyptGrade.
        if (!Session.getCurrentAccount().isAnonymous())
            allParams.put("sig", QueryEnCode.base64_encode_xor(Session.getCurrentAccount().mToken, "QT5dIEEKOgYLX14CRwMrJTU/QAdDcn"));

        if (param != null) {
            // A null map just leaves only the optional sig entry.
            allParams.putAll(param);
        }

        String ret = URLUtils.URLEncode(url, allParams);

        // If httpencode throws, the exception is swallowed and ret keeps the URLUtils.URLEncode
        // result, so callers always get a string back.
        try {
            ret = ACkey.httpencode(Uri.parse(ret));
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Packs a score into one encoded query string. A null or empty grade logs the inputs and
     * returns "" without encoding.
     */
    public static String encyptGrade(String grade, String bzid, long fcts) {
        if (TextUtils.isEmpty(grade)) {
            ULog.out("encyptGrade:grade=" + grade
                    + ",bzid=" + bzid
                    + ",fcts=" + fcts);
            return "";
        }
        // For example, fcts 1700, bzid "b1" and grade "A" give "fcts=1700&bzid=b1&grade=A" before
        // encoding. A null bzid becomes the text "null" through string concatenation.
        String scoreparams = "fcts=" + fcts + "&bzid=" + bzid + "&grade=" + grade;

        // Uses the same fixed key as the sig in addSigToUrl.
        scoreparams = QueryEnCode.base64_encode_xor(scoreparams, "QT5dIEEKOgYLX14CRwMrJTU/QAdDcn");
        ULog.out("encyptGrade:grade=" + grade
                + ",bzid=" + bzid
                + ",fcts=" + fcts
                + ",scoreparams=" + scoreparams);

        return scoreparams;
    }

    /**
     * Only datatype "4" (weibo hot list) and "13" (ranked room list) map to an embeddable
     * fragment. A null item or any other code returns null, so callers must handle a missing
     * fragment. A non-null item must have a non-null datatype, because equalsIgnoreCase is called
     * on it.
     */
    public static Fragment guangChangItemToHotFragment(GuangChang.Item item) {
        if (item == null) return null;

        if (item.datatype.equalsIgnoreCase("4")) {
            return HotWeiBoFragment.newInstance(item, true);
        }
        if (item.datatype.equalsIgnoreCase("13")) {
            return HotItemRoomListFragment.newInstance(new RoomList(RoomList.RoomListType.Rank, item));
        }

        return null;
    }
    /**
     * Same as the four-argument form with showfullscreen false.
     */
    public static boolean GuangChangItemEntryDJAC(Context context,GuangChang.Item item, boolean showshare){
        return GuangChangItemEntryDJAC(context, item, showshare,false);
    }

    /**
     * Gate for the DJAC dispatcher. The item's datatype must equal, ignoring case, one entry of
     * DJAC_SUPPORT. A null item, a null datatype (equalsIgnoreCase(null) is false) or an unlisted
     * code returns false with no side effect. Codes "45" and "58" have branches in the real
     * dispatcher but are absent from DJAC_SUPPORT, so only direct callers of
     * GuangChangItemEntryRealDJAC reach them.
     */
    public static boolean GuangChangItemEntryDJAC(Context context, GuangChang.Item item, boolean showshare, boolean showfullscreen) {
        if (item != null) {
            for (String value : DJAC_SUPPORT) {
                if (value.equalsIgnoreCase(item.datatype)) {
                    return GuangChangItemEntryRealDJAC(context, item, showshare, showfullscreen);
                }
            }
        }
        return false;
    }
    /**
     * The checks are separate if blocks, not else-if. Some blocks return at once. Others set
     * handled and fall through to the final return handled. Codes "57" and "59" to "62" post their
     * events but leave handled false, so the method returns false for them. A null context or item
     * returns false. showshare is not read here.
     */
    public static boolean GuangChangItemEntryRealDJAC(Context context, GuangChang.Item item, boolean showshare, boolean showfullscreen) {
        if (item != null && context != null) {
            int intentflag = item.intentFlag;
            ULog.d(TAG, "datatype: " + item.datatype);

            boolean handled = false;

            // Code "6" opens a web page. An empty url returns false before anything is launched.
            if (item.datatype.equalsIgnoreCase("6")) {
                if (TextUtils.isEmpty(item.url)) {
                    return false;
                }
                // access_type "5" hands the raw, unsigned item.url to whatever app handles
                // ACTION_VIEW. Every other access type loads the signed access URL in
                // SimpleWebView.
                if ("5".equalsIgnoreCase(item.access_type)) {
                    Uri uri = Uri.parse(item.url);
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(uri);
                    context.startActivity(it);
                } else {
                    String url = addSigToUrl(item.getAccessUrl());
                    OnekeyShare.WebPageShareInfo shareInfo = null;
                    // Share info is built only when share_title is non-empty. Unlike
                    // GuangChangItemEntryReal, it does not depend on showshare. Its targetUrl is
                    // the same signed URL the page loads.
                    if (!TextUtils.isEmpty(item.share_title)) {
                        shareInfo = new OnekeyShare.WebPageShareInfo();
                        shareInfo.title = item.share_title;
                        shareInfo.content = item.share_desc;
                        shareInfo.picUrl = item.share_imgUrl;
                        shareInfo.targetUrl = url;
                        shareInfo.aid = item.aid;
                        shareInfo.uid = Session.getCurrentAccount().uid;
                    }
                    ULog.out("shareurl.origin:" + url);
                    String title = "";
                    // The page title prefers item.title, then share_title, else stays "".
                    if (!TextUtils.isEmpty(item.title)) {
                        title = item.title;
                    } else if (shareInfo != null) {
                        title = shareInfo.title;
                    }

                    // titleTransparent follows showfullscreen, which the entry-point javadoc
                    // describes as a full-screen, immersive status bar page.
                    SimpleWebView.launch(context,
                            new SimpleWebView.SimpleWebViewParams().title(title)
                                    .url(url).showTitle(true).shareInfo(shareInfo)
                                    .titleTransparent(showfullscreen));
                }
                handled = true;
            }

            // Code "12" loads the account described by the item asynchronously. UserActivity opens
            // only when the request finishes with an Account. handled is set to true immediately,
            // whatever the request's outcome.
            if (item.datatype.equalsIgnoreCase("12")) {
                Account clickUser = new Account(Account.AccountType.InfoItem, item);
                clickUser.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        if (obj != null && obj instanceof Account) {
                            Account account = (Account) obj;
                            UserActivity.open(context, account.uid);
                        }
                    }
                });
                clickUser.refresh();
                handled = true;
            }

            // Code "14" enters a room. A non-zero intentFlag launches at once with that flag and
            // skips the room-info request. With flag 0, room info is fetched first, and the room
            // launches only if a rid is present afterwards.
            if (item.datatype.equalsIgnoreCase("14")) {
                final Room room = new Room(Room.RoomType.InfoItem, item);
                if (item.intentFlag != 0) {
                    LiveRoomShareObject.launch(context, room, item.intentFlag);
                } else {
                    room.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj obj) {
                            if (!TextUtils.isEmpty(room.rid))
                                LiveRoomShareObject.launch(context, room);
                        }
                    });

                    room.getRoomInfo();
                }
                handled = true;
            }

            // Code "24" opens the user's own room. The session's cached mRoom is reused when
            // present. Otherwise createRoom runs, and on success the new room is stored into
            // account.mRoom inside the launch call, so later taps take the cached path.
            if (item.datatype.equalsIgnoreCase("24")) {
                final Account account = Session.getCurrentAccount();
                if (account.mRoom != null) {
                    LiveRoomShareObject.launch(context, account.mRoom);
                } else {
                    final Room mRoom = new Room();
                    mRoom.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj obj) {
                            if (!TextUtils.isEmpty(mRoom.rid))
                                LiveRoomShareObject.launch(context, account.mRoom = mRoom);
                        }
                    });

                    mRoom.createRoom();
                }
                handled = true;
            }
            // Code "32" sends the notify-message refresh broadcast, then opens the message screen
            // on its "gift" section. An empty url skips both and leaves handled false.
            if (item.datatype.equalsIgnoreCase("32")) {
                if (!TextUtils.isEmpty(item.url)) {
                    Intent it = new Intent("update_notifymessage_broadcast");
                    context.sendBroadcast(it);

                    DJAC_SimpleMessageActivity.launch(context, true, "gift");
                    handled = true;
                }
            }

            if (item.datatype.equalsIgnoreCase("41")) {// 充值现金
                ChargeCashActivity.launch(context, true);
                return true;
            }

            if (item.datatype.equalsIgnoreCase("42")) {// 客服
                NobleService.talkToService(context);
                return true;
            }

            // With a target uid, a minimal Account carrying only uid and nickname is passed, so
            // the charge screen targets that user. Otherwise the plain launch is used.
            if (item.datatype.equalsIgnoreCase("43")) {// 充值贵族
                if (!TextUtils.isEmpty(item.touid)) {
                    Account account = new Account();
                    account.uid = item.touid;
                    account.nickname = item.tonickname;
                    ChargeVipActivity.launch(context, account);
                } else {
                    ChargeVipActivity.launch(context);
                }
                return true;
            }

            if (item.datatype.equalsIgnoreCase("45")) {// 看热闹
                CommonFragmentActivity.launch(context, PendantFragment.class);
                return true;
            }

            // Posts WebFinishEvent for listening web views, and also finishes the calling screen
            // when the context is an Activity. A plain Context only gets the event.
            if (item.datatype.equalsIgnoreCase("48") || item.datatype.equalsIgnoreCase("58")) {
                EventBus.getDefault().post(new SimpleWebView.WebFinishEvent());
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                return true;
            }

            if (item.datatype.equalsIgnoreCase("37")) {// 等级页
                gotoLevelPage(context);
                return true;
            }
            if (item.datatype.equalsIgnoreCase("39")) {// 未登录跳转
                KShareUtil.tipLoginDialog(context);
                return true;
            }

            // Code "50" shows a user card. The uid is read from the url's query string, the card
            // info is fetched asynchronously, and UserInfoEvent(2, user) is posted on success.
            // Failures are ignored. The method returns true even when the url is empty and nothing
            // is requested.
            if (item.datatype.equalsIgnoreCase("50")) { // 点击头像的用户卡片
                if (!TextUtils.isEmpty(item.url)) {
                    Account account = new Account();
                    account.uid = URLUtils.URLRequest(item.url).get("uid");
                    account.setListener(new SimpleRequestListener() {

                        @Override
                        public void onRequestFinished(RequestObj obj) {
                            if (obj instanceof Account) {
                                User user = User.getUser((Account) obj);

                                EventBus.getDefault().post(new UserInfoEvent(2, user));
                            }
                        }

                        @Override
                        public void onRequestFailed(RequestObj obj) {
                        }
                    });

                    account.getUserDialogInfo();
                }
                return true;
            }
            // 车座商店
            if (item.datatype.equalsIgnoreCase("52")) {
                CarGiftActivity.launchToShop(context);
                handled = true;
            }

            // 关闭web页面发送礼物
            if (item.datatype.equalsIgnoreCase("53")) {
                EventBus.getDefault().post(new SimpleWebView.WebFinishEvent());
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    String gid = null;
                    // A gid of 0 or less is sent as null. For example, gid 12 becomes "12" and gid
                    // 0 becomes null.
                    if (item.gid > 0) {
                        gid = "" + item.gid;
                    }
                    EventBus.getDefault().post(new SimpleLiveRoomFragment.SendGiftEvent(gid));
                }, 150);
                handled = true;
            }
            // 弹出框webview
            if (item.datatype.equalsIgnoreCase("54")) {
                // handled takes the launcher's own result, so a dialog that refuses to open makes
                // the method return false.
                handled = SimpleDialogWebView.launch(context, item);
            }
            // 弹出底部webview
            if (item.datatype.equalsIgnoreCase("55")) {
                handled = SimplePopupBottomWebView.launch(context, item);
            }

            // Posts UserFlowEvent with a null extra. handled is left unchanged, so this code
            // returns false.
            if (item.datatype.equalsIgnoreCase("57")) {
                EventBus.getDefault().post(new UserFlowEvent(2, null));
            }


            // Codes "59" to "62" post GuideTipEvent with first arguments 2, 1, 0 and 3. None of
            // them sets handled. Code "65" below uses 4 and does return true.
            if (item.datatype.equalsIgnoreCase("59")) {
                EventBus.getDefault().post(new GuideTipEvent(2, item));
            }
            if (item.datatype.equalsIgnoreCase("60")) {
                EventBus.getDefault().post(new GuideTipEvent(1, item));
            }
            if (item.datatype.equalsIgnoreCase("61")) {
                EventBus.getDefault().post(new GuideTipEvent(0, item));
            }
            if (item.datatype.equalsIgnoreCase("62")) {
                EventBus.getDefault().post(new GuideTipEvent(3, item));
            }
            if (item.datatype.equalsIgnoreCase("63")) {
                FirstChargeActivity.launch(context, item.money);
                return true;
            }

            if (item.datatype.equalsIgnoreCase("64")) {
                GlobalWebDilogView.launch(context, item);
                return true;
            }

            if (item.datatype.equalsIgnoreCase("65")) {
                EventBus.getDefault().post(new GuideTipEvent(4, item));
                return true;
            }
            if (item.datatype.equalsIgnoreCase("66") || item.datatype.equalsIgnoreCase("67")) {
                EventBus.getDefault().post(new PushActivityEvent(item));
                return true;
            }
            // 跳入房间
            if (item.datatype.equalsIgnoreCase("68")) {
                if (TextUtils.isEmpty(item.rid)) return false;
                if (LiveRoomShareObject.getInstance().isInRoom()) {
                    EventBus.getDefault().post(new CallRoomChangeEvent(item.rid));
                } else {
                    final Room room = new Room();
                    room.rid = item.rid;
                    if (item.intentFlag != 0)
                        LiveRoomShareObject.launch(context, room, item.intentFlag);
                    else {
                        room.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj obj) {
                                if (!TextUtils.isEmpty(room.rid))
                                    LiveRoomShareObject.launch(context, room);
                            }
                        });

                        room.getRoomInfo();
                    }
                }
                return true;
            }
            // Code "69" is reported as handled without any action.
            if (item.datatype.equalsIgnoreCase("69")) {// 特殊项，直接视为已处理
                return true;
            }

            // Reached only by the blocks that did not return early. The value is true only if a
            // block set handled.
            return handled;
        }
        return false;


    }


    /**
     * Forwards to the DJAC gate, so only codes in DJAC_SUPPORT are handled here, not the wider set
     * in GuangChangItemEntryReal.
     */
    public static boolean GuangChangItemEntry(Context context, GuangChang.Item item, boolean showshare) {
        return GuangChangItemEntryDJAC(context, item, showshare);
    }

    /**
     * Same forwarding as the three-argument form, passing showfullscreen through.
     */
    public static boolean GuangChangItemEntry(Context context, GuangChang.Item item, boolean showshare, boolean showfullscreen) {
        return GuangChangItemEntryDJAC(context, item, showshare, showfullscreen);
    }

    /**
     * 广场页统一跳转
     *
     * @param context      上下文
     * @param item         广场项数据
     * @param showshare    是否显示分享
     * @param showfullscreen web页面是否全屏展示沉浸式状态栏
     * @return 是否处理了本次点击
     */
    public static boolean GuangChangItemEntry(Context context, GuangChang.Item item, boolean showshare, boolean showfullscreen, boolean isPlayer) {
        // No code check is made here. The item, including a null one, goes to
        // GuangChangTurnActivity, and the method reports true unconditionally.
        GuangChangTurnActivity.launch(context, item, showshare, showfullscreen, isPlayer);
        return true;
    }

    /**
     * 广场页统一跳转
     *
     * @param context      上下文
     * @param mItem         广场项数据
     * @param showshare    是否显示分享
     * @param showfullscreen web页面是否全屏展示沉浸式状态栏
     * @return 是否处理了本次点击
     */
    public static boolean GuangChangItemEntryReal(Context context, GuangChang.Item mItem, boolean showshare, boolean showfullscreen) {
        // Order matters. Codes "4" and "40" return first. Then any item with access_type "5" opens
        // its signed URL externally before any datatype block is tried. access_type must therefore
        // be non-null for other codes, because equalsIgnoreCase is called on it. A null context or
        // item returns false.
        if (mItem != null && context != null) {
            int intentflag = mItem.intentFlag;
            ULog.d(TAG, "datatype: " + mItem.datatype);

            boolean handled = false;


            // Code "4" returns here with a signed web page, so the later weibo-list block for "4"
            // does not run.
            if (mItem.datatype.equalsIgnoreCase("4")) {
                String url = addSigToUrl(mItem.getAccessUrl());
                SimpleWebView.launch(context, new SimpleWebView.SimpleWebViewParams().title(mItem.title).url(url).showTitle(true).titleTransparent(showfullscreen));
                return true;
            }
            // The song-list id is read from the url's query string. A missing key passes null to
            // SongListDetailActivity.
            if (mItem.datatype.equalsIgnoreCase("40")) {
                Map param = URLUtils.URLRequest(mItem.url);
                ULog.d("打开爱唱并关注", "GuangChang.Item.url.songlist_id:" + (String) param.get("songlist_id"));
                SongListDetailActivity.launch(context, (String) param.get("songlist_id"));
                return true;
            }
            // Unlike the "6" branch of the DJAC dispatcher, this external open uses the signed
            // access URL rather than the raw url.
            if (mItem.access_type.equalsIgnoreCase("5")) {
                String url = addSigToUrl(mItem.getAccessUrl());
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
                return true;
            }
            // Code "5" opens an accompaniment search ranked by the item's keywords.
            if (mItem.datatype.equalsIgnoreCase("5")) {
                BanzouSimpleActivity.launch(context, new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByRank, mItem.keywords, mItem));
                handled = true;
            }

            // Code "10" wraps the item and its title in a GuangChang for the singer-class screen.
            if (mItem.datatype.equalsIgnoreCase("10")) {
                GuangChang gc = new GuangChang(true);
                gc.mItem = mItem;
                gc.mTitle = mItem.title;
                VodCategorySingerClassActivity.launch(context, gc);
                handled = true;
            }

            if (mItem.datatype.equalsIgnoreCase("2")) {
                UserListSimpleActivity.launch(context, new UserList(UserList.UserListType.Rank, mItem));
                handled = true;
            }

            if (mItem.datatype.equalsIgnoreCase("4")) {
                WeiBoListSimpleActivity.launch(context, new WeiBoList(WeiBoList.WeiBoListType.WeiBoRank, 20, mItem), null);
                handled = true;
            }

            if (mItem.datatype.equalsIgnoreCase("16")) {// 合唱推荐
                HeChangFragmentActivity.launch(context);
                handled = true;
            }

            if (mItem.datatype.equalsIgnoreCase("6")) {
                if (TextUtils.isEmpty(mItem.url)) {
                    return false;
                }
                if ("5".equalsIgnoreCase(mItem.access_type)) {
                    Uri uri = Uri.parse(mItem.url);
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(uri);
                    context.startActivity(it);
                } else {
                    // showshare chooses between two screens: a titled SimpleWebView, with share
                    // info when share_title is set, or SettingAboutActivity with the same signed
                    // URL and no share support.
                    if (showshare) {
                        String url = addSigToUrl(mItem.getAccessUrl());
                        OnekeyShare.WebPageShareInfo shareInfo = null;
                        if (!TextUtils.isEmpty(mItem.share_title)) {
                            shareInfo = new OnekeyShare.WebPageShareInfo();
                            shareInfo.title = mItem.share_title;
                            shareInfo.content = mItem.share_desc;
                            shareInfo.picUrl = mItem.share_imgUrl;
                            shareInfo.targetUrl = url;
                            shareInfo.aid = mItem.aid;
                            shareInfo.uid = Session.getCurrentAccount().uid;
                        }
                        ULog.out("shareurl.origin:" + url);
                        String title = "";
                        if (!TextUtils.isEmpty(mItem.title)) {
                            title = mItem.title;
                        } else if (shareInfo != null) {
                            title = shareInfo.title;
                        }

                        SimpleWebView.launch(context,
                                new SimpleWebView.SimpleWebViewParams().title(title)
                                        .url(url).showTitle(true).shareInfo(shareInfo)
                                        .titleTransparent(showfullscreen));
                    } else {
                        String url = addSigToUrl(mItem.getAccessUrl());
                        SettingAboutActivity.launch(context, mItem.title, url);
                    }
                }
                handled = true;
            }

            // Codes "11" and "15" request the weibo. ShowListener opens the player, or shows a
            // toast when the weibo has no tid.
            if (mItem.datatype.equalsIgnoreCase("11") || mItem.datatype.equalsIgnoreCase("15")) {
                ULog.d("打开爱唱并关注", "   toString:" + mItem.toString());
                WeiBo weibo = new WeiBo(WeiBo.WeiBoType.InfoItem, mItem);
                weibo.setListener(new ShowListener(context));
                weibo.showWeibo();
                handled = true;
            }


            if (mItem.datatype.equalsIgnoreCase("12")) {
                Account account = new Account(Account.AccountType.InfoItem, mItem);

                ZoneActivity.launch(context, account);
                handled = true;
            }

            // view_type "3" or empty opens the text room list, and "2" opens the icon list. Any
            // other value opens nothing but still reports handled. view_type must be non-null,
            // because equalsIgnoreCase is called on it before the empty check.
            if (mItem.datatype.equalsIgnoreCase("13")) {
                RoomList rl = new RoomList(RoomList.RoomListType.Rank, mItem);
                if (mItem.view_type.equalsIgnoreCase("3")) {
                    SimpleRoomListActivity.launch(context, rl);
                }
                if (mItem.view_type.equalsIgnoreCase("2")) {
                    SimpleRoomListIconActivity.launch(context, rl);
                }
                if (TextUtils.isEmpty(mItem.view_type)) {
                    SimpleRoomListActivity.launch(context, rl);
                }

                handled = true;
            }

            // Same room-entry rule as code "14" in the DJAC dispatcher: a non-zero intentFlag
            // launches at once, otherwise room info is fetched first.
            if (mItem.datatype.equalsIgnoreCase("14")) {
                final Room room = new Room(Room.RoomType.InfoItem, mItem);
                if (mItem.intentFlag != 0) {
                    LiveRoomShareObject.launch(context, room, mItem.intentFlag);
                } else {
                    room.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj obj) {
                            if (!TextUtils.isEmpty(room.rid))
                                LiveRoomShareObject.launch(context, room);
                        }
                    });

                    room.getRoomInfo();
                }
                handled = true;
            }

            if (mItem.datatype.equalsIgnoreCase("18")) {
                LocalSongActivity.launch(context);
                handled = true;
            }

            if (mItem.datatype.equalsIgnoreCase("21")) {
                WorksFragmentActivity.launch(context);
                handled = true;
            }

            if (mItem.datatype.equalsIgnoreCase("20")) {
                DownloadedSongFragmentActivity.launch(context);
                handled = true;
            }

            if (mItem.datatype.equalsIgnoreCase("22")) {
                MicOningFriendsActivity.launch(context);
                handled = true;
            }

            // Reuses or creates the user's own room and caches a newly created one in
            // account.mRoom, as in the DJAC dispatcher.
            if (mItem.datatype.equalsIgnoreCase("24")) {
                final Account account = Session.getCurrentAccount();
                if (account.mRoom != null) {
                    LiveRoomShareObject.launch(context, account.mRoom);
                } else {
                    final Room mRoom = new Room();
                    mRoom.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj obj) {
                            if (!TextUtils.isEmpty(mRoom.rid))
                                LiveRoomShareObject.launch(context, account.mRoom = mRoom);
                        }
                    });

                    mRoom.createRoom();
                }
                handled = true;
            }

            if (mItem.datatype.equalsIgnoreCase("25")) {// 房间排行页
                RoomRordActivity.launch(context);
                handled = true;
            }

            // Code "34" opens the family notice screen.
            if (mItem.datatype.equalsIgnoreCase("34")) {// 家族公告
                Room room = new Room();
                if (Session.getCurrentAccount().mClub != null) {
                    room.rid = Session.getCurrentAccount().mClub.rid;
                    room.mClub = Session.getCurrentAccount().mClub;
                } else {
                    room.mClub = new Club();
                }

                FarmilyNoticeActivity.launch(context);
                handled = true;
            }

            // Code "33" only posts an event, which an open family web view is expected to react
            // to.
            if (mItem.datatype.equalsIgnoreCase("33")) {// 发布公告
                EventBus.getDefault().post(new FarmilyWebView.UploadDialogEvent());
                handled = true;
            }

            // The family id is everything after the first "fid=". For example, "a?fid=42" gives
            // "42", while "a?fid=42&x=1" gives "42&x=1". Exceptions from the launch are swallowed,
            // and handled is true even when no fid is present.
            if (mItem.datatype.equalsIgnoreCase("28")) {// 家族页
                if (mItem.url != null && mItem.url.contains("fid=")) {
                    try {
                        MyFarmilyFragmentActivity.launch(context, mItem.url.split("fid=")[1]);
                    } catch (Exception e) {

                    }
                }
                handled = true;
            }

            // Code "29" sends the tab-switch broadcast. Any exception is swallowed and the tap
            // still counts as handled.
            if (mItem.datatype.equalsIgnoreCase("29")) {
                try {
                    Intent it = new Intent("tabhost_two_item_broadcast");
                    context.sendBroadcast(it);
                } catch (Exception e) {

                }
                handled = true;
            }

            // Code "201" shows the invite-friends share sheet. It needs an Activity context; with
            // any other context nothing happens and handled stays false. The share text is the
            // item's contents with the url appended directly.
            if (mItem.datatype.equalsIgnoreCase("201")) {// 邀请新浪微博好友
                if (context instanceof Activity) {
                    ShareObject shareObject = new ShareObject();

                    shareObject.mType = ThirdConfig.ThirdType.SINA;
                    shareObject.mInfoType = ThirdConfig.ThirdInfoType.InviteFriends;
                    shareObject.shareTitle = mItem.title;
                    shareObject.shareUrl = mItem.url;
                    shareObject.picUrl = mItem.image;
                    shareObject.shareContent = mItem.mContents + shareObject.shareUrl;

                    OnekeyShare share = new OnekeyShare(shareObject, (Activity) context);
                    share.show();

                    handled = true;
                }

            }

            // Same message-screen branch as in the DJAC dispatcher, but it opens
            // SimpleMessageActivity instead of the DJAC variant.
            if (mItem.datatype.equalsIgnoreCase("32")) {
                if (!TextUtils.isEmpty(mItem.url)) {
                    Intent it = new Intent("update_notifymessage_broadcast");
                    context.sendBroadcast(it);

                    SimpleMessageActivity.launch(context, true, "gift");
                    handled = true;
                }
            }

            // Both conditions are required: access_type "1" together with datatype "99", plus a
            // non-empty url, opens the main host screen.
            if (mItem.access_type.equalsIgnoreCase("1") && mItem.datatype.equalsIgnoreCase("99")) {
                if (!TextUtils.isEmpty(mItem.url)) {
                    MainHostActivity.launch(context);

                    handled = true;
                }
            }

            if (mItem.datatype.equalsIgnoreCase("41")) {// 充值现金
                ChargeCashActivity.launch(context, true);
                return true;
            }

            if (mItem.datatype.equalsIgnoreCase("42")) {// 客服
                NobleService.talkToService(context);
                return true;
            }

            if (mItem.datatype.equalsIgnoreCase("43")) {// 充值贵族
                if (!TextUtils.isEmpty(mItem.touid)) {
                    Account account = new Account();
                    account.uid = mItem.touid;
                    account.nickname = mItem.tonickname;
                    ChargeVipActivity.launch(context, account);
                } else {
                    ChargeVipActivity.launch(context);
                }
                return true;
            }

            if (mItem.datatype.equalsIgnoreCase("45")) {// 看热闹
                CommonFragmentActivity.launch(context, PendantFragment.class);
                return true;
            }

            // Unlike the DJAC dispatcher, this only posts WebFinishEvent and never finishes the
            // calling Activity.
            if (mItem.datatype.equalsIgnoreCase("48") || mItem.datatype.equalsIgnoreCase("58")) {
                EventBus.getDefault().post(new SimpleWebView.WebFinishEvent());
                return true;
            }

            if (mItem.datatype.equalsIgnoreCase("35")
                    || mItem.datatype.equalsIgnoreCase("36")
                    || mItem.datatype.equalsIgnoreCase("46")) {// 作品
                // Codes "35", "36" and "46" all parse as integers. The 35 default is kept only if
                // parsing fails, and the parsed value is passed on.
                int datatype = 35;
                try {
                    datatype = Integer.parseInt(mItem.datatype);
                } catch (Exception e1) {

                }
                gotoBillBoardPage(context, mItem.tid, datatype, mItem.zone);
                return true;
            }

            if (mItem.datatype.equalsIgnoreCase("37")) {// 等级页
                gotoLevelPage(context);
                return true;
            }
            if (mItem.datatype.equalsIgnoreCase("98")) {// 旧的等级页，不处理
            }
            if (mItem.datatype.equalsIgnoreCase("39")) {// 未登录跳转
                KShareUtil.tipLoginDialog(context);
                return true;
            }

            // Code "49" resolves the song described by the item asynchronously. The accompaniment
            // screen opens only if the result is a Song.
            if (mItem.datatype.equalsIgnoreCase("49")) {// 直接点歌
                Song song = new Song();
                song.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        super.onRequestFinished(obj);
                        if (obj instanceof Song) {
                            SimpleAccompanyActivity.launch(context, (Song) obj);
                        }
                    }
                });
                song.getSongInfoFromItem(mItem);
                handled = true;
            }

            // Same user-card flow as in the DJAC dispatcher: uid from the url query,
            // UserInfoEvent(2, user) on success, failures ignored, true even for an empty url.
            if (mItem.datatype.equalsIgnoreCase("50")) { // 点击头像的用户卡片
                if (!TextUtils.isEmpty(mItem.url)) {
                    Account account = new Account();
                    account.uid = URLUtils.URLRequest(mItem.url).get("uid");
                    account.setListener(new SimpleRequestListener() {

                        @Override
                        public void onRequestFinished(RequestObj obj) {
                            if (obj instanceof Account) {
                                User user = User.getUser((Account) obj);

                                EventBus.getDefault().post(new UserInfoEvent(2, user));
                            }
                        }

                        @Override
                        public void onRequestFailed(RequestObj obj) {
                        }
                    });

                    account.getUserDialogInfo();
                }
                return true;
            }

            // 车座
            if (mItem.datatype.equalsIgnoreCase("51")) {
                DjTurnActivity.launch(context, mItem);
                handled = true;
            }

            // 车座商店
            if (mItem.datatype.equalsIgnoreCase("52")) {
                CarGiftActivity.launchToShop(context);
                handled = true;
            }

            // 关闭web页面发送礼物
            if (mItem.datatype.equalsIgnoreCase("53")) {
                EventBus.getDefault().post(new SimpleWebView.WebFinishEvent());
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    String gid = null;
                    if (mItem.gid > 0) {
                        gid = "" + mItem.gid;
                    }
                    EventBus.getDefault().post(new SimpleLiveRoomFragment.SendGiftEvent(gid));
                }, 150);
                handled = true;
            }
            // 弹出框webview
            if (mItem.datatype.equalsIgnoreCase("54")) {
                handled = SimpleDialogWebView.launch(context, mItem);
            }
            // 弹出底部webview
            if (mItem.datatype.equalsIgnoreCase("55")) {
                handled = SimplePopupBottomWebView.launch(context, mItem);
            }

            // Unlike the DJAC version, the item is passed into UserFlowEvent. handled is still
            // left unchanged.
            if (mItem.datatype.equalsIgnoreCase("57")) {
                EventBus.getDefault().post(new UserFlowEvent(2, null, mItem));
            }

            // Here only "59" falls through with handled unchanged. "60", "61" and "62" return
            // true, unlike in the DJAC dispatcher.
            if (mItem.datatype.equalsIgnoreCase("59")) {
                EventBus.getDefault().post(new GuideTipEvent(2, mItem));
            }
            if (mItem.datatype.equalsIgnoreCase("60")) {
                EventBus.getDefault().post(new GuideTipEvent(1, mItem));
                return true;
            }
            if (mItem.datatype.equalsIgnoreCase("61")) {
                EventBus.getDefault().post(new GuideTipEvent(0, mItem));
                return true;
            }
            if (mItem.datatype.equalsIgnoreCase("62")) {
                EventBus.getDefault().post(new GuideTipEvent(3, mItem));
                return true;
            }
            if (mItem.datatype.equalsIgnoreCase("63")) {
                FirstChargeActivity.launch(context, mItem.money);
                return true;
            }

            if (mItem.datatype.equalsIgnoreCase("64")) {
                GlobalWebDilogView.launch(context, mItem);
                return true;
            }

            if (mItem.datatype.equalsIgnoreCase("65")) {
                EventBus.getDefault().post(new GuideTipEvent(4, mItem));
                return true;
            }
            if (mItem.datatype.equalsIgnoreCase("66") || mItem.datatype.equalsIgnoreCase("67")) {
                EventBus.getDefault().post(new PushActivityEvent(mItem));
                return true;
            }
            // 跳入房间
            if (mItem.datatype.equalsIgnoreCase("68")) {
                if(TextUtils.isEmpty(mItem.rid)) return false;
                if(LiveRoomShareObject.getInstance().isInRoom()){
                	EventBus.getDefault().post(new CallRoomChangeEvent(mItem.rid));
                }else {
                	final Room room = new Room();
                    room.rid = mItem.rid;
                    if (mItem.intentFlag != 0)
                        LiveRoomShareObject.launch(context, room, mItem.intentFlag);
                    else {
                        room.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj obj) {
                                if (!TextUtils.isEmpty(room.rid))
                                    LiveRoomShareObject.launch(context, room);
                            }
                        });

                        room.getRoomInfo();
                    }
				}
                return true;
            }
            if (mItem.datatype.equalsIgnoreCase("69")) {// 特殊项，直接视为已处理
            	return true;
            }

            return handled;
        }
        return false;
    }

    /**
     * Loads a work by tid. When the loaded result has no song name or no song URL, a deleted-work
     * toast is shown. A failed request shows the network error toast.
     */
    public static void gotoBillBoardPage(Context context, String tid, int datatype, String zone) {
        final WeiBo weibo = new WeiBo();
        weibo.getInviteWeibo();
        weibo.tid = tid;
        weibo.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                if (TextUtils.isEmpty(weibo.song_name)
                        || TextUtils.isEmpty(weibo.song_url)) {
                    ToastUtil.showShort("该作品已删除");
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                Toaster.showShortToast(R.string.neterror);
            }
        });
        weibo.refresh();
    }

    /**
     * Opens the level page for a signed-in account. A null or anonymous account gets the login
     * prompt instead.
     */
    static public void gotoLevelPage(Context context) {

        Account account = Session.getCurrentAccount();

        if (account != null && !account.isAnonymous()) {
            String url = UrlConfig.urlForApiKey(APIKey.APIKey_Level_UserDetail);

            // An empty configured URL shows a generic error toast and opens nothing.
            if (TextUtils.isEmpty(url)) {
                Toaster.showLongToast(R.string.error);
                return;
            }
            // indexOf returns -1 when there is no "?", and 0 when "?" is the first character. Both
            // cases count as no query yet. For example, "base" becomes "base?uid=7", and
            // "base?a=1" becomes "base?a=1&uid=7".
            if (url.indexOf("?") > 0) {
                url = url + "&uid=" + account.uid;
            } else {
                url = url + "?uid=" + account.uid;
            }

            try {
                // Unlike addSigToUrl, this sig is the raw token, only URL-encoded. If encoding
                // throws, the page opens without a sig.
                url = url + "&sig=" + URLEncoder.encode(Session.getCurrentAccount().mToken, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // isMustShow is set only for this page.
            SimpleWebView.launch(context,
                    new SimpleWebView.SimpleWebViewParams().title("我的等级")
                            .url(url).showTitle(true).isMustShow(true));
        } else {
            KShareUtil.tipLoginDialog(context, "用户等级");
        }
    }

    /**
     * A null list returns null without inflating. The footer is inflated with a null parent, so
     * the layout attributes on the XML root are not applied. The inflated view is returned so the
     * caller can remove or hide it later.
     */
    public static View addEmptyFooterView(Context context, ListView listview) {
        if (listview == null) {
            return null;
        }

        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_bottom_view, null);
        listview.addFooterView(emptyView);

        return emptyView;
    }

    /**
     * Same as addEmptyFooterView with the smaller layout. The footer view is not returned, so
     * callers cannot remove it later.
     */
    public static void addSmallEmptyFooterView(Context context, ListView listview) {
        if (listview == null) {
            return;
        }

        View emptyView = LayoutInflater.from(context).inflate(R.layout.small_empty_bottom_view, null);
        listview.addFooterView(emptyView);
    }

    /**
     * Request listener for weibo lookups. It keeps the context it was given and uses it to open
     * the player when a request finishes.
     */
    static public class ShowListener extends SimpleRequestListener {
        private Context context;

        public ShowListener(Context context) {
            this.context = context;
        }

        @Override
        public void onRequestFinished(RequestObj obj) {
            super.onRequestFinished(obj);

            if (obj instanceof WeiBo) {
                WeiBo weibo = (WeiBo) obj;
                // An empty tid after a finished request is treated as a deleted work. Otherwise
                // the player opens with the loaded weibo.
                if (TextUtils.isEmpty(weibo.tid)) {
                    Toaster.showShortToast(R.string.song_have_delete);
                } else {
                    PlayerFragmentActivity.launch(context, weibo);
                }
            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            super.onRequestFailed(obj);
            if (obj instanceof WeiBo) {
                // On failure, the network error toast shows only when no tid was loaded, so a
                // weibo that already had data shows no message.
                if (TextUtils.isEmpty(((WeiBo) obj).tid)) {
                    Toaster.showShortToast(R.string.neterror);
                }
            }
        }

        @Override
        public void onRequestCancel(RequestObj obj) {
            super.onRequestCancel(obj);
            if (obj instanceof WeiBo) {
                // Cancellation follows the same rule as failure: the toast appears only when no
                // tid was loaded.
                if (TextUtils.isEmpty(((WeiBo) obj).tid)) {
                    Toaster.showShortToast(R.string.neterror);
                }
            }
        }
    }

    public static void initSystemBar(Activity activity, int color) {
        // The translucent status flag is applied only on KitKat and later. The tint manager below
        // is configured on every version, tinting both the status bar and the navigation bar with
        // the same color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(color);
    }

    /**
     * 控制透明状态栏
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        // Changing winParams alone has no effect. setAttributes must be called afterwards to push
        // the changed flags back to the window.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared. Every other window flag keeps its
            // value.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // 播放量数字换算
    public static String numberChange(String playCount) {

        // Null or empty input counts as "0". Text that does not parse leaves count at 0, so for
        // example "abc" returns "0".
        String shabi = "0";
        shabi = (TextUtils.isEmpty(playCount)) ? shabi : playCount;// 加强健壮性

        long count = 0;
        try {
            count = Long.parseLong(shabi);
        } catch (Exception e) {
        }

        // Values below 10000, including negatives, are returned as plain digits. Larger values are
        // divided by 10000 and shown with at most two decimals plus 万. For example, 12345 gives
        // "1.23万" and 20000 gives "2万".
        if (count < 10000) {
            return count + "";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            double result = count / 10000.0;
            return df.format(result) + "万";
        }
    }

    public static int getNavigationBarHeight() {
        // Looks up the platform dimension by name through the application resources. If the name
        // is not found, the id is 0, and getDimensionPixelSize throws Resources.NotFoundException.
        Resources resources = KShareApplication.getInstance().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    public static boolean checkDeviceHasNavigationBar() {
        // 先读系统配置，再以 qemu.hw.mainkeys 属性覆盖
        Resources resources = KShareApplication.getInstance().getResources();
        // Despite its name, this variable holds whether a navigation bar is shown. It starts
        // false, so a device that has neither source reports no bar.
        boolean hasMenuKey = false;

        //方法1
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when the platform lacks the setting, and the default is kept in
        // that case.
        if (id > 0) {
            hasMenuKey = resources.getBoolean(id);
        }

        //方法2
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver argument passed to invoke is
            // ignored. Value "1" forces false, "0" forces true, and anything else keeps the
            // resource value. A reflection failure is swallowed, leaving the resource value in
            // place.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasMenuKey = false;
            } else if ("0".equals(navBarOverride)) {
                hasMenuKey = true;
            }
        } catch (Exception ignored) {

        }

        return hasMenuKey;
    }

}
