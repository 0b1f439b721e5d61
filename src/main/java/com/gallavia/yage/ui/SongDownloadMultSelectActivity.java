/*
 * Lists downloaded songs or, when opened with isVideo, downloaded videos, newest first, in a
 * multiple-choice ListView. Three lists run in parallel: rows holds the shown text, and songSheets
 * or videoSheets holds the records at the same positions, so a checked position maps straight to
 * its record. Each change of ticks goes through updateButtons, which relabels the delete and
 * select-all controls from checkedCount. Deleting hands each ticked record to the song or video
 * download manager, and loadData then rebuilds all three lists and clears the ticks.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.VideoDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the downloaded songs (or, with isVideo, the downloaded videos): the rows can be ticked
 * one by one or all at once, and the ticked ones are deleted with their files.
 */
public class SongDownloadMultSelectActivity extends BaseSwipeBackActivity {

    /**
     * The same key serves as the intent extra and the saved-state entry, so a recreated screen
     * keeps its mode.
     */
    private static final String EXTRA_IS_VIDEO = "isVideo";

    ListView mainLv;
    TextView selectAllTv;
    TextView deleteBtn;

    private boolean isVideo;
    /**
     * Only one of songSheets and videoSheets is filled, depending on the mode, and its order
     * equals the order of rows.
     */
    private final List<SongDownloadSheet> songSheets = new ArrayList<>();
    private final List<VideoDownloadSheet> videoSheets = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void open(Activity activity, boolean isVideo) {
        Intent intent = new Intent(activity, SongDownloadMultSelectActivity.class);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVideo = getIntentBundleBoolean(savedInstanceState, EXTRA_IS_VIDEO, false);
        ((TextView) findViewById(R.id.tv_title)).setText(isVideo ? "管理视频" : "管理歌曲");
        findViewById(R.id.iv_back).setOnClickListener(this);
        mainLv = findViewById(R.id.main_lv);
        selectAllTv = findViewById(R.id.select_all_tv);
        deleteBtn = findViewById(R.id.delete_btn);
        selectAllTv.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        // The adapter shows rows directly, so rows must be changed in place and followed by
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows);
        mainLv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mainLv.setAdapter(adapter);
        mainLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView toggles the tick before this runs, so only the buttons need
                // updating.
                updateButtons();
            }
        });
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_VIDEO, isVideo);
    }

    private void loadData() {
        // All lists are emptied first, so if the query throws, the screen shows an empty list
        // rather than stale rows.
        rows.clear();
        songSheets.clear();
        videoSheets.clear();
        try {
            if (isVideo) {
                videoSheets.addAll(DBManager.get().getVideoDownloadSheetDao().queryBuilder()
                        .orderDesc(VideoDownloadSheetDao.Properties.CreateAt).build().list());
                for (VideoDownloadSheet sheet : videoSheets) {
                    rows.add(rowText(sheet.getName(), sheet.getSinger()));
                }
            } else {
                songSheets.addAll(DBManager.get().getSongDownloadSheetDao().queryBuilder()
                        .orderDesc(SongDownloadSheetDao.Properties.CreateAt).build().list());
                for (SongDownloadSheet sheet : songSheets) {
                    rows.add(rowText(sheet.getName(), sheet.getSinger()));
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // Old ticks refer to positions in the previous list, so they are dropped before the
        // adapter is refreshed.
        mainLv.clearChoices();
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    private static String rowText(String name, String singer) {
        // Example: name "Rain" and singer "Lin" give "Rain - Lin"; an empty or null singer gives
        // just "Rain".
        return TextUtils.isEmpty(singer) ? String.valueOf(name) : name + " - " + singer;
    }

    private int checkedCount() {
        int count = 0;
        // Counts only positions within rows, so ticks left over from a longer list are not
        // counted.
        SparseBooleanArray checked = mainLv.getCheckedItemPositions();
        for (int i = 0; i < rows.size(); i++) {
            if (checked != null && checked.get(i)) {
                count++;
            }
        }
        return count;
    }

    private void updateButtons() {
        int count = checkedCount();
        deleteBtn.setText(count > 0 ? "删除（" + count + "）" : "删除");
        deleteBtn.setEnabled(count > 0);
        // The label reads cancel-all only when every row is ticked; an empty list always shows
        // select-all.
        selectAllTv.setText(count > 0 && count == rows.size() ? "取消全选" : "全选");
    }

    private void toggleSelectAll() {
        // If any row is unticked, all rows get ticked; if all are ticked, all are unticked. With 5
        // rows and 3 ticked, 3 < 5, so all 5 become ticked.
        boolean selectAll = checkedCount() < rows.size();
        for (int i = 0; i < rows.size(); i++) {
            mainLv.setItemChecked(i, selectAll);
        }
        updateButtons();
    }

    private void deleteChecked() {
        SparseBooleanArray checked = mainLv.getCheckedItemPositions();
        for (int i = 0; i < rows.size(); i++) {
            if (checked == null || !checked.get(i)) {
                continue;
            }
            if (isVideo) {
                // Position i indexes the record list of the current mode, which is in the same
                // order as rows.
                DJVideoDownloadManager.get().deleteDownloadVideo(videoSheets.get(i));
            } else {
                DownloadManagerUtil.get().deleteDownloadSong(songSheets.get(i));
            }
        }
        ToastUtil.toast(this, "删除成功");
        // Reloading from the database rebuilds the lists and clears the ticks.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.select_all_tv:
                toggleSelectAll();
                break;
            case R.id.delete_btn:
                // The count is read when the button is pressed, so the dialog shows the number
                // ticked at that moment.
                final int count = checkedCount();
                if (count == 0) {
                    return;
                }
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确认删除选中的" + count + "项及其本地文件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteChecked();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_song_mult_select;
    }
}
