/*
 * Runs a mini player bar for the current playlist song. It binds to MediaPlayerService when built
 * and shows the previous, current and next songs in a looping three-page ViewPager. A main-thread
 * handler polls the service's player every 500 ms to fill a circular progress ring and pick the
 * play or pause icon. Broadcasts change the song or close the bar, and a tap opens the full
 * player. Open and close events collect in a TimeEventList that is posted on close. After detach
 * the receiver is gone and the context and handler are null, so an instance is not reused.
 */
package tv.danmaku.ijk.media;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.climax.util.ClimaxHelper;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.playlist.PlayListContorller;
import cn.symetix.gallavia.playlist.PlayListUtil;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FloatIjkPlayer extends LinearLayout implements View.OnClickListener {
    /**
     * What of the polling message; each one redraws progress and queues the next.
     */
    private static final int FLOATIJK_MESSAGE_SHOW_PROGRESS = 1;

    private String TAG = FloatIjkPlayer.class.getName();

    private Context mContext;

    private DonutProgress circleProgressBar;
    private View view;
    private ViewPager vp_pager;
    LoopPagerAdapter loopPagerAdapter;

    private SquareIjkPlayer mPlayer;

    private BroadcastReceiver mBroadcastReceiver;
    private MediaPlayerService mediaPlayerService;

    /**
     * Set when the field is initialised, before the constructor body runs; it is reset to null on
     * a song-change broadcast so that getCurr reads it again from the playlist controller.
     */
    Song curr = PlayListContorller.getInstance().getCurrPlaySong();
    /**
     * Cleared once a swipe starts a new song, and set again by the next song-change broadcast;
     * while false the pager's touch listener eats every touch.
     */
    boolean canScroll = true;
    private View ll_content;

    private TimeEventList mTimeEventList = new TimeEventList();

    /**
     * Each SHOW_PROGRESS message updates the ring and icon, then posts itself again 500 ms later.
     * The loop only stops when the messages are removed: on close, on a video error broadcast, or
     * on detach.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLOATIJK_MESSAGE_SHOW_PROGRESS) {
                setProgress();
                Message m = obtainMessage(FLOATIJK_MESSAGE_SHOW_PROGRESS);
                sendMessageDelayed(m, 500);

                updatePausePlay();

            }
        }
    };

    public FloatIjkPlayer(Context context) {
        super(context);
        initVideoView(context);
    }

    public FloatIjkPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public FloatIjkPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }

    /**
     * Binding is asynchronous, so mediaPlayerService stays null until onServiceConnected.
     * setProgress and updatePausePlay do not check for null; they run only from polling messages,
     * and those are sent only after the service is connected.
     */
    private void initVideoView(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.float_ijkplayer, this);
        ll_content = view.findViewById(R.id.ll_content);
        vp_pager = view.findViewById(R.id.vp_pager);

        view.findViewById(R.id.play_close).setOnClickListener(this);
        view.findViewById(R.id.play_menu).setOnClickListener(this);
        view.findViewById(R.id.play_button).setOnClickListener(this);
        view.findViewById(R.id.ll_content).setOnClickListener(this);

        circleProgressBar = view.findViewById(R.id.progressBar);
        // A scale of 1000 lets setProgress express playback as parts per thousand.
        circleProgressBar.setMax(1000);

        Intent intent = new Intent(mContext, MediaPlayerService.class);
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // This player is only used by onSelect to play a song picked by swiping, and it is
        // destroyed on detach.
        mPlayer = new SquareIjkPlayer(getContext());

        initSong();
    }


    /**
     * The receiver is created and registered on each attach and unregistered on detach, so the two
     * calls stay paired.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mBroadcastReceiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("floatijkplayer_set_song_message");
        intentFilter.addAction("float_player_close");
        if (mBroadcastReceiver != null && mContext != null)
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Teardown order: stop broadcasts, destroy the swipe player, unbind the service, then drop the
     * context and handler. The handler is emptied before it is set to null so that no queued tick
     * runs on a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBroadcastReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        if(mPlayer != null) {
            mPlayer.onDestroy();
        }
        unbindService();
        mContext = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Close sends float_player_close, which this view's own Receiver also handles, so media
     * release and cache clearing happen there. The close event is only posted if an open event was
     * recorded earlier.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_close:
                mContext.sendBroadcast(new Intent("float_player_close"));
                mContext.sendBroadcast(new Intent("com.symetix.finish"));
                handler.removeCallbacksAndMessages(null);
                this.view.setVisibility(GONE);

                if (mTimeEventList.size() > 0) {
                    mTimeEventList.addEvent(new TimeEvent("p_mini", "close", "onclick"));
                    mTimeEventList.postEvents();
                }
                break;
            case R.id.play_button:
                doPauseResume();
                break;
            case R.id.ll_content: {
                // The WeiBo is refreshed before the full player opens. The launch waits for the
                // request, and the null-context check skips it if the view has been detached in
                // the meantime.
                final WeiBo mWeiBo = PlayListContorller.getInstance().getCurrPlayWeibo();
                if (null != mWeiBo) {
                    mWeiBo.refresh();
                    mWeiBo.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj reqObj) {
                            if (mWeiBo == null)
                                return;
                            if(mContext == null)
                                return;

                            PlayerFragmentActivity.launch(mContext, mWeiBo, true, true);
                        }

                        @Override
                        public void onRequestFailed(RequestObj reqObj) {
                            KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), reqObj);
                        }
                    });
                }
            }
            break;
        }
    }

    /**
     * Visibility follows whether the playlist has a current WeiBo. A visible bar records an open
     * event, and a hidden one flushes any pending events as a close. The adapter is then built and
     * the pager starts on the middle page.
     */
    private void initSong() {
        WeiBo weiBo = PlayListContorller.getInstance().getCurrPlayWeibo();
        view.setVisibility(weiBo == null ? View.GONE : View.VISIBLE);
        if (view.getVisibility() == View.VISIBLE) {
            mTimeEventList.addEvent(new TimeEvent("p_mini", "open", weiBo.song_name));
        } else if (mTimeEventList.size() > 0) {
            mTimeEventList.addEvent(new TimeEvent("p_mini", "close", "init song"));
            mTimeEventList.postEvents();
        }

        loopPagerAdapter = new LoopPagerAdapter(mContext, vp_pager, new LoopPagerAdapter.LoopAdapterCallBack<Song>() {
            @Override
            public Song getPre() {
                // Switching the controller to REPEAT mode for the lookup makes the neighbour wrap
                // around at the ends of the list whatever mode the user chose. The saved mode is
                // put back at once.
                PlayListContorller.PlayMode playMode = PlayListContorller.getInstance().getPlayMode();
                PlayListContorller.getInstance().setPlayMode(PlayListContorller.PlayMode.REPEAT);
                Song pre = PlayListContorller.getInstance().previous(false);
                PlayListContorller.getInstance().setPlayMode(playMode);
                return pre;
            }

            @Override
            public Song getCurr() {
                if (curr == null) {
                    curr = PlayListContorller.getInstance().getCurrPlaySong();
                }
                return curr;
            }

            @Override
            public Song getNext() {
                // Same temporary REPEAT switch as getPre, so the song after the last one wraps to
                // the first.
                PlayListContorller.PlayMode playMode = PlayListContorller.getInstance().getPlayMode();
                PlayListContorller.getInstance().setPlayMode(PlayListContorller.PlayMode.REPEAT);
                Song next = PlayListContorller.getInstance().next(false);
                PlayListContorller.getInstance().setPlayMode(playMode);
                return next;
            }

            @Override
            public void onUpdateCurr(Song value) {
                if (value == null) {
                    return;
                }

                curr = value;
            }

            @Override
            public void onSelect(Song value) {
                if (value == null) {
                    return;
                }

                // The adapter calls onSelect on every idle scroll, even when the user drags and
                // then settles back on the same page. Comparing against the URL that is already
                // playing keeps that case from restarting the song.
                if(value.baseURL.equals(PlayListContorller.getInstance().getCurrPlaySongUrl())) return;
                PlayListUtil.addToHistory(value.getWeiBo());
                // Scrolling stays locked from here until the next set-song broadcast re-centres
                // the pager.
                canScroll = false;
                mPlayer.setUrl(value.baseURL);
                mPlayer.play();
            }

            @Override
            public View onCreateItem(int id) {
                View item = View.inflate(mContext, R.layout.float_ijkplayer_song_name, null);
                return item;
            }

            @Override
            public void onBindItem(View v, Song value) {
                TextView songName = v.findViewById(R.id.song_name);
                TextView singerName = v.findViewById(R.id.singer_name);
                if (value == null) {
                    return;
                }

                songName.setText(value.name);
                singerName.setText(value.user_nike_name);
                // Tapping the song title behaves the same as tapping the content area, which opens
                // the full player.
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ll_content.performClick();
                    }
                });
            }
        });
        vp_pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        vp_pager.setAdapter(loopPagerAdapter);
        vp_pager.setCurrentItem(1);
        vp_pager.addOnPageChangeListener(loopPagerAdapter);

        // The touch listener returns true, which consumes the event, only while canScroll is
        // false.
        vp_pager.setOnTouchListener((v, event) -> !canScroll);
    }

    /**
     * Returns true only if the context is an Activity whose class name matches the top activity of
     * the most recent running task. A null context or a non-Activity context returns false.
     */
    public static boolean isForeground(Context context) {
        if(context == null) return false;
        if(!(context instanceof Activity)) return false;
        String className = ((Activity)context).getClass().getName();
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing happens until the service is connected. Otherwise it toggles playback and swaps the
     * icon right away rather than waiting for the next poll.
     */
    private void doPauseResume() {
        if (mediaPlayerService == null)
            return;
        if (mediaPlayerService.getMediaPlayer() != null
                && mediaPlayerService.getMediaPlayer().isPlaying()) {
            mediaPlayerService.pause();
            circleProgressBar.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_mini_player_play, R.drawable.bb_player_play));
        } else {
            mediaPlayerService.start();
            circleProgressBar.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_mini_player_pause, R.drawable.bb_player_pause));
        }
    }

    /**
     * Called on every tick, so the icon also follows playback changes started elsewhere. The icon
     * comes from the theme attribute, with the bundled drawable as fallback.
     */
    private void updatePausePlay() {
        if(mediaPlayerService.getMediaPlayer() != null
                && mediaPlayerService.getMediaPlayer().isPlaying())
            circleProgressBar.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_mini_player_pause, R.drawable.bb_player_pause));
        else
            circleProgressBar.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_mini_player_play, R.drawable.bb_player_play));

    }

    /**
     * Example: position 30000 ms and duration 120000 ms give 1000 * 30000 / 120000 = 250, a
     * quarter of the ring. Working in long keeps the product from overflowing. A duration of zero
     * or less leaves the ring as it was.
     */
    private void setProgress() {
        IMediaPlayer player = mediaPlayerService.getMediaPlayer();
        if (player != null) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            if (circleProgressBar != null) {
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    circleProgressBar.setProgress((int) pos);
                }
            }

        }
    }

    /**
     * Polling starts here only if a WeiBo is already current. Otherwise it starts when a set-song
     * broadcast makes the bar visible.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG,"onServiceConnected:");
            MediaPlayerService.MediaBinder binder = (MediaPlayerService.MediaBinder)service;
            mediaPlayerService = binder.getService();
            if (PlayListContorller.getInstance().getCurrPlayWeibo() != null)
                handler.sendEmptyMessage(FLOATIJK_MESSAGE_SHOW_PROGRESS);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG,"onServiceDisconnected:");
        }
    };

    /**
     * Context.unbindService throws IllegalArgumentException for a connection that is not bound.
     * The catch turns that into a logged stack trace.
     */
    public void unbindService() {
        try {
            getContext().unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // On a song change: show the bar if it was hidden, starting polling if the service is
            // connected. Then recheck the new WeiBo in the background, reload the three pager
            // pages around the new song, re-centre, unlock scrolling and reset the ring.
            if ("floatijkplayer_set_song_message".equals(intent.getAction())) {
                boolean open = false;
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                    if (mediaPlayerService != null)
                        handler.sendEmptyMessage(FLOATIJK_MESSAGE_SHOW_PROGRESS);

                    open = true;
                }

                final WeiBo mWeiBo = PlayListContorller.getInstance().getCurrPlayWeibo();
                if (null != mWeiBo) {

                    if (open) {
                        mTimeEventList.addEvent(new TimeEvent("p_mini", "open", mWeiBo.song_name));
                    }

                    mWeiBo.refresh();
                    mWeiBo.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj reqObj) {
                            // The skip-ahead toasts only run while this view's Activity is the top
                            // activity of the current task. That check also ensures the context is
                            // an Activity before the casts below.
                            if (!isForeground(FloatIjkPlayer.this.getContext()))
                                return;

                            // An fcid of "-1" marks a deleted song, and a private song is treated
                            // the same way. In both cases the user is told and playback moves to
                            // the next song.
                            if ("-1".equalsIgnoreCase(mWeiBo.fcid)) {
                                Toaster.showLong((Activity)mContext, R.string.song_have_delete);
                                PlayListUtil.goNext(mContext);
                            } else  if (mWeiBo.isPrivate()) {
                                Toaster.showLong((Activity)mContext, R.string.song_have_private);
                                PlayListUtil.goNext(mContext);
                            }
                        }
                    });

                    // Clearing curr makes getCurr fetch the controller's new current song during
                    // refresh.
                    curr = null;
                    loopPagerAdapter.refresh();
                    vp_pager.setCurrentItem(1);
                    canScroll = true;
                }
                circleProgressBar.setProgress(0);
            }
            if ("ijk_videoview_error".equals(intent.getAction())) {
                handler.removeMessages(FLOATIJK_MESSAGE_SHOW_PROGRESS);
            }
            // Full close: forget the current URL, clear the climax segment cache, release the
            // service's player, stop polling, hide the bar and post the close event.
            if ("float_player_close".equals(intent.getAction())) {
                PlayListContorller.getInstance().setCurrPlaySongUrl(null);

                ClimaxHelper.clearClimaxSegmentCache();

                if (mediaPlayerService != null)
                    mediaPlayerService.mediaRelease();

                handler.removeCallbacksAndMessages(null);
                view.setVisibility(GONE);

                if (mTimeEventList.size() > 0) {
                    mTimeEventList.addEvent(new TimeEvent("p_mini", "close", "brocast"));
                    mTimeEventList.postEvents();
                }
            }
        }
    }
}
