/*
 * Turns an analysed video into an MV upload for an existing song id (mid). open() checks the
 * import result and passes on the song id, play source, length and result. onCreate checks them
 * again and fills in the preview. Uploading looks up the user's upload record for that mid, or
 * creates one from the passed song data if none exists. It then writes the MV fields into the
 * record, queues it with addMvTask and moves on to the upload detail screen.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.view.LrcUtils;
import com.gallavia.yage.utils.LoginUtil;
import com.bumptech.glide.Glide;
import com.solrovel.djshow.mananger.DJSongUploadManager;
import com.solrovel.djshow.ui.fragment.DJImportAudioFragment;

import java.io.File;

/**
 * Adds a video (MV) to one of the user's uploaded songs: shows the picked video's first frame and
 * length next to the song's, takes a title, and hands the video to DJSongUploadManager's MV
 * upload, reusing the song's upload record when there is one.
 */
public class DJVideoInfoAddActivity extends BaseSwipeBackActivity {

    private static final String PARAM_MID = "PARAM_MID";
    private static final String PARAM_MEDIA_PATH = "PARAM_MEDIA_PATH";
    private static final String PARAM_DURATION = "PARAM_DURATION";
    private static final String PARAM_IMPORT_RESULT = "PARAM_IMPORT_RESULT";

    ImageView coverIv;
    TextView durationTv;
    EditText titleEt;

    private String mid;
    private String mediaPath;
    private long duration;
    private DJImportAudioFragment.ImportResult importResult;

    /**
     * @param mediaPath    the song's play source
     * @param duration     the song's length in ms
     * @param importResult the analysed video (path, md5, size, type, title, first frame)
     */
    public static void open(Activity activity, String mid, String mediaPath, long duration,
                            DJImportAudioFragment.ImportResult importResult) {
        // Without a song id or an import result nothing opens; an import that carries an error
        // message shows that message as a toast instead of opening the screen.
        if (TextUtils.isEmpty(mid) || importResult == null) {
            return;
        }
        if (!TextUtils.isEmpty(importResult.errmsg)) {
            ToastUtil.toast(activity, importResult.errmsg);
            return;
        }
        Intent intent = new Intent(activity, DJVideoInfoAddActivity.class);
        intent.putExtra(PARAM_MID, mid);
        intent.putExtra(PARAM_MEDIA_PATH, mediaPath);
        intent.putExtra(PARAM_DURATION, duration);
        intent.putExtra(PARAM_IMPORT_RESULT, importResult);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mid = getIntent().getStringExtra(PARAM_MID);
        mediaPath = getIntent().getStringExtra(PARAM_MEDIA_PATH);
        duration = getIntent().getLongExtra(PARAM_DURATION, 0);
        importResult = (DJImportAudioFragment.ImportResult) getIntent().getSerializableExtra(PARAM_IMPORT_RESULT);
        // The video path is checked only here, so a result without one closes the screen at once.
        if (TextUtils.isEmpty(mid) || importResult == null || TextUtils.isEmpty(importResult.path)) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText("添加视频");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_upload).setOnClickListener(this);
        coverIv = findViewById(R.id.iv_video_cover);
        // The duration text puts both lengths in ms before formatting: a 95-second video becomes
        // 95 * 1000L = 95000 ms, while the song's duration arrives in ms already.
        durationTv = findViewById(R.id.tv_video_duration);
        titleEt = findViewById(R.id.et_video_title);

        // The first frame loads only when its file exists; otherwise the cover view keeps what the
        // layout gives it.
        if (!TextUtils.isEmpty(importResult.vframePath) && new File(importResult.vframePath).exists()) {
            Glide.with(this).load(new File(importResult.vframePath)).into(coverIv);
        }
        // ImportResult's duration is in seconds
        durationTv.setText("视频 " + LrcUtils.formatTime(importResult.duration * 1000L)
                + " / 歌曲 " + LrcUtils.formatTime(duration));
        // A null title becomes an empty field, and the cursor is placed after any prefilled text.
        titleEt.setText(importResult.title == null ? "" : importResult.title);
        titleEt.setSelection(titleEt.getText().length());
    }

    private void upload() {
        // Login comes first here, so a logged-out user is prompted before the title is validated.
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String title = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.toast(this, "请填写视频标题");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        // An existing record for this user and song is reused, so its song data stays and only the
        // MV fields below change.
        MySermonSheet sheet = DJSongUploadManager.getInstance().getSongsByUidAndMid(user.getUid(), mid);
        if (sheet == null) {
            // A new record takes the typed title, the passed play source and length, and the
            // current time in ms as its creation time.
            sheet = new MySermonSheet();
            sheet.setMid(mid);
            sheet.setUid(user.getUid());
            sheet.setTitle(title);
            sheet.setMediaPath(mediaPath);
            sheet.setDuration(duration);
            sheet.setCreateAt(System.currentTimeMillis());
        }
        // These fields are written on reused and new records alike, replacing any earlier MV data
        // on the record.
        sheet.setFileVideo(true);
        sheet.setMvPath(importResult.path);
        sheet.setMvType(importResult.fileType);
        sheet.setMvMd5(importResult.md5);
        sheet.setMvSize(importResult.size);
        sheet.setMvTitle(title);
        // Only a task the manager accepts leads on to the upload detail screen; when addMvTask
        // returns false, the screen stays open and shows nothing here.
        if (DJSongUploadManager.getInstance().addMvTask(sheet, this)) {
            ToastUtil.toast(this, "已加入上传队列");
            DJUploadDetailActivity.open(this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_upload:
                upload();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_video_info_add;
    }
}
