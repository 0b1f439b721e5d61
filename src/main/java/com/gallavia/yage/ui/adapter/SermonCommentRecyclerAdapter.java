/*
 * Shows a list with one header row at adapter position 0, followed by the comments, so comment i
 * sits at position i + 1. Every get and notify call in this adapter applies that offset. The
 * header shows the album's info and a window of up to three episodes around the current one. On
 * bind, the window is either recomputed from sermonSet and currentSermon (after
 * notifyHeaderLayout(true)) or redrawn from the cached currentPlayData and startIndex. Comment
 * rows show the avatar, name, time and text, with a reply prefix where it applies. Every tap is
 * sent to one OnClickListener, and a null listener makes taps do nothing.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KComment;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import cn.symetix.gallavia.emoji.EmojiTextView;
import com.garretra.kshare.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class SermonCommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An inner, non-static class, so that onClick can read the adapter's current listener at the
     * moment of the tap.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        /** 正在播放  布局区域  - 播放第一个集的item 布局中视图*/
        @BindView(R.id.play1_sermon_index_tv)
        TextView play1IndexIv;
        @BindView(R.id.play1_sermon_name_tv)
        TextView play1SermonNameTv;
        @BindView(R.id.play1_ll)
        LinearLayout play1LL;
        /** 正在播放  布局区域  - 播放第二个集的item 布局中视图*/
        @BindView(R.id.play2_sermon_index_tv)
        TextView play2IndexIv;
        @BindView(R.id.play2_sermon_name_tv)
        TextView play2SermonNameTv;
        @BindView(R.id.play2_ll)
        LinearLayout play2LL;
        /** 正在播放  布局区域  - 播放第三个集的item 布局中视图*/
        @BindView(R.id.play3_sermon_index_tv)
        TextView play3IndexIv;
        @BindView(R.id.play3_sermon_name_tv)
        TextView play3SermonNameTv;
        @BindView(R.id.play3_ll)
        LinearLayout play3LL;
        /** 教栏显示主播信息的布局  */
        @BindView(R.id.item_album_info_ll)
        LinearLayout albumInfoLL;
        /** 主播的 头像 */
        @BindView(R.id.user_icon_iv)
        ImageView userIconIv;
        /** 主播头像角标 */
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        /** 主播的用户名 */
        @BindView(R.id.nickname_tv)
        TextView nicknameTv;
        /** 正在播放的教栏的 信息布局中的 标题  */
        @BindView(R.id.title_tv)
        TextView titleTv;
        /** 列表更多 */
        @BindView(R.id.list_more_tv)
        TextView listMoreTv;
        @BindView(R.id.album_name_tv)
        TextView albumNameTv;
        /** 顶部加载  更多*/
        @BindView(R.id.top_load_tv)
        TextView topLoadTv;

        @BindView(R.id.follow_btn)
        Button followBtn;

        public Context context;

        public HeaderViewHolder(View itemView, Context act) {
            super(itemView);
            context = act;
            // Binding runs after the context is stored. It fills the @BindView fields and connects
            // the @OnClick method below.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each play row reports its slot in the window (0 to 2), not the episode's position in the
         * album. A caller can map the slot through getCurrentPlayData.
         */
        @OnClick({R.id.list_more_tv,R.id.play1_ll,R.id.play2_ll,R.id.play3_ll})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.play1_ll:
                    if (listener != null) {
                        listener.onPlayCurrentPosition(0);
                    }
                    break;
                case R.id.play2_ll:
                    if (listener != null) {
                        listener.onPlayCurrentPosition(1);
                    }
                    break;
                case R.id.play3_ll:
                    if (listener != null) {
                        listener.onPlayCurrentPosition(2);
                    }
                    break;
                case R.id.list_more_tv:
                    if (listener != null) {
                        listener.onHeaderListMore();
                    }
                    break;
            }
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.comment_img_userphoto)
        public ImageView mImgPortrait;

        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.comment_tv_name)
        public TextView mTvName;

        @BindView(R.id.comment_tv_time)
        public TextView mTvCommentTime;

        @BindView(R.id.comment_tv_content)
        public EmojiTextView mTvContent;

        @BindView(R.id.comment_sex)
        public ImageView mImgSex;

        @BindView(R.id.comment_reply)
        public ImageView btnReply;
        /**
         * Set from the parent's context when the holder is created, and used as the image loading
         * context for this row.
         */
        private Context context;

        public MainViewHolder(View itemView, Context act)
        {
            super(itemView);
            this.context = act;
            ButterKnife.bind(this, itemView);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    /**
     * getItemViewType returns TYPE_HEADER only for position 0 and TYPE_MAIN for every other
     * position.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MAIN = 2;
    /**
     * This is the caller's own list, not a copy. refreshUI, addItem and the remove methods change
     * it in place.
     */
    private List<KComment> data;
    private KTopicAlbum sermonSet;
    /** 标识当前播放的是 某个系列中的某一集 */
    private KTopic currentSermon;
    /** 保存 当前播放的三个item的数据*/
    private List<KTopic> currentPlayData = new ArrayList<>();
    private String mRootUid = "";
    private OnClickListener listener;
    /** 顶部加载更多功能的显示与隐藏*/
    private boolean isShowTopLoadMore = false;

    private boolean isShowFollow = false;
    /**
     * When true, the next header bind recomputes the episode window from currentSermon. When
     * false, it only redraws the cached window.
     */
    private boolean isNeedRefershCurrentList;

    /**
     * Measured on each header bind. It stays 0 if the header has not been laid out yet.
     */
    private int headerHeight = 0;
    /** 正在播放教材中在 教材目录中 开始的下标*/
    private int startIndex = 0;

    public SermonCommentRecyclerAdapter(List<KComment> data, String rootUid){
        this.data = data;
        this.mRootUid = rootUid;
    }

    public void setmRootUid(String rootUid) {
        this.mRootUid = rootUid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // Only the two types from getItemViewType arrive here; any other value falls through and
        // returns null.
        switch (viewType){
            case TYPE_MAIN:
                itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_sermon_play_comment,parent, false);
                return new MainViewHolder(itemView, parent.getContext());
            case TYPE_HEADER:
                itemView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_sermon_comment_header,null);
                return new HeaderViewHolder(itemView, parent.getContext());
        }
        return null;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder header = (HeaderViewHolder)holder;
            if(isNeedRefershCurrentList) {
                // Recomputes the window around currentSermon, which also updates currentPlayData
                // and startIndex for later binds.
                updatePlayList(header, currentSermon);
            }else{
                updataPlayListUI(header,currentPlayData,startIndex);
            }

            // Visibility is set in both branches because the header may be rebound many times, and
            // the last state must not stick.
            if (isShowTopLoadMore){
                header.topLoadTv.setVisibility(View.VISIBLE);
                header.topLoadTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!= null) {
                            listener.onLoadMore();
                        }
                    }
                });
            }else{
                header.topLoadTv.setVisibility(View.GONE);
            }

            KUser user = SessionUtil.getSession(header.context);
            // The follow button is shown when the flag is set or when no session user is found.
            if (isShowFollow || user == null){
                header.followBtn.setVisibility(View.VISIBLE);
                header.followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null){
                            // currentSermon is read when the button is tapped, so it must be set
                            // by then.
                            listener.onFollow(currentSermon.getUid());
                        }
                    }
                });
            }else{
                header.followBtn.setVisibility(View.GONE);
            }

            if (header.albumInfoLL != null){
                header.albumInfoLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Sends whatever sermonSet holds at the time of the tap, not at the
                            // time of the bind.
                            listener.openAlbum(sermonSet);
                        }

                    }
                });
            }
            // Records the header's current height for getHeaderHeight. The value reflects the last
            // layout pass, not this bind.
            headerHeight = header.itemView.getHeight();
        }else if(holder instanceof  MainViewHolder){
            MainViewHolder mainViewHolder = (MainViewHolder) holder;

            if(data == null){
                return;
            }

            // Position 0 is the header, so position 1 maps to data[0], position 2 to data[1], and
            // so on.
            final KComment i = data.get(position - 1);
            if (i == null) {
                return;
            }

            GlideApp.with(mainViewHolder.getContext())
                    .load(i.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(mainViewHolder.mImgPortrait);

            mainViewHolder.mImgPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.openUser(v, i.getUid());
                    }

                }
            });

            // Holders are recycled, so the tag icon is shown or hidden on every bind. A row
            // without auth must not keep another comment's icon.
            if (!TextUtils.isEmpty(i.getAuth())) {
                mainViewHolder.userSermonTagIv.setVisibility(View.VISIBLE);
                GlideApp.with(mainViewHolder.context)
                        .load(i.getIcon())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(mainViewHolder.userSermonTagIv);
            } else {
                mainViewHolder.userSermonTagIv.setVisibility(View.GONE);
            }
            mainViewHolder.mImgPortrait.setTag(i.getUid());
            mainViewHolder.mTvName.setText(i.getNickname());


            // The tag stores the adapter position; the reply callback itself receives the comment
            // object, not this tag.
            mainViewHolder.btnReply.setTag(position);
            mainViewHolder.btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onReply(view, i);
                    }
                }
            });
            mainViewHolder.mTvCommentTime.setText(TimeUtil.converTime(i.getAddtime()));

            // 不是直接回复主话题作者时，显示被回复人的昵称
            String mAtName = null;
            // The "reply to" prefix is left out only when the reply targets the root topic and its
            // target user is mRootUid. Example: totid equals roottid and touid 42 with mRootUid
            // "42" gives plain text. A different totid, or a touid of 7, adds the prefix. mRootUid
            // and totid must be non-null, because equals is called on them.
            if (!i.getTotid().equals(i.getRoottid()) || !mRootUid.equals("" + i.getTouid())) {
                mAtName = i.getTonickname();
            }

            if (null == mAtName) {
                mainViewHolder.mTvContent.setText(i.getContent());
            } else {
                mainViewHolder.mTvContent.setText("回复" + mAtName + ":　" + i.getContent());
            }

            mainViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemClick(i);
                    }
                }
            });

            mainViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener!= null){
                        listener.onItemLongClick(i);
                    }
                    // Returning true consumes the long press, so no normal click fires after it.
                    return true;
                }
            });
        }

    }

    public void setShowFollow(boolean isShow){
        this.isShowFollow = isShow;
        // Only the header depends on this flag, so only position 0 is refreshed.
        notifyItemChanged(0);
    }


    /**
     * Empties and refills the shared list instead of replacing it, so the caller's reference sees
     * the new contents.
     */
    public void refreshUI(List<KComment> list){

        if(data != null){
            data.clear();
        }

        if(list != null){
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean isShowTopLoadMore() {
        return isShowTopLoadMore;
    }

    public void setShowTopLoadMore(boolean showTopLoadMore) {
        isShowTopLoadMore = showTopLoadMore;
        notifyItemChanged(0);
    }

    public KTopicAlbum getSermonSet() {
        return sermonSet;
    }

    public void setSermonSet(KTopicAlbum sermonSet) {
        this.sermonSet = sermonSet;
    }

    public KTopic getCurrentSermon() {
        return currentSermon;
    }


    public List<KTopic> getCurrentPlayData() {
        return currentPlayData;
    }

    public void setCurrentSermon(KTopic currentSermon) {
        this.currentSermon = currentSermon;
    }
    public void setCurrentPlayData(List<KTopic> currentPlayData) {
        this.currentPlayData = currentPlayData;
    }


    /**
     * Stores the mode for the next header bind, then asks for the header to be rebound.
     */
    public void  notifyHeaderLayout(boolean isNeedRefreshCurrentList){
        this.isNeedRefershCurrentList = isNeedRefreshCurrentList;
        notifyItemChanged(0);
    }

    public void notifyCommentLayout(){
        // Starts at 1 so that the header is not rebound.
        notifyItemRangeChanged(1,data.size()+1);
    }

    /**
     * 更新正在播放教材UI布局中显示数据
     * @param holder
     * @param topic 标识当前播放的是某一集
     */
    private void updatePlayList(final HeaderViewHolder holder, final KTopic topic) {
        // With no album or no episodes, nothing is shown and the cached window is left as it was.
        if (sermonSet == null || sermonSet.getTopics() == null || sermonSet.getTopics().size() == 0){
            return;
        }

        holder.albumNameTv.setText(sermonSet.getName());
        // Clearing changes the same list that getCurrentPlayData returned to callers.
        currentPlayData.clear();
        // indexOf matches by equals and gives -1 when the topic is not in the album.
        int index = sermonSet.getTopics().indexOf(topic);


        if (sermonSet.getTopics().size() == 1) {

            KTopic sermon = sermonSet.getTopics().get(0);
            sermon.isSelected = true;
            currentPlayData.add(sermon);
            // A single episode is always marked selected and numbered 1.
            updataPlayListUI(holder,currentPlayData,1);

        }else if (sermonSet.getTopics().size() ==2) {
            KTopic sermon1 = sermonSet.getTopics().get(0);
            KTopic sermon2 = sermonSet.getTopics().get(1);

            // With two episodes, the first is selected only when index is 0. Any other result,
            // including -1, selects the second.
            if (index == 0) {
                sermon1.isSelected = true;
                sermon2.isSelected = false;
            } else {
                sermon1.isSelected = false;
                sermon2.isSelected = true;
            }

            currentPlayData.add(sermon1);
            currentPlayData.add(sermon2);

            updataPlayListUI(holder,currentPlayData,1);


        }else{
            // With three or more episodes, the window keeps the current one in view. Index 0 gives
            // [0,1,2] numbered from 1. For a size of 5, index 4 gives [2,3,4] numbered from 3, and
            // index 2 gives [1,2,3] numbered from 2. startNumber is the one-based number of the
            // first row.
            int startNumber = 0;
            KTopic sermon1 = null;
            KTopic sermon2 = null;
            KTopic sermon3 = null;

            if (index == 0) {

                sermon1 = sermonSet.getTopics().get(index);
                sermon2 = sermonSet.getTopics().get(index + 1);
                sermon3 = sermonSet.getTopics().get(index + 2);
                sermon1.isSelected = true;
                sermon2.isSelected = false;
                sermon3.isSelected = false;
                startNumber = index + 1;

            } else if (index == (sermonSet.getTopics().size() - 1)) {
                sermon1 = sermonSet.getTopics().get(index - 2);
                sermon2 = sermonSet.getTopics().get(index - 1);
                sermon3 = sermonSet.getTopics().get(index);
                sermon1.isSelected = false;
                sermon2.isSelected = false;
                sermon3.isSelected = true;
                startNumber = index - 2 + 1;

            } else if (index > 0) {

                sermon1 = sermonSet.getTopics().get(index - 1);
                sermon2 = sermonSet.getTopics().get(index);
                sermon3 = sermonSet.getTopics().get(index + 1);

                sermon1.isSelected = false;
                sermon2.isSelected = true;
                sermon3.isSelected = false;

                startNumber = index - 1 + 1;

            } else {
                // Reached only when index is -1. The window stays empty and the rows are not
                // redrawn.
                return;
            }


            if(sermon1 != null && sermon2 != null && sermon3 != null) {
                currentPlayData.add(sermon1);
                currentPlayData.add(sermon2);
                currentPlayData.add(sermon3);
                updataPlayListUI(holder,currentPlayData,startNumber);
            }

        }

    }


    public void addItem(List<KComment> list){
        if(list == null){
            return;
        }
        // An empty list triggers no refresh. Otherwise the comments are appended and the whole
        // list is rebound.
        if(list.size() >0) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Saves startIndex so that later binds without a recompute number the rows the same way.
     * Album-level views are refreshed first, then one row is drawn for each entry in datas.
     */
    private void updataPlayListUI(HeaderViewHolder holder, List<KTopic> datas, int startIndex) {
        if (sermonSet == null){
            return;
        }
        this.startIndex = startIndex;
        holder.albumNameTv.setText(sermonSet.getName());
        GlideApp.with(holder.context)
                .load(sermonSet.getFace())
                .into(holder.userIconIv);

        // The badge comes from the album's auth first, and from the first episode's auth when the
        // album has none.
        if (!TextUtils.isEmpty(sermonSet.getAuth())) {
            holder.userSermonTagIv.setVisibility(View.VISIBLE);
            GlideApp.with(holder.context)
                    .load(sermonSet.getIcon())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.userSermonTagIv);
        }else if (sermonSet.getTopics() != null && sermonSet.getTopics().size() > 0 && sermonSet.getTopics().get(0) != null){
            KTopic topic = sermonSet.getTopics().get(0);
            if (!TextUtils.isEmpty(topic.getAuth())){
                holder.userSermonTagIv.setVisibility(View.VISIBLE);
                GlideApp.with(holder.context)
                        .load(topic.getIcon())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(holder.userSermonTagIv);
            }
        }else{
            holder.userSermonTagIv.setVisibility(View.GONE);
        }

        holder.userIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.openUser(view,sermonSet.getUid());
                }
            }
        });
        // "More" is shown only when the album has more episodes than the three-row window can
        // hold.
        if (sermonSet.getTopics().size() <= 3){
            holder.listMoreTv.setVisibility(View.GONE);
        }else{
            holder.listMoreTv.setVisibility(View.VISIBLE);
        }


        // Row i shows entry i, numbered startIndex + i; for example, startIndex 3 numbers the rows
        // 3, 4 and 5. The selected entry also fills the title and artist above the rows.
        for (int i =0;i<datas.size();i++){
            KTopic sermon = datas.get(i);
            if (sermon.isSelected){
                holder.titleTv.setText(sermon.getkTopicContent().getName());
                holder.nicknameTv.setText(sermon.getkTopicContent().getArtist());
            }

            switch (i){
                case 0:
                    holder.play1SermonNameTv.setText(sermon.getkTopicContent().getName());
                    holder.play1SermonNameTv.setSelected(sermon.isSelected);
                    holder.play1IndexIv.setSelected(sermon.isSelected);
                    holder.play1IndexIv.setText(""+startIndex);
                    holder.play1LL.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.play2SermonNameTv.setText(sermon.getkTopicContent().getName());
                    holder.play2SermonNameTv.setSelected(sermon.isSelected);
                    holder.play2IndexIv.setSelected(sermon.isSelected);
                    holder.play2IndexIv.setText(""+(startIndex+1));
                    holder.play2LL.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.play3SermonNameTv.setText(sermon.getkTopicContent().getName());
                    holder.play3SermonNameTv.setSelected(sermon.isSelected);
                    holder.play3IndexIv.setSelected(sermon.isSelected);
                    holder.play3IndexIv.setText(""+(startIndex+2));
                    holder.play3LL.setVisibility(View.VISIBLE);
                    break;

            }
        }

    }

    @Override
    public int getItemCount() {
        // One header plus one row per comment, so a null list still shows the header.
        return 1 + (data == null ? 0 : data.size());
    }

    public void notifyItem(KSongComment kc) {
        if (data == null || data.size() <= 0){
            return;
        }
        // Finds the item by equals. The +1 below turns the list index into the adapter position.
        int index = data.indexOf(kc);
        if (index < 0 || index >= data.size()) {
            return;
        }
        index = index + 1;
        notifyItemChanged(index);
    }

    public void removeItem(KComment kc) {
        if (data == null || data.size() <= 0)
            return;
        // Only the first comment whose tid matches is removed. The break right after the removal
        // matters, because len was read before the loop and later indices shift down by one.
        for (int i = 0, len = data.size(); i < len; i++) {
            KComment cmt = data.get(i);
            if (cmt == null || kc == null || TextUtils.isEmpty("" + cmt.getTid()) || TextUtils.isEmpty("" + kc.getTid()))
                continue;
            if (kc.getTid() != cmt.getTid())
                continue;
            data.remove(i);
            // i + 1 skips the header, so the removal animates the correct row.
            notifyItemRemoved(i + 1);
            break;
        }
    }

    /**
     * Matches by comparing tid with the string form of each comment's tid.
     */
    public void removeItem(String tid) {
        if (data == null || data.size() <= 0)
            return;
        for (int i = 0, len = data.size(); i < len; i++) {
            KComment cmt = data.get(i);
            if (cmt == null || TextUtils.isEmpty("" + cmt.getTid()) || TextUtils.isEmpty("" + tid))
                continue;
            if (!tid.equals("" + cmt.getTid()))
                continue;
            data.remove(i);
            notifyItemRemoved(i + 1);
            break;
        }
    }

    /**
     * Copies only the content and add time onto the matching comment already in the list, then
     * rebinds that one row at position i + 1.
     */
    public void updateItemComments(KComment kc) {
        if (data == null || data.size() <= 0)
            return;
        for (int i = 0, len = data.size(); i < len; i++) {
            KComment cmt = data.get(i);
            if (cmt == null || kc == null || TextUtils.isEmpty("" + cmt.getTid()) || TextUtils.isEmpty("" + kc.getTid()))
                continue;
            if (kc.getTid() != cmt.getTid())
                continue;

            cmt.setContent(kc.getContent());
            cmt.setAddtime(kc.getAddtime());
            notifyItemChanged(i + 1);
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEADER;
        }else{
            return TYPE_MAIN;
        }
    }
    /**
     * The single place where this adapter reports every user action. Each call site checks for
     * null, so leaving the listener unset turns all taps into no-ops.
     */
    public interface OnClickListener {
        void openUser(View view, String uid);

        void openAlbum(KTopicAlbum sermonSet);

        void onReply(View view, KComment comment);

        void onItemClick(KComment comment);

        void onItemLongClick(KComment comment);

        /** 系列item 更多按钮*/
        void onHeaderListMore();

        void onLoadMore();

        void onFollow(String uid);

        /**
         * Receives the slot 0, 1 or 2 of the tapped play row within currentPlayData.
         */
        void onPlayCurrentPosition(int index);

    }
}
