package com.gallavia.yage.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import cn.symetix.gallavia.aichangkey.ACDec;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.LrcUtils;
import com.gallavia.yage.ui.view.LrcView;
import com.solrovel.djshow.ui.SelectVideoHelper;
import com.solrovel.djshow.ui.view.AudioPlayerADView;
import com.solrovel.djshow.ui.view.DJAlbumCoverView;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.solrovel.djshow.utils.CheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AudioPlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener,
        LrcView.OnPlayClickListener, SelectVideoHelper.AnalyzeListener, DJVideoView.OnTapListener,
        ViewPager.OnPageChangeListener, AudioPlayerADView.CloseListener {

    //播放和暂停按钮
    @BindView(cn.symetix.gallavia.R.id.play_pause_btn)
    AppCompatImageButton playPauseBtn;

    @BindView(cn.symetix.gallavia.R.id.car_mode_control_iv)
    android.widget.ImageView carModeControlIv;

    //滚动信息列表
    private List<LrcEntry> mScuttyInfoList = new ArrayList<>();
    //当前正在更新的melodyId
    private int melodyId;
    //ViewPager
    @BindView(cn.symetix.gallavia.R.id.player_vp)
    ViewPager playerVP;

    private DJAlbumCoverView mAlbumCoverView;
    private RelativeLayout mEditLrcRl;
    private LrcView lrcView;

    private boolean isLyricInited;

    private void loadMelodyLrc(final KSong song) {
        // An empty string means nothing is cached for this song and the lyric has to be
        // downloaded.
        final String lrcContent = (String) SPUtils.get(App.getInstance(), "CACHE_SONG_LRC_CONTENT_" + song.getMid(), "");
        if (TextUtils.isEmpty(lrcContent)) {
            // Each call bumps the counter and this request keeps its own copy, so a reply that
            // lands after a newer song has been asked for is recognised and dropped.
            final int mlId = ++melodyId;
            mSubscriptions.add(Single.create(new Single.OnSubscribe<String>() {
                @Override
                public void call(SingleSubscriber<? super String> subscriber) {
                    if (mlId != melodyId) {
                        subscriber.onError(null);
                    }
                    OkHttpClient client = new OkHttpClient.Builder().build();
                    Request.Builder builder = new Request.Builder();
                    builder.url(song.getInfoLrcpathWithCacheParam());
                    try {
                        Response response = client.newCall(builder.build()).execute();
                        String content = ACDec.decodeLyric(response.body().bytes());
                        subscriber.onSuccess(content);
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<String>() {
                @Override
                public void onSuccess(String s) {
                    // A newer request has started since this one, so the result belongs to a
                    // previous song and is not shown or cached.
                    if (mlId != melodyId) {
                        djScuttyInfoTv.setVisibility(View.GONE);
                        return;
                    }

                    List<LrcEntry> tempLrcList = LrcUtils.parseLrc(s);

                    // Empty or unparsable content is neither cached nor shown, so the next call
                    // for this song fetches it again.
                    if (tempLrcList == null || tempLrcList.size() == 0) {
                        return;
                    }
                    // Only content that parsed into at least one entry is cached, keyed by the
                    // song mid, so later calls skip the network.
                    SPUtils.put(App.getInstance(), "CACHE_SONG_LRC_CONTENT_" + song.getMid(), s);
                    mScuttyInfoList = tempLrcList;

                    if (!CheckUtil.isEmpty(mScuttyInfoList)) {
                        // The scrolling info text shows only while the pager is on its first page;
                        // INVISIBLE on other pages keeps its space in the layout.
                        djScuttyInfoTv.setVisibility(playerVP.getCurrentItem() == 0 ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        djScuttyInfoTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    djScuttyInfoTv.setVisibility(View.GONE);
                }
            }));
        } else {
            List<LrcEntry> tempLrcList = LrcUtils.parseLrc(lrcContent);
            if (tempLrcList != null && tempLrcList.size() > 0) {
                mScuttyInfoList = tempLrcList;
                if (!CheckUtil.isEmpty(mScuttyInfoList)) {
                    djScuttyInfoTv.setVisibility(playerVP.getCurrentItem() == 0 ? View.VISIBLE : View.INVISIBLE);
                } else {
                    djScuttyInfoTv.setVisibility(View.GONE);
                }
            }
        }


    }

    private TextView txtLyricView;
    private ScrollView txtLyricViewCon;
    private TextView emptyLyricTv;
    /**
     * Hides all four lyric states, so that exactly one can then be made visible.
     */
    private void hideAllLrcViews() {
        txtLyricViewCon.setVisibility(View.GONE);
        lrcView.setVisibility(View.GONE);
        emptyLyricTv.setVisibility(View.GONE);
        mEditLrcRl.setVisibility(View.GONE);
    }

    private void setLrc(final KSong mKSong) {
        if (mKSong == null) return;
        // Clears whatever the previous song displayed before deciding what to show for this one.
        hideAllLrcViews();
        String url = mKSong.getLrcpathWithCacheParam();
        // With no lyric type or no url, the empty or edit state is shown right away without any
        // download.
        if (TextUtils.isEmpty(mKSong.getLrctype()) || TextUtils.isEmpty(url)) {
            loadLrc(LyricType.NONE, null);
            return;
        }
        // Reset before the download so progress updates know the lyric is not ready. Every
        // finishing path below sets it back to true and refreshes progress.
        isLyricInited = false;
        final LyricType lyricType = mKSong.getLyricType();
        // Same stale-result guard as melodyId. Only the newest setLrc call may fill the lyric
        // views.
        final int mlrcId = ++lrcId;

        // The manager is reached through get() and holds one listener, so it is set before the
        // load starts and is replaced on each call.
        LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
            @Override
            public void onLoadSuccess(File file) {

                try {
                    final byte[] lyricContentArray = FileUtils.getFileBytes(file.getAbsolutePath());
                    Single.create(new Single.OnSubscribe<String>() {
                        @Override
                        public void call(SingleSubscriber<? super String> singleSubscriber) {
                            if (mlrcId != lrcId) {
                                singleSubscriber.onError(null);
                            }
                            singleSubscriber.onSuccess(ACDec.decodeLyric(lyricContentArray));

                        }
                    }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onSuccess(String value) {
                            // A newer song's lyric was requested meanwhile, so this decoded text
                            // is ignored.
                            if (mlrcId != lrcId) {
                                return;
                            }
                            loadLrc(lyricType, value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadLrc(LyricType.NONE, null);
                        }
                    });

                } catch (Exception e) {

                }
            }

            @Override
            public void onLoadFail(String s) {
                // On failure no lyric view is shown, because hideAllLrcViews already ran. Progress
                // still resumes by marking the lyric as initialised.
                SystemUtil.isNetworkReachable(AudioPlayerActivity.this, false);

                isLyricInited = true;
                updateCurrentProgressUI();
            }
        });
        LyricDownloadManager.get().loadLyricFromUrl(url);
    }

    private void loadLrc(LyricType lyricType, String value) {
        // The lyric views may not be bound yet when this is reached, and in that case nothing is
        // changed.
        if(lrcView == null || txtLyricViewCon == null || txtLyricView == null || emptyLyricTv == null
                || mEditLrcRl == null){
            return;
        }
        switch (lyricType) {
            case TXT:
                if (txtLyricViewCon.getVisibility() != View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.VISIBLE);
                }
                txtLyricView.setText(value);
                if (lrcView.getVisibility() == View.VISIBLE) {
                    lrcView.setVisibility(View.GONE);
                }
                if (emptyLyricTv.getVisibility() == View.VISIBLE) {
                    emptyLyricTv.setVisibility(View.GONE);
                }
                isLyricInited = true;
                updateCurrentProgressUI();
                break;
            case LRCX:
            case LRC:
                if (lrcView.getVisibility() != View.VISIBLE) {
                    lrcView.setVisibility(View.VISIBLE);
                }
                // For timed lyrics, readiness is signalled only when the view finishes loading,
                // not when this call returns.
                lrcView.loadLrc(value, lyricType, new LrcView.OnLyricLoadListener() {
                    @Override
                    public void onLoadFinish() {
                        isLyricInited = true;
                        updateCurrentProgressUI();
                    }
                });
                if (txtLyricViewCon.getVisibility() == View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.GONE);
                }
                emptyLyricTv.setVisibility(View.GONE);
                mEditLrcRl.setVisibility(View.GONE);
                break;
            case NONE:

            default:
                if (txtLyricViewCon.getVisibility() == View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.GONE);
                }
                if (lrcView.getVisibility() == View.VISIBLE) {
                    lrcView.setVisibility(View.GONE);
                }

                // the owner of the current song gets the lyric edit entry instead of the empty hint
                KUser k = SessionUtil.getSession(getApplicationContext());

                // Shown only when a current song exists, has a uid, a user is logged in, and the
                // two uids match. Otherwise the plain empty hint is shown.
                if (AudioPlayer.getInstance().getCurrentMusic() != null && !CheckUtil.isEmpty(AudioPlayer.getInstance().getCurrentMusic().getUid()) && k != null && AudioPlayer.getInstance().getCurrentMusic().getUid().equals(k.getUid())) {
                    mEditLrcRl.setVisibility(View.VISIBLE);
                    emptyLyricTv.setVisibility(View.GONE);
                } else {
                    emptyLyricTv.setVisibility(View.VISIBLE);
                    mEditLrcRl.setVisibility(View.GONE);
                }


                // Even with no lyric, progress updates must not wait, so the lyric counts as
                // initialised.
                isLyricInited = true;
                updateCurrentProgressUI();
                break;
        }
    }


    //播放和暂停按钮的更新逻辑
    private void initState() {
            // The button and the car mode control share one selected state, and the cover
            // animation follows playback. A null cover view is skipped.
            if (AudioPlayer.getInstance().isPlaying()) {
                playPauseBtn.setSelected(true);
                carModeControlIv.setSelected(true);
                if(mAlbumCoverView != null) {
                    mAlbumCoverView.resumeAnimation();

                }
            } else {
                playPauseBtn.setSelected(false);
                carModeControlIv.setSelected(false);

                if(mAlbumCoverView != null) {
                    mAlbumCoverView.pauseAnimation();
                }
            }

    }

    @BindView(cn.symetix.gallavia.R.id.dj_scutty_info_tv)
    TextView djScuttyInfoTv;

    // id of the latest lyric request; stale results are dropped
    private int lrcId;
}
