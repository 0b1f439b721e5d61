/*
 * Shows a full-screen, transparent profile card for a user in a live room, with avatar, name,
 * gender icon, title pendant and a follow button. The User and Room arrive as fragment arguments
 * and are read in onCreate. In onViewCreated the User is copied into an Account, the clicks are
 * wired, and initData draws the copied data right away. It then calls doAPI, which sends three
 * requests: dialog info, which redraws the card; albums; and the relationship with the viewer,
 * whose response restyles the button and, on the first response only, starts a black-list check.
 * Follow and unfollow schedule a loading dialog 500 ms later, and any relationship response
 * cancels it.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.login.LoginByThirdActivity;
import cn.symetix.gallavia.room.agora.event.UIEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.DrawableCenterTextView;
import cn.symetix.gallavia.widget.PendantView;
import cn.symetix.gallavia.zone.ImageListActivity;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.MMAlert;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowDialog extends BaseRoomDialog {
    public static final String TAG = "FollowDialog";
    /**
     * Argument keys: newInstance writes both values and onCreate reads them back.
     */
    private static final String EXTRA_USER = "extra_user";
    private static final String EXTRA_ROOM = "extra_room";
    @BindView(R.id.close_btn)
    ImageView ivClose;
    @BindView(R.id.user_head_image)
    ImageView ivAvatar;
    @BindView(R.id.face_pager_nickname)
    TextView tvNameAndGender;
    @BindView(R.id.face_pager_sex)
    ImageView facePagerSex;
    @BindView(R.id.pv)
    PendantView pv;
    @BindView(R.id.ll_title)
    LinearLayout ll_title;
    @BindView(R.id.follow_btn)
    DrawableCenterTextView mFollowBtn;
    @BindView(R.id.rootLayout)
    ViewGroup rootLayout;
    @BindView(R.id.realLayout)
    RelativeLayout realLayout;
    /**
     * Stays null when the attaching context does not implement OnCommunicationListener.
     */
    private OnCommunicationListener onCommunicationListener;
    private User mUser;
    private Room mRoom;
    private Account mAccount;
    /**
     * Cleared after the first non-white-check relationship response, so checkBlackWithMe is sent
     * only once per dialog.
     */
    private boolean isFirst = true;
    private ProgressLoadingDialog loadingDialog;
    /**
     * Second Account with the same uid as mAccount, used only for the album request; the avatar
     * click reads its albums list.
     */
    public Account accountAlbums;
    /**
     * Created lazily in doAPI. The follow button reads its isBlacked and isFollow flags to choose
     * an action.
     */
    private UserRelationship userRelationship;
    /**
     * Bound to the looper of the thread that builds the fragment. It is set to null in
     * onDestroyView, and every later post or removal checks for that null first.
     */
    private Handler mHandler = new Handler();
    /**
     * The pending delayed loading-dialog task, kept so dismissAttentionDialog can cancel it before
     * it runs.
     */
    private Runnable attentionShowRun;

    /**
     * User and Room are stored as Serializable arguments, so they come back in onCreate after the
     * fragment is recreated.
     */
    public static FollowDialog newInstance(User user, Room room) {
        FollowDialog fragment = new FollowDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER, user);
        args.putSerializable(EXTRA_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 用户信息响应
     */
    private SimpleRequestListener accountListener = new SimpleRequestListener() {

        // Closes the loading dialog, redraws the card from mAccount, then requests albums for
        // accountAlbums.
        @Override
        public void onRequestFinished(RequestObj obj) {
            KShareUtil.dismissAlerDialog(loadingDialog);
            showInfoToView();
            accountAlbums.getUserAlbums();
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            // The toast text is built from the request's errno and error object.
            Toaster.showLong(getActivity(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
            KShareUtil.dismissAlerDialog(loadingDialog);
        }

    };

    /**
     * Only closes the loading dialog. The album data is read later, when the avatar is clicked.
     */
    private SimpleRequestListener albumListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj obj) {
            KShareUtil.dismissAlerDialog(loadingDialog);
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            KShareUtil.dismissAlerDialog(loadingDialog);
        }

    };


    /**
     * Handles every UserRelationship response: the first relationship fetch, the black-list check,
     * the white check, and follow and unfollow.
     */
    private SimpleRequestListener relationlistener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj obj) {
            dismissAttentionDialog();
            KShareUtil.dismissAlerDialog(loadingDialog);
            // A white-check response leaves the button alone. Any other response is the
            // relationship object itself and is cast to restyle the button.
            if (obj.getAPIKey() != APIKey.APIKey_UserWhite_Check) {
                setFollowBtnStatu((UserRelationship) obj);
                // isFirst is cleared before checkBlackWithMe is sent, so the black-check response,
                // which also passes through here, does not send another one.
                if (isFirst && getActivity() != null && !getActivity().isFinishing()) {
                    isFirst = false;
                    userRelationship.checkBlackWithMe(mAccount.uid);
                }
            }

            // When the target user holds a mic seat, a refresh event is posted so the live-room
            // info updates after the relationship changes.
            if (LiveRoomShareObject.getInstance().isMicUser(mAccount.uid)
                    || LiveRoomShareObject.getInstance().isRightMicUser(mAccount.uid)) {
                EventBus.getDefault().post(FansEvent.REFRESH_LIVE_INFO);
            }
            // 关注或取关之后关闭资料卡
            if (obj.getAPIKey() == APIKey.APIKey_UserRelationship_SetFollow || obj.getAPIKey() == APIKey.APIKey_UserRelationship_SetUnfollow) {
                dismiss();
            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            // A failure also cancels the pending loading dialog, so a slow error response does not
            // leave it on screen.
            dismissAttentionDialog();
            KShareUtil.dismissAlerDialog(loadingDialog);
            Toaster.showLong(getActivity(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mUser must be non-null by onViewCreated, because initAccount dereferences it.
        if (getArguments() != null) {
            mUser = (User) getArguments().getSerializable(EXTRA_USER);
            mRoom = (Room) getArguments().getSerializable(EXTRA_ROOM);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCommunicationListener) {
            onCommunicationListener = (OnCommunicationListener) context;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_follow_user_dialog, container, false);
        ButterKnife.bind(this, view);
        // Registered per view lifetime and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the window full screen with a transparent background and an immersive status bar.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImmerseUtils.immerse21(getDialog().getWindow());
            setStatusBarDarkFont(getBarDarkFont());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowParams = window.getAttributes();
                // dimAmount 0 keeps the room behind the transparent card from being darkened.
                windowParams.dimAmount = 0f;
                window.setAttributes(windowParams);
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Must run before initData, which reads mAccount.uid.
        initAccount(mUser);
        // Created before initData calls doAPI, because the response listeners dismiss this dialog.
        loadingDialog = new ProgressLoadingDialog(getActivity(), "Loading...");

        ivClose.setOnClickListener(view -> {
            this.dismissAllowingStateLoss();
        });

        // Anonymous viewers never get a relationship response, since doAPI skips that request, so
        // the follow look is set here instead.
        if (Session.getCurrentAccount().isAnonymous()) {
            if (getActivity() != null) {
                mFollowBtn.setText(getActivity().getResources().getString(R.string.do_follow));
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(ActivityCompat.getDrawable(getActivity(), R.drawable.nrm_attention_plus), null, null, null);
            }
            mFollowBtn.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
        }

        RxViewUtils.throttleClick(mFollowBtn, new RxViewUtils.OnClickListener() {
            @Override
            public void OnClick(View v) {
                // Anonymous viewers are sent to log in. For a blacked relationship nothing
                // happens. If the viewer already follows, a confirmation alert comes first;
                // otherwise the follow request goes out at once.
                if (Session.getCurrentAccount().isAnonymous()) {
                    FollowDialog.this.dismissAllowingStateLoss();
                    LoginByThirdActivity.launch(getActivity(), "FollowDialog");
                } else if (userRelationship.isBlacked) {
                    // 被拉黑时不处理
                } else {
                    if (userRelationship.isFollow) {
                        showItemClick();
                    } else {
                        attentionOrCancelAttention();
                    }
                }
            }
        });
        
        RxViewUtils.throttleClick(ivAvatar, new RxViewUtils.OnClickListener() {
            @Override
            public void OnClick(View v) {
                // 未登录时跳转登录
                if (Session.getCurrentAccount().isAnonymous()) {
                    LoginByThirdActivity.launch(getActivity(), "FollowDialog");
                    return;
                }
                // Needs both Accounts to exist. For a non-anonymous target, an empty album list
                // shows a toast and a non-empty one opens the image list; an anonymous target only
                // closes the card.
                if (FollowDialog.this.accountAlbums != null && FollowDialog.this.mAccount != null) {
                    if (FollowDialog.this.accountAlbums.albums.size() == 0 && !FollowDialog.this.mAccount.isAnonymous()) {
                        Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.user_no_album));
                    } else if (FollowDialog.this.accountAlbums.albums.size() > 0 && !FollowDialog.this.mAccount.isAnonymous()) {
                        ImageListActivity.launch(getActivity(), FollowDialog.this.accountAlbums.uid);
                    }
                }
                // Closes the card on every path except an anonymous viewer, who returned earlier.
                FollowDialog.this.dismissAllowingStateLoss();
            }
        });
        // A tap outside the card closes it. The empty listener on realLayout consumes taps on the
        // card itself, so they never reach rootLayout.
        rootLayout.setOnClickListener(v1 -> FollowDialog.this.dismissAllowingStateLoss());
        realLayout.setOnClickListener(v1 -> {});
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
           // Drops any pending loading-dialog task so it cannot show after the view is gone.
           mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UIEvent event) {
        // Only events of type 6 close the card; other types are ignored.
        if (event.type == 6) {
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * Fills a fresh Account from the User's fields so the card can be drawn before any request
     * returns.
     */
    private void initAccount(User user) {
        mUser = user;
        mAccount = new Account();
        mAccount.uid = user.mUid;
        mAccount.nickname = user.mNickname;
        mAccount.setFullName(user.getFullName());
        mAccount.gender = user.mGender;
        mAccount.setFace(user.getFace(null));
    }

    private void initData() {
        accountAlbums = new Account();
        accountAlbums.uid = mAccount.uid;
        // Draws the copied user data at once; accountListener redraws it when the dialog-info
        // response arrives.
        showInfoToView();
        doAPI();
    }

    private void showInfoToView() {
        // Listener callbacks can arrive after the fragment is detached; without an activity the
        // Glide and drawable lookups below cannot run.
        if (!isAdded() || this.getActivity() == null) {
            return;
        }
        GlideApp.with(getActivity()).load(mAccount.getFace())
                .placeholder(R.drawable.default_ovaled).circleCrop()
                .into(ivAvatar);
        if (!TextUtils.isEmpty(mAccount.getFullName())) {
            tvNameAndGender.setText(mAccount.getFullName());
        }

        // Gender 1 shows the boy icon; any other value, 0 included, shows the girl icon.
        if (mAccount.gender == 1) {
            facePagerSex.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.zone_image_boy));
        } else {
            facePagerSex.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.zone_image_girl));
        }

        // The pendant is drawn with a VIP flag computed from the room and the uid.
        TitleController.getInstance(getResources().getString(R.string.room_big_avatar), ll_title)
                .pendant(pv, mAccount.getExtension(), RoomUtils.isVipUser(mRoom, mAccount.uid), false);
    }

    private void doAPI() {
        // A uid of "-1" is replaced by the session account object itself, so the listener and
        // cache policy below are set on that shared object.
        if (("-1").equals(mAccount.uid)) {
            mAccount = Session.getCurrentAccount();
        }
        // Never-use-cache makes each card open fetch fresh profile data.
        mAccount.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
        mAccount.setListener(accountListener);
        mAccount.getUserDialogInfo();

        accountAlbums.setListener(this.albumListener);
        accountAlbums.getUserAlbums();

        // Created once per dialog and reused by later calls, with relationlistener attached.
        if (userRelationship == null) {
            userRelationship = new UserRelationship();
            userRelationship.setListener(relationlistener);
        }

        // For anonymous viewers no relationship is fetched, so the object keeps its default flags.
        if (!Session.getCurrentAccount().isAnonymous()) {
            userRelationship.getRelationShipWithMe(mAccount.uid);
        }
    }

    /**
     * Cancels the delayed show and then closes the loading dialog, whether it had been shown or
     * not.
     */
    private void dismissAttentionDialog() {
        if (mHandler != null) {
            mHandler.removeCallbacks(attentionShowRun);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Four button states: blacked; mutual follow; not following; and following without being
     * followed back. For example, isFollow true with isFollowed false reaches the last branch and
     * shows the isfollowed text on the light background.
     */
    private void setFollowBtnStatu(UserRelationship userRelationship) {
        // mFollowBtn is null before binding and after unbind, so a late response returns here.
        if (mFollowBtn == null) {
            return;
        }
        if (userRelationship.isBlacked) {
            // Forces isFollow to false for a blacked relationship, so a later state check cannot
            // take the unfollow path.
            userRelationship.isFollow = false;
            if (getActivity() != null) {
                mFollowBtn.setText(getResources().getString(R.string.cancel_blcaked));
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mFollowBtn.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                mFollowBtn.setGravity(Gravity.CENTER);
            }
        } else if (userRelationship.isFollow && userRelationship.isFollowed) {
            if (getActivity() != null) {
                mFollowBtn.setText(getResources().getString(R.string.follow_followed));
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mFollowBtn.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                mFollowBtn.setGravity(Gravity.CENTER);
            }
            mFollowBtn.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
        } else if (!userRelationship.isFollow) {
            if (getActivity() != null) {
                mFollowBtn.setText(getResources().getString(R.string.do_follow));
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(ActivityCompat.getDrawable(getActivity(), R.drawable.nrm_attention_plus), null, null, null);
                mFollowBtn.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                mFollowBtn.setGravity(Gravity.CENTER_VERTICAL);
            }
            mFollowBtn.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
        } else {
            if (getActivity() != null) {
                mFollowBtn.setText(getResources().getString(R.string.isfollowed));
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mFollowBtn.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                mFollowBtn.setGravity(Gravity.CENTER);
            }
            mFollowBtn.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);
        }
    }

    /**
     * 关注或取消关注请求
     */
    private void attentionOrCancelAttention() {
        if (userRelationship == null) {
            return;
        }
        // Re-attaches relationlistener so the follow or unfollow response comes back through it.
        userRelationship.setListener(relationlistener);
        // Schedules the loading dialog before the request, with a title chosen from the current
        // state.
        showAttentionDialogIfNeeded(userRelationship.isFollow);
        if (!userRelationship.isFollow) {
            // The follow request carries the target uid plus the "rid" key and the room id.
            userRelationship.follow(mAccount.uid, "rid", mRoom.rid, null);
        } else {
            userRelationship.unFollow(mAccount.uid);
            // Clears the subscribing flag locally when the unfollow is sent.
            userRelationship.subscribing = false;
        }
    }

    private void showAttentionDialogIfNeeded(boolean isFollow) {
        // Each call builds a new task and replaces the stored one. With a 500 ms delay, a response
        // that arrives sooner cancels it before the dialog appears.
        attentionShowRun = new UserInfoDialog.AttentionRun(loadingDialog).setIsFollow(isFollow);
        if (mHandler != null) {
            mHandler.postDelayed(attentionShowRun, 500);
        }
    }

    private void showItemClick() {
        MMAlert.showMyAlertDialog(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.dialog_zone_cancel_attention_title), R.string.ok, R.string.cancel,
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        // 确认取消关注
                        if (whichButton == 102) {
                            // Only button id 102 sends the unfollow; any other id closes the alert
                            // without a request.
                            attentionOrCancelAttention();
                        }
                    }
                });
    }

    /**
     * Sets the loading dialog's title from the follow state and shows it. isFollow true, meaning
     * an unfollow is being sent, selects zone_confirmAttention; false selects deal_with_attention.
     */
    public static class AttentionRun implements Runnable {
        boolean isFollow = false;
        ProgressLoadingDialog dialog;

        public AttentionRun(ProgressLoadingDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Returns the runnable so it can be built and stored in one expression.
         */
        public Runnable setIsFollow(boolean isFollow) {
            this.isFollow = isFollow;
            return this;
        }

        @Override
        public void run() {
            // With no dialog the task does nothing.
            if (dialog == null) {
                return;
            }
            if (isFollow) {
                dialog.setTitle(dialog.getContext().getResources().getString(R.string.zone_confirmAttention));
            } else {
                dialog.setTitle(dialog.getContext().getResources().getString(R.string.deal_with_attention));
            }
            dialog.show();
        }
    }
}
