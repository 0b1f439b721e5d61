/*
 * Shows the song download records stored in the local database in a vertical list. The adapter is
 * built on the same list instance the fragment fills, so reloading only needs to refill that list
 * and notify the adapter. loadSongDownloadSheet runs once in onActivityCreated and again on every
 * onResume. It queries rows whose DownloadStatus is 2, newest CreateAt first, and switches the
 * MultiStateView between a content state and an empty state with a message. onPause and onDestroy
 * both remove the download listener registered under TAG.
 */
package com.solrovel.djaichang.ui.frgment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.gallavia.yage.ui.view.MultiStateView;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djaichang.ui.adapter.DJACSongDownloadRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DJACSongDownloadFragment extends BaseFragment {

    /**
     * Key passed to DownloadManagerUtil when removing this fragment's download listener; it is the
     * fully qualified class name.
     */
    public static final String TAG = DJACSongDownloadFragment.class.getName();

    /**
     * The arguments Bundle is empty, so the fragment needs no arguments to start.
     */
    public static DJACSongDownloadFragment newInstance() {

        Bundle args = new Bundle();

        DJACSongDownloadFragment fragment = new DJACSongDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The adapter receives this exact instance, so it must be changed in place (clear/addAll) and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<SongDownloadSheet> songDownloadSheetList = new ArrayList<>();
    private DJACSongDownloadRecyclerAdapter songDownloadRecyclerAdapter;

    @Override
    public int getContentView() {
        return R.layout.dj_ac_fragment_song_download;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are bound before this point, so recyclerView and multiStateView are usable
        // here.
        songDownloadRecyclerAdapter = new DJACSongDownloadRecyclerAdapter(getActivity(), songDownloadSheetList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(songDownloadRecyclerAdapter);

        loadSongDownloadSheet();
    }

    @Override
    public void onDestroy() {
        DownloadManagerUtil.get().removeOnDownloadListener(TAG);
        super.onDestroy();
    }


    private void loadSongDownloadSheet() {

        // Puts the view into state 3 while the query runs; both branches at the end replace that
        // state.
        multiStateView.setViewState(3);

        // Stays null if the query throws, which sends control to the empty-state branch below.
        List<SongDownloadSheet> sheetList = null;
        try {
            sheetList = DBManager.get().getSongDownloadSheetDao().queryBuilder()
                    .where(SongDownloadSheetDao.Properties.DownloadStatus.eq(2))
                    .orderDesc(SongDownloadSheetDao.Properties.CreateAt)
                    .build().list();

            if (sheetList != null && sheetList.size() > 0) {
                List<SongDownloadSheet> sheets2 = new ArrayList<>(sheetList);
                for (SongDownloadSheet sheet : sheets2) {
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so a failed query looks the same to the user
            // as an empty result.
            LogUtil.exception(e);
        }
        // The shared list is replaced only when rows came back. On an empty or failed query the
        // earlier contents stay in the list and the adapter is not notified; only the state view
        // changes.
        if (sheetList != null && sheetList.size() > 0) {
            songDownloadSheetList.clear();
            songDownloadSheetList.addAll(sheetList);
            songDownloadRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        } else {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您没有缓存的内容");
        }
    }


    @OnClick({})
    public void onClick(View view) {
        ArrayList<Object> songArrayList = new ArrayList<>();
        for (SongDownloadSheet item : songDownloadSheetList) {
            songArrayList.add(item.toKSong());
        }
        if (songArrayList.size() == 0) return;
        view.getId();
    }

    /**
     * Returns the live list the adapter displays, not a copy, so changes made by callers show up
     * in the adapter.
     */
    public List<SongDownloadSheet> getSongDownloadSheetList() {

        return songDownloadSheetList;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSongDownloadSheet();
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManagerUtil.get().removeOnDownloadListener(TAG);
    }
}
