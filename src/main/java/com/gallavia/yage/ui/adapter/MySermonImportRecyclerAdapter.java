/*
 * Lists imported audio entries (MySermonSheet) with title, date, duration, file size, source, a
 * bit-rate quality tag and an album icon that is resolved off the main thread. Rows marked
 * isPreviewing show inline play controls and register a LocalAudioPlayer listener in listenerMap
 * under the entry's playid. That listener updates the holder's pause icon, seek bar and time
 * labels; other rows drop their entry on bind. Row taps, long presses, the upload button and seek
 * bar releases are forwarded to an optional OnClickListener. Each holder remembers the playid it
 * shows, so a late album URL is only loaded into a holder still showing the same entry.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.service.LocalAudioPlayer;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MySermonImportRecyclerAdapter extends RecyclerView.Adapter<MySermonImportRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference, so remove changes the caller's list too.
     */
    private List<MySermonSheet> data;
    /**
     * Keyed by the string form of playid; each bind adds an entry for a previewing row and removes
     * it for any other row, keeping the map in step with isPreviewing.
     */
    public Map<String,LocalAudioPlayer.OnPlayerListener> listenerMap = new HashMap<>();
    /**
     * May stay null; every callback below checks it before forwarding.
     */
    private OnClickListener onClickListener;
    public MySermonImportRecyclerAdapter(List<MySermonSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_my_sermon_import, null);
        MainViewHolder holder = new MainViewHolder(itemView, parent.getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        final MySermonSheet mySongSheet = data.get(position);
        if (mySongSheet == null)
            return;
        // Records which entry this reused holder now shows; the icon callback compares against it.
        holder.playid = mySongSheet.playid;

        long qSize = mySongSheet.getBitRate() == null ? 0L : mySongSheet.getBitRate();
        // Made visible first because a reused holder may still have the tag hidden from an earlier
        // row.
        holder.importSongQualityIv.setVisibility(View.VISIBLE);
        // Bit rates between 300000 and 500000, exclusive, show HQ. 500000 and above show SQ.
        // 300000 or lower hides the tag. A null bit rate is treated as 0 and hides the tag.
        if(qSize > 300000 && qSize < 500000){//高品质
            holder.importSongQualityIv.setImageResource(R.drawable.dj_ic_quality_hq);
        }else if(qSize >= 500000){//超品
            holder.importSongQualityIv.setImageResource(R.drawable.dj_ic_quality_sq);
        }else {
            holder.importSongQualityIv.setVisibility(View.GONE);
        }



        // For example, playid 42 gives the key "42"; the same key is used to add and remove the
        // listener.
        final String key = mySongSheet.playid + "";
        if (mySongSheet.isPreviewing) {
            holder.playCtrlLL.setVisibility(View.VISIBLE);
            // put replaces any listener already stored for this key, so rebinding a previewing row
            // leaves one listener for it, pointing at the latest holder.
            listenerMap.put(key, new LocalAudioPlayer.OnPlayerListener() {
                @Override
                public void onAudioStart(long duration) {
                    holder.pauseIv.setImageResource(R.drawable.dj_ic_album_pause);
                }

                @Override
                public void onAudioPause() {
                    holder.pauseIv.setImageResource(R.drawable.dj_ic_album_play);
                }

                // Turns seconds into minutes:seconds with two-digit padding, e.g. 125 gives
                // "02:05"; from 100 minutes on the minutes are unpadded, so 6000 gives "100:00".
                String timestr(long ts) {
                    if (ts / 60 < 100) {
                        return String.format("%02d:%02d", (int) ts / 60, (int) ts % 60);
                    }
                    return String.format("%d:%02d", (int) ts / 60, (int) ts % 60);
                }

                @Override
                public void onAudioProgerss(long currentTime, long duration) {
                    // Progress is a percentage of duration, e.g. 30000 of 120000 gives 25; it is
                    // skipped while the user drags the thumb, and a zero duration is skipped to
                    // avoid dividing by zero.
                    if (!holder.isDragingProgess && duration > 0) {
                        holder.seekBar.setProgress((int) (100 * currentTime / duration));
                    }

                    // Both times are divided by 1000 before formatting, so they are treated as
                    // milliseconds.
                    holder.currentTimeTv.setText(timestr(currentTime / 1000));
                    holder.totalTimeTv.setText(timestr(duration / 1000));
                }

                @Override
                public void onAudioError() {
                }

                @Override
                public void onAudioComplete() {
                }
            });

        } else {
            holder.playCtrlLL.setVisibility(View.GONE);
            listenerMap.remove(key);
        }
        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set while the finger is on the bar so progress callbacks stop moving the thumb
                // under it.
                holder.isDragingProgess = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                holder.isDragingProgess = false;
                // The seek request is sent only on release, carrying the bar's progress value at
                // that moment.
                if (onClickListener != null) {
                    onClickListener.onProgessRequest(mySongSheet, seekBar.getProgress());
                }
            }
        });

        holder.titleTv.setText(mySongSheet.getTitle());
        holder.timeTv.setText(TimeUtil.formatLocalSongTime(mySongSheet.getCreateAt()));
        // A null duration is formatted as 0.
        holder.durationTv.setText(TimeUtil.timeFormat(mySongSheet.getDuration() == null ? 0 : mySongSheet.getDuration()));
        holder.songSizeTv.setText(FileUtil.getStringSizeLengthFile(mySongSheet.getFileSize()));
        holder.songFromTv.setText(mySongSheet.fromSource);

        // Captured for the async callback, which compares it with holder.playid when the result
        // arrives.
        final int playid = mySongSheet.playid;
        if( mySongSheet.getIconPath() != null ) {
            Log.d("DEBUG", "album=" + mySongSheet.getIconPath() + ", id=" + playid + ", name=" + mySongSheet.getTitle());
            // FileUtil resolves the album image path on an io thread, and the result is handled on
            // the main thread, where views may be touched.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String url = FileUtil.getAlbumImage(holder.context, mySongSheet.getIconPath());
                    subscriber.onNext(url);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String url) {
                    // A null URL, or a holder rebound to another playid in the meantime, gets the
                    // default share icon instead of the loaded image.
                    if (url != null && playid == holder.playid)
                        Glide.with(holder.context).load(url).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
                    else
                        holder.iconIv.setImageResource(com.gallavia.yage.push.R.drawable.dj_share_ic_default);
                }
            });
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onClickListener != null) {
                    onClickListener.onClick(mySongSheet, null);
                }

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(mySongSheet);
                }
                // Returning true consumes the long press so no click follows.
                return true;
            }
        });

        holder.uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onUpload(mySongSheet);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void remove(MySermonSheet song) {

        // Same removal as in the favorite adapter: nothing happens when indexOf gives -1;
        // otherwise later rows are rebound so their captured positions stay correct.
        int position = data.indexOf(song);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, data.size() - position);
        }
    }


    /**
     * Non-static inner class, so each holder keeps a reference to this adapter.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_time_tv)
        TextView timeTv;
        @BindView(R.id.item_duration_tv)
        TextView durationTv;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_pause_iv)
        ImageView pauseIv;
        @BindView(R.id.item_upload_btn)
        Button uploadBtn;

        @BindView(R.id.item_playctrl_ll)
        LinearLayout playCtrlLL;
        @BindView(R.id.item_current_time_tv)
        TextView currentTimeTv;
        @BindView(R.id.item_total_time_tv)
        TextView totalTimeTv;
        @BindView(R.id.item_seekbar)
        SeekBar seekBar;
        @BindView(R.id.item_song_size_tv)
        TextView songSizeTv;
        @BindView(R.id.item_song_from_tv)
        TextView songFromTv;
        @BindView(R.id.import_song_quality_iv)
        ImageView importSongQualityIv;
        public Context context;
        /**
         * True between touch start and stop on the seek bar.
         */
        boolean isDragingProgess;
        /**
         * -1 until the first bind stores the entry's playid.
         */
        int playid = -1;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the annotated fields through
            // MySermonImportRecyclerAdapter$MainViewHolder_ViewBinding, which throws if any view
            // is missing.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for row tap, long press, upload button and seek bar release; the row tap always
     * passes a null view to onClick.
     */
    public interface OnClickListener {
        void onClick(MySermonSheet sheet, View view);
        void onLongClick(MySermonSheet sheet);
        void onUpload(MySermonSheet sheet);
        void onProgessRequest(MySermonSheet sheet, int progess);
    }

}
