/*
 * Feeds a RecyclerView whose first row is a header holding a horizontal list of users, followed by
 * one row per KSong from the base adapter's data. getItemViewType and getItemCount reserve
 * position 0 for the header, so onBindViewHolder subtracts one before reading data and passes that
 * shifted index to the click callbacks. setUserList stores the user list, pushes it into the
 * nested room-list adapter if one exists, and rebinds row 0. The first bind of a non-empty header
 * creates that nested adapter. Song rows show cover, uploader, age, playing, downloaded and
 * quality state, and route clicks to onClickListener.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder;
import com.garretra.kshare.GlideApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DJFriendSongListRecyclerAdapter extends ScurryBaseAdapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; only position 0 ever gets TYPE_ROOM_LIST.
     */
    private static final int TYPE_SONG = 0;
    private static final int TYPE_ROOM_LIST = 1;
    private List<User> mUserList = null;
    /**
     * Created lazily in onBindViewHolder and reused on every later header bind, so the nested list
     * keeps a single adapter instance.
     */
    private DJFriendRoomListRecyclerAdapter mRoomListAdapter;

    /**
     * Compared with each song's uid to decide whether a row gets a long-click handler; it stays
     * null with the one-argument constructor, and then no row does.
     */
    String myuid;
    public DJFriendSongListRecyclerAdapter(List<KSong> data) {
        super(data);
    }

    public DJFriendSongListRecyclerAdapter(List<KSong> data, String myuid) {
        super(data);
        this.myuid = myuid;
    }

    public void setUserList(List<User> userList) {
        mUserList = userList;
        if (mRoomListAdapter != null) {
            mRoomListAdapter.setUserList(mUserList);
        }
        // Rebinds only the header row, which hides or shows it for the new list and attaches the
        // nested adapter.
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header gets its own layout and holder; every other view type falls through to the
        // song row.
        if (viewType == TYPE_ROOM_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_friend_room_list, null);
            return new RoomListViewHolder(view, parent.getContext());
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_friend_song_list, null);
        return new ContentViewHolder(view, parent.getContext());
    }

    /**
     * Turns a millisecond timestamp into a relative label by elapsed whole seconds: under a
     * minute, then minutes, hours, and days up to a week, after which it falls back to a
     * year-month-day date. For example, a time 5,400 s ago fails the minute check but is under a
     * day, giving 5400 / 3600 = 1 hour. Integer division truncates, so 119 s ago reads as 1
     * minute. A future timestamp gives a negative count and lands in the first branch.
     */
    static String longToTime(long time) {
        long secd = (System.currentTimeMillis() - time) / 1000;
        if(secd < 60) return "刚刚";
        if(secd < 60 * 60) return secd/60 + "分钟前";
        if(secd < 60 * 60 * 24) return secd/(60 * 60) + "小时前";
        if(secd < 60 * 60 * 24 * 7) return secd/(60 * 60 * 24) + "天前";
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return dateFormat.format(date);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_ROOM_LIST) {
            RoomListViewHolder roomListViewHolder = (RoomListViewHolder) holder;
            // A null or empty user list hides the header container instead of showing an empty
            // strip, but the row itself still takes position 0.
            if (mUserList == null || mUserList.size() == 0) {
                roomListViewHolder.recyclerLayout.setVisibility(View.GONE);
            } else {
                roomListViewHolder.recyclerLayout.setVisibility(View.VISIBLE);
                if (mRoomListAdapter == null) {
                    mRoomListAdapter = new DJFriendRoomListRecyclerAdapter();
                    mRoomListAdapter.setUserList(mUserList);
                }
                // setAdapter runs on every bind because this header holder may be a new one that
                // has never received the shared adapter.
                roomListViewHolder.mRecyclerView.setAdapter(mRoomListAdapter);
                mRoomListAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Position 0 is the room list header, so song items are shifted by one
        final int songPosition = position - 1;
        final KSong song = (KSong) data.get(songPosition);
        // A null entry returns early, so the recycled holder keeps whatever it last showed.
        if (song == null) {
            return;
        }
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        GlideApp.with(contentHolder.context)
                .load(song.getAlbum_cover())
                .into(contentHolder.songCoverIv);
        GlideApp.with(contentHolder.context)
                .load(song.getFace())
                .into(contentHolder.faceIv);

        GlideApp.with(App.getInstance())
                .asBitmap()
                .load(song.getVideocover())
                .into(contentHolder.iv_preload);
        contentHolder.titleTv.setText(song.getName());
        contentHolder.commentTv.setText(song.getReply_count() + "");
        contentHolder.nicknameTv.setText(song.getNickname());
        contentHolder.albumNameTv.setText(song.getAlbum_name());
        // getTs is in seconds. The long cast before multiplying by 1000 keeps the product out of
        // int range limits; without it, any value above about 2,147,483 seconds would overflow.
        contentHolder.publishTimeTv.setText(longToTime(((long)song.getTs()) * 1000));
        if (TextUtils.isEmpty(song.getBanzou_mid())) {
            contentHolder.banzouTagIv.setVisibility(View.GONE);
        } else {
            contentHolder.banzouTagIv.setVisibility(View.VISIBLE);
        }

        // Both branches set the selected state explicitly because holders are recycled. A row
        // whose mid matches the current AudioPlayer track gets its texts selected, and every other
        // row is cleared.
        KSong music = AudioPlayer.getInstance().getCurrentMusic();
        if (music != null && music.getMid() != null && music.getMid().equals(song.getMid())) {
            contentHolder.titleTv.setSelected(true);
            contentHolder.nicknameTv.setSelected(true);
            contentHolder.commentTv.setSelected(true);
            contentHolder.albumNameTv.setSelected(true);
        } else {
            contentHolder.titleTv.setSelected(false);
            contentHolder.nicknameTv.setSelected(false);
            contentHolder.commentTv.setSelected(false);
            contentHolder.albumNameTv.setSelected(false);
        }

        if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
            contentHolder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            contentHolder.downloadTagIv.setVisibility(View.GONE);
        }
        // The quality tag shows only for songs where is_original is not 1. "h" picks the HQ
        // drawable and "f" the SQ drawable; any other value, or a null quality, hides it.
        if (song.getQuality() != null && song.getIs_original() != 1) {
            if (song.getQuality().equals("h")) {
                contentHolder.qualityTagTv.setVisibility(View.VISIBLE);
                contentHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
            } else if (song.getQuality().equals("f")) {
                contentHolder.qualityTagTv.setVisibility(View.VISIBLE);
                contentHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
            } else {
                contentHolder.qualityTagTv.setVisibility(View.GONE);
            }
        } else {
            contentHolder.qualityTagTv.setVisibility(View.GONE);
        }
        dealScurryInfo(song, contentHolder);
        // The click passes the full data list and songPosition, which is the index into data, not
        // the adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DJFriendSongListRecyclerAdapter.this.refreshAndClose(song);
                if (onClickListener != null) {
                    onClickListener.onItemClick(v, data, songPosition);
                }
            }
        });
        // Only songs whose uid equals myuid get a long-click handler. Other rows clear it so a
        // recycled view does not keep the previous song's handler. Returning true consumes the
        // long press, so no normal click follows it.
        if(myuid != null && myuid.equals(song.getUid())) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemLongClick(v, song, songPosition);
                    }
                    return true;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }

        // The song is stored as the album label's tag because onViewClick receives only the view.
        contentHolder.albumNameTv.setTag(song);
        contentHolder.albumNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onViewClick(view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Position 0 is taken by the header, so the count is data.size() plus one.
        return data != null ? data.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so an empty but non-null data list still yields exactly
        // one header row.
        if (position == 0) {
            return TYPE_ROOM_LIST;
        } else {
            return TYPE_SONG;
        }
    }

    /**
     * Song-row holder whose annotated fields are filled by
     * DJFriendSongListRecyclerAdapter$ContentViewHolder_ViewBinding. The Context is kept for the
     * Glide cover and face loads.
     */
    public class ContentViewHolder extends ScurryInfoViewHolder {
        @BindView(R.id.item_song_cover_iv)
        ImageView songCoverIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_face_iv)
        ImageView faceIv;
        @BindView(R.id.item_nickname_tv)
        TextView nicknameTv;
        @BindView(R.id.item_publish_time_tv)
        TextView publishTimeTv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;
        @BindView(R.id.item_song_comment_tv)
        TextView commentTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.iv_preload)
        public
        ImageView iv_preload;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView banzouTagIv;

        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView, context);
            this.context = context;
        }
    }

    public class RoomListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_layout)
        ViewGroup recyclerLayout;
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;
        public Context context;

        public RoomListViewHolder(View itemView, final Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;

            // Lays the users out in a single horizontal row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);

            // Every item gets 16 dp on its right, and the first item also gets 16 dp on its left,
            // so the spacing at both ends matches the spacing between items.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.right = DisplayUtil.dp2px(context, 16f);
                    int pos = parent.getChildLayoutPosition(view);
                    if (pos == 0) {
                        outRect.left = DisplayUtil.dp2px(context, 16f);
                    }
                }
            });
        }
    }
}
