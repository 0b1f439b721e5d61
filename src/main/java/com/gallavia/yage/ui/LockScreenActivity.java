/*
 * Lock-screen music player that shows over the keyguard with a live clock, date and weekday, the
 * current song's blurred cover as background, a square cover, marquee title, play, favorite and
 * play-mode buttons, and scrolling lyrics. onCreate builds the screen, registers a minute-tick
 * receiver and subscribes to AudioPlayer events; onDestroy undoes both. updateUI redraws
 * everything from the player's current song and runs again on each track change, while progress
 * events move the lyric view. Lyrics are fetched when the main queue goes idle, decoded on a
 * computation thread and loaded on the main thread. A drag from the left edge closes the screen;
 * the back key is ignored.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.ui.view.RoundImageView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.solrovel.djshow.mananger.DJIsFavoriteManager;
import com.solrovel.djshow.mananger.DJSongSheetManager;
import com.garretra.kshare.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Activity : 锁屏播放器
 *
 */
public class LockScreenActivity extends Activity implements SwipeBackActivityBase, OnAudioPlayerListener, View.OnClickListener {

    /**
     * Kept so onDestroy can release the instance created in onCreate.
     */
    private ImmersionBar immersionBar;
    /**
     * Swipe-back helper created in onCreate; onPostCreate, findViewById and getSwipeBackLayout all
     * go through it, so it must exist before they run.
     */
    private SwipeBackActivityHelper mHelper;
    /**
     * Used as the swipe edge size, so the whole screen width counts as the left edge and a drag
     * starting anywhere can close the screen.
     */
    private int screenWidth;
    @BindView(R.id.date_tv) TextView dateTv;
    @BindView(R.id.time_tv) TextView timeTv;
    @BindView(R.id.week_tv) TextView weekTv;
    @BindView(R.id.bg_iv) ImageView bgIv;
    @BindView(R.id.title_tv) TextView titleTv;
    @BindView(R.id.play_btn_iv) ImageView playBtnIv;
    @BindView(R.id.pre_btn_iv) ImageView preBtnIv;
    @BindView(R.id.next_btn_iv) ImageView nextBtnIv;
    @BindView(R.id.iv_favorite) ImageView iv_favorite;
    @BindView(R.id.iv_play_mode) AppCompatImageButton iv_play_mode;
    @BindView(R.id.lrc_view) LrcView lrc_view;
    @BindView(R.id.round_iv_icon) RoundImageView round_iv_icon;
    /**
     * Set by each updateUI call; the favorite click reads the player directly and does not use
     * this field.
     */
    private KSong song;
    /**
     * The system sends ACTION_TIME_TICK once per minute and only to receivers registered in code,
     * as onCreate does; the null check skips ticks if the clock view is unbound.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK) && timeTv != null) {
                timeTv.setText(TimeUtil.getCurrentTime());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SHOW_WHEN_LOCKED lets the window appear above the keyguard, and
        // FLAG_DISMISS_KEYGUARD dismisses a non-secure keyguard; both are set before and again
        // after super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.dj_activity_lock_screen);
        // Must follow setContentView because binding looks up the ids in the inflated layout; it
        // also wires the @OnClick ids to onClick.
        ButterKnife.bind(this);

        // The navigation bar is hidden only on devices that report one; the instance kept below is
        // a separate one that onDestroy can release.
        if (ImmersionBar.hasNavigationBar(this)){
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        }
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        screenWidth = DisplayUtil.getScreenWidth(this);
        // onActivityCreate prepares the swipe layout that onPostCreate later attaches, so the null
        // checks cover a helper without a layout.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        if (mHelper != null && mHelper.getSwipeBackLayout() != null) {
            // On a 1080px-wide screen the edge size is 1080px, so any horizontal drag to the right
            // counts as an edge swipe.
            mHelper.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT); // 指定要响应的拖拽方向
            mHelper.getSwipeBackLayout().setEdgeSize(screenWidth);//边沿滑动手势的距离
        }
        // Initial clock text; the tick receiver refreshes it each minute after registration.
        timeTv.setText(TimeUtil.getCurrentTime());
        dateTv.setText(TimeUtil.getCurrentDate());
        weekTv.setText(TimeUtil.getCurrentWeek());

        lrc_view.setLabel("");
        // When no song is current, updateUI finishes the activity, but the receiver and listener
        // below are still registered and are released in onDestroy.
        updateUI();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, filter);
        AudioPlayer.getInstance().addOnPlayEventListener(this);

    }

    /**
     * Reads the player's current song and redraws every song-dependent view from it; with no song
     * it finishes the activity and returns before touching any view. The cover is loaded twice,
     * once as a bitmap to blur for the background and once straight into the round icon.
     */
    private void updateUI() {
        song = AudioPlayer.getInstance().getCurrentMusic();
        if (song == null) {
            finish();
            return;
        }
        GlideApp.with(this)
                .asBitmap()
                .load(song.getAlbum_cover())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Skips the blur for an empty bitmap or a closing activity, so no
                        // background work starts after finish.
                        if (bitmap.getWidth() > 0 && !isFinishing()) {
                            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    // The blur is sized to the full screen so the background
                                    // covers it without scaling.
                                    int width = DisplayUtil.getScreenWidth(LockScreenActivity.this);
                                    int height = DisplayUtil.getScreenHeight(LockScreenActivity.this);
                                    subscriber.onNext(ImageUtils.blur(bitmap, width, height));
                                }
                            })
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    // Only a live bitmap is shown, since setting a recycled bitmap
                                    // on a view fails when it is drawn.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        bgIv.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }
                });


        // The cover is a square as wide as the screen less 40dp; on a 1080px screen where 40dp is
        // 120px, both sides become 960px.
        ViewGroup.LayoutParams layoutParams = round_iv_icon.getLayoutParams();
        layoutParams.height = DisplayUtil.getScreenWidth(getBaseContext()) - DisplayUtil.dp2px(getBaseContext(),40);
        layoutParams.width = layoutParams.height;
        round_iv_icon.setLayoutParams(layoutParams);
        GlideApp.with(this)
                .load(song.getAlbum_cover())
                .into(round_iv_icon);
        titleTv.setText(song.getName());
        // A marquee scrolls only while the TextView is selected or focused, which is why
        // setSelected(true) follows.
        titleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE); //循环滚动
        titleTv.setMarqueeRepeatLimit(-1); //-1是无限循环
        titleTv.setHorizontalFadingEdgeEnabled(true); //开启横向边缘渐变效果
        titleTv .setFadingEdgeLength(DisplayUtil.dp2px(getApplicationContext(),40)); //设置水平渐变边缘效果显示水平的程度。
        titleTv.setSelected(true);
        boolean isPlaying = AudioPlayer.getInstance().isPlaying();
        playBtnIv.setSelected(isPlaying);
        // The favorite state arrives asynchronously; a failed query shows the heart unselected.
        DJIsFavoriteManager.getInstance().isFavorite(this, song, null, new DJIsFavoriteManager.OnIsFavoriteListener() {
            @Override
            public void onIsFavorite(boolean isFavorite) {
                iv_favorite.setSelected(isFavorite);
            }

            @Override
            public void onQueryFail(String errMsg) {
                iv_favorite.setSelected(false);
            }
        });
        // Play-mode icon and lyrics come last; setLrc may hide the lyric view when the song has no
        // lyrics.
        initPlayMode();
        setLrc(song);
    }


    /**
     * The helper's onPostCreate must follow onActivityCreate from onCreate to attach the swipe
     * layout.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    /**
     * Ids not found in the activity's own tree are looked up through the swipe helper.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * Turns the window translucent first so the screen beneath shows while this one slides away.
     */
    @Override
    public void scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Left empty so the back key cannot close the lock screen; swiping or finish() are the ways
     * out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onAudioLoading(boolean isLoading) {

    }

    /**
     * Ignores the passed song and re-reads the player's current one through updateUI.
     */
    @Override
    public void onAudioChange(KSong music) {
        updateUI();
    }

    @Override
    public void onAudioStart() {
        playBtnIv.setSelected(true);
    }

    @Override
    public void onAudioPause() {
        playBtnIv.setSelected(false);
    }

    /**
     * Each progress event moves the lyric highlight to the current position.
     */
    @Override
    public void onAudioProgress(long current, long duration) {
        updateCurrntLyricContent(current);
    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    @OnClick({ R.id.play_btn_iv, R.id.pre_btn_iv, R.id.next_btn_iv, R.id.iv_favorite, R.id.iv_play_mode })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_btn_iv://播放 暂停
                AudioPlayer.getInstance().playPause();
                break;
            case R.id.pre_btn_iv://上一首
                AudioPlayer.getInstance().prev();
                break;
            case R.id.next_btn_iv:
                AudioPlayer.getInstance().next();//下一首
                break;
            case R.id.iv_favorite: {
                // Returns without action when the user is not logged in.
                if (!SessionUtil.isLogin(this,false)){
                    return;
                }
                KUser user = SessionUtil.getSession(this);
                // Takes the song playing at click time and wraps it in a one-item list for the
                // favorites calls.
                KSong song = AudioPlayer.getInstance().getCurrentMusic();
                ArrayList<KSong> songs = new ArrayList<>();
                songs.add(song);
                // The heart's selected state picks remove or add, and it flips only on success; a
                // failure leaves it unchanged.
                if (iv_favorite.isSelected()){
                    DJSongSheetManager.getInstance().removeFavorite(null, user.getSig(), songs, new DJSongSheetManager.SongSheetNetWorkListener() {
                        @Override
                        public void onSuccess() {
                            iv_favorite.setSelected(false);
                        }

                        @Override
                        public void onFail(String failMsg) {

                        }
                    });
                }else {
                    DJSongSheetManager.getInstance().addFavorite(null, user.getSig(), songs, new DJSongSheetManager.SongSheetNetWorkListener() {
                        @Override
                        public void onSuccess() {
                            iv_favorite.setSelected(true);
                        }

                        @Override
                        public void onFail(String failMsg) {

                        }
                    });
                }
            }
            break;
            case R.id.iv_play_mode:
                switchPlayMode();
                break;
        }
    }

    /**
     * Cycles the stored mode LOOP to SHUFFLE to SINGLE and back to LOOP, shows the new mode's
     * name, saves its value under PLAY_MODE and refreshes the icon.
     */
    private void switchPlayMode() {
        PlayModeEnum modeEnum = PlayModeEnum.valueOf((Integer)SPUtils.get(this, "PLAY_MODE", 0));
        switch (modeEnum) {
            case LOOP:
                modeEnum = PlayModeEnum.SHUFFLE;
                break;
            case SHUFFLE:
                modeEnum = PlayModeEnum.SINGLE;
                break;
            case SINGLE:
                modeEnum = PlayModeEnum.LOOP;
                break;
        }
        ToastUtil.toast(this, modeEnum.nameResource());
        SPUtils.put(this, "PLAY_MODE", modeEnum.value());
        initPlayMode();
    }

    /**
     * The stored PLAY_MODE int, 0 when unset, becomes the button image's level, so the drawable's
     * level picks which icon shows.
     */
    private void initPlayMode() {
        int mode = (int) SPUtils.get(this, "PLAY_MODE", 0);
        iv_play_mode.setImageLevel(mode);
    }

    /**
     * Unregisters the receiver and leaves the player's listeners so no callback reaches a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        if (immersionBar != null){
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    /**
     * 获取歌词
     * @param song
     */
    private void setLrc(final KSong song) {

        if (song == null) {
            return;
        }

        final String lrcPathWithCacheParam = song.getLrcpathWithCacheParam();
        if (TextUtils.isEmpty(song.getLrctype()) || TextUtils.isEmpty(lrcPathWithCacheParam)) {
            loadLrc(LyricType.NONE, null);
            return;
        }

        // Defers the download until the main queue is idle; returning false removes the handler
        // after one run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // On success the file's bytes are read, decoded on a computation thread after a
                // 1000ms delay, and loaded on the main thread with the song's lyric type; read,
                // decode and download failures are ignored, so the view keeps its old state.
                LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
                    @Override
                    public void onLoadSuccess(final File file) {
                        try {
                            final byte[] lyricContentArray = FileUtils.getFileBytes(file.getAbsolutePath());
                            Single.create(new Single.OnSubscribe<String>() {
                                @Override
                                public void call(SingleSubscriber<? super String> singleSubscriber) {
                                    String content = ACDec.decodeLyric(lyricContentArray);
                                    singleSubscriber.onSuccess(content);

                                }
                            }).delay(1000, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleSubscriber<String>() {
                                        @Override
                                        public void onSuccess(String lyric) {
                                            loadLrc(song.getLyricType(), lyric);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                        }
                                    });
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onLoadFail(String errMsg) {
                    }
                });
                LyricDownloadManager.get().loadLyricFromUrl(lrcPathWithCacheParam);
                return false;
            }
        });

    }

    /**
     * 加载歌词
     *
     */
    private void loadLrc(LyricType lyricType, String lyricContent) {

        switch (lyricType) {
            case LRC:
            case LRCX:
                if (lrc_view.getVisibility() != View.VISIBLE) {
                    lrc_view.setVisibility(View.VISIBLE);
                }
                lrc_view.loadLrc(lyricContent, lyricType, null);
                break;
            case NONE:
            default:
                if (lrc_view.getVisibility() == View.VISIBLE) {
                    lrc_view.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * 更新歌词位置
     *
     */
    private void updateCurrntLyricContent(long position) {
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic == null) {
            return;
        }
        switch (currentMusic.getLyricType()) {
            case LRC:
            case LRCX:
                if (lrc_view != null && lrc_view.hasLrc()) {
                    lrc_view.updateTime(position);
                }
                break;
            case NONE:
            default:
                break;
        }
    }



}
