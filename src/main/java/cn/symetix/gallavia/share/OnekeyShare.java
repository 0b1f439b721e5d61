/*
 * Builds a bottom-sheet dialog of share platforms for one piece of content (a song, a weibo post,
 * a room, a web page or a song list) and sends that content to the platform the user picks. Each
 * constructor stores the content and the option flags, then calls createDialog, which builds a
 * PlatformGridView from those flags. share(Platform) dismisses the sheet and routes to shareWeibo,
 * shareDJRoom, shareWebPage or shareSongList depending on which content is set, and those call
 * SnsService, KShareManager or an activity launcher. The song, weibo and room object are static,
 * so every instance and the static shareLog share them; shareLog reads and clears them when a
 * ShareTypeListener reports success.
 */
package cn.symetix.gallavia.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.SendMessageActivity;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.umeng.LoginRecoder;
import cn.symetix.gallavia.umeng.ShareRecoder;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.gallavia.base.manager.KShareManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Event;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;

import me.shaohui.shareutil.share.ShareListener;

public class OnekeyShare implements View.OnClickListener {

    private String TAG = OnekeyShare.class.getName();

    public static String    shareTitle = "DJ现场秀";
    /**
     * Static, so each constructor either sets or clears it. shareWeibo and shareLog read it, and
     * shareLog sets it back to null after logging a song that carries a weibo.
     */
    public static Song mSong = null;
    /**
     * Static like mSong. It takes priority over room, web page and song list in share(), and
     * shareLog clears it after copying its ids into the event.
     */
    public static WeiBo weibo = null;
    /**
     * Room or other prebuilt share content. share() uses it only when both mSong and weibo are
     * null. shareLog clears it, but ShareTypeListener puts it back afterwards.
     */
    private static ShareObject mShareObject = null;


    /**
     * Passed to the grid in createDialog. The song constructors always set it, the weibo
     * constructors set it only for a post with is_private == 0, and the song-list constructor
     * clears it.
     */
    private boolean hasGallavia = false;
    /**
     * Also passed to the grid. Only the weibo and room constructors set it.
     */
    private boolean hasPrivateMessage = false;
    /**
     * Never assigned in this class, so grid.setData always receives false.
     */
    private boolean silent;
    /**
     * Set only by the three-argument weibo constructor. In shareWeibo's default branch it selects
     * the SendMessageActivity.launch overload with a trailing true.
     */
    private boolean isZuoPingList = false;

    /**
     * Recreated empty on each createDialog call and handed to the grid through setData.
     */
    private HashMap<String, Object> reqMap;

    /**
     * When true, share() finishes the host activity right after dispatching, whichever branch ran.
     */
    private boolean mFinish = false;
    /**
     * Forwarded to SendMessageActivity.launch for song shares. Only the five-argument song
     * constructor sets it, so it is false otherwise.
     */
    private boolean isPrivate;
    
    /**
     * Read by the grid constructor inside createDialog.
     */
    private boolean isWeiboLiu = false;

    protected ImmersionBar mImmersionBar;

    private boolean mShowTitle = false;
    private Activity activity;
    private Dialog mDialog = null;
    private PlatformGridView grid;
    private Button btnCancel;
    /**
     * When non-null, the grid is told this is a web-page share and the cancel button is hidden.
     */
    private WebPageShareInfo mWebPageShareInfo;
    public SongList songList;
    /**
     * Optional override for song shares. When set, shareWeibo calls it instead of launching
     * SendMessageActivity.
     */
    private ShareTypeOnClickListener mShareTypeOnClickListener;

    /**
     * The type argument is not read. The dialog is built at the end, so hasGallavia must already be
     * set when the grid reads it.
     */
    public OnekeyShare(Song song, Activity act, ThirdConfig.ThirdInfoType type, boolean finish) {
        this.activity = act;
        mSong = song;
        hasGallavia = true;
        this.mFinish = finish;
        // The static room object and weibo are cleared so content left by an earlier instance does
        // not change the routing in share() or what shareLog records.
        this.mShareObject = null;
        this.weibo = null;
        this.mWebPageShareInfo = null;
        createDialog(act);
    }

    /**
     * Same as the four-argument song constructor, but also records isPrivate for the later
     * SendMessageActivity launch.
     */
    public OnekeyShare(Song song, Activity act, ThirdConfig.ThirdInfoType type, boolean finish, boolean isPrivate) {
        this.activity = act;
        mSong = song;
        hasGallavia = true;
        this.mFinish = finish;
        this.isPrivate = isPrivate;
        this.mShareObject = null;
        this.weibo = null;
        this.mWebPageShareInfo = null;
        createDialog(act);
    }

    /**
     * Shares a weibo post. hasGallavia is set only when the post is public (is_private == 0),
     * while hasPrivateMessage is always set.
     */
    public OnekeyShare(WeiBo mWeibo, Activity act) {
        this.activity = act;
        weibo = mWeibo;
        if (weibo.is_private == 0) {
            hasGallavia = true;
        }
        hasPrivateMessage = true;
        this.mWebPageShareInfo = null;
        this.mShareObject = null;
        this.mSong = null;
        createDialog(act);
    }

    /**
     * Song list is an instance field, and clearing the static contents makes share() fall through
     * to shareSongList. Both grid flags are passed as false.
     */
    public OnekeyShare(SongList songlist, Activity act) {
        this.activity = act;
        songList = songlist;
        this.mWebPageShareInfo = null;
        this.weibo = null;
        this.mShareObject = null;
        this.mSong = null;
        hasGallavia = false;
        hasPrivateMessage = false;
        createDialog(act);
    }

    /**
     * The grid flags are left at their defaults, so hasGallavia and hasPrivateMessage stay false
     * for this constructor.
     */
    public OnekeyShare(ShareObject shareObject, Activity act) {
        this.activity = act;
        mShareObject = shareObject;
        this.mSong = null;
        this.weibo = null;
        this.mWebPageShareInfo = null;
        createDialog(act);
    }

    public void setShowTitle(boolean showTitle) {
    }

    /**
     * mWebPageShareInfo is set before createDialog, which reads it to configure the grid and hide
     * the cancel button.
     */
    public OnekeyShare(WebPageShareInfo webPageShareInfo, Activity act) {
        this.activity = act;
        this.mWebPageShareInfo = webPageShareInfo;
        this.weibo = null;
        this.mShareObject = null;
        this.mSong = null;
        createDialog(act);
    }

    public OnekeyShare(Room room, Activity act) {
        this.activity = act;

        // Multi-rooms get the RoomMulti info type and others RoomInfo. That type later selects the
        // short URL in shareDJRoom and the Sina URL in shareRoom. The text fills the two %s slots
        // with the room name and then the room id.
        if(room.isMultiRoom()){
            mShareObject = new ShareObject(room, ThirdConfig.ThirdInfoType.RoomMulti, String.format(SHARE_ROOM_CONTENT, room.name, room.rid));
        }else{
            mShareObject = new ShareObject(room, ThirdConfig.ThirdInfoType.RoomInfo, String.format(SHARE_ROOM_CONTENT, room.name, room.rid));
        }

        ULog.d(TAG, "imageUrl="+mShareObject.picUrl);
        // Rooms set the private-message flag, while hasGallavia stays false.
        hasPrivateMessage = true;
        this.mSong = null;
        this.weibo = null;
        this.mWebPageShareInfo = null;
        createDialog(act);
    }

    /**
     * Format string with two %s placeholders, filled with the room name first and the room id
     * second.
     */
    public static final String SHARE_ROOM_CONTENT = "xxxxxxx 我正在爱唱现场秀K歌(房间名： %s,房间ID：%s)！小伙伴们快来一起唱歌吧！";

    /**
     * Same as the two-argument weibo constructor, plus the isZuoPingList flag used by shareWeibo's
     * default branch.
     */
    public OnekeyShare(WeiBo weibo, Activity act, boolean isZuoPingListShare) {
        this.activity = act;
        this.weibo = weibo;
        if (this.weibo.is_private == 0) {
            hasGallavia = true;
        }
        hasPrivateMessage = true;
        this.isZuoPingList = isZuoPingListShare;
        this.mWebPageShareInfo = null;
        this.mShareObject = null;
        this.mSong = null;
        createDialog(act);
    }

    /**
     * Rebuilds the sheet: it dismisses any showing dialog, creates a bottom-aligned full-width
     * dialog, then stacks the platform grid, a 1dp divider and a 48dp cancel button in a themed
     * vertical panel. It must run after the content and flag fields are set, since the grid is
     * built from them here. Returns the same dialog it stores in mDialog.
     */
    private Dialog createDialog(Context context) {
        reqMap = new HashMap<String, Object>();
        // Only a dialog that is currently showing is dismissed; a built but hidden one is simply
        // replaced.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        LinearLayout dialog_layout = (LinearLayout) View.inflate(context, R.layout.dialog_choose_group_container, null);
        mDialog.setContentView(dialog_layout);
        mDialog.setCancelable(true);

        // getWindow can return null, in which case the gravity and width changes are skipped.
        // Width is set to the display width so the sheet spans the screen.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = DisplayUtils.getDisplayWidth(context);
            mDialog.getWindow().setAttributes(params);
        }
        mDialog.setCanceledOnTouchOutside(true);
        // Consumes every touch that reaches the panel, so taps on its empty space stop here
        // instead of reaching the views underneath.
        LinearLayout ll = new LinearLayout(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return true;
            }
        };
        FrameLayout.LayoutParams ll_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Light and dark themes pick different background, divider and text colours. The same
        // check repeats for each view below.
        if(ThemeUtils.getInstance().isLightTheme()){
            ll.setBackgroundResource(R.color.wb_dialog_background);
        }else{
            ll.setBackgroundResource(R.color.bb_dialog_background);
        }
        WindowManager.LayoutParams grid_params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The grid is built from the flags as they are at this moment. The last argument tells it
        // whether this is a web-page share.
        grid = new PlatformGridView(activity, hasGallavia, isWeiboLiu, hasPrivateMessage, mWebPageShareInfo != null);
        ll.addView(grid, grid_params);
        
        View divder = new View(activity);
        if(ThemeUtils.getInstance().isLightTheme()){
            divder.setBackgroundResource(R.color.wb_primary_div);
        }else{
            divder.setBackgroundResource(R.color.bb_line_div);
        }
        
        // Divider height is 1dp converted to pixels.
        divder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(1)));
        ll.addView(divder);
        
        btnCancel = new Button(activity);
        if(ThemeUtils.getInstance().isLightTheme()){
            btnCancel.setTextColor(activity.getResources().getColor(R.color.wb_text_dark_light));
        }else{
            btnCancel.setTextColor(activity.getResources().getColor(R.color.bb_text_dark_light));
        }
        //设置文字的大小
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.bb_medium_medium_text_dp));
        btnCancel.setText(R.string.cancel);
        btnCancel.setBackgroundDrawable(null);
        // Full width, a fixed 48dp height and no margins.
        LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(48));
        btn_params.setMargins(0, 0, 0, 0);
        btnCancel.setLayoutParams(btn_params);
        ll.addView(btnCancel);
        // Web-page shares show no cancel button. The sheet can still be closed by back or an
        // outside touch, since it is cancelable and cancels on an outside touch.
        if (mWebPageShareInfo != null) {
            btnCancel.setVisibility(View.GONE);
        }

        // silent is always false here.
        grid.setData(reqMap, silent);
        // Gives the grid a reference back to this instance.
        grid.setParent(this);
        btnCancel.setOnClickListener(this);
        dialog_layout.addView(ll, ll_params);
        
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so clicks from any other view
        // are ignored.
        if (v.equals(btnCancel)) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } 
    }

    /**
     * Entry point once a platform is chosen. The sheet is dismissed first, even when pt is null. A
     * song or weibo takes priority; otherwise room, web page and song list are tried in that
     * order, and at most one branch runs. Example: a room sheet has mSong and weibo null and
     * mShareObject set, so shareDJRoom runs.
     */
    public void share(Platform pt) {
        dismiss();
        if (pt == null) {
            return;
        }
        if (mSong == null && weibo == null) {
            if(mShareObject != null){
                shareDJRoom(pt);
            }else if(mWebPageShareInfo != null){
                shareWebPage(pt);
            }else if(songList != null){
                shareSongList(pt);
            }
        } else {
            shareWeibo(pt);
        }
        // Finishing happens right after dispatch, not after the target platform reports a result.
        // With a null pt the method has already returned, so nothing is finished.
        if (mFinish && activity != null) {
            activity.finish();
        }
    }

    public void show() {
        // Does nothing when no dialog exists; every constructor creates one.
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing(){
        // Reports false when no dialog exists.
        if(mDialog!=null){
            return mDialog.isShowing();
        }
        return false;
    }

    /**
     * Handles both song and weibo content. The song block logs a share event only when the song
     * has an attached weibo. For the two WeChat platforms it checks that WeChat is installed and
     * returns early if not. Then, for every platform, it defers to mShareTypeOnClickListener or
     * opens SendMessageActivity. The weibo block dispatches per platform type.
     */
    private void shareWeibo(Platform pt) {
        String platformName = pt.name;
        PlatformGridView.SharePlatformType ptType = pt.getType();
        if (mSong != null) {
            if(mSong.mWeiBo != null) {
                // The event carries the current account's uid and nickname, the tid of the song's
                // weibo and the platform type's value.
                new Event().log_share_song(Session.getCurrentAccount().uid, Session.getCurrentAccount().nickname, mSong.mWeiBo.tid, ptType.getValue());
            }
            switch (ptType) {
                case WeChat:
                case WeChatMoments:
                    // This only checks installation; the WeChat share itself is left to the
                    // listener or to SendMessageActivity.
                    IWXAPI mApi = WXAPIFactory.createWXAPI(KShareApplication.getInstance(), SnsService.WEIXIN_APP_ID, true);
                    mApi.registerApp(SnsService.WEIXIN_APP_ID);
                    if (!mApi.isWXAppInstalled()) {
                        Toaster.showLong(activity, "请安装微信，再分享");
                        return;
                    }
                    break;
                default:
                    break;
            }

            if(mShareTypeOnClickListener != null) {
                mShareTypeOnClickListener.onClick(pt, platformName);
            }else{
                SendMessageActivity.launch(activity, mSong, false, false, platformName, isPrivate);
            }
        }
        // Runs independently of the song block. Each constructor leaves at most one of mSong and
        // weibo set.
        if (weibo != null) {
            new Event().log_share_song(Session.getCurrentAccount().uid, Session.getCurrentAccount().nickname, weibo.tid, ptType.getValue());
            switch (ptType) {
                case WeChat:
                    // WeChat passes 0 and WeChatMoments passes 1 to shareWeiboToWechat.
                    shareWeiboToWechat(0);
                    break;
                case WeChatMoments:
                    shareWeiboToWechat(1);
                    break;
                case Sina:
                case SheJiao:
                    // Sina and SheJiao both post through the Sina API. The listener reports the
                    // result by toast and analytics event, with a separate toast when the
                    // exception message is exactly "cancel".
                    RequestListener listener = new RequestListener() {

                        @Override
                        public void onWeiboException(WeiboException e) {
                            MobclickAgent.onEvent(KShareApplication.getInstance(), "sharetosina _error", e.getMessage());
                            if ("cancel".equals(e.getMessage())) {
                                Toaster.showLong(activity, activity.getResources().getString(R.string.share_sina_cancel));
                            } else {
                                Toaster.showLong(activity, activity.getResources().getString(R.string.share_sina_faild));
                            }
                        }

                        @Override
                        public void onComplete(String response) {
                            MobclickAgent.onEvent(KShareApplication.getInstance(), "sharetosina _success");
                            Toaster.showLong(activity, activity.getResources().getString(R.string.share_sina_success));
                        }
                    };
                    SnsService.doWeiBoShareToSina(activity, listener, weibo, null, null, null);

                    break;
                case QQSSO:
                    // QQSSO and QQ_QZONE use the same call and differ only in the last argument,
                    // 100001 versus 100000.
                    SnsService.doShareWeiboToQQSso(weibo, activity, 100001);
                    break;
                case QQ_QZONE:
                    SnsService.doShareWeiboToQQSso(weibo, activity, 100000);
                    break;
                case PrivateMessage:
                    // Anonymous accounts get a login prompt and a failed forward record. Signed-in
                    // accounts are recorded and sent to PMShareActivity.
                    if (Session.getCurrentAccount().isAnonymous()) {
                        KShareUtil.tipLoginDialog(activity, "私信");
                        LoginRecoder.on_forward_sixin(activity, false);
                    } else {
                        LoginRecoder.on_forward_sixin(activity, true);
                        PMShareActivity.launch(activity, weibo);
                    }
                    break;
                case CopyUrl:
                    // Copying happens only when the host activity is a SimpleWebView; otherwise
                    // nothing happens.
                    if(activity != null && activity instanceof SimpleWebView){
                        ((SimpleWebView)activity).copyUrl();
                    }
                    break;
                default:
                    // Every remaining platform type is treated as a forward inside the app, again
                    // gated on login.
                    if (Session.getCurrentAccount().isAnonymous()) {
                        KShareUtil.tipLoginDialog(activity, "other");
                        LoginRecoder.on_forward_gallavia(activity, false);
                    } else {
                        LoginRecoder.on_forward_gallavia(activity, true);
                        if (isZuoPingList)
                            SendMessageActivity.launch(activity, weibo, WeiBo.WeiBoType.WriteForward, null, platformName, true);
                        else
                            SendMessageActivity.launch(activity, weibo, WeiBo.WeiBoType.WriteForward, null, platformName);
                    }
                    break;
            }

        }
    }

    /**
     * Shares room content through KShareManager for the WeChat and QQ platforms, and passes every
     * other platform to shareRoom. Each of the four gets a numeric share type (QQSSO 1, QQ_QZONE
     * 2, WeChat 3, WeChatMoments 4) and an event id that ShareTypeListener passes to shareLog on
     * success.
     */
    public void shareDJRoom(Platform pt) {
        if(pt != null && mShareObject != null) {
            ShareListener listener = null;
            // The starting value of 2 is overwritten in each case that reaches the KShareManager
            // call.
            int shareType = 2;
            if(pt != null){
                String eventId = "";
                PlatformGridView.SharePlatformType shareType2 = pt.getType();
                switch (shareType2) {
                    case WeChat:
                        shareType = 3;
                        eventId = "WECHAT_SUCCESS";
                        break;
                    case WeChatMoments:
                        shareType = 4;
                        eventId = "WECHAT_SUCCESS";
                        break;
                   case QQSSO:
                       shareType = 1;
                       eventId = "QQ_SUCCESS";
                       break;
                   case QQ_QZONE:
                       shareType = 2;
                       eventId = "QQ_SUCCESS";
                       break;
                   // Sina, SheJiao, private message, copy URL and any other type take the
                   // per-platform path in shareRoom.
                   default:
                       shareRoom(pt);
                       return;
                }

                // On success this listener calls shareLog, which clears the static song and weibo.
                listener = new ShareTypeListener(eventId);
            }

            // An empty shareUrl is replaced by a short room URL built for the QQ type, whichever
            // platform was picked.
            String url = mShareObject.shareUrl;
            if (TextUtils.isEmpty(url)) {
                url = SnsService.getShortShareRoomUrl(mShareObject.id, ThirdConfig.ThirdType.QQ, mShareObject.mInfoType);
            }

            // Image precedence is local picPath, then picUrl, then picDefaultUrl. Example: with
            // picPath empty and picUrl null, picUrl is taken, found empty, and replaced by
            // picDefaultUrl.
            String imageUrl = null;
            if (!TextUtils.isEmpty(mShareObject.picPath)) {
                imageUrl = mShareObject.picPath;
            } else {
                imageUrl = mShareObject.picUrl;
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = mShareObject.picDefaultUrl;
            }

            // KShareManager takes its own ShareObject type from another package, so title,
            // description, URL and image are copied into it.
            com.gallavia.base.bean.ShareObject shareObject = new com.gallavia.base.bean.ShareObject();
            shareObject.setTitle(mShareObject.shareTitle);
            shareObject.setDesc(mShareObject.shareContent);
            shareObject.setUrl(url);
            shareObject.setImg(imageUrl);

            KShareManager.get().shareShareObject(activity,shareObject,shareType, listener);
        }
    }

    /**
     * Handles room shares per platform and records an analytics event for Sina, SheJiao and both
     * QQ types.
     */
    private void shareRoom(Platform pt) {
        if(pt != null) {
            PlatformGridView.SharePlatformType ptType = pt.getType();
            switch (ptType) {
                case WeChat:
                    shareToWechat(0);
                    break;
                case WeChatMoments:
                    shareToWechat(1);
                    break;
                case Sina:
                    // Sina receives the room text with the Sina room URL appended directly after
                    // it, with no separator.
                    String shareContent = String.format(SHARE_ROOM_CONTENT, mShareObject.room.name,mShareObject.room.rid);
                    String shareUrl = SnsService.getShareRoomUrl(mShareObject.id, ThirdConfig.ThirdType.SINA, mShareObject.mInfoType);
                    SnsService.doRoomShareToSina(activity, null, mShareObject, null, shareContent + shareUrl);
                    MobclickAgent.onEvent(activity, "shareroomtoshejiao");
                    break;
                // SheJiao opens ShareRoomActivity instead of calling the Sina API, but records the
                // same event as Sina.
                case SheJiao:
                    ShareRoomActivity.launch(activity, mShareObject);
                    MobclickAgent.onEvent(activity, "shareroomtoshejiao");
                    break;
                case QQSSO:
                    SnsService.doShareShareObjectToQQSso(mShareObject, activity, 100001);
                    MobclickAgent.onEvent(activity, "shareroomtoqq");
                    break;
                case QQ_QZONE:
                    SnsService.doShareShareObjectToQQSso(mShareObject, activity, 100000);
                    MobclickAgent.onEvent(activity, "shareroomtoqq");
                    break;
                case PrivateMessage:
                    if (Session.getCurrentAccount().isAnonymous()) {
                        KShareUtil.tipLoginDialog(activity, "私信");
                        LoginRecoder.on_forward_sixin(activity, false);
                    } else {
                        LoginRecoder.on_forward_sixin(activity, true);
                        PMShareActivity.launch(activity, mShareObject);
                    }
                    break;
                case CopyUrl:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shares the page in mWebPageShareInfo. The WeChat types load the page picture first, Sina and
     * SheJiao post through the Sina API, and copy URL goes through the host page. PrivateMessage
     * and any other type do nothing.
     */
    public void shareWebPage(Platform pt) {
        if(pt != null) {
            PlatformGridView.SharePlatformType ptType = pt.getType();
            switch (ptType) {
                case WeChat:
                    shareWebPageToWechat(0);
                    break;
                case WeChatMoments:
                    shareWebPageToWechat(1);
                    break;
                case Sina:
                case SheJiao:
                    RequestListener listener = new RequestListener() {

                        @Override
                        public void onWeiboException(WeiboException e) {
                            MobclickAgent.onEvent(KShareApplication.getInstance(), "sharetosina _error", e.getMessage());
                            if ("cancel".equals(e.getMessage())) {
                                Toaster.showLong(activity, activity.getResources().getString(R.string.share_sina_cancel));
                            } else {
                                Toaster.showLong(activity, activity.getResources().getString(R.string.share_sina_faild));
                            }
                            // Failures, including a user cancel, are recorded as RESULT_FAILD with
                            // the page's uid and aid.
                            ShareRecoder.on_share_web(activity, mWebPageShareInfo.uid, mWebPageShareInfo.aid, "SINA", ShareRecoder.RESULT_FAILD);
                        }

                        @Override
                        public void onComplete(String response) {
                            MobclickAgent.onEvent(KShareApplication.getInstance(), "sharetosina _success");
                            Toaster.showLong(activity, activity.getResources().getString(R.string.share_sina_success));
                            ShareRecoder.on_share_web(activity, mWebPageShareInfo.uid, mWebPageShareInfo.aid, "SINA", ShareRecoder.RESULT_SUCCESS);
                        }
                    };
                    SnsService.doWebPageShareToSina(activity, listener, mWebPageShareInfo, null);

                    break;
                case QQSSO:
                    SnsService.doShareWebPageToQQSso(mWebPageShareInfo, activity, 100001);
                    break;
                case QQ_QZONE:
                    SnsService.doShareWebPageToQQSso(mWebPageShareInfo, activity, 100000);
                    break;
                case CopyUrl:
                    // The copy is recorded only when it actually happened on a SimpleWebView host.
                    if (activity != null && activity instanceof SimpleWebView) {
                        ((SimpleWebView) activity).copyUrl();
                        ShareRecoder.on_web_copy_url(activity);
                    }
                    break;
                case PrivateMessage:
                default:
                    break;
            }

        }
    }

    /**
     * Same routing as shareWebPage but for songList, and without ShareRecoder records.
     */
    private void shareSongList(Platform pt) {
        if(pt != null) {
            PlatformGridView.SharePlatformType ptType = pt.getType();
            switch (ptType) {
                case WeChat:
                    shareSongListToWechat(0);
                    break;
                case WeChatMoments:
                    shareSongListToWechat(1);
                    break;
                case Sina:
                case SheJiao:
                    RequestListener listener = new RequestListener() {

                        @Override
                        public void onWeiboException(WeiboException e) {
                            MobclickAgent.onEvent(KShareApplication.getInstance(), "sharetosina _error", e.getMessage());
                            if ("cancel".equals(e.getMessage())) {
                                Toaster.showLong(activity, activity.getResources().getString(R.string.share_sina_cancel));
                            } else {
                                Toaster.showLong(activity, activity.getResources().getString(R.string.share_sina_faild));
                            }
                        }

                        @Override
                        public void onComplete(String response) {
                            MobclickAgent.onEvent(KShareApplication.getInstance(), "sharetosina _success");
                            Toaster.showLong(activity, activity.getResources().getString(R.string.share_sina_success));
                        }
                    };
                    SnsService.doSongListShareToSina(activity, songList, listener);

                    break;
                case QQSSO:
                    SnsService.doShareSongListToQQSso(songList, activity, 100001);
                    break;
                case QQ_QZONE:
                    SnsService.doShareSongListToQQSso(songList, activity, 100000);
                    break;
                case CopyUrl:
                    if (activity != null && activity instanceof SimpleWebView) {
                        ((SimpleWebView) activity).copyUrl();
                    }
                    break;
                case PrivateMessage:
                default:
                    break;
            }

        }
    }

    /**
     * Room share to WeChat. A bitmap is read from picPath only when picPath is set; otherwise null
     * is passed. The text sent is mShareObject.shareContent.
     */
    private void shareToWechat(int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(KShareApplication.getInstance(), SnsService.WEIXIN_APP_ID, true);
        api.registerApp(SnsService.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toaster.showLong(activity, "请安装微信，再邀请");
        }
        Bitmap defaultBitmap = null;
        if (!TextUtils.isEmpty(mShareObject.picPath)) {
            defaultBitmap = ImageUtil.loadFromFile(mShareObject.picPath);
        }
        SnsService.doShareRoomToWeiXin(activity, mShareObject, api, defaultBitmap, type, mShareObject.shareContent);
    }

    /**
     * Loads the poster's face image asynchronously and shares from the loader callback, so the
     * share happens after this method returns. Cancelled and failed loads share with a null
     * bitmap, so each of the three outcomes calls the share once.
     */
    private void shareWeiboToWechat(final int type) {
        final IWXAPI api = WXAPIFactory.createWXAPI(KShareApplication.getInstance(), SnsService.WEIXIN_APP_ID, true);
        api.registerApp(SnsService.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toaster.showLong(activity, "请安装微信，再分享");
        }
        ImageLoaderUtil.getInstance().loadImage(weibo.getFace(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                SnsService.doShareWeiboToWeiXin(activity, weibo, api, null, type, null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                SnsService.doShareWeiboToWeiXin(activity, weibo, api, loadedImage, type, null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                SnsService.doShareWeiboToWeiXin(activity, weibo, api, null, type, null);
            }

        });
    }

    /**
     * Same pattern as shareWeiboToWechat, using the page's picUrl as the image.
     */
    private void shareWebPageToWechat(final int type) {
        final IWXAPI api = WXAPIFactory.createWXAPI(KShareApplication.getInstance(), SnsService.WEIXIN_APP_ID, true);
        api.registerApp(SnsService.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toaster.showLong(activity, "请安装微信，再分享");
        }
        ImageLoaderUtil.getInstance().loadImage(mWebPageShareInfo.picUrl, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                SnsService.doShareWebPageToWeiXin(activity, mWebPageShareInfo, api, null, type);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The log line uses WebPageShareInfo.toString to print every field.
                ULog.d("测试微信分享", "  mWebPageShareInfo:" + mWebPageShareInfo);
                SnsService.doShareWebPageToWeiXin(activity, mWebPageShareInfo, api, loadedImage, type);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                SnsService.doShareWebPageToWeiXin(activity, mWebPageShareInfo, api, null, type);
            }

        });
    }
    
    /**
     * Same pattern as shareWeiboToWechat, using songList.pic as the image.
     */
    private void shareSongListToWechat(final int type) {
        final IWXAPI api = WXAPIFactory.createWXAPI(KShareApplication.getInstance(), SnsService.WEIXIN_APP_ID, true);
        api.registerApp(SnsService.WEIXIN_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toaster.showLong(activity, "请安装微信，再分享");
        }
        ImageLoaderUtil.getInstance().loadImage(songList.pic, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                SnsService.doShareSongListToWeiXin(activity, songList, api, null, type);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                SnsService.doShareSongListToWeiXin(activity, songList, api, loadedImage, type);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                SnsService.doShareSongListToWeiXin(activity, songList, api, null, type);
            }

        });
    }

    public void setWeiboLiuStyle(boolean liu) {
        isWeiboLiu = liu;
    }
    
    /**
     * Set this before share() to take over song shares from SendMessageActivity. Weibo, room, page
     * and song-list shares ignore it.
     */
    public void setShareTypeOnClickListener(ShareTypeOnClickListener listener) {
    	mShareTypeOnClickListener = listener;
    }
    
    /**
     * Public-field holder for a web page share. uid and aid are reported to ShareRecoder, and
     * picUrl is loaded for WeChat.
     */
    public static class WebPageShareInfo implements Serializable {
        public String title;
        public String content;
        public String picUrl;
        public String targetUrl;
        public String aid;
        public String uid;

        @Override
        public String toString() {
            return "WebPageShareInfo{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    ", targetUrl='" + targetUrl + '\'' +
                    ", aid='" + aid + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }
    }

    /**
     * Receives the chosen platform and its name in place of the default song-share flow in
     * shareWeibo.
     */
    public static interface ShareTypeOnClickListener{
        void onClick(Platform pt, String platformName);
    }

    /**
     * Inner class, so it reaches this sheet's activity and the static room object. It reports the
     * KShareManager result by toast, and only success writes a share event.
     */
    public class ShareTypeListener extends ShareListener{
        /**
         * Event id, WECHAT_SUCCESS or QQ_SUCCESS, which shareSuccess passes to shareLog.
         */
        String shareType = "";

        public ShareTypeListener(String type){
            shareType = type;
        }

        @Override
        public void shareSuccess() {
            ULog.d(TAG, "shareSuccess");
            Toaster.showLong(OnekeyShare.this.activity, "分享成功");
            // shareLog sets the static room object to null, so it is saved here first.
            ShareObject shared = mShareObject;
            shareLog(shareType);
            // Keeps the room content so the same sheet can share it again.
            mShareObject = shared;
        }

        @Override
        public void shareFailure(Exception e) {
            ULog.d(TAG, "shareFailure");
            Toaster.showLong(OnekeyShare.this.activity, "分享失败");
        }

        @Override
        public void shareCancel() {
            ULog.d(TAG, "shareCancel");
            Toaster.showLong(OnekeyShare.this.activity, "分享取消");
        }
    }

    /**
     * Builds one share Event from whatever static content is set and clears each part it used.
     * Weibo fields are copied first and the song's weibo fields second, so when both are set the
     * song's ids win. Example: a weibo with tid 5 and a song whose weibo has tid 9 give ev.tid 9,
     * and both statics end up null. The event is sent with the current account's uid and the given
     * share type.
     */
    static public void shareLog(String shareType){
        Event ev = new Event();
        if(weibo != null) {
            ev.bzid = weibo.bzid;
            ev.tid = weibo.tid;
            ev.touid = weibo.uid;
            weibo = null;
        }
        if (mSong != null && mSong.mWeiBo != null) {
            ev.bzid = mSong.mWeiBo.bzid;
            ev.tid = mSong.mWeiBo.tid;
            ev.touid = mSong.mWeiBo.uid;
            // mSong is cleared only when it carries a weibo; a song without one stays set.
            mSong = null;
        }
        // The room id goes into ev.rid, alongside any weibo ids already copied.
        if (mShareObject != null) {
            ev.rid = mShareObject.id;
            mShareObject = null;
        }
        ev.log_share(Session.getCurrentAccount().uid, shareType);
    }
}
