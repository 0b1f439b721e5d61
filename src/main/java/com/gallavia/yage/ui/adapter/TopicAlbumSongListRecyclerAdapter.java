/*
 * Fills a list with one album header at adapter position 0 followed by one row per KTopic, so
 * adapter position p shows data index p-1. `setSongSheet` reads the newest SermonHistorySheet from
 * the database, and both kinds of row consult it: song rows to mark and label the last-played
 * topic, and the header to choose between resume and play-all text. Taps are passed to an optional
 * OnClickListener using data indexes rather than adapter positions. Playing state comes from
 * KTopic.isPlaying, which `setItemPlaying` sets and redraws in full. `notifyCurrentPlayID` redraws
 * only the rows for the previous and current AudioPlayer track.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SermonHistorySheetDao;
import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class TopicAlbumSongListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = TopicAlbumSongListRecyclerAdapter.class.getSimpleName();
    /**
     * Shared with the caller, not copied; `getItemCount` treats null as an empty list, which
     * leaves only the header.
     */
    private List<KTopic> data;
    private KTopicAlbum songSheet;
    private OnClickListener onClickListener;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    /**
     * Mid of the track seen on the last `notifyCurrentPlayID` call; it stays empty until the first
     * call that finds a current track, and it is matched against topic tids as strings.
     */
    private String currentPlayMID = "";
    /**
     * Most recent history record; the constructor leaves it null, so no row is marked as last
     * played until `setSongSheet` runs.
     */
    private SermonHistorySheet lastSermonSheet = null;
    /**
     * Positions passed to the item callbacks are indexes into `data`, already shifted past the
     * header.
     */
    public interface OnClickListener {
        void onViewClick(View view);

        void onItemClick(KTopic song,int postion);
        void onItemLongClick(KTopic song,int postion);

        /**
         * `onHeaderClick` receives a snapshot of the list, plus the history record only when that
         * record belongs to this album; otherwise it receives null.
         */
        void onHeaderClick(List<KTopic> songs,SermonHistorySheet lastSermonHistorySheet);
    }

    public TopicAlbumSongListRecyclerAdapter(List<KTopic> data, KTopicAlbum songSheet) {
        this.data = data;
        this.songSheet = songSheet;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public KTopicAlbum getSongSheet() {
        return songSheet;
    }

    /**
     * Runs a synchronous greenDAO query on the calling thread and does not notify the adapter, so
     * the caller must refresh the list for the new album and history to show.
     */
    public void setSongSheet(KTopicAlbum songSheet) {
        this.songSheet = songSheet;
        List<SermonHistorySheet> list = DBManager.get().getSermonHistorySheetDao().queryBuilder()
                .orderDesc(SermonHistorySheetDao.Properties.CreateAt).limit(1).build().list();
        // An empty result clears any older record, so a previous album's marker is not carried
        // over.
        if (list!=null && list.size()>0){
            lastSermonSheet = list.get(0);
        }else{
            lastSermonSheet = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_topic_album_song_list_header, parent, false);
            holder = new TopicAlbumSongListRecyclerAdapter.HeaderViewHolder(view, parent.getContext());
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_topic_album_song_list, parent, false);
            holder = new TopicAlbumSongListRecyclerAdapter.ContentViewHolder(view, parent.getContext());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicAlbumSongListRecyclerAdapter.ContentViewHolder) {
            // Offset by one because position 0 is the header; a null entry leaves the recycled row
            // showing its previous content.
            final KTopic song = data.get(position - 1);
            if (song == null) {
                return;
            }
            TopicAlbumSongListRecyclerAdapter.ContentViewHolder h = (TopicAlbumSongListRecyclerAdapter.ContentViewHolder) holder;
            h.titleTv.setText(song.getkTopicContent().getName());
            // Shows the adapter position, so the first song is numbered 1.
            h.indexTv.setText("" + position);
            h.titleTv.setSelected(song.isPlaying);
            h.indexTv.setSelected(song.isPlaying);

            // Reset on every bind because holders are recycled; otherwise a reused row would keep
            // the last-played label of another topic.
            h.lastPlayedTv.setVisibility(View.GONE);
            if (lastSermonSheet!=null){
                // A match needs both the album id to equal the record's mid and the record's
                // current mid to equal the tid as text; when it matches, the row is highlighted
                // even if isPlaying is false.
                if (lastSermonSheet.getMid().equals(song.getAlbumid())&&lastSermonSheet.getCurrentSermonMid().equals(""+song.getTid())){
                    h.titleTv.setSelected(true);
                    h.indexTv.setSelected(true);
                    h.lastPlayedTv.setVisibility(View.VISIBLE);
                    try{
                        // Duration is scaled by 1000 to compare with the play position, e.g.
                        // duration "300" gives 300000, and a position of 150000 gives 50; a
                        // non-numeric duration throws and falls back to showing the formatted play
                        // time.
                        long durationTemp = Long.parseLong(song.getDuration())*1000;
                        int percentTemp = (int) (lastSermonSheet.getCurrentPlayAt()/(double)durationTemp*100);
                        h.lastPlayedTv.setText("上次播放至"+percentTemp+"%");
                    }catch (Exception e){
                        h.lastPlayedTv.setText("上次播放至"+ TimeUtil.timeFormat(lastSermonSheet.getCurrentPlayAt()));
                    }
                }
            }

            // Listeners are set again on each bind and capture this bind's position, reporting it
            // as the data index `position-1`.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onClickListener)
                        onClickListener.onItemClick(song,position-1);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != onClickListener)
                        onClickListener.onItemLongClick(song,position-1);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        } else if (holder instanceof TopicAlbumSongListRecyclerAdapter.HeaderViewHolder) {
            // Without an album the header keeps whatever its layout or an earlier bind left in it.
            if (songSheet == null) {
                return;
            }
            TopicAlbumSongListRecyclerAdapter.HeaderViewHolder headerViewHolder = (TopicAlbumSongListRecyclerAdapter.HeaderViewHolder) holder;
            // The play-all row is hidden when there are no songs to play.
            if (data.size() == 0) {
                headerViewHolder.playAllLL.setVisibility(View.GONE);
            } else {
                headerViewHolder.playAllLL.setVisibility(View.VISIBLE);
            }

            KUser user = SessionUtil.getSession(headerViewHolder.context);
            // The manage and add icons appear only for a logged-in user whose non-empty uid equals
            // the album owner's uid.
            if (user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(songSheet.getUid()) && user.getUid().equals(songSheet.getUid())) {
                headerViewHolder.managerSongIv.setVisibility(View.VISIBLE);
                headerViewHolder.addSermonIv.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.managerSongIv.setVisibility(View.GONE);
                headerViewHolder.addSermonIv.setVisibility(View.GONE);
            }
            // The history record's mid is compared with the album's aid; a match switches the
            // button to the resume text.
            if (lastSermonSheet!=null && lastSermonSheet.getMid().equals(songSheet.getAid())){
                headerViewHolder.albumPlayBtnTv.setText(R.string.dj_ksing_album_resume_play);
            }else{
                headerViewHolder.albumPlayBtnTv.setText(R.string.dj_ksing_album_play_all);
            }

            // Loads the cover as a bitmap with a strong blur and sets it by hand through a
            // SimpleTarget; the small cover below loads the same picture without blur.
            GlideApp.with(headerViewHolder.context).asBitmap().load(songSheet.getPic())
                    .apply(GlideUtil.defaultRequestOption())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(80, 1)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            headerViewHolder.albumCoverIv.setImageBitmap(bitmap);
                        }
                    });

            GlideApp.with(headerViewHolder.context).load(songSheet.getPic())
                    .apply(GlideUtil.defaultRequestOption()).into(headerViewHolder.albumCoverSmallIv);
            headerViewHolder.albumNameTv.setText(songSheet.getName());
            headerViewHolder.singerNameTv.setText(songSheet.getNickname());
            // An empty description is replaced by a fixed prompt text.
            headerViewHolder.albumDescTv.setText(TextUtils.isEmpty(songSheet.getDesc()) ? "查看简介" : "" + songSheet.getDesc());
            GlideApp.with(headerViewHolder.context).load(songSheet.getFace()).apply(GlideUtil.defaultRequestOption()).into(headerViewHolder.singerIconIv);
            // The count comes from the album's own topic list, not `data`, so it can differ from
            // the number of rows shown.
            headerViewHolder.countTv.setText("共" + songSheet.getTopics().size() + "集");
            headerViewHolder.playAllBtnLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onClickListener){
                        // Copies the list so the listener gets a separate list from the adapter's
                        // `data`, even if that list changes later.
                        ArrayList<KTopic> kTopicArrayList = new ArrayList<>(data);
                        if (lastSermonSheet!=null&&lastSermonSheet.getMid().equals(songSheet.getAid())){
                            onClickListener.onHeaderClick(kTopicArrayList,lastSermonSheet);
                        }else{
                            onClickListener.onHeaderClick(kTopicArrayList,null);
                        }
                    }
                }
            });

            // The three header views share `onViewClick`, so the listener must tell them apart by
            // the view it receives.
            headerViewHolder.managerSongIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onClickListener)
                        onClickListener.onViewClick(v);
                }
            });
            headerViewHolder.addSermonIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onClickListener)
                        onClickListener.onViewClick(v);
                }
            });

            headerViewHolder.infoParentV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onClickListener)
                        onClickListener.onViewClick(v);
                }
            });
        }
    }

    /**
     * Clears every flag before setting the chosen one, so at most one topic in `data` is marked as
     * playing, then redraws every row.
     */
    public void setItemPlaying(KTopic clickStar) {
        for (KTopic star : data) {
            star.isPlaying = false;
        }
        clickStar.isPlaying = true;
        notifyDataSetChanged();
    }
    /**
     * Redraws only the rows whose tid matches the previous or the new track mid. For example,
     * moving from the tid at index 3 to the one at index 5 calls `notifyItemChanged(4)` and
     * `notifyItemChanged(6)`. It returns early when nothing is playing or the mid has not changed.
     * It does not change isPlaying, so the redrawn rows show whatever flags and history already
     * exist.
     */
    public void notifyCurrentPlayID(){
        KSong music = AudioPlayer.getInstance().getCurrentMusic();
        if (music==null){
            return;
        }
        String curMID = music.getMid();
        if (!TextUtils.isEmpty(currentPlayMID)&&currentPlayMID.equals(curMID)){
            return;
        }
        int size = data.size();
        int oldID = -1;
        int newID = -1;
        for (int i = 0; i < size; i++) {
            KTopic songListItem = data.get(i);
            if (songListItem == null) continue;
            if (TextUtils.isEmpty(""+songListItem.getTid()))continue;
            if (!TextUtils.isEmpty(currentPlayMID)&&currentPlayMID.equals(""+songListItem.getTid())){
                oldID = i;
            }
            if (!TextUtils.isEmpty(curMID)&&curMID.equals(""+songListItem.getTid())){
                newID = i;
            }
        }
        // Indexes are shifted by one to skip the header row.
        if (oldID!=-1){
            notifyItemChanged(oldID + 1);
        }
        if (newID!=-1){
            notifyItemChanged(newID + 1);
        }
        // Stored even when no row matched, so a repeat call for the same track returns early.
        currentPlayMID = curMID;
    }
    @Override
    public int getItemCount() {
        // one extra row for the header
        return (null != data ? data.size() : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a song row.
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    /**
     * Holds the header views; `context` is the parent's context and is used for the session lookup
     * and Glide loads.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_play_all_btn_ll)
        LinearLayout playAllBtnLL;
        @BindView(R.id.item_play_all_ll)
        LinearLayout playAllLL;
        @BindView(R.id.album_cover_iv)
        ImageView albumCoverIv;
        @BindView(R.id.album_cover_small_iv)
        ImageView albumCoverSmallIv;
        @BindView(R.id.album_desc_tv)
        TextView albumDescTv;
        @BindView(R.id.play_btn_tv)
        TextView albumPlayBtnTv;
        @BindView(R.id.add_sermon_iv)
        ImageView addSermonIv;
        @BindView(R.id.manager_song_iv)
        ImageView managerSongIv;
        @BindView(R.id.album_name_tv)
        TextView albumNameTv;

        @BindView(R.id.singer_name_tv)
        TextView singerNameTv;

        @BindView(R.id.album_desc_ll)
        LinearLayout albumDescLL;
        @BindView(R.id.item_count_tv)
        TextView countTv;
        @BindView(R.id.singer_icon_iv)
        ImageView singerIconIv;
        @BindView(R.id.info_parent_v)
        View infoParentV;

        public Context context;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the annotated fields from `itemView`; they stay null until this call, so it
            // must run before any bind.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds one song row's title, index and last-played label, which are filled by
     * `ButterKnife.bind` in the constructor.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;

        @BindView(R.id.item_index_tv)
        TextView indexTv;

        @BindView(R.id.item_song_last_played_tv)
        TextView lastPlayedTv;

        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
