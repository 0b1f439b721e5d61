/*
 * Runs a multi-seat RTC live room screen: a fixed-size seat list (mUserList) backs the
 * video/avatar grid, and room socket messages are dispatched by key to the inner processor classes
 * held in messageProcessMap and gameMessageProcessMap. The Fragment also handles EventBus events
 * posted by its dialogs, and those events become outgoing socket messages through
 * sendSocketMessage. Going up or down a seat or the host mic switches the engine between client
 * role 1 (broadcaster) and role 2 (audience) with doConfigEngine plus beBroadcaster/beAudience,
 * and each such switch is logged through reportMessage. Lyric position is shared between singers
 * and listeners as JSON over an RTC data stream, and card game messages drive cardDesk and the
 * room's LiveGame record. The lifecycle order matters: onCreateView registers EventBus,
 * viewCreated registers the processors, initViewBefore seeds the mic cache before initView builds
 * the seats, and onDestroyView or handleNetError tear everything down.
 */
package cn.symetix.gallavia.room.agora;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.MultiRoomInputFragment;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.TableUserListFragment;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveController;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveObjectController;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.ui.NavigationBarHelper;
import cn.symetix.gallavia.room.agora.ui.dialog.MicAudioOrVideoDialog;
import cn.symetix.gallavia.room.agora.ui.dialog.MoreFuncDialog;
import cn.symetix.gallavia.room.card.fragment.CardDispatcherFragment;
import cn.symetix.gallavia.room.card.fragment.CardShowFragment;
import cn.symetix.gallavia.room.card.view.CardDesk;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.ActionMessage;
import cn.symetix.gallavia.room.message.FlyMessage;
import cn.symetix.gallavia.room.message.GameMessageKey;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.PopWebMessage;
import cn.symetix.gallavia.room.message.RefreshRoomActivityMessage;
import cn.symetix.gallavia.room.message.RoomActionMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.message.game.CardTransMessage;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.PopupWindow;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.widget.FloatEnterRoomAnimView;
import cn.symetix.gallavia.widget.SlidingLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.OneLineLyricView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import cn.symetix.gallavia.room.agora.ui.ListViewHelper;
import com.garretra.kshare.utils.KShareUtil;
import android.text.TextUtils;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import cn.symetix.gallavia.logic.RoomPushActivityDialogLogic;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import java.util.ArrayList;
import android.os.Bundle;
import com.orhanobut.logger.Logger;
import android.view.LayoutInflater;
import com.garretra.kshare.utils.ULog;
import android.graphics.Color;
import cn.symetix.gallavia.room.card.view.CardView;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.room.agora.bean.AgoraInfo;
import cn.symetix.gallavia.room.card.util.CardResourceHelper;
import com.garretra.kshare.requestobjs.RoomProperty;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.songstudio.LiveSongStudio;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainerAdapter;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.utils.Toaster;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import cn.symetix.gallavia.room.event.RoomChangeEvent;
import androidx.fragment.app.FragmentTransaction;
import cn.symetix.gallavia.room.agora.ui.dialog.SongChooseDialog;
import android.view.Gravity;
import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.agora.ui.dialog.RequestMicListDialog;
import cn.symetix.gallavia.room.agora.ui.dialog.UserInfoDialog;
import cn.symetix.gallavia.room.agora.data.AgoraLiveRecorderFaceU;
import cn.symetix.gallavia.room.agora.event.SwitchMediaEvent;
import cn.symetix.gallavia.room.agora.data.AgoraLiveRecorderFilter;
import android.view.SurfaceView;
import cn.symetix.gallavia.utils.VideoUtils;
import io.agora.rtc.RtcEngine;
import project.android.imageprocessing.FastImageProcessingView;
import android.util.Log;
import io.agora.rtc.IRtcEngineEventHandler;
import cn.symetix.gallavia.utils.LocalSongUtils;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Song;
import org.json.JSONException;
import org.json.JSONObject;
import io.agora.rtc.video.VideoCanvas;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.room.agora.event.TooLargeDataEvent;
import cn.symetix.gallavia.room.agora.ui.dialog.ChatPrivateDialog;
import cn.symetix.gallavia.room.agora.event.UserInfoEvent;
import android.os.Build;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.utils.sp.CardSp;
import cn.symetix.gallavia.utils.sp.ISp;
import butterknife.OnClick;
import cn.symetix.gallavia.room.agora.data.BaseAgoraLiveRecorder;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import com.garretra.kshare.requestobjs.LiveGame;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.message.game.CardGameMessage;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.symetix.gallavia.room.card.activity.CardSettingActivity;
import cn.symetix.gallavia.room.card.view.CardPlayView;
import cn.symetix.gallavia.room.card.model.CardGameType;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.ImageUtil;
import java.util.Map;
import cn.symetix.gallavia.room.gift.GiftUtils;
import com.garretra.kshare.requestobjs.LiveConfig;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.room.agora.event.AgoraCostEvent;
import com.garretra.kshare.GlideApp;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import com.garretra.kshare.dialog.MyDialogFragment;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import cn.symetix.gallavia.room.agora.event.AgoraSendEvent;
import cn.symetix.gallavia.room.agora.event.AgoraEvent;
import com.garretra.songstudio.OnSongEndListener;
import cn.symetix.gallavia.room.agora.event.FaceMirrorEvent;
import cn.symetix.gallavia.room.agora.ui.dialog.FaceMirrorDialog;
import cn.symetix.gallavia.room.agora.event.MuteAudioEvent;
import com.garretra.kshare.widget.MMAlert;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import cn.symetix.gallavia.room.agora.event.GiftEvent;
import android.content.DialogInterface;
import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import com.garretra.kshare.utils.PreferencesUtils;
import cn.symetix.gallavia.room.agora.event.LimitEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionBackEvent;
import cn.symetix.gallavia.room.agora.event.SongEvent;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.room.event.WebViewEvent;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.agora.ui.dialog.ChatMessageDialog;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.MessageEvent;
import cn.symetix.gallavia.room.PrivateSessionFragment;
import cn.symetix.gallavia.room.agora.event.UIEvent;
import cn.symetix.gallavia.room.farmily.FamilyMemberListFragment;
import cn.symetix.gallavia.room.event.JoinMessageEvent;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.utils.DialogManager;
import com.garretra.songstudio.SongStudioInterface;
import android.view.animation.AnimationUtils;
import com.garretra.kshare.requestobjs.RoomActivities;
import cn.symetix.gallavia.room.event.PushActivityEvent;
import com.solrovel.djaichang.utils.SongUtils;
import cn.symetix.gallavia.room.agora.event.SilentAdminBackEvent;
import cn.symetix.gallavia.room.message.ClubMessage;
import java.util.Collections;
import android.os.AsyncTask;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {

    /**
     * Holds the same value as the literal 101 that exit() gives the confirmation dialog and that
     * onPositiveButtonClicked tests. Those two places use the literal rather than this constant,
     * so changing the constant on its own changes neither of them.
     */
    protected static final int DIALOG_EXIT_CODE = 101;

    private static final int TYPE_ADD_HOSTMIC = 9;
    private static final int TYPE_DEL_HOSTMIC = 10;

    /**
     * Serves as the log tag and as the tag passed to KShareUtil.tipLoginDialog whenever an
     * anonymous user touches a feature that needs an account.
     */
    public static final String TAG_ROOM_FRAGMENT = LiveRoomAgoraFragment.class.getSimpleName();

    /**
     * Sets the minimum gap between two chat sends in sendMessage(String): a send that comes less
     * than this many milliseconds after the previous accepted one shows a toast and is dropped.
     * The field is public, static and not final, so other code can change the window at runtime.
     */
    public static int SEND_MSG_FREQ_MILLISECOND = 300;


    /**
     * Acts as a spacer below the message list. onBoardHeightChange sets its height to the keyboard
     * height plus the input fragment's extra height, and hideInputHolder sets it back to 0, so the
     * message list sits above the input panel. Its id comes from a different R class than the
     * other bindings.
     */
    @BindView(com.kuaiyuhudong.djshow.R.id.v_input_holder)
    View vInputHolder;
    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;
    /**
     * Handed to mCenterGiftView in InitGiftViewTask.onPreExecute, which uses it as the full-screen
     * layer for vehicle gift animations.
     */
    @BindView(R.id.room_full_vehicle_layout)
    ViewGroup mFullVehicleView = null;

    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;

    @BindView(R.id.controlLayout)
    RelativeLayout controlLayout;

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.roomHeader)
    ViewGroup roomHeader;

    @BindView(R.id.headerLayout)
    FrameLayout headerLayout;

    @BindView(R.id.close)
    ImageView headerClose;

    @BindView(R.id.roomId)
    TextView headerRoomId;

    @BindView(R.id.roomName)
    TextView headerRoomName;

    @BindView(R.id.userCount)
    TextView headerCount;

    @BindView(R.id.anchorLayout)
    FrameLayout anchorLayout;

    @BindView(R.id.anchorAvatar)
    ImageView anchorAvatar;

    @BindView(R.id.anchorNameLayout)
    LinearLayout anchorNameLayout;

    @BindView(R.id.anchorName)
    TextView anchorName;

    @BindView(R.id.room_message_layout)
    RelativeLayout roomMessageLayout;

    @BindView(R.id.room_message_content)
    RelativeLayout roomMessageContent;

    @BindView(R.id.transitionLayout)
    FrameLayout transitionLayout;

    @BindView(R.id.public_items_listview)
    ListView messageListView;

    /**
     * Receives the room activity items that getRoomActivities downloads; the callback checks it
     * for null before updating it.
     */
    @BindView(R.id.float_activities_container)
    public FloatActivitiesViewContainer floatActivitiesViewContainer;

    @BindView(R.id.enter_room_float_anim_container_ll)
    public FloatEnterRoomAnimView floatEnterRoomAnimView;

    @BindView(R.id.float_btn_laugh)
    public DragFloatingButton float_btn_laugh;

    @BindView(R.id.shareroom_tip_iv)
    ImageView shareRoomTip;

    /**
     * Shows fly messages from FlyMessageProcess, which checks it for null first.
     */
    @BindView(R.id.fly_message_container)
    public FlyMessageViewContainer flyMessageViewContainer = null;
    @BindView(R.id.room_live_gift_layout)
    ViewGroup mLiveGiftLayout;
    @BindView(R.id.centerGiftContainer)
    FrameLayout centerGiftContainer;
    @BindView(R.id.room_danmu_view)
    SlidingLayout roomDanmuView;
    @BindView(R.id.room_gift_msg_img_top)
    SimpleDraweeView mTopGiftAnimalView;
    /**
     * Draws the card game. startCardGameLocal, stopCardGameLocal and the card message processor
     * open, close, deal, play and reset games on it.
     */
    @BindView(R.id.cardDesk)
    CardDesk cardDesk;

    /**
     * Gets the online or offline badge drawable from updateHostUI according to the host mic state.
     */
    @BindView(R.id.hostmic_status)
    View hostmicStatus;

    @BindView(R.id.funcGiftLayout)
    RelativeLayout funcGiftLayout;
    @BindView(R.id.echoLayout)
    RelativeLayout echoLayout;
    @BindView(R.id.funcListMoreLayout)
    RelativeLayout funcListMoreLayout;
    @BindView(R.id.listMoreRedDot)
    ImageView listMoreRedDot;
    @BindView(R.id.controlTuning)
    TextView controlTuning;
    @BindView(R.id.controlChooseSong)
    TextView controlChooseSong;
    @BindView(R.id.controlUpMic)
    TextView controlUpMic;
    @BindView(R.id.oneLineLyricView)
    OneLineLyricView oneLineLyricView;
    @BindView(R.id.kalaOKLyricView)
    KalaOKLyricView kalaOKLyricView;
    @BindView(R.id.lyricTime)
    TextView lyricTimeView;
    @BindView(R.id.messageRedDot)
    ImageView messageRedDot;
    @BindView(R.id.chooseSongRedDot)
    ImageView chooseSongRedDot;
    @BindView(R.id.upMicRedDot)
    ImageView upMicRedDot;
    @BindView(R.id.funcPeople)
    ImageButton funcPeople;
    @BindView(R.id.funcUseAudio)
    ImageButton funcUseAudio;
    @BindView(R.id.funcMore)
    ImageButton funcMore;
    @BindView(R.id.funcShare)
    ImageButton funcShare;
    @BindView(R.id.funcChat)
    ImageButton funcChat;
    @BindView(R.id.funcPrivateChatLayout)
    ViewGroup funcPrivateChatLayout;
    @BindView(R.id.btn_card)
    public View btn_card;
    /**
     * Measured once, in the post block of setListeners, as the distance from controlLayout's
     * bottom to roomMessageLayout's bottom. resetInputMessageList reuses it to give the message
     * layout back its normal height after the full-screen input view closes.
     */
    private int mBottomMessageAndFuncHeight;

    /**
     * Tells whether the next chat from the input panel is secret. sendMessage(User, boolean) sets
     * it; sendMessage(String) and sendGameMessage read it, and showInput passes it to the input
     * fragment.
     */
    private boolean mSecret = false;

    private NavigationBarHelper mNavigationBarHelper;

    /**
     * Holds the one-second timer that brings the lyric view back about three seconds after a tap
     * showed the header. It is disposed by a header tap, by the end of a song and by teardown, and
     * each new tap replaces it.
     */
    private Disposable mKalaOkDisposable;
    /**
     * Holds the ten-second timer started by sendStreamMessage that sends lyric sync data to
     * listeners. It is disposed when a song ends, when this user leaves the mic and on teardown.
     */
    private Disposable mLyricDisposable;
    /**
     * Holds the 100 ms poll in upAudioMic that waits for the song studio to be destroyed.
     */
    private Disposable songStudioDisposable;
    /**
     * Caches the RTC data stream id used for lyric sync. A null or negative value makes
     * sendStreamMessage create a new stream, and handleNetError sets it to null so that a new
     * stream is created after the channel is rejoined.
     */
    private Integer mLyricStreamId = null;

    private AgoraLiveController mAgoraLiveController;
    private AgoraLiveObjectController mAgoraLiveObjectController;
    /**
     * Records the time of the last accepted chat send; sendMessage(String) compares it against
     * SEND_MSG_FREQ_MILLISECOND.
     */
    private long preSendMillisecond;
    /**
     * Collects gift messages for the gift record list. GiftMessageProcess adds to it, and UIEvent
     * type 3 hands it to a PrivateSessionFragment.
     */
    private RoomMessageAdapter mGiftAdapter;

    private ProgressLoadingDialog dialog;
    private TableUserListFragment tableUserListFragment;
    private MultiRoomInputFragment inputFragment;
    private CardShowFragment cardShowFragment;
    private CardDispatcherFragment dispatcherFragment;
    private RoomGameHelper gameHelper;
    private RoomGameHelper mPrivateGameHelper;
    /**
     * Set by the Reconnect CardEvent. The reconnection is put off until onResume, which clears the
     * flag and calls connectGameServerIfNeed once.
     */
    private boolean needReconnectGameServer;
    private MoreFuncDialog moreFuncDialog;
    /**
     * Takes a copy of the room's already-seated users in initViewBefore; processAlreadyOnMicUser
     * pulls their streams once the engine is ready.
     */
    private List<User> mAlreadyUpMicUsers;
    /**
     * Holds the uid of the last user the current account sent a gift to. getGiftDialogMicList
     * marks that user's seat as selected, so the gift dialog opens with them chosen.
     */
    private String mSendGiftUid;
    private LiveCenterGiftView mCenterGiftView = null;
    private Club mClub = null;

    protected Disposable mShowInnerADDisposable;
    private String mCurrentSongBzid;

    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private PopupWindow mMorePopWindow = null;
    /**
     * Club relation request, created lazily by showRoomInfo for club rooms. FamilyMessageProcess
     * refreshes it when a club message concerns the current user, and it is passed to the
     * more-popup and to the family member list.
     */
    private Club mGetRelation = null;
    /**
     * Counts pending club join applications shown to admins. APPLY messages add one,
     * mApplyRequestListener adds the session's notify count, and UIEvent type 5 resets it to 0.
     */
    private int mClubUserApply = 0;
    // users whose mic went up or down, keyed by uid
    private HashMap<String, User> mMicUpDownUserCache = new HashMap<>();
    /**
     * Together with mAudioCount, onAgoraSendEvent uses this to sample the captured audio: the peak
     * of the frames is kept until the counter reaches 50, then written into the own seat's volume.
     */
    private int mPeakVolume = 0;
    /**
     * Starts at 1 and goes up only on frames with a positive volume. After each push the handler
     * sets it back to 0, so the first push needs 49 loud frames and every later push needs 50.
     */
    private int mAudioCount = 1;
    private UserRelationship mHostMicRelation = null;
    /**
     * Lets onLocalAudioStats log the sending sample rate only once.
     */
    private boolean isSetLocalAudioSample = false;
    private MicAudioOrVideoDialog micAudioOrVideoDialog = null;
    private Dialog mmAlertDialog = null;
    /**
     * Set by LimitEvent type 2. The next back press is then swallowed once, without opening the
     * exit dialog.
     */
    private boolean isSpecialBackPressed = false;
    private User mSendMessageUser = null;
    /**
     * Makes initNotifyForApply request the club apply count only once per fragment, however often
     * showRoomInfo runs.
     */
    private boolean hasGetNotify = false;
    private int mGiftRecordCount = 0;
    /**
     * Bit flags for the red dot on the more-list button. Bit 1 means club applications and bit 2
     * means new gift records; the dot is hidden only when both bits are clear.
     */
    private int isShowListMoreRedDot = 0;
    /**
     * Bit flags that onAgoraCostEvent keeps: bit 1 is set while the local audio is muted and bit 2
     * while the volume is too low. The engine becomes a broadcaster only when the value is 0.
     * upMicStep and upDownHostMic clear bit 1 with "&= 2" when the user takes a mic.
     */
    private int mAgoraRole = 0;
    /**
     * True while a song chosen by the host mic user is playing. It stops onAgoraCostEvent from
     * changing the client role during the song.
     */
    private boolean isHostSinging = false;
    /**
     * Keeps the newRole of the last onClientRoleChanged callback. The lyric stream sender only
     * sends while it is 1.
     */
    private int mTrueRole = 0;

    /**
     * Handles server requests to open an item entry. The entry is opened only while the hosting
     * activity exists and is not finishing.
     */
    protected class PopWebMessageProcess extends LiveMessageProcessV2<PopWebMessage> {

        @Override
        public void onCommonProcess(PopWebMessage message) {
            if (LiveRoomAgoraFragment.this.getActivity() != null && !LiveRoomAgoraFragment.this.getActivity().isFinishing()) {
                UIUtils.GuangChangItemEntry(LiveRoomAgoraFragment.this.getActivity(), message.getItem(), true, true);
            }

        }
    }

    /**
     * Appends room action messages to the public message list.
     */
    protected class RoomActionMessageProcess extends LiveMessageProcessV2<RoomActionMessage> {

        @Override
        public void onCommonProcess(RoomActionMessage message) {

            LiveRoomAgoraFragment.this.mRoomMessageAdapter.addItem(message, true);
        }
    }

    /**
     * Reloads the floating room activities only when refresh_target is "room_activity"; any other
     * target is ignored.
     */
    protected class RefreshRoomActivityProcess extends LiveMessageProcessV2<RefreshRoomActivityMessage> {

        @Override
        public void onCommonProcess(RefreshRoomActivityMessage message) {
            if ("room_activity".equals(message.refresh_target)) {
                getRoomActivities();
            }
        }
    }

    protected class FlyMessageProcess extends LiveMessageProcessV2<FlyMessage> {

        @Override
        public void onCommonProcess(FlyMessage message) {
            if (flyMessageViewContainer != null) {
                flyMessageViewContainer.show(message);
            }
        }
    }

    private LiveGiftView mGiftView = null;

    private Room mHanHuaRoomInfo = null;

    /**
     * Appends turn-room messages to the public message list.
     */
    private class TrunRoomProcess extends LiveMessageProcessV2<ActionMessage> {

        @Override
        public void onCommonProcess(ActionMessage message) {
            LiveRoomAgoraFragment.this.mRoomMessageAdapter.addItem(message, true);
        }

    }

    /**
     * Tells the hosting LiveRoomActivity to show the family-dissolved state; nothing happens once
     * the fragment is detached.
     */
    private class FamilyDisMessageProcess extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onCommonProcess(LiveMessage message) {

            if (getActivity() != null)
                ((LiveRoomActivity) getActivity()).showRoomMuted(getResources().getString(R.string.family_dissolved));
        }
    }

    /**
     * Displays room game phiz messages that are on the Hanhua panel or come from other users.
     * Non-Hanhua messages from this user are left out because sendGameMessage already adds its own
     * copy when its request finishes.
     */
    private class RoomGamePhizMsgProcess extends LiveMessageProcessV2<RoomGamePhizMessage> {

        @Override
        public void onCommonProcess(RoomGamePhizMessage message) {
            if (message.mPanel == LiveMessage.PanelType.Hanhua || !Session.getCurrentAccount().uid.equals(message.from.mUid))
                addGameMsgToAdpter(message);
        }


    }
    /**
     * Handles media switches. On an ack, only this user's switch to video is applied here: the
     * switch to audio was already applied locally in onSwitchMediaEvent before the request went
     * out. Server messages about other users swap their video surfaces.
     */
    private class SwitchMediaProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onAckMsg(MicMessage message) {
            if ("video".equals(message.mMedia)) {
                switchMedia(mAgoraInfo.uid, message.mMedia, true);
            }
        }

        @Override
        public void onServerMsg(MicMessage message) {
            mRoomMessageAdapter.addItem(message, true);
            if (!mAgoraInfo.uid.equals(message.mUid)) {
                switchMedia(message.mUid, message.mMedia, false);

            }
        }

    }

    /**
     * On a successful ack ("0") of this user's media request, posts a permission event with code
     * 201, the same code onRoomPermissionBackEvent checks; a back event that carries a message
     * goes on to upMicStep. Broadcasts about other users pull their remote streams.
     */
    private class MediaMessageProcess extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onAckMsg(SimpleMessage message) {
            if (message.error.equals("0")) {
                EventBus.getDefault().post(new RoomPermissionEvent(2, message, 201));
            }
        }

        @Override
        public void onBroadcastMsg(SimpleMessage message) {
            if (!message.mUid.equals(mAgoraInfo.uid)) {
                pullRemoteStream(message.mUid, message.mMedia);

            }
            mRoomMessageAdapter.addItem(message, true);
        }
    }

    /**
     * Wraps the text of card game translate messages in a system message for the private chat
     * panel; messages without text are ignored.
     */
    private class CardTalkMessageProcess extends LiveMessageProcessV2<CardTransMessage> {

        @Override
        public void onCommonProcess(CardTransMessage message) {
            if (message.getText() == null) return;
            SimpleMessage sysMessage = new SimpleMessage(SimpleMessage.SimpleType.Message_Sys, getRoom());
            sysMessage.mMsg = message.getText();
            addMsgToPrivatePanel(sysMessage);
        }
    }


    /**
     * Maps each socket message key to the processor instance that handles it.
     * registerMessageController hands every entry to messageController, and
     * unregisterMessageController removes the same instances. Gift and Gift_Vehicle each get their
     * own GiftMessageProcess instance.
     */
    private HashMap<MessageKey, LiveMessageProcessV2> messageProcessMap = new HashMap<MessageKey, LiveMessageProcessV2>() {
        {
            put(MessageKey.Message_CancelMic, new CancelMicMessageProcess());
            put(MessageKey.Message_Join, new JoinMessageProcess());
            put(MessageKey.Message_Talk, new TalkMessageProcess());
            put(MessageKey.Message_STalk, new STalkMessageProcess());
            put(MessageKey.Message_Send_HostMic, new HostMicGiftProcess());
            put(MessageKey.Message_Gift, new GiftMessageProcess());
            put(MessageKey.Message_Gift_Vehicle, new GiftMessageProcess());
            put(MessageKey.Message_X_ReqMic, new XReqMicMessageProcess());
            put(MessageKey.Message_X_ChangeMic, new XChangeMicProcess());
            put(MessageKey.Message_OpenMic, new OpenMicMessageProcess());
            put(MessageKey.Message_CloseMic, new CloseMicMessageProcess());
            put(MessageKey.Message_ServerSys, new ServerSysMessageProcess());
            put(MessageKey.Message_Media, new MediaMessageProcess());
            put(MessageKey.Message_Leave, new LeaveMessageProcess());
            put(MessageKey.Message_Silent, new SilentMessageProcess());
            put(MessageKey.Message_AdjustMic, new AdjustMicMessageProcess());
            put(MessageKey.Message_Confirm, new ConfirmMicMessageProcess());
            put(MessageKey.Message_X_InviteMic, new XInviteMicProcess());
            put(MessageKey.Message_X_ConfirmMic, new XConfirmMicProcess());
            put(MessageKey.Message_SwitchMedia, new SwitchMediaProcess());
            put(MessageKey.Message_Cancel_HostMic, new CancelHostMicProcess());
            put(MessageKey.Message_Change_HostMic, new ChangeHostMicProcess());
            put(MessageKey.Message_X_Choose_Song, new XChooseSongProcess());
            put(MessageKey.Message_Open_Song, new OpenSongProcess());
            put(MessageKey.Message_Song_Begin, new SongBeginProcess());
            put(MessageKey.Message_Sing_Ready, new SingReadyProcess());
            put(MessageKey.Message_Song_End, new SongEndProcess());
            put(MessageKey.Message_X_Adjust_Song, new XAdjustSongProcess());
            put(MessageKey.Message_Control_Mic, new ControlMicProcess());
            put(MessageKey.Message_X_Cancel_Song, new XCancelSongProcess());
            put(MessageKey.Message_RoomMod, new RoomModMessageProcess());
            put(MessageKey.Message_NOTIFY, new NotifyMessageProcess());
            put(MessageKey.Message_Turn_Room, new TrunRoomProcess());
            put(MessageKey.Message_Family, new FamilyMessageProcess());
            put(MessageKey.Message_FAMILY_DISSOLVE, new FamilyDisMessageProcess());
            put(MessageKey.Message_Room_Game_Msg, new RoomGamePhizMsgProcess());
            put(MessageKey.Message_Fly_Msg, new FlyMessageProcess());
            put(MessageKey.Message_Refresh_Room_ACTIVITY, new RefreshRoomActivityProcess());
            put(MessageKey.Message_Pop_Web, new PopWebMessageProcess());
            put(MessageKey.Message_Room_Action, new RoomActionMessageProcess());
        }
    };

    /**
     * Maps card game keys to processors. One CardGameMessageProcess instance serves every card key
     * except the translate key, so the state it keeps (remain, serverDataCard) carries over
     * between login, start, deal and reset messages.
     */
    private HashMap<GameMessageKey, LiveMessageProcessV2> gameMessageProcessMap = new
            HashMap<GameMessageKey,LiveMessageProcessV2>() {
                {
                    CardGameMessageProcess cardGameMessageProcess = new CardGameMessageProcess();
                    put(GameMessageKey.Message_Game_Login, cardGameMessageProcess);
                    put(GameMessageKey.Message_Card_Start, cardGameMessageProcess);
                    put(GameMessageKey.Message_Card_Stop, cardGameMessageProcess);
                    put(GameMessageKey.Message_Card_Reset, cardGameMessageProcess);
                    put(GameMessageKey.Message_Card_Deal, cardGameMessageProcess);
                    put(GameMessageKey.Message_Card_Play, cardGameMessageProcess);
                    put(GameMessageKey.Message_Card_Show, cardGameMessageProcess);
                    put(GameMessageKey.Message_Card_Pass, cardGameMessageProcess);
                    put(GameMessageKey.Message_Card_Translate_Msg, new CardTalkMessageProcess());
                }
            };






    /**
     * Touch hooks for the message list. A horizontal drag, or a drag reported by OnDrag, closes an
     * open input and restores the list layout, and returns true to consume the touch. Vertical
     * drags only hide the soft keyboard and return false. Every hook reads inputFragment, which
     * prepareInput creates in initView.
     */
    private ListViewHelper.ListViewOnTouch mListViewOnTouch = new ListViewHelper.ListViewOnTouch() {

        @Override
        public boolean OnDragXMove() {
            if (inputFragment.isVisible()) {
                resetInputMessageList();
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
                resetInputMessageList();
                inputFragment.closeInput();
                return true;
            }
            return false;
        }
    };


    /**
     * Tapping a message opens the chat input addressed to the user the message involves. The
     * target depends on the message key, and nothing opens for the current user or for messages
     * that are not LiveMessages.
     */
    private RoomMessageAdapter.OnRoomMessageClickListener roomMessageClickListener = new RoomMessageAdapter.OnRoomMessageClickListener() {

        @Override
        public void OnItemClick(BaseMessage messageObj, int position) {
            if (KShareUtil.processAnonymous(getActivity())) return;
            User user = null;
            // Compared against the sender uid without regard to case. The Talk branch below can
            // clear it when the target is switched to the recipient of the user's own message.
            boolean isCurrentUser = messageObj.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
            LiveMessage message = messageObj instanceof LiveMessage ? (LiveMessage) messageObj : null;
            if (message == null) return;

            switch (message.mKey) {
                case Message_ServerSys:
                    if (messageObj instanceof SimpleMessage) {
                        SimpleMessage simpleMessage = (SimpleMessage) messageObj;
                        // System messages target their attached user, except when that user is
                        // missing, has an empty uid or is the current account.
                        user = (simpleMessage.mUser == null || TextUtils.isEmpty(simpleMessage.mUser.mUid) || simpleMessage.mUser.mUid.equals(Session.getCurrentAccount().uid)) ? null
                                : simpleMessage.mUser;
                    }
                    break;
                case Message_Join:
                    user = message.mUser;
                    break;
                case Message_Talk:
                case Message_STalk: {
                    if (messageObj instanceof ChatMessage) {
                        ChatMessage chat = (ChatMessage) messageObj;
                        // Chats that came from the hall are not clickable.
                        if (chat.mSource == ChatMessage.ChatSource.In_Hall) return;
                        user = chat.mFrom;
                        User mTo = chat.mTo;
                        if (messageObj.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) && mTo != null) {
                            user = mTo;
                            isCurrentUser = false;
                        }
                    }
                }
                break;
                case Message_Gift_Vehicle:
                case Message_Gift: {
                    if (messageObj instanceof GiftMessage) {
                        GiftMessage gMessage = (GiftMessage) messageObj;
                        User mFrom = gMessage.mFrom;
                        User mTo = gMessage.mTo;
                        user = mFrom;
                        // Chooses the other party of a gift. For from=A (self) and to=B, the first
                        // check picks B; for from=B and to=A (self), the second check picks B; for
                        // from=B and to=C, B stays. A gift from self to self gives no target.
                        user = mFrom.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) ? mTo : user;
                        user = mTo.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) ? mFrom : user;

                        if (mFrom.mUid.equals(mTo.mUid) && mTo.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                            user = null;
                            break;
                        }
                    }
                }
                break;
                default:
                    break;
            }

            // Opens a public (not secret) input aimed at the chosen user.
            if (user != null && !isCurrentUser) {
                sendMessage(user, false);
            }
        }

        @Override
        public void OnItemIconClick(BaseMessage messageObj, int position) {

        }


    };



    /**
     * The card game's talkenable setting. When it is 0 or less, seated users cannot open private
     * chat. A game stop, or a login without a running game, sets it back to 1.
     */
    private int talkenable = 1;

    /**
     * Listener for the Hanhua (shout) request. On success the toast adds the remaining free count,
     * worked out as the cached mFreeCount minus one because the cache was loaded before this send;
     * a cached count of 3 shows 2. The Hanhua info is then reloaded.
     */
    private SimpleRequestListener mGiftListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj obj) {
            String meg = getResources().getString(R.string.send_success);
            if (LiveRoomShareObject.getInstance().mHanHua != null && LiveRoomShareObject.getInstance().mHanHua.get(0) != null
                    && LiveRoomShareObject.getInstance().mHanHua.get(0).mFreeCount > 0) {
                meg = meg + getResources().getString(R.string.free_count, LiveRoomShareObject.getInstance().mHanHua.get(0).mFreeCount - 1, LiveRoomShareObject.getInstance().mHanHua.get(0).name);
            }
            KShareUtil.showToast(KShareApplication.getInstance(), meg);
            refreshHanHuaRoomInfo();
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            // Shows an error toast only for a non-zero errno; a failure with errno 0 stays silent.
            if (obj.getErrno() != 0) {
                KShareUtil.showToast(KShareApplication.getInstance(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
            }
        }

    };

    private RoomPushActivityDialogLogic roomPushActivityDialogLogic = null;

    /**
     * Listener for the club apply count request. Only when the returned errno is -1000 is the
     * session's notifyClubApply added to mClubUserApply and the red dot updated.
     */
    private SimpleRequestListener mApplyRequestListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj obj) {
            Account account = (Account) obj;
            if (account.getErrno() == -1000) {
                mClubUserApply += Session.getSharedSession().getNotifyNum().notifyClubApply;
                updateClubApplyNotify(mClubUserApply);
            }
        }

    };

    /**
     * Shows the sending spinner. It is posted 500 ms after a game message request, so replies that
     * arrive sooner remove the callback and no spinner appears.
     */
    private Runnable gameMsgRun = new Runnable() {

        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                dialog = new ProgressLoadingDialog(getActivity(), getResources().getString(R.string.message_send_ing));
                dialog.show();
            }
        }

    };

    /**
     * Room action items shown one at a time by showRoomActions. They line up by index with
     * mRoomActionIntervalList.
     */
    List<GuangChang.Item> mRoomActions = new ArrayList<>();

    /**
     * Seconds to wait before showing the action at the same index in mRoomActions.
     */
    List<Integer> mRoomActionIntervalList = new ArrayList<>();

    /**
     * Time of the last action shown or skipped. Zero means showRoomActions has not yet started its
     * clock.
     */
    long lastShowTime = 0L;

    /**
     * Index of the last action handled. It starts at -1, so the first action considered is index
     * 0.
     */
    int lastPos = -1;

    /**
     * Puts isChangeMode into the arguments, where onCreate reads it back. The flag is cleared
     * again five seconds after initView.
     */
    public static LiveRoomAgoraFragment newInstance(boolean isChangeMode) {

        LiveRoomAgoraFragment fragment = new LiveRoomAgoraFragment();
        Bundle args = new Bundle();
        args.putBoolean("isChangeMode", isChangeMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.t("Enter Agora Room");

        if (getArguments() != null) {
            isChangeMode = getArguments().getBoolean("isChangeMode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutId must be set before super.onCreateView inflates the layout. EventBus
        // registration happens here and is undone in onDestroyView, so it follows the view's
        // lifetime.
        layoutId = R.layout.activity_agora_live_room;
        EventBus.getDefault().register(this);
        ULog.d(TAG_ROOM_FRAGMENT, "onCreateView");
        Logger.t("Agora onCreateView");
        if (getActivity() != null) {
            ((LiveRoomActivity) getActivity()).setFragmentDestroyed(false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void viewCreated() {


        // InitGiftViewTask builds the gift views synchronously in onPreExecute, does their heavy
        // setup off the main thread, and creates the gift dialog when it finishes.
        new InitGiftViewTask().execute();
        // Registers the processors for both message maps before the room data requests go out.
        // onDestroyView unregisters the same instances.
        registerMessageController();

        registerGameMessageController();
        getRoomActivities();

        getRoomActions();

        if (CardView.isDebug == true) {
            headerLayout.setBackgroundColor(Color.parseColor("#df1973"));
        }

        // Pads the top by the status bar height so the header sits below the status bar; UIEvent
        // types 1 and 2 later restore or remove this padding.
        container.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    @Override
    public void initViewBefore() {

        // Must run before initView: processAlreadyOnMicUser iterates mAlreadyUpMicUsers, and
        // pullRemoteStream finds each seated user's position through mMicUpDownUserCache, which
        // this loop fills with those users keyed by uid.
        initMessageListView();
        mAlreadyUpMicUsers = new ArrayList<User>();

        if (getRoom().alreadyUpMicUsers != null) {
            mAlreadyUpMicUsers.addAll(getRoom().alreadyUpMicUsers);
            for (User user : mAlreadyUpMicUsers) {
                mMicUpDownUserCache.put(user.mUid, user);
            }
        }
    }

    @Override
    public void initView(AgoraInfo info) {
        Logger.t("Init").d("init view");
        // Hides the laugh button until this user is on a mic with a song studio that supports a
        // third sound.
        showOrHideLaugh(false, null);

        mainLayout.setVisibility(View.VISIBLE);

        // The seat list has to exist before initAdapter binds it to the grid and before
        // processAlreadyOnMicUser places users into it.
        initUidList();
        mAgoraLiveController = new AgoraLiveController(getActivity(), LiveSongStudio.SongStudioMod.Perform);

        // Turns on the engine's periodic speaker volume reports, which arrive in
        // onAudioVolumeIndication.
        worker().enableAudioVolumeIndication();

        initAdapter(true);
        initHeader();
        setListeners();

        processAlreadyOnMicUser(info);


        roomMessageLayout.setVisibility(View.VISIBLE);

        mNavigationBarHelper = new NavigationBarHelper(container);
        // While the input is closed, a change in the navigation bar grows the message layout by
        // the reported bottom inset, keeping it anchored below controlLayout and to the parent
        // bottom.
        mNavigationBarHelper.setOnNavigationBarChangedListener(new NavigationBarHelper.OnNavigationBarChangedListener() {
            @Override
            public void onNavigationBarChange(int bottom) {
                if (!inputFragment.isVisible()) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roomMessageLayout.getLayoutParams();
                    layoutParams.height = roomMessageLayout.getHeight() + bottom;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.controlLayout);
                    roomMessageLayout.setLayoutParams(layoutParams);
                }
            }
        });


        prepareInput();

        // From here on, grid seat taps are handled; handleNetError sets it back to false.
        joinSuccess = true;

        mGiftAdapter = new RoomMessageAdapter(getActivity(), 2, getRoom());
        mPrivateGameHelper = new RoomGameHelper();


        // Waits for layout so controlLayout.getTop() is real. The gift height offset is top minus
        // 8 dp plus the status bar; at density 3 with top 600 px and a 72 px status bar, that
        // gives 600 - 24 + 72 = 648. mGiftView and mCenterGiftView already exist, because
        // InitGiftViewTask.onPreExecute ran inside execute().
        controlLayout.post(new Runnable() {
            @Override
            public void run() {
                int top = controlLayout.getTop();
                int offSet = top - DisplayUtils.dip2px(getActivity(), 8) + DisplayUtils.getStatusBarHeight(getActivity());

                mGiftView.setGiftHeight(1, offSet);
                centerGiftContainer.addView(mCenterGiftView.getContentView());
            }
        });


        mRoomProperty = new RoomProperty();
        // The statistics timer starts only after the common room properties request succeeds.
        mRoomProperty.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                startStatisticsTimer();
            }
        });

        mRoomProperty.getCommonProperty();


        // Clears isChangeMode five seconds after the view is set up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isChangeMode = false;
            }
        }, 5000);

        // Limits the entry animation to the screen width minus 24 dp and sets its pause position
        // 14 dp in.
        floatEnterRoomAnimView.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(24));
        floatEnterRoomAnimView.setPausePosi(UIUtil.getInstance().dp2px(14));


        CardResourceHelper.prepareResource();
    }


    /**
     * Creates the song studio controller and gives it the room's seat count and the engine info.
     * getAgoraLiveObjectController() calls this lazily whenever the controller is null.
     */
    public void initSongStudio() {
        mAgoraLiveObjectController = new AgoraLiveObjectController(getActivity());
        mAgoraLiveObjectController.initLiveObject();
        mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
        mAgoraLiveObjectController.setAgoraInfo(mAgoraInfo);
    }

    /**
     * Fills every seat with an empty placeholder whose uid is -(i + 1): four seats get -1, -2, -3
     * and -4. The negative uid marks a seat as empty, and onGridItemClick tests data.uid < 0 for
     * that.
     */
    private void initUidList() {
        mUserList = new ArrayList<>(getRoom().maxuser);
        for (int i = 0; i < getRoom().maxuser; i++) {
            RoomUserStatus status = new RoomUserStatus();
            status.uid = -(i + 1);
            mUserList.add(status);
        }
    }

    /**
     * Rebinds the grid to the current seat list and sets the seat click listener again.
     * updateMaxUserView calls this too, after the seat count changes.
     */
    private void initAdapter(boolean isInit) {
        if (getActivity() != null) {
            mGridVideoViewContainer.initViewContainer(getActivity(), mUserList, isInit);
        }
        if (mGridVideoViewContainer.getAdapter() != null) {

            mGridVideoViewContainer.getAdapter().setOnGridItemClickListener(new GridVideoViewContainerAdapter.OnGridMultiRoomListener() {
                @Override
                public void onGridItemClick(int position, RoomUserStatus data) {

                    // Seat taps are ignored until initView has finished or after handleNetError.
                    if (!joinSuccess) {
                        return;
                    }

                    // An empty seat asks anonymous users to log in. Users who are neither seated
                    // nor the host mic get a permission request for that seat position; users
                    // already seated get no response to the tap.
                    if (data.uid < 0) {
                        if (Session.getCurrentAccount().isAnonymous()) {
                            KShareUtil.tipLoginDialog(getActivity(), TAG_ROOM_FRAGMENT);
                        } else if (!LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid) && !isHostMic(mAgoraInfo.uid)) {
                            EventBus.getDefault().post(new RoomPermissionEvent(1, position, 201, 1));
                        }
                    } else {
                        // Tapping one's own seat goes to micLink with that seat's media type;
                        // tapping another occupied seat opens that user's info.
                        if (data.uid == config().mUid) {
                            micLink(data.isVideoMic(), data.getUser());
                        } else {
                            openUserInfo(data.getUser());
                        }
                    }
                }
            });
        }
    }

    private void initHeader() {
        headerRoomName.setText(getRoom().name);
        String roomId = getResources().getString(R.string.str_room_id) + ": " + getRoom().rid;
        headerRoomId.setText(roomId);


        // Shows the online count that came with the room; showRoomInfo updates it later.
        headerCount.setText(getResources().getString(R.string.room_audience_count, getRoom().onlineusers));

    }

    /**
     * Period of the timer that brings the lyrics back after a header peek. With the check 3 -
     * aLong == 0, the lyrics return on the tick with value 3, about three seconds after the tap.
     */
    private static final int LYRIC_REFRESH_TIME = 1000;

    private void setListeners() {
        // NoDoubleClickListener filters rapid repeat taps on these buttons; the buttons wired with
        // RxView.clicks use throttleFirst with a one-second window instead.
        headerClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                exit();
            }
        });

        // throttleFirst lets through only the first click in each 1000 ms window, so a burst of
        // taps opens the mic flow once.
        RxView.clicks(controlUpMic)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        prepareUpMic();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        funcChat.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(Session.getCurrentAccount().isAnonymous()) {
                    KShareUtil.tipLoginDialog(getActivity(), TAG_ROOM_FRAGMENT);
                    return;
                }
                chatFunc();
            }
        });
        funcShare.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                share();
            }
        });
        RxView.clicks(funcMore)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        moreFunc();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        RxView.clicks(funcPrivateChatLayout)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        if(Session.getCurrentAccount().isAnonymous()) {
                            KShareUtil.tipLoginDialog(getActivity(), TAG_ROOM_FRAGMENT);
                            return;
                        }
                        // The layout's alpha doubles as the enabled flag: updatePrivateTalkState
                        // sets 1.0 when private chat is allowed and 0.5 when it is not.
                        if (funcPrivateChatLayout.getAlpha() == 1f) {
                            messageRedDot.setVisibility(View.GONE);
                            chatPrivate(1);
                        } else { // 不可以私信
                            Toaster.showShortToast(R.string.card_disallow_private_chat);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        funcGiftLayout.setOnClickListener(new NoDoubleClickListener() {
                                              @Override
                                              protected void onNoDoubleClick(View view) {
                                                  if(Session.getCurrentAccount().isAnonymous()) {
                                                      KShareUtil.tipLoginDialog(getActivity(), TAG_ROOM_FRAGMENT);
                                                      return;
                                                  }
                                                  // A gift needs at least one recipient, either the
                                                  // host mic user while on the host mic or any seated
                                                  // user; with none, only a toast is shown.
                                                  if (getGiftDialogMicList().size() == 0) {
                                                      Toaster.showShortToast(
                                                              getResources().getString(R.string.room_not_user_on_mic));
                                                      return;
                                                  } else {
                                                      showGiftBottomDialog(true);
                                                  }
                                              }
                                          }
        );
        RxView.clicks(funcUseAudio)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        audioSilent();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        controlChooseSong.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                chooseSong();
            }
        });

        controlTuning.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                tuningSongStudio();
                // After opening the tuning window, a silenced host mic user is unmuted; with true,
                // changeHostMicAudioStatus only turns silent 1 into 0.
                if(getRoom().hostMicer != null) {
                    changeHostMicAudioStatus(getRoom().hostMicer, true);
                }
            }
        });
        funcPeople.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                userInRoom();
            }
        });
        funcListMoreLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                moreListFunc();
            }
        });

        // Checked once, while the listeners are set up: only admins or the host mic user at that
        // moment get the host mic settings on anchor taps.
        if (mAgoraInfo != null && (isAdminUser(mAgoraInfo.uid) || isHostMic(mAgoraInfo.uid))) {
            anchorLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if(getRoom().hostMicer != null) {
                        popupSettingHostMic(getRoom().hostMicer);
                    }
                }
            });
        }

        anchorAvatar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                openUserInfo(getRoom().hostMicer);
            }
        });

        kalaOKLyricView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View view) {
                // Runs only while the header is hidden, meaning the karaoke lyrics are showing.
                // The tap shows the header, and a fresh timer swaps the lyrics and time back in
                // three ticks later. Any earlier timer is cancelled first, so only one runs.
                if (roomHeader.getVisibility() == View.GONE) {
                    kalaOKLyricView.setVisibility(View.GONE);
                    lyricTimeView.setVisibility(View.GONE);
                    roomHeader.setVisibility(View.VISIBLE);
                    if (null != mKalaOkDisposable && !mKalaOkDisposable.isDisposed()) {
                        mKalaOkDisposable.dispose();
                        mKalaOkDisposable = null;
                    }
                    mKalaOkDisposable = Observable.interval(0, LYRIC_REFRESH_TIME, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // The interval emits 0, 1, 2, 3 at 0 ms, 1000 ms, 2000 ms and
                                    // 3000 ms, so the lyrics come back on the fourth tick, about
                                    // three seconds after the tap. The timer then disposes itself.
                                    if (3 - aLong == 0) {
                                        kalaOKLyricView.setVisibility(View.VISIBLE);
                                        lyricTimeView.setVisibility(View.VISIBLE);
                                        roomHeader.setVisibility(View.GONE);
                                        // 隐藏歌词视图定时任务终止
                                        if (null != mKalaOkDisposable && !mKalaOkDisposable.isDisposed()) {
                                            mKalaOkDisposable.dispose();
                                            mKalaOkDisposable = null;
                                        }
                                    }
                                }
                            });
                }
            }
        });

        oneLineLyricView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Same peek as the karaoke view but for the one-line lyric of a remote singer;
                // this view has no time label.
                if (roomHeader.getVisibility() == View.GONE) {

                    oneLineLyricView.setVisibility(View.GONE);
                    roomHeader.setVisibility(View.VISIBLE);
                    if (null != mKalaOkDisposable && !mKalaOkDisposable.isDisposed()) {
                        mKalaOkDisposable.dispose();
                        mKalaOkDisposable = null;
                    }
                    mKalaOkDisposable = Observable.interval(0, LYRIC_REFRESH_TIME, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    if (3 - aLong == 0) {
                                        oneLineLyricView.setVisibility(View.VISIBLE);
                                        roomHeader.setVisibility(View.GONE);
                                        // 隐藏歌词视图定时任务终止
                                        if (null != mKalaOkDisposable && !mKalaOkDisposable.isDisposed()) {
                                            mKalaOkDisposable.dispose();
                                            mKalaOkDisposable = null;
                                        }
                                    }
                                }
                            });
                }
            }
        });

        roomHeader.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // With no lyrics loaded, a header tap does nothing.
                if (!LyricManager.getInstance().isAvaliable()) {
                    return;
                }
                // A header tap during a peek cancels the timer and brings the lyrics back at once:
                // the karaoke view when the current user sings, otherwise the one-line view when
                // someone else sings.
                if (null != mKalaOkDisposable && !mKalaOkDisposable.isDisposed()) {
                    mKalaOkDisposable.dispose();
                    mKalaOkDisposable = null;
                    if (LiveRoomBusinessHandler.isSinging(mUserList, config().mUid)) {
                        kalaOKLyricView.setVisibility(View.VISIBLE);
                        lyricTimeView.setVisibility(View.VISIBLE);
                        oneLineLyricView.setVisibility(View.GONE);
                    } else if (LiveRoomBusinessHandler.isExistSinging(mUserList)) {
                        oneLineLyricView.setVisibility(View.VISIBLE);
                        kalaOKLyricView.setVisibility(View.GONE);
                        lyricTimeView.setVisibility(View.GONE);
                    }
                    roomHeader.setVisibility(View.GONE);

                }
            }
        });

        roomMessageLayout.post(new Runnable() {
            @Override
            public void run() {
                // Example: roomMessageLayout bottom 1900 px and controlLayout bottom 1300 px give
                // 600 px. With a 4 dp top margin (12 px at density 3) the height becomes 588 px,
                // so the layout still ends at the parent bottom.
                mBottomMessageAndFuncHeight = roomMessageLayout.getBottom() - controlLayout.getBottom();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) roomMessageLayout.getLayoutParams();
                lp.height = mBottomMessageAndFuncHeight - DisplayUtils.dip2px(getActivity(), 4);
                lp.setMargins(0, DisplayUtils.dip2px(getActivity(), 4), 0, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.BELOW, R.id.controlLayout);
                roomMessageLayout.setLayoutParams(lp);
                roomMessageLayout.setVisibility(View.VISIBLE);
            }
        });

        roomDanmuView.post(new Runnable() {
            @Override
            public void run() {
                // The bullet-comment lane starts halfway between the header bottom and the grid
                // bottom; with a header bottom of 300 px and a grid bottom of 1100 px, the top is
                // 700 px.
                int danmuHeight = mGridVideoViewContainer.getBottom() - headerLayout.getBottom();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) roomDanmuView.getLayoutParams();
                int top = headerLayout.getBottom() + danmuHeight / 2;
                // The two blocks together lift the lane by 8 + 4 + 2 = 14 dp for 4-seat rooms and
                // by 4 + 4 + 6 = 14 dp for 6-seat rooms; other seat counts are not lifted. At
                // density 3 the 700 px example becomes 658 px.
                if (getRoom().maxuser == 4) {
                    int bottomDiff = DisplayUtils.dip2px(getActivity(), 8);
                    top = top - bottomDiff;
                } else if (getRoom().maxuser == 6) {
                    int bottomDiff = DisplayUtils.dip2px(getActivity(), 4);
                    top = top - bottomDiff;
                }
                if (getRoom().maxuser == 4) {
                    int topDiff = DisplayUtils.dip2px(getActivity(), 4);
                    int bottomDiff = DisplayUtils.dip2px(getActivity(), 2);
                    top = top - topDiff - bottomDiff;
                } else if (getRoom().maxuser == 6) {
                    int topDiff = DisplayUtils.dip2px(getActivity(), 4);
                    int bottomDiff = DisplayUtils.dip2px(getActivity(), 6);
                    top = top - topDiff - bottomDiff;
                }
                lp.setMargins(0, top, 0, 0);
                roomDanmuView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Posts a room change carrying a Room that has only its rid set.
     */
    public void changeRoom(String targetRoomID) {
        Room room = new Room();
        room.rid = targetRoomID;
        EventBus.getDefault().post(new RoomChangeEvent(room));
    }

    private void moreListFunc() {
        // The dialog is built on the first open and reused afterwards, so it keeps the room it was
        // first created with.
        if(moreFuncDialog == null) {
            moreFuncDialog = MoreFuncDialog.newInstance(getRoom());
        }
        KShareUtil.pushFromBottom(getChildFragmentManager(), moreFuncDialog, R.id.container);
    }

    private void chooseSong() {
        // Anonymous users always get the chooser with the on-mic flag false. Signed-in users need
        // mAgoraInfo, have the red dot cleared, and are passed their real seat state.
        if (Session.getCurrentAccount().isAnonymous()) {
            SongChooseDialog songChooseDialog = SongChooseDialog.newInstance(getRoom(), false, mAgoraInfo.uid);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(songChooseDialog, SongChooseDialog.TAG);
            fragmentTransaction.addToBackStack(SongChooseDialog.TAG);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            if (mAgoraInfo != null) {
                chooseSongRedDot.setVisibility(View.GONE);
                SongChooseDialog songChooseDialog = SongChooseDialog.newInstance(getRoom(), LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid), mAgoraInfo.uid);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(songChooseDialog, SongChooseDialog.TAG);
                fragmentTransaction.addToBackStack(SongChooseDialog.TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private void tuningSongStudio() {
        // Both song controllers must already exist. The echo layout is placed above the tuning
        // popup with a bottom margin equal to the popup height, and it is shown only when that
        // height is positive.
        initAgoraLiveController();
        mAgoraLiveController.showTuningWindow();
        if(mAgoraLiveController.getPopupWindowHeight() > 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = mAgoraLiveController.getPopupWindowHeight();
            echoLayout.setLayoutParams(lp);
            echoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void processAlreadyOnMicUser(AgoraInfo agoraInfo) {
        for (User user : mAlreadyUpMicUsers) {
            // Long.parseLong throws NumberFormatException on a non-numeric mUid, and only a
            // positive uid gets its remote stream pulled.
            long uid = Long.parseLong(user.mUid);
            if (uid > 0) {
                pullRemoteStream(user.mUid, user.mMedia);
            }
        }

        // For a host mic user other than oneself, the audio is unmuted only while they are on the
        // host mic, but the anchor header is always updated to their online or offline state.
        if (getRoom().hostMicer != null && !getRoom().hostMicer.mUid.equals(agoraInfo.uid)) {
            // 直接根据hostMic状态恢复
            if(getRoom().hostMicer.isOnHostMic){
                int uid = IntegerUtils.parseUnsignedInt(getRoom().hostMicer.mUid);
                worker().muteRemoteAudioStream(uid, false);
            }
            updateHostUI(getRoom().hostMicer.isOnHostMic, getRoom().hostMicer);
        }
    }

    private void prepareUpMic(){
        // 先判断是否登录
        if(Session.getCurrentAccount().isAnonymous()) {
            RequestMicListDialog upMicListDialog = RequestMicListDialog.newInstance(1, false, getRoom(), 0, isAdminUser(mAgoraInfo.uid, false),false);
            FragmentTransaction  transaction = getChildFragmentManager().beginTransaction();
            transaction.add(upMicListDialog, RequestMicListDialog.TAG);
            transaction.addToBackStack(RequestMicListDialog.TAG);
            transaction.commitAllowingStateLoss();
            return;
        }
        if (mAgoraInfo == null) {
            // just return here
            return;
        }

        upMicRedDot.setVisibility(View.GONE);

        // Seated users get the request dialog in mode 2, with their video state, to leave the mic.
        // Everyone else sends a permission request for position 0.
        boolean isOnMic = LiveRoomBusinessHandler.isOnMic(mUserList, config().mUid);
        if (isOnMic) {
            // request down mic
            RequestMicListDialog upMicListDialog = RequestMicListDialog.newInstance(2
                    , LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)
                    , getRoom(), 0,
                    isAdminUser(mAgoraInfo.uid, false),true);
            FragmentTransaction  transaction = getChildFragmentManager().beginTransaction();
            transaction.add(upMicListDialog, RequestMicListDialog.TAG);
            transaction.addToBackStack(RequestMicListDialog.TAG);
            transaction.commitAllowingStateLoss();
        } else {
            EventBus.getDefault().post(new RoomPermissionEvent(1
                    ,0
                    ,201
                    ,1));
        }
    }

    private void closeMyCameraSurface(){
        // Closes the camera surface only when this user is on a video mic and has a seat.
        if(mAgoraInfo != null) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
            if (position >= 0 && LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)) {
                closeCameraSurface(position);
            }
        }
    }

    /**
     * 上音频麦前等待录歌房销毁，最多等待约3秒
     */
    private void upAudioMic(){
        // While the song studio is still alive, polls every 100 ms. The earlier poll is disposed
        // first so two never run together. The poll ends when the studio is destroyed or when the
        // tick passes 30, which is the 31st tick at about 3.1 s. Both exits dispose before calling
        // upAudioMicFinal, so it runs once per poll.
        if(!LiveRoomShareObject.getInstance().isSongStudioDestroyed()){
            songStudioDispose();
            songStudioDisposable = Observable.interval(0, 100,TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long time) throws Exception {
                            if(LiveRoomShareObject.getInstance().isSongStudioDestroyed()){
                                songStudioDispose();
                                upAudioMicFinal();
                            }else if(time > 30){
                                // 等待3秒。
                                songStudioDispose();
                                upAudioMicFinal();
                            }
                        }
                    });
        } else {
            upAudioMicFinal();
        }
    }

    private void upAudioMicFinal(){
        // Unmutes and enables local audio, starts the song studio's audio, and hands the studio to
        // the lyric controller with this user's host mic status.
        worker().muteLocalAudioStream(false);
        openLocalAudio();
        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.startAudio();
            if (mAgoraLiveController != null) {
                mAgoraLiveController.setSongStudio(mAgoraLiveObjectController.getSongStudio(),isHostMic(Session.getCurrentAccount().uid));
            }
        }
    }

    private void downAudioMic(){
        // Reverse of upAudioMicFinal: mutes and disables local audio, stops the song studio audio
        // and detaches it from the lyric controller.
        worker().muteLocalAudioStream(true);
        worker().enableLocalAudio(false);

        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.stopAudio();
        }
        if (mAgoraLiveController != null) {
            mAgoraLiveController.setSongStudio(null,false);
        }
    }

    private void openUserInfo(User user) {
        // Tapping oneself opens the host mic settings popup instead of the info dialog.
        if (mAgoraInfo != null && user.mUid.equals(mAgoraInfo.uid)) {
            popupSettingHostMic(user);
        } else {

            boolean isOnMic = LiveRoomBusinessHandler.isOnMic(mUserList, user.mUid);
            if (isOnMic) {
                // set mMicId to user, get micId from onMic list
                int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, user.mUid);
                if (position >= 0) {
                    // Copies the seat's mic id into the passed user, so the info dialog can act on
                    // that mic.
                    user.mMicId = mUserList.get(position).getUser().mMicId;
                }
            }
            UserInfoDialog userInfoDialog = UserInfoDialog.newInstance(user,getRoom());
            FragmentTransaction  transaction = getChildFragmentManager().beginTransaction();
            transaction.add(userInfoDialog, UserInfoDialog.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reconnect asked for by a CardEvent while paused is done once here.
        if(needReconnectGameServer) {
            needReconnectGameServer = false;
            connectGameServerIfNeed();
        }

        if (mAgoraInfo != null) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
            // A video mic user gets the local camera back. An old surface is closed first so a new
            // one is created for the restarted preview.
            if (position >= 0
                    && LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)) {

                if (mUserList.get(position).mSurfaceView == null)
                {
                    worker().enableLocalVideo(true);
                    openLocalVideo(position);
                }
                else
                {
                    closeMyCameraSurface();
                    worker().enableLocalVideo(true);
                    openLocalVideo(position);
                }
            }
        }

        // 如果surface在onbackground后置为null,那么所有的状态重新恢复
        if (mUserList != null) {
            for (int i = 0;i < mUserList.size();i++) {
                if (mUserList.get(i).isUpMic()
                        && mUserList.get(i).isVideoMic()) {
                    int uid = IntegerUtils.parseUnsignedInt(mUserList.get(i)
                            .getUser().mUid);

                    if (mAgoraInfo != null && !mAgoraInfo.uid.equals(String.valueOf(uid))) {
                        if (mUserList.get(i).mSurfaceView == null)
                        {
                            doRenderRemoteUi(uid, i, true);
                        }
                    }
                }
            }
        }

        if (mGiftView != null) {
            mGiftView.onResume();
        }

        // The room action timer runs only while the fragment is resumed; onPause stops it.
        startShowInnerADTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("background onStop");
        // When the whole app goes to the background, a video mic user asks to switch to audio:
        // onSwitchMediaEvent applies that locally and sends it. Otherwise the camera surface is
        // closed when the FaceU recorder is used and the controller is not in background mode.
        if (mAgoraInfo != null
                && LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)) {
            if(KShareApplication.appBackground){
                EventBus.getDefault().post(new SwitchMediaEvent(1,mUserList.get(LiveRoomBusinessHandler.findPositionByUid(mUserList,mAgoraInfo.uid)).getUser(),1));
            }else if (getAgoraLiveObjectController().getRecorder() instanceof AgoraLiveRecorderFaceU && !getAgoraLiveObjectController().isInBackground()) {
                closeMyCameraSurface();
            }
        }

        // With the FaceU recorder, remote video surfaces are also closed; onResume renders them
        // again.
        if (mAgoraInfo != null && mUserList != null) {
            for (int i = 0;i < mUserList.size();i++) {
                if (mUserList.get(i).getUser() != null && !mUserList.get(i).getUser().mUid.equals(mAgoraInfo.uid)) {
                    if (mUserList.get(i).isVideoMic() && getAgoraLiveObjectController().getRecorder() instanceof AgoraLiveRecorderFaceU) {
                        closeRemoteSurface(i);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mGiftView != null) {
            mGiftView.onPause();
        }

        stopShowInnerADTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the non-creating getter so teardown never builds a controller. The camera surface
        // is closed only for the filter recorder.
        if (getAgoraLiveObjectController(false) != null) {
            getAgoraLiveObjectController().setInBackground(false);

            if (getAgoraLiveObjectController().getRecorder() instanceof AgoraLiveRecorderFilter) {
                closeMyCameraSurface();
            }
        }

        // Processors and the EventBus subscription are removed before the seat list is cleared and
        // set to null. Handlers such as pullRemoteStream and onAgoraSendEvent check mUserList for
        // null.
        unregisterMessageController();
        unregisterGameMessageController();
        ULog.d(TAG_ROOM_FRAGMENT, "onDestroyView");
        EventBus.getDefault().unregister(this);

        // Leaves the RTC channel and stops receiving engine callbacks before the controllers they
        // use are destroyed below.
        doLeaveChannel();

        event().removeEventHandler(this);

        if (mUserList != null) {
            mUserList.clear();
            mUserList = null;
        }

        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.destroy();
            mAgoraLiveObjectController = null;
        }

        if (mAgoraLiveController != null) {
            mAgoraLiveController.clean();
            mAgoraLiveController = null;
        }

        if (mCenterGiftView != null) {
            mCenterGiftView.destory();
            mCenterGiftView = null;
        }

        if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
            mLyricDisposable.dispose();
            mLyricDisposable = null;
        }

        if (mKalaOkDisposable != null && !mKalaOkDisposable.isDisposed()) {
            mKalaOkDisposable.dispose();
            mKalaOkDisposable = null;
        }

        if (mGiftAdapter != null) {
            mGiftAdapter.destory();
        }

        stopHeartBeat();
        stopGameHB();

        if (mHandler != null) {
            // Removes every pending delayed task (lyric start, peek, AD, spinner) before the
            // handler reference is dropped.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mmAlertDialog != null && mmAlertDialog.isShowing()) {
            mmAlertDialog.dismiss();
            mmAlertDialog = null;
        }

        // Tells LiveRoomActivity that the fragment is gone, which mirrors
        // setFragmentDestroyed(false) in onCreateView.
        if (getActivity() != null) {
            ((LiveRoomActivity)getActivity()).setFragmentDestroyed(true);
        }

        if (mNavigationBarHelper != null) {
            mNavigationBarHelper.clearListener();
            mNavigationBarHelper = null;
        }
        songStudioDispose();

        if(mGridVideoViewContainer != null){
            mGridVideoViewContainer.destroy();
        }

        if (gameHelper != null) {
            gameHelper.onDestory();
            gameHelper = null;
        }
        if (mPrivateGameHelper != null) {
            mPrivateGameHelper.onDestory();
            mPrivateGameHelper = null;
        }

        if (mSendGiftBottomDialog != null) {
            mSendGiftBottomDialog.destroy();
            mSendGiftBottomDialog = null;
        }

        stopStatistic();
        Logger.t("AgoraRoom").d("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void openLocalVideo(int position) {
        if (getActivity() == null)
            return;

        // Only a broadcaster (mClientRole) renders a local preview.
        if (!isBroadcaster(mClientRole))
            return;

        /**Add a SurfaceView to render local video in a live
         * broadcast.*/
        SurfaceView surface = null;
        // The new FaceU path uses the engine's renderer view, and the other path uses an
        // image-processing view. Either way the controller gets the seat count and engine info
        // before the surface, and the surface is stored in the seat so closeCameraSurface can
        // remove it later.
        if (VideoUtils.isUseNewFaceU()) {
            surface = RtcEngine.CreateRendererView(getActivity().getApplicationContext());
        } else {
            surface = new FastImageProcessingView(getActivity().getApplicationContext());
        }
        mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
        mAgoraLiveObjectController.setAgoraInfo(mAgoraInfo);
        mAgoraLiveObjectController.initLiveSurface(surface,position);

        mUserList.get(position).mSurfaceView = surface;

        mGridVideoViewContainer.notifyItemChanged(position);
    }

    private void openLocalAudio() {
        // 开启本地录音
        worker().enableLocalAudio(true);
    }

    @Override
    public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {
        // State 1 means a remote video started. Video from a uid that holds no seat is muted, so
        // only seated users' video is received.
        if (state == 1){
            // 接收远端视频
            if(!LiveRoomBusinessHandler.isOnMic(mUserList,uid)) {
                Log.d("AC_Agora", "onRemoteVideoStateChanged not onMic");
                worker().muteRemoteVideoStream(uid, true);
            }
        }
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        // When remote audio starts from a uid without a seat, it is kept and counted online only
        // when it is the host mic user; any other unseated uid is muted. Seated users are always
        // counted, and state 0 takes the uid off the online list.
        if(state == 1){
            // 接收远端音频
            if(!LiveRoomBusinessHandler.isOnMic(mUserList,uid)) {// 没有上麦
                String strUid = String.valueOf(uid);
                if(getRoom().hostMicer!=null && strUid.equals(getRoom().hostMicer.mUid)){
                    Log.d("AC_Agora", "onRemoteAudioStateChanged mute remote audio");
                    worker().muteRemoteAudioStream(uid, false);
                    addToOnlineUsers(uid);
                }else {
                    worker().muteRemoteAudioStream(uid, true);
                }
            }else {// 已经上麦用户
                addToOnlineUsers(uid);
            }
        }else if(state == 0){
            // 停止接收远端音频
            removeFromOnlineUsers(uid);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        // The engine calls this off the main thread. The up-mic button is shown only after this
        // user's own join succeeds and while the activity is alive.
        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    if (config().mUid == uid) {
                        controlUpMic.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Log.d("AC_Agora", "Live Room on user joined: " + uid);
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        // Every role change is recorded for the lyric sender. Only transitions between roles 1 and
        // 2 post one of the statistics calls to mHandler.
        mTrueRole = newRole;
        if (newRole == 1 && oldRole == 2){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    statisticAudience();
                }
            });
        }else if (newRole == 2 && oldRole == 1){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    statisticBroadcaster();
                }
            });
        }
    }

    @Override
    public void onLocalAudioStats(IRtcEngineEventHandler.LocalAudioStats stats) {
        if(!isSetLocalAudioSample){
            // The callback repeats, but the sample rate is logged only the first time.
            Log.d("AC_Agora","Live Room local sampleRate: " + stats.sentSampleRate);
            isSetLocalAudioSample = true;
        }
    }

    @Override
    public void onStreamMessage(final int uid, int streamId, final byte[] data) {
        // The engine delivers this off the main thread. Parsing and view work move to mHandler,
        // and malformed JSON is only printed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bytes come from sendStreamMessage on another client, in the form
                // {"bzid":"...","lyricTime":...}. Both sides use the platform's default charset.
                String s = new String(data);
                try {
                    JSONObject json = new JSONObject(s);
                    String bzid = json.optString("bzid");
                    int updateTime = json.optInt("lyricTime");
                    // The song is looked up among downloads first, then among local songs when
                    // bzid is not empty. Only when both fail is it fetched from the network.
                    Song tSong = Channel.getDownloadSong(bzid);
                    if (tSong == null && !TextUtils.isEmpty(bzid)) {
                        String localSongUID = Song.getLocalSongUID(bzid);
                        tSong = LocalSongUtils.getLocalSong(getActivity(), localSongUID);
                    }

                    if (tSong == null) {
                        final Song requestSong = new Song();
                        // When an accompaniment is set locally, its bzid is requested in place of
                        // the received one; a local bzid of "-1" ends the handling with no lyric.
                        if (null != mBanZou) {
                            if ("-1".equals(mBanZou.bzid)) {
                                return;
                            } else {
                                requestSong.bzid = mBanZou.bzid;
                            }
                        } else {
                            requestSong.bzid = bzid;
                        }
                        requestSong.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj requestObj) {
                                super.onRequestFinished(requestObj);
                                if (requestObj instanceof Song) {
                                    // The network reply can arrive after the fragment is gone, so
                                    // it is posted only while the fragment is added and the
                                    // handler still exists.
                                    if (isAdded() && mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (LiveRoomBusinessHandler.isExistSinging(mUserList)) {
                                                    Logger.t("LyricView").d("remote 1");
                                                    beginRemoteLyric((Song)requestObj, updateTime);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        requestSong.refresh();

                    } else {
                        if (LiveRoomBusinessHandler.isExistSinging(mUserList)) {
                            Logger.t("LyricView").d("remote 2");
                            beginRemoteLyric(tSong, updateTime);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void beginRemoteLyric(Song songTmp, int updateTime) {
        // The lyric time is applied on every message. A new song is loaded only when its bzid
        // differs from the controller's, so repeat messages for the same song only move the
        // position.
        int mDelayMillis = 100;
        if (mAgoraLiveController == null) {
            return;
        }
        Logger.t("LyricView").d("remote lyric");
        mAgoraLiveController.setUpdateTime(updateTime);
        if (songTmp.bzid != null && !songTmp.bzid.equals(mAgoraLiveController.getBzid())
                && LiveRoomBusinessHandler.isExistSinging(mUserList)) {
            mAgoraLiveController.resetLyricRender();
            mAgoraLiveController.setSong(songTmp);
            // Recording starts 100 ms after the song is set, which gives resetLyricRender and
            // setSong that long to take effect.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAgoraLiveController.beginRecord();
                }

            }, mDelayMillis);
        }
        // After 200 ms the header is swapped for the one-line lyric, but only if someone still
        // sings, the view is not already shown and lyrics are loaded.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isAdded() && LiveRoomBusinessHandler.isExistSinging(mUserList) &&
                        oneLineLyricView.getVisibility() != View.VISIBLE &&
                        LyricManager.getInstance().isAvaliable()) {
                    roomHeader.setVisibility(View.GONE);
                    oneLineLyricView.setVisibility(View.VISIBLE);
                    kalaOKLyricView.setVisibility(View.GONE);
                    Logger.t("LyricView").d("remote lyric final");
                }
            }

        }, 200);
    }

    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
        Log.d("AC_Agora", "on stream message error: " + error);
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // Runs on the engine thread. Each speaker's volume is stored on its seat, and a redraw is
        // posted only for audio seats without a surface, because video seats do not show volume.
        for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, speaker.uid);
            if (position >= 0) {
                mUserList.get(position).volume = speaker.volume;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGridVideoViewContainer != null && mUserList.get(position).isAudioMic() && mUserList.get(position).mSurfaceView == null) {
                            mGridVideoViewContainer.notifyItemChanged(position);
                        }
                    }
                });
            }
        }
    }

    private void doRenderRemoteUi(final int uid, final int pos, final boolean isVideoMic) {
        // Runs on the UI thread and stops if the activity has gone. A video seat gets a new
        // renderer bound to uid; the seat to redraw is then looked up again by uid rather than
        // trusting pos.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }

                    if (isVideoMic) {
                        SurfaceView surface = RtcEngine.CreateRendererView(getActivity().getApplicationContext());
                        mUserList.get(pos).mSurfaceView = surface;
                        rtcEngine().setupRemoteVideo(new VideoCanvas(surface, 1, uid));
                    }

                    addToRecyclerView(LiveRoomBusinessHandler.findPositionByUid(mUserList, uid), isVideoMic);
                }
            });
        }
    }

    private void addToRecyclerView(int specPos, boolean isVideoMic) {
        // For a video seat, every grid uid other than the local one, placeholders included, is
        // given remote stream type 0 and priority 50.
        mGridVideoViewContainer.notifyItemChanged(specPos);

        if (isVideoMic) {
            boolean firstRemoteUserSet = false;
            int size = mUserList.size();
            for (int i = 0; i < size; i++) {
                int uid = mGridVideoViewContainer.getItem(i).uid;
                if (config().mUid != uid){
                    rtcEngine().setRemoteVideoStreamType(uid, 0);
                }
            }

            for (int i = 0; i < size; i++) {
                int uid = mGridVideoViewContainer.getItem(i).uid;
                if (config().mUid != uid) {
                    if (!firstRemoteUserSet) {
                        rtcEngine().setRemoteUserPriority(uid, 50);
                        firstRemoteUserSet = true;
                    } else {
                        rtcEngine().setRemoteUserPriority(uid, 50);
                    }
                }
            }
        }
    }

    private void closeCameraSurface(int position) {
        // Hides the surface, removes all children of its parent and clears the seat, and also
        // detaches the local surface from the song controller. Removing all children also drops
        // any sibling views in that parent.
        if (mUserList.get(position) != null && mUserList.get(position).mSurfaceView != null) {
            mUserList.get(position).mSurfaceView.setVisibility(View.GONE);
            ViewGroup parent;
            if ((parent = (ViewGroup) mUserList.get(position).mSurfaceView.getParent()) != null) {
                parent.removeAllViews();
            }
            mUserList.get(position).mSurfaceView = null;
            mAgoraLiveObjectController.initLiveSurface(null);
        }
    }

    private void closeRemoteSurface(int position) {
        // Same as closeCameraSurface for a remote seat; the song controller is not touched.
        SurfaceView mSurfaceView = mUserList.get(position).mSurfaceView;
        if (mUserList.get(position) != null && mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
            if (mSurfaceView.getParent() != null) {
                ((ViewGroup) mSurfaceView.getParent()).removeAllViews();
            }

            mUserList.get(position).mSurfaceView = null;
        }
    }

    public AgoraLiveObjectController getAgoraLiveObjectController(boolean init) {
        // With init false, returns the current controller, which may be null, without creating
        // one. onDestroyView uses this form.
        if (init) {
            return getAgoraLiveObjectController();
        } else {
            return mAgoraLiveObjectController;
        }
    }

    public AgoraLiveObjectController getAgoraLiveObjectController() {
        if (mAgoraLiveObjectController == null) {
            initSongStudio();
        }
        return mAgoraLiveObjectController;
    }

    private void initAgoraLiveController() {
        // Needs mAgoraLiveObjectController, since its song studio is read here; the karaoke view
        // becomes the lyric target.
        mAgoraLiveController.setLyricView(kalaOKLyricView);
        mAgoraLiveController.setSongStudio(mAgoraLiveObjectController.getSongStudio(), isHostMic(Session.getCurrentAccount().uid));
    }

    private void userInRoom(){
        // A new list fragment is made on each tap and kept, so sendMessage and sendGift can
        // dismiss it.
        tableUserListFragment = new TableUserListFragment(getSocketRouter(), getRoom(), TableUserListFragment.UserListType.Watcher_List);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(tableUserListFragment, "TableUserListFragment");
        transaction.addToBackStack("TableUserListFragment");
        transaction.commitAllowingStateLoss();
    }

    private void share() {
        OnekeyShare oneKeyShare = new OnekeyShare(getRoom(), getActivity());
        // 显示分享
        oneKeyShare.show();
    }

    private void chatFunc() {
        sendMessage(null, false);
    }

    private void chatPrivate(final int position) {
        messageRedDot.setVisibility(View.GONE);
        // The talk list is handed over through a sticky TooLargeDataEvent, not through arguments;
        // the position is passed straight to the dialog.
        if (getActivity() != null && onCommunicationListener != null) {
            EventBus.getDefault().postSticky(new TooLargeDataEvent(1, onCommunicationListener.getTalkList()));
            ChatPrivateDialog dialog = ChatPrivateDialog.newInstance(position);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(dialog, ChatPrivateDialog.TAG);
            transaction.addToBackStack(ChatPrivateDialog.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    private void moreFunc() {
        // Any earlier popup is cleaned before a new one is built with the current relation and
        // apply count. Its dismissal cleans it and clears the field.
        if (mMorePopWindow != null) {
            mMorePopWindow.clean();
            mMorePopWindow = null;
        }
        mMorePopWindow = new PopupWindow(getActivity(), getRoom(), mGetRelation, getSocketRouter(), mClubUserApply);
        mMorePopWindow.setEvent(new PopupWindow.OnPopupWindowEvent() {
            @Override
            public void onDismiss() {
                if (mMorePopWindow != null) {
                    mMorePopWindow.clean();
                    mMorePopWindow = null;
                }
            }
        });

        mMorePopWindow.show();
    }

    private void audioSilent() {
        // The code treats silent 2 and 3 as admin-set and then refuses a self toggle. Otherwise
        // bit 1 is flipped (0 asks for 1, 1 asks for 0). Only the request is sent; the seat
        // changes when SilentMessageProcess gets the server message.
        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
        int state = 0;
        if (position >= 0) {
            User u = mUserList.get(position).getUser();
            state = u.silent;
            if (state == 2 || state == 3) {
                return;
            }
        }
        if (null != mAgoraInfo && position >= 0) {
            MicMessage message = new MicMessage(MicMessage.MicType.Silent, getRoom());
            message.mUid = mAgoraInfo.uid;
            state = (mUserList.get(position).getUser().silent & 1) == 1 ? 0 : 1;
            message.state = state;
            sendSocketMessage(message);
            Logger.d("silent message: " + message);

        }
    }

    private void adminAudioSilent(User user) {
        if (user == null) {
            return;
        }
        // Flips the bit with value 2 for a seated user: silent 2 or 3 asks for 0, anything else
        // asks for 1. Unseated users are ignored.
        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, IntegerUtils.parseUnsignedInt(user.mUid));
        if (position >= 0) {
            MicMessage message = new MicMessage(MicMessage.MicType.Silent, getRoom());
            message.mUid = user.mUid;
            message.state = (mUserList.get(position).getUser().silent & 2) == 2 ? 0 : 1;
            sendSocketMessage(message);
        }
    }


    public void initMessageListView() {
        // The adapter is created once and keeps its listeners; the list view is re-bound to it on
        // every call.
        if (mRoomMessageAdapter == null) {
            mRoomMessageAdapter = new RoomMessageAdapter(getActivity(), 0, getRoom());
            mRoomMessageAdapter.setRoomClass(getRoom().getRoomClass());
            mRoomMessageAdapter.setOnMultiClickListener(new RoomMessageAdapter.OnMultiClickListener(){
                @Override
                public void onAvatarClick(User user) {
                    EventBus.getDefault().post(new UserInfoEvent(user));
                }
            });

            mRoomMessageAdapter.setListener(roomMessageClickListener);
            mRoomMessageAdapter.setOnRoomMessageLongClickListener(new RoomMessageAdapter.OnRoomMessageLongClickListener() {
                @Override
                public void onRoomMessageLongClick(LiveMessage message, CharSequence content) {
                    popLongClickDialog(message, content);
                }
            });
        }
        messageListView.setAdapter(mRoomMessageAdapter);
        messageListView.setOnItemClickListener(mRoomMessageAdapter);
        messageListView.setOnItemLongClickListener(mRoomMessageAdapter);
        ListViewHelper listViewHelper = new ListViewHelper(messageListView, mRoomMessageAdapter);
        listViewHelper.setListViewOnTouch(mListViewOnTouch);
        listViewHelper.setOnTouchListener();
    }

    public void showFullMessageView() {
        // On Lollipop and later the status bar is recolored. Older versions color the container
        // background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getActivity().getWindow().setStatusBarColor(Color.parseColor("#CC000000"));
            }
        } else {
            container.setBackgroundColor(Color.parseColor("#CC000000"));
        }

        // Message Layout
        RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) roomMessageLayout.getLayoutParams();
        roomMessageLayout.setBackgroundColor(Color.parseColor("#CC000000"));
        messageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        messageLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        messageLayoutParams.addRule(RelativeLayout.BELOW, 0);
        messageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        messageLayoutParams.setMargins(0, 0, 0, 0);
        roomMessageLayout.setLayoutParams(messageLayoutParams);

        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) roomMessageContent.getLayoutParams();
        contentLayoutParams.addRule(RelativeLayout.ABOVE, 0);
        roomMessageContent.setLayoutParams(contentLayoutParams);

        selectEnd();
    }

    private void resetInputMessageList() {
        // Undoes showFullMessageView: the input spacer goes to 0, the keyboard is hidden and the
        // message area gets back the height measured in setListeners.
        hideInputHolder();

        KShareUtil.hideSoftInputFromActivity(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() != null) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            }
        } else {
            if (container != null) {
                container.setBackgroundResource(R.drawable.live_room_bg);
            }
        }

        if (roomMessageLayout != null) {
            RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) roomMessageLayout.getLayoutParams();
            roomMessageLayout.setBackgroundColor(android.R.color.transparent);
            messageLayoutParams.height = mBottomMessageAndFuncHeight - DisplayUtils.dip2px(getActivity(), 4);
            messageLayoutParams.addRule(RelativeLayout.BELOW, R.id.controlLayout);
            messageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            messageLayoutParams.setMargins(0, DisplayUtils.dip2px(getActivity(), 4), 0, 0);
            roomMessageLayout.setLayoutParams(messageLayoutParams);
        }

        if (roomMessageContent != null) {
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) roomMessageContent.getLayoutParams();
            contentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.roomBottomLayout);
            roomMessageContent.setLayoutParams(contentLayoutParams);
        }

        selectEnd();
    }

    public void sendMessage(User u, boolean secret) {
        // Closes the fragments stacked on top, stores the target and secrecy for
        // sendMessage(String), then expands the list and opens the input.
        LiveRoomBusinessHandler.closeFragment(this);

        if (tableUserListFragment != null) {
            tableUserListFragment.dismiss();
        }

        mSecret = secret;
        mSendMessageUser = u;

        showFullMessageView();
        showInput();
    }

    private void sendSecretMessage(String message, String uid) {
        // The secret chat is dropped silently when the socket controller is missing or inactive.
        if (messageController != null && messageController.isActive()) {
            ChatMessage chatMessage = new ChatMessage(ChatMessage.ChatType.Chat_Secret, getRoom());
            chatMessage.mToUid = uid;
            chatMessage.mMessage = message;
            sendSocketMessage(chatMessage);
        }
    }

    private void initSendGiftBottomDialog() {
        // Any earlier dialog is destroyed first. InitGiftViewTask.onPostExecute calls this, and
        // the gift methods below assume the dialog exists by then.
        if (mSendGiftBottomDialog != null)
            mSendGiftBottomDialog.destroy();

        if (getRoom() != null) {
            mSendGiftBottomDialog = new SendGiftBottomDialog.Builder(getActivity())
                    .setFrom(SendGiftBottomDialog.FROM.ROOM)
                    .setTheme(ThemeUtils.getInstance().isLightTheme() ? SendGiftBottomDialog.Theme.WHITE : SendGiftBottomDialog.Theme.BLACK)
                    .setRid(getRoom().rid).build();
        }
    }

    private void showGiftBottomDialog(boolean avatarClick) {
        mSendGiftBottomDialog.setRoomUpMicUserList(getGiftDialogMicList(), avatarClick);
        mSendGiftBottomDialog.show();
    }

    /**
     * 送礼物给房主
     */
    public void sendGiftToHostMic() {
        // Works only while a host mic user is on the host mic; otherwise a centered toast is
        // shown.
        if (getRoom().hostMicer != null && getRoom().hostMicer.isOnHostMic) {
            mSendGiftBottomDialog.setToUser(getRoom().hostMicer);
            showGiftBottomDialog(false);
        } else {
            Toaster.showLongAtCenter(getActivity(), getString(R.string.no_hostmic));
        }
    }

    private List<RoomUserStatus> getGiftDialogMicList() {
        // The host mic user comes first with pos -1, then each seated user with pos set to the
        // seat index. The shared seat objects are changed in place: pos is written, and isSelected
        // is true only for the seat of mSendGiftUid.
        List<RoomUserStatus> list = new ArrayList<RoomUserStatus>();

        User hostMicer = getRoom().hostMicer;
        if (hostMicer != null && hostMicer.isOnHostMic) {
            RoomUserStatus status = new RoomUserStatus();
            status.setUser(hostMicer);
            status.pos = -1;
            list.add(status);
        }

        for (int i = 0; i < mUserList.size(); i++) {
            if (mUserList.get(i).getUser() == null) {
                continue;
            }
            if (LiveRoomBusinessHandler.isOnMic(mUserList, mUserList.get(i).getUser().mUid)) {
                mUserList.get(i).pos = i;
                if (mUserList.get(i).getUser().mUid.equals(mSendGiftUid)) {
                    mUserList.get(i).isSelected = true;
                } else {
                    mUserList.get(i).isSelected = false;
                }
                list.add(mUserList.get(i));
            }
        }

        return list;
    }

    public User findUserByPos(int index) {
        // Returns null when the index is past the end of the seat list or the list is gone.
        if (mUserList == null || mUserList.size() <= index)
            return null;

        return mUserList.get(index).getUser();
    }

    public int findPostionByUid(String uid) {
        return LiveRoomBusinessHandler.findPositionByUid(mUserList, uid);
    }

    private List<RoomUserStatus> getCardDispatchMicList() {
        // Builds new status objects instead of sharing seats. Each stores the seat index, and its
        // selection comes from the per-room, per-uid card preferences.
        List<RoomUserStatus> list = new ArrayList<RoomUserStatus>();
        for (int i = 0; mUserList != null && i < mUserList.size(); i++) {
            User user = mUserList.get(i).getUser();
            if (user == null) {
                continue;
            }

            if (LiveRoomBusinessHandler.isOnMic(mUserList, user.mUid)) {
                RoomUserStatus status = new RoomUserStatus();

                if (mUserList.get(i) != null && user != null) {
                    status.setUser(user);
                }
                status.pos = i;
                status.isSelected = ISp.BaseSp.getSp(getContext(), CardSp.class).isUserSelected(getRoom().rid, user.mUid);
                list.add(status);
            }
        }
        return list;
    }

    @OnClick(R.id.btn_card)
    public void onPokerClick() {
        openCardDispatcher();
    }

    @OnClick(R.id.btn_laugh)
    public void onLaughClick() {
        BaseAgoraLiveRecorder liveRecorder = getAgoraLiveObjectController().getRecorder();
        // The laugh sound plays only when the song studio supports a third sound.
        if(liveRecorder.getSongStudio() != null &&
                liveRecorder.getSongStudio().isSupportThirdSound()) {
            liveRecorder.getSongStudio().openThirdSound(FFMPEGWrapper.getLaughSound());
        }
    }

    private void openCardDispatcher() {
        LiveGame cardGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
        // Opens only when the room has a card game with data.
        if (cardGame != null && cardGame.dataCard != null) {
            dispatcherFragment = CardDispatcherFragment.getInstance(
                    cardGame.dataCard, getCardDispatchMicList());
            KShareUtil.pushFromBottom(getChildFragmentManager(), dispatcherFragment, R.id.container);
        }
    }

    private void updateCardDispatcherIfNeed() {
        LiveGame cardGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
        if (cardGame == null) {
            return;
        }
        // Posts the current card data and seat list; nothing is posted when the room has no card
        // game.
        CardEvent.CardDispatchFragmentEvent event = new CardEvent.CardDispatchFragmentEvent(
                cardGame.dataCard, getCardDispatchMicList());
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onChangeHostMic() {
        connectGameServerIfNeed();
        forceCloseCardDispatcher();
    }

    private void forceCloseCardDispatcher() {
        if (dispatcherFragment != null) {
            KShareUtil.pop(dispatcherFragment, getChildFragmentManager());
        }
    }

    protected void startCardGameLocal(CardGameMessage.DataCard card) {
        cardDesk.openGame(card);
        mGridVideoViewContainer.notifyDataSetChanged();
        showPokerIconIfNeed();
    }

    private void stopCardGameLocal() {
        cardDesk.closeGame();
        mGridVideoViewContainer.notifyDataSetChanged();
        btn_card.setVisibility(View.GONE);
    }

    private void showPokerIconIfNeed() {
        // The role comes from the seats and the host mic user. Players open their own hand, the
        // master opens the dispatcher, and guests get no button. Each case sets a new click
        // listener that replaces the one ButterKnife bound to onPokerClick.
        CardGameMessage.Role role = LiveRoomBusinessHandler.getRole(mUserList, getRoom().hostMicer);
        switch (role) {
            case Player:
                btn_card.setVisibility(View.VISIBLE);
                btn_card.setOnClickListener(v -> {
                    showCardShowFragmentByPlayerPos(LiveRoomBusinessHandler.findPositionByUid(mUserList, Session.getCurrentAccount().uid));
                });
                break;
            case Master:
                btn_card.setVisibility(View.VISIBLE);
                btn_card.setOnClickListener(v -> {
                    openCardDispatcher();
                });
                break;
            case Guest:
                btn_card.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isCardGameStart() {
        LiveGame game = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
        // Both INIT and RUNNING count as started.
        return game != null && (game.dataCard != null &&
                (game.dataCard.getStatus() == LiveGame.Data.STATUS.INIT ||
                        game.dataCard.getStatus() == LiveGame.Data.STATUS.RUNNING));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardResDownloadEvent(CardResourceHelper.CardResDownloadCompleted event) {
        // A resource-ready event refreshes the table, grid and open card view; any exception while
        // doing so is ignored.
        try {
            cardDesk.refresh();
            mGridVideoViewContainer.getAdapter().notifyDataSetChanged();
            if(cardShowFragment != null) {
                cardShowFragment.refresh();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardEvent(CardEvent event) {
        // Most types become a CardGameMessage sent through gameMessageController with the room id
        // and the current uid. Preview types open a hand locally, Reconnect waits for onResume,
        // and RetryConnect passes its count to the table.
        switch (event.type) {
            case Setting:{
                LiveGame cardGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
                if (cardGame != null && cardGame.dataCard != null) {
                    CardSettingActivity.launch(getActivity(), getRoom().rid, cardGame.dataCard);
                }
            }
            break;
            case Start:{
                CardEvent.CardStartEvent ev = (CardEvent.CardStartEvent) event;
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Start)
                        .startGame(getRoom().rid, Session.getCurrentAccount().uid,
                                ev.setting.gameName, ev.setting.hasjoker, ev.setting.deck,
                                ev.setting.method, ev.setting.talkenable));
            }
            break;
            case HB:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Hb)
                        .hb(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case Close:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Stop)
                        .stopGame(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case Restart:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Reset)
                        .restartGame(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case Dispatch:{
                CardEvent.CardDispatchEvent ev = (CardEvent.CardDispatchEvent) event;
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Deal).
                        dispatchCard(getRoom().rid, Session.getCurrentAccount().uid,
                                ev.positions, ev.isShow, ev.count));
            }
            break;
            case PlayCard:{
                CardEvent.CardPlayEvent ev = (CardEvent.CardPlayEvent) event;
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Play)
                        .playCard(getRoom().rid, Session.getCurrentAccount().uid, ev.cardIds));
            }
            break;
            case ShowCard:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Show)
                        .showCard(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case PassCard:{
                gameMessageController.sendMessage(new CardGameMessage(GameMessageKey.Message_Card_Pass)
                        .passCard(getRoom().rid, Session.getCurrentAccount().uid));
            }
            break;
            case Preview:{
                CardEvent.CardPreviewEvent ev = (CardEvent.CardPreviewEvent) event;
                showCardShowFragmentByPlayerPos(ev.playerId);
            }
            break;
            case PreviewByUid:{
                CardEvent.CardPreviewByUidEvent ev = (CardEvent.CardPreviewByUidEvent) event;
                showCardShowFragmentByUid(ev.uid);
            }
            break;
            case Reconnect:
                needReconnectGameServer = true;
                break;
            case RetryConnect:
                CardEvent.CardRetryConnectEvent ev = (CardEvent.CardRetryConnectEvent) event;
                cardDesk.onRetryConnect(ev.count);
                break;
        }
    }

    private void showCardShowFragmentByUid(String uid) {
        showCardShowFragmentByPlayerPos(LiveRoomBusinessHandler.findPositionByUid(mUserList, uid));
    }

    private void showCardShowFragmentByPlayerPos(int pos) {
        // Tapping the hand that is already open does nothing; a different hand closes the open one
        // before the new one opens.
        if(cardShowFragment != null && cardShowFragment.isVisible()) {
            if(cardShowFragment.getPosition() == pos) return;

            KShareUtil.pop(cardShowFragment, getChildFragmentManager());
        }
        closeInput();
        CardPlayView cardPlayer = cardDesk.findChildCardPlayerByPos(pos);
        // Stops when no player view or game type exists at that position. A position outside the
        // seat list (for example -1) is caught and also stops.
        if (cardPlayer == null) {
            return;
        }

        if (cardPlayer.getCardGameType() == null) {
            return;
        }

        RoomUserStatus status = null;
        try {
            status = mUserList.get(pos);
        } catch (IndexOutOfBoundsException e) {
        }

        if (status == null) {
            return;
        }
        cardShowFragment = CardShowFragment.getInstance(pos,
                status.getUser() != null ? status.getUser().mUid : null,
                cardPlayer.getCardGameType(),
                cardPlayer.getPlayMethod(),
                (ArrayList) cardPlayer.getCardItems(),
                cardPlayer.isShowed());
        KShareUtil.pushFromBottom(getChildFragmentManager(),
                cardShowFragment, R.id.container);
    }

    private void dismissCardShowFragmentIfNeed() {
        dismissCardShowFragmentIfNeed(-1);
    }

    private void dismissCardShowFragmentIfNeed(int pos) {
        // A pos of -1 closes the open hand whatever seat it belongs to; any other pos closes it
        // only when it matches.
        if (cardShowFragment != null) {
            if (pos == -1 || pos == cardShowFragment.getPosition()) {
                KShareUtil.pop(cardShowFragment, getChildFragmentManager());
            }
        }
    }

    private void updateDiZhuHat(CardGameMessage.DataCard cardGame) {
        // Only DDZ games set the dzpos; start, stop and reset messages pass -1.
        if(cardGame != null && cardGame.getGameType() == CardGameType.DDZ) {
            GridVideoViewContainerAdapter adapter = mGridVideoViewContainer.getAdapter();
            if(adapter != null) {
                adapter.setDzpos(cardGame.dzpos);
            }
        }
    }

    private boolean isPrivateTalkEnable() {
        // Users without a seat can always chat privately; seated users need talkenable above 0.
        if(!LiveRoomBusinessHandler.isOnMic(mUserList,
                Session.getCurrentAccount().uid)) {
            return true;
        }

        return talkenable <= 0 ? false : true;
    }

    private void updatePrivateTalkState() {
        boolean enable = isPrivateTalkEnable();
        ULog.out("updatePrivateTalkState:" + enable);
        funcPrivateChatLayout.setAlpha(enable ? 1.0f : 0.5f);
    }

    private void startOrStopCardGame(CardGameMessage.DataCard card) {
        // Statuses other than INIT, RUNNING and STOP leave the table as it is.
        switch (card.getStatus()) {
            case INIT:
            case RUNNING:
                startCardGameLocal(card);
                break;
            case STOP:
                stopCardGameLocal();
                break;
        }
    }

    private void doHanHuaGiftView(Gift gift) {
        // The view is built lazily when the lane reaches the item. It returns null when the
        // activity is gone, and a gift without a user gives the bare layout.
        roomDanmuView.enqueue(new SlidingLayout.SlideItem() {
            @Override
            protected View onCreateView() {
                if (getActivity() == null) {
                    return null;
                }

                if (getActivity() != null && getActivity().isFinishing()) {
                    return null;
                }

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.room_danmu_view, null);

                if (gift.user != null) {
                    String text = gift.user.getFullName() + " : ";
                    ((TextView) view.findViewById(R.id.danmu_user_name)).setText(text);

                    ((TextView) view.findViewById(R.id.danmu_text)).setText(gift.message);
                    ImageLoaderUtil.getInstance().displayImage(gift.user.getFace(User.FACE_SIZE.SIM), (ImageView) view.findViewById(R.id.danmu_user_touxiang), ImageUtil.getOvalDefaultOption());
                }

                return view;
            }
        });
    }

    private void registerMessageController() {
        // Does nothing when the socket controller does not exist. Unregistering uses the same map,
        // so the instances match.
        if (messageController == null) {
            return;
        }
        for (Map.Entry<MessageKey, LiveMessageProcessV2> entry : messageProcessMap.entrySet()) {
            messageController.registerMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void unregisterMessageController() {
        if (messageController == null) {
            return;
        }
        for (Map.Entry<MessageKey, LiveMessageProcessV2> entry : messageProcessMap.entrySet()) {
            messageController.unregisterMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void registerGameMessageController() {
        if (gameMessageController == null) {
            return;
        }
        for (Map.Entry<GameMessageKey, LiveMessageProcessV2> entry : gameMessageProcessMap.entrySet()) {
            gameMessageController.registerMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    private void unregisterGameMessageController() {
        if (gameMessageController == null) {
            return;
        }
        for (Map.Entry<GameMessageKey, LiveMessageProcessV2> entry : gameMessageProcessMap.entrySet()) {
            gameMessageController.unregisterMessageProcess(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // 101 is the exit confirmation from exit(). A seated user sends CancelMic with the cached
        // mic id and, as a broadcaster, reports the duration in seconds: 90500 ms is reported as
        // 90.5. Then the local mic is torn down before the activity finishes.
        if (requestCode == 101) // 退出房间确认
        {
            if (mAgoraInfo != null) {
                boolean boradCaster = LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid);
                if (boradCaster) {
                    MicMessage downmic = new MicMessage(MicMessage.MicType.CancelMic, getRoom());

                    User user = mMicUpDownUserCache.get(mAgoraInfo.uid);
                    if (user != null && !TextUtils.isEmpty(user.mMicId)) {
                        downmic.mMicId = user.mMicId;
                    }

                    downmic.mAction = MicMessage.CannelMicAction.OnLine;
                    sendSocketMessage(downmic);
                    if (mClientRole == 1) // 主播自己下麦
                        reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_exit_room), (System.currentTimeMillis() - mBeBroadcasterTime) / 1000f);
                    downMicMyself();
                }
            }

            if (getActivity() != null) {
                ((LiveRoomActivity) getActivity()).cleanMessageController();
                getActivity().finish();
            }
        } else if (requestCode == 104) // 喊话确认框
        {
            // 104 confirms a Hanhua: the trimmed text is sent for this room and mGiftListener
            // reports the result.
            mGiftHanHua.Hanhua(getRoom().rid, hanHuaMsg.trim());
            mGiftHanHua.setListener(mGiftListener);
        }
    }


    /**
     * Copies the Hanhua data into the current room, then replaces the contents of the shared
     * mHanHua list without replacing the list object. An empty result leaves the old shared
     * contents in place.
     */
    private class HanHuaRoomInfoListener extends SimpleRequestListener {
        @Override
        public void onRequestFinished(RequestObj obj) {
            super.onRequestFinished(obj);
            if (obj instanceof Room) {
                getRoom().copyHanHuaInfo((Room) obj);
                if (getRoom().mHanhuas != null && getRoom().mHanhuas.size() > 0) {
                    if (LiveRoomShareObject.getInstance().mHanHua == null) {
                        LiveRoomShareObject.getInstance().mHanHua = new ArrayList<>();
                    }
                    LiveRoomShareObject.getInstance().mHanHua.clear();
                    LiveRoomShareObject.getInstance().mHanHua.addAll(getRoom().mHanhuas);

                    GiftUtils.putGifts(LiveRoomShareObject.getInstance().mHanHua);

                }
            }
        }
    }

    public void refreshHanHuaRoomInfo() {
        // One request object is made and reused for every refresh.
        if(mHanHuaRoomInfo == null) {
            mHanHuaRoomInfo = new Room();
            mHanHuaRoomInfo.setListener(new HanHuaRoomInfoListener());
            mHanHuaRoomInfo.rid = getRoom().rid;
        }
        mHanHuaRoomInfo.getRoomInfo();
    }

    public void roomUpdate(SimpleMessage message) {
        // Applies each changed room property in order. Numeric values go through Integer.valueOf,
        // which throws on non-numeric text.
        if (message.mPropertys != null && message.mPropertys.size() > 0) {
            for (int i = 0; i < message.mPropertys.size(); i++) {
                SimpleMessage.Property property = message.mPropertys.get(i);
                switch (property.getType()) {
                    case MaxUser: {
                        // Before the seat grid is rebuilt for the new count, this user's camera
                        // and every remote surface are closed and their seats reset.
                        int maxUser = Integer.valueOf(property.getNewValue());
                        // close the local camera and every remote surface before the grid is rebuilt
                        if (mAgoraInfo != null && LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid)) {
                            int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, mAgoraInfo.uid);
                            closeCameraSurface(pos);
                            mUserList.get(pos).resetUser(pos);
                        }
                        if (mUserList != null) {
                            for (int j = 0; j < mUserList.size(); j++) {
                                if (mUserList.get(j).isUpMic()
                                        && !mUserList.get(j).getUser().mUid.equals(mAgoraInfo.uid)) {
                                    closeRemoteSurface(j);
                                    mUserList.get(j).resetUser(j);
                                }
                            }
                        }
                        mGridVideoViewContainer.notifyDataSetChanged();
                        updateMaxUserView(maxUser);
                        break;
                    }
                    case ChangeHostMic: {
                        LiveConfig liveConfig = LiveRoomShareObject.getInstance().getLiveConfig();
                        // A value of 1 enables the host mic and any other value disables it; the
                        // change goes to both the shared config and the room.
                        int value = Integer.valueOf(property.getNewValue());
                        boolean enable = true;
                        if (value != 1) {
                            enable = false;
                        }
                        liveConfig.isEnableHostMic = enable;
                        getRoom().isEnableHostMic = liveConfig.isEnableHostMic;
                        boolean isEnableHostMic = liveConfig.isEnableHostMic;
                        LiveRoomShareObject.getInstance().setLiveConfig(liveConfig);
                        break;
                    }
                    case RoomName:
                        getRoom().name = property.getNewValue();
                        break;
                    case TalkFreq:
                        getRoom().talk_fre_time = Integer.valueOf(property.getNewValue());
                        break;
                    case LevelRestrict:
                        getRoom().talk_level = Integer.valueOf(property.getNewValue());
                        break;
                    case FreegiftFreq:
                        getRoom().send_flower_fre_time = Integer.valueOf(property.getNewValue());
                        break;
                    case Status:
                        getRoom().status = Integer.valueOf(property.getNewValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void updateMaxUserView(int maxuser) {
        // Rebuilds the seat list with placeholders only, so every seat is empty afterwards;
        // nothing here re-seats users. The controller then gets the new count and video size.
        getRoom().maxuser = maxuser;
        initUidList();
        initAdapter(true);
        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
            mAgoraLiveObjectController.updateVideoSize(mAgoraInfo);
        }
    }

    private void addMsgToPrivatePanel(SimpleMessage message) {
        if (onCommunicationListener != null) {
            LiveRoomBusinessHandler.receiveSystemMessageProcess(message, onCommunicationListener.getTalkList(),
                    onCommunicationListener.getChatMessageMap());
        }
    }

    private void sendStreamMessage() {
        // Every 10 s, first tick at once, while a song studio exists: the stream is created lazily
        // and one JSON message is sent with the song's bzid (mCurrentSongBzid, or mBanZou's when
        // it is empty) and the playback time. For bzid "abc" and time 45000 the payload is
        // {"bzid":"abc","lyricTime":45000}; onStreamMessage parses it.
        mLyricDisposable = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if(mAgoraLiveObjectController==null||mAgoraLiveObjectController.getSongStudio()==null){

                            return;
                        }
                        if (mLyricStreamId == null || mLyricStreamId < 0) {
                            mLyricStreamId = worker().createDataStream();
                        }
                        final int streamId = mLyricStreamId;

                        final String bzid = (TextUtils.isEmpty(mCurrentSongBzid)) ? mBanZou.bzid : mCurrentSongBzid;
                        StringBuilder sb = new StringBuilder();

                        sb.append("{")
                                .append("\"bzid\":")
                                .append("\"")
                                .append(bzid)
                                .append("\"")
                                .append(",")
                                .append("\"lyricTime\":")
                                .append(mAgoraLiveObjectController.getSongStudio().getCurrentPlaybackTime())
                                .append("}");


                        final StringBuilder finalSb = sb;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads mTrueRole when the posted runnable runs, not when the tick
                                // fired, so a role change in between stops the send. Only role 1
                                // sends; any other role still builds the payload, then drops it.
                                if (mTrueRole == 1) {
                                    worker().sendStreamMessage(streamId, finalSb.toString().getBytes());
                                }
                            }
                        });
                    }
                });

    }

    private void upMicStep(String uid, String media) {
        // A released controller is brought back to life, and a missing one is created, before the
        // engine switches to broadcaster.
        if (this.mAgoraLiveObjectController != null) {
            if(this.mAgoraLiveObjectController.isReleased()) {
                mAgoraLiveObjectController.initLiveObject();
                mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
                mAgoraLiveObjectController.setAgoraInfo(mAgoraInfo);
            }
        } else {
            initSongStudio();
        }


        mClientRole = 1;
        doConfigEngine(mClientRole, mAgoraInfo);
        beBroadcaster();

        reportMessage("on", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid),
                LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_server_allow_on_mic), 0F);

        // Keeps only bit 2 (low volume) of mAgoraRole, so a stale mute flag cannot stop the
        // broadcaster role.
        mAgoraRole &= 0x2;
        User micUser = mMicUpDownUserCache.get(uid);
        // The seat comes from the user cached by XChangeMicProcess, with the position and media
        // the server sent. Without a cached user, only the role change and game server check above
        // happen.
        if(micUser != null) {
            mUserList.get(micUser.pos).setUser(micUser);
            mUserList.get(micUser.pos).refreshAvatar = true;

            controlTuning.setVisibility(View.VISIBLE);

            startHeartBeat();

            // A video mic opens the local camera at that seat. An audio mic disables local video,
            // redraws the seat, and may drop straight back to audience when the saved volume
            // setting is too low.
            if (LiveRoomBusinessHandler.isVideoMic(media)) {
                worker().enableLocalVideo(true);
                openLocalVideo(micUser.pos);
            } else {
                worker().enableLocalVideo(false);

                if (isBroadcaster(mClientRole)) {
                    mGridVideoViewContainer.notifyItemChanged(micUser.pos);
                }

                volumeSmallToAudience(mBeBroadcasterTime);
            }

            upAudioMic();

            funcAudioShow();

            showOrHideLaugh(true,getAgoraLiveObjectController().getSongStudio());
        }

        connectGameServerIfNeed();
    }




    private void volumeSmallToAudience(final long time) {
        if (getActivity() == null) return;
        // When the first saved toning value is below 10 while broadcasting, the engine becomes an
        // audience. The reason shows that value divided by 100, so 5 prints as 0.05, and the
        // duration since `time` is reported in seconds.
        Integer[] data = SharedPreferencesUtil.getToningSetting(getActivity());
        if (data[0] < 10 && mClientRole == 1) {
            mClientRole = 2;
            doConfigEngine(mClientRole, mAgoraInfo);
            beAudience();

            String reason = getResources().getString(R.string.reason_volume_too_small) + " ";
            float duration = 0f;
            reason += getResources().getString(R.string.reason_volume_count, String.valueOf(data[0]/100.0f));
            duration = (System.currentTimeMillis() - time);
            if (!TextUtils.isEmpty(reason)) {
                reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid),
                        LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), reason, duration/1000F);
            }
        }
    }

    private void silentToAudience(int micpos, final User user) {
        // Any non-zero silent value while broadcasting makes this user an audience. The reason is
        // self-muted for 1, admin-muted for 2 and both, joined by "|", for 3.
        int silent = LiveRoomBusinessHandler.getUserSilent(mUserList, user.mUid);
        if (mUserList.get(micpos) != null && silent != 0 &&
                mClientRole == 1) {
            mClientRole = 2;
            doConfigEngine(mClientRole, mAgoraInfo);
            beAudience();
            float duration = 0f;
            String reason = null;
            if (silent == 1) {
                reason = getResources().getString(R.string.reason_audio_muted_by_self);
            } else if (silent == 2) {
                reason = getResources().getString(R.string.reason_audio_muted_by_admin);
            } else if (silent == 3) {
                reason = getResources().getString(R.string.reason_audio_muted_by_self)
                        + "|"
                        + getResources().getString(R.string.reason_audio_muted_by_admin);
            }

            duration = (System.currentTimeMillis() - mBeBroadcasterTime);

            if (!TextUtils.isEmpty(reason)) {
                reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid),
                        LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), reason, duration/1000F);
            }
        }
    }


    // 拉流
    private void pullRemoteStream(String uid, String media) {
        if (mUserList == null) return;
        // Acts only when the parsed uid holds no seat yet. Video is unmuted for video media and
        // audio always. Without a cached user the streams are unmuted but no seat is filled.
        if (!LiveRoomBusinessHandler.isOnMic(mUserList, IntegerUtils.parseUnsignedInt(uid))) {
            if (LiveRoomBusinessHandler.isVideoMic(media)) {
                worker().muteRemoteVideoStream(IntegerUtils.parseUnsignedInt(uid), false);
            }
            worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(uid), false);

            final User micUser = mMicUpDownUserCache.get(uid);
            if(micUser != null && mUserList != null) {
                mUserList.get(micUser.pos).setUser(micUser);
                mUserList.get(micUser.pos).refreshAvatar = true;

                doRenderRemoteUi(IntegerUtils.parseUnsignedInt(uid), micUser.pos, LiveRoomBusinessHandler
                        .isVideoMic(media));
                if (null != mSendGiftBottomDialog && mSendGiftBottomDialog.isShowing()) {
                    List<RoomUserStatus> list = getGiftDialogMicList();
                    boolean isExist = false;
                    for (RoomUserStatus userStatus : list) {
                        if (userStatus.getUser().mUid.equals(mUserList.get(micUser.pos).getUser().mUid)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        list.add(mUserList.get(micUser.pos));
                    }
                    refreshGiftDialogMicUsers();
                }

                updateCardDispatcherIfNeed();
                // A user who arrives with an accompaniment is marked as singing, and lyrics move
                // to the one-line view through pullRemoteSong.
                if (micUser.mBanzou != null && !TextUtils.isEmpty(micUser.mBanzou.bzid)) {
                    pullRemoteSong(micUser.mUid);
                    int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, uid);
                    if (pos >= 0) {
                        mUserList.get(pos).isSinging = true;
                        mGridVideoViewContainer.notifyItemChanged(pos, "payload_sing");
                    }
                }
            }
        }
    }

    private void silentLocalAudio(MicMessage message) {
        // Silent 0 enables and unmutes local audio; any other value disables and mutes it. The
        // muted flag is posted as an AgoraCostEvent, which onAgoraCostEvent handles.
        if (message.silent == 0) {
            worker().enableLocalAudio(true);
            worker().muteLocalAudioStream(false);
            EventBus.getDefault().post(new AgoraCostEvent(false));
        } else {
            worker().enableLocalAudio(false);
            worker().muteLocalAudioStream(true);
            EventBus.getDefault().post(new AgoraCostEvent(true));
        }
    }

    private void switchMedia(final String uid, String media, boolean isOn) {
        // isOn true means this user's own switch and false means a remote user's. Local video
        // turns the camera on or off; remote video re-renders the surface or mutes it. An unknown
        // uid is ignored.
        int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, IntegerUtils.parseUnsignedInt(uid));
        if (pos >= 0) {
            mUserList.get(pos).getUser().mMedia = media;
            if (LiveRoomBusinessHandler.isVideoMic(media)) {
                if (isOn) {
                    worker().enableLocalVideo(true);
                    openLocalVideo(pos);
                } else {
                    worker().muteRemoteVideoStream(IntegerUtils.parseUnsignedInt(uid), false);
                    closeRemoteSurface(pos);
                    doRenderRemoteUi(IntegerUtils.parseUnsignedInt(uid), pos, true);
                }
            } else {
                if(isOn) {
                    worker().enableLocalVideo(false);
                    closeCameraSurface(pos);
                }else {
                    worker().muteRemoteVideoStream(IntegerUtils.parseUnsignedInt(uid), true);
                    closeRemoteSurface(pos);
                }
                mGridVideoViewContainer.notifyItemChanged(pos);
            }
        }
    }

    private void pullRemoteSong(String uid){

        // Routes lyrics to the one-line view and unmutes the singer's audio.
        if(mAgoraLiveController!=null)
            mAgoraLiveController.setLyricView(oneLineLyricView);

        worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(uid), false);
    }

    private void addGameMsgToAdpter(RoomGamePhizMessage rsgp) {
        // Public messages go to the room list and TalkTo messages to the private panel; other
        // panels are not shown.
        switch (rsgp.mPanel) {
            case Public:
                mRoomMessageAdapter.addItem(rsgp, true);
                break;
            case TalkTo:
                if (onCommunicationListener != null) {
                    LiveRoomBusinessHandler.receiveGameMessageProcess(rsgp, onCommunicationListener.getTalkList(),
                            onCommunicationListener.getChatMessageMap());
                }
                break;
            default:
                break;
        }
    }



    private boolean isMe(User user) {
        // Compares uids without regard to case; a null user is never treated as the current one.
        return ((user != null) && user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid));
    }

    @Override
    public void updateHostUI(boolean isOnline, User user) {
        if (anchorLayout == null)
            return;
        // Online shows the avatar with the online badge. A known offline user shows the offline
        // badge. A null user hides the anchor area.
        if (isOnline) {
            anchorLayout.setVisibility(View.VISIBLE);
            anchorNameLayout.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load(user.getFace(null))
                    .circleCrop()
                    .placeholder(R.drawable.default_ovaled).into(anchorAvatar);
            hostmicStatus.setBackgroundResource(R.drawable.hotmic_online);
            anchorName.setText(user.getFullName());
        } else if (user != null) {
            anchorLayout.setVisibility(View.VISIBLE);
            anchorNameLayout.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load(user.getFace(null))
                    .circleCrop()
                    .placeholder(R.drawable.default_ovaled).into(anchorAvatar);
            hostmicStatus.setBackgroundResource(R.drawable.hotmic_offline);
            anchorName.setText(user.getFullName());
        } else {
            anchorLayout.setVisibility(View.GONE);
            anchorNameLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void openFuncAudio(final User user) {

        // RxView.clicks installs its own click listener, so this subscription takes funcUseAudio
        // over from the one made in setListeners. For this user the button then toggles local
        // audio directly and does not send a Silent message.
        funcUseAudio.setVisibility(View.VISIBLE);


        if (user.silent == 0) {

            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
        } else if (user.silent == 1) {

            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_normal);
        }

        RxView.clicks(funcUseAudio)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {


                        // For the host mic user the tap goes to changeHostMicAudioStatus with
                        // false, which toggles silent 0 and 1.
                        if (isHostMic(user.mUid)) {
                            changeHostMicAudioStatus(user, false);
                            return;
                        }
                        if (user.silent == 0) {
                            user.silent = 1;

                            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_normal);

                            worker().enableLocalAudio(false);
                            worker().muteLocalAudioStream(true);
                        } else if (user.silent == 1) {
                            user.silent = 0;

                            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);

                            worker().enableLocalAudio(true);
                            worker().muteLocalAudioStream(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void changeHostMicAudioStatus(User user, boolean isAddOrSubtract) {
        // Applies only to the host mic user. With isAddOrSubtract false it toggles: silent 0
        // becomes 1 and stops recording, silent 1 becomes 0 and starts it. With true it only turns
        // 1 into 0. A silent value of 2 or 3 is never changed here.
        if (isHostMic(user.mUid)) {
            if (isAddOrSubtract || user.silent != 0) {
                if (user.silent == 1) {
                    user.silent = 0;
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
                    mAgoraLiveObjectController.setRecordOnOrOff(true, getActivity());
                }
            } else {
                user.silent = 1;
                funcUseAudio.setImageResource(R.drawable.live_room_use_audio_normal);
                mAgoraLiveObjectController.setRecordOnOrOff(false, getActivity());
            }
        }
    }


    @Override
    public void showAdminRedDot(int num) {
        // Only admins with a positive pending count see the dot; this method never clears it.
        if (mAgoraInfo != null && isAdminUser(mAgoraInfo.uid, false) && num > 0) {
            upMicRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAdminSongRedDot(int num) {
        if (mAgoraInfo != null && isAdminUser(mAgoraInfo.uid, false) && num > 0) {
            chooseSongRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void downMic(MicMessage message) {
        // Another user left a seat. Their video (when on video) and audio are muted, the surface
        // is removed and the seat is emptied and redrawn.
        String uid = message.mDownUser.mUid;
        if (LiveRoomBusinessHandler.isOnMic(mUserList, IntegerUtils.parseUnsignedInt(uid))) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, IntegerUtils
                    .parseUnsignedInt(uid));

            if (mUserList.get(position).isVideoMic()) {
                worker().muteRemoteVideoStream(IntegerUtils.parseUnsignedInt(uid), true);
                closeRemoteSurface(position);
            }

            worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(uid), true);

            mUserList.get(position).resetUser(position);
            mUserList.get(position).isSinging = false;
            mGridVideoViewContainer.notifyItemChanged(position);
        }
    }

    private void downMicMyself() {
        // Asks the server to free the mic through MicEvent 3 when a mic id is cached, then tears
        // down locally. Lyrics clear only when nobody else sings, and the engine moves from role 1
        // to 2.
        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
        User user = mMicUpDownUserCache.get(mAgoraInfo.uid);
        if (user != null && !TextUtils.isEmpty(user.mMicId)) {
            String micId = user.mMicId;
            EventBus.getDefault().post(new MicEvent(3, micId, MicMessage.CannelMicAction.OnLine));
        }
        if (position >= 0) {
            if (mUserList.get(position).isVideoMic()) {
                worker().enableLocalVideo(false);
                closeCameraSurface(position);
            }
            mUserList.get(position).resetUser(position);
            mUserList.get(position).isSinging = false;
            mGridVideoViewContainer.notifyItemChanged(position);
        }
        if (!LiveRoomBusinessHandler.isExistSinging(mUserList)) {
            dismissLyricView();
            if (mAgoraLiveController != null) mAgoraLiveController.setSong(null);
        }
        if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
            mLyricDisposable.dispose();
            mLyricDisposable = null;
        }
        mAgoraLiveObjectController.changeSong();
        downAudioMic();
        stopHeartBeat();
        showOrHideLaugh(false, null);
        // broadcaster (1) steps back to audience (2)
        if (mClientRole == 1) {
            mClientRole = 2;
            doConfigEngine(mClientRole, mAgoraInfo);
            beAudience();
        }
        controlTuning.setVisibility(View.INVISIBLE);
        funcAudioShow();
        connectGameServerIfNeed();
    }

    private void dismissLyricView() {
        // Each view is checked for null because this also runs from handleNetError, which can come
        // after the views are gone.
        if (roomHeader != null) roomHeader.setVisibility(View.VISIBLE);
        if (oneLineLyricView != null) oneLineLyricView.setVisibility(View.GONE);
        if (kalaOKLyricView != null) kalaOKLyricView.setVisibility(View.GONE);
        if (lyricTimeView != null) lyricTimeView.setVisibility(View.GONE);
        if (mAgoraLiveController != null) mAgoraLiveController.resetLyricRender();
    }

    public void handleNetError() {
        // Full local reset after a network failure: seats emptied, surfaces closed, channel left,
        // controllers destroyed and dialogs dismissed. joinSuccess false makes the grid ignore
        // taps until initView runs again.
        getAgoraLiveObjectController().setInBackground(false);
        if (mAgoraInfo != null && LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid)) {
            stopHeartBeat();
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, mAgoraInfo.uid);
            closeCameraSurface(position);
            mUserList.get(position).resetUser(position);
        }

        if (mUserList != null) {
            for (int i = 0; i < mUserList.size(); i++) {
                if (mUserList.get(i).isUpMic() && !mUserList.get(i).getUser().mUid.equals(mAgoraInfo.uid)) {
                    closeRemoteSurface(i);
                    mUserList.get(i).resetUser(i);
                }
            }
        }
        if (mGridVideoViewContainer != null) {
            mGridVideoViewContainer.destroy();
            mGridVideoViewContainer.notifyDataSetChanged();
        }
        if (getActivity() != null) {
            doLeaveChannel();
            event().removeEventHandler(this);
        }
        // Set to null so that a new data stream is created after the channel is rejoined.
        mLyricStreamId = null;
        if (mAgoraLiveObjectController != null) {
            mAgoraLiveObjectController.destroy();
            mAgoraLiveObjectController = null;
        }
        if (mAgoraLiveController != null) {
            mAgoraLiveController.clean();
            mAgoraLiveController = null;
        }
        if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
            mLyricDisposable.dispose();
            mLyricDisposable = null;
        }
        dismissLyricView();
        // The host mic silent flag is reset only when this user is the host mic user.
        if (mAgoraInfo != null && getRoom() != null && getRoom().hostMicer != null && mAgoraInfo.uid.equals(getRoom().hostMicer.mUid)) {
            getRoom().hostMicer.silent = 0;
        }
        if (getRoom() != null && getRoom().hostMicer != null) updateHostUI(false, getRoom().hostMicer);
        if (mmAlertDialog != null && mmAlertDialog.isShowing()) {
            mmAlertDialog.dismiss();
            mmAlertDialog = null;
        }
        if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isShowing()) {
            mSendGiftBottomDialog.destroy();
            mSendGiftBottomDialog = null;
        }
        stopStatistic();
        joinSuccess = false;
    }

    public void resetUI() {
        if (inputFragment != null && inputFragment.isVisible()) {
            resetInputMessageList();
            inputFragment.closeInput();
        }
    }

    public void cancelMic() {
        // Sends the cancel request only when this user has a seat and a cached mic id.
        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
        if (position >= 0) {
            User user = mMicUpDownUserCache.get(mAgoraInfo.uid);
            if (user != null && !TextUtils.isEmpty(user.mMicId)) {
                String micId = user.mMicId;
                EventBus.getDefault().post(new MicEvent(3, micId, MicMessage.CannelMicAction.OnLine));
            }
        }
    }


    private void funcAudioShow() {
        // Seated users see an icon by silent value: selected for 0, normal for 1, admin for 2 or
        // 3; singing always shows selected. Users without a seat lose the button unless they are
        // the host mic user.
        if (mAgoraInfo != null) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
            if (position >= 0) {
                funcUseAudio.setVisibility(View.VISIBLE);
                int silent = mUserList.get(position).getUser().silent;
                if (silent == 0) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
                } else if (silent == 1) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_normal);
                } else if (silent == 2) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_admin);
                } else if (silent ==3) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_admin);
                }
                if (LiveRoomBusinessHandler.isSinging(mUserList, String.valueOf(config().mUid))) {
                    funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
                }

            } else {
                if (!isHostMic(String.valueOf(config().mUid))) {
                    funcUseAudio.setVisibility(View.GONE);
                }
            }
        }
    }

    public void backExit() {
        // Back first closes the tuning popup, then the input, and only then asks about leaving the
        // room.
        if (mAgoraLiveController != null && mAgoraLiveController.isPopupWindowShowing()) {
            mAgoraLiveController.dismissPopupWindow();
        } else if (inputFragment != null && inputFragment.isVisible()) {
            resetInputMessageList();
            inputFragment.closeInput();
        } else exit();
    }

    public void exit() {
        // Request code 101 brings the positive answer into onPositiveButtonClicked.
        MyDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setTitle(getResources().getString(R.string.tip))
                .setMessage(R.string.room_leave_dialog_tip)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(101)
                .setPositiveButtonText(R.string.ok)
                .show();
    }

    private void selectEnd() {
        if (mRoomMessageAdapter != null) {
            // Posted, so the jump to the last message happens after the list has taken in its new
            // data.
            messageListView.post(() ->
            {
                if (messageListView != null)
                    messageListView.setSelection(mRoomMessageAdapter.getCount() - 1);
            });
        }
    }

    @Override
    public void showRoomInfo(Room room) {
        headerCount.setText(getResources().getString(R.string.room_audience_count, room.onlineusers));
        // In club rooms the relation is fetched once and the apply count is requested once.
        if (getRoom().isClubRoom()) {
            if (mGetRelation == null) {
                mGetRelation = new Club(getRoom().mClub.mId);
                mGetRelation.getRelation();
            }
            initNotifyForApply();
        }
    }

    /**
     * 获取通知
     */
    private void initNotifyForApply() {
        if (hasGetNotify)
            return;
        hasGetNotify = true;
        Account account = Session.getCurrentAccount();
        // Only signed-in admins ask for the count. An empty room id is used when no room exists.
        if (account != null && !account.isAnonymous() && isAdminUser(account.uid, false)) {
            Account getClubApplyCount = new Account();
            getClubApplyCount.uid = account.uid;
            getClubApplyCount.setListener(mApplyRequestListener);
            getClubApplyCount.updateNotifyNum(getRoom() != null ? getRoom().rid : "");
        }
    }

    public void updateClubApplyNotify(int num) {
        // Sets bit 1 of the red dot flags for a positive count; clearing is left to UIEvent type
        // 5.
        if (num > 0) {
            isShowListMoreRedDot = (isShowListMoreRedDot | 1);
            listMoreRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void prepareInput() {
        // Built once, with the room's Hanhua list; the game phiz tab is shown only when
        // game_enabled is 1.
        inputFragment = MultiRoomInputFragment.getInstance(getRoom(), mSendMessageUser, mSecret, LiveRoomShareObject.getInstance().mHanHua);
        inputFragment.setGamePhizEnabled(getRoom().game_enabled == 1);
        // isClose false only turns off blank-area closing. A real close restores the list layout,
        // but only while the fragment is still added.
        inputFragment.setOnCancelListener(isClose -> {
            if (!isClose) {
                inputFragment.setBlankEnable(false);
            } else if (isAdded()) {
                resetInputMessageList();
            }
        });
        // Hanhua input goes to doHanHua and closes the panel. Game phiz text goes to the HTTP game
        // request, and everything else goes through the socket chat.
        inputFragment.setRoomInputListener((input, isHanHua, isGamePhiz) -> {
            if (isHanHua) {
                doHanHua(input);
                inputFragment.closeInput();
            } else {
                if (isGamePhiz) {
                    sendGameMessage(input);
                } else {
                    sendMessage(input);
                }
            }
        });
        inputFragment.setBoardListener(new KeyBoardPhizFragment.BoardListener() {
            @Override
            public void onBoardHeightChange(int height) {
                if (vInputHolder != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vInputHolder.getLayoutParams();
                    if (inputFragment.isClosed()) {
                        // When the panel is closed and the spacer is already 0, no new layout
                        // params are set.
                        if (params.height == 0) {
                            return;
                        } else {
                            params.height = 0;
                        }
                    } else {
                        params.height = height + inputFragment.getExtraHeight();
                    }
                    vInputHolder.setLayoutParams(params);
                    selectEnd();
                }
            }

            @Override
            public void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
                if (status != KeyBoardPhizFragment.BoardStatus.NONE) {
                    inputFragment.setBlankEnable(true);
                }
            }
        });
        inputFragment.prepare(getFragmentManager(), R.id.fl_input);
        gameHelper = new RoomGameHelper();
        // A finished game message refreshes the phiz data, and a changed game phiz message redraws
        // the room list.
        gameHelper.setGameMsgCallBack(() -> inputFragment.refreshRoomGamePhizData());

        gameHelper.addObserver(info -> {
            if (!(info.iText instanceof RoomGamePhizMessage)) {
                return;
            }
            if (mRoomMessageAdapter != null) {
                mRoomMessageAdapter.notifyDataSetChanged();
            }
        });
        inputFragment.setRoomGamePhizData(gameHelper.getRoomGameMsg());

    }

    public void closeInput() {
        if (inputFragment != null) {
            inputFragment.closeInput();
        }
    }

    public RoomGameHelper getGameHelper() {
        return gameHelper;
    }

    private void hideInputHolder() {
        if (vInputHolder != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vInputHolder.getLayoutParams();
            params.height = 0;
            vInputHolder.setLayoutParams(params);
        }
    }

    private void showInput() {
        if (inputFragment == null) {
            return;
        }
        // Target and secrecy are pushed before showing. An open panel just raises the keyboard and
        // restores the draft.
        inputFragment.setSendToUser(mSendMessageUser);
        inputFragment.setPrivate(mSecret);
        inputFragment.refreshUi();// 刷新一次
        if (inputFragment.isVisible()) {
            inputFragment.showKeyBoard();
            inputFragment.restoreDraft();
        } else {
            inputFragment.show();
        }
    }


    private void sendMessage(String sendMessageStr) {
        // A null text or a missing or inactive socket drops the send silently; blank text shows a
        // toast.
        if (sendMessageStr == null || messageController == null || !messageController.isActive())
            return;
        if (TextUtils.isEmpty(sendMessageStr) || TextUtils.isEmpty(sendMessageStr.trim())) {
            KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
            return;
        }

        // Non-admins sending public messages need a level of at least talk_level: with talk_level
        // 5, a level 3 user is refused. Secret messages skip this check.
        if (!isAdminUser(Session.getCurrentAccount().uid, false) && !mSecret && getRoom().talk_level > Session.getCurrentAccount().mLevel) {
            Toaster.showLong(getActivity(), getResources().getString(R.string.admin_setting_message_level));
            return;
        }
        if (System.currentTimeMillis() - preSendMillisecond < SEND_MSG_FREQ_MILLISECOND) {
            ToastUtil.showShort(getResources().getString(R.string.comment_fast));
            return;
        }
        // Only an accepted send moves the timer, so refused sends never extend the window.
        preSendMillisecond = System.currentTimeMillis();
        ChatMessage message;
        if (mSecret)
            message = new ChatMessage(ChatMessage.ChatType.Chat_Secret, getRoom());
        else
            message = new ChatMessage(ChatMessage.ChatType.Chat_Public, getRoom());
        if (mSendMessageUser != null) message.mToUid = mSendMessageUser.mUid;
        message.mMessage = sendMessageStr;
        sendSocketMessage(message);
    }

    private void sendGameMessage(String message) {
        // Sent over HTTP rather than the socket. On success the returned message is added to the
        // list locally, which is why RoomGamePhizMsgProcess skips the user's own echo.
        final RoomGameMsg roomGameMsg = new RoomGameMsg();
        roomGameMsg.rid = getRoom().rid;
        roomGameMsg.msg = message;
        roomGameMsg.isPrivate = this.mSecret;
        roomGameMsg.touid = (mSendMessageUser == null ? null : mSendMessageUser.mUid);
        roomGameMsg.sendGameMsg();
        showGameMsgDialog();
        roomGameMsg.setListener(new SimpleRequestListener() {

            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                dissmissGameMsgDialog();
                RoomGamePhizMessage msg = new RoomGamePhizMessage(null);
                msg.from = roomGameMsg.from;
                msg.to = roomGameMsg.to;
                msg.text = roomGameMsg.text;
                msg.mPanel = roomGameMsg.mPanel;
                mRoomMessageAdapter.addItem(msg, true);
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                dissmissGameMsgDialog();
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
            }
        });
    }

    /**
     * 转动对话框
     */
    private void showGameMsgDialog() {
        // The spinner appears only when the request takes longer than 500 ms.
        mHandler.postDelayed(gameMsgRun, 500);
    }

    private void dissmissGameMsgDialog() {
        // Closes the spinner if it is showing, or removes the pending show when it has not
        // appeared yet.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            mHandler.removeCallbacks(gameMsgRun);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgoraSendEvent(final AgoraSendEvent event) {
        if (event.source == null) {
            return;
        }
        if (mUserList == null || config() == null) {
            return;
        }
        final int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);

        if (position >= 0) {
            int volum = LiveRoomBusinessHandler.getVolumeFromAudioData(event.source, event.size);
            // Example: after 50 counted frames the loudest one (say 80) becomes the seat volume.
            // The UI thread then redraws an avatar seat and zeroes both counters.
            if (volum > 0) {
                mAudioCount++;
            }
            if (volum > mPeakVolume) {
                mPeakVolume = volum;
            }
            if (mAudioCount == 50) {

                mUserList.get(position).volume = mPeakVolume;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 两个地方用这个方法刷新音量，这里只处理显示头像的地方
                        if (mUserList.get(position).mSurfaceView == null) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mGridVideoViewContainer.notifyItemChanged(position);
                                }
                            });
                        }

                        mPeakVolume = 0;
                        mAudioCount = 0;
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgoraEvent(AgoraEvent event) {
        if (event.type == 3) {
            // Type 3 carries a chosen song. The room UI is brought back first, after a 1000 ms
            // delay.
            if (getActivity() != null) {
                KShareUtil.backToFragmentActivityUI((LiveRoomActivity) getActivity(), 1000);
            }

            if (isHostMic(Session.getCurrentAccount().uid)) {
                // 2: audience, 1: broadcaster
                if (mClientRole == 2) {
                    mClientRole = 1;
                    doConfigEngine(mClientRole, mAgoraInfo);
                    beBroadcaster();
                    reportMessage("on", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_play_music), 0.0F);
                }
                isHostSinging = true;
                mAgoraLiveObjectController.changeSong(event.song);
                mAgoraLiveObjectController.getRecorder().setOnSongEndListener(new OnSongEndListener() {

                    @Override
                    public void onSongEnd() {
                        isHostSinging = false;
                        volumeSmallToAudience(mBeBroadcasterTime);
                        if (getRoom().hostMicer != null && getRoom().hostMicer.silent != 0
                                && mClientRole == 1) {
                            mClientRole = 2;
                            doConfigEngine(mClientRole, mAgoraInfo);
                            beAudience();
                            reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_audio_muted_by_self), (System.currentTimeMillis() - mBeBroadcasterTime) / 1000.0F);
                        }
                    }
                });
            } else {
                // A seated user asks the server to queue the song with its details; an empty bzid
                // is sent as "-1". Users without a seat send nothing.
                int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);

                if (position >= 0) {
                    User user = mUserList.get(position).getUser();
                    MicMessage message = new MicMessage(MicMessage.MicType.XChooseSong, getRoom());

                    if (!TextUtils.isEmpty(event.song.bzid)) {
                        message.mBzid = event.song.bzid;
                    } else {
                        message.mBzid = "-1";
                    }

                    message.mSongId = event.song.uid;
                    message.mMicId = user.mMicId;
                    message.mSongName = event.song.name;
                    message.mSongArtist = event.song.singer;
                    message.mSongDuration = event.song.mDuration;
                    this.sendSocketMessage(message);
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceMirrorEvent(FaceMirrorEvent event) {
        // Type 2 closes the own camera, covers the grid with the transition layout and opens the
        // face mirror dialog.
        if (event.type == 2) {
            int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);

            if (position >= 0) {
                closeCameraSurface(position);
            }

            transitionLayout.setVisibility(View.VISIBLE);
            FaceMirrorDialog faceMirrorDialog = FaceMirrorDialog.newInstance(getRoom().maxuser);
            FragmentTransaction mFragmentTransaction = this.getChildFragmentManager().beginTransaction();
            mFragmentTransaction.add(faceMirrorDialog, FaceMirrorDialog.TAG);
            mFragmentTransaction.addToBackStack(FaceMirrorDialog.TAG);
            mFragmentTransaction.commitAllowingStateLoss();
        } else if (event.type == 1) {
            transitionLayout.setVisibility(View.GONE);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid)) {
                        int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);

                        if (position >= 0) {
                            worker().enableLocalVideo(true);
                            openLocalVideo(position);
                        }
                    }
                }
            }, 200);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteAudioEvent(final MuteAudioEvent event) {
        // Type 1 asks for confirmation and refuses a singing user. Other types toggle the admin
        // mute right away.
        if (event.type == 1) {
            if (LiveRoomBusinessHandler.isSinging(mUserList, event.user)) {
                Toaster.showLongToast(R.string.user_sing_can_not_mute);
                return;
            }
            String context = this.getResources().getString(R.string.leave_room_mute_audio_tip);
            if (getActivity() != null) {
                mmAlertDialog = MMAlert.showMyAlertDialog(getActivity(), this.getResources().getString(R.string.title_mute_audio), context, R.string.ensure, R.string.cancel, new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // 102: confirm button
                        if (whichButton == 102) {
                            adminAudioSilent(event.user);
                        }
                    }
                }, true, true);
            }

        } else {
            adminAudioSilent(event.user);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftEvent(SimpleLiveRoomFragment.SendGiftEvent event) {

        // Sends to the room owner with the event's gift preselected; nothing happens without a
        // room or an owner.
        if (getRoom() == null) {
            return;
        }

        if (getRoom().owner == null) {
            return;
        }

        sendGift(getRoom().owner, event.gid);
    }

    public void sendGift(User user, String defaultId) {
        if (tableUserListFragment != null) {
            tableUserListFragment.dismiss();
        }

        if (getRoom() == null) {
            return;
        }

        // The dialog is created by InitGiftViewTask, so this expects that task to have finished.
        mSendGiftBottomDialog.setToUser(user);
        mSendGiftBottomDialog.setRoomUpMicUserList(getGiftDialogMicList(), false);
        mSendGiftBottomDialog.setInitSendGiftId(defaultId);
        mSendGiftBottomDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        // Type 1 opens the gift dialog aimed at the event user, after closing the fragments
        // stacked on top.
        if (event.type == 1) {
            LiveRoomBusinessHandler.closeFragment(this);
            mSendGiftBottomDialog.setToUser(event.user);

            if (LiveRoomBusinessHandler.isOnMic(mUserList, event.user.mUid) && event.openDialog) {

                for (RoomUserStatus status : getGiftDialogMicList()) {
                    if (status.getUser().mUid.equals(event.user.mUid)) {
                        status.isSelected = true;
                    } else {
                        status.isSelected = false;
                    }
                }
            }

            showGiftBottomDialog(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicEvent(MicEvent event) {
        // Each type either sends one mic request or works locally. For requests about oneself,
        // mUid is left unset.
        if (event.type == 1) {
            MicMessage message = new MicMessage(MicMessage.MicType.AdjustMic, getRoom());

            if (!event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                message.mUid = event.user.mUid;//  调整自己的就不用调整uid
            }

            message.mMicId = event.user.mMicId;
            this.sendSocketMessage(message);

        } else if (event.type == 3) {
            // 下麦
            MicMessage message = new MicMessage(MicMessage.MicType.CancelMic, getRoom());
            if (!TextUtils.isEmpty(event.mid)) {
                message.mMicId = event.mid;
            }
            if (!TextUtils.isEmpty(event.uid)) {
                message.mUid = event.uid;
            }
            message.mAction = event.action;
            sendSocketMessage(message);

        } else if (event.type == 5) {
            if (LiveRoomBusinessHandler.isOnMic(mUserList, event.user.mUid)) {
                int position = LiveRoomBusinessHandler.findPositionByUid(mUserList, event.user.mUid);
                if (position >= 0) {
                    event.user.mMicId = mUserList.get(position).getUser().mMicId;
                }
            }
            // Type 5 answers with a type 4 event that carries the user's mic id, seat state and
            // singing state.
            EventBus.getDefault().post(new MicEvent(4, event.user, LiveRoomBusinessHandler.isOnMic(mUserList, event.user.mUid), LiveRoomBusinessHandler.isSinging(mUserList, event.user)));
        } else if (event.type == 6) {
            if (event.isAdmin) {// 管理员
                MicMessage message = new MicMessage(MicMessage.MicType.ConfirmMic, getRoom());
                if (!event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                    message.mUid = event.user.mUid;
                }
                message.mMicId = event.user.mMicId;
                message.mAckType = event.ackType;
                sendSocketMessage(message);
            } else {
                MicMessage message = new MicMessage(MicMessage.MicType.XConfirmMic, getRoom());
                if (!event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                    message.mUid = event.user.mUid;
                }
                message.mAckType = event.ackType;
                sendSocketMessage(message);
            }
        } else if (event.type == 7) {
            // 下麦
            String context = this.getResources().getString(R.string.room_down_mic_dialog_tip);
            mmAlertDialog = MMAlert.showMyAlertDialog(getActivity(), getResources().getString(R.string.ensure), context, R.string.ensure, R.string.cancel, new MMAlert.OnAlertSelectId() {

                @Override
                public void onClick(int whichButton) {
                    // 102: confirm button
                    if (whichButton == 102) {
                        // The broadcaster duration is reported only while this user is still
                        // seated as role 1; then the local mic is torn down.
                        if (mAgoraInfo != null && LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid) && mClientRole == 1) {
                            reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), getResources().getString(R.string.reason_down_mic_active), (System.currentTimeMillis() - mBeBroadcasterTime) / 1000.0F);
                        }

                        downMicMyself();
                    }
                }
            });
            mmAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        } else if (event.type == 8) {
            // isControlMic true sends the end request and false the begin request.
            sendSocketMessage(event.isControlMic ? new MicMessage(MicMessage.MicType.Control_End_HostMic, getRoom()) : new MicMessage(MicMessage.MicType.Control_Begin_HostMic, getRoom()));
        } else if (event.type == 9) {
            // 邀请上麦 不带视频的时候
            MicMessage message = new MicMessage(MicMessage.MicType.XInviteMic, getRoom());
            if (event.user != null && !event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                message.mUid = event.user.mUid;
            }
            message.mMedia = "audio";
            sendSocketMessage(message);
        } else if (event.type == 10) {
            MicMessage message = new MicMessage(MicMessage.MicType.XInviteMic, getRoom());
            if (event.user != null && !event.user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
                message.mUid = event.user.mUid;
            }
            message.mMedia = event.media;
            sendSocketMessage(message);
        } else if (event.type == 13) {
            prepareUpMic();
        } else if (event.type == 16) {
            MicMessage message = new MicMessage(MicMessage.MicType.XReqMic, getRoom());
            message.mMedia = "audio";
            message.pos = event.pos;
            EventBus.getDefault().post(new MicEvent(15, message));
        } else if (event.type == 15) {
            sendSocketMessage(event.message);
        } else if (event.type == 14) {
            MicMessage message = new MicMessage(MicMessage.MicType.CancelMic, getRoom());
            if (!TextUtils.isEmpty(event.user.mMicId)) {
                message.mMicId = event.user.mMicId;
            }
            // An admin cancel names the target user; otherwise the user removes themself from the
            // list.
            if (event.isAdmin) {
                message.mAction = MicMessage.CannelMicAction.OnListByAdmin;
                if (event.user != null && !TextUtils.isEmpty(event.user.mUid)) {
                    message.mUid = event.user.mUid;
                }

            } else {
                message.mAction = MicMessage.CannelMicAction.OnList;
            }
            sendSocketMessage(message);
        } else if (event.type == 12) {
            SimpleMessage message = new SimpleMessage(SimpleMessage.SimpleType.Message_Media, getRoom());
            // 1: video
            if (event.mediaType == 1) {
                message.mMedia = "video";
            } else {
                message.mMedia = "audio";
            }
            sendSocketMessage(message);
        } else if (event.type == 18) {
            if (getActivity() != null) {
                // Turns off the allow-video preference before opening the song studio.
                PreferencesUtils.savePrefBooleanWriteable(getActivity(), "is_allow_video", false);
                SongStudioActivity.launch(getActivity(), getResources().getString(R.string.singing));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLimitEvent(LimitEvent event) {
        if (event.type == 1) {
            micAudioOrVideoDialog = null;
        } else if (event.type == 2) {
            isSpecialBackPressed = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMediaEvent(SwitchMediaEvent event){
        MicMessage msg = new MicMessage(MicMessage.MicType.SwitchMedia, getRoom());
        // Type 2 asks for video and type 1 for audio. An audio switch takes effect locally before
        // the request, while video waits for the ack in SwitchMediaProcess.
        if (event.type == 2){
            msg.mMedia = "video";
        } else if (event.type == 1){
            msg.mMedia = "audio";
        }
        if ("audio".equals(msg.mMedia)){
            this.switchMedia(mAgoraInfo.uid, msg.mMedia, true);
        }
        if (!TextUtils.isEmpty(event.user.mMicId)){
            msg.mMicId = event.user.mMicId;
        }

        msg.code = event.code;
        sendSocketMessage(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPermissionBackEvent(RoomPermissionBackEvent event) {
        // Code 201 with a message seats the user through upMicStep. Without one, upMicMode 1 opens
        // the request list and mode 2 sends a direct request for the seat. Code 202 applies a host
        // mic change.
        if (event.code == 201) {
            if (event.simpleMessage != null) {
                upMicStep(event.simpleMessage.mUid, event.simpleMessage.mMedia);
            } else {
                if (event.upMicMode == 1) {
                    RequestMicListDialog dialog = RequestMicListDialog.newInstance(1, false, getRoom(), event.pos, isAdminUser(mAgoraInfo.uid, false), false);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.add(dialog, RequestMicListDialog.TAG);
                    ft.addToBackStack(RequestMicListDialog.TAG);
                    ft.commitAllowingStateLoss();
                } else if (event.upMicMode == 2) {
                    MicEvent microEvent = new MicEvent(16);
                    microEvent.pos = event.pos;
                    microEvent.notBackBtn = true;
                    EventBus.getDefault().post(microEvent);
                }
            }
        } else if (event.code == 202) {
            Logger.t("UpDownHostMic").d("upDownHostMic");
            this.upDownHostMic(event.micMessage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // Type 4 reports ready to sing and type 2 cancels a queued song (empty bzid sent as "-1").
        // Type 1 adjusts a song and type 5 updates the lyric time label.
        switch (event.type) {
            case 4: {
                MicMessage msg = new MicMessage(MicMessage.MicType.SingReady, getRoom());
                msg.mSongId = event.cdata;
                sendSocketMessage(msg);
                break;
            }
            case 2: {
                MicMessage msg = new MicMessage(MicMessage.MicType.XCancelSong, getRoom());
                msg.mMicId = event.mid;
                if (!TextUtils.isEmpty(event.banzou.bzid)) {
                    msg.mBzid = event.banzou.bzid;
                } else {
                    msg.mBzid = "-1";
                }

                if (event.user != null) {
                    msg.mUid = event.user.mUid;
                }
                sendSocketMessage(msg);
                break;
            }
            case 1: {
                MicMessage message = new MicMessage(MicMessage.MicType.XAdjustSong, getRoom());
                message.mMicId = event.user.mMicId;
                message.mUid = event.user.mUid;
                sendSocketMessage(message);
                break;
            }
            case 5: {
                lyricTimeView.setText(UIUtil.getInstance().toTime(event.time));
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        // Type 2 opens the info dialog only for other users; other types go to openUserInfo, where
        // one's own uid opens the host mic settings.
        if (event.type == 2) {
            if (null != mAgoraInfo && !mAgoraInfo.uid.equals(event.user.mUid)) {
                UserInfoDialog dialog = UserInfoDialog.newInstance(event.user, getRoom());
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(dialog, UserInfoDialog.TAG);
                ft.commitAllowingStateLoss();
            }
        } else {
            openUserInfo(event.user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        // Titles exist for types 1 and 2; other types get an empty title.
        String title = event.type == 1 ? this.getResources().getString(R.string.every_week_rich_list)
                : event.type == 2 ? this.getResources().getString(R.string.sing_list) : "";
        SimpleWebView.SimpleWebViewParams params = new SimpleWebView.SimpleWebViewParams();
        params.title(title);
        params.url(event.url);
        params.titleTransparent(true);
        params.existStatusBar(true);
        params.directFragment(true);
        SimpleWebViewFragment fragment = SimpleWebViewFragment.newInstance(params);
        KShareUtil.pushFromBottom(this.getChildFragmentManager(), fragment, R.id.container);

        // After the web fragment is pushed, the status bar takes the navbar color 300 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != getActivity() && null != getActivity().getWindow() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().setStatusBarColor(AttrsUtils.getValueOfColorAttrDefault(getActivity(), R.attr.bb_navbar_background, R.color.bb_navbar_background));
                }
            }
        }, 300);
    }

    private void chatActivity(Talk talk) {
        // Seated users in a card game without talk permission get only a toast.
        if (!isPrivateTalkEnable()) {
            Toaster.showShortToast(R.string.card_disallow_private_chat);
            return;
        }
        if (null != onCommunicationListener) {
            // Copies the unread count into the matching talk and hands the cached messages to the
            // dialog through a sticky event.
            for (Talk talkTemp : onCommunicationListener.getTalkList()) {
                if (talk.getId().equals(talkTemp.getId())) {
                    talkTemp.setUnread(talk.getUnread());
                }
            }
            List<Message> msgList = onCommunicationListener.getChatMessageMap().get(talk.getId());
            if (null != msgList) {
                EventBus.getDefault().postSticky(new TooLargeDataEvent(2, talk, msgList));
            }

            ChatMessageDialog dialog = ChatMessageDialog.newInstance(talk, getRoom());
            KShareUtil.pushFromBottom(getChildFragmentManager(), dialog, R.id.container);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ChatEvent event) {
        // Type 1 updates or adds the talk when it has a summary, and opens the private chat after
        // 100 ms if the room is still joined.
        if (event.type == 1) {
            boolean isHas = false;
            if (null != onCommunicationListener) {
                if (!TextUtils.isEmpty(event.talk.getSummary())) {
                    List<Talk> talkList = onCommunicationListener.getTalkList();
                    for (Talk tmpTalk : talkList) {
                        if (tmpTalk.getId().equals(event.talk.getId())) {
                            tmpTalk.setSummary(event.talk.getSummary());
                            tmpTalk.setUnread(0);
                            isHas = true;
                        }
                    }
                    if (!isHas) {
                        onCommunicationListener.getTalkList().add(event.talk);
                    }
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LiveRoomAgoraFragment.this.joinSuccess) {
                            chatPrivate(2);
                        }
                    }
                }, 100);
            }
        } else if (event.type == 2) {
            chatActivity(event.talk);
        } else if (event.type == 3) {
            // Types 3 and 4 build a talk from an account or from a user and open it, after closing
            // the fragments stacked on top.
            LiveRoomBusinessHandler.closeFragment(LiveRoomAgoraFragment.this);
            container.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);

            Talk talk = new Talk();
            talk.setId(event.account.uid);
            talk.setName(event.account.getFullName());
            talk.setFaceUrl(event.account.getFace());
            talk.setUserRef(User.getUser(event.account));
            talk.setLastTime(System.currentTimeMillis());
            chatActivity(talk);
        } else if (event.type == 4) {
            LiveRoomBusinessHandler.closeFragment(LiveRoomAgoraFragment.this);
            Talk talk = new Talk();
            talk.setId(event.user.mUid);
            talk.setName(event.user.getFullName());
            talk.setFaceUrl(event.user.getFace(null));
            talk.setUserRef(event.user);
            talk.setLastTime(System.currentTimeMillis());
            chatActivity(talk);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(MessageEvent event) {
        switch (event.type) {
            case 4: {
                User user = new User();
                user.mUid = event.uid;
                this.openUserInfo(user);
                break;
            }
            case 3: {
                // Adds the talk when no talk with that uid exists, then sends the secret message.
                boolean isHas = false;
                if (null != onCommunicationListener) {
                    List<Talk> talkList = onCommunicationListener.getTalkList();
                    for (Talk tmpTalk : talkList) {
                        if (tmpTalk.getId().equals(event.uid)) {
                            isHas = true;
                        }
                    }
                    if (!isHas) {
                        onCommunicationListener.getTalkList().add(event.talk);
                    }
                    sendSecretMessage(event.message, event.uid);
                }
                break;
            }

            case 1:
                messageRedDot.setVisibility(View.VISIBLE);
                break;
            case 5: {
                if (null != onCommunicationListener)
                    LiveRoomBusinessHandler.sendGameMessageProcess(event.privateMessage, event.uid, onCommunicationListener.getChatMessageMap());
                break;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UIEvent event) {
        // Type 2 removes the top padding after 300 ms and type 1 puts it back. Type 3 opens the
        // gift records and clears their red dot.
        if (event.type == 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.setPadding(0, 0, 0, 0);
                }
            }, 300);
        } else if (event.type == 1) {
            container.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
        } else if (event.type == 3) {
            PrivateSessionFragment fragment = PrivateSessionFragment.newInstance(2);
            fragment.mId = 3;
            fragment.hasKongbai = false;
            mGiftAdapter.setOnMultiClickListener(new RoomMessageAdapter.OnMultiClickListener() {
                @Override
                public void onAvatarClick(User user) {
                    EventBus.getDefault().post(new UserInfoEvent(user));
                }
            });
            mGiftAdapter.setListener(roomMessageClickListener);
            fragment.setAdapter(mGiftAdapter);
            KShareUtil.pushFromBottom(getChildFragmentManager(), fragment, R.id.container);
            showGiftRecordRedDot(0);
        } else if (event.type == 4) {
            KShareUtil.pushFromBottom(getChildFragmentManager(), FamilyMemberListFragment.newInstance(getRoom(), mGetRelation, FamilyMemberListFragment.UserListType.Farmily_Member_list, 2), R.id.container);
        } else if (event.type == 5) {
            // Keeps only the gift-record bit: flags 3 leave the dot shown, flags 1 become 0 and
            // hide it. The apply count is reset as well.
            isShowListMoreRedDot = isShowListMoreRedDot & 0x02;
            if (isShowListMoreRedDot == 0) {
                listMoreRedDot.setVisibility(View.GONE);
            }
            mClubUserApply = 0;
        } else if (event.type == 7 && null != getActivity() && null != getActivity().getWindow() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgoraCostEvent(AgoraCostEvent event) {
        boolean isMic = LiveRoomBusinessHandler.isOnMic(mUserList, config().mUid);

        // Applies only to seated users or the host mic user, and only while neither this user nor
        // the host mic is singing.
        if ((isMic || (null != mAgoraInfo && isHostMic(mAgoraInfo.uid))) && !LiveRoomBusinessHandler.isSinging(mUserList, config().mUid) && !isHostSinging) {

            String s = null;
            // j: mute state change (1 muted, 2 unmuted); k: volume state change (1 too low, 2 normal)
            int j = -1;
            int k = -1;
            if (event.type == 1) {
                if (event.audioMuted) {
                    mAgoraRole = mAgoraRole | 1;
                    j = 1;
                } else {
                    mAgoraRole = mAgoraRole & 2;
                    j = 2;
                }
            } else if (event.type == 2) {
                if (event.audioLowVolume) {
                    mAgoraRole = mAgoraRole | 2;
                    k = 1;
                } else {
                    mAgoraRole = mAgoraRole & 1;
                    k = 2;
                }
            }

            // Example: flags 3 with an unmute event give 3 & 2 = 2, so the user stays an audience
            // and nothing is reported. A following normal-volume event gives 2 & 1 = 0, so the
            // user becomes a broadcaster and the normal volume is reported.
            if (mAgoraRole == 0) {
                if (mClientRole != 1) {
                    mClientRole = 1;
                    doConfigEngine(mClientRole, mAgoraInfo);
                    beBroadcaster();
                    if (k == 2) {
                        s = this.getResources().getString(R.string.reason_volume_normal) + " ";
                        s = s + this.getResources().getString(R.string.reason_volume_count, event.volume + "");

                    }

                    if (j == 2) {
                        s = this.getResources().getString(R.string.reason_audio_not_muted);
                    }

                    if (!TextUtils.isEmpty(s)) {
                        reportMessage("on", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), s, 0);
                    }
                }
            } else {
                // A reason is reported only when the role really changes. The mute reason depends
                // on the seat's silent value.
                if (mClientRole != 2) {
                    mClientRole = 2;
                    this.doConfigEngine(mClientRole, mAgoraInfo);
                    beAudience();
                    if (k == 1) {
                        s = this.getResources().getString(R.string.reason_volume_too_small) + " ";
                        s = s + this.getResources().getString(R.string.reason_volume_count, event.volume + "");
                    }

                    if (j == 1) {
                        int silent = LiveRoomBusinessHandler.getUserSilent(mUserList, mAgoraInfo.uid);
                        switch (silent) {
                            case 1:
                                s = this.getResources().getString(R.string.reason_audio_muted_by_self);
                                break;
                            case 2:
                                s = this.getResources().getString(R.string.reason_audio_muted_by_admin);
                                break;
                            case 3:
                                s = this.getResources().getString(R.string.reason_audio_muted_by_self) + "|";
                                s = s + this.getResources().getString(R.string.reason_audio_muted_by_admin);
                                break;
                        }
                    }
                    if (!TextUtils.isEmpty(s)) {
                        reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), s, (System.currentTimeMillis() - mBeBroadcasterTime) / 1000.0f);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void joinMessEvent(JoinMessageEvent event) {
            if (event.simpleMessage != null) {
                // Only join messages with a non-zero piao get the entry animation.
                if (event.simpleMessage.piao != 0) {
                    floatEnterRoomAnimView.setRoom(getRoom()).showAnim(event.simpleMessage);
                }
            }
    }

    public boolean isOnMic(String uid) {
        return LiveRoomBusinessHandler.isOnMic(mUserList, uid);
    }

    
    public int getUserSilent(String uid) {
        return LiveRoomBusinessHandler.getUserSilent(mUserList, uid);
    }

    public boolean isSinging(User user) {
        return LiveRoomBusinessHandler.isSinging(mUserList, user);
    }

    @Override
    public void upDownHostMic(MicMessage message) {
        if (message == null) {
            return;
        }
        // An up user becomes the host mic user and is marked on. Everyone else unmutes their
        // audio, while the user themself turns on the studio, heartbeat and broadcaster role.
        if (message.mUpUser != null) {
            getRoom().hostMicer = message.mUpUser;
            getRoom().hostMicer.isOnHostMic = true;
            refreshGiftDialogMicUsers();
            if (mAgoraInfo != null && mAgoraInfo.uid.equals(getRoom().hostMicer.mUid)) {
                // this user went up to the host mic
                if (mAgoraLiveObjectController != null) {
                    if (mAgoraLiveObjectController.isReleased()) {
                        mAgoraLiveObjectController.initLiveObject();
                        mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
                        mAgoraLiveObjectController.setAgoraInfo(mAgoraInfo);
                    }
                } else {
                    initSongStudio();
                }
                controlTuning.setVisibility(View.VISIBLE);
                startHeartBeat();
                mClientRole = 1;
                doConfigEngine(mClientRole, mAgoraInfo);
                Logger.t("UpDownHostMic").d("up");
                beBroadcaster();
                // Clears the mute bit so onAgoraCostEvent starts with only the volume bit.
                mAgoraRole &= 2;
                upAudioMic();
                openFuncAudio(getRoom().hostMicer);
                if (getRoom().hostMicer.mUid.equals(mAgoraInfo.uid)) {
                    reportMessage("on", message.mMedia, "host_mic_mid",
                            getResources().getString(R.string.reason_host_online), 0f);
                }
                showOrHideLaugh(true, getAgoraLiveObjectController().getSongStudio());
                volumeSmallToAudience(mBeBroadcasterTime);
            } else {
                worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(getRoom().hostMicer.mUid), false);
            }
            updateHostUI(true, getRoom().hostMicer);
        } else {
            // A down user stays stored but is marked off. The user themself tears down and becomes
            // an audience, and everyone else mutes them. Cancel reasons hide the anchor, and other
            // reasons show it offline.
            if (message.mDownUser != null) {
                getRoom().hostMicer = message.mDownUser;
                if (mAgoraInfo != null && getRoom().hostMicer != null && mAgoraInfo.uid.equals(getRoom().hostMicer.mUid)) {
                    // this user went down from the host mic
                    Logger.t("UpDownHostMic").d("down");
                    mAgoraLiveObjectController.changeSong();
                    downAudioMic();
                    stopHeartBeat();
                    showOrHideLaugh(false, null);
                    mClientRole = 2;
                    doConfigEngine(mClientRole, mAgoraInfo);
                    beAudience();
                    controlTuning.setVisibility(View.INVISIBLE);
                    getRoom().hostMicer.silent = 0;
                    if (getRoom().hostMicer.mUid.equals(mAgoraInfo.uid)) {
                        reportMessage("off", message.mMedia, "host_mic_mid",
                                getResources().getString(R.string.reason_host_offline),
                                (System.currentTimeMillis() - mBeBroadcasterTime) / 1000f);
                    }
                } else {
                    worker().muteRemoteAudioStream(IntegerUtils.parseUnsignedInt(getRoom().hostMicer.mUid), true);
                }
                getRoom().hostMicer.isOnHostMic = false;
                if (message.mReason != MicMessage.SwitchMicReason.USER_CANCEL_HOSTMIC
                        && message.mReason != MicMessage.SwitchMicReason.OWNER_CANCEL_HOSTMIC) {
                    updateHostUI(false, getRoom().hostMicer);
                } else {
                    updateHostUI(false, null);
                }
            } else {
                // A message with neither user clears the host mic.
                getRoom().hostMicer = null;
            }
            refreshGiftDialogMicUsers();
        }
    }

    private void popupSettingHostMic(User user) {
        // Offered only in rooms that support a host mic, to admins or when the target is the host
        // mic user. Item 10 removes and item 9 adds; the null entry separates the cancel item.
        if (user == null) {
            return;
        }
        if (!RoomUtils.isSupportHostMic(getRoom())) {
            return;
        }
        List<DialogManager.ItemInfo> items = new ArrayList<>();
        if (RoomUtils.isAdminUser(getRoom(), Session.getCurrentAccount().uid)
                || RoomUtils.isHostMic(getRoom(), user.mUid)) {
            if (RoomUtils.isHostMic(getRoom(), user.mUid)) {
                items.add(new DialogManager.ItemInfo(10, getActivity().getString(R.string.del_hostmic)));
            } else {
                items.add(new DialogManager.ItemInfo(9, getActivity().getString(R.string.add_hostmic)));
            }
        }
        if (getActivity() == null || items.size() <= 0) {
            return;
        }
        items.add(null);
        items.add(new DialogManager.ItemInfo(100, getActivity().getString(R.string.cancel)));
        mmAlertDialog = DialogManager.showSelectGroupDialog(getActivity(), items, 1,
                new DialogManager.OnClickListener() {
                    @Override
                    public void onItemClick(int id, String text) {
                        if (id == 9 || id == 10) {
                            addOrDelHostMic(user);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).dialog;
    }

    private void addOrDelHostMic(User user) {
        // A seated user cannot be made the host mic user. The request object and its listener are
        // made once and reused.
        if (user != null && LiveRoomBusinessHandler.isOnMic(mUserList, user.mUid)) {
            Toaster.showLongToast(R.string.set_hostmic_error_inmic);
            return;
        }
        if (mHostMicRelation == null) {
            mHostMicRelation = new UserRelationship();
            mHostMicRelation.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj result) {
                    super.onRequestFinished(result);
                    switch (result.getAPIKey()) {
                        case APIKey_Add_HostMic:
                            Toaster.showLongToast(R.string.add_success);
                            break;
                        case APIKey_Del_HostMic:
                            Toaster.showLongToast(R.string.delete_success);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onRequestFailed(RequestObj result) {
                    super.onRequestFailed(result);
                    if (getActivity() != null && isAdded()) {
                        Toaster.showLongAtCenter(getActivity(),
                                ContextError.getErrorString(result.getErrno(), result.getErrObj()));
                    }
                }
            });
        }
        // Toggles: a current host mic user is removed and anyone else is added.
        if (RoomUtils.isSupportHostMic(getRoom()) && user != null) {
            if (RoomUtils.isHostMic(getRoom(), user.mUid)) {
                mHostMicRelation.delHostMic(user.mUid, getRoom().rid);
            } else {
                mHostMicRelation.addHostMic(user.mUid, getRoom().rid);
            }
        }
    }

    public void chooseMessageProcess(ChatMessage message) {
        if (message == null) {
            return;
        }
        if (onCommunicationListener != null) {
            LiveRoomBusinessHandler.receiveSystemMessageProcess(message, onCommunicationListener.getTalkList(),
                    onCommunicationListener.getChatMessageMap());
        }
    }

    private void showOrHideLaugh(boolean show, SongStudioInterface songStudio) {
        if (show) {
            // The button is shown only for a song studio that supports a third sound; hiding needs
            // no studio.
            if (songStudio != null && songStudio.isSupportThirdSound()) {
                float_btn_laugh.show();
            }
        } else {
            float_btn_laugh.hide();
        }
    }

    @Override
    public void showShareRoom() {
        // Fades in the tip, which is tapped to share, and fades it out after 6 s while the
        // activity is alive.
        shareRoomTip.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
        shareRoomTip.setVisibility(View.VISIBLE);
        shareRoomTip.setOnClickListener(v -> share());
        // hide the share tip again after a few seconds
        mHandler.postDelayed(() -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                shareRoomTip.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out));
                shareRoomTip.setVisibility(View.GONE);
            }
        }, 6000L);
    }

    public AgoraInfo getAgoraInfo() {
        return mAgoraInfo;
    }

    private void songStudioDispose() {
        if (songStudioDisposable != null && !songStudioDisposable.isDisposed()) {
            songStudioDisposable.dispose();
            songStudioDisposable = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always reports the press as handled. The special flag swallows exactly one press.
        if (isSpecialBackPressed) {
            isSpecialBackPressed = false;
            return true;
        }

        backExit();
        return true;
    }

    public int getClubApplyNum() {
        return mClubUserApply;
    }

    private void showGiftRecordRedDot(int num) {
        // A positive count adds to the record count and sets bit 2. Zero resets the count and
        // clears bit 2; the dot hides once the club bit is also clear.
        if (num > 0) {
            mGiftRecordCount += num;
            isShowListMoreRedDot |= 0x02;
            listMoreRedDot.setVisibility(View.VISIBLE);
        } else {
            mGiftRecordCount = 0;
            isShowListMoreRedDot &= 0x01;
            if (0 == isShowListMoreRedDot) {
                listMoreRedDot.setVisibility(View.GONE);
            }
        }
    }

    public int getGiftRecordNum() {
        return mGiftRecordCount;
    }

    public RoomGameHelper getPrivateGameHelper() {
        return mPrivateGameHelper;
    }

    /**
     * launche logic list end*
     */


    public void reportAgoraErrorMsg(int errorCode) {
        // Reports a drop to audience with the engine error code, media "audio" and no mic id.
        String msg = getResources().getString(R.string.reason_agora_error, String.valueOf(errorCode));
        if (!TextUtils.isEmpty(msg)) {
            reportMessage("off", "audio", null, msg, 0f);
        }
    }

    public void reportErrorMsg(int erroCode) {
        String msg = null;
        // Only code 2 has a reason; other codes report nothing.
        switch (erroCode) {
            case 2:
                msg = getResources().getString(R.string.reason_room_mode_modified);
                break;
            default:
                break;

        }
        if (!TextUtils.isEmpty(msg)) {
            reportMessage("off", "audio", null, msg, 0f);
        }
    }

    public boolean isOnVideoMic() {
        return LiveRoomBusinessHandler.isOnVideoMic(mUserList, config().mUid);
    }

    //get room activities, not room actions
    private void getRoomActivities() {
        // Asks for the floating activity banners; the view is checked for null because the reply
        // can come after teardown.
        RoomActivities activities = new RoomActivities(getRoom().rid);
        activities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj result) {
                super.onRequestFinished(result);
                if (floatActivitiesViewContainer != null) {
                    floatActivitiesViewContainer.updateActivities(((RoomActivities)result).items);
                }
            }
        });
        activities.getRoomActivitiesHttp();
    }

    private void getRoomActions() {
        RoomActivities activities = new RoomActivities(getRoom().rid);
        activities.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj result) {
                super.onRequestFinished(result);
                // Replaces both lists together. An empty result stops the display timer.
                if (result != null && result instanceof RoomActivities) {
                    mRoomActions.clear();
                    mRoomActions.addAll(((RoomActivities)result).items);
                    mRoomActionIntervalList.clear();
                    mRoomActionIntervalList.addAll(((RoomActivities)result).intervalList);
                    Log.d(TAG_ROOM_FRAGMENT + "RoomActions", String.format("get actions: %d, %d",
                            mRoomActions.size(), mRoomActionIntervalList.size()));
                    if (mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
                        stopShowInnerADTimer();
                    }
                }
            }
        });
        activities.getRoomActionsHttp();
    }

    private void showRoomActions() {
        // Called every second by the AD timer. Positions only move forward and never wrap, so once
        // lastPos reaches the end nothing more is shown.
        if (mRoomActions.size() == 0 || mRoomActionIntervalList.size() == 0) {
            return;
        }

        int currentPos = lastPos + 1; //从0开始
        if (currentPos < 0 || currentPos >= mRoomActions.size() || currentPos >= mRoomActionIntervalList.size()) {
            return;
        }

        // The first call only starts the clock, so even the first action waits its full interval:
        // an interval of 30 waits 30000 ms.
        if (lastShowTime == 0) { //不初始化，首次进入不弹窗
            lastShowTime = System.currentTimeMillis();
        }
        GuangChang.Item item = mRoomActions.get(currentPos);
        int interval = mRoomActionIntervalList.get(currentPos);
        if (item == null || interval <= 0) {
            return;
        }

        long realInterval = 1000 * interval;
        if (System.currentTimeMillis() - lastShowTime < realInterval) {
            return;
        }

        int hasShowCount = 0;
        String aidRidCountKey = "";
        // Limited actions keep their show count in preferences, per device or per room. Once the
        // cap is reached the action is skipped but the position and clock still advance.
        if (!TextUtils.isEmpty(item.aid) && item.showLimitType != null && item.showLimitType != GuangChang.SHOW_LIMIT_TYPE.LIMIT_NO) {
            switch (item.showLimitType) {
                case LIMIT_DEVICE:
                    aidRidCountKey = String.format("aid_%s_count", item.aid);
                    break;
                case LIMIT_ROOM:
                    aidRidCountKey = String.format("aid_rid_%s_%s_count", item.aid, getRoom().rid);
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(aidRidCountKey)) {
                hasShowCount = SharedPreferencesUtil.getSimpleValue(getContext(), aidRidCountKey, 0);
                Log.d(TAG_ROOM_FRAGMENT + "RoomActions", "key: " + aidRidCountKey + "; hasShowCount: " + hasShowCount);
                if (hasShowCount >= item.showCount) { //已经全局限制
                    lastShowTime = System.currentTimeMillis();
                    lastPos = currentPos;
                    return;
                }
            }
        }

        boolean isShown = UIUtils.GuangChangItemEntryRealDJAC(getActivity(), item, true, false);
        // The count goes up only when the entry actually appeared.
        if (isShown && !TextUtils.isEmpty(aidRidCountKey)) {
            SharedPreferencesUtil.setSimpleValue(getContext(), aidRidCountKey, hasShowCount + 1);
        }

        lastShowTime = System.currentTimeMillis();
        lastPos = currentPos;
    }

    protected void startShowInnerADTimer() {
        // Stops any running timer so only one exists. Ticks start after 1 s and run every second
        // on the main thread.
        stopShowInnerADTimer();
        mShowInnerADDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 显示在主线程中进行
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showRoomActions();
                        Log.d(TAG_ROOM_FRAGMENT + "RoomActions", String.format("%s; %d, %d, %d, %d",
                                "show Room Actions", lastShowTime, lastPos,
                                mRoomActions.size(), mRoomActionIntervalList.size()));
                    }
                });
    }

    protected void stopShowInnerADTimer() {
        if (mShowInnerADDisposable != null && !mShowInnerADDisposable.isDisposed()) {
            mShowInnerADDisposable.dispose();
            mShowInnerADDisposable = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPushActiityEvent(PushActivityEvent event) {

        // The dialog logic is created on the first push and reused.
        if (roomPushActivityDialogLogic == null) {
            roomPushActivityDialogLogic = new RoomPushActivityDialogLogic(getActivity());
        }
        roomPushActivityDialogLogic.show(event.item);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    protected void refreshGiftDialogMicUsers() {


    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {

    }

    private class CancelHostMicProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage message) {
            // Clears the host mic when either mUser or mUid names the current host mic user, and
            // hides the audio button if that user is oneself. The anchor is always hidden.
            if (null != message.mUser) {

                if(null != getRoom().hostMicer
                        && message.mUser.mUid.equals(getRoom().hostMicer.mUid)){

                    if(getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid)){
                        funcUseAudio.setVisibility(View.GONE);
                    }

                    getRoom().hostMicer = null;
                }
            }

            if(null != getRoom().hostMicer && null != message.mUid
                    && message.mUid.equals(getRoom().hostMicer.mUid)){

                if(getRoom().hostMicer.mUid.equals(Session.getCurrentAccount().uid)){
                    funcUseAudio.setVisibility(View.GONE);
                }
                getRoom().hostMicer = null;
            }
            refreshGiftDialogMicUsers();
            updateHostUI(false,null);
        }
    }


    private class SongEndProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onServerMsg(MicMessage message) {
            // Clears the queued song mic id. Everything else happens only when the message names a
            // user.
            songMicId = null;
            User user = message.mUser;
            Logger.t("SongEnd").d(message.mMsg);
            if (user != null) {
                Logger.t("SongEnd").d("user is not null");
                mRoomMessageAdapter.addItem(message,true);
                int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, user.mUid);
                // For the user's own song, the song is cleared and the audio button re-enabled. A
                // silenced seat mutes local audio again, and the volume and silence checks may
                // switch back to audience.
                if (user.mUid.equals(mAgoraInfo.uid)) {
                    mAgoraLiveController.setSong(null);
                    mAgoraLiveObjectController.changeSong();
                    funcUseAudio.setEnabled(true);
                    if (pos >= 0) {
                        if (mUserList.get(pos).getUser().silent != 0) {
                            worker().enableLocalAudio(false);
                            worker().muteLocalAudioStream(true);
                        }
                        volumeSmallToAudience(mBeBroadcasterTime);
                        silentToAudience(pos, user);
                    }
                    funcAudioShow();
                }
                if (pos >= 0) {
                    mUserList.get(pos).isSinging = false;
                    mGridVideoViewContainer.notifyItemChanged(pos, "payload_sing");
                }
                // Every listener goes back to the header, and both lyric timers stop.
                roomHeader.setVisibility(View.VISIBLE);
                oneLineLyricView.setVisibility(View.GONE);
                kalaOKLyricView.setVisibility(View.GONE);
                lyricTimeView.setVisibility(View.GONE);
                Logger.t("SongEnd").d("oneLineLyricView is gone");
                EventBus.getDefault().post(new SongEvent(3));

                if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
                    mLyricDisposable.dispose();
                    mLyricDisposable = null;
                }

                if (mKalaOkDisposable != null && !mKalaOkDisposable.isDisposed()) {
                    mKalaOkDisposable.dispose();
                    mKalaOkDisposable = null;
                }
                mAgoraLiveController.resetLyricRender();
            }
        }

    }


    private class SingReadyProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onAckMsg(MicMessage message) {
            // Acknowledges this user's own sing ready; nothing happens without an accompaniment.
            if (mBanZou == null) {
                return;
            }
            mAgoraLiveController.resetLyricRender();
            roomHeader.setVisibility(View.GONE);
            oneLineLyricView.setVisibility(View.GONE);
            lyricTimeView.setVisibility(View.VISIBLE);
            initAgoraLiveController();
            Song song = null;
            // The song is looked up among downloads by song id (or by bzid when there is no id),
            // then among local songs, then among DJ songs.
            if (TextUtils.isEmpty(message.mSongId)) {
                song = Channel.getDownloadSong(mBanZou.bzid);
            } else {
                song = Channel.getDownloadSong(message.mSongId);
            }
            if (song == null) {
                String songId = "";
                if (!TextUtils.isEmpty(message.mSongId)) {
                    songId = Song.getLocalSongUID(message.mSongId);
                    song = LocalSongUtils.getLocalSong(getActivity(), songId);
                }
                if (song == null) {
                    songId = Song.getLocalDJSongUID(message.mSongId);
                    song = SongUtils.getDJLocalSong(songId);
                }
            }
            mAgoraLiveController.setSong(song);
            mAgoraLiveController.beginRecord();

            mAgoraLiveObjectController.changeSong(song);

            worker().enableLocalAudio(true);
            worker().muteLocalAudioStream(false);
            // client role 2 is audience, 1 is broadcaster
            if (mClientRole == 2) {
                mClientRole = 1;
                doConfigEngine(mClientRole, mAgoraInfo);
                beBroadcaster();
                reportMessage("on", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid),
                        LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid),
                        getResources().getString(R.string.reason_play_music), 0);
            }
            if (mLyricDisposable != null && !mLyricDisposable.isDisposed()) {
                mLyricDisposable.dispose();
                mLyricDisposable = null;
            }

            mCurrentSongBzid = message.mSongId;

            // A bzid other than "-1" shows karaoke lyrics and starts the sync stream. With "-1" no
            // lyrics show, and the end of the song posts a cancel for the queued mic once, then
            // removes its own listener.
            if (!"-1".equals(mBanZou.bzid)) {
                kalaOKLyricView.setVisibility(View.VISIBLE);
                sendStreamMessage();
            } else {
                kalaOKLyricView.setVisibility(View.GONE);
                lyricTimeView.setVisibility(View.GONE);
                roomHeader.setVisibility(View.VISIBLE);
                mAgoraLiveObjectController.getRecorder().setOnSongEndListener(new OnSongEndListener() {
                    @Override
                    public void onSongEnd() {
                        User mMyMicInfo = mMicUpDownUserCache.get(mAgoraInfo.uid);
                        if (mMyMicInfo != null) {
                            if (!TextUtils.isEmpty(songMicId)) {
                                EventBus.getDefault().post(new SongEvent(2, mBanZou, songMicId));
                            }
                        }
                        mAgoraLiveObjectController.getRecorder().setOnSongEndListener(null);
                    }
                });
            }

            int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, mAgoraInfo.uid);
            if (pos >= 0) {
                mUserList.get(pos).isSinging = true;
                mGridVideoViewContainer.notifyItemChanged(pos, "payload_sing");
            }
            // The audio button is locked on until SongEndProcess enables it again.
            funcUseAudio.setImageResource(R.drawable.live_room_use_audio_selected);
            funcUseAudio.setEnabled(false);
            Toaster.showShortToast(getResources().getString(R.string.sing_ready_success));
        }
        @Override
        public void onServerMsg(MicMessage message) {
            mRoomMessageAdapter.addItem(message,true);
            if (!message.mUid.equals(mAgoraInfo.uid)) {
                pullRemoteSong(message.mUid);
                int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, message.mUid);
                if (pos >= 0) {
                    mUserList.get(pos).isSinging = true;
                    if (!getAgoraLiveObjectController().isInBackground()) {
                        mGridVideoViewContainer.notifyItemChanged(pos, "payload_sing");
                    }
                }
            }
        }
    }

    private class XChooseSongProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onAckMsg(MicMessage message) {
            // A successful pick reopens the chooser unless songcnt - 1 is 0: a songcnt of 1 closes
            // it, and 3 reopens it. An error always reopens it.
            if(message.error.equals("0")) {
                if(message.songcnt - 1 != 0) {
                    chooseSong();
                }
            }
            else {
                chooseSong();
            }
        }

        @Override
        public void onServerMsg(MicMessage message) {
            mRoomMessageAdapter.addItem(message,true);
            EventBus.getDefault().post(new SongEvent(3));
            // Admins get the song red dot only for choices made by others.
            if(mAgoraInfo !=null && isAdminUser(mAgoraInfo.uid, false) && !message.mUid.equals(mAgoraInfo.uid)) {
                showAdminSongRedDot(message.songcnt);
            }
        }

        @Override
        public void onBroadcastMsg(MicMessage message) {

        }

    }

    private class SilentMessageProcess extends LiveMessageProcessV2<MicMessage> {
        @Override
        public void onCommonProcess(MicMessage message) {
            Logger.d("silent message: " + message);
            Logger.d("silent message: " + message.silent);
            // Updates the cached user and the seat with the new silent value and redraws the
            // silent badge. A change made by someone else also notifies the admin screens.
            User user = mMicUpDownUserCache.get(message.to.mUid);
            if (user != null) {
                user.silent = message.silent;
            }
            int pos = LiveRoomBusinessHandler.findPositionByUid(mUserList, IntegerUtils.parseUnsignedInt(message.to.mUid));
            Logger.d("silent message pos: " + pos);

            if (pos >= 0) {
                mUserList.get(pos).getUser().silent = message.silent;
                Logger.d("silent: " + message.silent);
                mGridVideoViewContainer.notifyItemChanged(pos, "payload_silent");
                if (message.from.mUid.equals(message.to.mUid)) {
                    funcAudioShow();

                } else {
                    funcAudioShow();
                    EventBus.getDefault().post(new SilentAdminBackEvent(mUserList.get(pos).getUser().silent, mUserList.get(pos).getUser()));
                }

                // Only the targeted user changes their own engine audio.
                if (mAgoraInfo != null && mAgoraInfo.uid.equals(message.to.mUid)) {
                    silentLocalAudio(message);
                }

            }
        }

        @Override
        public void onAckMsg(MicMessage message) {

        }
    }

    private class FamilyMessageProcess extends LiveMessageProcessV2<ClubMessage> {
        @Override
        public void onAckMsg(ClubMessage message) {

        }
        @Override
        public void onCommonProcess(ClubMessage message) {
            // A message about oneself refreshes the club relation.
            if (isMe(message.mClubUser))
                mGetRelation.getRelation();
            boolean bShowMsg = false;
            // Leaves by users show for admins only. APPLY only updates the admin count,
            // APPLY_AGREE, JOIN and DISSOLVE always show, and a refusal or admin removal shows
            // only to the user concerned. TalkTo panels are never listed.
            switch (message.mType) {
                case LEAVE_By_User:
                    if (isAdminUser(Session.getCurrentAccount().uid))
                        bShowMsg = true;
                    break;
                case APPLY:
                    if (isAdminUser(Session.getCurrentAccount().uid, false)) {
                        mClubUserApply++;
                        Session.getSharedSession().getNotifyNum().notifyClubApply = Session.getSharedSession().getNotifyNum().notifyClubApply + 1;
                        updateClubApplyNotify(mClubUserApply);
                    }
                    break;
                case APPLY_AGREE:
                case JOIN:
                case DISSOLVE:
                    bShowMsg = true;
                    break;
                case APPLY_DISAGREE:
                case LEAVE_By_Admin:
                    if (isMe(message.mClubUser))
                        bShowMsg = true;
                    break;
            }
            if (bShowMsg) {
                switch (message.mPanel) {
                    case TalkTo:
                        break;
                    default:
                        mRoomMessageAdapter.addItem(message, true);
                        break;
                }
            }
        }
    }

    private class ServerSysMessageProcess extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onCommonProcess(final SimpleMessage msg) {

            // A vehicle message plays the center vehicle animation unless its class is "vehicle_a"
            // or the activity is closing.
            if(msg.mUser != null && msg.mUser.gift != null
                    && msg.mFlag == BaseMessage.Message_Flag.Message_Vehicle
                    && !"vehicle_a".equalsIgnoreCase(msg.mUser.gift.classType)
                    && mCenterGiftView != null
                    && getActivity() != null && !getActivity().isFinishing()) {
                mCenterGiftView.playVehicleAnim(msg, getRoom(), getActivity());
            }

            // Both and other panels go to the room list, and TalkTo to private chat. A missing
            // adapter gets one retry after 50 ms.
            if (msg.mPanel == LiveMessage.PanelType.Both) {
                if(mRoomMessageAdapter != null) {
                    mRoomMessageAdapter.addItem(msg, true);
                }
            } else if (msg.mPanel == LiveMessage.PanelType.TalkTo) {
                addMsgToPrivatePanel(msg);
            } else {
                if(mRoomMessageAdapter != null) {
                    mRoomMessageAdapter.addItem(msg, true);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mRoomMessageAdapter != null) {
                                mRoomMessageAdapter.addItem(msg, true);
                            }
                        }
                    }, 50);
                }
            }
        }
    }

    /**
     * 上麦下麦消息的处理
     *
     */
    private class XChangeMicProcess extends LiveMessageProcessV2<MicMessage> {

        /**
         * 通过服务器返回来的消息对上麦下麦的用户进行缓存
         */
        @Override
        public void onServerMsg(MicMessage message) {
            // Caches the user taking a seat with the seat position and media from the message;
            // upMicStep and pullRemoteStream read that entry.
            if (message.mUpUser != null && !TextUtils.isEmpty(message.mUpUser.mUid)) {
                message.mUpUser.pos = message.pos;
                message.mUpUser.mMedia = message.mMedia;
                mMicUpDownUserCache.put(message.mUpUser.mUid, message.mUpUser);
            }
            if (message.mDownUser != null && !TextUtils.isEmpty(message.mDownUser.mUid)) {
                // 下麦后，取消对上麦用户的缓存
                mMicUpDownUserCache.remove(message.mDownUser.mUid);
                // Others leaving a seat are cleared through downMic. For this user only admin,
                // heartbeat and leave reasons tear down locally, report as broadcaster and close
                // the own hand.
                if (!message.mDownUser.mUid.equals(mAgoraInfo.uid)) {
                    downMic(message);
                } else {
                    if (MicMessage.SwitchMicReason.ADMIN_CANEL_MIC == message.mReason
                            || MicMessage.SwitchMicReason.SERVER_CANCEL_HB_DIE == message.mReason
                            || MicMessage.SwitchMicReason.SERVER_CANCEL_NO_HB == message.mReason
                            || MicMessage.SwitchMicReason.SERVER_CANCEL_USERLEAVE == message.mReason) {
                        String str = null;
                        if (MicMessage.SwitchMicReason.ADMIN_CANEL_MIC == message.mReason) {
                            str = getResources().getString(R.string.reason_admin_cancel_mic);
                        } else {
                            str = getResources().getString(R.string.reason_server_cancel_mic);
                        }
                        if (!TextUtils.isEmpty(str)) {
                            // 主播角色
                            if (mClientRole == 1) {
                                reportMessage("off", LiveRoomBusinessHandler.getMedia(mUserList, mAgoraInfo.uid), LiveRoomBusinessHandler.getMicId(mUserList, mAgoraInfo.uid), str, (System.currentTimeMillis()-mBeBroadcasterTime)/1000.f);
                            }
                        }

                        int myPos = LiveRoomBusinessHandler.findPositionByUid(mUserList, config().mUid);
                        dismissCardShowFragmentIfNeed(myPos);
                        downMicMyself();
                        EventBus.getDefault().post(new MicEvent(17));
                    }
                }
                // Only messages with a down user are listed and refresh the card dispatcher and
                // gift dialog.
                mRoomMessageAdapter.addItem(message, true);
                // 刷新牌桌
                updateCardDispatcherIfNeed();
                //(斗地主)弹出的礼物赠送, 上下麦之后刷新麦列表
                if (mSendGiftBottomDialog != null && mSendGiftBottomDialog.isShowing()) {
                    List<RoomUserStatus> list = getGiftDialogMicList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUser().mUid.equals(message.mDownUser.mUid)) {
                            list.remove(list.get(i));
                        }
                    }
                    refreshGiftDialogMicUsers();
                }
            }
        }
    }

    
    /**
     * 礼物的处理
     */
    private class GiftMessageProcess extends LiveMessageProcessV2<GiftMessage> {

        @Override
        public void onCommonProcess(GiftMessage message) {
            Logger.json(message.mMsg);
            // An unknown gift reloads the gift list and the message is dropped.
            Gift gift = message.getGift();
            if (gift == null) {
                KShareApplication.getInstance().initGiftList();
                return;
            }

            boolean tip = false;
            // GuiBin goes to the room list and Hanhua adds an animation. SaQian types go to the
            // gift records on the Gift panel and to the list otherwise. Other gifts are always
            // recorded and listed, with animation, when sent to the active host mic user, to a
            // seated user or to nobody.
            switch (gift.mType) {
                case GuiBin:
                    mRoomMessageAdapter.addItem(message, true);
                    break;
                case HanHua:
                    mRoomMessageAdapter.addItem(message, true);
                    tip = true;
                    break;
                case SaQian:
                case FamilySaQian:
                    switch (message.mPanel) {
                        case Gift:
                            mGiftAdapter.addItem(0, Collections.singletonList(message));
                            showGiftRecordRedDot(1);
                            break;
                        case Both:
                        case TalkTo:
                        default:
                            mRoomMessageAdapter.addItem(message, true);
                            tip = true;
                    }
                    break;
                default:{
                    mGiftAdapter.addItem(0, Collections.singletonList(message));
                    showGiftRecordRedDot(1);
                    if (message.mTo != null
                            && getRoom().hostMicer != null
                            && getRoom().hostMicer.isOnHostMic
                            && getRoom().hostMicer.mUid.equals(message.mTo.mUid)) {
                        mRoomMessageAdapter.addItem(message, true);
                        tip = true;
                    } else if (message.mTo == null || LiveRoomBusinessHandler.isOnMic(mUserList, message.mTo.mUid)) {
                        mRoomMessageAdapter.addItem(message, true);
                        tip = true;
                    }
                }

            }
            // Remembers whom the current user last sent a gift to, so the dialog preselects them.
            if (message.mFrom != null && message.mTo != null
                    && message.mFrom.mUid.equals(Session.getCurrentAccount().uid)) {
                mSendGiftUid = message.mTo.mUid;
            }

            if (tip) {
                if (message.mFrom != null) {
                    message.mFrom.getFullName();
                }
                if (LiveRoomShareObject.getInstance().mConfigProgram != null) {
                    // Unless giftMode is "1", normal gifts animate in the gift view. Hanhua gifts
                    // become bullet comments, and other gifts use the center view unless mGlobal
                    // is "1".
                    if (!"1".equalsIgnoreCase(LiveRoomShareObject.getInstance().mConfigProgram.giftMode) && gift.mType != Gift.GiftType.HanHua) {
                        mGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
                    } else {
                        if (gift.mType == Gift.GiftType.HanHua) {
                            try {
                                Gift newGift = gift.cope();
                                newGift.user = Gift.getSimpleUser(message.mFrom);
                                newGift.nickname = newGift.user.nickname;
                                newGift.message = message.mText;
                                newGift.mCustomMessages = message.mCustoms;
                                doHanHuaGiftView(newGift);
                            } catch (Exception ex) {

                            }
                        } else {
                            if (!"1".equalsIgnoreCase(message.mGlobal)
                                    && mCenterGiftView != null) {
                                mCenterGiftView.playGiftAnim(LiveRoomShareObject.getInstance().mConfigProgram, gift, message);
                            }
                        }
                    }
                }
            }
        }

        // 确认消息不做处理
        @Override
        public void onAckMsg(GiftMessage message) {
        }
    }

    private class CardGameMessageProcess extends LiveMessageProcessV2<CardGameMessage> {

        /**
         * Remaining card count from login, ACK and reset messages; replaceCardData writes it into
         * every stored card state.
         */
        private int remain;
        /**
         * This user's private card map from a deal ack or normal message, merged into the next
         * deal broadcast and then cleared.
         */
        private CardGameMessage.DataCard serverDataCard;

        @Override
        public void onCommonProcess(CardGameMessage msg) {

            if (msg.dataCard == null) {
                return;
            }

            boolean deaCardEnble = false;

            switch (msg.mKey) {

                case Message_Game_Login:
                    remain = msg.dataCard.remain;
                    msg.dataCard.lastCards = msg.lastCards;
                    startOrStopCardGame(msg.dataCard);
                    startGameHB(msg.hb_interval);
                    updateDiZhuHat(msg.dataCard);
                    // Private chat follows the game's talkenable while a game is in INIT or
                    // RUNNING, and is allowed otherwise.
                    deaCardEnble = msg.dataCard.getStatus() == LiveGame.Data.STATUS.INIT || msg.dataCard.getStatus() == LiveGame.Data.STATUS.RUNNING ? true : false;
                    talkenable = deaCardEnble == true ? msg.dataCard.talkenable : 1;
                    updatePrivateTalkState();
                    break;
                case Message_Card_Deal:
                    switch (msg.mFlag) {
                        case Message_ACK:
                            remain = msg.dataCard.remain;
                            this.serverDataCard = msg.dataCard;
                            updateDiZhuHat(msg.dataCard);
                            replaceCardData(msg.dataCard);
                            return;
                        case Message_Normal:
                            this.serverDataCard = msg.dataCard;
                            replaceCardData(msg.dataCard);
                            return;
                        case Message_Broadcast:
                            // The deal broadcast's players are merged with the cached private map
                            // before dealing. The cache's player map is then set to null so it is
                            // not merged twice.
                            Map serverCardData = serverDataCard == null ? null : serverDataCard.player;
                            msg.dataCard.player = LiveGameUtil.mergeCardMap(serverCardData, msg.dataCard.player);
                            cardDesk.dispatchCard(msg.dataCard);
                            updateDiZhuHat(msg.dataCard);
                            if (serverDataCard != null) {
                                serverDataCard.player = null;
                            }
                            replaceCardData(msg.dataCard);
                            return;
                        default:
                            break;
                    }
                    replaceCardData(msg.dataCard);
                    return;
                case Message_Card_Start:
                    switch (msg.mFlag) {
                        // An ACK records remain and then takes the same start path as every other
                        // flag; only broadcasts are listed.
                        case Message_ACK:
                            remain = msg.dataCard.remain;
                        default:
                            startOrStopCardGame(msg.dataCard);
                            if (msg.mFlag == BaseMessage.Message_Flag.Message_Broadcast) {
                                mRoomMessageAdapter.addItem(msg, true);
                            }
                            dismissCardShowFragmentIfNeed();
                            msg.dataCard.dzpos = -1;
                            updateDiZhuHat(msg.dataCard);
                            talkenable = msg.dataCard.talkenable;
                            updatePrivateTalkState();
                    }
                    break;
                case Message_Card_Stop:
                    startOrStopCardGame(msg.dataCard);
                    if (msg.mFlag == BaseMessage.Message_Flag.Message_Broadcast) {
                        mRoomMessageAdapter.addItem(msg, true);
                    }
                    dismissCardShowFragmentIfNeed();
                    msg.dataCard.dzpos = -1;
                    updateDiZhuHat(msg.dataCard);
                    talkenable = 1;
                    updatePrivateTalkState();
                    break;
                case Message_Card_Reset:
                    switch (msg.mFlag) {
                        case Message_ACK:
                            remain = msg.dataCard.remain;
                            replaceCardData(msg.dataCard);
                            break;
                        case Message_Broadcast:
                            mRoomMessageAdapter.addItem(msg, true);
                            break;
                    }
                    cardDesk.resetGame(msg.dataCard);
                    mGridVideoViewContainer.notifyDataSetChanged();
                    dismissCardShowFragmentIfNeed();
                    updateCardDispatcherIfNeed();
                    msg.dataCard.dzpos = -1;
                    updateDiZhuHat(msg.dataCard);
                    break;
                case Message_Card_Pass:
                    // Redraws the pass badge on the passing player's seat when the position is
                    // valid.
                    int pos = msg.dataCard.getPassPlayerPos();
                    if (pos >= 0) {
                        mGridVideoViewContainer.notifyItemChanged(pos, "payload_card_pass");
                    }
                    break;
                case Message_Card_Play:
                    if (msg.mFlag == BaseMessage.Message_Flag.Message_Broadcast) {
                        cardDesk.playCard(msg.dataCard);
                    }
                    break;
                case Message_Card_Show:
                    if (msg.mFlag == BaseMessage.Message_Flag.Message_Broadcast) {
                        cardDesk.showCard(msg.dataCard);
                    }
                default:
                    break;
            }
            // Handlers that break instead of returning store the message's card data here.
            replaceCardData(msg.dataCard);
        }

        private void replaceCardData(CardGameMessage.DataCard dataCard) {
            // Overwrites the incoming remain with the stored one before replacing the room's card
            // state; without a card game nothing is stored.
            LiveGame cardGame = LiveGameUtil.find(getRoom().liveGames, LiveGameMessage.GameType.CARD);
            if (cardGame != null) {
                dataCard.remain = remain;
                cardGame.dataCard = dataCard;
            }
        }
    }

    /**
     * onPreExecute runs on the calling thread inside execute(), so the gift views exist at once.
     * doInBackground does their heavy setup off the main thread, and onPostExecute builds the gift
     * dialog and gift list.
     */
    private class InitGiftViewTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mGiftView = new LiveGiftView(getActivity(), mLiveGiftLayout);
            mCenterGiftView = new LiveCenterGiftView(getActivity());
            mTopGiftAnimalView.bringToFront();
            mCenterGiftView.setTopGiftView(mTopGiftAnimalView);
            mCenterGiftView.setFullVehicleView(mFullVehicleView);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mGiftView.backInitView();
            mCenterGiftView.initView();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mGiftView.frontInitView();
            // 初始化送礼物对话框
            initSendGiftBottomDialog();
            initGiftList();
            if (mGiftView != null) {
                mGiftView.onResume();
            }
        }
    }
}
