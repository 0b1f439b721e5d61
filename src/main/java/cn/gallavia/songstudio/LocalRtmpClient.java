/*
 * Sets up local recording through the shared RtmpClientManager2. It creates local audio and video
 * channels (sid 0, cid 6), binds each to the manager, swaps them into the inherited input slots
 * and starts the manager. Writing to mSaveFile begins in startLocalFile, either right away when
 * initRtmpClient gets true or on a later call.
 */
package cn.gallavia.songstudio;

import cn.symetix.gallavia.rtmpclient.LocalAudioPubChannel;
import cn.symetix.gallavia.rtmpclient.LocalVideoPubChannel;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;

import com.garretra.kshare.utils.ULog;

/**
 * Title:LocalRtmpClient
 * Description:
 * 本地数据录制
 */
public class LocalRtmpClient extends RtmpClient {

    public String mSaveFile = null;

    public LocalRtmpClient(String save) {
        mSaveFile = save;
    }

    @Override
    public void initRtmpClient(boolean start) throws Exception {
        int sid = 0;
        int cid = 6;

        LocalAudioPubChannel channel_a = new LocalAudioPubChannel("local", null);
        channel_a.setSid(sid);
        channel_a.setCid(cid);

        LocalVideoPubChannel channel_v = new LocalVideoPubChannel("local", null);
        channel_v.setOutQuality(-1, 0);
        channel_v.setSid(sid);
        channel_v.setCid(cid);

        RtmpClientManager2 rtmpClientManager = RtmpClientManager2.getInstance();

        ULog.d("luolei", "audiochannel sid: " + channel_a.getSid() + "; cid: " + channel_a.getCid());

        // A channel left from an earlier call is stopped before being replaced.
        if (mAudioInput != null) {
            mAudioInput.stop();
            mAudioInput = null;
        }
        channel_a.updateManager(rtmpClientManager);
        mAudioInput = channel_a;
        channel_a.startChannel();

        ULog.d("luolei", "videochannel sid: " + channel_v.getSid() + "; cid: " + channel_v.getCid());
        if (mVideoInput != null) {
            mVideoInput.stop();
            mVideoInput = null;
        }
        channel_v.updateManager(rtmpClientManager);
        mVideoInput = channel_v;
        channel_v.startChannel();
        rtmpClientManager.startManager();
        // With false, the channels run but nothing is written until startLocalFile is called.
        if (start) {
            startLocalFile();
        }
    }

    /**
     * Resumes pushing, then starts the file using the inherited input and output sizes as they
     * stand at this call.
     */
    public void startLocalFile() {
        RtmpClientManager2 rtmpClientManager = RtmpClientManager2.getInstance();
        resumePush();
        ULog.d("RtmpClientVideoEncoder", "startLocalFile");
        rtmpClientManager.startLocalFile(mSaveFile, mWidth, mHeight, mOutWidth, mOutHeight, false, 0);
    }

    @Override
    public void stopRtmpClient() {
        if (mAudioInput != null) {
            mAudioInput.stop();
            mAudioInput = null;
        }
        if (mVideoInput != null) {
            mVideoInput.stop();
            mVideoInput = null;
        }
        // The channels stop before the manager's connections and the file are closed.
        RtmpClientManager2 rtmpClientManager = RtmpClientManager2.getInstance();
        rtmpClientManager.stopConnect(-1);
        rtmpClientManager.stopLocalFile();
        ULog.d("luolei", "stopRtmpClient");
    }
}
