/*
 * Shows the signed-in user's upload records from DJSongUploadManager in a RecyclerView, newest
 * first, and lets each row resume, retry, pause, delete or query its record. The adapter holds the
 * same list instance as songUploadSheetList, so reload() refills that list in place and notifies
 * the adapter instead of replacing it. A listener registered with the manager under TAG in
 * onActivityCreated, and removed in onDestroy, reloads the list on start, pause, failure and
 * success events and routes progress to the adapter's per-record listeners. onResume reloads, sets
 * the state view, and starts at most one status query per unique key through the manager's shared
 * call map.
 */
package com.solrovel.djshow.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.mananger.DJSongUploadManager;
import com.solrovel.djshow.ui.adapter.DJSongUploadRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Implements Comparator so the fragment can pass itself to Collections.sort in reload().
 */
public class DJSongUploadFragment extends BaseFragment implements Comparator<MySermonSheet> {

    /**
     * Key for registering the upload listener and for removing it again in onDestroy.
     */
    static final String TAG = DJSongUploadFragment.class.getName();

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * Shared by reference with the adapter, so it is only cleared and refilled, never reassigned.
     */
    private List<MySermonSheet> songUploadSheetList = new ArrayList<>();

    public static DJSongUploadFragment newInstance() {
        Bundle args = new Bundle();
        DJSongUploadFragment fragment = new DJSongUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_dj_song_upload;
    }

    private DJSongUploadRecyclerAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps songUploadSheetList directly, so later changes show up once
        // notifyDataSetChanged is called.
        adapter = new DJSongUploadRecyclerAdapter(songUploadSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new DJSongUploadRecyclerAdapter.OnClickListener() {
            @Override
            public void onResume(MySermonSheet songUploadSheet, int position) {
                // Resume and retry both hand the record back to the manager as a new task.
                DJSongUploadManager.getInstance().addTask(songUploadSheet, getContext());
            }

            @Override
            public void onRetry(MySermonSheet songUploadSheet, int position) {
                DJSongUploadManager.getInstance().addTask(songUploadSheet, getContext());
            }

            @Override
            public void onPause(MySermonSheet songUploadSheet, int position) {
                DJSongUploadManager.getInstance().pause(songUploadSheet);
            }

            @Override
            public void onDelete(final MySermonSheet songUploadSheet, int position) {
                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setMessage("确定删除当前记录？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After the manager drops the record, reload() rebuilds the list
                                // from the manager, so the row disappears.
                                DJSongUploadManager.getInstance().remove(songUploadSheet);
                                reload();
                            }
                        }).create();
                alertDialog.show();

            }

            @Override
            public void onQueryTransState(MySermonSheet songUploadSheet, int position) {
                DJSongUploadManager.getInstance().addQueryTask(songUploadSheet, getContext());

            }
        });


        DJSongUploadManager.getInstance().addListener(TAG, new DJSongUploadManager.OnUploadListener() {
            @Override
            public void onStart(MySermonSheet uploadSheet) {
                reload();
            }

            @Override
            public void onFail(MySermonSheet uploadSheet, String errMsg) {
                // Appending an empty string turns a null errMsg into the text "null" rather than
                // passing null.
                ToastUtil.toast(getContext(), errMsg + "");
                reload();

            }

            @Override
            public void onPause(MySermonSheet uploadSheet) {
                reload();
            }

            @Override
            public void onUploadProgress(MySermonSheet uploadSheet, int progress) {
                // Progress goes only to a row whose id has a registered listener, so each tick
                // avoids a full list refresh.
                if (adapter.listeners.containsKey(uploadSheet.getId())) {
                    adapter.listeners.get(uploadSheet.getId()).onUploadProgress(uploadSheet, progress);
                }
            }

            @Override
            public void onSuccess(MySermonSheet uploadSheet) {
                reload();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters under the same TAG used in onActivityCreated.
        DJSongUploadManager.getInstance().removeListener(TAG);
        super.onDestroy();
    }

    /**
     * Returns false when there is no session or when fetching or sorting throws. It returns true
     * otherwise, even when the user has no records.
     */
    private boolean reload() {
        KUser user = SessionUtil.getSession(getContext());
        if (user == null) {
            return false;
        }

        try {
            List<MySermonSheet> songs = DJSongUploadManager.getInstance().getSongsByUid(user.getUid());

            songUploadSheetList.clear();
            songUploadSheetList.addAll(songs);
            // Uses compare(), which orders by descending upload time.
            Collections.sort(songUploadSheetList, this);
            adapter.notifyDataSetChanged();
            return true;
        } catch (Exception e) {
            LogUtil.exception(e);
            return false;
        }
    }

    private void loadSongUploadSheet() {
        // Sets state 3 before loading, then 0 when reload() succeeds or 2 with a message when it
        // fails. An empty but successful load still ends in state 0.
        multiStateView.setViewState(3);
        if (reload()) {
            multiStateView.setViewState(0);
        } else {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您没有上传的内容");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSongUploadSheet();
        adapter.notifyDataSetChanged();

        KUser user = SessionUtil.getSession(getContext());
        if (user == null) {
            return;
        }

        // The map is shared through the manager. A placeholder CallHolder is stored before each
        // query, so a later onResume skips keys that are already present.
        Map<String, DJSongUploadManager.CallHolder> songUploadCalls = DJSongUploadManager.getInstance().getSongUploadCalls();
        for (MySermonSheet songUploadSheet : songUploadSheetList) {
            // Statuses 6, 1 and 5 trigger queryUploadInfo, and 8, 7 and 10 trigger
            // queryMvUploadInfo. Any other status starts no query.
            if (songUploadSheet.getStatus() == 6 || songUploadSheet.getStatus() == 1 || songUploadSheet.getStatus() == 5) {
                if (songUploadCalls.containsKey(songUploadSheet.getUniqueKey())) {
                    continue;
                }
                songUploadCalls.put(songUploadSheet.getUniqueKey(), new DJSongUploadManager.CallHolder());
                DJSongUploadManager.getInstance().queryUploadInfo(songUploadSheet, SessionUtil.getSession(getContext()), 3);
            } else if (songUploadSheet.getStatus() == 8 || songUploadSheet.getStatus() == 7 || songUploadSheet.getStatus() == 10) {
                if (songUploadCalls.containsKey(songUploadSheet.getUniqueKey())) {
                    continue;
                }
                songUploadCalls.put(songUploadSheet.getUniqueKey(), new DJSongUploadManager.CallHolder());
                DJSongUploadManager.getInstance().queryMvUploadInfo(songUploadSheet, SessionUtil.getSession(getContext()), 3);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int compare(MySermonSheet o1, MySermonSheet o2) {
        // Subtracting o1 from o2 sorts newest first. For example, uploadAt 100 for o1 and 200 for
        // o2 gives 100, which is positive, so o2 comes first.
        return (int) (o2.getUploadAt() - o1.getUploadAt());
    }
}
