/*
 * Wraps one Agora live recorder and runs its lifecycle. initObject stores the video size, mode,
 * song, user and quality, then builds a recorder whose concrete type depends on
 * VideoUtils.isUseNewFaceU(). initSurfaceView then pushes the stored max-user count and AgoraInfo
 * into the recorder and attaches the view. start records only from the Inited state. stop and
 * destroy detach the listeners, clean the recorder and drop it, so later setters find a null
 * recorder and do nothing. Status changes from the song studio update a shared destroyed flag.
 */
package cn.symetix.gallavia.room.agora.controller;

import android.app.Activity;
import android.view.SurfaceView;

import cn.gallavia.songstudio.SongStudio;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.room.agora.bean.AgoraInfo;
import cn.symetix.gallavia.room.agora.data.AgoraLiveRecorderFaceU;
import cn.symetix.gallavia.room.agora.data.AgoraLiveRecorderFilter;
import cn.symetix.gallavia.room.agora.data.BaseAgoraLiveRecorder;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.BaseLiveRecorder;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.VideoUtils;

import com.orhanobut.logger.Logger;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.SongStudioInterface;

public class AgoraLiveObject {
    /**
     * Null until initRecorder runs and null again after downMic; isReleased reports exactly this
     * null state.
     */
    private BaseAgoraLiveRecorder mRecorder = null;
    private Song mSong = null;
    private LiveSongStudio.SongStudioMod mMod;
    private User mUser = null;
    private VideoSize mVSize;
    /**
     * Kept whenever initObject receives a null quality, so an earlier non-null quality also
     * survives such a call.
     */
    private BaseLiveRecorder.LiveOutQuality mQuality = BaseAgoraLiveRecorder.HIGHR_LOWQ;
    private Activity mContext;
    /**
     * Moves from UnInit to Inited in init, to Running in start, and to Stop in stop or destroy;
     * upMic and changeBanzou read it to decide whether to act.
     */
    private LiveObjectStat mStat;
    private SurfaceView mSurfaceView;
    private AgoraInfo mAgoraInfo;
    /**
     * Copied into the recorder only when a surface view is attached, so setMaxUser must be called
     * before that or the recorder gets 0.
     */
    private int mMaxUser;

    public AgoraLiveObject(Activity context) {
        mContext = context;
        mStat = LiveObjectStat.UnInit;
    }

    /**
     * stop runs first so that a recorder from an earlier call is cleaned and released before the
     * new one is built; the state passes through Stop and ends at Inited.
     */
    public void initObject(VideoSize vsize, LiveSongStudio.SongStudioMod mod, Song song, User user, BaseLiveRecorder.LiveOutQuality quality) {
        stop();
        mVSize = vsize;
        mMod = mod;
        mSong = song;
        mUser = user;
        if (quality != null) {
            mQuality = quality;
        }
        init();
    }

    public void initSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
        initRecorderSurfaceView(mSurfaceView);
    }
    public void initSurfaceView(SurfaceView mSurfaceView,int loop) {
        this.mSurfaceView = mSurfaceView;
        initRecorderSurfaceView(mSurfaceView,loop);
    }
    /**
     * Always passes true for isZhuchang; initRecorder can be called directly to pass false.
     */
    private void init() {
        initRecorder(true);
        mStat = LiveObjectStat.Inited;
    }

    /**
     * Leaves mStat unchanged; the status listener is attached right after construction so the
     * shared destroyed flag follows the new recorder's studio.
     */
    public void initRecorder(boolean isZhuchang) {
        if (VideoUtils.isUseNewFaceU()) {
            mRecorder = new AgoraLiveRecorderFaceU(mContext, mSong, mMod, isZhuchang, mVSize, mQuality);
        } else {
            mRecorder = new AgoraLiveRecorderFilter(mContext, mSong, mMod, isZhuchang, mVSize, mQuality);
        }
        this.setStatusChangedListener();
    }

    /**
     * Builds a recorder on demand when none exists, so attaching a view after stop still works;
     * AgoraInfo is copied here and not later, so it must be set first.
     */
    private void initRecorderSurfaceView(SurfaceView mSurfaceView) {
        if (mRecorder == null) {
            init();
        }
        mRecorder.setMaxUser(mMaxUser);
        mRecorder.setAgoraInfo(this.mAgoraInfo);
        // The cast follows the same flag test that picked the recorder class in initRecorder.
        if (VideoUtils.isUseNewFaceU()) {
            ((AgoraLiveRecorderFaceU) mRecorder).initSurfaceView(mSurfaceView);
        } else {
            ((AgoraLiveRecorderFilter) mRecorder).initSurfaceView(mSurfaceView);
        }
    }
    /**
     * Same as the one-argument version, but it forwards loop to the recorder's initSurfaceView.
     */
    private void initRecorderSurfaceView(SurfaceView mSurfaceView,int loop) {
        if (mRecorder == null) {
            init();
        }
        mRecorder.setMaxUser(mMaxUser);
        mRecorder.setAgoraInfo(this.mAgoraInfo);
        if (VideoUtils.isUseNewFaceU()) {
            ((AgoraLiveRecorderFaceU) mRecorder).initSurfaceView(mSurfaceView,loop);
        } else {
            ((AgoraLiveRecorderFilter) mRecorder).initSurfaceView(mSurfaceView,loop);
        }
    }
    /**
     * upMic records only while the state is Inited, so a second start after Running records
     * nothing more; the state becomes Running either way.
     */
    public void start() {
        upMic();
        mStat = LiveObjectStat.Running;
    }

    /**
     * The song is always stored, but the recorder switches to it only while Running; otherwise the
     * stored song is used when a recorder is next built.
     */
    public void changeBanzou(Song song) {
        mSong = song;
        if(mStat==LiveObjectStat.Running&&mRecorder!=null){
            mRecorder.changeSong(mSong);
        }
    }

    public void stop() {
        downMic();
        mStat = LiveObjectStat.Stop;
    }

    public void stopVideo() {
        if (mRecorder != null && mRecorder instanceof AgoraLiveRecorderFaceU) {
            ((AgoraLiveRecorderFaceU) mRecorder).stopVideo();
        }
    }

    /**
     * Unlike stop, this also clears the Activity reference that is passed to each newly built
     * recorder.
     */
    public void destroy() {
        downMic();
        mStat = LiveObjectStat.Stop;
        mContext = null;
    }

    public void upMic() {
        Logger.t("SongStudio").d("start up mic");
        if (mStat == LiveObjectStat.Inited) {
            if (mRecorder != null) {
                mRecorder.record();
            }
        } else {
            return;
        }
    }

    /**
     * The listeners are cleared before clean() so no song-end, finish, interrupt or studio-status
     * callback reaches this object during teardown; getSongStudio goes through the recorder, so it
     * must be read before mRecorder is nulled.
     */
    public void downMic() {
        Logger.t("SongStudio").d("start down mic");
            if (mRecorder != null) {
                mRecorder.setOnSongEndListener(null);
                mRecorder.setOnFinishListener(null);
                mRecorder.setOnInterruptListener(null);
                if(getSongStudio() instanceof SongStudio) {
                    ((SongStudio)getSongStudio()).setStatusChangeListener(null);
                }
                mRecorder.clean();
            } else {
                return;
            }
        mRecorder = null;
    }

    enum LiveObjectStat {
        Stop, Running, Inited, UnInit;
    }

    /**
     * Like the other setters this does nothing once stop() or destroy() has released the
     * recorder.
     */
    public void switchCamera() {
        if (mRecorder != null) {
            mRecorder.switchCamera();
        }
    }

    public void changeFace(String bundlePath){
        if (mRecorder != null && mRecorder.isSupportFace()){
            mRecorder.changFace(bundlePath);
        }
    }

    /**
     * Beauty settings reach only the FaceU recorder; with the filter variant this call and the
     * next three are ignored.
     */
    public void changeBeautiful(int level){
        if (mRecorder != null && mRecorder instanceof AgoraLiveRecorderFaceU) {
            ((AgoraLiveRecorderFaceU)mRecorder).ChangeBeautiful(level);
        }
    }
    public void changeDayan(int level){
        if (mRecorder != null && mRecorder instanceof AgoraLiveRecorderFaceU) {
            ((AgoraLiveRecorderFaceU)mRecorder).ChangeDayan(level);
        }
    }
    public void changeShouLian(int sx, int lh, int ld){
        if (mRecorder != null && mRecorder instanceof AgoraLiveRecorderFaceU) {
            ((AgoraLiveRecorderFaceU)mRecorder).ChangeShouLian(sx, lh, ld);
        }
    }
    public void changeFacePoint(AgoraLiveRecorderFaceU.FacePositionObject fpo){
        if (mRecorder != null && mRecorder instanceof AgoraLiveRecorderFaceU) {
            ((AgoraLiveRecorderFaceU)mRecorder).ChangeFacePoint(fpo);
        }
    }
    /**
     * Face and filter changes ask the recorder through isSupportFace or isSupportFilter instead of
     * checking its class.
     */
    public void changeFilter(FilterUtil.FilterClass filterClass){
        if(mRecorder!=null&&mRecorder.isSupportFilter()){
            mRecorder.changeFilter(filterClass);
        }
    }

    public BaseAgoraLiveRecorder getRecorder() {
        return mRecorder;
    }

    public SongStudioInterface getSongStudio() {
        return mRecorder != null ? mRecorder.getSongStudio() : null;
    }

    /**
     * 录音机是否已经释放
     */
    public boolean isReleased() {
        return mRecorder == null;
    }
    public void setMaxUser(int max) {
        this.mMaxUser = max;
    }
    public void setAgoraInfo(AgoraInfo agoraInfo) {
        this.mAgoraInfo = agoraInfo;
    }

    public void updateVideoSize(AgoraInfo agoraInfo) {
        if (mRecorder != null) {
            mRecorder.updateVideoSize(agoraInfo);
        }
    }

    public void setInBackground(boolean inBackground) {
        if (mRecorder != null) {
            if(mRecorder instanceof AgoraLiveRecorderFaceU) {
                ((AgoraLiveRecorderFaceU)mRecorder).setInBackground(inBackground);
            }
        }
    }

    /**
     * Returns false both when no recorder exists and when the recorder is the filter variant.
     */
    public boolean isInBackground() {
        if (mRecorder != null) {
            if(mRecorder instanceof AgoraLiveRecorderFaceU) {
                return ((AgoraLiveRecorderFaceU)mRecorder).isInBackground();
            }
        }
        return false;
    }

    /**
     * Only a SongStudio instance gets a listener; a LiveSongStudio gets none.
     */
    private void setStatusChangedListener() {
        if (getSongStudio() == null) {
            return;
        }
        if(getSongStudio() instanceof SongStudio){
            ((SongStudio)getSongStudio()).setStatusChangeListener(new SongStudio.SongStudioStatusChangeListener() {
                @Override
                public int onStatusChanged(int status) {
                    // Status 3 clears and status 5 sets the destroyed flag in LiveRoomShareObject,
                    // and other values are ignored; the listener always returns 0.
                    switch (status) {
                        case 3:
                            Logger.t("SongStudio").d("SongStudio start");
                            LiveRoomShareObject.getInstance().setSongStudioDestroyed(false);
                            break;
                        case 5:
                            Logger.t("SongStudio").d("SongStudio destroyed");
                            LiveRoomShareObject.getInstance().setSongStudioDestroyed(true);
                            break;
                        default:
                            break;
                    }
                    return 0;
                }
            });
        }else if(getSongStudio() instanceof LiveSongStudio){
        }
    }

}
