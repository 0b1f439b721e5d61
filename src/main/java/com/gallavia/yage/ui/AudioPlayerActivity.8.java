package com.gallavia.yage.ui;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import cn.symetix.gallavia.R;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.LrcView;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.vendor.media.NetworkUtils;
import com.solrovel.djshow.mananger.DJSongSheetManager;
import com.solrovel.djshow.ui.SelectVideoHelper;
import com.solrovel.djshow.ui.view.AudioPlayerADView;
import com.solrovel.djshow.ui.view.DJAlbumCoverView;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.solrovel.djshow.utils.CheckUtil;
import java.util.ArrayList;
import java.util.List;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AudioPlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener, LrcView.OnPlayClickListener
        , SelectVideoHelper.AnalyzeListener, DJVideoView.OnTapListener, ViewPager.OnPageChangeListener, AudioPlayerADView.CloseListener {
    static final String TAG = AudioPlayerActivity.class.getName();

    @BindView(R.id.all_time_tv)
    TextView allTimeTv;
    @BindView(R.id.car_mode_control_iv)
    ImageView carModeControlIv;
    @BindView(R.id.car_mode_progressbar)
    ProgressBar carModeProgressbar;
    @BindView(R.id.car_mode_play_mode_btn)
    AppCompatImageButton carLoopBtn;
    @BindView(R.id.current_seekbar)
    SeekBar currentSeekBar;
    @BindView(R.id.current_time_tv)
    TextView currentTimeTv;
    @BindView(R.id.user_relation_iv)
    ImageView userRelationIv;
    @BindView(R.id.play_gift_btn)
    ImageView play_gift_btn;
    @BindView(R.id.tv_comment_num)
    TextView commentTv;
    @BindView(R.id.tv_gift_num)
    TextView giftNumTv;
    @BindView(R.id.message_btn)
    ImageView messageBtn;
    @BindView(R.id.play_mode_btn)
    AppCompatImageButton loopBtn;
    @BindView(R.id.play_pause_btn)
    AppCompatImageButton playPauseBtn;
    @BindView(R.id.one_line_lyric_tv)
    TextView oneLineLyricTv;

    DJVideoView dj_video_player;

    private DJAlbumCoverView mAlbumCoverView;

    private boolean isDragingProgess = false;

    private boolean isLyricInited;
    private KSong currentSong;
    private long lastPosition;
    private LrcView lrcView;
    private boolean mIsFavorite;

    private long mSongDuration;
    private List<LrcEntry> mScuttyInfoList = new ArrayList<>();
    private int mCurScuttyPosition;

    private int showType = 0;
    private RespBody.QueryRelationShip relationShip;

    /**
     * Favoriting needs a login, and isLogin is called with true when it fails. The toggle is based
     * on the cached mIsFavorite, which is flipped only after the server confirms success.
     */
    private void handleFavorite() {
        if (!SessionUtil.isLogin(this, true)) {
            return;
        }
        KUser user = SessionUtil.getSession(this);
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        ArrayList<KSong> list = new ArrayList<>();
        list.add(currentMusic);
        if (mIsFavorite) {
            DJSongSheetManager.getInstance().removeFavorite(mSubscriptions, user.getSig(), list, new DJSongSheetManager.SongSheetNetWorkListener() {
                @Override
                public void onSuccess() {
                    mIsFavorite = false;
                    updateFavoriteState();
                    ToastUtil.toast(AudioPlayerActivity.this, "已取消收藏");
                }

                @Override
                public void onFail(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.toast(AudioPlayerActivity.this, msg);
                    }
                }
            });
        } else {
            DJSongSheetManager.getInstance().addFavorite(mSubscriptions, user.getSig(), list, new DJSongSheetManager.SongSheetNetWorkListener() {
                @Override
                public void onSuccess() {
                    mIsFavorite = true;
                    updateFavoriteState();
                    ToastUtil.toast(AudioPlayerActivity.this, "已收藏");
                }

                @Override
                public void onFail(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.toast(AudioPlayerActivity.this, msg);
                    }
                }
            });
        }
    }


    /**
     * Unfollowing asks for confirmation first. Following is sent straight away.
     */
    private void onFollow(final String uid, final boolean isFollowed_by) {
        if (isFollowed_by) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("确认取消关注？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendFollowToServer(uid, isFollowed_by);
                        }
                    }).setNegativeButton("取消", null).create().show();
        } else {
            sendFollowToServer(uid, isFollowed_by);
        }
    }

    public void sendFollowToServer(final String uid, final boolean isFollowed_by) {
        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }
        // The endpoint key depends on whether the user is already followed. A missing URL aborts
        // with a toast.
        String url = UrlManager.get().getUrlByKey(isFollowed_by ? "user_followdel" : "user_follownew");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        Subscription subscription = NetClient.getApi().followAndUnFollowUser(url, uid, user.getSig()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The activity may be gone by the time the response arrives. In that case
                        // the callback exits before touching the UI.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        if (getActivity() == null) {
                            return;
                        }
                        // After success, the relationship is queried again so the follow icon
                        // reflects the server state instead of being toggled locally.
                        if (BaseResp.isSuccess(getActivity(), baseResp)) {
                            if (currentSong.getUid() != null) {
                                queryRelationShipFromServer(currentSong.getUid());
                            }
                            ToastUtil.toast(getActivity(), (isFollowed_by ? "取消" : "") + "关注成功");
                        }
                    }
                });
        // Subscriptions are added to the shared set so they can be cancelled together with the
        // activity.
        mSubscriptions.add(subscription);

    }

    private void queryRelationShipFromServer(String uid) {
        KUser user = SessionUtil.getSession(getActivity());
        // There is no follow button when signed out or when viewing one's own song. The icon is
        // made visible before the URL check, so a missing URL leaves it shown with its previous
        // image.
        if (user == null || user.getUid().equals(uid)) {
            userRelationIv.setVisibility(View.GONE);
            return;
        }
        userRelationIv.setVisibility(View.VISIBLE);
        String url = UrlManager.get().getUrlByKey("user_relationship");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Subscription subscription = NetClient.getApi().queryRelationShip(url, uid, user.getSig()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryRelationShip>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryRelationShip queryRelationShip) {
                        if (queryRelationShip != null && queryRelationShip.isSuccess(getActivity())) {
                            if (queryRelationShip.getResult() == null) {
                                return;
                            }
                            updateRelationShip(queryRelationShip);
                        }

                    }
                });

        mSubscriptions.add(subscription);
    }

    /**
     * This expects the result and its target to be non-null. The caller filters out a null result
     * only.
     */
    public void updateRelationShip(RespBody.QueryRelationShip mRelationShip) {
        this.relationShip = mRelationShip;
        if (this.relationShip.getResult().getTarget().isFollowed_by()) {
            userRelationIv.setImageResource(R.drawable.dj_ic_audio_follow);
        } else {
            userRelationIv.setImageResource(R.drawable.dj_ic_audio_unfollow);
        }
    }

    void querySongCommentCount(KSong ksong) {
        String url = UrlManager.get().getUrlByKey("songtopic_song_reply_cnt");
        if (TextUtils.isEmpty(url) || ksong == null || ksong.getSid() == null)
            return;
        Subscription subscription = NetClient.getApi()
                .DJQuerySongCommentCount(url, ksong.getSid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJSongCommentCount>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }

                    }

                    @Override
                    public void onNext(RespBody.DJSongCommentCount countInfo) {
                        if (countInfo != null && countInfo.isSuccess(getActivity())) {
                            if (countInfo.getResult() == null) {
                                return;
                            }

                            // Counts above 9999 are shown in units of ten thousand with two
                            // decimals. For example, 12345 becomes "1.23w". Counts from 1 to 9 get
                            // a 3dp left padding. Zero hides the label and shows the plain icon.
                            int num = countInfo.getResult().getReply_count();
                            if (num > 9999) {
                                commentTv.setPadding(0, 0, 0, 0);
                                commentTv.setText(String.format("%.2fw", num * 1.0f / 10000));
                                commentTv.setVisibility(View.VISIBLE);
                                messageBtn.setImageResource(R.drawable.dj_ic_new_message);
                            } else if (num > 9) {
                                commentTv.setPadding(0, 0, 0, 0);
                                commentTv.setText("" + num);
                                commentTv.setVisibility(View.VISIBLE);
                                messageBtn.setImageResource(R.drawable.dj_ic_new_message);
                            } else if (num > 0) {
                                commentTv.setPadding(DisplayUtils.dip2px(App.getInstance(), 3), 0, 0, 0);
                                commentTv.setText("" + num);
                                commentTv.setVisibility(View.VISIBLE);
                                messageBtn.setImageResource(R.drawable.dj_ic_new_message);
                            } else {
                                commentTv.setVisibility(View.GONE);
                                messageBtn.setImageResource(R.drawable.dj_ic_message);
                            }
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    private void querySongGiftCount(KSong ksong) {
        String url = UrlManager.get().getUrlByKey("gift_song_gift_cnt");
        if (TextUtils.isEmpty(url) || ksong == null || ksong.getSid() == null) {
            return;
        }
        Subscription subscription = NetClient.getApi()
                .DJQuerySongGiftCount(url, ksong.getSid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJSongGiftCount>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Gift count failures are ignored without a toast, unlike the comment count.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RespBody.DJSongGiftCount countInfo) {
                        if (countInfo != null && countInfo.isSuccess(getActivity())) {
                            if (countInfo.getResult() == null) {
                                return;
                            }
                            // The gift count uses the same display rule, except that the middle
                            // band starts above 10. This means a count of exactly 10 takes the
                            // padded branch.
                            int num = countInfo.getResult().getGift_count();
                            if (num > 9999) {
                                giftNumTv.setPadding(0, 0, 0, 0);
                                giftNumTv.setText(String.format("%.2fw", num * 1.0f / 10000));
                                giftNumTv.setVisibility(View.VISIBLE);
                                play_gift_btn.setImageResource(R.drawable.dj_ic_audio_play_new_gift);
                            } else if (num > 10) {
                                giftNumTv.setPadding(0, 0, 0, 0);
                                giftNumTv.setText("" + num);
                                giftNumTv.setVisibility(View.VISIBLE);
                                play_gift_btn.setImageResource(R.drawable.dj_ic_audio_play_new_gift);
                            } else if (num > 0) {
                                giftNumTv.setPadding(DisplayUtils.dip2px(App.getInstance(), 3), 0, 0, 0);
                                giftNumTv.setText("" + num);
                                giftNumTv.setVisibility(View.VISIBLE);
                                play_gift_btn.setImageResource(R.drawable.dj_ic_audio_play_new_gift);
                            } else {
                                giftNumTv.setVisibility(View.GONE);
                                play_gift_btn.setImageResource(R.drawable.dj_ic_audio_play_gift);
                            }
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    /**
     * This cycles the stored play mode LOOP -> SHUFFLE -> SINGLE -> LOOP, shows the new mode's
     * name, saves it, and refreshes both buttons.
     */
    private void switchPlayMode() {
        int playMode = (int) SPUtils.get(this, "PLAY_MODE", 0);
        switch (PlayModeEnum.valueOf(playMode)) {
            case LOOP:
                playMode = PlayModeEnum.SHUFFLE.value();
                break;
            case SHUFFLE:
                playMode = PlayModeEnum.SINGLE.value();
                break;
            case SINGLE:
                playMode = PlayModeEnum.LOOP.value();
                break;
        }
        ToastUtil.toast(this, PlayModeEnum.valueOf(playMode).nameResource());
        SPUtils.put(this, "PLAY_MODE", playMode);
        initPlayMode();
    }

    /**
     * The stored mode value is used directly as the drawable level, so both mode buttons pick
     * their icon from the same number.
     */
    private void initPlayMode() {
        int playMode = (int) SPUtils.get(this, "PLAY_MODE", 0);
        loopBtn.setImageLevel(playMode);
        carLoopBtn.setImageLevel(playMode);
    }

    /**
     * Only LRC and LRCX lyric types can give a current line. Any other type, no current song, or a
     * view without lyrics returns null, so the caller keeps the old text. This also advances the
     * lyric view to newPosition.
     */
    private String getCurrntLyricContent(long newPosition) {
        KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
        String currentContent = null;
        if (currentSong == null) return null;
        LrcView lrcView;
        switch (currentSong.getLyricType()) {
            case LRC:
            case LRCX:
                if ((lrcView = this.lrcView) != null && lrcView.hasLrc()) {
                    this.lrcView.updateTime(newPosition);
                    currentContent = this.lrcView.getCurrentLineContent();
                }
                break;
            default:
        }
        return currentContent;
    }

    /**
     * Nothing is done until the lyrics have been set up. The single-line label is rewritten only
     * when the text changes, which avoids redundant relayouts on every progress tick.
     */
    private void updateLyric(long newPosition) {
        if (!isLyricInited) return;
        String currentContent = getCurrntLyricContent(newPosition);
        if (currentContent != null && !currentContent.equals(oneLineLyricTv.getText().toString())) {
            oneLineLyricTv.setText(currentContent);
        }

    }


    @Override
    public void onAudioChange(final KSong currentSong) {
        // Player callbacks may come from a non-UI thread, so every view change is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeSongUI(currentSong, true);
            }
        });
    }

    @Override
    public void onAudioStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playPauseBtn.setSelected(true);
                carModeControlIv.setSelected(true);
                if (mAlbumCoverView != null) {
                    mAlbumCoverView.resumeAnimation();
                }
                if (dj_video_player != null) {
                    dj_video_player.start();
                }
            }
        });
    }

    @Override
    public void onAudioPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playPauseBtn.setSelected(false);
                carModeControlIv.setSelected(false);
                if (mAlbumCoverView != null) {
                    mAlbumCoverView.pauseAnimation();
                }
                if (dj_video_player != null) {
                    ULog.d(TAG, "44 dj_video_player pause");
                    dj_video_player.pause();
                }
            }
        });
    }

    @Override
    public void onAudioProgress(final long position, final long duration) {
        AudioPlayer.getInstance().getCurrentMusic();
        // With no network, while the player is still loading and retrying, playback is stopped
        // outright instead of letting it retry, and no progress is shown for this tick.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext()) && AudioPlayer.getInstance().isLoading() && AudioPlayer.getInstance().isRetrying()) {
            AudioPlayer.getInstance().stop();
            return;
        }
        // Playback can report a position slightly behind the last one, for example when a seek
        // lands short. A step back of 1 to 499 ms is dropped so the UI does not flicker backwards.
        // A jump back of 500 ms or more, or any forward move, is accepted and becomes the new
        // baseline.
        long interval = lastPosition - position;
        // 在这里过滤小于500ms的倒退进度
        if (interval > 0 && interval < 500) {
            return;
        }
        lastPosition = position;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCurrentProgressUI(position, duration);

                if (!CheckUtil.isEmpty(mScuttyInfoList)) {
                    int newPos = 0;

                    // This finds the last entry whose time is at or before the position. The list
                    // must be sorted by time. If the position is before the first entry, the
                    // result is -1. If it is past every entry, the result is the last index.
                    for (int i = 0; i < mScuttyInfoList.size(); i++) {
                        if (position < mScuttyInfoList.get(i).getTime()) {
                            newPos = i - 1;
                            break;
                        }

                        newPos = i;
                    }


                    // Only the index is tracked here. Nothing else reacts to the change in this
                    // method.
                    if (newPos != mCurScuttyPosition) {
                        mCurScuttyPosition = newPos;

                    }
                }
            }
        });
    }

    public void updateCurrentProgressUI() {
        // The position and duration are read through the player's async value callback, then the
        // result is handed to the two-argument overload.
        AudioPlayer.getInstance().getValueAsync(new AudioPlayer.ValueCallback<Long[]>() {

            @Override
            public Long[] onPrepareValue(AudioPlayer audioPlayer) {
                return new Long[]{audioPlayer.getCurrentPosition(), audioPlayer.getDuration()};
            }

            @Override
            public void onPostValue(Long[] value) {
                updateCurrentProgressUI(value[0], value[1]);
            }
        });
    }

    public void updateCurrentProgressUI(long newPosition, long duration) {
        mSongDuration = duration;
        final String position = TimeUtil.timeFormat(newPosition);
        final String allTime = TimeUtil.timeFormat(duration);
        if (currentTimeTv != null)
            currentTimeTv.setText(position);
        if (allTimeTv != null)
            allTimeTv.setText(allTime);
        // A zero duration means the length is not known yet. The bars are reset to 0 instead of
        // dividing by zero.
        if (duration == 0) {
            // While the user drags the seek bar, automatic updates must not move the thumb under
            // their finger. The time labels still update.
            if (!isDragingProgess && currentSeekBar != null) {
                currentSeekBar.setProgress(0);
                carModeProgressbar.setProgress(0);
            }
        } else {
            // The seek bar works in percent. For example, 90,000 ms into a 240,000 ms song gives
            // 90000*100/240000 = 37. The multiply is done in long so large positions do not
            // overflow before the divide.
            int value = (int) (newPosition * 100L / duration);

            if (!isDragingProgess && currentSeekBar != null) {
                currentSeekBar.setProgress(value);
                carModeProgressbar.setProgress(value);
            }

        }
        updateLyric(newPosition);
    }

    @Override
    public void onAudioBufferingUpdate(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentSeekBar != null) {
                    LogUtil.d("onAudioBufferingUpdate : " + percent);
                    currentSeekBar.setSecondaryProgress(percent);
                }
            }
        });
    }

    /**
     * Tapping a lyric line seeks to that line. lastPosition is moved first so the backward-jump
     * filter in onAudioProgress does not swallow the first progress report after the seek.
     */
    @Override
    public boolean onPlayClick(long progress) {
        lastPosition = progress;
        AudioPlayer.getInstance().seekTo(progress);
        return true;
    }


    @Override
    public boolean onTapTrigger() {
        changePage(0);

        // A tap returns to the first page. When showType is 1, the display is rebuilt for the
        // current song. Returning false leaves the tap unconsumed.
        if (showType == 1){

            updateDisplayStateWithShowType(currentSong);
        }


        return false;
    }

}
