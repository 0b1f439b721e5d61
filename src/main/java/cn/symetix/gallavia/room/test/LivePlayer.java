/*
 * Plays one user's live audio over RTMP into a host view, with optional video, and shows that
 * user's picture when no video is on screen. open() splits the URLs, picks the live type and the
 * display (picture or GL video view), then startSubscribeRtmpClient builds clients, streams and
 * channels for the layout that RtmpClientManager2.processURLS reports, and registers them with the
 * shared manager. Channel callbacks go through the two listener classes and are posted to mHander,
 * which updates the progress bars and the video button and reopens playback with the stored URLs
 * after errors. The video button switches between VIDEO_OPEN and VIDEO_CLOSE through
 * openVideo/closeVideo, which add or stop only the video leg while audio keeps running. The client
 * ids actually registered are kept in mUseClientID0/1 so that stopSubscribe can stop them.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayImageView;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.rtmpclient.AudioChannel;
import cn.symetix.gallavia.rtmpclient.Client;
import cn.symetix.gallavia.rtmpclient.GLVideoPlayView;
import cn.symetix.gallavia.rtmpclient.NetStream;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;
import cn.symetix.gallavia.rtmpclient.VideoPlayChannel;
import cn.symetix.gallavia.rtmpclient.VideoPlayerInterface;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.URLUtils;

import com.camundo.media.AudioSubscriber;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class LivePlayer implements View.OnClickListener {

	/**
	 * Message codes posted to mHander; each is handled by a case in handleMessage, so the UI work
	 * for a callback runs on the handler's thread.
	 */
	private static final int HIDE_PROGRESS			= 101;
	private static final int SHOW_PROGRESS			= 102;
	private static final int BEGIN_SHOW_PIC			= 103;
	private static final int VIDEO_LOADING			= 104;
	private static final int VIDEO_PLAYING			= 105;
	private static final int RETRY_PLAYING			= 106;
	private static final int STOP_PLAYING			= 107;
	private static final int HIDE_VIDEO_PROGRESS	= 108;
	private static final int SHOW_ERROR_PLAY_AUDIO	= 109;
	private static final int BEGIN_PLAYING			= 110;

	private static List<PlayClient> CurrentPlayClients = new ArrayList<PlayClient>();

	/**
	 * Raised only by SubscribeListener, the audio channel's listener; video channel events never
	 * reach it.
	 */
	public interface PlayerListener {
	    void onError();
	    void onFinished();
	    void onLoading();
	    void onPlay();
	}

	/**
	 * No-op implementation, so callers override only the callbacks they need.
	 */
	public static class DefaultPlayerListener implements PlayerListener {
		@Override public void onError() { }
		@Override public void onFinished() {	}
		@Override public void onLoading() { }
		@Override public void onPlay() { }
    }

	private static final String TAG = "LivePlayer";
	private Activity mContext;
	private View mView;
	private ViewGroup mViewGroup;
	private ImageView mButton;
	private ProgressBar mLoading;
	private ProgressBar mVideoLoading;
	private ViewGroup mRootView;
	private PlayImageView mPicView 			= null;
	private PlayerListener mPlayerListener	= null;

	/**
	 * AUDIO means there is no usable video URL and the button is hidden; VIDEO_CLOSE means video
	 * exists but the picture is shown; VIDEO_OPEN means the video view is shown. The button
	 * toggles only between the last two.
	 */
	enum LIVE_TYPE {
		AUDIO,
		VIDEO_CLOSE,
		VIDEO_OPEN
	}

	private LIVE_TYPE mLiveType 	= LIVE_TYPE.AUDIO;

	private String mAudioUrl 		= null;
	private String mVideoUrl 		= null;
	private boolean mIsMix			= false;

	private User mUser 				= null;

	/**
	 * Replaced by the constructor argument; its height/width ratio sizes the video in
	 * getInstanceVideoView and updateVideoSize.
	 */
	private VideoSize mVideoSize 	= new VideoSize(320, 320);
	/**
	 * Zero means the screen width is filled in when the first video view is created.
	 */
	private int mViewWidth 			= 0;
	/**
	 * Client ids handed to the manager: mClientID0 carries audio and any video that shares its
	 * connection, and mClientID1 is used only when video needs its own client.
	 */
	private int mClientID0			= 0;
	private int mClientID1 			= 1;
	/**
	 * -1 means this player has not registered that client yet; stopSubscribe stops only ids above
	 * -1.
	 */
	private int mUseClientID0		= -1;
	private int mUseClientID1 		= -1;
	private int mBufferTime 		= DEFAULT_BUFFERTIME;
	private boolean isFullShow 		= false;

	private AudioChannel mAudioChannel 			= null;
	private VideoPlayChannel mVideoChannel 		= null;

	public static final int CONNECT_MIC_BUFFERTIME = 500;
	public static final int DEFAULT_BUFFERTIME = -1;

	/**
	 * Stores the value for channels created later and applies it at once to the current audio
	 * channel, if there is one.
	 */
	public void setBufferTime(int time) {
		this.mBufferTime = time;
		if( this.mAudioChannel != null ) {
			this.mAudioChannel.setBuffer( time );
		}
	}

	public boolean isFullShow() {
		return isFullShow;
	}

	public void setFullShow(boolean isFullShow) {
		this.isFullShow = isFullShow;
	}

	/**
	 * With a null rootView no views are built: initView returns early, getInstanceVideoView
	 * returns null, and the subscribe path skips video because it checks mRootView.
	 */
	public LivePlayer(Activity context, ViewGroup rootView, VideoSize size, int viewWidth, int cid0, int cid1, User user) {
		mRootView = rootView;
		mContext = context;
		mVideoSize = size;
		mViewWidth = viewWidth;
		mClientID0 = cid0;
		mClientID1 = cid1;
		initUser(user);
		initView();
	}

	public void setPlayerListener(PlayerListener listener) {
		mPlayerListener = listener;
	}

	/**
	 * Falls back from the given user to the room's shared mic user, then to a new User holding the
	 * current account uid, so mUser is never null afterwards.
	 */
	private void initUser(User user) {
		mUser = user;
		if( mUser == null ) {
			mUser = LiveRoomShareObject.getInstance().mMicUser;
		}

		if( mUser == null ) {
			mUser = new User();
			mUser.mUid = Session.getCurrentAccount().uid;
		}
	}

	/**
	 * Hides both loading bars and the layout's own video button, then replaces every child of the
	 * root with the inflated view, sized to fill it.
	 */
	private void initView() {

		if( mRootView == null ) {
			return;
		}
		mView = ViewGroup.inflate(mContext, R.layout.view_live_player, null);
		mViewGroup = (ViewGroup) mView.findViewById(R.id.live_player_view_group);
		mLoading = (ProgressBar) mView.findViewById(R.id.live_player_loading);
		mLoading.setVisibility(View.GONE);
		mView.findViewById(R.id.live_player_video_button).setVisibility(View.GONE);
		mVideoLoading = (ProgressBar) mView.findViewById(R.id.live_player_video_loading);
		mVideoLoading.setVisibility(View.GONE);
		mRootView.removeAllViews();
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mRootView.addView(mView, params);
	}

	/**
	 * setLiveType reapplies the button's visibility and selection for the current type and
	 * registers this player as its click listener.
	 */
	public void setVideoButton(ImageView button) {
		mButton = button;
		setLiveType(mLiveType);
	}

	/**
	 * UrlProgress splits each URL. Index 0 is used as the client connection URL and index 1 as the
	 * stream name. In mix mode both arrays come from the video URL, so processURLS sees identical
	 * URLs.
	 */
	public void startSubscribeRtmpClient(String uid, String audioUrl, String videoUrl, boolean playVideo, boolean isMix) {

		ULog.d(TAG, "audiourl: " + audioUrl);
		ULog.d(TAG, "videourl: " + videoUrl);

		String[] urls = null;
		String[] videoUrls = null;
		
		if( isMix && videoUrl != null ) {
			urls = URLUtils.UrlProgress(videoUrl);
			videoUrls = URLUtils.UrlProgress(videoUrl);
		} else {
			urls = URLUtils.UrlProgress(audioUrl);
			videoUrls = URLUtils.UrlProgress(videoUrl);
		}

		// Returning here leaves any current playback untouched.
		if( urls == null || urls.length < 2 ) {
			return;
		}

		// The audio channel is always on stream id 0 of mClientID0, whatever layout processURLS
		// reports.
		AudioChannel audioChannel = new AudioChannel(urls[1], null, 0, mClientID0);
		audioChannel.setBuffer( mBufferTime );
		VideoPlayChannel videoChannel = null;
		Client audioClient = null;
		Client videoClient = null;

		RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(urls, videoUrls);
		switch (type) {
		// Video gets its own connection under mClientID1 with stream id 0, recorded in
		// mUseClientID1 so stopSubscribe also stops it.
		case TWO_CLIENT:// 不同的url 使用不同的client播放(传递不同参数不同的client)
			if (playVideo && mRootView != null) {
				videoChannel = new VideoPlayChannel(videoUrls[1], null, 0, mClientID1, getInstanceVideoView());
				NetStream videoStream = new NetStream(videoUrls[1], null, videoChannel, 0);
				videoClient = new Client(videoUrls[0], null, mClientID1);
				videoClient.addStream(videoStream);
				mUseClientID1 = mClientID1;
			}

			NetStream audioStream = new NetStream(urls[1], audioChannel, null, 0);
			audioClient = new Client(urls[0], null, mClientID0);
			audioClient.addStream(audioStream);
			mUseClientID0 = mClientID0;
			break;
		// One connection under mClientID0 carries audio as stream id 1's sibling 0 and video as
		// stream id 1; closeVideo later stops only stream 1.
		case ONE_CLIENT:// 相同的url 使用相同的client一个一路流一个二路流(传递相同参数相同的client)
			NetStream videoStream = null;
			if (playVideo && mRootView != null) {
				videoChannel = new VideoPlayChannel(videoUrls[1], null, 1, mClientID0, getInstanceVideoView());
				videoStream = new NetStream(videoUrls[1], null, videoChannel, 1);
			}
			audioStream = new NetStream(urls[1], audioChannel, null, 0);

			audioClient = new Client(urls[0], null, mClientID0);
			audioClient.addStream(audioStream);
			audioClient.addStream(videoStream);
			mUseClientID0 = mClientID0;
			break;
		// A single stream id 0 carries both the audio and the video channel, so video cannot be
		// stopped separately later.
		case ONE_STREAM:// 相同的url 使用相同的client一个流(传递相同sid相同的stream)(老版本不支持，或者音频流或者视频流)
			if (playVideo && mRootView != null) {
				videoChannel = new VideoPlayChannel(videoUrls[1], null, 0, mClientID0, getInstanceVideoView());
			}
			audioStream = new NetStream(urls[1], audioChannel, videoChannel, 0);
			audioClient = new Client(urls[0], null, mClientID0);
			audioClient.addStream(audioStream);
			mUseClientID0 = mClientID0;
			break;
		// Same audio-only setup as the other branches, built through setters instead of
		// constructor arguments; no video channel is made.
		case ERROR:// 错误
			audioStream = new NetStream(urls[1], audioChannel, null);
			audioStream.setSid(0);
			audioClient = new Client(urls[0], null);
			audioClient.setCid(mClientID0);
			audioClient.addStream(audioStream);
			mUseClientID0 = mClientID0;
		}

		// When recording is flagged, existing connections are stopped before the new clients are
		// registered with the manager.
		if (this.isRecording()) {
			this.stopSubscribe(true);
		}

		RtmpClientManager2 manager = RtmpClientManager2.getInstance();
		if (audioClient != null) {
			ULog.d(TAG, "audio client cid: " + audioClient.cid);
			ULog.d(TAG, "audio url 0: " + urls[0]);
			ULog.d(TAG, "audio url 1: " + urls[1]);
			manager.addClient(audioClient);
		}

		if (videoClient != null) {
			ULog.d(TAG, "video client cid: " + videoClient.cid);
			ULog.d(TAG, "video url 0: " + videoUrls[0]);
			ULog.d(TAG, "video url 1: " + videoUrls[1]);
			manager.addClient(videoClient);
		}

		// The previous audio channel is stopped before it is replaced, so this player drives one
		// audio channel at a time.
		if( mAudioChannel != null ) {
			mAudioChannel.stopChannel();
			mAudioChannel = null;
		}

		mAudioChannel = audioChannel;

		mAudioChannel.startChannel( true );
		// The uid given to the listener is what the first OnPlaying turns into the picture
		// request.
		mAudioChannel.setListener(new SubscribeListener(uid));

		// A previous video channel is stopped only when a new one replaces it; the new one is
		// linked to the current audio channel and gets a fresh listener before it starts.
		if( videoChannel != null ) {
			if( mVideoChannel != null ) {
				mVideoChannel.stopChannel();
				mVideoChannel = null;
			}
			mVideoChannel = videoChannel;
			mVideoChannel.setAudioChannel(mAudioChannel);
			mVideoChannel.setListener(new VideoPlayListener());
			videoChannel.startChannel();
		}

		// Started after all clients have been added, so the manager starts with the full set.
		manager.startManager();
	}

	/**
	 * While true, the retry and begin messages skip reopening; setRecording stops the subscription
	 * whichever value is set.
	 */
	private boolean isRecording = false;

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
		this.stopSubscribe();
	}

	/**
	 * The no-argument form also hides and empties the view group.
	 */
	public void stopSubscribe() {
		this.stopSubscribe(true);
	}

	/**
	 * Maps audio channel events to handler messages and to the PlayerListener. Error id 100 shows
	 * a toast and then reopens; any other id reopens directly. Both reopen paths run close() first
	 * and skip the reopen while recording.
	 */
	private class SubscribeListener implements AudioSubscriber.OnSubscriberListener {

		private String mUid 			= "";
		private boolean mHasPlayed 		= false;
		public SubscribeListener(String uid) {
			mUid = uid;
		}

		@Override
		public void OnError(AudioSubscriber client, int Id) {

			if( Id == 100 ) {
				if( mHander != null ) {
					mHander.obtainMessage(SHOW_ERROR_PLAY_AUDIO).sendToTarget();
				}
			} else {
				if( mHander != null ) {
					mHander.obtainMessage(RETRY_PLAYING).sendToTarget();
				}
			}

			if( mPlayerListener != null ) {
				mPlayerListener.onError();
			}
		}

		@Override
		public void OnFinish(AudioSubscriber client) {
			// A null client is ignored; otherwise STOP_PLAYING makes the handler call
			// stopSubscribe.
			if( client == null ) {
				return;
			}
			if( mHander != null ) {
				mHander.obtainMessage(STOP_PLAYING).sendToTarget();
			}
			if( mPlayerListener != null ) {
				mPlayerListener.onFinished();
			}
		}

		@Override
		public void OnLoading(AudioSubscriber client) {
			// false means show the progress bar.
			showOrHideLoading(false);
			if( mPlayerListener != null ) {
				mPlayerListener.onLoading();
			}
		}

		@Override
		public void OnPlaying(AudioSubscriber client) {
			showOrHideLoading(true);
			if( mHasPlayed == false ) {
				mHasPlayed = true;
				if( mPicView != null ) {
					if( mHander != null ) {
						Message m = mHander.obtainMessage(BEGIN_SHOW_PIC);
						m.what = BEGIN_SHOW_PIC;

						// The uid travels as arg1 and handleMessage turns it back into a string:
						// "1024" becomes 1024 and then "1024", and "007" becomes "7". A
						// non-numeric uid returns here, and since mHasPlayed is already set, this
						// listener then never reports onPlay.
						int id = 0;
						try {
							id = Integer.parseInt(mUid);
						} catch (Exception e) {
							return;
						}
						m.arg1 = id;
						mHander.sendMessage(m);
					}
				}
				if( mPlayerListener != null ) {
					mPlayerListener.onPlay();
				}
			}
		}

	}

	/**
	 * Drives only the video loading UI and the retries; it never notifies the PlayerListener.
	 * isLoading makes VIDEO_LOADING post once per listener, and each new video channel gets a new
	 * listener.
	 */
	private class VideoPlayListener implements AudioSubscriber.OnSubscriberListener {

		private boolean isLoading = false;
		@Override
		public void OnError(AudioSubscriber client, int Id) {

			if( Id == 100 ) {
				if( mHander != null ) {
					mHander.obtainMessage(SHOW_ERROR_PLAY_AUDIO).sendToTarget();
				}
			} else {
				if( mHander != null ) {
					mHander.obtainMessage(RETRY_PLAYING).sendToTarget();
				}
			}
		}

		@Override
		public void OnFinish(AudioSubscriber client) {
		}

		@Override
		public void OnLoading(AudioSubscriber client) {
			if( this.isLoading == false && mHander != null) {
				isLoading = true;
				mHander.obtainMessage(VIDEO_LOADING).sendToTarget();
			}
		}

		@Override
		public void OnPlaying(AudioSubscriber client) {
			if( mHander != null) {
				mHander.obtainMessage(VIDEO_PLAYING).sendToTarget();
			}
		}

	}

	/**
	 * true hides and false shows. A message already waiting in the queue is not posted again, so
	 * repeated loading callbacks do not pile up.
	 */
	private void showOrHideLoading(boolean hide) {
		if( mHander == null ) {
			return;
		}
		if( hide ) {
			if( !mHander.hasMessages(HIDE_PROGRESS) ) {
				mHander.obtainMessage(HIDE_PROGRESS).sendToTarget();
			}
		} else {
			if( !mHander.hasMessages(SHOW_PROGRESS) ) {
				mHander.obtainMessage(SHOW_PROGRESS).sendToTarget();
			}
		}
	}

	/**
	 * With clear, the view group is hidden and emptied, removing any video view or picture. Every
	 * client id this player registered is stopped through the manager and both progress bars are
	 * hidden. mAudioChannel and mVideoChannel stay referenced until the next start replaces and
	 * stops them.
	 */
	public void stopSubscribe( boolean clear ) {
		if( clear == true && mViewGroup != null) {
			mViewGroup.setVisibility(View.GONE);
			mViewGroup.removeAllViews();
		}
		ULog.d("luolei stopSubscribe", "cid0 = " + mUseClientID0 + "; cid1 = " + mUseClientID1);
		if( mUseClientID0 > -1 ) {
			RtmpClientManager2.getInstance().stopConnect(mUseClientID0);
		}
		if( mUseClientID1 > -1 ) {
			RtmpClientManager2.getInstance().stopConnect(mUseClientID1);
		}
		showOrHideLoading(true);
		if( mHander != null ) {
			mHander.obtainMessage(HIDE_VIDEO_PROGRESS).sendToTarget();
		}
	}

	boolean isCheck = false;
	boolean isSupport = false;

	/**
	 * reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is GLES 2.0: 0x30000
	 * (3.0) passes and 0x10001 (1.1) fails. A null context, as after destory, reports no support.
	 */
	private boolean isSupportGLView() {
		if( isCheck ) {
			return isSupport;
		}
		if( mContext == null ) {
			return false;
		}
		final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		isSupport = configurationInfo.reqGlEsVersion >= 0x20000;
		return isSupport;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this LivePlayer,
	 * so all the view updates below run on that thread, one message at a time.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIDE_PROGRESS:
				if(  mLoading != null  ) {
					mLoading.setVisibility(View.GONE);
				}
				break;
			case SHOW_PROGRESS:
				if( mLoading != null ) {
					mLoading.setVisibility(View.VISIBLE);
				}
				break;
			case BEGIN_SHOW_PIC:
				if( mPicView != null ) {
					int uid = msg.arg1;
					mPicView.initData(uid + "");
				}
				break;
			case VIDEO_LOADING:
				if( mButton != null ) {
					mButton.setClickable(false);
				}
				if( mViewGroup != null ) {
					mViewGroup.setVisibility(View.INVISIBLE);
				}
				if( mVideoLoading != null ) {
					mVideoLoading.setVisibility(View.VISIBLE);
				}
				break;
			case VIDEO_PLAYING:
				if( mButton != null ) {
					mButton.setClickable(true);
				}
				if( mViewGroup != null ) {
					mViewGroup.setVisibility(View.VISIBLE);
				}
				if( mVideoLoading != null ) {
					mVideoLoading.setVisibility(View.GONE);
				}
				break;
			// close() stops the connections and destroys the picture; open() then rebuilds
			// everything from the stored URLs and mix flag unless recording.
			case RETRY_PLAYING:
				LivePlayer.this.close();
				if( !LivePlayer.this.isRecording() ) {
					LivePlayer.this.open(mAudioUrl, mVideoUrl, mIsMix);
				}
				break;
			// Reopens from the stored URLs without closing first.
			case BEGIN_PLAYING:
				if( !LivePlayer.this.isRecording() ) {
					ULog.d("luoleixxxxxxxxx","Begin_Playing");
					LivePlayer.this.open(mAudioUrl, mVideoUrl, mIsMix);
				}
				break;
			case STOP_PLAYING:
				ULog.d("luoleixxxxxxxxx","Stop_Playing");
				LivePlayer.this.stopSubscribe();
				break;
			case HIDE_VIDEO_PROGRESS:
				if( mVideoLoading != null ) {
					mVideoLoading.setVisibility(View.GONE);
				}
				break;
			// Shows the toast, then does the same close and reopen as RETRY_PLAYING.
			case SHOW_ERROR_PLAY_AUDIO:
				Toaster.showShortToast("无法初始化音频设备");
				LivePlayer.this.close();
				if( !LivePlayer.this.isRecording() ) {
					ULog.d("luoleixxxxxxxxx","Retry_Playing open: " + mAudioUrl);
					LivePlayer.this.open(mAudioUrl, mVideoUrl, mIsMix);
				}
				break;
			default:
				break;
			}
		}
	};
 
	/**
	 * Works only from VIDEO_OPEN with a video URL and a running manager, and stops only the video
	 * leg. TWO_CLIENT stops the whole mClientID1 connection and ONE_CLIENT stops stream id 1 on
	 * mClientID0. The other layouts only log, yet the type still becomes VIDEO_CLOSE and the views
	 * are cleared.
	 */
	private void closeVideo() {

		if( TextUtils.isEmpty(mVideoUrl) || mLiveType != LIVE_TYPE.VIDEO_OPEN ) {
			return;
		}

		// The layout is derived again from the stored URLs so that the branch chosen here matches
		// how video was attached.
		String[] audioUrls = URLUtils.UrlProgress(mAudioUrl);
		String[] videoUrls = URLUtils.UrlProgress(mVideoUrl);

		if( audioUrls == null || audioUrls.length < 2) {
			return;
		}

		RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(audioUrls, videoUrls);
		
		RtmpClientManager2 manager = RtmpClientManager2.getInstance();
		if( manager.isRunning() == false ) {
			return;
		}

		ULog.d("luolei", "closeVideo processURLS type: " + type);
		switch (type) {
		case TWO_CLIENT:// 不同的url 使用不同的client播放(传递不同参数不同的client)
			manager.stopConnect(mClientID1);
			break;
		case ONE_CLIENT:// 相同的url 使用相同的client一个一路流一个二路流(传递相同参数相同的client)
			manager.stopStream(mClientID0, 1);
			break;
		case ONE_STREAM:// 相同的url 使用相同的client一个流(传递相同sid相同的stream)(老版本不支持，或者音频流或者视频流)
			ULog.d("LivePlayer", "not support close video: " + mAudioUrl + "; " + mVideoUrl);
			break;
		case ERROR:// 错误
			ULog.d("LivePlayer", "not support close video: " + mAudioUrl + "; " + mVideoUrl);
		}

		setLiveType(LIVE_TYPE.VIDEO_CLOSE);

		if( mViewGroup != null ) {
			mViewGroup.removeAllViews();
			mViewGroup.setVisibility(View.GONE);
		}

	}

	/**
	 * Replaces the view group's content with a new PlayImageView, destroying any previous one. Its
	 * image is loaded later by BEGIN_SHOW_PIC.
	 */
	private void openPicInfo(String uid) {
		if( mRootView == null ) {
			return;
		}
		if( mViewGroup == null ) {
			return;
		}
		mViewGroup.setVisibility(View.VISIBLE);
		mViewGroup.removeAllViews();
		if( mPicView != null ) {
			mPicView.destory();
			mPicView = null;
		}
		mPicView = new PlayImageView(mContext);
		mPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// In full-show mode the picture sits in a LinearLayout that is screen width wide,
		// 0.8888889 times that high and 44dp below the top; on a 1080px screen that is 1080 by
		// 960.
		if (isFullShow()) {
			LinearLayout linearLayout = new LinearLayout(mContext);
			int w = UIUtil.getInstance().getmScreenWidth() ;
			int h = (int) (w * 0.8888889f);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					w, h);
			params2.topMargin = UIUtil.getInstance().dp2px(44.0f);
			linearLayout.addView(mPicView, params2);
			mViewGroup.addView(linearLayout, params);
		} else {
			mViewGroup.addView(mPicView, params);
		}

		// Removing all children first also detaches mView if it is already in the root, so addView
		// does not fail on a view that already has a parent.
		mRootView.removeAllViews();
		mRootView.addView(mView, params);
	}

	/**
	 * Does nothing when no picture exists; otherwise destroys it and empties the view group.
	 */
	private void closePicInfo(String uid) {

		if( mPicView == null ) {
			return;
		}
		mPicView.destory();
		mViewGroup.removeAllViews();
		mPicView = null;
	}

	/**
	 * Returns null without a root view, and callers pass that null on as the play view. Otherwise
	 * it replaces the view group's content with a new GL view that fills it and reattaches mView
	 * to the root.
	 */
	private VideoPlayerInterface getInstanceVideoView() {

		if( mRootView == null ) {
			return null;
		}
		mViewGroup.setVisibility(View.VISIBLE);
		mViewGroup.removeAllViews();
		VideoPlayerInterface videoPlayerView = new GLVideoPlayView(mContext);
		if( mViewWidth == 0 ) {
			mViewWidth = UIUtil.getInstance().getmScreenWidth();
		}
		// 按比例缩放
		int videoShowHeight = mViewWidth * mVideoSize.height / mVideoSize.width;
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mViewGroup.addView((View) videoPlayerView, params);
		params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mRootView.removeAllViews();
		mRootView.addView(mView, params);
		return videoPlayerView;
	}

	/**
	 * Mirror of closeVideo: works only from VIDEO_CLOSE with a root view, a video URL and a
	 * running manager. TWO_CLIENT adds a new client under mClientID1 and ONE_CLIENT adds stream id
	 * 1 to the existing mClientID0 connection.
	 */
	private void openVideo() {
		if (TextUtils.isEmpty(mVideoUrl) || mLiveType != LIVE_TYPE.VIDEO_CLOSE) {
			return;
		}
		if (mRootView == null) {
			return;
		}

		String[] audioUrls = URLUtils.UrlProgress(mAudioUrl);
		String[] videoUrls = URLUtils.UrlProgress(mVideoUrl);

		if (audioUrls == null || audioUrls.length < 2) {
			return;
		}

		RtmpClientManager2 manager = RtmpClientManager2.getInstance();
		if (manager.isRunning() == false) {
			return;
		}

		VideoPlayChannel videoChannel = null;

		// Set before the layout check, so for ONE_STREAM and ERROR the button shows the selected
		// state even though no video channel is created.
		setLiveType(LIVE_TYPE.VIDEO_OPEN);
		RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(audioUrls, videoUrls);
		Log.d("luolei", "openVideo processURLS type: " + type);
		switch (type) {
		case TWO_CLIENT:// 不同的url 使用不同的client播放(传递不同参数不同的client)
			videoChannel = new VideoPlayChannel(videoUrls[1], null);
			videoChannel.attachPlayView(getInstanceVideoView());
			videoChannel.setSid(0);
			videoChannel.setCid(mClientID1);
			NetStream videoStream = new NetStream(videoUrls[1], null, videoChannel);
			Client videoClient = new Client(videoUrls[0], null);
			videoStream.setSid(0);
			videoClient.setCid(mClientID1);// 第二个client传递一个新的cid
			videoClient.addStream(videoStream);
			manager.addClient(videoClient);
			mUseClientID1 = mClientID1;
			break;
		case ONE_CLIENT:// 相同的url 使用相同的client一个一路流一个二路流(传递相同参数相同的client)
			videoChannel = new VideoPlayChannel(videoUrls[1], null);
			videoChannel.attachPlayView(getInstanceVideoView());
			videoChannel.setSid(1);
			videoChannel.setCid(mClientID0);// 一样的cid可以不用设置了
			videoStream = new NetStream(videoUrls[1], null, videoChannel);
			videoStream.setSid(1);
			manager.addStream(mClientID0, videoStream);
			mUseClientID0 = mClientID0;
			break;
		case ONE_STREAM:// 相同的url 使用相同的client一个流(传递相同sid相同的stream)(老版本不支持，或者音频流或者视频流)
			ULog.d("LivePlayer",
					"not support close video: " + mAudioUrl + "; " + mVideoUrl);
			break;
		case ERROR:// 错误
			Log.e("LivePlayer", "not support close video: " + mAudioUrl + "; " + mVideoUrl);
			break;
		}

		// The new channel replaces and stops any previous video channel and is linked to the
		// current audio channel before it starts.
		if( videoChannel != null ) {
			Log.d("luolei", "videochannel sid: " + videoChannel.getSid() + "; cid: " + videoChannel.getCid());
			if( mVideoChannel != null ) {
				mVideoChannel.stopChannel();
				mVideoChannel = null;
			}
			mVideoChannel = videoChannel;
			mVideoChannel.setAudioChannel(mAudioChannel);
			mVideoChannel.setListener(new VideoPlayListener());
			videoChannel.startChannel();
		}
	}

	public boolean isPlayVideo() {
		return true;
	}

	/**
	 * Only the width of mView's layout params changes; those params exist once initView has added
	 * mView to the root, and without a view nothing is updated.
	 */
	public void updateVideoSize(VideoSize size, int viewWidth) {
		if( mView == null ) {
			return;
		}
		mVideoSize = size;
		int videoShowWith = viewWidth;
		// 按比例缩放
		int videoShowHeight = videoShowWith * mVideoSize.height / mVideoSize.width;
		if(isPlayVideo()) {
			android.view.ViewGroup.LayoutParams params = mView.getLayoutParams();
			params.width = videoShowWith;
			mView.setLayoutParams(params);
		}
		mViewWidth = viewWidth;
	}

	/**
	 * 重新和rtmp连接，这过程会关闭连接，然后调用open方法开启连接
	 */
	public void resetOpen(String aurl, String vurl) {
		// The mix flag from the last open is kept; the close and reopen run later on the handler's
		// thread.
		mAudioUrl = aurl;
		mVideoUrl = vurl;
		mHander.obtainMessage(RETRY_PLAYING).sendToTarget();
		ULog.d(TAG, "resetOpen audio: " + aurl + "; video: " + vurl);
	}

	/**
	 * A URL that does not split into at least two parts counts as absent. Without audio the method
	 * returns and leaves current playback as it is. If GLES 2.0 is missing, a toast is shown and
	 * playback continues with audio only.
	 */
	public void open(String audio, String video, boolean isMix) {
		mAudioUrl = audio;
		mVideoUrl = video;
		mIsMix = isMix;
		boolean playMV = isPlayVideo();
		ULog.d(TAG, "choseMessageProcess open 001 + " + playMV +"; isMix: " + isMix);
		String[] audioUrls = URLUtils.UrlProgress(audio);
		String[] videoUrls = URLUtils.UrlProgress(video);

		if( videoUrls == null || videoUrls.length < 2 ) {
			mVideoUrl = null;
		} 

		if( audioUrls == null || audioUrls.length < 2 ) {
			mAudioUrl = null;
		}

		if( TextUtils.isEmpty(mAudioUrl) ) {
			ULog.d(TAG, "audio url null");
			return;
		}
		ULog.d(TAG, "choseMessageProcess open 002; video: " + mVideoUrl);
		if( this.isSupportGLView() == false ) {
			Toaster.showLongAtCenter(mContext, "抱歉，您的设备暂时不支持视频");
			mVideoUrl = null;
		}
		// No video gives AUDIO with the picture shown; otherwise VIDEO_OPEN removes the picture so
		// the video view can take its place.
		if( TextUtils.isEmpty(mVideoUrl) ) {
			mLiveType = LIVE_TYPE.AUDIO;
			openPicInfo(mUser.mUid);
		} else if( playMV ) {
			mLiveType = LIVE_TYPE.VIDEO_OPEN;
			closePicInfo(mUser.mUid);
		} else {
			mLiveType = LIVE_TYPE.VIDEO_CLOSE;
			openPicInfo(mUser.mUid);
		}

		ULog.d(TAG, "choseMessageProcess open 004; livetype: " + mLiveType);

		setLiveType(mLiveType);

		// 在里面判断,当正在录制,将录制停掉,再播放
		this.startSubscribeRtmpClient(mUser.mUid, mAudioUrl, mVideoUrl, playMV, isMix);
		ULog.d("SocketRouter", "choseMessageProcess open 006");
	}

	/**
	 * The inflated views stay in place, so a later open can reuse them.
	 */
	public void close() {
		this.stopSubscribe();
		if( mPicView != null ) {
			mPicView.destory();
			mPicView = null;
		}
	}

	/**
	 * Also releases the view group, the inflated view and the context; messages already queued on
	 * mHander can still run and rely on the null checks in handleMessage.
	 */
	public void destory() {
		this.stopSubscribe();
		if( mPicView != null ) {
			mPicView.destory();
			mPicView = null;
		}

		if (mViewGroup != null) {
			mViewGroup.removeAllViews();
		}
		mViewGroup = null;

		if (mView != null) {
			mView = null;
		}
		mContext = null;
	}

	/**
	 * Acts only when the request differs from the current state. Closing from VIDEO_OPEN shows the
	 * picture and posts BEGIN_SHOW_PIC with the uid parsed as an int; a non-numeric uid skips
	 * loading it. In AUDIO mode nothing happens.
	 */
	public void CloseOrOpenVideo( boolean isClose ) {
		if( mLiveType == LIVE_TYPE.VIDEO_CLOSE ) {
			if( isClose == false ) {
				closePicInfo(mUser.mUid);
				openVideo();
			}
		} else if( mLiveType == LIVE_TYPE.VIDEO_OPEN ) {
			if( isClose == true ) {
				closeVideo();
				openPicInfo(mUser.mUid);
				if( mPicView != null ) {
					if( !TextUtils.isEmpty(mUser.mUid) ) {
						Message m = mHander.obtainMessage(BEGIN_SHOW_PIC);
						m.what = BEGIN_SHOW_PIC;

						int id = 0;
						try {
							id = Integer.parseInt(mUser.mUid);
						} catch (Exception e) {
							return;
						}
						m.arg1 = id;
						mHander.sendMessage(m);
					}
				}
			}
		}
	}

	/**
	 * Same toggle as CloseOrOpenVideo, with the direction taken from the current type, and only
	 * for clicks on the registered button.
	 */
	@Override
	public void onClick(View v) {
		if( v != null && v == mButton ) {
			if( mLiveType == LIVE_TYPE.VIDEO_CLOSE ) {
				closePicInfo(mUser.mUid);
				openVideo();
			} else if( mLiveType == LIVE_TYPE.VIDEO_OPEN ) {
				closeVideo();
				openPicInfo(mUser.mUid);
				if( mPicView != null ) {
					if( !TextUtils.isEmpty(mUser.mUid) ) {
						Message m = mHander.obtainMessage(BEGIN_SHOW_PIC);
						m.what = BEGIN_SHOW_PIC;

						int id = 0;
						try {
							id = Integer.parseInt(mUser.mUid);
						} catch (Exception e) {
							return;
						}
						m.arg1 = id;
						mHander.sendMessage(m);
					}
				}
			}
		}
	}

	/**
	 * The type is stored even without a button. The button is made clickable again each time,
	 * undoing the disable done by VIDEO_LOADING.
	 */
	private void setLiveType(LIVE_TYPE type) {
		mLiveType = type;
		if( mButton == null ) {
			return;
		}
		mButton.setClickable(true);
		mButton.setOnClickListener(this);
		switch (mLiveType) {
		case AUDIO:
			mButton.setVisibility(View.GONE);
			break;
		case VIDEO_OPEN:
			mButton.setVisibility(View.VISIBLE);
			mButton.setSelected(true);
			break;
		case VIDEO_CLOSE:
			mButton.setVisibility(View.VISIBLE);
			mButton.setSelected(false);
			break;
		}
	}
	private static class PlayClient {
		public String mClientUrl;
		public String mAudioStreamId;
		public String mAudioStreamName;
		public String mVideoStreamName;
		public String mVideoStreamId;
		public String mClientId;
	}
}
