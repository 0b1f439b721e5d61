/*
 * Shows the player's queue in a bottom sheet. The constructor inflates and binds the layout, fills
 * the list from the database rows and highlights the track at the player's current position. The
 * dialog registers itself with the shared AudioPlayer so that onAudioChange can move that
 * highlight as tracks change, and it unregisters when the sheet is dismissed. Row actions start
 * playback, delete tracks or go to an optional select listener. The header buttons cycle the play
 * mode stored through SPUtils, open the song-select screen or clear the whole queue, and closes
 * and mode changes are reported through OnActivityCloseListener.
 */
package com.gallavia.yage.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.enums.PlayModeEnum;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;
import com.gallavia.yage.ui.SongSheetSongSelectActivity;
import com.gallavia.yage.ui.adapter.SongPlayListRecyclerAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garretra.kshare.GlideApp;

import java.util.ArrayList;
import java.util.List;

import cn.symetix.gallavia.R;

public class SongPlayListDialog implements OnAudioPlayerListener {

    @BindView(R.id.play_mode_icon_iv)
    ImageView playModeIconIv;
    @BindView(R.id.play_mode_txt_tv)
    TextView playModeTxtTv;
    @BindView(com.gallavia.yage.push.R.id.dialog_clear_btn)
    ImageButton clearBtn;
    @BindView(R.id.dialog_main_rv)
    RecyclerView mainRv;
    private BottomSheetDialog bottomSheetDialog;
    private SongPlayListRecyclerAdapter songPlayListRecyclerAdapter;
    /**
     * The adapter receives this list instance once, so it is refilled in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<SongPlaySheet> songPlaySheetList = new ArrayList<>();
    private Activity context;

    private OnActivityCloseListener listener;
    private OnItemSelectListener mOnItemSelectListener;

    public SongPlayListDialog(Activity context, OnActivityCloseListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView() {

        // Inflated with no parent because the bottom sheet provides the container when
        // setContentView is called below.
        View view = LayoutInflater.from(context).inflate(R.layout.dj_dialog_song_play_list, null);
        // Binding must run before initPlayMode and the RecyclerView setup, since both read the
        // view fields that it fills.
        ButterKnife.bind(this, view);

        initPlayMode();

        songPlayListRecyclerAdapter = new SongPlayListRecyclerAdapter(songPlaySheetList);

        bottomSheetDialog = new BottomSheetDialog(context);
        // The listener added here is removed in onDestroy, which the dismiss listener below calls.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        mainRv.setLayoutManager(new LinearLayoutManager(context));
        mainRv.setAdapter(songPlayListRecyclerAdapter);
        songPlayListRecyclerAdapter.setOnClickListener(new SongPlayListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(SongPlaySheet ks, int position) {
                // The adapter position goes straight to the player as a queue index, so the rows
                // from querySongPlayList are taken to be in the player's queue order.
                AudioPlayer.getInstance().play(position);

                // After the switch, the covers of the neighbouring tracks are preloaded into
                // Glide's disk cache as decoded resources, so their artwork is ready when the user
                // skips.
                KSong preMusic = AudioPlayer.getInstance().getPreMusic();
                if (preMusic != null) {
                    //预加载上一首图片
                    GlideApp.with(App.getInstance())
                            .asBitmap()
                            .load(preMusic.getVideocover())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .preload();
                }

                KSong nextMusic = AudioPlayer.getInstance().getNextMusic();
                if (nextMusic != null) {
                    //预加载下一首图片
                    GlideApp.with(App.getInstance())
                            .asBitmap()
                            .load(nextMusic.getVideocover())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .preload();
                }

            }

            @Override
            public void onClickSelect(SongPlaySheet ks, int position) {
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onClickItemSelect(ks, position);
                }
            }

            @Override
            public void onDelete(SongPlaySheet ks, int position) {
                // When the player reports isPlayingLastSong, the row is not removed on its own.
                // Instead the whole queue is cleared, the sheet is closed and the host gets
                // onClose, which is the same path the clear button takes; in every other case only
                // the row at position is deleted.
                if (AudioPlayer.getInstance().isPlayingLastSong()) {
                    AudioPlayer.getInstance().clearSongList();
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                } else {
                    AudioPlayer.getInstance().delete(position, ks);
                }
            }
        });

        bottomSheetDialog.setContentView(view);
        BottomSheetBehavior<View> mDialogBehavior;
        // The behavior attaches to the sheet container that setContentView wraps around the view,
        // so this lookup has to come after setContentView.
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // Sets how much of the sheet shows when it opens in its collapsed state.
        mDialogBehavior.setPeekHeight((int) context.getResources().getDimension(com.gallavia.base.R.dimen.dj_base_play_list_dialog_height));

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unregisters from the player when the sheet is dismissed, so a dismissed sheet
                // stops following track changes.
                onDestroy();
            }
        });
        // Makes the default sheet container transparent so that only the inflated layout's own
        // background is drawn.
        View viewById = bottomSheetDialog.getWindow().findViewById(com.gallavia.base.R.id.design_bottom_sheet);
        if (viewById != null) {
            viewById.setBackgroundResource(android.R.color.transparent);
        }

        int playPosition = AudioPlayer.getInstance().getPlayPosition();

        // The rows are added before the sheet is first shown, so the list is laid out with them
        // and no notify call is needed here.
        List<SongPlaySheet> songPlaySheetList = DBManager.get().querySongPlayList();

        // On a null or empty result the list stays empty and no row is passed to
        // setSelectedPosition.
        if (songPlaySheetList != null && songPlaySheetList.size() > 0) {
            this.songPlaySheetList.clear();
            this.songPlaySheetList.addAll(songPlaySheetList);
            songPlayListRecyclerAdapter.setSelectedPosition(playPosition);

        }
    }

    @OnClick({R.id.dialog_play_mode_ll, com.gallavia.yage.push.R.id.dialog_clear_btn, R.id.dialog_add_btn, R.id.dialog_download_btn})
    public void onClick(View view) {
        // If the current track's mid starts with "ls_", add and download show a toast and return
        // early. Play mode and clear still fall through to the main switch. If no track is
        // current, all four buttons act normally.
        if (AudioPlayer.getInstance().getCurrentMusic() != null) {
            String mid = AudioPlayer.getInstance().getCurrentMusic().getMid();
            if (mid != null && mid.startsWith("ls_")) {
                // 本地音乐不支持添加到歌单和下载
                switch (view.getId()) {
                    case R.id.dialog_add_btn:
                        ToastUtil.toast(context, "本地音乐不能添加到歌单");
                        return;
                    case R.id.dialog_download_btn:
                        ToastUtil.toast(context, "本地音乐不能下载");
                        return;
                }

            }
        }
        switch (view.getId()) {
            case R.id.dialog_play_mode_ll:
                switchPlayMode();
                break;
            case R.id.dialog_add_btn:
                // Add and download both convert every non-null row to a KSong and open
                // SongSheetSongSelectActivity with the whole queue. They differ only in the third
                // argument, 1 for add and 2 for download.
                ArrayList<KSong> kSongs = new ArrayList<>();
                for (SongPlaySheet song : songPlaySheetList) {
                    if (song != null)
                        kSongs.add(song.toKSong());
                }
                SongSheetSongSelectActivity.open(context, kSongs, 1);
                break;
            case R.id.dialog_download_btn:
                ArrayList<KSong> ks = new ArrayList<>();
                for (SongPlaySheet song : songPlaySheetList) {
                    if (song != null)
                        ks.add(song.toKSong());
                }
                SongSheetSongSelectActivity.open(context, ks, 2);
                break;
            case com.gallavia.yage.push.R.id.dialog_clear_btn:
                // Clearing needs confirmation. Only the positive button clears the player's queue,
                // dismisses the sheet and calls onClose; the negative button has a null listener,
                // so it just closes the alert.
                new AlertDialog.Builder(context)
                        .setMessage("确定要清空播放列表？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AudioPlayer.getInstance().clearSongList();
                                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                                    bottomSheetDialog.dismiss();
                                }
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }
                        })
                        .setNegativeButton("取消", null).create().show();
                break;
        }
    }

    /**
     * 切换播放模式
     */
    private void switchPlayMode() {
        // The stored value is cast to Integer and defaults to 0 when absent. If the stored mode is
        // LOOP, one press saves SHUFFLE, the next SINGLE, then LOOP again; a mode outside these
        // three cases is kept unchanged.
        PlayModeEnum playModeEnum = PlayModeEnum.valueOf((Integer) SPUtils.get(context, "PLAY_MODE", 0));
        switch (playModeEnum) {
            case LOOP:
                playModeEnum = PlayModeEnum.SHUFFLE;
                break;
            case SHUFFLE:
                playModeEnum = PlayModeEnum.SINGLE;
                break;
            case SINGLE:
                playModeEnum = PlayModeEnum.LOOP;
                break;
        }
        ToastUtil.toast(context, playModeEnum.nameResource());
        // The new mode is saved before initPlayMode, because initPlayMode redraws the header from
        // the stored value rather than from the local variable.
        SPUtils.put(context, "PLAY_MODE", playModeEnum.value());
        initPlayMode();
        if (listener != null) {
            listener.onChangePlayMode();
        }
    }

    private void initPlayMode() {
        int playMode = (int) SPUtils.get(context, "PLAY_MODE", 0);
        PlayModeEnum playModeEnum = PlayModeEnum.valueOf(playMode);
        // The raw stored mode number is used as the drawable level, so the icon's levels have to
        // line up with the mode values.
        playModeIconIv.setImageLevel(playMode);
        playModeTxtTv.setText(playModeEnum.nameResource());
    }


    public void show() {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
            // The position is read fresh at show time, so the list scrolls to the track that is
            // playing now, not the one at construction.
            mainRv.scrollToPosition(AudioPlayer.getInstance().getPlayPosition());
        }
    }

    public void onDestroy() {
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
    }


    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public SongPlayListDialog setOnItemSelectListener(OnItemSelectListener listener) {
        this.mOnItemSelectListener = listener;
        return this;

    }

    /**
     * Host callbacks: onClose after the queue has been cleared and the sheet closed, and
     * onChangePlayMode after a new mode has been saved.
     */
    public interface OnActivityCloseListener {

        void onClose();

        void onChangePlayMode();
    }


    public interface OnItemSelectListener {
        void onClickItemSelect(SongPlaySheet ks, int position);
    }

    /**
     * Only track changes affect this dialog; the other player callbacks are left empty.
     */
    @Override
    public void onAudioStart() {

    }

    @Override
    public void onAudioPause() {

    }

    @Override
    public void onAudioChange(KSong music) {
        // On each track change the highlight and the scroll position follow the player's new queue
        // index.
        int playPosition = AudioPlayer.getInstance().getPlayPosition();

        songPlayListRecyclerAdapter.setSelectedPosition(playPosition);
        mainRv.scrollToPosition(AudioPlayer.getInstance().getPlayPosition());
    }

    @Override
    public void onAudioProgress(long progress, long duration) {

    }

    @Override
    public void onAudioLoading(boolean isLoading) {

    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }
}
