/*
 * Shows one recommended room over the player, either as a cover image when the room has no video
 * URL or as a muted, looping video otherwise. show() takes the room and its display time from
 * TJRoomManager and lets the listener claim the room first. If the listener does not claim it,
 * show() calls showRoom, which picks the layout, starts the video or an auto-dismiss timer, and
 * uploads a browse statistic. Taps on the view or the video open the room through entryRoomClick,
 * and the close button marks the view closed and hides it. tjRoomInfo holds the room on screen and
 * is cleared by dissmiss, so a click after dismissal does nothing.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.solrovel.djaichang.managers.TJRoomManager;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.StatisticalAboutRoom;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DJTJRoomView extends RelativeLayout {
    private static final String TAG = "DJTJRoomView";
    private ImageView roomCover;
    private DJVideoView mVideoView;
    /**
     * Receives rooms from show() and the no-room signal; when it is null, show() always displays
     * the room itself.
     */
    private DJTJRoomInfoListener mGetTJRoomListener;
    /**
     * When false, dissmiss hides the view without its exit animation.
     */
    private boolean enableAnimation = true;
    /**
     * Set by the close button; while it is true, showRoom ignores every call. Only show() resets
     * it, and only when the view is not already visible.
     */
    private boolean isClosed = false;
    private ViewGroup roomCoverLayout = null;
    private ViewGroup roomVideoLayout = null;
    /**
     * Read and written only through the getter and setter; entryRoomClick builds its own route and
     * does not use it.
     */
    private String enterRoomRoute = "";

    public interface DJTJRoomInfoListener {
        /**
         * Returning true means the listener handles the room, and show() then returns without
         * displaying it; false lets this view show it.
         */
        boolean onGetTJRoom(RespBody.TJRoomListBean.TJRoomInfo tjRoomInfo);
        void onNoRoom();
    }

    public void setDJRoomInfoListener(DJTJRoomInfoListener listener) {
        mGetTJRoomListener = listener;
    }

    public String getEnterRoomRoute() {
        return enterRoomRoute;
    }

    public void setEnterRoomRoute(String enterRoomRoute) {
        this.enterRoomRoute = enterRoomRoute;
    }

    public DJTJRoomView(Context context) {
        super(context);
        initView(context);
    }

    public DJTJRoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DJTJRoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DJTJRoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Room currently on display; it is null before the first show and after dissmiss, which turns
     * entryRoomClick into a no-op.
     */
    RespBody.TJRoomListBean.TJRoomInfo tjRoomInfo = null;
    /**
     * Seconds the cover image stays up before the timer dismisses it. It starts at 10 and is
     * replaced from TJRoomManager on each show() that finds a room; video rooms do not use it.
     */
    private int showTime = 10;
    /**
     * One object is reused for every upload; showRoom overwrites its rids and route before each
     * call.
     */
    private StatisticalAboutRoom statistical = new StatisticalAboutRoom("browseRoom");

    private void initView(Context context) {
        // Attaches the inflated layout to this view, so the findViewById calls below search inside
        // it.
        LayoutInflater.from(context).inflate(R.layout.dj_view_tj_room,this,true);
        roomCover = findViewById(R.id.tj_room_cover_iv);
        mVideoView = findViewById(R.id.dj_video_view);
        roomCoverLayout = findViewById(R.id.tj_room_cover_layout);
        roomVideoLayout = findViewById(R.id.tj_room_video_layout);
        // Starts in cover mode with the video stopped until showRoom picks a mode.
        updateShowView(true);
        findViewById(R.id.close_dj_room).setOnClickListener(v->{
            isClosed = true;
            dissmiss();
        });
        mVideoView.setListener(new DJVideoView.OnTapListener() {
            @Override
            public void onVideoSizeChange(int videoWidth, int videoHeight) {

            }

            @Override
            public void onTap() {
                entryRoomClick();
            }

            @Override
            public void onSlide() {

            }

            @Override
            public void onUpSlide() {

            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                entryRoomClick();
            }
        });
    }

    public void entryRoomClick() {
        entryRoomClick(true);
    }

    /**
     * needCheckPress lets a caller skip the fast-click guard, so an entry made from code is not
     * dropped just after a user tap.
     */
    public void entryRoomClick(boolean needCheckPress) {
        if (needCheckPress && DJUtils.isFastClick()) {
            return;
        }
        if (tjRoomInfo == null) {
            return;
        }
        // No video URL means the room is shown as a cover image. This flag and the saved show type
        // (0 or any other value) pick one of four route labels, the same pairs that showRoom uses.
        boolean isBj = TextUtils.isEmpty(tjRoomInfo.video);
        // The saved show type wins; the player's current video control is only the fallback when
        // nothing is stored under the key.
        int mVideoControl = (Integer) SPUtils.get(App.getInstance(), "CACHE_AUDIO_SHOW_TYPE", AudioPlayer.getInstance().getVideoControl());
        String routeStr;
        if(isBj){
            routeStr = mVideoControl == 0 ? "播放器-音频-图片" : "播放器-气氛视频-图片";
        }else {
            routeStr = mVideoControl == 0 ? "播放器-音频-视频" : "播放器-气氛视频-视频";
        }
        Room room = new Room();
        room.rid = tjRoomInfo.rid;
        room.route = routeStr;
        LiveRoomShareObject.launch(getContext(), room);
        UmengManager.get().onEvent("DJ_AC_ROOM_PLAYER_ENTRY");
    }

    private void onNoRoom() {
        if (mGetTJRoomListener != null) {
            mGetTJRoomListener.onNoRoom();
        }
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void show() {
        // Already visible means a room is up, so the listener is told there is no new room instead
        // of the current one being replaced.
        if (getVisibility() == VISIBLE) {
            onNoRoom();
            return;
        }
        isClosed = false;
        tjRoomInfo = TJRoomManager.getInstance().getPlayerTJRoomInfo();
        if (tjRoomInfo != null) {
            showTime = TJRoomManager.getInstance().getPlayerTJRoomShowTime();
            if (mGetTJRoomListener != null) {
                if (mGetTJRoomListener.onGetTJRoom(tjRoomInfo)) {
                    return;
                }
            }
            showRoom(tjRoomInfo);
        } else {
            onNoRoom();
        }
    }

    /**
     * Cover mode also stops the video so it does not keep playing behind the hidden layout; video
     * mode leaves starting to the caller.
     */
    private void updateShowView(boolean isShowCover) {
        if (isShowCover) {
            roomVideoLayout.setVisibility(GONE);
            roomCoverLayout.setVisibility(VISIBLE);
            mVideoView.stop();
        } else {
            roomVideoLayout.setVisibility(VISIBLE);
            roomCoverLayout.setVisibility(GONE);
        }
    }

    public void showRoom(RespBody.TJRoomListBean.TJRoomInfo roomInfo) {
        showRoom(roomInfo, false);
    }

    /**
     * Auto-dismiss timer used only for cover rooms; dissmiss disposes it and sets it back to null.
     */
    private Disposable timeOut = null;

    /**
     * forceShow matters only for video rooms, where it adds the entry animation; cover rooms
     * always animate.
     */
    public void showRoom(RespBody.TJRoomListBean.TJRoomInfo roomInfo, boolean forceShow) {
        if (roomInfo == null || isClosed) {
            return;
        }
        tjRoomInfo = roomInfo;
        boolean isBj = TextUtils.isEmpty(tjRoomInfo.video);
        int mVideoControl = (Integer) SPUtils.get(App.getInstance(), "CACHE_AUDIO_SHOW_TYPE", AudioPlayer.getInstance().getVideoControl());
        // Switches layouts before the view becomes visible, so the previous mode is never shown
        // for the new room.
        updateShowView(isBj);

        setVisibility(VISIBLE);
        String routeStr;
        if (isBj) {
            GlideApp.with(getContext()).load(tjRoomInfo.img)
                    .apply(GlideUtil.defaultRequestOption())
                    .into(roomCover);

            setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dj_player_tjroom));
            UmengManager.get().onEvent("DJ_AC_ROOM_PLAYER_SHOW", tjRoomInfo.rid);
            // The cover is hidden automatically after showTime seconds
            timeOut = Observable.timer(showTime, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            dissmiss();
                        }
                    });
            routeStr = mVideoControl == 0 ? "播放器-音频-图片" : "播放器-气氛视频-图片";
            statistical.rids = roomInfo.rid;
            statistical.route = routeStr;
            // Uploads only when the room id is present; a null or empty rid skips the upload.
            if ("".equals(statistical.rids) || statistical.rids == null || statistical.rids.length() <= 0) {

            } else {
                statistical.upDataInfo();
            }
        } else {
            if (forceShow) {
                setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dj_player_tjroom));
            }
            routeStr = mVideoControl == 0 ? "播放器-音频-视频" : "播放器-气氛视频-视频";
            // Stopping first resets any clip already playing before the new URL is set; the video
            // then loops muted until it is dismissed or paused.
            mVideoView.stop();
            mVideoView.setLoop(true);
            mVideoView.setQuite(true);
            mVideoView.setUrl(roomInfo.video);
            mVideoView.start();
            statistical.rids = roomInfo.rid;
            statistical.route = routeStr;
            if ("".equals(statistical.rids) || statistical.rids == null || statistical.rids.length() <= 0) {

            } else {
                statistical.upDataInfo();
            }
        }
    }

    public void dissmiss() {
        // Repeated calls, such as the timer firing after the close button, return here without
        // running the exit a second time.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (timeOut != null) {
            timeOut.dispose();
            timeOut = null;
        }
        // Clearing the room makes later taps on the hidden view do nothing.
        tjRoomInfo = null;
        if (enableAnimation) {
            setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dj_player_tjroom_diss));
        }
        setVisibility(GONE);
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }

    /**
     * Afterwards the video view is released and set to null, and pauseVideo, startVideo and
     * requestVideoUpdate then do nothing.
     */
    public void destroy() {
        dissmiss();
        if (mVideoView != null) {
            mVideoView.stop();
            mVideoView.onDestroy();
            mVideoView = null;
        }
    }

    public void pauseVideo() {
        // Acts only in video mode; in cover mode the video has already been stopped.
        if (roomVideoLayout != null && roomVideoLayout.getVisibility() == VISIBLE) {
            if (mVideoView != null) {
                mVideoView.pause();
            }
        }
    }

    public void startVideo() {
        if (roomVideoLayout != null && roomVideoLayout.getVisibility() == VISIBLE) {
            if (mVideoView != null) {
                mVideoView.start();
            }
        }
    }

    public void requestVideoUpdate() {
        if (roomVideoLayout != null && roomVideoLayout.getVisibility() == VISIBLE) {
            if (mVideoView != null) {
                mVideoView.requestUpdate();
            }
        }
    }

    public void setEnableAnimation(boolean enable) {
        enableAnimation = enable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
