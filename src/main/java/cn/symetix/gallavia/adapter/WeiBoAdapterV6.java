/*
 * Binds WeiBo posts to rows inflated from item_weibolist_v6, caching every child view in a
 * ViewHolderV3 stored as the row tag. getView fills the poster's header, then branches on
 * getWeiBoType. A first post draws its own song card, while forwards and comments draw a nested
 * block for the replied-to post. The holder's mSongView points at whichever of the two song cards
 * showHeadLayout picked, and showWeiboSongView fills that card. Because rows are recycled,
 * initHanlder and the show methods reset visibility on every bind. Avatar taps carry a uid in the
 * view tag and open ZoneActivity, and row taps open PlayerFragmentActivity.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

/**
 * Acts as the item click listener for the list and as the click listener for every avatar view it
 * binds.
 */
public class WeiBoAdapterV6 extends ArrayListAdapter<WeiBo> implements AdapterView.OnItemClickListener, View.OnClickListener {

    final String TAG = "WeiBoAdapter";
    /**
     * Oval option for forwarded avatars, default option for song posters, and level option for the
     * level and auth badges.
     */
    private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    private DisplayImageOptions optionsNormal = ImageUtil.getDefaultOption();
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
    private ImageLoader loader;

    public WeiBoAdapterV6(Activity context) {
        super(context);
        loader = ImageLoaderUtil.getInstance();
    }

    int inflateCount, i;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ULog.d(TAG, "getView start "+position);
        WeiBo weibo = (WeiBo) getItem(position);
        ViewHolderV3 holderV3 = null;
        // A row is reused only when it carries a holder tag; otherwise a fresh row is inflated and
        // tagged.
        if (convertView != null && convertView.getTag() != null) {
            holderV3 = (ViewHolderV3) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_weibolist_v6, null);
            holderV3 = createHolderV3(convertView);
            convertView.setTag(holderV3);
        }
        // Must run before the type branch: it restores the forwarded block's defaults that
        // showDeleteForwarded and showCommentForwarded may have changed on a recycled row.
        initHanlder(holderV3);
        ULog.d(TAG, "getView start "+position+" 001");

        WeiBo.TypeWeibo type = weibo.getWeiBoType();
        setForTime(holderV3.mWeiboAddTime, weibo.addtime);
        ULog.d(TAG, "getView start "+position+" 002");
        PreferencesUtils.loadPrefBoolean(mContext, "r_" + weibo.tid, false);

        holderV3.mWeiboUserName.setText(weibo.getFullName());
        loader.displayImage(weibo.getFace(), holderV3.mWeiboUserImage, ImageUtil.getOvaledCornerDefaultOption());
        showUserIcon(holderV3.mWeiboUserGender, holderV3.mWeiboUserGrade, holderV3.mWeiboUserAuth, weibo);

        holderV3.mWeiboContent.setText(weibo.real_content);
        ULog.d(TAG, "getView start "+position+" 004");
        
        // FIRST shows this post's own song card. FORWARD, COMMENT and BOTH share the nested
        // replied-to block. ERROR goes to showErrorView, and any other type leaves the row as
        // reset above.
        switch (type) {
            case FIRST:
                showFirstView(weibo, holderV3);
                break;
            case FORWARD:
            case COMMENT:
            case BOTH:
                showForwardView(weibo, holderV3);
                break;
            case ERROR:
                showErrorView(weibo, holderV3);
                break;
            default:
                break;
        }
        ULog.d(TAG, "getView start "+position+" 005");
        // The uid goes into the avatar's tag; onClick reads it back, so the one listener serves
        // every row.
        holderV3.mWeiboUserImage.setOnClickListener(this);
        holderV3.mWeiboUserImage.setTag(weibo.uid);
        
        ULog.d(TAG, "getView end "+position);
        
        return convertView;
    }

    /**
     * Shared by the poster header and the forwarded header. A gender of 1 picks the boy drawable,
     * and any other value, including 0, picks the girl drawable.
     */
    private void showUserIcon(ImageView img_gender, ImageView img_grade, ImageView img_auth, WeiBo weibo) {
        if (weibo.gender == 1)
            img_gender.setImageResource(R.drawable.zone_image_boy);
        else
            img_gender.setImageResource(R.drawable.zone_image_girl);

        // The level image URL comes from Level for the small size and the post's level, then loads
        // with the level display options.
        loader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Integer.valueOf(weibo.level)), img_grade, levelOptions);

        // The auth badge appears only when auth_info is non-empty, even though its image comes
        // from authIcon; GONE removes its space so the name row closes up.
        if (!TextUtils.isEmpty(weibo.auth_info)) {
        	ImageLoaderUtil.displayImageBg(img_auth, weibo.authIcon, levelOptions);
            img_auth.setVisibility(View.VISIBLE);
        } else
            img_auth.setVisibility(View.GONE);
    }

    /**
     * A null or non-numeric time string ends up as 0 through the caught exception before
     * formatting.
     */
    private void setForTime(TextView v, String time) {
        long lTime = 0;
        try {
            lTime = Long.parseLong(time);
        } catch (Exception e) {

        }

        v.setText(DateUtil.converTime(lTime));
    }

    /**
     * Used for forwards, comments and both. It switches the row to the forwarded layout, then
     * fills the header of the replied-to post. If replyTo is null or deleted, it shows the deleted
     * notice instead.
     */
    private void showForwardView(WeiBo weibo, ViewHolderV3 holderV3) {

        if (weibo == null)
            return;

        showHeadLayout(holderV3, false);

        PreferencesUtils.loadPrefBoolean(mContext, "r_"+weibo.tid, false);

        WeiBo inviteForward = weibo.replyTo;

        if (inviteForward != null && !inviteForward.isDeleted()) {

            holderV3.mForwardedUserName.setText(inviteForward.getFullName());
            loader.displayImage(inviteForward.getFace(), holderV3.mForwardedUserImage, options);
            showUserIcon(holderV3.mForwardedUserGender, holderV3.mForwardedUserGrade, holderV3.mForwardedUserAuth, inviteForward);

            // Passes this post, not replyTo, with isForward true, so the song card is built from
            // this post's fanchang data and goes into the forwarded card chosen by
            // showHeadLayout(false).
            showWeiboSong(weibo, holderV3, true);

            // Gives the forwarded avatar the replied-to user's uid, so a tap opens that user's
            // zone rather than the poster's.
            holderV3.mForwardedUserImage.setOnClickListener(this);
            holderV3.mForwardedUserImage.setTag(inviteForward.uid);
        } else {
            showDeleteForwarded(holderV3);
        }
    }

    /**
     * Picks which song card this row uses. With isFirst true, the forwarded block is hidden and
     * mSongView points at the row's own card; with false, the own card is hidden and mSongView
     * points at the forwarded card. It has to run before showWeiboSong, which writes through
     * mSongView.
     */
    private void showHeadLayout(ViewHolderV3 holderV3, boolean isFirst) {
        if (isFirst) {
            holderV3.mForwardedWeiboSongLayout.setVisibility(View.GONE);
            holderV3.mForwardedLayout.setVisibility(View.GONE);
            holderV3.mWeiboSongLayout.getChildCount();
            holderV3.mSongView = holderV3.mWeiboSongView;
            holderV3.mWeiboSongLayout.setVisibility(View.VISIBLE);

        } else {
            holderV3.mWeiboSongLayout.setVisibility(View.GONE);
            holderV3.mForwardedLayout.setVisibility(View.VISIBLE);
            holderV3.mWeiboSongLayout.getChildCount();
            holderV3.mSongView = holderV3.mForwardWeiboSongView;
            holderV3.mForwardedWeiboSongLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The layout must be switched first so that showWeiboSong fills the row's own card.
     */
    private void showFirstView(WeiBo weibo, ViewHolderV3 holderV3) {
        showHeadLayout(holderV3, true);
        showWeiboSong(weibo, holderV3, false);
    }

    /**
     * NONE means there is no song link, so the text of the replied-to post is shown instead. For
     * other types, a missing or deleted linked post shows the deleted state that matches
     * isForward; otherwise the linked post fills mSongView, with getInviteWeibo passed along for
     * the chorus title.
     */
    private void showWeiboSong(WeiBo weibo, ViewHolderV3 holderV3, boolean isForward) {
        WeiBo.FanchangType fanChangType = weibo.getFanChangType();

        if (fanChangType == WeiBo.FanchangType.NONE) {
            showNoneFirst(weibo, holderV3);

        } else {
            WeiBo weiboData = weibo.getFanchangWeibo();

            if (weiboData == null || weiboData.isDeleted()) {
                if (isForward) {
                    showDeleteForwarded(holderV3);
                } else {
                    showDeleteFirst(holderV3);
                }
            } else {
                showWeiboSongView(holderV3.mSongView, weiboData, fanChangType, weibo.getInviteWeibo());
            }
        }
    }

    private void showErrorView(WeiBo weibo, ViewHolderV3 holderV3) {

    }

    /**
     * Resets the forwarded block to its defaults: no fallback text, user info visible, and the
     * reply marker hidden.
     */
    private void initHanlder(ViewHolderV3 holderV3) {
        holderV3.mForwardedWeiboContent.setVisibility(View.GONE);
        holderV3.mForwardedUserInfoLayout.setVisibility(View.VISIBLE);
        holderV3.mHadReply.setVisibility(View.GONE);
    }

    /**
     * Replaces the forwarded user header and song card with the default_weibo_delete text;
     * initHanlder and showHeadLayout(false) make them visible again on the next bind.
     */
    private void showDeleteForwarded(ViewHolderV3 holderV3) {
        holderV3.mForwardedUserInfoLayout.setVisibility(View.GONE);
        holderV3.mForwardedWeiboSongLayout.setVisibility(View.GONE);
        holderV3.mForwardedWeiboContent.setVisibility(View.VISIBLE);
        holderV3.mForwardedWeiboContent.setText(R.string.default_weibo_delete);
    }

    private void showDeleteFirst(ViewHolderV3 holderV3) {
    }

    /**
     * Shows the forwarded block as text only. This overrides showHeadLayout(true) when it is
     * reached from a first post, hiding the own song card and making the forwarded layout visible.
     */
    private void showCommentForwarded(ViewHolderV3 holderV3) {
        holderV3.mWeiboSongLayout.setVisibility(View.GONE);
        holderV3.mForwardedLayout.setVisibility(View.VISIBLE);
        holderV3.mForwardedWeiboSongLayout.setVisibility(View.GONE);
        holderV3.mForwardedWeiboContent.setVisibility(View.VISIBLE);
        holderV3.mForwardedUserInfoLayout.setVisibility(View.GONE);

    }

    /**
     * Draws the text of replyTo, labelled according to this post's type, in the forwarded block. A
     * null or deleted replyTo goes to showDeleteFirst instead.
     */
    private void showNoneFirst(WeiBo weibo, ViewHolderV3 holderV3) {

        WeiBo reply = weibo.replyTo;
        if (reply == null || reply.isDeleted()) {
            showDeleteFirst(holderV3);
        } else {
            showCommentForwarded(holderV3);
            holderV3.mForwardedWeiboContent.setText(getCommentContent(weibo.type, reply.real_content));
        }
    }

    /**
     * Returns at once if either the post or the target card is null; otherwise it fills the
     * poster, the type badge, the title and the three counters of the given card.
     */
    private void showWeiboSongView(WeiboSongViewHolder holder, WeiBo weiboData, WeiBo.FanchangType type, WeiBo inviteWeibo) {

        if (weiboData == null || holder == null)
            return;

        // Made visible on every bind, because the default case below may clear its image while the
        // view stays visible.
        holder.mType.setVisibility(View.VISIBLE);

        loader.displayImage(weiboData.getCoverImageUrl(), holder.mPoster, optionsNormal);

        String name = weiboData.song_name;
        String singer = weiboData.song_singer;

        String like = weiboData.liked_count;
        String listen = weiboData.listend_count;
        String reply = weiboData.replys;

        // The badge depends on both the link type and the media type. For HECHANG with an invite
        // post, the shown title is taken from the invite post rather than from the linked post.
        switch (type) {
            case HECHANG:
                if (weiboData.getMediaType() == WeiBo.MediaType.Video) {
                    holder.mType.setImageResource(R.drawable.weibo_type_video_hechang);
                } else {
                    holder.mType.setImageResource(R.drawable.weibo_type_audio_hechang);
                }

                if (inviteWeibo != null) {
                    name = inviteWeibo.song_name;
                    singer = inviteWeibo.song_singer;
                }
                break;
            case INVITE:
                if (weiboData.getMediaType() == WeiBo.MediaType.Video) {
                    holder.mType.setImageResource(R.drawable.weibo_type_video_invite);
                } else {
                    holder.mType.setImageResource(R.drawable.weibo_type_invite);
                }
                break;
            default:
                if (weiboData.getMediaType() == WeiBo.MediaType.Video) {
                    holder.mType.setImageResource(R.drawable.weibo_type_video_icon);
                } else {
                    // Clears any badge left over from a recycled row's previous post.
                    holder.mType.setImageBitmap(null);
                }
                break;
        }

        // Like, listen and reply counts are stored as strings and shown unchanged.
        holder.mName.setText(name);
        holder.mLike.setText(like);
        holder.mListen.setText(listen);
        holder.mReply.setText(reply);

    }

    /**
     * Returns the content unchanged for "first", for a null type and for any unknown type. For
     * "reply", "forward" and "both", it puts that type's fixed label in front and wraps the
     * content in a quote ending with "...\" ", so the content "hi" with type "forward" becomes the
     * forward label, then hi, then that ending.
     */
    private String getCommentContent(String type, String content) {
        StringBuilder builder = new StringBuilder();
        if ("first".equals(type)) {
            return content;
        } else if ("reply".equals(type)) {
            return builder.append("回复我:\" ").append(content).append("...\" ").toString();
        } else if ("forward".equals(type)) {
            return builder.append("转发我的歌曲:\" ").append(content).append("...\" ").toString();
        } else if ("both".equals(type)) {
            return builder.append("回复并转发我的歌曲:\" ").append(content).append("...\" ").toString();
        }

        return content;
    }

    /**
     * Holds both the poster's own views and the nested forwarded views of one row, plus the two
     * song cards.
     */
    private class ViewHolderV3 {
        public ImageView mWeiboUserImage, mWeiboUserGender, mWeiboUserGrade, mWeiboUserAuth;
        public TextView mWeiboUserName;
        public TextView mWeiboContent;
        public TextView mWeiboAddTime;

        public View mForwardedLayout;
        public ImageView mForwardedUserImage, mForwardedUserGender, mForwardedUserGrade, mForwardedUserAuth;
        public TextView mForwardedUserName;
        public TextView mForwardedWeiboContent;
        public ViewGroup mForwardedWeiboSongLayout;
        public View mForwardedUserInfoLayout;
        public View mHadReply;

        public WeiboSongViewHolder mWeiboSongView;

        ViewGroup mWeiboSongLayout;

        public WeiboSongViewHolder mForwardWeiboSongView;

        /**
         * Points at either mWeiboSongView or mForwardWeiboSongView, as set by the latest
         * showHeadLayout call.
         */
        WeiboSongViewHolder mSongView;
    }

    /** Views of one song card. */
    private class WeiboSongViewHolder {
        ImageView mPoster;
        ImageView mType;
        TextView mName;
        TextView mLike;
        TextView mListen;
        TextView mReply;
    }

    /**
     * Builds two song cards from parallel id sets, weibo_* for the own card and forwarded_weibo_*
     * for the nested one, so the same fill code works for both.
     */
    private ViewHolderV3 createHolderV3(View contentView) {

        ViewHolderV3 holderV3 = new ViewHolderV3();
        holderV3.mWeiboUserImage = (ImageView) contentView.findViewById(R.id.weibo_user_head);
        holderV3.mWeiboUserName = (TextView) contentView.findViewById(R.id.weibo_user_name);
        holderV3.mWeiboUserGender = (ImageView) contentView.findViewById(R.id.weibo_img_gender);
        holderV3.mWeiboUserGrade = (ImageView) contentView.findViewById(R.id.weibo_img_grade);
        holderV3.mWeiboUserAuth = (ImageView) contentView.findViewById(R.id.weibo_img_auth);
        holderV3.mWeiboContent = (TextView) contentView.findViewById(R.id.weibo_content);
        holderV3.mWeiboSongLayout = (ViewGroup) contentView.findViewById(R.id.weibo_view_layout);
        holderV3.mWeiboAddTime = (TextView) contentView.findViewById(R.id.weibo_add_time);
        holderV3.mHadReply = contentView.findViewById(R.id.weibo_had_reply);

        holderV3.mForwardedLayout = contentView.findViewById(R.id.forwarded_weibo_layout);
        holderV3.mForwardedUserInfoLayout = contentView.findViewById(R.id.forwarded_weibo_user_layout);
        holderV3.mForwardedUserImage = (ImageView) contentView.findViewById(R.id.forwarded_weibo_user_head);
        holderV3.mForwardedUserName = (TextView) contentView.findViewById(R.id.forwarded_weibo_user_name);
        holderV3.mForwardedUserGender = (ImageView) contentView.findViewById(R.id.forwarded_weibo_img_gender);
        holderV3.mForwardedUserGrade = (ImageView) contentView.findViewById(R.id.forwarded_weibo_img_grade);
        holderV3.mForwardedUserAuth = (ImageView) contentView.findViewById(R.id.forwarded_weibo_img_auth);
        holderV3.mForwardedWeiboContent = (TextView) contentView.findViewById(R.id.forwarded_weibo_content);
        holderV3.mForwardedWeiboSongLayout = (ViewGroup) contentView.findViewById(R.id.forwarded_weibo_view_layout);

        holderV3.mWeiboSongView = new WeiboSongViewHolder();
        holderV3.mWeiboSongView.mPoster = (ImageView) contentView.findViewById(R.id.weibo_poster);
        holderV3.mWeiboSongView.mName = (TextView) contentView.findViewById(R.id.weibo_song_name);
        holderV3.mWeiboSongView.mType = (ImageView) contentView.findViewById(R.id.weibo_song_type);
        holderV3.mWeiboSongView.mListen = (TextView) contentView.findViewById(R.id.weibo_song_listen_num);
        holderV3.mWeiboSongView.mLike = (TextView) contentView.findViewById(R.id.weibo_song_like_num);
        holderV3.mWeiboSongView.mReply = (TextView) contentView.findViewById(R.id.weibo_song_reply_num);

        holderV3.mForwardWeiboSongView = new WeiboSongViewHolder();
        holderV3.mForwardWeiboSongView.mPoster = (ImageView) contentView.findViewById(R.id.forwarded_weibo_poster);
        holderV3.mForwardWeiboSongView.mName = (TextView) contentView.findViewById(R.id.forwarded_weibo_song_name);
        holderV3.mForwardWeiboSongView.mType = (ImageView) contentView.findViewById(R.id.forwarded_weibo_song_type);
        holderV3.mForwardWeiboSongView.mListen = (TextView) contentView.findViewById(R.id.forwarded_weibo_song_listen_num);
        holderV3.mForwardWeiboSongView.mLike = (TextView) contentView.findViewById(R.id.forwarded_weibo_song_like_num);
        holderV3.mForwardWeiboSongView.mReply = (TextView) contentView.findViewById(R.id.forwarded_weibo_song_reply_num);

        return holderV3;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Subtracts getOffset() from the clicked position and opens the player only if the result
        // is a valid mList index.
        if (index - getOffset() > -1 && index - getOffset() < mList.size()) {
            WeiBo model = mList.get(index - getOffset());
            PlayerFragmentActivity.launch(mContext, model);
        }
    }

    /**
     * Acts only on the two avatar ids. The tag must be a non-empty String uid; otherwise the click
     * does nothing. The Account passed to ZoneActivity has only its uid set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forwarded_weibo_user_head || id == R.id.weibo_user_head) {
            if (v.getTag() instanceof String && !TextUtils.isEmpty((String) v.getTag())) {
                Account a = new Account();
                a.uid = (String) v.getTag();
                ZoneActivity.launch(mContext, a);
            }
        }
    }
}
