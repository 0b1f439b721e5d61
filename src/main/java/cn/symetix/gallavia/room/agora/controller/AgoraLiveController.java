/*
 * Drives the lyric display for singing in a live room. A caller sets a lyric view and a song
 * studio, then setSong or changeSong loads the song's duration and lyrics, either from cached text
 * or by an async download. beginRecord starts a handler loop that runs every 50 ms and pushes the
 * playback time into the shared LyricController. With a KalaOKLyricView the time comes from the
 * studio, and the remaining time is posted as a SongEvent. With a OneLineLyricView the time is
 * estimated from the offset given to setUpdateTime plus the wall-clock time since then. clean and
 * resetLyricRender stop both loops and detach the view.
 */
package cn.symetix.gallavia.room.agora.controller;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACDec;
import cn.symetix.gallavia.room.agora.event.SongEvent;
import cn.symetix.gallavia.utils.FFMPEGWrapper;

import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.BaseLyricView;
import com.garretra.kshare.widget.KalaOKLyricView;
import com.garretra.kshare.widget.OneLineLyricView;
import com.garretra.kshare.widget.TongingPopupWindow;
import com.garretra.songstudio.LiveSongStudio;
import com.garretra.songstudio.SongStudioInterface;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

/**
 * 唱歌栏控制器
 */
public class AgoraLiveController {

    /**
     * Interval in ms between lyric time updates, shared by both loops.
     */
    private final static long DELAY_TIME = 50;
    private final static long Default_DelayTime = 1500;
    private Activity mContext;
    private Song mSong;
    private BaseLyricView mLyricView;
    private SongStudioInterface mSongStudio = null;
    /**
     * Song length in ms. A value under 1000 counts as not yet known and is read again from the
     * studio on each tick.
     */
    private long totalTime = 0L;
    private int mErrorNum = 0;
    private LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;
    protected String lyricContent;
    protected TongingPopupWindow tongingPopupWindow;
    /**
     * Created with no Looper argument, so it is bound to the constructing thread's Looper. All
     * loop posts and clean-up go through this one handler.
     */
    private Handler mHandler = new Handler();
    private long mHasTime = 0;
    /**
     * Wall-clock ms at which the one-line loop's offset was last set. Together with
     * remoteUpdateTime it gives the estimated position.
     */
    private long beginTime;
    private int remoteUpdateTime;
    private MediaPlayer mediaPlayer;
    /**
     * Studio-driven loop. It reposts itself every DELAY_TIME ms until the handler is cleared, and
     * it skips the update but keeps rescheduling while no studio is set.
     */
    private Runnable mUpdateTimeTask = new Runnable() {

        @Override
        public void run() {
            if (mSongStudio != null) {
                updateSchedule();
            }
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };

    /**
     * Clock-driven loop. It needs no studio because the time comes from remoteUpdateTime and
     * beginTime.
     */
    private Runnable mUpdateTimeTask2 = new Runnable() {

        @Override
        public void run() {
            updateSchedule2();
            mHandler.postDelayed(this, DELAY_TIME);
        }
    };

    /**
     * A null mode keeps the Normal default. Only Perform mode lets changeSong act.
     */
    public AgoraLiveController(Activity context, LiveSongStudio.SongStudioMod mod) {
        this.mContext = context;
        if (mod != null) {
            this.mMod = mod;
        }
    }

    public void setLyricView(KalaOKLyricView lyricView) {
        this.mLyricView = lyricView;
    }

    public void setLyricView(OneLineLyricView lyricView) {
        this.mLyricView = lyricView;
    }

    /**
     * The tuning popup captures the current mLyricView, so set the view before this call. No popup
     * is built when the context or the studio is null.
     */
    public void setSongStudio(SongStudioInterface studio, boolean isAudience) {
        this.mSongStudio = studio;
        if (mContext != null && mSongStudio != null) {
            tongingPopupWindow = new TongingPopupWindow(mContext, mSongStudio, mLyricView, isAudience);
            tongingPopupWindow.isLyricViewUp = false;
        }
    }

    /**
     * Each branch removes its runnable before posting it again, so repeated calls never run two
     * copies of a loop. For a one-line view, beginTime is reset, so the estimate restarts from
     * remoteUpdateTime.
     */
    public void beginRecord() {
        if (mLyricView instanceof KalaOKLyricView) {
            ((KalaOKLyricView) mLyricView).play();
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, DELAY_TIME);
        }

        if(mLyricView instanceof OneLineLyricView){
            beginTime = System.currentTimeMillis();
            ((OneLineLyricView) mLyricView).play();
            mHandler.removeCallbacks(mUpdateTimeTask2);
            mHandler.postDelayed(mUpdateTimeTask2, DELAY_TIME);
        }
        if (tongingPopupWindow != null) {
            tongingPopupWindow.resetEffectParam();
        }
    }

    public void showTuningWindow() {
        if (tongingPopupWindow != null) {
            tongingPopupWindow.showOrDismissAudioProcess();
        }
    }

    public int getPopupWindowHeight() {
        if (tongingPopupWindow != null) {
            return tongingPopupWindow.getPopupWindowHeight();
        }
        return 0;
    }

    /**
     * Passing a null token removes every pending post, which stops both loops. After this the
     * studio and context are null, so setSongStudio must run again before a popup exists.
     */
    public void clean() {
        if (tongingPopupWindow != null) {
            tongingPopupWindow.dismissAudioProcess();
        }
        tongingPopupWindow = null;

        if (mLyricView != null) {
            LyricController.getInstance().removeRender(mLyricView);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mSongStudio = null;
        mContext = null;

    }

    private void updateSchedule2() {
        long nowTime = System.currentTimeMillis();
        // Example: if setUpdateTime(30000) ran 2500 ms ago, the lyric is driven at 32500 ms.
        long musicPalyTime = remoteUpdateTime + (nowTime - beginTime);
        LyricController.getInstance().updateByTime(musicPalyTime,false);
    }

    /**
     * Runs only from mUpdateTimeTask, and only while mSongStudio is non-null. That check matters
     * because isRT is called on the studio directly.
     */
    private void updateSchedule() {

        // At song start totalTime is 0, so the duration is fetched again on each tick until it
        // reaches at least a second. This picks up a studio that reports its length late.
        if(totalTime < 1000) {
            totalTime = getDuration();
        }

        long currentTime = getCurrentPlaybackTime();
        LyricController.getInstance().updateByTime(currentTime,!mSongStudio.isRT());

        long remainTime = totalTime - currentTime;
        // Example: a total of 180000 and a current time of 181200 give -1200, which is clamped so
        // 0 is posted.
        if (remainTime < 0) {
            remainTime = 0;
        }
        EventBus.getDefault().post(new SongEvent(5, remainTime));
    }

    private long getDuration() {
        return mSongStudio != null ? mSongStudio.getDuration(): 0;
    }

    private long getCurrentPlaybackTime() {
        return mSongStudio != null ? mSongStudio.getCurrentPlaybackTime() : 0;
    }

    public String getBzid(){
        if(mSong!=null)
            return mSong.bzid;

        return null;
    }

    /**
     * Acts only in Perform mode with a non-null song. Unlike setSong, it loads the lyric before
     * probing the duration, then slides the view in and restarts the loops itself.
     */
    public void changeSong(Song song) {
        if (mMod == LiveSongStudio.SongStudioMod.Perform && song != null) {
            mSong = song;
            lyricContent = "";
            initTask();
            initTotalTime();
            mLyricView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom));
            mLyricView.setVisibility(View.VISIBLE);
            beginRecord();
        }
    }

    /**
     * Clears the cached lyric text, so initLyricData goes the download route. The loops are not
     * started here; beginRecord does that.
     */
    public void setSong(Song song) {
        this.mSong = song;
        lyricContent = "";
        initTotalTime();
        initTask();
    }

    /**
     * The previous song's totalTime is cleared first, so a song with no file URL, which returns
     * early, has its duration read again by updateSchedule.
     */
    private void initTotalTime() {
        // Cleared first so the previous song's length never carries over.
        totalTime = 0;
        // A song with no file URL skips the probe, leaving totalTime at 0 for updateSchedule to
        // fill.
        if (mSong != null && mSong.fileURL == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        if (mSong == null) {
            totalTime = 0;
            return;
        }

        // prepare blocks until the source is ready. Failures are only printed, and totalTime stays
        // 0.
        try {
            mediaPlayer.setDataSource(mSong.fileURL);
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // When invoked, the listener stores the duration in ms, then releases and drops the
        // player.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                totalTime = mp.getDuration();
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer = null;
            }
        });
    }

    /**
     * With no song, a placeholder is built from the empty sound file and an empty lyric path.
     * getLyricByApi then takes the empty-lyric branch instead of a request.
     */
    private void initTask() {
        if (mLyricView != null) {
            mLyricView.setError("");
            mLyricView.postInvalidate();
        }
        if (mSong == null) {
            mSong = new Song();
            mSong.fileURL = FFMPEGWrapper.getEmptySound();
            mSong.lyric_path = "";
        }
        mLyricUrl = mSong.lyric_path;

        initLyricData();
    }
    private Song mEigenFile = null;
    /**
     * Downloaded lyric bytes come here. Encoded songs are decoded by ACDec and others as UTF-8.
     * The view is bound to the renderer only when LyricManager accepts the text.
     */
    private OnKHttpRequestListener mLyricListener = new OnKHttpRequestListener() {
        @Override
        public void requestFinished(KHttpRequest request) {

            // Responses that arrive after resetLyricRender has nulled the song are dropped.
            if(mSong==null)
                return;
            byte[] data = request.getResponseData();
            try {
                if (mSong!=null && mSong.isEncode()) {
                    lyricContent = ACDec.decodeLyric(data);
                } else {
                    lyricContent = new String(data, 0, data.length, "UTF-8");
                }
                if (LyricManager.getInstance().setCurrentLyric(lyricContent,null)) {
                    setError("");
                    bindLyricRender();

                } else {
                    setError("");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void requestFailed(KHttpRequest request) {
            // mErrorNum is never reset, so initTask is retried for at most two failures over the
            // controller's life. Every later failure goes to the network-lyric request.
            mErrorNum++;
            if (mErrorNum < 3) {
                initTask();
            } else {
                if (request.getErrno() == 404) {
                    setError("");
                } else {
                    setError("");
                }
                if (mSong != null) {
                    getLyricNet(mSong.getNetLyrc());
                }
            }
        }
    };

    private void initEigenFile(Song song) {
        if (mEigenFile == null) {
            mEigenFile = new Song();
            mEigenFile.uid = song.uid;
            mEigenFile.userId = song.userId;
            mEigenFile.fcid = song.fcid;
        }
    }

    /**
     * setSong and changeSong empty lyricContent, so from those paths the download branch runs.
     * Setting an empty current lyric first clears the previous song's text while the download
     * runs.
     */
    private void initLyricData() {
        // 已有歌词内容则直接使用，否则走网络获取
        if (!TextUtils.isEmpty(lyricContent)) {
            LyricManager.getInstance().setCurrentLyric(lyricContent, null);
            bindLyricRender();
        } else {
            LyricManager.getInstance().setCurrentLyric("", null);
            getLyricByApi(mLyricUrl);
        }

    }

    /**
     * Feeds the current lyric to LyricController, registers the view as a render target, and moves
     * to time 0 so the start shows before playback updates arrive.
     */
    private void bindLyricRender() {
        if(mLyricView==null)
            return;
        LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
        LyricController.getInstance().addRender(mLyricView);
        mLyricView.postInvalidate();
        LyricController.getInstance().updateByTime(0L);
    }

    private void initNetLyric(String str) {
    }

    private void getLyricByApi(String lyricUrl) {
        String url = lyricUrl;
        // A null or empty URL shows the empty-lyric state instead of starting a request.
        if ("".equals(url) || null == url) {
            updateEmptyLyric();
        } else {
            // Downloads into CommonUtil.getSongLyricPath(), and the answer comes back through
            // mLyricListener.
            KShareUtil.runAsyncTask(url, mLyricListener,CommonUtil.getSongLyricPath());
        }
    }

    /**
     * OneLineLyricView has its own empty state. Other views get a cleared error and a redraw.
     */
    public void updateEmptyLyric() {
        if (mLyricView != null) {
            if(mLyricView instanceof OneLineLyricView) {
                ((OneLineLyricView) mLyricView).setEmptyLyric();
            }else {
                mLyricView.setError("");
                mLyricView.postInvalidate();
            }
        }
    }

    private void setError(String des) {
        if (mLyricView != null) {
            mLyricView.setError(des);
            mLyricView.postInvalidate();
        }
    }

    private OnKHttpRequestListener mNetLyricListener = new OnKHttpRequestListener() {
        @Override
        public void requestFinished(KHttpRequest request) {
            byte[] data = request.getResponseData();
            try {

                String result = new String(data, 0, data.length, "UTF-8");
                if (!TextUtils.isEmpty(result)) {

                    initNetLyric(result);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    };

    private void getLyricNet(String lyricUrl) {
        String url = lyricUrl;
        // Only a non-empty URL starts a request, and its result goes to mNetLyricListener.
        if (!"".equals(url) && null != url) {
            KShareUtil.runAsyncTask(url, mNetLyricListener,CommonUtil.getSongLyricPath());
        }
    }

    private String mLyricUrl;

    /**
     * Stops both loops and detaches the view. Unlike clean, it keeps the studio, the context and
     * the popup, so a new song can be set afterwards.
     */
    public void resetLyricRender(){

        if(mLyricView!=null) {
            updateEmptyLyric();
            if(mLyricView instanceof OneLineLyricView){
                ((OneLineLyricView)mLyricView).pause();
            }
            LyricController.getInstance().removeRender(mLyricView);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mSong = null;
    }


    /**
     * Gives the one-line loop a new known position in ms and resets beginTime, so elapsed time
     * counts from this call.
     */
    public void setUpdateTime(int time){
        remoteUpdateTime = time;
        beginTime = System.currentTimeMillis();
    }

	public boolean isPopupWindowShowing() {
		if (tongingPopupWindow != null) {
			return tongingPopupWindow.isShowing();
		}
		return false;
	}

	public void dismissPopupWindow() {
		if (tongingPopupWindow != null) {
			tongingPopupWindow.dismissPopupWindow();
		}
	}

}
