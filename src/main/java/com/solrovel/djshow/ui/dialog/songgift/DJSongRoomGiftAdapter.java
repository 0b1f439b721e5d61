/*
 * Binds gift entries into a grid of tiles and handles taps on them. getView fills each recycled
 * tile with the name, theme colours, price label and icon. For the selected gift with animation
 * flag 1, it starts a looping frame preview, played from an unpacked folder once its md5 checks
 * out; otherwise it first asks GiftDownLoadUtils to unpack or download the folder. onItemClick
 * saves the chosen gift, posts it on EventBus, informs the tab view, stops any running preview and
 * registers a send-success callback on the dialog, which starts the send animation from the tapped
 * icon's screen position. playAnim and releaseAnim share the Handler and the
 * animationDrawable/animView pair.
 */
package com.solrovel.djshow.ui.dialog.songgift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.GiftDownLoadUtils;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.gallavia.base.bean.GiftsResultBean;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.ui.view.GiftGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solrovel.djshow.ui.eventbus.DJGiftClick;
import com.solrovel.djshow.utils.GiftUtils;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Resources;
import com.garretra.kshare.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DJSongRoomGiftAdapter extends DJArrayListAdapter<GiftsResultBean.ResultBean.Gift> implements AdapterView.OnItemClickListener {

    private Context context;
    private boolean isInRoom = false;
    /**
     * Either white_color or black_color; any value other than white_color takes the dark-theme
     * colour branch in getView.
     */
    private int theme = black_color;
    public static final int white_color = 0;
    public static final int black_color = 1;
    /**
     * Resource catalogue read at construction from the object stored under resources; when it is
     * absent, previews never start.
     */
    private Resources localResources;
    /**
     * Created without a looper argument, so it posts to the thread that built the adapter;
     * playAnim queues frame loading here and releaseAnim empties the queue.
     */
    private Handler handler;
    private DJSongSendGiftDialog sendGiftBottomDialog;
    /**
     * The frame animation now playing, kept together with animView so releaseAnim can stop it and
     * detach it from that view.
     */
    private AnimationDrawable animationDrawable;
    private ImageView animView;
    private DJSongSendGiftTabView mDJSongSendGiftTabView;
    private final static String TAG = "RoomGiftAdapter";

    public void setSendGiftView(DJSongSendGiftDialog sendGiftBottomView) {
        this.sendGiftBottomDialog = sendGiftBottomView;
    }

    public DJSongRoomGiftAdapter(Context context,
                                 boolean isInRoom, int theme, DJSongSendGiftTabView djSongSendGiftTabView) {
        // The context must be an Activity, because it is cast to one for the superclass.
        super((Activity) context);
        this.context = context;
        this.isInRoom = isInRoom;
        this.theme = theme;
        handler = new Handler();
        mDJSongSendGiftTabView = djSongSendGiftTabView;
        localResources = (Resources) SharedPreferencesUtil.getObjectFromFile(mContext, "resources");

    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convert view without a holder tag is inflated afresh rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.dj_item_send_gift_v3, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The parent must be a GiftGridView; while it is measuring, the tile is returned unbound,
        // so measure passes skip text, image and animation work.
        if (((GiftGridView) parent).isOnMeasure) {
            return convertView;
        }
        // 设置数据
        GiftsResultBean.ResultBean.Gift item = (GiftsResultBean.ResultBean.Gift) getItem(pos);
        holder.mGiftName.setText(item.getName());

        if (theme == white_color) {
            holder.mGiftName.setTextColor(ContextCompat.getColor(context, R.color.dj_color_343743));
            holder.mGiftValue.setTextColor(ContextCompat.getColor(context, R.color.dj_color_707070));
        } else {
            holder.mGiftName.setTextColor(ContextCompat.getColor(context, com.gallavia.base.R.color.dj_base_main_text_color));
            holder.mGiftValue.setTextColor(ContextCompat.getColor(context, R.color.dj_ksing_color_a8a8a8));
        }

        // The label is the abbreviation if present, else the raw price, followed by 钻石 when
        // gifttype is 1 and 金币 otherwise; for example, price 100, no abbreviation and gifttype 2
        // give 100金币.
        if (TextUtils.isEmpty(item.getAbbr())) {
            if ("1".equals(item.getGifttype())) {
                holder.mGiftValue.setText(item.getPrice() + "钻石");
            } else {
                holder.mGiftValue.setText(item.getPrice() + "金币");
            }
        } else {
            if ("1".equals(item.getGifttype())) {
                holder.mGiftValue.setText(item.getAbbr() + "钻石");
            } else {
                holder.mGiftValue.setText(item.getAbbr() + "金币");
            }
        }

        // Clears any frame animation that a recycled tile may still carry as its background.
        holder.mGiftIcon.setBackground(null);
        // The icon is tagged with the gid only while selected; the preview completion callback
        // compares against this tag to ignore tiles that were rebound or deselected meanwhile.
        holder.mGiftIcon.setTag(R.id.gift_item_image, item.isSelect ? item.getGid() : null);

        // 设置选中状态
        if (item.isSelect) {
            holder.container.setSelected(true);
            holder.mGiftIcon.clearAnimation();
            // 带动画
            if ("1".equals(item.getAnimation()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only a selected gift flagged with animation 1, on Lollipop or newer, gets a
                // frame preview.
                onItemClickAnim(holder.mGiftIcon, GiftUtils.getACGift(item));
            }
        } else {
            holder.container.setSelected(false);
        }
        // This adapter always hides the bag count.
        holder.gift_bag_count.setVisibility(View.GONE);

        // The static icon goes into the image layer with a placeholder; playAnim later clears that
        // layer and shows frames on the background.
        Glide.with(context).load(item.getIconpath_b())
                .apply(new RequestOptions().placeholder(R.drawable.dj_gift_default))
                .into(holder.mGiftIcon);

        return convertView;
    }

    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.mGiftIcon = (ImageView) convertView.findViewById(R.id.gift_item_image);
        holder.mGiftName = (TextView) convertView.findViewById(R.id.gift_item_name);
        holder.mGiftValue = (TextView) convertView.findViewById(R.id.gift_item_value);
        holder.gift_bag_count = (TextView) convertView.findViewById(R.id.gift_bag_count);
        holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
        holder.container = convertView.findViewById(com.gallavia.base.R.id.container);
        return holder;
    }

    private static class ViewHolder {
        ImageView mGiftIcon;
        TextView mGiftName;
        TextView mGiftValue;
        TextView gift_bag_count;
        ImageView iv_tag;
        View container;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        ULog.out("onItemClick:pos=" + pos + ",getCount=" + getCount());
        // Positions at or past the item count are ignored.
        if (pos >= getCount()) return;
        GiftsResultBean.ResultBean.Gift item = (GiftsResultBean.ResultBean.Gift) getItem(pos);
        // Persists the chosen gid under CACHE_DJ_SELECT_GIFT_ID.
        SPUtils.put(context, "CACHE_DJ_SELECT_GIFT_ID", item.getGid());
        // The dialog's hashCode travels with the event, so setSendGiftView must be called before
        // any tap.
        EventBus.getDefault().post(new DJGiftClick(item, sendGiftBottomDialog.hashCode()));
        mDJSongSendGiftTabView.setSelectGift(item);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stops the running preview and drops queued frame loads before the new selection
            // takes over.
            releaseAnim();
        }
        sendSuccess(item, view);
    }

    private void sendSuccess(GiftsResultBean.ResultBean.Gift gift, View view) {
        int[] location = new int[2];
        // The tapped icon's screen position is captured at click time and used later as the
        // animation's start point.
        view.findViewById(R.id.gift_item_image).getLocationOnScreen(location);
        if (sendGiftBottomDialog != null) {
            // The callback runs the send animation with the dialog's current page and isInRoom;
            // the isSuccess value is not checked.
            sendGiftBottomDialog.setOnGiftSendSuccessListener(isSuccess -> {
                DJGiftUtils.sendSuccessAnim(DJSongRoomGiftAdapter.this.context, sendGiftBottomDialog.getPage(), location, gift, isInRoom);
            });
        }
    }

    private void onItemClickAnim(final ImageView view, final Gift gift) {
        releaseAnim();
        com.garretra.kshare.utils.ULog.d(TAG, "onItem Click Anim: " + gift.gid);
        // Without the resource catalogue, which the unpack or download request needs, no preview
        // is attempted.
        if (localResources == null) {
            return;
        }
        // Frames live in the png folder inside the preview directory named after the gid plus _s.
        final File file = new File(CommonUtil.getGiftPreviewDir() + gift.gid + "_s/png");

        Resources.Gift localGift = gift.getResourcesGift();
        String path = new File(CommonUtil.getGiftPreviewDir() + gift.gid + "_s", "md5sum.encode").getPath();
        String smd5 = FileUtils.getFileContent(path);
        String md5 = localGift.getAnimationsmd5();
        com.garretra.kshare.utils.ULog.d(TAG, "md5: " + md5 + "; smd5: " + smd5 + "; file: " + file.getPath());
        // Plays at once only when both md5 values are non-empty and equal and the frame folder
        // exists; otherwise the preview is unpacked or downloaded first and plays from the
        // completion callback.
        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(smd5) && md5.equals(smd5) && file.exists()) {
            playAnim(file, view);
        } else {
            GiftDownLoadUtils.getInstance(mContext).decompressOrDownloadGiftPreview(gift, localGift, localResources);
            GiftDownLoadUtils.getInstance(mContext).setOnGiftPreviewDecompressComplete(gidDir -> {
                // The completion callback fires for any gift, so only the directory matching this
                // gift triggers playback, and only while the view still shows this gift selected.
                if (gidDir.equals(gift.gid + "_s") && gift.gid.equals(view.getTag(R.id.gift_item_image))) {
                    playAnim(file, view);
                }
            });
        }
    }

    /**
     * Frame loading and drawable swaps are posted to the handler so they run in order on its
     * thread, and releaseAnim can cancel a post that has not run yet.
     */
    private synchronized void playAnim(final File file, final ImageView view) {
        handler.post(() -> {
            animationDrawable = new AnimationDrawable();
            animView = view;
            ArrayList<File> images = FileUtils.getFiles(file, new ArrayList<>());
            com.garretra.kshare.utils.ULog.d(TAG, "play Anim: " + file.getAbsolutePath());
            int imageCountByGid = images.size();
            // An empty folder returns without touching the view.
            if (imageCountByGid == 0) return;
            for (int i = 0; i < imageCountByGid; i++) {
                String filename = images.get(i).getName();
                // The extension is the text after the last dot, so frame_01.png gives png; a name
                // with no dot yields the whole name and is skipped unless it is exactly png or
                // jpg.
                filename = filename.substring(filename.lastIndexOf(".") + 1);
                if ("png".equals(filename) || "jpg".equals(filename)) {
                    Drawable frame = Drawable.createFromPath(images.get(i).toString());
                    //给定每一帧数据和持续时间长度（单位是ms）
                    animationDrawable.addFrame(frame, 180);
                    //这个设置是为了让它循环播放还是只播放一次
                    animationDrawable.setOneShot(false);
                    view.setImageDrawable(null);
                    // Frames go on the background because the image layer was just cleared; the
                    // drawable is attached and started at its first frame, and later frames are
                    // appended to the running loop at 180 ms each.
                    view.setBackground(animationDrawable);

                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                }

            }
        });
    }

    private void releaseAnim() {
        // 清除动画资源
        if (animationDrawable != null && animationDrawable.isRunning()) {
            // Only a running animation is torn down: it is stopped, detached from animView if that
            // view still shows it, its frame bitmaps are recycled and its callbacks cleared.
            animationDrawable.stop();
            if (animView != null && animView.getBackground() == animationDrawable) {
                animView.setBackground(null);
            }
            for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                Drawable frame = animationDrawable.getFrame(i);
                if (frame instanceof BitmapDrawable) {
                    ((BitmapDrawable) frame).getBitmap().recycle();
                }
                frame.setCallback(null);
            }
            animationDrawable.setCallback(null);
            animationDrawable = null;
        }
        // This runs even when nothing was playing, dropping pending playAnim posts so a preview
        // queued for an old selection never starts.
        handler.removeCallbacksAndMessages(null);
    }
}
