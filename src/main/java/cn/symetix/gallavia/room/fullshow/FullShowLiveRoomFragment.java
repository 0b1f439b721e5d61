package cn.symetix.gallavia.room.fullshow;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import cn.gallavia.blackbeauty.room.game.fans.fragment.TaskFragment;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.gallavia.bridge.common.BroadcastConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.RoomInputFragment;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.InvitingMicFragment;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.listener.OnUserClickListener;
import cn.symetix.gallavia.room.agora.ui.ListViewHelper;
import cn.symetix.gallavia.room.game.box.BoxFragment;
import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.savemic.SaveMicSelectFragment;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGameController;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.PopupWindow;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.widget.FloatEnterRoomAnimView;
import cn.symetix.gallavia.widget.McPkDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {
    private static String TAG = FullShowLiveRoomFragment.class.getSimpleName();
    protected static final int SEND_MESSAGE_HANHUA = 104;
    /**
     * Minimum gap in milliseconds between sent messages; it is public and non-final, so other code
     * may change it at run time.
     */
    public static int SEND_MSG_FREQ_MILLISECOND = 300; // 发送消息时间间隔
    public static final int ERROR = 2;
    public static final int MESSAGE = 1;
    public static final int SONG_END_MESSAGE = 7;
    public static final int Event = 4;
    public static final int ANI_UPDATE_UI = 3;
    public static final int SHOW_SHAREROOM_TIPS = 5;
    public static final int SHOW_SENDGIFT_TIPS = 6;
    public static final int SHOW_COMMENT_TIPS = 8;
    public static final String GET_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_mic_notify_broadcast");
    public static final String GET_SHOW_MIC_NOTIFY_BROADCAST = BroadcastConfig.make("get_show_mic_notify_broadcast");

    private static final String ROOM_EXTENDS = "mRoomExtends";

    ListView messageListView;

    private LiveGame mCurrentLiveGame;

    public ArrayList<Song> upMicSongList;
    private RoomUserList mUserList;

    private class GetMicNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive after the fragment starts finishing; they are dropped then, so
            // no permission event is posted for a closing room.
            if (isFinishing())
                return;
            if (intent != null) {
                // The intent is forwarded on the event bus tagged 201, so subscribers can tell
                // this mic notice apart from other permission events.
                EventBus.getDefault().post(new RoomPermissionEvent(intent, 201));
            }

        }
    }

    private GetMicNotifyReceiver mGetMicNotifyReceiver;
    public int mClubUserApply = 0;
    /**
     * 刷新菜单
     */
    public static final int MORE_CHANGE_SHARE = 10;
    public static final int SHOW_CHANGW_GIFT_TIP_VIEW_POSI = 11;
    /**
     * 显示漂浮动物进房
     */
    public static final int SHOW_FLOAT_ANIMAL_ENTER_ROOM = 12;
    public static final int SHOW_KONE_MORE = 13;
    private Room mHanHuaRoomInfo = null;

    /** 直播控制 */
    private LiveObjectController mLiveObjectController = null;
    public FullLiveController mController = null;
    private LiveGameController mGameController = null;
    public Club mGetRelation = null;
    public int joinNumber = 0;
    /** 消息窗口布局移动的Margin */
    private int mMessageLayoutMarTop = 0;
    private int mMessageListMarTop = 0;

    private RoomGameHelper gameHelper;
    private Gift mGift_HanHua;

    private RoomExtends mRoomExtends = null;

    private View mView = null;
    private View shadeView = null;

    private FrameLayout mHeadVideoView = null;
    private FrameLayout mRightVideoView = null;
    private FrameLayout mHostShowView = null;
    private ViewGroup mLiveControlLayout = null;
    private FrameLayout mLiveControlBottomLayout = null;
    private View mLiveShadeBottom = null;
    private ViewGroup mLiveGiftLayout = null;
    private ViewGroup mVehicleLayout = null;
    private ViewGroup mGameLayout = null;
    private ViewGroup mBottomButtonsLayout = null;
    RoomFloatGameViewContainer floatGameViewContainer = null;
    FloatActivitiesViewContainer floatActivitiesViewContainer = null;
    private FlyMessageViewContainer flyMessageViewContainer = null;
    private List<ArrayListAdapter<BaseMessage>> liveMessageAdapters = new ArrayList<ArrayListAdapter<BaseMessage>>();
    private RoomMessageAdapter mRoomMessageAdapter = null;


    private Rtmp mPubRtmp = null;
    private Rtmp.RtmpUrls mAudRtmpUrl = null;
    private Rtmp mRightPubRtmp = null;
    private Rtmp.RtmpUrls mRightAudRtmpUrl = null;
    private Rtmp mHostMicPubRtmp = null;
    private Rtmp.RtmpUrls mHostMicRtmpUrl = null;

    private int mChatNumTip = 0;
    public int mGiftNumTip = 0;

    private LiveGiftView mGiftView = null;
    private LiveCenterGiftView mCenterGiftView = null;

    private SimpleDraweeView mTopGiftAnimalView = null;
    private ViewGroup mFullVehicleView = null;

    MyDialogFragment mutedDialog = null;
    protected static final int DIALOG_EXIT_CODE = 101;
    protected static final int DIALOG_MUTED_CODE = 102;
    private Song mMicSong = null;
    private User mRecorderUser = null;

    private InitViewTask mInitViewTask = null;

    private TimeEventList mTimeEventList = new TimeEventList();


    private boolean exitClean = false;

    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private Account mUser = null;

    private boolean hasShowTips = false;

    private User mSendMessageUser = null; // 发送消息使用的User
    private boolean mSecret = false; // 发送消息使用是否悄悄话


    private boolean isFirstFresh = true; // 是否第一次开始刷新，默认为true,否的话为否
    private boolean isFirstPlayer = false; // 是否第一次开始直播
    private boolean isFirstCache = false; // 是否缓存，默认为false即没有缓存
    private boolean onPauseLifeCircle = false;

    protected boolean joinSuccess = false;

    private FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks = null;

    private boolean isObs = false;

    private Dialog jumpRoomDialog;
    private InvitingMicFragment inviteRoomFragment;
    private SaveMicSelectFragment selectFragment;
    private TableUserListFragment tableUserListFragment;
    private BoxFragment boxFragment;

    @Inject
    FullRoomGuessController guessController;

    private DragFloatingButton mFloatLaugh;

    private TaskFragment taskFragment;
    private Disposable tiBaoDisposable;
    private Disposable actionsRemainDisposable;
    protected Disposable mShowInnerADDisposable;
    private McPkDialog pkDialog;
    private ProgressLoadingDialog dialog;

    private ListViewHelper.ListViewOnTouch mListViewOnTouch = new ListViewHelper.ListViewOnTouch() {
        // Sideways and plain drags close an open input panel and return true so the list does not
        // act on the gesture.
        @Override
        public boolean OnDragXMove() {
            if (inputFragment.isVisible()) {
                inputFragment.closeInput();
                return true;
            }
            return false;
        }

        @Override
        public boolean OnDragUpMove() {
            if (inputFragment.isVisible()) {
                KShareUtil.hideSoftInputFromActivity(getActivity());
            }
            return false;
        }

        @Override
        public boolean OnDragDownMove() {
            if (inputFragment.isVisible()) {
                KShareUtil.hideSoftInputFromActivity(getActivity());
            }
            return false;
        }

        @Override
        public boolean OnDrag() {
            if (inputFragment.isVisible()) {
                inputFragment.closeInput();
                return true;
            }
            return false;
        }
    };

    private RoomMessageAdapter.OnRoomMessageClickListener roomMessageClickListener = new RoomMessageAdapter.OnRoomMessageClickListener() {

        @Override
        public void OnItemClick(BaseMessage msg, int position) {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            User user = null;
            // isMine is decided by the message's sender uid; the switch below can clear it when
            // the current user sent the message to someone else, so the tap opens a reply to the
            // recipient rather than being ignored.
            boolean isMine = msg.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
            LiveMessage liveMsg = (msg instanceof LiveMessage) ? (LiveMessage)msg : null;
            if (liveMsg == null) {
                return;
            }
            switch (liveMsg.mKey) {
                case Message_Room_Game_Msg:
                    if (msg instanceof RoomGamePhizMessage){
                        RoomGamePhizMessage message1 = (RoomGamePhizMessage) msg;
                        if(message1.from!=null){
                            user = message1.from;
                            // When the current user sent the game phiz, the tap targets the
                            // recipient; with no recipient there is nobody to reply to, so the
                            // click is dropped.
                            if(Session.getCurrentAccount().uid.equalsIgnoreCase(((RoomGamePhizMessage) msg).from.mUid)) {
                                if(message1.to!=null){
                                    isMine = false;
                                    user = message1.to;
                                }else{
                                    return;
                                }
                            }

                        }
                    }
                    break;
                case Message_Talk:
                case Message_STalk: {
                    if (msg instanceof ChatMessage) {
                        ChatMessage message1 = (ChatMessage) msg;
                        // Chat relayed from the hall is not answerable from the room, so taps on
                        // it do nothing.
                        if (message1.mSource == ChatMessage.ChatSource.In_Hall) {
                            return;
                        }
                        user = message1.mFrom;
                        User to = message1.mTo;
                        // A chat the current user sent with a target turns the reply toward that
                        // target, and isMine is cleared so the check at the end does not swallow
                        // the tap.
                        if (msg.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) && to != null) {
                            isMine = false;
                            user = to;
                        }
                    }


                }
                    break;

                case Message_Join:
                    user = liveMsg.mUser;
                    break;

                case Message_Gift:
                case Message_Gift_Vehicle: {
                    if (!(msg instanceof GiftMessage)) {
                        break;
                    }
                    GiftMessage message1 = (GiftMessage) msg;
                    User from = message1.mFrom;
                    User to = message1.mTo;
                    // Gifts resolve to the other party: the recipient if the current user sent it,
                    // the sender if the current user received it. from and to are both
                    // dereferenced, so a gift message must carry both users.
                    user = (from.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) ? to : from;
                    if (to.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                        user = from;
                    }
                    // A gift the current user sent to themselves leaves no one to reply to, so
                    // user is cleared and the tap does nothing.
                    if (from.mUid.equals(to.mUid) && to.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                        user = null;
                    }
                    Gift gift = message1.getGift();
                    if (gift != null) {
                        // Shout gifts are not answered through a private reply, so taps on them
                        // return before any reply is opened.
                        if (gift.mType == Gift.GiftType.HanHua) {
                            return;
                        }
                    }
                }
                break;
                case Message_ServerSys: {
                    if (msg instanceof SimpleMessage) {
                        SimpleMessage message1 = (SimpleMessage) msg;
                        if (message1.mUser != null) {
                            if (!TextUtils.isEmpty(message1.mUser.mUid)) {
                                // System messages about the current user are not answerable; only
                                // another user's uid yields a reply target.
                                if (!message1.mUser.mUid.equals(Session.getCurrentAccount().uid)) {
                                    user = ((SimpleMessage) msg).mUser;
                                }
                            }
                        }
                    }
                }
                break;

                default:
                    break;
            }
            // Nothing happens unless a target was found, and a message still marked as the current
            // user's own is ignored; otherwise the chat red dot is cleared and a non-secret
            // message to that user is opened.
            if (user != null) {
                if (isMine) {
                    return;
                }
                KShareUtil.setTip(0, messageRedDot);
                sendMessage(user, false);
            }
        }

        @Override
        public void OnItemIconClick(BaseMessage msg, int position) {
        }
    };

    private OnUserClickListener giftDialogUserClick = status -> {
        // Only joinmode 2 is intercepted here; returning false in every other mode lets the gift
        // dialog carry on with its normal handling.
        if(getRoom().joinmode == 2){
            LiveObject liveObject = mLiveObjectController.getLiveObject(LiveObjectController.LiveObjectIndex.Secondary);
            // liveObject is dereferenced before the null check below, so the Secondary live object
            // must exist whenever joinmode is 2.
            User user = liveObject.getUser();
            if(status != null && status.getUser() != null){
                if(liveObject != null && user != null){
                    // Gifting the user on the Secondary slot is handled here: the Primary holder
                    // is refused with a toast, and anyone else is offered a jump to that user's
                    // own room. Returning true tells the caller the click was consumed.
                    if(status.getUser().mUid.equals(user.mUid)){
                        LiveObjectController.LiveObjectIndex temp = findMicUser(Session.getCurrentAccount().uid);
                        if(temp == LiveObjectController.LiveObjectIndex.Primary){
                            ToastUtil.showLong(getString(R.string.cannot_send_gift));
                            return true;
                        }else{
                            Account account = user.getAccount();
                            // With no room id cached on the account, the account is refreshed
                            // first and the jump dialog is shown only if the refreshed account
                            // reports a room with a non-empty rid; otherwise nothing is shown.
                            if(TextUtils.isEmpty(account.rid)){
                                account.refresh();
                                account.setListener(new SimpleRequestListener(){
                                    @Override
                                    public void onRequestFinished(RequestObj request) {
                                        if(account.mRoom != null && !TextUtils.isEmpty(account.mRoom.rid))
                                            showJumpRoomDialog(account.mRoom.rid,getResources().getString(R.string.send_gift));
                                    }
                                });
                            }else{
                                showJumpRoomDialog(user.mRid,getResources().getString(R.string.send_gift));
                            }
                            return true;
                        }
                    }
                }else{
                    // Shown when the Secondary slot has no live object or no user, yet the clicked
                    // status does carry a user.
                    ToastUtil.showLong(getResources().getString(R.string.not_in_room));
                }
            }
            return false;
        }
        return false;
    };


    private boolean mIsmulti;

    private Runnable gameMsgRun = new Runnable() {

        @Override
        public void run() {
            // The loading dialog needs a live activity, so nothing is shown once the fragment is
            // finishing.
            if(isFinishing())
                return;

            dialog = new ProgressLoadingDialog(getActivity(), getResources().getString(R.string.message_send_ing));
            dialog.show();
        }
    };

    private String mSendGiftUid;
    private String hanhuaMsg;
    private String mMid;
    private boolean inputInit;
    private RoomInputFragment inputFragment;
    private TextView roomMicNum;

    private SimpleRequestListener mGiftListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj entry) {
            refreshHanHuaRoomInfo();
        }

        @Override
        public void onRequestFailed(RequestObj entry) {
            // An errno of 0 means no server error code, so no toast is shown in that case.
            if (entry.getErrno() != 0) {
                KShareUtil.showToast(KShareApplication.getInstance(), ContextError.getErrorString(entry.getErrno(), entry.getErrObj()));
            }
        }
    };


    View messageRedDot;
    View moreRedDot;
    View connectMicRedDot;
    protected OnCommunicationListener onCommunicationListener;
    /**
     * Hides the song-request tip; meant to be posted delayed, so the view must still be attached
     * when it runs.
     */
    private Runnable run = () -> findViewById(R.id.room_diange_tip).setVisibility(View.GONE);

    public static final String PRE_KEY_SHOW_VOICE_GIFT = "isShowVoiceGift";
    public static final String PRE_KEY_SHOWGIFT = "isShowGift";

    private SimpleRequestListener getGiftListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj request) {
            super.onRequestFinished(request);
            // The application instance can be gone when a late callback arrives, and the cache
            // helpers below rely on it.
            if(KShareApplication.getInstance() == null)
                return;
            if(request == null || !(request instanceof GiftList))
                return;
            GiftList giftList = (GiftList) request;
            GiftUtils.saveGiftListToCache(giftList);
            GiftUtils.resetHash();
            // The cache and hash are refreshed on every result, but gift sounds are set up only
            // from a fresh network response, not from the cached copy.
            if (!request.isCache()) {
                initGiftSound(giftList);
            }
        }
    };

    private PopupWindow mRoomPop = null;

    private Timer timer = null;

    int isNotShowDownMicToast = 0;
    Dialog upMicDialog = null;
    Runnable upMicRunnable = null;
    boolean hasGetNotify = false;

    private long preSendMillisecond;
    private LiveMessageController messageController;
    private LiveGame.DataBox dataBox;
    private String changeRoomRid;

    private FloatEnterRoomAnimView floatEnterRoomAnimView;

    private SimpleRequestListener mApplyRequestListener = new SimpleRequestListener(){
        @Override
        public void onRequestFinished(RequestObj request) {
            // The cast assumes this listener is attached only to Account requests. Each -1000
            // result adds the session's pending club-apply count to mClubUserApply, so the count
            // grows with every such response.
            if(((Account)request).getErrno() == -1000){
                mClubUserApply += Session.getSharedSession().getNotifyNum().notifyClubApply;
                updateClubApplyNotify(mClubUserApply);
            }
        }
    };

}
