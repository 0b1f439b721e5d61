/*
 * Shows downloaded and in-progress video items in a RecyclerView, drawing each row's title, cover,
 * duration, type tag, playing state and download status. onBindViewHolder registers a download
 * listener per item in the listeners map, keyed by uni id. Each listener callback re-runs bindData
 * on the same holder, so the row follows the download as it starts, pauses, finishes or fails.
 * Progress percentages are cached in progressMap so that a rebind during a download still shows
 * the last known percent. Row taps go to an OnDownloadClickListener, with replay or re-download
 * chosen by the item's download status.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;
import com.garretra.kshare.GlideApp;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DJNewVideoDownloadRecyclerAdapter extends RecyclerView.Adapter<DJNewVideoDownloadRecyclerAdapter.MainViewHolder> {

    /**
     * Typed as a list of ISong but filled from the constructor's VideoDownloadSheet list; bindData
     * and onBindViewHolder cast each element back to VideoDownloadSheet.
     */
    protected List<? extends ISong> data;

    /**
     * Last reported download percent per uni id, written by each listener's onProgress and read by
     * bindData for rows in the started state; the adapter never removes entries.
     */
    protected Map<String, Integer> progressMap = new HashMap<>();

    private OnDownloadClickListener onDownloadClickListener;

    /**
     * May be left unset; every click handler checks it for null before calling it.
     */
    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }

    public DJNewVideoDownloadRecyclerAdapter(List<VideoDownloadSheet> data) {
        this.data = data;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_video_download, null);
        return new MainViewHolder(view, parent.getContext());
    }

    /**
     * Converts a byte count to megabytes with one decimal: 5242880 bytes becomes 5.0MB and 1572864
     * becomes 1.5MB. Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
     */
    static String longToString(long bytes) {
        int MB = 1024 * 1024;
        String resultSize;

        resultSize = String.format(Locale.ENGLISH, "%.1fMB", bytes*1.0/MB);

        return resultSize;
    }

    /**
     * Holds at most one download listener per uni id, so a later put for the same id replaces the
     * listener an earlier holder registered. It is public, so code outside the adapter can look up
     * an item's listener.
     */
    public Map<String, DJVideoDownloadManager.OnDownloadListener> listeners = new HashMap<>();

    /**
     * Returns 0 for a null sheet and the stored size for dtype "video". Any other dtype, including
     * null, gets the stored size plus 20971520 bytes (20 × 1024 × 1024); for example, a
     * 1000000-byte song gives 21971520.
     */
    private long getDownloadVideoSize(VideoDownloadSheet sheet) {
        if (sheet == null) {
            return 0;
        }

        return "video".equals(sheet.getDtype()) ? (sheet.getSize()) : (sheet.getSize() + 20971520L);
    }

    /**
     * Redraws a row from the item at position. It is called from onBindViewHolder and again from
     * each download callback, so it resets the click listener and status views each time instead
     * of relying on earlier state.
     */
    void bindData(final MainViewHolder holder, final int position) {
        final VideoDownloadSheet videoDownloadSheet = (VideoDownloadSheet) data.get(position);

        // Name is the default title; a non-empty tmpName set below overrides it.
        holder.titleTv.setText(videoDownloadSheet.getName());

        String album_cover = videoDownloadSheet.getAlbum_cover();
        // Only dtype "song" swaps the album cover for the video cover, and only when that cover is
        // non-empty. Any dtype other than song or video hides the type tag.
        if("song".equals(videoDownloadSheet.getDtype())) {
            holder.typeTagIv.setImageResource(R.drawable.dj_ic_qifen_video_tag);
            //歌曲,封面为视频封面
            if(!TextUtils.isEmpty(videoDownloadSheet.getVideocover())) {
                album_cover = videoDownloadSheet.getVideocover();
            }
        } else if("video".equals(videoDownloadSheet.getDtype())) {
            holder.typeTagIv.setImageResource(R.drawable.dj_ic_video_tag);
        } else {
            holder.typeTagIv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(videoDownloadSheet.getTmpName())) {
            holder.titleTv.setText(videoDownloadSheet.getTmpName());
        }

        // songtime is in seconds; the 1000L multiplier converts it to milliseconds in long
        // arithmetic, so large values do not overflow int.
        holder.videoDurationTv.setText(TimeUtil.timeFormat(videoDownloadSheet.getSongtime() * 1000L));

        KSong curMusic = AudioPlayer.getInstance().getCurrentMusic();
        // A row counts as playing only when both mid and rid match the player's current track. An
        // empty rid on either side never matches, so the title stays unselected and the play tag
        // hidden. INVISIBLE keeps the tag's space so the layout does not shift.
        if(null != curMusic && null != curMusic.getMid() && curMusic.getMid().equals(videoDownloadSheet.getMid()) && compareSongRid(curMusic, videoDownloadSheet)) {
            holder.titleTv.setSelected(true);
            holder.playTagIB.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setSelected(false);
            holder.playTagIB.setVisibility(View.INVISIBLE);
        }

        boolean downloaded = DJVideoDownloadManager.get().checkDownloadByUniId(videoDownloadSheet.getUni_id());
        if(downloaded) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }
        // Glide shows the placeholder while the cover loads.
        GlideApp.with(holder.context).load(album_cover).placeholder(R.drawable.default_my).into(holder.videoCoverIv);

        // Clears any click handler left by an earlier item on this recycled holder before the
        // status switch installs the one for the current state.
        holder.itemView.setOnClickListener(null);
        holder.downloadStatusTv.setVisibility(View.VISIBLE);

        DJVideoDownloadManager.get().getDownloadSizeByUniIdFromDB(videoDownloadSheet.getUni_id());

        // 1 下载中, 3 下载失败, 4 等待下载, 5 已暂停
        int downloadStatus = videoDownloadSheet.getDownloadStatus();
        // Each in-progress state hides the duration and shows status text. The default branch
        // covers the success status and any unknown value, and shows the duration instead.
        switch (downloadStatus) {
            case DJVideoDownloadManager.DOWNLOAD_STATUS_START:
                holder.videoDurationTv.setVisibility(View.GONE);
                holder.downloadStatusTv.setVisibility(View.VISIBLE);
                // The percent appears only after onProgress has reported at least once for this
                // uni id; before that the text carries no number.
                if (progressMap.containsKey(videoDownloadSheet.getUni_id())) {
                    int progress = (progressMap.get(videoDownloadSheet.getUni_id()));
                    holder.downloadStatusTv.setText("下载中...  " + progress + "%");
                } else {
                    holder.downloadStatusTv.setText("下载中...  ");
                }
                // The empty handler makes the row clickable but ignores taps while it downloads.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case DJVideoDownloadManager.DOWNLOAD_STATUS_PENDING:
                holder.videoDurationTv.setVisibility(View.GONE);
                holder.downloadStatusTv.setVisibility(View.VISIBLE);
                holder.downloadStatusTv.setText("等待下载中...");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case DJVideoDownloadManager.DOWNLOAD_STATUS_FAIL:
                holder.videoDurationTv.setVisibility(View.GONE);
                holder.downloadStatusTv.setVisibility(View.VISIBLE);
                holder.downloadStatusTv.setText("下载失败，点击重新下载");
                // Failed and paused rows both call onReDownload with the item and the position it
                // was bound at.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDownloadClickListener != null) {
                            onDownloadClickListener.onReDownload(videoDownloadSheet, position);
                        }
                    }
                });
                break;
            case DJVideoDownloadManager.DOWNLOAD_STATUS_PAUSED:
                holder.videoDurationTv.setVisibility(View.GONE);
                holder.downloadStatusTv.setVisibility(View.VISIBLE);
                holder.downloadStatusTv.setText("已暂停，点击继续下载");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDownloadClickListener != null) {
                            onDownloadClickListener.onReDownload(videoDownloadSheet, position);
                        }
                    }
                });
                break;
            default:
                holder.videoDurationTv.setVisibility(View.VISIBLE);
                holder.downloadStatusTv.setVisibility(View.GONE);
                // A tap on a finished row goes to onClick, and then the whole list is redrawn so
                // every row re-checks the current track for its title state and play tag.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDownloadClickListener != null) {
                            onDownloadClickListener.onClick(videoDownloadSheet, position);
                        }
                        DJNewVideoDownloadRecyclerAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        final VideoDownloadSheet songSheet = (VideoDownloadSheet) data.get(position);
        // A null item returns early and leaves the holder showing whatever it displayed before.
        if (songSheet == null) {
            return;
        }

        //使用uniId来跟踪区分数据项
        if (holder.getUniId() != null && listeners.get(holder.getUniId()) == holder.downloadListener) {
            // Removes the listener this holder registered for its previous item, but only if the
            // map still holds that same instance. If another holder has since registered for that
            // uni id, its listener stays.
            listeners.remove(holder.getUniId());
        }

        holder.setUniId(songSheet.getUni_id());

        //状态不为2时，为数据项注册新的监听
        if (songSheet.getDownloadStatus() != DJVideoDownloadManager.DOWNLOAD_STATUS_SUCCESS) {
            // The new listener captures this holder and position. Start, pause, finish and error
            // rebind the whole row, while progress only caches the percent and updates the status
            // text, avoiding a full redraw on every tick.
            listeners.put(songSheet.getUni_id(), new DJVideoDownloadManager.OnDownloadListener() {
                @Override
                public void onStart(String uniId) {
                    bindData(holder, position);
                }

                @Override
                public void onProgress(String uniId, float progress) {
                    // progress is a fraction and is truncated, so 0.457 becomes 45.
                    int progressValue = (int) (progress * 100);
                    progressMap.put(uniId, progressValue);
                    holder.downloadStatusTv.setText("下载中...  " + progressValue + "%");
                }

                @Override
                public void onPause(String uniId) {
                    bindData(holder, position);
                }

                @Override
                public void onFinish(String uniId) {
                    bindData(holder, position);
                }

                @Override
                public void onError(String uniId) {
                    bindData(holder, position);
                }
            });
            // Stored so the check above can tell, on the next bind, whether the map entry still
            // belongs to this holder. Items already downloaded get no listener and leave this
            // field as it was.
            holder.downloadListener = listeners.get(songSheet.getUni_id());
        }

        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        // Null data gives an empty list instead of an exception.
        return null != this.data ? this.data.size() : 0;
    }

    /**
     * Finds the item with equals and does nothing if it is absent. After the removal, the range
     * change rebinds every later row so their captured positions shift down: removing index 1 from
     * 5 items notifies positions 1 to 3 of the 4 that remain.
     */
    public void remove(SongDownloadSheet songSheet) {
        int position = data.indexOf(songSheet);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    /**
     * True only when both songs are non-null and both rids are non-empty and equal; two songs with
     * empty rids never match.
     */
    public boolean compareSongRid(ISong s1, ISong s2) {
        if(null == s1 || null == s2 || TextUtils.isEmpty(s1.getRid()) || TextUtils.isEmpty(s2.getRid())) {
            return false;
        }
        return s2.getRid().equals(s1.getRid());
    }

    /**
     * Row-tap callbacks: onClick fires for rows in the default state, and onReDownload fires for
     * failed or paused rows.
     */
    public interface OnDownloadClickListener {
        void onClick(VideoDownloadSheet videoDownloadSheet, int position);
        void onReDownload(VideoDownloadSheet videoDownloadSheet, int position);
        void onPause(VideoDownloadSheet videoDownloadSheet, int position);
    }

    /**
     * Inner, non-static holder whose view fields are filled by ButterKnife.bind in the
     * constructor; uniId and downloadListener record which item and listener it was last bound
     * with.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
         TextView titleTv;
        @BindView(R.id.item_download_status_tv)
         TextView downloadStatusTv;
        @BindView(R.id.item_video_duration_tv)
        TextView videoDurationTv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_type_tag_iv)
        ImageView typeTagIv;
        @BindView(R.id.item_video_cover_iv)
        ImageView videoCoverIv;

        /**
         * The parent's context from onCreateViewHolder, used as the Glide context when loading the
         * cover.
         */
        Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
        }

        String uniId;
        DJVideoDownloadManager.OnDownloadListener downloadListener;

        public String getUniId() {
            return uniId;
        }

        public void setUniId(String uniId) {
            this.uniId = uniId;
        }
    }
}
