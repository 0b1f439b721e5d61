/*
 * Turns a list of KAlbum into rows where position 0 is always a header and position n shows album
 * n - 1. The header's texts and buttons come from fields set by setUserTopicCount and
 * setShowEmptyTip, and each of those rebinds only position 0. Clicks in any row go to one
 * OnClickListener. The header reports a create request or a plain click, and album cells report a
 * click or long click with their album.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.garretra.kshare.GlideApp;

import java.util.List;

/**
 * A user's albums as a grid under one full-width header row (view type 1). The header shows how
 * many albums there are, a create button for the owner, and an empty tip for other viewers when
 * there is nothing to show; each cell shows an album's cover, name and song count.
 */
public class DJMainUserAlbumRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types; only position 0 gets TYPE_HEADER.
     */
    private static final int TYPE_ALBUM = 0;
    private static final int TYPE_HEADER = 1;

    /**
     * The caller's list is held as given, not copied, so the caller's later changes show once it
     * notifies the adapter.
     */
    private final List<KAlbum> data;
    private OnClickListener onClickListener;
    /**
     * Shown in the header title; the title is hidden when this is 0.
     */
    private int albumCount;
    /**
     * Chooses the 我的专辑 title over the 专辑 title.
     */
    private boolean isMine;
    /**
     * The only field that decides whether the create button shows.
     */
    private boolean isOwner;
    private boolean showEmptyTip;

    public DJMainUserAlbumRecyclerAdapter(List<KAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * @param count   albums the user has
     * @param isMine  the owner is looking and has albums
     * @param isOwner the owner is looking, albums or not; only then can albums be created
     */
    public void setUserTopicCount(int count, boolean isMine, boolean isOwner) {
        this.albumCount = count;
        this.isMine = isMine;
        this.isOwner = isOwner;
        // Only the header depends on these fields, so only position 0 is rebound.
        notifyItemChanged(0);
    }

    public void setShowEmptyTip(boolean showEmptyTip) {
        this.showEmptyTip = showEmptyTip;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Albums never get position 0; their data index is position - 1.
        return position == 0 ? TYPE_HEADER : TYPE_ALBUM;
    }

    @Override
    public int getItemCount() {
        // One more than the number of albums, for the header, so a null or empty list still shows
        // the header; for example, 3 albums give 4 rows.
        return (data == null ? 0 : data.size()) + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.dj_item_user_album_header, parent, false));
        }
        return new AlbumViewHolder(inflater.inflate(R.layout.dj_item_topic_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            // With albumCount 3, the title reads 我的专辑（3） when isMine is set and 专辑（3） otherwise.
            header.countTv.setText(isMine ? "我的专辑（" + albumCount + "）" : "专辑（" + albumCount + "）");
            header.countTv.setVisibility(albumCount > 0 ? View.VISIBLE : View.GONE);
            header.createBtn.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            header.emptyTipTv.setVisibility(showEmptyTip ? View.VISIBLE : View.GONE);
            // Listeners are set on each bind and check onClickListener at click time, so a
            // listener set later still receives clicks.
            header.createBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onCreateAlbum();
                    }
                }
            });
            header.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
            return;
        }
        // Offset by the header, so position 2 shows data.get(1). A null entry returns early, and
        // the recycled holder keeps its previous content.
        final KAlbum album = data.get(position - 1);
        if (album == null) {
            return;
        }
        AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        GlideApp.with(albumHolder.itemView.getContext())
                .load(album.getCover())
                .apply(GlideUtil.defaultRequestOption())
                .into(albumHolder.iconIv);
        albumHolder.nameTv.setText(album.getName());
        albumHolder.countTv.setText("共 " + album.getCount() + " 首");
        albumHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Passes the album captured at bind time for this cell.
                    onClickListener.onClick(v, album);
                }
            }
        });
        // Returns true, consuming the long press, only when a listener is present; otherwise the
        // press is left to the view.
        albumHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(v, album);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Callbacks for album clicks, header clicks, album long presses and the header's create
     * button.
     */
    public interface OnClickListener {
        void onClick(View view, KAlbum mAlbum);

        void onClick(View view);

        void onLongClick(View view, KAlbum mAlbum);

        void onCreateAlbum();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView countTv;
        final TextView createBtn;
        final TextView emptyTipTv;

        HeaderViewHolder(View itemView) {
            super(itemView);
            countTv = itemView.findViewById(R.id.count_tv);
            createBtn = itemView.findViewById(R.id.create_btn);
            emptyTipTv = itemView.findViewById(R.id.empty_tip_tv);
        }
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconIv;
        final TextView nameTv;
        final TextView countTv;

        AlbumViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            countTv = itemView.findViewById(R.id.count_tv);
        }
    }
}
