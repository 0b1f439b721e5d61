/*
 * Loads the signed-in user's song sheets from the server into the sheets list that the adapter
 * displays. A tap on a row sends every song passed in to that sheet through addSongToSheet. The
 * header button instead opens SongSheetCreateActivity with the songs' mids and the loaded sheets,
 * which that screen uses for its duplicate-name check. A RESULT_OK from the create screen is
 * passed on unchanged to this screen's caller. The songs list is filled once in onCreate from the
 * intent.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.SongSheetListRecyclerAdapter;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.mananger.DJSongSheetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * "Add to song sheet": lists the signed-in user's song sheets; tapping one adds the given songs to
 * it, and the header's add button creates a new sheet holding them (SongSheetCreateActivity).
 * Either way the screen closes with RESULT_OK once the songs are in.
 */
public class SongSheetListActivity extends BaseSwipeBackActivity {

    private static final String PARAM_SONGS = "PARAM_SONGS";
    /**
     * Used only to recognise the create screen's answer in onActivityResult.
     */
    private static final int REQUEST_CREATE = 2040;

    RecyclerView mainRv;

    private final ArrayList<KSong> songs = new ArrayList<>();
    /**
     * Handed to the create screen for its name check; while loading has not succeeded this list is
     * empty, so no existing name is matched.
     */
    private final ArrayList<KSongSheet> sheets = new ArrayList<>();
    private SongSheetListRecyclerAdapter adapter;

    public static void open(Activity activity, List<KSong> songs, int requestCode) {
        // When the user is not logged in, no screen starts and the caller receives no result.
        if (!LoginUtil.isLogin(activity, true)) {
            return;
        }
        Intent intent = new Intent(activity, SongSheetListActivity.class);
        // putParcelableArrayListExtra needs an ArrayList, so the songs are copied into one.
        intent.putParcelableArrayListExtra(PARAM_SONGS, new ArrayList<>(songs));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<KSong> list = getIntent().getParcelableArrayListExtra(PARAM_SONGS);
        if (list != null) {
            songs.addAll(list);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("添加到歌单");
        findViewById(R.id.iv_back).setOnClickListener(this);
        mainRv = findViewById(R.id.main_rv);
        adapter = new SongSheetListRecyclerAdapter(sheets, true);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new SongSheetListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSongSheet songSheet, int position) {
                if (songSheet != null) {
                    addToSheet(songSheet);
                }
            }

            @Override
            public void onLongClick(KSongSheet songSheet, int position) {
            }

            @Override
            public void onViewClick(View view) {
                createSheet();
            }
        });
        loadSheets();
    }

    private void loadSheets() {
        KUser user = SessionUtil.getSession(this);
        // Without a session the list stays empty and no request is sent.
        if (user == null) {
            return;
        }
        DJSongSheetManager.getInstance().loadSongSheetListFromServer(mSubscriptions, user.getSig(), null,
                new DJSongSheetManager.SongSheetListListener() {
                    @Override
                    public void onSuccess(RespBody.QuerySongSheetList resp) {
                        // The list is replaced only by a successful response that has a result;
                        // otherwise the sheets already shown are kept.
                        if (resp != null && resp.isSuccess(SongSheetListActivity.this) && resp.getResult() != null) {
                            sheets.clear();
                            sheets.addAll(resp.getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.toast(SongSheetListActivity.this, msg);
                    }
                });
    }

    private void addToSheet(KSongSheet sheet) {
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        DialogUtils.showLoadingDialog(this);
        DJSongSheetManager.getInstance().addSongToSheet(mSubscriptions, user.getSig(), songs, sheet.getId(),
                new DJSongSheetManager.SongSheetNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        DialogUtils.hideLoadingDialog();
                        ToastUtil.toast(getApplicationContext(), "已添加到歌单");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(String message) {
                        DialogUtils.hideLoadingDialog();
                        // An empty message shows no toast, and the screen stays open either way.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.toast(SongSheetListActivity.this, message);
                        }
                    }
                });
    }

    /** The new sheet is created with the songs in it (a comma list of their mids). */
    private void createSheet() {
        // Songs without a mid are skipped, and commas go only between entries, so mids "a", "" and
        // "b" give "a,b", and no usable mids give "".
        StringBuilder mids = new StringBuilder();
        for (KSong song : songs) {
            if (song != null && !TextUtils.isEmpty(song.getMid())) {
                if (mids.length() > 0) {
                    mids.append(',');
                }
                mids.append(song.getMid());
            }
        }
        // The sheets list is passed as it stands when the header button is tapped.
        SongSheetCreateActivity.open(this, mids.toString(), sheets, REQUEST_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE && resultCode == RESULT_OK) {
            // The create screen's intent, which holds RESULT_SONG_SHEET, goes back to this
            // screen's caller; a cancelled create leaves this screen open.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_song_sheet_list;
    }
}
