/*
 * Shows the stored video and song downloads as a list and turns a tap into playback, or into a
 * fresh download when the local file is gone. The rows are read from the database, newest first.
 * onActivityCreated builds the adapter over videoDownloadSheetList, wires the row callbacks,
 * registers with the download manager under TAG and loads the rows; onResume registers and reloads
 * again, and onPause removes the registration. Each download event updates the status of the
 * matching row in the shared list and is then forwarded to the per-row listener the adapter keeps
 * under the same id. loadVideoDownloadSheet refills the list in place and gives rows that share a
 * mid numbered display names.
 */
package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.VideoDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.MvCommentActivity;
import com.gallavia.yage.ui.SongDownloadMultSelectActivity;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;
import com.solrovel.djshow.ui.adapter.DJNewVideoDownloadRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DJVideoDownloadFragment extends BaseFragment {
    /**
     * Key for both addOnDownloadListener and removeOnDownloadListener, so registration and removal
     * must use this same value.
     */
    public static final String TAG = DJVideoDownloadFragment.class.getSimpleName();
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    /**
     * Handed to the adapter once; it is only cleared and refilled, never reassigned, so the
     * adapter and getVideoDownloadSheetList always see the same object.
     */
    private List<VideoDownloadSheet> videoDownloadSheetList = new ArrayList<>();
    private DJNewVideoDownloadRecyclerAdapter videoDownloadRecyclerAdapter;


    public static DJVideoDownloadFragment newInstance() {
        Bundle args = new Bundle();
        DJVideoDownloadFragment objFrg = new DJVideoDownloadFragment();
        objFrg.setArguments(args);
        return objFrg;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built over the field list, so every later change to that list needs a
        // notify call to show.
        videoDownloadRecyclerAdapter = new DJNewVideoDownloadRecyclerAdapter(videoDownloadSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(videoDownloadRecyclerAdapter);

        videoDownloadRecyclerAdapter.setOnDownloadClickListener(new DJNewVideoDownloadRecyclerAdapter.OnDownloadClickListener() {
            @Override
            public void onClick(VideoDownloadSheet downloadSheet, int position) {
                // If downloadSheet is null, kSong stays null and is passed as null to
                // getLocalPath; the playback branch below is then skipped.
                KSong kSong = null;
                if (downloadSheet != null) {
                    kSong = downloadSheet.toKSong();
                    // Set before getLocalPath runs, so the path lookup sees the song with this
                    // flag on.
                    kSong.is_show_video = 1;
                }
                String filePath = DJVideoDownloadManager.getLocalPath(getActivity(), kSong);
                // When the file check fails, the tap becomes a re-download of the same row and
                // nothing is played.
                if (!DJVideoDownloadManager.checkMediaFileOK(filePath)) {
                    // 文件已经被删除,恢复下载
                    onReDownload(downloadSheet, position);
                    return;
                }


                if (kSong != null) {
                    // Only the dtypes "song" and "video" lead anywhere; any other value makes the
                    // tap do nothing.
                    if ("song".equals(kSong.getDtype())) {
                        AudioPlayerActivity.openAndStartSong(getActivity(), kSong);
                    } else if ("video".equals(kSong.getDtype())) {
                        // The order matters here: the quality flag is set before getVideoUrl
                        // builds the path, and the shared player gets that URL and is bound to the
                        // mid before MvCommentActivity opens.
                        kSong.use_song_quality = 1;
                        String path = MvCommentActivity.getVideoUrl(getContext(), kSong, "");
                        IjkVideoPlayer.getInstance().setUrl(path);
                        IjkVideoPlayer.getInstance().bind(null, null, kSong.getMid());
                        MvCommentActivity.open(getActivity(), kSong, false, true);
                    }

                }
            }

            // Pause taps from the adapter are received but not acted on here.
            @Override
            public void onPause(VideoDownloadSheet downloadSheet, int position) {

            }

            @Override
            public void onReDownload(VideoDownloadSheet downloadSheet, int position) {
                // 恢复下载到downloadSheet对应的kSong
                KSong kSong = downloadSheet.toKSong();
                // After the manager is asked to download, loadVideoDownloadSheet re-reads the rows
                // from the database and the tapped row is then redrawn.
                DJVideoDownloadManager.get().downloadVideo(getActivity(), kSong, true);
                loadVideoDownloadSheet();
                videoDownloadRecyclerAdapter.notifyItemChanged(position);
            }
        });
        setDownloadListener();
        loadVideoDownloadSheet();
    }

    /**
     * Called from both onActivityCreated and onResume, each time under the same TAG key.
     */
    void setDownloadListener() {
        DJVideoDownloadManager.get().addOnDownloadListener(TAG, new DJVideoDownloadManager.OnDownloadListener() {
            @Override
            public void onStart(String uniId) {
                // Linear scan that stops at the first row with this uni_id; the status changes
                // only on the in-memory row, not in the database.
                for (VideoDownloadSheet item : videoDownloadSheetList) {
                    if (item.getUni_id().equals(uniId)) {
                        // 状态设置为下载中
                        item.setDownloadStatus(DJVideoDownloadManager.DOWNLOAD_STATUS_START);
                        break;
                    }
                }
                // Forwarded only when the adapter's listeners map holds an entry for this id;
                // otherwise only the row's stored status changes.
                if (videoDownloadRecyclerAdapter.listeners.containsKey(uniId)) {
                    videoDownloadRecyclerAdapter.listeners.get(uniId).onStart(uniId);
                }

            }

            @Override
            public void onProgress(String uniId, float progress) {

                // Progress is not stored on the row, only passed to the row listener.
                if (videoDownloadRecyclerAdapter.listeners.containsKey(uniId)) {
                    videoDownloadRecyclerAdapter.listeners.get(uniId).onProgress(uniId, progress);
                }
            }

            @Override
            public void onPause(String uniId) {
                // Pause leaves the row's status as it was and is only forwarded.
                if (videoDownloadRecyclerAdapter.listeners.containsKey(uniId)) {
                    videoDownloadRecyclerAdapter.listeners.get(uniId).onPause(uniId);
                }
            }

            @Override
            public void onFinish(String uniId) {
                for (VideoDownloadSheet item : videoDownloadSheetList) {
                    if (item.getUni_id().equals(uniId)) {
                        item.setDownloadStatus(DJVideoDownloadManager.DOWNLOAD_STATUS_SUCCESS);
                        break;
                    }
                }
                if (videoDownloadRecyclerAdapter.listeners.containsKey(uniId)) {
                    videoDownloadRecyclerAdapter.listeners.get(uniId).onFinish(uniId);
                }
            }

            @Override
            public void onError(String uniId) {
                for (VideoDownloadSheet item : videoDownloadSheetList) {
                    if (item.getUni_id().equals(uniId)) {
                        item.setDownloadStatus(DJVideoDownloadManager.DOWNLOAD_STATUS_FAIL);
                        break;
                    }
                }

                // The reload replaces the list's contents with fresh database rows, so after it
                // the rows carry whatever status the database holds.
                loadVideoDownloadSheet();
                if (videoDownloadRecyclerAdapter.listeners.containsKey(uniId)) {
                    videoDownloadRecyclerAdapter.listeners.get(uniId).onError(uniId);
                }
            }
        });

    }

    /*
       加载下载数据
*/
    private void loadVideoDownloadSheet() {
        // State 3 is set before the query and replaced at the end, by 0 when rows exist or by 2
        // with a message when none do.
        multiStateView.setViewState(3);
        List<VideoDownloadSheet> videoDownloadSheets = null;
        Map<String, Integer> titleMaps = new HashMap<String, Integer>();
        Map<String, Integer> totalMaps = new HashMap<String, Integer>();
        try {
            // Rows are sorted by CreateAt descending, so the newest download is first.
            videoDownloadSheets = DBManager.get().getVideoDownloadSheetDao().queryBuilder().orderDesc(VideoDownloadSheetDao.Properties.CreateAt).build().list();
            // 重名校验
            if (videoDownloadSheets != null && videoDownloadSheets.size() > 0) {
                // First pass: after it, titleMaps and totalMaps both hold the total number of rows
                // for each mid.
                for (VideoDownloadSheet video : videoDownloadSheets) {
                    int count = 1;
                    if (titleMaps.containsKey(video.getMid())) {
                        count = titleMaps.get(video.getMid()) + 1;
                    }
                    titleMaps.put(video.getMid(), count);
                    totalMaps.put(video.getMid(), count);

                }
                // Second pass counts down per mid: three rows with mid "m" and name "A", in
                // newest-first order, become "A_3", "A_2", "A_1", so the oldest gets _1; a mid
                // seen once keeps its plain name.
                for (VideoDownloadSheet video : videoDownloadSheets) {
                    if (totalMaps.get(video.getMid()) > 1) {
                        int count = titleMaps.get(video.getMid());
                        video.setTmpName(String.format("%s_%s", video.getName(), count));
                        titleMaps.put(video.getMid(), count - 1);
                    } else {
                        video.setTmpName(video.getName());
                    }
                }

            }
        } catch (Exception e) {

        }

        // With no rows, the old list contents are left as they were and the adapter is not
        // notified; only the empty state and its message change.
        if (videoDownloadSheets != null && videoDownloadSheets.size() > 0) {
            videoDownloadSheetList.clear();
            videoDownloadSheetList.addAll(videoDownloadSheets);
            videoDownloadRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        } else {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您没有缓存的内容");
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and affect what the adapter shows.
     */
    public List<VideoDownloadSheet> getVideoDownloadSheetList() {
        return videoDownloadSheetList;
    }

    @Override
    public void onResume() {
        // 重新绑定下listener
        super.onResume();
        // Registers again after onPause removed the listener, and reloads to pick up changes made
        // while the fragment was paused.
        setDownloadListener();
        loadVideoDownloadSheet();
    }

    @Override
    public void onPause() {
        // 解绑listener
        super.onPause();
        // From here until onResume no download events reach this fragment; the reload in onResume
        // brings the rows back up to date.
        DJVideoDownloadManager.get().removeOnDownloadListener(TAG);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_video_download;
    }

    @OnClick({R.id.manager_song_iv})
    public void onClick(View view) {
        // The management button does nothing while the list is empty.
        if (videoDownloadSheetList.size() == 0) {
            return;
        }
        if (view.getId() == R.id.manager_song_iv) {
            SongDownloadMultSelectActivity.open(getActivity(), true);
        }
    }
}
