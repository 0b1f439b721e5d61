/*
 * Manages the songs of one album that is passed in through the intent. The song list is loaded
 * once in onCreate and on retry, and it backs the adapter as a shared list whose KSong isSelected
 * flags hold the selection. Dragging reorders rows locally and then sends the drop index through
 * DJSongSheetManager. Confirmed deletes are sent the same way and removed locally on success. Song
 * edits are merged back in onActivityResult. Any successful change sets
 * ACTIVITY_REQUEST_RESULT_CHANGED so the caller can tell something changed.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.adapter.SongSheetManagerRecyclerAdapter;
import com.gallavia.yage.ui.draglist.ItemTouchHelperCallback;
import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.mananger.DJSongSheetManager;
import com.solrovel.djshow.ui.adapter.DJUserAlbumManagerRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJUserAlbumManagerActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.close_tv)
    TextView closeTv;
    @BindView(R.id.mult_state_view)
    MultiStateView multStateView;
    @BindView(R.id.delete_icon_iv)
    ImageView deleteIconIv;
    @BindView(R.id.delete_text_tv)
    TextView deleteTextTv;
    @BindView(R.id.delete_ll)
    LinearLayout deleteLL;
    @BindView(R.id.select_all_tv)
    TextView selectAllTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * The same key is written by open and read in onCreate.
     */
    private static final String PARAM_USER_ALBUM = "PARAM_USER_ALBUM";


    /**
     * This is required: onCreate closes the screen when it is missing, before any views are wired.
     */
    private KAlbum songSheet;//专辑信息
    /**
     * Shared with the adapter by reference; the selection state lives in each song's isSelected
     * flag, not in a separate set.
     */
    private List<KSong> data = new ArrayList<>();
    private DJUserAlbumManagerRecyclerAdapter adapter;

    /**
     * Attached to mainRv for drop handling and also called directly from the adapter's drag handle
     * through onStartDrags.
     */
    private ItemTouchHelper mItemTouchHelper;
    private ItemTouchHelperCallback dragSortCallback;
    /**
     * Set when a drag starts and read by moveSongToService. It is not cleared afterwards, so it
     * keeps the last dragged song.
     */
    private KSong moveSong;//被拖动的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songSheet = (KAlbum) getIntentBundleParcelable(savedInstanceState, PARAM_USER_ALBUM);
        if (songSheet == null) {
            ToastUtil.toast(this, "专辑内容错误");
            finish();
            return;
        }
        adapter = new DJUserAlbumManagerRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // onItemMove fires once per step while a row passes over its neighbours, and isStart is
        // true only on the first step. For a drag from row 2 to row 4, the first call (true, 2, 3)
        // captures data.get(2) before any swap, and the next call (false, 3, 4) only swaps.
        dragSortCallback = new ItemTouchHelperCallback(new SongSheetManagerRecyclerAdapter.OnItemSortListener() {
            @Override
            public void onItemMove(boolean isStart, int fromPosition, int toPosition) {
                if (isStart) {
                    moveSong = data.get(fromPosition);
                }
                // The adapter applies the swap to its items, and notifyItemMoved animates the row.
                adapter.swapped(fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void moveOver(int fromPosition, int toPosition) {
                // A drop back at the starting index sends nothing. Otherwise only the target index
                // is sent, as a decimal string such as "4".
                if (fromPosition != toPosition) {
                    moveSongToService(toPosition + "");
                }
            }
        });
        mItemTouchHelper = new ItemTouchHelper(dragSortCallback);
        mItemTouchHelper.attachToRecyclerView(mainRv);

        adapter.setListener(new DJUserAlbumManagerRecyclerAdapter.OnItemListener() {

            @Override
            public void onStartDrags(RecyclerView.ViewHolder holder) {
                mItemTouchHelper.startDrag(holder);
            }

            @Override
            public void onItemClick(KSong songs) {
                // The title and the delete button are refreshed after the adapter handles the tap.
                updateSelectMode();
                updateBottomButton();
            }

            @Override
            public void onItemEditClick(KSong sermonAlbum) {
                MySermonSheet mySermonSheet = new MySermonSheet();
                mySermonSheet.setAid(songSheet.getMid());
                mySermonSheet.setTitle(sermonAlbum.getName());
                // Only the song is passed to the edit screen. Its changes are merged in
                // onActivityResult when a GOT_SONG result with a "song" extra arrives.
                DJUserAlbumSongEditActivity.start(getActivity(), sermonAlbum);
            }
        });
        // This file uses numeric states: 3 before loading, 1 on every failure path, and 0 once a
        // response arrives.
        multStateView.setViewState(3);
        multStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadSongRecentSheet();
            }
        });

        loadSongRecentSheet();
    }

    /**
     * With no adapter or no selected songs, the delete row is disabled and its icon and text are
     * drawn unselected.
     */
    private void updateBottomButton() {
        if (adapter == null || adapter.getSelectedSongsCount() == 0) {
            deleteIconIv.setSelected(false);
            deleteLL.setEnabled(false);
            deleteTextTv.setSelected(false);
        } else {
            deleteIconIv.setSelected(true);
            deleteLL.setEnabled(true);
            deleteTextTv.setSelected(true);
        }
    }

    /***
     * 加载专辑的内容
     */
    private void loadSongRecentSheet() {
        // Every early return sets state 1, so the retry listener can call this method again.
        if (songSheet == null) {
            multStateView.setViewState(1);
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, false)) {
            ToastUtil.toast(this, "没有网络");
            multStateView.setViewState(1);
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_album_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            multStateView.setViewState(1);
            return;
        }
        // With no session, the uid is sent as "" and the request still goes out.
        KUser user = SessionUtil.getSession(App.getInstance());
        // The request passes the album mid, the constants 0 and 2000, and the uid.
        Subscription subscription = NetClient.getApi().DJAlbumSongList(url, songSheet.getMid(), 0, 2000, user != null ? user.getUid() : "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.AlbumDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null Throwable leaves the view state unchanged.
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            multStateView.setViewState(1);
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.AlbumDetail albumDetail) {
                        // State 0 is set before the body is checked, so even a response that fails
                        // the checks below ends the loading state.
                        multStateView.setViewState(0);
                        if (!Resp.isSuccess(getActivity(), albumDetail)) {
                            return;
                        }
                        if (albumDetail != null && albumDetail.isSuccess(getActivity())) {
                            // A null result keeps the current rows. Otherwise the album's song
                            // count is updated from the total and the rows are replaced in place.
                            if (albumDetail.getResult() != null) {
                                songSheet.setSongSize(albumDetail.getResult().getTotal());
                                data.clear();
                                data.addAll(albumDetail.getResult().getSongs());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * An empty list returns before the title is touched. The caller updates the bottom button,
     * because this method does not.
     */
    private void selectAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        for (KSong song : data) {
            song.isSelected = true;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    private void unSelectAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        for (KSong song : data) {
            song.isSelected = false;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * The title shows the selected count; for 3 selected songs it reads "已选定3首". The toggle label
     * follows isSelectedAll.
     */
    private void updateSelectMode() {
        int count = adapter.getSelectedSongsCount();
        if (count == 0) {
            titleTv.setText("管理专辑");
        } else {
            titleTv.setText(String.format("已选定%d首", count));
        }
        selectAllTv.setText(adapter.isSelectedAll() ? "全不选" : "全选");
    }

    @Override
    @OnClick({R.id.close_tv, R.id.delete_ll, R.id.select_all_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_ll:
                //删除
                if (adapter == null || adapter.getSelectedSongs() == null) {
                    return;
                }
                //删除的列表
                final ArrayList<KSong> selectedSongs = (ArrayList) adapter.getSelectedSongs();
                // For 2 selected songs the prompt reads "删除2首歌曲？". Only the positive button sends
                // the delete request.
                new AlertDialog.Builder(this).setMessage("删除" + selectedSongs.size() + "首歌曲？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSongToService(selectedSongs);
                            }
                        })
                        .setNegativeButton("取消", null).create().show();
                break;
            case R.id.close_tv:
                //关闭
                finish();
                break;
            case R.id.select_all_tv:
                // The button toggles according to the current state. updateBottomButton runs
                // afterwards because selectAll and unSelectAll leave the button alone.
                if (adapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                updateBottomButton();
                break;
        }
    }

    /***
     * 把拖动的歌曲移到专辑内的指定位置
     *
     * @param index 目标位置
     */
    private void moveSongToService(String index) {
        // Nothing is sent without both a dragged song and a session. On failure only a toast is
        // shown, and the order set during the drag stays on screen.
        KUser user = SessionUtil.getSession(this);
        if (moveSong == null || user == null) {
            return;
        }
        DJSongSheetManager.getInstance().moveInAlbum(mSubscriptions, user.getSig(), songSheet.getMid(), moveSong,
                index, new DJSongSheetManager.SongSheetNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        setResult(Const.ACTIVITY_REQUEST_RESULT_CHANGED);
                    }

                    @Override
                    public void onFail(String message) {
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.toast(DJUserAlbumManagerActivity.this, message);
                        }
                    }
                });
    }

    /***
     * 从专辑中删除选中的歌曲
     *
     * @param selectedSongs 要删除的歌曲
     */
    private void deleteSongToService(final ArrayList<KSong> selectedSongs) {
        // On success, the removed songs are dropped from data by removeAll, which matches on
        // equals, before the selection is cleared. The clearing therefore only touches the songs
        // that remain.
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        DJSongSheetManager.getInstance().delSongInAlbum(mSubscriptions, user.getSig(), songSheet.getMid(), selectedSongs,
                new DJSongSheetManager.SongSheetNetWorkListener() {
                    @Override
                    public void onSuccess() {
                        setResult(Const.ACTIVITY_REQUEST_RESULT_CHANGED);
                        data.removeAll(selectedSongs);
                        adapter.notifyDataSetChanged();
                        unSelectAll();
                        updateBottomButton();
                        updateSelectMode();
                    }

                    @Override
                    public void onFail(String message) {
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.toast(DJUserAlbumManagerActivity.this, message);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the GOT_SONG result code must match.
        if (requestCode == Const.ACTIVITY_REQUEST_CODE && resultCode == Const.ACTIVITY_REQUEST_RESULT_GOT_SONG) {
            KSong updateSong = data.getParcelableExtra("song");
            if (updateSong != null) {
                for (KSong song : this.data) {
                    // Songs are matched by mid, and for each match the cover, the small cover and
                    // the name are copied from the returned song.
                    if (song.getMid().equals(updateSong.getMid())) {//替换
                        song.setAlbum_cover(updateSong.getAlbum_cover());
                        song.setAlbum_cover_s(updateSong.getAlbum_cover_s());
                        song.setName(updateSong.getName());
                        setResult(Const.ACTIVITY_REQUEST_RESULT_CHANGED);
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_user_album_manager;
    }

    /**
     * The album goes under PARAM_USER_ALBUM, and the screen is started for
     * Const.ACTIVITY_REQUEST_CODE. The caller gets ACTIVITY_REQUEST_RESULT_CHANGED when any change
     * succeeded.
     */
    public static void open(Activity activity, KAlbum user) {
        Intent intent = new Intent(activity, DJUserAlbumManagerActivity.class);
        intent.putExtra(PARAM_USER_ALBUM, user);
        activity.startActivityForResult(intent, Const.ACTIVITY_REQUEST_CODE);
    }

}
