/*
 * A FrameLayout that inflates a player layout around an IjkVideoView and drives its bottom control
 * bar, seek bar, loading spinner and status text. Callbacks from the video view's prepared, error,
 * info and status listeners go through statusChange, which records the status and updates the
 * visible controls. A main-looper Handler shares state with those listeners. It refreshes the
 * position every 500 ms while not dragging, hides the controls on a fade-out message and applies a
 * pending seek. Callers set a url before play() and call onDestroy() to clear messages, listeners
 * and the service binding.
 */
package tv.danmaku.ijk.media;

import android.content.Context;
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

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayImageView;

import com.garretra.kshare.requestobjs.WeiBo;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LttPlayer extends FrameLayout {
	/**
	 * Keys accepted by setScaleType, each mapped to an IRenderView aspect-ratio constant; any
	 * other string leaves the current ratio unchanged.
	 */
	public static final String SCALETYPE_FITPARENT="fitParent";//可能会剪裁,保持原视频的大小，显示在中心,当原视频的大小超过view的大小超过部分裁剪处理  
	public static final String SCALETYPE_FILLPARENT="fillParent";//可能会剪裁,等比例放大视频，直到填满View为止,超过View的部分作裁剪处理  
	public static final String SCALETYPE_WRAPCONTENT="wrapContent";//将视频的内容完整居中显示，如果视频大于view,则按比例缩视频直到完全显示在view中  
	public static final String SCALETYPE_FITXY="fitXY";//不剪裁,非等比例拉伸画面填满整个View  
	public static final String SCALETYPE_16_9="16:9";//不剪裁,非等比例拉伸画面到16:9,并完全显示在View中  
	public static final String SCALETYPE_4_3="4:3";//不剪裁,非等比例拉伸画面到4:3,并完全显示在View中  

	private IjkVideoView videoView;
	private ImageView app_video_play;
	private LinearLayout video_view_container;
	private ProgressBar progressBar;
	private SeekBar seekBar;
	
	/**
	 * The status codes are instance fields rather than constants; status holds one of them and is
	 * changed only by statusChange.
	 */
	private int STATUS_ERROR = -1;
	private int STATUS_IDLE = 0;
	private int STATUS_LOADING = 1;
	private int STATUS_PLAYING = 2;
	private int STATUS_PAUSE = 3;
	private int status = STATUS_IDLE;

	private RelativeLayout app_video_bottom_box;
	private TextView app_video_status_text;
	private TextView app_video_currentTime;
	private TextView app_video_endTime;
	private PlayerStateListener playerStateListener;
	private PlayImageView player_image_play;
	/**
	 * Set true only when the native libraries load in initVideoView; while false, play and
	 * continuePlay do nothing.
	 */
	private boolean playerSupport;
	/**
	 * Tracks whether show/hide last made the bottom box visible, so show only calls
	 * showBottomControl on a hidden-to-shown change.
	 */
	private boolean isShowing;
	/**
	 * Milliseconds before a MESSAGE_FADE_OUT hides the controls after show.
	 */
	private int defaultTimeout = 3000;
	private String TAG = LttPlayer.class.getSimpleName();
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.app_video_play) {
				doPauseResume();
			}
		}
	};

	private RelativeLayout liveBox;
	private long duration;
	/**
	 * When true, controls are never auto-hidden by a timeout and a single tap toggles play/pause
	 * instead of showing or hiding the controls.
	 */
	private boolean bottomControlAllShow;
	/**
	 * When true, every user move of the seek bar seeks at once; otherwise the seek happens only
	 * when the drag ends.
	 */
	private boolean instantSeeking;
	private boolean isDragging;
	/**
	 * -1 means no pending seek; a value of 0 or more is applied by MESSAGE_SEEK_NEW_POSITION and
	 * then reset to -1.
	 */
	private long newPosition = -1;
	private int currentPosition;
	private String url;

	private static final int MESSAGE_SHOW_PROGRESS = 1;
	private static final int MESSAGE_FADE_OUT = 2;
	private static final int MESSAGE_SEEK_NEW_POSITION = 3;
	private static final int MESSAGE_HIDE_CENTER_BOX = 4;
	private static final int MESSAGE_RESTART_PLAY = 5;
	private Context context;

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			isDragging = true;
			// The one-hour timeout keeps the controls up for the whole drag, and dropping
			// MESSAGE_SHOW_PROGRESS stops the periodic refresh from moving the bar under the
			// finger.
			show(3600000);
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmically generated changes to
				// the progress bar's position.
				return;
			}
			app_video_status_text.setVisibility(View.GONE);
			// The bar spans 0..1000, so position = duration * progress / 1000; for example, a
			// duration of 120000 ms at progress 250 gives 30000 ms, shown as "00:30". duration is
			// the value cached by setProgress, so it is 0 before the first refresh.
			int newposition = (int) (duration * progress * 1.0 / 1000);
			String time = generateTime(newposition);
			if (instantSeeking){
				videoView.seekTo(newposition);
			}
			app_video_currentTime.setText(time);
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (!instantSeeking){
				videoView.seekTo((int) (duration * bar.getProgress() * 1.0 / 1000));
			}
			// Removing first keeps a single refresh chain; the refresh restarts 500 ms later once
			// isDragging is cleared.
			handler.removeMessages(MESSAGE_SHOW_PROGRESS);
			isDragging = false;
			handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 500);
		}
	};
	
	/**
	 * Every constructor delegates to initVideoView, so the layout and listeners exist whichever
	 * way the view is created.
	 */
	public LttPlayer(Context context) {
		super(context);
		initVideoView(context);
	}
	public LttPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public LttPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initVideoView(context);
	}

	public void setBottomControlAllShow(boolean bottomControlAllShow) {
		this.bottomControlAllShow = bottomControlAllShow;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * In the error state play/pause is not toggled, but the controls are still shown with the
	 * usual timeout.
	 */
	private void doPauseResume() {
		if (status != STATUS_ERROR){
			if (videoView.isPlaying()) {
				videoView.pause();
			} else {
				videoView.start();
			}
		}
		if (!bottomControlAllShow){
			show(defaultTimeout);
		}
	}

	private void updatePausePlay() {
		if (videoView.isPlaying()) {
			app_video_play.setImageResource(R.drawable.player_video_playing_v3);
		} else {
			app_video_play.setImageResource(R.drawable.player_video_pause_v3);
		}
	}

	/**
	 * Any earlier fade-out is cancelled so the latest timeout wins; a timeout of 0 keeps the
	 * controls up until hide is called.
	 */
	public void show(int timeout) {
		if (!isShowing) {
			showBottomControl(true);
			isShowing = true;
		}
		handler.removeMessages(MESSAGE_FADE_OUT);
		if (timeout != 0) {
			handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), timeout);
		}
	}
	public void showBottomControl(boolean show){
		app_video_bottom_box.setVisibility(show ? VISIBLE : GONE);
		if (playerStateListener != null){
			playerStateListener.showBottomControl(show);
		}
	}

	public PlayImageView getPlayer_image_play() {
		return player_image_play;
	}

	/**
	 * The native libraries are loaded before anything else so that playerSupport is known. The
	 * views are looked up before the listeners are attached because every listener touches them.
	 */
	public void initVideoView(Context context) {
		try {
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
			playerSupport = true;
		} catch (Throwable e) {
			Log.e(TAG, "loadLibraries error", e);
		}
		this.context = context;
		View root = LayoutInflater.from(context).inflate(R.layout.ijkplayer_layout, this);
		
		videoView = (IjkVideoView) root.findViewById(R.id.video_view);
		app_video_play = (ImageView) root.findViewById(R.id.app_video_play);
		video_view_container = (LinearLayout) root.findViewById(R.id.video_view_container);
		seekBar = (SeekBar) root.findViewById(R.id.app_video_seekBar);
		liveBox = (RelativeLayout) root.findViewById(R.id.app_video_box);
		progressBar = (ProgressBar) root.findViewById(R.id.app_video_loading);
		app_video_bottom_box = (RelativeLayout) root.findViewById(R.id.app_video_bottom_box);
		app_video_status_text = (TextView) root.findViewById(R.id.app_video_status_text);
		app_video_currentTime = (TextView) root.findViewById(R.id.app_video_currentTime);
		app_video_endTime = (TextView) root.findViewById(R.id.app_video_endTime);
		player_image_play = (PlayImageView) findViewById(R.id.player_image_play);
		
		
		/* 设置播放进度条*/
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(mSeekListener);
		/* 设置播放暂停键*/
		app_video_play.setOnClickListener(onClickListener);

		final GestureDetector gestureDetector = new GestureDetector(context, new PlayerGestureListener());


		/* 准备事件*/
		videoView.setOnPreparedListener(mp -> liveBox.setBackgroundColor(getResources().getColor(R.color.black)));
		/* 错误事件*/
		videoView.setOnErrorListener((mp, what, extra) -> {
			statusChange(STATUS_ERROR);
			return true;
		});
		/* 信息事件*/
		videoView.setOnInfoListener((mp, what, extra) -> {
			switch (what) {
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					statusChange(STATUS_PLAYING);
					break;
				case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
					statusChange(STATUS_PLAYING);
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
					statusChange(STATUS_LOADING);
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
					statusChange(STATUS_PLAYING);
					break;
				default:
					break;
			}
			return false;
		});
		videoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
			
			@Override
			public void pause() {
				handler.removeMessages(MESSAGE_SHOW_PROGRESS);
				statusChange(STATUS_PAUSE);
				app_video_play.setImageResource(R.drawable.player_video_pause_v3);
			}
			
			@Override
			public void playing() {
				handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
				statusChange(STATUS_PLAYING);
				app_video_play.setImageResource(R.drawable.player_video_playing_v3);
			}
		});

		liveBox.setClickable(true);
		// The gesture detector sees every event first; an ACTION_UP it does not consume ends the
		// gesture. Masking with ACTION_MASK strips the pointer-index bits.
		liveBox.setOnTouchListener((v, event) -> {
			if (gestureDetector.onTouchEvent(event)) return true;
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				endGesture();
			}
			return false;
		});

		if (!playerSupport) {
			showStatus(context.getResources().getString(R.string.not_support));
		}

	}

	public void setImageView(String url){
		videoView.setImageView(url);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
	}

	/**
	 * A pending seek is sent immediately, replacing any queued one, so the position is applied as
	 * soon as the finger lifts.
	 */
	private void endGesture() {
		// 隐藏
		if (newPosition >= 0) {
			handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
			handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
		}
		handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
		handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
	}

	

	/**
	 * STATUS_PAUSE and unknown codes only record the status. An error hides the controls unless
	 * they are always shown. Playing clears the spinner and the status text, refreshes the icon
	 * and restarts the fade timer.
	 */
	private void statusChange(int newStatus) {
		status = newStatus;
		if (newStatus == STATUS_ERROR) {
			if (!bottomControlAllShow){
				showBottomControl(false);
			}
		} else if (newStatus == STATUS_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else if (newStatus == STATUS_PLAYING) {
			app_video_status_text.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			updatePausePlay();
			if (!bottomControlAllShow){
				show(defaultTimeout);
			}
		}
	}

	/**
	 * All handler messages are cleared first so that no delayed refresh or fade touches the view
	 * after teardown. Playback is stopped only when background play is off, and the listeners are
	 * detached before the service is unbound.
	 */
	public void onDestroy(){
		handler.removeCallbacksAndMessages(null);
		player_image_play = null;
		if (!videoView.isBackgroundPlayEnabled()) {
			videoView.stopPlayback();
		}
		videoView.setOnPreparedListener(null);
		videoView.setOnErrorListener(null);
		videoView.setOnInfoListener(null);
		videoView.setmOnIjkVideoViewStatusListener(null);
		videoView.unbindService();
	}

	private void showStatus(String status) {
		app_video_status_text.setVisibility(View.VISIBLE);
		app_video_status_text.setText(status);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Does nothing on a null or empty url, or when the native player could not load; otherwise it
	 * shows the spinner and starts the refresh chain.
	 */
	public void play() {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (playerSupport) {
			progressBar.setVisibility(View.VISIBLE);
			videoView.setVideoPath(url);
			videoView.play(true);
			handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);

		}
	}						

	/**
	 * Resumes the UI side only, without setting a new path: controls, icon, refresh chain and
	 * black background.
	 */
	public void continuePlay(){
		if (playerSupport) {
			if (!bottomControlAllShow){
				show(defaultTimeout);
			}
			updatePausePlay();
			handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
			liveBox.setBackgroundColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * Whole seconds only; for example, 3725000 ms is 3725 s, which gives "01:02:05", while 65000
	 * ms has no hours and gives "01:05".
	 */
	private String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Returns 0 without touching the UI while dragging. A duration of 0 or less leaves the bar's
	 * progress as it was. Otherwise, for example, a position of 45000 with a duration of 180000
	 * gives 250. The buffer percentage, 0..100, times 10 fits the same 0..1000 scale. The duration
	 * is cached for the seek listener.
	 */
	private long setProgress() {
		if (isDragging) {
			return 0;
		}
		long position = videoView.getCurrentPosition();
		long duration = videoView.getDuration();

		if (playerStateListener != null){
			playerStateListener.onProgress(position);
		}

		if (seekBar != null) {
			if (duration > 0) {
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
			int percent = videoView.getBufferPercentage();
			seekBar.setSecondaryProgress(percent * 10);
		}
		this.duration = duration;

		app_video_currentTime.setText(generateTime(position));
		app_video_endTime.setText(generateTime(this.duration));
		return position;
	}

	/**
	 * Bound to the main looper so that every view update runs on the UI thread.
	 * MESSAGE_SHOW_PROGRESS re-posts itself every 500 ms until dragging starts or its messages are
	 * removed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_FADE_OUT:
					hide(false);
					break;
				case MESSAGE_SHOW_PROGRESS:
					setProgress();
					if (!isDragging) {
						msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
						sendMessageDelayed(msg, 500);
					}
					break;
				case MESSAGE_SEEK_NEW_POSITION:
					if (newPosition >= 0) {
						videoView.seekTo((int) newPosition);
						newPosition = -1;
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 隐藏控制物
	 */
	public void hide(boolean force) {
		// force hides the box even when isShowing is already false.
		if (force || isShowing) {
			showBottomControl(false);
			isShowing = false;
		}
	}

	/**
	 * 设置画面显示类型
	 */
	public void setScaleType(String scaleType){  
		if(SCALETYPE_FITPARENT.equals(scaleType)){  
			videoView.setAspectRatio(IRenderView.AR_ASPECT_FIT_PARENT);  
		}else if(SCALETYPE_FILLPARENT.equals(scaleType)){  
			videoView.setAspectRatio(IRenderView.AR_ASPECT_FILL_PARENT);  
		}  
		else if(SCALETYPE_WRAPCONTENT.equals(scaleType)){  
			videoView.setAspectRatio(IRenderView.AR_ASPECT_WRAP_CONTENT);  
		}  
		else if(SCALETYPE_FITXY.equals(scaleType)){  
			videoView.setAspectRatio(IRenderView.AR_MATCH_PARENT);  
		}  
		else if(SCALETYPE_16_9.equals(scaleType)){  
			videoView.setAspectRatio(IRenderView.AR_16_9_FIT_PARENT);  
		}  
		else if(SCALETYPE_4_3.equals(scaleType)){  
			videoView.setAspectRatio(IRenderView.AR_4_3_FIT_PARENT);  
		}  
	}  

	/**
	 * Acts only when box is GONE, so repeat calls are ignored; it moves the video view from the
	 * inline container into box and shows box.
	 */
	public void changeVideoViewSmall(ViewGroup box){
		if (box.getVisibility() != GONE){
			return;
		}
		video_view_container.removeAllViews();
		box.removeAllViews();
		box.setVisibility(VISIBLE);
		box.addView(videoView);
	}

	/**
	 * The reverse of changeVideoViewSmall: acts only when box is VISIBLE, returns the video view
	 * to the container, hides box and shows the controls.
	 */
	public void changeVideoViewBig(ViewGroup box){
		if (box.getVisibility() != VISIBLE){
			return;
		}
		video_view_container.removeAllViews();
		box.removeAllViews();
		box.setVisibility(GONE);
		video_view_container.addView(videoView);
		if (!bottomControlAllShow){
			show(defaultTimeout);
		}
	}

	/**
	 * 是否在播放
	 */
	public boolean isPlaying(){
		if (videoView != null){
			return videoView.isPlaying();
		}
		return false;
	}

	public void setPlayerStateListener(PlayerStateListener playerStateListener) {
		this.playerStateListener = playerStateListener;
	}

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
		public boolean onSingleTapUp(MotionEvent e) {
			// With the controls always shown, a tap acts like pressing the play button.
			if (bottomControlAllShow){
				app_video_play.performClick();
				return true;
			}
			if (isShowing) {
				hide(false);
			} else {
				show(defaultTimeout);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}
	}

	public void stop(){
		videoView.stopPlayback();
	}
	
	public void setMediaType(WeiBo.MediaType type){
		if (videoView != null){
			videoView.setmMediaType(type);
		}
	}
	/***
	 * 调整播放位置
	 */
	public LttPlayer seekTo(int position,boolean showBottomBox){
		videoView.seekTo(position);
		if (showBottomBox && !bottomControlAllShow){
			show(defaultTimeout);
		}
		return this;
	}

	public int getCurrentPosition(){
		currentPosition = videoView.getCurrentPosition();
		return currentPosition;
	}
	
	public int getDuration(){
		return videoView.getDuration();
	}
	
	public void setOnServiceConnectedListener(IjkVideoView.OnServiceConnectedListener listener){
		videoView.setOnServiceConnectedListener(listener);
	}
	/**
	 * showBottomControl mirrors each change in the control bar's visibility; onProgress receives
	 * the current position in milliseconds on each refresh.
	 */
	public interface PlayerStateListener {
		public void showBottomControl(boolean show);
		public void onProgress(long progress);
		public void onCompletion();
	}
}
