/*
 * Shows one profile header row followed by one row per KTopic in data, so a song's adapter
 * position is its list index plus one. The header is drawn only from state that the setters store:
 * current user, follow relationship, topic count, empty tip and fans tag. Each setter calls
 * notifyItemChanged(0), so onBindViewHolder redraws the header from that state. All clicks, from
 * the header and from the rows, go to one host OnClickListener, and every forwarding call checks
 * it for null first. refreshItem and removeItem find a row by tid and notify its shifted position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.yage.ui.view.GradeTextView;
import com.bumptech.glide.Glide;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class SongUploadedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only position 0 gets TYPE_HEAD; getItemViewType gives TYPE_MAIN to every other position.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_MAIN = 2;
    /**
     * The list passed in is stored as is, so refreshItem and removeItem also change the caller's
     * list.
     */
    private List<KTopic> data;
    private OnClickListener onClickListener;
    /**
     * While this is null, the header shows the logged-out layout instead of a profile.
     */
    private KUser currentUser;
    private boolean isShowEmptyTip;
    /**
     * Shown in songCountTv. subUserTopicCount never takes it below zero.
     */
    private int userTopicCount;
    private boolean isFromUserActivity;
    private boolean isShowFansTag;
    /**
     * While this is null, the follow-status view is hidden when another user's profile is shown.
     */
    private RespBody.QueryRelationShip relationShip;




    /**
     * isFromUserActivity decides whether the back icon is shown. updateUserInfo can replace it
     * later.
     */
    public SongUploadedRecyclerAdapter(List<KTopic> data, boolean isFromUserActivity){
        this.data = data;
        this.isFromUserActivity = isFromUserActivity;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_HEAD:
                // Each holder keeps the parent's context. Binding uses it later for image loading
                // and for the session lookup.
                View headView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_uploaded_header, null);
                return new HeaderRecommendViewHolder(headView, parent.getContext());
            case TYPE_MAIN:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_uploaded, null);
                return new MainRecommendViewHolder(view, parent.getContext());
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder == null){
            return;
        }
        if(viewHolder instanceof MainRecommendViewHolder){
            MainRecommendViewHolder holder = (MainRecommendViewHolder) viewHolder;
            // getMainPosition subtracts one for the header, so adapter position 3 reads
            // data.get(2).
            KTopic album = data.get(getMainPosition(position));
            if(album == null){
                return;
            }
            Glide.with(holder.context).load(album.getCoverImageUrl()).apply(GlideUtil.defaultRequestOption())
                    .into(holder.iconIv);
            holder.titleTv.setText(album.getkTopicContent().getName());
            // The listener is replaced on every bind, so a recycled row reports the album it shows
            // now, together with its cover view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickListener != null){
                        onClickListener.onClick(holder.iconIv, album);
                    }
                }
            });

            holder.gradeTv.setText(album.getGrade());
            holder.listenTv.setText(album.getListen_count());

            // An is_private value of 0 hides the private label; any other value shows it.
            holder.privateTv.setVisibility(album.getIs_private() == 0 ? View.GONE : View.VISIBLE);

        }else if(viewHolder instanceof HeaderRecommendViewHolder){
            HeaderRecommendViewHolder holder = (HeaderRecommendViewHolder) viewHolder;

            // The header has three states: the logged-in user's own profile, another user's
            // profile, or no user at all.
            if(currentUser != null){
                KUser kUser = SessionUtil.getSession(holder.context);
                // This is the user's own profile only when a session user exists, its uid is not
                // empty, and that uid equals currentUser's uid. Anything else takes the other-user
                // layout.
                if(kUser != null && !TextUtils.isEmpty(kUser.getUid()) && kUser.getUid().equals(currentUser.getUid())){
                    holder.settingRL.setVisibility(View.VISIBLE);
                    holder.userFollowerStatusTv.setVisibility(View.GONE);
                    holder.localInfoLL.setVisibility(View.VISIBLE);
                    holder.fansTagIv.setVisibility(isShowFansTag ? View.VISIBLE : View.GONE);
                    holder.fansInfoRl.setVisibility(View.VISIBLE);
                    holder.listTitleTv.setText("我的赞美");

                }else {
                    holder.settingRL.setVisibility(View.GONE);
                    holder.fansTagIv.setVisibility(View.GONE);
                    holder.userFollowerStatusTv.setVisibility(View.VISIBLE);
                    holder.fansInfoRl.setVisibility(View.VISIBLE);
                    holder.listTitleTv.setText("TA的赞美");
                    holder.localInfoLL.setVisibility(View.GONE);

                    if(relationShip != null){
                        // Both flags true gives the mutual label. isFollowing alone gives the
                        // following label. Otherwise the follow label is shown, and that is the
                        // only case where the view is set selected. For example, isFollowing true
                        // with isFollowed_by false shows the second label, unselected.
                        if(relationShip.getResult().getSource().isFollowing() && relationShip.getResult().getSource().isFollowed_by()){
                            holder.userFollowerStatusTv.setText("相互关注");
                            holder.userFollowerStatusTv.setSelected(false);
                        }else {
                            if(relationShip.getResult().getSource().isFollowing()){
                                holder.userFollowerStatusTv.setText("已关注");
                                holder.userFollowerStatusTv.setSelected(false);
                            }else {
                                holder.userFollowerStatusTv.setText("关注");
                                holder.userFollowerStatusTv.setSelected(true);
                            }
                        }
                        holder.userFollowerStatusTv.setVisibility(View.VISIBLE);
                        holder.userFollowerStatusTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(onClickListener != null){
                                    // relationShip is read when the click happens, not when the
                                    // row is bound, so a later updateRelationShip changes the flag
                                    // this click reports.
                                    onClickListener.onFollow(relationShip.getResult().getSource().isFollowing());
                                }
                            }
                        });

                    }else {
                        holder.userFollowerStatusTv.setVisibility(View.GONE);
                    }
                }

                // Both logged-in layouts share what follows: profile fields shown, login button
                // hidden, and the counts, avatar and click handlers set.
                holder.userInfoLL.setVisibility(View.VISIBLE);
                holder.loginBtn.setVisibility(View.GONE);

                holder.nameTv.setText(currentUser.getNickname());
                holder.idTv.setText("ID : " + currentUser.getUserid());
                holder.signTv.setText("签名 : " + currentUser.getSignature());
                // A gender of "1" picks the boy drawable. Any other value, null included, picks
                // the girl drawable.
                holder.userSexIv.setImageResource("1".equals(currentUser.getGender()) ? R.drawable.dj_zone_image_boy : R.drawable.dj_zone_image_girl);
                holder.fansCountTv.setText(StringUtil.parseNum(currentUser.getFans_count()));
                holder.followerCountTv.setText(StringUtil.parseNum(currentUser.getFollow_count()));
                // The int count is turned into text, so 12 becomes "12".
                holder.songCountTv.setText(userTopicCount + "");
                holder.backIv.setVisibility(isFromUserActivity ? View.VISIBLE : View.GONE);
                holder.emptyTipTv.setVisibility(isShowEmptyTip ? View.VISIBLE : View.GONE);
                GlideApp.with(holder.context).load(currentUser.getFace()).apply(GlideUtil.defaultRequestOption())
                        .into(holder.iconIv);

                // The fans and following rows pass their own view, so the host's onClick(View)
                // must tell them apart by id.
                holder.fansLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onClickListener != null){
                            onClickListener.onClick(view);
                        }

                    }
                });
                holder.followingLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onClickListener != null){
                            onClickListener.onClick(view);
                        }
                    }
                });

                // Tapping the name area and tapping the avatar both report currentUser to
                // onUserInfoClick.
                holder.userInfoLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onClickListener != null){
                            onClickListener.onUserInfoClick(currentUser);
                        }
                    }
                });

                holder.iconIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onClickListener != null){
                            onClickListener.onUserInfoClick(currentUser);
                        }
                    }
                });


            }else {
                // With no user, the profile and follow views are hidden. The login button is shown
                // and the back icon hidden only when not opened from a user activity. Otherwise
                // those two keep whatever visibility they already had.
                holder.userInfoLL.setVisibility(View.GONE);
                holder.userFollowerStatusTv.setVisibility(View.GONE);
                holder.fansInfoRl.setVisibility(View.GONE);
                if(!isFromUserActivity){
                    holder.loginBtn.setVisibility(View.VISIBLE);
                    holder.backIv.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Decrements only while the count is positive. At zero nothing changes and the header is not
     * redrawn.
     */
    public void subUserTopicCount(){
        if(userTopicCount > 0){
            userTopicCount --;
            notifyItemChanged(0);
        }
    }
    public void setShowEmptyTip(boolean showEmptyTip){
        this.isShowEmptyTip = showEmptyTip;
        notifyItemChanged(0);
    }

    public void setUserTopicCount(int topicCount){
        this.userTopicCount = topicCount;
        notifyItemChanged(0);
    }

    public void updateUserInfo(KUser kUser, boolean isFromUserActivity){
        this.currentUser = kUser;
        this.isFromUserActivity = isFromUserActivity;
        notifyItemChanged(0);
    }

    public void updateRelationShip(RespBody.QueryRelationShip relationShip){
        this.relationShip = relationShip;
        notifyItemChanged(0);
    }

    /**
     * The header is redrawn only when the value actually changes.
     */
    public void setShowFansTag(boolean showFansTag) {
        if(this.isShowFansTag != showFansTag){
            this.isShowFansTag = showFansTag;
            notifyItemChanged(0);
        }

    }

    /**
     * Replaces the first non-null item with a matching tid and notifies position i + 1, because of
     * the header. For example, a match at data index 4 refreshes adapter position 5. If nothing
     * matches, nothing happens.
     */
    public void refreshItem(KTopic album){
        if(album != null && data != null){
            final int itemCount = data.size();
            for (int i = 0; i < itemCount; i++) {
                KTopic item = data.get(i);
                if(item != null && item.getTid() == album.getTid()){
                    data.set(i, album);
                    notifyItemChanged(i + 1);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first matching item, notifies its removal at position i + 1, and then asks for a
     * full rebind.
     */
    public void removeItem(KTopic album){
        if(album != null && data != null){
            final int itemCount = data.size();
            for (int i = 0; i < itemCount; i++) {
                KTopic item = data.get(i);
                if(item != null && item.getTid() == album.getTid()){
                    data.remove(i);
                    notifyItemRemoved(i + 1);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One is always added for the header, so the count is 1 even when data is null or empty.
        return (data == null ? 0 : data.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_MAIN;
    }

    /**
     * The song-row holder. ButterKnife.bind fills its annotated fields from the row layout.
     */
    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_grade_tv)
        GradeTextView gradeTv;
        @BindView(R.id.item_listen_tv)
        TextView listenTv;
        @BindView(R.id.item_private_tv)
        TextView privateTv;
        public Context context;

        public MainRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.login_btn)
        Button loginBtn;
        @BindView(R.id.user_info_ll)
        LinearLayout userInfoLL;
        @BindView(R.id.back_iv)
        ImageView backIv;
        @BindView(R.id.setting_rl)
        RelativeLayout settingRL;
        @BindView(R.id.user_icon_iv)
        ImageView iconIv;
        @BindView(R.id.user_name_tv)
        TextView nameTv;
        @BindView(R.id.user_id_tv)
        TextView idTv;
        @BindView(R.id.user_sign_tv)
        TextView signTv;
        @BindView(R.id.user_fans_count_tv)
        TextView fansCountTv;
        @BindView(R.id.user_follower_count_tv)
        TextView followerCountTv;
        @BindView(R.id.song_count_tv)
        TextView songCountTv;
        @BindView(R.id.user_follower_status_tv)
        TextView userFollowerStatusTv;
        @BindView(R.id.fans_info_rl)
        RelativeLayout fansInfoRl;
        @BindView(R.id.user_sex_iv)
        ImageView userSexIv;
        @BindView(R.id.fans_ll)
        LinearLayout fansLL;
        @BindView(R.id.following_ll)
        LinearLayout followingLL;
        @BindView(R.id.local_info_ll)
        LinearLayout localInfoLL;
        @BindView(R.id.fans_tag_iv)
        ImageView fansTagIv;
        @BindView(R.id.empty_tip_tv)
        TextView emptyTipTv;
        @BindView(R.id.list_title_tv)
        TextView listTitleTv;

        public HeaderRecommendViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Five ids route here, two of them buttons with no field. The clicked view goes straight
         * to the host, which must branch on its id.
         */
        @OnClick({R.id.login_btn, R.id.setting_rl, R.id.accompany_download_btn, R.id.back_iv, R.id.local_btn})
        public void onClick(View v){
            if(onClickListener != null){
                onClickListener.onClick(v);
            }
        }
    }

    // Position 0 is the header, so list items are shifted by one
    public int getMainPosition(int position){
        return position - 1;
    }

    /**
     * Host callbacks: onClick(View) for header buttons and the fans and following rows,
     * onClick(View, KTopic) for a song row with its cover view, onUserInfoClick for the name area
     * and avatar, and onFollow with the current following flag.
     */
    public interface OnClickListener{
        void onClick(View v);
        void onClick(View v, KTopic topic);
        void onUserInfoClick(KUser user);
        void onFollow(boolean isFollowed);
    }
}
