/*
 * Collects a trimmed name and description for a new song sheet, checks the name on the device,
 * then asks DJSongSheetManager to create the sheet on the server while a loading dialog is shown.
 * The caller supplies the song mids and its already loaded sheets through open, and onCreate reads
 * them back before the commit button can run create.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.mananger.DJSongSheetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a song sheet from a name and a description, optionally holding the songs passed in (a
 * comma list of mids, empty for none). A name already used by one of the user's sheets is refused.
 * The new sheet goes back to the caller under RESULT_SONG_SHEET with RESULT_OK.
 */
public class SongSheetCreateActivity extends BaseSwipeBackActivity {

    /**
     * open writes these extra keys and onCreate reads them, so both sides must keep the same
     * strings or songs and existSheets come back null.
     */
    private static final String PARAM_SONGS = "PARAM_SONGS";
    private static final String PARAM_SHEETS = "PARAM_SHEETS";
    public static final String RESULT_SONG_SHEET = "RESULT_SONG_SHEET";
    /**
     * Counted in Java chars of the trimmed name, so a name of 20 characters passes and one of 21
     * is refused.
     */
    private static final int NAME_MAX_LENGTH = 20;

    EditText nameEt;
    EditText descEt;

    private String songs;
    /**
     * Null when the caller passed no list, and then create skips the duplicate-name check.
     */
    private List<KSongSheet> existSheets;

    public static void open(Activity activity, String songs, ArrayList<KSongSheet> existSheets, int requestCode) {
        Intent intent = new Intent(activity, SongSheetCreateActivity.class);
        intent.putExtra(PARAM_SONGS, songs);
        intent.putParcelableArrayListExtra(PARAM_SHEETS, existSheets);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songs = getIntent().getStringExtra(PARAM_SONGS);
        existSheets = getIntent().getParcelableArrayListExtra(PARAM_SHEETS);
        ((TextView) findViewById(R.id.tv_title)).setText("新建歌单");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        nameEt = findViewById(R.id.name_et);
        descEt = findViewById(R.id.desc_et);
    }

    private void create() {
        // Nothing else runs when isLogin reports false.
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameEt.setError("请输入歌单名称");
            return;
        }
        if (name.length() > NAME_MAX_LENGTH) {
            nameEt.setError("歌单名称不能超过" + NAME_MAX_LENGTH + "个字");
            return;
        }
        // The comparison is exact and case-sensitive on the trimmed name, so "Rock" is accepted
        // next to an existing "rock"; null entries are skipped.
        if (existSheets != null) {
            for (KSongSheet sheet : existSheets) {
                if (sheet != null && name.equals(sheet.getName())) {
                    nameEt.setError("歌单名称已存在");
                    return;
                }
            }
        }
        SongSetSheet songSetSheet = new SongSetSheet();
        songSetSheet.setName(name);
        songSetSheet.setDesc(descEt.getText().toString().trim());
        // A missing songs extra becomes an empty string, so the sheet is created with no songs.
        songSetSheet.setSongs(songs == null ? "" : songs);
        // The dialog stays up until a listener callback runs, and both onSuccess and onFail hide
        // it.
        DialogUtils.showLoadingDialog(this);
        DJSongSheetManager.getInstance().createSongSheet(this, songSetSheet, mSubscriptions,
                new DJSongSheetManager.CreateSongSheetListener() {
                    @Override
                    public void onSuccess(KSongSheet songSheet) {
                        DialogUtils.hideLoadingDialog();
                        ToastUtil.toast(getApplicationContext(), "创建成功");
                        Intent data = new Intent();
                        data.putExtra(RESULT_SONG_SHEET, songSheet);
                        // The result carries the sheet exactly as the manager returned it;
                        // SongSheetListActivity forwards this intent to its own caller.
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        DialogUtils.hideLoadingDialog();
                        // On failure the screen stays open with the typed name and description, so
                        // the user can submit again.
                        ToastUtil.toast(SongSheetCreateActivity.this, msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.commit_btn:
                create();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_song_sheet_create;
    }
}
