/*
 * Binds collected song lists to a refreshable RecyclerView, each row showing the cover, name,
 * description and the owner's info. Tapping a row opens the list's detail screen, the play button
 * fetches the list and starts its first song on the shared player, and a long press offers to
 * remove the list from the collection. Rows bind by index into mSongListList. addAll, clear and a
 * successful removal change that list and call notifyDataSetChanged, and a removal also reports
 * the new size through the CountListener.
 */
package cn.symetix.gallavia.songlist.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.playlist.PlayListUtil;
import cn.symetix.gallavia.songlist.activity.SongListDetailActivity;
import cn.symetix.gallavia.songlist.holder.SongListFavoriteHolder;
import cn.symetix.gallavia.zone.ZoneWorkFragmentAdapter;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.SquareIjkPlayer;

public class SongListFavoriteAdapter extends BaseRecyclerAdapter<SongListFavoriteHolder> {
    /**
     * Player shared with the hosting screen; playAll points it at the first song of a fetched list
     * and starts it.
     */
    private SquareIjkPlayer mPlayer;
    protected List<SongList> mSongListList;
    /**
     * May be null; when it is set, it receives the remaining count after each successful removal.
     */
    private ZoneWorkFragmentAdapter.CountListener countListener;

    public SongListFavoriteAdapter(SquareIjkPlayer mPlayer, ZoneWorkFragmentAdapter.CountListener countListener) {
        super();
        mSongListList = new ArrayList<SongList>();

        this.mPlayer = mPlayer;
        this.countListener = countListener;
    }

    /**
     * A null list only refreshes the view. Entries are appended and never merged, so adding the
     * same page twice shows duplicates.
     */
    public void addAll(List<SongList> songListList) {
        if (songListList != null) {
            mSongListList.addAll(songListList);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mSongListList.clear();
        notifyDataSetChanged();
    }

    @Override
    public SongListFavoriteHolder getViewHolder(View itemView) {

        return new SongListFavoriteHolder(itemView, false);
    }

    @Override
    public SongListFavoriteHolder onCreateViewHolder(ViewGroup viewgroup, int position, boolean isItem) {
        // The view is inflated without a parent, so layout params declared on the item layout's
        // root are not applied.
        return new SongListFavoriteHolder(View.inflate(viewgroup.getContext(), R.layout.item_songlist_favorite, null), true);
    }

    @Override
    public void onBindViewHolder(final SongListFavoriteHolder holder, int position, boolean isItem) {
        final SongList songList = mSongListList.get(position);
        Context context = holder.mContainer.getContext();
        // One load feeds the same cover into all three picture views. A failed load puts
        // bg_songlist into all three, so a recycled row does not keep the previous list's cover.
        GlideApp.with(context).load(songList.pic).into(new DrawableImageViewTarget(holder.iv_songlist_pic) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                holder.iv_songlist_pic3.setImageDrawable(resource);
                holder.iv_songlist_pic2.setImageDrawable(resource);
                holder.iv_songlist_pic.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                holder.iv_songlist_pic3.setImageResource(R.drawable.bg_songlist);
                holder.iv_songlist_pic2.setImageResource(R.drawable.bg_songlist);
                holder.iv_songlist_pic.setImageResource(R.drawable.bg_songlist);
            }
        });
        holder.tv_songlist_name.setText(songList.name);
        // An empty or null description falls back to the songlist_desc string.
        holder.tv_song_desc.setText(TextUtils.isEmpty(songList.desc) ? context.getString(R.string.songlist_desc) : songList.desc);
        // Listeners are set again on each bind and capture this row's songList, replacing those
        // from the item the row showed before.
        holder.mContainer.setOnClickListener(v -> SongListDetailActivity.launch(context, songList.slid));
        holder.iv_play.setOnClickListener(v -> {
            playAll(songList);
        });
        holder.mContainer.setOnLongClickListener(v -> {
            // The row's context is cast to Activity for the dialog, so rows must be inflated from
            // an Activity context.
            showDeleteDialog((Activity) context, songList);
            return true;
        });
        Account user = songList.user;
        ULog.out("SongListFavoriteAdapter.user(" + position + "):" + user);
        // Lists without an owner hide the whole user block. Otherwise the face, nickname and level
        // badge are filled in, with the time taken from the list's own ts.
        if (user != null) {
            GlideApp.with(context).load(user.getFace()).into(holder.iv_face);
            holder.tv_username.setText(user.nickname);
            setImageViewLevel(holder.iv_level, user.mLevel);
            setForTime(holder.tv_time, songList.ts);
            holder.rl_user_info.setVisibility(View.VISIBLE);
        } else {
            holder.rl_user_info.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog(Activity activity, SongList songList) {
        // The message asks the user to confirm removing this list from the collection; nothing
        // changes unless the OK button is chosen.
        MMAlert.showMyAlertDialog(activity, activity.getString(R.string.alert),
                "确定要取消收藏此歌单吗?",
                R.string.ok,
                R.string.cancel, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // 102 is the OK button
                        if (whichButton == 102) {
                            delete(songList);
                        }
                    }
                });
    }

    private void delete(SongList songList) {
        songList.unCollectSongList();
        songList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                ToastUtil.showLong("取消收藏成功");
                // On success the list is removed from the local data by object equality, the view
                // refreshes and the listener gets the new size, e.g. 5 lists become 4 and
                // onCount(1, 4) is sent.
                mSongListList.remove(songList);
                notifyDataSetChanged();
                if (countListener != null) {
                    countListener.onCount(1, mSongListList.size());
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                // On failure the row stays, and the server status is shown as a toast using the
                // application context.
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
            }
        });
    }

    /**
     * Fetches the full list detail. On success it hands the first song and the whole list to
     * PlayListUtil.addToDefault, then plays the first song's URL; an empty list plays nothing. No
     * failure override is given here.
     */
    private void playAll(SongList songList) {
        songList.getSongListDetail();
        songList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                if (songList.songlist.size() > 0) {
                    WeiBo weiBo = songList.songlist.get(0);
                    PlayListUtil.addToDefault(weiBo, songList.songlist);
                    mPlayer.setUrl(weiBo.song_url);
                    mPlayer.play();
                }
            }
        });
    }

    private void setImageViewAuth(ImageView view, String realname, String url) {
        if (!TextUtils.isEmpty(realname)) {
            view.setVisibility(View.VISIBLE);
            GlideApp.with(view.getContext()).load(url).into(view);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setForTime(TextView view, long time) {
        // Shows the list's ts as formatted by DateUtil.converTime.
        view.setText(DateUtil.converTime(time));
    }

    private void setImageViewLevel(ImageView view, int level) {
        // The level badge is loaded from the SIM-size static image URL for the given level.
        String url = Level.getLevelStaticImage(Level.ImageSize.SIM, level);
        GlideApp.with(view.getContext()).load(url).into(view);
    }

    @Override
    public int getAdapterItemCount() {
        return mSongListList == null ? 0 : mSongListList.size();
    }

}
