/*
 * Shows the current song's timed entries in a bottom sheet list and keeps the highlighted row in
 * step with playback. The constructor copies the entries, builds the sheet and its adapter, and
 * registers the dialog with the audio player. show() opens the sheet at a chosen row. Each
 * progress callback maps the playback position to an entry index and pushes it to the adapter. The
 * adapter highlights that row only while its song is the one playing. Row taps and the per-row
 * button report through OnItemClickListener. A track change, or an empty entry list during
 * playback, dismisses the sheet if the activity is still alive.
 */
package com.solrovel.djshow.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.SongWaveView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrovel.djshow.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing timed entries of the current song; it registers itself as a player listener
 * when built and unregisters when the sheet is dismissed or the track changes.
 */
public class DJScuttyInfoDialog implements OnAudioPlayerListener {
    /**
     * Assigned by ButterKnife.bind in initView, so it is null before that call.
     */
    @BindView(R.id.dialog_main_rv)
    RecyclerView mainRv;
    /**
     * The adapter is handed this same list instance, so the adapter's refreshData also rewrites
     * what the progress lookup searches.
     */
    private List<LrcEntry> mScuttyInfoList = new ArrayList<>();
    private ScuttyInfoAdapter mScuttyInfoAdapter;
    private BottomSheetDialog bottomSheetDialog;
    private Activity context;

    /**
     * Becomes -1 when playback is before the first entry's time, which leaves no row highlighted.
     * It starts at 0.
     */
    private int mCurScuttyPosition;//播放唱段的索引
    /**
     * Boxed and null until the first accepted progress callback assigns it. It is only read after
     * that assignment.
     */
    private Long mSongDuration;
    /**
     * Last accepted playback position, used to spot small backward jumps.
     */
    private long mPosition;
    private OnItemClickListener onItemClickListener;
    private KSong currentSong;

    /**
     * A null list leaves the dialog empty. The entries are copied, so later changes to the
     * caller's list do not reach the sheet. Building also registers the dialog with the player, so
     * each instance stays registered until a dismiss or a track change removes it.
     */
    public DJScuttyInfoDialog(Activity context, List<LrcEntry> mScuttyInfoList, OnItemClickListener onItemClickListener, KSong currentSong) {
        this.context = context;
        if (mScuttyInfoList != null) {
            this.mScuttyInfoList.addAll(mScuttyInfoList);
        }
        this.onItemClickListener = onItemClickListener;
        this.currentSong = currentSong;

        initView();
    }

    /**
     * bind must run before mainRv is touched. setContentView must run before
     * BottomSheetBehavior.from, because the inflated view has no parent until it is placed in the
     * sheet.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dj_dialog_scutty_info, null);
        ButterKnife.bind(this, view);
        bottomSheetDialog = new BottomSheetDialog(context);
        mScuttyInfoAdapter = new ScuttyInfoAdapter(mScuttyInfoList, onItemClickListener, R.layout.dj_item_dialog_scutty_info);
        mScuttyInfoAdapter.setSong(currentSong);
        mainRv.setLayoutManager(new LinearLayoutManager(context));
        mainRv.setAdapter(mScuttyInfoAdapter);
        // While the list is settling after a fling, every scroll event pushes back a 20 ms timer.
        // Once no scroll event arrives for 20 ms, a synthetic ACTION_CANCEL is delivered to the
        // list and the tracked state resets.
        mainRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // -1 means no state has been seen since the list was created or since the last
            // synthetic cancel.
            int curState = -1;
            Handler cancelHandler = new Handler();
            Runnable cancelRunnable = new Runnable() {
                @Override
                public void run() {
                    curState = -1;
                    mainRv.dispatchTouchEvent(
                            MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_CANCEL,
                                    0, 0, 0
                            )
                    );
                }
            };

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Removing the pending runnable first means it fires only 20 ms after the last
                // scroll event, not after the first one.
                cancelHandler.removeCallbacks(cancelRunnable);
                if (curState == RecyclerView.SCROLL_STATE_SETTLING) {
                    cancelHandler.postDelayed(cancelRunnable, 20);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                curState = newState;
            }
        });
        bottomSheetDialog.setContentView(view);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setPeekHeight((int) context.getResources().getDimension(com.gallavia.base.R.dimen.dj_base_play_list_dialog_height));

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing unregisters from the player; a track change does too, for a sheet
                // that never reaches this listener.
                onDestroy();
            }
        });

        // Looks up the sheet's container by id and gives it a transparent background. Nothing is
        // changed if the id is not found.
        View bottomSheet = bottomSheetDialog.getWindow().findViewById(com.gallavia.base.R.id.design_bottom_sheet);
        if (bottomSheet != null)
            bottomSheet.setBackgroundResource(com.gallavia.base.R.color.dj_base_transparent);

        // 监听播放
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    /**
     * show(3) opens the sheet, sets row 3 as current, rebinds with duration 0 and scrolls to row
     * 3. Row 3 is highlighted only if the adapter's song is the one playing. Nothing happens if
     * the sheet was never built.
     */
    public void show(int position) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
            mCurScuttyPosition = position;
            mScuttyInfoAdapter.notifyDataChange(mCurScuttyPosition, 0);
            mainRv.scrollToPosition(position);
        }
    }

    /**
     * This can run twice for one sheet: once from the dismiss listener and once from the posted
     * runnable in onAudioChange.
     */
    private void onDestroy() {
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
    }

    @Override
    public void onAudioChange(KSong music) {
        // The sheet is not dismissed once its activity is destroyed.
        if (!context.isDestroyed())
            bottomSheetDialog.dismiss();
        // A sheet that is not showing, or whose activity is gone, never reaches the dismiss
        // listener, so the player listener is also removed here.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onDestroy();
            }
        });
    }

    /**
     * A backward step shorter than 500 is dropped. Example: with 10000 stored, 9700 is ignored,
     * while 9400 or any forward value is accepted and stored.
     */
    @Override
    public void onAudioProgress(long position, long duration) {
        //忽略500毫秒以内的小幅回退
        if (mPosition > position && mPosition - position < 500) {
            return;
        }
        mPosition = position;
        // With no entries there is nothing to highlight, so the sheet closes on the first accepted
        // tick.
        if (CheckUtil.isEmpty(mScuttyInfoList)) {
            if (!context.isDestroyed())
                bottomSheetDialog.dismiss();
            return;
        }
        mSongDuration = duration;
        // The index is that of the last entry whose time is not after position. For times [0,
        // 5000, 12000], position 7000 gives 1, position 20000 gives 2, and a position before the
        // first time gives -1.
        int index = 0;
        for (int i = 0; i < mScuttyInfoList.size(); i++) {
            if (position < mScuttyInfoList.get(i).getTime()) {
                index = i - 1;
                break;
            }
            index = i;
        }
        LogUtil.d("devlog    aaaaa " + position + "   duration is  " + duration);
        // The full rebind below is skipped while playback stays within the same entry.
        if (mCurScuttyPosition == index) {
            return;
        }
        mCurScuttyPosition = index;
        if (mScuttyInfoAdapter != null) {
            mScuttyInfoAdapter.notifyDataChange(mCurScuttyPosition, mSongDuration);
        }
    }

    /**
     * The last argument of onItemClick is the entry's time when another song is playing, and the
     * stored song duration when the adapter's song is already playing.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int clickIndex, ISong song, LrcEntry lrcEntry, Long longDuration);

        void onGoSongClick(View view, int clickIndex, ISong song, LrcEntry lrcEntry);
    }

    /**
     * Only track changes and progress affect this sheet, so the other player callbacks do nothing.
     */
    @Override
    public void onAudioPause() {

    }

    @Override
    public void onAudioStart() {

    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    @Override
    public void onAudioLoading(boolean loading) {

    }


    /**
     * The fields are package-private so that the binding class can assign them when
     * ButterKnife.bind runs in the constructor.
     */
    public static class ScuttyInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_play_tag_ib)
        ImageButton itemPlayTagIb;
        @BindView(R.id.scutty_info_name_tv)
        TextView scuttyInfoNameTv;
        @BindView(R.id.item_play_wave)
        SongWaveView itemPlayStatusIv;
        @BindView(R.id.num_tv)
        TextView numTv;
        @BindView(R.id.iv_go_song)
        ImageView iv_go_song;

        ScuttyInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Rows are numbered from 1. At most one row is styled as current, and only while the adapter's
     * song matches the player's current song by getMid.
     */
    public static class ScuttyInfoAdapter extends RecyclerView.Adapter<ScuttyInfoViewHolder> {
        /**
         * This empty default stays only with the one-argument constructor. The other constructors
         * keep the caller's list instance itself rather than a copy.
         */
        private List<LrcEntry> scuttyInfoList = new ArrayList<>();
        private long mCurScuttyPosition = 0;//播放唱段的索引
        private long mSongDuration = 0;
        private OnItemClickListener onItemClickListener;
        private ISong song;
        /**
         * 0 selects the default item layout in onCreateViewHolder.
         */
        private int resId;

        public ScuttyInfoAdapter(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public ScuttyInfoAdapter(List<LrcEntry> mScuttyInfoList, OnItemClickListener onItemClickListener) {
            this.scuttyInfoList = mScuttyInfoList;
            this.onItemClickListener = onItemClickListener;
        }

        public ScuttyInfoAdapter(List<LrcEntry> mScuttyInfoList, OnItemClickListener onItemClickListener, int resId) {
            this.scuttyInfoList = mScuttyInfoList;
            this.onItemClickListener = onItemClickListener;
            this.resId = resId;
        }

        public void setSong(ISong song) {
            this.song = song;
        }

        public ISong getSong() {
            return song;
        }

        @NonNull
        @Override
        public ScuttyInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            // Inflating with a null parent means the root's layout parameters from the item XML
            // are not applied.
            if (resId > 0) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(resId, null);
            } else
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_scutty_info, null);
            return new ScuttyInfoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ScuttyInfoViewHolder holder, final int position) {
            // position is captured at bind time, so both click handlers report the index the row
            // had when it was last bound.
            final LrcEntry scuttyInfo = scuttyInfoList.get(position);
            holder.scuttyInfoNameTv.setText(scuttyInfo.getText());
            // Position 0 shows "1".
            holder.numTv.setText(position + 1 + "");
            //设置正在播放和正在点的样式
            KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
            // Besides matching rows, the song ids must match. A row whose index equals
            // mCurScuttyPosition stays plain if a different song is playing.
            if (currentMusic != null && this.song != null && this.song.getMid().equals(currentMusic.getMid()) && mCurScuttyPosition == position) {
                holder.scuttyInfoNameTv.setSelected(true);
                holder.numTv.setVisibility(View.INVISIBLE);
                holder.itemPlayTagIb.setVisibility(View.VISIBLE);
                holder.itemPlayStatusIv.setVisibility(View.VISIBLE);
                holder.iv_go_song.setVisibility(View.VISIBLE);
            } else {
                holder.scuttyInfoNameTv.setSelected(false);
                holder.numTv.setVisibility(View.VISIBLE);
                holder.itemPlayTagIb.setVisibility(View.GONE);
                holder.itemPlayStatusIv.setVisibility(View.GONE);
                holder.iv_go_song.setVisibility(View.INVISIBLE);
            }

            //跳转播放
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (song == null) {
                        return;
                    }
                    KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
                    // When another song, or none, is playing, every tap is reported with the
                    // entry's time. When this song is playing, only a tap on a row that is not
                    // current is reported. That tap also moves the highlight here at once and
                    // passes the stored duration.
                    if (currentMusic == null || !song.getMid().equals(currentMusic.getMid())) {
                        onItemClickListener.onItemClick(view, position, song, scuttyInfo, scuttyInfo.getTime());
                    } else {
                        if (mCurScuttyPosition != position) {
                            mCurScuttyPosition = position;
                            notifyDataSetChanged();
                            onItemClickListener.onItemClick(view, position, song, scuttyInfo, mSongDuration);
                        }
                    }

                }
            });

            //去点歌
            holder.iv_go_song.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (song == null) {
                        return;
                    }
                    KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
                    if (currentMusic != null && song.getMid().equals(currentMusic.getMid())) {
                        onItemClickListener.onGoSongClick(v, position, song, scuttyInfo);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The two-argument constructors can store a null list, which counts as zero rows.
            return scuttyInfoList == null ? 0 : scuttyInfoList.size();
        }

        /**
         * The contents are replaced in place, keeping the same list instance, so a list shared
         * with the dialog sees the new entries too.
         */
        public void refreshData(List<LrcEntry> scuttyInfoList) {
            this.scuttyInfoList.clear();
            this.scuttyInfoList.addAll(scuttyInfoList);
            notifyDataSetChanged();
        }

        /**
         * Every call rebinds all rows, even when only the current index moved.
         */
        public void notifyDataChange(long mCurScuttyPosition, long mSongDuration) {
            this.mCurScuttyPosition = mCurScuttyPosition;
            this.mSongDuration = mSongDuration;
            notifyDataSetChanged();
        }
    }


}
