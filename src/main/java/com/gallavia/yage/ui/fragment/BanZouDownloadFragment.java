/*
 * Shows downloaded accompaniment records from the local database as a list, newest first.
 * onActivityCreated builds the adapter over banZouDownloadSheets and wires three row actions: a
 * tap opens the detail screen, sing calls checkAndUpdateSheet, and a long press offers deletion.
 * It then calls loadSongDownloadSheet, which refills that list and notifies the adapter. That
 * method sets one MultiStateView state when rows exist and another, with a message, when there are
 * none. Deleting a row removes the database record, the adapter entry and both local files.
 */
package com.gallavia.yage.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.BanZouDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BanZouDetailActivity;
import com.gallavia.yage.ui.adapter.BanZouDownloadRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已下载伴奏列表fragment
 */

public class BanZouDownloadFragment extends BaseFragment {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private BanZouDownloadRecyclerAdapter banZouDownloadRecyclerAdapter;

    /**
     * loadSongDownloadSheet refills this list in place and then calls notifyDataSetChanged on the
     * adapter built from it.
     */
    private List<BanZouDownloadSheet> banZouDownloadSheets = new ArrayList<>();

    public BanZouDownloadFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle is empty; the fragment reads no arguments.
     */
    public static BanZouDownloadFragment newInstance() {

        Bundle args = new Bundle();

        BanZouDownloadFragment fragment = new BanZouDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_banzou_download;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before loadSongDownloadSheet runs, since that method notifies it;
        // the bound views are available by this point.
        banZouDownloadRecyclerAdapter = new BanZouDownloadRecyclerAdapter(banZouDownloadSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(banZouDownloadRecyclerAdapter);

        banZouDownloadRecyclerAdapter.setOnClickListener(new BanZouDownloadRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(BanZouDownloadSheet banZouDownloadSheet) {
                BanZouDetailActivity.open(getActivity(),banZouDownloadSheet.toKBanZou());
            }

            @Override
            public void onSing(BanZouDownloadSheet banZouDownloadSheet) {
                banZouDownloadSheet.checkAndUpdateSheet();
            }

            @Override
            public void onLongClick(final BanZouDownloadSheet banZouDownloadSheet) {
                // The dialog has a single item, so which == 0 is the only way to reach the delete
                // branch.
                new AlertDialog.Builder(getActivity()).setItems(new String[]{"删除"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0){
                                    try {
                                        // The record is deleted first; if that throws, the adapter
                                        // entry and the files stay, and the user sees a failure
                                        // toast.
                                        DBManager.get().getBanZouDownloadSheetDao().delete(banZouDownloadSheet);

                                        banZouDownloadRecyclerAdapter.remove(banZouDownloadSheet);

                                        // Each file is deleted only when its getter returns one
                                        // that exists; a false result from File.delete raises no
                                        // exception, so it shows no toast.
                                        final File banZouLocalFile = banZouDownloadSheet.getBanZouLocalFile(getActivity());
                                        if (banZouLocalFile != null && banZouLocalFile.exists()){
                                            banZouLocalFile.delete();
                                        }

                                        final File originLocalFile = banZouDownloadSheet.getOriginLocalFile(getActivity());
                                        if (originLocalFile != null && originLocalFile.exists()){
                                            originLocalFile.delete();
                                        }

                                    } catch (Exception e) {
                                        LogUtil.exception(e);
                                        ToastUtil.toast(getActivity(),"删除失败");
                                    }

                                }
                            }
                }).create().show();
            }
        });

        loadSongDownloadSheet();
    }

    private void loadSongDownloadSheet() {
        // Set before the query runs; the numeric states are MultiStateView's own codes.
        multiStateView.setViewState(3);
        // A failed query is logged and leaves list null, which is then treated like an empty
        // result.
        List<BanZouDownloadSheet> list = null;
        try {
            list = DBManager.get().getBanZouDownloadSheetDao().queryBuilder()
                    .orderDesc(BanZouDownloadSheetDao.Properties.CreateAt).list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // On an empty or failed result banZouDownloadSheets is not cleared, so only the view state
        // and message change.
        if (list != null && list.size() > 0){
            banZouDownloadSheets.clear();
            banZouDownloadSheets.addAll(list);
            banZouDownloadRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        }else {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您还没有点过赞美伴奏哦～");
        }
    }
}
