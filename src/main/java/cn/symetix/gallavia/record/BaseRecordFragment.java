/*
 * Base fragment that holds the shared state of a song recording: the song, the recording mode, and
 * the headphone and low-latency flags. Subclasses set these protected fields, and outside callers
 * read them through getters. Questions about video or chorus are answered by the mode constant
 * held in mRecordSongStatus.
 */
package cn.symetix.gallavia.record;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garretra.kshare.requestobjs.Song;

public class BaseRecordFragment extends Fragment {
    /**
     * 歌曲类及模式
     */
    public enum RecordSongStatus {
        AudioOne_AudioOne, // 音频清唱
        AudioOne_AudioInvite, // 邀请音频
        AudioOne_VideoOne, // 视频清唱
        AudioOne_VideoInvite, // 邀请视频

        AudioInvite_AudioHe, // 邀请全民音频
        VideoInvite_VideoHe, // 邀请全民视频
        VideoInvite_AudioHe; // 邀请视频全民音频

        /**
         * Each enum constant exists once, so setting this flag on a constant changes it for every
         * user of that constant.
         */
        public boolean isHeSheng;

        /**
         * For VideoInvite_VideoHe this returns true, but it returns false once that constant's
         * isHeSheng is set.
         */
        public boolean isVideo() {
            if (isHeSheng)
                return false;
            switch (this) {
                case AudioOne_VideoOne:
                case AudioOne_VideoInvite:
                case VideoInvite_VideoHe:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Ignores isHeSheng and depends only on which constant this is.
         */
        public boolean isHechang() {
            switch (this) {
                case VideoInvite_VideoHe:
                case VideoInvite_AudioHe:
                case AudioInvite_AudioHe:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isInvite() {
            switch (this) {
                case AudioOne_VideoInvite:
                case AudioOne_AudioInvite:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * 歌曲信息
     */
    protected Song mSong = null;

    /**
     * 录制模式
     */
    protected RecordSongStatus mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;

    public boolean isAddVideo;

    protected ViewGroup container;

    public ViewGroup getContainer() {
        return container;
    }

    public Song getSong() {
        return mSong;
    }

    /**
     * @return the isVideo
     */
    public boolean isVideo() {
        // Takes its answer from the current mode constant, including that constant's shared
        // isHeSheng flag.
        return mRecordSongStatus.isVideo();
    }

    protected boolean isHeadPhone = false;

    public boolean isHeadPhone() {
        return isHeadPhone;
    }

    protected boolean isLowLatency = false;

    public boolean isLowLatency() {
        return isLowLatency;
    }
}
