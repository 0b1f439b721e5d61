/*
 * Lists sermons recorded on the device, read from the local database newest first, and lets the
 * user preview, upload-check or delete each one. Tapping an item binds the preview controls inside
 * it and plays its media file through one LocalAudioPlayer. Before playing, it pauses the shared
 * AudioPlayer and broadcasts a pause to video views. The player callbacks write to whichever
 * controls were bound last. Playback stops and the preview hides when the fragment pauses, becomes
 * invisible or is destroyed, and the list reloads on every resume.
 */
package com.gallavia.yage.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MySermonSheetDao;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.LocalAudioPlayer;
import com.gallavia.yage.ui.adapter.MySermonRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySermonRecordFragment extends BaseFragment {
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private MySermonRecyclerAdapter mySongRecyclerAdapter;
    /**
     * The list handed to the adapter; loadMySongSheet refills it in place.
     */
    private List<MySermonSheet> mySongSheets = new ArrayList<>();

    /**
     * One player for all previews, created in onActivityCreated and released in onDestroy.
     */
    private LocalAudioPlayer localAudioPlayer;

    //预览UI
    private TextView previewCurrentTv;
    /**
     * Controls of the item being previewed; each tap replaces them, and the player callbacks read
     * them.
     */
    private TextView previewDurationTv;
    private ImageView previewStatusIv;
    private SeekBar previewSeekBar;
    private View previewParentLL;

    /**
     * The sermon playing or last started. Repeat taps are ignored and playback loops on completion
     * through this field; clearCurrentPlay sets it to null.
     */
    private MySermonSheet currentPlayingSermon;

    public MySermonRecordFragment() {
        // Required empty public constructor
    }

    public static MySermonRecordFragment newInstance() {
        MySermonRecordFragment fragment = new MySermonRecordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mySongRecyclerAdapter = new MySermonRecyclerAdapter(mySongSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);
        mySongRecyclerAdapter.setOnClickListener(new MySermonRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySermonSheet mySongSheet, View item, View parent) {
                // A tap on the sermon already playing changes nothing; pausing goes through the
                // status icon.
                if(currentPlayingSermon != null && currentPlayingSermon.getId().equals(mySongSheet.getId())){
                    return;
                }

                // Listeners are removed from the previous item's controls first, so those controls
                // no longer drive the player.
                if(previewSeekBar != null){
                    previewSeekBar.setOnSeekBarChangeListener(null);
                }
                if(previewStatusIv != null){
                    previewStatusIv.setOnClickListener(null);
                }
                previewParentLL = item;
                previewCurrentTv = item.findViewById(R.id.item_preview_current_tv);
                previewStatusIv = item.findViewById(R.id.item_preview_play_iv);
                previewDurationTv = item.findViewById(R.id.item_preview_duration_tv);
                previewSeekBar = item.findViewById(R.id.item_preview_seekbar);

                // scroll so the expanded preview is not cut off at the bottom of the screen
                int[] location = new int[2];
                // If the item's top plus the 158 dp preview height passes the screen height, the
                // list scrolls by that height. Example: top at 1800 px, 474 px from dp2px, so the
                // bottom is at 2274 px on a 1920 px screen and the list scrolls 474 px.
                parent.getLocationOnScreen(location);
                int itemHeight = DisplayUtil.dp2px(getActivity(), 158);
                int y = location[1];
                int itemBot = y + itemHeight;
                int height = DisplayUtil.getScreenHeight(getActivity());
                if(itemBot > height){
                    mainRv.scrollBy(0, itemHeight);
                }
                LogUtil.d(itemBot + " ==== " + height);
                previewStatusIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(localAudioPlayer != null){
                            // The icon's selected state mirrors playback: onAudioStart sets it and
                            // onAudioPause clears it. So a selected icon pauses and an unselected
                            // one starts.
                            if(previewStatusIv.isSelected()) {
                                localAudioPlayer.pause();
                            }else{
                                // Other audio and video are paused before starting, so only the
                                // preview plays.
                                if (getActivity() != null) {
                                    AudioPlayer.getInstance().pause();
                                    getActivity().sendBroadcast(new Intent("ijk_videoview_pause"));
                                }
                                localAudioPlayer.start();
                            }
                        }
                    }
                });

                previewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if(localAudioPlayer != null){
                            // Passes the bar's progress as it is; onAudioProgerss sets that
                            // progress as a percentage of the duration.
                            localAudioPlayer.seekTo(seekBar.getProgress());
                        }
                    }
                });

                // Same pausing as the start button, then the new file replaces whatever the player
                // held.
                if (getActivity() != null) {
                    AudioPlayer.getInstance().pause();
                    getActivity().sendBroadcast(new Intent("ijk_videoview_pause"));
                }
                localAudioPlayer.play(mySongSheet.getMediaPath());
                currentPlayingSermon = mySongSheet;
            }

            @Override
            public void onUpload(MySermonSheet mySongSheet) {
                // Only checks conditions: with no network nothing happens. A sermon whose status
                // is not 2 must still have its media file, or a toast is shown.
                if (!SystemUtil.isNetworkReachable(getActivity(),false)) return;
                if (mySongSheet != null && (mySongSheet.getStatus() == null || mySongSheet.getStatus() != 2)){
                    if (TextUtils.isEmpty(mySongSheet.getMediaPath()) || !new File(mySongSheet.getMediaPath()).exists()){
                        ToastUtil.toast(getActivity(), "资源已删除，无法再发布");
                        return;
                    }
                }
            }
            @Override
            public void onLongClick(final MySermonSheet mySongSheet) {
                // A one-entry menu: entry 0 deletes the database row, removes the item from the
                // adapter, then deletes the media and icon files if they exist. Any exception is
                // logged and shown as a toast, and steps already done are not undone.
                new AlertDialog.Builder(getActivity())
                        .setItems(new String[]{
                                "删除"
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                switch (which){
                                    case 0:
                                        try{
                                            DBManager.get().getMySermonSheetDao().delete(mySongSheet);
                                            mySongRecyclerAdapter.remove(mySongSheet);
                                            if (!TextUtils.isEmpty(mySongSheet.getMediaPath())){
                                                File file = new File(mySongSheet.getMediaPath());
                                                if (file.exists()){
                                                    file.delete();
                                                }
                                            }
                                            if (!TextUtils.isEmpty(mySongSheet.getIconPath())){
                                                File file = new File(mySongSheet.getIconPath());
                                                if (file.exists()){
                                                    file.delete();
                                                }
                                            }
                                        }catch (Exception e){
                                            LogUtil.exception(e);
                                            ToastUtil.toast(getActivity(), "删除失败");
                                        }
                                        break;
                                }
                            }
                        }).create().show();
            }
        });
        localAudioPlayer = new LocalAudioPlayer();
        localAudioPlayer.init(getActivity());
        // The listener assumes a tap has already bound the preview controls it writes to.
        localAudioPlayer.setPlayListener(new LocalAudioPlayer.OnPlayerListener() {
            @Override
            public void onAudioStart(long duration) {
                previewStatusIv.setSelected(true);
                previewDurationTv.setText(TimeUtil.timeFormat(duration));
            }

            @Override
            public void onAudioPause() {
                previewStatusIv.setSelected(false);
            }

            @Override
            public void onAudioProgerss(long position, long duration) {
                previewCurrentTv.setText(TimeUtil.timeFormat(position));
                // Example: position 30000 of 120000 gives progress 25.
                previewSeekBar.setProgress((int) (position * 100 / duration));
            }

            @Override
            public void onAudioComplete() {
                // Completion replays the same file, so a preview loops until it is cleared.
                if(currentPlayingSermon != null) {
                    localAudioPlayer.play(currentPlayingSermon.getMediaPath());
                }
            }

            @Override
            public void onAudioError() {

            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_my_sermon_record;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume also prunes rows whose media files no longer exist.
        loadMySongSheet();
    }

    @Override
    public void onPause() {
        // Playback stops before super, so a preview never keeps playing after the fragment pauses.
        clearCurrentPlay();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Clearing is posted to the list's queue, and only once the list and player exist.
        if (!isVisibleToUser && mainRv != null && localAudioPlayer != null){
            mainRv.post(new Runnable() {
                @Override
                public void run() {
                    clearCurrentPlay();
                }
            });
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void clearCurrentPlay(){
        // Resets every preview flag and forgets the current sermon, so the next tap on any item,
        // even the same one, starts playback again.
        if(previewParentLL != null){
            previewParentLL.setVisibility(View.GONE);
        }
        if(localAudioPlayer != null){
            localAudioPlayer.stop();
        }
        if (mySongSheets != null && mySongSheets.size() > 0){
            for (MySermonSheet mySongSheet1 : mySongSheets){
                mySongSheet1.isPreviewing = false;
            }
        }
        currentPlayingSermon = null;
    }

    /**
     * 获取我的歌单
     */
    private void loadMySongSheet(){
        // Rows are read newest first by creation time. Rows whose media file is missing are
        // deleted from the database and from the result. The loop runs over a copy, so removing
        // from mDatas does not disturb it. A failure is logged, and whatever mDatas holds at that
        // point is used.
        multiStateView.setViewState(3);
        List<MySermonSheet> mDatas = null;
        try{
            mDatas = DBManager.get().getMySermonSheetDao().queryBuilder().orderDesc(MySermonSheetDao.Properties.CreateAt).list();
            if (mDatas != null && mDatas.size() > 0){
                List<MySermonSheet> ds = new ArrayList<>(mDatas);
                for (MySermonSheet d : ds){
                    if (d == null || new File(d.getMediaPath()).exists()){
                        continue;
                    }
                    DBManager.get().getMySermonSheetDao().delete(d);
                    mDatas.remove(d);
                }
            }
        }catch (Exception e){
            LogUtil.exception(e);
        }

        if (mDatas != null && mDatas.size() > 0){
            mySongSheets.clear();
            mySongSheets.addAll(mDatas);
            mySongRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        }else{
            // When no rows remain, an empty state with a message is shown instead of the list.
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您还没有录制过讲道哦～");
        }
    }

    @Override
    public void onDestroy() {
        // Hides the preview and releases the player, and only does so if the player was created.
        if(localAudioPlayer != null){
            if(previewParentLL != null){
                previewParentLL.setVisibility(View.GONE);
            }
            currentPlayingSermon = null;
            localAudioPlayer.release();
        }
        super.onDestroy();
    }
}
