/*
 * Shows a list of download-table rows, each drawn by `bindData` from the row's stored download
 * status and from the player's current song. `onBindViewHolder` registers one download listener
 * per song mid in the public `listeners` map. The holder keeps that listener, so a recycled holder
 * can drop its previous entry. Download callbacks update the progress views and then rebind the
 * row. Row clicks go to an optional `OnDownloadClickListener` together with the row and its
 * position, and `remove` deletes a row and notifies the shifted range.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djshow.ui.adapter.ScurryBaseAdapter;
import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SongDownloadRecyclerAdapter extends ScurryBaseAdapter<SongDownloadRecyclerAdapter.MainViewHolder> {
    /**
     * Keyed by song mid, with one listener per mid; a later bind for the same mid overwrites the
     * entry. Within this class, entries are added and removed only in `onBindViewHolder`.
     */
    public Map<String, DownloadManagerUtil.OnDownloadListener> listeners = new HashMap<>();

    /**
     * May stay null; every click handler checks it before calling.
     */
    private OnDownloadClickListener onDownloadClickListener;

    public void setOnDownloadClickListener(OnDownloadClickListener onDownload){
        onDownloadClickListener = onDownload;
    }

    /**
     * Rows are cast to `SongDownloadSheet` when bound, so the list must hold only that type.
     */
    public SongDownloadRecyclerAdapter(List<SongDownloadSheet> data) {
        super(data);
    }

    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_song_download, null);
        return new MainViewHolder(itemView, viewGroup.getContext());
    }
    /**
     * Converts bytes to megabytes with one decimal. The English locale keeps the decimal point a
     * dot. For example, 3,145,728 bytes gives 3.0MB and 1,572,864 gives 1.5MB.
     */
    static String longToString(long size) {
        return String.format(Locale.ENGLISH, "%.1fMB", size * 1.0 / (1024 * 1024));
    }


    /**
     * Sets every view it touches on both sides of each check, because holders are recycled and a
     * view left unset would keep the previous row's state. It runs on the first bind and again
     * from each download callback, always with the position captured at bind time.
     */
    void bindData(MainViewHolder holder, int position) {
        SongDownloadSheet songDownloadSheet = (SongDownloadSheet) data.get(position);
        holder.titleTv.setText(songDownloadSheet.getName());
        holder.singerTv.setText(songDownloadSheet.getSongtimeString());
        holder.albumNameTv.setText(songDownloadSheet.getNickname());
        // The divider shows only when the nickname is non-empty; null and "" both hide it.
        if (TextUtils.isEmpty(songDownloadSheet.getNickname())) {
            holder.underlineTv.setVisibility(View.GONE);
        } else {
            holder.underlineTv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(songDownloadSheet.getBanzou_mid())) {
            holder.bansouTagIv.setVisibility(View.GONE);
        } else {
            holder.bansouTagIv.setVisibility(View.VISIBLE);
        }
        // The quality tag is hidden when quality is null or the row is original. Otherwise "h" and
        // "f" each pick a drawable, and any other code hides the tag.
        if (songDownloadSheet.getQuality() == null ||songDownloadSheet.getIs_original() == 1) {
            holder.qualityTagTv.setVisibility(View.GONE);
        } else {
            if (songDownloadSheet.getQuality().equals("h")) {
                holder.qualityTagTv.setVisibility(View.VISIBLE);
                holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
            } else if (songDownloadSheet.getQuality().equals("f")) {
                holder.qualityTagTv.setVisibility(View.VISIBLE);
                holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
            } else {
                holder.qualityTagTv.setVisibility(View.GONE);
            }
        }
        // Only a null nickname clears the click handler. An empty nickname still gets a handler,
        // and that handler opens the user page only when the uid is non-null.
        if (songDownloadSheet.getNickname() == null) {
            holder.albumNameTv.setOnClickListener(null);
        } else {
            holder.albumNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (songDownloadSheet != null && songDownloadSheet.getUid() != null) {
                        UserActivity.open(holder.itemView.getContext(), songDownloadSheet.getUid());
                    }
                }
            });
        }

        // Highlights the row whose mid equals the player's current song. The play tag uses
        // `INVISIBLE` rather than `GONE` so it keeps its space in the layout.
        KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
        if (currentSong != null && currentSong.getMid() != null && currentSong.getMid().equals(songDownloadSheet.getMid())) {
            holder.titleTv.setSelected(true);
            holder.singerTv.setSelected(true);
            holder.albumNameTv.setSelected(true);
            holder.underlineTv.setSelected(false);
            holder.playTagIB.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setSelected(false);
            holder.singerTv.setSelected(false);
            holder.albumNameTv.setSelected(false);
            holder.underlineTv.setSelected(false);
            holder.playTagIB.setVisibility(View.INVISIBLE);
        }
        // The downloaded tag depends on the download manager's check for this mid, not on the
        // row's stored status.
        if (DownloadManagerUtil.get().checkMidDownload(songDownloadSheet.getMid())) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }
        // Drops the click handler from any earlier binding; each status case below installs its
        // own.
        holder.itemView.setOnClickListener(null);

        holder.downloadStatusTv.setVisibility(View.VISIBLE);
        // Bytes fetched so far for this mid. They feed the current/total text in every
        // non-finished case.
        long currentDownloadSize = DownloadManagerUtil.get().getDownloadSizeByMid(holder.itemView.getContext(), songDownloadSheet.getMid());
        int downloadStatus = songDownloadSheet.getDownloadStatus();
        // Status codes handled here are START for downloading, PAUSED, PENDING for waiting and
        // FAIL. Any other value is treated as a finished, playable row.
        switch (downloadStatus) {
            // Downloading: the byte text and the progress bar are shown, and the singer line is
            // hidden.
            case DownloadManagerUtil.DOWNLOAD_STATUS_START: // downloading
                holder.downloadStatusTv.setVisibility(View.GONE);
                holder.downloadStatusTv.setText("下载中...");
                holder.singerTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setVisibility(View.VISIBLE);
                holder.downloadProgessTv.setText(longToString(currentDownloadSize) + "/" + longToString(songDownloadSheet.getSize()));
                holder.downloadProgressPb.setVisibility(View.VISIBLE);
                // The percentage uses integer math on the bytes, so 3 MB of 6 MB gives 50. A size
                // of 0 shows 0 here.
                holder.downloadProgressPb.setProgress(songDownloadSheet.getSize() > 0 ? (int) (currentDownloadSize * 100 / songDownloadSheet.getSize()) : 0);
                // Clicking a row that is downloading asks the listener to pause it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onDownloadClickListener != null) {

                            onDownloadClickListener.onPause(songDownloadSheet, position);
                        }
                    }
                });
                break;
            // Paused: only the status text shows, and a click asks the listener to download again.
            case DownloadManagerUtil.DOWNLOAD_STATUS_PAUSED: // paused
                holder.downloadStatusTv.setText("已暂停，点击继续下载");
                holder.singerTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setText(longToString(currentDownloadSize) + "/" + longToString(songDownloadSheet.getSize()));
                holder.downloadProgressPb.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onDownloadClickListener != null) {
                            onDownloadClickListener.onReDownload(songDownloadSheet, position);
                        }
                    }
                });
                break;
            // Waiting: a click calls `onPause`, the same as for a row that is downloading.
            case DownloadManagerUtil.DOWNLOAD_STATUS_PENDING: // waiting
                holder.downloadStatusTv.setText("等待下载中...");
                holder.singerTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setText(longToString(currentDownloadSize) + "/" + longToString(songDownloadSheet.getSize()));
                holder.downloadProgressPb.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onDownloadClickListener != null) {
                            onDownloadClickListener.onPause(songDownloadSheet, position);
                        }

                    }
                });
                break;
            // Failed: a click calls `onReDownload`, the same as for a paused row.
            case DownloadManagerUtil.DOWNLOAD_STATUS_FAIL: // failed
                holder.downloadStatusTv.setText("下载失败，点击重新下载");
                holder.singerTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setText(longToString(currentDownloadSize) + "/" + longToString(songDownloadSheet.getSize()));
                holder.downloadProgressPb.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onDownloadClickListener != null) {
                            onDownloadClickListener.onReDownload(songDownloadSheet, position);
                        }
                    }
                });
                break;
            // Finished, or any status not handled above: the progress views are hidden and the
            // singer line comes back.
            default:
                holder.downloadStatusTv.setVisibility(View.GONE);
                holder.downloadProgessTv.setVisibility(View.GONE);
                holder.downloadProgressPb.setVisibility(View.GONE);
                holder.singerTv.setVisibility(View.VISIBLE);
                dealScurryInfo(songDownloadSheet, holder);
                // The click first runs `refreshAndClose` and the listener. It then calls
                // `notifyDataSetChanged` so every row is rebound and re-checks its highlight
                // against the player's current song.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshAndClose(songDownloadSheet);
                        if (onDownloadClickListener != null) {
                            onDownloadClickListener.onClick(songDownloadSheet, position);
                        }
                        notifyDataSetChanged();
                    }
                });
        }
        // The origin tag shows only when `is_original` is 1, which are the same rows whose quality
        // tag is forced hidden above.
        holder.item_origin_tag_tv.setVisibility(songDownloadSheet.getIs_original() == 1? View.VISIBLE:View.GONE);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MainViewHolder holder = (MainViewHolder) viewHolder;
        SongDownloadSheet songDownloadSheet = (SongDownloadSheet) data.get(position);
        if (songDownloadSheet == null) {
            return;
        }
        // Progress views start hidden; `bindData` or a download callback shows them again.
        holder.downloadProgessTv.setVisibility(View.GONE);
        holder.downloadProgressPb.setVisibility(View.GONE);
        // When this holder was last bound to another mid, that mid's entry is removed, but only if
        // it is still this holder's own listener. The identity check keeps a newer listener that
        // another holder registered for that mid.
        if (holder.getMid() != null && listeners.get(holder.getMid()) == holder.downloadListener) {
            listeners.remove(holder.getMid());
        }
        holder.setMid(songDownloadSheet.getMid());
        // The listener captures this holder and this position, so each callback updates and
        // rebinds this exact holder.
        listeners.put(songDownloadSheet.getMid(), new DownloadManagerUtil.OnDownloadListener() {
            @Override
            public void onStart(String mid) {
                // `onStart` shows the current/total text straight away, then rebinds from the
                // row's stored status.
                long currentDownloadSize = DownloadManagerUtil.get().getDownloadSizeByMid(holder.itemView.getContext(), songDownloadSheet.getMid());

                holder.downloadProgessTv.setVisibility(View.VISIBLE);
                holder.downloadProgressPb.setVisibility(View.VISIBLE);
                holder.downloadProgessTv.setText(longToString(currentDownloadSize) + "/" + longToString(songDownloadSheet.getSize()));

                SongDownloadRecyclerAdapter.this.bindData(holder, position);
            }

            @Override
            public void onProgress(String mid, long current, long total) {
                holder.downloadProgessTv.setVisibility(View.VISIBLE);
                holder.downloadStatusTv.setVisibility(View.GONE);
                holder.downloadProgressPb.setVisibility(View.VISIBLE);
                // `healthy` comes from `onBandwithCheck`. At 0, the byte text is swapped for the
                // status text while the bar keeps advancing.
                if (holder.getHealthy() == 0) {
                    holder.downloadProgessTv.setVisibility(View.GONE);
                    holder.downloadStatusTv.setVisibility(View.VISIBLE);
                    holder.downloadStatusTv.setText("正在计算大小");
                }
                // The percentage uses integer math: 2,097,152 bytes of 8,388,608 gives 25.
                holder.downloadProgressPb.setProgress((int) (current * 100 / total));
                holder.downloadProgessTv.setText(longToString(current) + "/" + longToString(total));
            }

            @Override
            public void onFinish(String mid) {
                // `onFinish` shows the downloaded tag and hides the progress views, then rebinds.
                holder.downloadProgessTv.setVisibility(View.GONE);
                holder.downloadProgressPb.setVisibility(View.GONE);
                holder.downloadTagIv.setVisibility(View.VISIBLE);
                SongDownloadRecyclerAdapter.this.bindData(holder, position);
            }

            @Override
            public void onBandwithCheck(String mid, int healthy) {
                holder.setHealthy(healthy);
            }

            @Override
            public void onError(String mid) {

                // Error and pause only rebind; the row's appearance then follows its stored
                // status.
                SongDownloadRecyclerAdapter.this.bindData(holder, position);
            }

            @Override
            public void onPause(String mid) {

                SongDownloadRecyclerAdapter.this.bindData(holder, position);
            }
        });
        // The holder keeps its own listener, which the identity check compares on the holder's
        // next bind.
        holder.downloadListener = listeners.get(songDownloadSheet.getMid());
        this.bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends ScurryInfoViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_download_status_tv)
        TextView downloadStatusTv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;
        @BindView(R.id.item_download_progress_tv)
        TextView downloadProgessTv;
        @BindView(R.id.item_download_progress_pb)
        ProgressBar downloadProgressPb;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;

        /**
         * Mid of the last bound row; it stays null until the first bind.
         */
        String mid;
        DownloadManagerUtil.OnDownloadListener downloadListener;
        /**
         * Starts at 4 and changes only through `onBandwithCheck`. Neither bind method resets it,
         * so a value carries over when the holder is recycled.
         */
        int healthy = 4;

        public MainViewHolder(@NonNull View itemView, Context context) {
            super(itemView, context);
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public int getHealthy() {
            return healthy;
        }

        public void setHealthy(int healthy) {
            this.healthy = healthy;
        }
    }

    /**
     * Each method receives the row and the adapter position captured when the row was bound.
     */
    public interface OnDownloadClickListener{

        void onClick(SongDownloadSheet songDownloadSheet, int position);

        void onReDownload(SongDownloadSheet songDownloadSheet, int position);
        
        void onPause(SongDownloadSheet songDownloadSheet, int position);
        
    }
    /**
     * Finds the row by `equals`; a row that is absent is ignored. After removal, rows from the
     * index to the end are notified so they rebind. Their click handlers and listeners then
     * capture the new positions.
     */
    public void remove(SongDownloadSheet downloadSheet){
        int index = data.indexOf(downloadSheet);
        if(index>=0){
            data.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, data.size()-index);
        }
    }
}
