/*
 * Shows a room's queue of requested songs in a bottom panel and lets users act on entries.
 * newInstance stores the room, on-mic flag and uid as arguments, and onCreate reads them back.
 * onViewCreated then picks host or non-host controls, builds the adapter, starts getSongs and
 * wires the buttons. Actions go out as SongEvent and MicEvent posts on EventBus, and an incoming
 * SongEvent of type 3 reloads the same list request. EventBus registration starts in createView
 * and ends in onDestroyView, so events arrive only while the view exists.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.event.SongEvent;
import cn.symetix.gallavia.room.agora.ui.dialog.adapter.SongAdapter;
import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;
import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.Toaster;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongChooseDialog extends BaseRoomDialog {
    public static final String TAG = SongChooseDialog.class.getSimpleName();
    /**
     * Built on the first getSongs call and reused after that. Each response refills it and drives
     * the adapter, the title count and the mic-control state. It stays null until then, which is
     * why the button handlers check it.
     */
    private RoomUserList mUserList;
    private SongAdapter mSongAdapter;
    @BindView(R.id.tvSongChooseTitle)
    TextView tvSongChooseTitle;
    @BindView(R.id.songListView)
    RecyclerView songListView;
    @BindView(R.id.chooseSongBtn)
    TextView chooseSongBtn;
    @BindView(R.id.tvEmptyView)
    TextView tvEmptyView;
    @BindView(R.id.notHostLayout)
    LinearLayout notHostLayout;
    @BindView(R.id.hostLayout)
    LinearLayout hostLayout;
    @BindView(R.id.controlMic)
    TextView controlMic;
    @BindView(R.id.controlGetSong)
    TextView controlGetSong;
    @BindView(R.id.tvAnchorTip)
    TextView tvAnchorTip;
    @BindView(R.id.chooseSongTip)
    TextView tvChooseSongTip;
    @BindView(R.id.contentLayout)
    RelativeLayout contentLayout;
    @BindView(R.id.rootLayout)
    ViewGroup rootLayout;
    private Room mRoom;
    private boolean isOnMic;
    private String mUid;
    public static final String EXTRA_UID = "extra_uid";

    /**
     * The keys "room" and "extra_is_on_mic" are literal strings that onCreate reads back, so
     * renaming one means changing both places. The room travels through putSerializable.
     */
    public static SongChooseDialog newInstance(Room room, boolean isOnMic, String uid) {
        SongChooseDialog dialog = new SongChooseDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("room", room);
        bundle.putBoolean("extra_is_on_mic", isOnMic);
        bundle.putString(EXTRA_UID, uid);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AgoraRoomAnimDialog);
        // With no arguments, mRoom stays null, yet onViewCreated reads mRoom.rid, so the dialog
        // depends on being built through newInstance.
        if (getArguments() != null) {
            mRoom = ((Room) getArguments().getSerializable("room"));
            isOnMic = getArguments().getBoolean("extra_is_on_mic");
            mUid = getArguments().getString(EXTRA_UID);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_song_choose, container, false);
        ButterKnife.bind(this, view);
        // This pairs with unregister in onDestroyView. A recreated view registers again, so
        // onSongEvent runs only while views are bound.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is made full-screen and transparent. The visible panel is contentLayout,
        // pinned to the bottom at the end of onViewCreated, and the rest of the screen is
        // rootLayout.
        if(null != getDialog().getWindow()) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImmerseUtils.immerse21(getDialog().getWindow());
            // setNavigationBarColor exists only from API 21, hence the version check.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP&&getActivity()!=null){
                getDialog().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(),android.R.color.black));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                // 去掉Dialog的灰色背景遮蔽
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.dimAmount = 0.0f;
                window.setAttributes(windowParams);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title shows a count of 0 until the first response replaces it with the real size.
        tvSongChooseTitle.setText(getResources().getString(R.string.song_choose_title, 0));
        // The host-mic branch compares the uid passed in, not the current account. A host gets
        // hostLayout with the mic and get-song buttons. Everyone else gets notHostLayout, where
        // isOnMic picks the chooseSongBtn style and whether the tip is shown.
        if (isHostMic(mUid)) {
            tvChooseSongTip.setVisibility(View.GONE);
            hostLayout.setVisibility(View.VISIBLE);
            notHostLayout.setVisibility(View.GONE);
            controlMic.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
            controlGetSong.setVisibility(View.VISIBLE);
            controlGetSong.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
        } else {
            controlGetSong.setVisibility(View.GONE);
            hostLayout.setVisibility(View.GONE);
            notHostLayout.setVisibility(View.VISIBLE);
            if (isOnMic) {
                tvChooseSongTip.setVisibility(View.GONE);
                chooseSongBtn.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
                chooseSongBtn.setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.second_text_normal_color, R.color.bb_text_normal));
            } else {
                tvChooseSongTip.setVisibility(View.VISIBLE);
                chooseSongBtn.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.bb_large_widget_background, R.drawable.bb_medium_light_btn_bg_shape));
                chooseSongBtn.setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.bb_text_normal_color, R.color.bb_text_normal));
            }
        }
        songListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The third argument is true when mUid is the owner or a vice-admin, as decided by
        // canQieGe through isAdminUser(uid, false).
        mSongAdapter = new SongAdapter(getActivity(), R.layout.layout_song_choose_list, canQieGe(mUid));
        songListView.setAdapter(mSongAdapter);
        mSongAdapter.notifyDataSetChanged();
        // The request runs asynchronously, so the list fills later in the listener set up in
        // getSongs.
        getSongs(mRoom.rid);
        mSongAdapter.setOnSongClickListener(new SongAdapter.OnSongClickListener() {
            @Override
            public void onSongClick(User user, int position) {
                // Uses the current account rather than mUid. An owner or vice-admin gets the menu
                // for any entry, a regular user only for their own entry, and taps on other users'
                // entries do nothing.
                if (isAdminUser(Session.getCurrentAccount().uid, false)) {
                    popDialog(user, isAdminUser(Session.getCurrentAccount().uid, false), position);
                } else {
                    if (user.mUid.equals(Session.getCurrentAccount().uid)) {
                        popDialog(user, false, position);
                    }
                }
            }

            @Override
            public void onSongCancel(User user) {
                // Both branches post SongEvent type 2. The four-argument form that carries the
                // user is used for an owner, vice-admin or host-mic account; otherwise the
                // three-argument form is used.
                if (isAdminUser(Session.getCurrentAccount().uid, false) || isHostMic(Session.getCurrentAccount().uid)) {
                    EventBus.getDefault().post(new SongEvent(2, user.mBanzou, user.mMicId, user));
                } else {
                    EventBus.getDefault().post(new SongEvent(2, user.mBanzou, user.mMicId));
                }
            }
        });
        RxView.clicks(chooseSongBtn)
                // 避免快速点击，1秒内第一次点击事例被响应
                .throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The studio opens only when the caller is on mic and the list has loaded at least
                // once; otherwise the click is ignored without feedback.
                if (isOnMic && null != mUserList) {
                    SongStudioActivity.launch(getActivity(), mRoom, mUserList, null);
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        RxView.clicks(controlMic)
                // 避免快速点击，1秒内第一次点击事例被响应
                .throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                if (null != mUserList) {
                    // The event carries isControlMic from the last response. The button label
                    // changes only after a later reload, for example one triggered by a type 3
                    // SongEvent.
                    EventBus.getDefault().post(new MicEvent(8, mUserList.isControlMic));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        RxView.clicks(controlGetSong)
                // 避免快速点击，1秒内第一次点击事例被响应
                .throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // Posts MicEvent 18 and closes the dialog.
                EventBus.getDefault().post(new MicEvent(18));
                dismiss();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // The window fills the screen, so a tap outside the bottom panel lands on rootLayout and
        // closes the dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Fixes the panel at 387dp tall and docks it to the bottom of the full-screen root.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 387));
        params.gravity = Gravity.BOTTOM;
        contentLayout.setLayoutParams(params);
    }

    /**
     * Only the first call builds the request and listener, so roomid applies only then. Later
     * calls, including those from onSongEvent, reload the room set the first time.
     */
    public void getSongs(String roomid) {
        if (null == mUserList) {
            mUserList = new RoomUserList(RoomUserList.UserListType.GetSongs);
            mUserList.roomid = roomid;
            mUserList.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                    // Runs on every successful response, before the isAdded check.
                    mRoom.setRoomClass(Room.RoomClass.Multi);
                    if (obj instanceof RoomUserList) {
                        // The response can arrive after the dialog is detached. Returning here
                        // avoids touching resources or views that are gone.
                        if (!isAdded())
                            return;
                        // With no entries, the title shows 0, the empty view appears and the
                        // adapter is cleared. With 3 entries, the title is formatted with 3, the
                        // empty view is hidden and the adapter is replaced with those 3 users.
                        if (mUserList.mUserList.size() == 0) {
                            tvSongChooseTitle.setText(getResources().getString(R.string.song_choose_title, 0));
                            tvEmptyView.setVisibility(View.VISIBLE);
                            mSongAdapter.getDataList().clear();
                            mSongAdapter.notifyDataSetChanged();
                        } else {
                            tvSongChooseTitle.setText(getResources().getString(R.string.song_choose_title, mUserList.mUserList.size()));
                            tvEmptyView.setVisibility(View.GONE);
                            mSongAdapter.getDataList().clear();
                            mSongAdapter.getDataList().addAll(mUserList.mUserList);
                            mSongAdapter.notifyDataSetChanged();
                        }
                        // Only the host-mic view shows controlMic. Its label is "release" while
                        // the mic is controlled and "control" otherwise.
                        if (isHostMic(mUid)) {
                            controlMic.setVisibility(View.VISIBLE);
                            if (mUserList.isControlMic) {
                                controlMic.setText(getResources().getString(R.string.release_mic));
                            } else {
                                controlMic.setText(getResources().getString(R.string.control_mic));
                            }
                        }
                        // The anchor tip follows isControlMic for every viewer, host or not.
                        if (mUserList.isControlMic) {
                            tvAnchorTip.setVisibility(View.VISIBLE);
                        } else {
                            tvAnchorTip.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onRequestFailed(RequestObj obj) {
                    // The same detach guard as above, then a long toast about a network problem.
                    if (!isAdded())
                        return;
                    Toaster.showLong(getActivity(), getResources().getString(R.string.network_exception));
                }
            });
        }
        mUserList.refreshPage();
    }

    /**
     * Builds the action menu for one entry. For example, an admin tapping position 2 gets high
     * priority (0), delete (1), a null entry and cancel (2). At positions 0 or 1 there is no
     * high-priority item. A non-admin tapping their own entry gets only delete, the null entry and
     * cancel.
     */
    private void popDialog(final User user, final boolean admin, final int position) {
        // The list is filled in an instance initializer, which reads the final parameters user,
        // admin and position.
        final List<DialogManager.ItemInfo> items = new ArrayList<DialogManager.ItemInfo>() {
            {
                if (admin && position > 1)
                    add(new DialogManager.ItemInfo(0, getResources().getString(R.string.high_priority), 0));
                if (admin) {
                    add(new DialogManager.ItemInfo(1, getResources().getString(R.string.delete_dian_ge), 0));
                }else {
                    if (user.mUid.equals(Session.getCurrentAccount().uid)) {
                        add(new DialogManager.ItemInfo(1, getResources().getString(R.string.delete_dian_ge), 0));
                    }
                }
                add(null);
                add(new DialogManager.ItemInfo(2, getResources().getString(R.string.cancel), 0));
            }
        };
        DialogManager.showSelectGroupDialog(getContext(), items, 1, new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int action, String data) {
                switch (action) {
                    case 0:
                        // The position is checked again before posting SongEvent 1 with the user.
                        if (position > 1) {
                            EventBus.getDefault().post(new SongEvent(1, user));
                        }
                        break;
                    case 1:
                        // The admin flag chooses the same four- or three-argument SongEvent type 2
                        // forms as onSongCancel.
                        if (admin){
                            EventBus.getDefault().post(new SongEvent(2, user.mBanzou, user.mMicId, user));
                        }else {
                            EventBus.getDefault().post(new SongEvent(2, user.mBanzou, user.mMicId));
                        }
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The owner check runs first. If the uid is the owner, or justowner is set, that result is
     * returned as is; otherwise the vice-admin check decides. For a vice-admin uid, justowner=true
     * gives false and justowner=false gives true.
     */
    public boolean isAdminUser(String uid, boolean justowner) {
        boolean admin = isAdminUser(uid);
        if (admin || justowner)
            return admin;
        return (null != mRoom ? mRoom.isViceAdmin(uid) : false);
    }

    /**
     * Compares case-insensitively. Returns false when the room, the uid, the owner or the owner's
     * uid is null, or when the owner's uid is empty.
     */
    public boolean isAdminUser(String uid) {
        return (null != mRoom && null != uid
                && null != mRoom.owner
                && !TextUtils.isEmpty(mRoom.owner.mUid)
                && mRoom.owner.mUid.equalsIgnoreCase(uid));
    }

    /**
     * Same rules as isAdminUser(String), but checked against the room's hostMicer.
     */
    public boolean isHostMic(String uid) {
        return (null != mRoom && null != uid
                && null != mRoom.hostMicer
                && !TextUtils.isEmpty(mRoom.hostMicer.mUid)
                && mRoom.hostMicer.mUid.equalsIgnoreCase(uid));
    }

    /**
     * Delivered on the main thread. mUserList already exists at this point because onViewCreated
     * calls getSongs before any event can arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        if (event.type == 3) {
            mUserList.refreshPage();
        }
    }

    /**
     * True for the owner or a vice-admin, via isAdminUser(uid, false).
     */
    private boolean canQieGe(String uid) {
        return isAdminUser(uid, false);
    }
}
