/*
 * Shows the song that the shared AudioPlayer is on as a small bar with a title, a progress bar, a
 * spinning cover and play, next and playlist controls. Construction inflates the layout into this
 * view, binds the child views and shows the bar only if the player already has a current song.
 * While attached to a window, the bar listens to the player's callbacks, which drive visibility,
 * play state, progress and cover rotation. It also listens to MessageEvent posts on the default
 * EventBus, where type 1 hides it. Registration in onAttachedToWindow and removal in
 * onDetachedFromWindow must stay paired.
 */
package com.solrovel.djshow.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.dialog.SongPlayListDialog;
import com.gallavia.yage.ui.view.CircleImageView;
import com.bumptech.glide.request.RequestOptions;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DJFloatPlayView extends LinearLayout implements OnAudioPlayerListener {
    private String TAG = DJFloatPlayView.class.getName();
    @BindView(R.id.float_player_song_title)
    TextView floatPlayerSongTitle;
    @BindView(R.id.float_player_progressbar)
    ProgressBar floatPlayerProgressbar;
    @BindView(R.id.float_player_song_face_iv)
    CircleImageView floatPlayerSongFaceIv;
    @BindView(R.id.float_player_play)
    AppCompatImageButton floatPlayerPlay;
    /**
     * Context given to the constructor; the playlist dialog casts it to Activity, so opening that
     * dialog needs the view to be created with an Activity context or the cast throws
     * ClassCastException.
     */
    private Context   mContext;
    /**
     * inflate with a non-null parent returns that parent, so this is this view itself and hiding
     * it hides the whole bar.
     */
    private View      mDJFloatPlayView;

    public DJFloatPlayView(Context context) {
        super(context);
        initFloatPlayView(context);
    }

    public DJFloatPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFloatPlayView(context);
    }

    public DJFloatPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFloatPlayView(context);
    }

    private void initFloatPlayView(Context context) {
        mContext = context;
        mDJFloatPlayView = LayoutInflater.from(context).inflate(R.layout.dj_float_view, this);
        // Binding has to follow the inflate because it looks the child views up inside this view,
        // and changeSongUi below relies on the bound fields.
        ButterKnife.bind(this);
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic == null) {
            mDJFloatPlayView.setVisibility(GONE);
        } else {
            changeSongUi(currentMusic);
            mDJFloatPlayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        //注册播放歌曲监听
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    /**
     * Runs on the main thread because it changes visibility; an empty event is dropped, type 1
     * hides the bar and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (CheckUtil.isEmpty(event)) {
            return;
        }
        switch (event.event_type) {
            case 1:
                mDJFloatPlayView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing both registrations as the view leaves the window stops the singleton player and
        // EventBus from calling into a detached view or keeping a reference to it.
        EventBus.getDefault().unregister(this);
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        super.onDetachedFromWindow();
    }

    @OnClick({R.id.float_player_song_list, R.id.float_player_next, R.id.float_player_play, R.id.layout})
    public void onViewClicked(View view) {
        // Clicks that DJUtils.isFastClick flags are dropped, on top of the debouncing the click
        // listeners already do.
        if (DJUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.float_player_song_list:
                // Closing the dialog hides the bar; a play-mode change needs no update here.
                new SongPlayListDialog((Activity) mContext, new SongPlayListDialog.OnActivityCloseListener() {
                    @Override
                    public void onClose() {
                        mDJFloatPlayView.setVisibility(GONE);
                    }

                    @Override
                    public void onChangePlayMode() { }
                }).show();
                break;
            case R.id.float_player_next:
                AudioPlayer.getInstance().next();
                break;
            case R.id.float_player_play:
                AudioPlayer.getInstance().playPause();
                break;
            case R.id.layout:
                // The full player screen opens only when there is a current song to show, and it
                // is started from the application instance rather than this view's context.
                if (AudioPlayer.getInstance().getCurrentMusic() == null) {
                    return;
                }
                AudioPlayerActivity.open(App.getInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void onAudioChange(KSong music) {
        // A song change makes the bar visible again even after a type-1 event or the playlist
        // dialog hid it.
        mDJFloatPlayView.setVisibility(View.VISIBLE);
        changeSongUi(music);
    }

    @Override
    public void onAudioStart() {
        mDJFloatPlayView.setVisibility(View.VISIBLE);
        floatPlayerPlay.setSelected(true);
    }

    @Override
    public void onAudioPause() {
        floatPlayerPlay.setSelected(false);
        floatPlayerSongFaceIv.clearAnimation();
    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    @Override
    public void onAudioLoading(boolean show) {

    }

    @Override
    public void onAudioProgress(long position, long duration) {
        updateProgressUI(position, duration);
        // The value is the fractional part of position / 25000, so the cover turns once per 25000
        // position units; for position 37500 it is 1.5 − 1 = 0.5, giving 180 degrees.
        float rotation = position / 25000.0f - position / 25000;
        float rotateAngle = 360f * rotation;
        floatPlayerSongFaceIv.setRotation(rotateAngle);
    }

    /**
     * 切换歌曲重置背景图
     */
    private void changeSongUi(KSong song) {
        // An empty song leaves the bar as it was.
        if (CheckUtil.isEmpty(song)) {
            return;
        }
        //设置是播放还是暂停状态
        if (AudioPlayer.getInstance().isPlaying()) {
            // The button's selected state mirrors the player's current state, so the icon is right
            // even before any start or pause callback arrives.
            floatPlayerPlay.setSelected(true);
        } else {
            floatPlayerPlay.setSelected(false);
        }
        //设置歌名初始显示
        floatPlayerSongTitle.setText(song.getName());
        // Selecting the title lets it scroll if the layout sets it to marquee, and the 20 dp
        // fading edge softens its ends.
        floatPlayerSongTitle.setSelected(true);
        floatPlayerSongTitle.setHorizontalFadingEdgeEnabled(true);
        floatPlayerSongTitle.setFadingEdgeLength(DisplayUtil.dp2px(mContext, 20));
        //取出当前歌曲时间，判断是否存有上次播放时间
        long duration = song.getSongtime();
        //同一首歌，查看之前存的时间点，
        String lastSongMid = ParseUtils.parseString(SPUtils.get(getContext(), "LAST_SONG_MID", ""));
        // The cached progress is restored only when the stored song id matches this song's mid.
        if (!CheckUtil.isEmpty(lastSongMid) && lastSongMid.equals(song.getMid())) {
            //取出当前播放进度
            long progress = (long) SPUtils.get(mContext, "CACHE_CURRENT_MUSIC_PLAY_PRGRESS", 0L);
            if (duration != 0) {
                //更新状态
                floatPlayerProgressbar.setProgress((int) (((double) progress / (duration * 1000.0)) * 100));
            }
        }
        //设置歌曲背景
        GlideApp.with(this).asBitmap()
                .load(song.getAlbum_cover())
                .apply(new RequestOptions().placeholder(R.drawable.dj_ic_disc))
                .into(floatPlayerSongFaceIv);
    }

    private void updateProgressUI(long curPosition, long duration) {
        // A zero duration sets the bar to 0 instead of dividing by zero.
        if (duration == 0) {
            if (floatPlayerProgressbar != null) {
                floatPlayerProgressbar.setProgress(0);
            }
            return;
        }
        // The percentage is computed in long before the cast; 45000 of 180000 gives 45000 × 100 /
        // 180000 = 25.
        int position = (int) (curPosition * 100 / duration);
        if (floatPlayerProgressbar != null) {
            floatPlayerProgressbar.setProgress(position);
        }
    }

}
