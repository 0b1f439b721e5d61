/*
 * Shows a room's mic request queue as a full-screen dialog, with a list panel along the bottom, a
 * camera mirror area above it, and one action button whose job depends on mType. refreshData
 * issues a GetMics RoomUserList request, and its callback fills the adapter and sets the title,
 * button text and mType. The same callback shows or removes the mirror depending on whether the
 * current account is queued with video media. User actions post MicEvent or FaceMirrorEvent
 * objects on the default EventBus, and the dialog listens for MicEvent, FaceMirrorEvent and
 * MicRequestListRefreshEvent to reload or restore itself. The host context receives the mirror
 * view as the camera surface, or null to release it.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.agora.LiveRoomAgoraFragment;
import cn.symetix.gallavia.room.agora.event.FaceMirrorEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.event.MicRequestListRefreshEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.ui.dialog.adapter.RequestMicAdapter;
import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequestMicListDialog extends BaseSmallMirrorDialog {

    @BindView(R.id.tvRequestMicTitle) TextView tvRequestMicTitle;
    @BindView(R.id.tvEmptyView) TextView tvEmptyView;
    @BindView(R.id.requestMicBtn) TextView requestMicBtn;
    @BindView(R.id.micUserListView) RecyclerView micUserListView;
    @BindView(R.id.listLayout) ViewGroup listLayout;
    @BindView(R.id.mirrorContainerLayout) ViewGroup mirrorContainerLayout;

    // 1 为上麦 2 为下麦 3 为排麦
    private int mType;
    public static final int TYPE_UP_MIC = 1;
    public static final int TYPE_DOWN_MIC = 2;
    public static final int TYPE_LIST_MIC = 3;

    public static final String TAG = RequestMicListDialog.class.getSimpleName();
    public static final String EXTRA_ROOM = "extra_room";
    public static final String EXTRA_POS = "extra_pos";
    public static final String EXTRA_IS_ADMIN = "extra_is_admin";
    public static final String EXTRA_IS_VIDEO_MIC = "extra_is_video_mic";
    public static final String EXTRA_IS_ON_MIC = "extra_is_on_mic";

    private boolean isVideoMic = false;
    private boolean isAdmin;
    /**
     * Set from arguments or refresh events; onDestroyView uses it to decide whether to keep the
     * camera surface, and clears it there.
     */
    private boolean isOnMic;
    /**
     * Set when the request button posts the up-mic event; onDestroyView then skips releasing the
     * camera surface and resets the flag.
     */
    private boolean isUpMic = false;// 上麦的人是否自己主动上麦

    /**
     * Seat position sent with the up-mic request event; defaults to 0 when absent from the
     * arguments.
     */
    private int mPos;
    private Room mRoom;

    private RequestMicAdapter mRequestMicAdapter;

    /**
     * Current GetMics request, replaced on every refreshData call; onMicEvent reloads through
     * whichever instance is current.
     */
    private RoomUserList mRoomUserList;

    /**
     * Packs every argument into the Bundle so the values survive fragment re-creation; onCreate
     * reads them back, the type under the literal key "type" rather than a constant.
     */
    public static RequestMicListDialog newInstance(int type, boolean isVideoMic, Room room, int position, boolean isAdmin, boolean isOnMic) {
        RequestMicListDialog dialog = new RequestMicListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean(EXTRA_IS_VIDEO_MIC, isVideoMic);
        bundle.putSerializable(EXTRA_ROOM, room);
        bundle.putInt(EXTRA_POS, position);
        bundle.putBoolean(EXTRA_IS_ADMIN, isAdmin);
        bundle.putBoolean(EXTRA_IS_ON_MIC, isOnMic);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AgoraRoomAnimDialog);
        // Without arguments every field keeps its default; mType 0 matches none of the TYPE_
        // constants, so a button click takes no branch.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
            isVideoMic = getArguments().getBoolean(EXTRA_IS_VIDEO_MIC);
            mRoom = (Room)getArguments().getSerializable(EXTRA_ROOM);
            mPos = getArguments().getInt(EXTRA_POS, 0);
            isAdmin = getArguments().getBoolean(EXTRA_IS_ADMIN);
            isOnMic = getArguments().getBoolean(EXTRA_IS_ON_MIC);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to implement OnCommunicationListener; any other
        // context throws ClassCastException here.
        onCameraSurfaceListener = (OnCommunicationListener) context;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_request_mic, container, false);
        mMirrorContainer = (CardView) view.findViewById(R.id.mirrorContainer);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so the @Subscribe handlers only receive
        // events while this view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expands the dialog window to full screen with a transparent background so the inflated
        // layout decides what is visible.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000));
            ImmerseUtils.immerse21(getDialog().getWindow());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Zero dim keeps the room behind visible; a mirror tap raises it to 1.0 and a type
                // 1 FaceMirrorEvent sets it back to 0.
                layoutParams.dimAmount = 0;
                window.setAttributes(layoutParams);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The camera surface is released only when the dialog closes without the user having just
        // requested the mic and without being on mic; in either of those cases the matching flag
        // is reset instead.
        if (isUpMic) {
            isUpMic = false;
        } else {
            if (isOnMic) {
                isOnMic = false;
            } else {
                if (onCameraSurfaceListener != null) {
                    onCameraSurfaceListener.onCameraSurfaceChanged(null);
                }
            }
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fixes the list panel at 387dp tall along the bottom and gives the mirror area above it
        // 40% of the display height, so on a 2000px-high display the mirror area is 800px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 387));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, (int) (0.4 * DisplayUtils.getDisplayHeight(getContext())));
        rlp.addRule(RelativeLayout.ABOVE, R.id.listLayout);
        mirrorContainerLayout.setLayoutParams(rlp);

        // refreshData's callback uses mRequestMicAdapter, which is assigned a few lines below.
        refreshData();

        // The room's host micer cannot use the request button; isHostMic matches uids ignoring
        // case.
        if (isHostMic(Session.getCurrentAccount().uid)) {
            requestMicBtn.setEnabled(false);
        } else {
            requestMicBtn.setEnabled(true);
        }
        micUserListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's third argument is true only for an admin viewing a room whose status is 2.
        mRequestMicAdapter = new RequestMicAdapter(getActivity(), R.layout.layout_request_mic_list, isAdmin && mRoom.status == 2);
        micUserListView.setAdapter(mRequestMicAdapter);
        requestMicBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The action follows mType as it is at click time, which refreshData and the event
                // handlers may have changed since the dialog opened.
                if (mType == TYPE_UP_MIC) {
                    // Anonymous accounts get the login prompt, and the dialog closes without
                    // posting anything.
                    if (Session.getCurrentAccount().isAnonymous()) {
                        KShareUtil.tipLoginDialog(getActivity(), LiveRoomAgoraFragment.TAG_ROOM_FRAGMENT);
                        RequestMicListDialog.this.dismiss();
                        return;
                    }
                    // Setting isUpMic keeps onDestroyView from releasing the camera surface when
                    // this dialog later closes; the dialog itself stays open.
                    isUpMic = true;
                    MicEvent micEvent = new MicEvent(16);
                    micEvent.pos = mPos;
                    EventBus.getDefault().post(micEvent);
                    if (getActivity() != null) {
                        Toaster.showShortToast(getResources().getString(R.string.apply_for_success));
                    }
                } else if (mType == TYPE_DOWN_MIC) {
                    // Down-mic posts a type 7 MicEvent and closes the dialog straight away.
                    EventBus.getDefault().post(new MicEvent(7));
                    RequestMicListDialog.this.dismiss();
                } else if (mType == TYPE_LIST_MIC) {
                    // Finds the current account's own entry in the loaded list (the last match if
                    // it appears twice) and posts a type 14 MicEvent with it; when no entry
                    // matches, nothing is posted and no toast shows.
                    User targetUser = null;
                    List<User> micUserList = mRequestMicAdapter.getDataList();
                    for (User user : micUserList) {
                        if (user.mUid.equals(Session.getCurrentAccount().uid)) {
                            targetUser = user;
                        }
                    }
                    if (targetUser != null) {
                        EventBus.getDefault().post(new MicEvent(14, targetUser, isAdmin));
                        Toaster.showShortToast(getResources().getString(R.string.req_mic_cancel));
                    }

                }
            }
        });
        mirrorContainerLayout.setOnClickListener(v -> {
            // Tapping the area above the list closes the dialog, first stopping the camera when
            // the mirror is showing.
            if (onCameraSurfaceListener != null && (mMirrorView != null && mMirrorView.getVisibility() == View.VISIBLE)) {
                onCameraSurfaceListener.onCameraStop();
            }
           dismiss();
        });

        mRequestMicAdapter.setOnMicRequestClickListener(new RequestMicAdapter.OnMicRequestClickListener() {
            @Override
            public void onMicRequestClick(User user, int position) {
                // Admins open the option menu for any entry with its real position; other users
                // only for their own entry, passed as position 0 so the high priority option is
                // left out.
                if (isAdmin) {
                    popDialog(user, position);
                } else {
                    if (user.mUid != null && user.mUid.equals(Session.getCurrentAccount().uid)) {
                        popDialog(user, 0);
                    }
                }
            }

            @Override
            public void onAgree(User user) {
                // Accepting posts a type 6 MicEvent carrying ACKType.Accept for that user.
                EventBus.getDefault().post(new MicEvent(6, user, BaseMessage.ACKType.Accept, true));
            }
        });

    }

    private void addMirrorView() {
        // internalAddMirrorView sizes the mirror from the room's maxuser value; clicks on it are
        // throttled to one per 1000 ms, so a double tap fires once.
        internalAddMirrorView(mRoom.maxuser);
        RxView.clicks(mMirrorView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        // A mirror tap dims the window fully, drops the mirror and the camera
                        // surface, hides the list, and 100 ms later posts a type 2
                        // FaceMirrorEvent.
                        if (getDialog() != null) {
                            Window window = getDialog().getWindow();
                            if (window != null) {
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                layoutParams.dimAmount = 1.0f;
                                window.setAttributes(layoutParams);
                            }
                        }

                        removeMirrorView();
                        if (onCameraSurfaceListener != null) {
                            onCameraSurfaceListener.onCameraSurfaceChanged(null);
                        }
                        listLayout.setVisibility(View.GONE);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new FaceMirrorEvent(2));
                            }
                        }, 100);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceMirrorEvent(FaceMirrorEvent event) {
        // A type 1 event clears the dim and, after 200 ms, shows the list and mirror container
        // again and attaches a new mirror view as the camera surface; other types are ignored.
        if (event.type == 1) {
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.dimAmount = 0;
                    window.setAttributes(layoutParams);
                }
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listLayout.setVisibility(View.VISIBLE);
                    mMirrorContainer.setVisibility(View.VISIBLE);
                    addMirrorView();
                    if (onCameraSurfaceListener != null) {
                        onCameraSurfaceListener.onCameraSurfaceChanged(mMirrorView);
                    }
                    mMirrorView.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicEvent(MicEvent event) {
        // Type 2 for the current account switches the button back to up-mic and releases the
        // mirror; type 2 for any user and type 11 both reload through the existing request; other
        // types are ignored.
        if(event.type == 2) {
            if (event.uid.equals(Session.getCurrentAccount().uid)) {
                this.mType = TYPE_UP_MIC;
                removeMirrorView();
                if (onCameraSurfaceListener != null) {
                    onCameraSurfaceListener.onCameraSurfaceChanged(null);
                }
            }
            mRoomUserList.refreshPage();
        } else if (event.type == 11) {
            mRoomUserList.refreshPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicRequestListRefreshEvent(MicRequestListRefreshEvent event) {
        // Overwrites the dialog's mode, seat and flags with the event's values and reloads, so an
        // open dialog can be reused for a different seat or mode.
        mType = event.type;
        isVideoMic = event.isVideoMic;
        mPos = event.position;
        isOnMic = event.isOnMic;
        refreshData();
    }

    private void popDialog(User user, int position) {
        ArrayList<DialogManager.ItemInfo> items = new ArrayList<DialogManager.ItemInfo>(){{
            // Position 0 is treated as the head of the queue, so the high priority item is only
            // offered for other positions.
            if (position != 0) {
                add(new DialogManager.ItemInfo(0, getResources().getString(R.string.high_priority), 0));
            }
            add(new DialogManager.ItemInfo(1, getResources().getString(R.string.delete_mic_request), 0));
            add(null);
            add(new DialogManager.ItemInfo(2, getResources().getString(R.string.cancel), 0));
        }
        };
        DialogManager.showSelectGroupDialog(getContext(), items,
                1, new DialogManager.OnClickListener() {
                    @Override
                    public void onItemClick(int which, String name) {
                        // The cases match the ids given to the ItemInfo entries above; case 0
                        // re-checks position before posting a type 1 MicEvent, case 1 posts a type
                        // 14 MicEvent with isAdmin, and cancel does nothing.
                        switch (which) {
                            case 0:
                                if (position != 0) {
                                    EventBus.getDefault().post(new MicEvent(1, user));
                                }
                                break;
                            case 1:
                                EventBus.getDefault().post(new MicEvent(14, user, isAdmin));
                                break;
                            case 2:
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Linear scan of the adapter's current list by exact uid match; an empty list returns false.
     */
    private boolean listContains(String uid) {
        for (int i = 0; i < mRequestMicAdapter.getDataList().size(); i++) {
            if (mRequestMicAdapter.getDataList().get(i).mUid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * False when the room, the uid, the host micer or its uid is missing or empty; otherwise
     * compares the uids ignoring case.
     */
    public boolean isHostMic(String uid) {
        return mRoom != null && uid != null
                && mRoom.hostMicer != null
                && !TextUtils.isEmpty(mRoom.hostMicer.mUid)
                && mRoom.hostMicer.mUid.equalsIgnoreCase(uid);
    }

    /**
     * Each call builds a fresh GetMics request for the room and asks for its next page; the
     * listener below applies the result to the views.
     */
    private void refreshData() {
        mRoomUserList = new RoomUserList(RoomUserList.UserListType.GetMics);
        mRoomUserList.roomid = mRoom.rid;
        mRoomUserList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // isAdded stops a response that arrives after the dialog is detached from reaching
                // getResources and the bound views.
                if (obj instanceof RoomUserList && isAdded()) {
                    // With no users, the title and empty message are set and the adapter is
                    // cleared; the empty text is only set for up- and down-mic, so in list mode it
                    // keeps its earlier text.
                    if (mRoomUserList.mUserList.size() == 0) {
                        tvRequestMicTitle.setText(getResources().getString(R.string.current_no_user_on_mic));
                        tvEmptyView.setVisibility(View.VISIBLE);
                        if (mType == TYPE_UP_MIC) {
                            tvEmptyView.setText(getResources().getString(R.string.mic_list_empty));
                        } else if (mType == TYPE_DOWN_MIC) {
                            tvEmptyView.setText(getResources().getString(R.string.down_mic_list_empty));
                        }
                        mRequestMicAdapter.getDataList().clear();
                        mRequestMicAdapter.notifyDataSetChanged();
                    } else {
                        // The title carries the queue size, so 3 queued users put 3 into the count
                        // placeholder.
                        tvRequestMicTitle.setText(getResources().getString(R.string.current_user_count_on_mic, mRoomUserList.mUserList.size()));
                        tvEmptyView.setVisibility(View.GONE);
                        mRequestMicAdapter.getDataList().clear();
                        mRequestMicAdapter.getDataList().addAll(mRoomUserList.mUserList);
                        mRequestMicAdapter.notifyDataSetChanged();
                    }
                    // Button text first follows mType; the queue checks below may override both
                    // the text and mType.
                    if (mType == TYPE_UP_MIC) {
                        requestMicBtn.setText(getResources().getString(R.string.request_mic));
                    } else if (mType == TYPE_DOWN_MIC) {
                        requestMicBtn.setText(getResources().getString(R.string.room_down_mic));
                    }
                    // Being in the queue switches to cancel mode; if no mirror is showing and the
                    // own entry's media is "video", a mirror is added and handed over as the
                    // camera surface.
                    if (listContains(Session.getCurrentAccount().uid)) {
                        mType = TYPE_LIST_MIC;
                        requestMicBtn.setText(getResources().getString(R.string.mic_request_cancel));
                        if (mMirrorView == null || mMirrorView.getVisibility() == View.GONE) {
                            User targetUser = null;
                            for (User user : mRequestMicAdapter.getDataList()) {
                                if (user.mUid.equals(Session.getCurrentAccount().uid)) {
                                    targetUser = user;
                                }
                            }
                            if (targetUser != null && "video".equals(targetUser.mMedia)) {
                                addMirrorView();
                                if (onCameraSurfaceListener != null) {
                                    onCameraSurfaceListener.onCameraSurfaceChanged(mMirrorView);
                                }
                                mMirrorView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // When not queued, a showing mirror is removed, the surface released and
                        // the button returned to up-mic; with no mirror showing, mType and button
                        // text stay as set above.
                        if (mMirrorView != null && mMirrorView.getVisibility() == View.VISIBLE) {
                            removeMirrorView();
                            if (onCameraSurfaceListener != null) {
                                onCameraSurfaceListener.onCameraSurfaceChanged(null);
                            }
                            mType = TYPE_UP_MIC;
                            requestMicBtn.setText(getResources().getString(R.string.request_mic));
                        }
                    }
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
            }

            @Override
            public void onRequestCancel(RequestObj obj) {
                super.onRequestCancel(obj);
            }
        });
        mRoomUserList.getNextPage();
    }

}
