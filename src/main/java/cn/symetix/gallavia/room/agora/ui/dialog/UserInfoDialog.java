/*
 * Shows a full-screen profile card for one room participant and turns taps on it into follow,
 * block, chat, gift, mic and moderation actions. onCreate reads the newInstance arguments.
 * onViewCreated wires the buttons, copies the User into mAccount via initAccount and calls
 * initData, which paints the known fields and starts the profile, album and relationship requests.
 * Their listeners repaint the card when replies arrive, and later clicks read the state those
 * replies leave in mAccount, accountAlbums and userRelationship. Room-wide effects go out as
 * EventBus events or as calls on the hosting activity, and the More menu is built from the
 * viewer's role relative to the target.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.GiftEvent;
import cn.symetix.gallavia.room.agora.event.KickOutEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.event.MuteAudioEvent;
import cn.symetix.gallavia.room.agora.event.SilentAdminBackEvent;
import cn.symetix.gallavia.room.agora.event.UIEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;
import cn.symetix.gallavia.room.event.WebViewEvent;
import cn.symetix.gallavia.room.gift.CircleImageView;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.DrawableCenterTextView;
import cn.symetix.gallavia.widget.IdentityView;
import cn.symetix.gallavia.widget.PendantView;
import cn.symetix.gallavia.widget.TurnRoomDialog;
import cn.symetix.gallavia.zone.ImageListActivity;

import com.boelroy.arrowpopwindows.lib.ArrowPopWindows;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.MMAlert;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoDialog extends BaseRoomDialog  {
    /**
     * Passed to KShareUtil.tipLoginDialog as the source tag each time an anonymous viewer triggers
     * an action that needs login.
     */
    public static final String TAG = UserInfoDialog.class.getSimpleName();
    @BindView(R.id.user_head_image)
    ImageView ivAvatar;
    @BindView(R.id.close_btn)
    ImageView ivClose;
    @BindView(R.id.face_pager_nickname)
    TextView tvNameAndGender;
    @BindView(R.id.face_pager_sex)
    ImageView facePagerSex;
    @BindView(R.id.face_page_user_authicon)
    ImageView authIcon;
    @BindView(R.id.face_page_user_authtext)
    TextView authText;
    @BindView(R.id.face_pager_signature)
    TextView facePagerSignature;
    @BindView(R.id.sms_talk_btn)
    TextView tvPrivateChat;
    @BindView(R.id.connect_mic_btn)
    TextView tvConnectMic;
    @BindView(R.id.user_photos_btn)
    TextView tvAlbum;
    @BindView(R.id.more_btn)
    TextView tvMore;
    @BindView(R.id.follow_btn)
    DrawableCenterTextView mFollowBtn;

    @BindView(R.id.ll_title)
    LinearLayout ll_title;

    @BindView(R.id.rank_info_rl)
    RelativeLayout rank_info_rl;
    @BindView(R.id.rank_photo_iv)
    CircleImageView rank_photo_iv;

    @BindView(R.id.pv)
    PendantView pv;

    @BindView(R.id.peer_rod_iv)
    ImageView peer_rod_iv;

    @BindView(R.id.iv_warn_btn)
    ImageView ivWarnBtn;

    @BindView(R.id.dynamicRightBtn)
    TextView dynamicRightBtn;

    @BindView(R.id.skip_to_rank_rl)
    RelativeLayout skip_to_rank_rl;
    @BindView(R.id.rootLayout)
    ViewGroup rootLayout;
    @BindView(R.id.realLayout)
    RelativeLayout realLayout;

    /**
     * Created once in onViewCreated and shared by every request flow; each listener dismisses it
     * through KShareUtil.dismissAlerDialog or dismissAttentionDialog when its reply arrives.
     */
    private ProgressLoadingDialog loadingDialog;

    /**
     * Runs the delayed loading-dialog runnable and the timed dismissal of the subscribe hint
     * popup; onDestroyView clears its queue and sets it to null.
     */
    private Handler mHandler = new Handler();
    /**
     * Separate Account used only for the album request, so that its reply does not overwrite the
     * profile data loaded into mAccount; the album and avatar clicks read its albums list.
     */
    public Account accountAlbums;
    /**
     * Bundle keys shared by both newInstance overloads and onCreate; a key that was never written
     * reads back as null or false.
     */
    private static final String EXTRA_USER = "extra_user";
    private static final String EXTRA_ROOM = "extra_room";
    private static final String EXTRA_IS_SECOND_MIC = "extra_is_second_mic";
    private static final String EXTRA_IS_ON_MIC = "extra_is_on_mic";

    /**
     * Values accepted by doConnectMic; the tapped button in showConnectMicPopup picks which one is
     * passed.
     */
    private static final int VIDEO_CONNECT_MIC = 0;
    private static final int AUDIO_CONNECT_MIC = 1;

    /**
     * Action ids for the More menu items, matched in the switch inside showPopupWindow's
     * onItemClick. TYPE_CANCEL is set at 100 so it stays apart from the action ids 0 to 14.
     */
    private static final int TYPE_ALLOW_MIC = 0;
    private static final int TYPE_KICK_OUT = 1;
    private static final int TYPE_ADD_VICE = 2;
    private static final int TYPE_DEL_ALLOW_MIC = 3;
    private static final int TYPE_DEL_VICE = 4;
    private static final int TYPE_SHIELDING_CANCEL = 5;
    private static final int TYPE_SHIELDING = 6;
    private static final int TYPE_ADD_BLACKED = 7;
    private static final int TYPE_DEL_BLACKED = 8;
    private static final int TYPE_ADD_HOSTMIC = 9;
    private static final int TYPE_DEL_HOSTMIC = 10;
    private static final int TYPE_INVITE_MIC = 11;
    private static final int TYPE_FORCE_DOWN_MIC = 12;
    private static final int TYPE_MUTE_AUDIO = 13;
    private static final int TYPE_CANCEL_MUTE_AUDIO = 14;
    private static final int TYPE_CANCEL = 100;

    /**
     * Target of the card; replaced when the viewer taps the top-ranked user's photo, after which
     * initAccount and initData rebuild everything from the new value.
     */
    private User mUser;
    private Room mRoom;
    /**
     * Profile shown on the card. It starts as a copy of mUser and is filled by getUserDialogInfo;
     * doAPI replaces it with the session account when the uid is "-1".
     */
    private Account mAccount;
    private OnCommunicationListener onCommunicationListener;
    /**
     * Set only by the four-argument newInstance; when true, the bottom bar is hidden and the right
     * button looks up the target's room instead of sending a gift.
     */
    private boolean mIsSecondMic = false;
    private boolean isOnMic = false; //该用户是否在副房的麦位上

    /**
     * Lets the first follow-state reply trigger one checkBlackWithMe request; the reply to that
     * request returns through the same listener with the flag already false.
     */
    private boolean isFirst = true;
    /**
     * Request objects for vice-admin and host-mic changes, created on first use together with
     * their own listeners and then reused.
     */
    private UserRelationship mViceAdminRelation = null;
    private UserRelationship mHostMicRelation = null;

    /**
     * Builds the dialog without the mic flags, so both mIsSecondMic and isOnMic read as false in
     * onCreate.
     */
    public static UserInfoDialog newInstance(User user, Room room) {
        UserInfoDialog dialog = new UserInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER, user);
        args.putSerializable(EXTRA_ROOM, room);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Used when the card is opened from a second mic seat; isOnMic tells the right button to
     * refuse the room jump while the target already holds a seat.
     */
    public static UserInfoDialog newInstance(User user, Room room, boolean isSecondMic, boolean isOnMic) {
        UserInfoDialog dialog = new UserInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER, user);
        args.putSerializable(EXTRA_ROOM, room);
        args.putBoolean(EXTRA_IS_SECOND_MIC, isSecondMic);
        args.putBoolean(EXTRA_IS_ON_MIC, isOnMic);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * setStyle must run here, before the dialog is created, for the animation style to take
     * effect. If no arguments were set, mUser and mRoom stay null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AgoraRoomAnimDialog);
        if (getArguments() != null) {
            mUser = (User) getArguments().getSerializable(EXTRA_USER);
            mRoom = (Room) getArguments().getSerializable(EXTRA_ROOM);
            mIsSecondMic = getArguments().getBoolean(EXTRA_IS_SECOND_MIC);
            isOnMic = getArguments().getBoolean(EXTRA_IS_ON_MIC);
        }
    }

    /**
     * The listener is kept only when the host activity implements it; when it is null, the mic,
     * mute and host-mic checks that depend on it are skipped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCommunicationListener) {
            onCommunicationListener = (OnCommunicationListener) context;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_user_info_dialog, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Makes the dialog window match the screen with a fully transparent background, so rootLayout
     * spans the whole screen and catches taps outside the card.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            ImmerseUtils.immerse21(getDialog().getWindow());
            setStatusBarDarkFont(getBarDarkFont());
        }
    }

    /**
     * The window attributes are read, changed and written back with setAttributes; changing the
     * returned object alone does not reach the window.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.dimAmount = 0.0f;  //去除遮罩层
                window.setAttributes(attr);
            }
        }
    }

    /**
     * Setup order matters: button visibility first, then initAccount so that mAccount exists, then
     * the click wiring, and initData last because it paints views and reads mAccount.uid.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The connect-mic button and its divider are shown or hidden together, depending on
        // whether the shared room state allows connecting a mic.
        if (LiveRoomShareObject.getInstance().canDoConnectMic()) {
            tvConnectMic.setVisibility(View.VISIBLE);
            view.findViewById(R.id.connect_mic_btn_divider).setVisibility(View.VISIBLE);
        } else {
            tvConnectMic.setVisibility(View.GONE);
            view.findViewById(R.id.connect_mic_btn_divider).setVisibility(View.GONE);
        }

        // In second-mic mode the bottom bar goes away, and the right button becomes a centered
        // text-only room finder; otherwise it is a gift button with a leading icon.
        if (mIsSecondMic) {
            view.findViewById(R.id.bottomFuncLayout).setVisibility(View.GONE);
            dynamicRightBtn.setText(getResources().getString(R.string.find_rooms));
            dynamicRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            dynamicRightBtn.setGravity(Gravity.CENTER);
        } else {
            view.findViewById(R.id.bottomFuncLayout).setVisibility(View.VISIBLE);
            dynamicRightBtn.setText(getResources().getString(R.string.room_gift));
            dynamicRightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nrm_gift_send, 0, 0, 0);
            dynamicRightBtn.setGravity(Gravity.CENTER_VERTICAL);
        }

        // Must run before initData, which copies mAccount.uid into accountAlbums.
        initAccount(mUser);
        loadingDialog = new ProgressLoadingDialog(getActivity(), "Loading...");

        // Plain listener on the close button; unlike the other buttons it is not throttled.
        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());

        // 如果是匿名账户，更改UI
        if (Session.getCurrentAccount().isAnonymous()) {
            // Gives anonymous viewers the "follow" look up front, since relationlistener, which
            // normally styles this button, only runs after a relationship request.
            if (getActivity() != null) {
                mFollowBtn.setText(getActivity().getResources().getString(R.string.do_follow));
                Drawable followDrawable = ActivityCompat.getDrawable(getActivity(), R.drawable.nrm_attention_plus);
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(followDrawable, null, null, null);
            }
            mFollowBtn.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
        }

        // throttleFirst passes the first tap and drops any tap that follows within 1000 ms; taps
        // at 0, 400 and 1200 ms give two actions, at 0 and 1200. The same throttle guards the
        // other Rx-wired buttons.
        RxView.clicks(skip_to_rank_rl).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // The card closes before the rank page is requested, so the web view is not opened
                // beneath this dialog.
                dismissAllowingStateLoss();
                showRankFragment();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        RxView.clicks(tvMore).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // Anonymous viewers are sent to login instead of the menu; showPopupWindow also
                // reads userRelationship, which doAPI creates.
                if (Session.getCurrentAccount().isAnonymous()) {
                    dismissAllowingStateLoss();
                    KShareUtil.tipLoginDialog(getActivity(), TAG);
                    return;
                }
                showPopupWindow();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        RxView.clicks(mFollowBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // The button has three meanings picked from the last relationship reply: blocked
                // means unblock directly, with false so no kick follows; followed means confirm an
                // unfollow; anything else means follow.
                if (Session.getCurrentAccount().isAnonymous()) {
                    dismissAllowingStateLoss();
                    KShareUtil.tipLoginDialog(getActivity(), TAG);
                    return;
                }
                if (userRelationship.isBlacked) {
                    blackOrCancelBlack(false);
                } else if (userRelationship.isFollow) {
                    showItemClick();
                } else {
                    attentionOrCancelAttention();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        RxView.clicks(ivWarnBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // Acts only while the target is followed and toggles the subscription by its
                // current flag; the reply reaches relationlistener, which redraws the bell icon
                // and shows the toast.
                if (userRelationship.isFollow) {
                    if (userRelationship.subscribing) {
                        userRelationship.unSubscribe(mAccount.uid);
                    } else {
                        userRelationship.subscribe(mAccount.uid);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        RxView.clicks(tvAlbum).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // Needs both the album account and the profile; an empty album list shows a toast
                // and a non-empty one opens the image list. The card closes in every case, even if
                // the album reply has not arrived yet.
                if (null != accountAlbums && mAccount != null) {
                    if (accountAlbums.albums.size() == 0 && !mAccount.isAnonymous()){
                        Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.user_no_album));
                    } else if (accountAlbums.albums.size() > 0 && !mAccount.isAnonymous()){
                        ImageListActivity.launch(getActivity(), accountAlbums.uid);
                    }
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        RxView.clicks(tvPrivateChat).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {

                if (Session.getCurrentAccount().isAnonymous()) {
                    dismissAllowingStateLoss();
                    KShareUtil.tipLoginDialog(getActivity(), TAG);
                    return;
                }
                // Multi and FullShow rooms hand the chat to an event carrying mAccount; other
                // rooms call the activity directly with mUser, and any host that is not a
                // LiveRoomActivity gets neither.
                if (mRoom.getRoomClass() == Room.RoomClass.Multi || mRoom.getRoomClass() == Room.RoomClass.FullShow) {
                    EventBus.getDefault().post(new ChatEvent(3, mAccount));
                } else {
                    if (getActivity() != null && getActivity() instanceof LiveRoomActivity) {
                        ((LiveRoomActivity) getActivity()).sendMessage(mUser, true);
                    }
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        RxView.clicks(dynamicRightBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // Second-mic mode refreshes the target's account to learn the room it is in; if
                // there is no room or the activity is gone, the card simply stays open.
                if (mIsSecondMic) {
                    if (isOnMic) {
                        Toaster.showLongToast(R.string.is_on_mic);
                        return;
                    }
                    final Account account = mUser.getAccount();
                    account.refresh();
                    account.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj obj) {
                            if (getActivity() == null || account.mRoom == null) {
                                return;
                            }
                            // The room id comes from the refreshed account, not from mRoom, since
                            // the target may be in a different room.
                            new TurnRoomDialog(getActivity()).setRid(account.mRoom.rid).show();
                            dismissAllowingStateLoss();
                        }
                    });
                } else {
                    // Gift mode: anonymous viewers are sent to login; otherwise a gift event for
                    // mUser is posted and the card closes.
                    if (Session.getCurrentAccount().isAnonymous()) {
                        dismissAllowingStateLoss();
                        KShareUtil.tipLoginDialog(getActivity(), TAG);
                        return;
                    }
                    EventBus.getDefault().post(new GiftEvent(1, mUser, true));
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        RxView.clicks(ivAvatar).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // An anonymous tap here only prompts for login and keeps the card open, unlike the
                // other buttons, which dismiss first.
                if (Session.getCurrentAccount().isAnonymous()) {
                    KShareUtil.tipLoginDialog(getActivity(), TAG);
                    return;
                }

                // Same album rule as the album button: toast when the list is empty, open the
                // image list when it is not, and close the card afterwards.
                if (null != accountAlbums && mAccount != null) {
                    if (accountAlbums.albums.size() == 0 && !mAccount.isAnonymous()){
                        Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.user_no_album));
                    } else if (accountAlbums.albums.size() > 0 && !mAccount.isAnonymous()){
                        ImageListActivity.launch(getActivity(), accountAlbums.uid);

                    }
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // Uses NoDoubleClickListener instead of an Rx throttle; after the login check it opens the
        // audio/video choice popup.
        tvConnectMic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (Session.getCurrentAccount().isAnonymous()) {
                    dismissAllowingStateLoss();
                    KShareUtil.tipLoginDialog(getActivity(), TAG);
                    return;
                }

                showConnectMicPopup();
            }
        });

        // A tap on the full-screen root closes the card. The empty listener on realLayout consumes
        // taps on the card itself, so they do not bubble up to rootLayout and dismiss it.
        rootLayout.setOnClickListener((v) -> {dismissAllowingStateLoss();});
        realLayout.setOnClickListener((v) -> {});
        // Runs last so that every view and listener above is ready before the first paint and the
        // first request.
        initData();
    }

    /**
     * Builds the room gift-rank URL and posts it for the web view. With base ".../gift" it gives
     * ".../gift?rid=5&uid=9"; with ".../gift?a=1" it gives ".../gift?a=1&rid=5&uid=9".
     */
    private void showRankFragment(){
        if(mRoom == null){
            return;
        }

        String url = UrlConfig.urlForApiKey(APIKey.APIKey_Room_RoomGift);

        // A '?' found at index 0 is treated the same as no query string; only a '?' after the
        // start switches to '&'.
        if(url.indexOf("?")>0){
            url = url + "&rid="+ mRoom.rid;
        }else{
            url = url + "?rid="+ mRoom.rid;
        }

        // The uid always joins with '&', because the rid step above has already started the query
        // string.
        if(!TextUtils.isEmpty(Session.getCurrentAccount().uid)) {
            url = url + "&uid=" + Session.getCurrentAccount().uid;
        }

        EventBus.getDefault().post(new WebViewEvent(1, url));
    }

    /**
     * Closes the More menu if it is still open, stops event delivery and drops pending handler
     * work, such as the delayed loading dialog and the popup dismissal, so none of it runs against
     * a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMoreDialog != null && mMoreDialog.isShowing()) {
            mMoreDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            // removeCallbacksAndMessages(null) clears every pending runnable and message posted on
            // this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Keeps mUser's silent flag in step with admin mute changes; events for other users, or with
     * no user, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSilentAdminBackEvent(SilentAdminBackEvent event) {
        if (event.user != null && event.user.mUid.equals(mUser.mUid)) {
            mUser.silent = event.silent;
        }
    }

    /**
     * Only UIEvent type 6 closes the card; every other type is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UIEvent event) {
        if (event.type == 6) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Asks for confirmation and then posts a forced mic-release event carrying the target's mic id
     * and uid. The cancel listener does nothing, so cancelling leaves things unchanged.
     */
    private void downMicForce(){
        String content = getResources().getString(R.string.admin_force_down_mic);
        Dialog  dialog = MMAlert.showMyAlertDialog(getActivity(), getResources().getString(R.string.ensure),
                content, R.string.ensure, R.string.cancel, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                        // 102: 确定
                        if (which == 102) {
                            EventBus.getDefault().post(new MicEvent(3, mUser.mMicId,
                                    MicMessage.CannelMicAction.OnLineByAdmin, mUser.mUid));
                        }
                    }
                });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Builds a fresh Account from the User's uid, nickname, full name, gender and face. Later
     * fields such as the extension, signature and rank arrive only with the getUserDialogInfo
     * reply.
     */
    private void initAccount(User user) {
        mUser = user;
        mAccount = new Account();
        mAccount.uid = mUser.mUid;
        mAccount.nickname = mUser.mNickname;
        mAccount.setFullName(mUser.getFullName());
        mAccount.gender = user.mGender;
        mAccount.setFace(user.getFace(null));
    }

    /**
     * A new accountAlbums is made on each call, so reloading for another user after a top-rank tap
     * does not keep the previous user's albums. The card is painted before the requests start.
     */
    private void initData() {
        accountAlbums = new Account();
        accountAlbums.uid = mAccount.uid;
        showInfoToView();
        doAPI();
    }

    /**
     * Called twice per load: once from initData with the User-derived fields, and again from
     * accountListener with the server data. The guard skips painting once the fragment is
     * detached.
     */
    private void showInfoToView() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // The peerage bar is downloaded as a file rather than loaded into the view, so the decoded
        // bitmap's nine-patch chunk can be checked and the image drawn stretchable.
        if (mAccount.getExtension() != null) {
            GlideApp.with(getActivity()).download(mAccount.getExtension().peerage_bar).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    peer_rod_iv.setImageBitmap(null);
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        if (null != getActivity() && !getActivity().isFinishing()) {
                            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(resource));
                            if (bitmap != null) {
                                byte[] chunk = bitmap.getNinePatchChunk();
                                // A bitmap with a valid nine-patch chunk becomes a
                                // NinePatchDrawable with empty padding; any other decoded bitmap
                                // is shown as-is, and a failed decode clears the image.
                                if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                                    NinePatchDrawable bg = new NinePatchDrawable(getActivity().getResources(), bitmap, chunk, new Rect(), null);
                                    peer_rod_iv.setImageDrawable(bg);
                                } else {
                                    peer_rod_iv.setImageBitmap(bitmap);
                                }
                            } else {
                                peer_rod_iv.setImageBitmap(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false from both callbacks leaves Glide's normal handling in place
                    // after this listener runs.
                    return false;
                }
            }).submit();
        }

        GlideApp.with(getActivity()).load(mAccount.getFace())
                .placeholder(R.drawable.default_ovaled)
                .circleCrop()
                .into(ivAvatar);

        if(!TextUtils.isEmpty(mAccount.getFullName())) {
            tvNameAndGender.setText(mAccount.getFullName());
        }
        // Gender 1 shows the boy icon; any other value, including 0 when the field is unset, shows
        // the girl icon.
        if (mAccount.gender == 1) {
            facePagerSex.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.zone_image_boy));
        } else {
            facePagerSex.setImageDrawable(ActivityCompat.getDrawable(getActivity(), R.drawable.zone_image_girl));
        }

        // An empty signature falls back to default_signature.
        if(TextUtils.isEmpty(mAccount.signature)){
            facePagerSignature.setText(mAccount.default_signature);
        }else{
            facePagerSignature.setText(mAccount.signature);
        }

        // The top-rank row is shown only when the card belongs to the room owner and the reply
        // carries top_rank_user. If the owner has no top user, the row keeps its layout default.
        if (this.isAdminUser(mAccount.uid)) {
            if (mAccount.top_rank_user != null) {
                rank_info_rl.setVisibility(View.VISIBLE);
                GlideApp.with(getActivity()).load(mAccount.top_rank_user.getFace())
                        .placeholder(R.drawable.default_ovaled)
                        .into(rank_photo_iv);

                RxView.clicks(rank_photo_iv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // A tap on the top user's photo reloads this same card for that user,
                        // unless the top user is the viewer.
                        if (!Session.isMe(mAccount.top_rank_user.uid)) {
                            mUser = User.getUser(mAccount.top_rank_user);
                            initAccount(mUser);
                            initData();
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
        } else {
            rank_info_rl.setVisibility(View.GONE);
        }

        // Asks IdentityView whether the account has any identity badge to show; the answer decides
        // below whether the level line appears.
        boolean hasIdentity = new IdentityView(getActivity()).show(IdentityView.SHOW.SHOW_ALL, User.getUser(mAccount));

        // tempLevel becomes 1 only when there is no identity badge, vip is 0 and the city is
        // empty; for example, vip 0 with city "" and no badge gives 1, while a city of "X" leaves
        // it at 0.
        int tempLevel = 0;
        if(!hasIdentity && (mAccount.getExtension().vip == 0) && TextUtils.isEmpty(mAccount.city)) {
            tempLevel = 1;
        }

        // Builds the title row in one chain; the two showIfNeeded calls receive the level
        // condition and vip greater than 0, and the pendant receives whether the target is a VIP
        // in this room.
        TitleController.getInstance(getResources().getString(R.string.room_big_avatar), ll_title)
                .lowKey(mAccount.getExtension().lowkey, mAccount.getExtension().peerage_lowkey, mAccount.getExtension().roomvip_lowkey)
                .iconSize(20f).hongren(mAccount).level(mAccount.mLevel).djLevelStr(mAccount.mLevel, mAccount.mLevelName, 12, Color.parseColor("#CCFFFFFF"))
                .showIfNeeded(!hasIdentity && tempLevel != 0)
                .vip(mAccount.getExtension(), false)
                .showIfNeeded(mAccount.getExtension().vip > 0)
                .identity(IdentityView.SHOW.SHOW_ALL, User.getUser(mAccount)).string(mAccount.city, 12, Color.parseColor("#CCFFFFFF"), 5, 0)
                .pendant(pv, mAccount.getExtension(), RoomUtils.isVipUser(mRoom, mAccount.uid), false);

        // When auth info exists, the auth icon and orange text take the signature's place; without
        // it only the signature is shown.
        if (!TextUtils.isEmpty(mAccount.auth_info)) {
            GlideApp.with(getActivity()).load(mAccount.authIcon)
                    .placeholder(R.drawable.default_ovaled)
                    .into(authIcon);
            authText.setTextColor(authText.getContext().getResources().getColor(R.color.color_FF8A00));
            authText.setText(mAccount.auth_info);
            authIcon.setVisibility(View.VISIBLE);
            authText.setVisibility(View.VISIBLE);
            facePagerSignature.setVisibility(View.GONE);
        } else {
            facePagerSignature.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success the loading dialog is closed, the card is repainted with server data and the
     * albums are requested again; on failure a toast shows the server error and the card keeps its
     * first paint.
     */
    private SimpleRequestListener accountListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj requestObj) {
            KShareUtil.dismissAlerDialog(loadingDialog);
            showInfoToView();
            accountAlbums.getUserAlbums();
        }

        @Override
        public void onRequestFailed(RequestObj requestObj) {
            Toaster.showLong(getActivity(), ContextError.getErrorString(requestObj.getErrno(), requestObj.getErrObj()));
            KShareUtil.dismissAlerDialog(loadingDialog);
        }

    };

    /**
     * Only closes the loading dialog; the album data stays in accountAlbums for the album and
     * avatar buttons.
     */
    private SimpleRequestListener albumListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj requestObj) {
            KShareUtil.dismissAlerDialog(loadingDialog);
        }

        @Override
        public void onRequestFailed(RequestObj requestObj) {
            KShareUtil.dismissAlerDialog(loadingDialog);
        }

    };

    /**
     * userRelationship holds the viewer's relation to the target (follow, followed, blocked,
     * subscribing); userRelationWithe holds the target's allow-mic state for this room;
     * mMoreDialog is the open More menu, or null.
     */
    private UserRelationship userRelationship;
    private UserRelationship userRelationWithe;
    private Dialog mMoreDialog;
    /**
     * Shared by both relationship objects and reused for follow, subscribe, block and allow-mic
     * replies, so each step below branches on the reply's API key.
     */
    private SimpleRequestListener relationlistener = new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj requestObj) {
                dismissAttentionDialog();
                KShareUtil.dismissAlerDialog(loadingDialog);
                // The bell icon is visible only while the target is followed; INVISIBLE keeps its
                // space in the layout.
                if (userRelationship.isFollow) {
                    ivWarnBtn.setVisibility(View.VISIBLE);
                } else {
                    ivWarnBtn.setVisibility(View.INVISIBLE);
                }
                // Allow-mic add or delete replies just show success, and a check reply updates
                // nothing further; every other reply goes on to refresh the follow and
                // subscription state.
                if (requestObj.getAPIKey() == APIKey.APIKey_UserWhite_Add || requestObj.getAPIKey() == APIKey.APIKey_UserWhite_Del) {
                    Toaster.showLong(getActivity(), getResources().getString(R.string.succeed));
                } else if (requestObj.getAPIKey() != APIKey.APIKey_UserWhite_Check) {
                    // After a successful follow the bell is shown along with a hint popup that
                    // closes itself after 2500 ms.
                    if (requestObj.getAPIKey() == APIKey.APIKey_UserRelationship_SetFollow) {
                        ivWarnBtn.setVisibility(View.VISIBLE);
                        if (isAdded()) {
                            showPopupwindowForSubscrib(getResources().getString(R.string.dynamic_warn), ivWarnBtn, 2500);
                        }
                    } else if (requestObj.getAPIKey() == APIKey.APIKey_UserRelationship_SetUnfollow) {
                        ivWarnBtn.setVisibility(View.INVISIBLE);
                    }

                    // Only subscribe and unsubscribe replies show a toast; every other reply
                    // updates the icon silently.
                    if (requestObj.getAPIKey() == APIKey.APIKey_USER_SUBSCRIBE || requestObj.getAPIKey() == APIKey.APIKey_USER_UNSUBSCRIBE) {
                        switchWarnState(userRelationship.isFollow, userRelationship.subscribing, true);
                    } else {
                        switchWarnState(userRelationship.isFollow, userRelationship.subscribing, false);
                    }

                    // The cast holds because this listener is only ever set on UserRelationship
                    // objects.
                    setFollowBtnStatu((UserRelationship) requestObj);
                    if (isFirst && getActivity() != null && !getActivity().isFinishing()) {
                        isFirst = false;
                        userRelationship.checkBlackWithMe(mAccount.uid);
                    }
                }

                // 某主播正在直播或连麦, 更新ui
                if (LiveRoomShareObject.getInstance().isMicUser(mAccount.uid) || LiveRoomShareObject.getInstance().isRightMicUser(mAccount.uid)) {
                     // Runs for every successful reply, including allow-mic ones, whenever the
                     // target holds a main or right mic seat.
                     EventBus.getDefault().post(FansEvent.REFRESH_LIVE_INFO);
                }
            }

            @Override
            public void onRequestFailed(RequestObj requestObj) {
                // Cancels the delayed loading dialog as well, so a failure within 500 ms never
                // shows it.
                dismissAttentionDialog();
                KShareUtil.dismissAlerDialog(loadingDialog);
                Toaster.showLong(getActivity(),
                        ContextError.getErrorString(requestObj.getErrno(), requestObj.getErrObj()));
            }
    };

    /**
     * Profile requests bypass the cache so the card always shows fresh data. The album and
     * relationship requests follow, and the allow-mic check runs only for the owner.
     */
    private void doAPI() {
        // A uid of "-1" makes the card load the signed-in account instead of the passed user.
        if ("-1".equals(mAccount.uid)) {
            mAccount = Session.getCurrentAccount();
        }

        mAccount.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
        mAccount.setListener(accountListener);
        mAccount.getUserDialogInfo();

        accountAlbums.setListener(albumListener);
        accountAlbums.getUserAlbums();

        // The relationship objects are created once and reused by later initData calls, so a
        // top-rank reload keeps the same listener wiring.
        if (userRelationship == null) {
            userRelationship = new UserRelationship();
            userRelationship.setListener(relationlistener);
            userRelationWithe = new UserRelationship();
            userRelationWithe.setListener(relationlistener);
        }
        // Anonymous viewers skip the relationship request, so userRelationship keeps its default
        // flags.
        if (!Session.getCurrentAccount().isAnonymous()) {
            userRelationship.getRelationShipWithMe(mAccount.uid);
        }

        // The one-argument isAdminUser leaves out vice admins, so only the owner triggers the
        // allow-mic check; it also returns false when mRoom is null, which keeps mRoom.rid from
        // being read on a null room.
        if (!Session.getCurrentAccount().isAnonymous() && isAdminUser(Session.getCurrentAccount().uid)) {
            userRelationWithe.checkWhiteWithMe(mAccount.uid, mRoom.rid);
        }
    }

    /**
     * Static nested runnable, so a delayed post holds only the loading dialog and not this
     * fragment. It picks one of two titles from the flag and shows the dialog; a null dialog makes
     * it do nothing.
     */
    public static class AttentionRun implements Runnable {
        ProgressLoadingDialog dialog;
        boolean isFollow = false;

        public AttentionRun(ProgressLoadingDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Returns this so that creating, setting and posting can be done in one expression.
         */
        public Runnable setIsFollow(boolean follow) {
            isFollow = follow;
            return this;
        }

        @Override
        public void run() {
            if (dialog == null) {
                return;
            }
            if (isFollow) {
                dialog.setTitle(dialog.getContext().getResources().getString(R.string.zone_confirmAttention));
            }
            else {
                dialog.setTitle(dialog.getContext().getResources().getString(R.string.deal_with_attention));
            }
            dialog.show();
        }
    };

    private Runnable attentionShowRun;
    /**
     * The loading dialog is posted 500 ms late; if the reply arrives at 300 ms,
     * dismissAttentionDialog removes the runnable and the dialog never appears, while a reply at
     * 800 ms closes it after it has shown.
     */
    private void showAttentionDialogIfNeeded(boolean isfollow) {
        attentionShowRun = new AttentionRun(loadingDialog).setIsFollow(isfollow);
        mHandler.postDelayed(attentionShowRun, 500);
    }

    /**
     * attentionShowRun is null until the first follow action, and removeCallbacks with null then
     * removes nothing.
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
     * Builds the More menu in order: mic items, host-mic items, then role items, with the
     * allow-mic item inserted first; then it shows the menu. It returns without a menu for
     * owner-to-owner when no host-mic item was added.
     */
    public void showPopupWindow() {
        if (mUser == null)
            return;
        List<DialogManager.ItemInfo> infoList = new ArrayList<DialogManager.ItemInfo>();

        //强制下麦或邀请上麦
        if(mRoom != null) {
            // Mic items appear only in Multi rooms, for the owner or a vice admin, and never for
            // the host-mic user: force-down when the target is on a mic, otherwise invite-up.
            if (mRoom.getRoomClass() == Room.RoomClass.Multi && isAdminUser(Session.getCurrentAccount().uid, false) && !isHostMic(mUser.mUid)) {
                if (onCommunicationListener != null && onCommunicationListener.isOnMic(mUser)) {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.force_down_mic), TYPE_FORCE_DOWN_MIC, 0));
                } else {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.invite_up_mic), TYPE_INVITE_MIC, 0));
                }
            }

            //禁言
            if (mRoom.getRoomClass() == Room.RoomClass.Multi && isAdminUser(Session.getCurrentAccount().uid, false)) {
                // Mute items need the target on a mic and not singing, so without the
                // communication listener they never appear.
                if (onCommunicationListener != null && onCommunicationListener.isOnMic(mUser)) {
                    if (!onCommunicationListener.isSinging(mUser)) {
                        int silent = onCommunicationListener.getSilent(mUser);
                        // Tests the bit with value 2 of the silent flags; a value of 3 or 2 offers
                        // cancel-mute, while 0 or 1 offers mute.
                        if ((silent & 2) == 2) {
                            infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.cancel_mute_audio), TYPE_CANCEL_MUTE_AUDIO, 0));
                        } else {
                            infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.mute_audio), TYPE_MUTE_AUDIO, 0));
                        }
                    }
                }
            }
        }

        // Built once so that each role case adds the same block or unblock entry; cases that leave
        // it out offer no block action.
        DialogManager.ItemInfo blackedItem = null;

        if (!userRelationship.isBlacked) {
            blackedItem = new DialogManager.ItemInfo(getResources().getString(R.string.blacked), TYPE_ADD_BLACKED, 0);
        } else {
            blackedItem = new DialogManager.ItemInfo(getResources().getString(R.string.blacked_cancel), TYPE_DEL_BLACKED, 0);
        }

        // Shielding is a local preference keyed by the target's uid, read here to pick the shield
        // or unshield label.
        boolean isShielding = PreferencesUtils.loadPrefBoolean(getActivity(),
                PreferencesUtils.getMaskKey(mUser.mUid), false);

        // The role pair comes from the viewer's and the target's uids; a host that is not a
        // LiveRoomActivity forces Vice_Owner, which leaves only the shield and block entries.
        RoomUtil.OperationType operationType = RoomUtil.getOperationType(Session.getCurrentAccount().uid, mUser.mUid);

        if(!(getActivity() instanceof LiveRoomActivity)){
            operationType = RoomUtil.OperationType.Vice_Owner;
        }

        boolean isVariantOperation = false;
        //房间支持主持麦时的操作
        if(isSupportHostMic()){
            // The owner can always toggle the host mic; another viewer gets only a remove item,
            // and only when the target is host mic and the pair is Owner_Owner.
            if(isAdminUser(Session.getCurrentAccount().uid)) { // 当前登陆用户为主播, 可以设置主持麦
                if (isHostMic(mUser.mUid)) {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.del_hostmic), TYPE_DEL_HOSTMIC, 0));
                } else {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.add_hostmic), TYPE_ADD_HOSTMIC, 0));
                }
                isVariantOperation = true;
            } else if (isHostMic(mUser.mUid)) {
                //对方是主持麦, 仅在Owner_Owner时可取消
                if (operationType == RoomUtil.OperationType.Owner_Owner) {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.del_hostmic), TYPE_DEL_HOSTMIC, 0));
                    isVariantOperation = true;
                }
            }
        }

        // isVariantOperation keeps the Owner_Owner case from returning when a host-mic item was
        // added above; otherwise that pair has nothing to offer.
        switch (operationType) {
            case Owner_Owner:
                if (!isVariantOperation) {
                    return;
                }
                break;
            case Owner_Vip:
                if (isShielding) {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding_cancel), TYPE_SHIELDING_CANCEL, 0));
                } else {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding), TYPE_SHIELDING, 0));
                }

                infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.kick_out), TYPE_KICK_OUT, 0));

                infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.add_vice), TYPE_ADD_VICE, 0));
                infoList.add(blackedItem);
                break;
            case Owner_Vice:
                if (isShielding) {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding_cancel), TYPE_SHIELDING_CANCEL, 0));
                } else {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding), TYPE_SHIELDING, 0));
                }
                infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.kick_out), TYPE_KICK_OUT, 0));
                infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.del_vice), TYPE_DEL_VICE, 0));
                break;
            case Owner_User:
                //长麦房间下可加入白名单
                if (mRoom != null && mRoom.isLongMic()) {
                    if (!userRelationWithe.isAddedWhiteList) {
                        // Inserted at index 0, so in long-mic rooms the allow-mic toggle comes
                        // before any mic or host-mic item.
                        infoList.add(0, new DialogManager.ItemInfo(getResources().getString(R.string.allow_mic), TYPE_ALLOW_MIC, 0));
                    } else {
                        infoList.add(0, new DialogManager.ItemInfo(getResources().getString(R.string.del_allow_mic), TYPE_DEL_ALLOW_MIC, 0));
                    }
                }
                if (isShielding) {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding_cancel), TYPE_SHIELDING_CANCEL, 0));
                } else {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding), TYPE_SHIELDING, 0));
                }
                infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.kick_out), TYPE_KICK_OUT, 0));
                infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.add_vice), TYPE_ADD_VICE, 0));
                infoList.add(blackedItem);
                break;
            case Vice_User:
                if (isShielding) {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding_cancel), TYPE_SHIELDING_CANCEL, 0));
                } else {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding), TYPE_SHIELDING, 0));
                }
                infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.kick_out), TYPE_KICK_OUT, 0));
                infoList.add(blackedItem);
                break;
            case Vice_Vip:
                infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.kick_out), TYPE_KICK_OUT, 0));
                if (isShielding) {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding_cancel), TYPE_SHIELDING_CANCEL, 0));
                } else {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding), TYPE_SHIELDING, 0));
                }
                infoList.add(blackedItem);
                break;
            // Every other role pair gets only shield and block.
            case Vice_Owner:
            case Vice_Vice:
            case User_Owner:
            case User_Vice:
            case User_Vip:
            case User_User:
            case Vip_Owner:
            case Vip_Vice:
            case Vip_Vip:
            case Vip_User:
                if (isShielding) {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding_cancel), TYPE_SHIELDING_CANCEL, 0));
                } else {
                    infoList.add(new DialogManager.ItemInfo(getResources().getString(R.string.shielding), TYPE_SHIELDING, 0));
                }
                infoList.add(blackedItem);
                break;
            default:
                break;
        }

        if (getActivity() != null) {
            // A null entry sits between the action items and the cancel item, and the list is
            // passed to DialogManager as is.
            infoList.add(null);
            infoList.add(new DialogManager.ItemInfo(TYPE_CANCEL, getString(R.string.cancel)));
            mMoreDialog = DialogManager.showSelectGroupDialog(getActivity(), infoList, 1, new DialogManager.OnClickListener() {
                @Override
                public void onItemClick(int index, String text) {
                    // Cleared on any pick, and on cancel, so onDestroyView does not try to dismiss
                    // a menu that is already closed.
                    mMoreDialog = null;
                    switch (index) {
                        case TYPE_CANCEL:
                            break;
                        case TYPE_KICK_OUT:
                            EventBus.getDefault().post(new KickOutEvent(mUser));
                            dismissAllowingStateLoss();
                            break;
                        case TYPE_ALLOW_MIC:
                        case TYPE_DEL_ALLOW_MIC:
                            addOrDelFromWhiteList();
                            break;
                        case TYPE_ADD_VICE:
                        case TYPE_DEL_VICE:
                            // The target counts as already vice when the check with vice included
                            // finds them as owner or vice admin; that choice decides between
                            // delete and add.
                            addOrDelVice(isAdminUser(mUser.mUid, false));
                            break;
                        case TYPE_INVITE_MIC:
                            EventBus.getDefault().post(new MicEvent(9, mUser));
                            dismissAllowingStateLoss();
                            break;
                        case TYPE_DEL_HOSTMIC:
                        case TYPE_ADD_HOSTMIC:
                            addOrDelHostMic();
                            break;
                        case TYPE_DEL_BLACKED:
                        case TYPE_ADD_BLACKED:
                            // The flag is true only when the viewer is the owner; in that case
                            // confirming a block also posts a kick for the target.
                            blackOrCancelBlack(isAdminUser(Session.getCurrentAccount().uid));
                            break;
                        // Shielding only writes or removes the local preference; no request is
                        // sent.
                        case TYPE_SHIELDING:
                            PreferencesUtils.savePrefBoolean(getActivity(),
                                    PreferencesUtils.getMaskKey(mUser.mUid), true);
                            break;
                        case TYPE_SHIELDING_CANCEL:
                            PreferencesUtils.removePref(getActivity(), PreferencesUtils.getMaskKey(mUser.mUid));
                            break;
                        case TYPE_FORCE_DOWN_MIC:
                            downMicForce();
                            break;
                        case TYPE_MUTE_AUDIO:
                            EventBus.getDefault().post(new MuteAudioEvent(1, mUser));
                            break;
                        case TYPE_CANCEL_MUTE_AUDIO:
                            EventBus.getDefault().post(new MuteAudioEvent(2, mUser));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    mMoreDialog = null;
                }
            }).dialog;
        }
    }

    /**
     * With ignoreVice false, a vice admin also counts: the owner gives true, a vice admin gives
     * true, and anyone else gives false. With ignoreVice true only the owner counts.
     */
    public boolean isAdminUser(final String userId, boolean ignoreVice) {
        boolean ret = isAdminUser(userId);
        if(!ret && !ignoreVice && (mRoom != null)) {
            ret = mRoom.isViceAdmin(userId);
        }
        return ret;
    }

    /**
     * Case-insensitive match against the room owner's uid; a missing room, owner, owner uid or
     * userId gives false.
     */
    public boolean isAdminUser(final String userId) {
        if (mRoom == null || userId == null || mRoom.owner == null || TextUtils.isEmpty(mRoom.owner.mUid)) {
            return false;
        }

        return mRoom.owner.mUid.equalsIgnoreCase(userId);
    }

    /**
     * False when the room is not known.
     */
    public boolean isSupportHostMic() {
        if(mRoom == null) return false;
        return mRoom.isSupportHostMic();
    }

    /**
     * Same shape as isAdminUser, but against the room's host-mic user.
     */
    public boolean isHostMic(final String userId) {
        if (mRoom == null || userId == null || mRoom.hostMicer == null || TextUtils.isEmpty(mRoom.hostMicer.mUid)) {
            return false;
        }

        return mRoom.hostMicer.mUid.equalsIgnoreCase(userId);
    }

    /**
     * Toggles the allow-mic state from the last known flag and shows a titled loading dialog;
     * relationlistener closes it and shows success when the reply comes.
     */
    private void addOrDelFromWhiteList() {
        if (userRelationWithe != null && mRoom != null) {
            userRelationWithe.setListener(relationlistener);
            if (!userRelationWithe.isAddedWhiteList) {
                loadingDialog.setTitle(getResources().getString(R.string.deal_with_allow_mic));
                loadingDialog.show();
                userRelationWithe.addWhite(mAccount.uid, mRoom.rid);//添加到白名单
            } else {
                loadingDialog.setTitle(getResources().getString(R.string.cancel_allow_mic));
                loadingDialog.show();
                userRelationWithe.delWhite(mAccount.uid, mRoom.rid);
            }
        }
    }

    /**
     * Creates the request object and its listener on first use. On success both the shared room
     * state and the local mRoom gain or lose the uid, so the next menu sees the change.
     */
    private void addOrDelVice(boolean isAlreadyVice) {
        if (mViceAdminRelation == null) {
            mViceAdminRelation = new UserRelationship();
            mViceAdminRelation.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj requestObj) {
                    super.onRequestFinished(requestObj);
                    switch (requestObj.getAPIKey()) {
                        case APIKey_Add_Vice_Admin:
                            Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.succeed));
                            // The shared room's vice list may be null, so it is created before the
                            // first add; the delete case only removes when the list exists.
                            if (LiveRoomShareObject.getInstance().mRoom.mViceAdmins == null) {
                                LiveRoomShareObject.getInstance().mRoom.mViceAdmins = new ArrayList<String>();
                            }
                            LiveRoomShareObject.getInstance().mRoom.mViceAdmins.add(mUser.mUid);
                            if (mRoom.mViceAdmins == null) {
                                mRoom.mViceAdmins = new ArrayList<String>();
                            }
                            mRoom.mViceAdmins.add(mUser.mUid);
                            break;
                        case APIKey_Del_Vice_Admin:
                            Toaster.showLongAtCenter(getActivity(), getResources().getString(R.string.succeed));
                            if (LiveRoomShareObject.getInstance().mRoom.mViceAdmins != null) {
                                LiveRoomShareObject.getInstance().mRoom.mViceAdmins.remove(mUser.mUid);
                            }
                            if (mRoom.mViceAdmins != null) {
                                mRoom.mViceAdmins.remove(mUser.mUid);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onRequestFailed(RequestObj requestObj) {
                    super.onRequestFailed(requestObj);
                    Toaster.showLongAtCenter(getActivity(), ContextError.getErrorString(requestObj.getErrno(), requestObj.getErrObj()));
                }
            });
        }

        // Without a room nothing is sent and no feedback is given.
        if (mRoom != null) {
            if (isAlreadyVice) {
                mViceAdminRelation.delAdmin(mUser.mUid, mRoom.rid);
            } else {
                mViceAdminRelation.addAdmin(mUser.mUid, mRoom.rid);
            }
        }
    }

    /**
     * Blocking asks for confirmation first; unblocking is sent at once. Either reply goes through
     * relationlistener, which restyles the follow button.
     */
    private void blackOrCancelBlack(final boolean isowner) {
        if (userRelationship == null) {
            return;
        }
        userRelationship.setListener(relationlistener);
        if (!userRelationship.isBlacked) {
            MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment.createBuilder(getActivity(), getChildFragmentManager())
                    .setTitle(getResources().getString(R.string.blacked))
                    .setMessage(getResources().getString(R.string.put_somebody_blacked, mUser.mNickname))
                    .setNegativeButtonText(R.string.cancel)
                    .setPositiveButtonText(R.string.ok).show();
            dialog.setISimpleDialogListener(new ISimpleDialogListener() {
                @Override
                public void onPositiveButtonClicked(int requestCode) {
                    // Uses mAccount.uid, which matches mUser unless the card was opened with uid
                    // "-1".
                    userRelationship.addBlack(mAccount.uid);
                    if (isowner) {
                        EventBus.getDefault().post(new KickOutEvent(mUser, true));
                    }
                }

                @Override
                public void onNegativeButtonClicked(int requestCode) {

                }
            });
        } else {
            userRelationship.delBlack(mAccount.uid);
        }
    }

    /**
     * Refuses while the target holds a mic seat; otherwise it adds or removes the host mic based
     * on who holds it now, and does nothing if the room does not support a host mic.
     */
    private void addOrDelHostMic() {
        if (mUser != null) {
            if (onCommunicationListener != null && onCommunicationListener.isOnMic(mUser)) {
                Toaster.showLongToast(R.string.set_hostmic_error_inmic);
                return;
            }
        }

        if (mHostMicRelation == null) {
            mHostMicRelation = new UserRelationship();
            mHostMicRelation.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj requestObj) {
                    super.onRequestFinished(requestObj);

                    switch (requestObj.getAPIKey()) {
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
                public void onRequestFailed(RequestObj requestObj) {
                    super.onRequestFailed(requestObj);
                    Toaster.showLongAtCenter(getActivity(), ContextError.getErrorString(requestObj.getErrno(), requestObj.getErrObj()));
                }
            });
        }

        if (isSupportHostMic()) {
            if (isHostMic(mUser.mUid)) {
                mHostMicRelation.delHostMic(mUser.mUid, mRoom.rid);
            } else {
                mHostMicRelation.addHostMic(mUser.mUid, mRoom.rid);
            }
        }
    }

    /**
     * Shows an arrow hint anchored to the view and removes it after the given delay; any error
     * while building or showing it is dropped, and no hint is shown.
     */
    private void showPopupwindowForSubscrib(String text, View view, final long time) {
        if (getActivity() == null) {
            return;
        }

        if (getActivity().isFinishing()) {
            return;
        }

        try {
            final ArrowPopWindows arrowPopWindows = new ArrowPopWindows(getActivity(), R.layout.popup_window_subscribing_for_zone,
                    viewGroup -> {} , text, null);
            arrowPopWindows.customerViewByUserZone(R.drawable.arrow_down, R.drawable.arrow_bg, getActivity().getResources().getColor(R.color.white));
            // Drawn above the bell icon with the arrow-down drawable.
            arrowPopWindows.show(view, 2);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    arrowPopWindows.dismiss();
                }
            }, time);
        } catch (Exception e) {
        }
    }

    /**
     * A filled bell means followed and subscribed; any other state shows the empty bell. The toast
     * text appears only when is_toast is set, which happens for subscribe and unsubscribe replies.
     */
    private void switchWarnState(boolean isFollow, boolean isSubscribing, boolean is_toast) {
        if (isFollow) {
            if (isSubscribing) {
                ivWarnBtn.setImageResource(R.drawable.tuisong_has_zone);
                if (is_toast){
                    ToastUtils.show(getActivity(),"已开启动态提醒，您将收到该用户的上麦和发新歌通知");
                }
            } else {
                ivWarnBtn.setImageResource(R.drawable.tuisong_uncan_zone);
                if (is_toast){
                    ToastUtils.show(getActivity(),"已关闭动态提醒，不再收到该用户的上麦和发新歌通知");
                }
            }
        } else {
            ivWarnBtn.setImageResource(R.drawable.tuisong_uncan_zone);
        }
    }

    /**
     * Four looks: blocked shows unblock; mutual follow shows the mutual label; not followed shows
     * the accent follow button with a plus icon; a one-way follow shows the followed label.
     */
    private void setFollowBtnStatu(UserRelationship obj) {
        if (mFollowBtn == null) {
            return;
        }
        // Setting isFollow to false on the shared relationship object makes the follow click take
        // the unblock branch and hides the bell on the next reply.
        if (obj.isBlacked == true) {
            obj.isFollow = false;
            if (getActivity() != null) {
                mFollowBtn.setText(getResources().getString(R.string.cancel_blcaked));
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mFollowBtn.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                mFollowBtn.setGravity(Gravity.CENTER);
            }
        } else if (obj.isFollow && obj.isFollowed) {
            if (getActivity() != null) {
                mFollowBtn.setText(getResources().getString(R.string.follow_followed));
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mFollowBtn.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                mFollowBtn.setGravity(Gravity.CENTER);
            }
            mFollowBtn.setBackgroundResource(R.drawable.bb_medium_light_btn_bg_shape);

        } else if (!obj.isFollow) {

            if (getActivity() != null) {
                mFollowBtn.setText(getResources().getString(R.string.do_follow));
                Drawable followDrawable = ActivityCompat.getDrawable(getActivity(), R.drawable.nrm_attention_plus);
                mFollowBtn.setCompoundDrawablesWithIntrinsicBounds(followDrawable, null, null, null);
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
     * False when the room is not known.
     */
    public boolean isVipUser(String uid) {
        if (mRoom != null) {
            return mRoom.isVip(uid);
        }
        return false;
    }

    /**
     * Follow or unfollow according to the current flag, with the delayed loading dialog shown
     * first; the reply reaches relationlistener, which restyles the button.
     */
    private void attentionOrCancelAttention() {
        if (userRelationship == null) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            userRelationship.setListener(relationlistener);
            showAttentionDialogIfNeeded(userRelationship.isFollow);
            if (!userRelationship.isFollow) {
                // The mic index lookup tries findMicUser first, then Primary if the target is in a
                // mic, and otherwise stays null; outside LiveRoomActivity it is always null.
                LiveObjectController.LiveObjectIndex index = null;
                if (getActivity() instanceof LiveRoomActivity) {
                    index = ((LiveRoomActivity) getActivity()).findMicUser(mAccount.uid);
                    if (index == null) {
                        if (((LiveRoomActivity) getActivity()).isInMic(mAccount.uid)) {
                            index = LiveObjectController.LiveObjectIndex.Primary;
                        }
                    }
                }
                userRelationship.follow(mAccount.uid, "rid", mRoom.rid, index);
            } else {
                // The local subscribing flag is reset right away, without waiting for the reply.
                userRelationship.unFollow(mAccount.uid);
                //取消关注的时候同时置空订阅状态
                userRelationship.subscribing = false;
            }
        }
    }

    /**
     * Asks for confirmation before unfollowing; only the confirm button, id 102, calls
     * attentionOrCancelAttention, which then sees isFollow true and unfollows.
     */
    private void showItemClick() {
        MMAlert.showMyAlertDialog(getActivity(), getResources().getString(R.string.alert),
                getResources().getString(R.string.dialog_zone_cancel_attention_title), R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                        // 102: 确定
                        if (which == 102) {
                            attentionOrCancelAttention();
                        }
                    }
                });
    }

    /**
     * Checks again whether connecting a mic is allowed, since that can change after the card was
     * opened, then shows a full-screen transparent chooser with video, audio and close buttons.
     */
    public void showConnectMicPopup() {
        if (getActivity() == null) {
            return;
        }
        if (!LiveRoomShareObject.getInstance().canDoConnectMic()) {
            Toaster.showShortAtCenter(getActivity(), getResources().getString(R.string.can_not_connect_mic));
            return;
        }

        // 全屏显示弹窗
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_Fullscreen);
        // Must be called before setContentView, or the title feature request fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.layout_record_type, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        if (dialog.isShowing()) {
            dialog.cancel();
        } else {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 取消弹窗
                    dialog.cancel();

                    // The dialog is cancelled first for all three buttons; the close button has no
                    // branch, so it only cancels.
                    int id = v.getId();
                    if (id == R.id.btn_video_on_mic) {
                        doConnectMic(VIDEO_CONNECT_MIC);
                    } else if (id == R.id.btn_audio_on_mic) {
                        doConnectMic(AUDIO_CONNECT_MIC);
                    }
                }
            };

            view.findViewById(R.id.btn_video_on_mic).setOnClickListener(listener);
            ((TextView) view.findViewById(R.id.btn_video_on_mic)).setText(R.string.video_connectmic);
            view.findViewById(R.id.btn_audio_on_mic).setOnClickListener(listener);
            ((TextView) view.findViewById(R.id.btn_audio_on_mic)).setText(R.string.audio_connectmic);
            view.findViewById(R.id.btn_record_close).setOnClickListener(listener);

            dialog.show();
        }
    }

    /**
     * Builds a multi-mic invite for the target in this room, with media "audio" or "V", posts it
     * and closes the card; any other type leaves the media unset.
     */
    private void doConnectMic(int type) {
        MicMessage message = new MicMessage(MicMessage.MicType.MultiInviteMic, mRoom);
        message.mUid = mUser.mUid;

        switch (type) {
            case AUDIO_CONNECT_MIC: //Audio
                message.mMedia = "audio";
                break;

            case VIDEO_CONNECT_MIC: //Video
                message.mMedia = "V";
                break;

            default:
                break;
        }

        EventBus.getDefault().post(new MicEvent(19, message));
        dismissAllowingStateLoss();
    }
}
