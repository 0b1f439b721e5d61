/*
 * Shows a list of VideoDownloadSheet entries in a RecyclerView and keeps each row in step with
 * DJVideoDownloadManager. For each entry whose status is not success, onBindViewHolder registers a
 * listener in the public listeners map, keyed by the entry's uni id, and then calls bindData. That
 * listener's start, pause, finish and error callbacks run bindData again, while its progress
 * callback only moves the progress bar. bindData fills titles and tags, marks the row selected
 * when it matches the song loaded in AudioPlayer, and picks the status text and tap action from
 * the download status. Taps are passed on through the OnDownloadClickListener given to
 * setOnDownloadClickListener.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.UserActivity;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;
import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DJVideoDownloadRecyclerAdapter extends ScurryBaseAdapter<DJVideoDownloadRecyclerAdapter.MainViewHolder> {
    private OnDownloadClickListener onDownloadClickListener;
    /**
     * One download listener per uni id, added and replaced by onBindViewHolder; a later bind for
     * the same id overwrites the earlier entry.
     */
    public Map<String, DJVideoDownloadManager.OnDownloadListener> listeners = new HashMap();

    /**
     * Receives row taps; each call carries the entry and the adapter position it had when its row
     * was last bound.
     */
    public interface OnDownloadClickListener {
        void onClick(VideoDownloadSheet entity, int position);

        void onPause(VideoDownloadSheet entity, int position);

        void onReDownload(VideoDownloadSheet entity, int position);
    }

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }

    /**
     * Row views plus the uni id and listener from the last bind, which onBindViewHolder reads to
     * drop its stale map entry.
     */
    public class MainViewHolder extends ScurryInfoViewHolder {
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;
        @BindView(R.id.item_download_progress_tv)
        TextView downloadProgessTv;
        @BindView(R.id.item_download_progress_pb)
        ProgressBar downloadProgressPb;
        @BindView(R.id.item_download_status_tv)
        TextView downloadStatusTv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        /**
         * Starts at 4; only the getter and setter below touch it here.
         */
        int healthy = 4;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;

        /**
         * Uni id of the entry this holder last showed, or null before its first bind.
         */
        String uniId;
        /**
         * The listener put in the map for uniId; compared by identity before removal.
         */
        DJVideoDownloadManager.OnDownloadListener downloadListener;

        public MainViewHolder(View itemView, Context context) {
            super(itemView, context);
        }

        public String getUniId() {
            return this.uniId;
        }

        public void setUniId(String id) {
            this.uniId = id;
        }

        public int getHealthy() {
            return this.healthy;
        }

        public void setHealthy(int healthy) {
            this.healthy = healthy;
        }
    }

    public DJVideoDownloadRecyclerAdapter(List<VideoDownloadSheet> data) {
        super(data);
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the root layout_* attributes of the row layout are not
        // applied to the item view.
        return new MainViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_song_download, null), viewGroup.getContext());
    }

    /**
     * Converts a byte count to megabytes with one decimal and an English locale, so the separator
     * is a dot: 1572864 gives "1.5MB".
     */
    static String longToString(long size) {
        return String.format(Locale.ENGLISH, "%.1fMB", Double.valueOf((((double) size) * 1.0d) / 1048576.0d));
    }

    /**
     * Returns the total used as the progress denominator: a "video" entry uses its stored size as
     * is, and any other type adds a fixed 20971520, so a size of 10485760 becomes 31457280. A null
     * entry gives 0.
     */
    private long getDownloadVideoSize(VideoDownloadSheet entity) {
        if (entity == null) {
            return 0;
        }
        if ("video".equals(entity.getDtype())) {
            return entity.getSize().longValue();
        }
        return 20971520 + entity.getSize().longValue();
    }

    /**
     * Fills every view of the row from the entry at position and sets a new item click listener.
     * The download callbacks call it again to refresh the row, using the position captured when
     * the row was bound.
     */
    void bindData(final MainViewHolder holder, final int position) {
        final VideoDownloadSheet videoDownloadSheet = (VideoDownloadSheet) this.data.get(position);
        holder.titleTv.setText(videoDownloadSheet.getName());
        // A non-empty temporary name replaces the plain name as the title.
        if (!TextUtils.isEmpty(videoDownloadSheet.getTmpName())) {
            holder.titleTv.setText(videoDownloadSheet.getTmpName());
        }
        holder.singerTv.setText(videoDownloadSheet.getSinger());
        holder.albumNameTv.setText(videoDownloadSheet.getNickname());
        // The underline view is shown only when there is a nickname.
        if (TextUtils.isEmpty(videoDownloadSheet.getNickname())) {
            holder.underlineTv.setVisibility(View.GONE);
        } else {
            holder.underlineTv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(videoDownloadSheet.getBanzou_mid())) {
            holder.bansouTagIv.setVisibility(View.GONE);
        } else {
            holder.bansouTagIv.setVisibility(View.VISIBLE);
        }
        // The type tag picks one of two images for "song" or "video"; other types hide it.
        if ("song".equals(videoDownloadSheet.getDtype())) {
            holder.qualityTagTv.setImageResource(R.drawable.dj_ic_qifen_video_tag);
        } else if ("video".equals(videoDownloadSheet.getDtype())) {
            holder.qualityTagTv.setImageResource(R.drawable.dj_ic_video_tag);
        } else {
            holder.qualityTagTv.setVisibility(View.GONE);
        }
        // With a nickname, tapping the album name opens UserActivity for the entry's uid. Nothing
        // happens if the uid is null.
        if (videoDownloadSheet.getNickname() == null) {
            holder.albumNameTv.setOnClickListener(null);
        } else {
            holder.albumNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoDownloadSheet != null && videoDownloadSheet.getUid() != null) {
                        UserActivity.open(holder.itemView.getContext(), videoDownloadSheet.getUid());
                    }
                }
            });
        }
        // The row is current only if the player's song has a non-null mid equal to this entry's
        // mid and compareSongRid also matches.
        KSong ksong = AudioPlayer.getInstance().getCurrentMusic();
        // True when this item is the song currently loaded in the player
        boolean isCurrent = true;
        if (ksong == null || ksong.getMid() == null || !ksong.getMid().equals(videoDownloadSheet.getMid())) {
            isCurrent = false;
        } else if (!compareSongRid(ksong, videoDownloadSheet)) {
            isCurrent = false;
        }
        if (isCurrent) {
            holder.titleTv.setSelected(true);
            holder.singerTv.setSelected(true);
            holder.albumNameTv.setSelected(true);
            holder.underlineTv.setSelected(false);
            // The non-current branch uses INVISIBLE, which keeps the play button's space so the
            // row layout does not shift.
            holder.playTagIB.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setSelected(false);
            holder.singerTv.setSelected(false);
            holder.albumNameTv.setSelected(false);
            holder.underlineTv.setSelected(false);
            holder.playTagIB.setVisibility(View.INVISIBLE);
        }
        // The download tag depends on DJVideoDownloadManager's own record for the uni id, not on
        // this entry's status field.
        if (DJVideoDownloadManager.get().checkDownloadByUniId(videoDownloadSheet.getUni_id())) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }
        // Clears any tap action from an earlier bind of this recycled holder before a status
        // branch sets a new one.
        holder.itemView.setOnClickListener(null);
        holder.downloadStatusTv.setVisibility(View.VISIBLE);
        // Bytes downloaded so far, read from the database; used for the "done/total" text.
        long downSize = DJVideoDownloadManager.get().getDownloadSizeByUniIdFromDB(videoDownloadSheet.getUni_id());
        // Java matches cases by value, so the default branch handles success and any status
        // without its own case, wherever it is written.
        switch (videoDownloadSheet.getDownloadStatus().intValue()) {
            case DJVideoDownloadManager.DOWNLOAD_STATUS_START:
                holder.downloadStatusTv.setVisibility(View.VISIBLE);
                holder.downloadStatusTv.setText("下载中...");
                holder.singerTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setText(longToString(downSize) + "/" + longToString(videoDownloadSheet.getSize().longValue()));
                holder.downloadProgressPb.setVisibility(View.GONE);
                // Percent done: with a non-video size of 10485760, 15728640 downloaded bytes give
                // 100*15728640/31457280 = 50.
                holder.downloadProgressPb.setProgress((int) ((100 * downSize) / getDownloadVideoSize(videoDownloadSheet)));
                // An empty listener makes taps do nothing while the download runs.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            default:
                holder.downloadStatusTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setVisibility(View.GONE);
                holder.downloadProgressPb.setVisibility(View.GONE);
                holder.singerTv.setVisibility(View.VISIBLE);
                // A finished or unknown-status row goes back to the normal layout with the singer
                // shown.
                dealScurryInfo(videoDownloadSheet, holder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs refreshAndClose before the callback, then redraws the whole list so
                        // every row can update its selected state.
                        DJVideoDownloadRecyclerAdapter.this.refreshAndClose(videoDownloadSheet);
                        if (DJVideoDownloadRecyclerAdapter.this.onDownloadClickListener != null) {
                            DJVideoDownloadRecyclerAdapter.this.onDownloadClickListener.onClick(videoDownloadSheet, position);
                        }
                        DJVideoDownloadRecyclerAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
            case DJVideoDownloadManager.DOWNLOAD_STATUS_FAIL:
                holder.downloadStatusTv.setText("下载失败，点击重新下载");
                holder.singerTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setText(longToString(downSize) + "/" + longToString(videoDownloadSheet.getSize().longValue()));
                holder.downloadProgressPb.setVisibility(View.GONE);
                // Tapping a failed row asks the listener to download it again.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DJVideoDownloadRecyclerAdapter.this.onDownloadClickListener != null) {
                            DJVideoDownloadRecyclerAdapter.this.onDownloadClickListener.onReDownload(videoDownloadSheet, position);
                        }
                    }
                });
                break;
            case DJVideoDownloadManager.DOWNLOAD_STATUS_PENDING:
                holder.downloadStatusTv.setText("等待下载中...");
                holder.singerTv.setVisibility(View.GONE);
                // A pending row shows the bar at whatever progress it had; taps are ignored.
                holder.downloadProgressPb.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case DJVideoDownloadManager.DOWNLOAD_STATUS_PAUSED:
                holder.downloadStatusTv.setText("已暂停，点击继续下载");
                holder.singerTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setText(longToString(downSize) + "/" + longToString(videoDownloadSheet.getSize().longValue()));
                holder.downloadProgressPb.setVisibility(View.GONE);
                // A paused row also resumes through onReDownload, the same callback as a failed
                // row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DJVideoDownloadRecyclerAdapter.this.onDownloadClickListener != null) {
                            DJVideoDownloadRecyclerAdapter.this.onDownloadClickListener.onReDownload(videoDownloadSheet, position);
                        }
                    }
                });
                break;
        }
        // Set after the switch, so the original-tag view follows getIs_original() == 1 whatever
        // the status.
        holder.item_origin_tag_tv.setVisibility(videoDownloadSheet.getIs_original() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final MainViewHolder holder = (MainViewHolder) vh;
        final VideoDownloadSheet videoDownloadSheet = (VideoDownloadSheet) this.data.get(position);
        if (videoDownloadSheet == null) {
            return;
        }
        // Hides the progress views on each bind; only a start or progress callback shows them
        // again.
        holder.downloadProgessTv.setVisibility(View.GONE);
        holder.downloadProgressPb.setVisibility(View.GONE);
        // Removes the previous entry only if it is still this holder's listener. Another holder
        // that has since bound the same uni id keeps its own listener in the map.
        if (holder.getUniId() != null && this.listeners.get(holder.getUniId()) == holder.downloadListener) {
            this.listeners.remove(holder.getUniId());
        }
        holder.setUniId(videoDownloadSheet.getUni_id());
        // Finished downloads get no listener. Every other status registers one that redraws this
        // holder and captures this position.
        if (videoDownloadSheet.getDownloadStatus().intValue() != DJVideoDownloadManager.DOWNLOAD_STATUS_SUCCESS) {
            this.listeners.put(videoDownloadSheet.getUni_id(), new DJVideoDownloadManager.OnDownloadListener() {
                @Override
                public void onStart(String id) {
                    // Shows the progress views and then rebinds. bindData's status branch then
                    // sets their visibility for the current status.
                    holder.downloadProgessTv.setVisibility(View.VISIBLE);
                    holder.downloadProgressPb.setVisibility(View.VISIBLE);
                    DJVideoDownloadRecyclerAdapter.this.bindData(holder, position);
                }

                @Override
                public void onProgress(String id, float progress) {
                    holder.downloadProgressPb.setVisibility(View.VISIBLE);
                    // progress is a fraction: 0.42 becomes 42 on the bar.
                    holder.downloadProgressPb.setProgress((int) (progress * 100.0f));
                }

                @Override
                public void onPause(String id) {
                    DJVideoDownloadRecyclerAdapter.this.bindData(holder, position);
                }

                @Override
                public void onFinish(String id) {
                    DJVideoDownloadRecyclerAdapter.this.bindData(holder, position);
                }

                @Override
                public void onError(String id) {
                    DJVideoDownloadRecyclerAdapter.this.bindData(holder, position);
                }
            });
            // Remembered so the next bind of this holder can tell whether the map entry is still
            // its own.
            holder.downloadListener = this.listeners.get(videoDownloadSheet.getUni_id());
        }
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.data != null ? this.data.size() : 0;
    }

    public void remove(SongDownloadSheet songSheet) {
        // indexOf uses equals, so nothing happens unless the list holds an equal element.
        int index = this.data.indexOf(songSheet);
        if (index >= 0) {
            this.data.remove(index);
            notifyItemRemoved(index);
            // Rebinds every row after the removed one, so their listeners and tap handlers capture
            // their new positions.
            notifyItemRangeChanged(index, this.data.size() - index);
        }
    }
}
