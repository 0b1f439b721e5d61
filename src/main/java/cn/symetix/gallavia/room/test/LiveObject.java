/*
 * Wraps one live endpoint that is either a player, backed by LivePlayer, or a recorder, backed by
 * a BaseLiveRecorder subclass picked at init time. Its lifecycle is tracked in mStat: UnInit after
 * construction, Inited once InitObject has built the delegate, Running after Start, and Stop after
 * Stop or destory. Most public calls check mStat and the type, then forward to mPlayer or
 * mRecorder, returning quietly when the state or type does not match. For a recorder, setIndex
 * must be called before InitObject, because building the recorder reads mIndex.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.os.Build;
import android.widget.FrameLayout;

import cn.gallavia.songstudio.SongStudio;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.room.message.Rtmp;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.VideoUtils;

import com.orhanobut.logger.Logger;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.songstudio.BaseSongStudio;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.OnSongEndListener;
import com.garretra.songstudio.SongStudioInterface;

public class LiveObject {
	private static final String TAG = LiveObject.class.getSimpleName();
	
	/**
	 * Two ids that are handed to the LivePlayer constructor as separate arguments whenever a
	 * player is built.
	 */
	public static class ClientID {
		public int cid0 = 0;
		public int cid1 = 0;
		public ClientID(int c0, int c1) {
			cid0 = c0;
			cid1 = c1;
		}
	}
	enum LiveObjectStat {
		Stop, Running, Inited, UnInit
	}
	/**
	 * Each helper accepts null and returns false for it, so the instance checks work before any
	 * InitObject call.
	 */
	public enum LiveObjectType {
		VideoPlayer, AudioPlayer, VideoRecorder, AudioRecorder;
		public static boolean isVideo(LiveObjectType type) {
			if (type == null) {
				return false;
			} else {
				return type == VideoPlayer || type == VideoRecorder;
			}
		}
		public static boolean isPlayer(LiveObjectType type) {
			if (type == null) {
				return false;
			} else {
				return type == VideoPlayer || type == AudioPlayer;
			}
		}
		public static boolean isRecorder(LiveObjectType type) {
			if (type == null) {
				return false;
			} else {
				return type == AudioRecorder || type == VideoRecorder;
			}
		}
	}
	private Activity mContext = null;
	private LivePlayer mPlayer = null;
	private BaseLiveRecorder mRecorder = null;
	private Rtmp.RtmpUrls mRtmp = null;
	private User mUser = null;
	private ClientID mCID = null;
	private LiveSongStudio.SongStudioMod mMod = null;
	/**
	 * This default is replaced only by a non-null quality, so a quality set earlier carries over
	 * into a later re-init that passes null.
	 */
	private BaseLiveRecorder.LiveOutQuality mQuality = BaseLiveRecorder.HIGHR_LOWQ;
	
	private LiveObjectType mType = null;
	private VideoSize mVSize = null;
	private FrameLayout mView = null;
	
	/**
	 * Both flags are read when the delegate is built; afterwards only isHalf reaches a running
	 * recorder, through UpdateRecorderSize.
	 */
	private boolean isFullShow = false;
	private boolean isHalf = false;
	
	private LiveObjectStat mStat = null;
	private LiveObjectController.LiveObjectIndex mIndex = null;
	
	private Song mSong = null;
	private int mVWidth = 0;
	private int mDelayTime = 60;
	
	public void setFullShow(boolean bFull) {
		isFullShow = bFull ;
	}
	public boolean isFullShow() {
		return isFullShow;
	}
	
	public boolean isHalf() {
		return isHalf;
	}
	public void setHalf(boolean isHalf) {
		this.isHalf = isHalf;
	}
	
	public void setIndex(LiveObjectController.LiveObjectIndex index) {
		mIndex = index;
	}
	
	public LiveObject(Activity activity) {
		this.mContext = activity;
		this.mStat = LiveObjectStat.UnInit;
	}
	/**
	 * Stop runs before mType is overwritten so that the old delegate is torn down according to its
	 * own type. For example, re-initing a running VideoRecorder as an AudioPlayer first cleans the
	 * recorder through DownMic, then builds a LivePlayer and ends in Inited.
	 */
	public void InitObject(LiveObjectType type, Rtmp.RtmpUrls rtmp, VideoSize vSize, FrameLayout tracksView, ClientID cid,
			LiveSongStudio.SongStudioMod mod, int vWidth, Song song, User user, BaseLiveRecorder.LiveOutQuality quality) {
		Stop();
		this.mType = type;
		this.mRtmp = rtmp;
		this.mVSize = vSize;
		this.mView = tracksView;
		this.mCID = cid;
		this.mMod = mod;
		this.mVWidth = vWidth;
		this.mSong = song;
		this.mUser= user;
		if (quality != null) {
			mQuality = quality;
		}
		initPlayerOrRecorder();
	}
	
	/**
	 * Stores the same configuration as InitObject but builds no delegate, so mStat stays Stop; a
	 * Start after this opens nothing, because both OpenLiveMedia and UpMic require Inited.
	 */
	public void InitObject2(LiveObjectType type, Rtmp.RtmpUrls rtmp, VideoSize vSize, FrameLayout tracksView, ClientID cid,
			LiveSongStudio.SongStudioMod mod, int vWidth, Song song, User user, BaseLiveRecorder.LiveOutQuality quality) {
		Stop();
		this.mType = type;
		this.mRtmp = rtmp;
		this.mVSize = vSize;
		this.mView = tracksView;
		this.mCID = cid;
		this.mMod = mod;
		this.mVWidth = vWidth;
		this.mSong = song;
		this.mUser= user;
		if (quality != null) {
			mQuality = quality;
		}
	}
	
	/**
	 * Acts only on a player that is Running; rtmp must be non-null here, unlike setRtmp, which
	 * ignores null. The video url is passed only for VideoPlayer.
	 */
	public void resetUrlObject(Rtmp.RtmpUrls rtmp) {
		if (mPlayer == null) {
			return;
		}
		if (mStat != LiveObjectStat.Running) {
			return;
		}
		mRtmp = rtmp;
		String audioUrl = mRtmp.urlAudio;
		String videoUrl = mType == LiveObjectType.VideoPlayer ? mRtmp.urlVideo : null;
		mPlayer.resetOpen(audioUrl, videoUrl);
	}
	
	public void setRtmp(Rtmp.RtmpUrls rtmp) {
		if (rtmp != null) {
			mRtmp = rtmp;
		}
	}
	public Rtmp.RtmpUrls getRtmp() {
		return mRtmp;
	}
	public void setUser(User user) {
		this.mUser = user;
	}
	public User getUser() {
		return this.mUser;
	}
	@Override
	public String toString() {
		String out = super.toString();
		return "type: " + mType + "; stat: " + mStat + "; mod: " + mMod + "; size: " + mVSize + "; rtmp: " + mRtmp + "; super: " + out;
	}
	/**
	 * mType must be non-null because switching on a null enum throws; players also need mCID and
	 * recorders need mRtmp. The state becomes Inited after any of the four types.
	 */
	private void initPlayerOrRecorder() {
		switch (mType) {
		case AudioPlayer:
		case VideoPlayer:
			mPlayer = new LivePlayer(mContext, mView, mVSize, mVWidth, mCID.cid0, mCID.cid1, this.mUser);
			mPlayer.setFullShow(isFullShow());
			break;
		case VideoRecorder:
			initRecorder(true);
			break;
		case AudioRecorder:
			initRecorder(false);
			break;
		}
		mStat = LiveObjectStat.Inited;
	}
	private void initRecorder(boolean isVideo) {
		String audioUrl = mRtmp.urlAudio;
		String videoUrl = (isVideo) ? mRtmp.urlVideo : null;
        // Picks the FaceU recorder when VideoUtils enables it, otherwise the filter recorder on
        // ICE_CREAM_SANDWICH or newer, and otherwise the no-filter recorder, which receives no
        // size or quality.
        if (VideoUtils.isUseNewFaceU()) {
            mRecorder = new LiveRecorderFaceU(mView, mContext, mSong, audioUrl, videoUrl, mMod, isVideo, mVSize, mQuality, isFullShow(),isHalf());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mRecorder = new LiveRecorderFilter(mView, mContext, mSong, audioUrl, videoUrl, mMod, isVideo, mVSize, mQuality, isFullShow(), isHalf());
            } else {
                mRecorder = new LiveRecorderNoFilter(mView, mContext, mSong, audioUrl, videoUrl, mMod, isVideo, isFullShow(), isHalf());
            }
        }
		mRecorder.setPosition(mIndex.getIndex());
        Logger.t("SongStudio").d("status change listener");

        // Registered only after mRecorder is assigned, because the listener lookup goes through
        // getSongStudio, which reads mRecorder.
        setStatusChangedListener();
	}
	
	/**
	 * These setters forward only when the type matches and the delegate exists; a listener given
	 * before InitObject is dropped, not stored.
	 */
	public void setOnFinishListener(BaseSongStudio.OnFinishListener listener) {
		if (isRecorder()) {
			if (mRecorder != null) mRecorder.setOnFinishListener(listener);
		}
	}
	public void setOnInterruptListener(BaseSongStudio.OnInterruptListener listener) {
		if (isRecorder()) {
			if (mRecorder != null) mRecorder.setOnInterruptListener(listener);
		}
	}
	public void setOnSongEndListener(OnSongEndListener listener) {
		if (isRecorder()) {
			if (mRecorder != null) mRecorder.setOnSongEndListener(listener);
		}
	}
	public void setPlayerListener(LivePlayer.PlayerListener listener) {
		if (isPlayer()) {
			if (mPlayer != null) mPlayer.setPlayerListener(listener);
		}
	}
	
	/**
	 * Runs only from Inited; Start then moves the state to Running.
	 */
	public void UpMic() {
		if (mStat != LiveObjectStat.Inited) return;
		if (mRecorder != null) {
            Logger.t("SongStudio").d("old up mic");
			mRecorder.record();
		}
	}
	/**
	 * Listeners are cleared before clean() so no finish or interrupt callback reaches the caller
	 * during teardown. Only runs from Inited or Running.
	 */
	public void DownMic() {
		// mRecorder is nulled even when it was already null, so a second call does nothing
		// harmful.
		if (mStat != LiveObjectStat.Running && mStat != LiveObjectStat.Inited) return;
		if (mRecorder != null) {
			mRecorder.setOnSongEndListener(null);
			mRecorder.setOnFinishListener(null);
			mRecorder.setOnInterruptListener(null);
			mRecorder.clean();
		}
		mRecorder = null;
	}
	/**
	 * Only a VideoPlayer gets a video url; audio players open the audio url alone, and the
	 * mix-stream flag is passed through.
	 */
	private void OpenLiveMedia() {
		if (mStat != LiveObjectStat.Inited) return;
		String audiouUrl = null;
		String videoUrl = null;
		audiouUrl = mRtmp.urlAudio;
		if (mType == LiveObjectType.VideoPlayer) {
			videoUrl = mRtmp.urlVideo;
		}
		if (mPlayer != null) mPlayer.open(audiouUrl, videoUrl, mRtmp.isMixStream );
	}
	private void CloseLiveMedia() {
		// A player still in Inited keeps its mPlayer here, even though Stop then sets the state to
		// Stop.
		if (mStat != LiveObjectStat.Running) return;
		if (mPlayer != null) {
			mPlayer.close();
			mPlayer.setPlayerListener(null);
		}
		mPlayer = null;
	}
	/**
	 * Start makes no state check of its own: it marks Running even when the open or record step
	 * returned early.
	 */
	public void Start() {
		
		switch (mType) {
		case AudioPlayer:
		case VideoPlayer:
			OpenLiveMedia();
			break;
		case VideoRecorder:
		case AudioRecorder:
			UpMic();
			break;
		}
		mStat = LiveObjectStat.Running;
	}
	public void Stop() {
		// The null check lets Stop run on a fresh object, which the first InitObject call relies
		// on.
		if (mType != null) {
			switch (mType) {
			case AudioPlayer:
			case VideoPlayer:
				CloseLiveMedia();
				break;
			case VideoRecorder:
			case AudioRecorder:
				DownMic();
				break;
			}
		}
		mStat = LiveObjectStat.Stop;
	}
	
	public void destory() {
		if (mType != null) {
			switch (mType) {
			case AudioPlayer:
			case VideoPlayer:
				// Unlike Stop, this asks the player to destroy itself and does not clear mPlayer.
				if (mPlayer != null) mPlayer.destory();
				break;
			case VideoRecorder:
			case AudioRecorder:
				DownMic();
				break;
			}
		}
		mStat = LiveObjectStat.Stop;
	}
	
	public void CloseVideo() {
		if (mType != LiveObjectType.VideoPlayer || mStat != LiveObjectStat.Running)
			return;
		
		// The true argument closes the video and false reopens it; both calls act only on a
		// running VideoPlayer.
		if (mPlayer != null) mPlayer.CloseOrOpenVideo(true);
	}
	
	public void OpenVideo() {
		if (mType != LiveObjectType.VideoPlayer || mStat != LiveObjectStat.Running)
			return;
		
		if (mPlayer != null) mPlayer.CloseOrOpenVideo(false);
	}
	
	
	/**
	 * Quality and isHalf are pushed only while Running with a recorder present; only the filter
	 * and FaceU recorders resize, so the no-filter recorder gets the isHalf flag alone.
	 */
	private void UpdateRecorderSize(VideoSize size, BaseLiveRecorder.LiveOutQuality quality) {
		if (mStat != LiveObjectStat.Running) return;
		if (mRecorder != null) {
			mQuality = quality;
			mRecorder.setIsHalf(this.isHalf());
			if (mRecorder instanceof LiveRecorderFilter) {
				((LiveRecorderFilter)mRecorder).updateVideoSize(size, mQuality);
			}
			if (mRecorder instanceof LiveRecorderFaceU) {
                ((LiveRecorderFaceU) mRecorder).updateVideoSize(size, mQuality);
            }
		}
	}
	
		
	/**
	 * Size and width are stored in every case so that a later init uses them. isHalf becomes true
	 * for a zOrderIndex above 1, so 0 or 1 gives false and 2 gives true. Audio types only store
	 * the values.
	 */
	public void UpdateSize(VideoSize size, int VWidth, BaseLiveRecorder.LiveOutQuality quality, int zOrderIndex) {	
		mVSize = size;
		mVWidth = VWidth;	
		this.setHalf(zOrderIndex > 1);
		switch (mType) {
		case VideoPlayer:
			// After Stop mPlayer is null, so only the stored size is updated.
			if (mPlayer != null) mPlayer.updateVideoSize(mVSize, mVWidth);
			break;
		case VideoRecorder:
			UpdateRecorderSize(mVSize, quality);
			break;
		}
	}
	
	
	public void ChangeBanzou(Song song) {
		// The song is stored before the state check so that a recorder built later starts with it.
		mSong = song;
		if (mStat != LiveObjectStat.Running) return;
		if (mRecorder != null) {
			mRecorder.changeSong(mSong);
		}
	}
	
	public void playThirdSound(String path) {
		if (mStat != LiveObjectStat.Running) return;
		if (mRecorder != null) {
			mRecorder.playThirdSound(path);
		}
	}
	
	public boolean isRunning() {
		return mStat == LiveObjectStat.Running;
	}
	
	public boolean isVideo() {
		return LiveObjectType.isVideo(mType);
	}
	
	public boolean isPlayer() {
		return LiveObjectType.isPlayer(mType);
	}
	
	public boolean isRecorder() {
		return LiveObjectType.isRecorder(mType);
	}
	
	/**
	 * The filter, camera and face calls are gated by the recorder's own capability checks and
	 * otherwise ignored.
	 */
	public void ChangeFilter(FilterUtil.FilterClass filter) {
		if (mRecorder != null && mRecorder.isSupportFilter()) {
			mRecorder.changeFilter(filter);
		}
	}
	
	public void switchCamera() {
		if (mRecorder != null && mRecorder.isSupportTwoCamer()) {
			mRecorder.switchCamera();
		}
	}	
	
	/**
	 * This and the next three methods reach only a LiveRecorderFaceU; any other recorder ignores
	 * them.
	 */
	public void ChangeBeautiful(int beautiful) {
		if (mRecorder != null) {
            if(mRecorder instanceof LiveRecorderFaceU) {
                ((LiveRecorderFaceU) mRecorder).ChangeBeautiful(beautiful);
            }
		}
	}
	
	public void ChangeDayan(int dayan) {
        if (mRecorder != null) {
            if(mRecorder instanceof LiveRecorderFaceU) {
                ((LiveRecorderFaceU) mRecorder).ChangeDayan(dayan);
            }
        }
    }
	
	public void ChangeShouLian(int shoulian, int xiaolian, int tingjianshenqi) {
        if (mRecorder != null) {
            if(mRecorder instanceof LiveRecorderFaceU) {
                ((LiveRecorderFaceU) mRecorder).ChangeShouLian(shoulian, xiaolian, tingjianshenqi);
            }
        }
    }
	
	public void ChangeFacePoint(LiveRecorderFaceU.FacePositionObject face) {		
		if (mRecorder != null) {
            if(mRecorder instanceof LiveRecorderFaceU) {
                ((LiveRecorderFaceU) mRecorder).ChangeFacePoint(face);
            }
		}
	}
	
	public void ChangeFace(String faceFull) {
    	if (mRecorder != null && mRecorder.isSupportFace()) {
    		mRecorder.changFace(faceFull);
    	}
    }
	/**
	 * Returns null for players and after DownMic, since both leave mRecorder null.
	 */
	public SongStudioInterface getSongStudio() {
		if (mRecorder != null) {
			return mRecorder.getSongStudio();
		} else {
			return null;
		}
	}
	
	public void setPlayBufferTime(int bufferTime) {
		if (mPlayer != null) mPlayer.setBufferTime(bufferTime);
	}
	
	/**
	 * mMod is switched to Delay even when no recorder exists, so the next InitObject passes Delay
	 * to the recorder.
	 */
	public void setDelayMode(int delayTime) {
		mMod =  LiveSongStudio.SongStudioMod.Delay;
		if (mRecorder != null) mRecorder.setDelayMode(delayTime);
	}
	
	private void setStatusChangedListener() {
		if (getSongStudio() == null) {
			return;
		}

		if (getSongStudio() instanceof SongStudio) {
			((SongStudio)getSongStudio()).setStatusChangeListener(new SongStudio.SongStudioStatusChangeListener() {
				@Override
				public int onStatusChanged(int status) {
					// 5: song studio destroyed, 3: song studio started
					switch (status) {
					// Writes the destroyed flag into the shared LiveRoomShareObject singleton,
					// where code outside this object can read it.
					case 5:
                        Logger.t("SongStudio").d("SongStudio destroyed");
                        LiveRoomShareObject.getInstance().setSongStudioDestroyed(true);
						break;
                    case 3:
                        Logger.t("SongStudio").d("SongStudio start");
                        LiveRoomShareObject.getInstance().setSongStudioDestroyed(false);
					default:
						break;
					}
					// Zero is returned for every status, whether or not it is handled.
					return 0;
				}
			});
		} else if (getSongStudio() instanceof LiveSongStudio) {

		}
	}
}
