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

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {

    /**
     * Request code that marks the exit confirmation dialog in the ISimpleDialogListener callbacks.
     */
    protected static final int DIALOG_EXIT_CODE = 101;

    /**
     * Action codes for adding and removing the host mic; they must stay distinct.
     */
    private static final int TYPE_ADD_HOSTMIC = 9;
    private static final int TYPE_DEL_HOSTMIC = 10;

    public static final String TAG_ROOM_FRAGMENT = LiveRoomAgoraFragment.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between sends, measured against preSendMillisecond. It is public
     * and non-final, so other code can change it at runtime.
     */
    public static int SEND_MSG_FREQ_MILLISECOND = 300;


    /**
     * Bound from a different R class than the other views, so this id must exist in that package's
     * resources.
     */
    @BindView(com.kuaiyuhudong.djshow.R.id.v_input_holder)
    View vInputHolder;
    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;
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

    @BindView(R.id.float_activities_container)
    public FloatActivitiesViewContainer floatActivitiesViewContainer;

    @BindView(R.id.enter_room_float_anim_container_ll)
    public FloatEnterRoomAnimView floatEnterRoomAnimView;

    @BindView(R.id.float_btn_laugh)
    public DragFloatingButton float_btn_laugh;

    @BindView(R.id.shareroom_tip_iv)
    ImageView shareRoomTip;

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
    @BindView(R.id.cardDesk)
    CardDesk cardDesk;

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
    private int mBottomMessageAndFuncHeight;

    private boolean mSecret = false;

    private NavigationBarHelper mNavigationBarHelper;

    private Disposable mKalaOkDisposable;
    private Disposable mLyricDisposable;
    private Disposable songStudioDisposable;

    private AgoraLiveController mAgoraLiveController;
    private AgoraLiveObjectController mAgoraLiveObjectController;
    /**
     * Time of the last send in milliseconds, compared with SEND_MSG_FREQ_MILLISECOND to rate-limit
     * sending.
     */
    private long preSendMillisecond;
    private RoomMessageAdapter mGiftAdapter;

    private ProgressLoadingDialog dialog;
    private TableUserListFragment tableUserListFragment;
    private MultiRoomInputFragment inputFragment;
    private CardShowFragment cardShowFragment;
    private CardDispatcherFragment dispatcherFragment;
    private RoomGameHelper gameHelper;
    private RoomGameHelper mPrivateGameHelper;
    private boolean needReconnectGameServer;
    private MoreFuncDialog moreFuncDialog;
    /**
     * Users currently on the mic.
     */
    private List<User> mAlreadyUpMicUsers;
    private String mSendGiftUid;
    private LiveCenterGiftView mCenterGiftView = null;
    private Club mClub = null;

    protected Disposable mShowInnerADDisposable;
    private String mCurrentSongBzid;

    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private PopupWindow mMorePopWindow = null;
    private Club mGetRelation = null;
    private int mClubUserApply = 0;
    // users whose mic went up or down, keyed by uid
    private HashMap<String, User> mMicUpDownUserCache = new HashMap<>();
    private int mPeakVolume = 0;
    /**
     * Starts at 1, not 0.
     */
    private int mAudioCount = 1;
    private UserRelationship mHostMicRelation = null;
    private boolean isSetLocalAudioSample = false;
    private MicAudioOrVideoDialog micAudioOrVideoDialog = null;
    private Dialog mmAlertDialog = null;
    private boolean isSpecialBackPressed = false;
    private User mSendMessageUser = null;
    private boolean hasGetNotify = false;
    private int mGiftRecordCount = 0;
    private int isShowListMoreRedDot = 0;
    private int mAgoraRole = 0;
    private boolean isHostSinging = false;
    private int mTrueRole = 0;

    /**
     * Opens the item carried by a pop web message.
     */
    protected class PopWebMessageProcess extends LiveMessageProcessV2<PopWebMessage> {

        @Override
        public void onCommonProcess(PopWebMessage message) {
            // The web entry opens only while the activity is attached and not finishing, since a
            // finishing activity cannot host the new screen.
            if (LiveRoomAgoraFragment.this.getActivity() != null && !LiveRoomAgoraFragment.this.getActivity().isFinishing()) {
                UIUtils.GuangChangItemEntry(LiveRoomAgoraFragment.this.getActivity(), message.getItem(), true, true);
            }

        }
    }

    /**
     * Room actions are only appended to the message list.
     */
    protected class RoomActionMessageProcess extends LiveMessageProcessV2<RoomActionMessage> {

        @Override
        public void onCommonProcess(RoomActionMessage message) {

            LiveRoomAgoraFragment.this.mRoomMessageAdapter.addItem(message, true);
        }
    }

    /**
     * Reloads room activities when the server asks for it.
     */
    protected class RefreshRoomActivityProcess extends LiveMessageProcessV2<RefreshRoomActivityMessage> {

        @Override
        public void onCommonProcess(RefreshRoomActivityMessage message) {
            // Only the "room_activity" target triggers a refresh; other targets are ignored.
            if ("room_activity".equals(message.refresh_target)) {
                getRoomActivities();
            }
        }
    }

    /**
     * Shows a fly message in its floating container.
     */
    protected class FlyMessageProcess extends LiveMessageProcessV2<FlyMessage> {

        @Override
        public void onCommonProcess(FlyMessage message) {
            // The container can be null, for example before views are bound, so fly messages that
            // arrive then are dropped.
            if (flyMessageViewContainer != null) {
                flyMessageViewContainer.show(message);
            }
        }
    }

    private LiveGiftView mGiftView = null;

    private Room mHanHuaRoomInfo = null;

    /**
     * Turn room actions are only appended to the message list.
     */
    private class TrunRoomProcess extends LiveMessageProcessV2<ActionMessage> {

        @Override
        public void onCommonProcess(ActionMessage message) {
            LiveRoomAgoraFragment.this.mRoomMessageAdapter.addItem(message, true);
        }

    }

    /**
     * Tells the user that the family has been dissolved.
     */
    private class FamilyDisMessageProcess extends LiveMessageProcessV2<LiveMessage> {

        @Override
        public void onCommonProcess(LiveMessage message) {

            // Assumes the host activity is a LiveRoomActivity; any other host makes this cast
            // throw.
            if (getActivity() != null)
                ((LiveRoomActivity) getActivity()).showRoomMuted(getResources().getString(R.string.family_dissolved));
        }
    }

    /**
     * Adds game phiz messages to the message list.
     */
    private class RoomGamePhizMsgProcess extends LiveMessageProcessV2<RoomGamePhizMessage> {

        @Override
        public void onCommonProcess(RoomGamePhizMessage message) {
            // Hanhua panel messages are always shown; on other panels a message sent by the
            // current account is skipped, so the sender does not see their own game message twice.
            if (message.mPanel == LiveMessage.PanelType.Hanhua || !Session.getCurrentAccount().uid.equals(message.from.mUid))
                addGameMsgToAdpter(message);
        }


    }
    /**
     * Applies audio or video switches, for the local user on ack and for other users on server
     * messages.
     */
    private class SwitchMediaProcess extends LiveMessageProcessV2<MicMessage> {

        @Override
        public void onAckMsg(MicMessage message) {
            // Only a switch to video needs local handling after the ack; other media values change
            // nothing here.
            if ("video".equals(message.mMedia)) {
                switchMedia(mAgoraInfo.uid, message.mMedia, true);
            }
        }

        @Override
        public void onServerMsg(MicMessage message) {
            mRoomMessageAdapter.addItem(message, true);
            // The local user's own switch is handled in onAckMsg; only other users' streams are
            // switched here, with false marking the change as remote.
            if (!mAgoraInfo.uid.equals(message.mUid)) {
                switchMedia(message.mUid, message.mMedia, false);

            }
        }

    }

    /**
     * Handles media messages: a successful ack posts a permission event, and a broadcast pulls
     * another user's stream.
     */
    private class MediaMessageProcess extends LiveMessageProcessV2<SimpleMessage> {

        @Override
        public void onAckMsg(SimpleMessage message) {
            // error is compared as the string "0" and must not be null here, or this throws. Only
            // a successful ack posts the permission event.
            if (message.error.equals("0")) {
                EventBus.getDefault().post(new RoomPermissionEvent(2, message, 201));
            }
        }

        @Override
        public void onBroadcastMsg(SimpleMessage message) {
            // Only other users' streams are pulled; the local user already publishes their own.
            // The message is added to the list whether or not a stream was pulled.
            if (!message.mUid.equals(mAgoraInfo.uid)) {
                pullRemoteStream(message.mUid, message.mMedia);

            }
            mRoomMessageAdapter.addItem(message, true);
        }
    }

    /**
     * Turns translated card messages into system messages in the private panel.
     */
    private class CardTalkMessageProcess extends LiveMessageProcessV2<CardTransMessage> {

        @Override
        public void onCommonProcess(CardTransMessage message) {
            // A card message with no text is dropped instead of posting an empty system message.
            if (message.getText() == null) return;
            SimpleMessage message1 = new SimpleMessage(SimpleMessage.SimpleType.Message_Sys, getRoom());
            message1.mMsg = message.getText();
            addMsgToPrivatePanel(message1);
        }
    }


    /**
     * Dispatch table from room message key to its handler; a key with no entry gets no handler
     * from this map. Message_Gift and Message_Gift_Vehicle deliberately share the same handler
     * class, so vehicle gifts go through the same path as ordinary gifts. Built in an instance
     * initializer, so every fragment instance gets its own handler objects bound to itself.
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
     * Dispatch table for card game messages. Every card game key except the translated talk
     * message maps to one shared CardGameMessageProcess instance, so that handler sees the whole
     * game stream in order and any state it keeps spans login, start, deal, play, show, pass,
     * reset and stop.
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
                    // Translated card messages go to the private panel as system text instead of
                    // the card game handler.
                    put(GameMessageKey.Message_Card_Translate_Msg, new CardTalkMessageProcess());
                }
            };



}
