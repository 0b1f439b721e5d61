/*
 * Binds a mixed feed in a grid. RoomList entries become a horizontal strip of room cards with an
 * optional featured room and top topic above it. UserList entries become a horizontal strip of
 * user cards, and Topic entries become half-width tiles. PickFullMultiTypeSupport decides the
 * type, layout and span, and bindData branches on the type. Both header views are inflated once,
 * kept in fields and moved into whichever room card is bound. Clicks pass mWeiBoList to the player
 * and the room card reads mTopTopic, so addWeiBoList and setTopTopic should run before binding.
 */
package cn.gallavia.blackbeauty.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.base.bean.Room;
import cn.gallavia.blackbeauty.base.bean.RoomList;
import cn.gallavia.blackbeauty.base.bean.Topic;
import cn.gallavia.blackbeauty.base.bean.User;
import cn.gallavia.blackbeauty.base.bean.UserList;
import cn.gallavia.blackbeauty.main.presenter.PickFullPresenter;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.utils.VideoUtils;
import cn.symetix.gallavia.widget.AlignedImageView;
import cn.symetix.gallavia.widget.BaseMultiRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.ConvertClass;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class PickFullTopicAdapter extends BaseMultiRecyclerAdapter {

    /**
     * Holds the same support instance that was passed to the superclass; bindData uses it to
     * recompute each entry's type.
     */
    private PickFullMultiTypeSupport multiTypeSupport;
    private PickFullPresenter mPresenter;
    /**
     * Grows with each addWeiBoList call until cleanWeiBoList empties it. Every tile and top topic
     * click passes it to the player. It stays null until the first add.
     */
    private List<WeiBo> mWeiBoList;
    /**
     * While non-null, each bound room card shows the top topic header; while null, that header is
     * hidden.
     */
    private Topic mTopTopic = null;

    /**
     * Only the featured room image goes through this loader and these options. Every other image
     * is loaded with Glide.
     */
    private ImageLoader loader = ImageLoaderUtil.getInstance();
    private DisplayImageOptions options = ImageUtil.getDefaultPlayerImageAminOption(2);

    /**
     * The featured room header and its bound holder. They are created together on first need and
     * reused for every later room card bind.
     */
    private View mTuijianView = null;
    private ViewHolder mTuijianHolder = null;

    /**
     * The top topic header and its holder, created together by createTopicView.
     */
    private View mTopTopicView = null;
    private ViewHolderTopic mTopTopicViewHolder = null;

    /**
     * Empties the list but keeps the list object. It also drops the top topic, so the next room
     * card bind hides that header.
     */
    public void cleanWeiBoList() {
        if (mWeiBoList != null) {
            mWeiBoList.clear();
        }
        mTopTopic = null;
    }

    /**
     * Creates the list on first use. A null argument makes addAll throw NullPointerException.
     */
    public void addWeiBoList(List<WeiBo> list) {
        if (mWeiBoList == null) {
            mWeiBoList = new ArrayList<>();
        }
        mWeiBoList.addAll(list);
    }

    public void setTopTopic(Topic t) {
        this.mTopTopic = t;
    }

    /**
     * Passes layout id 0 because each layout comes from the type support through its view type.
     * Registering the support's span lookup gives cards two columns.
     */
    public PickFullTopicAdapter(Context context, PickFullPresenter presenter) {
        super(context, 0, new PickFullMultiTypeSupport());
        mPresenter = presenter;
        multiTypeSupport = (PickFullMultiTypeSupport) getMultiItemTypeSupport();
        setCustomerGridSpan(multiTypeSupport.spanSizeLookup);
    }

    /**
     * Same as the first constructor but with a caller-supplied support. The support is read back
     * through getMultiItemTypeSupport, so the field and the superclass share one instance.
     */
    public PickFullTopicAdapter(Context context, PickFullPresenter presenter, PickFullMultiTypeSupport multiTypeSupport) {
        super(context, 0, multiTypeSupport);
        mPresenter = presenter;
        this.multiTypeSupport = (PickFullMultiTypeSupport) getMultiItemTypeSupport();
        setCustomerGridSpan(this.multiTypeSupport.spanSizeLookup);
    }


    @Override
    public void bindData(RecyclerViewHolder helper, Object data, int pos) {
        // The type is derived from the data, with the same rules the support used when choosing
        // the layout.
        int itemViewType = multiTypeSupport.getItemViewType(pos, data);
        final PickFullMultiTypeSupport.Type type = PickFullMultiTypeSupport.Type.parse(itemViewType);
        ULog.out("bindData.pos=" + pos + ",Object=" + data);
        ULog.out("bindData.itemViewType=" + itemViewType);

        // Fetched before the switch because both card branches hide this refresh control.
        View mRefreshLayout = helper.getView(R.id.ll_refresh);
        switch (type) {
            case CARD_ROOM:
                if (data instanceof RoomList) {
                    RoomList roomList = (RoomList) data;
                    List<Room> list = roomList.getRooms();
                    RecyclerView mRecyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
                    // The cast requires the recycler view's parent in the card layout to be a
                    // LinearLayout. Margins are zeroed for room cards only.
                    LinearLayout.LayoutParams cardLayoutParam = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    cardLayoutParam.setMargins(0,0,0,0);
                    mRecyclerView.setLayoutParams(cardLayoutParam);
                    // A new manager and a new adapter are set on every bind, so a recycled card
                    // always shows the current list.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(new CardRoomRecyclerAdapter(mContext, list));
                    mRefreshLayout.setVisibility(View.INVISIBLE);
                    helper.setText(R.id.tv_name, roomList.getRoomtitle());

                    ViewGroup tuijianLayout = (ViewGroup) helper.getView(R.id.top_tuijian_layout);
                    // The divider is hidden in both branches. Only the featured container's
                    // visibility depends on top_room.
                    if (roomList.getTop_room() != null) {
                        helper.getView(R.id.v_line0).setVisibility(View.GONE);
                        // Inflates the header on the first call only. addTuijianView then moves it
                        // out of any earlier card into this one and shows it.
                        createTuijianView();
                        addTuijianView(mTuijianView, tuijianLayout);
                        setTuijianRoom(mTuijianHolder, roomList.getTop_room(), roomList.getToptitle());
                    } else {
                        helper.getView(R.id.v_line0).setVisibility(View.GONE);
                        tuijianLayout.setVisibility(View.GONE);
                    }

                    ViewGroup topTopicLayout = (ViewGroup) helper.getView(R.id.top_topic_layout);
                    // Reads the adapter-wide top topic rather than anything in roomList, so every
                    // room card bound while it is set shows the same header.
                    if (mTopTopic != null) {
                        topTopicLayout.setVisibility(View.VISIBLE);
                        createTopicView();
                        addTuijianView(mTopTopicView, topTopicLayout);
                        setTopTopicView(mTopTopicViewHolder, mTopTopic);
                    } else {
                        topTopicLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case CARD_USER:
                if (data instanceof UserList) {
                    UserList userList = (UserList) data;
                    List<User> list = userList.getAc_users();
                    RecyclerView mRecyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(new CardUserRecyclerAdapter(mContext, list));

                    helper.setText(R.id.tv_name, userList.getTitle());

                    mRefreshLayout.setVisibility(View.INVISIBLE);
                    // The listener asks the presenter to reload the user card.
                    mRefreshLayout.setOnClickListener(v -> mPresenter.refreshUserCard());
                    // The rotation is attached to the refresh control and cancelled right away, so
                    // it is in place but not running after the bind.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
                    mRefreshLayout.setAnimation(animation);
                    animation.cancel();


                    // These header containers in the shared card layout belong to room cards only.
                    // A recycled holder could still show them, so user cards hide them.
                    helper.getView(R.id.top_topic_layout).setVisibility(View.GONE);
                    helper.getView(R.id.top_tuijian_layout).setVisibility(View.GONE);
                }
                break;
            case ITEM:
                // ITEM covers any object that is not a card, but only a Topic gets bound. Any
                // other object leaves the holder's views as they were.
                if (data instanceof Topic) {
                    setTopicView((Topic) data, helper, pos);
                }
                break;
        }
    }

    /**
     * Inflated without a parent so the single view can later be added to any card. The height is
     * 220/343 of the screen width less 16dp on each side. For example, a 1080px screen with 16dp =
     * 48px gives a width of 984 and a height of 220*984/343 = 631, with integer division.
     * Multiplying before dividing keeps the precision.
     */
    private void createTuijianView() {
        if (null == mTuijianView) {
            mTuijianView = LayoutInflater.from(getContext()).inflate(R.layout.bb_item_tuijian_room_first, null);
            RelativeLayout viewById = (RelativeLayout) mTuijianView.findViewById(R.id.hot_item_01);
            ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
            int width = UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(16.0F) * 2;
            layoutParams.height = 220 * width / 343;
            viewById.setLayoutParams(layoutParams);

            mTuijianHolder = new ViewHolder();
            ButterKnife.bind(mTuijianHolder, mTuijianView);
            // The room comes from the tag that setTuijianRoom stores on this image, so a click
            // opens whichever room was bound last.
            mTuijianHolder.imageView.setOnClickListener(v -> {
                if (v.getTag(R.id.for_image_set_tag) != null) {
                    Room room = null;
                    if (v.getTag(R.id.for_image_set_tag) instanceof Room) {
                        room = (Room) v.getTag(R.id.for_image_set_tag);
                    }
                    LiveRoomShareObject.launch(getContext(), ConvertClass.convertRoomObj(room));
                }
            });
        }
    }

    /**
     * Does nothing when either argument is null.
     */
    private void addTuijianView(View view, ViewGroup layout) {
        if ((view == null) || (layout == null)) {
            return;
        }

        // A view can only have one parent, so the shared header is detached from the card that
        // held it before being added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clears the container so the header is its only child, then shows it.
        layout.removeAllViews();
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setVisibility(View.VISIBLE);
    }

    private void setTuijianRoom(ViewHolder holder, Room room, String toptitle) {
        holder.roomName.setText(room.getName());
        loader.displayImage(room.getImg_path_m(), holder.imageView, options);
        // The counts are turned into text by string concatenation.
        holder.roomUsers.setText("" + room.getUsercount());
        holder.roomMicUser.setText("" + room.getMicnt());
        showRoomType(room, holder.roomType, holder.roomStatus);
        // Stores the room for the click handler set up in createTuijianView.
        holder.imageView.setTag(R.id.for_image_set_tag, room);

        if (TextUtils.isEmpty(room.getLabel())) {
            holder.roomLable.setVisibility(View.GONE);
        } else {
            holder.roomLable.setVisibility(View.VISIBLE);
            holder.roomLable.setText(room.getLabel());
        }

        // An empty title leaves whatever text the header already showed.
        if (!TextUtils.isEmpty(toptitle)) {
            holder.topTitle.setText(toptitle);
        }
    }

    /**
     * The height is 184/327 of the screen width minus the medium margin on both sides. For
     * example, a width of 1080 with a 48px margin gives 984, then 984*184/327 ≈ 553.7, which the
     * cast truncates to 553. Views are looked up by createHolder rather than bound by annotation.
     */
    private void createTopicView() {
        if (null == mTopTopicView) {
            mTopTopicView = LayoutInflater.from(getContext()).inflate(R.layout.bb_top_tuijian_weibo, null);
            ImageView image1 = (ImageView) mTopTopicView.findViewById(R.id.hot_item_image_01);
            image1.setBackgroundResource(R.drawable.default_room_touxiang);
            View viewById = mTopTopicView.findViewById(R.id.hot_item_layout_top);
            ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
            float width = UIUtil.getInstance().getmScreenWidth() - getContext().getResources().getDimension(R.dimen.bb_all_medium_merge) * 2.0f;
            layoutParams.height = (int) (width * 184f / 327.0);
            viewById.setLayoutParams(layoutParams);

            mTopTopicViewHolder = createHolder(mTopTopicView);
            // Opens the player on the WeiBo of the topic stored in the tag by setTopTopicView,
            // together with the shared list.
            mTopTopicViewHolder.image01.setOnClickListener(v -> {
                if (v.getTag(R.id.for_image_set_tag) != null) {
                    Topic topic = null;
                    if (v.getTag(R.id.for_image_set_tag) instanceof Topic) {
                        topic = (Topic) v.getTag(R.id.for_image_set_tag);
                    }

                    PlayerFragmentActivity.launch(getContext(), topic.getWeiBo(), mWeiBoList);
                }
            });
        }
    }

    /**
     * A null topic leaves the header showing its previous content.
     */
    private void setTopTopicView(ViewHolderTopic holder, Topic data) {
        if (data == null) {
            return;
        }

        TitleController
                .getInstance("首页榜单", holder.ll_title1)
                .lowKey(data.getExtension().getLowkey(), data.getExtension().getPeerage_lowkey())
                .title(data.getFullName(), R.style.bb_hot_item_small_text)
                .auth(data.getIcon());

        ULog.out("displaySongBg.url:" + data.getFace_original());
        // MATRIX scaling with top alignment keeps the upper part of the cover visible.
        holder.image01.setScaleType(ImageView.ScaleType.MATRIX);
        holder.image01.setAlignType(AlignedImageView.AlignType.TOP);
        // When VideoUtils allows it for a topic with a WebP, the animated image loads first and
        // falls back to face_original on error. Otherwise only face_original is loaded.
        if (VideoUtils.isUseCoverAnimal(data.hasWebP())) {
            displaySongBg(holder.image01,
                    data.getWebP(),
                    data.getFace_original(),
                    R.drawable.default_room_touxiang_zheng);
        } else {
            displaySongBg(holder.image01,
                    data.getFace_original(), R.drawable.default_room_touxiang_zheng);
        }

        String mic = data.getSong_name();
        holder.image01.setTag(R.id.for_image_set_tag, data);
        // The no-unit setTextSize is in sp, so the song name shows at 20sp.
        holder.peopleNum1.setTextSize(20);
        holder.peopleNum1.setText(mic);
        //视频标识
        if (data.getMediaType() == WeiBo.MediaType.Video) {
            holder.videoIcon1.setVisibility(View.VISIBLE);
            holder.videoIcon1.setImageResource(R.drawable.weibo_type_video_icon);
        } else {
            holder.videoIcon1.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the topic holder with plain findViewById lookups, casting each view to its field's
     * type.
     */
    public ViewHolderTopic createHolder(View view) {
        ViewHolderTopic holder = new ViewHolderTopic();
        holder.item1 = view.findViewById(R.id.hot_item_01);
        holder.ll_title1 = (ViewGroup) view.findViewById(R.id.ll_title1);
        holder.image01 = (AlignedImageView) view.findViewById(R.id.hot_item_image_01);
        holder.peopleNum1 = (TextView) view.findViewById(R.id.hot_item_num_01);
        holder.videoIcon1 = (ImageView) view.findViewById(R.id.weibo_video_icon_01);
        holder.posIcon1 = (ImageView) view.findViewById(R.id.hot_item_top_line_image_01);
        return holder;
    }


    /**
     * Filled by PickFullTopicAdapter$ViewHolder_ViewBinding through ButterKnife.bind in
     * createTuijianView.
     */
    public static class ViewHolder {
        @BindView(R.id.hot_item_image_01)
        public ImageView imageView;
        @BindView(R.id.tv_room_type_01)
        public TextView roomLable;
        @BindView(R.id.hot_item_text_01)
        public TextView roomName;
        @BindView(R.id.hot_item_type_01)
        public ImageView roomType;
        @BindView(R.id.tv_status_01)
        public TextView roomStatus;
        @BindView(R.id.hot_item_num_01)
        public TextView roomUsers;
        @BindView(R.id.tv_micnt_num_01)
        public TextView roomMicUser;
        @BindView(R.id.tv_name)
        public TextView topTitle;
    }


    /**
     * Filled only by createHolder.
     */
    class ViewHolderTopic {
        View item1;
        ViewGroup ll_title1;
        AlignedImageView image01;
        public ImageView posIcon1;
        public ImageView videoIcon1;
        public TextView peopleNum1;
    }

    /**
     * Does nothing if any argument is null.
     */
    private void showRoomType(Room room, ImageView imageView, TextView mSongName) {
        if ((room == null) || (imageView == null) || (mSongName == null)) {
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        ULog.out("showRoomType:" + room.getAnchor());
        // With no anchor or accompaniment, the status shows the chat text. Otherwise it shows the
        // song name, and the later checks overwrite it, so the last matching check decides the
        // text.
        if ((room.getAnchor() == null) || (room.getAnchor().getBanzou() == null)) {
            mSongName.setText("聊天中");
        } else {
            mSongName.setText("在唱:" + room.getAnchor().getBanzou().getName());
            if ("直播中".equals(room.getAnchor().getBanzou().getName()) || TextUtils.isEmpty(room.getAnchor().getBanzou().getName())) {
                mSongName.setText("聊天中");
            }
            if ("未知".equals(room.getAnchor().getBanzou().getName())) {
                mSongName.setText("手机伴奏");
            }
        }
        // Maps the room's media type code to an icon. Audio hides the icon, and the other three
        // listed types each show their own drawable. For a type not listed, the icon stays visible
        // with whatever drawable it had before.
        com.garretra.kshare.requestobjs.Room.RoomOnMicMediaType mediaType =
                com.garretra.kshare.requestobjs.Room.RoomOnMicMediaType.getType(room.getOnmic_media_type());
        switch (mediaType) {
            case Audio:
                imageView.setVisibility(View.GONE);
                break;
            case Multi_Mic:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_online_mic);
                break;
            case Video:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_online_video);
                break;
            case Multi_Call:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.multi_call);
                break;
        }
    }

    /**
     * Each tile is half the screen width, and its height is half the width minus half the padding.
     * For example, 1080 with a 48px padding gives a width of 540 and a height of 540 - 24 = 516.
     */
    private void setTopicView(Topic data, RecyclerViewHolder holder, int pos) {
        View mLlContent = holder.getView(R.id.ll_content);
        ViewGroup.LayoutParams layoutParams = mLlContent.getLayoutParams();
        int padding = (int) mContext.getResources().getDimension(R.dimen.bb_all_medium_merge);
        layoutParams.height = UIUtil.getInstance().getmScreenWidth() / 2 - padding / 2;
        layoutParams.width = UIUtil.getInstance().getmScreenWidth() / 2;
        mLlContent.setLayoutParams(layoutParams);
        // The topic is stored as the tag so the click handler opens the tile that was bound last,
        // even after recycling.
        mLlContent.setTag(data);
        mLlContent.setOnClickListener(v -> {
            if (v.getTag() != null) {
                Topic topic = null;
                if (v.getTag() instanceof Topic) {
                    topic = (Topic) v.getTag();
                }

                PlayerFragmentActivity.launch(getContext(), topic.getWeiBo(), mWeiBoList);
            }
        });
        // The parity that counts as the left column flips after position 14. For example, pos 3
        // (flag 1) and pos 16 (flag 0) both get full padding on the left, while pos 15 (flag 0)
        // gets it on the right.
        int position = pos > 14 ? 0 : 1;
        //左右两列外侧使用完整padding，内侧使用一半
        if (pos % 2 == position) {
            mLlContent.setPadding(padding, padding / 2, padding / 2, padding / 2);
        } else {
            mLlContent.setPadding(padding / 2, padding / 2, padding, padding / 2);
        }
        TitleController
                .getInstance("首页精选", holder.getView(R.id.ll_title))
                .lowKey(data.getExtension().getLowkey(), data.getExtension().getPeerage_lowkey())
                .title(data.getFullName(), R.style.bb_hot_item_small_text)
                .auth(data.getIcon());

        ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
        // Uses the same cover choice as the top topic: animated WebP with face_original as the
        // error fallback, or face_original alone.
        if (VideoUtils.isUseCoverAnimal(data.hasWebP())) {
            displaySongBg(iv_image, data.getWebP(), data.getFace_original(), R.drawable.default_room_touxiang_zheng);
        } else {
            displaySongBg(iv_image, data.getFace_original(), R.drawable.default_room_touxiang_zheng);
        }
        holder.setText(R.id.tv_name, data.getSong_name());
        ImageView mVideoIcon = (ImageView) holder.getView(R.id.iv_video);
        //视频标识
        if (data.getMediaType() == WeiBo.MediaType.Video) {
            mVideoIcon.setVisibility(View.VISIBLE);
            mVideoIcon.setImageResource(R.drawable.weibo_type_video_icon);
        } else {
            mVideoIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A resId of zero or less is replaced by the default cover, which is shown while the URL
     * loads.
     */
    private void displaySongBg(ImageView imageview, String imageUrl, int resId) {
        if (resId <= 0) {
            resId = R.drawable.default_room_touxiang_zheng;
        }

        GlideApp
                .with(mContext)
                .load(imageUrl)
                .placeholder(resId)
                .into(imageview);
    }

    /**
     * Loads the first URL and, if it fails, starts a second Glide request for the fallback URL.
     * The placeholder shows until one of them arrives, and a resId of zero or less means the
     * default cover.
     */
    public void displaySongBg(ImageView imageview,
                              String thumbnailImageUrl,
                              String thumbnailErrorImageUrl,
                              int resId) {
        if (resId <= 0) {
            resId = R.drawable.default_room_touxiang_zheng;
        }

        com.bumptech.glide.RequestBuilder<Drawable> thumbnail = GlideApp
                .with(mContext)
                .load(thumbnailErrorImageUrl);

        GlideApp
                .with(mContext)
                .load(thumbnailImageUrl)
                .error(thumbnail)
                .placeholder(resId)
                .into(imageview);
    }
}
