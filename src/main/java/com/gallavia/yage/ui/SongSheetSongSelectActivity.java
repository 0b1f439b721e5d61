/*
 * Shows a multi-select song list in which each song's isSelected flag holds the selection state.
 * SongSheetSongSelectRecyclerAdapter counts and returns the selected songs from those flags.
 * updateSelectMode runs after every change so the title, the select-all label and the confirm
 * button stay in step. confirm branches on the mode: downloads need no login, removing asks first,
 * and adding goes to sheetId or, when there is none, to a sheet picked from a dialog filled by a
 * server request. Every sheet call uses sheetListener, which closes the screen with RESULT_OK on
 * success.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.SongSheetSongSelectRecyclerAdapter;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.mananger.DJSongSheetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks songs out of a list and does one thing with the picked ones, set by the mode it is opened
 * with: add them to a song sheet (MODE_ADD_TO_SHEET: the given sheet, or one the user chooses from
 * their sheets), download them (MODE_DOWNLOAD), or remove them from the given sheet
 * (MODE_REMOVE_FROM_SHEET). A finished change to a sheet answers RESULT_OK.
 */
public class SongSheetSongSelectActivity extends BaseActivity {
    /**
     * These values are sent as PARAM_MODE; any value other than 2 or 3 gets the add-to-sheet label
     * and behaviour.
     */
    public static final int MODE_ADD_TO_SHEET = 1;
    public static final int MODE_DOWNLOAD = 2;
    public static final int MODE_REMOVE_FROM_SHEET = 3;

    private static final String PARAM_SONGS = "PARAM_SONGS";
    private static final String PARAM_MODE = "PARAM_MODE";
    private static final String PARAM_SHEET_ID = "PARAM_SHEET_ID";

    RecyclerView mainRv;
    TextView titleTv;
    TextView selectAllTv;
    TextView confirmTv;

    /**
     * Holds only the non-null songs from the intent, and the adapter is built on this same list.
     */
    private final List<KSong> data = new ArrayList<>();
    private SongSheetSongSelectRecyclerAdapter adapter;
    private int mode;
    private String sheetId;

    @Override
    public int getContentView() {
        return R.layout.dj_activity_song_sheet_song_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainRv = findViewById(R.id.main_rv);
        titleTv = findViewById(R.id.title_tv);
        selectAllTv = findViewById(R.id.select_all_tv);
        confirmTv = findViewById(R.id.confirm_tv);
        findViewById(R.id.iv_back).setOnClickListener(this);
        selectAllTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

        // A missing mode defaults to adding to a sheet.
        mode = getIntent().getIntExtra(PARAM_MODE, MODE_ADD_TO_SHEET);
        sheetId = getIntent().getStringExtra(PARAM_SHEET_ID);
        ArrayList<KSong> songs = getIntent().getParcelableArrayListExtra(PARAM_SONGS);
        if (songs != null) {
            for (KSong song : songs) {
                if (song != null) {
                    // Selection is cleared on arrival, so a song flagged elsewhere does not start
                    // out selected.
                    song.isSelected = false;
                    data.add(song);
                }
            }
        }
        switch (mode) {
            case MODE_DOWNLOAD:
                confirmTv.setText("下载");
                break;
            case MODE_REMOVE_FROM_SHEET:
                confirmTv.setText("删除");
                break;
            default:
                confirmTv.setText("添加到歌单");
                break;
        }

        adapter = new SongSheetSongSelectRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setListener(new SongSheetSongSelectRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSong song) {
                updateSelectMode();
            }
        });
        updateSelectMode();
    }

    private void updateSelectMode() {
        int count = adapter.getSelectedSongsCount();
        // With 3 songs selected the title shows the count 3; with none selected it shows the
        // prompt.
        titleTv.setText(count == 0 ? "选择歌曲" : String.format("已选定%d首", count));
        // An empty list always shows the select-all label and never the clear-all label.
        selectAllTv.setText(!data.isEmpty() && adapter.isSelectedAll() ? "全不选" : "全选");
        // The button is disabled at zero, and confirm still checks for an empty selection on its
        // own.
        confirmTv.setEnabled(count > 0);
    }

    private void selectAll(boolean selected) {
        for (KSong song : data) {
            song.isSelected = selected;
        }
        adapter.notifyDataSetChanged();
        updateSelectMode();
    }

    private void confirm() {
        // The selected songs are copied into a new list before any request or dialog uses them.
        final ArrayList<KSong> selected = new ArrayList<>(adapter.getSelectedSongs());
        if (selected.isEmpty()) {
            ToastUtil.toast(this, "请选择歌曲");
            return;
        }
        // Downloading needs no login, and the screen closes as soon as the songs are handed to
        // DownloadManagerUtil.
        if (mode == MODE_DOWNLOAD) {
            DownloadManagerUtil.get().downloadSong(this, selected);
            ToastUtil.toast(this, "已加入下载");
            finish();
            return;
        }
        if (!LoginUtil.isLogin(this, true)) return;
        final KUser user = SessionUtil.getSession(this);
        if (mode == MODE_REMOVE_FROM_SHEET) {
            new AlertDialog.Builder(this).setMessage("删除" + selected.size() + "首歌曲？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Songs are removed only after the positive button is pressed; the
                            // cancel button does nothing.
                            DJSongSheetManager.getInstance().delSongInSheet(mSubscriptions, user.getSig(), selected, sheetId, sheetListener("删除成功"));
                        }
                    })
                    .setNegativeButton("取消", null).create().show();
            return;
        }
        // openAddToSheet supplies a sheetId; open does not, so the user then picks a sheet from
        // the dialog.
        if (!TextUtils.isEmpty(sheetId)) {
            DJSongSheetManager.getInstance().addSongToSheet(mSubscriptions, user.getSig(), selected, sheetId, sheetListener("添加成功"));
        } else {
            chooseSheetAndAdd(user, selected);
        }
    }

    /**
     * Lists the user's song sheets and adds the songs to the one tapped.
     */
    private void chooseSheetAndAdd(final KUser user, final ArrayList<KSong> selected) {
        DJSongSheetManager.getInstance().loadSongSheetListFromServer(mSubscriptions, user.getSig(), "",
                new DJSongSheetManager.SongSheetListListener() {
                    @Override
                    public void onSuccess(RespBody.QuerySongSheetList resp) {
                        if (isFinishing()) return;
                        // A null response or result counts as having no sheets.
                        final List<KSongSheet> sheets = resp == null || resp.getResult() == null
                                ? new ArrayList<KSongSheet>() : resp.getResult();
                        if (sheets.isEmpty()) {
                            ToastUtil.toast(getActivity(), "还没有歌单，请先创建歌单");
                            return;
                        }
                        // The names array has the same order as sheets, so the dialog's which
                        // index selects the matching sheet.
                        String[] names = new String[sheets.size()];
                        for (int i = 0; i < sheets.size(); i++) {
                            names[i] = sheets.get(i).getName();
                        }
                        new AlertDialog.Builder(SongSheetSongSelectActivity.this).setTitle("添加到歌单")
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DJSongSheetManager.getInstance().addSongToSheet(mSubscriptions, user.getSig(), selected,
                                                sheets.get(which).getId(), sheetListener("添加成功"));
                                    }
                                })
                                .setNegativeButton("取消", null).create().show();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.toast(getActivity(), msg);
                    }
                });
    }

    /**
     * Every sheet request shares this listener, and only the success message differs.
     */
    private DJSongSheetManager.SongSheetNetWorkListener sheetListener(final String okMessage) {
        return new DJSongSheetManager.SongSheetNetWorkListener() {
            @Override
            public void onSuccess() {
                ToastUtil.toast(getApplicationContext(), okMessage);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String msg) {
                // On failure the screen stays open and the selection is kept.
                ToastUtil.toast(getActivity(), msg);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.select_all_tv:
                // When every song is selected this clears them all; otherwise it selects them all.
                selectAll(!adapter.isSelectedAll());
                break;
            case R.id.confirm_tv:
                confirm();
                break;
        }
    }

    /**
     * @param mode MODE_ADD_TO_SHEET (1) or MODE_DOWNLOAD (2)
     */
    public static void open(Context context, ArrayList<KSong> songs, int mode) {
        // The activity is started without a request code, so the RESULT_OK set by sheetListener
        // reaches no caller, and no sheet id is sent, so adding goes through chooseSheetAndAdd.
        Intent intent = new Intent(context, SongSheetSongSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONGS, songs);
        intent.putExtra(PARAM_MODE, mode);
        // Starting from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Picks songs of the sheet to remove from it.
     */
    public static void openForSheet(Activity activity, ArrayList<KSong> songs, String sheetId, int requestCode) {
        Intent intent = new Intent(activity, SongSheetSongSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONGS, songs);
        intent.putExtra(PARAM_MODE, MODE_REMOVE_FROM_SHEET);
        intent.putExtra(PARAM_SHEET_ID, sheetId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Picks songs to add to the given sheet.
     */
    public static void openAddToSheet(Activity activity, ArrayList<KSong> songs, String sheetId, int requestCode) {
        Intent intent = new Intent(activity, SongSheetSongSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONGS, songs);
        intent.putExtra(PARAM_MODE, MODE_ADD_TO_SHEET);
        intent.putExtra(PARAM_SHEET_ID, sheetId);
        activity.startActivityForResult(intent, requestCode);
    }
}
