/*
 * Shows one uploaded song with its current album and moves it to another album the user picks.
 * Tapping the album row opens the album list, and its answer fills toAlbum. The commit button
 * sends the move through DJSongSheetManager, using the song's current album id as the source.
 * toAlbum is the only state that changes, and it is saved with the song when the screen is
 * recreated, so a pick is not lost.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.mananger.DJSongSheetManager;

/**
 * Edits where one of the user's uploaded songs is filed: shows the song and its album, lets the
 * user pick another of their albums (DJUserAlbumListActivity) and moves the song there
 * ("postor_move_song"). A successful move answers the caller with result code 2021, the code the
 * album screens use for "album changed, reload".
 */
public class DJUserAlbumSongEditActivity extends BaseSwipeBackActivity {

    /**
     * PARAM_SONG is both the launch extra and the saved-state key for the song; PARAM_TO_ALBUM is
     * used only in the saved state.
     */
    private static final String PARAM_SONG = "PARAM_SONG";
    private static final String PARAM_TO_ALBUM = "PARAM_TO_ALBUM";
    /**
     * onActivityResult reads only results for this request code; start() launches this screen with
     * 2021, one above it.
     */
    private static final int REQUEST_CODE_ALBUM = 2020;
    private static final int RESULT_ALBUM_CHANGED = 2021;

    TextView songNameTv;
    TextView albumTv;

    private KSong song;
    /** The album picked to move to, null while unchanged. */
    private KAlbum toAlbum;

    /**
     * A null song opens nothing. The caller starts this screen for a result with request code 2021
     * and gets RESULT_ALBUM_CHANGED back only after a successful move.
     */
    public static void start(Activity activity, KSong song) {
        if (song == null) {
            return;
        }
        Intent intent = new Intent(activity, DJUserAlbumSongEditActivity.class);
        intent.putExtra(PARAM_SONG, song);
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM + 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a song there is nothing to show or move, so the screen closes before any view is
        // bound.
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        if (song == null) {
            ToastUtil.toast(this, "歌曲信息错误");
            finish();
            return;
        }
        // Restores an album picked before recreation; on a fresh start toAlbum stays null, which
        // means unchanged.
        if (savedInstanceState != null) {
            toAlbum = savedInstanceState.getParcelable(PARAM_TO_ALBUM);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("编辑歌曲");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        songNameTv = findViewById(R.id.song_name_tv);
        albumTv = findViewById(R.id.album_tv);
        albumTv.setOnClickListener(this);
        songNameTv.setText(song.getName());
        showAlbum();
    }

    private void showAlbum() {
        // A picked album takes priority over the song's own album; with no name from either, for
        // example a song in no album and no pick, the row shows the 选择所属专辑 prompt.
        String name = toAlbum != null ? toAlbum.getName() : song.getAlbum_name();
        albumTv.setText(TextUtils.isEmpty(name) ? "选择所属专辑" : name);
    }

    private void commit() {
        // No pick, or a pick of the album the song is already in, closes the screen without a
        // request, so RESULT_ALBUM_CHANGED is set only when the song really moves.
        if (toAlbum == null || TextUtils.equals(toAlbum.getMid(), song.getAlbum_mid())) {
            finish();
            return;
        }
        // Login is checked after the no-change case, so closing an unchanged screen needs no
        // session.
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        KUser user = SessionUtil.getSession(this);
        DialogUtils.showLoadingDialog(this);
        // The source album is the song's current one and the target is the picked one; the session
        // user's sig goes with the request.
        DJSongSheetManager.getInstance().moveInAlbum(mSubscriptions, user.getSig(), song.getAlbum_mid(), song,
                toAlbum.getMid(), new DJSongSheetManager.SongSheetNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        // The loading dialog shown before the request is closed on both outcomes.
                        DialogUtils.hideLoadingDialog();
                        ToastUtil.toast(DJUserAlbumSongEditActivity.this, "修改成功");
                        setResult(RESULT_ALBUM_CHANGED);
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        // On failure the screen stays open with the pick kept, so the user can
                        // commit again.
                        DialogUtils.hideLoadingDialog();
                        ToastUtil.toast(DJUserAlbumSongEditActivity.this, message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras are read untyped and checked with instanceof, so a missing value or one of
        // another type leaves the current pick unchanged.
        if (requestCode == REQUEST_CODE_ALBUM && data != null && data.getExtras() != null) {
            Object album = data.getExtras().get(DJUserAlbumListActivity.RESULT_USER_ALBUM);
            if (album instanceof KAlbum) {
                toAlbum = (KAlbum) album;
                showAlbum();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARAM_SONG, song);
        // toAlbum may be null here; a saved null is read back as unchanged.
        outState.putParcelable(PARAM_TO_ALBUM, toAlbum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.album_tv:
                // The album list's answer arrives in onActivityResult.
                DJUserAlbumListActivity.open(this);
                break;
            case R.id.commit_btn:
                commit();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_user_album_song_edit;
    }
}
