package cn.symetix.gallavia.dynamic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.playlist.PlayListContorller;
import cn.symetix.gallavia.room.farmily.MyFarmilyFragmentActivity;
import cn.symetix.gallavia.room.gift.CarGiftActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.sing.adapter.HotSongAdapter;
import cn.symetix.gallavia.sing.holder.HotSongHolder;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.utils.VideoUtils;
import cn.symetix.gallavia.utils.sp.CoverImgSp;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.widget.CircularCoverLayout;
import cn.symetix.gallavia.widget.IdentityView;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoLiuBean;
import com.garretra.kshare.utils.BgImageViewAware;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.LttPlayer;
import tv.danmaku.ijk.media.SquareIjkPlayer;

/**
 * Overrides the hooks of the refresh library's BaseRecyclerAdapter: item count, item view type, a
 * bind that carries isItem, and getViewHolder for header views. The class is also the one click
 * listener for most child views: onClick tells them apart by view id and reads the bound object (a
 * WeiBo, a Room or a uid String) from the view tag.
 */
public class MultiItemAdapterForZone extends BaseRecyclerAdapter<MultiItemAdapterForZone.SimpleAdapterViewHolder> implements View.OnClickListener {
    /**
     * Feed view types are small non-negative codes, so they can never collide with the negative
     * tab codes that the other tabs use directly as view types.
     */
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_ROOM = 2;
    private static final int TYPE_PINGLUN = 3;
    private static final int TYPE_ATME_EMPTY = 4;
    private static final String TAG = MultiItemAdapterForZone.class.getName();
    /**
     * Picks the source of the gift count in the audio and video cards: true reads liked_count from
     * getFanchangWeibo(), false reads it from the post itself.
     */
    private boolean isNewApi = true;
    private ImageLoader loader = ImageLoaderUtil.getInstance();
    /**
     * Universal Image Loader options. levelOptions serves level and auth icons, optionsNormal is
     * the generic default, and optionsRoom serves room cover images in setRoomView.
     */
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
    private DisplayImageOptions optionsNormal = ImageUtil.getDefaultOption();
    DisplayImageOptions optionsRoom = ImageUtil.getDefaultPlayerImageAminOption(1);

    /**
     * Receives the deleted post after a successful forward delete in deleteZhuanfa; without it the
     * adapter only shows a toast and keeps the item.
     */
    private ZhuanfaWeiboDeleteListener mZhuanfaWeiboDeleteListener;

    private Activity mContext;
    private RecyclerView recyclerView;
    /**
     * Backing list for every tab. changeTab and setData replace it by reference, and the add
     * methods append to whatever list was handed in, so the caller's list changes too. Bound
     * objects are read from here, and addToPlayList builds its play queue from the WeiBo entries
     * in it.
     */
    private List<WeiBoLiuBean> mList = new ArrayList<WeiBoLiuBean>();
    /**
     * Mode switch read by getAdapterItemCount, getAdapterItemViewType and onBindViewHolder: -1000
     * works grid, -1001/-1002 feed, -1003 profile, -1004 songs. Any other value makes the item
     * count 0. The initial -1000 means the grid layout is used until changeTab says otherwise.
     */
    public int currTab = -1000;
    /**
     * When false, bound rows are set INVISIBLE, so they keep their space in the layout but show
     * nothing; setVisible rebinds every row to apply it.
     */
    private boolean visible = true;
    // 置顶作品名前的占位空格
    private String PlaceHolderStr = "          ";
    /**
     * True between onPause() and onResume(). While it is true, onViewAttachedToWindow returns
     * early, so scrolling cannot create an inline player on a paused screen.
     */
    boolean onPause = false;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Stores the list by reference and keeps the RecyclerView so the player methods can walk its
     * laid-out children. The receiver registered here stays active until onDestroy or
     * onDetachedFromRecyclerView unregisters it.
     */
    public MultiItemAdapterForZone(List<WeiBoLiuBean> list, Activity context, RecyclerView recyclerView, boolean isNewApi) {
        this.mList = list;
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.isNewApi = isNewApi;
        // Both actions release the inline players in the receiver. The song-message action also
        // rebinds every row, so the play-status icons are redrawn.
        mBroadcastReceiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("float_player_close");
        intentFilter.addAction("floatijkplayer_set_song_message");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }


    /**
     * Sets the tab and the list in one call because count, view type and binding all read both.
     * The list must hold the bean type that the tab casts to: WeiBo for -1001/-1002, Account for
     * -1003 and Song for -1004 (the last two are skipped if the type does not match).
     */
    public void changeTab(int typeTab, List<WeiBoLiuBean> list) {
        currTab = typeTab;
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns customHeaderView, which the base adapter holds; SimpleAdapterViewHolder.init looks
     * up ll_recomment only in the holder that wraps this exact view.
     */
    public View getHeaderView() {
        return customHeaderView;
    }

    /**
     * Raw number of beans. On the works tab this differs from getAdapterItemCount: 7 works give 3
     * rows, but this returns 7.
     */
    public int getDataItemCount() {
        return mList.size();
    }

    /**
     * Replaces the list reference and rebinds everything; the tab is unchanged, so the new list
     * must still suit currTab.
     */
    public void setData(List<WeiBoLiuBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Delegates to the base adapter's list helper on mList. The position is an index into mList,
     * which on the works tab is not a row index.
     */
    public void insert(final WeiBoLiuBean object, int position) {
        insert(mList, object, position);
    }

    /**
     * A null or empty list returns before notifying, so no redundant full rebind happens.
     */
    public void addList(List<WeiBoLiuBean> list) {

        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }

        this.mList.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Marks each incoming post with datatype "topic" before appending it; this changes the
     * caller's objects, not copies of them.
     */
    public void addListWeibo(List<WeiBo> list) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).datatype = "topic";
        }
        this.mList.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Same as addListWeibo, except that the posts are marked with datatype "pinglun".
     */
    public void addListPingLunWeibo(List<WeiBo> list) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            list.get(i).datatype = "pinglun";
        }
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and rebinds; because mList may be the caller's list, that list is
     * emptied as well.
     */
    public void clearItem() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        remove(mList, position);
    }

    /**
     * Delegates clearing to the base adapter's helper, unlike clearItem, which clears and calls
     * notifyDataSetChanged itself.
     */
    public void clear() {
        clear(mList);
    }

    /**
     * Returns null for any index at or past the end; a negative index still reaches List.get and
     * throws.
     */
    public WeiBoLiuBean getItem(int position) {

        if (position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    /**
     * Hands out the live backing list, not a copy. addToPlayList iterates it, so changes made
     * through this reference also change the next play queue.
     */
    public List<WeiBoLiuBean> getmList() {
        return mList;
    }

    /**
     * An empty list or a null entry gives -1, which onCreateViewHolder has no layout for. On the
     * feed tabs the entry is cast to WeiBo, and a forward (FORWARD or BOTH) is typed by its
     * original post. A forwarded video therefore gets a video card even if the forwarding post
     * itself reports another media type.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        if (mList != null && mList.size() > 0) {
            if (mList.get(position) != null) {
                switch (this.currTab) {
                    // 伴奏、资料、作品页直接以tab作为类型
                    case -1004:
                    case -1003:
                    case -1000:
                        // These tabs use the tab code itself as the view type, so
                        // onCreateViewHolder and init test for -1000, -1003 and -1004 directly.
                        return this.currTab;
                    case -1002:
                    case -1001:
                        ULog.d(TAG, "getAdapterItemViewType.currTab: " + this.currTab + "---mediaType:" + ((WeiBo) mList.get(position)).getMediaType());
                        WeiBo weiBo = (WeiBo) mList.get(position);
                        boolean isZhuanfa = weiBo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD
                                || weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH;

                        // For forwards the media type comes from the original post returned by
                        // getFanchangWeibo(), not from the forwarding post.
                        WeiBo targetWeibo = isZhuanfa ? weiBo.getFanchangWeibo() : weiBo;


                        // Any media type other than Audio, Video included, falls through to
                        // TYPE_VIDEO.
                        if (targetWeibo.getMediaType() == WeiBo.MediaType.Audio) {
                            return TYPE_AUDIO;
                        } else {
                            return TYPE_VIDEO;
                        }
                    default:
                        break;
                }
            }
        }

        return -1;
    }


    /**
     * Rows on the list tabs map one-to-one to beans; the works tab packs three beans into a row.
     */
    @Override
    public int getAdapterItemCount() {
        switch (this.currTab) {
            case -1004:
            case -1003:
            case -1002:
            case -1001:
                return mList.size();
            case -1000:
                // 作品页每行三个
                return mList.size() % 3 == 0 ? mList.size() / 3 : mList.size() / 3 + 1;
            default:
                break;
        }

        // Unknown tab codes show an empty list rather than guessing a layout.
        return 0;
    }

    /**
     * Used by the base adapter for non-item views such as the header. Passing false makes init
     * skip all item lookups and only check whether this is customHeaderView.
     */
    @Override
    public SimpleAdapterViewHolder getViewHolder(View view) {
        return new SimpleAdapterViewHolder(view, false);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyDataSetChanged();
    }

    /**
     * The position is the row index that the base adapter passes in. The bean fetched first is the
     * row's bean on every tab except works, where the row's beans are re-sliced below. The view
     * type is computed again from mList and currTab, so it must still agree with the type the
     * holder was created for, or the holder's fields for this layout will be null.
     */
    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position, boolean isItem) {

        // Safe on the works tab because rows never exceed beans: with 7 works there are 3 rows, so
        // position is at most 2, which is a valid bean index.
        WeiBoLiuBean bean = mList.get(position);

        if (visible) {
            holder.mItemView.setVisibility(View.VISIBLE);
        } else {
            holder.mItemView.setVisibility(View.INVISIBLE);
        }


        int type = getAdapterItemViewType(position);
        if (type == TYPE_AUDIO) {
            WeiBo weiBo = (WeiBo) bean;
            setAudioView(holder, weiBo, position);

            // The item view's tag is what onViewAttachedToWindow and onResume read to decide
            // whether to reattach a player to this row; only audio and video rows set it.
            holder.mItemView.setTag(weiBo);

        } else if (type == TYPE_VIDEO) {
            WeiBo weiBo = (WeiBo) bean;
            setVideoView(holder, weiBo, position);

            holder.mItemView.setTag(weiBo);

        } else if (type == TYPE_ROOM) {
            setRoomView(holder, (Room) bean);
        } else if (type == TYPE_PINGLUN) {
            WeiBo weibo = (WeiBo) bean;
            setPingLunView(holder, weibo, position);


        } else if (type == TYPE_ATME_EMPTY) {
            WeiBo weibo = (WeiBo) bean;
            setAtMeEmptyView(holder, weibo, position);
        } else if (type == -1000) {
            // 作品，每行三个
            int start = position * 3;
            int end = (position + 1) * 3;
            end = end > mList.size() ? mList.size() : end;
            List<WeiBoLiuBean> list = mList.subList(start, end);
            setZuoPingView(holder, list);
        } else if (type == -1003) {
            // 资料
            if (bean instanceof Account) {
                setZiLiaoView(holder, (Account) bean);
            }
        } else if (type == -1004) {
            // 伴奏
            if (bean instanceof Song) {
                setBanzouView(holder, (Song) bean);

            }
        }
    }

    /**
     * Picks the layout from the view type; a type with no branch here, such as -1 from
     * getAdapterItemViewType, leaves view null, and that null is passed on to the holder.
     */
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType, final boolean isItem) {

        View view = null;
        if (viewType == TYPE_AUDIO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_recylerview_audio, parent, false);
        } else if (viewType == TYPE_VIDEO) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_recylerview_video, parent, false);
        } else if (viewType == TYPE_ROOM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_recylerview_room, parent, false);
        } else if (viewType == TYPE_PINGLUN) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibolist_v7, parent, false);
        } else if (viewType == TYPE_ATME_EMPTY) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_recylerview_empty, parent, false);
        } else if (viewType == -1000) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_zuoping, parent, false);
        } else if (viewType == -1003) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_ziliao, parent, false);
        } else if (viewType == -1004) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songlist_song_item, parent, false);
        }

        // Passing true together with the view type makes init look up the fields for exactly this
        // layout.
        return new SimpleAdapterViewHolder(view, viewType, true);
    }

    /**
     * The top area is tagged with the author's uid, which onClick routes to goAccountPage. The
     * bottom area carries no tag, and its click only shows a toast.
     */
    private void setAtMeEmptyView(SimpleAdapterViewHolder holder, WeiBo weiBo, int position) {
        holder.tv_empty_username.setText(weiBo.getFullName());
        holder.tv_empty_desc.setText(weiBo.real_content);
        setForTime(holder.tv_empty_time, weiBo.addtime);
        setImageViewFace(holder.iv_empty_face, weiBo.getFace());

        setImageViewAuth(holder.iv_empty_auth, weiBo.auth_info, weiBo.authIcon);
        setImageViewLevel(holder.iv_empty_level, weiBo.level);

        holder.rl_empty_top_parent.setOnClickListener(this);
        holder.rl_empty_top_parent.setTag(weiBo.uid);

        holder.ll_empty_buttom.setOnClickListener(this);
    }

    /**
     * Holders are recycled, so the quoted-content box and the reply marker are reset first; later
     * branches switch them back on only when this comment needs them.
     */
    private void setPingLunView(SimpleAdapterViewHolder holder, WeiBo weiBo, int position) {
        holder.mForwardedWeiboContent.setVisibility(View.GONE);
        holder.mHadReply.setSelected(false);

        loader.displayImage(weiBo.getFace(), holder.mWeiboUserImage, ImageUtil.getOvalDefaultOption());
        // Title row builder: low-key flags from the extension, name style, auth icon, noble
        // identity badge only, and a pendant on the head view, all applied to this row's ll_title.
        TitleController.getInstance("评论我(个人空间)", holder.mItemView.findViewById(R.id.ll_title))
                .lowKey(weiBo.getExtension().lowkey, weiBo.getExtension().peerage_lowkey)
                .title(weiBo.getFullName(), R.style.bb_medium_medium_dp_text_view)
                .auth(weiBo.authIcon)
                .identity(IdentityView.SHOW.SHOW_ONLY_NOBLE, weiBo.getUser())
                .pendant(holder.itemView.findViewById(R.id.pv_weibo_user_head), weiBo.getExtension());

        setForTime(holder.mWeiboAddTime, weiBo.addtime);
        holder.mWeiboContent.setText(weiBo.real_content);

        // The replied marker is stored in preferences under "r_" + tid; for tid 123 the key is
        // "r_123", and it defaults to false when nothing has been saved.
        String weiboReplyed = "r_" + weiBo.tid;
        if (PreferencesUtils.loadPrefBoolean(mContext, weiboReplyed, false)) {
            holder.mHadReply.setSelected(true);
        }

        boolean isReply = false; // 是否有回复评论
        // A comment counts as a reply when its target exists, is not deleted, and the uid it is
        // addressed to differs from the target's author.
        if ((weiBo.replyTo != null) && (weiBo.replyTo.isDeleted() != true) && (!weiBo.mToUid.equals(weiBo.replyTo.uid))) {
            isReply = true;
        }

        boolean isforwarded = false; // 是否是回复或转发
        // When totid differs from roottid the comment points at something other than the root
        // post. The quote box then shows the target's text, prefixed by getCommentContent
        // according to type, or a deleted notice if the target is gone, and it switches to the
        // forward background.
        if (!weiBo.totid.equals(weiBo.roottid)) {
            isforwarded = true;
            holder.mForwardedWeiboContent.setVisibility(View.VISIBLE);
            holder.mWeiboContentLayout.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            if (weiBo.replyTo != null && weiBo.replyTo.isDeleted() != true) {
                holder.mForwardedWeiboContent.setText(getCommentContent(weiBo.type, weiBo.replyTo.real_content));
            } else {
                holder.mForwardedWeiboContent.setText("原评论已删除~");
            }
        } else {
            holder.mForwardedWeiboContent.setVisibility(View.GONE);
            holder.mWeiboContentLayout.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_widget_bg, R.color.bb_dynamic_widget_bg));
            // Only non-forwarded comments get the reply prefix: "reply to me" when the addressee
            // is the current account, otherwise "reply to" plus the addressee's nickname.
            if (isReply) {
                if (weiBo.mToUid.equals(Session.getCurrentAccount().uid)) {
                    holder.mWeiboContent.setText("回复我: " + weiBo.real_content);
                } else {
                    // 回复别人的
                    holder.mWeiboContent.setText("回复" + weiBo.toNickName + ": " + weiBo.real_content);
                }
            }
        }

        // With a root song the label names that song. Without one, the content is re-prefixed
        // whenever the comment is not forwarded, even if isReply was false, and the label falls
        // back to one of two fixed texts.
        if (weiBo.root_topic != null) {

            holder.mSongName.setText("评论给《" + weiBo.root_topic.song_name + "》");
        } else {
            if (!isforwarded) { // 非转发，所以内容显示
                if (weiBo.mToUid.equals(Session.getCurrentAccount().uid)) {
                    holder.mWeiboContent.setText("回复我: " + weiBo.real_content);
                } else {
                    // 回复别人的
                    holder.mWeiboContent.setText("回复" + weiBo.toNickName + ": " + weiBo.real_content);
                }
            }
            // 意见反馈
            if ("19960561".equals(weiBo.roottid)) {
                holder.mSongName.setText("来自于意见反馈");
            } else {
                holder.mSongName.setText(R.string.song_have_delete);
            }
        }

        // The head area carries the uid for goAccountPage, while the whole card and the reply
        // marker carry the WeiBo itself for the detail and reply handlers in onClick.
        holder.weibo_head_layout.setOnClickListener(this);
        holder.weibo_head_layout.setTag(weiBo.uid);

        holder.item_pinglun_parent.setOnClickListener(this);
        holder.item_pinglun_parent.setTag(weiBo);

        holder.mHadReply.setOnClickListener(this);
        holder.mHadReply.setTag(weiBo);
    }

    /**
     * Fills a video card. Counts and top gifts for forwards come from the original or the
     * replied-to post, and a tap on the cover starts inline playback in video_view_container.
     */
    private void setVideoView(final SimpleAdapterViewHolder holder, final WeiBo weiBo, int position) {
        ViewGroup.LayoutParams layoutParams = holder.rl_video_song_bg_parent.getLayoutParams();
        // Makes the cover square at full screen width; on a 1080 px wide screen the container
        // becomes 1080 x 1080. This changes the existing LayoutParams object in place.
        layoutParams.height = layoutParams.width = UIUtil.getInstance().getmScreenWidth();

        if (weiBo.getFanchangWeibo() != null) {
            // Uses the animated WebP cover when VideoUtils allows it for this post's hasWebP
            // value; Glide falls back to the static cover URL if the WebP load fails.
            if (VideoUtils.isUseCoverAnimal(weiBo.getFanchangWeibo().hasWebP)) {
                setImageViewAndErrorSongBg(holder.iv_video_song_bg, weiBo.getFanchangWeibo().getCoverWebPUrl(), weiBo.getFanchangWeibo().getCoverImageUrl());
            } else {
                setImageViewSongBg(holder.iv_video_song_bg, weiBo.getFanchangWeibo().getCoverImageUrl());
            }
        }

        // 设置Title，勋章和认证
        TitleController.getInstance("动态视频(个人空间)", holder.mItemView.findViewById(R.id.ll_video_title1))
                .lowKey(weiBo.getExtension().lowkey, weiBo.getExtension().peerage_lowkey)
                .title(weiBo.getFullName(), R.style.bb_medium_medium_dp_text_view)
                .tag(weiBo.uid)
                .click(view -> goAccountPage(view))
                .auth(weiBo.authIcon);

        setImageViewFace(holder.iv_video_face, weiBo.getFace());
        setVideoRightTopButton(holder, weiBo);
        setForTime(holder.tv_video_time, weiBo.addtime);
        holder.tv_video_desc.setText(weiBo.real_content);

        //设置是否私密
        if (weiBo.is_private == 1) {
            holder.iv_privite.setVisibility(View.VISIBLE);
        } else {
            holder.iv_privite.setVisibility(View.INVISIBLE);
        }

        boolean isZhuanfa = weiBo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD
                || weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH;

        // The listen count of a forward is the original's count; an own post shows its own.
        String listnum = isZhuanfa ? weiBo.getFanchangWeibo().listend_count : weiBo.listend_count;

        // The song name is always read from getFanchangWeibo(), for forwards and own posts alike,
        // unlike the listen count above.
        holder.tv_video_song_name.setText(weiBo.getFanchangWeibo().song_name);
        holder.tv_video_song_listen_num.setText(listnum);
        // setTextViewNum shows the number only when it parses to more than zero; "0", empty or
        // non-numeric text shows the action label instead. Here the count field is the gift button
        // itself.
        setTextViewNum(holder.tv_video_song_gift_num, isNewApi ? weiBo.getFanchangWeibo().liked_count : weiBo.liked_count, getString(R.string.send_gift));
        // For forwards the reply count and the top-gift strip describe replyTo, the post that was
        // forwarded.
        setTextViewNum(holder.tv_video_song_reply_num, isZhuanfa ? weiBo.replyTo.replys : weiBo.replys, getString(R.string.comment));
        setVideoTopgiftListIcon(isZhuanfa ? weiBo.replyTo : weiBo, holder);
        setAudioImageViewHeChangIcon(holder.rl_video_center_right, holder.tv_video_song_type, holder.tv_video_join, weiBo.getFanChangType());
        holder.tv_video_join.setOnClickListener(this);
        // The join button carries the forwarded post for forwards; onClick hands that post to
        // mListener.onClickJoinHechang.
        holder.tv_video_join.setTag(isZhuanfa ? weiBo.replyTo : weiBo);
        // Forward cards show the original author's header and tint three sections with the forward
        // background. The else branch clears those backgrounds, because a recycled holder may
        // still carry them from a forward.
        if (isZhuanfa && weiBo.replyTo != null) {
            setImageViewFace(holder.iv_video_face_zhuanfa, weiBo.replyTo.getFace());
            holder.ll_video_zhuanfa_top.setVisibility(View.VISIBLE);
            holder.ll_video_zhuanfa_top.setOnClickListener(this);
            holder.ll_video_zhuanfa_top.setTag(weiBo.replyTo.uid);
            holder.ll_video_zhuanfa_top.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            holder.ll_video_gift_parent.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            holder.rl_video_buttom.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));

            // 设置Title，勋章和认证
            TitleController.getInstance("动态视频转发(个人空间)", holder.mItemView.findViewById(R.id.ll_video_title2))
                    .lowKey(weiBo.replyTo.getExtension().lowkey, weiBo.replyTo.getExtension().peerage_lowkey)
                    .title(weiBo.replyTo.getFullName(), R.style.bb_medium_medium_dp_text_view)
                    .auth(weiBo.replyTo.authIcon);

        } else {
            holder.ll_video_zhuanfa_top.setVisibility(View.GONE);
            holder.ll_video_zhuanfa_top.setBackground(null);
            holder.ll_video_gift_parent.setBackground(null);
            holder.rl_video_buttom.setBackground(null);
        }

        holder.rl_video_buttom.setOnClickListener(this);
        holder.rl_video_buttom.setTag(weiBo);

        //转发
        holder.tv_video_zhuanfa_btn.setOnClickListener(this);
        holder.tv_video_zhuanfa_btn.setTag(weiBo);
        //评论
        holder.tv_video_pinglun_btn.setOnClickListener(this);
        holder.tv_video_pinglun_btn.setTag(weiBo);
        //送礼物
        holder.tv_video_seng_gift_btn.setOnClickListener(this);
        holder.tv_video_seng_gift_btn.setTag(weiBo);

        holder.rl_video_top_parent.setOnClickListener(this);
        holder.rl_video_top_parent.setTag(weiBo);

        holder.iv_video_face.setOnClickListener(this);
        holder.iv_video_face.setTag(weiBo.uid);

        holder.tv_video_desc.setOnClickListener(this);
        holder.tv_video_desc.setTag(weiBo);

        holder.rl_video_info_parent.setOnClickListener(this);
        holder.rl_video_info_parent.setTag(weiBo);

        // A cover tap starts inline video. The cover is disabled so repeated taps wait until the
        // player service connects. releaseCurrentPlayingLttPlayer detaches and destroys any
        // players in visible rows, and the new player fills the container. On connect, the player
        // continues if the playlist controller is already playing this URL; otherwise
        // addToPlayList launches the player activity with isPlay false and the inline player is
        // given the URL and started.
        holder.rl_video_song_bg_parent.setOnClickListener(v -> {
            holder.rl_video_song_bg_parent.setEnabled(false);
            holder.iv_video_play_status.setVisibility(View.GONE);
            releaseCurrentPlayingLttPlayer();
            CurrentPlayingLttPlayer = new LttPlayer(mContext);
            CurrentPlayingLttPlayer.setMediaType(weiBo.getFanchangWeibo().getMediaType());
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            CurrentPlayingLttPlayer.setLayoutParams(layoutParams1);
            CurrentPlayingLttPlayer.setBottomControlAllShow(true);

            if (VideoUtils.isUseCoverAnimal(weiBo.getFanchangWeibo().hasWebP)) {
                CurrentPlayingLttPlayer.setImageView(weiBo.getFanchangWeibo().getCoverWebPUrl());
            } else {
                CurrentPlayingLttPlayer.setImageView(weiBo.getFanchangWeibo().getCoverImageUrl());
            }

            // Empties the container first so only the new player is inside it;
            // releaseCurrentPlayingLttPlayer only removes the view it tracked.
            if (holder.video_view_container.getChildCount() != 0) {
                holder.video_view_container.removeAllViews();
            }
            holder.video_view_container.addView(CurrentPlayingLttPlayer);
            // The finish broadcast goes out before the player service connects; this class only
            // sends this action and does not register for it.
            mContext.sendBroadcast(new Intent("com.symetix.finish"));
            CurrentPlayingLttPlayer.setOnServiceConnectedListener(() -> {
                if (PlayListContorller.getInstance().isPlaying(weiBo.getFanchangSong().baseURL)) {
                    CurrentPlayingLttPlayer.continuePlay();
                } else {
                    addToPlayList(weiBo, false);
                    CurrentPlayingLttPlayer.setUrl(weiBo.getFanchangSong().baseURL);
                    CurrentPlayingLttPlayer.play();
                }

                // Re-enabled only in the connect callback; until then the cover ignores taps.
                // onViewDetachedFromWindow also re-enables it when the row scrolls away with the
                // player attached.
                holder.rl_video_song_bg_parent.setEnabled(true);
            });

        });

        ULog.out("weibo:" + weiBo);

        // The grade is always the post's own, unlike the audio card, which shows replyTo's grade
        // for forwards.
        holder.tv_grade.setText(weiBo.grade);
    }

    /**
     * Fills an audio card in the same way as setVideoView, with a circular info area and the audio
     * player in audio_view_container.
     */
    private void setAudioView(final SimpleAdapterViewHolder holder, final WeiBo weiBo, int position) {
        setImageViewFace(holder.iv_audio_face, weiBo.getFace());
        setAudioRightTopButton(holder, weiBo);
        setForTime(holder.tv_audio_time, weiBo.addtime);

        //设置是否私密
        if (weiBo.is_private == 1) {
            holder.iv_privite.setVisibility(View.VISIBLE);
        } else {
            holder.iv_privite.setVisibility(View.INVISIBLE);
        }

        // 设置Title，勋章和认证
        TitleController.getInstance("动态音频(个人空间)", holder.mItemView.findViewById(R.id.ll_audio_title1))
                .lowKey(weiBo.getExtension().lowkey, weiBo.getExtension().peerage_lowkey)
                .title(weiBo.getFullName(), R.style.bb_medium_medium_dp_text_view)
                .tag(weiBo.uid)
                .click(view -> goAccountPage(view))
                .auth(weiBo.authIcon);


        holder.tv_audio_desc.setText(weiBo.real_content);

        boolean isZhuanfa = weiBo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD
                || weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH;

        ULog.out("isZhuanfa:" + weiBo);
        // A forward whose original post is missing stops here, after avatar, delete button, time,
        // privacy mark, title and text are set. The song fields, counts, cover and click targets
        // below keep whatever the holder last showed.
        if (isZhuanfa && weiBo.getFanchangWeibo() == null) {
            return;
        }

        holder.tv_audio_song_name.setText(weiBo.getFanchangWeibo().song_name);
        String listnum = isZhuanfa ? weiBo.getFanchangWeibo().listend_count : weiBo.listend_count;
        ULog.d("testListener:", "  weiBo.listend_count:" + weiBo.listend_count + "  weiBo.getFanchangWeibo.listend_count:" + weiBo.getFanchangWeibo().listend_count);
        holder.tv_audio_song_listen_num.setText(listnum);
        setTextViewNum(holder.tv_audio_song_gift_num, isNewApi ? weiBo.getFanchangWeibo().liked_count : weiBo.liked_count, getString(R.string.send_gift));
        setTextViewNum(holder.tv_audio_song_reply_num, isZhuanfa ? weiBo.replyTo.replys : weiBo.replys, getString(R.string.comment));
        holder.tv_audio_join.setOnClickListener(this);
        holder.tv_audio_join.setTag(isZhuanfa ? weiBo.replyTo : weiBo);

        // Forwards use the original's cover; own posts use their own cover URL.
        String imgUrl = isZhuanfa ? weiBo.getFanchangWeibo().getCoverImageUrl() : weiBo.getCoverImageUrl();
        setImageViewSongBg(holder.iv_audio_song_bg, imgUrl);
        setAudioImageViewHeChangIcon(holder.rl_audio_center_right, holder.tv_audio_song_type, holder.tv_audio_join, weiBo.getFanChangType());
        // For forwards the top-gift strip shows gifts of replyTo, in step with the reply count
        // above.
        setAudioTopgiftListIcon(isZhuanfa ? weiBo.replyTo : weiBo, holder);

        holder.rl_audio_info_parent.setOnClickListener(this);
        holder.rl_audio_info_parent.setTag(weiBo);

        // Forward layout: shows the original author's header, tags it with that uid for
        // goAccountPage, and tints three sections; the else branch clears those tints for recycled
        // holders.
        if (isZhuanfa && weiBo.replyTo != null) {
            holder.ll_audio_zhuanfa_top.setVisibility(View.VISIBLE);

            holder.ll_audio_zhuanfa_top.setOnClickListener(this);
            holder.ll_audio_zhuanfa_top.setTag(weiBo.replyTo.uid);

            holder.ll_audio_parent.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            holder.ll_audio_gift_parent.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));
            holder.rl_audio_buttom.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.dynamic_forward_bg, R.color.bb_dynamic_forward_bg));

            setImageViewFace(holder.iv_audio_face_zhuanfa, weiBo.replyTo.getFace());
            // For forwards the grade comes from replyTo; own posts show their own grade in the
            // else branch.
            holder.tv_grade.setText(weiBo.replyTo.grade);
            // 设置Title，勋章和认证
            TitleController.getInstance("动态音频转发(个人空间)", holder.mItemView.findViewById(R.id.ll_audio_title2))
                    .lowKey(weiBo.replyTo.getExtension().lowkey, weiBo.replyTo.getExtension().peerage_lowkey)
                    .title(weiBo.replyTo.getFullName(), R.style.bb_medium_medium_dp_text_view)
                    .auth(weiBo.replyTo.authIcon);
        } else {
            holder.ll_audio_zhuanfa_top.setVisibility(View.GONE);

            holder.tv_grade.setText(weiBo.grade);

            holder.ll_audio_parent.setBackground(null);
            holder.ll_audio_gift_parent.setBackground(null);
            holder.rl_audio_buttom.setBackground(null);
        }

        holder.rl_audio_buttom.setOnClickListener(this);
        holder.rl_audio_buttom.setTag(weiBo);

        //转发
        holder.tv_audio_zhuanfa_btn.setOnClickListener(this);
        holder.tv_audio_zhuanfa_btn.setTag(weiBo);
        //评论
        holder.tv_audio_pinglun_btn.setOnClickListener(this);
        holder.tv_audio_pinglun_btn.setTag(weiBo);
        //送礼物
        holder.tv_audio_seng_gift_btn.setOnClickListener(this);
        holder.tv_audio_seng_gift_btn.setTag(weiBo);

        holder.rl_audio_top_parent.setOnClickListener(this);
        holder.rl_audio_top_parent.setTag(weiBo);

        holder.iv_audio_face.setOnClickListener(this);
        holder.iv_audio_face.setTag(weiBo.uid);

        holder.tv_audio_desc.setOnClickListener(this);
        holder.tv_audio_desc.setTag(weiBo);


        // A cover tap starts inline audio, the same way the video card does, but with the square
        // player in audio_view_container and without setting a media type or cover. The cover
        // stays disabled until the service connects. Unlike the video card, detaching the row does
        // not re-enable it.
        holder.iv_audio_song_bg.setOnClickListener(v -> {
            holder.iv_audio_song_bg.setEnabled(false);
            holder.iv_audio_play_status.setVisibility(View.GONE);
            releaseCurrentPlayingLttPlayer();
            CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            CurrentSquareIjkPlayer.setLayoutParams(layoutParams);

            if (holder.audio_view_container.getChildCount() != 0) {
                holder.audio_view_container.removeAllViews();
            }
            holder.audio_view_container.addView(CurrentSquareIjkPlayer);
            mContext.sendBroadcast(new Intent("com.symetix.finish"));
            CurrentSquareIjkPlayer.setOnServiceConnectedListener(() -> {
                if (PlayListContorller.getInstance().isPlaying(weiBo.getFanchangSong().baseURL)) {
                    CurrentSquareIjkPlayer.continuePlay();
                } else {
                    addToPlayList(weiBo, false);
                    CurrentSquareIjkPlayer.setUrl(weiBo.getFanchangSong().baseURL);
                    CurrentSquareIjkPlayer.play();
                }
                holder.iv_audio_song_bg.setEnabled(true);
            });

        });
    }

    /**
     * Fills a room card: square cover, recommender avatar, auth and level icons, label, counts, a
     * status text built from the mic state, and a media-type badge.
     */
    private void setRoomView(SimpleAdapterViewHolder holder, Room room) {
        // The cast requires the cover's parent to be a RelativeLayout. The width and height are
        // written into the existing params, so the cover becomes a square as wide as the screen.
        final RelativeLayout.LayoutParams layoutParams1 = ((RelativeLayout.LayoutParams) holder.iv_room_bg.getLayoutParams());
        layoutParams1.width = UIUtil.getInstance().getmScreenWidth();
        layoutParams1.height = layoutParams1.width;
        loader.displayImage(room.pic_mid, holder.iv_room_bg, optionsRoom);

        setImageViewFace(holder.iv_room_face, room.recommender.getFace(null));
        setImageViewAuth(holder.iv_room_auth, room.recommender.auth_info, room.recommender.authIcon);
        // The int level is turned into a String here, and setImageViewLevel parses it back with
        // Integer.valueOf.
        setImageViewLevel(holder.iv_room_level, room.recommender.mLevel + "");
        showRoomType(room, holder.iv_room_status);
        holder.tv_room_desc.setText(room.note);
        holder.tv_room_biaoqian.setVisibility(View.GONE);
        holder.tv_room_name.setText(room.name);
        holder.tv_room_people_number.setText(room.onlineusers + "");

        holder.tv_room_mic_number.setText(room.micnt + "");
        // Multi-mic rooms hide the mic count and its icon; other rooms show them again, since the
        // holder may have hidden them for an earlier room.
        if (room.mOnMicMediaType == Room.RoomOnMicMediaType.Multi_Mic) {
            holder.tv_room_mic_number.setVisibility(View.INVISIBLE);
            holder.iv_room_mic_number.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_room_mic_number.setVisibility(View.VISIBLE);
            holder.iv_room_mic_number.setVisibility(View.VISIBLE);
        }

        // The status starts as "singing:" plus the accompaniment name, and the checks below may
        // overwrite it; the last matching check wins. For example, a non-long-mic Multi_Mic room
        // whose name is "未知" first gets the phone-accompaniment text, then the Multi_Mic check
        // replaces it with the chatting text.
        if (room.micUser != null && room.micUser.mBanzou != null) {
            holder.tv_status.setText("在唱:" + room.micUser.mBanzou.name);

            if (room.isLongMic() && "直播中".equals(room.micUser.mBanzou.name)) {
                holder.tv_status.setText("聊天中");
            }

            if (!room.isLongMic() && "未知".equals(room.micUser.mBanzou.name)) {
                holder.tv_status.setText("在唱:手机伴奏");
            }

            if (room.mOnMicMediaType == Room.RoomOnMicMediaType.Multi_Mic) {
                if ("直播中".equals(room.micUser.mBanzou.name) || "未知".equals(room.micUser.mBanzou.name)) {
                    holder.tv_status.setText("聊天中");
                }
            }

        } else {
            // With no current singer, an empty mic list gives the nobody-singing text and any
            // queued mic gives the chatting text; mics must be non-null here.
            if (room.mics.size() == 0) {
                holder.tv_status.setText("无人唱歌");
            } else {
                holder.tv_status.setText("聊天中");
            }
        }

        // An audio room shows no badge; the three other listed types each show their own icon, and
        // any other type leaves the badge as it was.
        switch (room.mOnMicMediaType) {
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
            default:
                break;
        }

        // Cover, card and top area carry the Room, which opens the room through onClick. Avatar
        // and title carry the recommender's uid, which leads to the recommender's zone.
        holder.iv_room_bg.setOnClickListener(this);
        holder.iv_room_bg.setTag(room);
        holder.card_view.setOnClickListener(this);
        holder.card_view.setTag(room);

        holder.rl_room_top_parent.setOnClickListener(this);
        holder.rl_room_top_parent.setTag(room);

        holder.iv_room_face.setOnClickListener(this);
        holder.iv_room_face.setTag(room.recommender.mUid);

        holder.tv_room_title.setOnClickListener(this);
        holder.tv_room_title.setTag(room.recommender.mUid);
    }

    /**
     * Fills one grid row of up to three works from the slice made in onBindViewHolder; cell 1, 2
     * or 3 is chosen by the item's index within the slice.
     */
    private void setZuoPingView(SimpleAdapterViewHolder holder, List<WeiBoLiuBean> list) {
        // All three cells are hidden first. A short last row of one or two works therefore leaves
        // its trailing cells invisible while they still hold their width.
        holder.zuoPingHolder.ll_zuoping1.setVisibility(View.INVISIBLE);
        holder.zuoPingHolder.ll_zuoping2.setVisibility(View.INVISIBLE);
        holder.zuoPingHolder.ll_zuoping3.setVisibility(View.INVISIBLE);

        // Cell height is one third of the screen width minus four margins. Example: with a 10 px
        // margin and a 1080 px screen, (1080 - 40) / 3 = 346 px after integer division.
        int padding = (int) mContext.getResources().getDimension(R.dimen.bb_all_medium_merge) * 4;
        int height = (UIUtil.getInstance().getmScreenWidth() - padding) / 3;
        holder.zuoPingHolder.ccl1.getLayoutParams().height = height;
        holder.zuoPingHolder.ccl2.getLayoutParams().height = height;
        holder.zuoPingHolder.ccl3.getLayoutParams().height = height;

        // The loop only runs for WeiBo beans; any other bean leaves its cell hidden.
        for (int i = 0; list != null && list.size() > 0 && i < list.size(); i++) {
            WeiBoLiuBean bean = list.get(i);
            if (bean instanceof WeiBo) {

                WeiBo weiBo = (WeiBo) bean;
                ULog.out("MultiItemAdapterForZone.setZuoPingView.weiBo:" + weiBo);
                boolean isZhuanfa = weiBo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD
                        || weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH;

                // Forwards show the original's static cover. The WebP URL is used only when the
                // original exists and VideoUtils allows the animated cover for it.
                String weibCoverImageUrl = isZhuanfa ? weiBo.getFanchangWeibo().getCoverImageUrl() : weiBo.getCoverImageUrl();
                String webPUrl = (weiBo.getFanchangWeibo() != null && VideoUtils.isUseCoverAnimal(weiBo.getFanchangWeibo().hasWebP)) ? weiBo.getFanchangWeibo().getCoverWebPUrl() : null;
                ImageView imageView = null;

                if (i == 0) {
                    holder.zuoPingHolder.ll_zuoping1.setVisibility(View.VISIBLE);
                    // Pinned works get the prefixed name and the badge; the else branch clears
                    // both for recycled cells.
                    if (weiBo.isTop) {
                        holder.zuoPingHolder.tv_name1.setText(PlaceHolderStr + weiBo.song_name);
                        holder.zuoPingHolder.iv_top1.setVisibility(View.VISIBLE);
                    } else {
                        holder.zuoPingHolder.tv_name1.setText(weiBo.song_name);
                        holder.zuoPingHolder.iv_top1.setVisibility(View.GONE);
                    }
                    imageView = holder.zuoPingHolder.iv_img1;
                    holder.zuoPingHolder.iv_tag1.setVisibility(View.INVISIBLE);
                    // Chorus works always get a tag icon matching their media type. Other works
                    // show the video icon only for video and hide the tag for audio.
                    WeiBo.FanchangType fanchangType = weiBo.getFanChangType();
                    switch (fanchangType) {
                        case HECHANG:
                            holder.zuoPingHolder.iv_tag1.setVisibility(View.VISIBLE);
                            if (weiBo.getMediaType() == WeiBo.MediaType.Video) {
                                holder.zuoPingHolder.iv_tag1.setImageResource(R.drawable.weibo_type_video_hechang);
                            } else {
                                holder.zuoPingHolder.iv_tag1.setImageResource(R.drawable.weibo_type_audio_hechang);
                            }
                            break;
                        default:
                            if (weiBo.getMediaType() == WeiBo.MediaType.Video) {
                                holder.zuoPingHolder.iv_tag1.setVisibility(View.VISIBLE);
                                holder.zuoPingHolder.iv_tag1.setImageResource(R.drawable.weibo_type_video_icon);
                            } else {
                                holder.zuoPingHolder.iv_tag1.setVisibility(View.GONE);
                            }
                            break;
                    }

                    // setTextView hides the grade when it is empty and otherwise shows and sets
                    // it.
                    setTextView(holder.zuoPingHolder.tv_grade1, weiBo.grade);
                    holder.zuoPingHolder.tv_grade1.setText(weiBo.grade);
                    // The listen count is the bean's own, even for forwards, while the cover above
                    // comes from the original.
                    holder.zuoPingHolder.tv_listen_count1.setText(weiBo.listend_count);
                    if (weiBo.is_private == 1) {
                        holder.zuoPingHolder.tv_private1.setVisibility(View.VISIBLE);
                    } else {
                        holder.zuoPingHolder.tv_private1.setVisibility(View.INVISIBLE);

                    }
                    // The cell's tag is the work itself; the shared listener at the end of this
                    // method reads it back.
                    holder.zuoPingHolder.ll_zuoping1.setTag(weiBo);
                } else if (i == 1) {
                    holder.zuoPingHolder.ll_zuoping2.setVisibility(View.VISIBLE);
                    if (weiBo.isTop) {
                        holder.zuoPingHolder.tv_name2.setText(PlaceHolderStr + weiBo.song_name);
                        holder.zuoPingHolder.iv_top2.setVisibility(View.VISIBLE);
                    } else {
                        holder.zuoPingHolder.tv_name2.setText(weiBo.song_name);
                        holder.zuoPingHolder.iv_top2.setVisibility(View.GONE);
                    }
                    imageView = holder.zuoPingHolder.iv_img2;
                    holder.zuoPingHolder.iv_tag2.setVisibility(View.INVISIBLE);
                    WeiBo.FanchangType fanchangType = weiBo.getFanChangType();
                    switch (fanchangType) {
                        case HECHANG:
                            holder.zuoPingHolder.iv_tag2.setVisibility(View.VISIBLE);
                            if (weiBo.getMediaType() == WeiBo.MediaType.Video) {
                                holder.zuoPingHolder.iv_tag2.setImageResource(R.drawable.weibo_type_video_hechang);
                            } else {
                                holder.zuoPingHolder.iv_tag2.setImageResource(R.drawable.weibo_type_audio_hechang);
                            }
                            break;
                        default:
                            if (weiBo.getMediaType() == WeiBo.MediaType.Video) {
                                holder.zuoPingHolder.iv_tag2.setVisibility(View.VISIBLE);
                                holder.zuoPingHolder.iv_tag2.setImageResource(R.drawable.weibo_type_video_icon);
                            } else {
                                holder.zuoPingHolder.iv_tag2.setVisibility(View.GONE);
                            }
                            break;
                    }

                    setTextView(holder.zuoPingHolder.tv_grade2, weiBo.grade);
                    holder.zuoPingHolder.tv_listen_count2.setText(weiBo.listend_count);
                    if (weiBo.is_private == 1) {
                        holder.zuoPingHolder.tv_private2.setVisibility(View.VISIBLE);
                    } else {
                        holder.zuoPingHolder.tv_private2.setVisibility(View.INVISIBLE);

                    }
                    holder.zuoPingHolder.ll_zuoping2.setTag(weiBo);
                } else if (i == 2) {

                    holder.zuoPingHolder.ll_zuoping3.setVisibility(View.VISIBLE);
                    if (weiBo.isTop) {
                        holder.zuoPingHolder.tv_name3.setText(PlaceHolderStr + weiBo.song_name);
                        holder.zuoPingHolder.iv_top3.setVisibility(View.VISIBLE);
                    } else {
                        holder.zuoPingHolder.tv_name3.setText(weiBo.song_name);
                        holder.zuoPingHolder.iv_top3.setVisibility(View.GONE);
                    }
                    imageView = holder.zuoPingHolder.iv_img3;
                    holder.zuoPingHolder.iv_tag3.setVisibility(View.INVISIBLE);
                    WeiBo.FanchangType fanchangType = weiBo.getFanChangType();
                    switch (fanchangType) {
                        case HECHANG:
                            holder.zuoPingHolder.iv_tag3.setVisibility(View.VISIBLE);
                            if (weiBo.getMediaType() == WeiBo.MediaType.Video) {
                                holder.zuoPingHolder.iv_tag3.setImageResource(R.drawable.weibo_type_video_hechang);
                            } else {
                                holder.zuoPingHolder.iv_tag3.setImageResource(R.drawable.weibo_type_audio_hechang);
                            }
                            break;
                        default:
                            if (weiBo.getMediaType() == WeiBo.MediaType.Video) {
                                holder.zuoPingHolder.iv_tag3.setVisibility(View.VISIBLE);
                                holder.zuoPingHolder.iv_tag3.setImageResource(R.drawable.weibo_type_video_icon);
                            } else {
                                holder.zuoPingHolder.iv_tag3.setVisibility(View.GONE);
                            }
                            break;
                    }

                    setTextView(holder.zuoPingHolder.tv_grade3, weiBo.grade);
                    holder.zuoPingHolder.tv_listen_count3.setText(weiBo.listend_count);
                    if (weiBo.is_private == 1) {
                        holder.zuoPingHolder.tv_private3.setVisibility(View.VISIBLE);
                    } else {
                        holder.zuoPingHolder.tv_private3.setVisibility(View.INVISIBLE);

                    }
                    holder.zuoPingHolder.ll_zuoping3.setTag(weiBo);
                }
                // Without a WebP URL, the static cover gets the cache suffix that the fcid
                // overload appends. With one, the WebP is loaded and the plain static URL serves
                // as the error fallback.
                if (imageView != null) {
                    if (TextUtils.isEmpty(webPUrl)) {
                        setImageViewSongBg(imageView, weibCoverImageUrl, weiBo.fcid);
                    } else {
                        setImageViewAndErrorSongBg(imageView, webPUrl, weibCoverImageUrl);
                    }
                }
            }
        }

        // One listener serves all three cells. It passes the tapped cell's WeiBo to addToPlayList
        // with isPlay true, which launches the player activity with every WeiBo in mList as the
        // queue.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToPlayList(v.getTag(), true);
            }
        };
        holder.zuoPingHolder.ll_zuoping1.setOnClickListener(mOnClickListener);
        holder.zuoPingHolder.ll_zuoping2.setOnClickListener(mOnClickListener);
        holder.zuoPingHolder.ll_zuoping3.setOnClickListener(mOnClickListener);

    }

    /**
     * A null or empty grade hides the view entirely; any other value makes it visible and shows
     * the value.
     */
    private void setTextView(TextView tv_grade3, String grade) {
        if (TextUtils.isEmpty(grade)) {
            tv_grade3.setVisibility(View.GONE);
        } else {
            tv_grade3.setVisibility(View.VISIBLE);
            tv_grade3.setText(grade);
        }
    }

    /**
     * Shows a count only when it parses to more than zero, otherwise the fallback label. "12"
     * shows "12"; "0" shows the label; null or "abc" makes parseInt throw NumberFormatException,
     * which is caught, and the label is shown.
     */
    private void setTextViewNum(TextView tv_audio_seng_gift_btn, String num, String defaultString) {
        try {
            if (Integer.parseInt(num) > 0) {
                tv_audio_seng_gift_btn.setText(num);
            } else {
                tv_audio_seng_gift_btn.setText(defaultString);
            }
        } catch (Exception e) {
            tv_audio_seng_gift_btn.setText(defaultString);
        }
    }

    private String getString(int id) {
        return mContext.getString(id);
    }

    /**
     * Fills an accompaniment song row. Every optional marker is hidden first so recycled rows
     * start clean; then the pitch marker follows hasPitch, the download marker follows
     * Song.isDownloaded(uid), and the button reads chorus or download. The button starts singing
     * through HotSongAdapter.goSing, and a tap on the row opens the detail page through goDetail.
     */
    private void setBanzouView(SimpleAdapterViewHolder holder, Song song) {
        Glide.with(mContext).load(song.singer_pic).into(holder.banzouHolder.song_item_image);
        holder.banzouHolder.tv_ismv.setVisibility(View.GONE);
        holder.banzouHolder.tv_grade.setVisibility(View.GONE);
        holder.banzouHolder.song_has_pitch.setVisibility(View.GONE);
        holder.banzouHolder.song_have_downloeded.setVisibility(View.GONE);
        holder.banzouHolder.song_item_singer.setVisibility(View.VISIBLE);
        holder.banzouHolder.song_item_hechang_count.setVisibility(View.GONE);
        holder.banzouHolder.song_item_btn.setVisibility(View.VISIBLE);

        holder.banzouHolder.song_item_name.setText(song.name);
        holder.banzouHolder.song_item_singer.setText(song.singer);

        if (song.hasPitch) {
            holder.banzouHolder.song_has_pitch.setVisibility(View.VISIBLE);
        }
        if (Song.isDownloaded(song.uid)) {
            holder.banzouHolder.song_have_downloeded.setVisibility(View.VISIBLE);
        } else {
            holder.banzouHolder.song_have_downloeded.setVisibility(View.GONE);
        }

        if (song.is_hechang) {
            holder.banzouHolder.song_item_btn.setText("合唱");
        } else {
            holder.banzouHolder.song_item_btn.setText(R.string.begin_down);
        }
        holder.banzouHolder.song_item_btn.setOnClickListener(v -> HotSongAdapter.goSing(mContext, song));

        holder.banzouHolder.container.setOnClickListener(v -> HotSongAdapter.goDetail(mContext, song));
    }

    /**
     * Fills the single profile card: gender, age, signature and city, then the car, club, room and
     * number rows, each hidden when its data is missing.
     */
    private void setZiLiaoView(SimpleAdapterViewHolder holder, Account account) {

        // 车库，家族，房间，编号
        TextView tv_name = (TextView) holder.ziLiaoHolder.ll_car.findViewById(R.id.tv_name);
        tv_name.setText("车库");
        TextView tv_count = (TextView) holder.ziLiaoHolder.ll_car.findViewById(R.id.tv_count);
        tv_count.setText("");

        // Gender 1 shows the male text; 0 and any other value show the female text.
        holder.ziLiaoHolder.tv_sex.setText(account.gender == 0 ? "女" : account.gender == 1 ? "男" : "女");
        holder.ziLiaoHolder.tv_age.setText(account.birth_info);
        holder.ziLiaoHolder.tv_sig.setText(account.signature);
        holder.ziLiaoHolder.tv_loc.setText(account.city);

        // account.mCars must be non-null. An empty or missing gift list hides the car row;
        // otherwise the count is the number of cars and setZiLiaoCarView draws their icons.
        if (account.mCars.mGiftList == null
                || account.mCars.mGiftList.size() == 0) {
            holder.ziLiaoHolder.ll_car.setVisibility(View.GONE);
        } else {
            TextView tv_count1 = (TextView) holder.ziLiaoHolder.ll_car.findViewById(R.id.tv_count);
            tv_count1.setText("" + account.mCars.mGiftList.size());
            setZiLiaoCarView(holder, account.mCars.mGiftList);
        }
        // Club, room and number rows each show only when their data exists and are made visible
        // again otherwise, so a recycled holder does not keep an older hidden state.
        if (account.mClub == null) {
            holder.ziLiaoHolder.ll_club.setVisibility(View.GONE);
        } else {
            holder.ziLiaoHolder.ll_club.setVisibility(View.VISIBLE);
            holder.ziLiaoHolder.tv_club.setText(account.mClub.mName);
        }
        if (account.mRoom == null) {
            holder.ziLiaoHolder.ll_room.setVisibility(View.GONE);
        } else {
            holder.ziLiaoHolder.ll_room.setVisibility(View.VISIBLE);
            holder.ziLiaoHolder.tv_room.setText(account.mRoom.name);
        }
        if (TextUtils.isEmpty(account.zc_number)) {
            holder.ziLiaoHolder.ll_serial_number.setVisibility(View.GONE);
        } else {
            holder.ziLiaoHolder.ll_serial_number.setVisibility(View.VISIBLE);
            holder.ziLiaoHolder.tv_serial_number.setText(account.zc_number);
        }

        holder.ziLiaoHolder.ll_car.setOnClickListener(v -> {
            CarGiftActivity.launch(mContext, account);
        });

        // The club tap checks clubId, not mClub, so a shown club row with an empty clubId only
        // shows a toast.
        holder.ziLiaoHolder.ll_club.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(account.clubId)) {
                MyFarmilyFragmentActivity.launch(mContext, account.clubId);
            } else {
                Toaster.showLong(mContext, "Ta还没有家族");
            }
        });

        holder.ziLiaoHolder.ll_room.setOnClickListener(v -> {
            LiveRoomShareObject.launch(mContext, account.mRoom);
        });
    }

    /**
     * Resets every child of the container to the empty-car image, then loads icons for at most the
     * first four gifts. Six cars draw four icons; two cars draw two icons and leave the rest as
     * placeholders. Every child must be an ImageView, and there must be at least as many children
     * as gifts drawn.
     */
    private void setZiLiaoCarView(SimpleAdapterViewHolder holder, List<Gift> giftList) {
        LinearLayout ll_car_container = holder.ziLiaoHolder.ll_car_container;

        // 先都设为底默认图
        for (int i = 0; i < ll_car_container.getChildCount(); i++) {
            ((ImageView) ll_car_container.getChildAt(i)).setImageResource(R.drawable.bg_car_empty);
        }

        int maxSize = 4;
        for (int i = 0; giftList != null && i < giftList.size(); i++) {
            if (i < maxSize) {
                ImageView child = (ImageView) ll_car_container.getChildAt(i);
                Gift gift = giftList.get(i);
                Glide.with(mContext).load(gift.icon).into(child);
            }
        }
    }

    /**
     * Prefixes the quoted text according to the comment type. "reply" with "hi" gives "我: hi";
     * "forward" and "both" get their own prefixes; "first", null or any other type returns the
     * text unchanged.
     */
    private String getCommentContent(String type, String content) {
        StringBuilder builder = new StringBuilder();
        if ("first".equals(type)) {
            return content;
        } else if ("reply".equals(type)) {
            builder.append("我: ").append(content).append("");
            return builder.toString();
        } else if ("forward".equals(type)) {
            builder.append("转发我的歌曲: ").append(content).append("");
            return builder.toString();
        } else if ("both".equals(type)) {
            builder.append("回复并转发我的歌曲: ").append(content).append("");
            return builder.toString();
        }
        return content;
    }


    /**
     * Gender 1 shows the boy icon and anything else the girl icon. The level must be numeric,
     * because Integer.valueOf throws otherwise. The auth icon is shown only when auth_info is
     * non-empty.
     */
    private void showUserIcon(ImageView gender, ImageView user_level_view, ImageView levelImage, WeiBo item) {
        if (item.gender == 1) {
            gender.setImageResource(R.drawable.zone_image_boy);
        } else {
            gender.setImageResource(R.drawable.zone_image_girl);
        }
        loader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Integer.valueOf(item.level)), user_level_view, levelOptions);

        if (!TextUtils.isEmpty(item.auth_info)) {
            ImageLoaderUtil.displayImageBg(levelImage, item.authIcon, levelOptions);
            levelImage.setVisibility(View.VISIBLE);
        } else {
            levelImage.setVisibility(View.GONE);
        }
    }

    /**
     * One holder class serves every layout. init fills only the fields for the view type it was
     * given and leaves the rest null, so each binder may only touch the fields of its own type.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's root view. For audio and video rows its tag is the bound WeiBo, which the
         * attach and resume logic reads to find a row whose song is playing.
         */
        private View mItemView;

        /**
         * Used for header and other non-item views; type -1 with recomment false skips all item
         * lookups.
         */
        public SimpleAdapterViewHolder(View view, boolean recomment) {
            super(view);
            init(view, -1, recomment);
        }

        public SimpleAdapterViewHolder(View view, int type, boolean recomment) {
            super(view);
            init(view, type, recomment);
        }

        /**
         * recomment true means a real item row whose fields are looked up by type; false means a
         * non-item view, where only the custom header gets a lookup.
         */
        private void init(View view, int type, boolean recomment) {
            mItemView = view;
            if (recomment) {

                if (type == TYPE_VIDEO) {

                    iv_privite = (ImageView) view.findViewById(R.id.iv_private);
                    rl_video_top_parent = view.findViewById(R.id.rl_video_top_parent);
                    video_view_container = (FrameLayout) view.findViewById(R.id.video_view_container);
                    rl_video_song_bg_parent = view.findViewById(R.id.rl_video_song_bg_parent);

                    rl_video_right_top = view.findViewById(R.id.rl_video_right_top);
                    ll_video_zhuanfa_top = view.findViewById(R.id.ll_video_zhuanfa_top);

                    rl_video_info_parent = view.findViewById(R.id.rl_video_info_parent);
                    rl_video_info_song_parent = view.findViewById(R.id.rl_video_info_song_parent);

                    rl_video_center_right = view.findViewById(R.id.rl_video_center_right);
                    ll_video_gift_parent = view.findViewById(R.id.ll_video_gift_parent);

                    tv_video_time = (TextView) view.findViewById(R.id.tv_video_time);

                    tv_video_desc = (TextView) view.findViewById(R.id.tv_video_desc);
                    tv_video_song_name = (TextView) view.findViewById(R.id.tv_video_song_name);
                    tv_video_song_listen_num = (TextView) view.findViewById(R.id.tv_video_song_listen_num);
                    // The gift-count field and the gift button are the same TextView, as are the
                    // reply-count field and the comment button, so setTextViewNum writes the
                    // counts straight into the buttons.
                    tv_video_song_gift_num = (TextView) view.findViewById(R.id.tv_video_seng_gift_btn);
                    tv_video_song_reply_num = (TextView) view.findViewById(R.id.tv_video_pinglun_btn);


                    tv_video_song_type = (TextView) view.findViewById(R.id.tv_video_song_type);

                    rl_video_buttom = view.findViewById(R.id.rl_video_buttom);
                    tv_video_zhuanfa_btn = (TextView) view.findViewById(R.id.tv_video_zhuanfa_btn);
                    tv_video_pinglun_btn = (TextView) view.findViewById(R.id.tv_video_pinglun_btn);
                    tv_video_seng_gift_btn = (TextView) view.findViewById(R.id.tv_video_seng_gift_btn);

                    iv_video_face = (ImageView) view.findViewById(R.id.iv_video_face);

                    tv_video_guanzhu = (TextView) view.findViewById(R.id.tv_video_guanzhu);
                    iv_zhuanfa_video_delete = (ImageView) view.findViewById(R.id.iv_zhuanfa_video_delete);
                    //转发的头像
                    iv_video_face_zhuanfa = (ImageView) view.findViewById(R.id.iv_video_face_zhuanfa);

                    iv_video_song_bg = (ImageView) view.findViewById(R.id.iv_video_song_bg);
                    iv_video_play_status = (ImageView) view.findViewById(R.id.iv_video_play_status);
                    tv_video_join = (TextView) view.findViewById(R.id.tv_video_join);

                    tv_video_join = (TextView) view.findViewById(R.id.tv_video_join);
                    //右下角礼物列表
                    iv_video_gift_one = (ImageView) view.findViewById(R.id.iv_video_gift_one);
                    iv_video_gift_two = (ImageView) view.findViewById(R.id.iv_video_gift_two);
                    iv_video_gift_three = (ImageView) view.findViewById(R.id.iv_video_gift_three);
                    tv_grade = (TextView) view.findViewById(R.id.tv_grade);
                } else if (type == TYPE_AUDIO) {
                    iv_privite = (ImageView) view.findViewById(R.id.iv_private);
                    rl_audio_top_parent = view.findViewById(R.id.rl_audio_top_parent);

                    iv_audio_face = (ImageView) view.findViewById(R.id.iv_audio_face);
                    tv_audio_time = (TextView) view.findViewById(R.id.tv_audio_time);
                    tv_audio_guanzhu = (TextView) view.findViewById(R.id.tv_audio_guanzhu);
                    iv_zhuanfa_audio_delete = (ImageView) view.findViewById(R.id.iv_zhuanfa_audio_delete);

                    tv_audio_desc = (TextView) view.findViewById(R.id.tv_audio_desc);

                    // This field is filled from the rl_audio_parent id; the forward tint in
                    // setAudioView is applied to that view.
                    ll_audio_parent = view.findViewById(R.id.rl_audio_parent);

                    ll_audio_zhuanfa_top = view.findViewById(R.id.ll_audio_zhuanfa_top);
                    iv_audio_face_zhuanfa = (ImageView) view.findViewById(R.id.iv_audio_face_zhuanfa);

                    rl_audio_center_right = view.findViewById(R.id.rl_audio_center_right);
                    rl_audio_info_parent = (CircularCoverLayout) view.findViewById(R.id.rl_audio_info_parent);
                    iv_audio_song_bg = (ImageView) view.findViewById(R.id.iv_audio_song_bg);
                    iv_audio_play_status = (ImageView) view.findViewById(R.id.iv_audio_play_status);
                    audio_view_container = (FrameLayout) view.findViewById(R.id.audio_view_container);
                    tv_audio_song_name = (TextView) view.findViewById(R.id.tv_audio_song_name);
                    tv_audio_song_listen_num = (TextView) view.findViewById(R.id.tv_audio_song_listen_num);
                    tv_audio_song_gift_num = (TextView) view.findViewById(R.id.tv_audio_seng_gift_btn);
                    tv_audio_song_reply_num = (TextView) view.findViewById(R.id.tv_audio_pinglun_btn);


                    tv_audio_song_type = (TextView) view.findViewById(R.id.tv_audio_song_type);
                    tv_audio_join = (TextView) view.findViewById(R.id.tv_audio_join);

                    //右下角礼物列表
                    ll_audio_gift_parent = view.findViewById(R.id.ll_audio_gift_parent);
                    iv_audio_gift_one = (ImageView) view.findViewById(R.id.iv_audio_gift_one);
                    iv_audio_gift_two = (ImageView) view.findViewById(R.id.iv_audio_gift_two);
                    iv_audio_gift_three = (ImageView) view.findViewById(R.id.iv_audio_gift_three);

                    rl_audio_buttom = view.findViewById(R.id.rl_audio_buttom);
                    tv_audio_zhuanfa_btn = (TextView) view.findViewById(R.id.tv_audio_zhuanfa_btn);
                    tv_audio_pinglun_btn = (TextView) view.findViewById(R.id.tv_audio_pinglun_btn);
                    tv_audio_seng_gift_btn = (TextView) view.findViewById(R.id.tv_audio_seng_gift_btn);

                    tv_grade = (TextView) view.findViewById(R.id.tv_grade);


                } else if (type == TYPE_ROOM) {
                    card_view = view.findViewById(R.id.card_view);
                    rl_room_top_parent = view.findViewById(R.id.rl_room_top_parent);
                    iv_room_face = (ImageView) view.findViewById(R.id.iv_room_face);
                    iv_room_auth = (ImageView) view.findViewById(R.id.iv_room_auth);
                    tv_room_title = (TextView) view.findViewById(R.id.tv_room_title);
                    iv_room_level = (ImageView) view.findViewById(R.id.iv_room_level);


                    tv_room_biaoqian = (TextView) view.findViewById(R.id.tv_room_biaoqian);
                    tv_room_desc = (TextView) view.findViewById(R.id.tv_room_desc);
                    iv_room_bg = (ImageView) view.findViewById(R.id.iv_room_bg);
                    iv_room_status = (TextView) view.findViewById(R.id.iv_room_status);


                    tv_room_name = (TextView) view.findViewById(R.id.tv_room_name);

                    tv_room_people_number = (TextView) view.findViewById(R.id.tv_room_people_number);
                    tv_room_mic_number = (TextView) view.findViewById(R.id.tv_room_mic_number);
                    iv_room_mic_number = (ImageView) view.findViewById(R.id.iv_room_mic_number);
                    iv_media_type = (ImageView) view.findViewById(R.id.iv_media_type);
                    tv_status = (TextView) view.findViewById(R.id.tv_status);
                } else if (type == TYPE_PINGLUN) {

                    //点击评论部分
                    item_pinglun_parent = view.findViewById(R.id.item_pinglun_parent);
                    //点击头像部分
                    weibo_head_layout = view.findViewById(R.id.weibo_head_layout);
                    //头像
                    mWeiboUserImage = (ImageView) view.findViewById(R.id.weibo_user_head);
                    //认证信息
                    mWeiboUserAuth = (ImageView) view.findViewById(R.id.weibo_img_auth);

                    //评论内容
                    mWeiboContent = (TextView) view.findViewById(R.id.weibo_content);

                    //回复评论内容
                    mWeiboContentLayout = view.findViewById(R.id.forwarded_weibo_view_layout);
                    //评论时间
                    mWeiboAddTime = (TextView) view.findViewById(R.id.weibo_add_time);
                    //是否回复
                    mHadReply = (TextView) view.findViewById(R.id.weibo_had_reply);
                    //回复评论内容
                    mForwardedWeiboContent = (TextView) view.findViewById(R.id.forwarded_weibo_content);
                    //歌曲
                    mSongName = (TextView) view.findViewById(R.id.forwarded_weibo_song_name);

                } else if (type == -1000) {
                    // ButterKnife fills the annotated fields of zuoPingHolder from this row; the
                    // object itself is created for every holder by its field initializer.
                    ButterKnife.bind(zuoPingHolder, view);
                } else if (type == -1003) {
                    ButterKnife.bind(ziLiaoHolder, view);

                } else if (type == -1004) {
                    // The song row reuses HotSongHolder for its views; setBanzouView reads them
                    // through banzouHolder.
                    banzouHolder = new HotSongHolder(view, true);
                } else if (type == TYPE_ATME_EMPTY) {
                    rl_empty_top_parent = view.findViewById(R.id.rl_empty_top_parent);
                    ll_empty_buttom = view.findViewById(R.id.ll_empty_buttom);

                    iv_empty_face = (ImageView) view.findViewById(R.id.iv_empty_face);
                    iv_empty_auth = (ImageView) view.findViewById(R.id.iv_empty_auth);
                    iv_empty_level = (ImageView) view.findViewById(R.id.iv_empty_level);

                    tv_empty_username = (TextView) view.findViewById(R.id.tv_empty_username);

                    tv_empty_time = (TextView) view.findViewById(R.id.tv_empty_time);

                    tv_empty_desc = (TextView) view.findViewById(R.id.tv_empty_desc);
                }
            } else {
                // For non-item holders only the custom header has ll_recomment looked up; other
                // non-item views get no fields at all.
                if (mItemView == customHeaderView) {

                    ll_recomment = (LinearLayout) customHeaderView.findViewById(R.id.ll_recomment);

                }
            }
        }

        // 评论
        TextView mSongName;
        TextView mWeiboAddTime, mWeiboContent;
        TextView mHadReply;
        View item_pinglun_parent;
        View weibo_head_layout;

        // atme空页面
        View rl_empty_top_parent;
        View ll_empty_buttom;
        ImageView iv_empty_auth;
        ImageView iv_empty_face;
        ImageView iv_empty_level;
        TextView tv_empty_username;
        TextView tv_empty_time;
        TextView tv_empty_desc;

        ImageView mWeiboUserImage;
        ImageView mWeiboUserAuth;

        //转发的布局
        TextView mForwardedWeiboContent;
        View mWeiboContentLayout;

        private LinearLayout ll_recomment;

        public View card_view;
        //点击头像
        public View rl_room_top_parent;
        public ImageView iv_room_face, iv_room_auth, iv_room_level;
        //房间标题
        public TextView tv_room_title;

        //房间图片
        public ImageView iv_room_bg;

        //标签
        public TextView tv_room_biaoqian;
        //描述
        public TextView tv_room_desc;

        public TextView iv_room_status;
        //房间名
        public TextView tv_room_name;
        //人数
        public TextView tv_room_people_number;
        public TextView tv_room_mic_number;
        public ImageView iv_room_mic_number;

        //正在唱
        public TextView tv_status;

        public View rl_video_top_parent;
        public View rl_video_info_parent;
        public View rl_video_info_song_parent;
        public View rl_audio_center_right;
        public View rl_video_center_right;
        public View ll_audio_gift_parent;
        public View ll_video_gift_parent;
        //右上角视频或者音频的提示
        public ImageView iv_media_type;
        public TextView tv_video_time;
        public TextView tv_video_desc;

        public TextView tv_video_song_name;
        public TextView tv_video_song_listen_num;
        public TextView tv_video_song_gift_num;
        public TextView tv_video_song_reply_num;

        public TextView tv_video_song_type;
        public View rl_video_buttom;
        public TextView tv_video_zhuanfa_btn;
        public TextView tv_video_pinglun_btn;
        public TextView tv_video_seng_gift_btn;

        public ImageView iv_video_face;

        public View rl_video_right_top;
        public TextView tv_video_guanzhu;
        public ImageView iv_zhuanfa_video_delete;

        public View ll_video_zhuanfa_top;
        //转发的头像
        public ImageView iv_video_face_zhuanfa;
        public ImageView iv_video_song_bg;
        public ImageView iv_video_play_status;


        public ImageView iv_video_gift_one;
        public ImageView iv_video_gift_two;
        public ImageView iv_video_gift_three;
        public View rl_video_song_bg_parent;
        public FrameLayout video_view_container;


        public TextView tv_video_join;
        public ImageView iv_privite;

        public TextView tv_audio_time;
        public TextView tv_audio_desc;
        public TextView tv_audio_song_name;
        public TextView tv_audio_song_listen_num;
        public TextView tv_audio_song_gift_num;
        public TextView tv_audio_song_reply_num;

        public TextView tv_audio_song_type;
        public View rl_audio_buttom;
        public TextView tv_audio_zhuanfa_btn;
        public TextView tv_audio_pinglun_btn;
        public TextView tv_audio_seng_gift_btn;
        /**
         * Shared by the audio and video layouts, and filled from the same tv_grade id in both.
         */
        private TextView tv_grade;
        public ImageView iv_audio_face;

        //转发的头像
        public View ll_audio_zhuanfa_top;
        public ImageView iv_audio_face_zhuanfa;

        public View rl_audio_top_parent;
        public TextView tv_audio_guanzhu;
        public ImageView iv_zhuanfa_audio_delete;

        public CircularCoverLayout rl_audio_info_parent;
        public ImageView iv_audio_song_bg;
        public ImageView iv_audio_play_status;

        public FrameLayout audio_view_container;

        public TextView tv_audio_join;
        public View ll_audio_parent;

        public ImageView iv_audio_gift_one;
        public ImageView iv_audio_gift_two;
        public ImageView iv_audio_gift_three;

        //作品
        public ZuoPingHolder zuoPingHolder = new ZuoPingHolder();
        //资料页
        public ZiLiaoHolder ziLiaoHolder = new ZiLiaoHolder();
        public HotSongHolder banzouHolder;


        /**
         * The three cells of a works row; suffixes 1 to 3 match index 0 to 2 of the slice in
         * setZuoPingView.
         */
        public class ZuoPingHolder {
            @BindView(R.id.ll_zuoping1)
            public View ll_zuoping1;
            @BindView(R.id.iv_top1)
            public ImageView iv_top1;
            @BindView(R.id.iv_img1)
            public ImageView iv_img1;
            @BindView(R.id.iv_tag1)
            public ImageView iv_tag1;
            @BindView(R.id.tv_name1)
            public TextView tv_name1;
            @BindView(R.id.tv_private1)
            public TextView tv_private1;
            @BindView(R.id.ccl1)
            public View ccl1;

            @BindView(R.id.tv_listen_count1)
            public TextView tv_listen_count1;
            @BindView(R.id.ll_zuoping2)
            public View ll_zuoping2;
            @BindView(R.id.iv_top2)
            public ImageView iv_top2;
            @BindView(R.id.iv_img2)
            public ImageView iv_img2;
            @BindView(R.id.iv_tag2)
            public ImageView iv_tag2;
            @BindView(R.id.tv_name2)
            public TextView tv_name2;
            @BindView(R.id.tv_private2)
            public TextView tv_private2;
            @BindView(R.id.ccl2)
            public View ccl2;
            @BindView(R.id.tv_listen_count2)
            public TextView tv_listen_count2;
            @BindView(R.id.ll_zuoping3)
            public View ll_zuoping3;
            @BindView(R.id.iv_top3)
            public ImageView iv_top3;
            @BindView(R.id.iv_img3)
            public ImageView iv_img3;
            @BindView(R.id.iv_tag3)
            public ImageView iv_tag3;
            @BindView(R.id.tv_name3)
            public TextView tv_name3;
            @BindView(R.id.tv_private3)
            public TextView tv_private3;
            @BindView(R.id.ccl3)
            public View ccl3;
            @BindView(R.id.tv_listen_count3)
            public TextView tv_listen_count3;
            @BindView(R.id.tv_grade1)
            public TextView tv_grade1;
            @BindView(R.id.tv_grade2)
            public TextView tv_grade2;
            @BindView(R.id.tv_grade3)
            public TextView tv_grade3;
        }

        /**
         * Views of the single profile card, bound by ButterKnife when the holder is created for
         * type -1003.
         */
        public class ZiLiaoHolder {
            @BindView(R.id.ll_info)
            public View ll_info;
            @BindView(R.id.tv_sig)
            public TextView tv_sig;
            @BindView(R.id.tv_sex)
            public TextView tv_sex;
            @BindView(R.id.tv_age)
            public TextView tv_age;
            @BindView(R.id.tv_loc)
            public TextView tv_loc;
            @BindView(R.id.ll_car)
            public View ll_car;
            @BindView(R.id.ll_car_container)
            public LinearLayout ll_car_container;
            @BindView(R.id.ll_club)
            public View ll_club;
            @BindView(R.id.tv_club)
            public TextView tv_club;
            @BindView(R.id.ll_room)
            public View ll_room;
            @BindView(R.id.tv_room)
            public TextView tv_room;
            @BindView(R.id.ll_serial_number)
            public View ll_serial_number;
            @BindView(R.id.tv_serial_number)
            public TextView tv_serial_number;

        }


    }


    /**
     * Unparsable or null time text falls back to a stamp of 0, so DateUtil.converTime always gets
     * a number; "abc" is formatted as 0.
     */
    private void setForTime(TextView textView, String time) {
        long stamp = 0;
        try {
            stamp = Long.parseLong(time);
        } catch (Exception e) {

        }
        textView.setText(DateUtil.converTime(stamp));
    }

    private void setImageViewFace(ImageView imageView, String url) {
        loader.displayImage(url, imageView, ImageUtil.getOvalDefaultOption());
    }

    /**
     * Routes the load through a BgImageViewAware wrapper with the background form of the oval
     * option; used for the small top-gift avatars.
     */
    private void setImageViewFaceIsBackground(ImageView imageView, String url) {
        BgImageViewAware viewAware = new BgImageViewAware(imageView);
        loader.displayImage(url, viewAware, ImageUtil.getOvaledCornerDefaultOptionBackground());
    }

    /**
     * The auth icon is shown only when auth_info is non-empty; the image itself comes from
     * authIcon.
     */
    private void setImageViewAuth(final ImageView auth_user, String auth_info, String authIcon) {
        if (!TextUtils.isEmpty(auth_info)) {
            auth_user.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImageBg(auth_user, authIcon, levelOptions);
        } else {
            auth_user.setVisibility(View.GONE);
        }
    }

    /**
     * The level text must parse as an int; a null or non-numeric level makes Integer.valueOf throw
     * before any image is loaded.
     */
    private void setImageViewLevel(ImageView imageView, String level) {
        loader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Integer.valueOf(level)), imageView, levelOptions);
    }

    private void setImageViewSongBg(ImageView imageView, String url) {
        GlideApp.with(mContext).load(url).into(imageView);
    }

    /**
     * Glide starts the errorUrl request only if the first URL fails, so the static cover is
     * fetched only when the animated one cannot load.
     */
    private void setImageViewAndErrorSongBg(ImageView imageView, String url, String errorUrl) {
        GlideApp.with(mContext).load(url).error(GlideApp.with(mContext).load(errorUrl)).into(imageView);
    }

    /**
     * Appends "&" and a time read from CoverImgSp for this fcid. A stored time of 42 turns
     * "...?id=5" into "...?id=5&42", so a new stored time gives a new URL that Glide does not
     * serve from its cache.
     */
    private void setImageViewSongBg(ImageView imageView, String url, String fcid) {

        url = url + "&" + ISp.BaseSp.getSp(mContext, CoverImgSp.class).getTime(fcid);
        ULog.out("setImageViewSongBg:" + url);
        GlideApp.with(mContext).load(url).into(imageView);
    }

    /**
     * The region is made visible first because an earlier bind may have hidden it. Chorus shows
     * the type label and hides join; invite shows join and sets the label text while the label
     * stays hidden. Any other type hides the whole region, its label and join, and drops its click
     * listener.
     */
    private void setAudioImageViewHeChangIcon(View rl_center_right, TextView tv_song_type, TextView tv_join, WeiBo.FanchangType fanChangType) {

        rl_center_right.setVisibility(View.VISIBLE);
        switch (fanChangType) {
            case HECHANG:

                tv_song_type.setVisibility(View.VISIBLE);
                tv_join.setVisibility(View.GONE);
                tv_song_type.setText(R.string.songtype_hechang);
                break;
            case INVITE:
                tv_song_type.setVisibility(View.GONE);
                tv_join.setVisibility(View.VISIBLE);
                tv_song_type.setText(R.string.songtype_invite);

                break;
            default:


                rl_center_right.setVisibility(View.GONE);
                rl_center_right.setOnClickListener(null);
                tv_song_type.setVisibility(View.GONE);
                tv_join.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * The follow button is always hidden. The delete button shows only for the current user's own
     * forwards (FORWARD or BOTH), yet the listener is attached in every case, so visibility alone
     * decides whether it can be tapped.
     */
    private void setAudioRightTopButton(SimpleAdapterViewHolder holder, final WeiBo weiBo) {

        holder.tv_audio_guanzhu.setVisibility(View.GONE);


        holder.iv_zhuanfa_audio_delete.setVisibility(View.GONE);
        if (weiBo.uid.equals(Session.getCurrentAccount().uid)) {
            if (weiBo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD || weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH) {
                holder.iv_zhuanfa_audio_delete.setVisibility(View.VISIBLE);
            }
        }
        holder.iv_zhuanfa_audio_delete.setOnClickListener(v -> deleteZhuanfa(weiBo));
    }

    private void setVideoRightTopButton(SimpleAdapterViewHolder holder, final WeiBo weiBo) {
        holder.tv_video_guanzhu.setVisibility(View.GONE);

        holder.iv_zhuanfa_video_delete.setVisibility(View.GONE);
        if (weiBo.uid.equals(Session.getCurrentAccount().uid)) {
            if (weiBo.getWeiBoType() == WeiBo.TypeWeibo.FORWARD || weiBo.getWeiBoType() == WeiBo.TypeWeibo.BOTH) {
                holder.iv_zhuanfa_video_delete.setVisibility(View.VISIBLE);
            }
        }
        holder.iv_zhuanfa_video_delete.setOnClickListener(v -> deleteZhuanfa(weiBo));
    }

    /**
     * Asks for confirmation; only the item whose value is 1 deletes. On success it shows a toast
     * and passes the post to mZhuanfaWeiboDeleteListener. The adapter itself does not remove the
     * item, so the listener's owner has to update the list.
     */
    private void deleteZhuanfa(final WeiBo weiBo) {
        final ArrayList<DialogManager.ItemInfo> list = new ArrayList<DialogManager.ItemInfo>() {
            {
                add(new DialogManager.ItemInfo(1, "删除"));
                add(null);
                add(new DialogManager.ItemInfo(0, "取消"));

            }
        };

        DialogManager.showSelectGroupDialog(mContext, list, 1, new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int val, String text) {
                if (val == 1) {
                    weiBo.deleteWeibo();
                    weiBo.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj objs) {
                            super.onRequestFinished(objs);

                            ToastUtil.showShort("删除成功");
                            if (mZhuanfaWeiboDeleteListener != null) {
                                mZhuanfaWeiboDeleteListener.onDeleted(weiBo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void setZhuanfaWeiboDeleteListener(ZhuanfaWeiboDeleteListener zhuanfaWeiboDeleteListener) {
        mZhuanfaWeiboDeleteListener = zhuanfaWeiboDeleteListener;
    }

    /**
     * Implemented by the host to drop a deleted forward from its data after deleteZhuanfa
     * succeeds.
     */
    public interface ZhuanfaWeiboDeleteListener {

        void onDeleted(WeiBo weiBo);

    }

    /**
     * Shows up to three top-gift avatars and tags the strip with the post, which opens the gift
     * rank page. Two gifts show the first two avatars and hide the third; no gifts hide the strip.
     */
    private void setAudioTopgiftListIcon(WeiBo weiBo, SimpleAdapterViewHolder holder) {
        if (weiBo.topgift != null && weiBo.topgift.size() > 0) {
            holder.ll_audio_gift_parent.setVisibility(View.VISIBLE);
            holder.ll_audio_gift_parent.setOnClickListener(this);
            holder.ll_audio_gift_parent.setTag(weiBo);
            holder.iv_audio_gift_one.setVisibility(View.GONE);
            holder.iv_audio_gift_two.setVisibility(View.GONE);
            holder.iv_audio_gift_three.setVisibility(View.GONE);
            if (weiBo.topgift.size() > 0) {
                holder.iv_audio_gift_one.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_audio_gift_one, weiBo.topgift.get(0).face);
            }

            if (weiBo.topgift.size() > 1) {
                holder.iv_audio_gift_two.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_audio_gift_two, weiBo.topgift.get(1).face);
            }
            if (weiBo.topgift.size() > 2) {
                holder.iv_audio_gift_three.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_audio_gift_three, weiBo.topgift.get(2).face);
            }

        } else {
            holder.ll_audio_gift_parent.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setAudioTopgiftListIcon, for the video card's views.
     */
    private void setVideoTopgiftListIcon(WeiBo weiBo, SimpleAdapterViewHolder holder) {
        if (weiBo.topgift != null && weiBo.topgift.size() > 0) {
            holder.ll_video_gift_parent.setVisibility(View.VISIBLE);
            holder.ll_video_gift_parent.setOnClickListener(this);
            holder.ll_video_gift_parent.setTag(weiBo);
            holder.iv_video_gift_one.setVisibility(View.GONE);
            holder.iv_video_gift_two.setVisibility(View.GONE);
            holder.iv_video_gift_three.setVisibility(View.GONE);
            if (weiBo.topgift.size() > 0) {
                holder.iv_video_gift_one.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_video_gift_one, weiBo.topgift.get(0).face);
            }

            if (weiBo.topgift.size() > 1) {
                holder.iv_video_gift_two.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_video_gift_two, weiBo.topgift.get(1).face);
            }
            if (weiBo.topgift.size() > 2) {
                holder.iv_video_gift_three.setVisibility(View.VISIBLE);
                setImageViewFaceIsBackground(holder.iv_video_gift_three, weiBo.topgift.get(2).face);
            }

        } else {
            holder.ll_video_gift_parent.setVisibility(View.GONE);
        }
    }

    /**
     * A null room or view does nothing; an empty label hides the view, and any other label is
     * shown as text.
     */
    private void showRoomType(Room room, TextView textView) {
        if (room != null && textView != null) {
            if (TextUtils.isEmpty(room.label)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(room.label);
            }
        }
    }


    /**
     * Ignores null and non-WeiBo tags. Otherwise it collects every WeiBo in mList in order,
     * skipping Account and Song beans, and launches the player activity on the chosen post with
     * that queue. isPlay is passed through unchanged.
     */
    private void addToPlayList(Object tag, boolean isPlay) {
        if (tag != null && tag instanceof WeiBo) {
            WeiBo weiBo = (WeiBo) tag;
            List<WeiBo> weiBos = new ArrayList<WeiBo>();
            for (WeiBoLiuBean bean : getmList()) {

                if (bean instanceof WeiBo) {
                    weiBos.add((WeiBo) bean);
                }

            }
            PlayerFragmentActivity.launch(mContext, weiBo, weiBos, isPlay);
        }
    }

    /**
     * Routes clicks by view id. Each handler trusts the tag its binder stored: a Room, a WeiBo, or
     * a uid String for profile links.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //进入房间
            case R.id.card_view:
            case R.id.iv_room_bg:
            case R.id.rl_room_top_parent:
                // Only a Room tag opens a room; any other tag is ignored.
                if (v.getTag() != null && v.getTag() instanceof Room) {
                    Room roomObject = (Room) v.getTag();
                    LiveRoomShareObject.launch(mContext, roomObject);
                }
                break;

            //到动态的详细页
            case R.id.item_pinglun_parent:
                if (v.getTag() instanceof WeiBo) {
                    // Anonymous accounts get a login prompt instead of the detail page.
                    if (Session.getCurrentAccount().isAnonymous()) {
                        KShareUtil.tipLoginDialog(mContext);
                        return;
                    }
                    final WeiBo weiBo = (WeiBo) v.getTag();
                    // 意见反馈
                    if ("19960561".equals(weiBo.roottid)) {
                        ToastUtils.show(mContext, "请在设置中查看意见反馈");
                        return;
                    }

                    // 歌曲数据解析失败，或者删除了
                    if (weiBo.root_topic == null) {
                        ToastUtils.show(mContext, R.string.song_have_delete);
                        return;
                    } else {
                        if (weiBo.root_topic != null) {
                            // Writes the root topic's roottid into its tid before launching; the
                            // launched page then receives the root id as tid and the comment's own
                            // tid as the second argument. This changes the bound bean itself.
                            weiBo.root_topic.tid = weiBo.root_topic.roottid;
                            PlayerFragmentActivity.launch(mContext, weiBo.root_topic, weiBo.tid);
                        }

                    }
                }
                break;

            //点击头像或名字进入个人空间
            case R.id.iv_audio_face:
            case R.id.iv_room_face:
            case R.id.iv_video_face:
            case R.id.ll_audio_zhuanfa_top:
            case R.id.ll_video_zhuanfa_top:
            case R.id.rl_empty_top_parent:
            case R.id.tv_room_title:
            case R.id.weibo_head_layout:
                goAccountPage(v);

                break;

            //礼物榜
            case R.id.ll_audio_gift_parent:
            // Opens the gift rank web page for the post's fcid: the configured url_richnecks
            // address with "?fcid=" plus the fcid appended. The tag is cast to WeiBo without a
            // check, which holds because only the top-gift strips carry this id and both are
            // tagged with a WeiBo.
            case R.id.ll_video_gift_parent: {
                WeiBo weiBo = (WeiBo) v.getTag();
                SimpleWebView.launch(mContext, new SimpleWebView.SimpleWebViewParams()
                        .title("礼物榜")
                        .url(UrlConfig.getConfigUrl("url_richnecks") + "?fcid=" + weiBo.fcid)
                        .showTitle(true)
                        .titleTransparent(true));
            }
            break;

            case R.id.ll_empty_buttom:
                Toaster.showShortToast("原作品已删除");
                break;

            //进入播放页
            case R.id.rl_audio_buttom:
            case R.id.rl_audio_info_parent:
            case R.id.rl_audio_top_parent:
            case R.id.rl_video_buttom:
            case R.id.rl_video_info_parent:
            case R.id.rl_video_top_parent:
            case R.id.tv_audio_desc:
            case R.id.tv_video_desc:
                // Every part of an audio or video card that leads to playback opens the player
                // activity with isPlay true and the whole feed queue.
                addToPlayList(v.getTag(), true);
                break;

            //音频关注按钮
            case R.id.tv_audio_guanzhu:
                //视频关注按钮
            case R.id.tv_video_guanzhu: {
                // The follow, join, comment, gift and forward buttons all defer to mListener, and
                // only when one is set and the tag is a WeiBo.
                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    mListener.onClickGuzhuanBtn((WeiBo) v.getTag());
                }
            }
            break;
            case R.id.tv_audio_join:
            case R.id.tv_video_join: {
                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    mListener.onClickJoinHechang((WeiBo) v.getTag());
                }
            }
            break;
            //音频点击评论按钮
            case R.id.tv_audio_pinglun_btn:
                //视频点击评论按钮
            case R.id.tv_video_pinglun_btn:
                //点击回复按钮
            case R.id.weibo_had_reply:
                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    mListener.onClickPinglunBtn((WeiBo) v.getTag());
                }
                break;
            //音频点击送礼物按钮
            case R.id.tv_audio_seng_gift_btn:
                //视频点击送礼物按钮
            case R.id.tv_video_seng_gift_btn:
                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    mListener.onClickSendGiftBtn((WeiBo) v.getTag());
                }
                break;
            //音频转发按钮
            case R.id.tv_audio_zhuanfa_btn:
                //视频转发按钮
            case R.id.tv_video_zhuanfa_btn: {
                if (mListener != null && v.getTag() != null && v.getTag() instanceof WeiBo) {
                    // Forwarding always acts on the original post from getFanchangWeibo(), so
                    // forwarding a forward targets the original.
                    mListener.onClickZhuanfaBtn(((WeiBo) v.getTag()).getFanchangWeibo());
                }
            }
            break;

            default:


                break;

        }
    }

    /**
     * Takes the plain tag, or, if none is set, the tag stored under the view's own id. Only a
     * non-empty String opens the zone, through a bare Account holding just that uid.
     */
    private void goAccountPage(View view) {
        Object uid = null;
        if (view.getTag() != null) {
            uid = view.getTag();
        } else {
            uid = view.getTag(view.getId());
        }
        if (uid != null && uid instanceof String) {
            String userid = uid.toString();
            if (TextUtils.isEmpty(userid)) {
                return;
            }

            Account account = new Account();
            account.uid = userid;
            ZoneActivity.launch(mContext, account);
        }
    }

    /**
     * Receives button actions from the feed cards; it uses the listener interface that
     * MultiItemAdapter declares.
     */
    public MultiItemAdapter.OnClickWeiboliuAdapterListener mListener;

    public void setOnClickWeiboliuAdapterListener(MultiItemAdapter.OnClickWeiboliuAdapterListener listener) {
        mListener = listener;
    }


    /**
     * The current inline video and audio players, shared by every row.
     * releaseCurrentPlayingLttPlayer, onViewDetachedFromWindow, onPause and
     * onDetachedFromRecyclerView destroy them and set them back to null.
     */
    private LttPlayer CurrentPlayingLttPlayer;
    private SquareIjkPlayer CurrentSquareIjkPlayer;

    /**
     * Walks only the rows currently laid out. Where a row's container holds the tracked player, it
     * removes it and shows the play icon again. Both players are then destroyed and cleared
     * whether or not a row held them, so a player inside a row that is not laid out is still
     * destroyed, but its play icon is not restored here.
     */
    private void releaseCurrentPlayingLttPlayer() {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            SimpleAdapterViewHolder holder = (SimpleAdapterViewHolder) recyclerView.getChildViewHolder(view);
            if (holder.getItemViewType() == TYPE_VIDEO) {

                if (holder.video_view_container.getChildAt(0) != null) {
                    if (holder.video_view_container.getChildAt(0) == CurrentPlayingLttPlayer) {
                        holder.video_view_container.removeView(CurrentPlayingLttPlayer);
                        holder.iv_video_play_status.setVisibility(View.VISIBLE);
                    }
                }


            }

            if (holder.getItemViewType() == TYPE_AUDIO) {

                if (holder.audio_view_container.getChildAt(0) != null) {
                    if (holder.audio_view_container.getChildAt(0) == CurrentSquareIjkPlayer) {
                        holder.audio_view_container.removeView(CurrentSquareIjkPlayer);
                        holder.iv_audio_play_status.setVisibility(View.VISIBLE);
                    }
                }


            }


        }
        if (CurrentPlayingLttPlayer != null) {
            CurrentPlayingLttPlayer.onDestroy();
            CurrentPlayingLttPlayer = null;
        }
        if (CurrentSquareIjkPlayer != null) {
            CurrentSquareIjkPlayer.onDestroy();
            CurrentSquareIjkPlayer = null;
        }
    }

    /**
     * When a feed row scrolls into view, it recreates an inline player if the playlist controller
     * is playing that row's song. It does nothing while paused or while either inline player
     * exists, so at most one is created per attach.
     */
    @Override
    public void onViewAttachedToWindow(SimpleAdapterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (onPause) {
            return;
        }
        if (CurrentPlayingLttPlayer != null || CurrentSquareIjkPlayer != null) {
            return;
        }
        if (holder.mItemView.getTag() != null && holder.mItemView.getTag() instanceof WeiBo) {
            final WeiBo tempWeibo = (WeiBo) holder.mItemView.getTag();

            final WeiBo targetWeibo = tempWeibo.getFanchangWeibo();

            if (targetWeibo == null) {
                return;
            }


            // The playing check uses the song URL of the original post, so a forward and its
            // original react to the same playback.
            boolean isPlay = PlayListContorller.getInstance().isPlaying(tempWeibo.getFanchangSong().baseURL);

            if (isPlay && targetWeibo.getMediaType() == WeiBo.MediaType.Video && holder.getItemViewType() == TYPE_VIDEO) {
                if (holder.iv_video_play_status == null) {
                    return;
                }
                holder.iv_video_play_status.setVisibility(View.GONE);
                CurrentPlayingLttPlayer = new LttPlayer(mContext);
                CurrentPlayingLttPlayer.setMediaType(tempWeibo.getFanchangWeibo().getMediaType());
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                CurrentPlayingLttPlayer.setLayoutParams(layoutParams1);
                CurrentPlayingLttPlayer.setBottomControlAllShow(true);
                if (VideoUtils.isUseCoverAnimal(tempWeibo.getFanchangWeibo().hasWebP)) {
                    CurrentPlayingLttPlayer.setImageView(tempWeibo.getFanchangWeibo().getCoverWebPUrl());
                } else {
                    CurrentPlayingLttPlayer.setImageView(tempWeibo.getFanchangWeibo().getCoverImageUrl());
                }

                // Here the finish broadcast is sent only once the service connects, and the player
                // continues the playback already running instead of starting a new URL.
                CurrentPlayingLttPlayer.setOnServiceConnectedListener(() -> {
                    mContext.sendBroadcast(new Intent("com.symetix.finish"));
                    CurrentPlayingLttPlayer.continuePlay();
                });
                if (holder.video_view_container.getChildCount() != 0) {
                    holder.video_view_container.removeAllViews();
                }
                holder.video_view_container.addView(CurrentPlayingLttPlayer);
            }

            if (isPlay && targetWeibo.getMediaType() == WeiBo.MediaType.Audio && holder.getItemViewType() == TYPE_AUDIO) {
                if (holder.iv_audio_play_status == null) {
                    return;
                }
                holder.iv_audio_play_status.setVisibility(View.GONE);
                CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                CurrentSquareIjkPlayer.setLayoutParams(layoutParams);
                CurrentSquareIjkPlayer.setOnServiceConnectedListener(() -> {
                    mContext.sendBroadcast(new Intent("com.symetix.finish"));
                    CurrentSquareIjkPlayer.continuePlay();
                });
                if (holder.audio_view_container.getChildCount() != 0) {
                    holder.audio_view_container.removeAllViews();
                }
                holder.audio_view_container.addView(CurrentSquareIjkPlayer);
            }
        }

    }

    /**
     * Destroys a player only when this row's container holds it. This keeps a row that scrolls
     * away from destroying the player that belongs to another row. For video the cover is
     * re-enabled as well.
     */
    @Override
    public void onViewDetachedFromWindow(SimpleAdapterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.getItemViewType() == TYPE_VIDEO) {
            if (holder.video_view_container.getChildAt(0) != null) {
                if (holder.video_view_container.getChildAt(0) == CurrentPlayingLttPlayer) {
                    if (holder.iv_video_play_status == null) {
                        return;
                    }
                    holder.iv_video_play_status.setVisibility(View.VISIBLE);
                    holder.video_view_container.removeView(CurrentPlayingLttPlayer);
                    CurrentPlayingLttPlayer.onDestroy();
                    CurrentPlayingLttPlayer = null;
                    holder.rl_video_song_bg_parent.setEnabled(true);
                }
            }
        }
        if (holder.getItemViewType() == TYPE_AUDIO) {
            if (holder.audio_view_container.getChildAt(0) != null) {
                if (holder.audio_view_container.getChildAt(0) == CurrentSquareIjkPlayer) {
                    if (holder.iv_audio_play_status == null) {
                        return;
                    }
                    holder.iv_audio_play_status.setVisibility(View.VISIBLE);
                    holder.audio_view_container.removeView(CurrentSquareIjkPlayer);
                    CurrentSquareIjkPlayer.onDestroy();
                    CurrentSquareIjkPlayer = null;
                }
            }

        }
    }

    /**
     * Clears the paused flag and attaches a player to the first laid-out row whose song the
     * playlist controller reports as playing, then returns. It does not check the player fields
     * first, so it relies on onPause having released them.
     */
    public void onResume() {
        onPause = false;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        for (int i = 0; i < manager.getChildCount(); i++) {
            View view1 = manager.getChildAt(i);
            SimpleAdapterViewHolder holder = (SimpleAdapterViewHolder) recyclerView.getChildViewHolder(view1);
            if (holder.mItemView.getTag() != null && holder.mItemView.getTag() instanceof WeiBo) {
                final WeiBo tempWeibo = (WeiBo) holder.mItemView.getTag();

                final WeiBo targetWeibo = tempWeibo.getFanchangWeibo();

                if (targetWeibo == null) {
                    continue;
                }


                boolean isPlay = PlayListContorller.getInstance().isPlaying(tempWeibo.getFanchangSong().baseURL);
                if (isPlay && targetWeibo.getMediaType() == WeiBo.MediaType.Video && holder.getItemViewType() == TYPE_VIDEO) {
                    if (holder.iv_video_play_status == null) {
                        return;
                    }
                    holder.iv_video_play_status.setVisibility(View.GONE);
                    CurrentPlayingLttPlayer = new LttPlayer(mContext);
                    CurrentPlayingLttPlayer.setMediaType(tempWeibo.getFanchangWeibo().getMediaType());
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    CurrentPlayingLttPlayer.setLayoutParams(layoutParams1);
                    CurrentPlayingLttPlayer.setBottomControlAllShow(true);
                    if (VideoUtils.isUseCoverAnimal(tempWeibo.getFanchangWeibo().hasWebP)) {
                        CurrentPlayingLttPlayer.setImageView(tempWeibo.getFanchangWeibo().getCoverWebPUrl());
                    } else {
                        CurrentPlayingLttPlayer.setImageView(tempWeibo.getFanchangWeibo().getCoverImageUrl());
                    }
                    CurrentPlayingLttPlayer.setOnServiceConnectedListener(() -> {
                        mContext.sendBroadcast(new Intent("com.symetix.finish"));
                        CurrentPlayingLttPlayer.continuePlay();
                    });
                    if (holder.video_view_container.getChildCount() != 0) {
                        holder.video_view_container.removeAllViews();
                    }
                    holder.video_view_container.addView(CurrentPlayingLttPlayer);
                    return;
                }

                if (isPlay && targetWeibo.getMediaType() == WeiBo.MediaType.Audio && holder.getItemViewType() == TYPE_AUDIO) {
                    if (holder.iv_audio_play_status == null) {
                        return;
                    }
                    holder.iv_audio_play_status.setVisibility(View.GONE);
                    CurrentSquareIjkPlayer = new SquareIjkPlayer(mContext);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    CurrentSquareIjkPlayer.setLayoutParams(layoutParams);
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
    }

    /**
     * Releases both inline players and then blocks automatic recreation on attach until onResume.
     */
    public void onPause() {
        ULog.d(TAG, "onPause");
        releaseCurrentPlayingLttPlayer();
        onPause = true;
    }

    /**
     * Unregisters the receiver, destroys both players and drops mContext. Because mContext becomes
     * null, a later onDestroy skips its own unregister; any later binding or click that needs the
     * context will fail.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        if (CurrentPlayingLttPlayer != null) {
            CurrentPlayingLttPlayer.onDestroy();
        }
        CurrentPlayingLttPlayer = null;
        if (CurrentSquareIjkPlayer != null) {
            CurrentSquareIjkPlayer.onDestroy();
        }
        CurrentSquareIjkPlayer = null;
        if (mContext != null) {
            mContext = null;
        }

    }

    /**
     * Unregisters the receiver while the context is still held; after onDetachedFromRecyclerView
     * this does nothing, because mContext is null.
     */
    public void onDestroy() {

        if (mContext != null && mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Handles only the two actions registered in the constructor; any other action matches no case
     * and is ignored.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "float_player_close":
                    releaseCurrentPlayingLttPlayer();
                    break;
                case "floatijkplayer_set_song_message":
                    releaseCurrentPlayingLttPlayer();
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
