/*
 * Private chat screen shown over a room. newInstance passes a Talk and a Room as arguments, and
 * the host activity supplies an OnCommunicationListener whose RoomGameHelper feeds game data.
 * History arrives as a sticky TooLargeDataEvent and is copied into the adapter after 300 ms. Live
 * messages come in as MessageEvent type 2 and are kept only if they belong to this conversation.
 * Text goes out as MessageEvent type 3; game messages go through a RoomGameMsg request. Keyboard
 * height resizes the top container and an input placeholder. When the view is destroyed, a
 * ChatEvent carrying a summary Talk (draft or last message) is posted.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MultiMessageAdapter;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import cn.symetix.gallavia.input.input.MultiRoomMessageInputFragment;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.MessageEvent;
import cn.symetix.gallavia.room.agora.event.TooLargeDataEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMessageDialog extends BaseFragment {

    public static final String TAG = ChatMessageDialog.class.getSimpleName();
    public static final String EXTRA_TALK = "talk";
    public static final String EXTRA_ROOM = "room";

    @BindView(R.id.chatUserName)
    TextView chatUserName;
    @BindView(R.id.public_items_listview)
    ListView messageListView;
    @BindView(R.id.send_message_loading)
    ProgressBar mSendLoading;
    @BindView(R.id.sms_layout)
    RelativeLayout smsLayout;
    @BindView(R.id.rootLayout)
    ViewGroup rootLayout;
    @BindView(R.id.attentionLayout)
    FrameLayout attentionLayout;
    @BindView(R.id.followBtn)
    TextView followBtn;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.topContainer)
    LinearLayout topContainer;
    @BindView(R.id.fl_input)
    FrameLayout flInputLayout;
    @BindView(com.kuaiyuhudong.djshow.R.id.v_input_holder)
    View vInputHolder;

    // extra height (dp) of the top container while the keyboard is shown
    private static final int HEIGHT_TOP_MOVE = 160;
    private MultiMessageAdapter mAdapter;
    private Talk talk;
    private Room room;
    private String uid;

    private UserRelationship userRelationship;
    /**
     * Set only by a tap on the follow button, so the next follow result fades the bar out rather
     * than hiding it at once; cleared after the fade starts.
     */
    private boolean isClickFollowBtn = false;
    private Handler mHandler = new Handler();
    /**
     * History list from the sticky event, copied into the adapter list by initMessageList.
     */
    private List<Message> mOriginMessageList;
    private MultiRoomMessageInputFragment inputFragment;
    private RoomGameHelper.Observer gameObserver;

    private OnCommunicationListener onCommunicationListener;
    /**
     * Makes the sticky history load run once per fragment instance.
     */
    private boolean isLoaded = false;

    /**
     * Sent with the ChatEvent in back(). It is true by default and false when the user taps
     * outside the chat panel.
     */
    private boolean backMessageList = true;


    /**
     * Both objects travel as Serializable arguments and are read back in onCreate.
     */
    public static ChatMessageDialog newInstance(Talk talk, Room room) {
        ChatMessageDialog dialog = new ChatMessageDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TALK, talk);
        args.putSerializable(EXTRA_ROOM, room);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnCommunicationListener, or this cast throws ClassCastException
        // while attaching.
        onCommunicationListener = (OnCommunicationListener)context;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            talk = (Talk) getArguments().getSerializable(EXTRA_TALK);
            room = (Room) getArguments().getSerializable(EXTRA_ROOM);
        }
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_detail, container, false);
        ButterKnife.bind(this, view);
        // Reset with every new view so an earlier outside tap does not carry over.
        backMessageList = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (talk != null) {
            uid = talk.getId();
            chatUserName.setText(talk.getName());
        }
        // The window does not resize for the keyboard; onBoardHeightChange adjusts the layout by
        // hand instead.
        if(getActivity()!=null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Runs before the adapter exists, which is why the game observer checks mAdapter for null.
        prepareInput();

        // The adapter starts empty; onTooLargeDataEvent and onMessageEvent fill its list later.
        mAdapter = new MultiMessageAdapter(getActivity(), talk, false, onCommunicationListener.getRoomGameHelper());

        mAdapter.setOnMessageTouchListener(new MultiMessageAdapter.OnMessageTouchListener() {
            @Override
            public void onHideMessageView() {
            }
        });
        initView();
        initData();

        rootLayout.setOnClickListener(v -> {
            //点击外层布局，聊天列表记录不存在
            backMessageList = false;
            onBackPressed();
        });

        // Throttled with a 1000 ms window so a quick double tap does not go back twice.
        RxViewUtils.throttleClick(ivBack,1000,v -> onBackPressed());

        // Built once and reused; its results go to relationListener.
        if (userRelationship == null) {
            userRelationship = new UserRelationship();
            userRelationship.setListener(relationListener);
        }
        // Anonymous accounts skip the lookup, so the follow bar keeps its layout default.
        if(!Session.getCurrentAccount().isAnonymous()){
            userRelationship.getRelationShipWithMe(uid);
        }

        // A follow request is sent only when not already following; the flag marks the next result
        // as user-triggered.
        RxViewUtils.throttleClick(followBtn,1000,v -> {
            if (!userRelationship.isFollow) {
                isClickFollowBtn = true;
                userRelationship.follow(uid, null, null, null);
            }
        });
        // Fixed at 387 dp and pinned to the bottom; an open keyboard raises it to 387 + 160 = 547
        // dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 387));
        params.gravity = Gravity.BOTTOM;
        topContainer.setLayoutParams(params);
        // EventBus refuses a second registration of the same subscriber. Registering here also
        // delivers the sticky history event.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Three outcomes. Not following shows the bar, except for uid 1452915. Following after a tap
     * sets the followed text and fades alpha from 1 to 0 over 3000 ms before hiding it. Following
     * otherwise hides it at once.
     */
    private void setFollowBtnStatus(UserRelationship relationship) {
        if (!relationship.isFollow) {
            if("1452915".equals(uid)) {
                attentionLayout.setVisibility(View.GONE);
            } else {
                attentionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (isClickFollowBtn) {
                followBtn.setText(getResources().getString(R.string.isfollowed));
                ObjectAnimator animator = ObjectAnimator.ofFloat(attentionLayout, "alpha", 1.0f, 0);
                animator.setDuration(3000);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        attentionLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                isClickFollowBtn = false;
            } else {
                attentionLayout.setVisibility(View.GONE);
            }
        }
    }

    private void prepareInput() {

        // Bound to the partner uid and room; game phiz is enabled only when room.game_enabled is
        // 1.
        inputFragment = MultiRoomMessageInputFragment.getInstance(uid,room);
        if(room!=null)inputFragment.setGamePhizEnabled(room.game_enabled == 1);
        // The multiFuction flag routes input to the game request instead of plain text.
        inputFragment.setRoomInputListener((message, multiFuction) -> {
            if(multiFuction){
                sendGameMessage(message);
            }else{
                sendMessage(message);
            }
        });
        inputFragment.setOnCancelListener(new InputFragment.OnCancelListener() {
            @Override
            public void onCancel(boolean isCloseInput) {
                // Blank is enabled while a board is open (onBoardStatusChanged) and disabled again
                // on cancel.
                inputFragment.setBlankEnable(false);
            }
        });
        inputFragment.setBoardListener(new KeyBoardPhizFragment.BoardListener() {
            @Override
            public void onBoardHeightChange(int height) {
                ViewGroup.LayoutParams params = topContainer.getLayoutParams();
                // Heights of 10 px or less count as a closed board.
                if(height>10) {
                    ((FrameLayout.LayoutParams)params).height  = (DisplayUtils.dip2px(getActivity(),387)+DisplayUtils.dip2px(getActivity(),HEIGHT_TOP_MOVE));
                } else {
                    ((FrameLayout.LayoutParams)params).height  = DisplayUtils.dip2px(getActivity(),387);
                }
                topContainer.setLayoutParams(params);

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) vInputHolder.getLayoutParams();
                // The placeholder takes the board height plus the fragment's extra, e.g. 600 + 100
                // = 700 px, so the list stays above the board; selectEnd then shows the newest
                // message.
                params1.height = height + inputFragment.getExtraHeight();
                vInputHolder.setLayoutParams(params1);
                selectEnd();
            }

            @Override
            public void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
                if(status != KeyBoardPhizFragment.BoardStatus.NONE) {
                    inputFragment.setBlankEnable(true);
                }
            }
        });
        // Attaches the input fragment into fl_input through the child fragment manager.
        inputFragment.prepare(getChildFragmentManager(), R.id.fl_input);
        // The callback refreshes game phiz data. The observer redraws the list when a
        // Message-based item changes and is removed again in onDestroyView.
        if(onCommunicationListener != null&&onCommunicationListener.getRoomGameHelper()!=null){
            onCommunicationListener.getRoomGameHelper().setGameMsgCallBack(() -> inputFragment.refreshRoomGamePhizData());
            gameObserver = observableInfo -> {
                if (observableInfo.iText instanceof Message) {
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                }
            };
            onCommunicationListener.getRoomGameHelper().addObserver(gameObserver);
            inputFragment.setRoomGamePhizData(onCommunicationListener.getRoomGameHelper().getRoomGameMsg());
        }
    }

    /**
     * Posted so the selection runs after the list lays out the new data; the position aims past
     * the last row to land at the end.
     */
    private void selectEnd() {
        if (null != mAdapter && null != messageListView) {
            messageListView.post(new Runnable() {
                @Override
                public void run() {
                    messageListView.setSelection(mAdapter.getCount() + 1);
                }
            });
        }
    }


    /**
     * Builds the summary Talk for the conversation list with partner id, name, avatar, the current
     * time and zero unread. A non-blank input text becomes a draft summary; otherwise the summary
     * comes from the last message, or is empty when there are none.
     */
    private void back(boolean backMessageList ) {
        Talk back = new Talk();
        back.setId(uid);
        back.setName(talk.getName());
        back.setFaceUrl(talk.getFaceUrl());
        back.setLastTime(System.currentTimeMillis());
        if (null!=inputFragment&&null!=inputFragment.getEditText()&&!TextUtils.isEmpty(inputFragment.getEditText().getText().toString().trim())) {
            back.setSummary(getResources().getString(R.string.draft));
            back.isDraft = true;
        } else {
            if(mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                Message message = mAdapter.getList().get(mAdapter.getList().size() - 1);
                if(message != null) {
                    //支持私信游戏
                    if ("game".equals(message.getType())) {
                        // Example: text "[Dice:5]" loses its brackets to become "Dice:5", splits
                        // to "Dice", and ends as "[Dice]".
                        String typeName = "[" + message.getText().replace("[", "").replace("]", "").split(":")[0];
                        back.setSummary(typeName + "]");
                    } else {
                        back.setSummary(message.getSummary());
                    }
                }
            } else {
                back.setSummary("");
            }
            back.isDraft = false;
        }
        back.setUnread(0);
        // Posted as ChatEvent type 1, with the flag telling the receiver whether to show its list.
        EventBus.getDefault().post(new ChatEvent(1,back).setShowBackList(backMessageList));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Input stays hidden for uid 1452915, here and in onPause.
        if("1452915".equals(uid)) {
            flInputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if("1452915".equals(uid)) {
            flInputLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered first so no events reach views being torn down.
        EventBus.getDefault().unregister(this);
        if(onCommunicationListener != null&&onCommunicationListener.getRoomGameHelper()!=null){
            onCommunicationListener.getRoomGameHelper().removeObserver(gameObserver);
        }
        KShareUtil.hideSoftInputFromActivity(getActivity());
        // Runs on every destroy, so the summary is posted whichever way the screen closes.
        back(backMessageList);
        if(getActivity()!=null) {
            getActivity().sendBroadcast(new Intent("update_notifymessage_broadcast"));
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            // Also drops a pending 300 ms history load.
            mHandler = null;
        }
    }

    private void initView() {
        messageListView.setDivider(null);
        messageListView.setAdapter(mAdapter);
        // 触摸时如果软键盘显示就隐藏
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KShareUtil.hideSoftInputFromActivity(getActivity());
                // Returns false so the list still scrolls after hiding the keyboard.
                return false;
            }
        });

        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        // The loading indicator starts hidden.
        mSendLoading.setVisibility(View.GONE);

        // An empty listener makes the panel consume clicks, so they do not reach rootLayout's
        // close handler.
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * EXPRESS, FAMILY and SYSTEM talks are read-only, so the input is hidden; other types keep it.
     */
    private void initData() {
        switch (talk.getBroadcastType()) {
            case EXPRESS:
            case FAMILY:
            case SYSTEM:
                flInputLayout.setVisibility(View.GONE);
                break;
            default:
        }
    }

    private void sendMessage(String str) {
        // Whitespace-only text gets a toast. Otherwise the trimmed text is posted as MessageEvent
        // type 3 with the partner uid and talk.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.trim())) {
            EventBus.getDefault().post(new MessageEvent(3, str.trim(), uid,talk));
        } else {
            KShareUtil.showToast(KShareApplication.getInstance(), R.string.empty_sms);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A type 2 message is appended only if it comes from the partner, or from the current
        // account to the partner. Type 4 closes the screen.
        if (event.type == 2) {
            if(event.privateMessage.getFromId() != null && event.privateMessage.getFromId().equals(talk.getId())) {
                mAdapter.getList().add(event.privateMessage);
                mAdapter.notifyDataSetChanged();
                selectEnd();
            } else if(event.privateMessage.getFromId() != null && event.privateMessage.getFromId().equals(Session.getCurrentAccount().uid) && event.privateMessage.getToId().equals(talk.getId())) {
                mAdapter.getList().add(event.privateMessage);
                mAdapter.notifyDataSetChanged();
                selectEnd();
            }
        } else if (event.type == 4) {
            onBackPressed();
        }
    }

    /**
     * 发送私信游戏消息
     */
    private void sendGameMessage(String msg) {
        // On success a local "game" Message is built from the response text and from/to ids,
        // shown, and posted as MessageEvent type 5. On failure the response status is shown as a
        // toast.
        final RoomGameMsg roomGameMsg = new RoomGameMsg();
        roomGameMsg.rid = room.rid;
        roomGameMsg.msg = msg;
        roomGameMsg.isPrivate = true;
        roomGameMsg.touid = uid;
        roomGameMsg.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj request) {
                super.onRequestFinished(request);
                Message sms = new Message();
                sms.setSummary(roomGameMsg.text);
                sms.setText(roomGameMsg.text);
                sms.setType("game");
                sms.setToId(roomGameMsg.to.mUid);
                sms.setFromId(roomGameMsg.from.mUid);
                mAdapter.getList().add(sms);
                mAdapter.notifyDataSetChanged();
                selectEnd();
                EventBus.getDefault().post(new MessageEvent(5, sms, uid));
            }

            @Override
            public void onRequestFailed(RequestObj request) {
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), request);
            }
        });
        roomGameMsg.sendGameMsg();
    }

    /**
     * Sticky, so history posted before this view existed is still delivered on registration; it is
     * removed so it is not replayed to later subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTooLargeDataEvent(TooLargeDataEvent event) {
        if (!isLoaded) {
            isLoaded = true;
            EventBus.getDefault().removeStickyEvent(event);
            // For 3 messages (4 for uid 1452915) the list keeps its current stacking and
            // transcript settings.
            if(!"1452915".equals(uid)) {
                // Short histories are drawn from the top. From 4 messages on (5 for uid 1452915)
                // the list sticks to the bottom, and the normal transcript mode auto-scrolls only while
                // the list is already at the end.
                if (event.mMessageList.size() >= 4) {
                    messageListView.setStackFromBottom(true);
                    messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                }
            } else {
                if (event.mMessageList.size() >= 5) {
                    messageListView.setStackFromBottom(true);
                    messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                }
            }
            // History is applied 300 ms after delivery.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOriginMessageList = event.mMessageList;
                    initMessageList();
                }
            }, 300);
        }
    }

    /**
     * Clears the list and then adds, so repeated loads replace rather than duplicate; a null list
     * only redraws.
     */
    private void initMessageList() {
        if (mOriginMessageList != null) {
            mAdapter.getList().clear();
            mAdapter.getList().addAll(mOriginMessageList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 已关注用户信息
     * */
    private SimpleRequestListener relationListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj request) {
            if (request.getAPIKey() == APIKey.APIKey_UserWhite_Add || request.getAPIKey() == APIKey.APIKey_UserWhite_Del) {
                Toaster.showLong(getActivity(), getResources().getString(R.string.succeed));
            } else if (request.getAPIKey() == APIKey.APIKey_UserWhite_Check) {
            } else{
                setFollowBtnStatus((UserRelationship)request);
            }

        }

        @Override
        public void onRequestFailed(RequestObj request) {
            Toaster.showLong(getActivity(), ContextError.getErrorString(request.getErrno(), request.getErrObj()));

        }

    };

    /**
     * With a room, the fragment pops itself and reports the back press as handled; without one it
     * defers to BaseFragment.
     */
    @Override
    public boolean onBackPressed() {
        if (room != null) {
            KShareUtil.pop(this,getFragmentManager());
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Empty override, so no immersion bar is set up here.
     */
    protected void initImmersionBar() {
    }
}
