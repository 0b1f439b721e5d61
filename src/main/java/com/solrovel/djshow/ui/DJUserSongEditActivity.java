/*
 * Collects the title, description and album for an imported song, then queues it for upload. The
 * song record travels as Gson JSON of MySermonSheet under one key, both in the launch intent and
 * in the saved state. The album pick is written straight into that record. hasAlbum decides
 * whether the album row opens the album list or only explains that the current album is kept.
 * Uploading fills in the title, the description and, if missing, the uid, then hands the record to
 * DJSongUploadManager.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.utils.LoginUtil;
import com.google.gson.Gson;
import com.solrovel.djshow.mananger.DJSongUploadManager;

/**
 * 编辑歌曲信息: before an imported song is uploaded the user sets its title and description and
 * may pick one of their albums (unless the import came from an album, which stays). 上传 hands the
 * song to the upload queue (DJSongUploadManager) and closes the screen.
 */
public class DJUserSongEditActivity extends BaseSwipeBackActivity {
    /**
     * The sheet is carried as a JSON string, so openFormImport and onSaveInstanceState both
     * serialize it with Gson under this key.
     */
    private static final String PARAM_SHEET = "PARAM_SHEET";
    private static final String PARAM_HAS_ALBUM = "PARAM_HAS_ALBUM";
    private static final int REQUEST_CODE_ALBUM = 2020;

    EditText titleEt;
    EditText descEt;
    TextView albumTv;

    private MySermonSheet sheet;
    private boolean hasAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty string yields no sheet, and the screen closes; hasAlbum defaults to false,
        // which lets the user pick an album.
        String json = getIntentBundleString(savedInstanceState, PARAM_SHEET);
        hasAlbum = getIntentBundleBoolean(savedInstanceState, PARAM_HAS_ALBUM, false);
        sheet = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, MySermonSheet.class);
        if (sheet == null) {
            ToastUtil.toast(this, "歌曲信息错误");
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText("编辑歌曲信息");
        titleEt = findViewById(R.id.title_et);
        descEt = findViewById(R.id.desc_et);
        albumTv = findViewById(R.id.album_tv);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.upload_btn).setOnClickListener(this);
        albumTv.setOnClickListener(this);
        // Prefills the form from the record, such as the title the import gave it.
        titleEt.setText(sheet.getTitle());
        descEt.setText(sheet.getDesc());
        showAlbum();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_user_song_edit;
    }

    private void showAlbum() {
        // Shows the record's album name, or the 选择所属专辑 prompt when it has none.
        albumTv.setText(TextUtils.isEmpty(sheet.getAlbumName()) ? "选择所属专辑" : sheet.getAlbumName());
    }

    private void upload() {
        // The title is trimmed first, so a title of only spaces counts as empty and stops the
        // upload.
        String title = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.toast(this, "请填写歌曲名称");
            return;
        }
        // Login is required only after the title passes; the session user then supplies the uid if
        // the record lacks one.
        if (!LoginUtil.isLogin(this, true)) return;
        KUser user = SessionUtil.getSession(this);
        sheet.setTitle(title);
        sheet.setDesc(descEt.getText().toString().trim());
        // A uid already on the record is kept; only an empty one is filled from the session.
        if (TextUtils.isEmpty(sheet.getUid())) {
            sheet.setUid(user.getUid());
        }
        // The screen closes right after queuing and does not wait for the upload itself.
        DJSongUploadManager.getInstance().addTask(sheet, this);
        ToastUtil.toast(this, "已加入上传队列");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked album's mid becomes the record's aid and its cover the icon path, so the
        // album choice travels with the sheet into the upload.
        if (requestCode == REQUEST_CODE_ALBUM && data != null) {
            Object album = data.getParcelableExtra(DJUserAlbumListActivity.RESULT_USER_ALBUM);
            if (album instanceof KAlbum) {
                KAlbum a = (KAlbum) album;
                sheet.setAlbumName(a.getName());
                sheet.setAid(a.getMid());
                sheet.setIconPath(a.getCover());
                showAlbum();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sheet != null) {
            // Copies the untrimmed field text into the record before serializing, so typed edits
            // survive recreation; trimming happens only in upload().
            sheet.setTitle(titleEt.getText().toString());
            sheet.setDesc(descEt.getText().toString());
            outState.putString(PARAM_SHEET, new Gson().toJson(sheet));
        }
        // Saved even when sheet is null, so the flag is kept either way.
        outState.putBoolean(PARAM_HAS_ALBUM, hasAlbum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.upload_btn:
                upload();
                break;
            case R.id.album_tv:
                // An import into an album keeps that album.
                if (hasAlbum) {
                    ToastUtil.toast(this, "歌曲将导入当前专辑");
                } else {
                    DJUserAlbumListActivity.open(this);
                }
                break;
        }
    }

    /**
     * @param sheet    the imported file's record (path, size, md5, quality, and album if any)
     * @param hasAlbum whether the song already belongs to an album chosen before the import
     */
    public static void openFormImport(Activity activity, MySermonSheet sheet, boolean hasAlbum) {
        // Serializes the record with Gson; onCreate parses it back into a MySermonSheet.
        Intent intent = new Intent(activity, DJUserSongEditActivity.class);
        intent.putExtra(PARAM_SHEET, new Gson().toJson(sheet));
        intent.putExtra(PARAM_HAS_ALBUM, hasAlbum);
        activity.startActivity(intent);
    }
}
