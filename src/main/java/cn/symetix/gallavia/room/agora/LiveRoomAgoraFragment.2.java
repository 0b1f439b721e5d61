package cn.symetix.gallavia.room.agora;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.input.MultiRoomInputFragment;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.logic.RoomPushActivityDialogLogic;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.agora.bean.AgoraInfo;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveController;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveObjectController;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainerAdapter;
import cn.symetix.gallavia.room.agora.ui.ListViewHelper;
import cn.symetix.gallavia.room.agora.ui.NavigationBarHelper;
import cn.symetix.gallavia.room.card.util.CardResourceHelper;
import cn.symetix.gallavia.room.card.view.CardView;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.widget.FloatEnterRoomAnimView;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RoomProperty;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.songstudio.LiveSongStudio;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {

    public static final String TAG_ROOM_FRAGMENT = LiveRoomAgoraFragment.class.getSimpleName();
    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;

    @BindView(R.id.controlLayout)
    RelativeLayout controlLayout;

    @BindView(R.id.headerLayout)
    FrameLayout headerLayout;

    @BindView(R.id.userCount)
    TextView headerCount;

    @BindView(R.id.roomId)
    TextView headerRoomId;

    @BindView(R.id.roomName)
    TextView headerRoomName;


    @BindView(R.id.centerGiftContainer)
    FrameLayout centerGiftContainer;

    private LiveCenterGiftView mCenterGiftView = null;
    private LiveGiftView mGiftView = null;


    @BindView(R.id.room_message_layout)
    RelativeLayout roomMessageLayout;


    @BindView(R.id.enter_room_float_anim_container_ll)
    public FloatEnterRoomAnimView floatEnterRoomAnimView;

    private AgoraLiveController mAgoraLiveController;
    private AgoraLiveObjectController mAgoraLiveObjectController;



    private ProgressLoadingDialog dialog;


    private MultiRoomInputFragment inputFragment;

    private RoomGameHelper mPrivateGameHelper;

    private NavigationBarHelper mNavigationBarHelper;


    private int mClubUserApply = 0;

    private RoomMessageAdapter mGiftAdapter;

    private List<User> mAlreadyUpMicUsers;
    private HashMap<String, User> mMicUpDownUserCache = new HashMap<String, User>();



    private ListViewHelper.ListViewOnTouch mListViewOnTouch = new ListViewHelper.ListViewOnTouch() {

        @Override
        public boolean OnDragXMove() {
            // A horizontal drag or plain drag while input is open closes it, restores the message
            // list, and returns true to consume the gesture; vertical drags only hide the keyboard
            // and let the list keep scrolling.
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


    private RoomMessageAdapter.OnRoomMessageClickListener roomMessageClickListener = new RoomMessageAdapter.OnRoomMessageClickListener() {

        @Override
        public void OnItemClick(BaseMessage messageObj, int position) {
            if (KShareUtil.processAnonymous(getActivity())) return;
            User user = null;
            boolean isCurrentUser = messageObj.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
            LiveMessage message = messageObj instanceof LiveMessage ? (LiveMessage) messageObj : null;
            if (message == null) return;

            switch (message.mKey) {
                case Message_ServerSys:
                    if (messageObj instanceof SimpleMessage) {
                        SimpleMessage simpleMessage = (SimpleMessage) messageObj;
                        // A system message opens its user only when that user has a uid that is
                        // not the current account's.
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
                        // Chats that came from the hall are not clickable here.
                        if (chat.mSource == ChatMessage.ChatSource.In_Hall) return;
                        user = chat.mFrom;
                        User mTo = chat.mTo;
                        // For one's own outgoing chat, the recipient is opened instead, and
                        // isCurrentUser is cleared so the check at the end does not drop it.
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
                        // The counterpart of the current user is picked: if the current user sent
                        // the gift, the receiver is shown, and if the current user received it,
                        // the sender is shown. The second test runs last, so it wins when both
                        // match.
                        user = mFrom.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) ? mTo : user;
                        user = mTo.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid) ? mFrom : user;

                        // A gift sent from the current user to themself has no other party, so no
                        // user is opened.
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

            // Only another user's message leads to sendMessage; clicks on one's own lines do
            // nothing.
            if (user != null && !isCurrentUser) {
                sendMessage(user, false);
            }
        }

        @Override
        public void OnItemIconClick(BaseMessage messageObj, int position) {

        }


    };



    private int talkenable = 1;

    private SimpleRequestListener mGiftListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj obj) {
            String meg = getResources().getString(R.string.send_success);
            // The free count is read before it is refreshed, so the toast shows it minus one to
            // reflect the send that just succeeded; with mFreeCount 3 the toast reports 2 left.
            if (LiveRoomShareObject.getInstance().mHanHua != null && LiveRoomShareObject.getInstance().mHanHua.get(0) != null
                    && LiveRoomShareObject.getInstance().mHanHua.get(0).mFreeCount > 0) {
                meg = meg + getResources().getString(R.string.free_count, LiveRoomShareObject.getInstance().mHanHua.get(0).mFreeCount - 1, LiveRoomShareObject.getInstance().mHanHua.get(0).name);
            }
            KShareUtil.showToast(KShareApplication.getInstance(), meg);
            // Reloads the room's shout info so the next toast starts from the updated free count.
            refreshHanHuaRoomInfo();
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            // An errno of 0 on failure shows no toast.
            if (obj.getErrno() != 0) {
                KShareUtil.showToast(KShareApplication.getInstance(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
            }
        }

    };

    private RoomPushActivityDialogLogic roomPushActivityDialogLogic = null;
    private SimpleRequestListener mApplyRequestListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj obj) {
            Account obj1 = (Account) obj;
            // Club apply notifications are added only when the account request ends with errno
            // -1000; the counter builds up across calls and is never reset here.
            if (obj1.getErrno() == -1000) {
                mClubUserApply += Session.getSharedSession().getNotifyNum().notifyClubApply;
                updateClubApplyNotify(mClubUserApply);
            }
        }

    };

    private Runnable gameMsgRun = new Runnable() {

        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                dialog = new ProgressLoadingDialog(getActivity(), getResources().getString(R.string.message_send_ing));
                dialog.show();
            }
        }

    };

    List<GuangChang.Item> mRoomActions = new ArrayList<>();
    List<Integer> mRoomActionIntervalList = new ArrayList<>();
    long lastShowTime = 0L;
    int lastPos = -1;

    public static LiveRoomAgoraFragment newInstance(boolean isChangeMode) {

        LiveRoomAgoraFragment fragment = new LiveRoomAgoraFragment();
        Bundle args = new Bundle();
        // The flag goes in the arguments so it survives fragment recreation; onCreate reads it
        // back.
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
        layoutId = R.layout.activity_agora_live_room;
        // Registers for events as the view is built; it has to be unregistered when the view goes
        // away, or events keep arriving at a dead fragment.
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


        new InitGiftViewTask().execute();
        registerMessageController();

        registerGameMessageController();
        getRoomActivities();

        getRoomActions();

        if (CardView.isDebug == true) {
            headerLayout.setBackgroundColor(Color.parseColor("#df1973"));
        }

        // The top padding equal to the status bar height keeps content out from under it.
        container.setPadding(0, DisplayUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    @Override
    public void initViewBefore() {

        initMessageListView();
        // Seeds the on-mic list and the uid cache from the room's current mic users; a later entry
        // with the same uid overwrites the earlier one in the cache.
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
        showOrHideLaugh(false, null);

        mainLayout.setVisibility(View.VISIBLE);

        initUidList();
        mAgoraLiveController = new AgoraLiveController(getActivity(), LiveSongStudio.SongStudioMod.Perform);

        // Volume indication is turned on before listeners are set, so speaking levels can reach
        // the grid.
        worker().enableAudioVolumeIndication();

        initAdapter(true);
        initHeader();
        setListeners();

        processAlreadyOnMicUser(info);


        roomMessageLayout.setVisibility(View.VISIBLE);

        mNavigationBarHelper = new NavigationBarHelper(container);
        mNavigationBarHelper.setOnNavigationBarChangedListener(new NavigationBarHelper.OnNavigationBarChangedListener() {
            @Override
            public void onNavigationBarChange(int bottom) {
                // The message area grows by the navigation bar change only while input is hidden,
                // so the input layout is not resized under the keyboard.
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

        // Set only after the adapter, listeners and input are set up, so the grid ignores clicks
        // until then.
        joinSuccess = true;

        mGiftAdapter = new RoomMessageAdapter(getActivity(), 2, getRoom());
        mPrivateGameHelper = new RoomGameHelper();


        // Posted so that controlLayout has been laid out and getTop returns its real position; the
        // gift view height is set from that top minus 8dp plus the status bar height.
        controlLayout.post(new Runnable() {
            @Override
            public void run() {
                int top = controlLayout.getTop();
                int offSet = top - DisplayUtils.dip2px(getActivity(), 8) + DisplayUtils.getStatusBarHeight(getActivity());

                mGiftView.setGiftHeight(1, offSet);
                // The center gift view is added inside the same posted block, so it runs once
                // layout has happened.
                centerGiftContainer.addView(mCenterGiftView.getContentView());
            }
        });


        mRoomProperty = new RoomProperty();
        mRoomProperty.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                // The statistics timer starts only after the common room property request
                // finishes; on failure it does not start.
                startStatisticsTimer();
            }
        });

        mRoomProperty.getCommonProperty();


        // isChangeMode, set from the fragment arguments, stays true only for the first 5 seconds
        // after the view is set up, then is cleared.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isChangeMode = false;
            }
        }, 5000);

        floatEnterRoomAnimView.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(24));
        floatEnterRoomAnimView.setPausePosi(UIUtil.getInstance().dp2px(14));


        CardResourceHelper.prepareResource();
    }


    public void initSongStudio() {
        mAgoraLiveObjectController = new AgoraLiveObjectController(getActivity());
        mAgoraLiveObjectController.initLiveObject();
        mAgoraLiveObjectController.setMaxUser(getRoom().maxuser);
        mAgoraLiveObjectController.setAgoraInfo(mAgoraInfo);
    }

    private void initUidList() {
        // The list is sized to the room's maxuser, one placeholder per seat; a maxuser of 0 leaves
        // it empty and the grid gets no slots.
        mUserList = new ArrayList<>(getRoom().maxuser);
        for (int i = 0; i < getRoom().maxuser; i++) {
            RoomUserStatus status = new RoomUserStatus();
            // Empty seats get negative placeholder uids (-1, -2, ... -maxuser), so they never
            // collide with real uids; the grid click handler treats any uid below zero as an open
            // seat.
            status.uid = -(i + 1);
            mUserList.add(status);
        }
    }

    private void initAdapter(boolean isInit) {
        if (getActivity() != null) {
            mGridVideoViewContainer.initViewContainer(getActivity(), mUserList, isInit);
        }
        if (mGridVideoViewContainer.getAdapter() != null) {

            mGridVideoViewContainer.getAdapter().setOnGridItemClickListener(new GridVideoViewContainerAdapter.OnGridMultiRoomListener() {
                @Override
                public void onGridItemClick(int position, RoomUserStatus data) {

                    // Clicks are ignored until initView has finished and set joinSuccess, so the
                    // grid cannot act before the room is joined.
                    if (!joinSuccess) {
                        return;
                    }

                    // A negative uid marks a placeholder seat from initUidList; tapping it asks to
                    // go on mic, but only when the current user holds neither a grid seat nor the
                    // host mic.
                    if (data.uid < 0) {
                        if (Session.getCurrentAccount().isAnonymous()) {
                            KShareUtil.tipLoginDialog(getActivity(), TAG_ROOM_FRAGMENT);
                        } else if (!LiveRoomBusinessHandler.isOnMic(mUserList, mAgoraInfo.uid) && !isHostMic(mAgoraInfo.uid)) {
                            EventBus.getDefault().post(new RoomPermissionEvent(1, position, 201, 1));
                        }
                    } else {
                        // Tapping one's own seat opens mic-link controls for that seat; tapping
                        // anyone else's opens their profile.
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


        headerCount.setText(getResources().getString(R.string.room_audience_count, getRoom().onlineusers));

    }
}
