/*
 * Shows the given songs as a multiple-choice list, all ticked at the start, and keeps the ticked
 * ones in selected. copy hands the ticked songs, in list order, to DJCopyDialogUtil. On MIUI this
 * happens directly after checking that a USB mass storage device is present. Elsewhere it happens
 * only after DJChoicePathCopyToUsbActivity returns a folder path. The from and source labels are
 * passed through to the dialog unchanged.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.github.quaveto.libaums.UsbMassStorageDevice;
import com.solrovel.djshow.utils.DJCopyDialogUtil;
import com.solrovel.djshow.utils.DJUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies songs already on the phone to a USB drive: all given songs start selected, the user can
 * drop some, and "copy" runs DJCopyDialogUtil's check-and-copy dialogs. On MIUI the drive is
 * written directly (special mode); elsewhere the target folder is picked first in
 * DJChoicePathCopyToUsbActivity (request 2028).
 */
public class DJCopyToUsbActivity extends BaseSwipeBackActivity {

    private static final String PARAM_SONGS = "PARAM_SONGS";
    private static final String PARAM_FROM = "PARAM_FROM";
    private static final String PARAM_SOURCE = "PARAM_SOURCE";
    /**
     * Must equal the request code DJChoicePathCopyToUsbActivity starts itself with, or its result
     * is ignored here.
     */
    private static final int REQUEST_CHOICE_PATH = 2028;

    TextView selectAllTv;
    TextView copyTv;
    RecyclerView mainRv;

    private final ArrayList<KSong> songs = new ArrayList<>();
    /**
     * A subset of songs, matched with contains and remove, so it relies on KSong equality.
     */
    private final List<KSong> selected = new ArrayList<>();
    private String from;
    private String source;
    private SongAdapter adapter;

    /**
     * @param from   where the copy was started, sent with the copy logs and events
     * @param source the songs' source label for the same logs, may be null
     */
    public static void open(Activity activity, List<KSong> songList, String from, String source) {
        // An empty or null list shows a toast and never opens the screen.
        if (songList == null || songList.isEmpty()) {
            ToastUtil.toast(activity, "没有歌曲");
            return;
        }
        Intent intent = new Intent(activity, DJCopyToUsbActivity.class);
        // A fresh ArrayList is needed because the extra takes an ArrayList while callers may pass
        // any List.
        intent.putParcelableArrayListExtra(PARAM_SONGS, new ArrayList<>(songList));
        intent.putExtra(PARAM_FROM, from);
        intent.putExtra(PARAM_SOURCE, source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<KSong> list = getIntent().getParcelableArrayListExtra(PARAM_SONGS);
        if (list != null) {
            songs.addAll(list);
        }
        from = getIntent().getStringExtra(PARAM_FROM);
        source = getIntent().getStringExtra(PARAM_SOURCE);
        // Every song starts ticked.
        selected.addAll(songs);

        ((TextView) findViewById(R.id.tv_title)).setText("拷入U盘");
        findViewById(R.id.iv_back).setOnClickListener(this);
        selectAllTv = findViewById(R.id.tv_select_all);
        copyTv = findViewById(R.id.tv_copy);
        mainRv = findViewById(R.id.main_rv);
        selectAllTv.setOnClickListener(this);
        copyTv.setOnClickListener(this);

        adapter = new SongAdapter();
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        refreshButtons();
    }

    private void refreshButtons() {
        // With no songs, "all" is false and the copy button is disabled. Example: 3 songs with 3
        // ticked shows the clear-all text and a count of 3.
        boolean all = !songs.isEmpty() && selected.size() == songs.size();
        selectAllTv.setText(all ? "取消全选" : "全选");
        copyTv.setText("拷入U盘(" + selected.size() + ")");
        copyTv.setEnabled(!selected.isEmpty());
    }

    private void selectAll() {
        // Works as a toggle. With 3 songs, 3 ticked become none, while 2 ticked become all 3.
        boolean all = selected.size() == songs.size();
        selected.clear();
        if (!all) {
            selected.addAll(songs);
        }
        adapter.notifyDataSetChanged();
        refreshButtons();
    }

    /** Keeps the list order, whatever order the songs were ticked in. */
    private List<KSong> selectedInOrder() {
        // Example: songs A, B, C ticked in the order C then A gives selected [C, A], but this
        // returns [A, C].
        List<KSong> list = new ArrayList<>();
        for (KSong song : songs) {
            if (selected.contains(song)) {
                list.add(song);
            }
        }
        return list;
    }

    private void copy() {
        if (selected.isEmpty()) {
            ToastUtil.toast(this, "请选择歌曲");
            return;
        }
        if (DJUtils.isMIUI()) {
            // Asks libaums for attached USB mass storage devices. With none, the no-USB help
            // screen opens and nothing is copied.
            if (UsbMassStorageDevice.getMassStorageDevices(this).length == 0) {
                DJNoUsbTipActivity.open(this);
                return;
            }
            new DJCopyDialogUtil(selectedInOrder(), this, from, source).showSpecailCheckDialog();
        } else {
            // The copy continues in onActivityResult once a folder comes back.
            DJChoicePathCopyToUsbActivity.open(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. A picker closed without choosing sends no data, so only
        // a returned, non-empty path starts the copy dialog.
        if (requestCode == REQUEST_CHOICE_PATH && data != null) {
            String path = data.getStringExtra(DJChoicePathCopyToUsbActivity.RESULT_PATH);
            if (!TextUtils.isEmpty(path)) {
                new DJCopyDialogUtil(selectedInOrder(), this, from, source).showNormalCheckDialog(path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_select_all:
                selectAll();
                break;
            case R.id.tv_copy:
                copy();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_copy_to_usb;
    }

    private static class SongHolder extends RecyclerView.ViewHolder {
        CheckedTextView nameTv;

        SongHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(android.R.id.text1);
        }
    }

    private class SongAdapter extends RecyclerView.Adapter<SongHolder> {
        @NonNull
        @Override
        public SongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SongHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SongHolder holder, int position) {
            final KSong song = songs.get(position);
            // The label is the song name, followed by " - " and the singer when a singer is set.
            holder.nameTv.setText(TextUtils.isEmpty(song.getSinger()) ? song.getName() : song.getName() + " - " + song.getSinger());
            holder.nameTv.setChecked(selected.contains(song));
            // A tap toggles this song and redraws only its row, then updates the button labels and
            // the copy count.
            holder.itemView.setOnClickListener(v -> {
                if (selected.contains(song)) {
                    selected.remove(song);
                } else {
                    selected.add(song);
                }
                notifyItemChanged(songs.indexOf(song));
                refreshButtons();
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }
}
