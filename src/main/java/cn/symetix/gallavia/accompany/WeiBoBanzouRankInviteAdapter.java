/*
 * Shows a recycler list of WeiBo posts, fed by addItem, which appends, and by clearItem, which
 * empties the list; both redraw every row. Each bind fills the row's title, level and avatar from
 * the post at that position. Only FIRST-type posts show the invite-song section, whose button
 * starts recording that song. Tapping any row opens the post in PlayerFragmentActivity.
 */
package cn.symetix.gallavia.accompany;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.utils.TitleController;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class WeiBoBanzouRankInviteAdapter extends BaseRecyclerAdapter<WeiBoBanzouRankInviteHolder>
        implements IWeiBoAdapter {
    private Activity mContext;
    private ImageLoader loader;

    /**
     * Only clearItem and addItem change this list, and getAdapterItemCount reports its size, so
     * positions passed to onBindViewHolder index straight into it.
     */
    private List<WeiBo> mWeiboList = new ArrayList<WeiBo>();

    public WeiBoBanzouRankInviteAdapter(Activity context) {
        mContext = context;
        loader = ImageLoaderUtil.getInstance();
    }

    @Override
    public void clearItem() {
        mWeiboList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addItem(List<WeiBo> weiboList) {
        // Appends without removing duplicates, so loading a page twice shows those posts twice.
        mWeiboList.addAll(weiboList);
        notifyDataSetChanged();
    }

    @Override
    public WeiBoBanzouRankInviteHolder getViewHolder(View view) {
        // Rows built from a supplied view are flagged false, unlike the inflated item rows in
        // onCreateViewHolder, which pass true.
        return new WeiBoBanzouRankInviteHolder(view, false);
    }

    @Override
    public WeiBoBanzouRankInviteHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        WeiBoBanzouRankInviteHolder holder = new WeiBoBanzouRankInviteHolder(
                View.inflate(mContext, R.layout.item_weibolist_banzhou_rank_invite, null), true);
        return holder;
    }

    @Override
    public void onBindViewHolder(WeiBoBanzouRankInviteHolder holder, final int position, boolean isItem) {
        final WeiBo weibo = mWeiboList.get(position);
        // Level stays 0 when weibo.level is not a whole number; for example "abc" or null both
        // make parseInt throw NumberFormatException, which is swallowed.
        int iLevel = 0;
        try {
            iLevel = Integer.parseInt(weibo.level);
        } catch (NumberFormatException e) {
        }
        TitleController.getInstance("伴奏详情", holder.ll_title)
                .lowKey(weibo.getExtension().lowkey, weibo.getExtension().peerage_lowkey)
                .title(weibo.getFullName(), R.style.bb_medium_medium_dp_text_view)
                .level(iLevel);

        loader.displayImage(weibo.getFace(), holder.mWeiboUserImage, ImageUtil.getOvaledCornerDefaultOption());

        WeiBo.TypeWeibo enumType = weibo.getWeiBoType();
        switch (enumType) {
            case FIRST:
                showInviteSong(weibo, holder);
                break;
            // Both sections must be hidden explicitly because holders are recycled, and an earlier
            // FIRST row may have left them visible.
            default:
                holder.llInviteSong.setVisibility(View.GONE);
                holder.llSongBtn.setVisibility(View.GONE);
                break;
        }
        // The lambda captures this row's weibo, and every rebind replaces the listener, so a
        // recycled row never opens a stale post.
        holder.container.setOnClickListener(view -> {
            PlayerFragmentActivity.launch(mContext, weibo);
        });
    }


    /**
     * Makes both sections visible and binds the button to this post's song; with hechang_count 5
     * the tip reads "5人合唱过".
     */
    private void showInviteSong(WeiBo weibo, WeiBoBanzouRankInviteHolder holder) {
        final Song song = weibo.getSong();
        holder.llInviteSong.setVisibility(View.VISIBLE);
        holder.llSongBtn.setVisibility(View.VISIBLE);
        holder.song_item_btn.setOnClickListener(view -> {
            RoomUtil.getMicAndRecord(mContext, song);
        });
        String tip = weibo.hechang_count + "人合唱过";
        holder.song_item_hechang_count.setText(tip);
    }

    @Override
    public int getAdapterItemCount() {
        return mWeiboList.size();
    }
}
