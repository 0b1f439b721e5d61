/*
 * Drives a RecyclerView of MySermonSheet upload records, turning each record's numeric status into
 * a row with a size or progress label, status text, quality and video badges, and a tap action.
 * onBindViewHolder registers a DJSongUploadManager.OnUploadListener per sheet id in the public
 * listeners map. Each callback re-runs bindData for the captured holder and position, so a
 * callback repaints that row in place. Taps and long presses go to the OnClickListener given to
 * setOnClickListener and do nothing while it is null.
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
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.solrovel.djshow.mananger.DJSongUploadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DJSongUploadRecyclerAdapter extends RecyclerView.Adapter<DJSongUploadRecyclerAdapter.MainViewHolder>{

    /**
     * bindData picks the action from the record's status. Statuses 1 and 7 call onPause, statuses
     * 3, 6, 8 and 9 call onResume, and statuses 5 and 10 call onRetry. A long press calls
     * onDelete.
     */
    public interface OnClickListener {
        void onPause(MySermonSheet bean, int position);
        void onResume(MySermonSheet bean, int position);
        void onRetry(MySermonSheet bean, int position);
        void onQueryTransState(MySermonSheet bean, int position);
        void onDelete(MySermonSheet bean, int position);
    }

    private OnClickListener onClickListener;
    /**
     * Held by reference, not copied; every position is an index straight into this list.
     */
    private List<MySermonSheet> data;
    /**
     * Keyed by sheet id. A holder's old entry is taken out by the sheet id it last showed.
     */
    public Map<Long, DJSongUploadManager.OnUploadListener> listeners = new HashMap<>();

    public DJSongUploadRecyclerAdapter(List<MySermonSheet> data) {
        this.data = data;
    }

    /**
     * ButterKnife.bind fills the view fields through the generated binding class, and context is
     * the parent's context captured when the holder is created.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder{
        public Context context;

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_upload_status_tv)
        TextView uploadStatusTv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_upload_tag_iv)
        ImageView uploadTagIv;
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;

        @BindView(R.id.item_video_tag_tv)
        ImageView item_video_tag_tv;

        @BindView(R.id.item_upload_progress_tv)
        TextView uploadProgessTv;
        @BindView(R.id.item_upload_progress_pb)
        ProgressBar uploadProgressPb;

        String mid;// 歌曲id
        /**
         * sheetId and uploadListener record what onBindViewHolder last registered for this holder,
         * so the next bind can remove that map entry before it registers for another sheet.
         */
        Long sheetId;
        DJSongUploadManager.OnUploadListener uploadListener;
        int healthy = 4;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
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

    @Override
    public DJSongUploadRecyclerAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_song_upload, null);
        DJSongUploadRecyclerAdapter.MainViewHolder viewHolder = new DJSongUploadRecyclerAdapter.MainViewHolder(view, parent.getContext());
        return viewHolder;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Formats a byte count as megabytes with one decimal. Locale.ENGLISH keeps the decimal
     * separator a dot; for example, 1572864 bytes gives 1.5MB.
     */
    static String longToString(long fileSize) {
        final double mb = 1024.0 * 1024.0;
        return String.format(Locale.ENGLISH, "%.1fMB", fileSize * 1.0 / mb);
    }

    /**
     * Builds a relative label from whole seconds elapsed since an epoch-millisecond time. Under 60
     * seconds it gives a just-now label, under 3600 a count of minutes (150 s gives 2), under
     * 86400 hours, and under 604800 days. Seven days or more gives the calendar date. A future
     * time makes the count negative and falls into the just-now branch.
     */
    static String longToTime(long time) {
        long t = (System.currentTimeMillis() - time) / 1000L;
        if (t < 60L) {
            return "刚刚";
        }
        if (t < 3600L) {
            return t / 60L + "分钟前";
        }
        if (t < 86400L) {
            return t / 3600L + "小时前";
        }
        if (t < 604800L) {
            return t / 86400L + "天前";
        } else {
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            return format.format(date);
        }
    }

    /**
     * Repaints every view of a row from data.get(position). It runs both from onBindViewHolder and
     * from the upload callbacks, so it first resets the shared views and then lets the status
     * switch override them. A null record leaves the row untouched.
     */
    void bindData(DJSongUploadRecyclerAdapter.MainViewHolder holder, final int position) {
        final MySermonSheet songUploadSheet = data.get(position);
        if (songUploadSheet == null) {
            return;
        }

        final long fileSize = songUploadSheet.getFileSize();
        final long mvSize = songUploadSheet.getMvSize();
        // Status 2 is the one the badge checks below treat as a completed upload.
        final boolean uploadSuccess = songUploadSheet.getStatus() == 2;

        holder.titleTv.setText(songUploadSheet.getTitle());
        holder.albumNameTv.setVisibility(View.GONE);

        holder.playTagIB.setVisibility(View.GONE);

        //是否上传成功
        holder.qualityTagTv.setVisibility(View.VISIBLE);
        // Quality is null-checked first so equals is never called on null. "h" and "f" select
        // different badge drawables, but only with status 2; in any other case the badge is
        // hidden.
        if (songUploadSheet.getQuality() == null) {
            holder.qualityTagTv.setVisibility(View.GONE);
        } else if (uploadSuccess && songUploadSheet.getQuality().equals("h")) {
            holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
        } else if (uploadSuccess && songUploadSheet.getQuality().equals("f")) {
            holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
        } else {
            holder.qualityTagTv.setVisibility(View.GONE);
        }

        // The video badge needs both a non-empty mv path and status 2.
        if (!TextUtils.isEmpty(songUploadSheet.getMvPath()) && uploadSuccess) {
            holder.item_video_tag_tv.setVisibility(View.VISIBLE);
        } else {
            holder.item_video_tag_tv.setVisibility(View.GONE);
        }

        holder.uploadProgessTv.setText(longToString(fileSize));

        // Defaults for recycled holders are set here: the upload tag and progress bar are hidden,
        // the status and size text are shown, and there is no tap action. A status that no case
        // below handles keeps exactly these defaults.
        holder.uploadTagIv.setVisibility(View.GONE);
        holder.uploadStatusTv.setVisibility(View.VISIBLE);
        holder.uploadProgessTv.setVisibility(View.VISIBLE);
        holder.uploadProgressPb.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);

        // Each case overrides the defaults for one status group and installs its tap action; the
        // anonymous listeners capture this record and position.
        switch (songUploadSheet.getStatus()) {
            case 1:
                holder.uploadProgressPb.setVisibility(View.VISIBLE);
                holder.uploadStatusTv.setVisibility(View.GONE);
                // Upload progress is scaled by 0.8 for both the text and the bar. For example,
                // uploadProgress 50 on a 10485760-byte file gives 4194304 bytes, shown as
                // 4.0MB/10.0MB, and a bar value of 40.
                holder.uploadProgessTv.setText("音频：" + longToString((long)(songUploadSheet.uploadProgress * fileSize * 0.8f / 100.0f)) + "/" + longToString(fileSize));
                holder.uploadProgressPb.setProgress((int)(songUploadSheet.uploadProgress * 0.8f));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onPause(songUploadSheet, position);
                        }
                    }
                });
                break;
            case 2:
                holder.uploadTagIv.setVisibility(View.VISIBLE);
                holder.uploadProgessTv.setVisibility(View.GONE);
                // A completed row shows the relative upload time from longToTime in place of the
                // size, or empty text when getUploadAt is null.
                holder.uploadStatusTv.setText(songUploadSheet.getUploadAt() == null ? "" : longToTime(songUploadSheet.getUploadAt()));
                holder.itemView.setOnClickListener(null);
                break;
            // Statuses 3 and 9 share the paused text and resume on tap, and statuses 5 and 10
            // below share the failed text and retry on tap.
            case 3:
            case 9:
                holder.uploadStatusTv.setText("上传已暂停，点击继续");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onResume(songUploadSheet, position);
                        }
                    }
                });
                break;
            case 5:
            case 10:
                holder.uploadStatusTv.setText("上传失败，点击重试");
                holder.uploadProgessTv.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onRetry(songUploadSheet, position);
                        }
                    }
                });
                break;
            case 7:
                holder.uploadProgressPb.setVisibility(View.VISIBLE);
                holder.uploadStatusTv.setVisibility(View.GONE);
                // Uses the same 0.8 scaling as status 1, but is measured against getMvSize and
                // uses the video label.
                holder.uploadProgessTv.setText("视频：" + longToString((long)(songUploadSheet.uploadProgress * mvSize * 0.8f / 100.0f)) + "/" + longToString(mvSize));
                holder.uploadProgressPb.setProgress((int)(songUploadSheet.uploadProgress * 0.8f));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onPause(songUploadSheet, position);
                        }
                    }
                });
                break;
            case 8:
                holder.uploadProgressPb.setVisibility(View.VISIBLE);
                holder.uploadStatusTv.setVisibility(View.GONE);
                // Statuses 8 and 6 start from the scaled upload progress. They then add up to 18
                // more in proportion to how much of getEstimatedTime, taken as seconds and
                // converted to milliseconds, has passed since getUploadAt. A null upload time adds
                // nothing.
                float trainProgress = songUploadSheet.uploadProgress * 0.8f;
                //计算动态进度条
                long timeDistance = songUploadSheet.getUploadAt() == null ? 0 : System.currentTimeMillis() - songUploadSheet.getUploadAt();
                // Elapsed time is clamped to the range from 0 to the estimate. This keeps the
                // added part between 0 and 18 even when the clock reads earlier than getUploadAt
                // or the estimate has run out.
                if (timeDistance > songUploadSheet.getEstimatedTime() * 1000) {
                    timeDistance = songUploadSheet.getEstimatedTime() * 1000;
                }
                if (timeDistance < 0) {
                    timeDistance = 0;
                }
                //最后实时的转码进度
                trainProgress = trainProgress + (float) timeDistance * 18 / (float) (songUploadSheet.getEstimatedTime() * 1000);
                // For example, uploadProgress 50 gives 40. With 30 s elapsed of a 60 s estimate,
                // 30000 * 18 / 60000 adds 9, so the bar shows 49 and the label shows 49 percent of
                // mvSize.
                holder.uploadProgessTv.setText("视频：" + longToString((long)(mvSize * trainProgress / 100.0f)) + "/" + longToString(mvSize));
                holder.uploadProgressPb.setProgress((int)(trainProgress));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onResume(songUploadSheet, position);
                        }
                    }
                });
                break;
            case 6:
                holder.uploadProgressPb.setVisibility(View.VISIBLE);
                holder.uploadStatusTv.setVisibility(View.GONE);
                // Uses the same timed fill as status 8, but is labelled as audio and measured
                // against getFileSize.
                float traned = songUploadSheet.uploadProgress * 0.8f;
                //计算动态进度条
                long timed = songUploadSheet.getUploadAt() == null ? 0 : System.currentTimeMillis() - songUploadSheet.getUploadAt();
                if (timed > songUploadSheet.getEstimatedTime() * 1000) {
                    timed = songUploadSheet.getEstimatedTime() * 1000;
                }
                if (timed < 0) {
                    timed = 0;
                }
                //最后实时的转码进度
                traned = traned + (float) timed * 18 / (float) (songUploadSheet.getEstimatedTime() * 1000);
                holder.uploadProgessTv.setText("音频：" + longToString((long)(fileSize * traned / 100.0f)) + "/" + longToString(fileSize));
                holder.uploadProgressPb.setProgress((int)(traned));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onResume(songUploadSheet, position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onBindViewHolder(final DJSongUploadRecyclerAdapter.MainViewHolder holder, final int position) {
        final MySermonSheet songUploadSheet = data.get(position);
        if (songUploadSheet == null) {
            return;
        }

        holder.uploadProgressPb.setVisibility(View.GONE);

        // Drops the listener of the row this holder last showed before putting a new one.
        if (holder.sheetId != null && listeners.get(holder.sheetId) == holder.uploadListener) {
            // The entry is removed only while it is still this holder's own listener. If another
            // holder has since bound the same sheet id and replaced it, that newer listener stays.
            listeners.remove(holder.sheetId);
        }

        // put replaces any earlier listener for this id, so the map keeps at most one per sheet.
        // The callbacks ignore their argument and repaint from data at the captured position.
        listeners.put(songUploadSheet.getId(), new DJSongUploadManager.OnUploadListener() {
            @Override
            public void onStart(MySermonSheet sermonSheet) {
                bindData(holder, position);
            }

            @Override
            public void onFail(MySermonSheet sermonSheet, String message) {
                bindData(holder, position);
            }

            @Override
            public void onPause(MySermonSheet sermonSheet) {
                bindData(holder, position);
            }

            @Override
            public void onUploadProgress(MySermonSheet sermonSheet, int transByte) {
                bindData(holder, position);
            }

            @Override
            public void onSuccess(MySermonSheet sermonSheet) {
                bindData(holder, position);
            }
        });

        // Must come after the listener swap so that the next bind removes using this row's id.
        holder.setMid(songUploadSheet.getMid());
        holder.sheetId = songUploadSheet.getId();
        // Reads back the listener just stored so the identity check in the next bind compares
        // against this exact object.
        holder.uploadListener = listeners.get(songUploadSheet.getId());

        // Returning true consumes the long press even when no OnClickListener is set.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onDelete(songUploadSheet, position);
                }
                return true;
            }
        });

        bindData(holder, position);
    }
}
