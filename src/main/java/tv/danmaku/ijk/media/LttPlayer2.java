/*
 * Wraps an IjkVideoView in a custom player view with a bottom control bar (play mode, previous,
 * play/pause, next, playlist), a seek bar that can carry a climax segment, danmaku and
 * gift-danmaku layers, and a lyric view. Construction inflates the layout and wires every
 * listener, after which setUrl followed by play loads the stream and starts a main-looper progress
 * loop. Player info and service callbacks funnel through statusChange, which stores the status and
 * calls updatePausePlay to keep the icon, spinner and danmaku in step. show and hide fade the bar
 * through an AnimatorHelper, with a delayed MESSAGE_FADE_OUT giving auto-hide. onDestroy clears
 * pending messages, detaches the player listeners and unbinds the service.
 */
package tv.danmaku.ijk.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.climax.view.ClimaxSeekBar;
import cn.symetix.gallavia.danmaku.AutoPlayRecyclerView;
import cn.symetix.gallavia.danmaku.GiftDanMuHandler;
import cn.symetix.gallavia.player.PlayImageView;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.playlist.PlayListContorller;
import cn.symetix.gallavia.playlist.PlayListUtil;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.utils.sp.ClimaxSp;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.object.ClimaxSegment;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * All three constructors call initVideoView, so every child view and listener exists as soon as
 * the object is built.
 */
public class LttPlayer2 extends FrameLayout {

    private String TAG = "LttPlayer2";
    private String url;
    /**
     * Status codes run from -1 to 3 and are compared with ==. The status field starts idle and is
     * assigned only in statusChange.
     */
    private int STATUS_ERROR = -1;

    private int STATUS_IDLE = 0;
    private int STATUS_LOADING = 1;
    private int STATUS_PLAYING = 2;
    private int STATUS_PAUSE = 3;
    private int status = STATUS_IDLE;

    /**
     * While this is true, updatePausePlay leaves the danmaku stopped even when the video is
     * playing.
     */
    private boolean isOuterAnim = false;

    /**
     * Together with playInvoke, this makes doPauseResume call play() first when the user presses
     * play before play() has been called.
     */
    private boolean isCommentMe = false;
    public void setCommentMe(boolean b){
        this.isCommentMe = b;
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Delegates to the hosting activity only when the context is a PlayerFragmentActivity; in any
     * other context it does nothing.
     */
    public void disablePreNext(){
        if(getContext() instanceof  PlayerFragmentActivity){
            ((PlayerFragmentActivity) getContext()).disablePreNext();
        }
    }
    /**
     * Outside a PlayerFragmentActivity this returns true, so previous and next are never gated
     * there.
     */
    public boolean isPreNextEnable(){
        if(getContext() instanceof  PlayerFragmentActivity){
            return ((PlayerFragmentActivity) getContext()).isPreNextEnable();
        }
        return true;
    }

    /**
     * 刷新播放模式的图标
     */
    private void refreshPlayModeUI(){
        // NORMOR and REPEAT share the repeat icon, and an unlisted mode leaves the current icon
        // unchanged.
        switch (PlayListContorller.getInstance().getPlayMode()) {
            case NORMOR:
                iv_playmode.setImageResource(R.drawable.play_playmode_repeat);
                break;
            case REPEAT:
                iv_playmode.setImageResource(R.drawable.play_playmode_repeat);
                break;
            case REPEAT_SINGLE:
                iv_playmode.setImageResource(R.drawable.play_playmode_repeat_one);
                break;
            case RANDOM:
                iv_playmode.setImageResource(R.drawable.play_playmode_random);
                break;

            default:
                break;
        }
    }

    /**
     * 暂停/播放
     */
    private void doPauseResume() {
        // Lazy start: play() returns early on an empty url, and the toggle below still runs in
        // either case.
        if(!playInvoke && isCommentMe){
            play();
        }
        // In the error state nothing is toggled, but updatePausePlay still refreshes the icon.
        if (status == STATUS_ERROR) {
        } else {
            // Pausing keeps the controls visible (0 means no auto-hide), while resuming schedules
            // a hide after DefaultTimeout.
            if (videoView.isPlaying()) {
                videoView.pause();
                show(0);//一直显示
            } else {
                videoView.start();
                show(DefaultTimeout);
            }
        }
        updatePausePlay();
    }

    /**
     * 更新暂停与播放的状态UI
     */
    private void updatePausePlay() {
        // nextInterStatus records whether the video was playing at the last UI sync. The danmaku
        // switch reads it to decide whether enabling danmaku should start it.
        if (videoView.isPlaying()) {
            iv_play_pause.setImageResource(R.drawable.player_pause);
            nextInterStatus = true;
            progressBar.setVisibility(View.GONE);
            // The danmaku restarts only when the user has it enabled and no outer animation is
            // running.
            if (danMuStatus && !isOuterAnim) {
                getDanMuRecyclerView().start();
                getGiftDanMuHandler().startGiftDanMuDelay();
            }
        } else {
            iv_play_pause.setImageResource(R.drawable.player_start);
            nextInterStatus = false;
            // The spinner is shown only while buffering; a plain pause leaves its visibility as it
            // was.
            if (status == STATUS_LOADING) {
                progressBar.setVisibility(View.VISIBLE);
            }
            getDanMuRecyclerView().stop();
            getGiftDanMuHandler().stopGiftDanMu();
        }
    }

    /**
     * 展示控制界面
     * 底部边框、按钮
     *
     * @param time 自动隐藏的延迟毫秒数，0表示一直显示
     */
    public void show(int time) {
        ULog.out("showctrl(" + hashCode() + ")time=" + time);
        // isShowing stops a repeated call from restarting the fade-in, but the hide timer below is
        // reset on every call.
        if (!isShowing) {
            showBottomControl(true);
            isShowing = true;
        }
        // Removing the pending fade-out first restarts the countdown. For example, show(5000) at 0
        // ms followed by show(5000) at 3000 ms hides the bar at 8000 ms instead of 5000 ms.
        handler.removeMessages(MESSAGE_FADE_OUT);
        if (time != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), time);
        }

        refreshPlayModeUI();
    }

    /**
     * Built lazily on the first showBottomControl call. It animates rl_ctrl, and the lambda passed
     * to it runs the visibility clean-up.
     */
    private AnimatorHelper rlctrlHelper;
    public void showBottomControl(boolean show){
        if(rlctrlHelper == null){
            rlctrlHelper = new AnimatorHelper(rl_ctrl, 300, 1, () -> {
                if(rl_ctrl == null){
                    return;
                }
                if(lyricView == null){
                    return;
                }
                // Once faded to alpha 0, rl_ctrl is set GONE so it no longer takes layout space or
                // touches.
                if(rl_ctrl != null && rl_ctrl.getAlpha() == 0){
                    rl_ctrl.setVisibility(View.GONE);
                }
                Object obj = lyricView.getTag();
                // && binds tighter than ||, so the lyric view is hidden when tagged "alwaysHide"
                // or while the controls are visible, and is shown otherwise.
                boolean hide = obj != null && obj.equals("alwaysHide") || rl_ctrl.getVisibility() == View.VISIBLE;
                lyricView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            });

        }
        if(show) {
            // The view must be VISIBLE before alpha animates from its current value to 1, so a
            // half-faded bar continues smoothly from where it is.
            rl_ctrl.setVisibility(View.VISIBLE);
            lyricView.setVisibility(View.INVISIBLE);
            rlctrlHelper.updateProp(new AnimatorHelper.PropHolder("alpha", rl_ctrl.getAlpha(), 1f));
        } else {
            // Hiding only animates alpha toward 0; the callback above sets GONE once alpha reaches
            // 0.
            rlctrlHelper.updateProp(new AnimatorHelper.PropHolder("alpha", rl_ctrl.getAlpha(), 0f));
        }
        // The listener is told immediately, not when the animation finishes.
        if(playerStateListener != null) {
            playerStateListener.showBottomControl(show);
        }
    }

    public PlayImageView getPlayer_image_play() {
        return player_image_play;
    }

    /**
     * Starts true and is updated on every play or pause UI sync.
     */
    private boolean nextInterStatus = true;

    public AutoPlayRecyclerView getDanMuRecyclerView() {
        return danMuRecyclerView;
    }

    public LinearLayout getGiftDanMuView() {
        return giftDanMuView;
    }

    public FrameLayout getGiftAnimateView() {
        return giftAnimateView;
    }

    public GiftDanMuHandler getGiftDanMuHandler() {
        return giftDanMuHandler;
    }


    private IjkVideoView videoView;
    private ImageView iv_playmode;
    private ImageView iv_pre;
    private ImageView iv_play_pause;
    private ImageView iv_next;
    private ImageView iv_playlist;

    private PlayImageView player_image_play;
    private ClimaxSeekBar seekBar;
    private TextView app_video_status_text;
    private TextView app_video_currentTime;
    private TextView app_video_endTime;
    private ProgressBar progressBar;
    private Context context;
    View view;
    private AutoPlayRecyclerView danMuRecyclerView;
    private LinearLayout giftDanMuView;
    private FrameLayout giftAnimateView;
    private GiftDanMuHandler giftDanMuHandler;

    private View v_climax_click_view;
    private View lyricView;
    /**
     * Message codes handled by handler. MESSAGE_SHOW_PROGRESS drives the periodic refresh and
     * MESSAGE_FADE_OUT drives auto-hide.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_FADE_OUT = 2;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final int MESSAGE_RESTART_PLAY = 5;

    /**
     * 是否已调用过play()
     */
    boolean playInvoke;
    ViewGroup ll_danmu_switch;
    ViewGroup ll_play_controller;
    ViewGroup rl_ctrl;
    private LinearLayout video_view_container;
    /**
     * Scale-type keys accepted by setScaleType.
     */
    public final static String SCALETYPE_FITPARENT = "fitParent"; // 自适应窗口

    public final static String SCALETYPE_16_9 = "16:9"; // 强制为16:9

    public final static String SCALETYPE_FILLPARENT = "fillParent"; // 自适应满屏

    public final static String SCALETYPE_FITXY = "fitXY"; // 填充

    public final static String SCALETYPE_WRAPCONTENT = "wrapContent"; // 原始大小

    public final static String SCALETYPE_4_3 = "4:3"; // 强制为4:3

    /**
     * True only when the native libraries loaded in initVideoView. Without it, play and
     * continuePlay never touch the player.
     */
    private boolean playerSupport;
    private boolean isShowing;
    /**
     * While true, setProgress skips updates and the progress loop stops re-posting itself.
     */
    private boolean isDragging;
    // 拖动进度条时是否立即跳转
    private boolean instantSeeking;

    // 手势结束后要跳转的新位置
    private long newPosition = -1;
    // 视频总时间,视频当前时间
    private long duration;
    /**
     * A cache written only by getCurrentPosition.
     */
    private int currentPosition;
    //标记是否第一次播放，第一次播放时显示控制条
    private boolean firstPlay = true;

    public LttPlayer2(Context context) {
        super(context);
        initVideoView(context);
    }

    public LttPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public LttPlayer2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * Shared by the five bottom buttons and dispatched by view id.
     */
    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_playmode:
                    show(DefaultTimeout);
                    // 改变播放模式
                    PlayListUtil.changePlayMode();
                    refreshPlayModeUI();
                    break;
                case R.id.iv_pre:
                    // The gate is checked and then closed before broadcasting, so when hosted by
                    // PlayerFragmentActivity a second tap is ignored until the activity re-enables
                    // previous and next.
                    if(!isPreNextEnable()){
                        return;
                    }
                    disablePreNext();
                    // Song switching is requested by an app-wide broadcast rather than handled
                    // here.
                    KShareApplication.getInstance().sendBroadcast(new Intent("BROADCAST_PLAY_CONTROL_SONG_PREVIOUS"));
                    break;
                case R.id.iv_play_pause:
                    doPauseResume();
                    break;
                case R.id.iv_next:
                    if(!isPreNextEnable()){
                        return;
                    }
                    disablePreNext();
                    KShareApplication.getInstance().sendBroadcast(new Intent("BROADCAST_PLAY_CONTROL_SONG_NEXT"));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Bound to the main looper, so message-driven UI updates run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MESSAGE_FADE_OUT:
                    hide(false);
                    break;
                // Self-rescheduling loop: each message refreshes progress and posts the next one
                // 200 ms later unless a drag is in progress.
                case MESSAGE_SHOW_PROGRESS:
                    setProgress();
                    if (!isDragging) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 200);
                    }
                    break;

                case MESSAGE_SEEK_NEW_POSITION:
                    // Seeks to a position left by a gesture, then resets it to the -1 "nothing
                    // pending" value.
                    if (newPosition >= 0) {
                        videoView.seekTo((int) newPosition);
                        newPosition = -1;
                    }
                case MESSAGE_RESTART_PLAY:

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The seek bar max is 1000, so progress values here are per-mille of the duration.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            isDragging = true;
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.

                return;
            }

            // Any user drag keeps the controls visible and hides the status text.
            show(DefaultTimeout);
            app_video_status_text.setVisibility(View.GONE);
            // Converts per-mille to milliseconds using the duration cached by setProgress. For
            // example, a duration of 240000 with progress 250 gives 60000, which displays as
            // "01:00".
            int newposition = (int) (duration * progress * 1.0 / 1000.0);
            String time = generateTime(newposition);

            // instantSeeking is false unless assigned, so normally only the time label moves
            // during the drag and the seek happens on release.
            if (instantSeeking) {
                videoView.seekTo(newposition);
            }
            app_video_currentTime.setText(time);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (!instantSeeking) {
                // On release the per-mille progress is converted to milliseconds, and
                // ClimaxSeekBar.getClimaxSeekTime may return a different target, which is the
                // position actually used.
                int beforeClimaxTimeSeek = (int) (duration * bar.getProgress() * 1.0 / 1000.0);
                int climaxSeekTime = (int) seekBar.getClimaxSeekTime(beforeClimaxTimeSeek);
                ULog.out("getClimaxSeekTime:climaxSeekTime=" + climaxSeekTime);
                videoView.seekTo(climaxSeekTime);
            }

            // Removing the message first leaves a single pending refresh; the loop resumes 500 ms
            // later.
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            isDragging = false;
            handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 500);
        }
    };
    /**
     * Set only by initDanMu(), cleared in onDestroy, and read through isInitDanMu().
     */
    private boolean initDanMu = false;
    /**
     * Defaults to true and is overwritten from TempSp when danMuSwitch is called with access above
     * 0.
     */
    private boolean danMuStatus = true;

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    private PlayerStateListener playerStateListener;

    public void setMediaType(WeiBo.MediaType mediaType) {
        // Ignored if the video view is null.
        if (videoView != null)
            videoView.setmMediaType(mediaType);
    }

    public void initVideoView(Context context) {
        try {
            // Any Throwable, including a failed native library load, is caught and logged.
            // playerSupport then stays false and the not_support text is shown further down.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e(TAG, "loadLibraries error", e);
        }
        this.context = context;
        // Inflating with this as the root makes the layout's views children of this FrameLayout,
        // which is why the lookups below can go through view.
        view = LayoutInflater.from(context).inflate(R.layout.ijkplayer_layout2, this);

        videoView = view.findViewById(R.id.video_view);
        iv_playmode = view.findViewById(R.id.iv_playmode);
        iv_pre = view.findViewById(R.id.iv_pre);
        iv_play_pause = view.findViewById(R.id.iv_play_pause);
        iv_next = view.findViewById(R.id.iv_next);
        iv_playlist = view.findViewById(R.id.iv_playlist);

        video_view_container = (LinearLayout) view.findViewById(R.id.video_view_container);

        seekBar = view.findViewById(R.id.app_video_seekBar);
        liveBox = view.findViewById(R.id.app_video_box);
        progressBar = view.findViewById(R.id.app_video_loading);
        app_video_bottom_box = (ViewGroup) view.findViewById(R.id.app_video_bottom_box);
        app_video_status_text = view.findViewById(R.id.app_video_status_text);
        app_video_currentTime = view.findViewById(R.id.app_video_currentTime);
        app_video_endTime = view.findViewById(R.id.app_video_endTime);
        player_image_play = (PlayImageView) findViewById(R.id.player_image_play);

        danMuRecyclerView = (AutoPlayRecyclerView) view.findViewById(R.id.danMuRecyclerView);
        // Both danmaku layers start hidden until danMuSwitch decides their visibility.
        danMuRecyclerView.setVisibility(View.GONE);
        danMuSwitch = (ImageView) view.findViewById(R.id.dan_mu_switch);
        giftDanMuView = (LinearLayout) view.findViewById(R.id.giftDanMuView);
        giftDanMuView.setVisibility(View.GONE);
        giftAnimateView = (FrameLayout) view.findViewById(R.id.giftAnimateView);
        v_climax_click_view = view.findViewById(R.id.v_climax_click_view);

        lyricView = view.findViewById(R.id.lyricView);

        giftDanMuHandler = new GiftDanMuHandler(context, this);

        // Links the climax click area to the seek bar, whose listener below seeks to the tapped
        // climax point.
        seekBar.setClimaxClickView(v_climax_click_view);
        seekBar.setClimaxListener(new ClimaxSeekBar.ClimaxListener() {
            @Override
            public void onClimaxClic(long climaxPosition) {
                if(videoView != null) {
                    ClimaxSp sp = ISp.BaseSp.getSp(getContext(), ClimaxSp.class);
                    int clickCount = sp.getClimaxPointClickCount();
                    // The click count comes from ClimaxSp. Both branches seek to the climax
                    // position and show the controls for DefaultTimeout, one through seekTo's flag
                    // and the other by calling show directly.
                    if (clickCount == 1) {
                        seekTo((int) climaxPosition, false);
                        show(DefaultTimeout);
                    } else {
                        seekTo((int) climaxPosition, true);
                    }
                }
            }

            @Override
            public void onClimaxX(int x) {
            }
        });
        ll_danmu_switch = (ViewGroup) view.findViewById(R.id.ll_danmu_switch);
        ll_play_controller = (ViewGroup) view.findViewById(R.id.ll_play_controller);
        rl_ctrl = (ViewGroup) view.findViewById(R.id.rl_ctrl);
        // Hidden at start; the first show() makes it visible before fading in.
        rl_ctrl.setVisibility(View.GONE);

        // 底部五个按钮平分屏幕宽度的左右间距
        int iconSize = getResources().getDimensionPixelSize(R.dimen.bb_player_bottom_icon_size);
        // Five icons give ten side margins, so the free width is split into ten equal parts. For
        // example, a 1080 px screen with 120 px icons gives (1080 - 600) / 10 = 48 px per side.
        // Integer division drops any remainder.
        int leftRight = (UIUtil.getInstance().getmScreenWidth() - iconSize * 5) / 10;

        // Each child's params are cast to LinearLayout.LayoutParams, so the children must sit
        // directly in a LinearLayout.
        for (int i = 0; i < ll_play_controller.getChildCount(); i++) {
            View view = ll_play_controller.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = leftRight;
            layoutParams.rightMargin = leftRight;
            view.requestLayout();
        }
        // The danmaku switch gets the same side margins so it lines up with the button columns.
        // Its params are cast to RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_danmu_switch.getLayoutParams();
        layoutParams.leftMargin = leftRight;
        layoutParams.rightMargin = leftRight;
        ll_danmu_switch.requestLayout();

        // 1000 steps give per-mille resolution, which both setProgress and the seek listener
        // depend on.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(mSeekListener);

        iv_playmode.setOnClickListener(onClickListener);
        iv_pre.setOnClickListener(onClickListener);
        iv_play_pause.setOnClickListener(onClickListener);
        iv_next.setOnClickListener(onClickListener);
        iv_playlist.setOnClickListener(onClickListener);

        // Used only by the liveBox touch listener below.
        final GestureDetector gestureDetector = new GestureDetector(context,
                new PlayerGestureListener());
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Once prepared, the box background becomes transparent so the video shows
                // through.
                liveBox.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {

                // Returning true marks the error as handled after the UI has switched to the error
                // state.
                statusChange(STATUS_ERROR);
                return true;
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Buffering start shows the loading state, while buffering end and the first audio
                // or video frame count as playing. Every code returns false.
                switch (what) {
                    case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        statusChange(STATUS_LOADING);
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        statusChange(STATUS_PLAYING);
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        statusChange(STATUS_PLAYING);
                        break;
                    case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        statusChange(STATUS_PLAYING);
                        break;
                }
                return false;
            }
        });
        videoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void pause() {
                // A pause from the playback service stops the progress loop and syncs the pause
                // UI.
                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PAUSE);
                iv_play_pause.setImageResource(R.drawable.player_start);
                nextInterStatus = false;
                getDanMuRecyclerView().stop();
                getGiftDanMuHandler().stopGiftDanMu();
            }

            @Override
            public void playing() {
                // Playing restarts the progress loop. Danmaku starts whenever it is enabled.
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PLAYING);
                iv_play_pause.setImageResource(R.drawable.player_pause);
                nextInterStatus = true;
                if (danMuStatus) {
                    getDanMuRecyclerView().start();
                    getGiftDanMuHandler().startGiftDanMuDelay();
                }
            }
        });

        // Made clickable so it receives the full touch sequence, including ACTION_UP.
        liveBox.setClickable(true);
        liveBox.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gesture detector gets first look; only events it does not consume reach the
                // ACTION_UP check. The mask strips the pointer index from the action.
                if (gestureDetector.onTouchEvent(event))
                    return true;
                // 处理手势结束
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                }
                return false;
            }
        });
        if (!playerSupport) {
            showStatus(context.getResources().getString(R.string.not_support));
        }
        // Both the cover image and the video are given a height equal to the screen width.
        ViewGroup.LayoutParams imageParams = player_image_play.getLayoutParams();
        imageParams.height = UIUtil.getInstance().getmScreenWidth();
        player_image_play.setLayoutParams(imageParams);

        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        videoParams.height = UIUtil.getInstance().getmScreenWidth();
        videoView.setLayoutParams(videoParams);
        refreshPlayModeUI();
    }

    public void setImageView(String imgUrl) {
        videoView.setImageView(imgUrl);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 结束手势使用新位置
     */
    private void endGesture() {
        // When a gesture left a pending position, any queued seek message is replaced by one that
        // runs immediately.
        if (newPosition >= 0) {
            handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        // Any earlier MESSAGE_HIDE_CENTER_BOX is replaced by one posted 500 ms later.
        handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
    }

    boolean forceShowing;

    /**
     * Sets forceShowing and shows the controls with the default auto-hide.
     */
    public void forceShowCtrlForClimax(){
        forceShowing = true;
        show(DefaultTimeout);

    }

    /**
     * The only place status is assigned. Error hides the bar, playing hides the status text and
     * shows the bar the first time, and every call ends by syncing the pause or play UI.
     */
    private void statusChange(int status) {
        ULog.out("statusChange:" + status);
        this.status = status;
        if (status == STATUS_ERROR) {
            showBottomControl(false);
        } else if (status == STATUS_PLAYING) {
            app_video_status_text.setVisibility(View.GONE);
            if (firstPlay) {//第一次播放时显示控制条
                show(DefaultTimeout);
                firstPlay = false;
            }
        }
        updatePausePlay();
    }

    /**
     * After this call player_image_play is null, so getPlayer_image_play returns null.
     */
    public void onDestroy() {
        initDanMu = false;
        // Passing null clears every pending message, so neither the progress loop nor a delayed
        // fade touches views afterwards.
        handler.removeCallbacksAndMessages(null);
        player_image_play = null;
        // Playback is stopped only when background play is off; the listeners are cleared and the
        // service unbound either way.
        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
        }
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnInfoListener(null);
        videoView.setmOnIjkVideoViewStatusListener(null);
        videoView.unbindService();
    }

    /**
     * Shows the text and hides the loading spinner.
     */
    private void showStatus(String status) {
        app_video_status_text.setVisibility(View.VISIBLE);
        app_video_status_text.setText(status);
        progressBar.setVisibility(View.GONE);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * On an empty url this returns without setting playInvoke. When the player is unsupported,
     * playInvoke is still set to true.
     */
    public void play() {
        if (TextUtils.isEmpty(url))
            return;
        if (playerSupport) {
            progressBar.setVisibility(View.VISIBLE);
            videoView.setVideoPath(url);
            videoView.play(true);
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        }
        playInvoke = true;
    }

    /**
     * Does not set a path or call play. It only resyncs the icon, restarts the progress loop and
     * clears the background.
     */
    public void continuePlay() {
        if (playerSupport) {
            updatePausePlay();
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            liveBox.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    private ImageView danMuSwitch;

    /**
     * @param time 时间单位毫秒
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }

    public void setClimaxInfo(ClimaxSegment climaxSegment, long start, long end) {
        seekBar.setClimaxInfo(climaxSegment, start, end);
    }

    /**
     * Returns 0 without touching anything while dragging, so the label set by onProgressChanged is
     * not overwritten.
     */
    private long setProgress() {
        if (isDragging) {
            return 0;
        }

        // The position is passed to the listener and the labels in milliseconds.
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (playerStateListener != null) {
            playerStateListener.onProgress(position);
        }
        if (seekBar != null) {
            // A duration of 0 or less leaves the primary progress as it was and avoids dividing by
            // zero.
            if (duration > 0) {
                // For example, a position of 30000 with a duration of 120000 gives 250 per-mille.
                long pos = (1000 * position) / duration;
                seekBar.setProgress((int) pos);
            }
            // The buffer percentage (0 to 100) is multiplied by 10 to fit the 1000-step scale.
            int percent = videoView.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }
        seekBar.setDuration(duration);
        // Cached for the seek listener's per-mille-to-milliseconds conversion.
        this.duration = duration;
        app_video_currentTime.setText(generateTime(position));
        app_video_endTime.setText(generateTime(this.duration));
        return position;
    }

    /**
     * Auto-hide delay in milliseconds passed to show by most callers.
     */
    public final static int DefaultTimeout = 5000;

    /**
     * 隐藏控制条
     */
    public void hide(boolean force) {
        // force hides even when isShowing is false, re-running the fade-out.
        if (force || isShowing) {
            showBottomControl(false);
            isShowing = false;
        }
    }

    private ViewGroup app_video_bottom_box;
    private RelativeLayout liveBox;

    /**
     * An unknown or null type leaves the aspect ratio unchanged, because equals is called on the
     * constants.
     */
    public void setScaleType(String type) {
        if (SCALETYPE_FITPARENT.equals(type)) {
            videoView.setAspectRatio(IRenderView.AR_ASPECT_FIT_PARENT);
        } else if (SCALETYPE_FILLPARENT.equals(type)) {
            videoView.setAspectRatio(IRenderView.AR_ASPECT_FILL_PARENT);
        } else if (SCALETYPE_WRAPCONTENT.equals(type)) {
            videoView.setAspectRatio(IRenderView.AR_ASPECT_WRAP_CONTENT);
        } else if (SCALETYPE_FITXY.equals(type)) {
            videoView.setAspectRatio(IRenderView.AR_MATCH_PARENT);
        } else if (SCALETYPE_16_9.equals(type)) {
            videoView.setAspectRatio(IRenderView.AR_16_9_FIT_PARENT);
        } else if (SCALETYPE_4_3.equals(type)) {
            videoView.setAspectRatio(IRenderView.AR_4_3_FIT_PARENT);
        }
    }

    /**
     * Acts only when the external container is GONE, so a repeated call does nothing. Both
     * containers are emptied before addView because the video view must have no parent when it is
     * added, and any other children of both containers are dropped as well.
     */
    public void changeVideoViewSmall(ViewGroup big_video_view_container) {
        if (big_video_view_container.getVisibility() == View.GONE) {

            video_view_container.removeAllViews();
            big_video_view_container.removeAllViews();
            big_video_view_container.setVisibility(View.VISIBLE);
            big_video_view_container.addView(videoView);
        }
    }

    /**
     * The reverse move, done only while the external container is VISIBLE. It puts the video view
     * back into the inner container and hides the external one.
     */
    public void changeVideoViewBig(ViewGroup big_video_view_container) {
        if (big_video_view_container.getVisibility() == View.VISIBLE) {
            video_view_container.removeAllViews();
            big_video_view_container.removeAllViews();
            big_video_view_container.setVisibility(View.GONE);
            video_view_container.addView(videoView);
        }
    }

    /**
     * Returns false when there is no video view.
     */
    public boolean isPlaying() {
        if (videoView == null)
            return false;
        return videoView.isPlaying();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    /**
     * True only after the service pause callback has set STATUS_PAUSE; doPauseResume does not set
     * it directly.
     */
    public boolean isPaused() {
        return status == STATUS_PAUSE;
    }

    /**
     * Returns this so calls can be chained. With isShowCtrl set, it also shows the controls for
     * DefaultTimeout.
     */
    public LttPlayer2 seekTo(int newpositon, boolean isShowCtrl) {
        videoView.seekTo(newpositon);
        if (isShowCtrl) {
            show(DefaultTimeout);
        }
        return this;
    }

    /**
     * Refreshes the cached currentPosition from the video view and returns it.
     */
    public int getCurrentPosition() {
        currentPosition = videoView.getCurrentPosition();
        return currentPosition;
    }

    public int getDuration() {
        // Returns -1 when there is no video view.
        if (videoView == null)
            return -1;
        return videoView.getDuration();
    }

    public void setOnServiceConnectedListener(
            IjkVideoView.OnServiceConnectedListener onServiceConnectedListener) {
        videoView.setOnServiceConnectedListener(onServiceConnectedListener);
    }

    public void initDanMu() {
        initDanMu = true;
    }

    public boolean isInitDanMu() {
        return initDanMu;
    }

    public boolean danMuStatus() {
        return danMuStatus;
    }

    /**
     * With access above 0, the saved preference decides visibility and the icon, and the button's
     * tag holds the current on or off state, which each click flips and saves. With 0 or less, the
     * tag is null and a click only shows the owner-disabled toast, which casts context to
     * Activity.
     */
    public void danMuSwitch(int danMuAccess) {
        if (danMuAccess > 0) {
            danMuStatus = ISp.BaseSp.getSp(getContext(), TempSp.class).isDanmuOpen();
            ULog.out("danMuStatus:" + danMuStatus);
            if (danMuStatus) {
                danMuRecyclerView.setVisibility(View.VISIBLE);
                danMuSwitch.setImageResource(R.drawable.dan_mu_open);
            } else {
                danMuRecyclerView.setVisibility(View.GONE);
                danMuSwitch.setImageResource(R.drawable.dan_mu_close);
            }
            danMuSwitch.setTag(danMuStatus);
            danMuSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(DefaultTimeout);
                    // The tag is always a Boolean in this branch because it is set just before the
                    // listener is attached.
                    if ((boolean) v.getTag()) {
                        danMuSwitch.setImageResource(R.drawable.dan_mu_close);
                        danMuSwitch.setTag(false);
                        danMuStatus = false;
                        danMuRecyclerView.stop();
                        getGiftDanMuHandler().stopGiftDanMu();
                        danMuRecyclerView.setVisibility(View.GONE);
                    } else {
                        danMuSwitch.setImageResource(R.drawable.dan_mu_open);
                        danMuSwitch.setTag(true);
                        danMuStatus = true;
                        // Danmaku starts at once only if the last UI sync saw the video playing.
                        // The list starts only when not paused, while the gift danmaku starts
                        // regardless.
                        if (nextInterStatus) {
                            if (!isPaused()) {
                                danMuRecyclerView.startNoDelay();
                            }
                            getGiftDanMuHandler().startGiftDanMu();
                        }
                        danMuRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // Saved so the next danMuSwitch call restores the same state.
                    ISp.BaseSp.getSp(getContext(), TempSp.class).saveDanmuState(danMuStatus);
                }
            });
        } else {
            danMuSwitch.setTag(null);
            danMuSwitch.setImageResource(R.drawable.dan_mu_close);
            danMuSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(DefaultTimeout);
                    Toaster.showShort((Activity) context, context.getResources().getString(R.string.owner_close_dan_mu));
                }
            });
            danMuRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 手势动作监听
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (isShowing) {
                hide(false);
            } else {
                show(DefaultTimeout);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }

    /**
     * onProgress receives the playback position in milliseconds on every progress refresh, and
     * showBottomControl fires at each show or hide request.
     */
    public interface PlayerStateListener {
        void onProgress(long progress);

        void onCompletion();

        void showBottomControl(boolean show);
    }

    /**
     * Exposes whether the last play/pause UI sync saw the video playing.
     */
    public boolean getNextInterStatus() {
        return nextInterStatus;
    }

    /**
     * Read by updatePausePlay; while true, danmaku is not restarted there.
     */
    public void setOuterAnim(boolean isOuterAnim) {
        this.isOuterAnim = isOuterAnim;
    }
}
