/*
 * A thin facade over one AgoraLiveObject created from the Activity, exposing room-level calls that
 * mostly forward one to one. initLiveObject builds the recorder at a fixed 320x240 in Perform mode
 * with no song, user or quality. The surface is attached afterwards with initLiveSurface, and
 * audio starts with startAudio. The volume switches read the stored toning setting to scale one
 * studio channel, or mute that channel.
 */
package cn.symetix.gallavia.room.agora.controller;

import android.app.Activity;
import android.view.SurfaceView;

import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.room.agora.bean.AgoraInfo;
import cn.symetix.gallavia.room.agora.data.AgoraLiveRecorderFaceU;
import cn.symetix.gallavia.room.agora.data.BaseAgoraLiveRecorder;
import cn.symetix.gallavia.rtmpclient.VideoSize;
import cn.symetix.gallavia.utils.FFMPEGWrapper;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.SongStudioInterface;

public class AgoraLiveObjectController {
    // 录音机
    private AgoraLiveObject mAgoraLiveObject;

    public AgoraLiveObjectController(Activity mContext) {
        mAgoraLiveObject = new AgoraLiveObject(mContext);
    }

    public void initLiveObject() {
        // A null quality keeps AgoraLiveObject's default, and the null song and user go straight
        // into the recorder constructor.
        mAgoraLiveObject.initObject(new VideoSize(320, 240), LiveSongStudio.SongStudioMod.Perform, null, null, null);
    }

    public void initLiveSurface(SurfaceView mSurfaceView) {
        mAgoraLiveObject.initSurfaceView(mSurfaceView);
    }

    public void initLiveSurface(SurfaceView mSurfaceView,int loop) {
        mAgoraLiveObject.initSurfaceView(mSurfaceView,loop);
    }
    public void startAudio() {
        mAgoraLiveObject.start();
    }

    public void stopAudio() {
        mAgoraLiveObject.stop();
    }

    public void stopVideo() {
        mAgoraLiveObject.stopVideo();
    }

    public void changeSong(Song mSong) {
        mAgoraLiveObject.changeBanzou(mSong);
    }

    /**
     * Switches to a song whose file is FFMPEGWrapper's empty sound and whose lyric path is empty;
     * like the other overload, it takes effect only while the object is Running.
     */
    public void changeSong(){
        Song mSong = new Song();
        mSong.fileURL = FFMPEGWrapper.getEmptySound();
        mSong.lyric_path = "";
        mAgoraLiveObject.changeBanzou(mSong);
    }

    public void switchCamera() {
        mAgoraLiveObject.switchCamera();
    }

    public void changeFace(String bundlePath) {
        if (null != mAgoraLiveObject) {
            mAgoraLiveObject.changeFace(bundlePath);
        }
    }

    public void changeBeautiful(int level) {
        if (null != mAgoraLiveObject) {
            mAgoraLiveObject.changeBeautiful(level);
        }
    }

    public void changeDayan(int level) {
        if (null != mAgoraLiveObject) {
            mAgoraLiveObject.changeDayan(level);
        }
    }

    public void changeShouLian(int sx, int lh, int ld) {
        if (null != mAgoraLiveObject) {
            mAgoraLiveObject.changeShouLian(sx, lh, ld);
        }
    }

    public void changeFacePoint(AgoraLiveRecorderFaceU.FacePositionObject fpo) {
        if (null != mAgoraLiveObject) {
            mAgoraLiveObject.changeFacePoint(fpo);
        }
    }

    public void changeFilter(FilterUtil.FilterClass filterClass) {
        if (null != mAgoraLiveObject) {
            mAgoraLiveObject.changeFilter(filterClass);
        }
    }

    /**
     * The wrapped object stays referenced after destroy, so the forwarding methods still run but
     * find no recorder.
     */
    public void destroy() {
        mAgoraLiveObject.destroy();
    }

    public SongStudioInterface getSongStudio() {
        return mAgoraLiveObject.getSongStudio();
    }

    public boolean isReleased() {
        return mAgoraLiveObject.isReleased();
    }

    public BaseAgoraLiveRecorder getRecorder() {
        return mAgoraLiveObject.getRecorder();
    }

    public void setMaxUser(int max) {
        mAgoraLiveObject.setMaxUser(max);
    }
    public void setAgoraInfo(AgoraInfo agoraInfo) {
        mAgoraLiveObject.setAgoraInfo(agoraInfo);
    }

    public void updateVideoSize(AgoraInfo agoraInfo) {
        mAgoraLiveObject.updateVideoSize(agoraInfo);
    }
    public void setInBackground(boolean inBackground) {
        mAgoraLiveObject.setInBackground(inBackground);
    }

    public boolean isInBackground() {
        return mAgoraLiveObject.isInBackground();
    }

    /**
     * When on, channel 1 gets the first toning value scaled from a percentage, so a stored 80
     * gives 0.8f; when off it is set to 0. Nothing happens when no studio exists, for example
     * after stopAudio has released the recorder.
     */
    public void setRecordOnOrOff(boolean on, Activity mContext) {
        if (mAgoraLiveObject == null) {
            return;
        }
        SongStudioInterface studio = getSongStudio();
        if (studio == null) {
            return;
        }
        if (on) {
            studio.setStudioVolume(1,
                    (float) (SharedPreferencesUtil.getToningSetting(mContext, true)[0] / 100.0));
        } else {
            studio.setStudioVolume(1, 0.0f);
        }
    }

    /**
     * Uses the same scaling and the same first toning value as setRecordOnOrOff, but sets channel
     * 0.
     */
    public void setRecordSongOnOrOff(boolean on, Activity mContext) {
        SongStudioInterface studio = getSongStudio();
        if (studio == null) {
            return;
        }
        if (on) {
            studio.setStudioVolume(0,
                    (float) (SharedPreferencesUtil.getToningSetting(mContext, true)[0] / 100.0));
        } else {
            studio.setStudioVolume(0, 0.0f);
        }
    }
}
