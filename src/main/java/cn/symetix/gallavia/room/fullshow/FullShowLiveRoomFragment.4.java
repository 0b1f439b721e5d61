package cn.symetix.gallavia.room.fullshow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer;
import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.gallavia.blackbeauty.widgets.DragFloatingButton;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.room.SimpleUserListFragment;
import cn.symetix.gallavia.room.agora.event.TooLargeDataEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.ui.ListViewHelper;
import cn.symetix.gallavia.room.agora.ui.dialog.ChatPrivateDialog;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.test.BaseRoomFragment;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.room.test.LiveGameController;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.MarqueeText;
import cn.symetix.gallavia.room.widget.FloatActivitiesViewContainer;
import cn.symetix.gallavia.room.widget.FlyMessageViewContainer;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.NotificationUtils;
import cn.symetix.gallavia.widget.FloatEnterRoomAnimView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen live room screen built on BaseRoomFragment. It handles its own button clicks and the
 * results of confirm dialogs. Dialog request code 101 confirms leaving the room, and 104 confirms
 * sending a broadcast gift.
 */
public class FullShowLiveRoomFragment extends BaseRoomFragment implements View.OnClickListener, ISimpleDialogListener {

    private static String TAG = FullShowLiveRoomFragment.class.getSimpleName();

    private FloatEnterRoomAnimView floatEnterRoomAnimView;

    ListView messageListView;

    View messageRedDot;

    View connectMicRedDot;

    View moreRedDot;

    private LiveObjectController mLiveObjectController = null;

    public FullLiveController mController = null;

    private LiveGameController mGameController = null;

    public Club mGetRelation = null;

    private int mMessageLayoutMarTop = 0;// 公屏顶部边距

    private int mMessageListMarTop = 0;// 公屏list顶部边距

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

    private RoomMessageAdapter mRoomMessageAdapter = null;

    private LiveGiftView mGiftView = null;

    private LiveCenterGiftView mCenterGiftView = null;

    private SimpleDraweeView mTopGiftAnimalView = null;

    private ViewGroup mFullVehicleView = null;

    private InitViewTask mInitViewTask = null;

    private TimeEventList mTimeEventList = new TimeEventList();

    private boolean exitClean = false;

    private SendGiftBottomDialog mSendGiftBottomDialog = null;

    private Gift mGift_HanHua = null;

    private String hanhuaMsg;

    private Account mUser = null;

    private boolean onPauseLifeCircle = false;

    protected boolean joinSuccess = false;

    private TextView roomMicNum;

    private FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks = null;

    public ArrayList<Song> upMicSongList;

    protected OnCommunicationListener onCommunicationListener;

    private RoomGameHelper gameHelper;

    private DragFloatingButton mFloatLaugh;

    private ProgressLoadingDialog dialog;

    /**
     * Needs mView to be set. findViewById returns null without it, and almost every lookup here is
     * used without a null check. Sets joinSuccess only after all views and click handlers are
     * wired.
     */
    private void initView() {
        if (getActivity() != null) {
            // Gives the placeholder the real status bar height so the content below it starts
            // under the system bar.
            View statusBarView = mView.findViewById(R.id.status_bar);
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = DisplayUtils.getStatusBarHeight(getActivity());
        }

        initSmartScaleUI();
        // full-size view that swallows touch events
        shadeView = new View(getActivity());
        // -1, -1 is MATCH_PARENT in both directions, so the shade covers the whole container.
        shadeView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.addView(shadeView);
        // Setting a click listener, even null, makes the view clickable, so it keeps taps from
        // reaching the views beneath it.
        shadeView.setOnClickListener(null);

        mLiveControlLayout = (ViewGroup) findViewById(R.id.room_live_control_layout);
        mLiveControlBottomLayout = (FrameLayout) findViewById(R.id.room_activity_layout);
        mLiveShadeBottom = findViewById(R.id.full_live_shade_bottom);
        mLiveShadeBottom.setVisibility(View.GONE);
        mLiveGiftLayout = (ViewGroup) findViewById(R.id.room_live_gift_layout);
        mVehicleLayout = (ViewGroup) findViewById(R.id.fl_vehicle);
        mHeadVideoView = (FrameLayout) findViewById(R.id.room_video_show_layout);
        mRightVideoView = (FrameLayout) findViewById(R.id.room_video_show_layout_right);
        mHostShowView = (FrameLayout) findViewById(R.id.room_host_show_layout);
        mRightVideoView.setVisibility(View.GONE);
        mGameLayout = (ViewGroup) findViewById(R.id.game_layout);

        floatGameViewContainer = (RoomFloatGameViewContainer) findViewById(R.id.float_game_icon_container);
        floatGameViewContainer.setVisibility(View.GONE);
        floatActivitiesViewContainer = (FloatActivitiesViewContainer) findViewById(R.id.float_activities_container);
        floatActivitiesViewContainer.setVisibility(View.GONE);
        flyMessageViewContainer = (FlyMessageViewContainer) findViewById(R.id.fly_message_container);
        flyMessageViewContainer.setVisibility(View.GONE);
        messageListView = (ListView) findViewById(R.id.public_items_listview);
        mBottomButtonsLayout = (ViewGroup) findViewById(R.id.bottom_buttons);
        floatEnterRoomAnimView = (FloatEnterRoomAnimView) findViewById(R.id.enter_room_float_anim_container_ll);
        floatEnterRoomAnimView.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(104.0F))
                .setPausePosi(UIUtil.getInstance().dp2px(19.0F));


        // mMessageLayoutMarTop is in dp, which is why it is converted here. initSmartScaleUI has
        // already adjusted it for short screens.
        int px = UIUtil.getInstance().dp2px(mMessageLayoutMarTop);
        ViewGroup.LayoutParams params = mLiveControlLayout.getLayoutParams();
        params.height = px;
        mLiveControlLayout.setLayoutParams(params);

        messageRedDot = findViewById(R.id.room_private_message_btn_tips);
        connectMicRedDot = findViewById(R.id.room_connect_btn_tips);
        moreRedDot = findViewById(R.id.room_more_menu_btn_tips);
        roomMicNum = (TextView) findViewById(R.id.room_tv_mic_num);

        // Clicks are throttled so that a quick double tap opens one screen, not two. Anonymous
        // users are sent to processAnonymous and the action stops there.
        RxViewUtils.throttleClick(findViewById(R.id.room_sendmessage_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            sendMessage(null, false);
        });

        RxViewUtils.throttleClick(findViewById(R.id.room_private_message_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            chatPrivate(1);
        });

        RxViewUtils.throttleClick(findViewById(R.id.room_more_menu_btn), view -> {
            // The more-menu button carries a Boolean tag. true means it acts as share, and a
            // missing tag or any other tag falls back to the more menu.
            Object tag = findViewById(R.id.room_more_menu_btn).getTag(R.id.more_or_share);
            if (tag != null && tag instanceof Boolean) {
                boolean isShare = (Boolean) tag;
                if (isShare) {
                    OnekeyShare onekeyShare = new OnekeyShare(getRoom(), getActivity());
                    onekeyShare.show();
                } else {
                    doMoreBtn();
                }
            } else {
                doMoreBtn();
            }
        });


        RxViewUtils.throttleClick(findViewById(R.id.room_getmic_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            findViewById(R.id.room_diange_tip).setVisibility(View.GONE);
            mTimeEventList.addEvent(new TimeEvent("rm_mic", "begin", ""));
            isCangetmic(getRoom().rid);
        });

        RxViewUtils.throttleClick(findViewById(R.id.room_gift_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            sendGift(LiveRoomShareObject.getInstance().mMicUser);
        });

        RxViewUtils.throttleClick(findViewById(R.id.room_connect_btn), view -> {
            if (KShareUtil.processAnonymous(getActivity())) {
                return;
            }
            // Clears the connect-mic red dot before the mic queue list opens.
            setMultiReqNum(0);
            FullLiveUserListFragment mGestUserDialog = new FullLiveUserListFragment(getSocketRouter(),
                    getRoom(), SimpleUserListFragment.UserListType.Multi_Micer_List, true);
            KShareUtil.pushFromBottom(getChildFragmentManager(), mGestUserDialog, R.id.container);

        });
        RxViewUtils.throttleClick(findViewById(R.id.room_mic_layout), view -> {
            FullLiveUserListFragment mGestUserDialog = new FullLiveUserListFragment(getSocketRouter(),
                    getRoom(), SimpleUserListFragment.UserListType.Micer_List, true);
            KShareUtil.pushFromBottom(getChildFragmentManager(), mGestUserDialog, R.id.container);
        });

        setMultiReqNum(0);
        // The tip is shown once per install. The flag is written before the toast so it will not
        // show again.
        if (PreferencesUtils.loadPrefBoolean(getActivity(), "isFirstEnterRoom", true)) {
            PreferencesUtils.savePrefBoolean(getActivity(), "isFirstEnterRoom", false);
            toastTip(getString(R.string.no_people_long_on_mic_tips), 5000L);
        }

        mTopGiftAnimalView = (SimpleDraweeView) findViewById(R.id.room_giftmsg_img_top);
        mFullVehicleView = (ViewGroup) findViewById(R.id.room_full_vehicle_layout);
        mInitViewTask = new InitViewTask();
        mInitViewTask.execute();
        showOrHideMessage(false);

        // Shows the get-mic button in its starting state of 1.
        setGetMicBtnStatus(1);

        mFloatLaugh = (DragFloatingButton) findViewById(R.id.float_btn_laugh);
        mFloatLaugh.setOnClickListener(this);
        showOrHideLaugh(false, null);

        joinSuccess = true;
    }


    /**
     * Must run before the control layout height is set in initView, because it sets
     * mMessageLayoutMarTop and mMessageListMarTop.
     */
    private void initSmartScaleUI() {
        int sendViewBottom = UIUtil.getInstance().dp2px(50.0F);
        int bottomHeight = UIUtil.getInstance().dp2px(56.0F);
        int bottomMaxHeight = UIUtil.getInstance().dp2px(172.0F);
        int maxDynamdicDialogHeight = UIUtil.getInstance().dp2px(220.0F);

        int statusHight = UIUtil.getInstance().getStatusBarHeight();
        mMessageListMarTop = sendViewBottom;
        // The value is in dp. It is a height of 16/18 of the screen width plus a 44dp header. For
        // example, a 360dp-wide screen gives 320 + 44 = 364dp.
        mMessageLayoutMarTop = UIUtil.getInstance().getDPScreenWidth() * 16 / 18 + 44;
        // This is the pixel space left below the message area once the status bar, the 56dp bottom
        // bar and the 50dp send bar are taken out. It mixes px values with mMessageLayoutMarTop,
        // so that value must first be turned back into px.
        int bottomLeave2Bottom = UIUtil.getInstance().getmScreenHeight() - UIUtil.getInstance().dp2px(mMessageLayoutMarTop) -
                statusHight - bottomHeight - sendViewBottom;

        // If less than 172dp is left at the bottom, the shortfall is taken off the top margin in
        // dp. With only 150dp left, the margin shrinks by about 22dp.
        if (bottomLeave2Bottom < bottomMaxHeight) {
            mMessageLayoutMarTop -= UIUtil.getInstance().pxTodp(UIUtil.getInstance().dp2px(172.0F) - bottomLeave2Bottom);
        }
        // If more than 220dp is left, the extra goes into the list's top margin. It is added in px
        // to a value that began as 50dp in px, so mMessageListMarTop stays in px.
        if (bottomLeave2Bottom > maxDynamdicDialogHeight) {
            mMessageListMarTop += bottomLeave2Bottom - maxDynamdicDialogHeight;
        }
        ULog.d(TAG, "----------计算结果dp----" + mMessageLayoutMarTop + "     mMessageListMarTop==" + mMessageListMarTop +
                "   statusHight==" + statusHight);
    }

    private void setMarginToForPublicMsg() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageListView.getLayoutParams();
        params.topMargin = mMessageListMarTop;
        messageListView.setLayoutParams(params);
    }

    /**
     * Looks inside this fragment's root view. It returns null before the view is inflated or when
     * no view was kept.
     */
    public View findViewById(int id) {
        if (mView != null) {
            return mView.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * @param num 连麦数
     */
    private void setMultiReqNum(int num) {
        KShareUtil.setTip(num, connectMicRedDot);
    }

    public void initMessageListView() {
        // The adapter is built only once and reused. Listeners are bound to it again each time
        // this method runs.
        if (mRoomMessageAdapter == null) {
            mRoomMessageAdapter = new RoomMessageAdapter(getActivity(), 0, getRoom(),
                    R.layout.item_fullroom_message, 152,
                    getResources().getColor(R.color.bb_full_room_title));
            mRoomMessageAdapter.setRoomClass(getRoom().getRoomClass());
            mRoomMessageAdapter.setListener(roomMessageClickListener);
            mRoomMessageAdapter
                    .setOnRoomMessageLongClickListener(new RoomMessageAdapter.OnRoomMessageLongClickListener() {
                        @Override
                        public void onRoomMessageLongClick(LiveMessage msg, CharSequence item) {
                            popLongClickDialog(msg, item);
                        }
                    });
        }
        messageListView.setAdapter(mRoomMessageAdapter);
        messageListView.setOnItemClickListener(mRoomMessageAdapter);
        messageListView.setOnItemLongClickListener(mRoomMessageAdapter);
        ListViewHelper mListViewHelper = new ListViewHelper(messageListView, mRoomMessageAdapter);
        mListViewHelper.setListViewOnTouch(mListViewOnTouch);
        mListViewHelper.setOnTouchListener();
    }

    private void chatPrivate(int tab) {
        messageRedDot.setVisibility(View.GONE);
        // The red dot is cleared before this check, so it disappears even when the dialog cannot
        // open.
        if (getActivity() == null || onCommunicationListener == null) {
            return;
        }
        // The talk list goes through a sticky event instead of arguments so a large list does not
        // travel through the fragment Bundle. The dialog picks it up once it starts.
        EventBus.getDefault().postSticky(new TooLargeDataEvent(1, onCommunicationListener.getTalkList()));
        ChatPrivateDialog dialog = ChatPrivateDialog.newInstance(tab);
        KShareUtil.pushFromBottomWithBackStack(getChildFragmentManager(), dialog, ChatPrivateDialog.TAG);
    }

    private void initVehicleView() {
        mVehicleLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        // Depends on mCenterGiftView already being created. -1, -2 means full width and content
        // height.
        mVehicleLayout.addView(mCenterGiftView.getContentView(), params);
    }

    private void initData() {
        // Starts a fresh song list each time this runs, replacing any earlier list.
        upMicSongList = new ArrayList<Song>();
        initGiftList();
        initMessageAdapters();
        initMessageListView();
    }

    public void removeSendGiftTipMsg() {
        // Drops only pending messages of type 6 on the shared handler.
        mHandler.removeMessages(6);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases dialogs, controllers and receivers before exitClean, then clears the shared mic
        // users that other room views read.
        if (mSendGiftBottomDialog != null) mSendGiftBottomDialog.destroy();
        if (gameHelper != null) gameHelper.onDestory();
        unregisterMessageController();
        unregisterGetMicReceiver(getActivity());
        ULog.d(TAG, "onDestroyView");
        EventBus.getDefault().unregister(this);
        // exitClean guards itself with a flag, so calling it here after exitActivity or the leave
        // confirmation is harmless.
        exitClean();
        if (getActivity() != null) {
            ((LiveRoomActivity) getActivity()).setFragmentDestroyed(true);
            LiveRoomShareObject.getInstance().setMicUser(null);
            LiveRoomShareObject.getInstance().setMicRightUser(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onCommunicationListener = null;
        if (mLifecycleCallbacks != null) {
            // The callbacks are unregistered only once. After that the field is null, so a second
            // call does nothing.
            getChildFragmentManager().unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
    }

    public void exitClean() {
        // Runs only once. Every later call returns at this point.
        if (exitClean) {
            return;
        }

        exitClean = true;

        if (mHandler != null) {
            // A null token removes all pending callbacks and messages, so no delayed message
            // touches views that have been released.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Takes the user off the mic before the controllers that could still use it are torn down.
        downMic();

        if (mLiveObjectController != null) {
            mLiveObjectController.destory();
        }
        mLiveObjectController = null;
        mLiveControlLayout = null;

        if (mController != null) {
            mController.clean();
        }
        mController = null;

        if (mGiftView != null) {
            mGiftView.destory();
        }

        if (mGameController != null) {
            mGameController.clean();
        }
        mGameController = null;
        mGiftView = null;
        mLiveGiftLayout = null;

        if (mCenterGiftView != null) {
            mCenterGiftView.destory();
        }
        mCenterGiftView = null;

        if (flyMessageViewContainer != null) {
            flyMessageViewContainer.onDestroy();
        }

        destoryMessageAdapters();

        ((MarqueeText) findViewById(R.id.room_notice_layout)).stopScroll();

        mHeadVideoView = null;
        mRightVideoView = null;

        LiveDialogUtil.dismissUserDialog();

        KShareApplication.getInstance().onDestroy();
        LiveRoomShareObject.getInstance().setMicUser(null);

        tiBaoDispose();
        actionsDispose();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGiftView != null) {
            mGiftView.onPause();
        }
        // Marks that the fragment is paused for code that checks the lifecycle state, and stops
        // the in-room ad timer until resume.
        onPauseLifeCircle = true;
        stopShowInnerADTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPauseLifeCircle = false;

        // An anonymous session is refreshed on every resume, so a login made elsewhere is picked
        // up here.
        if (Session.getCurrentAccount().isAnonymous()) { // 如果当前登录状态为匿名登录
            Session.getSharedSession().updateAccount();
        }

        Account mTempUser = Session.getCurrentAccount();
        // The first resume records the current account. Later resumes compare against it to spot
        // an account switch.
        if (mUser == null) {
            mUser = mTempUser;
        }
        // Relations are fetched again only when the user id changes, compared without regard to
        // case. If the account's uid is null, this throws.
        if (!mTempUser.uid.equalsIgnoreCase(mUser.uid)) {
            if (mGetRelation != null) {
                mGetRelation.getRelation();
            }
        }
        mUser = mTempUser;

        // The room notification is cleared only while this fragment is attached and the activity
        // is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()
                && isAdded())
            NotificationUtils.cancelNotifcation(getActivity());

        // 礼物
        if (mGiftView != null) {
            mGiftView.onResume();
        }
        startShowInnerADTimer();
    }

    /**
     * 退出房间接口
     */
    private void exitActivity() {
        if (getActivity() != null) {
            ((LiveRoomActivity) getActivity()).cleanMessageController();
            exitClean();
            getActivity().finish();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

        switch (requestCode) {
            case 101:
                if (getActivity() != null) {
                    ((LiveRoomActivity) getActivity()).cleanMessageController();
                    exitClean();
                    getActivity().finish();
                }
                break;
            case 104:
                // This relies on mGift_HanHua and hanhuaMsg having been set before the confirm
                // dialog opened. The listener is set after the call is made.
                mGift_HanHua.Hanhua(getRoom().rid, hanhuaMsg);
                mGift_HanHua.setListener(mGiftListener);
                break;
            default:
                break;
        }
    }

    private void backAffirm() {
        if (getActivity() != null) {
            // The result comes back through onPositiveButtonClicked with request code 101, which
            // leaves the room.
            MyDialogFragment
                    .createBuilder(getActivity(), getChildFragmentManager())
                    .setTitle(getResources().getString(R.string.tip))
                    .setMessage(R.string.room_leave_dialog_tip)
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(101)
                    .setPositiveButtonText(R.string.ok).show();
        }
    }

}
