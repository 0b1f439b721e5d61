package cn.symetix.gallavia.room.agora;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.agora.controller.AgoraLiveController;
import cn.symetix.gallavia.room.agora.ui.GridVideoViewContainer;
import cn.symetix.gallavia.room.agora.ui.dialog.MoreFuncDialog;
import cn.symetix.gallavia.room.agora.ui.dialog.SongChooseDialog;
import cn.symetix.gallavia.room.event.RoomChangeEvent;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.widget.SlidingLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.OneLineLyricView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Live-room screen over the video grid: wires the header, function bar, lyric views and mic
 * controls, and sizes the message and danmu areas once layout has run.
 */
public class LiveRoomAgoraFragment extends BaseAgoraRoomFragment implements ISimpleDialogListener {
    public static final String TAG_ROOM_FRAGMENT = LiveRoomAgoraFragment.class.getSimpleName();
    private static final int LYRIC_REFRESH_TIME = 1000;
    @BindView(R.id.close)
    ImageView headerClose;
    @BindView(R.id.roomHeader)
    ViewGroup roomHeader;
    @BindView(R.id.headerLayout)
    FrameLayout headerLayout;

    @BindView(R.id.grid_video_view_container)
    GridVideoViewContainer mGridVideoViewContainer;

    @BindView(R.id.room_message_layout)
    RelativeLayout roomMessageLayout;
    private int mBottomMessageAndFuncHeight;

    @BindView(R.id.funcChat)
    ImageButton funcChat;
    @BindView(R.id.funcShare)
    ImageButton funcShare;
    @BindView(R.id.funcMore)
    ImageButton funcMore;
    @BindView(R.id.funcPrivateChatLayout)
    ViewGroup funcPrivateChatLayout;
    @BindView(R.id.funcGiftLayout)
    RelativeLayout funcGiftLayout;
    @BindView(R.id.funcUseAudio)
    ImageButton funcUseAudio;
    @BindView(R.id.messageRedDot)
    ImageView messageRedDot;
    @BindView(R.id.chooseSongRedDot)
    ImageView chooseSongRedDot;
    @BindView(R.id.controlLayout)
    RelativeLayout controlLayout;
    @BindView(R.id.funcListMoreLayout)
    RelativeLayout funcListMoreLayout;
    @BindView(R.id.controlUpMic)
    TextView controlUpMic;
    @BindView(R.id.controlTuning)
    TextView controlTuning;
    @BindView(R.id.controlChooseSong)
    TextView controlChooseSong;
    @BindView(R.id.funcPeople)
    ImageButton funcPeople;
    @BindView(R.id.echoLayout)
    RelativeLayout echoLayout;

    @BindView(R.id.anchorLayout)
    FrameLayout anchorLayout;

    @BindView(R.id.room_danmu_view)
    SlidingLayout roomDanmuView;

    @BindView(R.id.oneLineLyricView)
    OneLineLyricView oneLineLyricView;
    @BindView(R.id.kalaOKLyricView)
    KalaOKLyricView kalaOKLyricView;
    private Disposable mKalaOkDisposable;
    @BindView(R.id.lyricTime)
    TextView lyricTimeView;
    @BindView(R.id.anchorAvatar)
    ImageView anchorAvatar;

    private AgoraLiveController mAgoraLiveController;

    private void setListeners() {
        headerClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                exit();
            }
        });

        // Throttled to the first click per second so a burst of taps starts only one up-mic
        // request.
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
                        // An alpha of exactly 1 marks the private-chat button as enabled; any
                        // other alpha means private chat is not allowed for this user.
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
                                                  // Gifts need a receiver on mic; with an empty list a
                                                  // toast is shown and no dialog opens.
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
                // The tuning window is opened first; the host mic status change happens only when
                // a host micer is set.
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

        // The anchor area is clickable only for an admin or the host mic user, and only if the
        // Agora info is already known when the listeners are set.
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
                // Passes hostMicer even when it is null.
                openUserInfo(getRoom().hostMicer);
            }
        });

        kalaOKLyricView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            protected void onNoDoubleClick(View view) {
                if (roomHeader.getVisibility() == View.GONE) {
                    kalaOKLyricView.setVisibility(View.GONE);
                    lyricTimeView.setVisibility(View.GONE);
                    roomHeader.setVisibility(View.VISIBLE);
                    // Any earlier countdown is cancelled first, so two timers never race to flip
                    // the header and lyric views.
                    if (null != mKalaOkDisposable && !mKalaOkDisposable.isDisposed()) {
                        mKalaOkDisposable.dispose();
                        mKalaOkDisposable = null;
                    }
                    // Starting at 0 with a 1000 ms period, ticks arrive at 0, 1, 2, 3 seconds; the
                    // lyric view comes back on tick 3, so the header stays shown about three
                    // seconds.
                    mKalaOkDisposable = Observable.interval(0, LYRIC_REFRESH_TIME, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    // Fires only on the fourth tick; without the dispose below,
                                    // the interval would keep running and later ticks would be
                                    // ignored.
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
                if (roomHeader.getVisibility() == View.GONE) {

                    oneLineLyricView.setVisibility(View.GONE);
                    roomHeader.setVisibility(View.VISIBLE);
                    // Same three-second countdown as the karaoke lyric view, but for the one-line
                    // lyric view, which has no time label to restore.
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
                // With no lyric loaded there is nothing to swap back to, so the header stays.
                if (!LyricManager.getInstance().isAvaliable()) {
                    return;
                }
                // A tap on the header only acts while a countdown is pending, that is while the
                // header is temporarily covering the lyrics; it ends the countdown early and
                // brings the lyrics back at once.
                if (null != mKalaOkDisposable && !mKalaOkDisposable.isDisposed()) {
                    mKalaOkDisposable.dispose();
                    mKalaOkDisposable = null;
                    // The local user singing gets the full karaoke lyrics with timing; anyone else
                    // gets the one-line lyrics while someone on mic is singing. If nobody sings,
                    // neither lyric view is shown, yet the header is still hidden.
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

        // Posted so it runs after layout; before that getBottom() returns 0 and the computed
        // height would be wrong.
        roomMessageLayout.post(new Runnable() {
            @Override
            public void run() {
                // Height of the strip between the bottom of the control bar and the bottom of the
                // message layout; for example 1800 - 1500 = 300 px, minus a 4 dp top margin for
                // the final height.
                mBottomMessageAndFuncHeight = roomMessageLayout.getBottom() - controlLayout.getBottom();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) roomMessageLayout.getLayoutParams();
                lp.height = mBottomMessageAndFuncHeight - DisplayUtils.dip2px(getActivity(), 4);
                lp.setMargins(0, DisplayUtils.dip2px(getActivity(), 4), 0, 0);
                // Pinned to the parent bottom and placed below the control bar so the message area
                // fills exactly the strip measured above; it is kept hidden until then.
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.BELOW, R.id.controlLayout);
                roomMessageLayout.setLayoutParams(lp);
                roomMessageLayout.setVisibility(View.VISIBLE);
            }
        });

        // Also posted so the header and video grid have real bounds; the danmu view starts halfway
        // down the space between header bottom and grid bottom.
        roomDanmuView.post(new Runnable() {
            @Override
            public void run() {
                int danmuHeight = mGridVideoViewContainer.getBottom() - headerLayout.getBottom();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) roomDanmuView.getLayoutParams();
                int top = headerLayout.getBottom() + danmuHeight / 2;
                // Room sizes 4 and 6 move the start up: 4 seats by 8 + 4 + 2 = 14 dp in total, 6
                // seats by 4 + 4 + 6 = 14 dp in total. Any other maxuser keeps the plain midpoint.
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
     * Only posts the change request with a Room holding just the target id; whoever handles the
     * event does the switch.
     */
    public void changeRoom(String targetRoomID) {
        Room room = new Room();
        room.rid = targetRoomID;
        EventBus.getDefault().post(new RoomChangeEvent(room));
    }

    private MoreFuncDialog moreFuncDialog;
    private ProgressLoadingDialog dialog;

    /**
     * The dialog is created once and reused, so it keeps showing the Room it was first built with.
     */
    private void moreListFunc() {
        if(moreFuncDialog == null) {
            moreFuncDialog = MoreFuncDialog.newInstance(getRoom());
        }
        KShareUtil.pushFromBottom(getChildFragmentManager(), moreFuncDialog, R.id.container);
    }

    private void chooseSong() {
        // Anonymous users get the song list with the on-mic flag fixed to false, but mAgoraInfo is
        // read without a null check here, unlike the branch below.
        if (Session.getCurrentAccount().isAnonymous()) {
            SongChooseDialog songChooseDialog = SongChooseDialog.newInstance(getRoom(), false, mAgoraInfo.uid);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(songChooseDialog, SongChooseDialog.TAG);
            fragmentTransaction.addToBackStack(SongChooseDialog.TAG);
            // State-loss commit lets the dialog open even after the host's state has been saved,
            // at the cost of that transaction possibly being lost.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // Signed-in users see nothing until the Agora info is known; opening the dialog also
            // clears the red dot.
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

    /**
     * The controller is prepared before showing the window; the echo panel is placed above the
     * popup only if the popup reports a height above 0, and otherwise stays as it was.
     */
    private void tuningSongStudio() {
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

}
