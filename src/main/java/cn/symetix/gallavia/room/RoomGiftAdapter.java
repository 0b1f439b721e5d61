/*
 * Binds gift items into grid cells for the gift-sending dialog, colouring text by theme and
 * showing a price or bag count, a corner tag icon and a currency badge. When a selected animation
 * gift is bound, onItemClickAnim compares a stored md5 with the resource's md5 and either plays
 * the unpacked preview frames or asks the download helper to fetch them. playAnim builds an
 * AnimationDrawable on the adapter's handler, and releaseAnim tears it down; they share
 * animationDrawable and animView. A click posts a GiftClick event, frees any running preview and
 * registers a send-success listener on the dialog that starts the flying-gift animation from the
 * icon's screen position.
 */
package cn.symetix.gallavia.room;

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
import cn.symetix.gallavia.room.gift.GiftGridView;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.gift.event.GiftClick;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Resources;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RoomGiftAdapter extends ArrayListAdapter<Gift> implements AdapterView.OnItemClickListener {

    private static final String TAG = "RoomGiftAdapter";

    private boolean isInRoom = false;
    /**
     * Expected to be white_color (0) or black_color (1); any other value gets the black text
     * colours but matches neither case in the bag-count switch, so that badge keeps whatever
     * background it had.
     */
    private int theme = black_color;
    private Context context;
    private SendGiftBottomDialog.TabType tabType;

    public static final int white_color = 0;
    public static final int black_color = 1;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that built the
     * adapter; playAnim queues frame building here and releaseAnim clears every pending post.
     */
    private Handler handler;
    private SendGiftBottomDialog sendGiftBottomDialog;
    /**
     * Read once at construction; when it is null, onItemClickAnim returns early and no preview
     * ever plays.
     */
    private Resources localResources;
    /**
     * Only one preview exists at a time: playAnim replaces this pair and releaseAnim uses animView
     * to detach the drawable from the view that shows it.
     */
    private AnimationDrawable animationDrawable;
    private ImageView animView;

    public RoomGiftAdapter(Context context, boolean isInRoom, int theme, SendGiftBottomDialog.TabType tabType) {
        // The cast means the context passed in must be an Activity, otherwise construction throws
        // ClassCastException.
        super((Activity) context);
        this.context = context;
        this.isInRoom = isInRoom;
        this.theme = theme;
        this.tabType = tabType;
        // Uses the inherited mContext rather than the field assigned above.
        localResources = (Resources) SharedPreferencesUtil.getObjectFromFile(mContext, "resources");
        handler = new Handler();
    }

    /**
     * onItemClick calls hashCode on this dialog without a null check, so it must be set before the
     * first click.
     */
    public void setSendGiftView(SendGiftBottomDialog sendGiftBottomDialog){
        this.sendGiftBottomDialog = sendGiftBottomDialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view = convertView;
        // Recycled views without a holder tag are inflated again rather than reused.
        if (view == null || view.getTag() == null) {
            view = mInflater.inflate(R.layout.item_send_gift_v3, null);
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GiftGridView giftGridView = (GiftGridView) parent;
        // During the grid's measuring pass only the cell size matters, so the view is returned
        // unbound, skipping image loads and previews.
        if (giftGridView.isOnMeasure) {
            return view;
        }
        Gift gift = (Gift) getItem(position);

        holder.mGiftName.setText(gift.name);
        if (theme == white_color) {
            holder.mGiftName.setTextColor(ContextCompat.getColor(context, R.color.wb_text_normal));
            holder.mGiftValue.setTextColor(ContextCompat.getColor(context, R.color.wb_text_dark));
        } else {
            holder.mGiftName.setTextColor(ContextCompat.getColor(context, R.color.bb_text_normal));
            holder.mGiftValue.setTextColor(ContextCompat.getColor(context, R.color.bb_text_dark));
        }
        // A non-empty mShowValue replaces the price; gifttype "1" picks one unit suffix and any
        // other value, null included, the other, e.g. price 10 with gifttype "1" shows "10" plus
        // the first suffix.
        if (TextUtils.isEmpty(gift.mShowValue)) {
            if ("1".equals(gift.gifttype)) {
                holder.mGiftValue.setText(gift.price + "\u94bb\u77f3");
            } else {
                holder.mGiftValue.setText(gift.price + "\u91d1\u5e01");
            }
        } else {
            if ("1".equals(gift.gifttype)) {
                holder.mGiftValue.setText(gift.mShowValue + "\u94bb\u77f3");
            } else {
                holder.mGiftValue.setText(gift.mShowValue + "\u91d1\u5e01");
            }
        }
        // Clears a preview background left on a recycled cell, and tags the icon with its gift so
        // the later decompress callback can check the view still shows this gift.
        holder.mGiftIcon.setBackground(null);
        holder.mGiftIcon.setTag(R.id.gift_item_image, gift);
        // Previews start only for selected animation gifts on API 21 and above; unselected cells
        // just drop the selected state.
        if (gift.isSelect) {
            holder.container.setSelected(true);
            holder.mGiftIcon.clearAnimation();
            if (gift.isAnimationGift()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onItemClickAnim(holder.mGiftIcon,gift);
                }
            }
        } else {
            holder.container.setSelected(false);
        }
        //gift.bagItems 背包数量
        if(gift.bagItems != null && gift.bagItems.size() > 0) {
            holder.gift_bag_count.setVisibility(View.VISIBLE);
            String count = "";
            if(gift.bagItems.size() > 999){
                count = "999+";
            }else {
                count = String.valueOf(gift.bagItems.size());
            }
            holder.gift_bag_count.setText(count);
            holder.mGiftValue.setText(gift.bagItems.get(0).enddate);
            switch (theme){
                case white_color:
                    holder.gift_bag_count.setBackgroundResource(R.drawable.shape_bag_gift_count_white);
                    break;
                case black_color:
                    holder.gift_bag_count.setBackgroundResource(R.drawable.shape_bag_gift_count_black);
                    break;
            }
        }else {
            holder.gift_bag_count.setVisibility(View.GONE);
        }
        Glide.with(context).load(gift.icon).apply(new RequestOptions().placeholder(R.drawable.gift_default)).into(holder.mGiftIcon);
        setTagIcon2(gift, holder.iv_tag);
        // The badge covers only "0" and "1"; a gifttype of "2" gets the second value suffix above
        // but no badge here.
        if ("0".equals(gift.gifttype)) {
            holder.gift_monty_type_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_charge_coin));
        } else if ("1".equals(gift.gifttype)) {
            holder.gift_monty_type_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diamond));
        } else {
            holder.gift_monty_type_iv.setImageDrawable(null);
        }
        return view;
    }

    enum Priority {
        NULL,
        PRIZE,          //中奖
        PEERAGE,        //爵位
        PEERAGE_VIHICLE,//爵位载具
        ROOM_VIP,       //vip，下面没有gif_Type
        GLOBLE,         //全局
        DISCOUNT,
        VOICE          //语音礼物
    }

    /**
     * Returns the first matching category in this order: box-game, peerage icon, VIP vehicle A to
     * D, global "1", sound path; a box-game gift that also has a peerage_icon therefore gets
     * PRIZE.
     */
    private Priority getPriority(Gift gift) {
        if (gift == null) {
            return Priority.NULL;
        }
        if(gift.isBoxGameGift){
            return Priority.PRIZE;
        }else if (!TextUtils.isEmpty(gift.peerage_icon)) {
            return Priority.PEERAGE;
        } else if (gift.mPrivilegeType == Gift.GiftPrivilegeType.VIP
                && (gift.mType == Gift.GiftType.Vehicle_A || gift.mType == Gift.GiftType.Vehicle_B
                || gift.mType == Gift.GiftType.Vehicle_C || gift.mType == Gift.GiftType.Vehicle_D)) {
            //VIP的载具
            return Priority.PEERAGE_VIHICLE;
        } else if ("1".equals(gift.mGlobal)) {
            return Priority.GLOBLE;
        }else if(!TextUtils.isEmpty(gift.mSoundPath)){
            //语音礼物
            return Priority.VOICE;
        } else {
            return Priority.NULL;
        }
    }

    /**
     * Visibility is reset to VISIBLE first because cells are recycled; NULL hides it and DISCOUNT
     * leaves the previous image in place. The voice icon contrasts with the theme: black theme
     * uses the white icon.
     */
    private void setTagIcon(Gift gift, ImageView tagIcon) {
        Priority priority = getPriority(gift);
        ULog.out("setTagIcon.name=" + gift.name + ",priority=" + priority);
        tagIcon.setVisibility(View.VISIBLE);
        switch (priority) {
            case NULL:
                tagIcon.setVisibility(View.GONE);
                break;
            case PRIZE:
                tagIcon.setImageResource(R.drawable.icon_gift_tag_prize);
                break;
            case PEERAGE:
                GlideApp.with(tagIcon.getContext()).load(gift.peerage_icon).into(tagIcon);
                break;
            case PEERAGE_VIHICLE:
                tagIcon.setImageResource(R.drawable.gift_car_vip);
                break;
            case GLOBLE:
                tagIcon.setImageResource(R.drawable.icon_gift_tag_global);
                break;
            case DISCOUNT:
                break;
            case VOICE:
                tagIcon.setImageResource(theme == black_color ? R.drawable.icon_gift_tag_voice_white : R.drawable.icon_gift_tag_voice_black);
                break;
            default:
                break;
        }
    }


    /**
     * The box-game corner icon wins over cicon; when both are empty the tag view is hidden so a
     * recycled cell does not keep an old icon.
     */
    private void setTagIcon2(Gift gift, ImageView tagIcon) {
        ULog.out("setTagIcon2.gift=" + gift.name + ",cicon=" + gift.cicon + ",cicon_boxgame=" + gift.cicon_boxgame);
        String showIcon = null;
        if(!TextUtils.isEmpty(gift.cicon_boxgame)){
            showIcon = gift.cicon_boxgame;
        }else if(!TextUtils.isEmpty(gift.cicon)){
            showIcon = gift.cicon;
        }
        ULog.out("setTagIcon2.showIcon=" + showIcon);
        if (TextUtils.isEmpty(showIcon)) {
            tagIcon.setVisibility(View.GONE);
        } else {
            tagIcon.setVisibility(View.VISIBLE);
            GlideApp.with(context).load(showIcon).into(tagIcon);
        }
    }

    /**
     * Looks views up once per inflated cell so getView can reuse them from the tag.
     */
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mGiftIcon = view.findViewById(R.id.gift_item_image);
        holder.mGiftName = view.findViewById(R.id.gift_item_name);
        holder.mGiftValue = view.findViewById(R.id.gift_item_value);
        holder.gift_bag_count = view.findViewById(R.id.gift_bag_count);
        holder.iv_tag = view.findViewById(R.id.iv_tag);
        holder.container = view.findViewById(R.id.container);
        holder.gift_monty_type_iv = view.findViewById(R.id.gift_monty_type_iv);
        return holder;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ULog.out("onItemClick:pos=" + position + ",getCount=" + getCount());

        // Positions at or beyond the data count are ignored before getItem is called.
        if (position >= getCount()) {
            return;
        }

        Gift gift = (Gift) getItem(position);
        // The dialog is identified by its hashCode, so listeners can match the click to the dialog
        // instance it came from.
        EventBus.getDefault().post(new GiftClick(gift,tabType,sendGiftBottomDialog.hashCode()));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            releaseAnim();
        }
        // Nothing is sent here; this only arms a listener that animates once the dialog reports a
        // send.
        sendSuccess(gift, view);
    }


    private void sendSuccess(Gift gift, View v) {
        // The icon's screen position is captured at click time and held by the listener, so the
        // later animation starts from where the icon was when clicked.
        int[] location = new int[2];
        v.findViewById(R.id.gift_item_image).getLocationOnScreen(location);
        ULog.out("sendSuccess.gift name=" + gift.name + ",location(" + location[0] + "," + location[1] + ")");

        if(sendGiftBottomDialog != null){
            sendGiftBottomDialog.setOnGiftSendSuccessListener(isSuccess -> {
                GiftUtils.sendSuccessAnim(context, sendGiftBottomDialog.getPage(), location, gift, isInRoom);
            });
        }
    }

    /**
     * Any running preview is freed first, so at most one AnimationDrawable is alive across the
     * grid.
     */
    private void onItemClickAnim(ImageView iv,Gift gift){
        releaseAnim();
        ULog.d(TAG,"onItem Click Anim: "+ gift.gid);
        if(localResources == null)
            return;

        // Frames live in the gift's "gid_s" preview folder, and md5sum.encode beside them holds
        // the md5 recorded for that unpacked content.
        File file = new File(CommonUtil.getGiftPreviewDir()+ gift.gid + "_s/png");
        Resources.Gift rGift = gift.getResourcesGift();
        File fmd5 = new File(CommonUtil.getGiftPreviewDir()+ gift.gid + "_s","md5sum.encode");
        String md5 = FileUtils.getFileContent(fmd5.getPath());
        String smd5 = rGift.getAnimationsmd5();
        ULog.d(TAG,"md5: "+smd5 + "; smd5: "+md5 + "; file: "+file.getPath());
        // A re-fetch happens when either md5 is empty, they differ, or the frame directory is
        // missing; only a matching md5 with existing frames plays straight away.
        if(TextUtils.isEmpty(smd5) || TextUtils.isEmpty(md5) || !smd5.equals(md5) || !file.exists()){
            GiftDownLoadUtils.getInstance(mContext).decompressOrDownloadGiftPreview(gift, rGift,localResources);
            // The decompress listener is shared, so it only plays when the finished name matches
            // this gift's "gid_s" directory and the view still shows this gift selected.
            GiftDownLoadUtils.getInstance(mContext).setOnGiftPreviewDecompressComplete(name -> {
                if(name.equals(gift.gid + "_s") && gift.isSelect && iv.getTag(R.id.gift_item_image) == gift)
                    playAnim(file,iv);
            });
        }else {
            playAnim(file,iv);
        }
    }

    /**
     * synchronized covers only queuing the post; building and starting the drawable run later on
     * the handler's thread.
     */
    private synchronized void playAnim(File file,ImageView iv){
        handler.post(() -> {
            // The new drawable replaces the field before the file check, so an empty directory
            // leaves an empty, unstarted drawable that releaseAnim will skip.
            animationDrawable = new AnimationDrawable();
            animView = iv;
            ArrayList<File> fileArr = FileUtils.getFiles(file,new ArrayList<>());
            ULog.d(TAG,"play Anim: " + file.getAbsolutePath());
            int size = fileArr.size();
            if(size == 0)
                return;

            // Frames follow the order getFiles returns; each png or jpg frame lasts 180 ms and
            // loops, so 10 frames give a 1.8 s cycle. A name with no dot yields the whole name as
            // its suffix and is skipped.
            for(int i = 0; i < size;i++){
                String name = fileArr.get(i).getName();
                String suffix = name.substring(name.lastIndexOf(".") + 1);
                if("png".equals(suffix) || "jpg".equals(suffix)){
                    Drawable drawable = Drawable.createFromPath(fileArr.get(i).toString());
                    animationDrawable.addFrame(drawable,180);

                    animationDrawable.setOneShot(false);
                    iv.setImageDrawable(null);
                    iv.setBackground(animationDrawable);
                    // The background is reassigned per frame but start runs only once, on the
                    // first added frame.
                    if(!animationDrawable.isRunning())
                        animationDrawable.start();
                }
            }
        });

    }

    /**
     * Frees only a running preview: stops it, detaches it from its view, recycles the bitmaps
     * decoded from files for it and drops callbacks, then removes queued posts so a pending
     * playAnim cannot start afterwards.
     */
    private void releaseAnim(){
        if(animationDrawable != null && animationDrawable.isRunning()) {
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
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the cell's child views, found once by createHolder and stored as the view tag.
     */
    private static class ViewHolder {
        ImageView mGiftIcon;
        ImageView iv_tag;
        ImageView gift_monty_type_iv;
        TextView mGiftName;
        TextView mGiftValue;
        TextView gift_bag_count;
        View container;
    }
}
