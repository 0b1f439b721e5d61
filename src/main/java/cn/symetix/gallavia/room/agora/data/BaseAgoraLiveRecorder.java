/*
 * Serves as the abstract base for Agora live recorders, built on BaseLiveRecorder with a fixed set
 * of constructor flags. record() prepares the song studio (delay time and headphone echo setting),
 * starts Agora output through whichever studio type is held, then runs the start and headset
 * hooks. Subclasses receive the user limit and AgoraInfo through setters.
 * updateVideoSize(AgoraInfo) stores the info before calling an overridable hook that is empty
 * here.
 */
package cn.symetix.gallavia.room.agora.data;

import android.app.Activity;

import cn.gallavia.songstudio.SongStudio;
import cn.symetix.gallavia.room.agora.bean.AgoraInfo;
import cn.symetix.gallavia.room.test.BaseLiveRecorder;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.OpenSLConfig;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.songstudio.LiveSongStudio;

import io.agora.rtc.video.AgoraVideoFrame;

public abstract class BaseAgoraLiveRecorder extends BaseLiveRecorder {

    protected int mMaxUser;
    protected AgoraInfo mAgoraInfo;

    public BaseAgoraLiveRecorder(Activity activity, Song song, String url, String filePath, LiveSongStudio.SongStudioMod mod, boolean supportVideo) {
        super(activity, song, url, filePath, mod, supportVideo, false, false, true);
        unregisterReceiver();
    }

    @Override
    public void pushVideoData(byte[] data, int format, int width, int height, long time, boolean reverse) {
        byte[] array = new byte[data.length];
        System.arraycopy(data, 0, array, 0, data.length);
        AgoraVideoFrame frame = new AgoraVideoFrame();
        frame.buf = array;
        frame.stride = format;
        frame.height = width;
        frame.format = 3;
        frame.timeStamp = System.currentTimeMillis();
        frame.rotation = 0;

        KShareApplication.getInstance().getWorkerThread();
    }

    @Override
    public void record() {
        // Runs before the null check, so total time is initialised even when no studio exists and
        // nothing else happens.
        initTotalTime();
        if (mSongStudio == null) {
            return;
        }

        if (mMod == LiveSongStudio.SongStudioMod.Delay) {
            mSongStudio.setDelayTime(mDelayTime);
        }

        // With echo support the headphone value follows isHeadPhone, except that a connected
        // headphone takes the last saved echo setting; without echo support it is forced to false.
        if (OpenSLConfig.getInstance().isSupportEcho()) {
            songStudioHeadPhone = isHeadPhone;
            if (isHeadPhone) {
                songStudioHeadPhone = mLastSongStudioEchoSet;
            }
            mSongStudio.onValueChanged("headphone", songStudioHeadPhone);
        } else {
            songStudioHeadPhone = false;
            mSongStudio.onValueChanged("headphone", songStudioHeadPhone);
        }
        // If the studio is neither type, no Agora start happens, but onStartRecord and the headset
        // receiver still run.
        if (mSongStudio instanceof SongStudio) {
            ((SongStudio) mSongStudio).startAgoraLive(mMod);
        } else if (mSongStudio instanceof LiveSongStudio) {
            ((LiveSongStudio) mSongStudio).recordForAgora();
        }
        onStartRecord();
        initHeadSetReceive();
    }

    public void setMaxUser(int maxUser) {
        mMaxUser = maxUser;
    }

    public void setAgoraInfo(AgoraInfo agoraInfo) {
        this.mAgoraInfo = agoraInfo;
    }

    public void updateVideoSize(AgoraInfo agoraInfo) {
        this.mAgoraInfo = agoraInfo;
        updateVideoSize();
    }

    /**
     * Empty here; subclasses override it to apply mAgoraInfo, which updateVideoSize(AgoraInfo)
     * assigns before calling.
     */
    protected void updateVideoSize() {

    }
}
