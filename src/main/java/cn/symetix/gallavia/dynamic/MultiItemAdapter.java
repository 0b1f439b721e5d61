/*
 * Binds a mixed feed of WeiBoLiuBean items into a RecyclerView: audio and video posts, live rooms,
 * comments addressed to the user, and placeholder cards for posts whose original is gone.
 * getAdapterItemViewType maps each item's datatype string, and for posts its forward and media
 * type, to one of five view types; onCreateViewHolder inflates that layout,
 * SimpleAdapterViewHolder looks up only its views, and onBindViewHolder dispatches to a set*View
 * method. All clicks go through onClick, which routes by view id and reads the item back from the
 * view tag. At most one inline video player and one inline audio player exist at a time, created
 * on cover taps, attach and resume, and destroyed on detach, pause and broadcasts.
 */
package cn.symetix.gallavia.dynamic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.player.comment.CommentSecondActivity;
import cn.gallavia.blackbeauty.player.comment.api.PlayerApi;
import cn.gallavia.blackbeauty.player.comment.util.PlayerCommentUtil;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.playlist.PlayListContorller;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.utils.VideoUtils;
import cn.symetix.gallavia.widget.CircularCoverLayout;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoLiuBean;
import com.garretra.kshare.utils.BgImageViewAware;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.dortevel.fastapi.API;

import tv.danmaku.ijk.media.LttPlayer;
import tv.danmaku.ijk.media.SquareIjkPlayer;

/**
 * Acts as its own click listener: every bound view shares this one instance, so a view's id and
 * its tag are all onClick has to tell rows and actions apart. Each view type has its own layout,
 * and a holder only fills the fields of its own type, so binding code for one type must never
 * touch another type's views.
 */
public class MultiItemAdapter extends BaseRecyclerAdapter<MultiItemAdapter.SimpleAdapterViewHolder>
        implements View.OnClickListener {
    private static final String TAG = MultiItemAdapter.class.getName();
    /**
     * Activity used for inflating attributes, launching screens, sending broadcasts and
     * registering the receiver; onDetachedFromRecyclerView sets it to null, after which binds and
     * clicks have no context to work with.
     */
    private Activity mContext;
    /**
     * View-type codes returned by getAdapterItemViewType and switched on in onCreateViewHolder,
     * init and the player hooks; -1 means no type matched. The values must stay distinct, because
     * RecyclerView pools and reuses holders by them.
     */
    private final static int TYPE_AUDIO = 0;
    private final static int TYPE_ROOM = 2;
    private final static int TYPE_VIDEO = 1;
    private final static int TYPE_PINGLUN = 3;
    private final static int TYPE_ATME_EMPTY = 4;

    /**
     * Set by the constructor. When true, a topic item needs a root_topic to be shown as a post
     * instead of a placeholder, and the listen and gift counts are read from the fanchang weibo
     * rather than from the post itself.
     */
    private boolean isNewApi = true;
    int key = (int) Math.pow(2.0, 25.0);

    /**
     * Universal Image Loader instance used for faces, level and auth badges, gift givers and room
     * covers; song covers are loaded through Glide instead.
     */
    private ImageLoader loader = ImageLoaderUtil.getInstance();
    /**
     * levelOptions serves the level and auth badges, while optionsRoom is used only for the room
     * cover in setRoomView.
     */
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
    private DisplayImageOptions optionsNormal = ImageUtil.getDefaultOption();
    DisplayImageOptions optionsRoom = ImageUtil.getDefaultPlayerImageAminOption(1);
    /**
     * Backing list for every position. setData and the constructor adopt the caller's list by
     * reference, not a copy, so additions and clears here also change the caller's list and the
     * other way round.
     */
    private List<WeiBoLiuBean> mList = new ArrayList<>();
    /**
     * Its layout manager is walked in releaseCurrentPlayingLttPlayer and onResume to reach the
     * holders that are currently laid out.
     */
    private RecyclerView recyclerView;
    /**
     * Bound to the looper of the thread that builds the adapter; used to defer the fallback cover
     * load out of Glide's failure callback.
     */
    private final Handler mHandler = new Handler();


    /**
     * Registered in the constructor and unregistered on detach or in onDestroy; Receiver describes
     * the two actions it reacts to.
     */
    private BroadcastReceiver mBroadcastReceiver;


    //设置收藏列表
    private boolean isFavouriteList = false;

    public void setIsFavouriteList(boolean isFavouriteList) {
        this.isFavouriteList = isFavouriteList;
    }

    /**
     * Returns customHeaderView, the view that init compares against to find the recommend strip in
     * a header holder.
     */
    public View getHeaderView() {
        return customHeaderView;
    }

    /**
     * Adopts the given list itself and redraws every row; no datatype tagging happens here, so
     * items must already carry the datatype that picks their row type.
     */
    public void setData(List<WeiBoLiuBean> dataList) {
        this.mList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Delegates to the base adapter's list helper with mList as the target list.
     */
    public void insert(WeiBoLiuBean object, int position) {
        insert(mList, object, position);
    }

    /**
     * Null or empty input returns before any notify, so no redraw happens. Appended items keep
     * whatever datatype they already carry, and the whole list is redrawn rather than just the new
     * range.
     */
    public void addList(List<WeiBoLiuBean> dataList) {

        if (dataList == null) {
            return;
        }
        if (dataList.size() == 0) {
            return;
        }

        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Marks each post as "topic" before appending, so getAdapterItemViewType routes it to the
     * audio, video or placeholder card; the marking writes into the caller's own objects.
     */
    public void addListWeibo(List<WeiBo> dataList) {

        if (dataList == null) {
            return;
        }
        if (dataList.size() == 0) {
            return;
        }

        for (int i = 0; i < dataList.size(); i++) {

            dataList.get(i).datatype = "topic";
        }

        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Same as addListWeibo but marks the entries "pinglun", so they bind as comment rows through
     * setPingLunView.
     */
    public void addListPingLunWeibo(List<WeiBo> dataList) {
        if (dataList == null) {
            return;
        }
        if (dataList.size() == 0) {
            return;
        }


        for (int i = 0; i < dataList.size(); i++) {

            dataList.get(i).datatype = "pinglun";
        }

        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Empties mList in place, which also empties a list shared with the caller through setData or
     * the constructor.
     */
    public void clearItem() {

        this.mList.clear();
        notifyDataSetChanged();

    }

    /**
     * Position removal and clear both hand mList to the base adapter's helpers.
     */
    public void remove(int position) {
        remove(mList, position);
    }

    public void clear() {
        clear(mList);
    }

    /**
     * Returns null for positions at or past the end instead of throwing; with three items,
     * getItem(3) gives null.
     */
    public WeiBoLiuBean getItem(int position) {
        if (position < mList.size()) {
            return mList.get(position);

        } else {
            return null;
        }
    }

    /**
     * Exposes the live list, not a copy; addToPlayList reads it to build the playback queue.
     */
    public List<WeiBoLiuBean> getmList() {
        return mList;
    }


    @Override
    public int getAdapterItemViewType(int position) {
        // A null item, an empty list or an unknown datatype all fall through to -1. Forward and
        // both posts with no replyTo become the placeholder card, since there is no forwarded post
        // to read media from. Example with isNewApi true: a topic with root_topic set, type
        // FORWARD and a replyTo whose media is Audio returns TYPE_AUDIO; the same post without
        // root_topic returns TYPE_ATME_EMPTY.
        if (mList != null && mList.size() > 0 && mList.get(position) != null) {
            ULog.d(TAG, "===datatype: " + mList.get(position).datatype);
            if ("room".equals(mList.get(position).datatype)) {
                return TYPE_ROOM;
            } else if ("pinglun".equals(mList.get(position).datatype)) {
                return TYPE_PINGLUN;
            } else if ("topic".equals(mList.get(position).datatype)) {
                WeiBo weiBo = (WeiBo) mList.get(position);
                if (isNewApi) {
                    if (weiBo.root_topic != null) {
                        if ((weiBo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD || weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH) && weiBo.replyTo == null) {
                            return TYPE_ATME_EMPTY;
                        }
                        if (weiBo.getWeiBoType()==WeiBo.TypeWeibo.FORWARD|| weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH) {
                            // For forwards the row type follows the forwarded post's media, not
                            // the forwarder's own.
                            weiBo = weiBo.replyTo;
                        }
                        if (weiBo.getMediaType() == WeiBo.MediaType.Audio) {
                            return TYPE_AUDIO;
                        } else {
                            return TYPE_VIDEO;
                        }
                    } else {
                        return TYPE_ATME_EMPTY;
                    }
                } else {
                    // Without the new API a missing root_topic does not matter; only the forward
                    // and media checks decide the type.
                    if ((weiBo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD || weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH) && weiBo.replyTo == null) {
                        return TYPE_ATME_EMPTY;
                    }
                    if (weiBo.getWeiBoType()==WeiBo.TypeWeibo.FORWARD|| weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH) {
                        weiBo = weiBo.replyTo;
                    }
                    if (weiBo.getMediaType() == WeiBo.MediaType.Audio) {
                        return TYPE_AUDIO;
                    } else {
                        return TYPE_VIDEO;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getAdapterItemCount() {
        return  mList.size();
    }

    @Override
    public MultiItemAdapter.SimpleAdapterViewHolder getViewHolder(View view) {
        // Used for header and footer views; isItem false makes init skip every per-type lookup.
        return new SimpleAdapterViewHolder(view, false);
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, final int position, boolean isItem) {
        // The type is recomputed from the item, and each branch casts to the class that type
        // implies: WeiBo for posts, comments and placeholders, Room for rooms.
        final WeiBoLiuBean mWeiBoLiuBean = mList.get(position);
        int type = getAdapterItemViewType(position);
        if (type == TYPE_AUDIO) {
            setAudioView(holder, (WeiBo) mWeiBoLiuBean, position);
            // Only audio and video rows tag their root view with the post; onViewAttachedToWindow
            // and onResume read that tag to decide whether to resume inline playback, and the
            // other branches set no root tag.
            holder.mItemView.setTag(mWeiBoLiuBean);
        } else if (type == TYPE_VIDEO) {
            setVideoView(holder, (WeiBo) mWeiBoLiuBean, position);
            holder.mItemView.setTag(mWeiBoLiuBean);
        } else if (type == TYPE_ROOM) {
            setRoomView(holder, (Room) mWeiBoLiuBean);
        } else if (type == TYPE_PINGLUN) {
            setPingLunView(holder, (WeiBo) mWeiBoLiuBean, position);
        } else if (type == TYPE_ATME_EMPTY) {
            setAtMeEmptyView(holder, (WeiBo) mWeiBoLiuBean, position);
        }

    }


    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // A type matching none of the branches leaves view null. The three-argument holder
        // constructor passes isItem true, so init looks up the views of the layout just inflated.
        View view = null;
        if (viewType == TYPE_AUDIO) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_weibo_recylerview_audio, parent, false);
        } else if (viewType == TYPE_VIDEO) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_weibo_recylerview_video, parent, false);
        } else if (viewType == TYPE_ROOM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_weibo_recylerview_room, parent, false);
        } else if (viewType == TYPE_PINGLUN) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_weibolist_v7, parent, false);

        } else if (viewType == TYPE_ATME_EMPTY) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_weibo_recylerview_empty, parent, false);
        }
        return new MultiItemAdapter.SimpleAdapterViewHolder(view, viewType, true);
    }

    /**
     * Shows author, text and time of a post whose original is gone. The header carries the uid for
     * goAccountPage, and the bottom area only shows a toast through onClick. The level string must
     * be a decimal integer, since setImageViewLevel parses it.
     */
    private void setAtMeEmptyView(SimpleAdapterViewHolder holder, WeiBo mWeiBoLiuBean, int position) {
        holder.tv_empty_username.setText(mWeiBoLiuBean.getFullName());
        holder.tv_empty_desc.setText(mWeiBoLiuBean.real_content);
        setForTime(holder.tv_empty_time, mWeiBoLiuBean.addtime);
        setImageViewFace(holder.iv_empty_face, mWeiBoLiuBean.getFace());
        setImageViewAuth(holder.iv_empty_auth, mWeiBoLiuBean.auth_info, mWeiBoLiuBean.authIcon);
        setImageViewLevel(holder.iv_empty_level, mWeiBoLiuBean.level);
        holder.rl_empty_top_parent.setOnClickListener(this);
        holder.rl_empty_top_parent.setTag(mWeiBoLiuBean.uid);
        holder.ll_empty_buttom.setOnClickListener(this);


    }

    /**
     * Binds a comment addressed to the user. The quote line and the selected state are reset first
     * because the holder may have shown another comment before. When totid differs from roottid
     * the comment sits inside a thread and the replied-to text is quoted; otherwise it targets the
     * work directly.
     */
    private void setPingLunView(SimpleAdapterViewHolder holder, final WeiBo mWeiBoLiuBean, int position) {
        holder.mForwardedWeiboContent.setVisibility(View.GONE);
        holder.mHadReply.setSelected(false);
        setForTime(holder.mWeiboAddTime, mWeiBoLiuBean.addtime);
        loader.displayImage(mWeiBoLiuBean.getFace(), holder.mWeiboUserImage, ImageUtil.getOvalDefaultOption());
        // level must be a decimal integer string, because Integer.parseInt throws on anything
        // else.
        TitleController.getInstance("评论我", holder.mItemView.findViewById(R.id.ll_title))
                .lowKey(mWeiBoLiuBean.getExtension().lowkey, mWeiBoLiuBean.getExtension().peerage_lowkey)
                .title(mWeiBoLiuBean.getFullName(), R.style.bb_medium_medium_sp_text_view)
                .level(Integer.parseInt(mWeiBoLiuBean.level))
                .auth(mWeiBoLiuBean.authIcon)
                .pendant(holder.itemView.findViewById(R.id.pv_weibo_user_head), mWeiBoLiuBean.getExtension());
        holder.mWeiboContent.setText(mWeiBoLiuBean.real_content);

        // 是否为跟评(回复某条评论)
        boolean isFollowComment = true;
        //是否显示 "回复" 的label
        boolean isLabel_reply = PreferencesUtils.loadPrefBoolean(mContext,"r_"+mWeiBoLiuBean.tid,false);

        //显示 "已回复"
        if (isLabel_reply) {
            // The replied flag is read from preferences under "r_" plus the tid, so tid 42 reads
            // key r_42; the mark therefore comes from stored preferences rather than from the
            // item.
            holder.mHadReply.setSelected(true);
        }


        // True when the comment answers a live reply whose author is not the recipient, e.g.
        // mToUid "7" with replyTo.uid "9"; a deleted or missing replyTo keeps it false.
        boolean isReplyToOther = false;
        if (mWeiBoLiuBean.replyTo != null&&!mWeiBoLiuBean.replyTo.isDeleted()&& !mWeiBoLiuBean.mToUid.equals(mWeiBoLiuBean.replyTo.uid)) {
            isReplyToOther = true;
        }
        // In the thread case the quoted line is built by getCommentContent from this comment's
        // type and the replied-to text, or reads as deleted when replyTo is gone.
        if (!mWeiBoLiuBean.totid.equals(mWeiBoLiuBean.roottid )) {//真跟评
            holder.mForwardedWeiboContent.setVisibility(View.VISIBLE);
            holder.mWeiboContentLayout.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            if (mWeiBoLiuBean.replyTo != null&&!mWeiBoLiuBean.replyTo.isDeleted()) {
                holder.mForwardedWeiboContent.setText(getCommentContent(mWeiBoLiuBean.type, mWeiBoLiuBean.replyTo.real_content));

            } else {
                holder.mForwardedWeiboContent.setText("原评论已删除~");
            }
        } else {//直接评论作品
            holder.mForwardedWeiboContent.setVisibility(View.GONE);
            holder.mWeiboContentLayout.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_widget_bg, R.color.bb_dynamic_widget_bg));
            if (isReplyToOther) {//回复其他人
                // Compared with the signed-in account so the prefix reads as a reply to me instead
                // of naming the user.
                if (mWeiBoLiuBean.mToUid.equals(Session.getCurrentAccount().uid)) {
                    holder.mWeiboContent.setText("回复我: " + mWeiBoLiuBean.real_content);
                } else {
                    holder.mWeiboContent.setText("回复" + mWeiBoLiuBean.toNickName + ": " + mWeiBoLiuBean.real_content);
                }
            }
            // Cleared only on the direct-comment path; the no-root-topic branch below uses it to
            // add the reply prefix again.
            isFollowComment = false;

        }

        // With a root_topic the song line names the work. Without one, a direct comment gets its
        // reply prefix here even when isReplyToOther was false, and the song line shows either the
        // feedback label or the deleted-song text.
        if (mWeiBoLiuBean.root_topic != null) {
            holder.mSongName.setText("评论给《" + mWeiBoLiuBean.root_topic.song_name + "》");
        } else {
            if (!isFollowComment) {
                if (mWeiBoLiuBean.mToUid.equals(Session.getCurrentAccount().uid)) {
                    holder.mWeiboContent.setText("回复我: " + mWeiBoLiuBean.real_content);
                } else {
                    holder.mWeiboContent.setText("回复" + mWeiBoLiuBean.toNickName + ": " + mWeiBoLiuBean.real_content);
                }
            }

            // 来自于意见反馈
            if ("19960561".equals(mWeiBoLiuBean.roottid)) {
                // A roottid equal to the fixed feedback id gets the feedback label; onClick stops
                // opening such comments for the same id.
                holder.mSongName.setText("来自于意见反馈");
            } else {
                holder.mSongName.setText(R.string.song_have_delete);
            }
        }


        // Tags differ by view: the header carries the uid for goAccountPage, while the body and
        // the reply mark carry the comment itself for onClick.
        holder.weibo_head_layout.setOnClickListener(this);
        holder.weibo_head_layout.setTag(mWeiBoLiuBean.uid);
        holder.item_pinglun_parent.setOnClickListener(this);
        holder.item_pinglun_parent.setTag(mWeiBoLiuBean);
        holder.mHadReply.setOnClickListener(this);
        holder.mHadReply.setTag(mWeiBoLiuBean);

        // The long press is offered to the registered listener and always consumed, so no click
        // follows it even when no listener is set.
        holder.item_pinglun_parent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mPingLunListener != null) {
                    mPingLunListener.OnLongClickListener(mWeiBoLiuBean);
                }
                return true;
            }
        });
        TextView tv_like = (TextView) holder.itemView.findViewById(R.id.tv_like_count);
        ImageView iv_like = (ImageView) holder.itemView.findViewById(R.id.iv_like);
        // A missing or non-numeric like count falls back to 0 before formatting; "abc" is shown as
        // the text for 0.
        int like = 0;
        try {
            like = Integer.parseInt(mWeiBoLiuBean.like);
        } catch (Exception e) {
        }
        tv_like.setText(PlayerCommentUtil.Companion.toLikeCountStr(like));
        PlayerCommentUtil.Companion.like(iv_like, mWeiBoLiuBean, tv_like);
    }


    /**
     * Prefixes the quoted text by the comment's type: "first" and unknown types return the content
     * unchanged, while type "reply" with content "hi" gives "我: hi". The appended empty strings
     * add nothing to the result.
     */
    private String getCommentContent(String type, String content) {
        StringBuilder builder = new StringBuilder();
        if ("first".equals(type)) {
            return content;
        } else if ("reply".equals(type)) {
            return builder.append("我: ").append(content).append("").toString();
        } else if ("forward".equals(type)) {
            return builder.append("转发我的歌曲: ").append(content).append("").toString();
        } else if ("both".equals(type)) {
            return builder.append("回复并转发我的歌曲: ").append(content).append("").toString();
        } else {
            return content;
        }
    }


    /**
     * Loads the animated WebP cover and, if that load fails, loads the second path into the same
     * view.
     */
    private void setImageViewAndErrorSongBg(final ImageView imgView, final String webpPath, final String gifPath) {
        RequestListener listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The fallback load is posted to the handler so it starts after Glide has finished
                // this failure callback rather than from inside it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.with(mContext).load(gifPath).into(imgView);
                    }
                });
                ULog.out("setImageViewAndErrorSongBg.onLoadFailed:" + webpPath);
                // Returning true tells Glide the failure is handled, so its own error handling for
                // the target is skipped; onResourceReady returns false so Glide sets the drawable
                // normally.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

        };
        Log.d(TAG, "webP url: " + webpPath);
        GlideApp.with(mContext).load(webpPath).listener(listener).into(imgView);
    }

    private void setVideoView(SimpleAdapterViewHolder holder, final WeiBo mWeiBoLiuBean, int position) {

        // The cover container is forced square at the screen width, so a 1080 px wide screen gives
        // a 1080 by 1080 cover.
        ViewGroup.LayoutParams layoutParams = holder.rl_video_song_bg_parent.getLayoutParams();
        layoutParams.height = layoutParams.width = UIUtil.getInstance().getmScreenWidth();

        // The cover comes from the fanchang weibo; the WebP is tried first when VideoUtils allows
        // animated covers, with the static image as fallback.
        if (mWeiBoLiuBean.getFanchangWeibo() != null) {
            if(VideoUtils.isUseCoverAnimal(mWeiBoLiuBean.getFanchangWeibo().hasWebP))
                setImageViewAndErrorSongBg(holder.iv_video_song_bg, mWeiBoLiuBean.getFanchangWeibo().getCoverWebPUrl(), mWeiBoLiuBean.getFanchangWeibo().getCoverImageUrl());
            else
                setImageViewSongBg(holder.iv_video_song_bg, mWeiBoLiuBean.getFanchangWeibo().getCoverImageUrl());
        }
        // that captures the adapter for the title click lambda, which passes the clicked view with
        // its uid tag to goAccountPage.
        MultiItemAdapter that=this;
        TitleController.getInstance("动态视频", holder.mItemView.findViewById(R.id.ll_video_title1))
                .lowKey(mWeiBoLiuBean.getExtension().lowkey, mWeiBoLiuBean.getExtension().peerage_lowkey)
                .title(mWeiBoLiuBean.getFullName(), R.style.bb_medium_medium_sp_text_view).tag(mWeiBoLiuBean.uid).click(v->that.goAccountPage(v))
                .auth(mWeiBoLiuBean.authIcon);

        setImageViewFace(holder.iv_video_face, mWeiBoLiuBean.getFace());


        setVideoRightTopButton(holder, mWeiBoLiuBean);
        setForTime(holder.tv_video_time, mWeiBoLiuBean.addtime);
        holder.tv_video_desc.setText(mWeiBoLiuBean.real_content);

        // is_private 1 shows the private badge; INVISIBLE rather than GONE keeps the rest of the
        // row laid out the same either way.
        if (mWeiBoLiuBean.is_private == 1) {
            holder.iv_privite.setVisibility(View.VISIBLE);
        } else {
            holder.iv_privite.setVisibility(View.INVISIBLE);
        }

        // For forward or both posts the reply count, top-gift strip and join target come from
        // replyTo, the forwarded post; with isNewApi the listen and gift counts come from the
        // fanchang weibo.
        boolean isForward = mWeiBoLiuBean.getWeiBoType() == WeiBo.TypeWeibo.FORWARD||mWeiBoLiuBean.getWeiBoType() == WeiBo.TypeWeibo.BOTH;
        holder.tv_video_song_name.setText(mWeiBoLiuBean.getFanchangWeibo().song_name);
        holder.tv_video_song_listen_num.setText(isNewApi?mWeiBoLiuBean.getFanchangWeibo().listend_count:mWeiBoLiuBean.listend_count);
        setTextViewNum(holder.tv_video_song_gift_num, isNewApi?mWeiBoLiuBean.getFanchangWeibo().liked_count:mWeiBoLiuBean.liked_count, getString(R.string.send_gift));

        setTextViewNum(holder.tv_video_song_reply_num, isForward?mWeiBoLiuBean.replyTo.replys:mWeiBoLiuBean.replys, getString(R.string.comment));
        setVideoTopgiftListIcon(isForward?mWeiBoLiuBean.replyTo:mWeiBoLiuBean, holder);

        setAudioImageViewHeChangIcon(holder.rl_video_center_right, holder.tv_video_song_type, holder.tv_video_join,
                mWeiBoLiuBean.getFanChangType());

        // The join button carries the post that onClickJoinHechang receives, which is the
        // forwarded post for forwards.
        holder.tv_video_join.setOnClickListener(this);
        holder.tv_video_join.setTag(isForward?mWeiBoLiuBean.replyTo:mWeiBoLiuBean);

        // Forward rows show the forwarded author strip and tint three sections with the forward
        // background; plain rows hide the strip and clear those backgrounds, which a recycled
        // forward holder would otherwise keep.
        if (isForward && mWeiBoLiuBean.replyTo != null) {
            setImageViewFace(holder.iv_video_face_zhuanfa, mWeiBoLiuBean.replyTo.getFace());
            holder.ll_video_zhuanfa_top.setVisibility(View.VISIBLE);
            holder.ll_video_zhuanfa_top.setOnClickListener(this);
            holder.ll_video_zhuanfa_top.setTag(mWeiBoLiuBean.replyTo.uid);
            holder.ll_video_zhuanfa_top.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            holder.ll_video_gift_parent.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            holder.rl_video_buttom.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            TitleController.getInstance("动态视频转发", holder.mItemView.findViewById(R.id.ll_video_title2))
                    .lowKey(mWeiBoLiuBean.replyTo.getExtension().lowkey, mWeiBoLiuBean.replyTo.getExtension().peerage_lowkey)
                    .title(mWeiBoLiuBean.replyTo.getFullName(), R.style.bb_medium_medium_sp_text_view)
                    .auth(mWeiBoLiuBean.replyTo.authIcon);

        } else {
            holder.ll_video_zhuanfa_top.setVisibility(View.GONE);

            holder.ll_video_zhuanfa_top.setBackground(null);
            holder.ll_video_gift_parent.setBackground(null);
            holder.rl_video_buttom.setBackground(null);
        }
        // Action buttons and info areas are tagged with the post itself; onClick checks the tag
        // type before passing it on to a listener or the player.
        holder.rl_video_buttom.setOnClickListener(this);
        holder.rl_video_buttom.setTag(mWeiBoLiuBean);

        holder.tv_video_zhuanfa_btn.setOnClickListener(this);
        holder.tv_video_zhuanfa_btn.setTag(mWeiBoLiuBean);
        holder.tv_video_pinglun_btn.setOnClickListener(this);
        holder.tv_video_pinglun_btn.setTag(mWeiBoLiuBean);
        holder.tv_video_seng_gift_btn.setOnClickListener(this);
        holder.tv_video_seng_gift_btn.setTag(mWeiBoLiuBean);

        holder.rl_video_top_parent.setOnClickListener(this);
        holder.rl_video_top_parent.setTag(mWeiBoLiuBean);
        holder.iv_video_face.setOnClickListener(this);
        // The face carries only the uid, so onClick sends it to goAccountPage.
        holder.iv_video_face.setTag(mWeiBoLiuBean.uid);
        holder.tv_video_desc.setOnClickListener(this);
        holder.tv_video_desc.setTag(mWeiBoLiuBean);
        holder.rl_video_info_parent.setOnClickListener(this);
        holder.rl_video_info_parent.setTag(mWeiBoLiuBean);

        // Tapping the cover starts inline video playback in this row. The container is disabled
        // until the player's service connects, so repeated taps cannot build more players in
        // between, and any other inline player is released first.
        holder.rl_video_song_bg_parent.setOnClickListener(v -> {
            holder.rl_video_song_bg_parent.setEnabled(false);

            holder.iv_video_play_status.setVisibility(View.GONE);

            releaseCurrentPlayingLttPlayer();
            ULog.out("climaxplay.multiitemAdapter.new LttPlayer 1");
            // The new player becomes the single tracked video player that release, detach and
            // pause tear down.
            CurrentPlayingLttPlayer = new LttPlayer(mContext);

            CurrentPlayingLttPlayer.setMediaType(mWeiBoLiuBean.getFanchangWeibo().getMediaType());

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            CurrentPlayingLttPlayer.setLayoutParams(lp);
            CurrentPlayingLttPlayer.setBottomControlAllShow(true);

            if(VideoUtils.isUseCoverAnimal(mWeiBoLiuBean.getFanchangWeibo().hasWebP))
                CurrentPlayingLttPlayer.setImageView(mWeiBoLiuBean.getFanchangWeibo().getCoverWebPUrl());
            else
                CurrentPlayingLttPlayer.setImageView(mWeiBoLiuBean.getFanchangWeibo().getCoverImageUrl());

            // Clears any leftover child so the container holds only the new player, which release
            // and detach look for as child 0.
            if (holder.video_view_container.getChildCount() != 0) {

                holder.video_view_container.removeAllViews();
            }
            holder.video_view_container.addView(CurrentPlayingLttPlayer);

            // Broadcast sent before playback starts; this adapter's own Receiver does not listen
            // for this action.
            mContext.sendBroadcast(new Intent("com.symetix.finish"));
            CurrentPlayingLttPlayer.setOnServiceConnectedListener(() -> {
                // If the play list already plays this song's baseURL, the player just continues
                // it; otherwise the post is queued through addToPlayList with startUi false and
                // playback starts from that URL.
                boolean isPlay = PlayListContorller.getInstance().isPlaying(mWeiBoLiuBean.getFanchangSong().baseURL);
                if (isPlay) {
                    CurrentPlayingLttPlayer.continuePlay();
                } else {
                    addToPlayList(mWeiBoLiuBean, false);

                    CurrentPlayingLttPlayer.setUrl(mWeiBoLiuBean.getFanchangSong().baseURL);

                    CurrentPlayingLttPlayer.play();

                }
                // Re-enabled only here, once the service has connected and playback has been
                // started or continued.
                holder.rl_video_song_bg_parent.setEnabled(true);
            });

        });

        ULog.out("weibo:" + mWeiBoLiuBean);
        holder.tv_grade.setText(mWeiBoLiuBean.grade);


    }

    /**
     * Shows the count only when it parses to a positive int, otherwise the hint; "12" shows 12,
     * while "0", null or "1k" show the hint such as the send-gift label.
     */
    private void setTextViewNum(TextView textView, String str, String hintStr) {
        try {
            int i = Integer.parseInt(str);
            if (i > 0) {
                textView.setText(str);
            } else {
                textView.setText(hintStr);
            }
        } catch (Exception e) {
            textView.setText(hintStr);
        }
    }

    /**
     * Audio counterpart of setVideoView: the cover is a static Glide image and playback uses a
     * SquareIjkPlayer placed in audio_view_container.
     */
    private void setAudioView(SimpleAdapterViewHolder holder, final WeiBo mWeiBoLiuBean, int position) {

        setImageViewFace(holder.iv_audio_face, mWeiBoLiuBean.getFace());


        setAudioRightTopButton(holder, mWeiBoLiuBean);
        setForTime(holder.tv_audio_time, mWeiBoLiuBean.addtime);

        if (mWeiBoLiuBean.is_private == 1) {
            holder.iv_privite.setVisibility(View.VISIBLE);
        } else {
            holder.iv_privite.setVisibility(View.INVISIBLE);
        }
        TitleController.getInstance("动态音频", holder.mItemView.findViewById(R.id.ll_audio_title1))
                .lowKey(mWeiBoLiuBean.getExtension().lowkey, mWeiBoLiuBean.getExtension().peerage_lowkey)
                .title(mWeiBoLiuBean.getFullName(), R.style.bb_medium_medium_sp_text_view).tag(mWeiBoLiuBean.uid).click(v->this.goAccountPage(v))
                .auth(mWeiBoLiuBean.authIcon);
        holder.tv_audio_desc.setText(mWeiBoLiuBean.real_content);

        boolean isForward = mWeiBoLiuBean.getWeiBoType() == WeiBo.TypeWeibo.FORWARD||mWeiBoLiuBean.getWeiBoType() == WeiBo.TypeWeibo.BOTH;

        holder.tv_audio_song_name.setText(mWeiBoLiuBean.getFanchangWeibo().song_name);
        ULog.d("testListener:", "  weiBo.listend_count:" + mWeiBoLiuBean.listend_count
                + "  weiBo.getFanchangWeibo.listend_count:" + mWeiBoLiuBean.getFanchangWeibo().listend_count);
        // With isNewApi the listen count is read from the fanchang weibo, otherwise from the post;
        // the log above prints both for comparison.
        holder.tv_audio_song_listen_num.setText(isNewApi?mWeiBoLiuBean.getFanchangWeibo().listend_count:mWeiBoLiuBean.listend_count);
        setTextViewNum(holder.tv_audio_song_gift_num, isNewApi?mWeiBoLiuBean.getFanchangWeibo().liked_count:mWeiBoLiuBean.liked_count, getString(R.string.send_gift));
        setTextViewNum(holder.tv_audio_song_reply_num, isForward?mWeiBoLiuBean.replyTo.replys:mWeiBoLiuBean.replys, getString(R.string.comment));

        holder.tv_audio_join.setOnClickListener(this);
        holder.tv_audio_join.setTag(isForward?mWeiBoLiuBean.replyTo:mWeiBoLiuBean);
        // Forwards show the fanchang weibo's cover, plain posts their own cover.
        setImageViewSongBg(holder.iv_audio_song_bg, isForward?mWeiBoLiuBean.getFanchangWeibo().getCoverImageUrl():mWeiBoLiuBean.getCoverImageUrl());

        setAudioImageViewHeChangIcon(holder.rl_audio_center_right, holder.tv_audio_song_type, holder.tv_audio_join,
                mWeiBoLiuBean.getFanChangType());
        setAudioTopgiftListIcon(isForward?mWeiBoLiuBean.replyTo:mWeiBoLiuBean, holder);
        holder.rl_audio_info_parent.setOnClickListener(this);
        holder.rl_audio_info_parent.setTag(mWeiBoLiuBean);


        // The grade shown is the forwarded post's for forwards and the post's own otherwise;
        // forward tinting mirrors the video row, with ll_audio_parent in place of the top strip.
        if (isForward && mWeiBoLiuBean.replyTo != null) {
            holder.ll_audio_zhuanfa_top.setVisibility(View.VISIBLE);
            holder.ll_audio_zhuanfa_top.setOnClickListener(this);
            holder.ll_audio_zhuanfa_top.setTag(mWeiBoLiuBean.replyTo.uid);
            holder.ll_audio_parent.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            holder.ll_audio_gift_parent.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            holder.rl_audio_buttom.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            setImageViewFace(holder.iv_audio_face_zhuanfa, mWeiBoLiuBean.replyTo.getFace());

            holder.tv_grade.setText(mWeiBoLiuBean.replyTo.grade);
            TitleController.getInstance("动态音频转发", holder.mItemView.findViewById(R.id.ll_audio_title2))
                    .lowKey(mWeiBoLiuBean.replyTo.getExtension().lowkey, mWeiBoLiuBean.replyTo.getExtension().peerage_lowkey)
                    .title(mWeiBoLiuBean.replyTo.getFullName(), R.style.bb_medium_medium_sp_text_view)
                    .auth(mWeiBoLiuBean.replyTo.authIcon);

        } else {
            holder.ll_audio_zhuanfa_top.setVisibility(View.GONE);
            holder.tv_grade.setText(mWeiBoLiuBean.grade);

            holder.ll_audio_parent.setBackground(null);
            holder.ll_audio_gift_parent.setBackground(null);
            holder.rl_audio_buttom.setBackground(null);

        }

        holder.rl_audio_buttom.setOnClickListener(this);
        holder.rl_audio_buttom.setTag(mWeiBoLiuBean);

        holder.tv_audio_zhuanfa_btn.setOnClickListener(this);
        holder.tv_audio_zhuanfa_btn.setTag(mWeiBoLiuBean);
        holder.tv_audio_pinglun_btn.setOnClickListener(this);
        holder.tv_audio_pinglun_btn.setTag(mWeiBoLiuBean);
        holder.tv_audio_seng_gift_btn.setOnClickListener(this);
        holder.tv_audio_seng_gift_btn.setTag(mWeiBoLiuBean);

        holder.rl_audio_top_parent.setOnClickListener(this);
        holder.rl_audio_top_parent.setTag(mWeiBoLiuBean);
        holder.iv_audio_face.setOnClickListener(this);
        holder.iv_audio_face.setTag(mWeiBoLiuBean.uid);
        holder.tv_audio_desc.setOnClickListener(this);
        holder.tv_audio_desc.setTag(mWeiBoLiuBean);

        // Same flow as the video cover tap but with the audio player; release destroys both kinds,
        // so starting audio also stops any inline video.
        holder.iv_audio_song_bg.setOnClickListener(v -> {
            holder.iv_audio_song_bg.setEnabled(false);

            holder.iv_audio_play_status.setVisibility(View.GONE);
            releaseCurrentPlayingLttPlayer();
            CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
            android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            CurrentSquareIjkPlayer.setLayoutParams(lp);

            if (holder.audio_view_container.getChildCount() != 0) {
                holder.audio_view_container.removeAllViews();
            }
            holder.audio_view_container.addView(CurrentSquareIjkPlayer);

            mContext.sendBroadcast(new Intent("com.symetix.finish"));

            CurrentSquareIjkPlayer.setOnServiceConnectedListener(() -> {
                boolean isPlay = PlayListContorller.getInstance().isPlaying(mWeiBoLiuBean.getFanchangSong().baseURL);
                if (isPlay) {
                    CurrentSquareIjkPlayer.continuePlay();
                } else {
                    addToPlayList(mWeiBoLiuBean, false);
                    CurrentSquareIjkPlayer.setUrl(mWeiBoLiuBean.getFanchangSong().baseURL);
                    CurrentSquareIjkPlayer.play();
                }
                holder.iv_audio_song_bg.setEnabled(true);
            });

        });

    }

    /**
     * Binds a live room card: a square cover at screen width, the recommender's face and auth
     * badge, the room label, user and mic counts, a status line and a media-type icon.
     */
    private void setRoomView(SimpleAdapterViewHolder holder, final Room mobileRoom) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iv_room_bg.getLayoutParams();
        layoutParams.width = UIUtil.getInstance().getmScreenWidth();
        layoutParams.height = layoutParams.width;

        loader.displayImage(mobileRoom.pic_mid, holder.iv_room_bg, optionsRoom);
        setImageViewFace(holder.iv_room_face, mobileRoom.recommender.getFace(null));
        setImageViewAuth(holder.iv_room_auth, mobileRoom.recommender.auth_info, mobileRoom.recommender.authIcon);
        setImageViewLevel(holder.iv_room_level, "" + mobileRoom.recommender.mLevel);


        // The level image is still requested above, but this view is hidden on every room card.
        holder.iv_room_level.setVisibility(View.GONE);


        showRoomType(mobileRoom, holder.iv_room_status);

        holder.tv_room_desc.setText(mobileRoom.note);

        holder.tv_room_biaoqian.setVisibility(View.GONE);
        holder.tv_room_name.setText(mobileRoom.name);

        holder.tv_room_people_number.setText("" + mobileRoom.onlineusers);
        holder.tv_room_mic_number.setText("" + mobileRoom.micnt);
        // Multi_Mic rooms hide the mic count and its icon; every other type shows them again,
        // which matters for recycled holders.
        if (mobileRoom.mOnMicMediaType == Room.RoomOnMicMediaType.Multi_Mic) {
            holder.tv_room_mic_number.setVisibility(View.INVISIBLE);
            holder.iv_room_mic_number.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_room_mic_number.setVisibility(View.VISIBLE);
            holder.iv_room_mic_number.setVisibility(View.VISIBLE);
        }



        // The status rules run in order and the last match wins. Example: a room that is not long
        // mic, with the on-mic song named "未知" and type Audio, shows "在唱:手机伴奏"; with type
        // Multi_Mic the later rule changes it to "聊天中".
        if (mobileRoom.micUser != null && mobileRoom.micUser.mBanzou != null) {
            holder.tv_status.setText("在唱:" + mobileRoom.micUser.mBanzou.name);

            if (mobileRoom.isLongMic() && "直播中".equals(mobileRoom.micUser.mBanzou.name)) {
                holder.tv_status.setText("聊天中");
            }

            if (!mobileRoom.isLongMic() && "未知".equals(mobileRoom.micUser.mBanzou.name)) {
                holder.tv_status.setText("在唱:" + "手机伴奏");
            }

            if (mobileRoom.mOnMicMediaType == Room.RoomOnMicMediaType.Multi_Mic
                    && ("直播中".equals(mobileRoom.micUser.mBanzou.name) || "未知".equals(mobileRoom.micUser.mBanzou.name))) {
                holder.tv_status.setText("聊天中");
            }

        } else {

            // With no on-mic song, an empty mics list means nobody is singing; otherwise the room
            // is shown as chatting.
            if (mobileRoom.mics.size() == 0) {
                holder.tv_status.setText("无人唱歌");
            } else {
                holder.tv_status.setText("聊天中");
            }

        }

        // Audio rooms hide the media icon; the other three handled types each show their own icon.
        switch (mobileRoom.mOnMicMediaType) {
            case Audio:
                holder.iv_media_type.setVisibility(View.GONE);
                break;
            case Multi_Mic:
                holder.iv_media_type.setVisibility(View.VISIBLE);
                holder.iv_media_type.setImageResource(R.drawable.icon_online_mic);
                break;
            case Video:
                holder.iv_media_type.setVisibility(View.VISIBLE);
                holder.iv_media_type.setImageResource(R.drawable.icon_online_video);
                break;
            case Multi_Call:
                holder.iv_media_type.setVisibility(View.VISIBLE);
                holder.iv_media_type.setImageResource(R.drawable.multi_call);
                break;
        }

        // Cover, card and header open the room through onClick; face and title carry the
        // recommender uid for goAccountPage.
        holder.iv_room_bg.setOnClickListener(this);
        holder.iv_room_bg.setTag(mobileRoom);
        holder.card_view.setOnClickListener(this);
        holder.card_view.setTag(mobileRoom);
        holder.rl_room_top_parent.setOnClickListener(this);
        holder.rl_room_top_parent.setTag(mobileRoom);
        holder.iv_room_face.setOnClickListener(this);
        holder.iv_room_face.setTag(mobileRoom.recommender.mUid);
        holder.tv_room_title.setOnClickListener(this);
        holder.tv_room_title.setTag(mobileRoom.recommender.mUid);

    }

    private void showUserIcon(ImageView mWeiboUserAuth, ImageView userImage, ImageView auth,
                              final WeiBo mWeiBoLiuBean) {
        // Gender 1 picks the boy icon and any other value the girl icon; the level must parse as
        // an integer, and the auth icon shows only when auth_info is non-empty.
        if (mWeiBoLiuBean.gender == 1) {
            mWeiboUserAuth.setImageResource(R.drawable.zone_image_boy);
        } else {
            mWeiboUserAuth.setImageResource(R.drawable.zone_image_girl);
        }
        loader.displayImage(
                Level.getLevelStaticImage(Level.ImageSize.SIM, Integer.valueOf(mWeiBoLiuBean.level).intValue()),
                userImage, levelOptions);
        if (!TextUtils.isEmpty(mWeiBoLiuBean.auth_info)) {
            ImageLoaderUtil.displayImageBg(auth, mWeiBoLiuBean.authIcon, levelOptions);
            auth.setVisibility(View.VISIBLE);

        } else {
            auth.setVisibility(View.GONE);
        }

    }

    /**
     * A null or non-numeric time becomes 0 before DateUtil formats it, so bad data does not throw
     * here.
     */
    private void setForTime(TextView textview, String beginTime) {
        long _beginTime = 0;
        try {
            _beginTime = Long.parseLong(beginTime);
        } catch (Exception e) {
        }
        textview.setText(DateUtil.converTime(_beginTime));
    }

    private void setImageViewFace(ImageView imgView, String userImgUrl) {
        // Every face goes through the oval default option, so avatars share one rounded style.
        loader.displayImage(userImgUrl, imgView, ImageUtil.getOvalDefaultOption());
    }

    private void setImageViewFaceIsBackground(ImageView imgView, String userImgUrl) {
        // Loads the image into the view's background rather than its image content, through
        // BgImageViewAware.
        BgImageViewAware imageViewAware = new BgImageViewAware(imgView);
        loader.displayImage(userImgUrl, imageViewAware, ImageUtil.getOvaledCornerDefaultOptionBackground());
    }

    /**
     * 设置认证信息
     */
    private void setImageViewAuth(ImageView imgView, String str, String authIcon) {
        // The auth badge shows only when the info string is non-empty; the icon URL is loaded as
        // the view's background.
        if (!TextUtils.isEmpty(str)) {
            imgView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImageBg(imgView, authIcon, levelOptions);
        } else {
            imgView.setVisibility(View.GONE);
        }
    }

    private void setImageViewLevel(ImageView imgView, String str) {
        // The level must be a decimal integer string; "5" loads the small static image for level
        // 5, while "" makes Integer.valueOf throw NumberFormatException.
        loader.displayImage(
                Level.getLevelStaticImage(Level.ImageSize.SIM, Integer.valueOf(str).intValue()),
                imgView, levelOptions);
    }

    private void setImageViewSongBg(ImageView imgView, String songImgUrl) {
        // Plain Glide load with no fallback, used for audio covers and static video covers.
        GlideApp.with(mContext).load(songImgUrl).into(imgView);

    }

    private void setAudioImageViewHeChangIcon(View layoutView, TextView songType, TextView hechangJoin,
                                              WeiBo.FanchangType fanChangType) {
        // HECHANG shows the type label and hides the join button; INVITE shows the join button and
        // sets the label text but keeps it hidden; any other type hides the whole block and drops
        // its click listener.
        layoutView.setVisibility(View.VISIBLE);
        switch (fanChangType) {
            case HECHANG:
                songType.setVisibility(View.VISIBLE);
                hechangJoin.setVisibility(View.GONE);
                songType.setText(R.string.songtype_hechang);
                break;
            case INVITE:
                songType.setVisibility(View.GONE);
                hechangJoin.setVisibility(View.VISIBLE);
                songType.setText(R.string.songtype_invite);
                break;
            default:
                layoutView.setVisibility(View.GONE);
                layoutView.setOnClickListener(null);
                songType.setVisibility(View.GONE);
                hechangJoin.setVisibility(View.GONE);
                break;

        }

    }

    /*
     * 设置右上角按钮
     */

    private void setAudioRightTopButton(SimpleAdapterViewHolder holder, WeiBo mWeiBoLiuBean) {
        // The follow button appears only for recommended posts whose author is not followed yet;
        // its tag is the post that onClickGuzhuanBtn receives.
        if (mWeiBoLiuBean.recomment) {// 是否为推荐关注
            if (mWeiBoLiuBean.isFow) {
                holder.tv_audio_guanzhu.setVisibility(View.GONE);
            } else {
                holder.tv_audio_guanzhu.setVisibility(View.VISIBLE);
                holder.tv_audio_guanzhu.setOnClickListener(this);
                holder.tv_audio_guanzhu.setTag(mWeiBoLiuBean);
            }
        } else {
            holder.tv_audio_guanzhu.setVisibility(View.GONE);
        }
    }

    private void setVideoRightTopButton(SimpleAdapterViewHolder holder, WeiBo mWeiBoLiuBean) {
        // Same follow-button rule as the audio row, applied to the video layout.
        if (mWeiBoLiuBean.recomment) {// 是否为推荐关注
            if (mWeiBoLiuBean.isFow) {
                holder.tv_video_guanzhu.setVisibility(View.GONE);
            } else {
                holder.tv_video_guanzhu.setVisibility(View.VISIBLE);
                holder.tv_video_guanzhu.setOnClickListener(this);
                holder.tv_video_guanzhu.setTag(mWeiBoLiuBean);
            }
        } else {
            holder.tv_video_guanzhu.setVisibility(View.GONE);
        }
    }

    /**
     * 显示礼物列表
     */
    private void setAudioTopgiftListIcon(WeiBo mWeiBoLiuBean, SimpleAdapterViewHolder holder) {
        // All three slots are hidden first, then up to three are shown in order; two top givers
        // show slots one and two and leave three hidden, and entries past the third are ignored.
        if (mWeiBoLiuBean.topgift != null && mWeiBoLiuBean.topgift.size() > 0) {

            holder.ll_audio_gift_parent.setVisibility(View.VISIBLE);
            holder.ll_audio_gift_parent.setOnClickListener(this);
            holder.ll_audio_gift_parent.setTag(mWeiBoLiuBean);

            holder.iv_audio_gift_one.setVisibility(View.GONE);
            holder.iv_audio_gift_two.setVisibility(View.GONE);
            holder.iv_audio_gift_three.setVisibility(View.GONE);

            if (mWeiBoLiuBean.topgift.size() > 0) {
                holder.iv_audio_gift_one.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_audio_gift_one, mWeiBoLiuBean.topgift.get(0).face);
            }
            if (mWeiBoLiuBean.topgift.size() > 1) {
                holder.iv_audio_gift_two.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_audio_gift_two, mWeiBoLiuBean.topgift.get(1).face);
            }
            if (mWeiBoLiuBean.topgift.size() > 2) {
                holder.iv_audio_gift_three.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_audio_gift_three, mWeiBoLiuBean.topgift.get(2).face);
            }

        } else {
            holder.ll_audio_gift_parent.setVisibility(View.GONE);
        }
    }

    private void setVideoTopgiftListIcon(WeiBo mWeiBoLiuBean, SimpleAdapterViewHolder holder) {
        // Video copy of the audio gift strip: same hide-then-reveal order, same three-slot limit,
        // and the strip's tag is the post for the gift page.
        if (mWeiBoLiuBean.topgift != null && mWeiBoLiuBean.topgift.size() > 0) {

            holder.ll_video_gift_parent.setVisibility(View.VISIBLE);
            holder.ll_video_gift_parent.setOnClickListener(this);
            holder.ll_video_gift_parent.setTag(mWeiBoLiuBean);
            holder.iv_video_gift_one.setVisibility(View.GONE);
            holder.iv_video_gift_two.setVisibility(View.GONE);
            holder.iv_video_gift_three.setVisibility(View.GONE);

            if (mWeiBoLiuBean.topgift.size() > 0) {
                holder.iv_video_gift_one.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_video_gift_one, mWeiBoLiuBean.topgift.get(0).face);
            }
            if (mWeiBoLiuBean.topgift.size() > 1) {
                holder.iv_video_gift_two.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_video_gift_two, mWeiBoLiuBean.topgift.get(1).face);
            }
            if (mWeiBoLiuBean.topgift.size() > 2) {
                holder.iv_video_gift_three.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_video_gift_three, mWeiBoLiuBean.topgift.get(2).face);
            }

        } else {
            holder.ll_video_gift_parent.setVisibility(View.GONE);
        }
    }

    private void showRoomType(Room room, TextView txt) {
        // An empty label hides the text; a null room or view leaves everything untouched.
        if (null != room && null != txt) {
            if (TextUtils.isEmpty(room.label)) {
                txt.setVisibility(View.GONE);
            } else {
                txt.setVisibility(View.VISIBLE);
                txt.setText(room.label);
            }
        }
    }

    private String getString(int stringId) {
        return mContext.getString(stringId);
    }

    @Override
    public void onClick(View v) {
        // Each case reads the item back from the tag set during binding, so the tags must keep
        // these types: WeiBo for actions and comments, Room for room cards, a uid String for
        // profile views.
        switch (v.getId()) {
            // 进入评论二级页面
            case R.id.item_pinglun_parent:

                // Opening a comment needs a signed-in account; feedback comments and comments
                // without a root_topic stop with a toast before anything opens.
                if (v.getTag() instanceof WeiBo) {

                    if(Session.getCurrentAccount().isAnonymous()) {
                        KShareUtil.tipLoginDialog(mContext);
                        return;
                    }

                    WeiBo weibo = (WeiBo) v.getTag();

                    // 来自于意见反馈
                    if ("19960561".equals(weibo.roottid)) {
                        // Same fixed feedback id that setPingLunView labels; such comments are
                        // pointed to the settings screen instead.
                        ToastUtils.show(mContext, "请在设置中查看意见反馈");
                        return;
                    }

                    if (weibo.root_topic == null) {

                        ToastUtils.show(mContext, R.string.song_have_delete);

                        return;
                    }

                    // A reply to a first-level comment opens the player on the work, with
                    // root_topic's tid replaced by its roottid; deeper replies fetch the
                    // second-level thread first and open it only on success.
                    if (weibo.replyTo != null) {
                        switch (weibo.replyTo.getWeiBoType()) {
                            case FIRST:
                                // This adapter's own Receiver also gets float_player_close and
                                // releases its inline players.
                                mContext.sendBroadcast(new Intent("float_player_close"));
                                weibo.root_topic.tid = weibo.root_topic.roottid;
                                PlayerFragmentActivity.launch(mContext, weibo.root_topic, weibo.tid);
                                return;
                            default:
                                // ptid falls back to tid when it parses to 0 or less, so ptid "0"
                                // with tid "57" gives 57; a non-numeric ptid throws before the
                                // fallback and leaves 0.
                                int ptid = 0;
                                try {
                                    ptid = Integer.parseInt(weibo.replyTo.ptid);
                                    if (ptid <= 0)
                                        ptid = Integer.parseInt(weibo.replyTo.tid);
                                } catch (Exception e) {

                                }
                                // Copied to a final local so the success lambda can capture it.
                                final int finalPtid = ptid;
                                API.get(mContext, PlayerApi.class)
                                        .getCommentSecond(String.valueOf(ptid), null)
                                        .success(commentList -> CommentSecondActivity.launch(mContext,
                                                weibo.root_topic, String.valueOf(finalPtid), weibo.tid, null))
                                        .faild(e -> {
                                            Toaster.showShortToast(e.getMsg());
                                        });
                                return;
                        }
                    }
                    // Reached only when replyTo is null, which is treated as the replied-to
                    // comment being deleted.
                    ToastUtils.show(mContext, R.string.default_weibo_delete);
                }
                break;
            case R.id.weibo_had_reply:

                // The reply mark passes the comment to onClickPinglunBtn, the same callback the
                // comment buttons use.
                if (v.getTag() instanceof WeiBo) {
                    WeiBo weibo = (WeiBo) v.getTag();
                    if (mListener != null) {
                        mListener.onClickPinglunBtn(weibo);
                    }
                }
                break;
            case R.id.ll_empty_buttom:
                Toaster.showShortToast("原作品已删除");
                break;

            case R.id.tv_audio_guanzhu:
            case R.id.tv_video_guanzhu:
                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    WeiBo weibo = (WeiBo) v.getTag();
                    mListener.onClickGuzhuanBtn(weibo);
                }

                break;

            case R.id.tv_video_zhuanfa_btn:

            case R.id.tv_audio_zhuanfa_btn:

                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    WeiBo weibo = (WeiBo) v.getTag();
                    // Forward passes the fanchang weibo, not the tagged post itself.
                    mListener.onClickZhuanfaBtn(weibo.getFanchangWeibo());
                }

                break;
            case R.id.tv_video_pinglun_btn:
            case R.id.tv_audio_pinglun_btn:

                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    WeiBo weibo = (WeiBo) v.getTag();
                    mListener.onClickPinglunBtn(weibo);
                }
                break;

            case R.id.tv_video_seng_gift_btn:

            case R.id.tv_audio_seng_gift_btn:
                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    WeiBo weibo = (WeiBo) v.getTag();
                    mListener.onClickSendGiftBtn(weibo);
                }
                break;

            case R.id.tv_video_join:
            case R.id.tv_audio_join:

                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    WeiBo weibo = (WeiBo) v.getTag();
                    mListener.onClickJoinHechang(weibo);
                }
                break;

            case R.id.rl_room_top_parent:
            case R.id.card_view:
            case R.id.iv_room_bg:
                // Guards against a tag of another type before the cast to Room.
                Object obj=v.getTag();
                if(obj==null||!(obj instanceof Room))
                    break;
                Room mobileRoom = (Room) v.getTag();
                LiveRoomShareObject.launch(mContext, mobileRoom);

                break;
            case R.id.rl_audio_info_parent:
            case R.id.tv_audio_desc:
            case R.id.rl_audio_buttom:
            case R.id.rl_audio_top_parent:
            case R.id.rl_video_top_parent:
            case R.id.tv_video_desc:
            case R.id.rl_video_info_parent:
            case R.id.rl_video_buttom:
                // Info taps open the player UI with the tapped post and the current list as queue;
                // a tag that is not a WeiBo is ignored in addToPlayList.
                addToPlayList(v.getTag(), true);

                break;
            case R.id.iv_room_face:
            case R.id.iv_video_face:
            case R.id.iv_audio_face:

            case R.id.tv_room_title:
            case R.id.ll_audio_zhuanfa_top:
            case R.id.ll_video_zhuanfa_top:
            case R.id.rl_empty_top_parent:
            case R.id.weibo_head_layout:
                goAccountPage(v);
                break;
            case R.id.ll_audio_gift_parent:
            case R.id.ll_video_gift_parent:
                // The gift strip's tag is only ever set to a WeiBo by the top-gift binders, so the
                // cast holds. The page URL is the configured url_richnecks base with the post's
                // fcid as query, so fcid 88 gives base?fcid=88.
                WeiBo weibo = (WeiBo) v.getTag();

                String url = UrlConfig.getConfigUrl("url_richnecks") + "?fcid=" + weibo.fcid;
                SimpleWebView.launch(mContext,
                        new SimpleWebView.SimpleWebViewParams()
                        .title("礼物榜")
                                .url(url)
                                .showTitle(true)
                                .titleTransparent(true));
                break;
            default:
                break;

        }

    }
    /**
     * Takes the plain tag, or the tag keyed by the view's own id when the plain one is null; only
     * a non-empty String counts as a uid, so WeiBo or Room tags open nothing.
     */
    private void goAccountPage(View v){
        Object tag;
        if (v.getTag() != null)
            tag = v.getTag();
        else
            tag = v.getTag(v.getId());

        if (tag != null && tag instanceof String) {
            String uid = tag.toString();
            if(TextUtils.isEmpty(uid))
                return;
            Account ac = new Account();
            ac.uid = uid;
            ZoneActivity.launch(mContext, ac);
        }
    }
    /**
     * Builds the queue from every WeiBo in mList in list order, skipping rooms, and launches the
     * player at the tapped post; startUi is false from inline cover taps and true from info taps.
     */
    private void addToPlayList(Object obj, boolean startUi) {
        if (obj != null && obj instanceof WeiBo) {
            WeiBo weiBo = (WeiBo) obj;

            List<WeiBo> list = new ArrayList<WeiBo>();
            for (WeiBoLiuBean bean : getmList())
                if (bean instanceof WeiBo)
                    list.add((WeiBo) bean);
            PlayerFragmentActivity.launch(mContext, weiBo, list, startUi);
        }
    }

    /**
     * Both listeners may stay null; every call site checks before using them.
     */
    public OnClickWeiboliuAdapterListener mListener;
    public OnPingLunListener mPingLunListener;

    public void setOnClickWeiboliuAdapterListener(OnClickWeiboliuAdapterListener listener) {
        mListener = listener;
    }

    public void setOnPingLunListener(OnPingLunListener listener) {
        mPingLunListener = listener;
    }

    /**
     * Callbacks for post actions the adapter leaves to its host: forward, gift, join, comment and
     * follow.
     */
    public interface OnClickWeiboliuAdapterListener {

        void onClickZhuanfaBtn(WeiBo fanchangWeibo);

        void onClickSendGiftBtn(WeiBo audioWeibo);

        void onClickJoinHechang(WeiBo audioWeibo);

        void onClickPinglunBtn(WeiBo audioWeibo);

        void onClickGuzhuanBtn(WeiBo audioWeibo);

    }

    /**
     * Receives long presses on comment rows; the press is consumed even without a listener.
     */
    public interface OnPingLunListener {

        void OnLongClickListener(WeiBo weiBo);

    }


    /**
     * One holder class for every row type; only the fields of the holder's own type are looked up,
     * so all others stay null.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        public ImageView iv_privite, iv_media_type;
        public TextView iv_room_status, tv_status;
        private LinearLayout ll_recomment;
        View item_pinglun_parent;
        View weibo_head_layout;

        View ll_empty_buttom;
        public ImageView iv_room_level, iv_room_face, iv_room_auth, iv_room_mic_number;
        ImageView iv_empty_face, iv_empty_auth, iv_empty_level;
        public TextView tv_room_title, tv_room_biaoqian, tv_room_desc, tv_room_name, tv_room_people_number,
                tv_room_mic_number;
        TextView tv_empty_username, tv_empty_time, tv_empty_desc;

        public View card_view, rl_room_top_parent, rl_audio_buttom;
        public View rl_audio_top_parent, rl_audio_center_right, ll_audio_parent;
        public ImageView iv_room_bg, iv_audio_face, iv_audio_gift_three, iv_audio_gift_two, iv_audio_gift_one;
        View rl_empty_top_parent;
        public ImageView iv_audio_face_zhuanfa, iv_audio_play_status;

        public View ll_audio_gift_parent, ll_audio_zhuanfa_top;
        public FrameLayout audio_view_container;
        public TextView tv_audio_guanzhu;

        public ImageView iv_audio_song_bg;
        public TextView tv_audio_desc, tv_audio_song_type, tv_audio_zhuanfa_btn, tv_audio_song_name,
                tv_audio_song_listen_num, tv_audio_song_gift_num, tv_audio_song_reply_num, tv_audio_join;

        public TextView tv_audio_seng_gift_btn, tv_audio_pinglun_btn, tv_audio_time;
        public ImageView iv_video_face_zhuanfa, iv_video_song_bg, iv_video_play_status;

        public View ll_video_gift_parent, ll_video_zhuanfa_top, rl_video_song_bg_parent;
        public ImageView iv_video_gift_one, iv_video_gift_two, iv_video_gift_three;

        public View rl_video_buttom, rl_video_center_right, rl_video_top_parent;
        public TextView tv_video_desc, tv_video_song_type, tv_video_zhuanfa_btn, tv_video_song_name,
                tv_video_song_listen_num, tv_video_song_gift_num, tv_video_song_reply_num, tv_video_join;

        public TextView tv_video_seng_gift_btn, tv_video_pinglun_btn, tv_video_time;
        public View rl_video_info_parent, rl_video_info_song_parent, rl_video_right_top;
        public TextView tv_video_guanzhu;
        public FrameLayout video_view_container;
        public CircularCoverLayout rl_audio_info_parent;

        public ImageView iv_video_face;

        /**
         * Comment-row fields, filled only for TYPE_PINGLUN holders.
         */
        TextView mWeiboContent,// 微博内容
                mSongName, // 歌曲名称（title）
                mForwardedWeiboContent, // 转发内容
                mHadReply, // 已回复
                mWeiboAddTime;// 时间
        View mWeiboContentLayout;
        ImageView mWeiboUserImage, mWeiboUserAuth;

        private TextView tv_grade;
        /**
         * Used for header and footer views; viewType -1 with isItem false skips every item lookup.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            init(itemView, -1, isItem);

        }

        public SimpleAdapterViewHolder(View itemView, int viewType, boolean isItem) {
            super(itemView);
            init(itemView, viewType, isItem);
        }

        /**
         * A header holder only fetches ll_recomment when its view is customHeaderView; item
         * holders look up fields by type, and an unknown type leaves all fields null.
         */
        private void init(View itemView, int viewType, boolean isItem) {
            this.mItemView = itemView;
            if (!isItem) {
                if (itemView == customHeaderView) {
                    ll_recomment = (LinearLayout) customHeaderView.findViewById(R.id.ll_recomment);
                }
            } else {
                switch (viewType) {
                    case TYPE_AUDIO:
                        iv_privite = (ImageView) itemView.findViewById(R.id.iv_private);

                        rl_audio_top_parent = itemView.findViewById(R.id.rl_audio_top_parent);
                        iv_audio_face = (ImageView) itemView.findViewById(R.id.iv_audio_face);
                        tv_audio_time = (TextView) itemView.findViewById(R.id.tv_audio_time);
                        tv_audio_guanzhu = (TextView) itemView.findViewById(R.id.tv_audio_guanzhu);
                        tv_audio_desc = (TextView) itemView.findViewById(R.id.tv_audio_desc);

                        ll_audio_parent = itemView.findViewById(R.id.rl_audio_parent);
                        ll_audio_zhuanfa_top = itemView.findViewById(R.id.ll_audio_zhuanfa_top);
                        iv_audio_face_zhuanfa = (ImageView) itemView.findViewById(R.id.iv_audio_face_zhuanfa);

                        rl_audio_center_right = itemView.findViewById(R.id.rl_audio_center_right);

                        rl_audio_info_parent = (CircularCoverLayout) itemView.findViewById(R.id.rl_audio_info_parent);
                        iv_audio_song_bg = (ImageView) itemView.findViewById(R.id.iv_audio_song_bg);

                        iv_audio_play_status = (ImageView) itemView.findViewById(R.id.iv_audio_play_status);

                        audio_view_container = (FrameLayout) itemView.findViewById(R.id.audio_view_container);

                        tv_audio_song_name = (TextView) itemView.findViewById(R.id.tv_audio_song_name);
                        tv_audio_song_listen_num = (TextView) itemView.findViewById(R.id.tv_audio_song_listen_num);
                        // The gift count and the gift button refer to the same TextView, so
                        // setTextViewNum writes the count or hint straight into the button; the
                        // reply count likewise shares the comment button.
                        tv_audio_song_gift_num = (TextView) itemView.findViewById(R.id.tv_audio_seng_gift_btn);
                        tv_audio_song_reply_num = (TextView) itemView.findViewById(R.id.tv_audio_pinglun_btn);

                        tv_audio_song_type = (TextView) itemView.findViewById(R.id.tv_audio_song_type);
                        tv_audio_join = (TextView) itemView.findViewById(R.id.tv_audio_join);

                        ll_audio_gift_parent = itemView.findViewById(R.id.ll_audio_gift_parent);
                        iv_audio_gift_one = (ImageView) itemView.findViewById(R.id.iv_audio_gift_one);
                        iv_audio_gift_two = (ImageView) itemView.findViewById(R.id.iv_audio_gift_two);
                        iv_audio_gift_three = (ImageView) itemView.findViewById(R.id.iv_audio_gift_three);

                        rl_audio_buttom = itemView.findViewById(R.id.rl_audio_buttom);

                        tv_audio_zhuanfa_btn = (TextView) itemView.findViewById(R.id.tv_audio_zhuanfa_btn);
                        tv_audio_pinglun_btn = (TextView) itemView.findViewById(R.id.tv_audio_pinglun_btn);
                        tv_audio_seng_gift_btn = (TextView) itemView.findViewById(R.id.tv_audio_seng_gift_btn);
                        tv_grade=(TextView)itemView.findViewById(R.id.tv_grade);

                        break;

                    case TYPE_VIDEO:

                        iv_privite = (ImageView) itemView.findViewById(R.id.iv_private);
                        rl_video_top_parent = itemView.findViewById(R.id.rl_video_top_parent);
                        video_view_container = (FrameLayout) itemView.findViewById(R.id.video_view_container);

                        rl_video_song_bg_parent = itemView.findViewById(R.id.rl_video_song_bg_parent);

                        rl_video_right_top = itemView.findViewById(R.id.rl_video_right_top);

                        ll_video_zhuanfa_top = itemView.findViewById(R.id.ll_video_zhuanfa_top);

                        rl_video_info_parent = itemView.findViewById(R.id.rl_video_info_parent);

                        rl_video_info_song_parent = itemView.findViewById(R.id.rl_video_info_song_parent);

                        rl_video_center_right = itemView.findViewById(R.id.rl_video_center_right);
                        ll_video_gift_parent = itemView.findViewById(R.id.ll_video_gift_parent);

                        tv_video_time = (TextView) itemView.findViewById(R.id.tv_video_time);
                        tv_video_desc = (TextView) itemView.findViewById(R.id.tv_video_desc);

                        tv_video_song_name = (TextView) itemView.findViewById(R.id.tv_video_song_name);
                        tv_video_song_listen_num = (TextView) itemView.findViewById(R.id.tv_video_song_listen_num);
                        // As in the audio layout, count and button are one TextView for both gifts
                        // and replies.
                        tv_video_song_gift_num = (TextView) itemView.findViewById(R.id.tv_video_seng_gift_btn);
                        tv_video_song_reply_num = (TextView) itemView.findViewById(R.id.tv_video_pinglun_btn);

                        tv_video_song_type = (TextView) itemView.findViewById(R.id.tv_video_song_type);

                        rl_video_buttom = itemView.findViewById(R.id.rl_video_buttom);
                        tv_video_zhuanfa_btn = (TextView) itemView.findViewById(R.id.tv_video_zhuanfa_btn);
                        tv_video_pinglun_btn = (TextView) itemView.findViewById(R.id.tv_video_pinglun_btn);
                        tv_video_seng_gift_btn = (TextView) itemView.findViewById(R.id.tv_video_seng_gift_btn);

                        iv_video_face = (ImageView) itemView.findViewById(R.id.iv_video_face);
                        tv_video_guanzhu = (TextView) itemView.findViewById(R.id.tv_video_guanzhu);

                        // 转发
                        iv_video_face_zhuanfa = (ImageView) itemView.findViewById(R.id.iv_video_face_zhuanfa);
                        iv_video_song_bg = (ImageView) itemView.findViewById(R.id.iv_video_song_bg);
                        iv_video_play_status = (ImageView) itemView.findViewById(R.id.iv_video_play_status);

                        tv_video_join = (TextView) itemView.findViewById(R.id.tv_video_join);
                        tv_video_join = (TextView) itemView.findViewById(R.id.tv_video_join);

                        iv_video_gift_one = (ImageView) itemView.findViewById(R.id.iv_video_gift_one);
                        iv_video_gift_two = (ImageView) itemView.findViewById(R.id.iv_video_gift_two);
                        iv_video_gift_three = (ImageView) itemView.findViewById(R.id.iv_video_gift_three);

                        tv_grade = (TextView) itemView.findViewById(R.id.tv_grade);

                        break;

                    case TYPE_ROOM:
                        card_view = itemView.findViewById(R.id.card_view);
                        rl_room_top_parent = itemView.findViewById(R.id.rl_room_top_parent);
                        iv_room_face = (ImageView) itemView.findViewById(R.id.iv_room_face);
                        iv_room_auth = (ImageView) itemView.findViewById(R.id.iv_room_auth);
                        tv_room_title = (TextView) itemView.findViewById(R.id.tv_room_title);

                        iv_room_level = (ImageView) itemView.findViewById(R.id.iv_room_level);
                        tv_room_biaoqian = (TextView) itemView.findViewById(R.id.tv_room_biaoqian);
                        tv_room_desc = (TextView) itemView.findViewById(R.id.tv_room_desc);

                        iv_room_bg = (ImageView) itemView.findViewById(R.id.iv_room_bg);

                        iv_room_status = (TextView) itemView.findViewById(R.id.iv_room_status);
                        tv_room_name = (TextView) itemView.findViewById(R.id.tv_room_name);
                        tv_room_people_number = (TextView) itemView.findViewById(R.id.tv_room_people_number);
                        tv_room_mic_number = (TextView) itemView.findViewById(R.id.tv_room_mic_number);
                        iv_room_mic_number = (ImageView) itemView.findViewById(R.id.iv_room_mic_number);
                        iv_media_type = (ImageView) itemView.findViewById(R.id.iv_media_type);
                        tv_status = (TextView) itemView.findViewById(R.id.tv_status);

                        break;
                    case TYPE_PINGLUN:
                        item_pinglun_parent = itemView.findViewById(R.id.item_pinglun_parent);
                        weibo_head_layout = itemView.findViewById(R.id.weibo_head_layout);
                        mWeiboUserImage = (ImageView) itemView.findViewById(R.id.weibo_user_head);
                        mWeiboUserAuth = (ImageView) itemView.findViewById(R.id.weibo_img_auth);

                        mWeiboContent = (TextView) itemView.findViewById(R.id.weibo_content);
                        mWeiboContentLayout = itemView.findViewById(R.id.forwarded_weibo_view_layout);
                        mWeiboAddTime = (TextView) itemView.findViewById(R.id.weibo_add_time);
                        mHadReply = (TextView) itemView.findViewById(R.id.weibo_had_reply);

                        mForwardedWeiboContent = (TextView) itemView.findViewById(R.id.forwarded_weibo_content);
                        mSongName = (TextView) itemView.findViewById(R.id.forwarded_weibo_song_name);
                        break;

                    case TYPE_ATME_EMPTY:
                        rl_empty_top_parent = itemView.findViewById(R.id.rl_empty_top_parent);
                        ll_empty_buttom = itemView.findViewById(R.id.ll_empty_buttom);

                        iv_empty_face = (ImageView) itemView.findViewById(R.id.iv_empty_face);
                        iv_empty_auth = (ImageView) itemView.findViewById(R.id.iv_empty_auth);
                        iv_empty_level = (ImageView) itemView.findViewById(R.id.iv_empty_level);
                        tv_empty_username = (TextView) itemView.findViewById(R.id.tv_empty_username);
                        tv_empty_time = (TextView) itemView.findViewById(R.id.tv_empty_time);
                        tv_empty_desc = (TextView) itemView.findViewById(R.id.tv_empty_desc);

                        break;

                    default:
                        break;
                }
            }
        }
    }


    /****
     * 每次只允许播放一首
     *****/
    private LttPlayer CurrentPlayingLttPlayer;
    /**
     * Together with CurrentPlayingLttPlayer above, the only inline players; each is null when
     * nothing of its kind plays in the list.
     */
    private SquareIjkPlayer CurrentSquareIjkPlayer;

    /**
     * Walks the visible rows, detaches whichever player a row hosts as child 0 and shows that
     * row's play icon again, then destroys both players and clears the fields. Rows already
     * scrolled off were handled by onViewDetachedFromWindow.
     */
    private void releaseCurrentPlayingLttPlayer() {


        // Only children currently laid out are visited; the cast holds because every holder,
        // header included, is built by this adapter.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for(int re=0;re<layoutManager.getChildCount();re++) {
            View itemView = layoutManager.getChildAt(re);
            SimpleAdapterViewHolder holder = (SimpleAdapterViewHolder) recyclerView.getChildViewHolder(itemView);
            if (holder.getItemViewType() == TYPE_VIDEO) {

                if ((holder.video_view_container.getChildAt(0) != null)
                        && (holder.video_view_container.getChildAt(0) == CurrentPlayingLttPlayer)) {
                    holder.video_view_container.removeView(CurrentPlayingLttPlayer);
                    holder.iv_video_play_status.setVisibility(View.VISIBLE);
                }
            } else if (holder.getItemViewType() == TYPE_AUDIO) {
                if ((holder.audio_view_container.getChildAt(0) != null)
                        && (holder.audio_view_container.getChildAt(0) == CurrentSquareIjkPlayer)) {
                    holder.audio_view_container.removeView(CurrentSquareIjkPlayer);
                    holder.iv_audio_play_status.setVisibility(View.VISIBLE);
                }
            }
        }
        // Both players are destroyed and cleared even when no visible row held them.
        if (CurrentPlayingLttPlayer != null) {
            CurrentPlayingLttPlayer.onDestroy();
            CurrentPlayingLttPlayer = null;
        }

        if (CurrentSquareIjkPlayer != null) {
            CurrentSquareIjkPlayer.onDestroy();
            CurrentSquareIjkPlayer = null;
        }

    }


    @Override
    public void onViewAttachedToWindow(SimpleAdapterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ULog.out("testllt.hash=" + this.hashCode() + ",pos=" + holder.getAdapterPosition());
        // While paused nothing is rebuilt here; onResume does that once the screen returns.
        if (onPause)
            return;

        // Only one inline player of either kind at a time: an existing one blocks any recreation
        // on attach.
        if (CurrentPlayingLttPlayer != null || CurrentSquareIjkPlayer != null) {
            return;
        }

        // Only audio and video rows carry a WeiBo root tag from onBindViewHolder, so other rows
        // stop here.
        if (holder.mItemView.getTag() == null || !(holder.mItemView.getTag() instanceof WeiBo))
            return;
        WeiBo weibo = (WeiBo) (holder.mItemView.getTag());
        WeiBo data = weibo.getFanchangWeibo();
        if (data == null)
            return;


        // When the play list is already playing this row's song, a fresh player is attached that
        // continues playback once its service connects. The media type must match the row type, so
        // a video song in an audio row is skipped.
        if (PlayListContorller.getInstance().isPlaying(weibo.getFanchangSong().baseURL) && data.getMediaType() == WeiBo.MediaType.Video
                && holder.getItemViewType() == TYPE_VIDEO) {

            if (holder.iv_video_play_status == null)
                return;
            holder.iv_video_play_status.setVisibility(View.GONE);

            ULog.out("climaxplay.multiitemAdapter.new LttPlayer 2");
            CurrentPlayingLttPlayer = new LttPlayer(mContext);
            CurrentPlayingLttPlayer.setMediaType(data.getMediaType());

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            CurrentPlayingLttPlayer.setLayoutParams(lp);
            CurrentPlayingLttPlayer.setBottomControlAllShow(true);
            if(VideoUtils.isUseCoverAnimal(data.hasWebP))
                CurrentPlayingLttPlayer.setImageView(data.getCoverWebPUrl());
            else
                CurrentPlayingLttPlayer.setImageView(data.getCoverImageUrl());

            CurrentPlayingLttPlayer.setOnServiceConnectedListener(() -> {
                mContext.sendBroadcast(new Intent("com.symetix.finish"));
                CurrentPlayingLttPlayer.continuePlay();

            });

            if (holder.video_view_container.getChildCount() == 0) {
                holder.video_view_container.removeAllViews();
            }
            holder.video_view_container.addView(CurrentPlayingLttPlayer);
        }

        // Audio counterpart of the block above; at most one of the two can match, since a holder
        // has exactly one type.
        if (PlayListContorller.getInstance().isPlaying(weibo.getFanchangSong().baseURL) && data.getMediaType() == WeiBo.MediaType.Audio
                && holder.getItemViewType() == TYPE_AUDIO) {


            if (holder.iv_audio_play_status == null)
                return;
            holder.iv_audio_play_status.setVisibility(View.GONE);
            CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
            android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            CurrentSquareIjkPlayer.setLayoutParams(lp);
            CurrentSquareIjkPlayer.setOnServiceConnectedListener(() -> {
                mContext.sendBroadcast(new Intent("com.symetix.finish"));
                CurrentSquareIjkPlayer.continuePlay();
            });

            if (holder.audio_view_container.getChildCount() == 0) {
                holder.audio_view_container.removeAllViews();
            }
            holder.audio_view_container.addView(CurrentSquareIjkPlayer);
        }

    }

    @Override
    public void onViewDetachedFromWindow(SimpleAdapterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // When the row scrolling away hosts the current player, the play icon is restored and the
        // player is removed and destroyed, so nothing keeps playing from an off-screen row; the
        // video cover tap is enabled again.
        if (holder.getItemViewType() == TYPE_VIDEO
                && holder.video_view_container.getChildAt(0) != null
                && holder.video_view_container.getChildAt(0) == CurrentPlayingLttPlayer) {

            if (holder.iv_video_play_status == null)
                return;
            holder.iv_video_play_status.setVisibility(View.VISIBLE);
            holder.video_view_container.removeView(CurrentPlayingLttPlayer);
            CurrentPlayingLttPlayer.onDestroy();
            CurrentPlayingLttPlayer = null;
            holder.rl_video_song_bg_parent.setEnabled(true);

        }

        if (holder.getItemViewType() == TYPE_AUDIO
                && holder.audio_view_container.getChildAt(0) != null
                && holder.audio_view_container.getChildAt(0) == CurrentSquareIjkPlayer) {

            if (holder.iv_audio_play_status == null)
                return;
            holder.iv_audio_play_status.setVisibility(View.VISIBLE);
            holder.audio_view_container.removeView(CurrentSquareIjkPlayer);
            CurrentSquareIjkPlayer.onDestroy();
            CurrentSquareIjkPlayer = null;
        }

    }

    /**
     * Set by onPause and cleared by onResume; while true onViewAttachedToWindow creates no
     * players.
     */
    public boolean onPause = false;

    /**
     * Clears the pause flag and rebuilds inline playback for the first visible row whose song the
     * play list is playing, then returns; when no row matches nothing is created. A null
     * play-status view also ends the scan.
     */
    public void onResume() {
        onPause = false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for(int i=0;i<layoutManager.getChildCount();i++) {
            View itemView = layoutManager.getChildAt(i);
            SimpleAdapterViewHolder holder = (SimpleAdapterViewHolder) recyclerView.getChildViewHolder(itemView);
            if (holder.mItemView.getTag() == null || !(holder.mItemView.getTag() instanceof WeiBo))
                continue;
            WeiBo weibo = (WeiBo) (holder.mItemView.getTag());
            WeiBo data = weibo.getFanchangWeibo();
            if (data == null)
                continue;

            if (PlayListContorller.getInstance().isPlaying(weibo.getFanchangSong().baseURL) && data.getMediaType() == WeiBo.MediaType.Video
                    && holder.getItemViewType() == TYPE_VIDEO) {
                if (holder.iv_video_play_status == null)
                    return;
                holder.iv_video_play_status.setVisibility(View.GONE);

                ULog.out("climaxplay.multiitemAdapter.new LttPlayer 3");
                CurrentPlayingLttPlayer = new LttPlayer(mContext);
                CurrentPlayingLttPlayer.setMediaType(data.getMediaType());

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                CurrentPlayingLttPlayer.setLayoutParams(lp);
                CurrentPlayingLttPlayer.setBottomControlAllShow(true);
            if(VideoUtils.isUseCoverAnimal(data.hasWebP))
                CurrentPlayingLttPlayer.setImageView(data.getCoverWebPUrl());
            else
                CurrentPlayingLttPlayer.setImageView(data.getCoverImageUrl());

                CurrentPlayingLttPlayer.setOnServiceConnectedListener(() -> {
                    mContext.sendBroadcast(new Intent("com.symetix.finish"));
                    CurrentPlayingLttPlayer.continuePlay();
                });

                if (holder.video_view_container.getChildCount() == 0) {
                    holder.video_view_container.removeAllViews();
                }
                holder.video_view_container.addView(CurrentPlayingLttPlayer);
                return;
            }

            if (PlayListContorller.getInstance().isPlaying(weibo.getFanchangSong().baseURL) && data.getMediaType() == WeiBo.MediaType.Audio
                    && holder.getItemViewType() == TYPE_AUDIO) {

                if (holder.iv_audio_play_status == null)
                    return;
                holder.iv_audio_play_status.setVisibility(View.GONE);
                CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
                android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                CurrentSquareIjkPlayer.setLayoutParams(lp);
                CurrentSquareIjkPlayer.setOnServiceConnectedListener(() -> {
                    mContext.sendBroadcast(new Intent("com.symetix.finish"));
                    CurrentSquareIjkPlayer.continuePlay();
                });

                if (holder.audio_view_container.getChildCount() == 0) {
                    holder.audio_view_container.removeAllViews();
                }
                holder.audio_view_container.addView(CurrentSquareIjkPlayer);
                return;
            }


        }
    }

    /**
     * Releases before setting the flag, so rows attached while paused cannot rebuild a player.
     */
    public void onPause() {
        ULog.d(TAG,"onPause");
        releaseCurrentPlayingLttPlayer();
        onPause = true;
    }

    /**
     * Adopts the list by reference and registers Receiver on the activity immediately, so the
     * adapter must later be detached from its RecyclerView or get onDestroy to unregister it.
     */
    public MultiItemAdapter(List<WeiBoLiuBean> dataList, Activity context, RecyclerView recyclerView, boolean isNewApi) {
        this.mList = dataList;
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.isNewApi = isNewApi;
        mBroadcastReceiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("float_player_close");
        filter.addAction("floatijkplayer_set_song_message");
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Unregisters the receiver, destroys both players without removing them from their containers,
     * and drops the activity; later binds and clicks would need mContext, which is now null.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if(mBroadcastReceiver!=null)
            mContext.unregisterReceiver(mBroadcastReceiver);
        if (CurrentPlayingLttPlayer != null )
            CurrentPlayingLttPlayer.onDestroy();
        CurrentPlayingLttPlayer=null;
        if (CurrentSquareIjkPlayer != null)
            CurrentSquareIjkPlayer.onDestroy();
        CurrentSquareIjkPlayer=null;
        if(mContext!=null)
            mContext=null;
    }


    /**
     * Unregisters only while mContext is still set, which is no longer true once
     * onDetachedFromRecyclerView has run.
     */
    public void onDestroy() {

        if (mContext != null && mBroadcastReceiver != null)
            mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * A closed floating player releases the inline players; a new song message releases them and
     * rebinds every row so play icons and covers match the new state.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "float_player_close":
                    releaseCurrentPlayingLttPlayer();
                    break;
                case "floatijkplayer_set_song_message"://设置歌曲信息的action
                    ULog.out("climaxplay.multiitemAdapter.releaseCurrentPlayingLttPlayer");
                    releaseCurrentPlayingLttPlayer();
                    notifyDataSetChanged();
                    break;
            }
        }

    }

}
