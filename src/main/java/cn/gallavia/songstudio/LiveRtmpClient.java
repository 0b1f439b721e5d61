/*
 * Sets up live RTMP publishing through the shared RtmpClientManager2 singleton. initRtmpClient
 * always builds an audio-only client (cid 7) from the audio URL. When video pushing is on, it also
 * builds live clients (cid 6) laid out by the type processURLS reports for the video URL. It
 * registers the clients, swaps the new channels into the inherited input slots under their locks,
 * starts them, and finally starts the manager. Bit rate, quality and sizes are read from inherited
 * fields at call time. stopRtmpClient stops those channels and drops connections 6 and 7.
 */
package cn.gallavia.songstudio;

import cn.symetix.gallavia.rtmpclient.AudioPubChannel;
import cn.symetix.gallavia.rtmpclient.Client;
import cn.symetix.gallavia.rtmpclient.NetStream;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;
import cn.symetix.gallavia.rtmpclient.VideoPubChannel;
import cn.symetix.gallavia.utils.URLUtils;

import com.garretra.kshare.utils.ULog;

/**
 * Title:LiveRtmpClient
 * Description:
 * 网络数据上传
 */
public class LiveRtmpClient extends RtmpClient {

    public String mAudioUrl = null;
    public String mVideoUrl = null;
    private boolean mPushVideo = false;

    public LiveRtmpClient(String audioParam, String videoParam, boolean pushVideo) {
        mAudioUrl = audioParam;
        mVideoUrl = videoParam;
        mPushVideo = pushVideo;
    }

    @Override
    public void initRtmpClient(boolean isPlay) throws Exception {
        // Equal to mPushVideo, so every mPushVideo check inside the switch below is true.
        boolean isPushMulti = mPushVideo;
        // Element 0 of each parsed array feeds the Client and channel constructors, and element 1
        // feeds the NetStream. The video URL is parsed twice into separate arrays.
        String[] capUrl1 = URLUtils.UrlProgress(mAudioUrl);
        String[] capUrl2 = URLUtils.UrlProgress(mVideoUrl);
        String[] capUrl3 = URLUtils.UrlProgress(mVideoUrl);
        Client client = null;
        Client client_v = null;
        Client client_a = null;
        VideoPubChannel channel_v = null;
        NetStream stream_v = null;
        AudioPubChannel channel_a = null;
        NetStream stream_a = null;
        AudioPubChannel channel_onlya = null;
        Client onlyaclient = null;
        NetStream stream_onlya = null;

        // sid 0 is the stream id most channels here share; ONE_CLIENT puts video on sid 1.
        int sid = 0;
        // 直播客户端id
        int cid = 6;
        // 纯音频客户端id
        int coll = 7;
        // The audio-only client is required. A missing audio URL, or one that parses to fewer than
        // two parts, throws before any client is registered or any channel is started.
        if (capUrl1 != null && capUrl1.length >= 2) {
            channel_onlya = new AudioPubChannel(capUrl1[0], null);
            channel_onlya.setSid(sid);
            channel_onlya.setCid(coll);

            stream_onlya = new NetStream(capUrl1[1], channel_onlya, null, true);
            stream_onlya.setSid(sid);
            onlyaclient = new Client(capUrl1[0], null);
            onlyaclient.setCid(coll);
            onlyaclient.addStream(stream_onlya);
        } else {
            throw new Exception();
        }

        RtmpClientManager2.processURLS(capUrl2, capUrl3);

        // With video pushing off, only the audio-only client is registered and only its channel is
        // started; channel_a and channel_v stay null.
        if (isPushMulti) {
            // 处理推流的分布，单客户端多发，还是多客户端多发
            RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(capUrl2, capUrl3);
            channel_a = new AudioPubChannel(capUrl2[0], null);
            channel_a.setSid(sid);
            channel_a.setCid(cid);

            switch (type) {
                // Audio and video share one NetStream on capUrl2[1], in a single client with cid
                // 6.
                case ONE_STREAM:
                    if (mPushVideo) {
                        channel_v = new VideoPubChannel(capUrl3[1], null);
                        channel_v.setSid(sid);
                        channel_v.setCid(cid);
                        channel_v.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize()) {
                            channel_v.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
                        }
                    }
                    stream_a = new NetStream(capUrl2[1], channel_a, channel_v, true);
                    stream_a.setSid(sid);
                    client = new Client(capUrl2[0], null);
                    client.setCid(cid);
                    client.addStream(stream_a);
                    break;
                // One client with cid 6 carries two streams: audio on sid 0 and video on sid 1.
                case ONE_CLIENT:
                    if (mPushVideo) {
                        channel_v = new VideoPubChannel(capUrl3[1], null);
                        channel_v.setSid(1);
                        channel_v.setCid(cid);
                        channel_v.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize()) {
                            channel_v.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
                        }
                        stream_v = new NetStream(capUrl3[1], null, channel_v, true);
                        stream_v.setSid(1);
                    }
                    stream_a = new NetStream(capUrl2[1], channel_a, null, true);
                    client = new Client(capUrl2[0], null);
                    stream_a.setSid(sid);
                    client.setCid(cid);
                    client.addStream(stream_a);
                    client.addStream(stream_v);
                    break;
                // Video gets its own client built from capUrl3[0] with cid 7, the same cid as the
                // audio-only client; audio stays on a client with cid 6.
                case TWO_CLIENT:
                    if (mPushVideo) {
                        channel_v = new VideoPubChannel(capUrl3[1], null);
                        channel_v.setSid(sid);
                        channel_v.setCid(coll);
                        channel_v.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize()) {
                            channel_v.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
                        }

                        stream_v = new NetStream(capUrl3[1], null, channel_v, true);
                        client_v = new Client(capUrl3[0], null);
                        stream_v.setSid(sid);
                        client_v.setCid(coll);
                        client_v.addStream(stream_v);
                    }

                    stream_a = new NetStream(capUrl2[1], channel_a, null, true);
                    client_a = new Client(capUrl2[0], null);
                    stream_a.setSid(sid);
                    client_a.setCid(cid);
                    client_a.addStream(stream_a);
                    break;
                // Only audio goes to the cid 6 client; no video channel is built in this case.
                case ERROR:
                    stream_a = new NetStream(capUrl2[1], channel_a, null, true);
                    stream_a.setSid(sid);
                    client = new Client(capUrl2[0], null);
                    client.setCid(cid);
                    client.addStream(stream_a);
                    break;
                default:
                    break;
            }
        }

        RtmpClientManager2 rtmpClientManager = RtmpClientManager2.getInstance();
        if (client != null) {
            rtmpClientManager.addClient(client);
        }
        if (client_a != null) {
            rtmpClientManager.addClient(client_a);
        }
        if (client_v != null) {
            rtmpClientManager.addClient(client_v);
        }
        // onlyaclient is non-null here, because the missing-URL case threw above.
        rtmpClientManager.addClient(onlyaclient);
        if (channel_a != null) {
            ULog.d("luolei", "audiochannel sid: " + channel_a.getSid() + "; cid: " + channel_a.getCid());
            // Any earlier channel in the slot is stopped before the new one replaces it and
            // starts, so each slot runs at most one channel.
            synchronized (mLockedAudio) {
                if (mAudioInput != null) {
                    mAudioInput.stop();
                    mAudioInput = null;
                }
                mAudioInput = channel_a;
                channel_a.startChannel();
            }
        }
        if (channel_v != null) {
            ULog.d("luolei", "videochannel sid: " + channel_v.getSid() + "; cid: " + channel_v.getCid());
            synchronized (mLockedVideo) {
                if (mVideoInput != null) {
                    mVideoInput.stop();
                    mVideoInput = null;
                }
                mVideoInput = channel_v;
                channel_v.startChannel();
            }
        }
        if (channel_onlya != null) {
            ULog.d("luolei", "onlyaudiochannel sid: " + channel_onlya.getSid() + "; cid: " + channel_onlya.getCid());
            // The audio-only slot shares mLockedAudio with the live audio slot, matching
            // stopRtmpClient, which clears both under that lock.
            synchronized (mLockedAudio) {
                if (mOnlyAudioInput != null) {
                    mOnlyAudioInput.stop();
                    mOnlyAudioInput = null;
                }
                mOnlyAudioInput = channel_onlya;
                channel_onlya.startChannel();
            }
        }
        // Started last, after every client is registered and every channel is started.
        rtmpClientManager.startManager();
    }

    @Override
    public void stopRtmpClient() {
        synchronized (mLockedAudio) {
            if (mOnlyAudioInput != null) {
                mOnlyAudioInput.stop();
                mOnlyAudioInput = null;
            }
            if (mAudioInput != null) {
                mAudioInput.stop();
                mAudioInput = null;
            }
        }
        synchronized (mLockedVideo) {
            if (mVideoInput != null) {
                mVideoInput.stop();
                mVideoInput = null;
            }
        }
        RtmpClientManager2 manager = RtmpClientManager2.getInstance();
        // 6 and 7 are the cid values given to the clients in initRtmpClient.
        manager.stopConnect(6);
        manager.stopConnect(7);
    }
}
